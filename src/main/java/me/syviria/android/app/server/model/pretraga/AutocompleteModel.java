/*
 * Bundles a title and value with the Filter or Field, the parent View and the
 * PopupAutocompleteTextView they belong with; the fields are public and have getters but no
 * setters, so callers assign them directly.
 */
package me.syviria.android.app.server.model.pretraga;

import android.view.View;

import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.views.PopupAutocompleteTextView;

public class AutocompleteModel {
    /**
     * Every field starts null until a caller assigns it.
     */
    public String title;
    public String value;
    public Filter filter;
    public Field field;
    public View parentView;
    public PopupAutocompleteTextView popupAutocompleteTextView;

    public Field getField() {
        return field;
    }

    public Filter getFilter() {
        return filter;
    }

    public View getParentView() {
        return parentView;
    }

    public PopupAutocompleteTextView getPopupAutocompleteTextView() {
        return popupAutocompleteTextView;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
