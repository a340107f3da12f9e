package me.syviria.android.app.server.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notification of the logged-in user, as listed by /notifications/list. The id is the one a
 * push message carries as "backendId"; title and message are what the push shows.
 */
public class Notification implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("read")
    @Expose
    private boolean read;

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return read;
    }
}
