package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /ads/list: one page of paid (promoted) ads and one of free ads, with the total count of
 * each.
 */
public class OglasModel {

    @SerializedName("paidAds")
    @Expose
    private List<OglasPaidFree> paidAds;
    @SerializedName("freeAds")
    @Expose
    private List<OglasPaidFree> freeAds;
    @SerializedName("paidCount")
    @Expose
    private int paidCount;
    @SerializedName("freeCount")
    @Expose
    private int freeCount;

    public List<OglasPaidFree> getFreeAds() {
        return freeAds;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public List<OglasPaidFree> getPaidAds() {
        return paidAds;
    }

    public int getPaidCount() {
        return paidCount;
    }
}
