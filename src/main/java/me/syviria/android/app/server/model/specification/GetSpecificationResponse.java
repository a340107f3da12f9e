/*
 * Gson target for the specification reply: the whole Specification object under the key
 * specification, with no setter, null if the reply omits it.
 */
package me.syviria.android.app.server.model.specification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;

/**
 * Reply of /specification/get.
 */
public class GetSpecificationResponse {

    @SerializedName("specification")
    @Expose
    private Specification specification;

    public Specification getSpecification() {
        return specification;
    }
}
