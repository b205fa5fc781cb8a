/*
 * Shows no screen of its own. It opens a geo URI built from Application.LPLatitude, LPLongitude
 * and the "name" extra, then finishes whether or not a map app took it.
 */
package cq.magic.jmj.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cq.magic.jmj.intent.Application;

/**
 * Shows the project's place in the device's map app.
 */
public class LocationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		String point = Application.LPLatitude + "," + Application.LPLongitude;
		// With a point of 29.5,106.5 and the name A B, the URI is
		// geo:29.5,106.5?q=29.5,106.5(A%20B).
		Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(name) + ")");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未安装地图应用", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
