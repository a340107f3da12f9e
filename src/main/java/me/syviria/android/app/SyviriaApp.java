/*
 * Application subclass that sets up process-wide services at startup and relays memory signals to
 * Glide. onCreate stores the instance in a static field, then builds the signature helper and
 * initializes Stash, Joda-Time, vector drawables and Firebase. It also schedules a connectivity
 * job and holds a Wi-Fi lock. isAppIsInBackground scans the running processes to tell whether this
 * package is in the foreground.
 */
package me.syviria.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.fxn.stash.Stash;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;

import me.syviria.android.app.receivers.AppSignatureHelper;
import me.syviria.android.app.service.NetworkJobSchedulerService;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.SystemInformation;

import net.danlew.android.joda.JodaTimeAndroid;

public class SyviriaApp extends Application {

	private static final String TAG = SyviriaApp.class.getSimpleName();

	/**
	 * Job id given to JobInfo.Builder; scheduling again with the same id replaces the pending job
	 * instead of adding another.
	 */
	public static final int BACKGROUND_JOB_SERVICE = 0;
	private static SyviriaApp mInstance;

	public AppSignatureHelper appSignatureHelper;
	private boolean mShouldUnbind;
	private WeakReference<Activity> activityWeakReference;

	/**
	 * Returns the instance that onCreate stores, so callers here rely on onCreate having already
	 * run.
	 */
	public static synchronized SyviriaApp getInstance() {
		if (mInstance == null) {
			synchronized (SyviriaApp.class) {
				if (mInstance == null) {
					mInstance = new SyviriaApp();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The lock is acquired but not kept in a field, so nothing in this class releases it.
	 */
	private void keepWakeWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(
				WifiManager.WIFI_MODE_FULL, "LockTag");
		wifiLock.acquire();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can load once startup
		// code needs them.
		MultiDex.install(this);
	}

	/**
	 * Returns false as soon as a foreground-importance process lists this package, and true
	 * otherwise, including when no process is foreground.
	 */
	public boolean isAppIsInBackground() {
		for (final ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (final String activeProcess : appProcess.pkgList) {
					if (activeProcess.equals(getApplicationContext().getPackageName())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the helper below, which reaches the context through getInstance.
		mInstance = this;

		appSignatureHelper = new AppSignatureHelper(SyviriaApp.getInstance().getApplicationContext());
		Stash.init(this);
		JodaTimeAndroid.init(this);

		scheduleJobConnectivity(getApplicationContext());
		// init keep wifi on
		keepWakeWifi();
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		FirebaseApp.initializeApp(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Glide.get(this).clearMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// The level is passed on unchanged, so Glide decides how much of its cache to drop.
		Glide.get(this).onTrimMemory(level);
	}

	public void scheduleJobConnectivity(Context context_) {
		if (SystemInformation.hasLollipop()) {
			try {
				ComponentName serviceComponent = new ComponentName(context_, NetworkJobSchedulerService.class);
				JobInfo.Builder builder = new JobInfo.Builder(BACKGROUND_JOB_SERVICE, serviceComponent);

				// After 500 ms the job runs even if the unmetered-network constraint is not met.
				builder.setOverrideDeadline(500);
				builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
				JobScheduler jobScheduler = (JobScheduler) context_.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				int resultCode = jobScheduler.schedule(builder.build());
				// Both outcomes and any exception are logged at level 2; failures are not retried.
				if (resultCode == JobScheduler.RESULT_SUCCESS) {
					LogUtil.getInstance(getInstance().getApplicationContext()).add(2, TAG, "scheduleJobConnectivity", null);
				} else {
					LogUtil.getInstance(getInstance().getApplicationContext()).add(2, TAG, "scheduleJobConnectivity FAILED", null);
				}
			} catch (Exception e) {
				LogUtil.getInstance(getInstance().getApplicationContext()).add(2, TAG, "scheduleJobConnectivity", e);
			}
		}
	}

}
