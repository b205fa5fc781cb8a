/*
 * Screen with an external web link and two share buttons. The web button opens a page in a browser
 * and fires a click-count task tagged with the current city. Either share button fills
 * Application's static share type, text and image path, then opens WXEntryActivity.
 */
package cq.magic.jmj.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.GlobalActivitys;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.json.MainFrameTJLTask;
import cq.magic.jmj.main.wxapi.WXEntryActivity;

@SuppressLint("HandlerLeak")
public class JinKeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jin_ke);
		// Registered so MainActivity's exit path can finish it with finishAll.
		GlobalActivitys.getInstance().add(this);

	}

	public void onAction(View view) {
		// Built up front but used only by the two share cases.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_jinke_web:
			Uri uri = Uri.parse("http://www.official-site.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			MainFrameTJLTask tjlTask1 = new MainFrameTJLTask(this, Application.CITY, "金科官网点击量");
			tjlTask1.execute();
			break;
		case R.id.btnshare:
			// 分享.
			Application.isShareType = "金科";
			Application.isShareContent = "金科地产营销利器【金买家】火热上线，了解金科热门大盘，锁定购房投资渠道，赶快下载吧！http://www.share-app.example";
			// Same path MainActivity writes share.jpg to at startup; if that write was skipped
			// because storage was not mounted, the file may be absent.
			Application.isShareImagePath = MapApplication.getFilePath() + "/share.jpg";
			intent.setClass(this, WXEntryActivity.class);
			startActivity(intent);
			break;
		// Repeats the btnshare steps, so either view starts the same share.
		case R.id.btnshare_layout:
			// 分享.
			Application.isShareType = "金科";
			Application.isShareContent = "金科地产营销利器【金买家】火热上线，了解金科热门大盘，锁定购房投资渠道，赶快下载吧！http://www.share-app.example";
			Application.isShareImagePath = MapApplication.getFilePath() + "/share.jpg";
			intent.setClass(this, WXEntryActivity.class);
			startActivity(intent);
			break;
		}
	}

}
