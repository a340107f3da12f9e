package me.syviria.android.app.server.model.updateLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What's-new log of an app version: the image paths shown one per page in the update-log popup.
 */
public class UpdateLog {

    @SerializedName("pages")
    @Expose
    private String[] pages;

    public String[] getPages() {
        return pages;
    }
}
