package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.EditTextDodajOglasGenerator;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.fragments.pretraga.NamedObjectItem;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.AgentsController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Adsspecification;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.dodajOglas.EquipmentModel;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.AutocompleteModel;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupAutocompleteTextView;
import me.syviria.android.app.views.PopupTextView;

/**
 * Screen for creating an ad or, when adForEditLocal is set, editing one. The form is rebuilt from
 * the server category description. Created controls are registered in the static maps below under
 * their field type or specification id, and later code looks them up by those keys.
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener { 

    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();

    private ProgressBarManager progressBarManager;
    private LayoutInflater layoutInflater;

    @BindView(R.id.main)
    LinearLayout main;

    @BindView(R.id.main_title)
    TextView main_title;

    /**
     * Being non-null switches the whole build into edit mode. That means no short/long form
     * toggle, a delayed editujOglas, and a different title.
     */
    static private Ad adForEditLocal = null;

    /**
     * These registries are static, so their contents outlive a single fragment instance. Code that
     * reads them right after creating a control expects the entry to exist under the same key.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<String, CheckboxModel>();
    public static LinkedHashMap<String, AutocompleteModel> autocompleteList = new LinkedHashMap<String, AutocompleteModel>();
    public static List<CompatibilityAddAd> compatibilityModels = null;
    boolean isLoading;
    /**
     * Filled through setDepend while fields are built and read by fixDepend once every field
     * exists.
     */
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();

    @BindView(R.id.filteri_container_linear)
    LinearLayout filteri_container_linear;

    @BindView(R.id.category_name)
    TextView category_name;

    @BindView(R.id.kratka_forma)
    LinearLayout kratka_forma;

    @BindView(R.id.kratka_duga_forma)
    LinearLayout kratka_duga_forma;

    @BindView(R.id.agents_linear)
    LinearLayout agentsLinear;

    @BindView(R.id.agents_spinner)
    PopupTextView agentsSpinner;

    @BindView(R.id.smjestajneJedinice)
    LinearLayout smjestajneJedinice;

    Breadcrumb breadcrumb;
    ListingAdapter listingAdapter;

    Agent agent;

    boolean hasAgentsAddon;

    Map<String, String> periodLabels;

    List<City> cities;

    /**
     * Builds the form for one category. Each field is wrapped in its own try, so a bad field is
     * logged and the rest are still built. An exception outside that loop ends the build early,
     * but the finally block still toggles the short form and calls fillLocation.
     */
    private void kreirajFormuDinamicki(CategoryResponse categoryResponse) {
        try {
            // Reset first so a compatibility list from an earlier category does not survive. It
            // becomes a new list only when a compatibility field with categories is met.
            this.compatibilityModels = null;

            // The generators are reached through getInstance. Earlier form state is cleared before
            // any field of this category is created.
            SpinnerDodajOglasGenerator.clear();
            EditTextDodajOglasGenerator.clear();

            if(categoryResponse.getCategory() != null && categoryResponse.getCategory().getTitle()!=null && !categoryResponse.getCategory().getTitle().isEmpty()){
                category_name.setVisibility(View.VISIBLE);
                category_name.setText(categoryResponse.getCategory().getTitle());
            }

            // True only for a new ad in a category that has a short form, the same condition that
            // later shows the short/long toggle.
            isLoading = categoryResponse.getCategory() != null && categoryResponse.getCategory().isHasShortForm() && adForEditLocal == null;

            if (categoryResponse.getCategory() != null && categoryResponse.getCategory().isCanBuy()) {
                Field field = new Field();
                field.setType("canBuy");
                field.setRequired(true);
                field.setGroup(categoryResponse.getCategory().getBuyFieldName());
                // This block is outside the per-field try. If no spinner is registered under
                // "canBuy", the lookup below throws and the whole field loop is skipped via the
                // outer catch.
                SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                List<String> poruke = new ArrayList<>();
                // The first option's text is also handed to the selection handler, which receives
                // it as the reference for the first entry.
                String prvaPoruka = SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.can_buy_selling);
                poruke.add(prvaPoruka);
                poruke.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.can_buy_buying));

                LinkedList<ObjectItem> objectItemList = SelectView.toObjectItemArray(poruke);
                final PopupTextView spinner = this.spinnersList.get(field.getType()).getSpinnerObject();
                spinner.setItems(objectItemList);
                spinner.setCloseOnSelect(true);
                spinner.setOnItemSelectedListener((view1, item, position) -> onCanBuySelected(spinner, field, prvaPoruka, view1, item, position));
            }

            if (categoryResponse.getCategory() != null && categoryResponse.getCategory().getFields() != null) {
                Field auditionField = null;

                for (final Field field : categoryResponse.getCategory().getFields()) {
                    // The fragment can be detached while fields are being built. Without an
                    // activity no further views are created.
                    if (this.getActivity() == null) {
                        break;
                    }

                    // Per-field guard: an exception here is logged and the loop moves on to the
                    // next field.
                    try {
                        field.setCategoryId(categoryResponse.getCategory().getId());

                        if (field.getType().equalsIgnoreCase("brand")) {

                            // The match is exact and case-sensitive: only the literal "Brand" (and
                            // "Model" below) in getRequiredAdOptions makes the field required.
                            if (categoryResponse.getCategory().getRequiredAdOptions().contains("Brand")) {
                                field.setRequired(true);
                            }

                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());

                        } else if (field.getType().equalsIgnoreCase("product")) {

                            if (categoryResponse.getCategory().getRequiredAdOptions().contains("Model")) {
                                field.setRequired(true);
                            }

                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());

                        } else if (field.getType().equalsIgnoreCase("condition")) {

                            field.setRequired(true);

                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());

                            // The first option is always offered. The second is added only when
                            // the category's isCondition is true.
                            List<String> poruke = new ArrayList<String>();
                            poruke.add(SyviriaApp.getInstance().getResources().getString(R.string.pregled_oglasa_stanje_polovno));

                            if (categoryResponse.getCategory().isCondition()) {
                                poruke.add(SyviriaApp.getInstance().getResources().getString(R.string.pregled_oglasa_stanje_novo));
                            }

                            LinkedList<ObjectItem> objectItemList = SelectView.toObjectItemArray(poruke);

                            final PopupTextView spinner = this.spinnersList.get(field.getType()).getSpinnerObject();
                            spinner.setItems(objectItemList);
                            spinner.setCloseOnSelect(true);
                            spinner.setOnItemSelectedListener((view, item, position) -> onConditionSelected(spinner, field, view, item, position));

                        } else if (field.getType().equalsIgnoreCase("unitOfMeasure")) {


                            // A fresh Field carrying only the type is used to create the spinner,
                            // so none of the server field's other settings (required flag, group)
                            // reach it. Only the server field's options are taken over.
                            Field field1 = new Field();
                            field1.setType("unitOfMeasure");

                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field1, getActivity());

                            List<String> poruke = new ArrayList<String>(field.getOptions());
                            // Placeholder at index 0 shifts every server option by one. The first
                            // server option ends up at position 1.
                            poruke.add(0, "Izaberi");

                            LinkedList<ObjectItem> objectItemList = SelectView.toObjectItemArray(poruke);
                            final PopupTextView spinner = this.spinnersList.get("unitOfMeasure").getSpinnerObject();
                            spinner.setItems(objectItemList);
                            spinner.setCloseOnSelect(true);
                            spinner.setOnItemSelectedListener((view1, item, position) -> onUnitOfMeasureSelected(view1, item, position));

                        } else if (field.getType().equalsIgnoreCase("compatibility")) {

                            // Without compatibility categories nothing is shown, and
                            // compatibilityModels stays null.
                            if (field.getCategories() != null && !field.getCategories().isEmpty()) {
                                View viewTitleDijelaOglasa = this.layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                                TextView titleView = viewTitleDijelaOglasa.findViewById(R.id.title_sekcije);
                                titleView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_compat_title));
                                this.filteri_container_linear.addView(viewTitleDijelaOglasa);

                                this.compatibilityModels = new ArrayList<CompatibilityAddAd>();
                                SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajCompatibilitySpinere(field, categoryResponse.getCategory(), getActivity());

                            }
                        } else if (field.getType().equalsIgnoreCase("equipment")) {

                            field.setRequired(true);
                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());

                            // Each equipment entry is registered as depending on itself, keyed by
                            // its own group.
                            for (EquipmentModel e : field.getEquipment()) {
                                setDepend(e.getEquipment(), e.getEquipment(), e.getEquipment().getGrupa());
                            }
                        } else if (field.getType().equalsIgnoreCase("specification")) {

                            Specification specification = field.getSpecification();
                            // Type names are compared case-insensitively. A type matching none of
                            // the branches below creates no control, but its dependents are still
                            // registered after the branch.
                            boolean isInput = field.getSpecification().getType().equalsIgnoreCase("input");

                            if (isInput) {
                                EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(field, this.layoutInflater, filteri_container_linear, getActivity());
                            } else {

                                if (field.getSpecification().getType().equalsIgnoreCase("select")) {
                                    SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                                } else if (field.getSpecification().getType().equalsIgnoreCase("multiselect")) {
                                    SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                                } else if (field.getSpecification().getType().equalsIgnoreCase("date")) {
                                    SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                                } else if (field.getSpecification().getType().equalsIgnoreCase("realestate")) {
                                    // Without a logged-in user the field and its dependents are skipped
                                    if (!StorageManager.getInstance().isUserLoggedIn()) {
                                        continue;
                                    }
                                    User user = StorageManager.getInstance().getUserData();

                                    SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                                    // Real-estate spinners are registered under the specification
                                    // id as a string, not under the field type.
                                    String spinnerType = String.valueOf(field.getSpecification().getId());
                                    PopupTextView spinnerPopup = this.spinnersList.get(spinnerType).getSpinnerObject();
                                    // Starts empty and is filled only when the request below
                                    // returns. On error or a null result it stays empty.
                                    spinnerPopup.setItems(new LinkedList<ObjectItem>());
                                    spinnerPopup.setOnItemSelectedListener((view, item, position) -> onRealEstateSelected(spinnerType, view, item, position));

                                    DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();
                                    dinamickiFilterRequest.setUserId(user.getId());
                                    dinamickiFilterRequest.setToken(StorageManager.getInstance().getToken());
                                    dinamickiFilterRequest.setAdUser(user.getId());
                                    dinamickiFilterRequest.setStatus("Published");
                                    dinamickiFilterRequest.setParentCategory(403);
                                    // Only page 1 with at most 200 ads is requested. Further
                                    // published ads are not offered in the spinner.
                                    dinamickiFilterRequest.setLimit(200);
                                    dinamickiFilterRequest.setPage(1);

                                    OglasiController.getInstance().ucitajListuOglasaApiCall(dinamickiFilterRequest, new CallbackInterfaceResponse() {
                                        @Override
                                        public void getResponseObject(Object dataExtracted) {
                                            if (dataExtracted == null) {
                                                return;
                                            }

                                            OglasModel oglasDataExtracted = (OglasModel) dataExtracted;

                                            LinkedList<ObjectItem> objectItems = new LinkedList<ObjectItem>();
                                            // Placeholder first, then paid ads, then free ads. Ads
                                            // without a code are left out because the code is
                                            // their label.
                                            objectItems.add(new ObjectItem("Izaberi"));

                                            if (oglasDataExtracted.getPaidAds() != null) {
                                                for (OglasPaidFree paidFreeOglas : oglasDataExtracted.getPaidAds()) {
                                                    if (paidFreeOglas != null && paidFreeOglas.getCode() != null) {
                                                        objectItems.add(new NamedObjectItem<OglasPaidFree>(paidFreeOglas, paidFreeOglas.getCode()));
                                                    }
                                                }
                                            }

                                            if (oglasDataExtracted.getFreeAds() != null) {
                                                for (OglasPaidFree freeOglas : oglasDataExtracted.getFreeAds()) {
                                                    if (freeOglas != null && freeOglas.getCode() != null) {
                                                        objectItems.add(new NamedObjectItem<OglasPaidFree>(freeOglas, freeOglas.getCode()));
                                                    }
                                                }
                                            }

                                            spinnerPopup.setItems(objectItems, 0);
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                                }

                            }
                            // Reached for every specification type, including those that created
                            // no control. The logged-out real-estate case skips it through the
                            // continue above.
                            for (SpecificationDepend d : specification.getDependents()) {
                                setDepend(d, specification, String.valueOf(specification.getId()));
                            }
                        } else if (field.getType().equalsIgnoreCase("title")) {
                            // The title field is not created here. It is kept and created just
                            // before the description inside priceAndDescription. If it comes after
                            // priceAndDescription in the list, or no description field exists, the
                            // title is never shown.
                            field.setRequired(true);

                            List<Category> categories = new ArrayList<Category>();
                            categories.add(categoryResponse.getCategory());
                            field.setCategories(categories);

                            auditionField = field;

                        } else if (field.getType().equalsIgnoreCase("geo")) {

                            View viewTitleDijelaOglasa = this.layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                            TextView titleView = viewTitleDijelaOglasa.findViewById(R.id.title_sekcije);
                            titleView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_lokacije_title));
                            this.filteri_container_linear.addView(viewTitleDijelaOglasa);

                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                            // Links the section title to the spinner of the first geo sub-field.
                            // An empty sub-field list throws and is logged by the per-field catch.
                            this.spinnersList.get(field.getFields().get(0).getType()).setAdditionalView(viewTitleDijelaOglasa);

                            if(categoryResponse.getCategory().isHasCloserLocation()) {
                                Field closerLocationField = new Field();
                                closerLocationField.setType("closerLocation");

                                View autocompleteComponent = layoutInflater.inflate(R.layout.item_filter_autocomplete_component, null);
                                TextView labela = (TextView) autocompleteComponent.findViewById(R.id.label);
                                final PopupAutocompleteTextView popupAutocompleteTextView = (PopupAutocompleteTextView) autocompleteComponent.findViewById(R.id.value);

                                labela.setText("Bliža lokacija");

                                AutocompleteModel model = new AutocompleteModel();
                                model.parentView = autocompleteComponent;
                                model.field = closerLocationField;
                                model.popupAutocompleteTextView = popupAutocompleteTextView;

                                popupAutocompleteTextView.setAutocompleteCallback((query, callbackInterfaceResponse) -> onCloserLocationAutocomplete(query, callbackInterfaceResponse));

                                // Registered under "closerLocation", the type set on the synthetic
                                // field above.
                                autocompleteList.put(closerLocationField.getType(), model);
                                filteri_container_linear.addView(autocompleteComponent);
                            }

                        } else if (field.getType().equalsIgnoreCase("priceAndDescription")) {
                            //  CENA
                            field.setRequired(true);

                            View viewTitleCena = this.layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                            TextView titleView = viewTitleCena.findViewById(R.id.title_sekcije);
                            titleView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_cena_title));
                            this.filteri_container_linear.addView(viewTitleCena);

                            // Written this way so a null getHasNoPrice counts as false instead of
                            // failing on unboxing.
                            final boolean hasNoPrice = new Boolean(true).equals(categoryResponse.getCategory().getHasNoPrice());
                            if (hasNoPrice) {

                                // CENA NA UPIT CHECKBOX
                                View checkboxViewHolder = layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
                                TextView labela = (TextView) checkboxViewHolder.findViewById(R.id.labela);
                                final CheckBox checkBox = (CheckBox) checkboxViewHolder.findViewById(R.id.check_box);
                                CheckboxModel checkBoxModel = new CheckboxModel();
                                checkBoxModel.setViewCheckbox(checkboxViewHolder);
                                checkBoxModel.setChecked(false);
                                checkBoxModel.setCheckBoxObject(checkBox);

                                // Listeners
                                checkboxViewHolder.setOnClickListener(v -> onNoPriceRowClicked(checkBox, v));

                                labela.setText("Cijena na upit");
                                checkBoxModel.setTitle("Cijena na upit");

                                checkBox.setTag("noPrice");
                                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onNoPriceCheckedChanged(compoundButton, isChecked));

                                // The map key matches the checkbox tag set above, so handlers can
                                // find the model by tag.
                                checkBoxList.put("noPrice", checkBoxModel);

                                filteri_container_linear.addView(checkboxViewHolder);
                            }

                            for (Field priceField : field.getFields()) {
                                if (priceField.getType().equalsIgnoreCase("price")) {
                                    if (!categoryResponse.getCategory().isHasPriceSpecification()) {

                                        // Removing and re-adding an existing pricePeriod spinner
                                        // moves it to the current end of the container. It then
                                        // sits after the price section title and before the price
                                        // input.
                                        if( true == categoryResponse.getCategory().isPricePeriod() && spinnersList.get("pricePeriod") != null) {
                                            filteri_container_linear.removeView(spinnersList.get("pricePeriod").getViewSpinner());
                                            filteri_container_linear.addView(spinnersList.get("pricePeriod").getViewSpinner());
                                        }

                                        priceField.setRequired(true);
                                        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceField, this.layoutInflater, filteri_container_linear, getActivity());

                                        // Called after the price input exists, so the period
                                        // control follows it.
                                        addPricePeriod();

                                    }
                                } else if (priceField.getType().equalsIgnoreCase("oldPrice")) {
                                    if (!categoryResponse.getCategory().isHasPriceSpecification()) {
                                        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceField, this.layoutInflater, filteri_container_linear, getActivity());

                                        // Addon information is read from stored user data, so this
                                        // check only runs for a logged-in user.
                                        if (StorageManager.getInstance().isUserLoggedIn()) {
                                            checkAddonsForPrice();
                                        }
                                    }
                                } else if (priceField.getType().equalsIgnoreCase("description")) {

                                    // Dodavanje checkboxa za kreiranje naslova od polja

                                    // Checkox za kreiranje naslova oglasa
                                    if (auditionField != null) {
                                        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(auditionField, this.layoutInflater, filteri_container_linear, getActivity());

                                        boolean postoji = false;

                                        // The title checkbox is offered only when the stored user
                                        // has an active addon with id 25. Every null or empty step
                                        // in the chain just leaves postoji false.
                                        if (StorageManager.getInstance().isUserLoggedIn() && StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getUserData().getActiveAddons() != null && !StorageManager.getInstance().getUserData().getActiveAddons().isEmpty()) {
                                            for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {
                                                if (addon.getId() != null && addon.getId() == 25) {
                                                    postoji = true;
                                                }
                                            }
                                        }

                                        if (postoji) {
                                            View checkboxViewHolderTitle = layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
                                            TextView labela = (TextView) checkboxViewHolderTitle.findViewById(R.id.labela);
                                            final CheckBox checkBox = (CheckBox) checkboxViewHolderTitle.findViewById(R.id.check_box);
                                            CheckboxModel checkBoxModel = new CheckboxModel();
                                            checkBoxModel.setViewCheckbox(checkboxViewHolderTitle);
                                            checkBoxModel.setChecked(false);
                                            checkBoxModel.setCheckBoxObject(checkBox);

                                            // Listeners
                                            checkboxViewHolderTitle.setOnClickListener(v -> onUseTitleRowClicked(checkBox, v));

                                            labela.setText("Primjeni na Naslov oglasa");
                                            checkBoxModel.setTitle("Primjeni na Naslov oglasa");

                                            checkBox.setTag("useTitleForCompiledTitle");
                                            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onUseTitleCheckedChanged(compoundButton, isChecked));

                                            checkBoxList.put("useTitleForCompiledTitle", checkBoxModel);

                                            filteri_container_linear.addView(checkboxViewHolderTitle);

                                        }

                                    }

                                    // Created after the title and its checkbox, so the description
                                    // always follows them.
                                    EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceField, this.layoutInflater, filteri_container_linear, getActivity());
                                    checkAddonsForBuying();

                                } else if (priceField.getType().equalsIgnoreCase("priceType")) {
                                    if (!categoryResponse.getCategory().isHasPriceSpecification()) {
                                        priceField.setRequired(true);
                                        SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(priceField, getActivity());
                                        // The price section title is attached to the priceType
                                        // spinner as its additional view.
                                        spinnersList.get(priceField.getType()).setAdditionalView(viewTitleCena);
                                    }
                                }
                            }

                            if( field.getDependents() != null) {
                                for (SpecificationDepend dep : field.getDependents()) {
                                    // Unknown dependent types are ignored. A "price" dependent
                                    // applies to both price and oldPrice. "price_period" is
                                    // registered twice: once by key and once with a callable that
                                    // computes the value from the depend type.
                                    switch (dep.getType()) {
                                        case "price": {
                                            setDepend(dep, "price", "price");
                                            setDepend(dep, "oldPrice", "oldPrice");
                                            break;
                                        }
                                        case "price_period": {
                                            setDepend(dep, "pricePeriod", "pricePeriod");
                                            setDepend(dep, (SpinnerDodajOglasGenerator.Callable<SpinnerDodajOglasGenerator.DependType, String>) type -> pricePeriodDependValue(type), "pricePeriod");
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (field.getType().equalsIgnoreCase("swapp")) {
                            field.setRequired(true);

                            LinkedList<ObjectItem> categories = SelectView.toObjectItemArray(field.getCategories());

                            napraviSwappDropdown(field, categories, 3, this.filteri_container_linear, this.layoutInflater);

                            for (SpecificationDepend d : field.getDependents()) {
                                setDepend(d, field, "swapp");
                            }
                        } else if (field.getType().equalsIgnoreCase("service")) {
                            field.setRequired(true);
                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                        } else if (field.getType().equalsIgnoreCase("serviceType")) {
                            field.setRequired(true);
                            SpinnerDodajOglasGenerator.getInstance(this.layoutInflater, filteri_container_linear).kreirajNoviSpinner(field, getActivity());
                        } else if (field.getType().equalsIgnoreCase("listings")) {
                            field.setRequired(true);

                            popuniPakete(field);
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }

                }

                // The form container becomes visible only when the category has a field list.
                this.main.setVisibility(View.VISIBLE);
            }


            // Edit mode never shows the short/long toggle. performClick applies the short form
            // state for a new ad.
            if (categoryResponse.getCategory() != null && categoryResponse.getCategory().isHasShortForm() && adForEditLocal == null) {
                kratka_duga_forma.setVisibility(View.VISIBLE);
                kratka_forma.performClick();
            } else {
                kratka_duga_forma.setVisibility(View.GONE);
            }

            // Must run after the loop, when every control that dependencies refer to has been
            // created.
            fixDepend();

            agentsLinear.setVisibility(View.GONE);
            if (StorageManager.getInstance().isUserLoggedIn() && categoryResponse.getCategory() != null) {
                if(categoryResponse.getCategory().isHasAgents()) {
                    // Stops at the first addon whose action label is "agents". An addon whose
                    // action or label is missing is logged and skipped.
                    for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {
                        try {
                            if ("agents".equals(addon.getAction().getLabel())) {
                                // Never reset to false in this method, so once set it stays true
                                // for this fragment instance.
                                hasAgentsAddon = true;
                                break;
                            }
                        } catch (Exception e) {
                            LogUtil.printExceptions(e);
                        }
                    }

                    if (hasAgentsAddon) {
                        AgentsController.getAgents(new CallbackInterfaceResponse<List<Agent>>() {
                            @Override
                            public void getResponseObject(List<Agent> agents) {
                                // The agents panel stays hidden unless at least one agent is
                                // returned.
                                if (agents == null || agents.size() == 0) {
                                    return;
                                }
                                agentsLinear.setVisibility(View.VISIBLE);
                                LinkedList<ObjectItem> items = new LinkedList<ObjectItem>();
                                items.add(new ObjectItem("Izaberi"));
                                for (Agent agent : agents) {
                                    items.add(new NamedObjectItem(agent, agent.getName()));
                                }
                                agentsSpinner.setItems(items);
                                agentsSpinner.setCloseOnSelect(true);
                                agentsSpinner.setOnItemSelectedListener((view, item, position) -> {
                                    try {
                                        Object itemObject = item.item;
                                        // The placeholder entry carries a String, so choosing it
                                        // clears the selected agent. Any other entry is taken as
                                        // an Agent.
                                        if (itemObject instanceof String) {
                                            agent = null;
                                        } else {
                                            agent = (Agent) itemObject;
                                        }
                                    } catch (Exception e) {
                                    }
                                });

                            }

                            @Override
                            public void onError() {

                            }
                        });

                    }
                }
            }

            // In edit mode the short/long toggle is hidden again after the agents section.
            smjestajneJedinice.setVisibility(View.GONE);
            if (adForEditLocal != null) {
                kratka_duga_forma.setVisibility(View.GONE);
            }

            if (adForEditLocal != null) {
                // Editing fills the form after a 1500 ms delay. The Timer runs off the main
                // thread, so the work is posted to the UI thread, and nothing runs if the fragment
                // has been detached by then.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            try {
                                editujOglas();
                            } catch (Exception e) {
                                LogUtil.printExceptions(e);
                            } finally {
                                // The progress dialog is dismissed 500 ms after editujOglas
                                // finishes, whether or not it threw.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(() -> {
                                            if (progressBarManager != null) {
                                                progressBarManager.dismissProgressDialog();
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        });
                    }
                }, 1500);

                this.main_title.setText(getString(R.string.izmeni_oglas_title));
            } else {
                // A breadcrumb with a specification prefills the form. It builds a
                // one-specification Ad and reuses the same fillSpecifications path used for stored
                // ads, with the same delays as edit mode.
                if (this.breadcrumb != null && this.breadcrumb.getSpecification() != null) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                try {
                                    Ad ad = new Ad();
                                    List<Adsspecification> adsspecifications = new ArrayList<Adsspecification>();
                                    Adsspecification adsspecification = new Adsspecification();
                                    adsspecification.setSpecification(breadcrumb.getSpecification());
                                    adsspecification.setValue(breadcrumb.getValue());
                                    adsspecifications.add(adsspecification);
                                    ad.setAdsspecifications(adsspecifications);
                                    fillSpecifications(ad);
                                } catch (Exception e) {
                                    LogUtil.printExceptions(e);
                                } finally {
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            getActivity().runOnUiThread(() -> {
                                                if (progressBarManager != null) {
                                                    progressBarManager.dismissProgressDialog();
                                                }
                                            });
                                        }
                                    }, 500);
                                }
                            });
                        }
                    }, 1500);

                } else {
                    // Nothing is filled later, so the dialog can be dismissed right away.
                    if (this.progressBarManager != null) {
                        this.progressBarManager.dismissProgressDialog();
                    }
                }

                this.main_title.setText(getString(R.string.dodaj_oglas_title));
            }

        } catch (Exception e) {
            LogUtil.printExceptions(e);

            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajFormuDinamicki", e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        } finally {
            // Only a new ad without a breadcrumb dismisses here. The edit and breadcrumb paths
            // leave dismissal to their delayed timers.
            if (adForEditLocal == null && this.breadcrumb == null) {
                this.progressBarManager.dismissProgressDialog();
            }

            // The finally block repeats the short/long toggle, so it is applied even when building
            // failed part way. fillLocation runs in both branches.
            if (categoryResponse != null && categoryResponse.getCategory() != null && categoryResponse.getCategory().isHasShortForm() && adForEditLocal == null) {
                kratka_duga_forma.setVisibility(View.VISIBLE);
                kratka_forma.performClick();
                fillLocation();
            } else {
                kratka_duga_forma.setVisibility(View.GONE);
                fillLocation();
            }
        }
    }
}
