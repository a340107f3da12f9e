/*
 * Wraps the categories array of a JSON reply as CategoryWithGroup entries in array order. The list
 * stays null when the key is missing.
 */
package me.syviria.android.app.server.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryWithGroupResponse {
    @Expose
    @SerializedName("categories")
    private List<CategoryWithGroup> categories;

    public List<CategoryWithGroup> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryWithGroup> categories) {
        this.categories = categories;
    }
}
