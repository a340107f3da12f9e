package me.syviria.android.app.server.model.dodaci;

import java.util.List;

/**
 * Reply of addons/list: the add-ons on offer.
 */
public class AddonsResponse {
    List<Addon> addons;

    public List<Addon> getAddons() {
        return addons;
    }
}
