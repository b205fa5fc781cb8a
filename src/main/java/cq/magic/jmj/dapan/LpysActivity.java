/*
 * Loads the project's detail text each time the screen is created: onCreate starts a PostTask for
 * Application.proId and the answer handler fills the text view, while onAction only closes the
 * screen.
 */
package cq.magic.jmj.dapan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.PostTask;
import cq.magic.jmj.main.R;

import org.json.JSONObject;

/**
 * The project's detail text (楼盘详情) from getDetail.
 */
public class LpysActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lpys);
		// Final so the anonymous task can write into it when the answer arrives on the main
		// thread.
		final TextView mContent = (TextView) findViewById(R.id.lpys_content_text);
		new PostTask(this, AppConstants.getDetail, "获取数据失败", "proId", Application.proId) {
			@Override
			protected void onAnswer(JSONObject json) throws Exception {
				// Any status other than "1" leaves the text view as the layout set it and shows
				// 暂无数据.
				if (json.getString("status").equals("1")) {
					mContent.setText(json.getString("value"));
				} else {
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
		case R.id.btnback:
			finish();
			break;
		}
	}
}
