package me.syviria.android.app.server.model.notifications;

/**
 * Body of /notifications/list, /notifications/read and /notifications/unread. notificationId is
 * left out (null) for the list call.
 */
public class NotificationsRequest {

    private Integer userId;
    private String token;
    private Integer notificationId;

    public NotificationsRequest(Integer userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public NotificationsRequest(Integer userId, String token, Integer notificationId) {
        this.userId = userId;
        this.token = token;
        this.notificationId = notificationId;
    }
}
