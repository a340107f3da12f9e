package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category of a user's ads (AdsCategories): the category id and how many ads the user has in
 * it.
 */
public class Category implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }

    public Integer getId() {
        return id;
    }
}
