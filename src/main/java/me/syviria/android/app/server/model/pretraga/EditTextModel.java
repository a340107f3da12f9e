/*
 * A plain holder with no logic of its own: a screen fills it through the setters and reads it back
 * through the getters. Each getter returns exactly what its setter stored, with no copy and no
 * check, so views and lists kept here are shared with whoever set them. Only options has a
 * starting value; every other getter returns null until its setter has run.
 */
package me.syviria.android.app.server.model.pretraga;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.dodajOglas.Field;

/**
 * Per-field state of a text, multiselect or range input: the filter (search) or field (add ad) it
 * belongs to, its views, the options of a multiselect, and the chosen city of the city field.
 */
public class EditTextModel {
    /**
     * filter and field are separate slots, and the class never checks either, so a reader must
     * expect null in whichever one was not set.
     */
    private Filter filter;
    private Field field;
    private String editTextName;
    /**
     * editText, viewEditText and parentView are independent references, so setting one does not
     * change the others.
     */
    private EditText editText;
    private View viewEditText;
    private View parentView;
    private View additionalView;
    private TextView labelaTextView;
    /**
     * Null unless setEditTextRangeModel has run, so check it before use.
     */
    private EditTextRangeModel editTextRangeModel;
    /**
     * Starts as an empty list, because callers clear it and add to it without a null check.
     */
    private List<Option> options = new ArrayList<>();
    /**
     * selectedCity and regions start null, and the class does not tie the chosen city to the
     * region list, so keeping them consistent is up to the caller.
     */
    private City selectedCity;
    private List<Region> regions;

    public View getAdditionalView() {
        return additionalView;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditTextName() {
        return editTextName;
    }

    public EditTextRangeModel getEditTextRangeModel() {
        return editTextRangeModel;
    }

    public Field getField() {
        return field;
    }

    public Filter getFilter() {
        return filter;
    }

    public TextView getLabelaTextView() {
        return labelaTextView;
    }

    /**
     * Returns the live list, so clearing it or adding to it through this getter changes this
     * model's options.
     */
    public List<Option> getOptions() {
        return options;
    }

    public View getParentView() {
        return parentView;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public City getSelectedCity() {
        return selectedCity;
    }

    public View getViewEditText() {
        return viewEditText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEditTextName(String editTextName) {
        this.editTextName = editTextName;
    }

    public void setEditTextRangeModel(EditTextRangeModel editTextRangeModel) {
        this.editTextRangeModel = editTextRangeModel;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setLabelaTextView(TextView labelaTextView) {
        this.labelaTextView = labelaTextView;
    }

    /**
     * Stores the given list itself, not a copy; after setOptions(null), getOptions returns null
     * instead of the starting empty list.
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public void setSelectedCity(City selectedCity) {
        this.selectedCity = selectedCity;
    }

    public void setViewEditText(View viewEditText) {
        this.viewEditText = viewEditText;
    }
}
