/*
 * A missing hasForm key leaves the primitive at false.
 */
package me.syviria.android.app.server.model.form;

/**
 * Reply of /form/categoryHasForm.
 */
public class FormExistsResponse {
    boolean hasForm;

    public boolean isHasForm() {
        return hasForm;
    }
}
