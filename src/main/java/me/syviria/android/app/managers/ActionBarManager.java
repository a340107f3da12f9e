package me.syviria.android.app.managers;

/**
 * Action bar helper that the screens reset together with FragmentSetter on log-in, log-out and when
 * the main screen is destroyed. No screen keeps action bar state in it, so there is nothing to drop.
 */
public class ActionBarManager {

    public static void clear() {
    }
}
