package me.syviria.android.app.server.model.OglasResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Product;

/**
 * One compatibility entry of a listed ad: the category, brand and model it fits and the years.
 * brand, product and years may be absent.
 */
public class AdCompatibility {

    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("brand")
    @Expose
    private Brand brand;
    @SerializedName("product")
    @Expose
    private Product product;
    @SerializedName("years")
    @Expose
    private List<Integer> years;

    public Brand getBrand() {
        return brand;
    }

    public Category getCategory() {
        return category;
    }

    public Product getProduct() {
        return product;
    }

    public List<Integer> getYears() {
        return years;
    }
}
