/*
 * Builds one labelled row with two option pickers for a range filter and sends each pick into a
 * shared SpinnerRangeModel. kreirajSpinnerRangeProvera creates the views and models, and fills
 * both pickers from opcije. Each pick passes through vrednost before it reaches the model. The row
 * is registered in the fragment's two static maps and only then added to the container.
 */
package me.syviria.android.app.fragments.filterGenerator.pretrage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.pretraga.SpinnerRangeModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * Builds the "from - to" rows of the search form whose bounds are picked from the specification's
 * options (filters with input range and a select specification). A row is kept in
 * PretragaPoKategorijiFragment.spinnersList under the specification title and in
 * dependSpinnersList under its id. The option text picked for each bound is the range model's
 * clicked value; "Izaberi" clears it.
 */
public class SpinnerRangeGenerator {

    public static final String TAG = "SpinnerRangeGenerator";

    /**
     * This label is both the first option in each picker and the marker that vrednost turns back
     * into null, so both uses must share this one constant.
     */
    private static final String IZABERI = "Izaberi";

    private static SpinnerRangeGenerator instance;

    /**
     * The instance is created on the first call and shared after that. The generator has no
     * fields, so every caller gets the same stateless object.
     */
    public static SpinnerRangeGenerator getInstance() {
        if (instance == null) {
            instance = new SpinnerRangeGenerator();
        }
        return instance;
    }

    /**
     * Returns without adding a row when the filter has no specification. Any exception, such as a
     * missing view id leaving a picker null, is logged at level 2 and swallowed, so a broken row
     * is simply left out of the form.
     */
    public void kreirajSpinnerRangeProvera(Filter filter, LinearLayout filter_container_lin, LayoutInflater layoutInflater) {
        try {
            Specification specification = filter.getSpecification();
            if (specification == null) {
                return;
            }
            // The row is inflated without a parent, so root layout attributes that need one are
            // not applied. The row is attached by addView at the end.
            View inflate = layoutInflater.inflate(R.layout.item_filter_range_spinner_pretraga, null);
            TextView labela = inflate.findViewById(R.id.labela);
            PopupTextView spinnerOd = inflate.findViewById(R.id.spinner_od);
            PopupTextView spinnerDo = inflate.findViewById(R.id.spinner_do);

            final SpinnerRangeModel rangeModel = new SpinnerRangeModel();
            rangeModel.setSpinnerRangeFrom(spinnerOd);
            rangeModel.setSpinnerRangeTo(spinnerDo);

            final TextViewModel spinnerInfo = new TextViewModel();
            spinnerInfo.setFilter(filter);
            spinnerInfo.setSpinnerRangeModel(rangeModel);
            // Only the "from" picker is stored as the spinner object. The "to" picker can be
            // reached through the range model.
            spinnerInfo.setSpinnerObject(spinnerOd);
            spinnerInfo.setViewSpinner(inflate);
            spinnerInfo.setParentView(inflate);
            spinnerInfo.setLabelaTextView(labela);
            spinnerInfo.setSpinnerName(specification.getTitle());

            String naslov = SpinnerGenerator.velikoPocetnoSlovo(specification.getTitle());
            // The measure is appended only when it is non-empty. For example, measure "cm3" gives
            // "<capitalised title> (cm3)", and an empty or null measure leaves the title alone.
            if (specification.getMeasure() != null && !specification.getMeasure().isEmpty()) {
                naslov = naslov + " (" + specification.getMeasure() + ")";
            }
            labela.setText(naslov);

            // Both pickers are tagged with the title, which is the same key used in spinnersList.
            spinnerOd.setTag(specification.getTitle());
            spinnerDo.setTag(specification.getTitle());
            spinnerOd.setCloseOnSelect(true);
            spinnerDo.setCloseOnSelect(true);
            // Each picker gets its own list from a separate opcije call, so the two pickers never
            // share one LinkedList.
            spinnerOd.setItems(opcije(specification));
            spinnerDo.setItems(opcije(specification));
            spinnerOd.setText("Od");
            spinnerDo.setText("Do");
            // Each pick stores the option's text as that bound. Picking "Izaberi" stores null,
            // which clears the bound.
            spinnerOd.setOnItemSelectedListener((view, item, position) ->
                    rangeModel.setClickedItemSpinnerRangeFrom(vrednost(item)));
            spinnerDo.setOnItemSelectedListener((view, item, position) ->
                    rangeModel.setClickedItemSpinnerRangeTo(vrednost(item)));

            // A second filter with the same title or the same id replaces the earlier entry in
            // that map. The row is registered before it is added to the container.
            PretragaPoKategorijiFragment.spinnersList.put(specification.getTitle(), spinnerInfo);
            PretragaPoKategorijiFragment.dependSpinnersList.put(String.valueOf(specification.getId()), spinnerInfo);
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajSpinnerRangeProvera", e);
        }
    }

    /**
     * Puts "Izaberi" at index 0, then the specification's options in their order. For example,
     * options [A, B] give [Izaberi, A, B]. Null options give a list holding only "Izaberi".
     */
    private static LinkedList<ObjectItem> opcije(Specification specification) {
        LinkedList<ObjectItem> items = new LinkedList<>();
        if (specification.getOptions() != null) {
            items.addAll(SelectView.toObjectItemArray(specification.getOptions()));
        }
        items.add(0, new ObjectItem<>(IZABERI));
        return items;
    }

    private static Object vrednost(ObjectItem item) {
        // A null item, a null payload or the "Izaberi" entry all give null. Any other payload is
        // returned as its toString text.
        if (item == null || item.item == null || IZABERI.equals(item.item)) {
            return null;
        }
        return item.item.toString();
    }
}
