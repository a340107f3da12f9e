package me.syviria.android.app.server.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the /notifications calls: the user's notifications after the call.
 */
public class NotificationsResponse {

    @SerializedName("notifications")
    @Expose
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
