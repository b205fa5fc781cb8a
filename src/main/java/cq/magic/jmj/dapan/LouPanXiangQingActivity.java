/*
 * Shows the details of the property whose id is in Application.proId, and lets the user share,
 * collect, recommend, call or re-price it. onCreate binds the views, builds the price-type
 * spinner, reports a view count and starts MainFrameTaskLP. MainFrameTaskLP posts proId and
 * userId, then fills the text views, fills two horizontal image strips and starts a thread that
 * caches the title image for sharing. onStart reloads once whenever Application.isUpdata reads
 * "true". onAction routes clicks by view id, and setPrice and tsDialog start the price and collect
 * tasks. The three tasks share one progressDialog field, and onDestroy recycles the held bitmaps.
 */
package cq.magic.jmj.dapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.AsyncBitmapLoader;
import cq.magic.jmj.intent.CanvasImageTaskDd;
import cq.magic.jmj.intent.CanvasImageTaskHx;
import cq.magic.jmj.intent.CanvasImageTaskXm;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.MainFrameTJL2Task;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.wxapi.WXEntryActivity;
import cq.magic.jmj.map.LocationActivity;
import cq.magic.jmj.ssimage.TouchImageActivity;
import cq.magic.jmj.tuijian.KhtjzcActivity;
import cq.magic.jmj.tuijian.RecommendActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server values are kept as strings and several are compared with the literal "null", which is
 * what org.json's getString yields for a JSON null.
 */
public class LouPanXiangQingActivity extends Activity {

	/**
	 * Id of the first "active" entry; the literal "null" makes the news layout hidden and the hint
	 * text shown.
	 */
	private String mDtIdValue = "";
	private String mNameValue = "";
	private String mTypeValue = "";
	private String mPriceValue = "";
	private String mAddressValue = "";
	private String mTitleValue = "";
	private String mContentValue = "";
	private String mTimeValue = "";
	private String mImageTitleUrlValue = "";
	private String mImageLpUrlValue = "";
	/**
	 * Price type sent with a price edit; spinner() sets it to the first entry and the spinner
	 * listener updates it on each selection.
	 */
	private String mPriceTypeValue="";
	/**
	 * Sales phone number from the first "top" entry; empty until a load succeeds.
	 */
	private String mPhoneValue="";
	/**
	 * String flag driven by setPrice: "false" means the price text is shown, "true" means the
	 * editor is open and the next tap submits.
	 */
	private String isInput = "false";
	private ImageView imageTitle;
	private ImageView imageLp;
	private TextView mName;
	private TextView mType;
	private TextView mPrice;
	private EditText edPrice;
	private TextView mAddress;
	private TextView mTitle;
	private TextView mTime;
	private RelativeLayout priceLayout;
	private LinearLayout layoutXmtp;
	private ImageView btnImage1, btnImage2;
	private TextView mLpTitle;
	/**
	 * Share text built after a successful load; stays empty if the share button is pressed before
	 * that.
	 */
	String contentString = "";
	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	private TextView mTs;
	/**
	 * Local cache path of the title image, the same path getImageUrl writes; empty when the server
	 * gave no title image, and sharing then falls back to share.jpg.
	 */
	private String imagePath = "";
	private String imageName = "";
	private RelativeLayout layoutXmdt;
	private LinearLayout layoutHxsx;
	/**
	 * Read from the "power1" key on each load; only "1" makes the two edit buttons visible.
	 */
	String power = "";
	/**
	 * Absolute image URLs, AppConstants.URL plus each relative "url"; cleared and refilled on
	 * every successful load, so the index of a URL equals the id of its strip image.
	 */
	private ArrayList<String> xmImageUrl = null;
	private ArrayList<String> hxImageUrl = null;
	AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * Written from the download thread in getImageUrl; onDestroy recycles it and each of the four
	 * bitmaps below if set and not yet recycled.
	 */
	Bitmap bitmapShare = null;
	Bitmap bitmapTop = null;
	Bitmap bitmapLp = null;
	Bitmap bitmapXm = null;
	Bitmap bitmapHx = null;
	/**
	 * One dialog shared by all three tasks: the first start creates it, later starts reuse it, and
	 * the first task to stop dismisses it and clears the field.
	 */
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	private MainFrameTaskLP mMainFrameTaskLP = null;
	private MainFrameTaskPrice mMainFrameTaskPrice = null;
	/**
	 * dialog2 is the full-screen image viewer from showImagesDialog; dialog3 is the prompt from
	 * tsDialog.
	 */
	private Dialog dialog2;
	private Dialog dialog3;
	/**
	 * Page indicator dots built by InItTitle, one per viewer page, indexed like the pages.
	 */
	public ArrayList<ImageView> mImageViews;
	public LinearLayout layout;
	public ViewPager viewPager;
	/**
	 * imageViews holds the viewer pages; XmimageViews and HximageViews hold the image views of the
	 * two strips on the detail screen.
	 */
	List<ImageView> imageViews = null;
	List<ImageView> XmimageViews = null;
	List<ImageView> HximageViews = null;
	/**
	 * Must run after setContentView, since findViewById finds nothing before the layout is set; it
	 * also creates the lists that MainFrameTaskLP clears, so it must run before that task's result
	 * arrives.
	 */
	private void init() {

		layoutXmtp = (LinearLayout) findViewById(R.id.ScrollView_image_1);
		layoutHxsx = (LinearLayout) findViewById(R.id.ScrollView_image_2);
		layoutXmdt=(RelativeLayout) findViewById(R.id.lpxq_xmdt_layout);
		priceLayout=(RelativeLayout) findViewById(R.id.lpxq_price_layout);
		imageTitle = (ImageView) findViewById(R.id.lpxq_title_image);

		imageLp = (ImageView) findViewById(R.id.lpxq_xmdt_image);
		btnImage1 = (ImageView) findViewById(R.id.lpxq_price_btn2);
		btnImage2 = (ImageView) findViewById(R.id.lpxq_xmdt_btn2);
		mTs = (TextView) findViewById(R.id.lpxq_xmdt_ts);
		mLpTitle = (TextView) findViewById(R.id.lpxq_title_text);
		mName = (TextView) findViewById(R.id.lpxq_name_text);
		mType = (TextView) findViewById(R.id.lpxq_type_text);
		mPrice = (TextView) findViewById(R.id.lpxq_price_text);
		edPrice = (EditText) findViewById(R.id.lpxq_price_edittext);
		mAddress = (TextView) findViewById(R.id.lpxq_address_text);
		mTitle = (TextView) findViewById(R.id.lpxq_xmdt_content);
		mTime = (TextView) findViewById(R.id.lpxq_xmdt_time);

		// This visibility pair matches isInput starting as "false": price text shown, editor
		// hidden but still taking its space.
		mPrice.setVisibility(View.VISIBLE);
		priceLayout.setVisibility(View.INVISIBLE);
		xmImageUrl = new ArrayList<String>();
		hxImageUrl = new ArrayList<String>();
		XmimageViews=new ArrayList<ImageView>();
		HximageViews=new ArrayList<ImageView>();
		imageViews=new ArrayList<ImageView>();
	}

