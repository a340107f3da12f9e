/*
 * Bundles a phone with page and limit values for an ads-with-promos request, without validation.
 */
package me.syviria.android.app.server.model.OglasResponse.adsWithPromos;

public class AdsWithPromosRequest {
    String phone;
    int page;
    int limit;

    public AdsWithPromosRequest(String phone, int page, int limit) {
        this.phone = phone;
        this.page = page;
        this.limit = limit;
    }
}
