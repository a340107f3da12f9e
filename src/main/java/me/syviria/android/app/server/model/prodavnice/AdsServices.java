/*
 * Holds a Gson-mapped list of Service objects and a count, read from the JSON keys "services" and
 * "count" and passed through unchanged by the getters and setters.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdsServices implements Serializable {

    @SerializedName("count")
    @Expose
    private Integer count;

    /**
     * Stays null until Gson or setServices supplies a list, so callers must handle null as well as
     * empty.
     */
    @SerializedName("services")
    @Expose
    private List<Service> services = null;

    public Integer getCount() {
        return count;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

}
