/*
 * Holds one user address as Gson maps it: nested country, region, city and location records, the
 * street, opening and closing times for weekdays, Saturday and Sunday, coordinates and the main
 * flag. Only the place records and the street have setters; id, hours, coordinates and main are
 * filled only by deserialization. Because the class is Serializable, Java serialization of an
 * instance also needs its nested records to be Serializable.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.prodavnice.Location;

/**
 * An address of a user: place, street, working hours ("HH:mm"; ":" or empty means unset), map
 * coordinates and whether it is the main address.
 */
public class UserAddress implements Serializable {

    /**
     * Mapped from the JSON key "id" and exposed as getAdressessId; null when the reply has no id.
     */
    @SerializedName("id")
    @Expose
    private Integer adressessId;
    @SerializedName("country")
    @Expose
    private Country country;
    @SerializedName("region")
    @Expose
    private Region region;
    @SerializedName("city")
    @Expose
    private City city;
    @SerializedName("location")
    @Expose
    private Location location;
    @SerializedName("street")
    @Expose
    private String street;
    /**
     * The hour fields keep the raw strings from the reply, and nothing in this class parses or
     * checks them.
     */
    @SerializedName("monfriFrom")
    @Expose
    private String monfriFrom;
    @SerializedName("monfriTo")
    @Expose
    private String monfriTo;
    @SerializedName("saturdayFrom")
    @Expose
    private String saturdayFrom;
    @SerializedName("saturdayTo")
    @Expose
    private String saturdayTo;
    @SerializedName("sundayFrom")
    @Expose
    private String sundayFrom;
    @SerializedName("sundayTo")
    @Expose
    private String sundayTo;
    /**
     * Boxed Doubles, so a missing coordinate stays null instead of turning into 0.0, which would
     * be a real point on the map.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lon")
    @Expose
    private Double lon;
    /**
     * Primitive, so an address whose reply lacks "main" counts as not the main one.
     */
    @SerializedName("main")
    @Expose
    private boolean main;

    public Integer getAdressessId() {
        return adressessId;
    }

    public City getCity() {
        return city;
    }

    public Country getCountry() {
        return country;
    }

    public Double getLat() {
        return lat;
    }

    public Location getLocation() {
        return location;
    }

    public Double getLon() {
        return lon;
    }

    public String getMonfriFrom() {
        return monfriFrom;
    }

    public String getMonfriTo() {
        return monfriTo;
    }

    public Region getRegion() {
        return region;
    }

    public String getSaturdayFrom() {
        return saturdayFrom;
    }

    public String getSaturdayTo() {
        return saturdayTo;
    }

    public String getStreet() {
        return street;
    }

    public String getSundayFrom() {
        return sundayFrom;
    }

    public String getSundayTo() {
        return sundayTo;
    }

    public boolean isMain() {
        return main;
    }

    /**
     * Each place setter replaces one nested record as a whole and does not check that the city
     * belongs to the region or the location to the city.
     */
    public void setCity(City city) {
        this.city = city;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
