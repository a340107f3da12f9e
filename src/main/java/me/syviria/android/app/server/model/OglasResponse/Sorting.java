package me.syviria.android.app.server.model.OglasResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sort choice. From a category's "sortings": label, the asc and desc words and the id of
 * the specification sorted on. The app also builds its own: label with the sort string in asc or
 * desc, its position and whether it is checked; or label with a category id for the shop filter.
 */
public class Sorting implements Serializable {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("asc")
    @Expose
    private String asc;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("specification")
    @Expose
    private Integer specification;

    private int category;
    private int index;
    private boolean checked;

    public Sorting() {
    }

    public Sorting(String label, String asc, String desc, int index, boolean checked) {
        this.label = label;
        this.asc = asc;
        this.desc = desc;
        this.index = index;
        this.checked = checked;
    }

    public String getAsc() {
        return asc;
    }

    public int getCategory() {
        return category;
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public Integer getSpecification() {
        return specification;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
