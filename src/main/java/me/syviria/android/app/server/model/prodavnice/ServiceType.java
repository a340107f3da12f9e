package me.syviria.android.app.server.model.prodavnice;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A type of a service.
 */
public class ServiceType implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Dropdowns show the item's toString(), so this is the name.
     */
    @Override
    @NonNull
    public String toString() {
        return name == null ? "" : name;
    }
}
