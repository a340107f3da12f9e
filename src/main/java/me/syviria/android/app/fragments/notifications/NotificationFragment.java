/*
 * Shows one notification and, if needed, tells the server it has been read. newInstance stores the
 * Notification in the arguments as a Serializable, and onCreateView reads it back under the same
 * key. onCreateView fills the title, message and relative time. For an unread notification with a
 * logged-in user, it then sends the read request. The reply replaces the stored notification list
 * in StorageManager and asks MainActivity to refresh its drawer count. The screen itself is not
 * redrawn after the reply.
 */
package me.syviria.android.app.fragments.notifications;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.NotificationsController;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

/**
 * One notification: title, time and message. Opening an unread one marks it read at
 * /notifications/read; the returned list is stored and the drawer's bubble refreshed.
 */
public class NotificationFragment extends Fragment {

    public static final String TAG = NotificationFragment.class.getSimpleName();
    private static final String NOTIFICATION = "notification";

    /**
     * The notification travels in the arguments Bundle, so it survives the framework re-creating
     * the fragment; onCreateView reads it back with the NOTIFICATION key.
     */
    public static NotificationFragment newInstance(Notification notification) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putSerializable(NOTIFICATION, notification);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        try {
            view.findViewById(R.id.notifikacija_nazad).setOnClickListener(v -> getActivity().onBackPressed());

            // With no arguments, or no notification under the key, the view is returned with only
            // the back button wired and the three text fields left as inflated.
            Notification notification = getArguments() != null ? (Notification) getArguments().getSerializable(NOTIFICATION) : null;
            if (notification == null) return view;

            ((TextView) view.findViewById(R.id.notifikacija_naslov)).setText(notification.getTitle() != null ? notification.getTitle() : "");
            ((TextView) view.findViewById(R.id.notifikacija_poruka)).setText(notification.getMessage() != null ? notification.getMessage() : "");
            String vrijeme = DateUtil.howManyDaysBefore(notification.getCreatedAt());
            ((TextView) view.findViewById(R.id.notifikacija_vrijeme)).setText(vrijeme != null ? vrijeme : "");

            // Already-read notifications and logged-out users cause no request; getUserData() is
            // only dereferenced once the login check has passed.
            if (!notification.isRead() && StorageManager.getInstance().isUserLoggedIn()) {
                NotificationsController.readNotification(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), notification.getId(), new CallbackInterfaceResponse<List<Notification>>() {
                    @Override
                    public void getResponseObject(List<Notification> notifications) {
                        // The server's whole list replaces the stored one. MainActivity may not
                        // exist at that moment, hence the null check before refreshing its bubble.
                        StorageManager.getInstance().setNotifications(notifications);
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().refreshNotifications();
                        }
                    }

                    // Failures are ignored: nothing is stored and no retry is made, so the
                    // notification stays unread on the server.
                    @Override
                    public void onError() {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while filling the view is only logged, and the partly filled view is
            // still returned.
            LogUtil.printExceptions(e);
        }
        return view;
    }
}
