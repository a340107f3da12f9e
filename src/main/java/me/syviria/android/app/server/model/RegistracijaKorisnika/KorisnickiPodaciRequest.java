/*
 * Request body holding only the username to look up, which Gson writes under the "username" key.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /user/getByUsername.
 */
public class KorisnickiPodaciRequest {

    @SerializedName("username")
    @Expose
    private String username;

    /**
     * The no-argument form leaves username null until setUsername is called.
     */
    public KorisnickiPodaciRequest() {
    }

    public KorisnickiPodaciRequest(String username) {
        this.username = username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
