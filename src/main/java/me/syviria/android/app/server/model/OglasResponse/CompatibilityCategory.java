package me.syviria.android.app.server.model.OglasResponse;

/**
 * A category that parts of this category can fit (Category.compatibilityCategories). It is a
 * Category record; the copy constructor is Category's shallow copy.
 */
public class CompatibilityCategory extends Category {

    public CompatibilityCategory() {
    }

    public CompatibilityCategory(CompatibilityCategory category) {
        super(category);
    }
}
