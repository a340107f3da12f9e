/*
 * Filled through setters only and written by Gson as the request body for one report.
 */
package me.syviria.android.app.server.model.OglasResponse.prijaviOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /adsReport/add: who reports, the report type, the comment and the ad.
 */
public class PrijaviOglasRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * The report type is sent as text, not as an id.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * adId is an int, so it is always sent and holds 0 if setAdId was never called.
     */
    @SerializedName("adId")
    @Expose
    private int adId;

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
