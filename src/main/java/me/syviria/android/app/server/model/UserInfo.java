package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

/**
 * The user record kept during registration, together with the token that goes with it. Name,
 * gender, addresses and phones come from User.
 */
public class UserInfo extends User {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }

    /**
     * The user's id, as User.getId().
     */
    public Integer getUserInfoId() {
        return getId();
    }

    public void setToken(String token) {
        this.token = token;
    }
}
