package me.syviria.android.app.server.model.pretraga;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.PopuniProfilResponse.Region;

/**
 * Reply of /city/listByCountryWithinRegions: the country's regions, each with its cities.
 */
public class GradoviSaRegionimaResponse {

    @SerializedName("regions")
    @Expose
    private List<Region> regions;

    public List<Region> getRegions() {
        return regions;
    }
}
