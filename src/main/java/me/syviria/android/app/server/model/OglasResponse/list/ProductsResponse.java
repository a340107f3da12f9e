package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /product/listByBrandAndCategory.
 */
public class ProductsResponse {

    @SerializedName("products")
    @Expose
    private List<Product> products;

    /**
     * Shallow copy: a new list holding the same Product objects. A null list becomes an empty one.
     */
    public ProductsResponse copy() {
        ProductsResponse response = new ProductsResponse();
        response.products = products == null ? new ArrayList<>() : new ArrayList<>(products);
        return response;
    }

    public List<Product> getProducts() {
        return products;
    }
}
