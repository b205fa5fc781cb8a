/*
 * Shows the user's notices with a new or read icon on each row. MainFrameTask posts the user id to
 * the selectNotice endpoint. On a "1" status it clears every list through getData, parses each row
 * into the *Data lists, and LoadingItems copies them into the *Arr lists that the adapter and
 * click handler read. init maps each status to an icon, init2 resets the per-row btnCheck and
 * viewshow lists, and a new XttzListAdapter is bound. Tapping a row opens XttzMessageActivity with
 * that row's fields and switches its icon to the read one, and onStart reloads whenever
 * Application.IsUpdata is "true".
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.list.XListView;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "SimpleDateFormat" })
public class XttzActivity extends Activity implements XListView.IXListViewListener{

	private XttzListAdapter listAdapter;	//ListView的适配器
	private XListView mListView;	//列表显示
	private Handler mHandler;
	// Each *Arr list is read by row index, and each *Data list holds parsed rows until
	// LoadingItems copies them. getData empties all fourteen together.
	private ArrayList<String> idArr = null;				//ID数据
	private ArrayList<String> idData = null;			
	private ArrayList<String> contentArr = null;			//Content数据
	private ArrayList<String> contentData = null;
	private ArrayList<String> time1Arr = null;			//Time数据
	private ArrayList<String> time1Data = null;
	private ArrayList<String> nameArr = null;			//Name数据
	private ArrayList<String> nameData = null;
	private ArrayList<String> time2Arr = null;
	private ArrayList<String> time2Data = null;
	private ArrayList<String> statusArr = null;
	private ArrayList<String> statusData = null;
	private ArrayList<String> titleArr = null;
	private ArrayList<String> titleData = null;
	// One entry per row. init2 refills both lists, writing the same flag and the same number into
	// every row.
	private List<Boolean> btnCheck;
	private List<Integer> viewshow;

	// Cursors into the seven *Data lists. LoadingItems advances them and getData zeroes them.
	private int start1 = 0;//列表的起始位置
	private int start2 = 0;
	private int start3 = 0;
	private int start4 = 0;
	private int start5 = 0;
	private int start6 = 0;
	private int start7 = 0;
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	// Maps a row index to the drawable resource id of its notice icon, and is shared by reference
	// with the adapter.
	public HashMap<Integer, Integer> isSelected;
	// Flips between "1" and "0" on each btndelete press and decides which number init2 writes into
	// viewshow.
	String ischeck = "1";		//是否显示checkbox按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无标题
		setContentView(R.layout.activity_xttz);
		MainActivity.getINVISIBLE();
		//————————————————————————加载ListView列表——————————————————————————————
		mListView = (XListView) findViewById(R.id.xttz_list);
		// Load-more is turned on here, but its callback only redraws rows already loaded.
		mListView.setPullLoadEnable(true);
		mListView.setDividerHeight(0);	//ListView的分割距离
		isSelected = new HashMap<Integer, Integer>();
		idArr = new ArrayList<String>();
		idData = new ArrayList<String>();
		contentArr = new ArrayList<String>();
		contentData = new ArrayList<String>();
		time1Arr = new ArrayList<String>();
		time1Data = new ArrayList<String>();
		statusArr = new ArrayList<String>();
		statusData = new ArrayList<String>();
		titleArr = new ArrayList<String>();
		titleData = new ArrayList<String>();
		nameArr = new ArrayList<String>();
		nameData = new ArrayList<String>();
		time2Arr = new ArrayList<String>();
		time2Data = new ArrayList<String>();
		viewshow = new ArrayList<Integer>();
		btnCheck = new ArrayList<Boolean>();
		// Runs the first load. onStart may start another one when the update flag is set.
		mMainFrameTask = new MainFrameTask(this,Application.UserId);
		mMainFrameTask.execute();
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//ListView单击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent intent = new Intent();
				// Position is one ahead of the list index, so position 1 sends the fields of index
				// 0. The server's time and time1 fields travel as the extras time1 and time2.
				intent.putExtra("id", idArr.get(position -1));
				intent.putExtra("content", contentArr.get(position -1));
				intent.putExtra("time1", time1Arr.get(position -1));
				intent.putExtra("title", titleArr.get(position -1));
				intent.putExtra("time2", time2Arr.get(position -1));
				intent.putExtra("name", nameArr.get(position -1));
				intent.setClass(XttzActivity.this, XttzMessageActivity.class);
				startActivity(intent);
				// The loop only matches when position - 1 lies inside idData, so only a tapped
				// data row gets its icon replaced. Example: tapping position 3 with five rows
				// marks index 2 as read.
				for(int i = 0; i < idData.size(); i++)
				{
					if(position - 1 == i)
					{
						isSelected.put(position - 1, R.drawable.old_notice);
					}
				}
				// A new adapter is bound so the changed icon is drawn at once.
				listAdapter = new XttzListAdapter(contentArr, time1Arr,isSelected,XttzActivity.this);
				mListView.setAdapter(listAdapter);
			}
		});
	}
	
	// Fetches nothing. It empties every list and the icon map and zeroes the cursors, so each
	// response replaces the shown rows instead of adding to them.
	private void getData(){
		start1 = 0;
        start2 = 0;
        start3 = 0;
        start4 = 0;
        start5 = 0;
        start6 = 0;
        start7 = 0;
        isSelected.clear();
        idArr.clear();
        idData.clear();
        contentArr.clear();
        contentData.clear();
        time1Arr.clear();
        time1Data.clear();
        statusArr.clear();
        statusData.clear();
        titleArr.clear();
        titleData.clear();
        nameArr.clear();
        nameData.clear();
        time2Arr.clear();
        time2Data.clear();
	}
	/*
	 * 异步获取数据
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String userId;
		public MainFrameTask(Context context,String userId) {
			mconn = context;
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

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// "1" means success with rows in "value" and "0" means no data, which empties
					// the list. Any other status leaves the list as it was.
					if (json.getString("status").equals("1"))// 成功
					{
						JSONArray array = json.getJSONArray("value");
						// Runs only after the "value" array is found, so a reply without that
						// array leaves the old rows in place.
						getData();
						for(int i = 0; i < array.length(); i++)
						{
							idData.add(""+array.getJSONObject(i).getString("id"));
							contentData.add(""+array.getJSONObject(i).getString("content"));
							time1Data.add(""+array.getJSONObject(i).getString("time"));
							statusData.add(""+array.getJSONObject(i).getString("status"));
							titleData.add(""+array.getJSONObject(i).getString("title"));
							nameData.add(""+array.getJSONObject(i).getString("name"));
							// time2Data takes the server's time1 field, while time1Data takes
							// time. The adapter shows time1Arr.
							time2Data.add(""+array.getJSONObject(i).getString("time1"));
						}
						// LoadingItems must run before init and init2, because both size their
						// loops on contentArr.
						LoadingItems();
						init();
						// Every row starts with false and 4, the same values onAction writes when
						// ischeck goes back to "1".
						init2(false,4);
						listAdapter = new XttzListAdapter(contentArr, time1Arr,isSelected,XttzActivity.this);
						mListView.setAdapter(listAdapter);
						mListView.setXListViewListener(XttzActivity.this);
					}
					else if(json.getString("status").equals("0"))//无数据
					{
						// An empty reply clears everything and binds an adapter over the empty
						// lists, so stale notices disappear.
						getData();
						listAdapter = new XttzListAdapter(contentArr, time1Arr,isSelected,XttzActivity.this);
						mListView.setAdapter(listAdapter);
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					//失败
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				//失败
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Reached on every path, including errors, because the catch does not return.
			stopProgressDialog();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String jsonString;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				// The user id is sent under the key userId.
				paramsValue.add(new BasicNameValuePair("userId", userId));
				jsonString = postQuery.postData(paramsValue, AppConstants.selectNotice);
				
			} catch (Exception e) {
				e.printStackTrace();
				jsonString = null;
			}
			return jsonString;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
	
	// Copies idData.size() rows into each display list. It needs every *Data list to hold that
	// many entries, and the parsing loop gives that by adding one to each list per element.
	private void LoadingItems() {//填充数据
		for (int i = 0; i < idData.size(); i++) {
			idArr.add(idData.get(start1++));
			contentArr.add(contentData.get(start2++));
			time1Arr.add(time1Data.get(start3++));
			statusArr.add(statusData.get(start4++));
			titleArr.add(titleData.get(start5++));
			nameArr.add(nameData.get(start6++));
			time2Arr.add(time2Data.get(start7++));
		}
	}
	/**
	 * 	停止刷新
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		mListView.setRefreshTime(str);
	}
	
	@Override
	public void onRefresh() {//下拉刷新方法
		// After two seconds it rebinds over the current lists without contacting the server again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter = new XttzListAdapter(contentArr,time1Arr,isSelected,XttzActivity.this);
				mListView.setAdapter(listAdapter);
				mListView.setXListViewListener(XttzActivity.this);
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		//加载更多
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Redraws the existing rows only. No further page is requested.
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	/**
	 * 	设置list的属性
	 */
	public void init(){
		// Status "1" gets the old_notice icon and any other value gets new_notice. This gives
		// getView an icon for every row below contentArr.size().
		for(int i = 0; i < contentArr.size(); i++)
		{
	
			if(statusArr.get(i).equals("1")){
				isSelected.put(i, R.drawable.old_notice);
			}else{
				isSelected.put(i, R.drawable.new_notice);
			}
		}
	}
	/**
	 * 重置ArrayList的值
	 * @param object
	 * @param view
	 */
	public void init2(boolean object, int view){
		// Both lists are cleared before refilling, so after each call their length equals
		// contentArr.size().
		btnCheck.clear();
		viewshow.clear();
		for(int i = 0; i < contentArr.size(); i++)
		{
			btnCheck.add(object);
			viewshow.add(view);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is set back to "false" before the task starts, so one setting of the flag
		// causes one reload.
		if(Application.IsUpdata.equals("true")){
			Application.IsUpdata = "false";
			mMainFrameTask = new MainFrameTask(this,Application.UserId);
			mMainFrameTask.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	// 自定义类继承基础的BaseAdaper
	private class XttzListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> contentArr = null;
		private ArrayList<String> time1Arr = null;
		/**
		 * The constructor replaces this map with the activity's own, so icon changes made in the
		 * click listener show here.
		 */
		private HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();
		private XttzListAdapter(ArrayList<String> contentArr, ArrayList<String> time1Arr,HashMap<Integer, Integer> isSelected,Context context) {
			this.contentArr = contentArr;
			this.time1Arr = time1Arr;
			this.context = context;
			this.isSelected = isSelected;
		}

		@Override
		public int getCount() {
			// 获取数据集中拥有的条目数
			return contentArr.size();
		}

		@Override
		public Object getItem(int position) {
			// 获取position指定的数据项
			return contentArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 获取position指定的数据项
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// No holder is kept in the tag, so the three views are looked up again on every
				// call.
				view = LayoutInflater.from(context).inflate(R.layout.xttz_list, null);
			}
			ImageView mImageView = (ImageView) view.findViewById(R.id.xttz_list_image);
			TextView mContent = (TextView) view.findViewById(R.id.xttz_list_content);
			TextView mTime = (TextView) view.findViewById(R.id.xttz_list_time);
			// Needs an icon entry for this position, which init supplies for each row.
			mImageView.setImageResource(isSelected.get(position));
			// Fixes the icon width at 35 pixels with wrap-content height, replacing the layout's
			// own size.
			LinearLayout.LayoutParams set1= new LinearLayout.LayoutParams(35, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mImageView.setLayoutParams(set1);
			mContent.setText(contentArr.get(position));
			mTime.setText(time1Arr.get(position));
			return view;
		}
	}
	/**
	 * 按钮的监听事件，
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.btndelete:
			// Each press flips ischeck and rewrites viewshow for every row. When ischeck is "1" it
			// becomes "0" and writes 0. When it is "0" it becomes "1" and writes 4. Every btnCheck
			// flag returns to false either way.
			if(ischeck.equals("0")){
				init2(false, 4);
				ischeck = "1";
			}else if(ischeck.equals("1")){
				init2(false, 0);
				ischeck = "0";
			}
			
			// Binding a new adapter makes the list redraw after the toggle.
			listAdapter = new XttzListAdapter(contentArr,time1Arr,isSelected,XttzActivity.this);
			mListView.setAdapter(listAdapter);
			break;
		}
	}
}
