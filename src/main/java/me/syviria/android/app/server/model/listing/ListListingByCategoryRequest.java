/*
 * Carries one category id, set at construction and exposed by no accessor.
 */
package me.syviria.android.app.server.model.listing;

public class ListListingByCategoryRequest {

    int category;

    public ListListingByCategoryRequest(int category) {
        this.category = category;
    }
}
