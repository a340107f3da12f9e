package me.syviria.android.app.managers;

import android.app.Activity;
import android.app.ProgressDialog;

import me.syviria.android.app.util.LogUtil;

/**
 * Shows one non-cancelable progress dialog with a message over the given activity.
 */
public class ProgressBarManager {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public ProgressBarManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the dialog, or only changes its message when it is already showing. Nothing is shown
     * over a finishing activity.
     */
    public void displayProgressDialogMessage(String message) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }
}
