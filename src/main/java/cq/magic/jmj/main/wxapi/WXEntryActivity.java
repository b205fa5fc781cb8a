/*
 * Share screen reading Application.isShareContent and isShareImagePath, which must be set before
 * it starts. onCreate shows them, and a missing or undecodable image file leaves the image view
 * empty. Each share button sends them in an ACTION_SEND intent aimed at one activity of the
 * com.tencent.mm app.
 */
package cq.magic.jmj.main.wxapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.main.R;

import java.io.File;

/**
 * Share screen: shows the text and image handed over in Application and sends them to WeChat's
 * friends or moments share screen.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		((TextView) findViewById(R.id.share_content)).setText(Application.isShareContent);
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(Application.isShareImagePath));
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
		case R.id.btnback:
			finish();
			break;
		case R.id.share_wx:
			share("com.tencent.mm.ui.tools.ShareImgUI");
			break;
		case R.id.share_wxpyq:
			share("com.tencent.mm.ui.tools.ShareToTimeLineUI");
			break;
		}
	}

	private void share(String className) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An explicit component skips the chooser; if that app or activity is absent,
		// startActivity throws ActivityNotFoundException and the toast below shows instead.
		intent.setComponent(new ComponentName("com.tencent.mm", className));
		// A wildcard image type, with the text and the file URI as extras; the receiving activity
		// decides which of them it uses.
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, Application.isShareContent);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Application.isShareImagePath)));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.dialog_install_wx_content, Toast.LENGTH_SHORT).show();
		}
	}
}
