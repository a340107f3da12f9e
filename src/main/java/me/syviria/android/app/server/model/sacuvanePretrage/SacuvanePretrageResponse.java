/*
 * Gson target for the saved-search list. With no setter, the list comes only from deserialization,
 * and it is null when the key savedSearches is absent.
 */
package me.syviria.android.app.server.model.sacuvanePretrage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /savedSearch/list and /savedSearch/remove: the user's saved searches.
 */
public class SacuvanePretrageResponse {

    @SerializedName("savedSearches")
    @Expose
    private List<SacuvanaPretraga> savedSearches;

    public List<SacuvanaPretraga> getSavedSearches() {
        return savedSearches;
    }
}
