/*
 * Shows an ad splash for the city in the "city" extra, or goes straight to MainActivity when there
 * is none. MainFrameTask posts the city to AppConstants.getAD. On status "1" it stores the first
 * entry's proId, city and full image URL in Application fields and hands the URL to getImageUrl on
 * a new thread; that method reads the image from a local cache folder or downloads it there, then
 * shows it on the main thread. Tapping the image opens LouPanXiangQingActivity when proId is not
 * "0"; the button goes to MainActivity or ErrorActivity depending on IsorInInternet.checkNet.
 */
package cq.magic.jmj.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.IsorInInternet;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.MainFrameTJLTask;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.ErrorActivity;
import cq.magic.jmj.main.MainActivity;
import cq.magic.jmj.main.R;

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

public class Welcome2Activity extends Activity{

	private ImageView mImageView;
	/**
	 * Shared by MainFrameTask's start and stop helpers and by onPause; each one that dismisses it
	 * sets it to null so the others skip it.
	 */
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	Bitmap bitmap = null;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the field null here means a later stopProgressDialog from the task has nothing
		// to dismiss.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	//显示网络图片
		private void getImageUrl(final ImageView iv, String url) {
			// Runs on a worker thread. The cache key is the text after the last "/" of the URL,
			// e.g. ".../img/a1.jpg" gives "a1.jpg" in the guanggao folder under
			// MapApplication.getFilePath().
			try {
				File dir =new File(MapApplication.getFilePath()+"/guanggao/");
				 if(!dir.exists()){
					 dir.mkdirs();
				 }
				 String imgName =url.substring(url.lastIndexOf("/")+1);
				 String fileName =MapApplication.getFilePath()+"/guanggao/"+imgName;
				 Bitmap bm=null;
				 File file =new File(MapApplication.getFilePath()+"/guanggao/");
				 File file2[] =file.listFiles();
				 // After the scan, i stays below file2.length only when a file of that name was
				 // found.
				 int i=0;
				 if (file2 != null) {
					 for(;i<file2.length;i++){
						if (imgName.equals(file2[i].getName())) {
							break;
						}
					 }	
				 }else {
					 // listFiles returns null when the folder cannot be listed; nothing is shown
					 // then.
					 return;	
				 }
				 if (i<file2.length) {
					bm =BitmapFactory.decodeFile(fileName);
				 }else {
					 // Only a 200 response is written to disk and decoded; any other status leaves
					 // bm null, so the image view is given no bitmap.
					 HttpGet httpRequest = new HttpGet(url);
					 HttpClient httpclient = new DefaultHttpClient();  // 取得HttpClient
					 HttpResponse httpResponse = httpclient.execute(httpRequest); // 发起请求，并返回请求的内容
					 if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						 File mfile =new File(fileName);
						 if (!mfile.exists()) {
							 mfile.createNewFile();
						 }
						 InputStream is=null;
						 HttpEntity httpEntity = httpResponse.getEntity();
						 is =httpEntity.getContent();
						 DataInputStream in =new DataInputStream(is);
						 FileOutputStream fo =new FileOutputStream(mfile,true);
						 byte[] buffer = new byte[1024];
						 int  byteread = 0;
						 try {
						  while ((byteread = in.read(buffer)) != -1) {
						   fo.write(buffer, 0, byteread);
						  }
						 } catch (IOException e) {
							 // A broken download leaves no file behind, so the next start fetches it again.
							 mfile.delete();
							 throw e;
						 } finally {
						  in.close();
						  fo.close();
						 }
						  // The bitmap is decoded from the file just written, the same path a
						  // later start reads from the cache.
						  bm =BitmapFactory.decodeFile(fileName);
					 }
				 }
				 // The image is shown on the main thread.
				 final Bitmap shown = bm;
				 runOnUiThread(new Runnable() {
					 public void run() {
						 iv.setImageBitmap(shown);
					 }
				 });
			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
	/**
	 * Starts MainActivity with FLAG_ACTIVITY_SINGLE_TOP and finishes this screen so it is not left
	 * on the back stack.
	 */
	private void ShowMianActivity(){
		Intent intent = new Intent();
		intent.setClass(Welcome2Activity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
		
		
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去掉标题栏并全屏
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_welcome_2);
		mImageView =(ImageView)findViewById(R.id.welcome_2_layout);
		
		Intent intent =getIntent();
		String city ="";
		if (intent != null) {
			city =intent.getStringExtra("city");
		}
		System.out.println("city-------->"+city);
		// An empty extra or the literal text "null" counts as no city, and the ad step is skipped.
		if (city.equals("")||city.equals("null")) {
			this.ShowMianActivity();
		}else{
			// Otherwise the ad request runs, and navigation waits for its result or for a tap.
			mMainFrameTask = new MainFrameTask(Welcome2Activity.this, city);
			mMainFrameTask.execute();
		}
		
		
	}
	

	
	public void onAction(View v){
		Intent intent =new Intent();
		switch (v.getId()) {
		case R.id.welcome_2_layout:
			// The ad opens the building detail only when the stored proId is not "0"; otherwise
			// the tap does nothing.
			if(!Application.proId.equals("0")){
				//跳转楼盘详情
				Application.iswelcome ="true";
				intent.setClass(Welcome2Activity.this, LouPanXiangQingActivity.class);
				startActivity(intent);
				// MainFrameTJLTask is started with the ad's city and a fixed label just before
				// this screen finishes.
				MainFrameTJLTask tjlTask =new MainFrameTJLTask(Welcome2Activity.this, Application.welCity, "广告页跳转");
				tjlTask.execute();
				finish();	
			}
			break;
		case R.id.welcome_2_btn:
			// Both outcomes finish this screen; the network check only picks the target.
			boolean isflag =IsorInInternet.checkNet(Welcome2Activity.this);
			if (!isflag) {
				intent.setClass(Welcome2Activity.this, ErrorActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}else{
				intent.setClass(Welcome2Activity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Welcome2Activity.this.finish();
	}



	/**
	 * Background request for one city's ad, showing the shared progress dialog from onPreExecute
	 * until onPostExecute or onCancelled.
	 */
	public class MainFrameTask extends AsyncTask<String, String, String>{

		String city;
		Context mconn;
		public MainFrameTask(Context context, String city) {
			mconn =context;
			this.city =city;
		}
		
		/**
		 * Reuses the dialog held in the activity field if one exists, so repeated calls show the
		 * same dialog.
		 */
		private void startProgressDialog(){
	        if (progressDialog == null){
	        	progressDialog = Loadingprogressdialog.createDialog(mconn);
	            progressDialog.setCancelable(true);
	        }
	        progressDialog.show();
	    }
	    /**
	     * Clears the field so a later start builds a new dialog.
	     */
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
			// Status "1" keeps this screen up and reads only element 0 of "value", joining its
			// relative imgUrl to AppConstants.URL. Status "0", a parse error (an empty array
			// included) and a null result all go to MainActivity. Any other status leaves the
			// screen with no image.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if(json.getString("status").equals("1")){
						JSONArray array = json.getJSONArray("value");
						final String imageUrl =AppConstants.URL +array.getJSONObject(0).getString("imgUrl");
						String proId =array.getJSONObject(0).getString("proId");
						String city =array.getJSONObject(0).getString("city");
						Application.proId =proId;
						Application.welCity =city;
						Application.welImageUrl =imageUrl;
						// The ad image is fetched on a thread of its own, off the main thread.
						new Thread() {
							public void run() {
								getImageUrl(mImageView, imageUrl);
							}
						}.start();
					}else if(json.getString("status").equals("0")){
						ShowMianActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowMianActivity();
				}
			} else {
				ShowMianActivity();
			}
			
			//隐藏提示动画
	        stopProgressDialog();
		}

		/**
		 * Posts the city to AppConstants.getAD off the main thread; an exception becomes a null
		 * result, which sends the user to MainActivity.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result =null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("city", this.city));
				//网络访问 返回result
				result = postQuery.postData(paramsValue, AppConstants.getAD);
			} catch (Exception e) {
				result = null;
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
