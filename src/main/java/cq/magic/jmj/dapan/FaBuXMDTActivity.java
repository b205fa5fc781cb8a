/*
 * Publishes a news item for the project in Application.proId. onCreate binds the title and content
 * fields, and onAction either closes the screen or sends both fields through PostTask once neither
 * is empty after trimming. The answer handler raises the shared Application.isUpdata flag and
 * closes the screen only when the server's status is "1".
 */
package cq.magic.jmj.dapan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.PostTask;
import cq.magic.jmj.main.R;

import org.json.JSONObject;

/**
 * A manager publishes a news item (项目动态) for Application.proId.
 */
public class FaBuXMDTActivity extends Activity {
	private EditText mTitle, mContent;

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
			// The title is checked before the content, so when both are empty only the title
			// prompt shows; text made only of spaces counts as empty because of the trim.
			if (title.length() == 0) {
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			} else if (content.length() == 0) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				new PostTask(this, AppConstants.addProactive, "发布失败", "proId", Application.proId, "title", title,
						"content", content) {
					@Override
					protected void onAnswer(JSONObject json) throws Exception {
						// A body without a "status" key makes getString throw, and PostTask then
						// shows the 发布失败 failure text.
						if (json.getString("status").equals("1")) {
							Toast.makeText(mconn, "发布成功", Toast.LENGTH_SHORT).show();
							Application.isUpdata = "true";
							finish();
						} else {
							Toast.makeText(mconn, "发布失败", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
			break;
		}
	}
}
