package me.syviria.android.app.server.model.newCompatibilities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of an ad's "compatibilitiesNew": the compatible category by name and the brands in it.
 */
public class NewCompatibilities implements Serializable {

    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("brands")
    @Expose
    private List<CompatibilityBrand> brands;

    public List<CompatibilityBrand> getBrands() {
        return brands;
    }

    public String getCategory() {
        return category;
    }
}
