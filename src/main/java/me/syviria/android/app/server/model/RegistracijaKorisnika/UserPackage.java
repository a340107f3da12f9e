package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The package chosen in a profile update: the package id. The JSON name "package" is a Java
 * keyword, so the field is named packageId.
 */
public class UserPackage {

    @SerializedName("package")
    @Expose
    private Integer packageId;
}
