/*
 * Wraps one FilterCategories under the JSON key "category" and can produce a copy whose category
 * is a separate object.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterResponse {

    /**
     * A null category stays null; otherwise the copy constructor builds a new FilterCategories,
     * which still shares lists and Object fields with the original.
     */
    public FilterResponse copy() {
        FilterResponse response = new FilterResponse();
        response.category = category == null ? null : new FilterCategories(category);
        return response;
    }

    @SerializedName("category")
    @Expose
    private FilterCategories category;

    public FilterCategories getCategory() {
        return category;
    }

    public void setCategory(FilterCategories category) {
        this.category = category;
    }
}
