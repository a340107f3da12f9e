package me.syviria.android.app.server.model.listing;

/**
 * A listing package offered to promote an ad (/listing/listByCategory, /ads/listAdsWithPromos).
 * It is the OglasResponse.list.Listing record plus the selection state of the promo screens;
 * selected stays null until the screen sets it.
 */
public class Listing extends me.syviria.android.app.server.model.OglasResponse.list.Listing {

    private Boolean selected;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
