/*
 * Holds a region as Gson reads it: id, name and its nested list of City records; toString gives
 * the name.
 */
package me.syviria.android.app.server.model.PopuniProfilResponse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A region with its cities.
 */
public class Region implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cities")
    @Expose
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns an empty string instead of null for a missing name, so the NonNull promise of
        // toString holds.
        return name == null ? "" : name;
    }
}
