package me.syviria.android.app.server.model.OglasResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;

/**
 * One search filter of a category. type is what it filters on (specification, property, geo,
 * model, equipment, compatibility, empty...), input the control to build (select, multiselect,
 * text, checkbox, range), rank "basic" or "detailed", name the property or geo level,
 * specification the specification for type "specification", and position the place in the form.
 */
public class Filter implements Serializable, Comparable<Filter> {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("input")
    @Expose
    private String input;
    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("specification")
    @Expose
    private Specification specification;
    @SerializedName("position")
    @Expose
    private int position;

    /**
     * Orders by position, ascending, as Field does; the filters are laid out in this order.
     */
    @Override
    public int compareTo(Filter filter) {
        return Integer.compare(this.position, filter.position);
    }

    public int getId() {
        return id;
    }

    public String getInput() {
        return input;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public Specification getSpecification() {
        return specification;
    }

    public String getType() {
        return type;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }

    public void setType(String type) {
        this.type = type;
    }
}
