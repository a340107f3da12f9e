/*
 * Holds the country list of the /country/list reply. getCountries returns null when the JSON has
 * no countries key.
 */
package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /country/list.
 */
public class DrzavaResponse {

    @SerializedName("countries")
    @Expose
    private List<Drzava> countries;

    public List<Drzava> getCountries() {
        return countries;
    }
}
