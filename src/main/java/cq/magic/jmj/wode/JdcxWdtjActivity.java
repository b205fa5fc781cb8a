/*
 * Shows the detail of one record whose id comes from the launching intent. MainFrameTask posts
 * that id to AppConstants.schedule1, fills the header text views and builds three parallel lists
 * (time text, content text, colour) that WdtjListAdapter draws row by row. The txgj value of the
 * reply is kept in txjd, and onAction uses it to decide whether the bottom button posts the same
 * id to AppConstants.upActive through MainFrameTaskTXGJ. When that succeeds, the lists are
 * cleared, a fresh MainFrameTask reloads the page and tsDialog shows a notice, while both tasks
 * share one progressDialog field.
 */
package cq.magic.jmj.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class JdcxWdtjActivity extends Activity {
    private TextView mTitleName, mZygwTel;
    private TextView mYxkh, mYxkhTel, mGfyx, mMessage;
    /**
     * Set in onCreate from the "id" extra; getStringExtra returns null when that extra is absent,
     * and that null is then sent as the number parameter of both requests.
     */
    private String recoId = "";
    private ListView mListView;
    /**
     * listTime, listContent and viewshowColor are parallel: index i of each describes row i, and
     * the adapter reads all three at the same position, so they must keep the same length.
     */
    List<String> listTime;
    List<String> listContent;
    private Button btnTXGJ;
    /**
     * Holds the txgj field of the latest MainFrameTask reply; it stays empty until a reply
     * arrives, so a button press before then matches no branch in onAction.
     */
    private String txjd = "";

    private WdtjListAdapter listAdapter;
    /**
     * Shared by both tasks: whichever runs creates it on start, and setting it back to null on
     * stop makes the next start build a new one.
     */
    private Loadingprogressdialog progressDialog = null;
    private MainFrameTask mMainFrameTask = null;
    private MainFrameTaskTXGJ mMainFrameTaskTXGJ = null;
    private Dialog dialog;
    /**
     * Colour ints resolved from resources in MainFrameTask, one per row in listContent order.
     */
    private List<Integer> viewshowColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jdcx_wdtj);

        mListView = (ListView) findViewById(R.id.jdcx_wdtj_list);
        mTitleName = (TextView) findViewById(R.id.jdcx_wdtj_type_text);
        mZygwTel = (TextView) findViewById(R.id.jdcx_wdtj_zygw_tel_text);
        mYxkh = (TextView) findViewById(R.id.jdcx_wdtj_yxkh_text);
        mYxkhTel = (TextView) findViewById(R.id.jdcx_wdtj_yxkh_tel_text);
        mGfyx = (TextView) findViewById(R.id.jdcx_wdtj_gfyx_text);
        mMessage = (TextView) findViewById(R.id.btn_jdcx_wdtj_text);
        btnTXGJ = (Button) findViewById(R.id.btn_jdcx_wdtj_sure);
        mListView.setDividerHeight(0);
        listTime = new ArrayList<String>();
        listContent = new ArrayList<String>();
        viewshowColor = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            recoId = intent.getStringExtra("id");
        }
        // The page loads at once; the task's onPreExecute shows the loading dialog before the
        // request runs off the main thread.
        mMainFrameTask = new MainFrameTask(JdcxWdtjActivity.this, recoId);
        mMainFrameTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    /**
     * Click handler shared by several views, told apart by view id.
     */
    public void onAction(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.btnback_layout:
                this.finish();
                break;
            case R.id.btnback:
                this.finish();
                break;
            case R.id.jdcx_wdtj_zygw_tel_text:
                // ACTION_DIAL only opens the dialer with the trimmed number filled in; the user
                // still places the call.
                Uri uri = Uri.parse("tel:" + mZygwTel.getText().toString().trim());
                i = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(i);
                break;
            case R.id.jdcx_wdtj_yxkh_tel_text:
                Uri uri2 = Uri.parse("tel:" + mYxkhTel.getText().toString().trim());
                i = new Intent(Intent.ACTION_DIAL, uri2);
                startActivity(i);
                break;
            // Only txgj "0" sends the request; any other value leaves the press without effect.
            case R.id.btn_jdcx_wdtj_sure:
                if (txjd.equals("1")) {
                } else if (txjd.equals("0")) {
                    mMainFrameTaskTXGJ = new MainFrameTaskTXGJ(JdcxWdtjActivity.this, recoId);
                    mMainFrameTaskTXGJ.execute();
                } else if (txjd.equals("2")) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen notice from dialog_tishi with only the back button visible; both
     * buttons just cancel the dialog.
     */
    private void tsDialog() {

        dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).
                inflate(R.layout.dialog_tishi, null);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        TextView mContent1 = (TextView) view.findViewById(R.id.dialog_tishi_content_1);
        TextView mContent2 = (TextView) view.findViewById(R.id.dialog_tishi_content_2);
        TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
        TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
        btnBack.setText("返回");
        btnSure.setVisibility(View.GONE);
        mContent1.setText("您的提醒已发送!");
        mContent2.setText("如有其它需要可直接与售楼部联系");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        // The custom view is set after show(), once the dialog's window has been set up, so it
        // replaces the default AlertDialog content.
        dialog.getWindow().setContentView(view);
    }

    /**
     * Loads the record for number and rebuilds the header, the row lists, the adapter and the
     * bottom button state.
     */
    public class MainFrameTask extends AsyncTask<String, String, String> {
        Context mconn;
        String number;

        public MainFrameTask(Context context, String number) {
            this.mconn = context;
            this.number = number;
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
            // A null result means the request threw in doInBackground, so it is reported as a
            // network failure.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);

                    // txgj is read before status is checked, so a reply without that key throws
                    // into the catch below and shows the no-data toast.
                    txjd = json.getString("txgj");
                    if (json.getString("status").equals("1")) {
                        listTime.clear();
                        listContent.clear();
                        viewshowColor.clear();
                        // Only element 0 of value is used; an empty array throws here and ends in
                        // the same catch.
                        JSONArray jsonarray = json.getJSONArray("value");
                        String conphone = jsonarray.getJSONObject(0).getString("code");
                        String zygetel = jsonarray.getJSONObject(0).getString("conPhone");
                        mTitleName.setText("" + jsonarray.getJSONObject(0).getString("proName"));
                        mZygwTel.setText("" + zygetel);
                        // org.json's getString turns a JSON null into the text "null", hence that
                        // literal check. Example: code "5821" adds a first row with the literal
                        // 验证码 as content and "5821" as time.
                        if (!conphone.equals("null") && !conphone.equals("")) {
                            System.out.println("yzm2----------->" + conphone);
                            listContent.add("验证码");
                            listTime.add("" + conphone);
                        }
                        mYxkh.setText("" + jsonarray.getJSONObject(0).getString("name"));
                        mYxkhTel.setText("" + jsonarray.getJSONObject(0).getString("phone"));
                        mGfyx.setText("" + jsonarray.getJSONObject(0).getString("type"));
                        // Activity entries are appended after the optional code row, so row
                        // indexes follow server order shifted by one when a code is present.
                        JSONArray jsonarray2 = json.getJSONArray("active");
                        for (int i = 0; i < jsonarray2.length(); i++) {
                            listTime.add("" + jsonarray2.getJSONObject(i).getString("time"));
                            listContent.add("" + jsonarray2.getJSONObject(i).getString("active"));
                        }
                        // Colour is chosen by exact text match, with text_color_1 as the fallback
                        // for any other content.
                        for (int i = 0; i < listContent.size(); i++) {
                            String status = listContent.get(i);
                            if (status.equals("推荐人提醒跟进")) {
                                viewshowColor.add(getResources().getColor(R.color.orange));
                            } else if (status.equals("已成交")) {
                                viewshowColor.add(getResources().getColor(R.color.text_color_5));
                            } else if (status.equals("验证码")) {
                                viewshowColor.add(getResources().getColor(R.color.orange));
                            } else {
                                viewshowColor.add(getResources().getColor(R.color.text_color_1));
                            }
                        }
                        // A new adapter is built on every load, holding the same list objects this
                        // activity keeps clearing and refilling.
                        listAdapter = new WdtjListAdapter(listTime, listContent, viewshowColor, JdcxWdtjActivity.this);
                        mListView.setAdapter(listAdapter);
                        // The last row decides the state; with no rows, get(-1) throws into the
                        // catch and the no-data toast appears.
                        if (listContent.get(listContent.size() - 1).equals("已成交")) {
                            mMessage.setVisibility(View.VISIBLE);
                            btnTXGJ.setVisibility(View.GONE);

                        } else if (listContent.get(listContent.size() - 1).equals("无意向")) {
                            mMessage.setVisibility(View.GONE);
                            btnTXGJ.setBackgroundResource(R.drawable.btn_long_nromal);
                        } else {
                            mMessage.setVisibility(View.GONE);
                            btnTXGJ.setBackgroundResource(R.drawable.btn_long);
                        }
                        // This runs after the block above and overrides its background. Example:
                        // last row 无意向 with txgj "0" ends with btn_long.
                        if (txjd.equals("1")) {
                            btnTXGJ.setBackgroundResource(R.drawable.btn_long_nromal);
                        } else if (txjd.equals("0")) {
                            btnTXGJ.setBackgroundResource(R.drawable.btn_long);
                        } else if (txjd.equals("2")) {
                            btnTXGJ.setBackgroundResource(R.drawable.btn_long_nromal);
                        }
                    } else if (json.getString("status").equals("0")) {
                        Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mconn, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
            // Runs on every path, including after a caught exception, so the dialog never outlives
            // the task.
            stopProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String resultData = null;
            try {
                List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
                paramsValue.add(new BasicNameValuePair("number", number));
                resultData = postQuery.postData(paramsValue,
                        AppConstants.schedule1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }
    }

    /**
     * Sends the follow-up reminder for number; on success it reloads the page and tells the user
     * the reminder was sent.
     */
    public class MainFrameTaskTXGJ extends AsyncTask<String, String, String> {
        Context mconn;
        String number;

        public MainFrameTaskTXGJ(Context context, String number) {
            this.mconn = context;
            this.number = number;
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
            System.out.println("resultData---------->" + result);
            // Dismissed first, so the dialog of the refresh started below stays up.
            stopProgressDialog();
            // A failure leaves the lists and the button as they were, with only a toast shown.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    System.out.println("json----------->" + json);
                    if (json.getString("status").equals("1")) {
                        // These lists are the ones the current adapter, if any, holds, so it is
                        // told of the change. MainFrameTask clears them again before it refills
                        // them.
                        listTime.clear();
                        listContent.clear();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }

                        mMainFrameTask = new MainFrameTask(JdcxWdtjActivity.this, recoId);
                        // execute() runs the new task's onPreExecute at once, which shows a fresh
                        // dialog until the refresh is done.
                        mMainFrameTask.execute();
                        // The notice opens while the reload is still running, on top of the
                        // loading dialog.
                        tsDialog();
                    } else if (json.getString("status").equals("0")) {
                        Toast.makeText(mconn, "提醒进度失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mconn, "提醒进度失败", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Same request shape as MainFrameTask, only the endpoint differs; a thrown exception
            // yields null.
            String resultData = null;
            try {
                List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
                paramsValue.add(new BasicNameValuePair("number", number));
                resultData = postQuery.postData(paramsValue,
                        AppConstants.upActive);
                System.out.println("ResultData---------->" + resultData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }
    }

    /**
     * Caches a row's two text views, stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    final class ViewHolder {//封装listview的组件
        TextView mTime;
        TextView mContent;
    }

    /**
     * Renders each row from the three lists it is given; they are kept by reference, so later
     * changes to the activity's lists show after notifyDataSetChanged.
     */
    private class WdtjListAdapter extends BaseAdapter {
        ViewHolder viewHolder = null;
        List<String> listtime;
        List<String> listcontent;
        List<Integer> viewshowColor = new ArrayList<Integer>();
        private Context context;

        private WdtjListAdapter(List<String> listtime,
                                List<String> listcontent,
                                List<Integer> viewshowColor,
                                Context context) {
            this.listtime = listtime;
            this.listcontent = listcontent;
            this.viewshowColor = viewshowColor;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count comes from listtime alone, which works because the three lists are
            // filled together.
            return listtime.size();
        }

        @Override
        public Object getItem(int position) {
            return listtime.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the ListView supplies one, taking its holder from the tag;
         * otherwise it inflates jdcx_list and attaches a new holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.jdcx_list, null);
                viewHolder.mTime = (TextView)
                        convertView.findViewById(R.id.jdcx_list_time);
                viewHolder.mContent = (TextView)
                        convertView.findViewById(R.id.jdcx_list_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String status = listcontent.get(position);
            if (!status.equals("") || !status.equals(null)) {
                // A verification-code row hides the time view and shows the code from listtime
                // inside the content text.
                if (status.equals("验证码")) {
                    viewHolder.mTime.setVisibility(View.GONE);
                    viewHolder.mContent.setText("验证码: " + listtime.get(position));
                } else {
                    viewHolder.mTime.setVisibility(View.VISIBLE);
                    viewHolder.mContent.setText("" + status);
                }
            }
            // Time text is set for every row, even when it is hidden, so a recycled view always
            // carries its own row's value.
            viewHolder.mTime.setText(listtime.get(position));
            // Colour is taken by position, so viewshowColor must have an entry for every row
            // listtime reports.
            viewHolder.mContent.setTextColor(viewshowColor.get(position));
            return convertView;
        }
    }
}
