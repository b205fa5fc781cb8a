package cq.magic.jmj.dapan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
 * The project's detail text (楼盘详情) from getDetail.
 */
public class LpysActivity extends Activity {
	private TextView mContent;
	private Loadingprogressdialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lpys);
		mContent = (TextView) findViewById(R.id.lpys_content_text);
		new MainFrameTask().execute();
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
		case R.id.btnback:
			finish();
			break;
		}
	}

	// 异步请求
	public class MainFrameTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = Loadingprogressdialog.createDialog(LpysActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("proId", Application.proId));
				return postQuery.postData(param, AppConstants.getDetail);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(LpysActivity.this, "网络访问失败", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject data = new JSONObject(result);
				if (data.getString("status").equals("1")) {
					mContent.setText(data.getString("value"));
				} else {
					Toast.makeText(LpysActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LpysActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
