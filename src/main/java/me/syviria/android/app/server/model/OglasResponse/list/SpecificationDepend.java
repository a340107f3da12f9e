/*
 * Holds one entry of a Specification's dependents list, with the same dependency fields
 * Specification carries itself. None of its fields has @SerializedName or @Expose, so Gson matches
 * JSON keys to field names, and it reads nothing here when limited to exposed fields.
 */
package me.syviria.android.app.server.model.OglasResponse.list;

import java.io.Serializable;
import java.util.List;

public class SpecificationDepend implements Serializable {
    private String type;
    /**
     * Package-private primitive int, so an absent key leaves 0.
     */
    int dependent;
    private Double dependentRatio;
    private String dependentType;
    private List<String> dependentValues = null;

    public int getDependent() {
        return dependent;
    }

    public void setDependent(int dependent) {
        this.dependent = dependent;
    }

    public Double getDependentRatio() {
        return dependentRatio;
    }

    public void setDependentRatio(Double dependentRatio) {
        this.dependentRatio = dependentRatio;
    }

    public String getDependentType() {
        return dependentType;
    }

    public void setDependentType(String dependentType) {
        this.dependentType = dependentType;
    }

    public List<String> getDependentValues() {
        return dependentValues;
    }

    public void setDependentValues(List<String> dependentValues) {
        this.dependentValues = dependentValues;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
