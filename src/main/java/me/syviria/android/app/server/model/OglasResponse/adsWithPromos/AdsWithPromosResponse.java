/*
 * Wraps a list of AdWithPromos together with a count stored separately from that list.
 */
package me.syviria.android.app.server.model.OglasResponse.adsWithPromos;

import java.util.List;

public class AdsWithPromosResponse {
    List<AdWithPromos> ads;
    int count;

    public List<AdWithPromos> getAds() {
        return ads;
    }

    public int getCount() {
        return count;
    }
}
