/*
 * Lets the user pick one entry from a list fetched by proId and submit it against the record id
 * received from the previous screen. onCreate runs MainFrameTask, which posts proId to
 * AppConstants.getConList, fills the parallel listId and listName lists and preselects row 0.
 * Selection lives in isSelected, a map from row position to the visibility of that row's marker
 * image, with the chosen name and id kept in strValue and listIdValue. The confirm button opens
 * tsDialog, whose OK button runs MainFrameTaskFPKH to post the record id and chosen id to
 * AppConstants.handOut; on success it sets Application.IsUpdata so the previous screen reloads,
 * then finishes.
 */
package cq.magic.jmj.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

@SuppressLint("UseSparseArrays")
public class JdcxKhjdListActivity extends Activity {
	private ListView mListView;
	private KhjdListAdapter listAdapter;// 自定义适配器
	/**
	 * Maps each row position to View.VISIBLE or View.GONE for its marker; after init or a tap
	 * exactly one position is VISIBLE, and every row needs an entry because the adapter unboxes
	 * the value.
	 */
	public HashMap<Integer, Integer> isSelected;
	ArrayList<String> listId;
	ArrayList<String> listName;
	/**
	 * Name and id of the selected row; both stay empty until the list loads.
	 */
	private String strValue = "";
	private String listIdValue = "";
	private String recoId = "";
	private String proId = "";
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	private MainFrameTaskFPKH mMainFrameTaskFPKH = null;
	private Dialog dialog;
	/**
	 * Builds a full-screen confirmation naming the selected entry; conId is final so the OK
	 * listener can capture it.
	 */
	private void tsDialog(String name,final String conId){
        dialog = new AlertDialog.Builder(this).create();  
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tishi, null);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
        TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
        mContent2.setVisibility(View.GONE);
        TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
        TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
        btnBack.setText("返回");
        btnSure.setText("确定");
       mContent1.setText("确定将客户分配至置业顾问“"+name+"”？");
       btnBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Back closes the dialog and also leaves this screen, returning without an
				// assignment.
				dialog.cancel();
				finish();
			}
		});
       btnSure.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The record id becomes the number parameter; the dialog is cancelled right after
				// starting the task, which keeps running and shows its own progress dialog.
				mMainFrameTaskFPKH = new MainFrameTaskFPKH(JdcxKhjdListActivity.this, recoId,conId);
				mMainFrameTaskFPKH.execute();
				dialog.cancel();
			}
		});
       dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       dialog.show();
       // Set on the window after show(), so it replaces the content AlertDialog installs when
       // first shown.
       dialog.getWindow().setContentView(view);
	}

	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_jdcx_khjd_list);
		mListView = (ListView) findViewById(R.id.jdcx_khjd_jdgx_list);
		mListView.setDividerHeight(0);
		isSelected = new HashMap<Integer, Integer>();
	    listId = new ArrayList<String>();
	    listName = new ArrayList<String>();
	    Intent intent = getIntent();   
		if(intent != null){
			recoId = intent.getStringExtra("id");
			proId = intent.getStringExtra("proId");
		}
		System.out.println("recoId---->"+recoId);
		mMainFrameTask = new MainFrameTask(this, proId);
		mMainFrameTask.execute();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,   
                    int position, long id) {    
                // Walks every row so the tapped one becomes VISIBLE and the rest GONE; with three
                // rows and a tap on position 1 the map becomes {0: GONE, 1: VISIBLE, 2: GONE}, and
                // strValue and listIdValue take row 1's values.
                for(int i =0; i < listId.size(); i++) {    
                    if(position == i ){    
                        isSelected.put(position, View.VISIBLE);
                        strValue = listName.get(position);
                        listIdValue = listId.get(position);
                    }else{    
                    	  isSelected.put(i, View.GONE);    
                    }    
                  }    
                listAdapter = (KhjdListAdapter) mListView.getAdapter();    
                // Redraws the rows so they read the updated map.
                listAdapter.notifyDataSetChanged();
            } 
	});

	}

	
	
	/**
	 * Marks row 0 selected and every other row hidden, matching strValue and listIdValue, which
	 * onPostExecute sets from index 0 just before calling this; an empty list adds nothing.
	 */
	public void init()
	{
    	for(int i = 0; i < listId.size(); i++){
    		if (i == 0){
    			isSelected.put(i,View.VISIBLE);
    		} else{
    			isSelected.put(i, View.GONE);
    		}
    	}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish(); 
	}


	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.jdcx_khjd_jdgx_btn:
			// Passes the current selection; before the list loads both are empty strings.
			tsDialog(strValue,listIdValue);
			break;
		default:
			break;
		}
	}
	@SuppressLint("UseSparseArrays")
	private class KhjdListAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		List<String> listcontent;
		/**
		 * Holds the activity's own map object, so changes made in onItemClick show on the next
		 * redraw.
		 */
		HashMap<Integer, Integer> isSelected = new HashMap<Integer, Integer>();    
		private Context context;

		private KhjdListAdapter(List<String> listcontent, HashMap<Integer, Integer> isSelected, Context context) {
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

		public View getView(int position, View convertView, ViewGroup parent) {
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
			  viewHolder.mImageView.setVisibility(isSelected.get(position));
			  viewHolder.mContent.setText(listcontent.get(position));

			return convertView;
		}

	}

	final class ViewHolder {
		ImageView mImageView;
		TextView mContent;
	}
	
	public class MainFrameTask extends AsyncTask<String, String, String> {
		
		Context mconn;
		String proId;
		public MainFrameTask(Context conn,String proId){
			this.mconn=conn;
			this.proId=proId;
		}
		private void startProgressDialog(){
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
		protected void onPostExecute(String result) {
			if (result != null){
				try {
					JSONObject json = new JSONObject(result); 
					if(json.getString("status").equals("1")) {
						JSONArray jsonMembers = json.getJSONArray("value");
						// Appends without clearing; this task runs only from onCreate, where the
						// lists start empty.
						for (int i = 0; i < jsonMembers.length(); i++) {
							listId.add(""+jsonMembers.getJSONObject(i).getString("id"));
							listName.add(""+jsonMembers.getJSONObject(i).getString("name"));
						}
				        	// An empty value array makes get(0) throw before the adapter is set;
				        	// the catch then shows the no-data toast.
				        	listIdValue= listId.get(0);
							strValue = listName.get(0);
						    init();
							listAdapter = new KhjdListAdapter(listName, isSelected, JdcxKhjdListActivity.this);
							mListView.setAdapter(listAdapter);
			        
						
					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} else{
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
			}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("proId", proId));
				result = postQuery.postData(paramsValue, AppConstants.getConList);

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
	public class MainFrameTaskFPKH extends AsyncTask<String, String, String> {
		
		Context mconn;
		String number;
		String conId;
		/**
		 * number carries the record id and conId the chosen entry's id.
		 */
		public MainFrameTaskFPKH(Context conn,String number,String conId){
			this.mconn=conn;
			this.number=number;
			this.conId=conId;
		}
		/**
		 * Shares progressDialog with MainFrameTask through the activity field; whichever task
		 * stops it nulls it for the next.
		 */
		private void startProgressDialog(){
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
		protected void onPostExecute(String result) {
			if (result != null){
				try {
					JSONObject json = new JSONObject(result); 
					// Only status 1 counts as success; status 0 or a parse error shows the failure
					// toast, and any other status shows nothing but still closes the dialog.
					if(json.getString("status").equals("1")) {
						// Raises the flag the previous screen checks in onStart, then finishes so
						// that screen resumes and reloads.
						Application.IsUpdata = "true";
						Toast.makeText(mconn, "分配置业顾问成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "分配置业顾问失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "分配置业顾问失败", Toast.LENGTH_SHORT).show();
				}
			} else{
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
			}

		@Override
		protected String doInBackground(String... params) {
			// Exceptions are swallowed and reach onPostExecute as a null result, shown as the
			// network-failure toast.
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("number", number));
				paramsValue.add(new BasicNameValuePair("conId", conId));
				result = postQuery.postData(paramsValue, AppConstants.handOut);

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
}
