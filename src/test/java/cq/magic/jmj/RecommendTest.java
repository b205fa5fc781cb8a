/*
 * Robolectric tests of the recommendation flow for three kinds of login, set through
 * Application.IsLoginType: kind 1 recommends customers and follows its records, kind 2 moves
 * assigned records through their steps, and kind 3 assigns consultants. Tests sign in by writing
 * Application's static fields, then drive the screens and check both the UI and the backend's
 * records, users and notices. A fake contacts provider feeds the contact picker. Helpers open a
 * picker, pick a row and read list rows, and some tests hold background tasks to place a touch
 * between a list's refresh steps.
 */
package cq.magic.jmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.TuiJianActivity;
import cq.magic.jmj.tuijian.RecommendActivity;
import cq.magic.jmj.tuijian.TjListActivity;
import cq.magic.jmj.wode.CkjdActivity;
import cq.magic.jmj.wode.JdcxCkjdActivity;
import cq.magic.jmj.wode.JdcxCkjdListActivity;
import cq.magic.jmj.wode.JdcxKhjdActivity;
import cq.magic.jmj.wode.JdcxKhjdListActivity;
import cq.magic.jmj.wode.JdcxWdtjActivity;
import cq.magic.jmj.wode.KhjdActivity;
import cq.magic.jmj.wode.WdtjActivity;
import stub.Backend;

public class RecommendTest extends AppTestBase {

	/** The device's contacts: one contact with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "+86 139-0000-7777" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			c.addRow(new Object[] { "7", "钱客户", "1" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Signs in by setting the static login fields that the screens read; kind is the login type.
	 */
	private static void logIn(String id, String kind) {
		Application.ISLOGIN = "1";
		Application.UserId = id;
		Application.IsLoginType = kind;
	}

	/** Opens a picker of the form, taps a row and confirms. */
	private static void pick(Activity form, int picker, int row) {
		click(form, picker);
		// The picker is started from the intent the form recorded.
		TjListActivity list = start(TjListActivity.class, next(form));
		ListView rows = (ListView) list.findViewById(R.id.tj_type_list);
		await(() -> rows.getAdapter() != null);
		// The row's position is passed as its id too.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		click(list, R.id.tj_type_btn);
	}

	/**
	 * Builds a fresh row view through the adapter, so the text can be read without the list having
	 * laid out.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The agreement, the pickers and a contact fill the form; submit checks it and records the recommendation. */
	@Test
	public void recommendACustomer() {
		logIn("1", "1");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.radio_tuijian);
		TuiJianActivity agreement = (TuiJianActivity) main.getLocalActivityManager().getCurrentActivity();
		click(agreement, R.id.btn_tj_NextStep);
		// Next step is refused until the agreement box is ticked.
		assertEquals("请阅读并同意金科金买家APP《服务声明》", toast());
		click(agreement, R.id.tj_ckbAgree);
		click(agreement, R.id.btn_tj_NextStep);
		Intent toForm = next(agreement);
		assertEquals(RecommendActivity.class.getName(), toForm.getComponent().getClassName());

		ActivityController<RecommendActivity> c = Robolectric.buildActivity(RecommendActivity.class, toForm).setup();
		RecommendActivity form = c.get();
		click(form, R.id.btn_tjyxkh_yxlp_layout);
		// The project picker needs a city first.
		assertEquals("请选择意向城市", toast());
		// City row 0, project row 1 and intent row 0 give the values checked below.
		pick(form, R.id.btn_tjyxkh_yxcs_layout, 0);
		pick(form, R.id.btn_tjyxkh_yxlp_layout, 1);
		pick(form, R.id.btn_tjyxkh_gfyx_layout, 0);
		// The picked values must survive the lifecycle round trip that returning from a picker
		// causes.
		c.pause().stop().restart().start().resume();
		assertEquals("重庆", text(form, R.id.tjyxkh_yxcs_edittext));
		assertEquals("南山别院", text(form, R.id.tjyxkh_yxlp_edittext));
		assertEquals("住宅", text(form, R.id.tjyxkh_gfyx_edittext));

