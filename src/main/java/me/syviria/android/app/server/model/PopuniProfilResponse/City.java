/*
 * Maps a city with its id, name and region id; setId and setName also allow a city to be built in
 * code rather than read from JSON.
 */
package me.syviria.android.app.server.model.PopuniProfilResponse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city. region is the id of the region it belongs to.
 */
public class City implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("region")
    @Expose
    private int region;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRegion() {
        return region;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        // A missing name gives an empty string, so the @NonNull result holds and a nameless city
        // reads as blank rather than "null".
        return name == null ? "" : name;
    }
}
