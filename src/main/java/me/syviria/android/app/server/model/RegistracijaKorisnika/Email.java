/*
 * Has a single read-only e-mail string mapped from the JSON key "email"; getEmail returns null if
 * the key is absent.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's e-mail entry.
 */
public class Email implements Serializable {

    @SerializedName("email")
    @Expose
    private String email;

    public String getEmail() {
        return email;
    }
}
