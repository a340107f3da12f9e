package me.syviria.android.app.util;

import android.os.Build;

/**
 * Checks on the Android version the app runs on.
 */
public class SystemInformation {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
