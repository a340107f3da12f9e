/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves and which is
 * not rebuilt: only the members this app calls.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
