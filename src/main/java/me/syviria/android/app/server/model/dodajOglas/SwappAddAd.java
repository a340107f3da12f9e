/*
 * Holds one swap wish as nullable ids and texts, each tied to its JSON key by @SerializedName;
 * with default Gson settings, null fields are left out of the written JSON. The copy constructor
 * lets a caller edit a duplicate without touching the original, and clear resets the object so it
 * can be filled again. The specification fields come in two pairs, each an id plus the text chosen
 * for it.
 */
package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One swap wish: what the seller would take in exchange (category, brand, product or service, and
 * up to two specification values). Sent in "swapps" with an ad, and as the swap filter of a
 * search.
 */
public class SwappAddAd implements Serializable {
    @Expose
    @SerializedName("category")
    private Integer category;
    @Expose
    @SerializedName("brand")
    private Integer brand;
    @Expose
    @SerializedName("product")
    private Integer product;
    @Expose
    @SerializedName("service")
    private Integer service;
    /**
     * specification1 and specificationValue1 belong together, as do specification2 and
     * specificationValue2; set or clear a pair as one so an id never keeps a value meant for
     * another.
     */
    @Expose
    @SerializedName("specification1")
    private Integer specification1;
    @Expose
    @SerializedName("specificationValue1")
    private String specificationValue1;
    @Expose
    @SerializedName("specification2")
    private Integer specification2;
    @Expose
    @SerializedName("specificationValue2")
    private String specificationValue2;

    /**
     * Starts with every field null, the same state clear() leaves behind.
     */
    public SwappAddAd() {
    }

    /**
     * Copies field by field. All fields are Integer or String, which are immutable, so the copy
     * and the original share nothing that can change.
     */
    public SwappAddAd(SwappAddAd other) {
        this.category = other.category;
        this.brand = other.brand;
        this.product = other.product;
        this.service = other.service;
        this.specification1 = other.specification1;
        this.specificationValue1 = other.specificationValue1;
        this.specification2 = other.specification2;
        this.specificationValue2 = other.specificationValue2;
    }

    /**
     * Empties every field, as when another category is chosen.
     */
    public void clear() {
        // Also drops service and both specification pairs, so no id or value chosen under the
        // earlier category survives.
        category = null;
        brand = null;
        product = null;
        service = null;
        specification1 = null;
        specificationValue1 = null;
        specification2 = null;
        specificationValue2 = null;
    }

    public Integer getBrand() {
        return brand;
    }

    public Integer getCategory() {
        return category;
    }

    public Integer getProduct() {
        return product;
    }

    public Integer getService() {
        return service;
    }

    public Integer getSpecification1() {
        return specification1;
    }

    public Integer getSpecification2() {
        return specification2;
    }

    public String getSpecificationValue1() {
        return specificationValue1;
    }

    public String getSpecificationValue2() {
        return specificationValue2;
    }

    public void setBrand(Integer brand) {
        this.brand = brand;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setProduct(Integer product) {
        this.product = product;
    }

    public void setSpecification1(Integer specification1) {
        this.specification1 = specification1;
    }

    public void setSpecification2(Integer specification2) {
        this.specification2 = specification2;
    }

    public void setSpecificationValue1(String specificationValue1) {
        this.specificationValue1 = specificationValue1;
    }

    public void setSpecificationValue2(String specificationValue2) {
        this.specificationValue2 = specificationValue2;
    }
}
