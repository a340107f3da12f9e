/*
 * Holds one exchange option of an ad as Gson parses it. Each field maps to the JSON key named in
 * its annotation and has only a getter, so the values come from parsing, not from app code. It is
 * Serializable so that it can be written along with the ad it belongs to.
 */
package me.syviria.android.app.server.model.OglasResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;

/**
 * One thing the seller would take in exchange for the ad: a category, optionally narrowed by
 * brand, model, service, service type and up to two specification values.
 */
public class AdsSwapps implements Serializable {

    /**
     * Any key missing from the JSON leaves its field null, so callers must check each getter
     * before use.
     */
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("brand")
    @Expose
    private Brand brand;
    @SerializedName("product")
    @Expose
    private Product product;
    @SerializedName("service")
    @Expose
    private Service service;
    @SerializedName("serviceType")
    @Expose
    private ServiceType serviceType;
    /**
     * Each specification is read together with the value field of the same number: specification1
     * with specificationValue1, and specification2 with specificationValue2.
     */
    @SerializedName("specification1")
    @Expose
    private Specification specification1;
    @SerializedName("specification2")
    @Expose
    private Specification specification2;
    /**
     * The values stay plain strings as sent by the server; they are not parsed.
     */
    @SerializedName("specificationValue1")
    @Expose
    private String specificationValue1;
    @SerializedName("specificationValue2")
    @Expose
    private String specificationValue2;

    public Brand getBrand() {
        return brand;
    }

    public Category getCategory() {
        return category;
    }

    public Product getProduct() {
        return product;
    }

    public Service getService() {
        return service;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Specification getSpecification1() {
        return specification1;
    }

    public Specification getSpecification2() {
        return specification2;
    }

    public String getSpecificationValue1() {
        return specificationValue1;
    }

    public String getSpecificationValue2() {
        return specificationValue2;
    }
}
