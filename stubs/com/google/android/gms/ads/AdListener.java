/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves and which is
 * not rebuilt: only the members this app calls. Ad views report every load as failed here.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/** Receives the outcome of an ad load. */
public abstract class AdListener {

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
