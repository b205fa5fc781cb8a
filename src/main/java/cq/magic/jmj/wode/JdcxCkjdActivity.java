/*
 * Shows the progress history for one record, whose id comes from the launching intent's "id"
 * extra. MainFrameTask posts that id as "number" to AppConstants.schedule2. It fills the four
 * header TextViews from the first element of the "value" array and builds the list rows from the
 * "active" array. The three parallel lists are cleared and refilled together, and the adapter
 * reads them by the same position. The text of the last row is kept in `type`, which sets the
 * button background and decides whether the button opens JdcxCkjdListActivity. onStart reruns the
 * query when that screen has set Application.IsUpdata to "true".
 */
package cq.magic.jmj.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进程查询 查看进度界面
 * @ClassName: JdcxCkjdActivity 
 */
public class JdcxCkjdActivity extends Activity{
	private Button btnGXJD;
	private ListView mListView;

	private TextView mTitleTime;
	private TextView mYxkh;
	private TextView mYxkhTel;
	private TextView mGfyx;

	private CkjdListAdapter listAdapter;
	/**
	 * Replaced in onCreate by the "id" extra, which getStringExtra returns as null if the extra is
	 * absent.
	 */
	private String recoId = "";
	/**
	 * Holds the text of the newest row once data loads. While it is still empty it matches neither
	 * closing label, so the button opens the update screen.
	 */
	private String type = "";
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;

