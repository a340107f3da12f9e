package me.syviria.android.app.server.model.dodaci;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of addons/list and of addonsRequest/add; for the latter addon is the id of the requested
 * add-on.
 */
public class AddonsRequest extends BaseRequest {
    Integer addon;

    public AddonsRequest(Integer userId, String token) {
        super(userId, token);
    }

    public void setAddon(Integer addon) {
        this.addon = addon;
    }
}
