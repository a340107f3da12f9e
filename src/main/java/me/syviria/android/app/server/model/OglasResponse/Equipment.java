/*
 * Holds one equipment entry that Gson fills from JSON; its three fields are only read through
 * getters, as the class has no setters.
 */
package me.syviria.android.app.server.model.OglasResponse;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;

/**
 * One equipment item. grupa is its group key, such as "security", "history" or "addition".
 */
public class Equipment extends SpecificationDepend implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("group")
    @Expose
    private String grupa;

    public String getGrupa() {
        return grupa;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        // A reply without a title leaves the field null; returning an empty string keeps the
        // @NonNull promise, so the item reads as blank instead of "null".
        return title == null ? "" : title;
    }
}
