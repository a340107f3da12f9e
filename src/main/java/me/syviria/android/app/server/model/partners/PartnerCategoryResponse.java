package me.syviria.android.app.server.model.partners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;

/**
 * Reply of /partnercategory/list. Nothing in the app reads it yet.
 */
public class PartnerCategoryResponse {

    @SerializedName("categories")
    @Expose
    private List<GlavnaKategorija> categories;

    public List<GlavnaKategorija> getCategories() {
        return categories;
    }
}
