/*
 * Holds one history entry: its id, total price, timestamps, the purchased lines as
 * CartResponseItem values, the sellers, and an address split into country, region, city, location
 * and street. All state is plain fields with matching getters and setters. Nothing is computed or
 * validated, so each value is whatever was last stored.
 */
package me.syviria.android.app.server.model.cart;

import java.util.List;

import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Country;
import me.syviria.android.app.server.model.prodavnice.Location;

public class HistoryItem {
    City city;
    Country country;
    /**
     * createdAt and updatedAt are kept as raw strings, with no parsing or format checking here.
     */
    String createdAt;
    int id;
    List<CartResponseItem> items;
    Location location;
    /**
     * price is a primitive double, so an entry with no price holds 0.0, not null.
     */
    double price;
    Region region;
    /**
     * sellers is a single String rather than a list, unlike items.
     */
    String sellers;
    String street;
    String updatedAt;

    public City getCity() {
        return city;
    }

    public Country getCountry() {
        return country;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public List<CartResponseItem> getItems() {
        return items;
    }

    public Location getLocation() {
        return location;
    }

    public double getPrice() {
        return price;
    }

    public Region getRegion() {
        return region;
    }

    public String getSellers() {
        return sellers;
    }

    public String getStreet() {
        return street;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<CartResponseItem> items) {
        this.items = items;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setSellers(String sellers) {
        this.sellers = sellers;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
