/*
 * Turns one checkbox filter into an inflated row, registers the row's model in the search
 * fragment's static map and appends the row to the given container. The generator itself holds no
 * per-row state: everything a row needs lives in its model and in that map. Failures are logged
 * rather than thrown, so a bad filter simply leaves no row.
 */
package me.syviria.android.app.fragments.filterGenerator.pretrage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.util.LogUtil;

/**
 * Builds the check box rows of the search form (filters with input checkbox). A row is kept in
 * PretragaPoKategorijiFragment.checkBoxList under the specification title, or under the filter
 * name when there is no specification, and its model follows the check box.
 */
public class CheckboxGenerator {

    public static final String TAG = "CheckboxGenerator";

    private static CheckboxGenerator instance;

    /**
     * Created on the first call and then reused by every later caller.
     */
    public static CheckboxGenerator getInstance() {
        if (instance == null) {
            instance = new CheckboxGenerator();
        }
        return instance;
    }

    public void kreirajCheckBoxProvera(Filter filter, LinearLayout filter_container_lin, LayoutInflater layoutInflater) {
        try {
            View inflate = layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
            TextView labela = inflate.findViewById(R.id.labela);
            CheckBox checkBox = inflate.findViewById(R.id.check_box);

            Specification specification = filter.getSpecification();
            // The raw key, not the capitalised title, is what the map and the view tag use, so
            // lookups must match the server's casing exactly.
            String key = specification != null ? specification.getTitle() : filter.getName();
            // Only the first letter is upper-cased, so "broj soba" becomes "Broj soba"; a null or
            // empty key gives an empty label.
            String title = SpinnerGenerator.velikoPocetnoSlovo(key);

            final CheckboxModel checkboxModel = new CheckboxModel();
            checkboxModel.setFilter(filter);
            checkboxModel.setTitle(title);
            checkboxModel.setViewCheckbox(inflate);
            checkboxModel.setCheckBoxObject(checkBox);
            checkboxModel.setChecked(false);

            labela.setText(title);
            checkBox.setTag(key);
            checkBox.setChecked(false);
            // The listener holds the model directly, so the map entry follows the check box
            // without the form reading the view.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkboxModel.setChecked(isChecked));

            // A second filter with the same key replaces the earlier model in the map, while the
            // earlier row stays in the container.
            PretragaPoKategorijiFragment.checkBoxList.put(key, checkboxModel);
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajCheckBoxProvera", e);
        }
    }
}
