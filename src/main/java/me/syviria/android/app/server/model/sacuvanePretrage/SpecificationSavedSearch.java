/*
 * Holds a saved criterion as Gson reads it, with no setters. Nothing here enforces the one-of
 * rule, so readers must check which of value, values and range is non-null.
 */
package me.syviria.android.app.server.model.sacuvanePretrage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;

/**
 * One specification criterion of a saved search: the specification and exactly one of value,
 * values or range.
 */
public class SpecificationSavedSearch implements Serializable {

    /**
     * The whole specification object, unlike SpecificationRequest, which sends only its id.
     */
    @SerializedName("specification")
    @Expose
    private Specification specification;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("values")
    @Expose
    private List<String> values;
    @SerializedName("range")
    @Expose
    private Range range;

    public Range getRange() {
        return range;
    }

    public Specification getSpecification() {
        return specification;
    }

    public String getValue() {
        return value;
    }

    public List<String> getValues() {
        return values;
    }
}