		// Registered under the contacts authority so the form's contact queries reach the Contacts
		// provider above.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		click(form, R.id.tjyxkh_yxkh_btn);
		Intent pickContact = next(form);
		assertEquals(Intent.ACTION_PICK, pickContact.getAction());
		// Returns contact 7's URI as the picker's result, as a real contact picker would.
		shadowOf(form).receiveResult(pickContact, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("钱客户", text(form, R.id.tjyxkh_yxkh_edittext));
		// The number is stripped of its country code, spaces and dashes: "+86 139-0000-7777"
		// becomes "13900007777".
		assertEquals("13900007777", text(form, R.id.tjyxkh_lxfs_edittext));

		click(form, R.id.btn_tjyxkh_sure);
		// The form has its own agreement box, checked again on submit.
		assertEquals("请阅读并同意示例房产APP《服务声明》", toast());
		click(form, R.id.tjyxkh_check);
		click(form, R.id.btn_tjyxkh_sure);
		awaitToast("您的推荐信息已通过审核，验证码可在推荐跟进详情中查看！本次推荐即日起有效期为一个月！");
		// Keeps the last record in the map's iteration order, taken here as the one just made.
		Backend.Record made = null;
		for (Backend.Record r : backend.records.values()) {
			made = r;
		}
		assertEquals("13900007777", made.phone);
		// Project 2 is the one picked from row 1.
		assertEquals("2", made.proId);
	}

	/** Submit checks each field in order; the same customer again is refused, and so is a fourth a day. */
	@Test
	public void recommendChecksAndStatuses() {
		logIn("1", "1");
		RecommendActivity form = start(RecommendActivity.class);
		// Each submit stops at the first missing field, in the order customer, phone, city,
		// project and intent.
		click(form, R.id.btn_tjyxkh_sure);
		assertEquals("请输入意向客户", toast());
		type(form, R.id.tjyxkh_yxkh_edittext, "黄客户");
		click(form, R.id.btn_tjyxkh_sure);
		assertEquals("请输入意向客户联系方式", toast());
		type(form, R.id.tjyxkh_lxfs_edittext, "13900000011");
		click(form, R.id.btn_tjyxkh_sure);
		assertEquals("请选择城市", toast());
		((TextView) form.findViewById(R.id.tjyxkh_yxcs_edittext)).setText("重庆");
		click(form, R.id.btn_tjyxkh_sure);
		assertEquals("请选择楼盘", toast());
		((TextView) form.findViewById(R.id.tjyxkh_yxlp_edittext)).setText("江岸花园");
		click(form, R.id.btn_tjyxkh_sure);
		assertEquals("请输入购房意向", toast());
		((TextView) form.findViewById(R.id.tjyxkh_gfyx_edittext)).setText("住宅");
		click(form, R.id.tjyxkh_check);
		// The project's id is set directly because the texts were typed in, not picked.
		Application.YXLouPanId = "1";

		click(form, R.id.btn_tjyxkh_sure);
		awaitToast("您的推荐信息已通过审核，验证码可在推荐跟进详情中查看！本次推荐即日起有效期为一个月！");
		// The same customer for the same project again is refused.
		click(form, R.id.btn_tjyxkh_sure);
		awaitToast("审核未通过，本楼盘近期已接待该名意向客户。");
		// Two more customers make three accepted today; each wait holds the backend's lock while
		// reading its records.
		for (String phone : new String[] { "13900000012", "13900000013" }) {
			type(form, R.id.tjyxkh_lxfs_edittext, phone);
			click(form, R.id.btn_tjyxkh_sure);
			await(() -> {
				synchronized (backend) { // the stand-in adds the record while it answers
					return backend.records.values().stream().anyMatch(r -> r.phone.equals(phone));
				}
			});
		}
		type(form, R.id.tjyxkh_lxfs_edittext, "13900000014");
		click(form, R.id.btn_tjyxkh_sure);
		// A fourth recommendation on the same day is refused.
		awaitToast("您本日的推荐名额已满");

		// the account tab learns the quota is used, which the home tab's rules read
		Application.UserTjNum = "";
		click(start(MainActivity.class), R.id.radio_wode);
		await(() -> "1".equals(Application.UserTjNum));
	}

