package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One compatibility row of an ad: category, brand and product ids and the model years. Sent in
 * "compatibilities" when an ad is posted, and read back the same way in an Ad.
 */
public class CompatibilityAddAd implements Serializable {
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
    @SerializedName("years")
    private List<String> years;
    /**
     * Whether the ad view shows all years of this row. Screen state only, so it is transient and
     * never sent.
     */
    public transient boolean isOpen;

    public Integer getBrand() {
        return brand;
    }

    public Integer getCategory() {
        return category;
    }

    public Integer getProduct() {
        return product;
    }

    public List<String> getYears() {
        return years;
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

    public void setYears(List<String> years) {
        this.years = years;
    }
}
