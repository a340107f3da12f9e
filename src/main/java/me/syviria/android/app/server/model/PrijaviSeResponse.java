package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

/**
 * Reply of /auth/login. On success error is null and token and user are set; otherwise error
 * holds the server's message.
 */
public class PrijaviSeResponse extends ErrorModel {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("user")
    @Expose
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
