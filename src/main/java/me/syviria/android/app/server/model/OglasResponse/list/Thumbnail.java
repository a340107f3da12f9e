/*
 * Read-only holder for the list image path and visibility flag that Gson fills from the reply.
 */
package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The list image of an ad.
 */
public class Thumbnail {

    @SerializedName("fd")
    @Expose
    private String fd;
    /**
     * Stays false when the reply has no "visible" key.
     */
    @SerializedName("visible")
    @Expose
    private boolean visible;

    public String getFd() {
        return fd;
    }

    public boolean isVisible() {
        return visible;
    }
}
