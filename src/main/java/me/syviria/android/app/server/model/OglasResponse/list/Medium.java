package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of an ad or a user. fd is the stored file path or URL, title the image kind (for
 * example "profile-picture" or "gallery-image"), main marks the cover image and priority the
 * order.
 */
public class Medium implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("fd")
    @Expose
    private String fd;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("main")
    @Expose
    private boolean main;
    @SerializedName("priority")
    @Expose
    private int priority;
    @SerializedName("visible")
    @Expose
    private boolean visible;

    public String getFd() {
        return fd;
    }

    public int getId() {
        return id;
    }

    public boolean getMain() {
        return main;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
