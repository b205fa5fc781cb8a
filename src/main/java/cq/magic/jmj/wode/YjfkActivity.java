/*
 * Collects feedback text plus optional phone and email and posts them with the user id to the
 * addSuggestion endpoint. onAction checks only that the trimmed feedback is not empty, then starts
 * MainFrameTask, which shows a loading dialog held in the activity's progressDialog field, posts
 * in the background and reports the JSON status with a toast. The screen stays open after success
 * or failure, so the user can submit again.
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

/**
 * 意见反馈页面
 * 
 */
public class YjfkActivity extends Activity {

	private EditText edContent,edtel,edEmail;
	/**
	 * Hold the trimmed inputs from the latest submit press.
	 */
	String mContent = "",mTel = "",mEmail = "";
	private Loadingprogressdialog progressDialog = null;//创建ProgressDialog
	private MainFrameTask mMainFrameTask = null;//意见反馈的AsyncTask

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yjfk);
		
		edContent = (EditText) findViewById(R.id.yjfk_content);
		edtel = (EditText) findViewById(R.id.yjfk_tel);
		edEmail = (EditText) findViewById(R.id.yjfk_email);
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
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.btn_yjfk://意见反馈
			mContent = edContent.getText().toString().trim();
			//电话和邮箱为选填，不做验证
			mTel = edtel.getText().toString().trim();
			mEmail = edEmail.getText().toString().trim();
			
			// Whitespace-only input trims to length 0 and is rejected here, so "   " sends no
			// request.
			if(mContent.length() == 0){
				Toast.makeText(this, "请输入建议或意见", Toast.LENGTH_SHORT).show();
			}else{
				// Each valid press creates and runs a new task and replaces the field's reference,
				// so onDestroy cancels only the newest one.
				mMainFrameTask = new MainFrameTask(this,Application.UserId,mContent,mTel,mEmail);
				mMainFrameTask.execute();
			}
			break;
		default:
			break;
		}
	}
	
	//意见反馈的AsyncTask
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String userId; String content;String phone;String email;
		public MainFrameTask(Context mconn,String userId,String content,String phone,String email) {
			this.mconn = mconn; this.userId = userId; this.content = content;
			this.phone = phone; this.email = email;
		}
		private void startProgressDialog() {
			// Reuses a dialog still open from an earlier press instead of creating another;
			// stopProgressDialog nulls the field so the next press builds a new one.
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
			stopProgressDialog();
			super.onCancelled();
		}
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}
		@Override
		protected void onPostExecute(String result) {
			// Status "1" and status "0" each show a toast, a parse error shows the failure toast,
			// a null result shows the network message, and any other status shows nothing.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {
						Toast.makeText(mconn, "意见反馈成功", Toast.LENGTH_SHORT).show();
					} else if(json.getString("status").equals("0")){
						Toast.makeText(mconn, "意见反馈失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "意见反馈失败", Toast.LENGTH_SHORT).show();
				}
			} else { 
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			try {
				List<NameValuePair> forparams = new ArrayList<NameValuePair>();
				// The user id goes under the key "id" here, while the notice requests use
				// "userId"; empty phone and email are sent as empty strings.
				forparams.add(new BasicNameValuePair("id", userId));
				forparams.add(new BasicNameValuePair("content", content));
				forparams.add(new BasicNameValuePair("phone", phone));
				forparams.add(new BasicNameValuePair("email", email));
				resultData = postQuery.postData(forparams,AppConstants.addSuggestion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}

}
