package me.syviria.android.app.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.util.LogUtil;

public class InternetManager {

    /**
     * True when the active network is connected or connecting. A failure to ask counts as no
     * connection.
     */
    public static boolean isInternetAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SyviriaApp.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
            return false;
        }
    }
}
