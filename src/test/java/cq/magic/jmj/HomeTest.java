/*
 * Robolectric tests of the home tab and the screens it leads to: the project gallery and its
 * covers, the empty-city notice, the deals ticker, the per-project recommend button, the city
 * picker, the filter with its result list, and the company page with sharing. Each test starts
 * screens, taps views and then waits, because projects, images and click counts arrive
 * asynchronously from the backend. Application's static fields are the state shared between
 * screens, so tests set them before a tap and read them after it. Expected names, prices and times
 * come from the backend's seed data.
 */
package cq.magic.jmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cq.magic.jmj.dapan.CityActivity;
import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.dapan.SelectActivity;
import cq.magic.jmj.dapan.SelectMessageActivity;
import cq.magic.jmj.gallery3D.DetialGallery;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.AsyncBitmapLoader;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.main.DaPanActivity;
import cq.magic.jmj.main.JinKeActivity;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.wxapi.WXEntryActivity;
import cq.magic.jmj.tuijian.RecommendActivity;
import stub.Backend;

/**
 * Robolectric does not launch recorded intents, so tests read the intent with next and start the
 * target screen themselves when they need it.
 */
public class HomeTest extends AppTestBase {

	/**
	 * Waits until the gallery has a selected view whose title has text, because the gallery fills
	 * after an asynchronous load and an earlier read would see an empty placeholder row.
	 */
	private static View shownProject(DaPanActivity home) {
		DetialGallery gallery = (DetialGallery) home.findViewById(R.id.detialgallery);
		await(() -> gallery.getSelectedView() != null
				&& ((TextView) gallery.getSelectedView().findViewById(R.id.dapan_title_name)).length() > 0);
		return gallery.getSelectedView();
	}

	/**
	 * Goes through shownProject, so the name is read only once the project has loaded.
	 */
	private static String shownName(DaPanActivity home) {
		return ((TextView) shownProject(home).findViewById(R.id.dapan_title_name)).getText().toString();
	}

	/**
	 * Reads a line of the most recently shown dialog by view id; a dialog must have been shown
	 * beforehand, and the id picks which of the dialog's content lines is returned.
	 */
	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	/** The city's projects show; tapping one opens its detail and is counted. */
	@Test
	public void homeShowsTheCityProjectsAndOpensOne() {
		DaPanActivity home = start(DaPanActivity.class);
		DetialGallery gallery = (DetialGallery) home.findViewById(R.id.detialgallery);
		View shown = shownProject(home);
		// the gallery starts at position 200: of three projects, the third
		assertEquals("两江商务中心", shownName(home));
		assertEquals("21000", ((TextView) shown.findViewById(R.id.dapan_title_price)).getText().toString());
		ImageView cover = (ImageView) shown.findViewById(R.id.dapan_title_image);
		// The cover is read only once a bitmap has replaced the placeholder, so the click below
		// runs on a fully loaded row.
		await(() -> cover.getDrawable() instanceof BitmapDrawable);
		// Passing the selected position and id makes this the same item click that a tap on the
		// shown project fires.
		gallery.performItemClick(shown, gallery.getSelectedItemPosition(), gallery.getSelectedItemId());
		// The click stores the project's id in Application.proId; the third project has id 3.
		assertEquals("3", Application.proId);
		assertEquals(LouPanXiangQingActivity.class.getName(), next(home).getComponent().getClassName());
		// The click count reaches the backend on another thread, so this waits for it instead of
		// asserting at once.
		await(() -> backend.clicks.containsKey("首页楼盘详情点击量"));
	}

	/** A cover whose download failed, offline, loads when the home tab shows it again. */
	@Test
	public void coverLoadsAfterAFailedDownload() throws Exception {
		// With the backend down, the download below must fail.
		stopBackend();
		Bitmap[] answer = new Bitmap[1];
		new AsyncBitmapLoader(RuntimeEnvironment.getApplication()).loadBitmap(null,
				AppConstants.URL + "upload/p3_xm1.png", (view, bitmap) -> answer[0] = bitmap);
		// The loader still calls back with a bitmap after the failure, which marks the first
		// attempt as finished before the backend returns.
		await(() -> answer[0] != null);
		startBackend();
		ImageView cover = (ImageView) shownProject(start(DaPanActivity.class)).findViewById(R.id.dapan_title_image);
		// Passes only once the cover is no longer the default moren drawable, so the failed URL
		// must be fetched again when the tab shows it.
		await(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.moren);
	}

	/** A city without projects says so. */
	@Test
	public void cityWithoutProjectsShowsNoData() {
		// Set before the screen starts, because the home tab loads projects for Application.CITY
		// when it opens.
		Application.CITY = "北京";
		DaPanActivity home = start(DaPanActivity.class);
		await(() -> home.findViewById(R.id.dapan_no_data_text).getVisibility() == View.VISIBLE);
		// The city button shows the city that was set, even when it has no projects.
		assertEquals("北京", text(home, R.id.btnCity));
	}

