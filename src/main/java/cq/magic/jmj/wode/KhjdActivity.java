/*
 * Shows a user's records, grouped by project. On create, MainFrameTaskList posts
 * Application.UserId to AppConstants.getPro1, fills the project lists and the spinner, and starts
 * a MainFrameTask for the first project. Picking another spinner entry clears the rows and starts
 * a new MainFrameTask for that project. MainFrameTask posts the project id to
 * AppConstants.getReco, adds the parsed rows to parallel lists, maps each row's status to a text
 * color and binds it all to the XListView through KhjdListAdapter. Both tasks share one
 * progressDialog field, and tapping a row opens JdcxKhjdActivity with that row's id and the
 * current proId.
 */
package cq.magic.jmj.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.list.XListView;
import cq.magic.jmj.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "SimpleDateFormat" })
public class KhjdActivity extends Activity implements XListView.IXListViewListener {

	private XListView mListView;
	private Handler mHandler;
	// Id of the project whose rows are shown; the row-load task sends it and row clicks pass it
	// on. It starts empty and is set when the project list arrives.
	private String proId = "";
	// Read cursors into idData, nameData and contentData; LoadingItems advances them, so rows
	// already copied are never copied twice.
	private int start1 = 0;
	private int start2 = 0;
	private int start3 = 0;
	
