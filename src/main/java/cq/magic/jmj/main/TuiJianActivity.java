/*
 * Consent gate before the recommendation form. A checkbox mirrors the user's consent into isTrue,
 * and onStart presets the box from Application.tjIsTrue each time the screen becomes visible. The
 * next-step button opens RecommendActivity only while consent is given; otherwise it shows a
 * toast.
 */
package cq.magic.jmj.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.GlobalActivitys;
import cq.magic.jmj.tuijian.RecommendActivity;

public class TuiJianActivity extends Activity {
	private CheckBox btnBox;
	/**
	 * Text mirror of the checkbox, "true" or "false"; false until the listener first fires.
	 */
	private String isTrue = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_policy);
		// 添加Activity方便结束
		GlobalActivitys.getInstance().add(this);

		btnBox = (CheckBox) findViewById(R.id.tj_ckbAgree);
		btnBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				if (isCheck) {
					isTrue = "true";
				} else {
					isTrue = "false";
				}

			}
		});
	}

	protected void onStart() {
		super.onStart();
		// setChecked fires the listener when the state changes, so isTrue follows this preset; if
		// the state already matches, isTrue already agrees.
		if (Application.tjIsTrue.equals("true")) {
			btnBox.setChecked(true);
		} else {
			btnBox.setChecked(false);
		}
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.btn_tj_NextStep:
			// Reads the mirrored text rather than the checkbox itself.
			if (isTrue.equals("true")) {
				Intent intent = new Intent(TuiJianActivity.this,
						RecommendActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(TuiJianActivity.this, "请阅读并同意金科金买家APP《服务声明》",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
