/*
 * Collects a user name, an ID number and a phone number, checks them on the device, and posts them
 * to AppConstants.forgetMessage through MainFrameTask. For status "1" the response's value.id is
 * stored in the shared Application.UserId, and ForgetPwdActivity is opened and reads it to set a
 * new password; this screen then finishes. A "0" status or an unparsable response shows the
 * tsDialog notice, and a null response shows a network-failure toast.
 */
package cq.magic.jmj.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetMessageActivity extends Activity {

	/**
	 * Trimmed copies of the three inputs, read again on each press of the next button.
	 */
	private String mAccountValue =""; 
	private String mSfzValue =""; 
	private String mTelValue =""; 
	
	private EditText mAccount;
	private EditText mSfz;
	private EditText mTel;
	
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_message);
		
		mAccount = (EditText) findViewById(R.id.forget_message_name_edittext);
		mSfz = (EditText) findViewById(R.id.forget_message_sfz_edittext);
		mTel = (EditText) findViewById(R.id.forget_message_tel_edittext);
	}
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		// The checks run in order and break at the first failure, so only one toast shows: empty
		// fields first, then an ID length of 18, then a phone length of 11. Only the length is
		// checked, so any 18 characters pass as an ID.
		case R.id.forget_message_next_btn:
			mAccountValue = mAccount.getText().toString().trim();
			mSfzValue = mSfz.getText().toString().trim();
			mTelValue = mTel.getText().toString().trim();

			if (mAccountValue.length() == 0) {
				Toast.makeText(ForgetMessageActivity.this, "请输入用户名称",Toast.LENGTH_SHORT).show();
				break;
			}
			if (mSfzValue.length() == 0) {
				Toast.makeText(ForgetMessageActivity.this, "请输入身份证号码",Toast.LENGTH_SHORT).show();
				break;
			}
			if (mTelValue.length() == 0) {
				Toast.makeText(ForgetMessageActivity.this, "请输入手机号码",Toast.LENGTH_SHORT).show();
				break;
			}
			if(mSfzValue.length()!=18){
				Toast.makeText(ForgetMessageActivity.this, "输入身份证号码错误",Toast.LENGTH_SHORT).show();
				break;
			}
			if(mTelValue.length()!=11){
				Toast.makeText(ForgetMessageActivity.this, "输入手机号码错误",Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Each valid press creates a new task, because an AsyncTask instance runs only once;
			// the field keeps the latest one for onDestroy.
			mMainFrameTask = new MainFrameTask(ForgetMessageActivity.this,mAccountValue,mTelValue,mSfzValue);
			mMainFrameTask.execute();
			
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// A request still running is cancelled and its loading dialog closed with the screen.
		if (mMainFrameTask != null) {
			mMainFrameTask.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	private Dialog dialog;
	/**
	 * Shows a full-window notice built from dialog_tishi, with only the first text line and the
	 * back button visible; the back button cancels it. The custom view is set after show() so that
	 * the AlertDialog's own layout, put in place when the dialog is first shown, does not replace
	 * it.
	 */
	private void tsDialog() {
		dialog = new AlertDialog.Builder(ForgetMessageActivity.this)
				.create();
		View view = LayoutInflater.from(ForgetMessageActivity.this)
				.inflate(R.layout.dialog_tishi, null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
		mContent2.setVisibility(View.GONE);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
		btnBack.setText("返回");
		btnSure.setVisibility(View.GONE);

		mContent1.setText("您输入的资料有误,请核实后再试");

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}
	/**
	 * Sends the name, the phone and the ID number; the ID number goes under the key userId.
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn = null;
		String name;
		String phone;
		String sfzId;
		public MainFrameTask(Context conn,String name,String phone,String sfzId) {
			this.mconn = conn;	
			this.name = name;
			this.phone = phone;
			this.sfzId = sfzId;
		}
		private void startProgressDialog(){
			// progressDialog is the activity's field, so onDestroy can dismiss it;
			// stopProgressDialog sets it to null for the next run.
			if (progressDialog == null){
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}
		private void stopProgressDialog(){
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		@Override
		protected void onCancelled() {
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
			if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					// The id is written to Application.UserId before ForgetPwdActivity starts,
					// because that screen sends it as the account id.
					if(json.getString("status").equals("1")){
						
						String id = json.getJSONObject("value").getString("id");
						Application.UserId = id;
						Intent intent = new Intent(ForgetMessageActivity.this,ForgetPwdActivity.class);
						startActivity(intent);
						finish();
					}else if(json.getString("status").equals("0")){
						tsDialog();
					}
				}catch(Exception e){
					e.printStackTrace();
					tsDialog();
				}
			}else{
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("name", this.name));
				paramsValue.add(new BasicNameValuePair("phone", this.phone));
				// The ID number is sent under the key userId.
				paramsValue.add(new BasicNameValuePair("userId", this.sfzId));
				String jsonValue = postQuery.postData(paramsValue,AppConstants.forgetMessage);
				return jsonValue;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
