package me.syviria.android.app.server.model.kategorije;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /category/list, /category/listByGroup and /garage/listCategories: the top-level
 * categories with their children.
 */
public class KategorijaResponse {

    @SerializedName("categories")
    @Expose
    private List<GlavnaKategorija> categories;

    /**
     * Shallow copy, as GrupeResponse.copy: a new list holding the same categories. A null list
     * becomes an empty one.
     */
    public KategorijaResponse copy() {
        KategorijaResponse response = new KategorijaResponse();
        response.categories = categories == null ? new ArrayList<>() : new ArrayList<>(categories);
        return response;
    }

    public List<GlavnaKategorija> getCategories() {
        return categories;
    }
}
