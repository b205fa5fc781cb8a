/*
 * Collects and checks registration fields, then posts them with PostTask. onCreate clears
 * Application.Address and UserType, RegisterListActivity fills them while this screen is paused,
 * and onResume copies them into the two labels. The submit button runs its checks in a fixed order
 * and registers only when none fails. A success keeps the phone number and password in Application
 * and closes the screen.
 */
package cq.magic.jmj.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.PostTask;
import cq.magic.jmj.main.R;

import org.json.JSONObject;

/**
 * Registers a recommender. Region and user type are picked in RegisterListActivity, which leaves
 * them in Application.Address and Application.UserType.
 */
public class RegisterActivity extends Activity {
	private EditText mName, mTel, mPwd, mSurePwd, mSfz, mEmail;
	private TextView mAddress, mUserType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		mName = (EditText) findViewById(R.id.register_name_edittext);
		mTel = (EditText) findViewById(R.id.register_tel_edittext);
		mPwd = (EditText) findViewById(R.id.register_pwd_edittext);
		mSurePwd = (EditText) findViewById(R.id.register_sure_pwd_edittext);
		mSfz = (EditText) findViewById(R.id.register_sfz_edittext);
		mEmail = (EditText) findViewById(R.id.register_email_edittext);
		mAddress = (TextView) findViewById(R.id.register_address_edittext);
		mUserType = (TextView) findViewById(R.id.register_user_type_edittext);
		// Clearing here stops picks made on an earlier visit from showing or being sent.
		Application.Address = "";
		Application.UserType = "";
	}

	@Override
	protected void onResume() {
		// Runs again on return from RegisterListActivity, which is how a picked region or type
		// reaches the labels.
		super.onResume();
		mAddress.setText(Application.Address);
		mUserType.setText(Application.UserType);
	}

	private void register(final String name, final String tel, final String pwd, String sfz, String email) {
		// The identity number is sent as "userId" and the password as "psw"; region and type are
		// read from Application as they stand when the task is built.
		new PostTask(this, AppConstants.register, "注册失败", "name", name, "phone", tel, "psw", pwd, "userId", sfz,
				"email", email, "city", Application.Address, "type", Application.UserType) {
			@Override
			protected void onAnswer(JSONObject json) throws Exception {
				if (json.getString("status").equals("1")) {
					Toast.makeText(mconn, "注册成功", Toast.LENGTH_SHORT).show();
					// 登录界面读取
					Application.UserTel = tel;
					Application.UserPwd = pwd;
					finish();
				} else {
					// Every status other than "1" is shown as the number being taken, whatever the
					// server's reason; a missing status falls through to PostTask's 注册失败.
					Toast.makeText(mconn, "注册失败，该手机号码已注册", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
		case R.id.btnback:
			finish();
			break;
		case R.id.register_address_edittext:
			startActivity(new Intent(this, RegisterListActivity.class).putExtra("viewtype", "所在地区"));
			break;
		case R.id.register_user_type_edittext:
			startActivity(new Intent(this, RegisterListActivity.class).putExtra("viewtype", "用户类型"));
			break;
		case R.id.register_sure_btn:
			String name = mName.getText().toString().trim();
			String tel = mTel.getText().toString().trim();
			String pwd = mPwd.getText().toString().trim();
			String surePwd = mSurePwd.getText().toString().trim();
			String sfz = mSfz.getText().toString().trim();
			String email = mEmail.getText().toString().trim();
			String message = null;
			// The first failing check wins, and the empty-field checks come before the format
			// checks, so an empty email with a 17-digit identity number reports 请输入邮箱.
			if (name.length() == 0) {
				message = "请输入用户名称";
			} else if (tel.length() == 0) {
				message = "请输入手机号码";
			} else if (pwd.length() == 0) {
				message = "请输入密码";
			} else if (!pwd.equals(surePwd)) {
				// Both values were trimmed, so "abc " and "abc" match, while "abc" against "abd"
				// shows this prompt.
				message = "两次输入的密码不一致";
			} else if (sfz.length() == 0) {
				message = "请输入身份证号码";
			} else if (email.length() == 0) {
				message = "请输入邮箱";
			} else if (sfz.length() != 18) {
				// Only lengths are checked, 18 characters for the identity number and 11 for the
				// phone, with no check of what the characters are.
				message = "输入身份证号码错误";
			} else if (tel.length() != 11) {
				message = "输入手机号码错误";
			} else if (Application.Address.length() == 0) {
				message = "请选择所在地区";
			} else if (Application.UserType.length() == 0) {
				message = "请选择用户类型";
			}
			if (message != null) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			} else {
				register(name, tel, pwd, sfz, email);
			}
			break;
		}
	}
}
