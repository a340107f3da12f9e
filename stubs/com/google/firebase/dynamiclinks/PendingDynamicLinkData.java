/*
 * Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (firebase-dynamic-links,
 * not served here; the Dynamic Links service itself has been shut down). A resolved link and the
 * time it was clicked; FirebaseDynamicLinks here never produces one, so the public constructor is
 * for code (and tests) that hand a deep link to the app's link handling directly.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public class PendingDynamicLinkData {

    private final Uri link;
    private final long clickTimestamp;

    public PendingDynamicLinkData(@Nullable Uri link, long clickTimestamp) {
        this.link = link;
        this.clickTimestamp = clickTimestamp;
    }

    @Nullable
    public Uri getLink() {
        return link;
    }

    /** Milliseconds since the epoch (System.currentTimeMillis() scale). */
    public long getClickTimestamp() {
        return clickTimestamp;
    }
}
