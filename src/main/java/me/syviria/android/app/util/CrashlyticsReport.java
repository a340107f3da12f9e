package me.syviria.android.app.util;

import android.util.Log;

/**
 * Crash reporting is not rebuilt: reports go to logcat.
 */
public class CrashlyticsReport {

    private static final String TAG = "CrashlyticsReport";

    /**
     * priority is one of the android.util.Log levels (6 = ERROR).
     */
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? TAG : tag, message == null ? "" : message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
