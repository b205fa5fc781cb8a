/*
 * Shows a pull-to-refresh list of records for the current user. On create, MainFrameTask posts
 * Application.UserId to AppConstants.getReco1 off the main thread, and its onPostExecute puts the
 * first "up" entry's proName on the title button and fills the staging lists idData, nameData,
 * contentData and statusArr from the "down" array. LoadingItems then copies the staging lists into
 * listId, listName and listContent, and init turns each row's status into a text color in
 * isSelected. CkjdListAdapter draws all of these by index, so row i's id, name, content, status
 * and color must all sit at position i. Tapping a row opens JdcxCkjdActivity with that row's id.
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
import android.widget.Button;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences lint about the locale-less SimpleDateFormat in onLoad and about the
 * HashMap<Integer,Integer> used for isSelected.
 */
@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
public class CkjdActivity extends Activity implements XListView.IXListViewListener {

	// Created in onCreate on the main thread, so the delayed refresh and load-more callbacks run
	// on the main thread and may touch views.
	private Handler  mHandler;
	private XListView mListView;
	private CkjdListAdapter listAdapter;
	// Read cursors into idData, nameData and contentData for LoadingItems; clearData resets all
	// three to 0.
	private int start1 = 0;
	private int start2 = 0;
	private int start3 = 0;
	
	// Rows shown by the adapter; the adapter is given these same list objects, so changing them
	// changes what it draws after notifyDataSetChanged.
	List<String>  listId;
	List<String>  listName;
	List<String>  listContent;
	// Staging lists filled from the response in response order; statusArr is read directly by init
	// and is never copied into a display list.
	List<String>  idData;
	List<String>  nameData;
	List<String>  contentData;
	List<String>  statusArr;
	// Maps row index to a resolved color int; init fills it and the adapter reads it.
	public HashMap<Integer,Integer> isSelected;
 	
	private Button btnTitle;
	
	private MainFrameTask mMainFrameTask = null;
	private Loadingprogressdialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity上面的标题
		setContentView(R.layout.activity_ckjd);
		
		btnTitle = (Button)findViewById(R.id.btn_ckjd_type);
		
		// 获取组件
		mListView = (XListView) findViewById(R.id.ckjd_list);
		
		//实现：隐藏ListView中每一条的分割线
		mListView.setDividerHeight(0);
		
		isSelected = new HashMap<Integer, Integer>();
		listId = new ArrayList<String>();
		listContent = new ArrayList<String>();
		listName = new ArrayList<String>();
		
		idData = new ArrayList<String>();
		contentData = new ArrayList<String>();
		nameData = new ArrayList<String>();
		statusArr = new ArrayList<String>();
		
		// Starts the load at once; the adapter and the XListView listener are first set when a
		// status "1" response arrives.
		mMainFrameTask = new MainFrameTask(CkjdActivity.this,Application.UserId);
		mMainFrameTask.execute();
		
