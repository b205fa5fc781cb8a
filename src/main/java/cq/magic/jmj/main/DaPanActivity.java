/*
 * Shows a home screen with a looping gallery of housing projects and a three-row message ticker,
 * both filled from server requests made by AsyncTasks. MainFrameTaskHot posts the current city and
 * fills parallel lists that ImageAdapter reads. MainFrameTaskMessage fills the ticker queue and
 * starts a ThreadMessage loop, which sends a Handler message every three seconds so the ticker
 * rotates on the UI thread. Both tasks share one progress dialog field, and the static context set
 * in onCreate is what the static dialog helpers build on.
 */
package cq.magic.jmj.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.dapan.CityActivity;
import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.dapan.SelectActivity;
import cq.magic.jmj.gallery3D.DetialGallery;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.AsyncBitmapLoader;
import cq.magic.jmj.intent.GlobalActivitys;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.MainFrameTJLTask;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.tuijian.RecommendActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 大盘的界面
 */
@SuppressLint("HandlerLeak")
public class DaPanActivity extends Activity {
	
	AsyncBitmapLoader asyncBitmapLoader;
	List<ImageView> listImageViews = null;
	/**
	 * Set in onCreate; tjDialog and tsDialog build on it, so they need onCreate to have run first.
	 */
	public static Context context;
	public static Dialog dialog;
	public static Dialog dialog3;
	private TextView btnCity;
	private TextView mName1, mName2, mName3;
	private TextView mTime1, mTime2, mTime3, mNoData;
	private RelativeLayout dpLayout1,dpLayout2,dpLayout3;
 	/**
 	 * Read indexes into messages and times, each advanced once for every entry copied into the
 	 * ticker queue; as fields they keep their values between runs.
 	 */
 	private int status1 = 0, status2 = 0;
	DetialGallery gallery;
	/**
	 * Gallery item size before density scaling, chosen by the table in onCreate.
	 */
	int width;
	int height;
	ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	/**
	 * listName1 and listTime1 hold the ticker queue in display order; listName, listName2 and
	 * listName3 with their time lists are scratch space for rotating it.
	 */
	List<String> messages, times, listName, listTime, listName1, listName2,
			listName3, listTime1, listTime2, listTime3;
	/**
	 * Parallel lists, one entry per project at the same index, refilled together by
	 * MainFrameTaskHot so they always have equal length.
	 */
	List<String> listImgesId, listImges, listNames, listAddress, listPrices,
			listNumbers;
	/*
	 * 滚动的内容的初始化
	 */
	private void setData() {
		// Runs in onCreate before either task starts, because both tasks and the handler use these
		// lists without null checks.
		messages = new ArrayList<String>();
		times = new ArrayList<String>();
		listName = new ArrayList<String>();
		listImageViews=new ArrayList<ImageView>();
		listTime = new ArrayList<String>();
		listName1 = new ArrayList<String>();
		listTime1 = new ArrayList<String>();
		listName2 = new ArrayList<String>();
		listTime2 = new ArrayList<String>();
		listName3 = new ArrayList<String>();
		listTime3 = new ArrayList<String>();
		listImgesId = new ArrayList<String>();
		listImges = new ArrayList<String>();
		listNames = new ArrayList<String>();
		listAddress = new ArrayList<String>();
		listPrices = new ArrayList<String>();
		listNumbers = new ArrayList<String>();
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unchecked")
	Handler mhander = new Handler() {
		// The message content is ignored; each tick only redraws and rotates the ticker queue.
		public void handleMessage(Message msg) {
			// With more than three entries the queue rotates left by three per tick. With
			// A,B,C,D,E it shows A,B,C and becomes D,E,A,B,C, then shows D,E,A next tick. With
			// exactly three the order is unchanged.
			if (listName1.size()>2) {
				dpLayout1.setVisibility(View.VISIBLE); 
				dpLayout2.setVisibility(View.VISIBLE); 
				dpLayout3.setVisibility(View.VISIBLE); 
				listName.clear();
				listTime.clear();
				for (int i = 0; i < listName1.size(); i++) {
					listName.add(listName1.get(i));
					listTime.add(listTime1.get(i));
				}
				listName1.clear();
				listTime1.clear();
				listName2.clear();
				listTime2.clear();
				listName3.clear();
				listTime3.clear();

				// The first three entries go to listName2 and the rest to listName3.
				for (int i = 0; i < listName.size(); i++) {
					if(i<=2)
					{
						listName2.add(listName.get(i));
						listTime2.add(listTime.get(i));
					}else{
						listName3.add(listName.get(i));
						listTime3.add(listTime.get(i));
					}
				}
				// Rebuild the queue as the rest followed by the first three, which is the left
				// rotation.
				for (int i = 0; i < listName3.size(); i++) {
					listName1.add(listName3.get(i));
					listTime1.add(listTime3.get(i));
				}
				for (int i = 0; i < listName2.size(); i++) {
					listName1.add(listName2.get(i));
					listTime1.add(listTime2.get(i));
				}
				// Shows the first three entries of the queue as it stood before the rotation.
				mName1.setText(""+listName.get(0));
				mTime1.setText(""+listTime.get(0));
				mName2.setText(""+listName.get(1));
				mTime2.setText(""+listTime.get(1));
				mName3.setText(""+listName.get(2));
				mTime3.setText(""+listTime.get(2));
				return;
			}

			// With two or fewer entries nothing rotates; unused rows are hidden, and an empty
			// queue hides all three.
			switch (listName1.size()) {
			case 0:
				dpLayout1.setVisibility(View.INVISIBLE); 
				dpLayout2.setVisibility(View.INVISIBLE); 
				dpLayout3.setVisibility(View.INVISIBLE); 
				break;
			case 1:
				dpLayout1.setVisibility(View.VISIBLE); 
				dpLayout2.setVisibility(View.INVISIBLE); 
				dpLayout3.setVisibility(View.INVISIBLE); 
				mName1.setText(""+listName1.get(0));
				mTime1.setText(""+listTime1.get(0));
				break;
			case 2:
				dpLayout1.setVisibility(View.VISIBLE); 
				dpLayout2.setVisibility(View.VISIBLE); 
				dpLayout3.setVisibility(View.INVISIBLE); 
				mName1.setText(""+listName1.get(0));
				mTime1.setText(""+listTime1.get(0));
				mName2.setText(""+listName1.get(1));
				mTime2.setText(""+listTime1.get(1));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_dapan);
		GlobalActivitys.getInstance().add(this);
		context = this;
		btnCity = (TextView) findViewById(R.id.btnCity);
		mName1 = (TextView) findViewById(R.id.dapan_name_1);
		mTime1 = (TextView) findViewById(R.id.dapan_time_1);
		mName2 = (TextView) findViewById(R.id.dapan_name_2);
		mTime2 = (TextView) findViewById(R.id.dapan_time_2);
		mName3 = (TextView) findViewById(R.id.dapan_name_3);
		mTime3 = (TextView) findViewById(R.id.dapan_time_3);
		mNoData=(TextView) findViewById(R.id.dapan_no_data_text);
		dpLayout1=(RelativeLayout) findViewById(R.id.dapan_layout_1);
		dpLayout2=(RelativeLayout) findViewById(R.id.dapan_layout_2);
		dpLayout3=(RelativeLayout) findViewById(R.id.dapan_layout_3);
		btnCity.setText(Application.CITY);

		setData();
		gallery = (DetialGallery) findViewById(R.id.detialgallery);
		// Each known screen size maps to a fixed item size; for 480x800 that is width 200 and
		// height 800-154-390=256. Any other size falls back to 480x550, and getView scales both by
		// density.
		width = this.getResources().getDisplayMetrics().widthPixels;
		height = this.getResources().getDisplayMetrics().heightPixels;
		if (width == 240 && height == 320) {
			width = width - 140;
			height = height - 220;
		} else if (width == 320 && height == 480) {
			width = width - 180;
			height = height - 260;
		} else if (width == 480 && height == 800) {
			width = width - 280;
			height = height - 154 - 390;
		} else if (width == 480 && height == 854) {
			width = width - 280;
			height = height - 154 - 450;
		} else if (width == 540 && height == 960) {
			width = width - 330;
			height = height - 154 - 520;
		} else if (width == 640 && height == 960) {
			width = width - 390;
			height = height - 154 - 520;
		} else if (width == 600 && height == 1024) {
			width = width - 370;
			height = height - 154 - 560;
		} else if (width == 720 && height == 1280) {
			width = width - 490;
			height = height - 154 - 800;
		} else if (width ==800 && height == 1280) {
			width = width - 550;
			height = height - 154 - 840;
		} else if (width ==1080 && height == 1920) {
			width = width - 740;
			height = height - 154 - 1300;}
		else {
			width = 480;
			height = 550;
		}
		
		/*
		 * 请求数据获取中间大盘的数据
		 */
		mMainFrameTaskHot = new MainFrameTaskHot(this, Application.CITY);
		// Both tasks share progressDialog, so whichever finishes first dismisses the spinner for
		// both.
		mMainFrameTaskHot.execute();

		/*
		 * 请求数据获取下面的消息数据
		 */
		mMainFrameTaskMessage = new MainFrameTaskMessage(this);
		mMainFrameTaskMessage.execute();

		/*
		 * 设置大盘的点击事件
		 */
	gallery
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){

			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 MainFrameTJLTask task=new MainFrameTJLTask(context, Application.CITY, "首页楼盘详情点击量");
					task.execute();
					Application.isCollection="true";
					// The adapter reports Integer.MAX_VALUE items, so position is virtual,
					// and the modulo maps it back to a real entry. When the list is empty,
					// getCount is 0 and no item exists to click.
					Application.proId=listImgesId.get(position%listImgesId.size());
					Intent intent=new Intent(context, LouPanXiangQingActivity.class);
					startActivity(intent);
				  
			     }
				});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is reset before reloading, so one city change causes one reload.
		if (Application.IsCheckCity.equals("true")) {
			/*
			 * 控制选择城市后刷新页面
			 */
			Application.IsCheckCity = "false";
			mMainFrameTaskHot = new MainFrameTaskHot(this, Application.CITY);
			mMainFrameTaskHot.execute();
		}

	}
    /**
     * 弹出推荐名额已满的对话框
     */
	public static void tjDialog() {
		// Replaces the static dialog field each call; the back button cancels the current one.
		dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_tishi, null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
		btnBack.setText("返回首页");
		btnSure.setVisibility(View.GONE);
		mContent1.setText("感谢支持");
		mContent2.setText("您本日的推荐名额已满");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// The window is laid out before show and given its content after show, because an
		// AlertDialog sets up its own content when first shown and would replace a view set
		// earlier.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}
	/**
	 * 账号无法使用推荐功能的提示
	 */
	public static void tsDialog() {
		// Same layout as tjDialog, with the second text line and the second button hidden.
		dialog3 = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_tishi, null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
		mContent2.setVisibility(View.GONE);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
		btnBack.setText("返回");
		btnSure.setVisibility(View.GONE);
		mContent1.setText("您的账号无法使用推荐功能!");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog3.cancel();
			}
		});
		dialog3.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		dialog3.show();
		dialog3.getWindow().setContentView(view);
	}

    /**
     * 按钮的点击事件
     * @param v
     */
	public void onAction(View v) {
		Intent intent = new Intent();
		// Picks the target screen by view id; two ids open the same screen and any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.btnCity_layout:
			intent.setClass(this, CityActivity.class);
			startActivity(intent);
			break;
		case R.id.SelectType_layout:
			intent.setClass(this, SelectActivity.class);
			startActivity(intent);
			break;
		case R.id.SelectType:
			intent.setClass(this, SelectActivity.class);
			startActivity(intent);
			break;
		}
	}

	/*
	 * 请求后台数据返回中间顶部大盘楼盘的信息
	 */
	public class MainFrameTaskHot extends AsyncTask<String, String, String> {

		/**
		 * Used for the progress dialog and toasts.
		 */
		Context mconn;
		String city;

		public MainFrameTaskHot(Context conn, String city) {
			this.mconn = conn;
			this.city = city;
		}

		/**
		 * A second task finding the dialog still open shows the same instance again.
		 */
		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		/**
		 * Nulling the field lets a later start create a new dialog.
		 */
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
			this.startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request failed or threw in doInBackground.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Status "1" rebuilds all lists; "0" clears them; any other status leaves the
					// screen as it was apart from closing the dialog.
					if (json.getString("status").equals("1")) {
						
						btnCity.setText(Application.CITY);
						mNoData.setVisibility(View.GONE);
						JSONArray array = json.getJSONArray("value");
						// Cleared before refilling so the parallel lists stay index-aligned.
						listImgesId.clear();
						listImges.clear();
						listNames.clear();
						listAddress.clear();
						listPrices.clear();
						listNumbers.clear();

						for (int i = 0; i < array.length(); i++) {
							// Each element needs id, imgUrl, name, area, sellPrice and
							// successCount; a missing key throws a JSONException and goes to the
							// catch below.
							listImgesId.add(""
									+ array.getJSONObject(i).getString("id"));
							// Image paths are joined to the base URL.
							listImges.add(AppConstants.URL
									+ array.getJSONObject(i).getString(
											"imgUrl"));
							listNames
									.add(""
											+ array.getJSONObject(i).getString(
													"name"));
							listAddress
									.add(""
											+ array.getJSONObject(i).getString(
													"area"));
							String price = ""
									+ array.getJSONObject(i).getString(
											"sellPrice");
							// Both branches store the same string.
							if (price.equals("售价待定")) {
								listPrices.add("售价待定");
							} else {
								listPrices.add("" + price);
							}
							listNumbers
									.add(""
											+ array.getJSONObject(i).getString(
													"successCount"));

						}
						// A new adapter also creates a new bitmap loader.
						ImageAdapter adapter = new ImageAdapter(DaPanActivity.this);
						gallery.setFadingEdgeLength(0);
						gallery.setCallbackDuringFling(false);
						gallery.setSpacing((int) (20 * getResources().getDisplayMetrics().density));
						gallery.setAdapter(adapter);
						// Starts at virtual position 200, so there is room to scroll left; with 3
						// projects, 200%3=2 puts the third one first.
						gallery.setSelection(200);
					}else if(json.getString("status").equals("0")){//当该城市下无楼盘时
						btnCity.setText(Application.CITY);
						mNoData.setVisibility(View.VISIBLE);
						listImgesId.clear();
						listImges.clear();
						listNames.clear();
						listAddress.clear();
						listPrices.clear();
						listNumbers.clear();
						// With empty lists getCount returns 0, so the gallery shows nothing.
						ImageAdapter adapter=new ImageAdapter(DaPanActivity.this);
						gallery.setCallbackDuringFling(false);
						gallery.setAdapter(adapter);
					} 
				} catch (Exception e) {
					e.printStackTrace();
					mNoData.setVisibility(View.VISIBLE);
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}

			} else {
				/*
				 * 获取数据失败
				 */
				mNoData.setVisibility(View.VISIBLE);
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			this.stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns null on any exception, which onPostExecute reports as a network failure.
			String result = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("city", city));
				result = postQuery.postData(paramsValue,
						AppConstants.indexPro);
				System.out.println("paramsValue---------->" + paramsValue);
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

	Bitmap bitmap = null;
	/*
	 * 获取首页的滚动咨询
	 */
	public class MainFrameTaskMessage extends AsyncTask<String, String, String> {

		Context mconn;

		public MainFrameTaskMessage(Context conn) {
			this.mconn = conn;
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
			this.startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {

					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {

						// On status "1" the entries are appended to messages and times, not
						// replacing them.
						JSONArray array = json.getJSONArray("value");

						System.out.println("array----------->" + array.length()
								+ "   " + array);
						for (int i = 0; i < array.length(); i++) {
							messages.add(""
									+ array.getJSONObject(i).getString(
											"message"));
							times.add("" + array.getJSONObject(i).getString(
									"time"));
						}
						// On the first run status1 and status2 step with i, so messages are copied
						// in order into the queue.
						for (int i = 0; i < messages.size(); i++) {
							listName1.add(messages.get(status1++));
							listTime1.add(times.get(status2++));
						}

						// Each successful run starts its own ticker thread.
						Thread t = new Thread(new ThreadMessage());
						t.start();
					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast
						.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT)
						.show();
			}
			this.stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// This request sends no parameters.
				result = postQuery
						.postDatawu(AppConstants.getTopSuccess);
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

	/**
	 * Volatile so the ticker thread sees the write made in onDestroy on the UI thread.
	 */
	private volatile boolean isflag = true;
	private int count = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the ticker thread with the screen.
		isflag = false;
	}

	/**
	 * Only posts messages; all list and view work happens in mhander's handleMessage on the thread
	 * the handler was made on.
	 */
	class ThreadMessage implements Runnable {
		public void run() {
			// Posts a tick every 3 seconds until onDestroy clears isflag. count only numbers the
			// messages.
			while (isflag) {
				try {
					Message message = mhander.obtainMessage();
					message.obj = count;
					count++;
					mhander.sendMessage(message);
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private MainFrameTaskHot mMainFrameTaskHot = null;
	private MainFrameTaskMessage mMainFrameTaskMessage = null;
	private Loadingprogressdialog progressDialog = null;

	class ImageAdapter extends BaseAdapter {

		Context context;

		public ImageAdapter(DaPanActivity mainActivity) {
			context = mainActivity;
			asyncBitmapLoader = new AsyncBitmapLoader(context);
		}

		/**
		 * Reports Integer.MAX_VALUE items whenever there is data, which gives the gallery an
		 * endless loop over a few projects.
		 */
		public int getCount() {
			/*
			 * 判断是否有大盘的楼盘推荐
			 */
			if (listImgesId.size() != 0) {
				return java.lang.Integer.MAX_VALUE;
			}else
			{
				return 0;
			}
			
		}

		/**
		 * Maps a virtual position to a real index; with 4 projects, position 9 gives 9%4=1. With
		 * no data it returns 0.
		 */
		public Object getItem(int position) {
			/*
			 * 取出实际的索引位置
			 */
			
			if(listImgesId.size()!=0)
			{
				int index=0;
				if(position>=listImgesId.size())
				{
					index=position%listImgesId.size();
				}else{
					index=position;
				}
				return index;
			}
			return 0;
		}

		/**
		 * Same mapping as getItem, returned as the row id.
		 */
		public long getItemId(int position) {
			if (listImgesId.size()!= 0) {
				int index = 0;
				if (position >= listImgesId.size()) {
					index = position % listImgesId.size();
				} else {
					index = position;
				}
				return index;
			}
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				final ViewHolder holder;
				// New rows get their size from width and height times density; with 480x800 at
				// density 1.5 that is 300x384 pixels.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.dapan_top_image, null);
					Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
							(int) (width * context
									.getResources().getDisplayMetrics().density),
							(int) (height * context
									.getResources().getDisplayMetrics().density));
					convertView.setLayoutParams(layoutParams);
					holder.mName = (TextView) convertView.findViewById(R.id.dapan_title_name);
					holder.mPrice = (TextView) convertView
							.findViewById(R.id.dapan_title_price);
					holder.mNumber = (TextView) convertView
							.findViewById(R.id.dapan_title_number);
					holder.mImageView = (ImageView) convertView.findViewById(R.id.dapan_title_image);
					holder.btnTj = (Button) convertView.findViewById(R.id.btn_dapan_title_tjyxkh);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Negative positions are moved up by one list length before the modulo.
				int index=position;
				if(index<0)
				{index+=listNames.size();}
				holder.mName.setText(listNames.get(index%listNames.size()));
				holder.mPrice.setText(listPrices.get(index%listPrices.size()));
				holder.mNumber.setText(listNumbers.get(index%listNumbers.size()));
				/*
				 * 获得图片
				 */
				bitmap = asyncBitmapLoader.loadBitmap(holder.mImageView,
						listImges.get(index%listImges.size()),
						new AsyncBitmapLoader.ImageCallBack() {

							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap == null) {
					holder.mImageView.setImageResource(R.drawable.moren);
				} else {
					holder.mImageView.setImageBitmap(bitmap);
				}
				// Kept final so the click listener below reads the index for this row.
				final int positionId=index;
				holder.btnTj
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Application.proId = listImgesId.get(positionId%listImgesId.size());
								Intent intent = new Intent();
								// Not logged in opens the recommend screen; logged in with login
								// type "1" opens it when UserTjNum is "0" and shows tjDialog when
								// it is "1"; any other login type shows tsDialog.
								if (Application.ISLOGIN.equals("0")) {
									Toast.makeText(DaPanActivity.this,"您还未登录，请登录", Toast.LENGTH_SHORT).show();
									Application.YXLouPan = listNames.get(positionId%listNames.size());
									intent.setClass(DaPanActivity.this,RecommendActivity.class);
									startActivity(intent);
								} else {
									if(Application.IsLoginType.equals("1")){
										if (Application.UserTjNum.equals("0")) {
										Application.YXLouPan = listNames.get(positionId%listNames.size());
										intent.setClass(DaPanActivity.this,RecommendActivity.class);
										startActivity(intent);
										/*
										 * 发送请求进行统计推荐楼盘的频率
										 */
										MainFrameTJLTask task =new MainFrameTJLTask(DaPanActivity.this, Application.CITY,"首页楼盘推荐按钮点击量");
										task.execute();
									} else if (Application.UserTjNum.equals("1")) {	
										tjDialog();
									}
									}else{
										tsDialog();
									}

								}
							}
						});
			} catch (Exception e) {

				// Any failure while filling the row is printed and the row is returned as it is.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Halves per step away from the center: offset 0 gives 1, offset 2 gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}

	/**
	 * Caches the row's child views so they are looked up once when the row is inflated.
	 */
	final class ViewHolder {
		TextView mName;
		TextView mPrice;
		TextView mNumber;
		Button btnTj;
		ImageView mImageView;
		TextView mAddress;

	}

}
