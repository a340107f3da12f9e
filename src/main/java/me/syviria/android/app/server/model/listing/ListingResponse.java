/*
 * Gson fills the list with this package's Listing subclass, so every entry also has the selected
 * flag that the promo screens use.
 */
package me.syviria.android.app.server.model.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /listing/list and /listing/listByCategory.
 */
public class ListingResponse {

    @SerializedName("listings")
    @Expose
    private List<Listing> listings;

    public List<Listing> getListings() {
        return listings;
    }
}
