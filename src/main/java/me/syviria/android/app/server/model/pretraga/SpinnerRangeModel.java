/*
 * Pairs the from and to dropdowns of one range with the item last picked in each. It only holds
 * references, so setters store and getters return exactly what was stored.
 */
package me.syviria.android.app.server.model.pretraga;

import me.syviria.android.app.views.PopupTextView;

/**
 * The two dropdowns of a from-to range and the value picked in each (null until picked).
 */
public class SpinnerRangeModel {
    private PopupTextView spinnerRangeFrom;
    private PopupTextView spinnerRangeTo;
    /**
     * Typed as Object, so readers cast to the item type the dropdown was filled with. Nothing here
     * checks it, and a wrong cast fails at run time.
     */
    private Object clickedItemSpinnerRangeFrom;
    private Object clickedItemSpinnerRangeTo;

    public Object getClickedItemSpinnerRangeFrom() {
        return clickedItemSpinnerRangeFrom;
    }

    public Object getClickedItemSpinnerRangeTo() {
        return clickedItemSpinnerRangeTo;
    }

    public PopupTextView getSpinnerRangeFrom() {
        return spinnerRangeFrom;
    }

    public PopupTextView getSpinnerRangeTo() {
        return spinnerRangeTo;
    }

    public void setClickedItemSpinnerRangeFrom(Object clickedItemSpinnerRangeFrom) {
        this.clickedItemSpinnerRangeFrom = clickedItemSpinnerRangeFrom;
    }

    public void setClickedItemSpinnerRangeTo(Object clickedItemSpinnerRangeTo) {
        this.clickedItemSpinnerRangeTo = clickedItemSpinnerRangeTo;
    }

    public void setSpinnerRangeFrom(PopupTextView spinnerRangeFrom) {
        this.spinnerRangeFrom = spinnerRangeFrom;
    }

    public void setSpinnerRangeTo(PopupTextView spinnerRangeTo) {
        this.spinnerRangeTo = spinnerRangeTo;
    }
}
