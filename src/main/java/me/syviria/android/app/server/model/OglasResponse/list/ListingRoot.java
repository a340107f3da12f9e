/*
 * Wraps one listing parsed from the JSON key "listing", plus an unannotated public selected flag
 * that callers set directly.
 */
package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListingRoot implements Serializable {
    @SerializedName("listing")
    @Expose
    private Listing listing;
    public boolean selected;

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }


}
