package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;

/**
 * One specification value of an ad. value is text; for a multiselect it is a JSON array of the
 * chosen options. type is the input kind (input, select, multiselect).
 */
public class Adsspecification implements Serializable {

    @SerializedName("specification")
    @Expose
    private Specification specification;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("type")
    @Expose
    private String type;

    public Specification getSpecification() {
        return specification;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
