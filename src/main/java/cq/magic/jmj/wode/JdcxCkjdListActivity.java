/*
 * Lets the user pick one of five fixed progress labels and submit it for the record id taken from
 * the intent. contents and ids are parallel arrays: the tapped index selects both the label shown
 * for confirmation (strValue) and the code sent (acValue). isSelected maps each index to the
 * visibility of that row's check image. The update button leads to a confirm dialog, then a
 * code-entry dialog. MainFrameTaskGXJD then posts number, active and code to
 * AppConstants.upActive1. On status "1" it sets Application.IsUpdata to "true" and finishes, so
 * JdcxCkjdActivity reloads in its onStart.
 */
package cq.magic.jmj.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 进程查询 更新进程界面
 * @ClassName: JdcxCkjdListActivity 
 */
public class JdcxCkjdListActivity extends Activity {
	private ListView mListView;

	private CkjdListAdapter listAdapter;
	/**
	 * Keys 0 to 4 map to View.VISIBLE or View.GONE, with exactly one VISIBLE. The adapter holds
	 * this same map object, so changes here show after notifyDataSetChanged.
	 */
	public HashMap<Integer, Integer> isSelected;

	List<String> listContent;

	private Dialog dialog;
	private Dialog dialogTs;
	/**
	 * Both defaults equal index 0 of contents and ids, matching init's preselection. Confirming
	 * without tapping a row therefore sends "4".
	 */
	private String strValue = "已预约看房";
	private String acValue = "4";
	private String stryzm = "";
	private String recoId = "";
	/**
	 * Index i of contents pairs with index i of ids; for example, index 4 "已成交" pairs with "7".
	 * The two arrays must keep the same length and order.
	 */
	String contents[] = new String[] { "已预约看房", "已看房", "无意向", "持续跟进中", "已成交" };
	String ids[] = new String[] { "4", "5", "6", "8", "7" };

	private Loadingprogressdialog progressDialog = null;
	private MainFrameTaskGXJD mMainFrameTaskGXJD = null;

	/**
	 * s is the label shown in the question and active is the code handed on. Back cancels the
	 * dialog and also closes this screen, while Sure moves on to the code dialog.
	 */
	private void tsDialog(String s, final String active) {
		dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi,
				null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		TextView mContent1 = (TextView) view
				.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view
				.findViewById(R.id.dialog_tishi_content_2);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);

		mContent2.setVisibility(View.GONE);
		btnBack.setText("返回");
		btnSure.setText("确定");

