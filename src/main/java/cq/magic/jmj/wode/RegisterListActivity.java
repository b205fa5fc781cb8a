/*
 * Shows a single-choice list whose rows depend on the "viewtype" extra. One mode lists regions,
 * read from the cached Application.listCity array or fetched once by MainFrameTask and cached
 * there. The other lists user types, fetched by MainFrameTaskType for the region id held in
 * Application.UserTypeId. Both paths copy their source list through setData, which marks row 0 as
 * chosen, then bind a new UserTypeListAdapter that shares listData and isSelected with the
 * activity. Taps rewrite isSelected and write the choice into Application fields, which is how the
 * selection reaches other screens.
 */
package cq.magic.jmj.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类说明：注册所选类型ListActivity
 *
 */
@SuppressLint("UseSparseArrays") 
public class RegisterListActivity extends Activity{
	
	private TextView mTitle;
	private ListView mListView;
	private UserTypeListAdapter listAdapter;
	
	/**
	 * Serves as both the title text and the mode switch; a value matching neither label leaves the
	 * list empty.
	 */
	private String viewType = "";//页面来源
	/**
	 * Shared by reference with the adapter, so later additions show after notifyDataSetChanged
	 * without a new adapter.
	 */
	List<String> listData;
	/**
	 * Kept parallel to listCitys by index, so the region at row i has its id at listId.get(i).
	 */
	List<String> listId;
	List<String> listCitys;
	List<String> listTypes;
	private String selectValue = "";
	/**
	 * Maps a row position to the visibility of its check icon. After setData or a tap, exactly one
	 * row is VISIBLE.
	 */
	public HashMap<Integer, Integer>isSelected;
	
	/**
	 * Shared by both tasks; each stop sets it to null, so the next start creates a new dialog.
	 */
	private Loadingprogressdialog progressDialog = null;
	
	private MainFrameTask mMainFrameTask = null;
	private MainFrameTaskType mMainFrameTaskType = null;
	
	// 接收数据 设置isSelected的状态
	private void setData(List<String> data) {
		// Appends rather than replaces, so a second call would grow listData and leave the stale
		// entries in place.
		for (int i = 0; i < data.size(); i++) {
			listData.add(data.get(i));
		}
		// For three entries this gives {0: VISIBLE, 1: GONE, 2: GONE}.
		for (int i = 0; i < data.size(); i++) {
			if (i==0) {
				isSelected.put(i, View.VISIBLE);
			}else {
				isSelected.put(i, View.GONE);
			}
		}
		// An empty list throws here; both callers run inside try blocks that catch it.
		selectValue = listData.get(0);
	}
	
