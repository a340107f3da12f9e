/*
 * Gson target for the location list reply; getLocations returns the parsed list, or null when the
 * reply has no "locations" key.
 */
package me.syviria.android.app.server.model.PopuniProfilResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /location/listByCity.
 */
public class LokacijaResponse {

    @SerializedName("locations")
    @Expose
    private List<Lokacija> locations;

    public List<Lokacija> getLocations() {
        return locations;
    }
}
