/*
 * Turns one text filter into an inflated row with its label, hint and unit, then registers its
 * model and adds it to the container. For the city filter the row cannot be typed into; a tap
 * opens a dialog listing the cities grouped by region. That dialog gets its regions when it is
 * tapped, not when the row is built. It first reads them from the model, otherwise from the city
 * response the fragment already loaded, and it caches that list on the model so later taps reuse
 * it. Errors in building the row or opening the dialog are logged, not thrown.
 */
package me.syviria.android.app.fragments.filterGenerator.pretrage;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.fragments.pretraga.PrikazGradovaSaRegionomListaAdapter;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.util.LogUtil;

/**
 * Builds the text rows of the search form (filters with input text). A row is kept in
 * PretragaPoKategorijiFragment.editTextList under the specification title, or under the filter
 * name when there is no specification; rows of a specification are also kept under its id in
 * dependEditTextList. The "city" row is not typed into: a tap opens the cities grouped by region
 * and the picked city becomes the model's selected city.
 */
public class EditTextGenerator {

    public static final String TAG = "EditTextGenerator";

    private static EditTextGenerator instance;

    public static EditTextGenerator getInstance() {
        if (instance == null) {
            instance = new EditTextGenerator();
        }
        return instance;
    }

    /**
     * The activity is used only to build the city dialog.
     */
    public void kreirajEditTextProvera(final Filter filter, LinearLayout filter_container_lin, LayoutInflater layoutInflater, final Activity activity) {
        try {
            View inflate = layoutInflater.inflate(R.layout.item_filter_dodaj_oglas_edittext_komponenta, null);
            TextView labela = inflate.findViewById(R.id.labela);
            final EditText editText = inflate.findViewById(R.id.value);
            TextView mernaJedinica = inflate.findViewById(R.id.merna_jedinica_txt);

            final EditTextModel editTextModel = new EditTextModel();
            editTextModel.setFilter(filter);
            editTextModel.setEditText(editText);
            editTextModel.setViewEditText(inflate);
            // The same inflated row serves as both the row view and the parent view of the model.
            editTextModel.setParentView(inflate);
            editTextModel.setLabelaTextView(labela);

            Specification specification = filter.getSpecification();
            String key = specification != null ? specification.getTitle() : filter.getName();
            editTextModel.setEditTextName(key);
            editText.setTag(key);

            // Without a specification the row gets no hint, and the unit text stays as the layout
            // defines it.
            if (specification != null) {
                labela.setText(SpinnerGenerator.velikoPocetnoSlovo(specification.getTitle()));
                if (specification.getHint() != null) {
                    editText.setHint(specification.getHint());
                }
                if (specification.getMeasure() != null) {
                    mernaJedinica.setText(specification.getMeasure());
                }
                // The id is turned into a string, so an id of 17 is stored under "17".
                PretragaPoKategorijiFragment.dependEditTextList.put(String.valueOf(specification.getId()), editTextModel);
            } else {
                labela.setText(SpinnerGenerator.velikoPocetnoSlovo(filter.getName()));
            }

            // The match ignores case, so "City" also matches. This step runs after the label was
            // set above and overrides it.
            if ("city".equalsIgnoreCase(filter.getName())) {
                labela.setText("Grad");
                // "Izaberi" is put in as real text, not as a hint, so the field reads "Izaberi"
                // until a city is picked.
                editText.setText("Izaberi");
                // A field that cannot take focus opens no keyboard, and the first tap goes
                // straight to the click listener.
                editText.setFocusable(false);
                editText.setOnClickListener(v -> prikaziGradove(editTextModel, activity));
            }

            // As with the other rows, a later filter with the same key replaces this model in the
            // map.
            PretragaPoKategorijiFragment.editTextList.put(key, editTextModel);
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajEditTextProvera", e);
        }
    }

    /**
     * The regions come from the model, or else from the list the fragment loaded for the city
     * field. With neither, nothing opens.
     */
    private void prikaziGradove(final EditTextModel editTextModel, Activity activity) {
        try {
            List<Region> regioni = editTextModel.getRegions();
            // Example: the model has no regions and the fragment has loaded its city response.
            // Those regions are used and stored on the model, so later taps skip this branch.
            if ((regioni == null || regioni.isEmpty()) && PretragaPoKategorijiFragment.gradoviSaRegionimaResponseLocal != null) {
                regioni = PretragaPoKategorijiFragment.gradoviSaRegionimaResponseLocal.getRegions();
                editTextModel.setRegions(regioni);
            }
            if (regioni == null || regioni.isEmpty()) {
                return;
            }

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The multiselect filter dialog layout is reused here to show the city list.
            dialog.setContentView(R.layout.dialog_multiselect_filteri);
            RecyclerView listaOpcija = dialog.findViewById(R.id.lista_opcija);
            Button potvrdiBtn = dialog.findViewById(R.id.potvrdi_btn);
            listaOpcija.setLayoutManager(new LinearLayoutManager(activity));
            // Picking a city stores the city object on the model, writes its name into the field
            // and closes the dialog in one step.
            listaOpcija.setAdapter(new PrikazGradovaSaRegionomListaAdapter(regioni, activity, grad -> {
                editTextModel.setSelectedCity(grad);
                editTextModel.getEditText().setText(grad.getName());
                dialog.dismiss();
            }));
            // Confirming only closes the dialog, so the earlier pick, or the "Izaberi" text, stays
            // as it was.
            potvrdiBtn.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "prikaziGradove", e);
        }
    }
}
