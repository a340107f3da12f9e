package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /brand/listByCategory.
 */
public class BrandsResponse {

    @SerializedName("brands")
    @Expose
    private List<Brand> brands;

    /**
     * Shallow copy: a new list holding the same Brand objects. A null list becomes an empty one.
     */
    public BrandsResponse copy() {
        BrandsResponse response = new BrandsResponse();
        response.brands = brands == null ? new ArrayList<>() : new ArrayList<>(brands);
        return response;
    }

    public List<Brand> getBrands() {
        return brands;
    }
}
