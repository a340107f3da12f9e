package me.syviria.android.app.server.model.dodajOglas;

/**
 * Slot of a TextViewModel; no form sets or reads it.
 */
public class SpinnerCompatibilityModel {
}
