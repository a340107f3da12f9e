/*
 * Exposes one list of strings; nothing in this class ever assigns it.
 */
package me.syviria.android.app.server.model.closerLocation;

import java.util.List;

public class CloserLocationResponse {
    List<String> cloaserLocations;

    public List<String> getCloaserLocations() {
        return cloaserLocations;
    }
}
