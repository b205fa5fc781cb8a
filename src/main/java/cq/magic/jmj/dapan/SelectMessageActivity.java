/*
 * Shows a list of projects that match the filter values passed in the launching intent, and opens
 * a detail screen for the row the user taps. On creation, MainFrameTask posts the filter values
 * and the current city to the server off the UI thread. It parses the JSON reply into five
 * parallel lists, builds a fresh adapter and fills it through reload. Pull-to-refresh repeats only
 * the adapter rebuild from the lists already held, after a two-second delay. Row images load
 * asynchronously and are paused while the list is being scrolled.
 */
package cq.magic.jmj.dapan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.adapter.SelectModel;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.list.SyncImageLoader;
import cq.magic.jmj.list.XListView;
import cq.magic.jmj.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMessageActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Read by LoadingItems through the cursors start1 to start5 and emptied by clearData; the rows
	 * that are displayed come from the list fields below.
	 */
	private ArrayList<String> idData = null;
	private ArrayList<String> nameData = null;
	private ArrayList<String> typeData = null;
	private ArrayList<String> priceData = null;
	private ArrayList<String> imageData = null;
	private XListView mListView;
	/**
	 * Each cursor moves forward by one per entry copied in LoadingItems and is reset to zero by
	 * clearData.
	 */
	private int start1 = 0;
	private int start2 = 0;
	private int start3 = 0;
	private int start4 = 0;
	private int start5 = 0;
	private Handler mHandler;
	private SelectListAdapter listAdapter;
	private String typeValue = "";
	private String specialValue = "";
	private String priceValue = "";
	/**
	 * These five lists run in parallel: index i in each one describes the same row. onPostExecute
	 * fills them, and the item click uses listId to turn a row into an id.
	 */
	List<String > listId;
	List<String > listImageUrl;
	List<String > listPrice;
	List<String > listType;
	List<String > listName;
	/**
	 * Shared by the task's start and stop helpers; null means no dialog is currently showing.
	 */
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_message);
		
		
		idData = new ArrayList<String>();
		nameData = new ArrayList<String>();
		typeData = new ArrayList<String>();
		priceData = new ArrayList<String>();
		imageData = new ArrayList<String>();
		listId = new ArrayList<String>();
		listImageUrl = new ArrayList<String>();
		listPrice = new ArrayList<String>();
		listType = new ArrayList<String>();
		listName = new ArrayList<String>();
		mListView=(XListView) findViewById(R.id.select_message_list);
		mListView.setDividerHeight(0);
		mHandler = new Handler();
		Intent intent = getIntent();
		// A missing extra makes getStringExtra return null. That replaces the empty default, and
		// the null is then posted unchanged.
		if(intent != null){
			typeValue = intent.getStringExtra("typeValue");
			specialValue = intent.getStringExtra("specialValue");
			priceValue = intent.getStringExtra("priceValue");
		}
		// Application.CITY is read once, here, so a later change does not affect this request.
		mMainFrameTask=new MainFrameTask(SelectMessageActivity.this,typeValue, specialValue,priceValue,Application.CITY);
		mMainFrameTask.execute();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection reaches the detail screen through static Application fields rather
				// than intent extras, so both are set before startActivity.
				Application.isCollection="true";
				// position 0 is the list header
				Application.proId=listId.get(position-1);
				Intent intent = new Intent(SelectMessageActivity.this, LouPanXiangQingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	/**
	 * Empties the adapter first so rows are not doubled, then refills it on the UI thread, where
	 * the list reads it, and redraws once the copy is done.
	 */
	private void reload()
	{
		listAdapter.clean();
		new AsyncTask<Void, Void, Void>()
		{

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				loadDate();
				listAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Appends row i from each of the five lists to the adapter, so the lists must be the same
	 * length. Nothing is cleared here; reload empties the adapter beforehand. The caller must call
	 * notifyDataSetChanged.
	 */
	public void loadDate(){
		for(int i =0;i<listId.size();i++){
			listAdapter.addData( listId.get(i), listName.get(i),  listType.get(i),
					listPrice.get(i), listImageUrl.get(i));
		}
	}
	
	/**
	 * Copies each entry of the Data lists into the matching list field, with all five cursors
	 * moving in step. When idData is empty, nothing is copied.
	 */
	private void LoadingItems()
	{
		for ( int i = 0; i < idData.size(); i++){
			listId.add(idData.get(start1++));
			listName.add(nameData.get(start2++));
			listType.add(typeData.get(start3++));
			listPrice.add(priceData.get(start4++));
			listImageUrl.add(imageData.get(start5++));
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sdf.format(Long.valueOf(System.currentTimeMillis()));
		mListView.setRefreshTime(date);
    }
	
	/**
	 * Resets the cursors and empties both groups of lists. The adapter is left untouched, so rows
	 * already shown stay until the next reload.
	 */
	public void clearData(){
		start1 = 0;
		start2 = 0;
		start3 = 0;
		start4 = 0;
		start5 = 0;
		idData.clear();
		nameData.clear();
		typeData.clear();
		priceData.clear();
		imageData.clear();
		listId.clear();
		listImageUrl.clear();
		listPrice.clear();
		listType.clear();
		listName.clear();
		
	}

	@Override
	public void onRefresh() {
		// After two seconds a new adapter is built and refilled from the lists already held; no
		// new request goes to the server. The new adapter's constructor also re-registers the
		// scroll listener.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter = new SelectListAdapter(SelectMessageActivity.this, mListView);  
		        mListView.setAdapter(listAdapter);  
		        
				reload();
				
				mListView.setXListViewListener(SelectMessageActivity.this);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Only redraws and stops the footer animation, so no further rows are added.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
	
	public void onAction(View view){
		// Both back controls simply close the screen.
		switch(view.getId()){
		case R.id.btnback_layout:
			SelectMessageActivity.this.finish();
			break;
		case R.id.btnback:
			SelectMessageActivity.this.finish();
			break;
		}
	}
	/**
	 *
	 * 筛选数据异步加载
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {
		/**
		 * The filter values are copied in at construction and posted in doInBackground.
		 */
		private Context conn;
		String type;
		String feature;
		String priceLevel;
		String city;
		
		public MainFrameTask(Context conn,String type,String feature, String priceLevel,String city) {
			super();
			this.conn = conn;
			this.type=type;
			this.feature=feature;
			this.priceLevel=priceLevel;
			this.city=city;
		}
		
		private void startProgressDialog() {
			// The dialog is reused if one already exists and cannot be dismissed by the user, so
			// it stays up until stopProgressDialog runs.
			if (progressDialog == null){
				progressDialog = Loadingprogressdialog.createDialog(conn);
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
		}
		
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog =null;
			}
		}
		
		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts, so the dialog is visible for the
			// whole request.
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the post threw or returned nothing, and the network-failure
			// toast is shown. Status "1" builds the list, status "0" shows the no-data toast, and
			// any other status shows nothing.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {
						JSONArray JList = json.getJSONArray("value");
						
						for(int i=0;i<JList.length();i++){
							listId.add(""+JList.getJSONObject(i).getString("id"));
							// The server's image path is appended to AppConstants.URL to form the
							// address the loader fetches.
							listImageUrl.add(AppConstants.URL+JList.getJSONObject(i).getString("imgUrl"));
							listName.add(""+JList.getJSONObject(i).getString("name"));
							listPrice.add(""+JList.getJSONObject(i).getString("sellPrice"));
							listType.add(""+JList.getJSONObject(i).getString("type"));
							
						}
						LoadingItems();
						// A new adapter is created on each successful load; its constructor points
						// the list's scroll listener at the new adapter's image loader.
						listAdapter = new SelectListAdapter(SelectMessageActivity.this, mListView);  
				        mListView.setAdapter(listAdapter); 
				        
						reload();
						
						mListView.setXListViewListener(SelectMessageActivity.this);
										
					}  else if(json.getString("status").equals("0")){
						Toast.makeText(conn, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(conn, "暂无数据", Toast.LENGTH_SHORT).show();
				}

			}else {
				Toast.makeText(conn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Reached on every path once the result is handled, so the dialog never outlives the
			// task's normal completion.
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("type", type));
				paramsValue.add(new BasicNameValuePair("feature", feature));
				paramsValue.add(new BasicNameValuePair("priceLevel", priceLevel));
				paramsValue.add(new BasicNameValuePair("city", city));
				result = postQuery.postData(paramsValue,
						AppConstants.filterProject);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			
		}
	}

	final class ViewHolder{
		public ImageView mImageView;
		public ImageView mImageSc;
		public TextView mName;
		public TextView mPrice;
		public TextView mType;
	}
	
	/**
	 * Row data is kept in a Vector of SelectModel. The map records which view was last handed out
	 * for each position, so async image callbacks can locate their row.
	 */
	private class SelectListAdapter extends BaseAdapter{
		private Vector<SelectModel> mModels = new Vector<SelectModel>();
		private Context context;
		private ListView mListView;
		SyncImageLoader syncImageLoader;
		HashMap<Integer, View> map;
		private SelectListAdapter(Context context,ListView listView)
		{
			this.context = context;
			syncImageLoader=new SyncImageLoader(context);
			mListView = listView;
			map = new HashMap<Integer, View>();
			mListView.setOnScrollListener(onScrollListener);
		}
		
		/**
		 * Only stores the row; the caller must call notifyDataSetChanged before the list shows it.
		 */
		public void addData(String select_id,String select_name,String select_type,
				String select_price,String select_image_url)
		{
			SelectModel model = new SelectModel();
			model.select_id = select_id;
			model.select_name = select_name;
			model.select_type = select_type;
			model.select_price = select_price;
			model.select_image_url = select_image_url;
			
			mModels.add(model);
		}
		
		public void clean()
		{
			mModels.clear();
		}
		
		@Override
		public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Out-of-range positions give null instead of throwing, so the image callback's tag
			// comparison simply fails.
			if(position >= getCount())
			{
				return null;
			}
			else
			{
				return mModels.get(position);
			}
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are, and their child views are looked up again on
			// every call.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.wdsc_list, null);
			}
			SelectModel model = mModels.get(position);
			// Holds the last view handed out for each position, so the async image callback can
			// find the row to update. The view's tag names the row it shows now.
			map.put(position, convertView);
			convertView.setTag(model);
				ImageView mImageView = (ImageView)convertView.findViewById(R.id.wdsc_list_image);
				TextView mPrice = (TextView)convertView.findViewById(R.id.wdsc_list_price);
				TextView mType = (TextView)convertView.findViewById(R.id.wdsc_list_type);
				TextView mName = (TextView)convertView.findViewById(R.id.wdsc_list_name);
				ImageView mImageSC = (ImageView)convertView.findViewById(R.id.wdsc_list_sc);
				mImageSC.setVisibility(View.GONE);
				mType.setText(model.select_type);
				mName.setText(model.select_name);
				mPrice.setText(model.select_price);
				// The placeholder is set before the async load starts, so a recycled row does not
				// keep showing the previous row's image.
				mImageView.setImageResource(R.drawable.moren);	
				syncImageLoader.loadImage(position, model.select_image_url, imageLoadListener);
				// The marker text is shown unchanged; any other price gets the unit suffix, so
				// "8500" is displayed as "8500元/平方米".
				if(model.select_price.equals("售价待定")){
					mPrice.setText("售价待定");
				}else{
					mPrice.setText(model.select_price+"元/平方米");
				}
			return convertView;
		}
		
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener(){

			@Override
			public void onImageLoad(Integer t, Drawable drawable) {
				View view=map.get(t);
				// A recycled view that shows another row by now is left alone.
				if (view != null && view.getTag() == getItem(t)) {
					ImageView iv = (ImageView) view.findViewById(R.id.wdsc_list_image);
					iv.setImageDrawable(drawable);
				}
			}

			@Override
			public void onError(Integer t) {
				// Finds the row by its model tag; if it is off screen, findViewWithTag returns
				// null and nothing changes.
				SelectModel model = (SelectModel) getItem(t);
				View view = mListView.findViewWithTag(model);
				if (view != null) {
					ImageView iv = (ImageView) view.findViewById(R.id.wdsc_list_image);
					iv.setImageResource(R.drawable.moren);
				}
			}
			
		};
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener(){//滚动条滚动监听事件

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolls and flings lock the loader. Going idle sets the load range to the
				// visible rows and unlocks, so only rows on screen are fetched.
				switch (scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				default:
					 break;
			    }
	
			}
		
		};
		
		/**
		 * When the header is the first visible row, start becomes -1, and that value is passed to
		 * setLoadLimit unchanged.
		 */
		public void loadImage(){
			// List positions count the header as row 0, so one is taken off to get data positions.
			int start=mListView.getFirstVisiblePosition()-1;
	    	int end=mListView.getLastVisiblePosition()-1;
	    	// The last visible position can count rows beyond the data, such as a footer. With 10
	    	// items and the footer last visible at 11, end 10 is clamped to 9.
	    	if(end>=getCount()){
	    		end=getCount()-1;
	    	}
	    	syncImageLoader.setLoadLimit(start, end);
	    	syncImageLoader.unlock();
		}
		

	}
}
