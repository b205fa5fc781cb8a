/*
 * Hosts four tab screens in one container through the ActivityGroup local activity manager. A tab
 * press starts or reuses a child activity under a fixed id and swaps its window into the
 * container, while Setting swaps the four bottom icons to mark the chosen tab. On create it
 * restores saved login and version fields from the "Setting" preferences into Application's static
 * fields, registers a push message receiver, initialises JPush and writes a bundled image to
 * storage for sharing. onStart honours one-shot flags other screens set in Application to force a
 * jump to the first or fourth tab. A second back press within two seconds clears the saved fields
 * and ends the process.
 */
package cq.magic.jmj.main;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.GlobalActivitys;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.jpush.ExampleUtil;
import cq.magic.jmj.json.MainFrameTJLTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends ActivityGroup {
	// 底部菜单 4个ImageButton
	private ImageButton btnDP;
	private ImageButton btnTJ;
	private ImageButton btnJK;
	private ImageButton btnWD;
	/**
	 * Static so getVISIBLE and getINVISIBLE work without an instance; they need onCreate to have
	 * run first, or the button is still null.
	 */
	private static Button btnMessage;
	// 当前的Activity
	private LinearLayout container = null;
	private SharedPreferences setting;
	private Editor editor;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always only shows the hint.
	 */
	private long mExitTime;// 退出间隔

	/**
	 * Set true in onResume and false in onPause, and static so other classes can check whether
	 * this screen is in front.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "cq.magic.jmj.main.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// 智能提醒消息
	private MessageReceiver mMessageReceiver;
	int width, height, itemWidth, startLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 添加Activity方便结束
		GlobalActivitys.getInstance().add(this);

		container = (LinearLayout) findViewById(R.id.main_view);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerMessageReceiver(); // used for receive msg
		init();
		setting = getSharedPreferences("Setting", MODE_PRIVATE);
		editor = setting.edit();
		// Restores only when a non-empty UserId was saved; the exit path saves UserId as empty, so
		// after a double-back exit nothing is restored on the next launch.
		if (!setting.getString("UserId", "").equals("")) {
			Application.IsLoginType = setting.getString("IsLoginType", "");
			Application.ISLOGIN = setting.getString("ISLOGIN", "");
			Application.UserId = setting.getString("UserId", "");
			Application.UserName = setting.getString("UserName", "");
			Application.UserTel = setting.getString("UserTel", "");
			Application.UserAddress = setting.getString("UserAddress", "");
			Application.UserSfz = setting.getString("UserSfz", "");
			Application.UserTjNum = setting.getString("UserTjNum", "");
			Application.XttzNum = setting.getString("XttzNum", "");

			Application.Version = setting.getString("Version", "");
			Application.VersionContent = setting.getString("VersionContent", "");
			Application.VersionUrl = setting.getString("VersionUrl", "");

		}
		btnDP = (ImageButton) findViewById(R.id.radio_dapan);
		btnTJ = (ImageButton) findViewById(R.id.radio_tuijian);
		btnJK = (ImageButton) findViewById(R.id.radio_jinke);
		btnWD = (ImageButton) findViewById(R.id.radio_wode);
		btnMessage = (Button) findViewById(R.id.radio_wode_message);
		AddView("Module1", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, DaPanActivity.class);
		Application.isActivity = "true";

		Resources m = this.getResources();
		try {
			// Saves a bundled drawable as share.jpg under MapApplication's file path for the share
			// screens; any failure is caught so startup continues.
			Bitmap bmp = BitmapFactory.decodeResource(m, R.drawable.qmyx);
			storeImageToSDCARD(bmp, "share.jpg", MapApplication.getFilePath() + "/");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void storeImageToSDCARD(Bitmap colorImage, String ImageName, String dir) {
		// Writes only when external storage is mounted; otherwise nothing happens and no error is
		// reported.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dirPath = new File(dir);
			if (!dirPath.exists())
				dirPath.mkdirs();
			File file = new File(dir, ImageName);
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(file);
				// A null bitmap still leaves an empty file, because opening the FileOutputStream
				// has already created or truncated it.
				if (null != colorImage) {
					if (colorImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
						outStream.flush();
					}
					// The bitmap is recycled after writing, so the caller must not draw it
					// afterwards.
					colorImage.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream even when compressing or flushing fails.
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 选择tab，切换颜色，界面
	private void Setting(int drawable1, int drawable2, int drawable3, int drawable4) {
		// Images go to the tabs in fixed order: first, second, third, fourth.
		btnDP.setImageResource(drawable1);
		btnTJ.setImageResource(drawable2);
		btnJK.setImageResource(drawable3);
		btnWD.setImageResource(drawable4);
	}

	// 选择tab，切换界面
	private void AddView(String id, String value, int flag, Class<?> cls) {
		// Keeps exactly one child window in the container at a time.
		container.removeAllViews();
		// The id keys the child inside this group, so a repeated id returns the existing child
		// unless CLEAR_TOP forces a new one.
		container.addView(getLocalActivityManager()
				.startActivity(id, new Intent(this, cls).addFlags(flag).putExtra("value", value)).getDecorView());
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.radio_dapan:
			AddView("Module1", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, DaPanActivity.class);
			Setting(R.drawable.main_dapan_select, R.drawable.main_tuijian_nromal, R.drawable.main_jinke_nromal,
					R.drawable.main_wode_nromal);
			break;
		case R.id.radio_tuijian:
			// ISLOGIN "0" means not logged in: the user gets a hint and the fourth tab instead of
			// the second.
			if ("0".equals(Application.ISLOGIN)) {
				Toast.makeText(MainActivity.this, "您还未登录，请登录", Toast.LENGTH_SHORT).show();
				AddView("Module4", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, WoDeActivity.class);
				Setting(R.drawable.main_dapan_nromal, R.drawable.main_tuijian_nromal, R.drawable.main_jinke_nromal,
						R.drawable.main_wode_select);
			} else {
				// Only IsLoginType "1" opens the second tab, using CLEAR_TOP so that child is
				// rebuilt on each visit; other types get a DaPanActivity dialog and the tab stays
				// unchanged.
				if (Application.IsLoginType.equals("1")) {
					AddView("Module2", "", Intent.FLAG_ACTIVITY_CLEAR_TOP, TuiJianActivity.class);
					Setting(R.drawable.main_dapan_nromal, R.drawable.main_tuijian_select, R.drawable.main_jinke_nromal,
							R.drawable.main_wode_nromal);
					// Each successful visit sends a click-count task tagged with the current city.
					MainFrameTJLTask tjlTask = new MainFrameTJLTask(this, Application.CITY, "推荐频道点击量");
					tjlTask.execute();
				} else {
					DaPanActivity.tsDialog();
				}
			}

			break;
		case R.id.radio_jinke:
			AddView("Module3", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, JinKeActivity.class);
			Setting(R.drawable.main_dapan_nromal, R.drawable.main_tuijian_nromal, R.drawable.main_jinke_select,
					R.drawable.main_wode_nromal);
			MainFrameTJLTask tjlTask = new MainFrameTJLTask(this, Application.CITY, "金科频道点击量");
			tjlTask.execute();
			break;
		case R.id.radio_wode:
			AddView("Module4", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, WoDeActivity.class);
			Setting(R.drawable.main_dapan_nromal, R.drawable.main_tuijian_nromal, R.drawable.main_jinke_nromal,
					R.drawable.main_wode_select);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// tjIsflag set to anything but "true" is a one-shot request to return to the first tab;
		// resetting it makes the jump happen once, and tjIsflag5 "true" also shows DaPanActivity's
		// dialog.
		if (!Application.tjIsflag.equals("true")) {
			AddView("Module1", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, DaPanActivity.class);
			Setting(R.drawable.main_dapan_select, R.drawable.main_tuijian_nromal, R.drawable.main_jinke_nromal,
					R.drawable.main_wode_nromal);
			Application.tjIsflag = "true";
			if (Application.tjIsflag5.equals("true")) {
				DaPanActivity.tjDialog();
			}
		}
		// One-shot request to jump to the fourth tab unless the user is logged in (ISLOGIN "1");
		// the flag is reset either way.
		if (!Application.isflag.equals("true")) {
			if (!Application.ISLOGIN.equals("1")) {
				AddView("Module4", "", Intent.FLAG_ACTIVITY_SINGLE_TOP, WoDeActivity.class);
				Setting(R.drawable.main_dapan_nromal, R.drawable.main_tuijian_nromal, R.drawable.main_jinke_nromal,
						R.drawable.main_wode_select);
			}
			Application.isflag = "true";
		}

	}

	/**
	 * Shows the message badge with the XttzNum count at the given text size.
	 */
	public static void getVISIBLE(int size) {
		btnMessage.setVisibility(View.VISIBLE);
		btnMessage.setText("" + Application.XttzNum);
		btnMessage.setTextSize(size);
	}

	public static void getINVISIBLE() {
		btnMessage.setText("" + Application.XttzNum);
		btnMessage.setVisibility(View.INVISIBLE);
	}

	// 设置键盘事件 如返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Only the back key's down event is consumed here; every other key event, including the
		// back key's up event, goes to default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 2秒内按多次退出按钮退出程序.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// 退出程序
				MapApplication.clear();
				GlobalActivitys.getInstance().finishAll();
				// Blanks the saved login and version fields and sets ISLOGIN to "0"; commit writes
				// them before System.exit ends the process.
				editor.putString("IsLoginType", "");
				editor.putString("ISLOGIN", "0");
				editor.putString("UserId", "");
				editor.putString("UserName", "");
				editor.putString("UserTel", "");
				editor.putString("UserAddress", "");
				editor.putString("UserSfz", "");
				editor.putString("UserTjNum", "");
				editor.putString("XttzNum", "");

				editor.putString("Version", "");
				editor.putString("VersionContent", "");
				editor.putString("VersionUrl", "");
				editor.commit();
				System.gc();
				System.exit(0);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	// jpush
	private void init() {
		JPushInterface.init(getApplicationContext());
		System.out.println("jpush初始化---------->");
	}

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority puts this receiver ahead of lower-priority ones for ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
		System.out.println("jpush注册---------->");
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("MESSAGE_RECEIVED_ACTION-------->" + MESSAGE_RECEIVED_ACTION);
			System.out.println("intent.getAction()-------->" + intent.getAction());
			// Only broadcasts carrying this app's message action are handled.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

}
