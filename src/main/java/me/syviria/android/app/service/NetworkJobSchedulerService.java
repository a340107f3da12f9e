package me.syviria.android.app.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.util.LogUtil;

/**
 * Job scheduled by SyviriaApp (job id SyviriaApp.BACKGROUND_JOB_SERVICE). While it runs it listens
 * for the default network coming and going and sends Constants.BROADCAST_KEY_NETWORK_STATE_LISTENER
 * (within the app) on each change, the broadcast BaseFragment.ConnectivityReceiver handles. On
 * Lollipop and later this replaces NetworkStateReceiver, which returns early there.
 */
public class NetworkJobSchedulerService extends JobService {

	private static final String TAG = NetworkJobSchedulerService.class.getSimpleName();

	private ConnectivityManager.NetworkCallback networkCallback;

	@Override
	public boolean onStartJob(JobParameters params) {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (networkCallback == null) {
				networkCallback = new ConnectivityManager.NetworkCallback() {
					@Override
					public void onAvailable(Network network) {
						sendNetworkStateBroadcast();
					}

					@Override
					public void onLost(Network network) {
						sendNetworkStateBroadcast();
					}
				};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					cm.registerDefaultNetworkCallback(networkCallback);
				} else {
					cm.registerNetworkCallback(new NetworkRequest.Builder()
							.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance(getApplicationContext()).add(Log.VERBOSE, TAG, "onStartJob", e);
		}
		// The job keeps running so the callback stays registered.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		unregister();
		// Rescheduled, so listening resumes when the system allows the job again.
		return true;
	}

	@Override
	public void onDestroy() {
		unregister();
		super.onDestroy();
	}

	private void unregister() {
		if (networkCallback == null) {
			return;
		}
		try {
			((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
		} catch (Exception e) {
			LogUtil.getInstance(getApplicationContext()).add(Log.VERBOSE, TAG, "unregister", e);
		}
		networkCallback = null;
	}

	private void sendNetworkStateBroadcast() {
		Intent intent = new Intent(Constants.BROADCAST_KEY_NETWORK_STATE_LISTENER);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
