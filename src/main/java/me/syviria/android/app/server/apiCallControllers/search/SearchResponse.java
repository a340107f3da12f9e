package me.syviria.android.app.server.apiCallControllers.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /elastic/searchCBP: the suggestions for the typed text.
 */
public class SearchResponse {

    @SerializedName("result")
    @Expose
    List<SearchHit> result;

    public List<SearchHit> getResult() {
        return result;
    }
}
