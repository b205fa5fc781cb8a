/*
 * Opens the project detail screen for chosen project and user ids and checks what it shows, what
 * each button starts and what reaches the Backend. detail sets Application.proId and UserId before
 * building the activity and waits until the name and the first image strip have arrived, so every
 * test starts from a loaded screen. Image downloads can be held with the backend's imagesHeld
 * latch to see the screen before its pictures, and cached lists the image files saved under
 * MapApplication's file path. Other screens are started from the intents the detail sends, and
 * their effects are checked back on the detail after a lifecycle restart.
 */
package cq.magic.jmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cq.magic.jmj.dapan.FaBuXMDTActivity;
import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.dapan.LpysActivity;
import cq.magic.jmj.dapan.XiangMuDongTaiActivity;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.wxapi.WXEntryActivity;
import cq.magic.jmj.map.LocationActivity;
import cq.magic.jmj.ssimage.ImageViewTouch;
import cq.magic.jmj.ssimage.TouchImageActivity;
import cq.magic.jmj.ssimage.ViewPager;
import cq.magic.jmj.tuijian.KhtjzcActivity;

public class DetailTest extends AppTestBase {

	/**
	 * The screen reads both ids on creation, so they are set first. It counts as loaded once the
	 * name text is filled and image strip 1 holds its two items.
	 */
	private ActivityController<LouPanXiangQingActivity> detail(String proId, String userId) {
		Application.proId = proId;
		Application.UserId = userId;
		ActivityController<LouPanXiangQingActivity> c = Robolectric.buildActivity(LouPanXiangQingActivity.class).setup();
		LinearLayout strip = (LinearLayout) c.get().findViewById(R.id.ScrollView_image_1);
		await(() -> text(c.get(), R.id.lpxq_name_text).length() > 0 && strip.getChildCount() == 2);
		return c;
	}

	private static ImageView stripImage(LouPanXiangQingActivity a, int strip, int i) {
		// Each strip item is a group whose first child is the ImageView.
		return (ImageView) ((ViewGroup) ((ViewGroup) a.findViewById(strip)).getChildAt(i)).getChildAt(0);
	}

	private static File[] cached(String folder) {
		// listFiles gives null when the folder does not exist, which is treated as no cached
		// files.
		File[] files = new File(MapApplication.getFilePath() + folder).listFiles();
		return files == null ? new File[0] : files;
	}

