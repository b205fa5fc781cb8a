package cq.magic.jmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.main.ErrorActivity;
import cq.magic.jmj.main.DaPanActivity;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.TuiJianActivity;
import cq.magic.jmj.main.WoDeActivity;
import cq.magic.jmj.welcome.Welcome2Activity;
import cq.magic.jmj.welcome.WelcomeActivity;

public class StartTest extends AppTestBase {

	/** Online, the launcher opens the city's ad; its image opens the ad's project. */
	@Test
	public void launcherShowsTheCityAdWhichOpensItsProject() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Intent toAd = next(welcome);
		assertEquals(Welcome2Activity.class.getName(), toAd.getComponent().getClassName());
		assertEquals("重庆", toAd.getStringExtra("city"));
		assertTrue(welcome.isFinishing());

		// on a slow network the ad screen answers before its image has come
		backend.imagesHeld = new CountDownLatch(1);
		Welcome2Activity ad = start(Welcome2Activity.class, toAd);
		ImageView image = (ImageView) ad.findViewById(R.id.welcome_2_layout);
		await(() -> "1".equals(Application.proId));
		assertNull(image.getDrawable());
		backend.imagesHeld.countDown();
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		click(ad, R.id.welcome_2_layout);
		assertEquals(LouPanXiangQingActivity.class.getName(), next(ad).getComponent().getClassName());
		await(() -> backend.clicks.containsKey("广告页跳转"));
	}

	/** The start reaches the main tabs, which open on the home tab. */
	@Test
	public void appStartsFromTheLauncherToTheMainTabs() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		System.out.println("screen: " + welcome.getClass().getSimpleName());
		Welcome2Activity ad = start(Welcome2Activity.class, next(welcome));
		System.out.println("screen: " + ad.getClass().getSimpleName());
		await(() -> ((ImageView) ad.findViewById(R.id.welcome_2_layout)).getDrawable() instanceof BitmapDrawable);
		click(ad, R.id.welcome_2_btn);
		Intent toMain = next(ad);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, toMain);
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		System.out.println("screen: " + main.getClass().getSimpleName() + " / " + tab.getClass().getSimpleName());
		assertTrue(tab instanceof DaPanActivity);
	}

	/** Offline, the launcher shows the error screen; once online, its button brings the ad back. */
	@Test
	public void offlineStartShowsTheErrorScreenUntilTheNetworkIsBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Intent toError = next(welcome);
		assertEquals(ErrorActivity.class.getName(), toError.getComponent().getClassName());
		ErrorActivity error = start(ErrorActivity.class, toError);
		String offline = error.getString(R.string.error_btn_content_1);
		await(() -> text(error, R.id.error_btn_text).equals(offline));
		click(error, R.id.error_btn_text);
		assertNull(next(error));

		shadowOf(cm).setActiveNetworkInfo(online);
		String back = error.getString(R.string.error_btn_content_2);
		await(() -> text(error, R.id.error_btn_text).equals(back));
		click(error, R.id.error_btn_text);
		Intent toAd = next(error);
		assertEquals(Welcome2Activity.class.getName(), toAd.getComponent().getClassName());
		assertEquals("重庆", toAd.getStringExtra("city"));
	}

	/** Logged out, the recommend tab sends the user to the account tab. */
	@Test
	public void recommendTabAsksALoggedOutUserToLogIn() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.radio_tuijian);
		assertEquals("您还未登录，请登录", toast());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof WoDeActivity);
	}

	/** A session saved in the preferences is restored, and a recommender reaches the recommend tab. */
	@Test
	public void savedSessionIsRestoredAndOpensTheRecommendTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).edit().putString("UserId", "1")
				.putString("ISLOGIN", "1").putString("IsLoginType", "1").putString("UserName", "张三").commit();
		MainActivity main = start(MainActivity.class);
		assertEquals("1", Application.UserId);
		assertEquals("张三", Application.UserName);
		click(main, R.id.radio_tuijian);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TuiJianActivity);
	}

	/** The first back asks for a second one. */
	@Test
	public void firstBackAsksForASecond() {
		MainActivity main = start(MainActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}
}
