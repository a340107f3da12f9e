package me.syviria.android.app.server.model.PopuniProfilResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.RegistracijaKorisnika.Package;

/**
 * Reply of /package/listByUserType: the packages a user type can have.
 */
public class PaketiResponse {

    @SerializedName("packages")
    @Expose
    private List<Package> packages;

    public List<Package> getPackages() {
        return packages;
    }
}