	/** The detail shows the project, its image strips and its newest news. */
	@Test
	public void detailShowsTheProject() {
		// on a slow network the project shows before its images have come
		backend.imagesHeld = new CountDownLatch(1);
		LouPanXiangQingActivity a = detail("1", "1").get();
		// The images are held, so nothing is saved in the project image folder even though the
		// text has already shown.
		assertEquals(0, cached("/xiangmu/").length);
		backend.imagesHeld.countDown();
		assertEquals("江岸花园", text(a, R.id.lpxq_title_text));
		assertEquals("高层住宅", text(a, R.id.lpxq_type_text));
		assertEquals("8500元/平方米", text(a, R.id.lpxq_price_text));
		assertEquals("重庆渝北区示例大道1号", text(a, R.id.lpxq_address_text));
		assertEquals("江岸花园二期开盘", text(a, R.id.lpxq_xmdt_content));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ScrollView_image_2)).getChildCount());
		await(() -> stripImage(a, R.id.ScrollView_image_2, 1).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) a.findViewById(R.id.lpxq_xmdt_image)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageView) a.findViewById(R.id.lpxq_title_image)).getDrawable() instanceof BitmapDrawable);
		// The backend records clicks under projectId:label, so this key shows that a view of
		// project 1's detail was counted.
		await(() -> backend.clicks.containsKey("1:楼盘详情点击量"));
	}

	/** Only the project's manager gets the price editor. */
	@Test
	public void priceEditorIsForTheProjectsManagerOnly() {
		// Project 1 is managed by user 3, not by user 1.
		assertEquals(View.GONE, detail("1", "1").get().findViewById(R.id.lpxq_price_btn2).getVisibility());
		assertEquals(View.VISIBLE, detail("1", "3").get().findViewById(R.id.lpxq_price_btn2).getVisibility());
	}

	/** The price edit's first tap opens the field, the second posts it; an empty price is refused and the field stays open. */
	@Test
	public void managerEditsThePrice() {
		LouPanXiangQingActivity a = detail("1", "3").get();
		// The first tap hides the price text and opens the editor. The second, with the field
		// empty, is refused and leaves the editor open.
		click(a, R.id.lpxq_price_btn2);
		assertEquals(View.GONE, a.findViewById(R.id.lpxq_price_text).getVisibility());
		click(a, R.id.lpxq_price_btn2);
		assertEquals("您还未输入项目售价", toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lpxq_price_layout).getVisibility());
		type(a, R.id.lpxq_price_edittext, "9000");
		click(a, R.id.lpxq_price_btn2);
		awaitToast("修改价格成功");
		// After posting, the shown text is rebuilt from the new price, and the backend's project
		// holds 9000.
		assertEquals("建面9000元/平方米", text(a, R.id.lpxq_price_text));
		assertEquals("9000", backend.projects.get("1").sellPrice);
	}

	/** Collecting needs a login, then answers 收藏成功 and, the second time, 您已收藏该楼盘. */
	@Test
	public void collectingAProject() {
		// With no user id, collecting is refused and the detail closes.
		LouPanXiangQingActivity a = detail("1", "").get();
		click(a, R.id.lpxq_sclp_btn);
		assertEquals("您还未登录，请先登录", toast());
		assertTrue(a.isFinishing());

		Application.ISLOGIN = "1";
		a = detail("1", "1").get();
		click(a, R.id.lpxq_sclp_btn);
		awaitToast("收藏成功");
		click(a, R.id.lpxq_sclp_btn);
		// The second collect is refused by the server, and the project is stored only once.
		awaitToast("您已收藏该楼盘");
		assertEquals("[1]", backend.users.get("1").collections.toString());
	}

	/** Call, more details and the recommendation policy. */
	@Test
	public void callMoreDetailsAndPolicy() {
		LouPanXiangQingActivity a = detail("1", "1").get();
		click(a, R.id.lpxq_zbslb_btn);
		// ACTION_DIAL opens the dialer with the project's number as a tel: address and does not
		// place the call.
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-60000001", dial.getDataString());

		click(a, R.id.lpxq_select_more_btn);
		LpysActivity more = start(LpysActivity.class, next(a));
		// The more-details and policy screens load their text after opening, and each must equal
		// the project's text in the backend.
		await(() -> text(more, R.id.lpys_content_text).length() > 0);
		assertEquals(backend.projects.get("1").detail, text(more, R.id.lpys_content_text));

		click(a, R.id.btn_lp_cx_layout);
		KhtjzcActivity policy = start(KhtjzcActivity.class, next(a));
		await(() -> text(policy, R.id.khtjzc_content_text).length() > 0);
		assertEquals(backend.projects.get("1").policy, text(policy, R.id.khtjzc_content_text));
	}

	/** Back on the detail after an edit: it reloads with each image once, and the news' picture gone. */
	private static void reloadUntil(ActivityController<LouPanXiangQingActivity> c, BooleanSupplier reloaded) {
		// The news image is awaited first, so finding the placeholder after the reload proves the
		// reload replaced it.
		ImageView newsImage = (ImageView) c.get().findViewById(R.id.lpxq_xmdt_image);
		await(() -> newsImage.getDrawable() instanceof BitmapDrawable);
		// Stopping and restarting the detail makes it load again. Each strip must still hold two
		// items, not four from being filled twice.
		c.pause().stop().restart().start().resume();
		await(reloaded);
		assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.ScrollView_image_1)).getChildCount());
		assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.ScrollView_image_2)).getChildCount());
		assertEquals(R.drawable.moren, shadowOf(newsImage.getDrawable()).getCreatedFromResId());
	}

	/** The manager deletes the newest news; the detail reloads without it, its picture or its images twice. */
	@Test
	public void managerDeletesTheNews() {
		// on a slow network the news shows before its image has come
		backend.imagesHeld = new CountDownLatch(1);
		ActivityController<LouPanXiangQingActivity> c = detail("1", "3");
		click(c.get(), R.id.lpxq_xmdt_layout);
		Intent toNews = next(c.get());
		assertEquals("1", toNews.getStringExtra("power"));
		XiangMuDongTaiActivity news = start(XiangMuDongTaiActivity.class, toNews);
		assertEquals("江岸花园二期开盘", text(news, R.id.xmdt_title_text));
		assertEquals("2026-12-01 10:00", text(news, R.id.xmdt_time_text));
		ImageView image = (ImageView) news.findViewById(R.id.xmdt_image);
		// Until the held images are released, the news image keeps the moren placeholder.
		assertEquals(R.drawable.moren, shadowOf(image.getDrawable()).getCreatedFromResId());
		backend.imagesHeld.countDown();
		await(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.moren);
		// The manager's news screen gets power "1" and shows the layout_write controls.
		assertEquals(View.VISIBLE, news.findViewById(R.id.layout_write).getVisibility());

		click(news, R.id.xmdt_delete_btn);
		confirmDialog();
		awaitToast("删除成功");
		assertTrue(news.isFinishing());
		// The delete reaches the server: project 1 has no news left.
		assertTrue(backend.projects.get("1").news.isEmpty());

		reloadUntil(c, () -> c.get().findViewById(R.id.lpxq_xmdt_ts).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, c.get().findViewById(R.id.lpxq_xmdt_layout).getVisibility());
		assertEquals("false", Application.isUpdata);
	}

	/** The manager republishes; empty fields are refused and the detail shows the new news. */
	@Test
	public void managerRepublishesTheNews() {
		ActivityController<LouPanXiangQingActivity> c = detail("1", "3");
		click(c.get(), R.id.lpxq_xmdt_layout);
		XiangMuDongTaiActivity news = start(XiangMuDongTaiActivity.class, next(c.get()));
		// Republish starts the publish screen and closes the news screen. The title is checked
		// before the content, and each is refused while empty.
		click(news, R.id.xmdt_resend_btn);
		FaBuXMDTActivity edit = start(FaBuXMDTActivity.class, next(news));
		assertTrue(news.isFinishing());
		click(edit, R.id.fabu_sure_btn);
		assertEquals("请输入标题", toast());
		type(edit, R.id.xmdt_update_title_text, "三期认筹");
		click(edit, R.id.fabu_sure_btn);
		assertEquals("请输入内容", toast());
		type(edit, R.id.xmdt_update_conent_text, "三期本月认筹。");
		click(edit, R.id.fabu_sure_btn);
		awaitToast("发布成功");
		assertTrue(edit.isFinishing());

		// The reloaded detail shows the new title as its newest news.
		reloadUntil(c, () -> text(c.get(), R.id.lpxq_xmdt_content).equals("三期认筹"));
	}

	private static int pixel(Bitmap b) {
		// Compares bitmaps by their top-left pixel, which is enough to tell the two strip images
		// apart.
		return b.getPixel(0, 0);
	}

	/** An image of a strip opens the viewer over that strip's cached images, in strip order, at the tapped one. */
	@Test
	public void imageViewerPagesThroughTheStrip() {
		LouPanXiangQingActivity a = detail("1", "1").get();
		// The viewer pages over the cached files, so both strip images must be saved before the
		// tap.
		await(() -> cached("/xiangmu/").length == 2);
		ImageView tapped = stripImage(a, R.id.ScrollView_image_1, 1);
		await(() -> tapped.getDrawable() instanceof BitmapDrawable);
		tapped.performClick();
		Intent toViewer = next(a);
		assertEquals("项目", toViewer.getStringExtra("type"));
		// The tapped image is index 1 of the project strip, so it is passed as type "项目" with id
		// 1.
		assertEquals(1, toViewer.getIntExtra("id", -1));
		TouchImageActivity viewer = start(TouchImageActivity.class, toViewer);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.ScrollView)).getChildCount());
		// The adapter's private views map holds one ImageViewTouch per page. Page 1 shows the
		// tapped image and page 0 a different one, which proves the strip order.
		Map<Integer, ImageViewTouch> pages = ReflectionHelpers.getField(pager.getAdapter(), "views");
		int shown = pixel(pages.get(1).mBitmapDisplayed.getBitmap());
		assertEquals(pixel(((BitmapDrawable) tapped.getDrawable()).getBitmap()), shown);
		assertTrue(shown != pixel(pages.get(0).mBitmapDisplayed.getBitmap()));
	}

	/** Each project's strips start empty; with no image the viewer says so and closes. */
	@Test
	public void stripsStartEmptyAndAnEmptyViewerCloses() {
		ActivityController<LouPanXiangQingActivity> c = detail("1", "1");
		await(() -> cached("/huxing/").length == 2);
		// Destroying the detail removes the files from both cache folders, so the next project's
		// strips start empty.
		c.pause().stop().destroy();
		assertEquals(0, cached("/xiangmu/").length);
		assertEquals(0, cached("/huxing/").length);

		// With type "户型" and no cached files, the viewer shows an alert, and its neutral button
		// closes the viewer.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class).putExtra("type", "户型");
		TouchImageActivity viewer = start(TouchImageActivity.class, i);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂无图片", shadowOf(none).getMessage().toString());
		none.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(viewer.isFinishing());
	}

	/** The address hands the project's place to the map app. */
	@Test
	public void addressOpensTheMap() {
		LouPanXiangQingActivity a = detail("1", "1").get();
		click(a, R.id.lpxq_address_text);
		LocationActivity map = start(LocationActivity.class, next(a));
		Intent view = next(map);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The geo URI gives the project's coordinates, then repeats them in the query with the
		// project's name, URI-encoded, as the label.
		assertEquals("geo:29.51,106.51?q=29.51,106.51(" + Uri.encode("江岸花园") + ")", view.getDataString());
		assertTrue(map.isFinishing());
	}

	/** The detail shares its text and cover to WeChat, which says when it isn't installed. */
	@Test
	public void detailSharesToWeChat() {
		LouPanXiangQingActivity a = detail("1", "1").get();
		click(a, R.id.btnshare);
		WXEntryActivity share = start(WXEntryActivity.class, next(a));
		assertTrue(text(share, R.id.share_content).startsWith("【江岸花园】"));
		assertTrue(((ImageView) share.findViewById(R.id.share_image)).getDrawable() instanceof BitmapDrawable);

		click(share, R.id.share_wxpyq);
		Intent send = next(share);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The timeline button sends ACTION_SEND straight to WeChat's timeline component, with the
		// share text kept in Application.isShareContent.
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
		assertEquals(Application.isShareContent, send.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, Robolectric refuses to start an activity that nothing
		// resolves. The WeChat share then fails as it would without WeChat installed, and the
		// install message is toasted.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(share, R.id.share_wx);
		assertEquals(share.getString(R.string.dialog_install_wx_content), toast());
	}
}
