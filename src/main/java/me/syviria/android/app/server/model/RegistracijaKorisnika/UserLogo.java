package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's logo: fdLogo is the stored file path or URL.
 */
public class UserLogo implements Serializable {

    @SerializedName("fdLogo")
    @Expose
    private String fdLogo;

    public String getFdLogo() {
        return fdLogo;
    }
}
