package me.syviria.android.app.server.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App settings sent by the server. support is the support text shown on the business log-in
 * screen; it contains the phone number starting at " +382".
 */
public class Settings {

    @SerializedName("support")
    @Expose
    private String support;

    public String getSupport() {
        return support;
    }
}
