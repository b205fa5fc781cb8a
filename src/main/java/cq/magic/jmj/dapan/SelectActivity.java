/*
 * Shows a filter screen with three single-choice groups of tappable TextViews: property type,
 * feature and price range, each inside a panel that can be folded. The tap handlers set up in
 * onCreate keep one string flag per option and swap the checkbox image on the option's left. They
 * also write the chosen label into the group's header TextView and record a label and an id string
 * for that group. onAction switches on the clicked view's id: the back controls finish the screen,
 * any part of a group's header folds or unfolds that group's panel, and the confirm button sends
 * the three id strings to SelectMessageActivity. A group with nothing chosen holds an empty label
 * and an empty id.
 */
package cq.magic.jmj.dapan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.main.R;

/**
 * All selection and panel state lives in instance fields as "true"/"false" strings, not booleans.
 * Every check compares with equals("true"), so any value other than "true" counts as the other
 * case.
 */
public class SelectActivity extends Activity {
    
    /**
     * Header TextViews of the three groups. Each shows the label of its group's current choice, or
     * empty text when nothing is chosen, and the stored label values are read back from them.
     */
    private TextView mType,mSpecial,mPrice;
    /**
     * Property type options, in the order of their ids 0 to 5 in typeValueId.
     */
    private TextView ckbGczz,ckbHyyf,ckbBs,ckbSymm,ckbXzl,ckbQt;
    /**
     * Feature options, in the order of their ids 0 to 4 in specialValueId.
     */
    private TextView ckbSq,ckbHjym,ckbGdjt,ckbDrjl,ckbJypt;
    /**
     * Price options: ckbSjdd has id 0, and the seven ranges from ckb5 to ckb2 have ids 1 to 7 in
     * rising order of price.
     */
    private TextView ckbSjdd,ckb5,ckb5_7,ckb7_9,ckb9_1,ckb1_15,ckb15_2,ckb2;
    /**
     * Panels that hold each group's options; onAction flips their visibility between VISIBLE and
     * GONE.
     */
    private LinearLayout layoutType,layoutSpecial,layoutPrice;
    /**
     * Per-option flags. bl_1 to bl_6 belong to the type group, bl_7 to bl_11 to the feature group
     * and bl_12 to bl_19 to the price group, following the option fields in declaration order. All
     * start as "true", so nothing is chosen when the screen opens. Within a group at most one flag
     * is "false" at a time, because selecting an option resets every sibling flag to "true".
     */
    private String bl_1="true";
    private String bl_2="true";
    private String bl_3="true";
    private String bl_4="true";
    private String bl_5="true";
    private String bl_6="true";
    private String bl_7="true";
    private String bl_8="true";
    private String bl_9="true";
    private String bl_10="true";
    private String bl_11="true";
    private String bl_12="true";
    private String bl_13="true";
    private String bl_14="true";
    private String bl_15="true";
    private String bl_16="true";
    private String bl_17="true";
    private String bl_18="true";
    private String bl_19="true";
    /**
     * Panel toggles read by onAction: "true" means the next header tap shows the panel, anything
     * else means it hides it. Because these start as "false", the first tap on a header always
     * sets its panel to GONE, whatever visibility the layout gave it.
     */
    private String isFlagType = "false";
    private String isFlagSpecial = "false";
    private String isFlagPrice = "false";
    /**
     * Label of the current choice in each group, copied from the header TextView, or empty when
     * the group has no choice. Only the confirm check reads these.
     */
    private String typeValue = "";
    private String specialValue = "";
    private String priceValue = "";
    /**
     * Id of the current choice in each group as a decimal string, or empty when there is none.
     * These ids, not the labels, are the extras sent on confirm.
     */
    private String typeValueId="";
    private String specialValueId="";
    private String priceValueId="";
    /**
     * Binds every option, header and panel view from the inflated layout. It must run after
     * setContentView, because findViewById searches the current content view and returns null
     * before one is set. Each listener attached later in onCreate would then fail on a null field.
     */
    private void init(){
        ckbGczz=(TextView) this.findViewById(R.id.ckbgczz);//高层住宅
        ckbHyyf=(TextView) this.findViewById(R.id.ckbhyyf);//花园洋房
        ckbBs=(TextView) this.findViewById(R.id.ckbbs);//别墅
        ckbSymm=(TextView) this.findViewById(R.id.ckbsymm);//商业门面
        ckbXzl=(TextView) this.findViewById(R.id.ckbxzl);//写字楼
        ckbQt=(TextView) this.findViewById(R.id.ckbqt);//其他
        ckbSq=(TextView) this.findViewById(R.id.ckbsq);//商圈
        ckbHjym=(TextView) this.findViewById(R.id.ckbhjym);//环境优美
        ckbGdjt=(TextView) this.findViewById(R.id.ckbgdjt);//轨道交通
        ckbDrjl=(TextView) this.findViewById(R.id.ckbdrjl);//低容积率
        ckbJypt=(TextView) this.findViewById(R.id.ckbjypt);//教育配套
        ckbSjdd=(TextView) this.findViewById(R.id.ckbsjdd);//售价待定
        ckb5=(TextView) this.findViewById(R.id.ckb5);//5千以下
        ckb5_7=(TextView) this.findViewById(R.id.ckb5_7);//5至7千
        ckb7_9=(TextView) this.findViewById(R.id.ckb7_9);//7至9千
        ckb9_1=(TextView) this.findViewById(R.id.ckb9_1);//9千至1万
        ckb1_15=(TextView) this.findViewById(R.id.ckb1_15);//1至1.5万
        ckb15_2=(TextView) this.findViewById(R.id.ckb15_2);//1.5至2万
        ckb2=(TextView) this.findViewById(R.id.ckb2);//2万以上
        
        // Headers that show the chosen labels, followed by the panels that the headers fold and
        // unfold.
        mType=(TextView) this.findViewById(R.id.select_type_textview);    
        mSpecial=(TextView) this.findViewById(R.id.select_special_textview);   
        mPrice=(TextView) this.findViewById(R.id.select_price_textview);    
        layoutType=(LinearLayout) findViewById(R.id.select_type_check_layout);
        layoutSpecial=(LinearLayout) findViewById(R.id.select_special_check_layout);
        layoutPrice=(LinearLayout) findViewById(R.id.select_price_check_layout);
    }
    /**
     * Sets up the window and layout, loads the two checkbox images and attaches one click listener
     * to each of the nineteen options. Every listener follows the same pattern and differs only in
     * its flag, its label, its id and the group it updates, so a change to one option's behaviour
     * usually has to be repeated in every listener of its group.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select);
        // Binding follows setContentView so that the fields used by the listeners below are not
        // null.
        init();
        // Both images are loaded once and the same instances are shared by every option. They are
        // final so that the anonymous listeners below can capture them.
        final Drawable selectImg = getResources().getDrawable(R.drawable.checkbox_select);
        final Drawable normalImg = getResources().getDrawable(R.drawable.checkbox_normal);
        // setCompoundDrawables draws a drawable at its current bounds, which start empty. The
        // bounds are set here from the minimum size, and without this step the images would not
        // appear. Setting them once is enough, since the same two instances are reused everywhere.
        selectImg.setBounds(0, 0, selectImg.getMinimumWidth(), selectImg.getMinimumHeight());  
        normalImg.setBounds(0, 0, normalImg.getMinimumWidth(), normalImg.getMinimumHeight());  
        // Type group: flags bl_1 to bl_6, ids 0 to 5. Example: tapping ckbGczz and then ckbHyyf
        // leaves bl_1 "true" and bl_2 "false", the header shows the second label, and typeValueId
        // is "1". Tapping ckbHyyf again empties the header, typeValue and typeValueId.
        ckbGczz.setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                    // Each option has its own bl_ flag. "true" means the next tap selects this
                    // option, and "false" means it is currently selected, so the next tap clears
                    // it. Selecting sets the other flags of its group back to "true" and resets
                    // their images to normal.
                    if(bl_1.equals("true")){
                        // Resetting the sibling flags lets a previously selected option be picked
                        // again with a single tap after another option has taken over. If its flag
                        // were still "false", that tap would run the clearing branch instead.
                        bl_2="true";bl_3="true";bl_4="true";bl_5="true";bl_6="true";
                        bl_1="false";
                        ckbGczz.setCompoundDrawables(selectImg, null, null, null);
                        ckbHyyf.setCompoundDrawables(normalImg, null, null, null);
                        ckbBs.setCompoundDrawables(normalImg, null, null, null);
                        ckbSymm.setCompoundDrawables(normalImg, null, null, null);
                        ckbXzl.setCompoundDrawables(normalImg, null, null, null);
                        ckbQt.setCompoundDrawables(normalImg, null, null, null);
                        // The label is written to the header first and then read back, so
                        // typeValue always matches what the header shows, trimmed.
                        mType.setText("高层住宅");
                        typeValue=mType.getText().toString().trim();
                        // The id follows the option's position in its group, not the label text.
                        typeValueId="0";
                    }else{
                        // Clearing resets only this option's image, because every other option in
                        // the group already shows the normal image while this one is selected.
                        typeValueId="";
                        bl_1="true";
                        mType.setText("");
                        // The header was just emptied, so this yields the empty string that the
                        // confirm check treats as no type chosen.
                        typeValue = ""+mType.getText().toString().trim();
                        ckbGczz.setCompoundDrawables(normalImg, null, null, null);
                    }
                }  
        });  
        // Second type option, flag bl_2, id "1". It selects or clears in the same way as ckbGczz.
        ckbHyyf.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
                if(bl_2.equals("true")){
                    bl_1="true";bl_3="true";bl_4="true";bl_5="true";bl_6="true";
                    bl_2="false";
                    ckbHyyf.setCompoundDrawables(selectImg, null, null, null);
                    ckbGczz.setCompoundDrawables(normalImg, null, null, null);
                    ckbBs.setCompoundDrawables(normalImg, null, null, null);
                    ckbSymm.setCompoundDrawables(normalImg, null, null, null);
                    ckbXzl.setCompoundDrawables(normalImg, null, null, null);
                    ckbQt.setCompoundDrawables(normalImg, null, null, null);
                    mType.setText("花园洋房");
                    typeValue=mType.getText().toString().trim();
                    typeValueId="1";
                }else{
                    typeValueId="";
                    bl_2="true";
                    mType.setText("");
                    typeValue = ""+mType.getText().toString().trim();
                    ckbHyyf.setCompoundDrawables(normalImg, null, null, null);
                }
            }  
        }); 
        // Third type option, flag bl_3, id "2".
        ckbBs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_3.equals("true")){
                    bl_1="true";bl_2="true";bl_4="true";bl_5="true";bl_6="true";
                    bl_3="false";
                    ckbHyyf.setCompoundDrawables(normalImg, null, null, null);
                    ckbGczz.setCompoundDrawables(normalImg, null, null, null);
                    ckbBs.setCompoundDrawables(selectImg, null, null, null);
                    ckbSymm.setCompoundDrawables(normalImg, null, null, null);
                    ckbXzl.setCompoundDrawables(normalImg, null, null, null);
                    ckbQt.setCompoundDrawables(normalImg, null, null, null);
                    mType.setText("别墅");
                    typeValue=mType.getText().toString().trim();
                    typeValueId="2";
                }else{
                    typeValueId="";
                    bl_3="true";
                    mType.setText("");
                    typeValue = ""+mType.getText().toString().trim();
                    ckbBs.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Fourth type option, flag bl_4, id "3".
        ckbSymm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_4.equals("true")){
                    bl_1="true";bl_2="true";bl_3="true";bl_5="true";bl_6="true";
                    bl_4="false";
                    ckbHyyf.setCompoundDrawables(normalImg, null, null, null);
                    ckbGczz.setCompoundDrawables(normalImg, null, null, null);
                    ckbBs.setCompoundDrawables(normalImg, null, null, null);
                    ckbSymm.setCompoundDrawables(selectImg, null, null, null);
                    ckbXzl.setCompoundDrawables(normalImg, null, null, null);
                    ckbQt.setCompoundDrawables(normalImg, null, null, null);
                    mType.setText("商业门面");
                    typeValue=mType.getText().toString().trim();
                    typeValueId="3";
                }else{
                    typeValueId="";
                    bl_4="true";
                    mType.setText("");
                    typeValue = ""+mType.getText().toString().trim();
                    ckbSymm.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Fifth type option, flag bl_5, id "4".
        ckbXzl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_5.equals("true")){
                    bl_1="true";bl_2="true";bl_3="true";bl_4="true";bl_6="true";
                    bl_5="false";
                    ckbHyyf.setCompoundDrawables(normalImg, null, null, null);
                    ckbGczz.setCompoundDrawables(normalImg, null, null, null);
                    ckbBs.setCompoundDrawables(normalImg, null, null, null);
                    ckbSymm.setCompoundDrawables(normalImg, null, null, null);
                    ckbXzl.setCompoundDrawables(selectImg, null, null, null);
                    ckbQt.setCompoundDrawables(normalImg, null, null, null);
                    mType.setText("写字楼");
                    typeValue=mType.getText().toString().trim();
                    typeValueId="4";
                }else{
                    typeValueId="";
                    bl_5="true";
                    mType.setText("");
                    typeValue = ""+mType.getText().toString().trim();
                    ckbXzl.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Last type option, flag bl_6, id "5", the highest type id.
        ckbQt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_6.equals("true")){
                    bl_1="true";bl_2="true";bl_3="true";bl_4="true";bl_5="true";
                    bl_6="false";
                    ckbHyyf.setCompoundDrawables(normalImg, null, null, null);
                    ckbGczz.setCompoundDrawables(normalImg, null, null, null);
                    ckbBs.setCompoundDrawables(normalImg, null, null, null);
                    ckbSymm.setCompoundDrawables(normalImg, null, null, null);
                    ckbXzl.setCompoundDrawables(normalImg, null, null, null);
                    ckbQt.setCompoundDrawables(selectImg, null, null, null);
                    mType.setText("其他");
                    typeValue=mType.getText().toString().trim();
                    typeValueId="5";
                }else{
                    typeValueId="";
                    bl_6="true";
                    mType.setText("");
                    typeValue = ""+mType.getText().toString().trim();
                    ckbQt.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Feature group: flags bl_7 to bl_11, ids 0 to 4. It is built like the type group but
        // writes mSpecial, specialValue and specialValueId instead.
        ckbSq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_7.equals("true")){
                    // Only the four other feature flags are reset here. bl_1 to bl_6 and bl_12 to
                    // bl_19 stay as they were, so choices in different groups do not affect each
                    // other.
                    bl_8="true";bl_9="true";bl_10="true";bl_11="true";
                    bl_7="false";
                    ckbSq.setCompoundDrawables(selectImg, null, null, null);
                    ckbHjym.setCompoundDrawables(normalImg, null, null, null);
                    ckbGdjt.setCompoundDrawables(normalImg, null, null, null);
                    ckbDrjl.setCompoundDrawables(normalImg, null, null, null);
                    ckbJypt.setCompoundDrawables(normalImg, null, null, null);
                    mSpecial.setText("商圈");
                    specialValue=mSpecial.getText().toString().trim();
                    specialValueId="0";
                }else{
                    specialValueId="";
                    bl_7="true";
                    mSpecial.setText("");
                    // Empty label and empty id together mean no feature is chosen.
                    specialValue = ""+mSpecial.getText().toString().trim();
                    ckbSq.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Second feature option, flag bl_8, id "1".
        ckbHjym.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_8.equals("true")){
                    bl_7="true";bl_9="true";bl_10="true";bl_11="true";
                    bl_8="false";
                    ckbSq.setCompoundDrawables(normalImg, null, null, null);
                    ckbHjym.setCompoundDrawables(selectImg, null, null, null);
                    ckbGdjt.setCompoundDrawables(normalImg, null, null, null);
                    ckbDrjl.setCompoundDrawables(normalImg, null, null, null);
                    ckbJypt.setCompoundDrawables(normalImg, null, null, null);
                    mSpecial.setText("环境优美");
                    specialValue=mSpecial.getText().toString().trim();
                    specialValueId="1";
                }else{
                    specialValueId="";
                    bl_8="true";
                    mSpecial.setText("");
                    specialValue = ""+mSpecial.getText().toString().trim();
                    ckbHjym.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Third feature option, flag bl_9, id "2".
        ckbGdjt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_9.equals("true")){
                    bl_7="true";bl_8="true";bl_10="true";bl_11="true";
                    bl_9="false";
                    ckbSq.setCompoundDrawables(normalImg, null, null, null);
                    ckbHjym.setCompoundDrawables(normalImg, null, null, null);
                    ckbGdjt.setCompoundDrawables(selectImg, null, null, null);
                    ckbDrjl.setCompoundDrawables(normalImg, null, null, null);
                    ckbJypt.setCompoundDrawables(normalImg, null, null, null);
                    mSpecial.setText("轨道交通");
                    specialValue=mSpecial.getText().toString().trim();
                    specialValueId="2";
                }else{
                    specialValueId="";
                    bl_9="true";
                    mSpecial.setText("");
                    specialValue = ""+mSpecial.getText().toString().trim();
                    ckbGdjt.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Fourth feature option, flag bl_10, id "3".
        ckbDrjl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_10.equals("true")){
                    bl_7="true";bl_8="true";bl_9="true";bl_11="true";
                    bl_10="false";
                    ckbSq.setCompoundDrawables(normalImg, null, null, null);
                    ckbHjym.setCompoundDrawables(normalImg, null, null, null);
                    ckbGdjt.setCompoundDrawables(normalImg, null, null, null);
                    ckbDrjl.setCompoundDrawables(selectImg, null, null, null);
                    ckbJypt.setCompoundDrawables(normalImg, null, null, null);
                    mSpecial.setText("低容积率");
                    specialValue=mSpecial.getText().toString().trim();
                    specialValueId="3";
                }else{
                    specialValueId="";
                    bl_10="true";
                    mSpecial.setText("");
                    specialValue = ""+mSpecial.getText().toString().trim();
                    ckbDrjl.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Last feature option, flag bl_11, id "4".
        ckbJypt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bl_11.equals("true")){
                    bl_7="true";bl_8="true";bl_9="true";bl_10="true";
                    bl_11="false";
                    ckbSq.setCompoundDrawables(normalImg, null, null, null);
                    ckbHjym.setCompoundDrawables(normalImg, null, null, null);
                    ckbGdjt.setCompoundDrawables(normalImg, null, null, null);
                    ckbDrjl.setCompoundDrawables(normalImg, null, null, null);
                    ckbJypt.setCompoundDrawables(selectImg, null, null, null);
                    mSpecial.setText("教育配套");
                    specialValue=mSpecial.getText().toString().trim();
                    specialValueId="4";
                }else{
                    specialValueId="";
                    bl_11="true";
                    mSpecial.setText("");
                    specialValue = ""+mSpecial.getText().toString().trim();
                    ckbJypt.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Price group: flags bl_12 to bl_19, ids 0 to 7. ckbSjdd is a choice in its own right with
        // id 0. A price id of "0" therefore means this option was picked, while an empty id means
        // no price choice at all.
        ckbSjdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_12.equals("true")){
                    // Seven sibling flags are reset, one for each other price option. Adding a
                    // price option means adding its flag to this list in every price listener, and
                    // adding its image reset as well.
                    bl_13="true";bl_14="true";bl_15="true";bl_16="true";bl_17="true";bl_18="true";bl_19="true";
                    bl_12="false";
                    ckbSjdd.setCompoundDrawables(selectImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("售价待定");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="0";
                }else{
                    priceValueId="";
                    bl_12="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Cheapest range, flag bl_13, id "1". The ids rise with the price band.
        ckb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_13.equals("true")){
                    bl_12="true";bl_14="true";bl_15="true";bl_16="true";bl_17="true";bl_18="true";bl_19="true";
                    bl_13="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(selectImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("5000元以下");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="1";
                }else{
                    priceValueId="";
                    bl_13="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Flag bl_14, id "2".
        ckb5_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_14.equals("true")){
                    bl_12="true";bl_13="true";bl_15="true";bl_16="true";bl_17="true";bl_18="true";bl_19="true";
                    bl_14="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(selectImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("5000-7000元");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="2";
                }else{
                    priceValueId="";
                    bl_14="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Flag bl_15, id "3". Example: picking this range and nothing else makes the confirm
        // button send priceValue "3" with the other two ids empty.
        ckb7_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_15.equals("true")){
                    bl_12="true";bl_13="true";bl_14="true";bl_16="true";bl_17="true";bl_18="true";bl_19="true";
                    bl_15="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(selectImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("7000-9000元");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="3";
                }else{
                    priceValueId="";
                    bl_15="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Flag bl_16, id "4".
        ckb9_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_16.equals("true")){
                    bl_12="true";bl_13="true";bl_14="true";bl_15="true";bl_17="true";bl_18="true";bl_19="true";
                    bl_16="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(selectImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("9000-1万");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="4";
                }else{
                    priceValueId="";
                    bl_16="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Flag bl_17, id "5".
        ckb1_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_17.equals("true")){
                    bl_12="true";bl_13="true";bl_14="true";bl_15="true";bl_16="true";bl_18="true";bl_19="true";
                    bl_17="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(selectImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("1-1.5万");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="5";
                }else{
                    priceValueId="";
                    bl_17="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Flag bl_18, id "6".
        ckb15_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_18.equals("true")){
                    bl_12="true";bl_13="true";bl_14="true";bl_15="true";bl_16="true";bl_17="true";bl_19="true";
                    bl_18="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(selectImg, null, null, null);
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                    mPrice.setText("1.5-2万");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="6";
                }else{
                    priceValueId="";
                    bl_18="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
        // Highest band, flag bl_19, id "7", the largest id any group produces.
        ckb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bl_19.equals("true")){
                    bl_12="true";bl_13="true";bl_14="true";bl_15="true";bl_16="true";bl_17="true";bl_18="true";
                    bl_19="false";
                    ckbSjdd.setCompoundDrawables(normalImg, null, null, null);
                    ckb5.setCompoundDrawables(normalImg, null, null, null);
                    ckb5_7.setCompoundDrawables(normalImg, null, null, null);
                    ckb7_9.setCompoundDrawables(normalImg, null, null, null);
                    ckb9_1.setCompoundDrawables(normalImg, null, null, null);
                    ckb1_15.setCompoundDrawables(normalImg, null, null, null);
                    ckb15_2.setCompoundDrawables(normalImg, null, null, null);
                    ckb2.setCompoundDrawables(selectImg, null, null, null);
                    mPrice.setText("2万以上");
                    priceValue=mPrice.getText().toString().trim();
                    priceValueId="7";
                }else{
                    priceValueId="";
                    bl_19="true";
                    mPrice.setText("");
                    priceValue = ""+mPrice.getText().toString().trim();
                    ckb2.setCompoundDrawables(normalImg, null, null, null);
                }
            }
        });
    }
    /**
     * Handles clicks by the id of the clicked view. The back controls finish the screen, the
     * layout, text and image of each group's header fold or unfold that group's panel, and
     * btn_select_sure checks the choice and forwards it. Any id not listed falls to default and
     * nothing happens.
     */
    public void onAction(View v){
        Intent intent;
        switch (v.getId()) {
            // The back layout and the back button both finish the screen, so either area works as
            // the back control.
            case R.id.btnback_layout:
                finish();
                break;
            case R.id.btnback://返回  
                finish();
                break;
            // The layout, text and image of the type header all run the same toggle on isFlagType,
            // so tapping any part of the header behaves alike. Trace: with the flag "false", the
            // tap sets GONE and the flag becomes "true"; the next tap sets VISIBLE and the flag
            // becomes "false" again.
            case R.id.select_type_layout://选择物业类型 
                //根据isFlag判断
                if(isFlagType.equals("true")){
                    //显示
                    layoutType.setVisibility(View.VISIBLE);
                    // The flag is set opposite to the visibility just applied, so it always names
                    // what the next tap will do.
                    isFlagType = "false";
                }else{
                    //隐藏
                    layoutType.setVisibility(View.GONE);
                    isFlagType = "true";
                }
                break;
            // Same toggle as the type layout case, reached from the header's text.
            case R.id.select_type_text://选择物业类型
                //根据isFlag判断
                if(isFlagType.equals("true")){
                    //显示
                    layoutType.setVisibility(View.VISIBLE);
                    isFlagType = "false";
                }else{
                    //隐藏
                    layoutType.setVisibility(View.GONE);
                    isFlagType = "true";
                }
                break;
            // Same toggle again, reached from the header's image.
            case R.id.select_type_img://选择物业类型
                //根据isFlag判断
                if(isFlagType.equals("true")){
                    //显示
                    layoutType.setVisibility(View.VISIBLE);
                    isFlagType = "false";
                }else{
                    //隐藏
                    layoutType.setVisibility(View.GONE);
                    isFlagType = "true";
                }
                break;
            // Feature header: the same toggle on isFlagSpecial and layoutSpecial. It does not
            // touch the other two panels, so any mix of panels can be open at once.
            case R.id.select_special_layout://选择特色
                //根据isFlag判断
                if(isFlagSpecial.equals("true")){
                    //显示
                    layoutSpecial.setVisibility(View.VISIBLE);
                    isFlagSpecial = "false";
                }else{
                    //隐藏
                    layoutSpecial.setVisibility(View.GONE);
                    isFlagSpecial = "true";
                }
                break;
            // Feature header text, same toggle.
            case R.id.select_special_text://选择特色
                //根据isFlag判断
                if(isFlagSpecial.equals("true")){
                    //显示
                    layoutSpecial.setVisibility(View.VISIBLE);
                    isFlagSpecial = "false";
                }else{
                    //隐藏
                    layoutSpecial.setVisibility(View.GONE);
                    isFlagSpecial = "true";
                }
                break;
            // Feature header image, same toggle.
            case R.id.select_special_img://选择特色
                //根据isFlag判断
                if(isFlagSpecial.equals("true")){
                    //显示
                    layoutSpecial.setVisibility(View.VISIBLE);
                    isFlagSpecial = "false";
                }else{
                    //隐藏
                    layoutSpecial.setVisibility(View.GONE);
                    isFlagSpecial = "true";
                }
                break;
            // Price header: the same toggle on isFlagPrice and layoutPrice.
            case R.id.select_price_layout://选择价格
                //根据isFlag判断
                if(isFlagPrice.equals("true")){
                    //显示
                    layoutPrice.setVisibility(View.VISIBLE);
                    isFlagPrice = "false";
                }else{
                    //隐藏
                    layoutPrice.setVisibility(View.GONE);
                    isFlagPrice = "true";
                }
                break;
            // Price header text, same toggle.
            case R.id.select_price_text://选择价格
                //根据isFlag判断
                if(isFlagPrice.equals("true")){
                    //显示
                    layoutPrice.setVisibility(View.VISIBLE);
                    isFlagPrice = "false";
                }else{
                    //隐藏
                    layoutPrice.setVisibility(View.GONE);
                    isFlagPrice = "true";
                }
                break;
            // Price header image, same toggle.
            case R.id.select_price_img://选择价格
                //根据isFlag判断
                if(isFlagPrice.equals("true")){
                    //显示
                    layoutPrice.setVisibility(View.VISIBLE);
                    isFlagPrice = "false";
                }else{
                    //隐藏
                    layoutPrice.setVisibility(View.GONE);
                    isFlagPrice = "true";
                }
                break;
            // Confirm checks the labels but sends the ids. This works because every listener sets
            // or clears a group's label and id together.
            case R.id.btn_select_sure://确认
                    // The toast appears only when no group has a choice. One chosen group is
                    // enough to continue, and the other groups are sent as empty ids. Each value
                    // field is always a non-null string, so none of the equals calls can throw.
                    if(typeValue.equals("") & specialValue.equals("") & priceValue.equals("")){
                        Toast.makeText(SelectActivity.this, "请选择筛选条件", Toast.LENGTH_SHORT).show();
                    }else{
                        intent = new Intent();
                        // The extra keys say "Value" but carry the id strings. Example: choosing
                        // the second type and the 7000-9000 range sends typeValue "1",
                        // specialValue "" and priceValue "3".
                        intent.putExtra("typeValue", typeValueId);
                        intent.putExtra("specialValue", specialValueId);
                        intent.putExtra("priceValue", priceValueId);
                        // This screen is not finished here, so it stays beneath the started
                        // activity on the back stack.
                        intent.setClass(SelectActivity.this, cq.magic.jmj.dapan.SelectMessageActivity.class);  
                        startActivity(intent);
                    }
                break;
            // Any other clicked id is ignored.
            default:
                break;
        }
    }
}
