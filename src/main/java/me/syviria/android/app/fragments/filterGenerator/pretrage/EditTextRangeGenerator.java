/*
 * Turns one numeric range filter into a row with a "from" field and a "to" field, sets its label
 * and unit, then registers its model and adds it to the container. One text model is created per
 * row, and it wraps a range model that holds both fields. A Pratilac watcher on each field copies
 * that field's current text into the range model on every change. That way the model always holds
 * the latest typed values without anyone reading the views. Failures are logged, not thrown.
 */
package me.syviria.android.app.fragments.filterGenerator.pretrage;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.util.LogUtil;

/**
 * Builds the "from - to" rows of the search form (filters with input range typed as numbers). A
 * row is kept in PretragaPoKategorijiFragment.editTextList under the specification title, or under
 * the filter name (for example "price") when there is no specification; rows of a specification
 * are also kept under its id in dependEditTextList. Both fields take digits only, and the texts
 * typed are also kept as the range model's clicked values.
 */
public class EditTextRangeGenerator {

    public static final String TAG = "EditTextRangeGenerator";

    private static EditTextRangeGenerator instance;

    public static EditTextRangeGenerator getInstance() {
        if (instance == null) {
            instance = new EditTextRangeGenerator();
        }
        return instance;
    }

    public void kreirajEditTextInputRangeProvera(final Filter filter, LinearLayout filter_container_lin, LayoutInflater layoutInflater, Activity activity) {
        try {
            View inflate = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);
            TextView labela = inflate.findViewById(R.id.labela);
            EditText from = inflate.findViewById(R.id.from);
            EditText to = inflate.findViewById(R.id.to);
            TextView mernaJedinicaLeft = inflate.findViewById(R.id.merna_jedinica_left);
            TextView mernaJedinicaRight = inflate.findViewById(R.id.merna_jedinica_right);

            final EditTextModel editTextModel = new EditTextModel();
            final EditTextRangeModel rangeModel = new EditTextRangeModel();
            rangeModel.setEditTextRangeFrom(from);
            rangeModel.setEditTextRangeTo(to);
            editTextModel.setFilter(filter);
            editTextModel.setEditTextRangeModel(rangeModel);
            editTextModel.setViewEditText(inflate);
            editTextModel.setParentView(inflate);
            editTextModel.setLabelaTextView(labela);

            Specification specification = filter.getSpecification();
            String key = specification != null ? specification.getTitle() : filter.getName();
            // The unit stays null unless a specification or the price case sets it, and with no
            // unit both unit labels keep their layout visibility.
            String mera = null;
            if (specification != null) {
                labela.setText(SpinnerGenerator.velikoPocetnoSlovo(specification.getTitle()));
                mera = specification.getMeasure();
                PretragaPoKategorijiFragment.dependEditTextList.put(String.valueOf(specification.getId()), editTextModel);
            } else if ("price".equalsIgnoreCase(filter.getName())) {
                labela.setText("Cijena");
                mera = "€";
            } else {
                labela.setText(SpinnerGenerator.velikoPocetnoSlovo(filter.getName()));
            }
            // An empty unit is treated like a missing one. When present, the same unit is shown
            // next to both fields.
            if (mera != null && !mera.isEmpty()) {
                mernaJedinicaLeft.setText(mera);
                mernaJedinicaRight.setText(mera);
                mernaJedinicaLeft.setVisibility(View.VISIBLE);
                mernaJedinicaRight.setVisibility(View.VISIBLE);
            }
            editTextModel.setEditTextName(key);
            // Both fields share the one key as their tag, so the tag alone does not tell "from"
            // from "to".
            from.setTag(key);
            to.setTag(key);

            // The plain number class, with no sign or decimal flag, gives a keyboard for whole
            // non-negative numbers.
            from.setInputType(InputType.TYPE_CLASS_NUMBER);
            to.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The boolean chooses the side: true writes the "from" value and false writes the "to"
            // value.
            from.addTextChangedListener(new Pratilac(rangeModel, true));
            to.addTextChangedListener(new Pratilac(rangeModel, false));

            PretragaPoKategorijiFragment.editTextList.put(key, editTextModel);
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajEditTextInputRangeProvera", e);
        }
    }

    /**
     * Keeps the typed text as the clicked "from" or "to" value; an empty field clears it.
     */
    private static class Pratilac implements TextWatcher {
        private final EditTextRangeModel rangeModel;
        private final boolean od;

        Pratilac(EditTextRangeModel rangeModel, boolean od) {
            this.rangeModel = rangeModel;
            this.od = od;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is kept as typed, not parsed, so "150" is stored as "150" and "007" keeps
            // its zeros. Clearing the field stores null, not an empty string.
            String tekst = s.toString().isEmpty() ? null : s.toString();
            if (od) {
                rangeModel.setEditTextRangeFromClicked(tekst);
            } else {
                rangeModel.setEditTextRangeToClicked(tekst);
            }
        }

        /**
         * Nothing is needed here, because onTextChanged has already recorded the full new text.
         */
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
