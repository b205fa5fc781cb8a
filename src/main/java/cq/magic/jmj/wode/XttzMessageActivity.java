/*
 * Shows one system notice passed in through Intent extras and lets the user delete it. onCreate
 * reads the extras, fills five text views and at once starts MainFrameTask, which posts the user
 * id and notice id to the addRead endpoint; its reply is parsed but leaves the screen unchanged.
 * Either delete button opens a confirmation dialog whose confirm button starts MainFrameTaskSc,
 * which posts the same two ids to delNotice and closes the screen on status "1". Both tasks share
 * the activity's progressDialog field: it is created on first show and set back to null on
 * dismiss.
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

/**
 * 系统通知详情（我的）
 * 
 */
public class XttzMessageActivity extends Activity {

	private TextView mTitle,mTitleTime, mContent, mName, mTime;
	// 从Intent获取的通知信息
	private String idValue = "", titleValue = "", titleTimeValue = "",contentValue = "", nameValue = "", timeValue = "";
	//删除dialog
	private Dialog dialog;
	private Loadingprogressdialog progressDialog = null;// 创建ProgressDialog
	private MainFrameTask mMainFrameTask = null;// 将通知标为已读的AsyncTask
	private MainFrameTaskSc mMainFrameTaskSc = null;//删除系统通知的AsyncTask

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xttz_message);
		
		mTitle = (TextView) findViewById(R.id.xttz_message_title);
		mTitleTime = (TextView) findViewById(R.id.xttz_message_title_time);
		mContent = (TextView) findViewById(R.id.xttz_message_content);
		mName = (TextView) findViewById(R.id.xttz_message_name);
		mTime = (TextView) findViewById(R.id.xttz_message_time);
		
		// 获取通知信息详情的Intent
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra yields null here and replaces the empty-string default; the fields
			// keep "" only when there is no Intent at all.
			idValue = intent.getStringExtra("id");
			titleValue = intent.getStringExtra("title");
			titleTimeValue = intent.getStringExtra("time1");
			contentValue = intent.getStringExtra("content");
			nameValue = intent.getStringExtra("name");
			timeValue = intent.getStringExtra("time2");
		}
		// 将通知的id传到服务器，把该通知标为已读
		mMainFrameTask = new MainFrameTask(this,Application.UserId,idValue);
		mMainFrameTask.execute();
		
		// Concatenating with "" turns a null extra into the text "null" instead of throwing.
		mTitle.setText(""+titleValue);
		mTitleTime.setText(""+titleTimeValue);
		mContent.setText("" + contentValue);
		mName.setText("" + nameValue);
		mTime.setText("" + timeValue);
	}

	public void onAction(View v) {
		// The layout wrapper and the inner button of each action share one handler, so a tap on
		// either reacts the same way; any other id is ignored.
		switch (v.getId()) {
		case R.id.btndelete_layout:
			//删除系统通知
			tsDialog();
			break;
		case R.id.btndelete:
			//删除系统通知
			tsDialog();
			break;
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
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
		if (mMainFrameTaskSc != null) {
			mMainFrameTaskSc.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/** 删除系统通知对话框函数 */
	private void tsDialog() {
		// A new dialog is built on each call and stored in the field so that both button listeners
		// can cancel it.
		dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi,
				null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
		// The second text line is hidden, so the dialog shows only the one question.
		mContent2.setVisibility(View.GONE);
		TextView btnBack = (TextView) view
				.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view
				.findViewById(R.id.dialog_tishi_btn_2);
		btnBack.setText("取消");
		btnSure.setText("删除");
		mContent1.setText("确定将该通知删除吗？");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除系统通知
				mMainFrameTaskSc = new MainFrameTaskSc(XttzMessageActivity.this,Application.UserId,idValue);
				mMainFrameTaskSc.execute();
				dialog.cancel();
			}
		});
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		dialog.show();
		// The custom view is set only after show(), because the AlertDialog installs its own
		// layout when first shown and would otherwise replace it.
		dialog.getWindow().setContentView(view);
	}
	 
	// 将通知id传到服务器，将该条通知改为已读
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String userId; String noticeId;
		public MainFrameTask(Context mconn,String userId,String noticeId) {
			this.mconn = mconn; this.userId = userId; this.noticeId = noticeId;
		}
		private void startProgressDialog() {
			// The field is shared with the delete task, so an open dialog is reused rather than a
			// second one created; stopProgressDialog nulls it so the next start builds a fresh
			// one.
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
			// A null result, as left when the post throws, skips parsing; the loading dialog is
			// closed in either case.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {
						
					} else if(json.getString("status").equals("0")){
						  
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
			stopProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays null if postData throws, which onPostExecute reads as no response.
			String resultData = null;
			try {
				// 创建一个form表单
				List<NameValuePair> forparams = new ArrayList<NameValuePair>();
				forparams.add(new BasicNameValuePair("userId", userId));
				forparams.add(new BasicNameValuePair("noticeId", noticeId));
				resultData = postQuery.postData(forparams, AppConstants.addRead);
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
	
	//删除系统通知
	public class MainFrameTaskSc extends AsyncTask<String,String,String>{
		Context mconn;
		String userId; String noticeId;
		public MainFrameTaskSc(Context mconn,String userId,String noticeId) {
			this.mconn = mconn; this.userId = userId; this.noticeId = noticeId;
		}
		private void startProgressDialog() {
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
			System.out.println("resultData---------->" + result);
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					System.out.println("json----------->"+json);
					// Status "1" sets IsUpdata to the string "true", shows a toast and calls
					// finish(); status "0" or unparsable JSON shows a failure toast and keeps the
					// screen; any other status shows nothing.
					if (json.getString("status").equals("1")) {
						Application.IsUpdata="true";
						Toast.makeText(mconn, "删除成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Null means no response was obtained, so a network-failure message is shown
				// instead of a delete result.
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Also reached after finish(), so the loading dialog is dismissed on every path.
			stopProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			String resultData = null;
			try {
				// 创建一个form表单
				List<NameValuePair> forparams = new ArrayList<NameValuePair>();
				forparams.add(new BasicNameValuePair("userId", userId));
				forparams.add(new BasicNameValuePair("noticeId", noticeId));
				// Posts the same userId and noticeId fields as the mark-read request, only to the
				// delNotice endpoint.
				resultData = postQuery.postData(forparams,AppConstants.delNotice);
			System.out.println("ResultData---------->" + resultData);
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
