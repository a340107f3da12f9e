package me.syviria.android.app.util;

import android.content.Context;
import android.util.Log;

/**
 * Writes the app's log lines and caught exceptions to logcat.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    private static LogUtil instance;

    /**
     * One instance for the whole process. The context is not kept: every line goes to logcat.
     */
    public static synchronized LogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    /**
     * priority is one of the android.util.Log levels (2 = VERBOSE). The throwable may be null.
     */
    public void add(int priority, String tag, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            text += "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag == null ? TAG : tag, text);
    }

    /**
     * Same as add, for failures where only the error text is at hand.
     */
    public void addJsonSyntaxError(int priority, String tag, String message, String error) {
        Log.println(priority, tag == null ? TAG : tag, (message == null ? "" : message) + error);
    }

    public void printException(Throwable throwable) {
        printExceptions(throwable);
    }

    public static void printExceptions(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
