/*
 * Wraps the list of cities that Gson reads from the "cities" key.
 */
package me.syviria.android.app.server.model.PopuniProfilResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /city/listByCountry.
 */
public class GradoviResponse {

    @SerializedName("cities")
    @Expose
    private List<City> listaGradova;

    /**
     * Returns null, not an empty list, when the key is absent.
     */
    public List<City> getListaGradova() {
        return listaGradova;
    }
}
