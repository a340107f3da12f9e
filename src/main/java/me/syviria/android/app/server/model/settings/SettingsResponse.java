/*
 * Wraps the Settings object under the JSON key settings; it stays null when the reply omits that
 * key.
 */
package me.syviria.android.app.server.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /settings.
 */
public class SettingsResponse {

    @SerializedName("settings")
    @Expose
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }
}
