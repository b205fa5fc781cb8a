/*
 * Shows the current user's records in a pull-to-refresh list. onCreate starts MainFrameTask, which
 * posts the user id as recoId to the myReco endpoint off the main thread. On a "1" status it
 * appends each returned row to the *Data lists. LoadingItems then copies those rows into the
 * listId/listName/listContent lists the adapter reads, init picks a text color per row from its
 * status, and a new WdtjListAdapter is bound. Refresh and load-more only rebind or redraw the
 * lists already held, after a two-second delay, and tapping a row opens JdcxWdtjActivity with that
 * row's number.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "SimpleDateFormat" })
public class WdtjActivity extends Activity implements XListView.IXListViewListener {
	private WdtjListAdapter listAdapter;	//ListView的适配器
	private XListView mListView;	//列表显示
	private Handler mHandler;
	// The list* lists are what the adapter shows, and the *Data lists hold parsed server rows
	// until LoadingItems copies them. Index i in every list belongs to the same row.
	List<String> listId;				//ID数据
	List<String> listContent;			//Content数据
	List<String> listName;				//Name数据
	List<String> idData;
	List<String> contentData;
	List<String> nameData;
	// Raw status per row in server order, read by init. Unlike the other row fields it has no
	// separate display copy.
	List<String> statusArr;
	// Read cursors into idData, nameData and contentData. LoadingItems advances them, and only
	// clearData sets them back to 0.
	private int start1 = 0;
	private int start2 = 0;
	private int start3 = 0;
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	// Maps a row index to a resolved color int. It is shared by reference with the adapter, which
	// unboxes an entry for every row it draws.
	public HashMap<Integer, Integer> isSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无标题
		setContentView(R.layout.activity_wdtj);
		//————————————————————————加载ListView列表——————————————————————————————
		mListView = (XListView) findViewById(R.id.wdtj_list);
		mListView.setDividerHeight(0);	//ListView的分割距离
		isSelected = new HashMap<Integer, Integer>();
		listId = new ArrayList<String>();
		listContent = new ArrayList<String>();
		listName = new ArrayList<String>();
		idData = new ArrayList<String>();
		contentData = new ArrayList<String>();
		nameData = new ArrayList<String>();
		statusArr = new ArrayList<String>();
		// onPreExecute runs inside execute(), so the loading dialog shows at once. The result
		// arrives later on the main thread, after the handler and click listener below are set.
		mMainFrameTask = new MainFrameTask(this,Application.UserId);
		mMainFrameTask.execute();
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//ListView单击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent intent = new Intent();
				// Positions are one ahead of listId, so position 1 opens the row at index 0. The
				// row's number string is passed as the "id" extra.
				intent.putExtra("id", listId.get(position -1));
				intent.setClass(WdtjActivity.this, JdcxWdtjActivity.class);
				startActivity(intent);
			}
		});
	}

	// Colors each row by its status string "0", "1" or "2". Any other status gets the color of
	// "0", since getView reads one for every row. statusArr needs at least listId.size() entries.
	public void init(){
		
		for(int i = 0; i < listId.size(); i++)
		{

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
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String id;
		public MainFrameTask(Context context,String userId) {
			mconn = context;
			this.id = userId;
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
			// A null result means doInBackground caught an exception. A parse error or a missing
			// key instead lands in the catch and shows the no-data toast.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1"))// 成功
					{
						JSONArray array = json.getJSONArray("value");
						for(int i = 0; i < array.length(); i++)
						{
							// Each element needs number, name, property and tx. getString throws
							// on a missing key, and that aborts the whole update.
							idData.add(""+array.getJSONObject(i).getString("number"));
							nameData.add(""+array.getJSONObject(i).getString("name"));
							contentData.add(""+array.getJSONObject(i).getString("property"));
							statusArr.add(""+array.getJSONObject(i).getString("tx"));
						}
						// Order matters: LoadingItems fills listId before init, which loops over
						// listId.size() and reads statusArr by the same index.
						LoadingItems();
						init();
						listAdapter = new WdtjListAdapter(listId,listContent,listName,isSelected,WdtjActivity.this);
						mListView.setAdapter(listAdapter);
						// Refresh and load-more callbacks are registered only after a successful
						// load.
						mListView.setXListViewListener(WdtjActivity.this);
					}
					else if(json.getString("status").equals("0"))//无数据
					{
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					//失败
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
				// The user id goes under the key recoId. The raw response body is returned for
				// onPostExecute to parse.
				paramsValue.add(new BasicNameValuePair("recoId", id));
				jsonString = postQuery.postData(paramsValue, AppConstants.myReco);
				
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
	// Copies idData.size() rows, starting at the cursors. Example: with three parsed rows and
	// cursors at 0, the loop runs three times, each cursor ends at 3, and each display list gains
	// three entries.
	private void LoadingItems() {//填充数据
		for (int i = 0; i < idData.size(); i++) {
			listId.add(idData.get(start1++));
			listName.add(nameData.get(start2++));
			listContent.add(contentData.get(start3++));
		}
	}
	/**
	 * 	停止刷新
	 */
	private void onLoad() {
		// Ends both the refresh and load-more indicators and stamps the current time as
		// "yyyy-MM-dd HH:mm". Both delayed callbacks call it.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		mListView.setRefreshTime(str);
	}
	
	// Zeroes the cursors together with every data and display list, so copying starts again from
	// empty on both sides.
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
	public void onRefresh() {//下拉刷新方法
		// Fetches nothing. After two seconds it binds a fresh adapter over the same lists and
		// closes the indicator.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter = new WdtjListAdapter(listId,listContent,listName,isSelected,WdtjActivity.this);
				mListView.setAdapter(listAdapter);
				mListView.setXListViewListener(WdtjActivity.this);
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
				// listAdapter must already exist, and it is only created after a successful load.
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// A request still running is cancelled and its loading dialog closed with the screen.
		if (mMainFrameTask != null) {
			mMainFrameTask.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	// 自定义类继承基础的BaseAdaper
	private class WdtjListAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		/**
		 * The constructor replaces this map with the activity's own, so colors written by init are
		 * the ones drawn.
		 */
		private HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();
		private Context context;
		List<String> listid;
		List<String> listcontent;
		List<String> listname;
		/**
		 * Keeps the activity's own lists, not copies, so later changes to them show on the next
		 * notifyDataSetChanged.
		 */
		private WdtjListAdapter(List<String> listid, List<String> listcontent,List<String> listname,HashMap<Integer, Integer> isSelected,Context context) {
			this.listid = listid;
			this.listcontent = listcontent;
			this.listname = listname;
			this.isSelected = isSelected;
			this.context = context;
		}

		@Override
		public int getCount() {
			// 获取数据集中拥有的条目数
			return listid.size();
		}

		@Override
		public Object getItem(int position) {
			// 获取position指定的数据项
			return listid.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 获取position指定的数据项
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// 获得一个映射与item，(不会改变原始设定)
			if (view == null) {
				// A new row inflates the layout and caches its three TextViews in the tag. A
				// recycled row reads them back from the tag instead of searching again.
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.wode_list, null);
				viewHolder.mId = (TextView) view.findViewById(R.id.wode_list_id);
				viewHolder.mContent = (TextView) view.findViewById(R.id.wode_list_content);
				viewHolder.mName	= (TextView) view.findViewById(R.id.wode_list_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// isSelected must hold an entry for this position, because a missing one unboxes null
			// and throws.
			viewHolder.mId.setTextColor(isSelected.get(position));
			viewHolder.mContent.setTextColor(isSelected.get(position));
			viewHolder.mName.setTextColor(isSelected.get(position));
			viewHolder.mId.setText(listid.get(position));
			viewHolder.mContent.setText(listcontent.get(position));
			viewHolder.mName.setText(listname.get(position));
			return view;
		}
	}

	// Holds one row's three text views so getView can rebind them without findViewById.
	final class ViewHolder {
		TextView	mId;
		TextView	mContent;
		TextView	mName;
	}
	/**
	 * 按钮的监听事件，
	 */
	public void onAction(View v) {
		// Both back controls close the screen, and any other view id is ignored.
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		}
	}
}
