/*
 * Holds the state behind one popup selector on a form: the Filter or Field it edits, its label,
 * parent, extra and spinner views, the PopupTextView, the option list, and what was picked, as one
 * id, one object or a list of objects. A category, a second category, a region and two swapp ints
 * travel with it, along with optional compatibility and range sub-models. Everything is a plain
 * get and set except the option list, which its getter recreates when it is null.
 */
package me.syviria.android.app.server.model.pretraga;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.dodajOglas.SpinnerCompatibilityModel;
import me.syviria.android.app.views.PopupTextView;

public class TextViewModel {
    private Filter filter;
    private Field field;
    private TextView labelaTextView;
    /**
     * clickedItemId, region, swapp1 and swapp2 are primitive ints, so they read 0 until set and
     * can never be null.
     */
    private int clickedItemId;
    private Object clickedItemSpinner;
    private List<Object> clickedItemsSpinner;
    private View parentView;
    private View additionalView;
    private PopupTextView spinnerObject;
    private String spinnerName;
    private Category category;
    private Category kliknutaKategorijaZaZamenu;
    /**
     * Starts as an empty list; the setter may replace it with null, which
     * getListDataToPopulateSpinner later turns back into a new empty list.
     */
    private List<Object> listDataToPopulateSpinner = new ArrayList<>();
    private View viewSpinner;
    /**
     * Boxed, so setIdCategory(Integer) can store null, yet getIdCategory unboxes it into an int.
     */
    private Integer idCategory;
    private int swapp1, swapp2;

    private int region;

    private SpinnerCompatibilityModel spinnerCompatibilityModel;
    private SpinnerRangeModel spinnerRangeModel;

    public View getAdditionalView() {
        return additionalView;
    }

    public Category getCategory() {
        return category;
    }

    public int getClickedItemId() {
        return clickedItemId;
    }

    public Object getClickedItemSpinner() {
        return clickedItemSpinner;
    }

    public List<Object> getClickedItemsSpinner() {
        return clickedItemsSpinner;
    }

    public Field getField() {
        return field;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Unboxes idCategory, so it throws NullPointerException if the field was never set or was set
     * to null through the Integer overload.
     */
    public int getIdCategory() {
        return idCategory;
    }

    public Category getKliknutaKategorijaZaZamenu() {
        return kliknutaKategorijaZaZamenu;
    }

    public TextView getLabelaTextView() {
        return labelaTextView;
    }

    /**
     * Returns the stored list itself, so items a caller adds land in this model; the result is
     * never null.
     */
    public List<Object> getListDataToPopulateSpinner() {
        if (listDataToPopulateSpinner == null)
            listDataToPopulateSpinner = new ArrayList<>();

        return listDataToPopulateSpinner;
    }

    public View getParentView() {
        return parentView;
    }

    public int getRegion() {
        return region;
    }

    public SpinnerCompatibilityModel getSpinnerCompatibilityModel() {
        return spinnerCompatibilityModel;
    }

    public String getSpinnerName() {
        return spinnerName;
    }

    public PopupTextView getSpinnerObject() {
        return spinnerObject;
    }

    public SpinnerRangeModel getSpinnerRangeModel() {
        return spinnerRangeModel;
    }

    public int getSwapp1() {
        return swapp1;
    }

    public int getSwapp2() {
        return swapp2;
    }

    public View getViewSpinner() {
        return viewSpinner;
    }

    public void setAdditionalView(View additionalView) {
        this.additionalView = additionalView;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setClickedItemId(int clickedItemId) {
        this.clickedItemId = clickedItemId;
    }

    public void setClickedItemSpinner(Object clickedItemSpinner) {
        this.clickedItemSpinner = clickedItemSpinner;
    }

    public void setClickedItemsSpinner(List<Object> clickedItemsSpinner) {
        this.clickedItemsSpinner = clickedItemsSpinner;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Two overloads: a call with an int value such as setIdCategory(5) picks this one and
     * autoboxes, while a call with an Integer variable picks the next one, which lets null
     * through.
     */
    public void setIdCategory(int idCategory) {
        this.idCategory = idCategory;
    }

    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    public void setKliknutaKategorijaZaZamenu(Category kliknutaKategorijaZaZamenu) {
        this.kliknutaKategorijaZaZamenu = kliknutaKategorijaZaZamenu;
    }

    public void setLabelaTextView(TextView labelaTextView) {
        this.labelaTextView = labelaTextView;
    }

    /**
     * Stores the caller's list by reference, so later changes made through either the caller's
     * reference or this model are shared.
     */
    public void setListDataToPopulateSpinner(List<Object> listDataToPopulateSpinner) {
        this.listDataToPopulateSpinner = listDataToPopulateSpinner;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setSpinnerCompatibilityModel(SpinnerCompatibilityModel spinnerCompatibilityModel) {
        this.spinnerCompatibilityModel = spinnerCompatibilityModel;
    }

    public void setSpinnerName(String spinnerName) {
        this.spinnerName = spinnerName;
    }

    public void setSpinnerObject(PopupTextView spinnerObject) {
        this.spinnerObject = spinnerObject;
    }

    public void setSpinnerRangeModel(SpinnerRangeModel model) {
        this.spinnerRangeModel = model;
    }

    public void setSwapp1(int swapp1) {
        this.swapp1 = swapp1;
    }

    public void setSwapp2(int swapp2) {
        this.swapp2 = swapp2;
    }

    public void setViewSpinner(View viewSpinner) {
        this.viewSpinner = viewSpinner;
    }
}
