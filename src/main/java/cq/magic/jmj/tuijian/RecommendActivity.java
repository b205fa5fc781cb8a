/*
 * Collects a customer recommendation and submits it to the server. The name and phone can be typed
 * or picked from the device contacts. City, project and purchase intent are chosen on
 * TjListActivity screens. onStart copies those choices from static fields on Application into the
 * views, and it runs again each time the user comes back to this screen. On submit, the five
 * fields are checked in order and the agreement checkbox must be ticked. Then MainFrameTask posts
 * them with Application.UserId and Application.YXLouPanId to AppConstants.addReco and shows a
 * toast for the returned status. The activity and the task share the progressDialog field.
 */
package cq.magic.jmj.tuijian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.ImageDispose;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.main.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RecommendActivity extends Activity {
	/**
	 * Mirrors the agreement checkbox as a string; submission goes ahead only when it equals
	 * "true".
	 */
	private String isTrue = "false";
	private EditText edYxkh;
	private EditText edTel;
	private CheckBox btnBox;
	private TextView mCity;
	private TextView mLouPan;
	private TextView edGfyx;
	/**
	 * These five values are captured and trimmed only when the submit button is pressed.
	 */
	private String yxkhValue = "";
	private String telValue = "";
	private String cityValue = "";
	private String louPanValue = "";
	private String typeValue = "";
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	/**
	 * Request code for the contacts picker; onActivityResult handles only results carrying this
	 * code.
	 */
	private static final int result = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ---remove title bar---
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjyxkh);
		btnBox = (CheckBox) findViewById(R.id.tjyxkh_check);
		edYxkh = (EditText) findViewById(R.id.tjyxkh_yxkh_edittext);
		edTel = (EditText) findViewById(R.id.tjyxkh_lxfs_edittext);
		edGfyx = (TextView) findViewById(R.id.tjyxkh_gfyx_edittext);
		mCity = (TextView) findViewById(R.id.tjyxkh_yxcs_edittext);
		mLouPan = (TextView) findViewById(R.id.tjyxkh_yxlp_edittext);

		// Each of the three watchers switches between text_color_1 when the field has text and
		// hint_text_color when it is empty. temp holds the text from onTextChanged, which runs
		// before afterTextChanged.
		edYxkh.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (temp.length() != 0) {
					edYxkh.setTextColor(getResources().getColor(
							R.color.text_color_1));
				} else {
					edYxkh.setTextColor(getResources().getColor(
							R.color.hint_text_color));

				}
			}
		});

		edTel.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() != 0) {
					edTel.setTextColor(getResources().getColor(
							R.color.text_color_1));
				} else {
					edTel.setTextColor(getResources().getColor(
							R.color.hint_text_color));

				}
			}
		});

		// edGfyx is a TextView, so this watcher fires when onStart calls setText, not from typing.
		edGfyx.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() != 0) {
					edGfyx.setTextColor(getResources().getColor(
							R.color.text_color_1));
				} else {
					edGfyx.setTextColor(getResources().getColor(
							R.color.hint_text_color));

				}
			}
		});

		btnBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isTrue = "true";
				} else {
					isTrue = "false";
				}
			}
		});
		// After 500 ms, if Application.ISLOGIN is "0", the screen sets Application.isflag to
		// "false" and closes itself.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (Application.ISLOGIN.equals("0")) {
					Application.isflag = "false";
					finish();
				}
			}
		}, 500);

		// Seeds the chosen project id from Application.proId. This id is what gets submitted and
		// passed on to KhtjzcActivity.
		Application.YXLouPanId = Application.proId;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mCity.setText(Application.YXCity + "");
		mLouPan.setText(Application.YXLouPan + "");
		edGfyx.setText(Application.GFYXType + "");
	}

	public void onAction(View v) {
		Intent htIntent = new Intent();
		switch (v.getId()) {
		case R.id.btnback_layout:
			finish();
			break;
		case R.id.btnback:
			finish();
			break;
		// The row and the button both open the contacts picker with request code 1.
		case R.id.tjyxkh_yxkh_layout:
			htIntent.setAction(Intent.ACTION_PICK);
			htIntent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(htIntent, 1);
			break;

		case R.id.tjyxkh_yxkh_btn:
			htIntent.setAction(Intent.ACTION_PICK);
			htIntent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(htIntent, 1);
			break;
		case R.id.btn_tjyxkh_yxcs_layout:
			htIntent.putExtra("viewtype", "意向城市");
			htIntent.setClass(RecommendActivity.this, TjListActivity.class);
			startActivity(htIntent);

			break;
		case R.id.btn_tjyxkh_yxlp_layout:
			// The project list opens only after a city is chosen; an empty Application.YXCity
			// shows a toast instead.
			if (Application.YXCity.equals("")) {
				Toast.makeText(RecommendActivity.this, "请选择意向城市",
						Toast.LENGTH_SHORT).show();
			} else {
				htIntent.putExtra("viewtype", "意向楼盘");
				htIntent.setClass(RecommendActivity.this, TjListActivity.class);
				startActivity(htIntent);
			}
			break;
		case R.id.btn_tjyxkh_gfyx_layout:
			htIntent.putExtra("viewtype", "购房意向");
			htIntent.setClass(RecommendActivity.this, TjListActivity.class);
			startActivity(htIntent);

			break;
		case R.id.btn_tjyxkh_cx_layout:
			// Shows the project text screen for the currently chosen project id.
			htIntent.putExtra("proId", Application.YXLouPanId);
			htIntent.setClass(RecommendActivity.this, KhtjzcActivity.class);
			startActivity(htIntent);
			break;
		case R.id.btn_tjyxkh_sure:
			yxkhValue = edYxkh.getText().toString().trim();
			telValue = edTel.getText().toString().trim();
			cityValue = mCity.getText().toString().trim();
			louPanValue = mLouPan.getText().toString().trim();
			typeValue = edGfyx.getText().toString().trim();
			// Checks run in a fixed order: name, phone, city, project, intent. Only the first
			// empty one shows its toast. For example, name "A" with an empty phone shows only the
			// phone message.
			if (yxkhValue.length() == 0) {
				Toast.makeText(RecommendActivity.this, "请输入意向客户",
						Toast.LENGTH_SHORT).show();
			} else if (telValue.length() == 0) {
				Toast.makeText(RecommendActivity.this, "请输入意向客户联系方式",
						Toast.LENGTH_SHORT).show();
			} else if (cityValue.length() == 0) {
				Toast.makeText(RecommendActivity.this, "请选择城市",
						Toast.LENGTH_SHORT).show();
			} else if (louPanValue.length() == 0) {
				Toast.makeText(RecommendActivity.this, "请选择楼盘",
						Toast.LENGTH_SHORT).show();
			} else if (typeValue.length() == 0) {
				Toast.makeText(RecommendActivity.this, "请输入购房意向",
						Toast.LENGTH_SHORT).show();
			} else {
				// Even when every field is filled, nothing is sent unless the checkbox is ticked.
				if (isTrue.equals("true")) {
					// 提交后台保存
					mMainFrameTask = new MainFrameTask(this, Application.UserId,
							telValue, yxkhValue, cityValue, "",
							Application.YXLouPanId, typeValue);
					mMainFrameTask.execute();

				} else {
					Toast.makeText(RecommendActivity.this,
							"请阅读并同意示例房产APP《服务声明》", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	// 读取通讯录
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 is processed; a cancelled pick leaves both fields
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case result:
				if (data != null) {
					String name = "";
					String number = "";
					Uri uri = data.getData();
					if (uri != null) {
						// managedQuery ties the cursor to the activity lifecycle, so it is not
						// closed here, unlike the phones cursor below.
						Cursor cursor = this.managedQuery(uri, null, null,
								null, null);
						if (cursor.moveToFirst()) {
							name = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							String hasPhone = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
							String id = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
							// 如果没有此联系人没有电话则hasPhone为0，否则为1
							if (hasPhone
									.equalsIgnoreCase(("1")))
								hasPhone = "true";
							else
								hasPhone = "false";
							if (Boolean.parseBoolean(hasPhone)) {
								Cursor phones = getContentResolver()
										.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
												null,
												ContactsContract.CommonDataKinds.Phone.CONTACT_ID
														+ " = ?", new String[] { id }, null);

								// Each row overwrites number, so with several numbers the last row
								// wins; each row also sets the screen title.
								while (phones.moveToNext()) {
									number = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									setTitle(number);
								}
								phones.close();
							}
						}
						// If the cursor has no row, name and number stay empty and both fields are
						// cleared.
						edYxkh.setText(name + "");
						number = ImageDispose.GetNumber(number);
						edTel.setText(number + "");
					}
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 异步请求
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String recoId;
		String phone;
		String name;
		String city;
		String area;
		String proId;
		String type;

		public MainFrameTask(Context conn, String recoId, String phone,
				String name, String city, String area, String proId, String type) {
			super();
			this.mconn = conn;
			this.recoId = recoId;
			this.phone = phone;
			this.name = name;
			this.city = city;
			this.area = area;
			this.proId = proId;
			this.type = type;
		}

		/**
		 * 显示进度条
		 * */
		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		/**
		 * 停止进度条
		 * */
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
			// Statuses "1", "0", "2" and "3" each have their own toast, and any other status shows
			// nothing. A parse error shows the failure toast, and a null reply shows the network
			// toast.
			if (result != null) {
				try {
					JSONObject data = new JSONObject(result);

					if (data.getString("status").equals("1")) {
						Toast.makeText(mconn, "您的推荐信息已通过审核，验证码可在推荐跟进详情中查看！本次推荐即日起有效期为一个月！",
								Toast.LENGTH_SHORT).show();

					} else if (data.getString("status").equals("0")) {
						Toast.makeText(mconn, "推荐失败", Toast.LENGTH_SHORT).show();
					} else if (data.getString("status").equals("2")) {
						Toast.makeText(mconn, "您本日的推荐名额已满",
								Toast.LENGTH_SHORT).show();
					}else if (data.getString("status").equals("3")) {
						Toast.makeText(mconn, "审核未通过，本楼盘近期已接待该名意向客户。",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "推荐失败", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mconn, "网络访问失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the dialog closes whether the reply succeeded or failed.
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Every value is posted as a form pair under its own key. The server reply string
				// is passed through to onPostExecute, or null when an exception is caught.
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("recoId", recoId));
				param.add(new BasicNameValuePair("phone", phone));
				param.add(new BasicNameValuePair("name", name));
				param.add(new BasicNameValuePair("city", city));
				param.add(new BasicNameValuePair("area", area));
				param.add(new BasicNameValuePair("proId", proId));
				param.add(new BasicNameValuePair("type", type));
				result = postQuery.postData(param, AppConstants.addReco);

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
