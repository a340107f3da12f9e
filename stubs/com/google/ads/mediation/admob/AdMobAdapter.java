/*
 * Stand-in for the AdMob mediation adapter class of Google Mobile Ads (play-services-ads), which
 * no registry here serves and which is not rebuilt. The app only uses it as the key under which
 * it puts network extras into an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
