package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A phone number of a user, with whether it is shown on the profile and whether it has Viber and
 * WhatsApp. id is null for a phone not yet saved.
 */
public class Phone implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("visible")
    @Expose
    private boolean visible;
    @SerializedName("viber")
    @Expose
    private boolean viber;
    @SerializedName("whatsapp")
    @Expose
    private boolean whatsapp;

    public Integer getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isViber() {
        return viber;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isWhatsapp() {
        return whatsapp;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setViber(boolean viber) {
        this.viber = viber;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWhatsapp(boolean whatsapp) {
        this.whatsapp = whatsapp;
    }
}
