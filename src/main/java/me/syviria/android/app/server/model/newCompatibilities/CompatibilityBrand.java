package me.syviria.android.app.server.model.newCompatibilities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A compatible brand: either its models (products) or, without models, its years.
 */
public class CompatibilityBrand implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("products")
    @Expose
    private List<CompatibilityProduct> products;
    @SerializedName("years")
    @Expose
    private List<String> years;

    /**
     * Screen state only: whether the ad detail shows this brand's model list.
     */
    public transient boolean areProductsShown;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public List<CompatibilityProduct> getProducts() {
        return products;
    }

    public List<String> getYears() {
        return years;
    }
}
