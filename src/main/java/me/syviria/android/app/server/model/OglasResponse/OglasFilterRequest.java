/*
 * Gathers filter values through setters and is serialized as the request body; only brand and
 * fullText can be read back. Every field is a boxed type, so each one can stay null.
 */
package me.syviria.android.app.server.model.OglasResponse;

/**
 * Simple ad filter: the body of /ads/list for the plain lists, of the brand and model lists
 * (category, brand) and of /savedSearch/list. Unset fields stay null and are not sent.
 */
public class OglasFilterRequest {
    private Integer userId;
    private String token;
    /**
     * page is an Integer, not an int, so a request that never calls setPage sends no page key at
     * all rather than page 0.
     */
    private Integer page;
    private String status;
    private String type;
    private String sortBy;
    private Integer city;
    private Integer category;
    private Integer brand;
    private String fullText;
    /**
     * The Boolean flags work the same way: null leaves the key out, so calling a setter with false
     * sends an explicit false, which differs from leaving the flag unset.
     */
    private Boolean new24;
    private Boolean loweredPrice;
    private String changeSwapp;
    private Integer priceType;
    private Boolean discountCard;

    public Integer getBrand() {
        return brand;
    }

    public String getFullText() {
        return fullText;
    }

    public void setBrand(Integer brand) {
        this.brand = brand;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setChangeSwapp(String changeSwapp) {
        this.changeSwapp = changeSwapp;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setDiscountCard(Boolean discountCard) {
        this.discountCard = discountCard;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setLoweredPrice(Boolean loweredPrice) {
        this.loweredPrice = loweredPrice;
    }

    public void setNew24(Boolean new24) {
        this.new24 = new24;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
