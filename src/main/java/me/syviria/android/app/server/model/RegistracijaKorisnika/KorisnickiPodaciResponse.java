/*
 * Gson target for a user lookup reply: the User record plus four counters read from the same JSON
 * object, each returned as Gson filled it in.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /user/getById and /user/getByUsername: the user and, for the logged-in user, the
 * counters shown in the drawer.
 */
public class KorisnickiPodaciResponse {

    /**
     * Null when the reply carries no "user" object.
     */
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * The counters are primitive ints, so any counter missing from the reply reads as 0, the same
     * as a real zero.
     */
    @SerializedName("activeAdsCount")
    @Expose
    private int activeAdsCount;
    @SerializedName("favouriteAdsCount")
    @Expose
    private int favouriteAdsCount;
    @SerializedName("savedSearchesCount")
    @Expose
    private int savedSearchesCount;
    @SerializedName("savedProfilesCount")
    @Expose
    private int savedProfilesCount;

    public int getActiveAdsCount() {
        return activeAdsCount;
    }

    public int getFavouriteAdsCount() {
        return favouriteAdsCount;
    }

    public int getSavedProfilesCount() {
        return savedProfilesCount;
    }

    public int getSavedSearchesCount() {
        return savedSearchesCount;
    }

    public User getUser() {
        return user;
    }
}
