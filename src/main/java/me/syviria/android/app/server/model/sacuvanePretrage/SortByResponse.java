package me.syviria.android.app.server.model.sacuvanePretrage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;

/**
 * The sort order of a saved search as the server returns it: SortBy with the specification
 * expanded to the whole object.
 */
public class SortByResponse implements Serializable {

    @SerializedName("by")
    @Expose
    private String by;
    @SerializedName("order")
    @Expose
    private String order;
    @SerializedName("specification")
    @Expose
    private Specification specification;

    public String getBy() {
        return by;
    }

    public String getOrder() {
        return order;
    }

    public Specification getSpecification() {
        return specification;
    }
}
