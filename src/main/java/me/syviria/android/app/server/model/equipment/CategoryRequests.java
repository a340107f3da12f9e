/*
 * Holds one category id that is set after construction; with default Gson settings, an unset
 * (null) id is left out of the body.
 */
package me.syviria.android.app.server.model.equipment;

/**
 * Body of /equipment/listByCategory and /specification/listByCategory.
 */
public class CategoryRequests {
    Integer category;

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }
}