	/** The recommender's records; a record's progress with its code; one reminder a day; the phones dial. */
	@Test
	public void recommenderFollowsARecord() {
		logIn("1", "1");
		// a status the app does not know still draws its row
		backend.records.values().stream().filter(r -> r.name.equals("陈一")).findFirst().get().tx = "3";
		WdtjActivity records = start(WdtjActivity.class);
		ListView list = (ListView) records.findViewById(R.id.wdtj_list);
		await(() -> list.getAdapter() != null);
		// Rows start at position 1 after the header.
		assertEquals("吴四", row(list, 1, R.id.wode_list_name));
		assertEquals("孙三", row(list, 2, R.id.wode_list_name));
		assertEquals("陈一", row(list, 3, R.id.wode_list_name));
		list.performItemClick(null, 2, 2);
		Intent toRecord = next(records);
		// The intent's id extra names the backend record the detail screen shows.
		Backend.Record r = backend.records.get(toRecord.getStringExtra("id"));
		assertEquals("孙三", r.name);

		JdcxWdtjActivity record = start(JdcxWdtjActivity.class, toRecord);
		ListView steps = (ListView) record.findViewById(R.id.jdcx_wdtj_list);
		await(() -> steps.getAdapter() != null);
		assertEquals("江岸花园", text(record, R.id.jdcx_wdtj_type_text));
		assertEquals("13800000002", text(record, R.id.jdcx_wdtj_zygw_tel_text));
		// The first step line shows the record's code.
		assertEquals("验证码: " + r.code, row(steps, 0, R.id.jdcx_list_content));
		assertEquals("已分配置业顾问", row(steps, 2, R.id.jdcx_list_content));

		// Tasks are held so the touch lands between the reminder's list refresh steps.
		holdTasks();
		click(record, R.id.btn_jdcx_wdtj_sure);
		runTask();
		shadowOf(Looper.getMainLooper()).idle();
		// a touch lays the list out after the reminder emptied it and before the record is back
		steps.onTouchModeChanged(true);
		runTasks();
		// The reminder adds a fourth step line.
		await(() -> steps.getAdapter().getCount() == 4);
		assertEquals("推荐人提醒跟进", row(steps, 3, R.id.jdcx_list_content));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(record, R.id.btn_jdcx_wdtj_sure);
		// A second reminder the same day adds nothing: the record still has three steps.
		assertEquals(3, r.steps.size());

		click(record, R.id.jdcx_wdtj_zygw_tel_text);
		// Tapping the consultant's phone dials it.
		assertEquals("tel:13800000002", next(record).getDataString());
	}

	/**
	 * Opens the step list from the record, picks a row, confirms, answers the confirm dialog, then
	 * types the code into the code dialog and submits it; rows without a code take an empty one.
	 */
	private static void step(ActivityController<JdcxCkjdActivity> c, int row, String code) {
		click(c.get(), R.id.btn_jdcx_ckjd_sure);
		JdcxCkjdListActivity steps = start(JdcxCkjdListActivity.class, next(c.get()));
		ListView list = (ListView) steps.findViewById(R.id.jdcx_ckjd_jdgx_list);
		list.performItemClick(null, row, row);
		click(steps, R.id.jdcx_ckjd_jdgx_btn);
		confirmDialog();
		Dialog yzm = ShadowDialog.getLatestDialog();
		((TextView) yzm.findViewById(R.id.dialog_tishi_yzm_content)).setText(code);
		yzm.findViewById(R.id.dialog_tishi_yzm_btn_2).performClick();
	}

