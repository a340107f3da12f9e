package me.syviria.android.app.server.model.adunits;

import java.util.List;

/**
 * The ad units of one screen position, e.g. "AD_INFO_TOP": unit ids in order, and banner sizes
 * written as "WIDTHxHEIGHT" in dp, e.g. "320x50".
 */
public class AdPosition {
    List<String> units;
    List<String> sizes;

    public List<String> getSizes() {
        return sizes;
    }

    public List<String> getUnits() {
        return units;
    }
}
