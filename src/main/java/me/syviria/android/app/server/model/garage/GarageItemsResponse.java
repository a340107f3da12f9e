package me.syviria.android.app.server.model.garage;

/**
 * Reply of a /garage lookup. No screen of the app makes garage calls, so nothing is read from it.
 */
public class GarageItemsResponse {
}
