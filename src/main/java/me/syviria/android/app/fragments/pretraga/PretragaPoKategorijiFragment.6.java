package me.syviria.android.app.fragments.pretraga;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupDropdownTextView;
import me.syviria.android.app.views.PopupTextView;

public class PretragaPoKategorijiFragment extends Fragment
        implements PretragaPoKategorijiFragmentPresenter.View {
    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    /**
     * These three are static, so they are shared by every instance. Each newInstance call
     * overwrites them, and the last call wins. They are not stored in the arguments Bundle.
     */
    private static String nazivProdavniceLocal;
    private static SacuvanaPretraga sacuvanaPretragaLocal;
    private static String seoLocal;

    private LayoutInflater layoutInflater;

    GrupeResponse.Group group;

    @BindView(R.id.kategorija_spinner)
    LinearLayout kategorija_spinner;

    private PopupDropdownTextView categorySpinner;
    private int tipFilteraSelected;

    // Lista koja sadrzi sve EditText-ove i njihove opcione iteme
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    // Lista koja sadrzi sve spinnere za koje postoji zavisnost od drugih
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    // Lista koja sadrzi sve EditText-ove za koje postoji zavisnost od drugih
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();
    // Lista zavisnih elemenata
    public static HashMap<Integer, HashMap<String, HashMap<String, List<Specification>>>> depend;
    /**
     * Static and shared with the static filter maps above. Any instance may drive the same
     * presenter.
     */
    public static PretragaPoKategorijiFragmentPresenter pretragaPoKategorijiFragmentPresenter;

    private int callId;

    private PrikazMultiselektDialogaAdapter prikazMultiselektDialogaAdapter;

    private List<ObjectItem> list;

    public interface ParentObject {}

    interface OnDone {
        void done();
    }

    /**
     * Failure path for a category filter load. The form still gets an empty spinner and a price
     * section, so it is never left blank.
     */
    private void ucitajFilterePoKategorijiFailureNaUiNiti(int id) {
        // Odgovor starijeg poziva se ignorise
        if (callId != id)
            return;

        SpinnerGenerator.getInstance().kreirajNoviSpinner(null, layoutInflater, filter_container_lin, getActivity());
        // Type 2 goes through the two-argument overload, which passes true. Every other type
        // passes false.
        if (tipFilteraSelected == 2)
            napraviCenaSektor(filter_container_lin, layoutInflater);
        else
            napraviCenaSektor(filter_container_lin, layoutInflater, false);
    }

    private void napraviKategorijePopup(boolean sacuvajInicijalniFilter, final OnDone onDone) {
        View spinner = layoutInflater.inflate(R.layout.item_filter_dropdown_komponenta, null);

        TextView labela_tv = spinner.findViewById(R.id.labela);
        categorySpinner = spinner.findViewById(R.id.spinner);

        labela_tv.setText(getString(R.string.dodaj_oglas_izaberi_kategoriju));
        categorySpinner.setOnClickListenerBackup(v -> onCategorySpinnerClick(sacuvajInicijalniFilter, v));

        // Clearing first keeps repeated calls from stacking category rows.
        kategorija_spinner.removeAllViews();
        kategorija_spinner.addView(spinner, 0);

        categorySpinner.setText("Izaberi");

        // The selected group is cleared before a reload is requested. onDone runs right after the
        // request is issued, not after its response arrives.
        group = null;
        if (seoLocal != null) {
            pretragaPoKategorijiFragmentPresenter.ucitajFilterePoKategoriji(seoLocal);
        }

        if (onDone != null)
            onDone.done();
    }


    /**
     * Index -1 leaves nothing selected. If the dialog's list already has an adapter, that adapter
     * keeps its own item list and must be refreshed here. A null adapter means the list was never
     * shown, so there is nothing to refresh.
     */
    private void resetCategorySpinner() {
        categorySpinner.setOnDismissListener(null);
        categorySpinner.setItems(list, -1);
        categorySpinner.setCloseOnSelect(false);

        RecyclerView recyclerView = categorySpinner.getDialog().findViewById(R.id.lista_opcija);

        if (recyclerView.getAdapter() != null) {
            SelectViewDropdownAdapter adapter = (SelectViewDropdownAdapter) recyclerView.getAdapter();
            adapter.setItems(categorySpinner.getItems());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * If building the request throws, the error is logged and nothing is sent.
     */
    private void sacuvajPretraguRequest() {
        try {
            DinamickiFilterRequest request = kreirajRequest();
            pretragaPoKategorijiFragmentPresenter.sacuvajPretraguApi(request);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "sacuvajPretraguRequest", e);
        }
    }

    private void setujePodatkeNaFormu() {
        // getActivity() is null once the fragment is detached. In that case the form update is
        // dropped.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(() -> setujePodatkeNaFormuNaUiNiti());
    }

    /**
     * Updates the key in both dependency maps, because the same key may be registered in each. A
     * key found in neither is a no-op. Visibility is set only when it differs from the current
     * value.
     */
    public static void updateKey(String key, int visibility) {
        if (dependEditTextList.get(key) != null && dependEditTextList.get(key).getParentView() != null) {
            if (dependEditTextList.get(key).getParentView().getVisibility() != visibility)
                dependEditTextList.get(key).getParentView().setVisibility(visibility);
        }

        if (dependSpinnersList.get(key) != null && dependSpinnersList.get(key).getParentView() != null) {
            if (dependSpinnersList.get(key).getParentView().getVisibility() != visibility)
                dependSpinnersList.get(key).getParentView().setVisibility(visibility);
        }
    }

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * Only the Bundle carries arguments. seo and store name go into the static fields, which
     * replaces whatever an earlier instance had set.
     */
    public static PretragaPoKategorijiFragment newInstance(String seoLocal, String nazivProdavnice) {
        Bundle args = new Bundle();
        PretragaPoKategorijiFragment fragment = new PretragaPoKategorijiFragment();

        PretragaPoKategorijiFragment.seoLocal = seoLocal;
        PretragaPoKategorijiFragment.nazivProdavniceLocal = nazivProdavnice;
        fragment.setArguments(args);
        return fragment;
    }

    public static PretragaPoKategorijiFragment newInstance(String seoLocal, String nazivProdavnice, User prodavnica) {
        Bundle args = new Bundle();
        PretragaPoKategorijiFragment fragment = new PretragaPoKategorijiFragment();

        args.putSerializable("prodavnica", prodavnica);
        PretragaPoKategorijiFragment.seoLocal = seoLocal;
        PretragaPoKategorijiFragment.nazivProdavniceLocal = nazivProdavnice;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * seoLocal changes only when the saved search has a category or a request with a category seo.
     * Otherwise it keeps the previous call's value. sacuvanaPretragaLocal is assigned only here,
     * and the other factories never clear it.
     */
    public static PretragaPoKategorijiFragment newInstance(SacuvanaPretraga sacuvanaPretraga) {
        Bundle args = new Bundle();
        PretragaPoKategorijiFragment fragment = new PretragaPoKategorijiFragment();

        if (sacuvanaPretraga.getCategory() != null)
            seoLocal = sacuvanaPretraga.getCategory().getSeo();
        else if (sacuvanaPretraga.getDinamickiFilterRequest() != null && sacuvanaPretraga.getDinamickiFilterRequest().getCategorySeo() != null)
            seoLocal = sacuvanaPretraga.getDinamickiFilterRequest().getCategorySeo();

        nazivProdavniceLocal = sacuvanaPretraga.getProdavnica() == null ? null : sacuvanaPretraga.getProdavnica().getName();
        sacuvanaPretragaLocal = sacuvanaPretraga;
        if (sacuvanaPretraga.getProdavnica() != null)
            args.putSerializable("prodavnica", sacuvanaPretraga.getProdavnica());
        fragment.setArguments(args);
        return fragment;
    }

    public interface onClickMultiselect {
        void check(Option option);

        void uncheck(Option option);

        void onDone();
    }

    /**
     * The options live in the editTextList entry keyed by the EditText's tag. Checked state
     * therefore survives closing and reopening the dialog. If the tag is not a key there, the
     * exception is caught, logged, and no dialog appears.
     */
    private void prikaziDialogMultiselekt(List<? extends ParentObject> items, final EditText mEditText, Activity activity, onClickMultiselect listener) {
        try {
            Dialog optionsDialog = new Dialog(activity);

            optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionsDialog.setContentView(R.layout.dialog_multiselect_filteri);

            RecyclerView recyclerView = optionsDialog.findViewById(R.id.lista_opcija);
            Button potvrdiBtn = optionsDialog.findViewById(R.id.potvrdi_btn);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            // The options are filled only the first time, while the entry's list is null or empty.
            if (editTextList.get(mEditText.getTag().toString()).getOptions() == null || editTextList.get(mEditText.getTag().toString()).getOptions().isEmpty())
                popuniMultiselectListu(items, mEditText);

            prikazMultiselektDialogaAdapter = new PrikazMultiselektDialogaAdapter(editTextList.get(mEditText.getTag().toString()).getOptions(), activity, new PrikazMultiselektDialogaAdapter.onClickItemListener() {
                @Override
                public void onItemClick(boolean kliktaoCheckbox, int position) {
                    // Negative positions are ignored.
                    if (position >= 0) {
                        if (!editTextList.get(mEditText.getTag().toString()).getOptions().isEmpty())
                            editTextList.get(mEditText.getTag().toString()).getOptions().get(position).setChecked(kliktaoCheckbox);
                    }
                }
            });

            recyclerView.setAdapter(prikazMultiselektDialogaAdapter);

            optionsDialog.show();

            potvrdiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder tekst = new StringBuilder();
                    // Every non-null option is reported on each confirm, checked or unchecked, not
                    // only the ones that changed.
                    for (Option tmpItem : editTextList.get(mEditText.getTag().toString()).getOptions()) {
                        if (tmpItem != null) {
                            if (tmpItem.isChecked()) {
                                listener.check(tmpItem);
                                tekst.append(tmpItem.getTitle());
                                tekst.append(", ");
                            } else
                                listener.uncheck(tmpItem);
                        }
                    }

                    // Drops the trailing ", ". For example, "Audi, BMW, " has length 11 and
                    // becomes "Audi, BMW". When nothing is checked the builder is empty and the
                    // text becomes "".
                    String fullTekst = tekst.toString().length() > 2 ? tekst.toString().substring(0, tekst.toString().length() - 2) : "";

                    mEditText.setText(fullTekst);

                    // Called after the field text is set, so the listener sees the new text.
                    listener.onDone();

                    optionsDialog.dismiss();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "prikaziDialogMultiselekt", e);
        }
    }

    /**
     * Debug dump of depend, which is nested as id -> value -> type -> specifications. Null and
     * empty levels are printed and skipped.
     */
    private void printDepend() {
        if (depend == null) {
            System.out.println("Depend is null!!");
            return;
        }

        if (depend.size() == 0) {
            System.out.println("Depend size is 0!!");
            return;
        }

        for (Integer key : depend.keySet()) {
            System.out.println("Depend Key: " + key);
            HashMap<String, HashMap<String, List<Specification>>> dependentsOnValues = depend.get(key);

            if (dependentsOnValues == null) {
                System.out.println("dependentsOnValues is Null For Key: " + key);
                continue;
            }

            if (dependentsOnValues.size() == 0) {
                System.out.println("dependentsOnValues Size is 0 For Key: " + key);
                continue;
            }

            System.out.println("dependentsOnValues size: " + dependentsOnValues.size());

            for (String value : dependentsOnValues.keySet()) {
                System.out.println("Value: " + value);

                HashMap<String, List<Specification>> typeSpec = dependentsOnValues.get(value);

                if (typeSpec == null) {
                    System.out.println("typeSpec is Null For Value: " + value);
                    continue;
                }

                if (typeSpec.size() == 0) {
                    System.out.println("typeSpec Size is 0 For Value: " + value);
                    continue;
                }

                System.out.println("typeSpec size: " + typeSpec.size());

                for (String type : typeSpec.keySet()) {
                    System.out.println("Type: " + type);

                    List<Specification> specs = typeSpec.get(type);

                    if (specs == null) {
                        System.out.println("specifications is Null For Type: " + type);
                        continue;
                    }

                    if (specs.size() == 0) {
                        System.out.println("specifications Size is 0 For Type: " + type);
                        continue;
                    }

                    System.out.println("specifications size: " + specs.size());

                    for (Specification specification : specs) {
                        System.out.println("Specification ID: " + specification.getId() + ", Title: " + specification.getTitle());
                    }
                }
            }
        }
    }

    /**
     * Returns null if building the row fails. In that case nothing is added to the container.
     */
    public TextViewModel drzaveSpiner(String key, String spinnerName, LinkedList<ObjectItem> listaOpcija, LinearLayout filter_container_lin, PopupTextView.OnItemSelected itemSelectedListener) {
        try {
            View spinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);

            TextView labela_tv = spinner.findViewById(R.id.labela);
            PopupTextView mSpinner = spinner.findViewById(R.id.spinner);
            TextViewModel textViewModel = new TextViewModel();
            Drzava drzava = new Drzava();
            drzava.setName("Izaberi");

            // Adds the "Izaberi" placeholder at index 0 of the caller's own list, and only when
            // the list is not empty. Passing the same list twice adds it twice.
            if (!listaOpcija.isEmpty())
                listaOpcija.add(0, new ObjectItem(drzava));

            labela_tv.setText(spinnerName);

            mSpinner.setTag(spinnerName);
            mSpinner.setItems(listaOpcija);
            mSpinner.setCloseOnSelect(true);

            // A listener failure is only logged. The spinner is still added.
            try {
                mSpinner.setOnItemSelectedListener(itemSelectedListener);
            } catch (Exception e) {
                LogUtil.getInstance(getActivity()).printException(e);
            }

            textViewModel.setSpinnerObject(mSpinner);
            textViewModel.setSpinnerName(spinnerName);
            textViewModel.setViewSpinner(spinner);
            filter_container_lin.addView(spinner);

            return textViewModel;
        } catch (Exception e) {
            LogUtil.getInstance(getActivity()).printException(e);
        }
        return null;
    }

    /**
     * Same layout and placeholder rule as drzaveSpiner. Here the placeholder is a plain "Izaberi"
     * item instead of a Drzava.
     */
    public TextViewModel napraviBoljiDropdownMultiSelect(String key, String spinnerName, LinkedList<ObjectItem> listaOpcija, LinearLayout filter_container_lin, PopupTextView.OnItemsSelected itemSelectedListener) {
        try {
            View spinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);

            TextView labela_tv = spinner.findViewById(R.id.labela);
            PopupTextView mSpinner = spinner.findViewById(R.id.spinner);
            TextViewModel textViewModel = new TextViewModel();
            ObjectItem objectItem = new ObjectItem<>("Izaberi");

            if (!listaOpcija.isEmpty())
                listaOpcija.add(0, objectItem);

            labela_tv.setText(spinnerName);

            mSpinner.setTag(spinnerName);
            mSpinner.setItems(listaOpcija);
            mSpinner.setCloseOnSelect(true);
            mSpinner.setMultiselect(true);

            try {
                mSpinner.setOnItemsSelectedListener(itemSelectedListener);
            } catch (Exception e) {
                LogUtil.getInstance(getActivity()).printException(e);
            }

            textViewModel.setSpinnerObject(mSpinner);
            textViewModel.setSpinnerName(spinnerName);
            textViewModel.setViewSpinner(spinner);

            filter_container_lin.addView(spinner);

            return textViewModel;
        } catch (Exception e) {
            LogUtil.getInstance(getActivity()).printException(e);
        }

        return null;
    }

    /**
     * Same as the multiselect builder, except that this one registers a single-item listener.
     */
    public TextViewModel napraviBoljiDropdownSelect(String key, String spinnerName, LinkedList<ObjectItem> listaOpcija, LinearLayout filter_container_lin, PopupTextView.OnItemSelected itemSelectedListener) {
        try {
            View spinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);

            TextView labela_tv = spinner.findViewById(R.id.labela);
            PopupTextView mSpinner = spinner.findViewById(R.id.spinner);
            TextViewModel textViewModel = new TextViewModel();
            ObjectItem objectItem = new ObjectItem<>("Izaberi");

            if (!listaOpcija.isEmpty())
                listaOpcija.add(0, objectItem);

            labela_tv.setText(spinnerName);

            mSpinner.setTag(spinnerName);
            mSpinner.setItems(listaOpcija);
            mSpinner.setCloseOnSelect(true);
            mSpinner.setMultiselect(true);

            try {
                mSpinner.setOnItemSelectedListener(itemSelectedListener);
            } catch (Exception e) {
                LogUtil.getInstance(getActivity()).printException(e);
            }

            textViewModel.setSpinnerObject(mSpinner);
            textViewModel.setSpinnerName(spinnerName);
            textViewModel.setViewSpinner(spinner);

            filter_container_lin.addView(spinner);

            return textViewModel;
        } catch (Exception e) {
            LogUtil.getInstance(getActivity()).printException(e);
        }

        return null;
    }

    /**
     * Shorthand for the overload with the flag set to true.
     */
    public void napraviCenaSektor(LinearLayout filterContainerLin, LayoutInflater layoutInflater) {
        napraviCenaSektor(filterContainerLin, layoutInflater, true);
    }
}
