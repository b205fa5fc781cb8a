/*
 * Sets a new password for the account whose id is in Application.UserId, which
 * ForgetMessageActivity fills after checking the user's details. onAction checks that the password
 * is not empty and was typed the same twice. MainFrameTask then posts id and psw to
 * AppConstants.forgetPwd and closes the screen on status "1".
 */
package cq.magic.jmj.wode;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class ForgetPwdActivity extends Activity {

	private String mPwdValue = "";
	private String mSurePwdValue = "";

	private EditText mPwd;
	private EditText mSurePwd;

	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pwd);

		mPwd = (EditText) findViewById(R.id.forget_pwd_newpwd_edittext);
		mSurePwd = (EditText) findViewById(R.id.forget_pwd_sure_pwd_edittext);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.forget_pwd_sure_btn:
			// Both values are trimmed, so spaces at either end are never sent and a password of
			// only spaces counts as empty.
			mPwdValue = mPwd.getText().toString().trim();
			mSurePwdValue = mSurePwd.getText().toString().trim();
			if (mPwdValue.length() == 0) {
				Toast.makeText(ForgetPwdActivity.this, "请输入密码",Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the first field is checked for emptiness; a mismatch clears the confirm field
			// for retyping and leaves the first field as it is.
			if (!mSurePwdValue.equals(mPwdValue)) {
				Toast.makeText(ForgetPwdActivity.this, "两次输入的密码不同",Toast.LENGTH_SHORT).show();
				mSurePwd.setText("");
				break;
			}
			
			// Application.UserId is read when the button is pressed, so it carries the id stored
			// by ForgetMessageActivity.
			mMainFrameTask = new MainFrameTask(ForgetPwdActivity.this,Application.UserId,mPwdValue);
			mMainFrameTask.execute();
			
			break;
		}
	}
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn = null;
		String id;
		String password;
		public MainFrameTask(Context conn,String userId,String password) {
			this.mconn = conn;	
			this.id = userId;
			this.password = password;
		}
		private void startProgressDialog(){
			// The dialog is built once per run and set to null in stopProgressDialog, so each new
			// task builds a new one.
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
			// On success the screen is finished before the toast, which uses the task's context.
			// Status "0" and parse errors give the failure toast, a null result gives the network
			// toast, and any other status only closes the dialog.
			if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("1")){
						finish();
						Toast.makeText(mconn, "修改密码成功", Toast.LENGTH_SHORT).show();
					}else if(json.getString("status").equals("0")){
						Toast.makeText(mconn, "修改密码失败", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(mconn, "修改密码失败", Toast.LENGTH_SHORT).show();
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
				// The keys id and psw carry the account id and the trimmed password.
				paramsValue.add(new BasicNameValuePair("id", this.id));
				paramsValue.add(new BasicNameValuePair("psw", this.password));
				String jsonValue = postQuery.postData(paramsValue,AppConstants.forgetPwd);
				return jsonValue;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
