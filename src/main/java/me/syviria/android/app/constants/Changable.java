package me.syviria.android.app.constants;

/**
 * Values that change while the app runs.
 */
public class Changable {

    /**
     * Set while an ad is being opened, so a second tap does not open it twice.
     */
    public static boolean blockAdOpening = false;
}
