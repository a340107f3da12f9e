/*
 * Holds only the category id, given at construction; unlike the BaseRequest bodies, it carries no
 * user id or token.
 */
package me.syviria.android.app.server.model.form;

/**
 * Body of /form/categoryHasForm.
 */
public class FormExistsRequest {
    Integer category;

    public FormExistsRequest(Integer category) {
        this.category = category;
    }

    public Integer getCategory() {
        return category;
    }
}