		mContent1.setText("确认更新以上进度" + "“" + s + "”" + "？");

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				JdcxCkjdListActivity.this.finish();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yzmDialog(active);
				dialog.cancel();
			}
		});

		// The custom view is set after show(), because AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}

	private void yzmDialog(final String str) {
		dialogTs = new Dialog(JdcxCkjdListActivity.this, R.style.CustomDialogStyle);
		dialogTs.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi_yzm, null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		final EditText mContent = (EditText) view.findViewById(R.id.dialog_tishi_yzm_content);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_yzm_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_yzm_btn_2);

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stryzm = mContent.getText().toString().trim();
				// Code "7" requires a non-empty entered code. Every other code is sent with
				// whatever was typed, including an empty string.
				if (str.equals("7")) {
					if (!stryzm.equals("") && !stryzm.equals(null)) {
						mMainFrameTaskGXJD = new MainFrameTaskGXJD(JdcxCkjdListActivity.this, recoId, str, stryzm);
						mMainFrameTaskGXJD.execute();
						dialogTs.cancel();
					} else {
						Toast.makeText(JdcxCkjdListActivity.this, "请输入推荐人验证码", Toast.LENGTH_SHORT).show();
					}
				} else {
					mMainFrameTaskGXJD = new MainFrameTaskGXJD(JdcxCkjdListActivity.this, recoId, str, stryzm);
					mMainFrameTaskGXJD.execute();
					dialogTs.cancel();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTs.cancel();
			}
		});

		Window window = dialogTs.getWindow();
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jdcx_ckjd_list);
		mListView = (ListView) findViewById(R.id.jdcx_ckjd_jdgx_list);

		mListView.setDividerHeight(0);

		listContent = new ArrayList<String>();

		// The adapter reads this list copy of contents, while the click handler indexes contents
		// and ids directly.
		for (int i = 0; i < contents.length; i++) {
			listContent.add(contents[i]);
		}

		// init() must run before the adapter is built. It assigns a new map, and the adapter keeps
		// the reference it is given.
		init();

		listAdapter = new CkjdListAdapter(listContent, isSelected, JdcxCkjdListActivity.this);

		mListView.setAdapter(listAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Every entry is rewritten, so only the tapped row stays visible. For example,
				// tapping position 2 gives {0:GONE, 1:GONE, 2:VISIBLE, 3:GONE, 4:GONE}, strValue
				// "无意向" and acValue "6".
				for (int i = 0; i < contents.length; i++) {
					if (position == i) {
						// The selected row also updates the label and code sent on confirm.
						isSelected.put(position, View.VISIBLE);
						strValue = contents[position];
						acValue = ids[position];
					} else {
						isSelected.put(i, View.GONE);
					}
				}

				listAdapter = (CkjdListAdapter) mListView.getAdapter();
				// Redraws the rows so each image picks up its new visibility from the shared map.
				listAdapter.notifyDataSetChanged();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// Read after the listeners are set but before any click can happen, so both tasks see
			// the final id.
			recoId = intent.getStringExtra("id");
		}

	}

	@SuppressLint("UseSparseArrays")
	public void init() {
		isSelected = new HashMap<Integer, Integer>();
		for (int i = 0; i < contents.length; i++) {
			if (i == 0) {
				isSelected.put(i, View.VISIBLE);
			} else {
				isSelected.put(i, View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			this.finish();
			break;
		case R.id.btnback:
			this.finish();
			break;
		case R.id.jdcx_ckjd_jdgx_btn:
			tsDialog(strValue, acValue);
			break;
		}
	}

	@SuppressLint("UseSparseArrays")
	private class CkjdListAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;

		List<String> listcontent;
		private Context context;
		HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();

		private CkjdListAdapter(List<String> listcontent, HashMap<Integer, Integer> isSelected, Context context) {
			this.listcontent = listcontent;
			this.context = context;
			this.isSelected = isSelected;
		}

		public int getCount() {
			return listcontent.size();
		}

		public Object getItem(int position) {
			return listcontent.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jdcx_khjd_list, null);
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.jdcx_khjd_jdgx_img);
				viewHolder.mContent = (TextView) convertView
						.findViewById(R.id.jdcx_khjd_jdgx_content);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The value unboxes safely because init filled every position from 0 to 4.
			viewHolder.mImageView.setVisibility(isSelected.get(position));
			viewHolder.mContent.setText(listcontent.get(position));
			return convertView;
		}
	}

	final class ViewHolder {
		TextView mContent;
		ImageView mImageView;
	}

	/**
	 * 更新进程
	 * 
	 * @ClassName: MainFrameTaskGXJD
	 */
	public class MainFrameTaskGXJD extends AsyncTask<String, String, String> {
		Context mconn;
		String number;
		String active;
		String code;

		public MainFrameTaskGXJD(Context conn, String number, String active, String code) {
			mconn = conn;
			this.number = number;
			this.active = active;
			this.code = code;
		}

		/**
		 * Uses the same shared dialog field as the other screen's task: created once per run and
		 * nulled on dismiss.
		 */
		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		protected void onPreExecute() {
			startProgressDialog();
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Success sets the shared flag and closes this screen. Status "0" gives a
					// failure toast, and any other status only dismisses the dialog.
					if (json.getString("status").equals("1")) {
						Application.IsUpdata = "true";
						Toast.makeText(mconn, "更新进度成功", Toast.LENGTH_SHORT).show();
						JdcxCkjdListActivity.this.finish();
					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "更新进度失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "更新进度失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
		}

		/**
		 * Sends the record id, the chosen code and the entered code. Any exception yields null,
		 * which is shown as a network failure.
		 */
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("number", number));
				paramsValue.add(new BasicNameValuePair("active", active));
				paramsValue.add(new BasicNameValuePair("code", code));
				result = postQuery.postData(paramsValue, AppConstants.upActive1);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
}
