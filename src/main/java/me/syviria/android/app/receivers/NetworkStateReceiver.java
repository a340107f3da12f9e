/*
 * Receives connectivity broadcasts, logs whether the active network is connected, and sends an
 * app-wide broadcast so other components can react. When SystemInformation.hasLollipop() is true
 * it returns at once and sends nothing. Otherwise a missing intent or missing extras only logs and
 * stops, and every other case ends in the broadcast.
 */
package me.syviria.android.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.SystemInformation;

public class NetworkStateReceiver extends BroadcastReceiver {

	private static final String TAG = NetworkStateReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (SystemInformation.hasLollipop()) {
			return;
		}

		if (intent == null || intent.getExtras() == null) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "Internet intent is null", null);
			return;
		}

		if (intent.getExtras() != null) {
			if (activeNetwork != null &&
					activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "Network " + activeNetwork.getTypeName() + " connected", null);
			} else {
				LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "Network disconnected", null);
			}
		}

		// Listeners must register for the exact joined action
		// "me.oglasnetworkStateListenerInFrag". The intent carries no extras, so a listener has to
		// query connectivity itself.
		Intent putExtraIntent = new Intent().setAction("me.oglas" + "networkStateListenerInFrag");
		SyviriaApp.getInstance().sendBroadcast(putExtraIntent);
	}
}
