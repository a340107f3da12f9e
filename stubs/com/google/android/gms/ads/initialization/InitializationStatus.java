/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves and which is
 * not rebuilt: only the members this app calls (none: the app only receives it).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
