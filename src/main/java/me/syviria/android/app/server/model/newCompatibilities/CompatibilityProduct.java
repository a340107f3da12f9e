package me.syviria.android.app.server.model.newCompatibilities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A compatible model of a brand with its years.
 */
public class CompatibilityProduct implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("years")
    @Expose
    private List<String> years;

    /**
     * Screen state only: whether the ad detail shows all years of this model.
     */
    public transient boolean areYearsOpen;

    public String getName() {
        return name;
    }

    public List<String> getYears() {
        return years;
    }
}