		// 创建handler,设置指定的监听事件
		mHandler = new Handler();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部视图，位置需减一
				Intent intent =new Intent();
				// With position 1 as the first data row, listId.get(0) is sent as the "id" extra.
				intent.putExtra("id", listId.get(position-1));
				intent.setClass(CkjdActivity.this, JdcxCkjdActivity.class);
				startActivity(intent);

			}
		});
	}
	// Status "0" and any unrecognised value both give hint_text_color, "1" gives text_color_4 and
	// "2" gives text_color_5. It loops over listId but reads statusArr, so LoadingItems must have
	// run first and both lists must have the same length. Entries are keyed by index and
	// overwritten, not appended.
	public void init(){
		for (int i = 0; i < listId.size(); i++) {
			String status = statusArr.get(i);
			if(status.equals("0")){
				isSelected.put(i, getResources().getColor(R.color.hint_text_color));
			}else if(status.equals("1")){
				isSelected.put(i, getResources().getColor(R.color.text_color_4));
			}else if(status.equals("2")){
				isSelected.put(i, getResources().getColor(R.color.text_color_5));
			}else{
				isSelected.put(i, getResources().getColor(R.color.hint_text_color));
			}
		}
	}
	// The cursors advance together with i. With three staged rows they go from 0 to 3 and copy
	// indices 0, 1 and 2. They start from their current values, so clearData resets them together
	// with the lists.
	private void LoadingItems(){
		for (int i = 0; i < idData.size(); i++) {
			listId.add(idData.get(start1++));
			listName.add(nameData.get(start2++));
			listContent.add(contentData.get(start3++));
		}
	}
	// Ends both the pull-down and pull-up indicators and shows the current time in the header as
	// year-month-day hour:minute.
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    String str = sdf.format(System.currentTimeMillis());
		mListView.setRefreshTime(str);
	}
	// After this, the next LoadingItems starts at index 0. isSelected is not cleared, but the
	// adapter never asks for positions past listId.size(), so old entries beyond the new row count
	// are not drawn.
	public void clearData(){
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
	@Override
	public void onRefresh() {
		// After 2000 ms it builds a new adapter over the current lists and registers the listener
		// again; no request is sent, so the same rows are shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				// 创建并设置Adapter
				listAdapter = new CkjdListAdapter(listId, listContent,listName,isSelected,CkjdActivity.this);
				mListView.setAdapter(listAdapter);
				mListView.setXListViewListener(CkjdActivity.this);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After 2000 ms it only redraws the existing rows and ends the indicators. listAdapter is
		// assigned before the listener is first registered, so it is non-null here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
				onLoad();
			}

		}, 2000);
	}
	// Handles clicks on the back views by id; either one closes the screen.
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
	// Caches one row's three text views so getView skips findViewById when a row view is recycled.
	final class ViewHolder {
		TextView mId;
		TextView mContent;
		TextView mName;
	}
	/**
	 * listview的适配器
	 */
	private class CkjdListAdapter extends BaseAdapter {
		/**
		 * Set again on every getView call, so it holds nothing from one row to the next.
		 */
		ViewHolder viewHolder = null;
		//所有item的内容
		List<String> listid;
		List<String> listcontent;
		List<String> listname;
		/**
		 * The constructor replaces this empty map with the activity's color map.
		 */
		private HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();
		private android.content.Context context;

		private CkjdListAdapter(List<String> listid, List<String> listcontent,List<String> listname,HashMap<Integer, Integer> isSelected,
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A null convertView means there is no recycled row, so wode_list is inflated and
			// tagged with a new holder; otherwise the holder in the tag is reused.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wode_list, null);
				viewHolder.mId = (TextView) convertView.findViewById(R.id.wode_list_id);
				viewHolder.mContent = (TextView) convertView.findViewById(R.id.wode_list_content);
				viewHolder.mName = (TextView) convertView.findViewById(R.id.wode_list_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The color is set on every bind because a recycled view keeps the previous row's
			// color. get returns an Integer that is unboxed here, so every drawn position needs an
			// entry from init.
			viewHolder.mId.setTextColor(isSelected.get(position));
			viewHolder.mContent.setTextColor(isSelected.get(position));
			viewHolder.mName.setTextColor(isSelected.get(position));
			
			viewHolder.mId.setText(listid.get(position));
			viewHolder.mContent.setText(listcontent.get(position));
			viewHolder.mName.setText(listname.get(position));
			
			return convertView;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	// onPreExecute shows the activity's progressDialog. doInBackground returns the raw response,
	// or null on any exception. onPostExecute parses it on the main thread and always closes the
	// dialog.
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn = null;
		String userId;
		public MainFrameTask(Context conn,String userId) {
			this.mconn = conn;	
			this.userId = userId;
		}
		private void startProgressDialog(){
			// Builds the dialog once; stopProgressDialog sets the field to null, so the next start
			// builds a new one.
			if (progressDialog == null){
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}
		private void stopProgressDialog(){
			if (progressDialog != null){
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
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			// A null result means the request threw, so the network-failure toast is shown instead
			// of parsing.
			if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					// For status "0" a no-data toast is shown, and any other value only closes the
					// dialog. A missing key or an empty "up" array throws into the catch, which
					// shows the same no-data toast.
					if(json.getString("status").equals("1")){
						JSONArray array2 = json.getJSONArray("up");
						btnTitle.setText(""+array2.getJSONObject(0).getString("proName"));
						
						JSONArray array = json.getJSONArray("down");
						// Each "down" entry adds exactly one element to each of the four staging
						// lists, which keeps them index-aligned.
						for (int i = 0; i < array.length(); i++) {
							idData.add(""+array.getJSONObject(i).getString("number"));
							nameData.add(""+array.getJSONObject(i).getString("name"));
							contentData.add(""+array.getJSONObject(i).getString("recoName"));
							statusArr.add(""+array.getJSONObject(i).getString("tx"));
						}
						// LoadingItems must come before init because init loops over listId.
						LoadingItems();
						init();
						
						// 创建并设置Adapter
						listAdapter = new CkjdListAdapter(listId, listContent,listName,isSelected,CkjdActivity.this);
						mListView.setAdapter(listAdapter);
						mListView.setXListViewListener(CkjdActivity.this);
						
					}else if(json.getString("status").equals("0")){
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, so the dialog is closed however the response turns out.
			stopProgressDialog();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("userId", this.userId));
				// Runs off the main thread; any exception becomes null for onPostExecute to
				// report.
				String jsonValue = postQuery.postData(paramsValue,AppConstants.getReco1);
				return jsonValue;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
