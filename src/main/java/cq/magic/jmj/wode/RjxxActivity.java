/*
 * Shows the installed version name next to the latest version held in Application.Version. The
 * update button either checks the shown version or fetches version data from the server. A fetch
 * through MainFrameTaskRjxx stores the version, change text and download url in the activity's
 * fields and displays the version. It then either reports that the app is current or opens
 * tsDialog, whose confirm button opens the url in another app. Intent extras can supply the change
 * text and url that the dialog uses when no fetch has happened.
 */
package cq.magic.jmj.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
 * 
 * 类说明：软件信息ACtivity
 *
 */
public class RjxxActivity extends Activity{
	/**
	 * mOldVerdion shows the installed version; mNewVersion shows the latest known version, and its
	 * text decides what the update button does.
	 */
	private TextView mNewVersion,mOldVerdion;
	private String oldVersion = "";//当前系统版本号
	private String newVersion = "";//最新版本号
	private String newContent = "";//更新内容
	private String newUrl = "";//最新的下载地址
	
	private Dialog dialog;
	private Loadingprogressdialog progressDialog = null;
	/**
	 * Kept so onDestroy can cancel a request that is still running.
	 */
	MainFrameTaskRjxx mMainFrameTaskRjxx = null;//软件信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rjxx);
		
		mNewVersion = (TextView) findViewById(R.id.rjxx_new_version);
		mOldVerdion = (TextView) findViewById(R.id.rjxx_old_version);
		
		oldVersion = Application.getVersionName(this);
		mOldVerdion.setText(""+oldVersion);
		
		Intent intent = getIntent();
		if (intent!=null) {
			newVersion = intent.getStringExtra("newVersion");
			newContent = intent.getStringExtra("newContent");
			newUrl = intent.getStringExtra("newUrl");
		}
		// This displayed text, not the newVersion extra, is what the update button reads later.
		mNewVersion.setText(""+Application.Version);//默认值
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// A request still running is cancelled and its loading dialog closed with the screen.
		if (mMainFrameTaskRjxx != null) {
			mMainFrameTaskRjxx.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 各按钮点击事件
	 * @param v
	 */
	public void onAction(View v){
		switch (v.getId()) {
		case R.id.btnback_layout://返回
			finish();
			break;
		case R.id.btnback://返回
			finish();
			break;
		case R.id.btn_update://立即更新
			// Empty text triggers a fetch with type "1". Otherwise the versions are compared by
			// plain string equality, so "1.0" and "1.0.0" count as different.
			newVersion = mNewVersion.getText().toString().trim();
			if (newVersion.equals("")) {//获取数据
				mMainFrameTaskRjxx = new MainFrameTaskRjxx(this,"1");
				mMainFrameTaskRjxx.execute();
			}else {//数据已存在
				if (newVersion.equals(oldVersion)) {
					Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}else {
					// Uses the change text and url from the intent extras unless an earlier fetch
					// replaced them.
					tsDialog(newContent,newUrl);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提示弹窗
	 * @param content
	 */
	private void tsDialog(String content,final String url){
		// Stored in a field so the button listeners can cancel the dialog.
		dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi, null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
		btnBack.setText("取消");
		btnSure.setText("更新");
		mContent2.setVisibility(View.GONE);
		mContent1.setText(""+content);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A parse failure, or having no app that can open the url, is caught and reported
				// as a failed update.
				try {
					Uri uri = Uri.parse(url);  
			        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			        startActivity(it); 
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RjxxActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
				}
				// The dialog closes whether or not the url opened.
				dialog.cancel();
			}
		});
		
		// The content view is set after show so that it replaces the layout the AlertDialog builds
		// when it is shown.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.getWindow().setContentView(view);
	}
	
	/**
	 * 
	 * 类说明：版本信息
	 *
	 */
	public class MainFrameTaskRjxx extends AsyncTask<String,String,String>{
		Context mconn;
		/**
		 * Sent as the "type" parameter; the only caller passes "1".
		 */
		String type;//类型
		
		public MainFrameTaskRjxx(Context context,String type) {
			this.mconn = context;
			this.type = type;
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
			// Runs instead of onPostExecute after cancel, so a cancelled check still closes its
			// dialog.
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {
						// A "value" object with "version", "content" and "url" replaces the
						// fields, so later button presses reuse them without another fetch.
						newVersion = json.getJSONObject("value").getString("version");
						newContent = json.getJSONObject("value").getString("content");
						newUrl = json.getJSONObject("value").getString("url");
						mNewVersion.setText(""+newVersion);
						// Uses the same string equality as the button path, so a fetched version
						// that differs in any way opens the update dialog.
						if (newVersion.equals(oldVersion)) {
							Toast.makeText(RjxxActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}else {
							tsDialog(newContent,newUrl);
						}
					}else if (json.getString("status").equals("0")) {
						// Unlike the register screen, no outcome here closes the activity; only a
						// toast is shown.
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the loading dialog never outlives the response.
			stopProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("type", type));
				result = postQuery.postData(paramsValue, AppConstants.getVersion);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
	
}
