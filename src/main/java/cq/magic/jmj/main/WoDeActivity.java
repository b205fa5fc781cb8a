/*
 * Shows the account tab, either as a login form or, when a stored user id exists, as a profile
 * screen whose visible rows depend on the user's role. On creation it copies the session kept in
 * the "Setting" preferences into Application's static fields, builds the matching layout, and then
 * starts MainFrameTaskRjxx, which stores the server's version info and calls getUserNum to refresh
 * the quota and the unread notice count. A successful MainFrameTask login fills Application from
 * the reply, tags the device through JPush, redraws the profile and writes the same keys back to
 * preferences. Logout blanks those keys again, and onAction dispatches every click by view id.
 */
package cq.magic.jmj.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.GlobalActivitys;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.jpush.ExampleUtil;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.wode.CkjdActivity;
import cq.magic.jmj.wode.ForgetMessageActivity;
import cq.magic.jmj.wode.KhjdActivity;
import cq.magic.jmj.wode.RegisterActivity;
import cq.magic.jmj.wode.RjxxActivity;
import cq.magic.jmj.wode.WdscActivity;
import cq.magic.jmj.wode.WdtjActivity;
import cq.magic.jmj.wode.XttzActivity;
import cq.magic.jmj.wode.YjfkActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WoDeActivity extends Activity {
	
	
	/**
	 * The logout confirmation, kept as a field so that both button listeners can cancel it.
	 */
	private Dialog dialog;
	/**
	 * Bound only while the login layout is set, either in onCreate or after logout.
	 */
	private EditText edName,edPwd;

	/**
	 * These profile views are bound by init, so they stay null while the login form is shown, and
	 * setView must run before setXttz or setVersion touches them.
	 */
	private RelativeLayout rWdtj,rCxjd,rKhjd;
	private TextView tName,tContent1,tContent2;
	private ImageView mImageViewTitle;
	private ImageView mImageView;
	
	/**
	 * The notice count badge.
	 */
	private TextView xttxMessage; 
	
	/**
	 * The marker shown when the server reports a version other than the installed one.
	 */
	private ImageView rjxxMessage; 
	/**
	 * oldVersion is the installed version name; the other three hold the last reply to the version
	 * request.
	 */
	private String oldVersion = "",newVersion = "",newContent = "",newUrl = "";

    /**
     * The preferences mirror Application's session fields under the same key names, and the shared
     * editor is committed after each batch of writes.
     */
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    
    /**
     * The trimmed inputs from the last login attempt.
     */
    String mName = "",mPwd = "";
    
	/**
	 * Shared by MainFrameTask's start and stop helpers; it is null whenever no dialog is shown.
	 */
	private Loadingprogressdialog progressDialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which each branch below calls.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
        	  // permitAll lifts every check on this thread, so the blocking requests made later on
        	  // the main thread do not throw.
        	  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	  StrictMode.setThreadPolicy(policy);
		}
		
		setting = getSharedPreferences("Setting", MODE_PRIVATE);
		editor = setting.edit();
		
		// setVersion compares the server version against this value.
		oldVersion = Application.getVersionName(this);

		// A non-empty stored UserId is the test for being logged in, and logout writes that key
		// back to "".
		if(!setting.getString("UserId","").equals("")){
			Application.IsLoginType = setting.getString("IsLoginType","");
			Application.ISLOGIN = setting.getString("ISLOGIN","");
			Application.UserId = setting.getString("UserId","");
			Application.UserName = setting.getString("UserName","");
			Application.UserTel = setting.getString("UserTel","");
			Application.UserAddress = setting.getString("UserAddress","");
			Application.UserSfz = setting.getString("UserSfz","");
			Application.UserTjNum = setting.getString("UserTjNum","");
			Application.XttzNum = setting.getString("XttzNum","");
			// Restoring Version here lets setVersion mark an update before the fresh version
			// request returns.
			Application.Version = setting.getString("Version","");
			Application.VersionContent = setting.getString("VersionContent","");
			Application.VersionUrl = setting.getString("VersionUrl","");
			
			// setView inflates and binds the views, which setXttz and setVersion then use.
			setView();
			setXttz();
			
			setVersion();
			
		}else{
			
			this.setContentView(R.layout.activity_login);

			edName = (EditText) this.findViewById(R.id.login_name);
			edPwd = (EditText) this.findViewById(R.id.login_pwd);
			
			// The "" + concatenation turns a null field into the text "null" instead of throwing.
			edName.setText(""+Application.UserTel);
			edPwd.setText(""+Application.UserPwd);
			
		}
		GlobalActivitys.getInstance().add(this);
		
		// The version check runs on every creation with type "1", whether or not a user is logged
		// in.
		mMainFrameTaskRjxx = new MainFrameTaskRjxx(this,"1");
		mMainFrameTaskRjxx.execute();
		
		
  }
	
	/**
	 * The tab is reused, so the login form shown on return (from the register screen, say) takes
	 * the phone and password left in Application, as onCreate does.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(setting.getString("UserId","").equals("")){
			edName.setText(""+Application.UserTel);
			edPwd.setText(""+Application.UserPwd);
		}
	}
	
	/**
	 * The marker is shown only when a server version is known and its string differs from the
	 * installed one, so "1.0" against "1.1" shows it and equal strings hide it. An empty Version
	 * leaves the marker as it was.
	 */
	private void setVersion() {
		if(!Application.Version.equals("")){
			if(!Application.Version.equals(oldVersion)){
				rjxxMessage.setVisibility(View.VISIBLE);
			}else{
				rjxxMessage.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The count is mirrored on this badge and on MainActivity's through its static calls, with
	 * size 12 for "9+" and 14 otherwise. For example, "15" parses to 15, which is over 9, so it
	 * becomes "9+". The "9+" test comes first, so parseInt never sees it, but any other
	 * non-numeric text makes parseInt throw, and "0" hides both badges.
	 */
	private void setXttz() {
		if(!Application.XttzNum.equals("")){
			// "9+" is the stored form of any count above 9
			if(Application.XttzNum.equals("9+") || Integer.parseInt(Application.XttzNum)>9){
				Application.XttzNum="9+";
				MainActivity.getVISIBLE(12);
				xttxMessage.setVisibility(View.VISIBLE);
				xttxMessage.setTextSize(12);
				xttxMessage.setText(""+Application.XttzNum);

			}else if(Application.XttzNum.equals("0")){
				MainActivity.getINVISIBLE();
				xttxMessage.setVisibility(View.INVISIBLE);
			}else{
				MainActivity.getVISIBLE(14);
				xttxMessage.setVisibility(View.VISIBLE);
				xttxMessage.setTextSize(14);
				xttxMessage.setText(""+Application.XttzNum);
			}
		}
	}
	  
  
	/**
	 * This has to follow setContentView(R.layout.activity_wode), or every lookup returns null.
	 */
	private void init(){
		rWdtj = (RelativeLayout) this.findViewById(R.id.wode_wdtj_layout);
		rCxjd = (RelativeLayout) this.findViewById(R.id.wode_ckjd_layout);
		rKhjd = (RelativeLayout) this.findViewById(R.id.wode_khjd_layout);
		xttxMessage = (TextView) this.findViewById(R.id.wode_xttz_message);
		rjxxMessage = (ImageView) this.findViewById(R.id.wode_rjxx_message);
		tName = (TextView) this.findViewById(R.id.wode_name);
    	tContent1 = (TextView) this.findViewById(R.id.wode_content_1);
    	tContent2 = (TextView) this.findViewById(R.id.wode_content_2);
    	mImageView = (ImageView) this.findViewById(R.id.wode_vip_image);
    	mImageViewTitle = (ImageView) this.findViewById(R.id.wode_user_image);
	}
	
	/**
	 * Splits a comma list into an ordered set, so repeated items collapse while the first order is
	 * kept, and passes it to JPush with a null alias. For example, "42,1" gives {"42","1"}. Empty
	 * input or any item that fails ExampleUtil's check shows a toast and returns before anything
	 * is set.
	 */
	private void setTag(String tags){
        // 检查 tag 的有效性
        if(TextUtils.isEmpty(tags)) {
        	Toast.makeText(WoDeActivity.this, R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray = tags.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
            	Toast.makeText(WoDeActivity.this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            tagSet.add(sTagItme);
        }

        //调用JPush API设置Tag
        JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet);
	}
  
	/**
	 * Types 1, 2 and 3 each pick which one of the three entry rows is visible and which avatar is
	 * shown. Type 1 puts the phone in tContent1, while types 2 and 3 show a fixed role label there
	 * and the phone in tContent2.
	 */
	private void setView(){
		this.setContentView(R.layout.activity_wode);
		init();
		// IsLoginType is the server's power plus one, so power "0" selects case 1. parseInt throws
		// on empty or non-numeric text, and any other number leaves the layout's defaults.
		int key = Integer.parseInt(Application.IsLoginType);
		switch (key) {
		case 1:
			rWdtj.setVisibility(View.VISIBLE);
	    	rCxjd.setVisibility(View.GONE);
	    	rKhjd.setVisibility(View.GONE);
	    	mImageViewTitle.setImageResource(R.drawable.user_logo_1);
	    	mImageView.setVisibility(View.GONE);
	    	tName.setTextColor(getResources().getColor(R.color.hint_text_color));
	    	tContent1.setTextColor(getResources().getColor(R.color.hint_text_color));
			tContent2.setTextColor(getResources().getColor(R.color.hint_text_color));
			tName.setText(""+Application.UserName);
			tContent1.setText(""+Application.UserTel);
			tContent2.setVisibility(View.GONE);
			
			break;
		case 2:
			rWdtj.setVisibility(View.GONE);
	    	rCxjd.setVisibility(View.VISIBLE);
	    	rKhjd.setVisibility(View.GONE);
	    	mImageViewTitle.setImageResource(R.drawable.user_logo_2);
	    	mImageView.setVisibility(View.GONE);
			tName.setTextColor(getResources().getColor(R.color.hint_text_color));
			tContent1.setTextColor(getResources().getColor(R.color.text_color_3));
			tContent2.setTextColor(getResources().getColor(R.color.hint_text_color));
			tName.setText(""+Application.UserName);
			tContent1.setText("置业顾问");
			tContent2.setVisibility(View.VISIBLE);
			tContent2.setText(""+Application.UserTel);
			
			break;
		case 3:
			rWdtj.setVisibility(View.GONE);
	    	rCxjd.setVisibility(View.GONE);
	    	mImageViewTitle.setImageResource(R.drawable.user_logo_3);
	    	rKhjd.setVisibility(View.VISIBLE);
	    	mImageView.setVisibility(View.GONE);
			tName.setTextColor(getResources().getColor(R.color.hint_text_color));
			tContent1.setTextColor(getResources().getColor(R.color.text_color_3));
			tContent2.setTextColor(getResources().getColor(R.color.hint_text_color));
			tName.setText(""+Application.UserName);
			tContent1.setText("销售主管");
			tContent2.setVisibility(View.VISIBLE);
			tContent2.setText(""+Application.UserTel);
			
			break;

		default:
			break;
		}
	}
  
	public void onAction(View v){
		// The setClass cases reuse this intent, while the forget and register cases build their
		// own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_forget_btn:
			intent = new Intent(this,ForgetMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.Login_btn:
			
			mName = edName.getText().toString().trim();
			mPwd = edPwd.getText().toString().trim();
		     
		     // Only emptiness is checked here, and the server judges everything else.
		     if (mName.length() == 0 ) {
		            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		    }else if (mPwd.length() == 0) {
		            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		    }else {
		    	mMainFrameTask = new MainFrameTask(this,mName,mPwd);
		    	mMainFrameTask.execute();
		    }
			break;
		case R.id.Regster_btn:
			Intent intent1 = new Intent(this,RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.wode_wdtj_layout://我的推荐
			intent.setClass(this, WdtjActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_ckjd_layout:
			intent.setClass(this, CkjdActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_khjd_layout://客户进度
			intent.setClass(this, KhjdActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_wdsc_layout://我的收藏
			intent.setClass(this, WdscActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_xttz_layout://系统通知
			
			// Only the badge is hidden; Application.XttzNum is unchanged, so the next setXttz call
			// draws it again.
			xttxMessage.setVisibility(View.INVISIBLE);
			intent.setClass(this, XttzActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_rjxx_layout://软件信息
			// The latest version fields go along as extras.
			intent.putExtra("newVersion", Application.Version);
			intent.putExtra("newContent", Application.VersionContent);
			intent.putExtra("newUrl", Application.VersionUrl);
			
			rjxxMessage.setVisibility(View.INVISIBLE);
			
			intent.setClass(this, RjxxActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_yjfk_layout://意见反馈
			intent.setClass(this, YjfkActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_tcdl_layout://退出登录
			ExitLoginDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the phone and password in the background and handles the reply on the main thread,
	 * using the outer activity's progressDialog, views and editor.
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String name;
		String pwd;
		public MainFrameTask(Context context,String name,String pwd) {
			mconn = context;
			this.name = name;
			this.pwd = pwd;
		}

		private void startProgressDialog() {
			// The dialog is created lazily, and because stopProgressDialog nulls it, each run gets
			// a new one.
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled run still dismisses the dialog.
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result means doInBackground caught an exception or postData returned
				// nothing.
				if (result != null) {
					
					JSONObject json = new JSONObject(result);
					// Only status "1" counts as success; any other status shows the
					// wrong-credentials toast.
					if(json.getString("status").equals("1")){
						String loginType = json.getJSONObject("value").getString("power");
						// For example, power "1" becomes "2", which selects the consultant case in
						// setView.
						Application.IsLoginType = String.valueOf((Integer.parseInt(loginType)+1));
						Application.ISLOGIN = "1";
						
						// A missing key makes getString throw, which skips the remaining steps and
						// lands in the catch toast.
						Application.UserId = json.getJSONObject("value").getString("id");
						Application.UserName = json.getJSONObject("value").getString("name");
						Application.UserTel = json.getJSONObject("value").getString("phone");
						Application.UserEmail = json.getJSONObject("value").getString("email");
						Application.UserAddress = json.getJSONObject("value").getString("city");
						Application.UserSfz = json.getJSONObject("value").getString("userId");
						
						
				        // The tags are the user id and the raw power, for example "42,1".
				        String tags = Application.UserId+","+loginType;
						setTag(tags);
						// The quota and the notice count are asked for the user who just logged in.
						getUserNum();
						
						// This runs after getUserNum, so setXttz sees the new count and stores
						// "9+" for counts above nine before the editor persists it.
						setView();
						setXttz();
						setVersion();
						
						editor.putString("IsLoginType", Application.IsLoginType);
						editor.putString("ISLOGIN", Application.ISLOGIN);
						editor.putString("UserId", Application.UserId);
						editor.putString("UserName", Application.UserName);
						editor.putString("UserTel", Application.UserTel);
						editor.putString("UserAddress", Application.UserAddress);
						editor.putString("UserSfz", Application.UserSfz);
						editor.putString("UserTjNum", Application.UserTjNum);
						editor.putString("XttzNum", Application.XttzNum);
						editor.putString("Version", Application.Version);
						editor.putString("VersionContent", Application.VersionContent);
						editor.putString("VersionUrl", Application.VersionUrl);
						// commit writes synchronously, so the session survives even if the process
						// ends right after login.
						editor.commit();
						
				        Toast.makeText(mconn, "登录成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mconn, "手机号码或登陆密码错误，请重新输入", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mconn, "用户名或密码错误,请重新输入", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, because the try catches every exception.
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when postData throws, which onPostExecute reports as a network failure.
			String s = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("phone", name));
				paramsValue.add(new BasicNameValuePair("psw", pwd));

				String Result = postQuery.postData(paramsValue,AppConstants.login);
				s = Result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
	}//*********MainFrameTask
	
	/**
	 * Asks for the user's recommendation quota and unread notice count. This runs on the main
	 * thread, which is why onCreate relaxes StrictMode.
	 */
	private void getUserNum() throws Exception {
		// Each value is stored only when its status is "1", so otherwise the previous value is
		// kept.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", Application.UserId));
		String Result = postQuery.postData(params,AppConstants.judgeT);
		if(Result != null){
			JSONObject json3 = new JSONObject(Result);
			if(json3.getString("status").equals("1")){
				Application.UserTjNum = json3.getString("value");
			}
		}
		
		// The second request runs whatever the first returned, and exceptions from either one
		// propagate to the caller.
		List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
		paramsValue.add(new BasicNameValuePair("userId", Application.UserId));
		String ResultData = postQuery.postData(paramsValue,AppConstants.selectUnread);
		if(ResultData != null){
			JSONObject json2 = new JSONObject(ResultData);
			if(json2.getString("status").equals("1")){
				// The unread count is nested under value.num, unlike the quota, which is value
				// itself.
				Application.XttzNum = json2.getJSONObject("value").getString("num");
			}
		}
	}
	
	  /**
	   * Builds a two-button confirmation in an AlertDialog from a custom layout.
	   */
	  private void ExitLoginDialog(){
	  	dialog = new AlertDialog.Builder(this).create();
	      View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi, null);
	      view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	      TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
	      TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
	      TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
	      TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
	      
	      mContent2.setVisibility(View.GONE);
	      btnBack.setText("取消");
	      btnSure.setText("退出");
	      mContent1.setText("确认退出登陆？");
	      
	      btnBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
			});
	      btnSure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears the login flags in memory and sets the type to "0", but the other
					// Application user fields stay in memory; only the preferences are blanked.
					Application.ISLOGIN = "0";
					Application.tjIsTrue = "false";
					MainActivity.getINVISIBLE();
					
					// Switching back to the login layout rebinds the inputs, so onRestart can fill
					// them again later.
					setContentView(R.layout.activity_login);
					edName = (EditText) WoDeActivity.this.findViewById(R.id.login_name);
					edPwd = (EditText) WoDeActivity.this.findViewById(R.id.login_pwd);
					// The phone stays filled in and the password is blanked.
					edName.setText(""+Application.UserTel);
					edPwd.setText("");
					Application.IsLoginType = "0";
					
					// A single "-" goes through setTag's check in place of the user's tags.
					String tags = "-";
				    setTag(tags);
					
					// Writing "" to UserId makes the next onCreate and onRestart treat the user as
					// logged out.
					editor.putString("IsLoginType", "");
					editor.putString("ISLOGIN", "0");
					editor.putString("UserId", "");
					editor.putString("UserName", "");
					editor.putString("UserTel", "");
					editor.putString("UserAddress", "");
					editor.putString("UserSfz", "");
					editor.putString("UserTjNum", "");
					editor.putString("XttzNum", "");
					editor.putString("Version", "");
					editor.putString("VersionContent", "");
					editor.putString("VersionUrl", "");
					editor.commit();
					
					dialog.cancel();
				}
		  });
	      dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	      dialog.show();
	      // The window's content is replaced with the inflated view only after show, once the
	      // dialog has installed its own layout.
	      dialog.getWindow().setContentView(view);
	  
	  }
	  
		/**
		 * Fetches the latest version info without a progress dialog. It stores the reply in
		 * Application when status is "1" and then refreshes the counts, but it does not redraw the
		 * badges, so they reflect the new values only on a later setXttz or setVersion call.
		 */
		public class MainFrameTaskRjxx extends AsyncTask<String, String, String> {
			Context mconn;
			String type;
			
			public MainFrameTaskRjxx(Context context,String type) {
				mconn = context;
				this.type = type;
			}
	 
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("result---------->"+result);
				try {
					if (result != null) {
						JSONObject json = new JSONObject(result);
						System.out.println("json----------->"+json);
						if(json.getString("status").equals("1")){
							
							newVersion = json.getJSONObject("value").getString("version");
							newContent = json.getJSONObject("value").getString("content");
							newUrl = json.getJSONObject("value").getString("url");
							
							Application.Version = newVersion;
							Application.VersionContent = newContent;
							Application.VersionUrl = newUrl;
						}
						
						// This runs whenever a reply arrives, even one whose status is not "1",
						// and it uses Application.UserId as it stands, which can be empty when no
						// one is logged in.
						getUserNum();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	 
			@Override
			protected String doInBackground(String... params) {
				String s = null;
				try {
					List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
	    			paramsValue.add(new BasicNameValuePair("type", type));
					// The type passed to the constructor, "1" from onCreate, is the only parameter
					// sent.
					String ResultData = postQuery.postData(paramsValue,AppConstants.getVersion);
					s = ResultData;
					System.out.println("ResultData---------->"+ResultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}
		}
		
		/**
		 * These hold the most recently started tasks.
		 */
		private MainFrameTaskRjxx mMainFrameTaskRjxx = null;
		private MainFrameTask mMainFrameTask = null;
}