	/**
	 * listTime, listContent and viewshowColor are parallel lists, one entry per row, handed to the
	 * adapter by reference.
	 */
	List<String> listTime;
	List<String> listContent;
	private List<Integer> viewshowColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jdcx_ckjd);
		mListView = (ListView) findViewById(R.id.jdcx_ckjd_list);

		mTitleTime = (TextView) findViewById(R.id.jdcx_ckjd_time_text);
		mYxkh = (TextView) findViewById(R.id.jdcx_ckjd_yxkh_text);
		mYxkhTel = (TextView) findViewById(R.id.jdcx_ckjd_yxkh_tel_text);
		mGfyx = (TextView) findViewById(R.id.jdcx_ckjd_gfyx_text);
		btnGXJD = (Button) findViewById(R.id.btn_jdcx_ckjd_sure);

		mListView.setDividerHeight(0);

		listTime = new ArrayList<String>();
		listContent = new ArrayList<String>();
		viewshowColor = new ArrayList<Integer>();

		Intent intent = getIntent();
		if (intent != null) {
			recoId = intent.getStringExtra("id");
		}

		mMainFrameTask = new MainFrameTask(JdcxCkjdActivity.this, recoId);
		mMainFrameTask.execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is reset before the new query starts, so one successful update triggers exactly
		// one reload.
		if (Application.IsUpdata.equals("true")) {
			Application.IsUpdata = "false";
			mMainFrameTask = new MainFrameTask(JdcxCkjdActivity.this, recoId);
			mMainFrameTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	public void onAction(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.btnback_layout:
			this.finish();
			break;
		case R.id.btnback:
			this.finish();
			break;
		case R.id.jdcx_ckjd_yxkh_tel_text: {
			// ACTION_DIAL opens the dialer with the shown number filled in but does not place the
			// call.
			Uri uri = Uri.parse("tel:" + mYxkhTel.getText().toString().trim());
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
			break;
		case R.id.btn_jdcx_ckjd_sure:

			// The update screen opens only while the newest row is neither closing label.
			// onPostExecute uses the same pair to give the button its other background.
			if (!type.equals("已成交") && !type.equals("无意向")) {
				intent.putExtra("id", recoId);
				intent.setClass(JdcxCkjdActivity.this, JdcxCkjdListActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	private class CkjdListAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;

		List<String> listtime;
		List<String> listcontent;
		private Context context;
		/**
		 * The initializer is replaced by the constructor argument, so the adapter shows whatever
		 * the activity's lists hold.
		 */
		List<Integer> viewshowColor = new ArrayList<Integer>();

		private CkjdListAdapter(List<String> listtime,
				List<String> listcontent, List<Integer> viewshowColor,
				Context context) {
			this.listtime = listtime;
			this.listcontent = listcontent;
			this.viewshowColor = viewshowColor;
			this.context = context;
		}

		public int getCount() {
			// getView indexes all three lists by this position, so they must keep equal lengths.
			return listtime.size();
		}

		public Object getItem(int position) {
			return listtime.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.jdcx_list, null);
				viewHolder.mTime = (TextView) convertView
						.findViewById(R.id.jdcx_list_time);
				viewHolder.mContent = (TextView) convertView
						.findViewById(R.id.jdcx_list_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The colour is set on every bind because a recycled row keeps the colour of the row
			// it last showed.
			viewHolder.mContent.setTextColor(viewshowColor.get(position));
			viewHolder.mTime.setText(listtime.get(position));
			viewHolder.mContent.setText(listcontent.get(position));
			return convertView;
		}
	}

	final class ViewHolder {
		TextView mTime;
		TextView mContent;
	}

	/**
	 * 查询进程
	 * @ClassName: MainFrameTask 
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String number;

		public MainFrameTask(Context conn, String number) {
			mconn = conn;
			this.number = number;
		}

		/**
		 * The dialog lives in an activity field. It is created once per run, and
		 * stopProgressDialog nulls it so the next run builds a fresh one.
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
					// Status "1" fills the screen and "0" shows a toast. Any other status only
					// dismisses the dialog.
					if (json.getString("status").equals("1")) {
						JSONArray JsonElements = json.getJSONArray("value");
						// An empty "value" array makes getJSONObject(0) throw, and the catch below
						// reports it as no data.
						mTitleTime.setText(JsonElements.getJSONObject(0).getString("handTime") + "");
						mYxkh.setText(JsonElements.getJSONObject(0).getString("name") + "");
						mYxkhTel.setText(JsonElements.getJSONObject(0).getString("phone") + "");
						mGfyx.setText(JsonElements.getJSONObject(0).getString("type") + "");

						JSONArray JsonElement = json.getJSONArray("active");
						// Clearing first keeps a reload from appending to rows already shown.
						listTime.clear();
						listContent.clear();
						viewshowColor.clear();
						for (int i = 0; i < JsonElement.length(); i++) {
							listTime.add(JsonElement.getJSONObject(i).getString("time") + "");
							listContent.add(JsonElement.getJSONObject(i).getString("active") + "");
						}

						// One colour is added per row. For example, rows ["x", "已成交"] give
						// [text_color_1, text_color_5].
						for (int i = 0; i < listContent.size(); i++) {
							String type = listContent.get(i);
							if (type.equals("推荐人提醒跟进")) {
								viewshowColor.add(getResources().getColor(R.color.orange));
							} else if (type.equals("已成交")) {
								viewshowColor.add(getResources().getColor(R.color.text_color_5));
							} else {
								viewshowColor.add(getResources().getColor(R.color.text_color_1));
							}
						}

						// If "active" is empty, size() - 1 is -1 and get throws; the catch then
						// shows the no-data toast.
						type = listContent.get(listContent.size() - 1);
						listAdapter = new CkjdListAdapter(listTime, listContent, viewshowColor, JdcxCkjdActivity.this);
						mListView.setAdapter(listAdapter);

						if (type.equals("已成交")) {
							btnGXJD.setBackgroundResource(R.drawable.btn_long_nromal);
						} else if (type.equals("无意向")) {
							btnGXJD.setBackgroundResource(R.drawable.btn_long_nromal);
						} else {
							btnGXJD.setBackgroundResource(R.drawable.btn_long);
						}

					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Reached on every path of onPostExecute, so the dialog is dismissed whatever the
			// result.
			stopProgressDialog();
		}

		/**
		 * Any exception during the post becomes a null result, which onPostExecute reports as a
		 * network failure.
		 */
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("number", number));
				result = postQuery.postData(paramsValue,
						AppConstants.schedule2);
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
