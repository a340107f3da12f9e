/*
 * Pairs the from and to inputs of one range with a remembered string for each. It holds references
 * only and has no logic, so setters store and getters return exactly what was stored.
 */
package me.syviria.android.app.server.model.pretraga;

import android.widget.EditText;

/**
 * The two inputs of a from-to range and the text last typed into each (null when cleared).
 */
public class EditTextRangeModel {
    private EditText editTextRangeFrom;
    private EditText editTextRangeTo;
    /**
     * Kept apart from the EditText's own text. Nothing here reads or updates the view, so whoever
     * handles typing must keep these in step.
     */
    private String editTextRangeFromClicked;
    private String editTextRangeToClicked;

    public EditText getEditTextRangeFrom() {
        return editTextRangeFrom;
    }

    public String getEditTextRangeFromClicked() {
        return editTextRangeFromClicked;
    }

    public EditText getEditTextRangeTo() {
        return editTextRangeTo;
    }

    public String getEditTextRangeToClicked() {
        return editTextRangeToClicked;
    }

    public void setEditTextRangeFrom(EditText editTextRangeFrom) {
        this.editTextRangeFrom = editTextRangeFrom;
    }

    public void setEditTextRangeFromClicked(String editTextRangeFromClicked) {
        this.editTextRangeFromClicked = editTextRangeFromClicked;
    }

    public void setEditTextRangeTo(EditText editTextRangeTo) {
        this.editTextRangeTo = editTextRangeTo;
    }

    public void setEditTextRangeToClicked(String editTextRangeToClicked) {
        this.editTextRangeToClicked = editTextRangeToClicked;
    }
}
