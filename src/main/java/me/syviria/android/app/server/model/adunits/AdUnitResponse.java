package me.syviria.android.app.server.model.adunits;

import java.util.Map;

/**
 * Reply of /adunit/list: the ad units keyed by position name.
 */
public class AdUnitResponse {
    Map<String, AdPosition> positions;

    public Map<String, AdPosition> getPositions() {
        return positions;
    }
}
