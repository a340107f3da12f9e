package me.syviria.android.app.server.model.garage;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of a /garage call. No screen of the app makes garage calls, so it carries only userId and
 * token.
 */
public class GarageRemoveItemRequest extends BaseRequest {
}
