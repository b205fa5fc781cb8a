package cq.magic.jmj.dapan;

import android.app.Activity;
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
 * A manager publishes a news item (项目动态) for Application.proId.
 */
public class FaBuXMDTActivity extends Activity {
	private EditText mTitle, mContent;
	private Loadingprogressdialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_dong_tai);
		mTitle = (EditText) findViewById(R.id.xmdt_update_title_text);
		mContent = (EditText) findViewById(R.id.xmdt_update_conent_text);
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
		case R.id.btnback:
			finish();
			break;
		case R.id.fabu_sure_btn:
			String title = mTitle.getText().toString().trim();
			String content = mContent.getText().toString().trim();
			if (title.length() == 0) {
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			} else if (content.length() == 0) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				new MainFrameTask().execute(title, content);
			}
			break;
		}
	}

	// 异步请求
	public class MainFrameTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = Loadingprogressdialog.createDialog(FaBuXMDTActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("proId", Application.proId));
				param.add(new BasicNameValuePair("title", params[0]));
				param.add(new BasicNameValuePair("content", params[1]));
				return postQuery.postData(param, AppConstants.addProactive);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(FaBuXMDTActivity.this, "网络访问失败", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (new JSONObject(result).getString("status").equals("1")) {
					Toast.makeText(FaBuXMDTActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					Application.isUpdata = "true";
					finish();
				} else {
					Toast.makeText(FaBuXMDTActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(FaBuXMDTActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
