/*
 * Shows a single-choice list whose rows depend on the "viewtype" extra. "意向城市" gets a fixed city
 * list and "购房意向" a fixed three-item list. "意向楼盘" gets a list fetched in the background for the
 * city held in Application.YXCity. setData copies the chosen source into listData and fills
 * isSelected so only position 0 shows its marker; the adapter shares both objects by reference and
 * reads them on every redraw. Each tap moves the marker, stores the picked text (and for buildings
 * the matching id) in a static field of Application, and refreshes the list.
 */
package cq.magic.jmj.tuijian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class TjListActivity extends Activity{

	
	private ListView mListView;
	/**
	 * Rows shown by the list; setData appends to it and never clears it, and the adapter holds
	 * this same list object.
	 */
	List<String> listData;					//数据源 列表
	private TjListAdapter listAdapter; 
	private TextView mTitle;				//模块标题
	/**
	 * Maps row position to View.VISIBLE or View.GONE for that row's marker image; after setData or
	 * a tap exactly one position is VISIBLE. getView unboxes the value for every row, so each
	 * position needs an entry.
	 */
	public HashMap<Integer, Integer> isSelected; // 记录用户选择，需要记录呀
	
	/**
	 * 28 fixed entries for the "意向城市" view; the first one becomes the default choice.
	 */
	String[] citys ={"重庆","涪陵","开县","长寿","合川","璧山","荣昌","大足","永川","江津","綦江","江阴",
			 "内江","北京","成都","济南","如皋","南通","张家港","苏州","吴江","无锡","浏阳","长沙",
			 "郴州","万盛","云阳","遵义"};
	String[] gfyx ={"住宅","商业","车位"};
	List<String> listCity;
	List<String> listArea;
	/**
	 * Building ids, kept parallel to loupans and so to listData in the "意向楼盘" view, so a row
	 * position picks the matching id.
	 */
	List<String> loupanId;
	List<String> loupans;
	List<String> types;
	/**
	 * Set from the intent extra and compared against the three view-type labels both in onCreate
	 * and in the click handler.
	 */
	private String viewType ="";
	private String selectValue="";
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTaskLP mMainFrameTaskLP = null;
	
	/**
	 * Appends data to listData, marks position 0 as chosen and every other position hidden, then
	 * makes the first row the default selection. Example: three items give isSelected {0:VISIBLE,
	 * 1:GONE, 2:GONE} and selectValue = item 0. listData must hold at least one entry by the end,
	 * because listData.get(0) is read.
	 */
	private void setData(List<String> data){
				
		for(int i=0; i<data.size();i++){
			listData.add(data.get(i));
		}
		
		for(int i=0;i<data.size();i++){//第一项默认选中，其余隐藏
			if (i==0) {
				isSelected.put(i,View.VISIBLE);
			}else{
				isSelected.put(i,View.GONE);
			}
		}
		
		//设置选择默认值
		selectValue =listData.get(0);	
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_tj_list);
		mListView =(ListView)findViewById(R.id.tj_type_list);
		mTitle =(TextView)findViewById(R.id.tj_title_type_text);
		mListView.setDividerHeight(0);
		listData =new ArrayList<String>();
		isSelected =new HashMap<Integer, Integer>();
		listCity =new ArrayList<String>();
		listArea =new ArrayList<String>();
		loupanId=new ArrayList<String>();
		loupans=new ArrayList<String>();
		types =new ArrayList<String>();
		Intent intent =getIntent();
		if(intent != null){
			this.viewType =intent.getStringExtra("viewtype");
		}
		
		// For the two fixed lists the default is written to Application right away; the building
		// list gets its default only once the fetch returns.
		if(viewType.equals("意向城市")){
			for(int i=0;i<citys.length;i++){
				listCity.add(citys[i]);
			}
			setData(listCity);
			Application.YXCity =selectValue;
			listAdapter =new TjListAdapter(listData,isSelected,TjListActivity.this);
			mListView.setAdapter(listAdapter);
		}else if(viewType.equals("意向楼盘")){
			// The request is made for whatever city Application.YXCity holds at this moment.
			mMainFrameTaskLP = new MainFrameTaskLP(TjListActivity.this, Application.YXCity);
			mMainFrameTaskLP.execute();
		}else if(viewType.equals("购房意向")){
			for(int i=0;i<gfyx.length;i++){
				listArea.add(gfyx[i]);
			}
			setData(listArea);
			Application.GFYXType =selectValue;
			listAdapter =new TjListAdapter(listData,isSelected,TjListActivity.this);
			mListView.setAdapter(listAdapter);
		}
		
		mTitle.setText(""+viewType);
		
		
		//条目点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				 // Walks every row so the tapped one becomes VISIBLE and all others GONE. Example:
				 // tapping position 2 of 3 rows leaves {0:GONE, 1:GONE, 2:VISIBLE}.
				 for (int i=0;i<listData.size();i++) {
						if (position==i){                    
							 isSelected.put(position,View.VISIBLE);
							 selectValue =listData.get(position);
							 if(viewType.equals("意向城市")){
								 Application.YXCity =selectValue;
							 }else if(viewType.equals("意向楼盘")){
								 Application.YXLouPan =selectValue;
								 System.out.println("loupanId2------>"+loupanId);
								 // The same position indexes loupanId, which matches because
								 // onPostExecute filled loupanId and loupans in one loop and
								 // setData copied loupans into listData in that order.
								 Application.YXLouPanId=loupanId.get(position);
							 }else if(viewType.equals("购房意向")){
								 Application.GFYXType =selectValue;
							 }
						   }else {                               
						    isSelected.put(i,View.GONE);
						   }
					}
					
					// The adapter is read back from the list view; notifyDataSetChanged makes
					// getView re-read isSelected for the visible rows.
					listAdapter =(TjListAdapter) mListView.getAdapter();
					listAdapter.notifyDataSetChanged();  
			}
		});
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A building list still loading is cancelled and its loading dialog closed with the screen.
		if (mMainFrameTaskLP != null) {
			mMainFrameTaskLP.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	//点击事件处理
	public void onAction(View v){
		
		// Any of the three back ids closes the screen; other ids do nothing.
		switch (v.getId()) {
		case R.id.btnback_layout:
		case R.id.btnback:
		case R.id.tj_type_btn:
			finish();
			break;
		default:
			break;
		}
		
		
	}
	
	
	//获取楼盘信息
	public class MainFrameTaskLP extends AsyncTask<String, String, String>{

		/**
		 * Sent as the "city" form field of the request; fixed at construction.
		 */
		String city;
		Context mconn;
		public MainFrameTaskLP(Context context, String city) {
			mconn =context;
			this.city =city;
		}
		
		/**
		 * Reuses the dialog held in the activity field if one exists, so repeated calls show the
		 * same dialog.
		 */
		private void startProgressDialog(){
	        if (progressDialog == null){
	        	progressDialog = Loadingprogressdialog.createDialog(mconn);
	            progressDialog.setCancelable(true);
	        }
	        progressDialog.show();
	    }
	    /**
	     * Clears the field so a later start builds a new dialog and onDestroy finds nothing left
	     * to dismiss.
	     */
	    private void stopProgressDialog(){
	        if (progressDialog != null){
	        	progressDialog.dismiss();
	        	progressDialog = null;
	        }
	        
	    }
	    
	    
	    
	    
		/**
		 * Runs instead of onPostExecute once onDestroy cancels the task, so the dialog still
		 * closes.
		 */
		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}


		/**
		 * Runs on the main thread before doInBackground, so the dialog is up while the request is
		 * in flight.
		 */
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}


		/**
		 * Runs on the main thread with the response body. Status "1": each element of "value" adds
		 * its "id" and "name" in step, the first pair becomes the default in Application, and the
		 * list is built. Status "0" shows a no-data toast; any other status only closes the
		 * dialog. An empty "value" array makes loupans.get(0) throw, which lands in the catch and
		 * shows the same no-data toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("1")){
						JSONArray array = json.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							loupanId.add(""+array.getJSONObject(i).getString("id"));
							loupans.add(""+array.getJSONObject(i).getString("name"));
						}
						System.out.println("loupanId------>"+loupanId);
						System.out.println("loupans------>"+loupans);
						Application.YXLouPan=loupans.get(0);
						Application.YXLouPanId=loupanId.get(0);
						setData(loupans);
						listAdapter =new TjListAdapter(listData,isSelected,TjListActivity.this);
						mListView.setAdapter(listAdapter);
					}else if(json.getString("status").equals("0")){
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result means doInBackground hit an exception.
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			
			//隐藏提示动画
	        stopProgressDialog();
		}

		/**
		 * Posts the city to AppConstants.getProjectList on a background thread; any exception
		 * becomes a null result, so onPostExecute reports a network failure.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result =null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("city", this.city));
				//网络访问 返回result
				result = postQuery.postData(paramsValue, AppConstants.getProjectList);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

	}
	
	
	//listData数据源适配
		@SuppressLint("UseSparseArrays")
		private class TjListAdapter extends BaseAdapter{
			
			/**
			 * Same list object as the activity's listData, so rows added by setData appear after a
			 * redraw.
			 */
			List<String> listData;
			/**
			 * Holder of the row being bound in the current getView call, overwritten on each call.
			 */
			ViewHolder viewHolder = null; 
			private Context context;
			/**
			 * This empty map is replaced by the activity's map in the constructor.
			 */
			HashMap<Integer, Integer> isSelected =new HashMap<Integer, Integer>();
			
			
			private TjListAdapter(List<String> listData, HashMap<Integer, Integer> isSelected, Context context) {
				super();
				this.listData = listData;
				this.context = context;
				this.isSelected =isSelected;
			}

			@Override
			public int getCount() {
				return this.listData.size();
			}

			@Override
			public Object getItem(int position) {
				return this.listData.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated and its two views are cached in a ViewHolder tag; a
				// recycled row gets its holder back from the tag, so findViewById runs once per
				// row view.
				if (convertView == null) {
					this.viewHolder =new ViewHolder();
					convertView =LayoutInflater.from(context).inflate(R.layout.jdcx_khjd_list, null);
					viewHolder.mImageView =(ImageView)convertView.findViewById(R.id.jdcx_khjd_jdgx_img);
					viewHolder.mContent =(TextView)convertView.findViewById(R.id.jdcx_khjd_jdgx_content);
					//设置绑定
					convertView.setTag(viewHolder);
				}else {
					viewHolder =(ViewHolder) convertView.getTag();
				}
				
				// A recycled row keeps its old visibility, so the marker is set from isSelected on
				// every bind.
				viewHolder.mImageView.setVisibility(isSelected.get(position)); //设置图片显示
				viewHolder.mContent.setText(this.listData.get(position));
				
				return convertView;
			}
			
		}
		
		
		/**
		 * Cache of one row's marker image and text, stored as the row view's tag.
		 */
		final class ViewHolder{
			ImageView mImageView;
			TextView mContent;
		}
	
	
}