	/** The consultant moves an assigned record on; 已成交 needs the recommender's code; the recommender is told. */
	@Test
	public void consultantMovesARecord() {
		logIn("2", "2");
		CkjdActivity mine = start(CkjdActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.ckjd_list);
		await(() -> list.getAdapter() != null);
		assertEquals("江岸花园", text(mine, R.id.btn_ckjd_type));
		// One less than the count for the header: two records assigned to this consultant.
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertEquals("孙三", row(list, 2, R.id.wode_list_name));
		list.performItemClick(null, 2, 2);
		Intent toRecord = next(mine);
		Backend.Record r = backend.records.get(toRecord.getStringExtra("id"));
		// Unread notices of user 1, the recommender, counted before the moves.
		int unread = (int) backend.users.get("1").notices.stream().filter(n -> n.status.equals("0")).count();

		ActivityController<JdcxCkjdActivity> c = Robolectric.buildActivity(JdcxCkjdActivity.class, toRecord).setup();
		ListView steps = (ListView) c.get().findViewById(R.id.jdcx_ckjd_list);
		await(() -> steps.getAdapter() != null);
		assertEquals("孙三", text(c.get(), R.id.jdcx_ckjd_yxkh_text));

		// Row 1 needs no code.
		step(c, 1, "");
		awaitToast("更新进度成功");
		c.pause().stop().restart().start().resume();
		// After the reload a third step line shows.
		await(() -> steps.getAdapter().getCount() == 3);
		assertEquals("已看房", row(steps, 2, R.id.jdcx_list_content));

		// Always sends a code unlike the record's: 000000, or 111111 when the record's code is
		// 000000.
		step(c, 4, "000000".equals(r.code) ? "111111" : "000000");
		awaitToast("更新进度失败");
		step(c, 4, r.code);
		awaitToast("更新进度成功");
		// With the right code the record moves on and its tx becomes 2.
		assertEquals("2", r.tx);
		c.pause().stop().restart().start().resume();
		await(() -> steps.getAdapter().getCount() == 4);
		click(c.get(), R.id.btn_jdcx_ckjd_sure);
		// Once the record reaches that step the button opens no step list.
		assertNull(next(c.get()));
		// Each of the two successful moves left one unread notice for the recommender.
		assertEquals(unread + 2, backend.users.get("1").notices.stream().filter(n -> n.status.equals("0")).count());
	}

	/** The manager lists a project's records and assigns a consultant, who then sees the record. */
	@Test
	public void managerAssignsAConsultant() {
		logIn("3", "3");
		// Tasks are held so the project switch below happens before the first project's records
		// arrive.
		holdTasks();
		KhjdActivity mine = start(KhjdActivity.class);
		Spinner projects = (Spinner) mine.findViewById(R.id.btn_khjd_type);
		ListView list = (ListView) mine.findViewById(R.id.khjd_list);
		runTask();
		shadowOf(Looper.getMainLooper()).idle();
		// the second project is picked before the first one's records have come: only its own show
		projects.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		runTasks();
		// Header plus one record, the second project's only one.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("刘二", row(list, 1, R.id.wode_list_name));
		projects.setSelection(0);
		// Header plus three records of the first project.
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals(2, projects.getAdapter().getCount());
		assertEquals("江岸花园", projects.getAdapter().getItem(0));
		int rows = list.getAdapter().getCount() - 1;
		assertEquals(3, rows);
		assertEquals("吴四", row(list, 3, R.id.wode_list_name));
		// The last record is the unassigned one.
		list.performItemClick(null, 3, 3);
		Intent toRecord = next(mine);
		Backend.Record r = backend.records.get(toRecord.getStringExtra("id"));

		ActivityController<JdcxKhjdActivity> c = Robolectric.buildActivity(JdcxKhjdActivity.class, toRecord).setup();
		await(() -> text(c.get(), R.id.jdcx_khjd_yxkh_text).length() > 0);
		// No consultant yet.
		assertEquals("未分配", text(c.get(), R.id.jdcx_khjd_zygw_text));
		click(c.get(), R.id.btn_jdcx_khjd_sure);
		JdcxKhjdListActivity consultants = start(JdcxKhjdListActivity.class, next(c.get()));
		ListView names = (ListView) consultants.findViewById(R.id.jdcx_khjd_jdgx_list);
		await(() -> names.getAdapter() != null);
		// Row 1 is the first consultant after the header.
		assertEquals("赵六", row(names, 1, R.id.jdcx_khjd_jdgx_content));
		names.performItemClick(null, 1, 1);
		click(consultants, R.id.jdcx_khjd_jdgx_btn);
		confirmDialog();
		awaitToast("分配置业顾问成功");
		// Assignment writes consultant id 4 on the record.
		assertEquals("4", r.conId);
		c.pause().stop().restart().start().resume();
		await(() -> text(c.get(), R.id.jdcx_khjd_zygw_text).equals("赵六"));

		// Signs in as user 4 of kind 2, the consultant just assigned.
		logIn("4", "2");
		CkjdActivity theirs = start(CkjdActivity.class);
		ListView assigned = (ListView) theirs.findViewById(R.id.ckjd_list);
		await(() -> assigned.getAdapter() != null);
		// The assigned record now shows in that consultant's list.
		assertEquals("吴四", row(assigned, 1, R.id.wode_list_name));
	}
}
