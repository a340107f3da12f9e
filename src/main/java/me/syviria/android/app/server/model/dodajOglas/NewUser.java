package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A guest who posts an ad, sent as "newUser" with the ad. phone is the full number without the
 * plus, code the SMS code the guest received.
 */
public class NewUser {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("country")
    private Integer country;
    @Expose
    @SerializedName("city")
    private Integer city;
    @Expose
    @SerializedName("location")
    private Integer location;
    @Expose
    @SerializedName("code")
    private String code;

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
