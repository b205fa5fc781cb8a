/*
 * Fetches one text for a project and shows it in this screen's text view. onCreate takes the
 * project id from the "proId" extra of the launching intent and starts MainFrameTask right away.
 * The task shows a loading dialog, posts the id to AppConstants.getAdvice1 in the background, then
 * reads the JSON reply on the UI thread. Status "1" puts the "value" string into the text view.
 * Status "0", a parse error or a null reply each show a toast. The dialog field belongs to the
 * activity, but only the task creates and clears it.
 */
package cq.magic.jmj.tuijian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KhtjzcActivity extends Activity {
	/**
	 * Holds the last "value" string from a successful reply, and stays empty until one arrives.
	 */
	private String contentValue = "";
	/**
	 * Set to null when the intent has no "proId" extra; it is sent to the server unchanged as
	 * "id".
	 */
	private String proId = "";
	private TextView mContent;

	/**
	 * Created lazily by the task and set back to null when dismissed, so each run builds a new
	 * dialog.
	 */
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ---remove title bar---
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_khtjzc);
		// Looked up before the task starts because onPostExecute writes into this view.
		mContent = (TextView) findViewById(R.id.khtjzc_content_text);
		Intent tjIntent = getIntent();
		if (tjIntent != null) {
			proId = tjIntent.getStringExtra("proId");
		}

		mMainFrameTask = new MainFrameTask(this, proId);
		mMainFrameTask.execute();

	}

	/**
	 * Both back controls close the screen, and any other view id does nothing.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		default:
			break;
		}
	}

	// 异步请求
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String proId;

		public MainFrameTask(Context conn, String proId) {
			super();
			this.mconn = conn;
			this.proId = proId;
		}

		/**
		 * 显示进度条
		 * */
		private void startProgressDialog() {
			// Reuses a dialog that has not been dismissed yet instead of stacking a second one.
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		/**
		 * 停止进度条
		 * */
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
			// A null result means postData returned null or doInBackground caught an exception.
			if (result != null) {
				try {

					JSONObject data = new JSONObject(result);
					// A missing "status" or "value" key throws JSONException and falls into the
					// catch below; a status other than "0" or "1" shows nothing.
					if (data.getString("status").equals("1")) {
						contentValue = data.getString("value");
						String content = contentValue;

						mContent.setText(content + "");

					} else if (data.getString("status").equals("0")) {
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "获取数据失败", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the dialog is closed whether the reply succeeded or
			// failed.
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Any exception is swallowed here, which leaves result null and leads to the network
			// failure toast.
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("id", proId));
				result = postQuery.postData(param, AppConstants.getAdvice1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
}
