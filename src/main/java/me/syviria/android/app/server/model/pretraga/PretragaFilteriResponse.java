package me.syviria.android.app.server.model.pretraga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.OglasResponse.Category;

/**
 * Reply of /category/getBySeoWithFilters for the search form: the category with its filters,
 * sortings and swap/price specifications.
 */
public class PretragaFilteriResponse {

    @SerializedName("category")
    @Expose
    private Category category;

    /**
     * Copies through the Category copy constructor, so the category's lists stay shared with this
     * response. A null category stays null.
     */
    public PretragaFilteriResponse copy() {
        PretragaFilteriResponse response = new PretragaFilteriResponse();
        response.category = category == null ? null : new Category(category);
        return response;
    }

    public Category getCategory() {
        return category;
    }
}
