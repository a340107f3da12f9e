package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the single-ad calls: favourite add/remove, refresh, pause, mark sold, auto-refresh and
 * the lookup by seo. The same class is the reply of those calls, where status carries the
 * result (0 done; the calls use negative codes for refusals).
 */
public class DodajUFavoriteOglasRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("adId")
    @Expose
    private Integer adId;
    @SerializedName("seo")
    @Expose
    private String seo;
    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