	/**
	 * Finds ticker threads by a stack frame mentioning ThreadMessage; a snapshot before and after
	 * a screen starts separates its own thread from any left by earlier tests.
	 */
	private static Set<Thread> tickers() {
		Set<Thread> found = new HashSet<>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (Arrays.toString(stack).contains("ThreadMessage")) {
				found.add(t);
			}
		});
		return found;
	}

	/** The deals ticker shows two deals in two rows, newest first; its thread ends with the screen. */
	@Test
	public void tickerShowsTheDeals() {
		Set<Thread> others = tickers();
		ActivityController<DaPanActivity> c = Robolectric.buildActivity(DaPanActivity.class).setup();
		DaPanActivity home = c.get();
		await(() -> text(home, R.id.dapan_name_1).length() > 0);
		assertEquals("孙**推荐的客户成功购买南山别院", text(home, R.id.dapan_name_1));
		assertEquals("张**推荐的客户成功购买江岸花园", text(home, R.id.dapan_name_2));
		// Two deals fill two rows; the third row is INVISIBLE, not GONE, so it keeps its space.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.dapan_layout_3).getVisibility());
		Set<Thread> mine = tickers();
		mine.removeAll(others);
		// Exactly one new ticker thread is expected per home screen.
		assertEquals(1, mine.size());
		// Destroying the screen must end that thread; the wait below fails if it keeps running.
		c.pause().stop().destroy();
		await(() -> !mine.iterator().next().isAlive());
	}

	/** With more than three deals the ticker shows three and then rotates on. */
	@Test
	public void tickerRotatesMoreThanThreeDeals() {
		// Adds two deals after the seeded ones so there are more than three and the ticker has to
		// rotate.
		for (String day : new String[] { "2026-12-05", "2026-12-06" }) {
			// The phone number ends with the day of month, so each added record has its own
			// number.
			Backend.Record r = backend.record("6", "客户" + day, "1390000" + day.substring(8), "1", "高层住宅", day + " 09:00");
			// Each record is moved to the deal status at ten in the morning, and that time is what
			// the ticker shows.
			backend.step(r, day + " 10:00", "已成交");
			r.tx = "2";
		}
		DaPanActivity home = start(DaPanActivity.class);
		await(() -> text(home, R.id.dapan_name_3).length() > 0);
		// Newest first: the later added deal leads row 1, while row 3 holds an older seeded deal.
		assertEquals("2026-12-06 10:00", text(home, R.id.dapan_time_1));
		assertEquals("2026-11-25 11:00", text(home, R.id.dapan_time_3));
		// the fourth deal comes first on the next tick
		await(() -> text(home, R.id.dapan_time_1).equals("2026-11-20 16:00"));
		// After the tick, the deal that was first moves down to row 2.
		assertEquals("2026-12-06 10:00", text(home, R.id.dapan_time_2));
	}

	/** The project's recommend button follows the login and quota rules. */
	@Test
	public void recommendButtonFollowsLoginAndQuota() {
		DaPanActivity home = start(DaPanActivity.class);
		View button = shownProject(home).findViewById(R.id.btn_dapan_title_tjyxkh);

		// Logged out, the tap shows a login toast yet still opens the recommend form and stores
		// the project's name for it.
		button.performClick();
		assertEquals("您还未登录，请登录", toast());
		assertEquals(RecommendActivity.class.getName(), next(home).getComponent().getClassName());
		assertEquals("两江商务中心", Application.YXLouPan);

		// A login of kind 1 with a quota count of 0 may recommend, and the tap is counted.
		Application.ISLOGIN = "1";
		Application.IsLoginType = "1";
		Application.UserTjNum = "0";
		button.performClick();
		assertEquals(RecommendActivity.class.getName(), next(home).getComponent().getClassName());
		await(() -> backend.clicks.containsKey("首页楼盘推荐按钮点击量"));

		// A count of 1 marks today's quota as used: nothing opens and a dialog explains.
		Application.UserTjNum = "1";
		button.performClick();
		// next returns null because no new activity was started.
		assertEquals(null, next(home));
		assertEquals("您本日的推荐名额已满", dialogText(R.id.dialog_tishi_content_2));

		// UserTjNum is still 1 here, yet the kind-2 message shows, so the kind check wins over the
		// quota check.
		Application.IsLoginType = "2";
		button.performClick();
		assertEquals(null, next(home));
		assertEquals("您的账号无法使用推荐功能!", dialogText(R.id.dialog_tishi_content_1));
	}

	/** A confirmed city is kept and its projects load back on the home tab; back keeps the old one. */
	@Test
	public void chosenCityReloadsTheHomeTab() {
		// Built through a controller so the screen's lifecycle can be driven again later, as a
		// return to the tab does.
		ActivityController<DaPanActivity> c = Robolectric.buildActivity(DaPanActivity.class).setup();
		DaPanActivity home = c.get();
		assertEquals("两江商务中心", shownName(home));
		click(home, R.id.btnCity_layout);
		assertEquals(CityActivity.class.getName(), next(home).getComponent().getClassName());

		CityActivity city = start(CityActivity.class);
		click(city, R.id.city_bj);
		// Back after tapping a city leaves Application.CITY unchanged.
		click(city, R.id.btnback);
		assertEquals("重庆", Application.CITY);

		city = start(CityActivity.class);
		click(city, R.id.city_cd);
		// Confirming finishes the picker and writes the chosen city into Application.CITY.
		click(city, R.id.btn_city_sure);
		assertTrue(city.isFinishing());
		assertEquals("成都", Application.CITY);

		// The restart sequence stands for coming back to the home tab, which reloads projects for
		// the new city.
		c.pause().stop().restart().start().resume();
		await(() -> text(home, R.id.btnCity).equals("成都"));
		assertEquals("锦城华府", shownName(home));
	}

	/** The filter needs a condition, keeps one choice a group, then lists the city's matching projects and opens one. */
	@Test
	public void filterListsMatchingProjects() {
		DaPanActivity home = start(DaPanActivity.class);
		click(home, R.id.SelectType_layout);
		assertEquals(SelectActivity.class.getName(), next(home).getComponent().getClassName());
		SelectActivity select = start(SelectActivity.class);
		// Confirming with nothing chosen is refused with a toast.
		click(select, R.id.btn_select_sure);
		assertEquals("请选择筛选条件", toast());
		// each choice is the only one of its group: the type is the last one tapped
		click(select, R.id.ckbgczz);
		click(select, R.id.ckbhyyf);
		click(select, R.id.ckbgczz);
		assertEquals("高层住宅", text(select, R.id.select_type_textview));
		click(select, R.id.btn_select_sure);
		Intent toResults = next(select);
		// The chosen type reaches the result screen as the typeValue extra, here 0.
		assertEquals("0", toResults.getStringExtra("typeValue"));

		// Background tasks are held so each step can be released at a chosen point against the
		// main looper.
		holdTasks();
		SelectMessageActivity results = start(SelectMessageActivity.class, toResults);
		ListView list = (ListView) results.findViewById(R.id.select_message_list);
		runTask();
		shadowOf(Looper.getMainLooper()).idle();
		// a touch lays the list out while its rows are copied: they change only on the main thread, with notice
		runTask();
		list.onTouchModeChanged(true);
		runTasks();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// One project matches; rows leaves out the list's header and footer.
		assertEquals(1, rows(list));
		// Position 1 is the first project because position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("江岸花园", ((TextView) row.findViewById(R.id.wdsc_list_name)).getText().toString());
		assertEquals("8500元/平方米", ((TextView) row.findViewById(R.id.wdsc_list_price)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.wdsc_list_image);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// Tapping the project stores its id and opens its detail screen.
		list.performItemClick(row, 1, 1);
		assertEquals("1", Application.proId);
		assertEquals(LouPanXiangQingActivity.class.getName(), next(results).getComponent().getClassName());
	}

	/**
	 * Counts data rows only; the cast holds only while the list has a header or footer, because
	 * only then does ListView wrap its adapter in a HeaderViewListAdapter.
	 */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getCount() - ((android.widget.HeaderViewListAdapter) a).getHeadersCount()
				- ((android.widget.HeaderViewListAdapter) a).getFootersCount();
	}

	/** The company page opens the website and shares its text with share.jpg. */
	@Test
	public void companyPageOpensTheSiteAndShares() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.radio_jinke);
		// The tab's content is a child activity, reached through the host's LocalActivityManager.
		JinKeActivity company = (JinKeActivity) main.getLocalActivityManager().getCurrentActivity();
		await(() -> backend.clicks.containsKey("金科频道点击量"));
		click(company, R.id.btn_jinke_web);
		Intent web = next(company);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.official-site.example", web.getDataString());
		await(() -> backend.clicks.containsKey("金科官网点击量"));

		click(company, R.id.btnshare);
		Intent share = next(company);
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		// Share image path is built from MapApplication's file path plus share.jpg.
		assertEquals(MapApplication.getFilePath() + "/share.jpg", Application.isShareImagePath);
		// The image file must exist before the share screen opens, because that screen shows it.
		assertTrue(new File(Application.isShareImagePath).exists());
		WXEntryActivity screen = start(WXEntryActivity.class, share);
		// The share screen shows the same text that Application.isShareContent holds, which the
		// last assertion requires to be non-empty.
		assertEquals(Application.isShareContent, text(screen, R.id.share_content));
		assertTrue(((ImageView) screen.findViewById(R.id.share_image)).getDrawable() instanceof BitmapDrawable);
		assertFalse(Application.isShareContent.isEmpty());
	}
}
