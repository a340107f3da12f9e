package me.syviria.android.app.interfaces;

/**
 * Implemented by the host activity so fragments can ask it to rebuild the drawer menu.
 */
public interface RefreshDrawerCallbackInterface {

    void onRefreshDrawerMenu();
}
