package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    /**
     * These fields are static, so they are shared by all instances and outlive any single
     * fragment. onDestroy resets only the saved search and the multiselect flag.
     */
    private static String seoLocal;
    private static String nazivProdavniceLocal;
    private static SacuvanaPretraga sacuvanaPretragaLocal;
    public static PretragaFilteriResponse pretragaFilteriResponseLocal;
    public static GradoviSaRegionimaResponse gradoviSaRegionimaResponseLocal;
    PretragaPoKategorijiFragment fragment;
    ProgressBarManager progressBarManager;
    private Category selectedCategoryC;
    private Child selectedCategory;
    private User prodavnica;

    GrupeResponse.Group group;
    CategoryWithGroup categoryWithGroup;

    /**
     * Keys are filter titles, as setSpecification looks them up. LinkedHashMap keeps the order in
     * which filters were added.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();

    public static Integer compCategory, compYear, compBrand, compProduct;
    public static Integer geoCountry, geoCity, geoLocation;
    public static boolean isModelMultiselect;

    private int tipFilteraSelected;
    private List<Option> listaOpcija;
    private List<ObjectItem> list;
    private String swapp;
    private SwappAddAd swapps;

    @BindView(R.id.detaljna_btn)
    Button detaljna_btn;
    @BindView(R.id.searh_buttons)
    LinearLayout searh_buttons;
    @BindView(R.id.sacuvaj_btn)
    Button sacuvaj_btn;
    @BindView(R.id.pretrazi_btn)
    Button pretrazi_btn;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    @BindView(R.id.tvNazad)
    TextView tvNazad;
    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;
    @BindView(R.id.ponisti)
    TextView ponisti;
    @BindView(R.id.tekstualna_pretraga)
    LinearLayout tekstualna_pretraga;
    /**
     * This counter is bumped on every filter load failure so that each retry can be told apart.
     */
    private int callId;

    interface OnDone{
        void done();
    }

    interface InitDone{
        void done(GrupeResponse grupeResponse, KategorijaResponse kategorijaResponse);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields outlive this instance, so these two are reset here to keep them from
        // leaking into the next search screen.
        sacuvanaPretragaLocal = null;
        isModelMultiselect = false;
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            // Exceptions here, for example from a missing fragment manager, are logged and not
            // rethrown, so pausing never fails.
            if (getFragmentManager().findFragmentByTag(TAG) != null)
                getFragmentManager().findFragmentByTag(TAG).setRetainInstance(true);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (getFragmentManager().findFragmentByTag(TAG) != null)
                getFragmentManager().findFragmentByTag(TAG).getRetainInstance();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * The EditText's tag must be a key in editTextList, and that model's option list must already
     * exist for the addAll below. Every option starts unchecked and takes its title from the
     * object's toString().
     */
    public void popuniMultiselectListu(List<? extends ParentObject> objects , EditText edit){
        if(listaOpcija != null){
            listaOpcija.clear();
        }else{
            listaOpcija = new ArrayList<Option>();
        }
        for(ParentObject value : objects){
            Option o = new Option();
            o.setChecked(false);
            o.setOptionObject(value);
            o.setTitle(value.toString());
            listaOpcija.add(o);
        }
        if(editTextList.get(edit.getTag().toString()).getOptions() != null)
            editTextList.get(edit.getTag().toString()).getOptions().clear();

        // A copy is added because listaOpcija is cleared and reused on the next call. Sharing that
        // list would empty this model's options.
        editTextList.get(edit.getTag().toString()).getOptions().addAll(new ArrayList<>(listaOpcija));
    }

    @Override
    public void sacuvajPretraguApiSuccess() {
        ToastManager.showToast(getString(R.string.informacije_uspesno_su_sacuvani_podaci));
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
    }

    @Override
    public void setLayout() {
        ponisti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection maps are cleared and all comp and geo ids are reset to -1 before
                // the form is rebuilt. This requires pretragaFilteriResponseLocal to be set by an
                // earlier successful load.
                if(spinnersList != null) spinnersList.clear();
                if(editTextList != null) editTextList.clear();
                // -1 marks the category, year, brand, product and location selections as unset.
                // The same reset is done when new filters arrive.
                compProduct = compBrand = compYear = compCategory = -1;
                geoLocation = geoCity = geoCountry = -1;
                filter_container_lin.removeAllViews();
                filter_container_lin.invalidate();
                kreirajDinamickiFilter(pretragaFilteriResponseLocal);
                if(LocalCache.getInstance().getSpinnersList() != null) LocalCache.getInstance().getSpinnersList().clear();
                if(LocalCache.getInstance().getEditTextList() != null) LocalCache.getInstance().getEditTextList().clear();
                if(LocalCache.getInstance().getCheckBoxList() != null) LocalCache.getInstance().getCheckBoxList().size();
            }
        });

        // The save and search buttons are shown only when no shop (prodavnica) is set.
        searh_buttons.setVisibility(prodavnica == null ? View.VISIBLE : View.GONE);
        tvNazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                getActivity().onBackPressed();
            }
        });

        sacuvaj_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    // When nazivProdavniceLocal is set, this button only navigates back and sends
                    // no save request.
                    if (nazivProdavniceLocal != null) {
                        // pozove activitiy i klikne back
                        if (getActivity() == null) return;
                        getActivity().onBackPressed();
                        return;
                    }
                    sacuvajPretraguRequest();
                } else {
                    PopupManager.userPopup(getActivity());
                }
            }
        });

        pretrazi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DinamickiFilterRequest request = kreirajRequest();
                // If the user picked no sort order, results default to DATE_DESC_OBJ.
                if (request.getSortBy() == null) {
                    request.setSortBy(Constants.DATE_DESC_OBJ);
                }
                request.setCategorySeo(seoLocal);
                SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();

                if (prodavnica != null) {
                    request.setAdUser(prodavnica.getUserId());
                    sacuvanaPretraga.setProdavnica(prodavnica);
                }

                sacuvanaPretraga.setDinamickiFilterRequest(request);
                // The Child selection, converted to a Category, takes precedence over
                // selectedCategoryC. If neither is set, the saved search has no category.
                Category cat = selectedCategory != null ? selectedCategory.toCategory() : selectedCategoryC != null ? selectedCategoryC : null;
                sacuvanaPretraga.setCategory(cat);
                sacuvanaPretraga.setParentCategory(categoryWithGroup);
                sacuvanaPretraga.setGroup(group);

                // Copies of the static maps are cached, so later changes to the maps on this
                // screen don't change the cached entries. The copies are shallow, so the model
                // objects inside are still shared.
                LocalCache.getInstance().setSpinnersList(new LinkedHashMap<>(spinnersList));
                LocalCache.getInstance().setEditTextList(new LinkedHashMap<>(editTextList));
                LocalCache.getInstance().setCheckBoxList(new LinkedHashMap<>(checkBoxList));
                LocalCache.getInstance().setSwapp(swapp != null ? new String(swapp) : null);
                LocalCache.getInstance().setSwapps(new SwappAddAd(swapps));

                // When searching inside a shop, the request goes to the shop details screen and
                // the built SacuvanaPretraga is not used.
                if (prodavnica != null) {
                    FragmentSetter.getInstance(getActivity()).setProdavnicaDetaljiFragment(prodavnica.getUsername(), request);
                    return;
                }

                FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
            }
        });

        detaljna_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is toggled by comparing the button's current label. If the label
                // matches neither string, tipFilteraSelected stays as it was but the form is still
                // rebuilt.
                if (detaljna_btn.getText().toString().equalsIgnoreCase(getString(R.string.pretraga_detaljna_btn))) {
                    tipFilteraSelected = 2;
                    detaljna_btn.setText(getString(R.string.pretraga_osnovna_btn));
                } else if (detaljna_btn.getText().toString().equalsIgnoreCase(getString(R.string.pretraga_osnovna_btn))) {
                    tipFilteraSelected = 1;
                    detaljna_btn.setText(getString(R.string.pretraga_detaljna_btn));
                }
                // The current selections are cached before the views are removed and the form is
                // rebuilt from the last response.
                LocalCache.getInstance().setSpinnersList(new LinkedHashMap<>(spinnersList));
                LocalCache.getInstance().setEditTextList(new LinkedHashMap<>(editTextList));
                LocalCache.getInstance().setCheckBoxList(new LinkedHashMap<>(checkBoxList));
                LocalCache.getInstance().setSwapp(swapp == null ? null : new String(swapp));
                LocalCache.getInstance().setSwapps(new SwappAddAd(swapps));
                filter_container_lin.removeAllViews();
                filter_container_lin.invalidate();
                kreirajDinamickiFilter(pretragaFilteriResponseLocal);
            }
        });

        tekstualna_pretraga.setOnClickListener(view -> onTekstualnaPretragaClick(view));
    }

    public void setSpecification(Specification specification, String value) {
        setSpecification(specification, value, false);
    }

    public void setSpecification(Specification specification, String value, boolean shouldStop) {
        try {
            if (editTextList.get(String.valueOf(specification.getTitle())) != null) {
                EditTextModel etm = editTextList.get(String.valueOf(specification.getTitle()));
                List<Option> options = etm.getOptions();

                if (options == null || options.isEmpty()) {
                    options = new ArrayList<>();
                    List<String> specOptions = specification.getOptions();
                    // With no options in the specification there is nothing to match, so the edit
                    // text is left unchanged.
                    if(specOptions == null) return;

                    for (String opcija : specOptions) {
                        Option op = new Option();
                        op.setChecked(false);
                        op.setTitle(opcija);
                        options.add(op);
                    }
                    if (etm.getOptions() != null) {
                        etm.getOptions().clear();
                    } else {
                        etm.setOptions(new ArrayList<Option>());
                    }
                    etm.getOptions().addAll(new ArrayList<Option>(listaOpcija));
                }

                // Only the first option whose title matches the value (ignoring case) is checked.
                // Options that were checked earlier stay checked, so the text below lists every
                // selected one.
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getTitle().equalsIgnoreCase(value)) {
                        options.get(i).setChecked(true);
                        break;
                    }
                }
                etm.setOptions(options);
                StringBuilder selectedChecks = new StringBuilder();
                for (Option opcija : options) {
                    if (opcija.isChecked()) {
                        selectedChecks.append(opcija.getTitle());
                        selectedChecks.append(", ");
                    }
                }

                String s = selectedChecks.toString();
                // This drops the trailing ", " separator, e.g. "Dizel, Benzin, " becomes "Dizel,
                // Benzin". An empty selection leaves the text empty.
                if (s.length() != 0) s = s.substring(0, s.length()-2);
                etm.getEditText().setText(s);


            } else if (spinnersList.get(String.valueOf(specification.getTitle())) != null) {
                PopupTextView popupTextView = spinnersList.get(String.valueOf(specification.getTitle())).getSpinnerObject();
                if (popupTextView == null) return;
                ObjectItem objectItem = new ObjectItem(value);
                int idx = popupTextView.getPosition(objectItem);
                popupTextView.select(idx);
            } else if (!shouldStop) {
                // The filter views for this title are not built yet, so this tries once more after
                // 3000 ms. The retry passes shouldStop = true, so a title that is still unknown is
                // dropped and not retried forever.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            try {
                                setSpecification(specification, value, true);
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        });
                    }
                }, 3000);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @Override
    public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void ucitajFilterePoKategorijiFailure() {
        try {
            // Each failure takes a fresh id, and the delayed retry carries the id of the failure
            // that scheduled it. A later failure raises callId past any retry that is still
            // pending.
            int myCallId = ++callId;

            // All five static maps are emptied before the retry, so models from a partly built
            // filter form don't carry over into the next build.
            filter_container_lin.removeAllViews();
            spinnersList.clear();
            editTextList.clear();
            checkBoxList.clear();
            dependSpinnersList.clear();
            dependEditTextList.clear();

            hideProgressBar();
            // The reload runs 1200 ms later on the looper of the thread that called this method.
            // The reload is not started directly from inside the failure callback.
            new Handler().postDelayed(() -> ponoviUcitavanjeFiltera(myCallId), 1200L);

            // The progress dialog is dismissed 7000 ms later no matter how the retry ends. This is
            // skipped if the fragment is detached by then, and the dismiss runs on the UI thread
            // because TimerTask runs on its own thread.
            new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(() -> {
                                try {
                                    progressBarManager.dismissProgressDialog();
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            });
                        }
                    },
                    7000L);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    @Override
    public void ucitajFilterePoKategorijiSucces(PretragaFilteriResponse
                                                        pretragaFilteriResponse) {
        // A null response is ignored and the filters already on screen stay.
        if (pretragaFilteriResponse == null) return;

        // The response is stored in a static field so the reset and mode-toggle buttons can
        // rebuild the form without a new request.
        pretragaFilteriResponseLocal = pretragaFilteriResponse;
        compProduct = compBrand = compYear = compCategory = -1;
        geoLocation = geoCity = geoCountry = -1;

        kreirajDinamickiFilter(pretragaFilteriResponse);
    }

    @Override
    public void ucitajListuBrendovaFailure() {

    }

    @Override
    public void ucitajListuGradovaSaRegionimaSuccess(GradoviSaRegionimaResponse
                                                             gradoviSaRegionimaResponse, EditTextModel model) {
        gradoviSaRegionimaResponseLocal = gradoviSaRegionimaResponse;
    }

    @Override
    public void ucitajListuZaSpinnereSuccess(Object response, TextViewModel textViewModel, int
            mode) {
        // A null response leaves the spinner as it is.
        if (response == null) return;
        SpinnerGenerator.getInstance().popuniSpinnerIzApiResponsa(response, textViewModel, mode, getActivity());
    }

    /**
     * Ids run from 1 to 3. toString returns the display name so the constants can be shown
     * directly as list items.
     */
    enum PriceTypes {
        FIXED(1, "Fiksno"),
        NOGOTIABLE(2, "Po Dogovoru"),
        URGENT(3, "Hitno");

        int id;
        String name;

        PriceTypes(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }

    /**
     * This is a marker type for objects offered in a multiselect. Their toString() becomes the
     * option title.
     */
    public interface ParentObject {
    }


    public interface onClickMultiselect {
        void uncheck(Option opcija);

        void onDone();

        void check(Option opcija);
    }

    public interface onClickMultiselectView {
        void onClickMultiselect(View back);
    }


}
