/*
 * Stand-in for androidx.ads.identifier.AdvertisingIdInfo (androidx.ads:ads-identifier, not served
 * by any registry here): only the member the app calls. See AdvertisingIdClient: no id is ever
 * produced in this build.
 */
package androidx.ads.identifier;

import androidx.annotation.NonNull;

public final class AdvertisingIdInfo {

    private final String id;

    private AdvertisingIdInfo(String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
