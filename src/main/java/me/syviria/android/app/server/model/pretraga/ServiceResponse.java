package me.syviria.android.app.server.model.pretraga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.prodavnice.Service;

/**
 * Reply of /service/listByCategory.
 */
public class ServiceResponse {

    @SerializedName("services")
    @Expose
    private List<Service> services;

    /**
     * Shallow copy: a new list holding the same services. A null list becomes an empty one.
     */
    public ServiceResponse copy() {
        ServiceResponse response = new ServiceResponse();
        response.services = services == null ? new ArrayList<>() : new ArrayList<>(services);
        return response;
    }

    public List<Service> getServices() {
        return services;
    }
}
