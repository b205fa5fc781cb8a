/*
 * Returns true only when the connectivity service exists and reports an active network that is
 * connected; with no active network the result is false.
 */
package cq.magic.jmj.intent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the active network is connected.
 */
public class IsorInInternet {

	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
