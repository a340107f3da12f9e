/*
 * Holds one checkbox entry: a title and Filter, its inflated View and CheckBox widget, and a
 * checked flag, each reached through a plain getter and setter.
 */
package me.syviria.android.app.server.model.pretraga;

import android.view.View;
import android.widget.CheckBox;

import me.syviria.android.app.server.model.OglasResponse.Filter;

public class CheckboxModel {
    private String title;
    private Filter filter;
    private View viewCheckbox;
    private CheckBox checkBoxObject;
    /**
     * Starts false; setChecked writes only this flag and never touches checkBoxObject, so the flag
     * and the widget's own checked state can differ.
     */
    private boolean isChecked = false;

    public CheckBox getCheckBoxObject() {
        return checkBoxObject;
    }

    public Filter getFilter() {
        return filter;
    }

    public String getTitle() {
        return title;
    }

    public View getViewCheckbox() {
        return viewCheckbox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCheckBoxObject(CheckBox checkBoxObject) {
        this.checkBoxObject = checkBoxObject;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCheckbox(View viewCheckbox) {
        this.viewCheckbox = viewCheckbox;
    }
}
