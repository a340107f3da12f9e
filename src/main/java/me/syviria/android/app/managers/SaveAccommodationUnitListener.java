/*
 * Bundles everything needed to save an accommodation unit from a dialog: a checkbox, the unit,
 * four text fields, a list, a create callback and the dialog itself. It hands them, together with
 * the clicked view, to PopupManager.saveAccommodationUnitClick when the view is clicked. All of
 * the work is done there; this class only carries the values from construction to the click.
 */
package me.syviria.android.app.managers;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;

import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;

public final class SaveAccommodationUnitListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // The arguments are positional, so their order must match the parameter order of
        // PopupManager.saveAccommodationUnitClick; the clicked view is passed last.
        PopupManager.saveAccommodationUnitClick(checkBox, accommodationUnit, firstEditText, secondEditText, thirdEditText, fourthEditText, items, createCallback, dialog, v);
    }
    public SaveAccommodationUnitListener(
            CheckBox checkBox,
            AccommodationUnit accommodationUnit,
            EditText firstEditText,
            EditText secondEditText,
            EditText thirdEditText,
            EditText fourthEditText,
            List items,
            PopupManager.AccommodationUnitCreate callback,
            Dialog d) {
        this.checkBox = checkBox;
        this.accommodationUnit = accommodationUnit;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.fourthEditText = fourthEditText;
        this.items = items;
        this.createCallback = callback;
        this.dialog = d;
    }
    /**
     * These fields are public final, assigned once in the constructor and read on every click, so
     * repeated clicks reuse the same views, list and callback.
     */
    public final CheckBox checkBox;
    public final AccommodationUnit accommodationUnit;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final EditText thirdEditText;
    public final EditText fourthEditText;
    public final List items;
    public final PopupManager.AccommodationUnitCreate createCallback;
    public final Dialog dialog;
}
