/*
 * Polls network connectivity once a second on a background thread and hands each result to a
 * main-thread Handler. The Handler stores the result as the text "true" or "false" and relabels
 * the button to match. Tapping the button opens the welcome screen, passing the current city, but
 * only once the latest poll reported a connection. That tap and onDestroy both clear the flag that
 * ends the polling loop.
 */
package cq.magic.jmj.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.IsorInInternet;
import cq.magic.jmj.welcome.Welcome2Activity;

@SuppressLint("HandlerLeak")
public class ErrorActivity extends Activity {
	private Button mBtn;
	/**
	 * Loop condition for the polling thread; clearing it stops the loop after the current
	 * one-second sleep.
	 */
	private boolean isflag = true;
	/**
	 * Latest poll result as text; stays empty until the first message arrives, so a tap before
	 * then does nothing.
	 */
	private String isCONNECTED = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_error);

		mBtn = (Button) findViewById(R.id.error_btn_text);
		new Thread(new ThreadMessage()).start(); // 启动新的线程
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.error_btn_text:
			// Acts only when the most recent check reported a connection; otherwise the tap is
			// ignored and polling continues.
			if (isCONNECTED.equals("true")) {
				isflag = false;
				Intent intent = new Intent();
				intent.setClass(this, Welcome2Activity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("city", Application.CITY);
				startActivity(intent);
				this.finish();
			}
			break;
		}
	}

	Handler mhander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.obj carries the boolean set by the worker thread, so its text form is "true" or
			// "false".
			String result = msg.obj.toString();
			isCONNECTED = result;
			System.out.println("isCONNECTED---------->" + isCONNECTED);
			if (isCONNECTED.equals("false")) {
				mBtn.setText(getResources().getString(R.string.error_btn_content_1));
			} else {
				mBtn.setText(getResources().getString(R.string.error_btn_content_2));
			}
		}
	};

	// 子线程获取数据并发送给主线程handler
	class ThreadMessage implements Runnable {
		@Override
		public void run() {
			while (isflag) {
				try {
					boolean connected = IsorInInternet.checkNet(ErrorActivity.this);
					Message msg = mhander.obtainMessage();
					msg.obj = connected;
					// 发送通知更新UI
					mhander.sendMessage(msg);
					// The one-second pause sets the polling rate.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		isflag = false;
	}

}
