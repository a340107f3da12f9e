package me.syviria.android.app.server.model.OglasResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Compatibility part of the dynamic ad search: the category, brand and model the searched part
 * must fit, the year, and whether universal parts are wanted.
 */
public class Compatibility implements Serializable {

    @SerializedName("category")
    @Expose
    private Integer category;
    @SerializedName("brand")
    @Expose
    private Integer brand;
    @SerializedName("product")
    @Expose
    private Integer product;
    @SerializedName("year")
    @Expose
    private String year;
    @SerializedName("universal")
    @Expose
    private Boolean universal;

    public void setBrand(Integer brand) {
        this.brand = brand;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setProduct(Integer product) {
        this.product = product;
    }

    public void setUniversal(Boolean universal) {
        this.universal = universal;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