	/**
	 * 下载图片并缓存到本地，生成分享用的位图
	 */

	private void getImageUrl(String urlPath) {

		// Whatever is decoded or downloaded ends in bitmapShare; the method itself returns
		// nothing.
		Bitmap bitmap=null;
		String fileName = "";
		try {
			// The cache name is the part after the last slash, e.g. ".../upload/a1.jpg" gives
			// "a1.jpg"; a URL with no slash gives -1 + 1 = 0 and so uses the whole string.
			fileName = urlPath
					.substring(urlPath.lastIndexOf("/") + 1);

			// Creating the folder first lets listFiles below return an array even on the first
			// run.
			File dir = new File(MapApplication.getFilePath() + "/xiangmu/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String imagePath = MapApplication.getFilePath() + "/xiangmu/"
					+ fileName;

			File cacheDir = new File(MapApplication.getFilePath() + "/xiangmu/");
			// listFiles returns null if the folder cannot be read; the whole branch is then
			// skipped and bitmapShare keeps its earlier value.
			File[] cacheFiles = cacheDir.listFiles();
			int i = 0;
			if (null != cacheFiles) {
				// Linear search by exact name; when nothing matches, i ends equal to the array
				// length.
				for (; i < cacheFiles.length; i++) {
					if (fileName.equals(cacheFiles[i].getName())) {
						break;
					}
				}
				// Cache hit: the stored file is decoded with no network use.
				if (i < cacheFiles.length) {
					bitmap = BitmapFactory.decodeFile(imagePath);
				} else {
					// Cache miss: a new client is made for each download and shut down in the
					// finally block.
					HttpGet httpRequest = new HttpGet(urlPath);
					HttpClient httpclient = new DefaultHttpClient(); // 创建HttpClient对象
					HttpResponse httpResponse = httpclient.execute(httpRequest); // 获得HttpResponse对象
					// A non-200 reply writes nothing and leaves bitmap null, and that null is
					// still stored in bitmapShare.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						File fir = new File(MapApplication.getFilePath()
								+ "/xiangmu/");
						if (!fir.exists()) {
							fir.mkdirs();
						}
						File file = new File(imagePath);
						if (!file.exists()) {
							file.createNewFile();
						}
						HttpEntity httpEntity = httpResponse.getEntity(); // 取出响应实体
						InputStream is = httpEntity.getContent();// 获得输入流

						DataInputStream in = new DataInputStream(is);

						// Append mode adds to any bytes already in the file; the cache check above
						// found no file of this name, so writing starts from empty.
						FileOutputStream out = new FileOutputStream(file, true);

						// Copies the body in 1024-byte chunks until read returns -1 at end of
						// stream.
						int byteread = 0; // 读取的字节数
						byte[] buffer = new byte[1024];
						try {
							while (true) {
								byteread = in.read(buffer);
								if (byteread == -1) {
									break;
								} else {
									out.write(buffer, 0, byteread);
								}
							}
						} catch (IOException e) {
							// A broken download leaves no file behind, so the next visit fetches it
							// again.
							file.delete();
							throw e;
						} finally {
							// Runs after both a full copy and a rethrown IOException, so streams
							// and client are always released.
							in.close();
							out.close();
							httpclient.getConnectionManager().shutdown();
						}
						// decodeFile yields null for bytes it cannot decode, and bitmapShare then
						// becomes null.
						bitmap = BitmapFactory.decodeFile(imagePath);
					} else {
						bitmap = null;
					}

				}
				bitmapShare = bitmap;
			} 

		}catch (Exception e) {
			// Any exception, including the IOException rethrown during the copy, falls back to the
			// bundled default drawable for sharing.
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.lp_moren);
			bitmapShare=bitmap;
			e.printStackTrace();
		}catch (OutOfMemoryError e) {

			// Out of memory is only printed; bitmapShare keeps whatever it held before.
			e.printStackTrace();
		}
		

	}

	/**
	 * 统计量上报接口
	 */
	private void setDjl(String item) {
		// Fires and forgets a count report for the current proId under the given label; nothing
		// waits for its result.
		MainFrameTJL2Task mainFrameTask = new MainFrameTJL2Task(this,
				Application.proId, item);
		mainFrameTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android throws when the window feature is
		// requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lou_pan_xiang_qing);
		// Relaxes the thread policy of the main thread. getImageUrl's HttpGet runs on a thread of its
		// own, started from onPostExecute, so the screen does not wait for the download.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// init must come first because spinner() and the load result both use the views it binds.
		init();
		// Also sets mPriceTypeValue to the first type, so a price edit always has a type to send.
		spinner();
		setDjl("楼盘详情点击量");
		// Loads with the global proId and UserId as they are at creation time.
		mMainFrameTaskLP = new MainFrameTaskLP(this, Application.proId,
				Application.UserId);
		mMainFrameTaskLP.execute();

	}

	@Override
	protected void onStart() {

		super.onStart();

		// The flag is cleared right after starting the reload, so each "true" causes one reload
		// only.
		if (Application.isUpdata.equals("true")) {

			mMainFrameTaskLP = new MainFrameTaskLP(this, Application.proId,
					Application.UserId);
			mMainFrameTaskLP.execute();
			Application.isUpdata = "false";
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Each bitmap is recycled once and then nulled, so a repeated check finds nothing to
		// recycle.
		if (null != bitmapShare && !bitmapShare.isRecycled()) {
			bitmapShare.recycle();
			bitmapShare=null;
		}
		if (null != bitmapTop && !bitmapTop.isRecycled()) {
			bitmapTop.recycle();
			bitmapTop=null;
			
		}
		if (null != bitmapLp && !bitmapLp.isRecycled()) {
			bitmapLp.recycle();
			bitmapLp=null;
		}
		if(null!=bitmapXm&&!bitmapXm.isRecycled()){
			bitmapXm.recycle();
			bitmapXm=null;
		}
		if(null!=bitmapHx&&!bitmapHx.isRecycled()){
			bitmapHx.recycle();
			bitmapHx=null;
		}
		MapApplication.clearHx();
		MapApplication.clearXm();
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Only the back key's down event is consumed; its up event and all other keys go to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			// When the screen was reached with iswelcome "true", MainActivity is opened before
			// this screen closes, and the flag is reset so this happens once.
			if (Application.iswelcome.equals("true")) {
				Application.iswelcome = "false";
				/* 跳转至MainActivity */
				intent.setClass(LouPanXiangQingActivity.this,
						MainActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();

			// Returning true stops the default back handling from running as well.
			ret = true;

		} else
			ret = super.dispatchKeyEvent(event);

		return ret;
	}

	public void onAction(View v) {

		// A fresh Intent per click, so extras put in one case never leak into another.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Both back ids behave exactly like the hardware back key in dispatchKeyEvent.
		case R.id.btnback_layout:
			if (Application.iswelcome.equals("true")) {
				Application.iswelcome = "false";
				/* 跳转至MainActivity */
				intent.setClass(LouPanXiangQingActivity.this,
						MainActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btnback:
			if (Application.iswelcome.equals("true")) {
				Application.iswelcome = "false";
				/* 跳转至MainActivity */
				intent.setClass(LouPanXiangQingActivity.this,
						MainActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;

		// The share type, text and image path are put on Application fields before WXEntryActivity
		// is started.
		case R.id.btnshare_layout:
			Application.isShareType = "楼盘";
			Application.isShareContent = contentString;

			// Guards against both an empty path, from no title image or no load yet, and the
			// literal "null"; either way the app's share.jpg is used.
			if (!imagePath.equals("") && !imagePath.equals("null")) {
				Application.isShareImagePath = imagePath;
			} else {
				Application.isShareImagePath = MapApplication.getFilePath()
						+ "/share.jpg";
			}
			intent.setClass(LouPanXiangQingActivity.this, WXEntryActivity.class);
			startActivity(intent);
			setDjl("第三方平台分享");
			break;

		case R.id.btnshare:
			Application.isShareType = "楼盘";
			Application.isShareContent = contentString;

			if (!imagePath.equals("") && !imagePath.equals("null")) {
				Application.isShareImagePath = imagePath;
			} else {
				Application.isShareImagePath = MapApplication.getFilePath()
						+ "/share.jpg";
			}
			intent.setClass(LouPanXiangQingActivity.this, WXEntryActivity.class);
			startActivity(intent);
			setDjl("第三方平台分享");
			break;


		// Passes the current property id to KhtjzcActivity.
		case R.id.btn_lp_cx_layout:
			
			intent.putExtra("proId", Application.proId);
			intent.setClass(LouPanXiangQingActivity.this, KhtjzcActivity.class);
			startActivity(intent);
			break;
		// Each tap on the price button advances the two-step edit in setPrice.
		case R.id.lpxq_price_btn2:
			setPrice();
			break;
		// Opens LocationActivity with the name and address from the last load; both are empty
		// before a load.
		case R.id.lpxq_address_text:
			intent.putExtra("name", mNameValue);
			intent.putExtra("address", mAddressValue);
			intent.setClass(LouPanXiangQingActivity.this, LocationActivity.class);
			startActivity(intent);
			break;
		case R.id.lpxq_select_more_btn:
			
			intent.setClass(LouPanXiangQingActivity.this, LpysActivity.class);
			startActivity(intent);
			
			break;
		// Six ids (the news layout, its image, content, time and both news buttons) open
		// XiangMuDongTaiActivity with the same six extras taken from the first "active" entry.
		case R.id.lpxq_xmdt_layout:
			intent.putExtra("name", mNameValue);
			intent.putExtra("power",power);
			intent.putExtra("title", mTitleValue);
			intent.putExtra("time", mTimeValue);
			intent.putExtra("imageurl", mImageLpUrlValue);
			intent.putExtra("content", mContentValue);
			intent.setClass(LouPanXiangQingActivity.this,
					XiangMuDongTaiActivity.class);
			startActivity(intent);
			break;

		case R.id.lpxq_xmdt_image:
			intent.putExtra("name", mNameValue);
			intent.putExtra("power",power);
			intent.putExtra("title", mTitleValue);
			intent.putExtra("time", mTimeValue);
			intent.putExtra("imageurl", mImageLpUrlValue);
			intent.putExtra("content", mContentValue);
			intent.setClass(LouPanXiangQingActivity.this,
					XiangMuDongTaiActivity.class);
			startActivity(intent);
			break;

		case R.id.lpxq_xmdt_content:
			intent.putExtra("name", mNameValue);
			intent.putExtra("title", mTitleValue);
			intent.putExtra("time", mTimeValue);
			intent.putExtra("power",power);
			intent.putExtra("imageurl", mImageLpUrlValue);
			intent.putExtra("content", mContentValue);
			intent.setClass(LouPanXiangQingActivity.this,
					XiangMuDongTaiActivity.class);
			startActivity(intent);
			break;

		case R.id.lpxq_xmdt_time:
			intent.putExtra("name", mNameValue);
			intent.putExtra("title", mTitleValue);
			intent.putExtra("time", mTimeValue);
			intent.putExtra("power",power);
			intent.putExtra("imageurl", mImageLpUrlValue);
			intent.putExtra("content", mContentValue);
			intent.setClass(LouPanXiangQingActivity.this,
					XiangMuDongTaiActivity.class);
			startActivity(intent);
			break;

		case R.id.lpxq_xmdt_btn1:
			intent.putExtra("name", mNameValue);
			intent.putExtra("power",power);
			intent.putExtra("title", mTitleValue);
			intent.putExtra("time", mTimeValue);
			intent.putExtra("imageurl", mImageLpUrlValue);
			intent.putExtra("content", mContentValue);
			intent.setClass(LouPanXiangQingActivity.this,
					XiangMuDongTaiActivity.class);
			startActivity(intent);
			break;

		case R.id.lpxq_xmdt_btn2:
			intent.putExtra("name", mNameValue);
			intent.putExtra("power",power);
			intent.putExtra("title", mTitleValue);
			intent.putExtra("time", mTimeValue);
			intent.putExtra("imageurl", mImageLpUrlValue);
			intent.putExtra("content", mContentValue);
			intent.setClass(LouPanXiangQingActivity.this,
					XiangMuDongTaiActivity.class);
			startActivity(intent);
			break;

		// With ISLOGIN "0" the user is told to log in, isflag is set to "false" and the screen
		// closes, opening MainActivity first when iswelcome is "true".
		case R.id.lpxq_sclp_btn:
			if (Application.ISLOGIN.equals("0")) {
				Application.isflag = "false";
				Toast.makeText(LouPanXiangQingActivity.this, "您还未登录，请先登录",
						Toast.LENGTH_LONG).show();
				if (Application.iswelcome.equals("true")) {
					Application.iswelcome = "false";
					/* 跳转至MainActivity */
					intent.setClass(LouPanXiangQingActivity.this,
							MainActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				// isCollection "false" only shows the already-collected toast; any other value
				// posts the collect request.
				if (Application.isCollection.equals("false")) {

					Toast.makeText(LouPanXiangQingActivity.this, "您已收藏该楼盘",
							Toast.LENGTH_LONG).show();

				} else {
					mMainFrameTask = new MainFrameTask(
							LouPanXiangQingActivity.this, Application.UserId,
							Application.proId);
					mMainFrameTask.execute();

				}

			}

			break;

		// Not logged in closes the screen; only login type "1" reaches RecommendActivity, with
		// YXLouPanId set first, and other types get a prompt with just a back button.
		case R.id.lpxq_tjyxkh_btn:
			if (Application.ISLOGIN.equals("0")) {
				Application.isflag = "false";
				finish();
			} else {
				if (Application.IsLoginType.equals("1")) {
					Application.YXLouPanId = Application.proId;
					Intent aintent = new Intent(LouPanXiangQingActivity.this,
							RecommendActivity.class);// 跳转推荐页面
					startActivity(aintent);
				} else
					tsDialog("您的账号无法使用推荐功能！","推荐");
			}

			break;

		case R.id.lpxq_zbslb_btn:
		// The literal "null" is turned into an empty number, so the dialer opens with "tel:" and
		// nothing filled in.
		if (mPhoneValue.
					equals("null")){
 		mPhoneValue="";
 				}
 		Uri uri = Uri.parse("tel:"+ mPhoneValue);
 		// ACTION_DIAL only opens the dialer with the number; the user still places the call.
 		Intent intentloupan= new Intent(Intent.ACTION_DIAL, uri);
 		startActivity(intentloupan);
 		setDjl("售楼部电话拨打量");
			break;
		default:
			break;
		}
	}

	/**
	 * 价格切换
	 */
	private void setPrice() {
		// First tap opens an empty editor; second tap hides the keyboard and tries to submit.
		if (isInput.equals("false")) {
			isInput = "true";
			mPrice.setVisibility(View.GONE);
			priceLayout.setVisibility(View.VISIBLE);
			edPrice.setText("");
		} else {
			KeyBoardCancle();

			// The input is trimmed, e.g. "  8000 " becomes "8000"; only spaces makes it empty.
			String strPrice = edPrice.getText().toString().trim();

			// On empty input the editor stays open, so the next tap submits again.
			if (strPrice.length() == 0) {
				Toast.makeText(LouPanXiangQingActivity.this, "您还未输入项目售价",
						Toast.LENGTH_LONG).show();
			} else {
				// The editor closes before the server answers; the text view keeps its old value
				// until the task's result sets it.
				mPrice.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.INVISIBLE);
				System.out.println("mPriceTypeValue----->"+mPriceTypeValue);
				// Sends the trimmed number with the type chosen in the spinner at this moment.
				mMainFrameTaskPrice = new MainFrameTaskPrice(
						LouPanXiangQingActivity.this, strPrice,
						mPriceTypeValue, Application.proId);
				mMainFrameTaskPrice.execute();
				// The flag returns to "false" only on a real submit, so the next tap opens the
				// editor again.
				isInput = "false";
			}
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void KeyBoardCancle() {
		// 虚拟键盘的隐藏
		View view = getWindow().peekDecorView();
		// peekDecorView returns null while the window has no decor view yet, and there is then no
		// keyboard to hide.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 收藏楼盘
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {

		/**
		 * Context for the dialog and toasts, plus the ids posted to the collect endpoint.
		 */
		Context mconn;
		String userId;
		String proId;

		public MainFrameTask(Context mconn, String userId, String proId) {
			super();
			this.mconn = mconn;
			this.userId = userId;
			this.proId = proId;
		}

		/**
		 * Creates the shared dialog only when none exists, so a second task just shows the one
		 * already open.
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
			// Status "1" is success and is counted through setDjl, "0" is failure, "2" means
			// already collected; any other status shows no toast.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {

						Toast.makeText(mconn, "收藏成功", Toast.LENGTH_SHORT)
								.show();
						setDjl("收藏量");
					} else if (json.getString("status").equals("0")) {

						Toast.makeText(mconn, "收藏失败", Toast.LENGTH_SHORT)
								.show();
					} else if (json.getString("status").equals("2")) {

						Toast.makeText(mconn, "您已收藏该楼盘", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "收藏失败", Toast.LENGTH_SHORT).show();
				}

			} else {

				// A null result means postData returned null or threw inside doInBackground.
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}

			// Runs after every branch above, so the dialog closes whatever the outcome.
			stopProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			// The execute arguments are ignored; the ids come from the constructor.
			String resultString = null;
			try {

				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("proId", proId));
				paramsValue.add(new BasicNameValuePair("userId", userId));

				// Posts proId and userId, in that order, to the collect endpoint; exceptions are
				// swallowed, leaving null.
				resultString = postQuery.postData(paramsValue,
						AppConstants.addCollection);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return resultString;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

		}

	}

	/**
	 * 获取楼盘详情
	 */
	public class MainFrameTaskLP extends AsyncTask<String, String, String> {

		Context mconn;
		String proId;
		String userId;

		public MainFrameTaskLP(Context mconn, String proId, String userId) {
			super();
			this.mconn = mconn;
			this.proId = proId;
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
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Read before the status check, so a reply without "power1" throws and ends in
					// the catch with the no-data toast, even with status "1".
					power = json.getString("power1");
					// With status "1" all four arrays must exist; a missing one throws before any
					// view is updated.
					if (json.getString("status").equals("1")) {
						JSONArray xmImageArray = json.getJSONArray("img1");
						JSONArray hxImageArray = json.getJSONArray("img2");
						JSONArray toparray = json.getJSONArray("top");
						JSONArray activearray = json.getJSONArray("active");


						// A reload through onStart replaces the URLs of the earlier load.
						xmImageUrl.clear();
						hxImageUrl.clear();
						// An empty array adds no URL and later builds no strip images.
						if (xmImageArray.length() != 0) {
							for (int i = 0; i < xmImageArray.length(); i++) {
								xmImageUrl.add(AppConstants.URL
										+ xmImageArray.getJSONObject(i)
												.getString("url"));
							}
						}

						if (hxImageArray.length() != 0) {
							for (int i = 0; i < hxImageArray.length(); i++) {
								hxImageUrl.add(AppConstants.URL
										+ hxImageArray.getJSONObject(i)
												.getString("url"));
							}
						
						}
						
						
						// Only the first "top" entry is used; an empty array leaves name, price,
						// address and phone as they were.
						if (toparray.length() != 0) {
								
								
							mPhoneValue= toparray.getJSONObject(
									0).getString("phone");
							mNameValue= toparray.getJSONObject(
									0).getString("name");
							mTypeValue= toparray.getJSONObject(
									0).getString("type");
							mPriceValue= toparray.getJSONObject(
									0).getString("sellPrice");
							mAddressValue= toparray.getJSONObject(
									0).getString("adress");
							String imageurl= toparray.getJSONObject(
									0).getString("url");
							
							// The raw "zb_x" and "zb_y" strings are stored on Application as
							// longitude and latitude.
							Application.LPLongitude = toparray.getJSONObject(
									0).getString("zb_x");
							Application.LPLatitude = toparray.getJSONObject(
									0).getString("zb_y");
							
							Application.YXLouPan=mNameValue;
							mLpTitle.setText(""+mNameValue);
							// The pending-price text is kept as it is; any other value gets the
							// unit, e.g. "8000" becomes "8000元/平方米", so mPriceValue always carries
							// its unit when it is used later.
							if(mPriceValue.equals("售价待定")){
								mPriceValue="售价待定";
								
							}else{
								mPriceValue=mPriceValue+"元/平方米";
							}
							
							mName.setText(""+mNameValue);
							mType.setText(""+mTypeValue);
							mPrice.setText(""+mPriceValue);
							mAddress.setText(""+mAddressValue);
							// Share text combining the property name with fixed wording and a
							// download address.
							contentString = "【" + mNameValue
									+ "】大盘详情、绝佳户型、" + "最新动态尽在掌握，看房买房赚钱全都有！赶快下载【示例看房】！！"
									+ "http://www.app-download.example";

							// Example: a relative "img/t.jpg" gives imageName "t.jpg" and
							// imagePath getFilePath() + "/xiangmu/t.jpg", the same file
							// getImageUrl writes.
							if (!imageurl.equals("")
									&& !imageurl.equals("null")) {
								mImageTitleUrlValue = AppConstants.URL
										+ imageurl;
								imageName = mImageTitleUrlValue
										.substring(mImageTitleUrlValue
												.lastIndexOf("/") + 1);
								imagePath = MapApplication.getFilePath()
										+ "/xiangmu/" + imageName;
								// The URL travels in the tag with the view into CanvasImageTaskXm.
								imageTitle.setTag(mImageTitleUrlValue);
								new CanvasImageTaskXm()
										.execute(imageTitle);
								// This download runs on its own thread, so the screen does not wait
								// until the file is cached or fetched. It also sets bitmapShare.
								final String titleUrl = mImageTitleUrlValue;
								new Thread() {
									public void run() {
										getImageUrl(titleUrl);
									}
								}.start();
							} else {
								// No title image: both fields are cleared so sharing falls back to
								// share.jpg.
								imagePath = "";
								mImageTitleUrlValue = "";
							}
							
						}
						
						// Only the first "active" entry is used for the news block.
						if (activearray.length() != 0) {
							
							
							mDtIdValue=activearray.getJSONObject(
									0).getString("activeId");
							mTitleValue= activearray.getJSONObject(
									0).getString("title");
							mContentValue= activearray.getJSONObject(
									0).getString("content");
							mTimeValue= activearray.getJSONObject(
									0).getString("time");
							String imageurl =  activearray.getJSONObject(
									0).getString("url");
							
							mTitle.setText(""+mTitleValue);
							mTime.setText(""+mTimeValue);
							// With no news image the default drawable is shown, and the empty URL
							// is what the news screen receives.
							if (!imageurl.equals("")
									&& !imageurl.equals("null")) {

								mImageLpUrlValue = AppConstants.URL
										 + imageurl;
								imageLp.setTag(mImageLpUrlValue);
								new CanvasImageTaskDd().execute(imageLp);

							} else {
								mImageLpUrlValue = "";
								imageLp.setImageResource(R.drawable.moren);
							}
							
							
							// Both power branches treat mDtIdValue "null" the same way; they
							// differ only in the edit buttons, VISIBLE for "1" and GONE otherwise.
							if (power.equals("1")) {
								btnImage1.setVisibility(View.VISIBLE);
								btnImage2.setVisibility(View.VISIBLE);
								if (mDtIdValue.equals("null")) {
									mTs.setVisibility(View.VISIBLE);
									layoutXmdt.setVisibility(View.INVISIBLE);
								} else {
									mTs.setVisibility(View.INVISIBLE);
									layoutXmdt.setVisibility(View.VISIBLE);

								}

							} else {
								btnImage1.setVisibility(View.GONE);
								btnImage2.setVisibility(View.GONE);
								if (mDtIdValue.equals("null")) {
									mTs.setVisibility(View.VISIBLE);
									layoutXmdt.setVisibility(View.INVISIBLE);
								} else {
									mTs.setVisibility(View.INVISIBLE);
									layoutXmdt.setVisibility(View.VISIBLE);
									
								}
							}
							
							
						}else{
							

							// No news entries: power "1" shows the hint and the layout together;
							// otherwise only the hint, with buttons INVISIBLE so they keep their
							// space.
							if (power.equals("1")) {
								btnImage1.setVisibility(View.VISIBLE);
								btnImage2.setVisibility(View.VISIBLE);
								
								mTs.setVisibility(View.VISIBLE);
								layoutXmdt.setVisibility(View.VISIBLE);
							} else {
								btnImage1.setVisibility(View.INVISIBLE);
								btnImage2.setVisibility(View.INVISIBLE);
								mTs.setVisibility(View.VISIBLE);
								layoutXmdt.setVisibility(View.INVISIBLE);
							}
							
						}
						

						// The strips are emptied so that a reload shows each image once.
						XmimageViews.clear();
						HximageViews.clear();
						layoutXmtp.removeAllViews();
						layoutHxsx.removeAllViews();
							// Each project image gets a weighted wrapper with 5 px side margins
							// and a fixed 274 by 194 pixel view.
							for (int i = 0; i < xmImageUrl.size(); i++) {
								
								LinearLayout dLayout = new LinearLayout(
									mconn);

								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.weight = 1f;
								layoutParams.leftMargin = 5;
								layoutParams.rightMargin = 5;
								dLayout.setLayoutParams(layoutParams);

								dLayout.setGravity(Gravity.CENTER_HORIZONTAL);

								final ImageView bt = new ImageView(mconn);
								// The id equals the URL's index, and the click listener sends it
								// as "id", so the third image opens index 2.
								bt.setId(i);
								bt.setLayoutParams(new LinearLayout.LayoutParams(
										274, 194));
								bt.setScaleType(ScaleType.FIT_XY);
								
								// The placeholder stays until the loader task replaces it.
								bt.setImageResource(R.drawable.moren);
								bt.setTag(xmImageUrl.get(i));
								new CanvasImageTaskXm().execute(bt);
								XmimageViews.add(bt);

								bt.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent();
										intent.putExtra("type", "项目");
										intent.putExtra("id", v.getId());

										intent.setClass(mconn,
												TouchImageActivity.class);
										startActivity(intent);
										setDjl("楼盘图片点击量");

									}
								});

								dLayout.addView(bt);

								layoutXmtp.setGravity(Gravity.CENTER_VERTICAL);
								layoutXmtp.addView(dLayout);

							}

							// Same build as the project strip, with the floor-plan loader and the
							// "户型" type passed to TouchImageActivity.
							for (int i = 0; i < hxImageUrl.size(); i++) {

								LinearLayout dLayout = new LinearLayout(
										mconn);

								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.weight = 1f;
								layoutParams.leftMargin = 5;
								layoutParams.rightMargin = 5;
								dLayout.setLayoutParams(layoutParams);

								dLayout.setGravity(Gravity.CENTER_HORIZONTAL);

								final ImageView bt = new ImageView(mconn);

								bt.setLayoutParams(new LinearLayout.LayoutParams(
										274, 194));
								bt.setScaleType(ScaleType.FIT_XY);
								bt.setId(i);
								
								bt.setImageResource(R.drawable.moren);
								bt.setTag(hxImageUrl.get(i));
								new CanvasImageTaskHx().execute(bt);
								HximageViews.add(bt);

								bt.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent();
										intent.putExtra("type", "户型");
										intent.putExtra("id", v.getId());

										intent.setClass(mconn,
												TouchImageActivity.class);
										startActivity(intent);
										setDjl("户型图片点击量");
									}
								});

								dLayout.addView(bt);

								layoutHxsx.setGravity(Gravity.CENTER_VERTICAL);
								layoutHxsx.addView(dLayout);

							}

					

					} else if (json.getString("status").equals("0")) {

						Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
				}catch (OutOfMemoryError e) {
					
					e.printStackTrace();
				}

			} else {

				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}

			stopProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {

				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("proId", proId));
				paramsValue.add(new BasicNameValuePair("userId", userId));

				// Posts proId and userId to the detail endpoint; the reply is parsed only in
				// onPostExecute, on the main thread.
				resultString = postQuery.postData(paramsValue,
						AppConstants.getPro);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return resultString;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

		}

	}
	/**
	 * 楼盘价格修改
	 */
	public class MainFrameTaskPrice extends AsyncTask<String, String, String> {

		Context mconn;
		/**
		 * sellPrice is the trimmed number typed by the user; priceType the spinner type at submit
		 * time.
		 */
		String sellPrice;
		String priceType;
		String proId;

		public MainFrameTaskPrice(Context mconn, String sellPrice,
				String priceType, String proId) {
			super();
			this.mconn = mconn;
			this.sellPrice = sellPrice;
			this.priceType = priceType;
			this.proId = proId;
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
					// Success shows the outer mPriceTypeValue, the number and the unit, e.g. "建面"
					// and "8000" give "建面8000元/平方米"; mPriceValue itself is not updated.
					if (json.getString("status").equals("1")) {

						Toast.makeText(mconn, "修改价格成功", Toast.LENGTH_SHORT)
								.show();
						
						mPrice.setText(mPriceTypeValue+sellPrice+"元/平方米");

					} else if (json.getString("status").equals("0")) {

						Toast.makeText(mconn, "修改价格失败", Toast.LENGTH_SHORT)
								.show();
						
						// mPriceValue 已带单位
						mPrice.setText(mPriceValue);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "修改价格失败", Toast.LENGTH_SHORT)
							.show();
					mPrice.setText(mPriceValue);
				}

			} else {

				// A null result is shown as a timeout and the last loaded price is restored.
				Toast.makeText(mconn, "网络连接超时", Toast.LENGTH_SHORT).show();
				mPrice.setText(mPriceValue);
			}

			stopProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {

				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("proId", proId));
				// Posted fields are proId, priceType and price, in that order.
				paramsValue.add(new BasicNameValuePair("priceType", priceType));
				paramsValue.add(new BasicNameValuePair("price", sellPrice));

				resultString = postQuery.postData(paramsValue,
						AppConstants.changPrice);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return resultString;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

		}

	}
	
	
	
	/**
	 * Builds one 10 by 10 indicator dot per data entry inside layout, with the entry's index as
	 * its id, and a tap on a dot selects that page through setSelector; layout must already point
	 * at the viewer's dot container, as showImagesDialog sets it.
	 */
	void InItTitle(final ArrayList<String> data) {

		// A new list per call, so the dots always match the current data.
		mImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < data.size(); i++) {
			LinearLayout dLayout = new LinearLayout(this);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			layoutParams.leftMargin = 5;
			layoutParams.topMargin = 10;
			dLayout.setLayoutParams(layoutParams);

			dLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			ImageView img = new ImageView(this);

			img.setBackgroundResource(R.drawable.listitem_fminfo_bg_n);
			LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(
					10, 10);

			img.setLayoutParams(laparams);
			img.setId(i);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSelector(data, v.getId());
				}
			});
			mImageViews.add(img);
			dLayout.addView(img);
			layout.addView(dLayout);

		}

	}

	/**
	 * Highlights the dot whose index equals id, moves the pager there and resets the rest, e.g.
	 * with 3 entries and id 1, dot 1 is highlighted and dots 0 and 2 are reset; an id outside the
	 * range resets all dots and leaves the page as it is.
	 */
	public void setSelector(ArrayList<String> data, int id) {
		for (int i = 0; i < data.size(); i++) {
			if (id == i) {
				mImageViews.get(id).setBackgroundResource(
						R.drawable.listitem_fminfo_bg_h);
				viewPager.setCurrentItem(id);
			} else {
				mImageViews.get(i).setBackgroundResource(
						R.drawable.listitem_fminfo_bg_n);
			}
		}
	}

	/**
	 * ViewPage滑块切换事件监听器
	 */
	public class MyPageChangeListener implements OnPageChangeListener {

		ArrayList<String> data;

		MyPageChangeListener(ArrayList<String> data) {
			this.data = data;
		}

		/**
		 * Keeps the dots in step with swipes through setSelector.
		 */
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			setSelector(data, position);
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float currentOffest,
				int tempCurrent) {

		}

	}

	/**
	 * ViewPager 适配器
	 */
	public class MyAdapter extends PagerAdapter {
		/**
		 * Supplies the count only; the pages themselves come from the outer imageViews, which
		 * showImagesDialog builds with the same length as data.
		 */
		ArrayList<String> data;

		MyAdapter(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Pages are the views themselves, so identity is the match.
			return view == object;
		}

		/**
		 * Reuses the prebuilt view for the position; tapping a page closes the viewer.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));

			imageViews.get(position).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.cancel();

				}
			});

			// Returning the view itself is what makes isViewFromObject's identity test work.
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null means the pager has no saved state to restore.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	
	/**
	 * 图片浏览窗口
	 */
	private void showImagesDialog(final ArrayList<String> data, final int id,final String type) {

		// A new dialog, pager and page list are made on each call.
		dialog2 = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.show_images_layout, null);// 获得自定义布局
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		viewPager = (ViewPager) view.findViewById(R.id.vp);
		layout = (LinearLayout) view.findViewById(R.id.ScrollView);
		// Each page starts with the placeholder; the type picks the loader task, and any other
		// type leaves the placeholder.
		imageViews = new ArrayList<ImageView>();

		for (int i = 0; i < data.size(); i++) {

			ImageView imageView = new ImageView(this);

			imageView.setScaleType(ScaleType.CENTER_INSIDE);

			imageView.setImageResource(R.drawable.moren);
			imageView.setTag(data.get(i));
			if(type.equals("项目")){
				new CanvasImageTaskXm().execute(imageView);
			}else if(type.equals("户型")){
				new CanvasImageTaskHx().execute(imageView);
			}
			
			imageViews.add(imageView);
		}

		// Dots must exist before setSelector, which reads mImageViews by index.
		InItTitle(data);

		viewPager.setPageMargin(10);
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new MyAdapter(data));
		viewPager.setOnPageChangeListener(new MyPageChangeListener(data));
		// Opens the viewer on the entry at id with its dot highlighted.
		setSelector(data, id);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The custom view is set on the window after show(), replacing the dialog's own content.
		dialog2.show();

		dialog2.getWindow().setContentView(view);

	}

	/**
	 * 提示窗口
	 */
	private void tsDialog(String content, String button) {

		// Only the button label "收藏" shows the confirm button, which posts a collect request and
		// closes the prompt; any other label leaves just the back button.
		dialog3 = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_tishi, null);// 获得自定义布局
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		TextView mContent1, mContent2;
		TextView btnBack, btnSure;

		mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
		mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
		mContent2.setVisibility(View.GONE);

		btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);

		btnBack.setText("返回");
		if(!button.equals("收藏")){
			btnSure.setVisibility(View.GONE);
		}else{
			btnSure.setText("收藏");
		}
		mContent1.setText("" + content);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog3.cancel();
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mMainFrameTask = new MainFrameTask(
						LouPanXiangQingActivity.this, Application.UserId,
						Application.proId);
				mMainFrameTask.execute();
				dialog3.cancel();

			}
		});

		dialog3.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog3.show();

		dialog3.getWindow().setContentView(view);

	}
	
	/**
	 * 生成价格类型下拉框
	 */
	public void  spinner(){

		
		// Two price types; the spinner position indexes this list directly.
		final List<String> list = new ArrayList<String>();
        list.add("建面");
        list.add("套内");
         
       mySpinner = (Spinner) findViewById(R.id.btn_lpxq_price_type);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
       //为适配器设置下拉列表下拉时的菜单样式。
       adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       //将适配器添加到下拉列表上
        mySpinner.setAdapter(adapter); 
        // Set before the listener is attached, so mPriceTypeValue is assigned by hand to match
        // position 0.
        mySpinner.setSelection(0, true);
        mPriceTypeValue = "建面";
        mySpinner.setPrompt("所有类型");
        mySpinner.setOnItemSelectedListener( new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
                 parent.setVisibility(View.VISIBLE);  
                 // Keeps the spinner on the picked position and stores its label as the type sent
                 // with a price edit.
                 mySpinner.setSelection(position,true);
                 mPriceTypeValue=list.get(position);    
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                   
                parent.setVisibility(View.VISIBLE);
            } 
        });
        // Returning false lets the spinner handle the touch itself and open its list.
        mySpinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            } 
        });
         
        // Keeps the spinner visible whenever its focus changes.
        mySpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setVisibility(View.VISIBLE);
            } 
        });

	}
	
	

}
