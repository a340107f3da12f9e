package me.syviria.android.app.server.model.kategorije;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;

/**
 * Reply of /specification/list.
 */
public class SpecificationResponse {

    @SerializedName("specifications")
    @Expose
    private List<Specification> specifications;

    /**
     * Shallow copy: a new list holding the same specifications. A null list becomes an empty one.
     */
    public SpecificationResponse copy() {
        SpecificationResponse response = new SpecificationResponse();
        response.specifications = specifications == null ? new ArrayList<>() : new ArrayList<>(specifications);
        return response;
    }

    public List<Specification> getSpecifications() {
        return specifications;
    }
}
