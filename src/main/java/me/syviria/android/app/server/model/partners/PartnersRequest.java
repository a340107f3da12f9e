package me.syviria.android.app.server.model.partners;

/**
 * Body of /partner/list. Nothing in the app calls that endpoint yet, so no filter is known; Gson
 * writes an empty object.
 */
public class PartnersRequest {
}
