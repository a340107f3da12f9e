package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /user/getById: the asking user (userId, token), the user wanted (id), and whether the
 * reply should count active ads and include pending addons.
 */
public class KorisnickiPodaciIDRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("countActiveAds")
    @Expose
    private boolean countActiveAds;
    @SerializedName("getPendingAddons")
    @Expose
    private boolean getPendingAddons;

    public void setCountActiveAds(boolean countActiveAds) {
        this.countActiveAds = countActiveAds;
    }

    public void setGetPendingAddons(boolean getPendingAddons) {
        this.getPendingAddons = getPendingAddons;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
