/*
 * Drives the account screens through Robolectric against the Backend that AppTestBase starts,
 * covering login and logout, per-user counts and badges, registration, password reset, software
 * update, feedback, notices and collections. Most tests reach the account tab through accountTab,
 * which builds a MainActivity and keeps it in mainController and main, so later steps can read the
 * main tab bar's badge or cycle its lifecycle. Refusals made on the device are read at once with
 * toast(), while answers that need the server are waited for with awaitToast, await or awaitNext.
 * Tests seed state through the backend's maps, the Setting preferences or Application's statics,
 * which AppTestBase resets before each test.
 */
package cq.magic.jmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.WoDeActivity;
import cq.magic.jmj.wode.ForgetMessageActivity;
import cq.magic.jmj.wode.ForgetPwdActivity;
import cq.magic.jmj.wode.RegisterActivity;
import cq.magic.jmj.wode.RegisterListActivity;
import cq.magic.jmj.wode.RjxxActivity;
import cq.magic.jmj.wode.WdscActivity;
import cq.magic.jmj.wode.WdtjActivity;
import cq.magic.jmj.wode.XttzActivity;
import cq.magic.jmj.wode.XttzMessageActivity;
import cq.magic.jmj.wode.YjfkActivity;
import stub.Backend;

public class AccountTest extends AppTestBase {

