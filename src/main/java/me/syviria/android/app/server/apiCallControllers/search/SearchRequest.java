package me.syviria.android.app.server.apiCallControllers.search;

/**
 * Body of /elastic/searchCBP: the typed text and how many hits to return. The fields are set
 * directly by SearchController.
 */
public class SearchRequest {
    public String search;
    public int size;
}
