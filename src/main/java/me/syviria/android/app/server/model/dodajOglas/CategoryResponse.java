package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.OglasResponse.Category;

/**
 * Reply of the form calls (/category/getBySeoWithAdAddingForm and the /form and /garage form
 * lookups): the category with its form fields.
 */
public class CategoryResponse {
    @Expose
    @SerializedName("category")
    private Category category;

    public Category getCategory() {
        return category;
    }
}