	/**
	 * Opens the app's "Setting" preferences in private mode (0). Tests read the saved UserId from
	 * it, and restoredTab seeds a saved session into it.
	 */
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0);
	}

	/**
	 * Set by accountTab and replaced on each call. registerANewRecommender cycles this
	 * controller's lifecycle, and the badge checks read the tab bar of main.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	/** The account tab, as the user opens it from the main tabs. */
	private WoDeActivity accountTab() {
		// setup() takes the activity through create, start and resume, so the tabs exist before
		// the radio button is clicked.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		click(main, R.id.radio_wode);
		// The account tab is not started on its own: MainActivity hosts it through its
		// LocalActivityManager, so the current activity there is the tab just switched to.
		return (WoDeActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Only fills in the form and clicks, and waits for nothing. Callers read toast() for refusals
	 * made on the device and use awaitToast for answers from the server.
	 */
	private static void login(WoDeActivity tab, String phone, String pwd) {
		type(tab, R.id.login_name, phone);
		type(tab, R.id.login_pwd, pwd);
		click(tab, R.id.Login_btn);
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** The login form's refusals, a login that saves the session and sets the push tags, and logout. */
	@Test
	public void loginAndLogout() {
		WoDeActivity tab = accountTab();
		// An empty phone or an empty password is refused before any request, so these two toasts
		// are read at once. The wrong password needs the server's answer and is awaited.
		login(tab, "", "");
		assertEquals("请输入手机号码", toast());
		login(tab, "13800000001", "");
		assertEquals("请输入密码", toast());
		login(tab, "13800000001", "654321");
		awaitToast("手机号码或登陆密码错误，请重新输入");
		login(tab, "13800000001", "123456");
		awaitToast("登录成功");
		assertEquals("张三", text(tab, R.id.wode_name));
		// After a good login the user id is saved to the preferences, and the tags set on
		// JPushInterface are replaced by the set asserted here.
		assertEquals("1", settings().getString("UserId", ""));
		assertEquals(new LinkedHashSet<>(Arrays.asList("1", "0")), JPushInterface.getTags());

		click(tab, R.id.wode_tcdl_layout);
		confirmDialog();
		assertEquals("13800000001", text(tab, R.id.login_name));
		// The default "x" tells a key saved as empty apart from a missing one. Logout writes
		// UserId as "", keeps the phone in the login form, sets ISLOGIN back to "0" and replaces
		// the push tags with a single "-".
		assertEquals("", settings().getString("UserId", "x"));
		assertEquals("0", Application.ISLOGIN);
		assertEquals(new LinkedHashSet<>(Arrays.asList("-")), JPushInterface.getTags());
	}

	/**
	 * Logs the current user out through the confirm dialog, then logs in as phone with the
	 * password every seeded user shares here. It waits for success so the following asserts see
	 * the new account.
	 */
	private static void switchAccount(WoDeActivity tab, String phone) {
		click(tab, R.id.wode_tcdl_layout);
		confirmDialog();
		login(tab, phone, "123456");
		awaitToast("登录成功");
	}

	/** A login asks the quota and the unread notices of the user who logs in. */
	@Test
	public void loginAsksTheUsersOwnCounts() {
		// Records DAILY_QUOTA recommendations for user 1, all stamped with the current minute in
		// yyyy-MM-dd HH:mm. Each phone ends in its index, so i = 3 gives 13900001113. The count
		// read at login is then "1" for user 1 and "0" for user 3, so it is asked for the user who
		// logs in and not kept from the last one.
		for (int i = 0; i < Backend.DAILY_QUOTA; i++) {
			backend.record("1", "客户" + i, "1390000111" + i, "1", "高层住宅", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		WoDeActivity tab = accountTab();
		login(tab, "13800000001", "123456");
		awaitToast("登录成功");
		assertEquals("1", Application.UserTjNum);
		int unread = 0;
		// Unread notices are those whose status is "0". The same count must show on the tab's
		// badge and on the badge of the account radio in the main tab bar.
		for (Backend.Notice n : backend.users.get("1").notices) {
			unread += n.status.equals("0") ? 1 : 0;
		}
		assertEquals(String.valueOf(unread), text(tab, R.id.wode_xttz_message));
		assertEquals(String.valueOf(unread), text(main, R.id.radio_wode_message));

		switchAccount(tab, "13800000003");
		assertEquals("0", Application.UserTjNum);
		// User 3 has no unread notices, so both badges are hidden rather than shown with 0.
		assertEquals(View.INVISIBLE, visibility(tab, R.id.wode_xttz_message));
		assertEquals(View.INVISIBLE, visibility(main, R.id.radio_wode_message));
	}

	/** Each kind of account gets its own rows and title. */
	@Test
	public void accountLayoutFollowsTheKind() {
		WoDeActivity tab = accountTab();
		login(tab, "13800000001", "123456");
		awaitToast("登录成功");
		// User 1's kind shows the wdtj row and its phone on the first line. User 2 gets the ckjd
		// row and a role title, with the phone moved to the second line. User 3 gets the khjd row.
		assertEquals(View.VISIBLE, visibility(tab, R.id.wode_wdtj_layout));
		assertEquals(View.GONE, visibility(tab, R.id.wode_ckjd_layout));
		assertEquals(View.GONE, visibility(tab, R.id.wode_khjd_layout));
		assertEquals("13800000001", text(tab, R.id.wode_content_1));

		switchAccount(tab, "13800000002");
		assertEquals(View.VISIBLE, visibility(tab, R.id.wode_ckjd_layout));
		assertEquals(View.GONE, visibility(tab, R.id.wode_wdtj_layout));
		assertEquals("置业顾问", text(tab, R.id.wode_content_1));
		assertEquals("13800000002", text(tab, R.id.wode_content_2));

		switchAccount(tab, "13800000003");
		assertEquals(View.VISIBLE, visibility(tab, R.id.wode_khjd_layout));
		assertEquals(View.GONE, visibility(tab, R.id.wode_ckjd_layout));
		assertEquals("销售主管", text(tab, R.id.wode_content_1));
	}

	/**
	 * Writes a logged-in session for user 1 with the given unread count and a stored version of
	 * "1.1" before MainActivity is built, so the tab starts from the saved state without a login.
	 * commit writes synchronously, so the values are in place before accountTab runs.
	 */
	private WoDeActivity restoredTab(String unread) {
		settings().edit().putString("UserId", "1").putString("ISLOGIN", "1").putString("IsLoginType", "1")
				.putString("XttzNum", unread).putString("Version", "1.1").commit();
		return accountTab();
	}

	/** The notice badge hides at "0", shows 1 to 9, and shows 9+ above; the version badge shows. */
	@Test
	public void noticeAndVersionBadges() {
		// A saved count of "0" hides the notice badge, while the version badge still shows.
		WoDeActivity tab = restoredTab("0");
		assertEquals(View.INVISIBLE, visibility(tab, R.id.wode_xttz_message));
		assertEquals(View.VISIBLE, visibility(tab, R.id.wode_rjxx_message));

		assertEquals(View.INVISIBLE, visibility(main, R.id.radio_wode_message));

		// The tab's badge and the main radio's badge both show the saved count as is when it is
		// between 1 and 9.
		tab = restoredTab("3");
		assertEquals(View.VISIBLE, visibility(tab, R.id.wode_xttz_message));
		assertEquals("3", text(tab, R.id.wode_xttz_message));
		assertEquals(View.VISIBLE, visibility(main, R.id.radio_wode_message));
		assertEquals("3", text(main, R.id.radio_wode_message));

		tab = restoredTab("12");
		assertEquals("9+", text(tab, R.id.wode_xttz_message));
		// the unread count of the saved user is fetched for the next showing
		await(() -> "1".equals(Application.XttzNum));
	}

	/**
	 * Opens the list picker behind picker, waits until its rows have come from the server,
	 * confirms with the default choice and checks that the picker closes. The choice is kept in
	 * Application's statics, which the register form checks, as registerRefusals shows by setting
	 * them directly.
	 */
	private static void pick(RegisterActivity form, int picker) {
		click(form, picker);
		RegisterListActivity list = start(RegisterListActivity.class, next(form));
		ListView rows = (ListView) list.findViewById(R.id.register_type_list);
		await(() -> rows.getAdapter() != null);
		click(list, R.id.register_type_btn);
		assertTrue(list.isFinishing());
	}

	/**
	 * Fills every field with values the form accepts: an 18-character id number and the same
	 * password twice. Only the phone varies, so a phone already in use can be tried.
	 */
	private static void fill(RegisterActivity form, String phone) {
		type(form, R.id.register_name_edittext, "郑新");
		type(form, R.id.register_tel_edittext, phone);
		type(form, R.id.register_pwd_edittext, "abc123");
		type(form, R.id.register_sure_pwd_edittext, "abc123");
		type(form, R.id.register_sfz_edittext, "500101199202021234");
		type(form, R.id.register_email_edittext, "zx@example.com");
	}

	/** Register with the first region and user type; the login form it returns to holds the new account. */
	@Test
	public void registerANewRecommender() {
		WoDeActivity tab = accountTab();
		click(tab, R.id.Regster_btn);
		// The main screen is paused and stopped as it is when the register screen covers it, so
		// restarting it later brings the tab back in front.
		mainController.pause().stop();
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, next(tab)).setup();
		RegisterActivity form = c.get();
		pick(form, R.id.register_address_edittext);
		pick(form, R.id.register_user_type_edittext);
		// Pausing and resuming the form makes it show the values picked in the list screens, which
		// the next two asserts read.
		c.pause().resume();
		assertEquals("重庆", text(form, R.id.register_address_edittext));
		assertEquals("经纪人", text(form, R.id.register_user_type_edittext));
		fill(form, "13900009999");
		click(form, R.id.register_sure_btn);
		awaitToast("注册成功");
		assertTrue(form.isFinishing());

		// Back on the main screen, the tab's login form holds the phone and password just
		// registered, so a plain click logs in as the new account.
		mainController.restart().start().resume();
		assertEquals("13900009999", text(tab, R.id.login_name));
		assertEquals("abc123", text(tab, R.id.login_pwd));
		click(tab, R.id.Login_btn);
		awaitToast("登录成功");
		assertEquals("郑新", text(tab, R.id.wode_name));
	}

	/** The register form's refusals, and a phone already taken. */
	@Test
	public void registerRefusals() {
		// Each click below fixes one more field. The checks run in this order: name, password
		// match, id number length, phone length, region, user type, then the server.
		RegisterActivity form = start(RegisterActivity.class);
		click(form, R.id.register_sure_btn);
		assertEquals("请输入用户名称", toast());
		fill(form, "13800000001");
		type(form, R.id.register_sure_pwd_edittext, "abc124");
		click(form, R.id.register_sure_btn);
		assertEquals("两次输入的密码不一致", toast());
		type(form, R.id.register_sure_pwd_edittext, "abc123");
		// A 10-digit id number is refused, and so is the 7-digit phone below.
		type(form, R.id.register_sfz_edittext, "5001011992");
		click(form, R.id.register_sure_btn);
		assertEquals("输入身份证号码错误", toast());
		type(form, R.id.register_sfz_edittext, "500101199202021234");
		type(form, R.id.register_tel_edittext, "1380000");
		click(form, R.id.register_sure_btn);
		assertEquals("输入手机号码错误", toast());
		type(form, R.id.register_tel_edittext, "13800000001");
		click(form, R.id.register_sure_btn);
		assertEquals("请选择所在地区", toast());
		// Setting Application.Address and then Application.UserType directly passes the region and
		// type checks without opening the pickers.
		Application.Address = "重庆";
		click(form, R.id.register_sure_btn);
		assertEquals("请选择用户类型", toast());
		Application.UserType = "经纪人";
		// Every field now passes, so the request goes out and the server refuses user 1's phone,
		// leaving the form open.
		click(form, R.id.register_sure_btn);
		awaitToast("注册失败，该手机号码已注册");
		assertTrue(!form.isFinishing());
	}

	/** The forgotten-password checks, a wrong triple, then a new password that logging in needs. */
	@Test
	public void forgottenPassword() {
		WoDeActivity tab = accountTab();
		click(tab, R.id.login_forget_btn);
		ForgetMessageActivity check = start(ForgetMessageActivity.class, next(tab));
		click(check, R.id.forget_message_next_btn);
		assertEquals("请输入用户名称", toast());
		type(check, R.id.forget_message_name_edittext, "张三");
		// A 17-character id number is refused on the device. The 18-character one that does not
		// match user 1 reaches the server, whose refusal comes as a dialog, not a toast.
		type(check, R.id.forget_message_sfz_edittext, "50010119900101100");
		type(check, R.id.forget_message_tel_edittext, "13800000001");
		click(check, R.id.forget_message_next_btn);
		assertEquals("输入身份证号码错误", toast());
		type(check, R.id.forget_message_sfz_edittext, "500101199001011009");
		click(check, R.id.forget_message_next_btn);
		// the loading dialog shows first; wait for the answer's dialog
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_content_1) != null);
		TextView said = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_content_1);
		assertEquals("您输入的资料有误,请核实后再试", said.getText().toString());
		type(check, R.id.forget_message_sfz_edittext, "500101199001011001");
		click(check, R.id.forget_message_next_btn);
		// The reset screen opens only after the server accepts the name, id number and phone, so
		// its intent is awaited rather than read at once.
		Intent toReset = awaitNext(check);
		assertEquals(ForgetPwdActivity.class.getName(), toReset.getComponent().getClassName());

		ForgetPwdActivity reset = start(ForgetPwdActivity.class, toReset);
		type(reset, R.id.forget_pwd_newpwd_edittext, "newpass");
		// A mismatched confirmation is refused on the device. Once both match, the new password is
		// posted.
		type(reset, R.id.forget_pwd_sure_pwd_edittext, "newpas");
		click(reset, R.id.forget_pwd_sure_btn);
		assertEquals("两次输入的密码不同", toast());
		type(reset, R.id.forget_pwd_sure_pwd_edittext, "newpass");
		click(reset, R.id.forget_pwd_sure_btn);
		awaitToast("修改密码成功");

		// The old password now fails and the new one logs in, so the change reached the server's
		// account.
		login(tab, "13800000001", "123456");
		awaitToast("手机号码或登陆密码错误，请重新输入");
		login(tab, "13800000001", "newpass");
		awaitToast("登录成功");
	}

	/** Software info offers the server's newer version, and says when it is the same. */
	@Test
	public void softwareInfoAndUpdate() {
		// restoredTab saves version "1.1". The startup request fills Application.VersionUrl with
		// the download address, which is awaited here before the info screen opens.
		WoDeActivity tab = restoredTab("0");
		await(() -> Application.VersionUrl.endsWith(".apk"));
		click(tab, R.id.wode_rjxx_layout);
		RjxxActivity info = start(RjxxActivity.class, next(tab));
		assertEquals("1.0", text(info, R.id.rjxx_old_version));
		assertEquals("1.1", text(info, R.id.rjxx_new_version));
		// The update button asks through the confirm dialog, then opens the .apk address with an
		// ACTION_VIEW intent.
		click(info, R.id.btn_update);
		confirmDialog();
		Intent download = next(info);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/JKAPP/download/app-1.1.apk"));

		// With Application.Version equal to the installed "1.0" there is nothing newer, so the
		// button answers with a toast and no dialog.
		Application.Version = "1.0";
		info = start(RjxxActivity.class);
		click(info, R.id.btn_update);
		assertEquals("当前已是最新版本", toast());
	}

	/** Feedback needs content, then reaches the server with phone and email. */
	@Test
	public void feedback() {
		Application.UserId = "1";
		YjfkActivity form = start(YjfkActivity.class);
		click(form, R.id.btn_yjfk);
		assertEquals("请输入建议或意见", toast());
		type(form, R.id.yjfk_content, "希望增加地图找房");
		type(form, R.id.yjfk_tel, "13800000001");
		type(form, R.id.yjfk_email, "a@example.com");
		click(form, R.id.btn_yjfk);
		awaitToast("意见反馈成功");
		// The backend stores each suggestion as an array of user id, content, phone and email, in
		// that order.
		assertEquals("[1, 希望增加地图找房, 13800000001, a@example.com]", Arrays.toString(backend.suggestions.get(0)));
	}

	private static int icon(View row) {
		// Tells the icons apart by the resource each drawable was created from: new_notice for an
		// unread row, old_notice for a read one.
		return shadowOf(((ImageView) row.findViewById(R.id.xttz_list_image)).getDrawable()).getCreatedFromResId();
	}

	/** The notices list of user 1, once its rows come between the pull-down header and the load-more footer. */
	private static ActivityController<XttzActivity> noticeList(int rows) {
		Application.UserId = "1";
		start(MainActivity.class);
		ActivityController<XttzActivity> c = Robolectric.buildActivity(XttzActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.xttz_list);
		// The adapter also counts the pull-down header and the load-more footer. For example, 3
		// notices make 5 items, with the notices at positions 1 to 3.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return c;
	}

	/** Deletes the notice on show, then goes back to the list, which reloads. */
	private static void deleteAndReload(XttzMessageActivity notice, ActivityController<XttzActivity> c) {
		click(notice, R.id.btndelete);
		confirmDialog();
		await(notice::isFinishing);
		assertEquals("删除成功", toast());
		// The stop, restart and resume cycle brings the list back in front. Callers then wait for
		// the shorter count.
		c.pause().stop().restart().start().resume();
	}

	private static String content(View row) {
		return ((TextView) row.findViewById(R.id.xttz_list_content)).getText().toString();
	}

	/** The notices list, newest first; opening one marks it read; deleting one reloads the list without it. */
	@Test
	public void noticesReadAndDelete() {
		int notices = backend.users.get("1").notices.size();
		ActivityController<XttzActivity> c = noticeList(notices);
		ListView list = (ListView) c.get().findViewById(R.id.xttz_list);
		// Position 1 holds the newest notice, still unread, with the new icon. Position 2 is older
		// and already read.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("江岸花园推荐政策已更新，请查看楼盘详情。", content(first));
		assertEquals(R.drawable.new_notice, icon(first));
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("您推荐的客户孙三（江岸花园）：已分配置业顾问", content(second));
		assertEquals(R.drawable.old_notice, icon(second));
		// The click marks the row read at once, before any answer, and starts the notice screen
		// with the notice's title.
		list.performItemClick(first, 1, 1);
		assertEquals(R.drawable.old_notice, icon(list.getAdapter().getView(1, null, list)));
		Intent toNotice = next(c.get());
		assertEquals("推荐政策更新", toNotice.getStringExtra("title"));

		XttzMessageActivity notice = start(XttzMessageActivity.class, toNotice);
		assertEquals("推荐政策更新", text(notice, R.id.xttz_message_title));
		assertEquals("2026-12-03 08:00", text(notice, R.id.xttz_message_time));
		// Opening the notice makes the server set that notice's status to "1".
		await(() -> backend.users.get("1").notices.get(0).status.equals("1"));

		deleteAndReload(notice, c);
		// One notice fewer, plus the header and footer: with 3 notices the count goes from 5 to 4.
		await(() -> list.getAdapter().getCount() == notices + 1);
	}

	/** Deleting the last notice leaves the list empty. */
	@Test
	public void deletingTheLastNoticeEmptiesTheList() {
		List<Backend.Notice> notices = backend.users.get("1").notices;
		// Keeps only the newest notice, so the list holds one row between the header and footer.
		notices.subList(1, notices.size()).clear();
		ActivityController<XttzActivity> c = noticeList(1);
		ListView list = (ListView) c.get().findViewById(R.id.xttz_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		deleteAndReload(start(XttzMessageActivity.class, next(c.get())), c);
		// After this delete only the header and footer remain, so the count is 2.
		await(() -> list.getAdapter().getCount() == 2);
	}

	/** A screen left while its request runs closes its loading dialog and drops the answer. */
	@Test
	public void screensLeftWhileLoadingDropTheirRequests() {
		// Each call starts the screen's request while tasks are held, leaves the screen, then lets
		// the request finish as user 1. The first, fifth and sixth screens ask on opening, so
		// their start action does nothing.
		Application.UserId = "1";
		Context app = RuntimeEnvironment.getApplication();
		leaveWhileLoading(RegisterListActivity.class,
				new Intent(app, RegisterListActivity.class).putExtra("viewtype", "所在地区"), a -> {});
		leaveWhileLoading(ForgetMessageActivity.class, new Intent(app, ForgetMessageActivity.class), a -> {
			type(a, R.id.forget_message_name_edittext, "张三");
			type(a, R.id.forget_message_sfz_edittext, "500101199001011001");
			type(a, R.id.forget_message_tel_edittext, "13800000001");
			click(a, R.id.forget_message_next_btn);
		});
		leaveWhileLoading(RjxxActivity.class, new Intent(app, RjxxActivity.class), a -> click(a, R.id.btn_update));
		leaveWhileLoading(YjfkActivity.class, new Intent(app, YjfkActivity.class), a -> {
			type(a, R.id.yjfk_content, "希望增加地图找房");
			click(a, R.id.btn_yjfk);
		});
		leaveWhileLoading(XttzMessageActivity.class, new Intent(app, XttzMessageActivity.class).putExtra("id", "1"), a -> {});
		leaveWhileLoading(WdtjActivity.class, new Intent(app, WdtjActivity.class), a -> {});
	}

	/** Collections list with name, type, price and image; a row opens its detail; delete asks and reloads, down to an empty list. */
	@Test
	public void collections() {
		Application.UserId = "1";
		// Adds projects 2 and 1 in that order. The adapter counts one item besides the two
		// collections, so it holds 3 items, and row 1 shows project 2.
		backend.users.get("1").collections.addAll(Arrays.asList("2", "1"));
		// Holding the tasks fixes the order of steps: the first task's background part, the
		// delivery of its answer on the main looper, then the second task's background part before
		// the touch below.
		holdTasks();
		WdscActivity a = start(WdscActivity.class);
		ListView list = (ListView) a.findViewById(R.id.wdsc_list);
		runTask();
		shadowOf(Looper.getMainLooper()).idle();
		// a touch lays the list out while its rows are copied: they change only on the main thread, with notice
		runTask();
		list.onTouchModeChanged(true);
		runTasks();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("南山别院", ((TextView) row.findViewById(R.id.wdsc_list_name)).getText().toString());
		assertEquals("花园洋房", ((TextView) row.findViewById(R.id.wdsc_list_type)).getText().toString());
		assertEquals("售价待定", ((TextView) row.findViewById(R.id.wdsc_list_price)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.wdsc_list_image);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// A row click saves the project id in Application.proId and starts the project detail.
		row.performClick();
		assertEquals("2", Application.proId);
		assertEquals(LouPanXiangQingActivity.class.getName(), next(a).getComponent().getClassName());

		// The row's own delete button asks through the confirm dialog. The list then reloads from
		// the server, which keeps only project 1.
		row.findViewById(R.id.wdsc_list_sc).performClick();
		confirmDialog();
		awaitToast("删除收藏成功");
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("[1]", backend.users.get("1").collections.toString());
		// deleting the last one leaves the list empty
		list.getAdapter().getView(1, null, list).findViewById(R.id.wdsc_list_sc).performClick();
		confirmDialog();
		await(() -> list.getAdapter().getCount() == 1);
	}
}
