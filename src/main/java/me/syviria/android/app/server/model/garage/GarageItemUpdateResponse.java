package me.syviria.android.app.server.model.garage;

import me.syviria.android.app.server.model.base.StatusResponse;

/**
 * Reply of a /garage call: only a status. No screen of the app makes garage calls.
 */
public class GarageItemUpdateResponse extends StatusResponse {
}
