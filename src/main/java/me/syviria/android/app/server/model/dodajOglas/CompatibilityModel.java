package me.syviria.android.app.server.model.dodajOglas;

/**
 * Held by the ad form, which keeps its compatibility rows in CompatibilityAddAd; nothing reads this
 * one.
 */
public class CompatibilityModel {
}
