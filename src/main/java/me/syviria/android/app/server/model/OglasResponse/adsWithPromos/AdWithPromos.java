/*
 * Holds one ad entry from an AdsWithPromosResponse: its code, id, image, compiled title and
 * attached Listing entries. Only isImageSet can change after creation, and it starts false; the
 * other fields have getters only.
 */
package me.syviria.android.app.server.model.OglasResponse.adsWithPromos;

import java.util.List;

import me.syviria.android.app.server.model.listing.Listing;

public class AdWithPromos {
    String code;
    int id;
    String image;
    List<Listing> listings;
    String titleCompiled;

    boolean isImageSet = false;

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<Listing> getListings() {
        return listings;
    }

    public String getTitleCompiled() {
        return titleCompiled;
    }

    public boolean isImageSet() {
        return isImageSet;
    }

    public void setImageSet(boolean imageSet) {
        isImageSet = imageSet;
    }
}
