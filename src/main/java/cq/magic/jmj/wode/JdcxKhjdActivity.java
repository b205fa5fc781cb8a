/*
 * Shows one record fetched from the server: a header of names, phone numbers and a type, then a
 * list of timed entries whose text colour depends on their wording. onCreate reads the id and
 * proId extras and runs MainFrameTask, which posts the id off the main thread and fills the header
 * views and three parallel lists in onPostExecute. Tapping a phone number opens the dialer, and
 * the confirm button opens JdcxKhjdListActivity with the same id and proId. When that screen
 * reports success through Application.IsUpdata, onStart runs the task again so the data reloads.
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
import android.widget.LinearLayout;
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

public class JdcxKhjdActivity extends Activity {
	private ListView mListView;
	private KhjdListAdapter listAdapter;// 自定义适配器
	LinearLayout mLayout;
	/**
	 * listTime, listContent and viewshowColor are parallel by index: entry i of each describes row
	 * i, so all three must have the same length when the adapter reads them.
	 */
	List<String> listTime;
	List<String> listContent;
	private List<Integer> viewshowColor;
	private TextView mTitleName,mZygw,mZygwTel,mYxkh,mYxkhTel,mGfyx;
	/**
	 * Stay empty when there is no intent; otherwise they take the extras, and getStringExtra gives
	 * null for an absent extra.
	 */
	private String recoId = "";
	private String proId = "";
	/**
	 * Shared by every MainFrameTask run; null means no dialog exists, so the next run builds a
	 * fresh one.
	 */
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_jdcx_khjd);
		mListView = (ListView) findViewById(R.id.jdcx_khjd_list);
		mListView.setDividerHeight(0);
		
		mLayout = (LinearLayout) findViewById(R.id.jdcx_khjd_zygw_tel_layout);
		mTitleName = (TextView) findViewById(R.id.jdcx_khjd_type_text);
		mZygw = (TextView) findViewById(R.id.jdcx_khjd_zygw_text);
		mZygwTel = (TextView) findViewById(R.id.jdcx_khjd_zygw_tel_text);
		mYxkh = (TextView) findViewById(R.id.jdcx_khjd_yxkh_text);
		mYxkhTel = (TextView) findViewById(R.id.jdcx_khjd_yxkh_tel_text);
		mGfyx = (TextView) findViewById(R.id.jdcx_khjd_gfyx_text);
		
	    listTime = new ArrayList<String>();
		listContent = new ArrayList<String>();
	
	    viewshowColor = new ArrayList<Integer>();
	    Intent intent = getIntent();   
		if(intent != null){
			recoId = intent.getStringExtra("id");
			proId = intent.getStringExtra("proId");
		}
		// The record id is sent to the server as the number parameter.
		mMainFrameTask = new MainFrameTask(this, recoId);
		mMainFrameTask.execute();
		

	}
	@Override
	protected void onStart() {
		super.onStart();
		// JdcxKhjdListActivity sets this to "true" after a successful assignment; resetting it
		// before reloading makes the reload happen once per change.
		if(Application.IsUpdata.equals("true")){
			Application.IsUpdata = "false";
			mMainFrameTask = new MainFrameTask(this, recoId);
			mMainFrameTask.execute();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish(); 
	}


	public void onAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.jdcx_khjd_zygw_tel_text:
			// ACTION_DIAL only fills in the dialer and places no call; in the unassigned case the
			// text is empty and the dialer opens blank.
			Uri uri = Uri.parse("tel:"+mZygwTel.getText().toString().trim());
			Intent intent1 = new Intent(Intent.ACTION_DIAL, uri); 
			startActivity(intent1); 
			break;
		case R.id.jdcx_khjd_yxkh_tel_text:
			Uri uri2 = Uri.parse("tel:"+mYxkhTel.getText().toString().trim());
			Intent intent2 = new Intent(Intent.ACTION_DIAL, uri2); 
			startActivity(intent2); 
			break;
		case R.id.btn_jdcx_khjd_sure:
			// The next screen loads its choices by proId and submits its assignment with this id.
			intent.putExtra("id", recoId);
			intent.putExtra("proId", proId);
			System.out.println("proId---->"+proId);
			intent.setClass(JdcxKhjdActivity.this, JdcxKhjdListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private class KhjdListAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		List<String> listtime;
		List<String> listcontent;
		List<Integer> viewshowColor = new ArrayList<Integer>();
		private Context context;

		private KhjdListAdapter(List<String> listtime,
				List<String> listcontent, List<Integer>  viewshowColor,Context context) {
			this.listtime = listtime;
			this.listcontent = listcontent;
			this.viewshowColor = viewshowColor;
			this.context = context;
		}

		public int getCount() {
			return listtime.size();
		}

		public Object getItem(int position) {
			return listtime.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled row's ViewHolder from its tag; colour is set on every bind because a
		 * recycled row keeps the colour of the row it last showed.
		 */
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
	
	public class MainFrameTask extends AsyncTask<String, String, String> {
			
			Context mconn;
			String number;
			public MainFrameTask(Context conn,String number){
				this.mconn=conn;
				this.number=number;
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
				// A null result comes from doInBackground when the post threw or returned null.
				if (result != null){
					try {
						JSONObject json = new JSONObject(result); 
						if(json.getString("status").equals("1")) {
							String zygw;
							String zygetel;
							JSONArray jsonMembers = json.getJSONArray("value");
							// Only the first element of value is read; an empty array makes
							// getJSONObject(0) throw, which lands in the catch and shows the
							// no-data toast.
							zygw = jsonMembers.getJSONObject(0).getString("conName"); 
							zygetel = jsonMembers.getJSONObject(0).getString("conPhone"); 
							
							mTitleName.setText(""+jsonMembers.getJSONObject(0).getString("proName"));
							// A JSON null read with getString comes back as the text "null", so
							// the else branch is the unassigned case and blanks the phone so no
							// stale number stays on screen.
							if(!zygw.equals("null")){
							mZygw.setText(""+zygw);
							mZygwTel.setText(""+zygetel);
							}else{
								mZygw.setText("未分配");	
								mZygwTel.setText("");	
							}
							mYxkh.setText(""+jsonMembers.getJSONObject(0).getString("name"));
							mYxkhTel.setText(""+jsonMembers.getJSONObject(0).getString("phone"));
							mGfyx.setText(""+jsonMembers.getJSONObject(0).getString("type"));
							
							JSONArray jsonMember = json.getJSONArray("active");
							
							// Cleared before refilling because onStart can rerun this task on the
							// same lists; without it rows would be appended again.
							listTime.clear();
							listContent.clear();
							viewshowColor.clear();
							
							for (int i = 0; i < jsonMember.length(); i++) {
								listTime.add(""+jsonMember.getJSONObject(i).getString("time"));
								listContent.add(""+jsonMember.getJSONObject(i).getString("active"));
							}
							// Colour follows an exact text match, one colour per entry; for
							// example entries [x, 已成交] give [text_color_1, text_color_5].
							for(int i=0;i<listContent.size();i++){
									String content = listContent.get(i);
									 System.out.println("content----->"+content);
									if(content.equals("推荐人提醒跟进")){
										viewshowColor.add(getResources().getColor(R.color.orange));
									}else if(content.equals("已成交")){
										viewshowColor.add(getResources().getColor(R.color.text_color_5));
									}else{
										viewshowColor.add(getResources().getColor(R.color.text_color_1));
									}
							}
							
							
							listAdapter = new KhjdListAdapter(listTime, listContent, viewshowColor, JdcxKhjdActivity.this);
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
				// Runs on every path, including the catch, so the dialog closes once any result
				// arrives.
				stopProgressDialog();
				}
	
			@Override
			protected String doInBackground(String... params) {
				// Exceptions are swallowed here and reach onPostExecute only as a null result.
				String result = null;
				try {
					List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
					paramsValue.add(new BasicNameValuePair("number", number));
					result = postQuery.postData(paramsValue, AppConstants.schedule);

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
