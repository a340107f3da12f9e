package me.syviria.android.app.server.model.pretraga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.prodavnice.ServiceType;

/**
 * Reply of /serviceType/listByService and /serviceType/listByServiceAndCategory.
 */
public class ServiceTypeResponse {

    @SerializedName("serviceTypes")
    @Expose
    private List<ServiceType> serviceTypes;

    /**
     * Shallow copy: a new list holding the same service types. A null list becomes an empty one.
     */
    public ServiceTypeResponse copy() {
        ServiceTypeResponse response = new ServiceTypeResponse();
        response.serviceTypes = serviceTypes == null ? new ArrayList<>() : new ArrayList<>(serviceTypes);
        return response;
    }

    public List<ServiceType> getServiceTypes() {
        return serviceTypes;
    }
}
