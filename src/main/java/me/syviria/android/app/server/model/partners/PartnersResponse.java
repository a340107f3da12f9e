package me.syviria.android.app.server.model.partners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

/**
 * Reply of /partner/list. Nothing in the app reads it yet.
 */
public class PartnersResponse {

    @SerializedName("partners")
    @Expose
    private List<User> partners;

    public List<User> getPartners() {
        return partners;
    }
}
