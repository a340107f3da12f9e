package me.syviria.android.app.server.model.OglasResponse.mojiOglasi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A request to promote an ad with a listing package: the body and the reply of /promoRequest/add,
 * and one entry of /promoRequest/list. ad and listing are ids; status is set by the server.
 */
public class PromoRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("ad")
    @Expose
    private Integer ad;
    @SerializedName("listing")
    @Expose
    private Integer listing;
    @SerializedName("status")
    @Expose
    private String status;

    public Integer getAd() {
        return ad;
    }

    public Integer getListing() {
        return listing;
    }

    public String getStatus() {
        return status;
    }

    public void setAd(Integer ad) {
        this.ad = ad;
    }

    public void setListing(Integer listing) {
        this.listing = listing;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
