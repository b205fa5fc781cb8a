/*
 * Routes at launch: a failed network check opens ErrorActivity, otherwise Welcome2Activity opens
 * with Application.CITY as the "city" extra, and this screen finishes at once.
 */
package cq.magic.jmj.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.IsorInInternet;
import cq.magic.jmj.main.ErrorActivity;

/**
 * The launcher: without a network the error screen, else the city's ad screen.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The same permissive thread policy that WoDeActivity sets.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		Intent intent = new Intent();
		if (!IsorInInternet.checkNet(this)) {
			intent.setClass(this, ErrorActivity.class);
		} else {
			intent.setClass(this, Welcome2Activity.class);
			intent.putExtra("city", Application.CITY);
		}
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing back on the next screen
		// does not return here.
		finish();
	}
}