	// Recreated on every successful load and on pull-to-refresh; onLoadMore only calls
	// notifyDataSetChanged on it, so it must exist before load-more can run.
	private KhjdListAdapter listAdapter;
	// Displayed rows, filled by LoadingItems. The adapter holds these same list objects, so
	// clearing or adding here changes what it shows.
	ArrayList<String> listId;
	ArrayList<String> listContent;
	ArrayList<String> listName;
	// Parsed rows from the server, held here before LoadingItems copies them into the displayed
	// lists.
	ArrayList<String> idData;
	ArrayList<String> contentData;
	ArrayList<String> nameData;
	
	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	
	// Row index to color int. getView unboxes the entry for every visible position, so init must
	// have filled each index below listId.size() before the list draws.
	public HashMap<Integer, Integer> isSelected;
	
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	private MainFrameTaskList mMainFrameTaskList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_khjd);
		mListView = (XListView) findViewById(R.id.khjd_list);
		mListView.setDividerHeight(0);
		isSelected = new HashMap<Integer, Integer>();
		listId = new ArrayList<String>();
		listContent = new ArrayList<String>();
		listName = new ArrayList<String>();
		idData = new ArrayList<String>();
		contentData = new ArrayList<String>();
		nameData = new ArrayList<String>();
		proIdArr = new ArrayList<String>();
		proNameArr = new ArrayList<String>();
		proIdData = new ArrayList<String>();
		proNameData = new ArrayList<String>();
		statusArr = new ArrayList<String>();
		// The project list is loaded first; the row load for the first project is started from its
		// onPostExecute.
		mMainFrameTaskList = new MainFrameTaskList(KhjdActivity.this,Application.UserId);
		mMainFrameTaskList.execute();
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent();
				// the list has a header row, so positions are shifted by one
				it.putExtra("id", listId.get(position - 1));
				it.putExtra("proId", proId);
				it.setClass(KhjdActivity.this, JdcxKhjdActivity.class);
				startActivity(it);
			}
		});
		
	}

	// Maps row index to text color by status: "0", "1" and "2" each pick a color, and any other
	// status gets the color of "0", since getView reads a color for every row. statusArr runs
	// parallel to listId.
	public void init() {
		for (int i = 0; i < listId.size(); i++) {
			String status = statusArr.get(i);
			if(status.equals("0")){
				isSelected.put(i,getResources().getColor(R.color.hint_text_color));
			}else if(status.equals("1")){
				isSelected.put(i,getResources().getColor(R.color.text_color_1));
			}else if(status.equals("2")){
				isSelected.put(i,getResources().getColor(R.color.text_color_5));
			}else{
				isSelected.put(i,getResources().getColor(R.color.hint_text_color));
			}
		}
	}
	
	// Copies the freshly parsed rows into the displayed lists. start1..start3 are read cursors
	// that end equal to idData.size(), so only the rows after them are copied; clearData resets
	// them to 0 together with clearing idData, nameData and contentData. The three data lists are
	// filled together and must stay the same length.
	private void LoadingItems() {
		for (int i = start1; i < idData.size(); i++) {
			listId.add(idData.get(start1++));
			listName.add(nameData.get(start2++));
			listContent.add(contentData.get(start3++));
		}
	}

	// 结束刷新/加载并更新刷新时间
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Minute-precision time shown as the list's last refresh time.
		String str = sdf.format(System.currentTimeMillis());
		mListView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms and then rebuilds the adapter from the lists already in memory; no request
		// is sent, so a refresh shows the same rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter = new KhjdListAdapter(listId, listContent, listName,
						isSelected, KhjdActivity.this);
				mListView.setAdapter(listAdapter);
				mListView.setXListViewListener(KhjdActivity.this);
				onLoad();
			}
		}, 2 * 1000);
	}

	@Override
	public void onLoadMore() {
		// After the same 2000 ms delay it only redraws the current adapter; no further page is
		// fetched.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	// Both back controls close the activity.
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		}
	}

	// Shows the given project names. Spinner position i maps to proIdData.get(i), so the names
	// list must stay parallel to proIdData.
	public void spinner(ArrayList<String> list) {
		mySpinner = (Spinner) findViewById(R.id.btn_khjd_type);
		adapter = new ArrayAdapter<String>(KhjdActivity.this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);
		mySpinner.setSelection(0, true);
		mySpinner.setPrompt("所有楼盘");
		mySpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, final int position, long id) {
						// Keeps the spinner visible after a choice, as the focus and
						// nothing-selected handlers also do.
						parent.setVisibility(View.VISIBLE);
						proId = proIdData.get(position);
						// Clears before the new request so its rows are not appended to the
						// previous project's rows and the cursors start again at 0. A request
						// of the previous project still running is cancelled.
						clearData();
						if (mMainFrameTask != null) {
							mMainFrameTask.cancel(true);
						}
						mMainFrameTask = new MainFrameTask(KhjdActivity.this, proId);
						mMainFrameTask.execute();
						// Reselects the same position, so the chosen project stays shown.
						mySpinner.setSelection(position,true);
					}

					public void onNothingSelected(AdapterView<?> parent) {
						parent.setVisibility(View.VISIBLE);
					}
				});
		mySpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				v.setVisibility(View.VISIBLE);
			}
		});
	}

	// isSelected is not cleared: init rewrites indices 0 to n-1 on the next load, and leftover
	// higher entries are never read because getCount uses listid.size().
	private void clearData(){
		start1 = 0;
		start2 = 0;
		start3 = 0;
		idData.clear();
		nameData.clear();
		contentData.clear();
		listId.clear();
		listContent.clear();
		listName.clear();
		statusArr.clear();
	}
	
	@SuppressLint("UseSparseArrays")
	private class KhjdListAdapter extends BaseAdapter {
		List<String> listid;
		List<String> listcontent;
		List<String> listname;
		private Context context;
		/**
		 * One holder field reused across calls; it only points at the holder of the row being
		 * bound.
		 */
		ViewHolder viewHolder = null;

		final class ViewHolder {
			public TextView mId;
			public TextView mName;
			public TextView mContent;
		}
		/**
		 * This empty map is replaced by the constructor argument, so the adapter reads the
		 * activity's map directly.
		 */
		private HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();

		private KhjdListAdapter(List<String> listid, List<String> listcontent,
				List<String> listname, HashMap<Integer, Integer> isSelected,
				Context context) {
			this.listid = listid;
			this.listcontent = listcontent;
			this.listname = listname;
			this.isSelected = isSelected;
			this.context = context;
		}

		@Override
		public int getCount() {
			return listid.size();
		}

		@Override
		public Object getItem(int position) {
			return listid.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its three TextViews are looked up once; recycled rows get
			// them back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wode_list, null);
				viewHolder.mId = (TextView) convertView
						.findViewById(R.id.wode_list_id);
				viewHolder.mContent = (TextView) convertView
						.findViewById(R.id.wode_list_content);
				viewHolder.mName = (TextView) convertView
						.findViewById(R.id.wode_list_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mId.setTextColor(isSelected.get(position));
			viewHolder.mContent.setTextColor(isSelected.get(position));
			viewHolder.mName.setTextColor(isSelected.get(position));
			
			viewHolder.mId.setText(listid.get(position));
			viewHolder.mContent.setText(listcontent.get(position));
			viewHolder.mName.setText(listname.get(position));
			return convertView;
		}
	}

	// Fetches and shows the rows of one project. It is cancelled and replaced whenever the spinner
	// selection changes.
	public class MainFrameTask extends AsyncTask<String, String, String> {

		Context mconn;
		String proId;

		public MainFrameTask(Context conn, String proId) {
			mconn = conn;
			this.proId = proId;
		}

		private void startProgressDialog() {
			// The dialog is created lazily and set to null on dismiss, so each start after a stop
			// builds a fresh one. The field is shared with MainFrameTaskList.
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

		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			// Null means the request threw in doInBackground, or postData gave no body.
			if (result != null) {
				try {
					JSONObject res = new JSONObject(result);
					// Status "1" holds rows; status "0" shows the current, possibly empty, lists
					// with a no-data toast. Any other status changes nothing apart from closing
					// the dialog.
					if (res.getString("status").equals("1")) {
						JSONArray array = res.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							// Every row must carry number, name, recoName and tx. A missing key
							// throws into the catch below, and rows added before it stay in the
							// data lists.
							idData.add(""
									+ array.getJSONObject(i).getString(
											"number"));
							nameData.add(""
									+ array.getJSONObject(i).getString("name"));
							contentData.add(""
									+ array.getJSONObject(i).getString(
											"recoName"));
							statusArr.add("" + array.getJSONObject(i).getString("tx"));
						}
						// Copy first, then color: init walks listId, so it must see the new rows.
						LoadingItems();
						init();
						listAdapter = new KhjdListAdapter(listId, listContent,
								listName, isSelected, KhjdActivity.this);
						mListView.setAdapter(listAdapter);
						mListView.setXListViewListener(KhjdActivity.this);
					} else if (res.getString("status").equals("0")) {
						listAdapter = new KhjdListAdapter(listId, listContent,
								listName, isSelected, KhjdActivity.this);
						mListView.setAdapter(listAdapter);
						mListView.setXListViewListener(KhjdActivity.this);
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String value = null;
			try {
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new org.apache.http.message.BasicNameValuePair(
						"proId", proId));
				value = postQuery.postData(values, AppConstants.getReco);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
	
	// proIdArr and proNameArr take the parsed projects, and proIdData and proNameData are the
	// copies the spinner reads. statusArr runs parallel to idData, one status per row.
	ArrayList<String> proIdArr;
	ArrayList<String> proNameArr;
	ArrayList<String> proIdData;
	ArrayList<String> proNameData;
	ArrayList<String> statusArr;
	// Loads the user's project list once, then chains into the row load for the first project and
	// builds the spinner.
	public class MainFrameTaskList extends AsyncTask<String, String, String> {

		Context mconn;
		String userId;

		public MainFrameTaskList(Context conn,String userId) {
			mconn = conn;
			this.userId = userId;
		}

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

		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog of the row load started below stays up.
			stopProgressDialog();
			if (result != null) {
				try {
					JSONObject res = new JSONObject(result);
					if (res.getString("status").equals("1")) {
						JSONArray array = res.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							proIdArr.add(""
									+ array.getJSONObject(i).getString("proId"));
							proNameArr.add(""
									+ array.getJSONObject(i).getString("proName"));
						}
						// Copies every entry, so the spinner lists equal the parsed lists element
						// by element.
						for (int j = 0; j < proIdArr.size(); j++) {
							proIdData.add(proIdArr.get(j));
							proNameData.add(proNameArr.get(j));
						}
						// An empty value array makes get(0) throw, which lands in the catch and
						// shows the no-data toast; no rows are then loaded.
						proId = proIdArr.get(0);
						// Also stores the first project id in Application.proId; spinner changes
						// update only the local proId.
						Application.proId = proId;
						mMainFrameTask = new MainFrameTask(mconn,proIdArr.get(0));
						mMainFrameTask.execute();
						spinner(proNameData);
					} else if (res.getString("status").equals("0")) {
						Toast.makeText(mconn, "暂无数据",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String value = null;
			try {
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new org.apache.http.message.BasicNameValuePair(
						"userId", userId));
				// Sends userId as the single form field.
				value = postQuery.postData(values, AppConstants.getPro1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
}
