/*
 * Carries a search string and five Integer parameters, set together in the constructor or singly
 * through setters. It has no getters, so its package-private fields can be read only from its own
 * package or through reflection.
 */
package me.syviria.android.app.server.model.closerLocation;

public class CloserLocationRequest {

    String search;
    Integer country;
    Integer region;
    Integer city;
    Integer location;
    Integer size;

    /**
     * No argument is checked, so any of them may be null.
     */
    public CloserLocationRequest(String search, Integer country, Integer region, Integer city, Integer location, Integer size) {
        this.search = search;
        this.country = country;
        this.region = region;
        this.city = city;
        this.location = location;
        this.size = size;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
