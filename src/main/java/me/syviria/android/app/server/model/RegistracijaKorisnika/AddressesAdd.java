package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One address sent with a profile update (addressesAdd / addressesUpdate): ids of country, region,
 * city and location, the street, and for an update the id of the address being changed.
 */
public class AddressesAdd {

    @SerializedName("id")
    @Expose
    private Integer idAddress;
    @SerializedName("country")
    @Expose
    private Integer country;
    @SerializedName("region")
    @Expose
    private Integer region;
    @SerializedName("city")
    @Expose
    private Integer city;
    @SerializedName("location")
    @Expose
    private Integer location;
    @SerializedName("street")
    @Expose
    private String street;

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public void setIdAddress(Integer idAddress) {
        this.idAddress = idAddress;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
