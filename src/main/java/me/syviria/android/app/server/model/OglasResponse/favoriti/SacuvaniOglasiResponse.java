package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;

/**
 * Reply of /ads/listFavourites: one page of the user's saved ads.
 */
public class SacuvaniOglasiResponse {

    @SerializedName("ads")
    @Expose
    private List<OglasPaidFree> ads;

    public List<OglasPaidFree> getAds() {
        return ads;
    }
}
