/*
 * Holds a Gson-mapped list of Category objects and a count, read from the JSON keys "categories"
 * and "count" and passed through unchanged by the getters and setters.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdsCategories implements Serializable {

    /**
     * Stays null until Gson or setCategories supplies a list, so callers must handle null as well
     * as empty.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;
    @SerializedName("count")
    @Expose
    private Integer count;

    public List<Category> getCategories() {
        return categories;
    }

    public Integer getCount() {
        return count;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
