package me.syviria.android.app.server.model.prodavnice;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A service (for example a kind of repair) offered in a category. categoryId is not in the JSON:
 * the app sets it to the category the list was loaded for.
 */
public class Service implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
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
