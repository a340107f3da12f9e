package me.syviria.android.app.managers.ads;

import java.util.HashMap;

/**
 * Targeting and header values kept by StorageManager (stored through Stash as a JSON map). The
 * setters return this, so a Tags can be built and passed in one expression.
 */
public class Tags extends HashMap<String, String> {

    private static final String APP_VERSION = "appVersion";
    private static final String IMEI = "imei";
    private static final String CATEGORY = "category";

    public Tags setAppVersion(String appVersion) {
        put(APP_VERSION, appVersion);
        return this;
    }

    public String getAppVersion() {
        return get(APP_VERSION);
    }

    public Tags setIMEI(String imei) {
        put(IMEI, imei);
        return this;
    }

    public String getIMEI() {
        return get(IMEI);
    }

    /**
     * A null category is stored as null, so merging it with addTags clears the category filter.
     */
    public Tags setCategory(String category) {
        put(CATEGORY, category);
        return this;
    }

    public String getCategory() {
        return get(CATEGORY);
    }
}
