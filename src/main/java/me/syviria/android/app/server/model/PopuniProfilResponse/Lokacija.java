/*
 * Holds one location as Gson reads it from JSON: its id, its name and the numeric id of the city
 * it belongs to, with toString giving the name.
 */
package me.syviria.android.app.server.model.PopuniProfilResponse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A location (part of a city). city is the id of its city.
 */
public class Lokacija implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A primitive int, so a reply without "city" leaves it 0 rather than null.
     */
    @SerializedName("city")
    @Expose
    private int city;

    public int getCity() {
        return city;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
