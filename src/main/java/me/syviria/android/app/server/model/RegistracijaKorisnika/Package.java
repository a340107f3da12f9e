package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.util.DateUtil;

/**
 * A package the user has. activated is the activation date, or null while the package is not
 * activated; expiration is the last day it is valid ("yyyy-MM-dd", optionally followed by
 * "T" and a time), or null for a package without an end.
 */
public class Package implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("activated")
    @Expose
    private String activated;
    @SerializedName("expiration")
    @Expose
    private String expiration;

    public String getActivated() {
        return activated;
    }

    public String getExpiration() {
        return expiration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True once the expiration day lies before today (GMT). A package without an expiration does
     * not expire.
     */
    public boolean isExpired() {
        return DateUtil.isDateBeforeToday(expiration);
    }
}
