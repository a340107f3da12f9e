/*
 * Bundles a user id and token with optional cart details: item, ad, amount, seller, and an address
 * made of country, location, city, region and street. The constructors set only the identity
 * fields and, in one case, the item. Everything else is filled in through setters or, for the
 * address fields, by direct assignment.
 */
package me.syviria.android.app.server.model.cart;

public class CartRequest {
    private int userId;
    private String token;
    /**
     * These fields are boxed Integers, so an unset value stays null and can be told apart from 0.
     * userId is a primitive int and is 0 when not given.
     */
    private Integer item;
    private Integer ad;
    private Integer amount;
    private Integer seller;
    /**
     * The address fields are public as well as having setters, so code may assign them directly.
     */
    public Integer country;
    public Integer location;
    public Integer city;
    public Integer region;
    public String street;

    public CartRequest() {
    }

    /**
     * Leaves item and every other optional field null.
     */
    public CartRequest(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public CartRequest(int userId, String token, Integer item) {
        this.userId = userId;
        this.token = token;
        this.item = item;
    }

    public Integer getAd() {
        return ad;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getCity() {
        return city;
    }

    public Integer getCountry() {
        return country;
    }

    public Integer getItem() {
        return item;
    }

    public Integer getLocation() {
        return location;
    }

    public Integer getRegion() {
        return region;
    }

    public Integer getSeller() {
        return seller;
    }

    public String getStreet() {
        return street;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public void setAd(Integer ad) {
        this.ad = ad;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public void setItem(Integer item) {
        this.item = item;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setSeller(Integer seller) {
        this.seller = seller;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
