/*
 * Shows long toasts through the application context and logs any failure through LogUtil.
 * showToast skips the toast while the app is in the background and can post one retry to the main
 * looper, while showToastBG shows it with neither the background check nor a retry.
 */
package me.syviria.android.app.managers;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.util.LogUtil;

public class ToastManager {

    private static final String TAG = "ToastManager";

    /* If showing the toast fails, it is retried once by posting it
        to the main thread's looper.
     */
    public static void showToast(String text) {
        showToast(text, true);
    }

    /**
     * When shouldRecur is true, a failure posts a retry with shouldRecur set to false, so one call
     * produces at most two attempts.
     */
    public static void showToast(final String text, boolean shouldRecur) {
        try {
            // While the app is in the background nothing is shown and no exception occurs, so no
            // retry is made either.
            if (!SyviriaApp.getInstance().isAppIsInBackground()) {
                Toast.makeText(SyviriaApp.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance()
                    .getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance()
                    .getApplicationContext()).add(2, TAG, "showToast", e);
            if (shouldRecur) {
                new Handler(Looper.getMainLooper()).post(() -> showToast(text, false));
            }
        }
    }

    /**
     * Skips the background check that showToast makes; a failure is logged under the same
     * "showToast" label and is not retried.
     */
    public static void showToastBG(String text) {
        try {
            Toast.makeText(SyviriaApp.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance()
                    .getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance()
                    .getApplicationContext()).add(2, TAG, "showToast", e);
        }
    }
}
