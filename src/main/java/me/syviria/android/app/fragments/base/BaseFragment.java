/*
 * Provides a base for fragments that react to a connectivity broadcast. Its inner
 * ConnectivityReceiver handles only one action string. It checks whether internet is available,
 * passes the result to the subclass through setConnected, and then shows a "connected" or "lost"
 * toast unless the app is in the background.
 */
package me.syviria.android.app.fragments.base;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;

public abstract class BaseFragment extends Fragment {

    public static final String TAG = BaseFragment.class.getSimpleName();

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (intent.getAction().equals("me.oglasinetworkStateListenerInFrag")) {
                if (InternetManager.isInternetAvailable()) {
                    setConnected(true);

                    // setConnected has already run, so the subclass's state is updated even when
                    // the toast is skipped because the app is in the background.
                    if (SyviriaApp.getInstance().isAppIsInBackground())
                        return;

                    ToastManager.showToast(getString(R.string.message_internet_is_connected));
                } else {
                    setConnected(false);

                    if (SyviriaApp.getInstance().isAppIsInBackground())
                        return;

                    ToastManager.showToast(getString(R.string.message_internet_is_lost));

                }
            }
        }

    }

    /**
     * Called by ConnectivityReceiver with the current internet availability on each matching
     * broadcast.
     */
    protected abstract void setConnected(boolean connected);


}
