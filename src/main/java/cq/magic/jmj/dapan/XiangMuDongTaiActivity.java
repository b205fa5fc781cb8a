/*
 * Shows one project news item passed in through Intent extras, loads its picture on a background
 * thread, and lets the user share or delete the item. onCreate fills the text views, derives the
 * cached image path from the last segment of the image URL and starts getImageUrl, which reads the
 * picture from the dtai cache folder or downloads it there. The share buttons put the share type,
 * text and image path into static Application fields before opening WXEntryActivity. Delete asks
 * for confirmation first; the confirm button runs MainFrameTask, which posts the project id and
 * closes the screen when the server answers status 1.
 */
package cq.magic.jmj.dapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.intent.MapApplication;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.MainFrameTJL2Task;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;
import cq.magic.jmj.main.wxapi.WXEntryActivity;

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
import org.json.JSONObject;

/**
 * 项目动态Activity
 */
public class XiangMuDongTaiActivity extends Activity {
    private TextView mTitle;
    private TextView mTime;
    private TextView mContent;
    private ImageView mImageView;
    private LinearLayout mLayout;
    private Dialog dialog;
    /**
     * Raw values copied from the Intent extras in onCreate; each is later compared with equals, so
     * the extras are expected to be present.
     */
    private String mNameValue = "";
    private String mTitleValue = "";
    private String mTimeValue = "";
    private String mContentValue = "";
    private String mImageViewValue = "";
    /**
     * When this equals "1", layout_write is shown; any other value hides it.
     */
    private String power = "";
    /**
     * Local file the share action points at, set in onCreate from the URL alone, so it is set even
     * before the download has finished.
     */
    private String imagePath = "";
    private String imageName = "";
    /**
     * Written by the image thread and recycled in onDestroy.
     */
    Bitmap bitmapShare = null;
    /**
     * Share text handed to Application.isShareContent by the share buttons.
     */
    String contentString = "";
    /**
     * 同步
     */
    private Loadingprogressdialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dong_tai);
        // Relaxes the thread policy of the main thread. The image download in getImageUrl runs on
        // a thread of its own, so the screen shows before the image has arrived.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // A value that is empty or the literal text "null" is shown as blank in each of the blocks
        // below.
        mTitle = (TextView)findViewById(R.id.xmdt_title_text);
        mTime = (TextView)findViewById(R.id.xmdt_time_text);
        mContent = (TextView)findViewById(R.id.xmdt_content_text);
        mImageView = (ImageView)findViewById(R.id.xmdt_image);
        mLayout = (LinearLayout)findViewById(R.id.layout_write);
        Intent intent = getIntent();
        if (intent != null) {
            mNameValue = intent.getStringExtra("name");
            mTitleValue = intent.getStringExtra("title");
            mTimeValue = intent.getStringExtra("time");
            mContentValue = intent.getStringExtra("content");
            mImageViewValue = intent.getStringExtra("imageurl");
            power = intent.getStringExtra("power");
        }

        if (!mTitleValue.equals("") && !mTitleValue.equals("null")) {
            mTitle.setText(mTitleValue+"");
        } else {
            mTitle.setText("");
        }
        if (!mTimeValue.equals("") && !mTimeValue.equals("null")) {
            mTime.setText(mTimeValue+"");
        } else {
            mTime.setText("");
        }
        if (!mContentValue.equals("") && !mContentValue.equals("null")) {
            mContent.setText(mContentValue+"");
        } else {
            mContent.setText("");
        }
        if(!mImageViewValue.equals("") && !mImageViewValue.equals("null")) {
            // Keeps everything after the last '/': for "a/b/pic.jpg" imageName is "pic.jpg" and
            // imagePath becomes getFilePath() + "/dtai/pic.jpg". This matches the path getImageUrl
            // computes, so sharing points at the cached download. With no '/' in the value,
            // lastIndexOf gives -1 and the whole string is kept.
            imageName = mImageViewValue.substring(mImageViewValue.lastIndexOf("/") + 1);
            imagePath = MapApplication.getFilePath()+"/dtai/"+imageName;
        } else {
            imagePath = "";
        }
        // The thread is started whatever the URL holds; getImageUrl catches any failure itself.
        mImageView.setTag(mImageViewValue);
        new Thread() {
            public void run() {
                getImageUrl(mImageView, mImageViewValue);
            }
        }.start();
        if (power.equals("1")) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.GONE);
        }
        // Runs MainFrameTJL2Task with the current project id and a label each time the screen is
        // created.
        MainFrameTJL2Task tjl2Task = new MainFrameTJL2Task(this, Application.proId, "项目动态点击量");
        tjl2Task.execute();

        contentString = "【示例应用】播报【"+mNameValue+"】最新动态"+mTitleValue+"了解更多 http://www.app.example";
    }

    /*
     * 通过图片的URL，转化为Bitmap显示,及缓存处理
     */
    private void getImageUrl(final ImageView imageView,String imageUrl) {
        try {
            // Same name and path as in onCreate; these locals shadow the fields of the same names.
            String imageName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
            File dirs = new File(MapApplication.getFilePath()+"/dtai/");  //定义文件夹路径
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            String imagePath = MapApplication.getFilePath()+"/dtai/"+imageName;
            File ImgDir = new File(MapApplication.getFilePath()+"/dtai/");
            Bitmap mBitmap0 = null;
            // 总体检查是否存在与缓存之中
            File[] files = ImgDir.listFiles();
            if (files != null) {
                int index = 0;
                while (index < files.length) {
                    if (imageName.equals(files[index].getName())) {
                        break;
                    }
                    index++;
                }
                // The loop stopped early, so a file with this name is already cached and is
                // decoded without any network access.
                if (index < files.length) {
                    mBitmap0 = BitmapFactory.decodeFile(imagePath);
                } else {
                    // 通过此方法来获取一个HttpGet对象
                    HttpGet httpRequest = new HttpGet(imageUrl);
                    //取得HttpClient 对象
                    HttpClient httpclient = new DefaultHttpClient();
                    //请求HttpClient，取得HttpResponse
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    //请求成功
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        File dir = new File(MapApplication.getFilePath()+"/dtai/");
                        if(!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(imagePath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // 取得相关信息，写文件
                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream is = httpEntity.getContent();
                        DataInputStream in = new DataInputStream(is);
                        // Opens the file in append mode. This branch only runs when the listing
                        // showed no file of this name, so the download starts from an empty file.
                        FileOutputStream out = new FileOutputStream(file, true);
                        byte buffer[] = new byte[1024];
                        int byteread = 0;
                        // 读取图片字节数组
                        try {
                            while((byteread=in.read(buffer))!=-1){
                                out.write(buffer,0,byteread);
                            }
                        } catch (IOException e) {
                            // A broken download leaves no file behind, so the next visit fetches
                            // it again.
                            file.delete();
                            throw e;
                        } finally {
                            in.close();
                            out.close();
                        }
                        mBitmap0 = BitmapFactory.decodeFile(imagePath);
                    }
                }
                // mBitmap0 is null when the status is not 200 or the bytes do not decode. The view
                // is then cleared and bitmapShare stays null. The view is set on the main thread.
                bitmapShare = mBitmap0;
                final Bitmap shown = mBitmap0;
                // The view can only be changed on the main thread, so the bitmap is posted there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(shown);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, including running out of memory while decoding, is only printed; the
            // view keeps its earlier content.
            e.printStackTrace();
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared bitmap's pixels once the screen is gone; the null check covers a
        // download that failed or has not finished yet.
        if(bitmapShare != null && !bitmapShare.isRecycled()){
            bitmapShare.recycle();
            bitmapShare = null;
        }
        finish();
    }

    /**
     * Click handler shared by the screen's buttons; each back id and share id has a twin layout id
     * that does the same thing.
     */
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnback :
                finish();
                break;
            case R.id.btnback_layout :
                finish();
                break;
            case R.id.btnshare :
                Application.isShareType = "项目";
                Application.isShareContent = contentString;
                // With no image URL, imagePath is empty, so a fixed share.jpg in the app folder is
                // shared instead.
                if (imagePath.equals("") || imagePath.equals("null")) {
                    Application.isShareImagePath = MapApplication.getFilePath()+ "/share.jpg";
                } else {
                    Application.isShareImagePath = imagePath;
                }
                // WXEntryActivity receives nothing through the Intent; it reads the share data
                // from the static Application fields set above.
                intent.setClass(this, WXEntryActivity.class);
                startActivity(intent);
                break;
            case R.id.btnshare_layout :
                Application.isShareType = "项目";
                Application.isShareContent = contentString;
                if (imagePath.equals("") || imagePath.equals("null")) {
                    Application.isShareImagePath = MapApplication.getFilePath()+ "/share.jpg";
                } else {
                    Application.isShareImagePath = imagePath;
                }
                intent.setClass(this, WXEntryActivity.class);
                startActivity(intent);
                break;
            case R.id.xmdt_resend_btn :
                // Opens FaBuXMDTActivity with an empty Intent and closes this screen.
                intent.setClass(this, FaBuXMDTActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.xmdt_delete_btn :
                tsDialog();
                break;
            default :
                break;
        }
    }

    /**
     * 提示Dialog
     */
    private void tsDialog() {
        // Builds a confirm dialog from the dialog_tishi layout, with only the first message line
        // visible.
        dialog = new AlertDialog.Builder(XiangMuDongTaiActivity.this).create();
        View view = LayoutInflater.from(XiangMuDongTaiActivity.this).inflate(R.layout.dialog_tishi, null);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        TextView mContent_1 = (TextView)view.findViewById(R.id.dialog_tishi_content_1);
        TextView mContent_2 = (TextView)view.findViewById(R.id.dialog_tishi_content_2);
        TextView btnBack = (TextView)view.findViewById(R.id.dialog_tishi_btn_1);
        TextView btnSure = (TextView)view.findViewById(R.id.dialog_tishi_btn_2);
        btnBack.setText("取消");
        btnSure.setText("删除");
        mContent_2.setVisibility(View.GONE);
        mContent_1.setText("确定将该项目的项目动态删除吗？");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request uses Application.proId, the same global id the click count
                // uses, not a value from the Intent.
                mMainFrameTask = new MainFrameTask(XiangMuDongTaiActivity.this, Application.proId);
                mMainFrameTask.execute();
                dialog.cancel();
            }
        });
        // Sets the window to fill the screen before it is shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        // The content view is set after show, because an AlertDialog installs its own content in
        // the window when it is first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(view);
    }

    private MainFrameTask mMainFrameTask = null;
    /**
     * Posts the delete request off the main thread; progressDialog is a field of the enclosing
     * activity, so the dialog is shared with it.
     */
    public class MainFrameTask extends AsyncTask<String, String, String> {

        Context mconn;
        String proId;

        public MainFrameTask(Context mconn,String proId) {
            this.mconn = mconn;
            this.proId = proId;
        }

        /* 显示同步提示框 */
        private void startProgressDialog() {
            // Creates the dialog only when none exists; stopProgressDialog clears the field so
            // each run gets a fresh one.
            if (progressDialog == null) {
                progressDialog = Loadingprogressdialog.createDialog(mconn);
                progressDialog.setCancelable(true);
            }
            progressDialog.show();
        }
        /* 关闭同步提示框 */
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
            // A null result means doInBackground threw or postData returned nothing, and it is
            // reported as a network failure.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status "1" marks the list for refresh through Application.isUpdata and
                    // finishes the enclosing activity. Status "0" shows a failure toast, any other
                    // status shows no message, and unreadable JSON or a missing status field is
                    // also shown as a failure.
                    if (jsonObject.getString("status").equals("1")) {
                        Toast.makeText(mconn, "删除成功", Toast.LENGTH_SHORT).show();
                        Application.isUpdata = "true";
                        finish();
                    } else if (jsonObject.getString("status").equals("0")) {
                        Toast.makeText(mconn, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mconn, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the progress dialog is always dismissed once a result
            // arrives.
            stopProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if postData throws, and onPostExecute then shows the network failure
            // message.
            String str = null;
            try {
                /**
                 * 查询数据参数
                 */
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("proId", proId));
                // Sends proId as a form parameter to the delProactive address and returns the
                // response body as text.
                str = postQuery.postData(mList, AppConstants.delProactive);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only calls the parent method; the task never publishes progress.
            super.onProgressUpdate(values);
        }
    }

}
