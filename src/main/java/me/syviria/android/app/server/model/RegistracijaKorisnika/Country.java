/*
 * Holds a country as Gson reads it from JSON, with each field bound to its key by @SerializedName
 * and marked @Expose. toDrzava converts it into the app's Drzava model, and Serializable lets
 * instances go through Java serialization.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.Drzava;

public class Country implements Serializable {

    @SerializedName("abr")
    @Expose
    private String abr;

    /**
     * A primitive, so a missing "dial" key leaves it at 0.
     */
    @SerializedName("dial")
    @Expose
    private int dial;

    @SerializedName("domain")
    @Expose
    private String domain;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives; nothing here reads its
     * contents.
     */
    @SerializedName("parent")
    @Expose
    private Object parent;

    public String getAbr() {
        return abr;
    }

    public int getDial() {
        return dial;
    }

    public String getDomain() {
        return domain;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getParent() {
        return parent;
    }

    public void setAbr(String abr) {
        this.abr = abr;
    }

    public void setDial(int dial) {
        this.dial = dial;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /**
     * Builds a fresh Drzava from abr, domain, id and name only; dial and parent are not carried
     * over.
     */
    public Drzava toDrzava() {
        Drzava  drzava  = new Drzava();
        drzava.setAbrCode(abr);
        drzava.setDomain(domain);
        // Drzava takes its id as text, so the int is turned into a string, e.g. 7 becomes "7".
        drzava.setId(String.valueOf(id));
        drzava.setName(name);

        return  drzava;
    }
}