	@Override
	@SuppressLint("UseSparseArrays") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_type_list);
		
		listData = new ArrayList<String>();
		listId = new ArrayList<String>();
		listCitys = new ArrayList<String>();
		listTypes = new ArrayList<String>();
		
		isSelected = new HashMap<Integer, Integer>();
		
		mTitle = (TextView) findViewById(R.id.register_title_type_text);
		mListView = (ListView) findViewById(R.id.register_type_list);
		mListView.setDividerHeight(0);
		
		Intent intent = getIntent();
		if(intent != null){
			viewType = intent.getStringExtra("viewtype");
		}
		if (viewType.equals("所在地区")) {
			// A non-empty cache is reused with no request; an empty one starts MainFrameTask,
			// which fills the cache for later opens.
			if (Application.listCity.length()!=0) {
				listId.clear();
				listCitys.clear();
				try {
					for (int i = 0; i < Application.listCity.length(); i++) {
						listId.add(""+Application.listCity.getJSONObject(i).getString("id"));
						listCitys.add(""+Application.listCity.getJSONObject(i).getString("name"));
					}
					// The first region becomes the default id, matching row 0, which setData marks
					// as chosen.
					Application.UserTypeId = listId.get(0);
					setData(listCitys);
					Application.Address = selectValue; //赋默认值
					listAdapter = new UserTypeListAdapter(listData, isSelected, RegisterListActivity.this);
					mListView.setAdapter(listAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				mMainFrameTask = new MainFrameTask(RegisterListActivity.this);
				mMainFrameTask.execute();
			}
		}else if (viewType.equals("用户类型")) {
			// Sends whatever id the region list last stored, so the region choice drives which
			// user types come back.
			mMainFrameTaskType = new MainFrameTaskType(this,Application.UserTypeId);
			mMainFrameTaskType.execute();
		}
		mTitle.setText(""+viewType);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Visits every row so that only the tapped one stays VISIBLE; tapping row 2 of 3
				// gives {0: GONE, 1: GONE, 2: VISIBLE}.
				for (int i = 0; i < listData.size(); i++) {
					if (position == i) {
						isSelected.put(position, View.VISIBLE);
						selectValue = listData.get(position);
						// A region tap updates both the id and the address, while a user-type tap
						// stores only the type name.
						if (viewType.equals("所在地区")) {
							Application.UserTypeId = listId.get(position);
							Application.Address = selectValue;
						}else if (viewType.equals("用户类型")) {
							Application.UserType = selectValue;
						}
					}else {
						isSelected.put(i, View.GONE);
					}
				}
				// The adapter reads the same isSelected map, so notifying it is enough to redraw
				// the icons.
				listAdapter = (UserTypeListAdapter) mListView.getAdapter();
				listAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// A request still running is cancelled and its loading dialog closed with the screen.
		if (mMainFrameTask != null) {
			mMainFrameTask.cancel(true);
		}
		if (mMainFrameTaskType != null) {
			mMainFrameTaskType.cancel(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 设置adapter
	private class UserTypeListAdapter extends BaseAdapter{
		/**
		 * Holds the holder of the row drawn most recently; getView reassigns it on every call.
		 */
		ViewHolder viewHolder = null;
		/**
		 * The empty map made here is replaced by the activity's map in the constructor.
		 */
		HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();
		List<String> listData;
		private Context context;

		private UserTypeListAdapter(List<String> listData, HashMap<Integer, Integer>isSelected, Context context){
			this.listData = listData;
			this.context = context;
			this.isSelected = isSelected;
		}
		
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout and store their holder as the tag; recycled rows reuse
			// the tag, so the view lookups run once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.jdcx_khjd_list, null);
				viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.jdcx_khjd_jdgx_img);
				viewHolder.mContent = (TextView) convertView.findViewById(R.id.jdcx_khjd_jdgx_content);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Set on every call because a recycled view may still show the previous row's icon
			// state.
			viewHolder.mImageView.setVisibility(isSelected.get(position));
			viewHolder.mContent.setText(listData.get(position));
			
			return convertView;
		}
		
	}
	
	/**
	 * 按钮点击事件
	 * @param v
	 */
	public void onAction(View v){
		// All three buttons only close the screen; the choice was already stored in Application
		// when the row was tapped.
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.register_type_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	final class ViewHolder{
		//选中状态图标
		ImageView mImageView;
		//标题内容
		TextView mContent;
	}
	
	/**
	 * 
	 * 类说明：获取城市数据
	 *
	 */
	public class MainFrameTask extends AsyncTask<String,String,String>{
		Context mconn;
		public MainFrameTask(Context applicationContext) {
			this.mconn = applicationContext;
		}
		
		/**
		 * Reuses an existing dialog if another task left one open.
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
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Status "1" carries a "value" array of objects with "id" and "name"; "0"
					// means no data. Any other status closes the dialog but keeps the screen open
					// with an empty list.
					if (json.getString("status").equals("1")) {
						JSONArray jsonValue = json.getJSONArray("value");
						// Cached so later openings take the branch in onCreate that makes no
						// network call.
						Application.listCity = jsonValue;
						for (int i = 0; i < jsonValue.length(); i++) {
							listId.add("" + jsonValue.getJSONObject(i).getString("id"));
							listCitys.add("" + jsonValue.getJSONObject(i).getString("name"));
						}
						// These lists were empty before the loop, because this task runs only when
						// the cache was empty.
						Application.UserTypeId = listId.get(0);
						setData(listCitys);
						
						Application.Address = selectValue; //赋默认值
						listAdapter = new UserTypeListAdapter(listData, isSelected, RegisterListActivity.this);
						mListView.setAdapter(listAdapter);
					}else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else {
				// A null result means the request in doInBackground threw.
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
				finish();
			}
			// Runs after every branch, including the ones that call finish.
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The region request sends no parameters.
				result = postQuery.postDatawu(AppConstants.register1);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		@Override
		protected void onProgressUpdate(String... values) 
		{
			super.onProgressUpdate(values);
		}
	}
	/**
	 * 
	 * 类说明：获取指定用户类型数据
	 *
	 */
	public class MainFrameTaskType extends AsyncTask<String,String,String>{
		Context mconn;
		String id;
		
		public MainFrameTaskType(Context applicationContext,String id) {
			this.mconn = applicationContext;
			this.id = id;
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
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Here "value" is an array of plain strings rather than objects.
					if (json.getString("status").equals("1")) {
						JSONArray jsonValue = json.getJSONArray("value");
						for (int i = 0; i < jsonValue.length(); i++) {
							listTypes.add("" + jsonValue.getString(i));
						}
						setData(listTypes);
						
						Application.UserType = selectValue; //赋默认值
						listAdapter = new UserTypeListAdapter(listData, isSelected, RegisterListActivity.this);
						mListView.setAdapter(listAdapter);
					}else if (json.getString("status").equals("0")) {
						// Clears any earlier type so that no stale choice outlives a region that
						// has no types.
						Application.UserType = "";
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
				finish();
			}
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				// The region id is sent as the "id" parameter.
				paramsValue.add(new BasicNameValuePair("id", id));
				result = postQuery.postData(paramsValue,AppConstants.register2);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		@Override
		protected void onProgressUpdate(String... values) 
		{
			super.onProgressUpdate(values);
		}
	}
}
