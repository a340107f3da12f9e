/*
 * Builds and wires the selection rows of an ad-entry form, using PopupTextView rows inflated into
 * the container handed to the first getInstance call. kreirajNoviSpinner creates one row per Field
 * type and fills it from the field itself (popuniSpinnerIzFiltera) or later from server replies
 * (popuniSpinnerIzApiResponsa). It registers each row's TextViewModel in
 * DodajNoviOglasFragment.spinnersList under its tag, and every listener uses that entry to store
 * the chosen item and id. Choices cascade through the fragment's presenter (country to city to
 * location, brand to product to specifications, service to service type) and through
 * specificationWork, which shows or hides dependent rows. A compatibility block and numbered swap
 * sets keep their state in the fragment's static lists and maps.
 */
package me.syviria.android.app.fragments.filterGenerator.dodajOglas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragmentPresenter;
import me.syviria.android.app.fragments.dodajNoviOglas.PrikazMultiselektDialogDodajOglasAdapter;
import me.syviria.android.app.fragments.dodajNoviOglas.PrikazSelektDialogDodajOglasAdapter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.dodajOglas.EquipmentModel;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.ServiceResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.util.Date;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;
import me.syviria.android.app.views.PopupTextView;

/**
 * Lazily created singleton whose state is split between instance fields and static fields shared
 * with DodajNoviOglasFragment. A new form therefore needs clear() and then getInstance with the
 * new inflater and container. The static widget handles are replaced only when the compatibility
 * block is built again.
 */
public class SpinnerDodajOglasGenerator {


    /**
     * Kept until clear() sets it to null; getInstance builds a new object only at that point.
     */
    private static SpinnerDodajOglasGenerator instance;
    public static final String TAG = "SpinnerDodajOglasGenerator";
    private List<Option> listaOpcija = new ArrayList<>();
    /**
     * Category titles for swap-set category rows, with the placeholder at index 0, so title row i
     * matches categoryList entry i − 1. Stays null until napuniListuKategorija sees a non-empty
     * category list.
     */
    private List<String> listaKategorijaSpinner = null;
    /**
     * Set together with filter_container_lin only by the first getInstance after clear(). Every
     * inflate and every top-level addView in this class goes through these two.
     */
    private static LayoutInflater layoutInflater;
    private static LinearLayout filter_container_lin;
    /**
     * Holds the swap sets. It stays null until a swapp field is built, which is why the swap
     * listener checks it before use.
     */
    private LinearLayout spinner_sets_container;
    /**
     * Filled by createSpinnerYears; the compatibility rows build their own list through
     * createYears instead.
     */
    private LinkedList<ObjectItem> yearsList = null;
    private LinearLayout spinner_compat_container;
    private LinearLayout spinner_compat_container_local;
    /**
     * Static handles to the last compatibility block built by kreirajCompatibilitySpinere. Each
     * call overwrites them, and the row builders, universalCheck and popuniCompatibility act on
     * whatever they point to at that moment.
     */
    public static LinearLayout modelLL;
    /**
     * Base names for swap-set rows. A row's tag and spinnersList key is the base, then "_", then
     * its set number, e.g. Proizvodjac_2 for the brand row of set 2.
     */
    public static String KATEGORIJA = "Kategorija";
    public static String KATEGORIJA_COMPAT = "Kategorija_compat";
    public static CheckBox univerzalan_chck;
    public static RelativeLayout dodaj_jos_model_relative;
    public static PopupTextView kategorija_spn;
    public static String PROIZVODJAC = "Proizvodjac";
    public static String MODEL = "Model";
    /**
     * Last category chosen in any swap set. When a brand or model row picks a String option, that
     * row copies this category into its own model.
     */
    private Category kliknutaKategorija;
    public static String SERVICE = "Servis";
    public static String TIP_SERVISA = "TipServisa";
    /**
     * Set number passed to the most recent kreirajSpinnereZaZamenu call. The add-set button uses
     * one more than this value, and ukloniSetZamena removes keys 1 through it before resetting it
     * to 1. Example: once sets 1 and 2 have been created in turn it is 2, so the next click builds
     * set 3.
     */
    private int sufixRedniBrojLocal = 1;

    /**
     * The compatibility block's add-row button. It is hidden when the row limit is reached or
     * universal is checked, and shown again when a row is removed.
     */
    public static TextView dodajJos;

    private PrikazMultiselektDialogDodajOglasAdapter prikazMultiselektDialogDodajOglasAdapter;
    private PrikazSelektDialogDodajOglasAdapter prikazSelektDialogDodajOglasAdapter;

    //lista koja sadrzi kategorije koje se ucitavaju sa servera
    private List<Category> categoryList = null;

    //varijable-konstante koji sluze za specificiranje pojjedinog spinnera, koji predstavlja jednu zamenu koju zelimo unijeti
    //sa promjenljivim saffixom na kraju naziva spinnera, kako bi postigli dinamicku promjenu kreiranja i popunavanja spinnera tokom rada
    public static String sufixUnderscore = "_";

    /**
     * The swapp Field, captured when the first set is created from a non-"No" choice. Later sets,
     * and the brand, model and service rows of every set, are built with it.
     */
    private Field fieldZamenaLocal;

    private List<Brand> compatibilityBrandsList = new ArrayList<>();
    /**
     * Rebuilt by the ProductsResponse branch of ucitajCompatibilityMultiselectIzResponsa: a header
     * row first, then that brand's products.
     */
    List<Product> products = new ArrayList<>();

    private String BRAND_COMPAT = "Proizvodjac_compat";
    private String MODEL_COMPAT = "Model_compat";
    private String GODISTA_COMPAT = "Godiste_compat";

    /**
     * Keys of the form position_brandId_productId for restored compatibility rows whose stored
     * product has already been preselected. popuniCompatibility clears it at the start of each
     * restore.
     */
    public static List<String> areCompatibilitiesComplete = new ArrayList<>();

    /**
     * Turns a server reply into compatibility choices. For brands, starred brands go ahead of the
     * full list, so a starred brand appears twice, and an "Izaberi" row is put on top. For
     * products, the products field is replaced by a header row named after the parent brand,
     * followed by every product. Each product is unchecked and tagged with the parent brand's name
     * and id, so rows can be grouped or removed per brand. Any other object is ignored, and
     * exceptions are logged.
     */
    public void ucitajCompatibilityMultiselectIzResponsa(Object o, String parentName, int parentId) {
        try {
            if (o instanceof BrandsResponse) {
                BrandsResponse brandsResponse = ((BrandsResponse) o);
                List<Brand> brendovi = new ArrayList<>();
                for (int i = 0; i < brandsResponse.getBrands().size(); i++) {
                    if (brandsResponse.getBrands().get(i).isStared()) {
                        brendovi.add(brandsResponse.getBrands().get(i));
                    }
                }
                brendovi.addAll(brandsResponse.getBrands());
                LinkedList<ObjectItem> brendoviObjectItemList = SelectView.toObjectItemArray(brendovi);
                brendoviObjectItemList.add(0, new ObjectItem("Izaberi"));
            } else if (o instanceof ProductsResponse) {
                ProductsResponse productsResponse = ((ProductsResponse) o);
                products.clear();
                // The header is a Product flagged as a header. It carries the brand name as its
                // model text and the same parent data as the products below it.
                Product header = new Product();
                header.setChecked(false);
                header.setHeader(true);
                header.setModel(parentName);
                header.setBrandParentName(parentName);
                header.setBrandParentId(parentId);
                products.add(header);
                for (Product p : productsResponse.getProducts()) {
                    p.setChecked(false);
                    p.setBrandParentName(parentName);
                    p.setBrandParentId(parentId);
                    products.add(p);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajSpinereIzResponsa", e);
        }
    }

    /**
     * Forwards a product-list request to the fragment's presenter. When the fragment holds no
     * presenter, nothing happens and no error is raised.
     */
    public void ucitajListuProdukataPoBrendu(final int brendId, int kategorijaId, String spinerId) {
        try {
            DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
            if (dodajNoviOglasFragmentPresenter != null) {
                dodajNoviOglasFragmentPresenter.ucitajListuProduktaPoBrendu(brendId, kategorijaId, spinerId);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuProdukataPoBrendu", e);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SpinnerDodajOglasGenerator() {
    }

    /**
     * Selects a value in one spinner of a numbered swap set built by kreirajSpinnereZaZamenu
     * (key spinnerName + "_" + set number), matching the row by its shown text. A set or value
     * that is not there is left alone.
     */
    public static class SwappAdapter {
        private final String spinnerName;

        SwappAdapter(String spinnerName) {
            this.spinnerName = spinnerName;
        }

        public void select(Object value, int redniBroj, boolean notify) {
            TextViewModel model = DodajNoviOglasFragment.spinnersList.get(spinnerName + sufixUnderscore + redniBroj);
            if (value == null || model == null || model.getSpinnerObject() == null) {
                return;
            }
            LinkedList<ObjectItem> items = model.getSpinnerObject().getItems();
            for (int i = 0; i < items.size(); i++) {
                // Compares each row's text with value.toString(), ignoring case, and selects the
                // first match. notify is passed through to the spinner unchanged.
                if (String.valueOf(items.get(i)).equalsIgnoreCase(value.toString())) {
                    model.getSpinnerObject().select(i, notify);
                    return;
                }
            }
        }
    }

    /**
     * Each getter returns a new adapter bound to one base name. The adapter holds nothing beyond
     * that name and reads spinnersList at the moment select is called.
     */
    public SwappAdapter getSwappKategorijeAdapter() {
        return new SwappAdapter(KATEGORIJA);
    }

    public SwappAdapter getSwappBrandAdapter() {
        return new SwappAdapter(PROIZVODJAC);
    }

    public SwappAdapter getSwappModelAdapter() {
        return new SwappAdapter(MODEL);
    }

    public SwappAdapter getSwappServiceAdapter() {
        return new SwappAdapter(SERVICE);
    }

    public SwappAdapter getSwappTypeAdapter() {
        return new SwappAdapter(TIP_SERVISA);
    }

    /**
     * Only drops the singleton. The static widget handles, the inflater and the container stay
     * until the next getInstance replaces the last two, and the fragment's shared lists are not
     * touched.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Fills yearsList with every year from the current GMT year down to 1900, newest first. If the
     * current year is Y, the list holds Y − 1899 entries.
     */
    private void createSpinnerYears() {
        try {
            yearsList = new LinkedList<>();
            int currentYear = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR);
            for (int i = currentYear; i >= 1900; i--) {
                yearsList.add(new ObjectItem(i));
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "createSpinnerYears", e);
        }
    }

    /**
     * Covers the same range as createSpinnerYears but returns a new list on each call, so every
     * compatibility row's years spinner gets its own ObjectItem objects. An exception yields an
     * empty list rather than null.
     */
    private LinkedList<ObjectItem> createYears() {
        try {
            LinkedList<ObjectItem> yearsList = new LinkedList<>();
            int currentYear = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR);
            for (int i = currentYear; i >= 1900; i--) {
                yearsList.add(new ObjectItem(i));
            }
            return yearsList;
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "createSpinnerYears", e);
        }
        return new LinkedList<ObjectItem>();
    }


    /**
     * The arguments are stored only when no instance exists. Later calls return the existing
     * object and ignore them, so a caller with new views must call clear() first.
     */
    public static SpinnerDodajOglasGenerator getInstance(LayoutInflater layoutInflater, LinearLayout filter_container_lin1) {
        if (instance == null) {
            SpinnerDodajOglasGenerator.layoutInflater = layoutInflater;
            SpinnerDodajOglasGenerator.filter_container_lin = filter_container_lin1;
            instance = new SpinnerDodajOglasGenerator();
        }
        return instance;
    }

    /**
     * Builds the compatibility block (category row, universal checkbox, add-row button and row
     * container modelLL) and appends it to the shared container. Choosing a category resets all
     * compatibility state and loads that category's brands. Rows can be added only after the
     * brands arrive, because each row copies its brand list from compBrands. The field supplies
     * the category list; cat supplies the row limit and whether universal is offered.
     */
    public void kreirajCompatibilitySpinere(final Field field, final Category cat, final Activity activity) {
        try {
            View inflate = layoutInflater.inflate(R.layout.compatibility_item_komponenta, null);
            TextView kategorija_txt = inflate.findViewById(R.id.kategorija_txt);
            kategorija_spn = inflate.findViewById(R.id.kategorija_spn);
            univerzalan_chck = (CheckBox) inflate.findViewById(R.id.univerzalan_chck);
            dodajJos = inflate.findViewById(R.id.dodajJos);
            modelLL = inflate.findViewById(R.id.model_ll);
            // Stored statically so that popuniCompatibility can hide the add button after
            // restoring rows.
            maxCompCount = cat.getCompatibilityCount();
            createSpinnerYears();
            // Row 0 is the "Izaberi" placeholder; choosing it takes the non-Category branch of the
            // listener below.
            LinkedList<ObjectItem> adapterKategorije = SelectView.toObjectItemArray(field.getCategories());
            adapterKategorije.add(0, new ObjectItem("Izaberi"));
            // Adds one empty model and its row. The limit is checked before adding and again
            // after. With a limit of 3 and two rows, a click adds the third row, then the second
            // check sees 3 ≥ 3 and hides the button. A limit of 0 never blocks and never hides.
            dodajJos.setOnClickListener(view -> {
                if (DodajNoviOglasFragment.selectedCompCat == null) {
                    return;
                }
                if (cat.getCompatibilityCount() != 0 && DodajNoviOglasFragment.compatibilityModels.size() >= cat.getCompatibilityCount()) {
                    return;
                }
                DodajNoviOglasFragment.compatibilityModels.add(new CompatibilityAddAd());
                // The new row's index is the current child count. This equals the index of the
                // entry just appended as long as rows and list stay in step.
                createCompatibilityModel(modelLL, modelLL.getChildCount());
                if (cat.getCompatibilityCount() != 0 && DodajNoviOglasFragment.compatibilityModels.size() >= cat.getCompatibilityCount()) {
                    dodajJos.setVisibility(View.GONE);
                }
            });
            // Universal is offered only when the category allows it; otherwise the checkbox is
            // hidden and its listener is never set.
            if (cat.getCompatibilityUniversality()) {
                univerzalan_chck.setOnCheckedChangeListener((compoundButton, b) -> {
                    try {
                        universalCheck(b);
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                });
            } else {
                univerzalan_chck.setVisibility(View.GONE);
            }
            kategorija_spn.setTag(KATEGORIJA_COMPAT);
            kategorija_spn.setItems(adapterKategorije);
            kategorija_spn.setCloseOnSelect(true);
            // Every choice, placeholder included, first discards existing rows, models and loaded
            // brands, and drops any pending restore. A restore started for another category
            // therefore cannot run against the new brands.
            kategorija_spn.setOnItemSelectedListener((view, item, i) -> {
                try {

                    DodajNoviOglasFragment.compatibilityModels.clear();
                    DodajNoviOglasFragment.compBrands.clear();
                    modelLL.removeAllViews();
                    brendoviUcitani = false;
                    obnovaNaCekanju = null;
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                    // If the reset fails, the listener stops here and selectedCompCat keeps its
                    // previous value.
                    return;
                }
                try {
                    if (item.item instanceof Category) {
                        DodajNoviOglasFragment.selectedCompCat = (Category) item.item;
                        OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                        oglasFilterRequest.setCategory(DodajNoviOglasFragment.selectedCompCat.getId());
                        // Brands are loaded through KategorijeController. onError does nothing, so
                        // a failed request leaves brendoviUcitani false and any parked restore
                        // keeps waiting.
                        KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                            @Override
                            public void getResponseObject(Object responseObject) {
                                BrandsResponse brandsResponse = ((BrandsResponse) responseObject);
                                DodajNoviOglasFragment.compBrands.clear();
                                DodajNoviOglasFragment.compBrands.addAll(brandsResponse.getBrands());
                                dodajJos.setClickable(true);
                                brendoviUcitani = true;
                                // A restore that popuniCompatibility parked before the brands came
                                // runs now, instead of the universal default. The field is cleared
                                // before run() so the task runs once; the task itself posts its
                                // work to the UI thread.
                                if (obnovaNaCekanju != null) {
                                    TimerTask obnova = obnovaNaCekanju;
                                    obnovaNaCekanju = null;
                                    obnova.run();
                                    return;
                                }
                                // With no pending restore, the checkbox state decides the start.
                                // Unchecked clears the block and, by clicking dodajJos, adds one
                                // empty row. Checked keeps a single model that holds only the
                                // category.
                                universalCheck(univerzalan_chck.isChecked());
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    } else {
                        // The placeholder was chosen, so rows cannot be added until a category is
                        // picked again.
                        dodajJos.setClickable(false);
                        DodajNoviOglasFragment.selectedCompCat = null;
                    }
                } catch (Exception e) {
                }
            });
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajCompatibilitySpinere", e);
        }
    }

    /**
     * Row limit of the current compatibility category, written by kreirajCompatibilitySpinere; 0
     * means no limit.
     */
    public static int maxCompCount = 0;

    /**
     * True once the current category's brands have arrived, and reset on every category choice.
     * popuniCompatibility waits for it before rebuilding rows.
     */
    private boolean brendoviUcitani = false;
    /**
     * A restore task parked because the brands were not loaded yet. The brand reply runs it once
     * and clears it, and a new category choice drops it.
     */
    private TimerTask obnovaNaCekanju = null;


    /**
     * Switches between universal and per-model compatibility. Checked hides the add button and
     * keeps exactly one model holding only the category, with no rows. Unchecked shows the button,
     * clears everything and, when a category is chosen, clicks the button so that one empty row is
     * ready. Both paths clear before adding, so toggling never stacks entries.
     */
    private void universalCheck(boolean isChecked) {
        try {
            if (isChecked) {
                dodajJos.setVisibility(View.GONE);
                DodajNoviOglasFragment.compatibilityModels.clear();
                modelLL.removeAllViews();
                CompatibilityAddAd cm = new CompatibilityAddAd();
                if (DodajNoviOglasFragment.selectedCompCat != null) {
                    cm.setCategory(DodajNoviOglasFragment.selectedCompCat.getId());
                }
                DodajNoviOglasFragment.compatibilityModels.add(cm);
            } else {
                dodajJos.setVisibility(View.VISIBLE);
                DodajNoviOglasFragment.compatibilityModels.clear();
                modelLL.removeAllViews();
                if (DodajNoviOglasFragment.selectedCompCat != null)
                    dodajJos.performClick();
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Restores rows one brand at a time. Each call finds the first brand in oldModels not yet in
     * processedIds, requests its products and stops at the break; the reply handler then calls
     * fillBrands for the next brand. Example with brands [5, 5, 7]: the first call requests 5 and
     * its reply builds rows 0 and 1. The recursive call skips 5 and requests 7, whose reply builds
     * row 2, and the next call finds nothing and ends the chain.
     */
    public void fillBrands(final List<CompatibilityAddAd> oldModels, final List<Integer> processedIds) {
        for (final CompatibilityAddAd compatibilityItem : oldModels) {
            final int brandId = compatibilityItem.getBrand();
            if (processedIds.contains(brandId))
                continue;
            processedIds.add(brandId);
            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(compatibilityItem.getCategory());
            oglasFilterRequest.setBrand(brandId);
            //dohvatam produkte za brend, pa nakon odgovora nastavljam sa sljedecim brendom
            KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object responseObject) {
                    try {
                        ProductsResponse productsResponse = ((ProductsResponse) responseObject);
                        // Both caches are filled before rows are built. Selecting the brand inside
                        // createCompatibilityModel then finds the cached list and preselects the
                        // product without a second request.
                        DodajNoviOglasFragment.productBrandIdMap.put(brandId, productsResponse.getProducts());
                        LinkedList<ObjectItem> products1 = SelectView.toObjectItemArray(productsResponse.getProducts());
                        // The placeholder at index 0 is also the entry that the model comparators
                        // keep first.
                        products1.add(0, new ObjectItem("Izaberi"));
                        DodajNoviOglasFragment.productObjectItemBrandIdMap.put(brandId, products1);

                        for (int i = 0; i < oldModels.size(); i++) {
                            if (oldModels.get(i).getBrand().intValue() == brandId) {
                                try {
                                    CompatibilityAddAd compatibilityAddAd = oldModels.get(i);
                                    // createCompatibilityModel reads compatibilityModels.get(i),
                                    // so an entry must exist at index i by the time row i is
                                    // built.
                                    DodajNoviOglasFragment.compatibilityModels.add(new CompatibilityAddAd());
                                    createCompatibilityModel(modelLL, i, compatibilityAddAd.getBrand(), compatibilityAddAd.getProduct(), compatibilityAddAd.getYears());
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            }
                        }
                        // Recursing from inside the reply keeps requests one at a time, in the
                        // order each brand first appears in oldModels.
                        fillBrands(oldModels, processedIds);

                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }

                @Override
                public void onError() {
                }
            });
            break;
        }
    }


    /**
     * Builds one empty compatibility row (brand, product, years and a remove link) bound to the
     * model at position. A brand choice fills the product list from productObjectItemBrandIdMap,
     * fetching and caching it on first use. A product choice moves the chosen product out of that
     * shared per-brand list, so two rows of one brand cannot pick the same product. All listeners
     * write straight into the captured model.
     */
    public void createCompatibilityModel(final LinearLayout linearLayout, final int position) {
        try {
            View inflate = layoutInflater.inflate(R.layout.compatibility_item_komponenta_model, null);
            TextView brand_txt = (TextView) inflate.findViewById(R.id.brand_txt);
            TextView model_txt = (TextView) inflate.findViewById(R.id.model_txt);
            PopupTextView brand_spn = (PopupTextView) inflate.findViewById(R.id.brand);

            final PopupTextView model_spn = (PopupTextView) inflate.findViewById(R.id.product);
            PopupTextView years_spn = (PopupTextView) inflate.findViewById(R.id.years);
            TextView ukloni = inflate.findViewById(R.id.ukloni);
            Category cat = DodajNoviOglasFragment.selectedCompCat;

            // The caller must already have appended a model at this position. The listeners below
            // capture that entry and write into it.
            CompatibilityAddAd cm = DodajNoviOglasFragment.compatibilityModels.get(position);
            // Needs selectedCompCat to be set; the dodajJos listener returns early when it is not.
            cm.setCategory(cat.getId());


            years_spn.setItems(createYears(), false);
            years_spn.setCloseOnSelect(true);
            years_spn.setMultiselect(true);
            // Each change replaces the model's years with the texts of all chosen items; picking
            // two years stores both as strings.
            years_spn.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
                @Override
                public void onItemsSelected(PopupTextView view, List<ObjectItem> items) {
                    List<String> years = new ArrayList<>();
                    for (ObjectItem objectItem : items) {
                        years.add(objectItem.item.toString());
                    }
                    cm.setYears(years);
                }

                @Override
                public void onItemClicked(PopupTextView view, ObjectItem item, int i) {

                }
            });


            // The category settings remove the label icons when no brand or model quantity is set,
            // and hide the years block when years are not used.
            if (DodajNoviOglasFragment.categoryResponseLocal != null && DodajNoviOglasFragment.categoryResponseLocal.getCategory() != null) {
                if (DodajNoviOglasFragment.categoryResponseLocal.getCategory().getCompatibilityBrandsQuantity() == 0) {
                    brand_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (DodajNoviOglasFragment.categoryResponseLocal.getCategory().getCompatibilityModelsQuantity() == 0) {
                    model_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (!DodajNoviOglasFragment.categoryResponseLocal.getCategory().getCompatibilityYears()) {
                    inflate.findViewById(R.id.yearsLL).setVisibility(View.GONE);
                }
            }

            // Each row builds its own brand list from compBrands, so it reflects the brands loaded
            // when the row is created.
            LinkedList<ObjectItem> brendoviObjectItemList = SelectView.toObjectItemArray(DodajNoviOglasFragment.compBrands);
            brendoviObjectItemList.add(0, new ObjectItem("Izaberi"));
            brand_spn.setItems(brendoviObjectItemList);
            brand_spn.setCloseOnSelect(true);
            brand_spn.setOnItemSelectedListener((view, item, i) -> {
                try {
                    // Any non-Brand item is the placeholder: the brand is cleared and the product
                    // list is emptied.
                    if (item.item instanceof Brand) {
                        Brand brand = (Brand) item.item;
                        cm.setBrand(brand.getId());

                        // The first choice of a brand fetches its products. The reply fills both
                        // caches, so later rows of that brand reuse the same list object, and that
                        // is why removals are seen by every row of the brand.
                        if (!DodajNoviOglasFragment.productObjectItemBrandIdMap.containsKey(brand.getId())) {
                            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                            oglasFilterRequest.setCategory(DodajNoviOglasFragment.selectedCompCat.getId());
                            oglasFilterRequest.setBrand(brand.getId());
                            KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                                @Override
                                public void getResponseObject(Object responseObject) {
                                    try {
                                        ProductsResponse productsResponse = ((ProductsResponse) responseObject);
                                        DodajNoviOglasFragment.productBrandIdMap.put(brand.getId(), productsResponse.getProducts());
                                        LinkedList<ObjectItem> products1 = SelectView.toObjectItemArray(productsResponse.getProducts());
                                        products1.add(0, new ObjectItem("Izaberi"));
                                        DodajNoviOglasFragment.productObjectItemBrandIdMap.put(brand.getId(), products1);
                                        model_spn.setItems(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(brand.getId()));
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                    }
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        } else {
                            model_spn.setItems(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(brand.getId()));
                        }
                    } else {
                        cm.setBrand(null);
                        model_spn.setItems(new LinkedList<ObjectItem>());
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            });
            // getRequiredAdOptions is a String here. Rows of a category whose options do not
            // contain "Model" hide the product picker, and product is never set for them.
            if (!cat.getRequiredAdOptions().contains("Model")) {
                inflate.findViewById(R.id.productLL).setVisibility(View.GONE);
            }
            model_spn.setCloseOnSelect(true);
            // Both overloads write the product id into the model. The overload that also receives
            // the previous item keeps the shared per-brand list free of products already chosen.
            model_spn.setOnItemSelectedListener(new PopupTextView.OnItemSelectedWithOldItem() {
                @Override
                public void onItemSelected(PopupTextView view, ObjectItem item, int i) {
                    try {
                        if (item.item instanceof Product) {
                            cm.setProduct(((Product) item.item).getId());
                        } else {
                            cm.setProduct(null);
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }

                @Override
                public void onItemSelected(PopupTextView view, ObjectItem newItem, int i, ObjectItem oldItem) {

                    try {
                        if (newItem.item instanceof Product) {
                            // Example: the list is [Izaberi, B, C] because A was chosen earlier,
                            // and now B is chosen. B is removed, A is appended back from
                            // productBrandIdMap, and sorting turns [Izaberi, C, A] into [Izaberi,
                            // A, C].
                            int modelId = ((Product) newItem.item).getId();
                            int oldModelId = -1;
                            if (oldItem != null && oldItem.item instanceof Product) {
                                oldModelId = ((Product) oldItem.item).getId();
                            }
                            //uklanjam izabrani model sa liste

                            System.out.println("Old size: " + DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).size());
                            // The shared list is looked up by the chosen product's getBrand(), and
                            // the loop stops at the first entry with the chosen id.
                            for (int j = 0; j < DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).size(); j++) {
                                ObjectItem objectItem = DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).get(j);
                                if (objectItem.item instanceof Product && ((Product) objectItem.item).getId() == modelId) {
                                    System.out.println("REMOVED index:" + j);
                                    DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).remove(j);
                                    break;
                                }
                            }
                            System.out.println("New size: " + DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).size());
                            boolean isAdded = false;
                            //vracam prethodno izabrani model u listu
                            if (oldModelId != -1) {
                                // The earlier product is rebuilt from the unfiltered
                                // productBrandIdMap list, because the shared list no longer holds
                                // it.
                                for (Product product : DodajNoviOglasFragment.productBrandIdMap.get(((Product) newItem.item).getBrand())) {
                                    if (product.getId() == oldModelId) {
                                        DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).add(new ObjectItem(product));
                                        isAdded = true;
                                        break;
                                    }
                                }
                            }
                            System.out.println("Newer size: " + DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).size());

                            //sortiram
                            if (isAdded) {
                                // Sorting runs only when something was appended; removing an entry
                                // alone keeps the order intact.
                                Collections.sort(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()), (o1, o2) -> {
                                    if ("Izaberi".equalsIgnoreCase(o1.toString())) {
                                        return -1;
                                    } else if ("Izaberi".equalsIgnoreCase(o2.toString())) {
                                        return 1;
                                    } else {
                                        return o1.toString().compareTo(o2.toString());
                                    }
                                });
                            }


                            cm.setProduct(modelId);

                        } else {
                            cm.setProduct(null);
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            });

            CompatibilityAddAd cmTemp = cm;
            // Removing a row drops its view and its model, then shows the add button again because
            // the row count is now below any limit.
            ukloni.setOnClickListener(view -> {
                linearLayout.removeView(inflate);
                DodajNoviOglasFragment.compatibilityModels.remove(cmTemp);
                dodajJos.setVisibility(View.VISIBLE);
            });
            linearLayout.addView(inflate);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Builds the same row as the two-argument overload, prefilled with a stored brand, product and
     * years. Years are selected by matching their text. The brand is selected only after its
     * listener is attached. The stored product is chosen in the product list only on the first
     * pass for a given position, brand and product.
     */
    public void createCompatibilityModel(final LinearLayout linearLayout, final int position, final Integer brandId, final Integer productId, List<String> years) {
        try {
            View inflate = layoutInflater.inflate(R.layout.compatibility_item_komponenta_model, null);
            TextView brand_txt = (TextView) inflate.findViewById(R.id.brand_txt);
            TextView model_txt = (TextView) inflate.findViewById(R.id.model_txt);
            PopupTextView brand_spn = (PopupTextView) inflate.findViewById(R.id.brand);

            final PopupTextView model_spn = (PopupTextView) inflate.findViewById(R.id.product);
            PopupTextView years_spn = (PopupTextView) inflate.findViewById(R.id.years);
            TextView ukloni = inflate.findViewById(R.id.ukloni);
            Category cat = DodajNoviOglasFragment.selectedCompCat;

            CompatibilityAddAd cm = DodajNoviOglasFragment.compatibilityModels.get(position);
            cm.setCategory(cat.getId());

            years_spn.setItems(createYears(), false);
            years_spn.setCloseOnSelect(true);
            years_spn.setMultiselect(true);
            years_spn.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
                @Override
                public void onItemsSelected(PopupTextView view, List<ObjectItem> items) {
                    List<String> izabraneGodine = new ArrayList<>();
                    for (ObjectItem objectItem : items) {
                        izabraneGodine.add(objectItem.item.toString());
                    }
                    cm.setYears(izabraneGodine);
                }

                @Override
                public void onItemClicked(PopupTextView view, ObjectItem item, int i) {

                }
            });
            //oznacavam ranije izabrana godista
            if (years != null && !years.isEmpty()) {
                // Matching is by text, so stored years must be strings like those createYears
                // produces. Years outside the range from the current year down to 1900 are skipped
                // without notice.
                List<Integer> indeksiGodina = new ArrayList<>();
                for (int i = 0; i < years_spn.getItems().size(); i++) {
                    if (years.contains(years_spn.getItem(i).item.toString())) {
                        indeksiGodina.add(i);
                    }
                }
                if (!indeksiGodina.isEmpty()) {
                    years_spn.select(indeksiGodina);
                }
            }

            if (DodajNoviOglasFragment.categoryResponseLocal != null && DodajNoviOglasFragment.categoryResponseLocal.getCategory() != null) {
                if (DodajNoviOglasFragment.categoryResponseLocal.getCategory().getCompatibilityBrandsQuantity() == 0) {
                    brand_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (DodajNoviOglasFragment.categoryResponseLocal.getCategory().getCompatibilityModelsQuantity() == 0) {
                    model_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (!DodajNoviOglasFragment.categoryResponseLocal.getCategory().getCompatibilityYears()) {
                    inflate.findViewById(R.id.yearsLL).setVisibility(View.GONE);
                }
            }

            LinkedList<ObjectItem> brendoviObjectItemList = SelectView.toObjectItemArray(DodajNoviOglasFragment.compBrands);
            brendoviObjectItemList.add(0, new ObjectItem("Izaberi"));
            brand_spn.setItems(brendoviObjectItemList);
            brand_spn.setCloseOnSelect(true);
            brand_spn.setOnItemSelectedListener((view, item, i) -> {
                try {
                    if (item.item instanceof Brand) {
                        Brand brand = (Brand) item.item;
                        cm.setBrand(brand.getId());

                        if (DodajNoviOglasFragment.productObjectItemBrandIdMap.containsKey(brand.getId()) && DodajNoviOglasFragment.productObjectItemBrandIdMap.get(brand.getId()) != null) {
                            LinkedList<ObjectItem> products1 = DodajNoviOglasFragment.productObjectItemBrandIdMap.get(brand.getId());
                            // Example: row 0 restoring brand 5 and product 12 gives the key
                            // "0_5_12". The first pass selects product 12; later brand changes in
                            // that row find the key and select index 0, the placeholder.
                            String kljuc = position + "_" + brandId + "_" + productId;
                            int indexZaSelekciju = 0;
                            //ranije izabrani model se selektuje samo prvi put
                            if (productId != null && !areCompatibilitiesComplete.contains(kljuc)) {
                                areCompatibilitiesComplete.add(kljuc);
                                for (int j = 0; j < products1.size(); j++) {
                                    try {
                                        ObjectItem objectItem = products1.get(j);
                                        if (objectItem.item instanceof Product && productId.intValue() == ((Product) objectItem.item).getId()) {
                                            indexZaSelekciju = j;
                                            break;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // indexZaSelekciju stays 0 when productId is null, has already been
                            // applied, or is not in the list.
                            model_spn.setItems(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(brand.getId()), indexZaSelekciju);
                        } else {
                            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                            oglasFilterRequest.setCategory(DodajNoviOglasFragment.selectedCompCat.getId());
                            oglasFilterRequest.setBrand(brand.getId());
                            KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                                @Override
                                public void getResponseObject(Object responseObject) {
                                    try {
                                        ProductsResponse productsResponse = ((ProductsResponse) responseObject);
                                        DodajNoviOglasFragment.productBrandIdMap.put(brand.getId(), productsResponse.getProducts());
                                        LinkedList<ObjectItem> products1 = SelectView.toObjectItemArray(productsResponse.getProducts());
                                        int indexZaSelekciju = 0;
                                        products1.add(0, new ObjectItem<>("Izaberi"));
                                        DodajNoviOglasFragment.productObjectItemBrandIdMap.put(brand.getId(), products1);
                                        // This builds the same key as the cached path, since
                                        // String.valueOf gives the same text as concatenation,
                                        // including "null".
                                        String kljuc = position + "_" + String.valueOf(brandId) + "_" + String.valueOf(productId);
                                        if (productId != null && !areCompatibilitiesComplete.contains(kljuc)) {
                                            areCompatibilitiesComplete.add(kljuc);
                                            for (int j = 0; j < products1.size(); j++) {
                                                try {
                                                    ObjectItem objectItem = products1.get(j);
                                                    if (objectItem.item instanceof Product && productId.intValue() == ((Product) objectItem.item).getId()) {
                                                        indexZaSelekciju = j;
                                                        break;
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        model_spn.setItems(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(brand.getId()), indexZaSelekciju);
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                    }
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                    } else {
                        cm.setBrand(null);
                        model_spn.setItems(new LinkedList<ObjectItem>());
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            });
            // Selects the stored brand by id. A brand missing from compBrands leaves the row on
            // the placeholder.
            if (brandId != null) {
                for (int i = 0; i < brand_spn.getItems().size(); i++) {
                    ObjectItem objectItem = brand_spn.getItem(i);
                    if (objectItem.item instanceof Brand && brandId.intValue() == ((Brand) objectItem.item).getId()) {
                        brand_spn.select(i);
                        break;
                    }
                }
            }
            if (!cat.getRequiredAdOptions().contains("Model")) {
                inflate.findViewById(R.id.productLL).setVisibility(View.GONE);
            }
            model_spn.setCloseOnSelect(true);
            model_spn.setOnItemSelectedListener(new PopupTextView.OnItemSelectedWithOldItem() {
                @Override
                public void onItemSelected(PopupTextView view, ObjectItem item, int i) {
                    try {
                        if (item.item instanceof Product) {
                            cm.setProduct(((Product) item.item).getId());
                        } else {
                            cm.setProduct(null);
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }

                @Override
                public void onItemSelected(PopupTextView view, ObjectItem newItem, int i, ObjectItem oldItem) {
                    try {
                        if (newItem.item instanceof Product) {
                            int modelId = ((Product) newItem.item).getId();
                            int oldModelId = -1;
                            if (oldItem != null && oldItem.item instanceof Product) {
                                oldModelId = ((Product) oldItem.item).getId();
                            }
                            //uklanjam izabrani model sa liste
                            for (int j = 0; j < DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).size(); j++) {
                                ObjectItem objectItem = DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).get(j);
                                if (objectItem.item instanceof Product && ((Product) objectItem.item).getId() == modelId) {
                                    DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).remove(j);
                                    break;
                                }
                            }
                            boolean isAdded = false;
                            //vracam prethodno izabrani model u listu
                            if (oldModelId != -1) {
                                for (Product product : DodajNoviOglasFragment.productBrandIdMap.get(((Product) newItem.item).getBrand())) {
                                    if (product.getId() == oldModelId) {
                                        DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()).add(new ObjectItem(product));
                                        isAdded = true;
                                        break;
                                    }
                                }
                            }
                            if (isAdded) {
                                // This comparator returns -1 when the first entry is "Izaberi", so
                                // "Izaberi" sorts before every other entry. The rest are ordered by
                                // their text.
                                Collections.sort(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) newItem.item).getBrand()), (o1, o2) -> {
                                    if ("Izaberi".equalsIgnoreCase(o1.toString())) {
                                        return -1;
                                    } else if ("Izaberi".equalsIgnoreCase(o2.toString())) {
                                        return 1;
                                    } else {
                                        return o1.toString().compareTo(o2.toString());
                                    }
                                });
                            }
                            cm.setProduct(modelId);
                            return;
                        }
                        // The placeholder was chosen. The previous product, if any, goes back into
                        // its brand's list, and the product is cleared.
                        int oldModelId = -1;
                        if (oldItem != null && oldItem.item instanceof Product) {
                            oldModelId = ((Product) oldItem.item).getId();
                        }
                        boolean isAdded = false;
                        //vracam prethodno izabrani model u listu
                        if (oldModelId != -1) {
                            // The brand comes from the old item here, because the new item carries
                            // no product.
                            for (Product product : DodajNoviOglasFragment.productBrandIdMap.get(((Product) oldItem.item).getBrand())) {
                                if (product.getId() == oldModelId) {
                                    DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) oldItem.item).getBrand()).add(new ObjectItem(product));
                                    isAdded = true;
                                    break;
                                }
                            }
                        }
                        if (isAdded) {
                            Collections.sort(DodajNoviOglasFragment.productObjectItemBrandIdMap.get(((Product) oldItem.item).getBrand()), (o1, o2) -> {
                                if ("Izaberi".equalsIgnoreCase(o1.toString())) {
                                    return -1;
                                } else if ("Izaberi".equalsIgnoreCase(o2.toString())) {
                                    return 1;
                                } else {
                                    return o1.toString().compareTo(o2.toString());
                                }
                            });
                        }
                        cm.setProduct(null);
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            });

            // Unlike the two-argument overload, failures while removing are caught and logged
            // here.
            ukloni.setOnClickListener(view -> {
                try {
                    linearLayout.removeView(inflate);
                    DodajNoviOglasFragment.compatibilityModels.remove(cm);
                    dodajJos.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            });
            linearLayout.addView(inflate);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Restores saved compatibility rows for editing. It clears the preselect keys and the product
     * cache, then selects the saved category, taken from the first entry, so that category's
     * brands are requested. After 1500 ms it rebuilds the rows on the UI thread. Nothing happens
     * before kreirajCompatibilitySpinere has run, and an empty oldModels throws at get(0), which
     * is logged.
     */
    public void popuniCompatibility(final List<CompatibilityAddAd> oldModels, final Activity activity) {
        try {
            if (kategorija_spn == null) {
                return;
            }
            areCompatibilitiesComplete.clear();
            DodajNoviOglasFragment.productObjectItemBrandIdMap.clear();
            int categoryId = oldModels.get(0).getCategory();
            // Categories are matched by id. When none matches, no selection happens and no brands
            // are requested.
            for (int i = 0; i < kategorija_spn.getItems().size(); i++) {
                try {
                    Object item = kategorija_spn.getItem(i).item;
                    if (item instanceof Category && categoryId == ((Category) item).getId()) {
                        kategorija_spn.select(i);
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            //modele kreiram sa zakasnjenjem, nakon sto se izabere kategorija
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // A null activity ends the restore without rebuilding anything.
                    if (activity == null) {
                        return;
                    }
                    // The timer runs on its own thread, so view work is posted to the UI thread.
                    activity.runOnUiThread(() -> {
                        // Until the category's brands arrive, the rows are built from their response.
                        if (!brendoviUcitani) {
                            obnovaNaCekanju = this;
                            return;
                        }
                        try {
                            // Sorting by brand groups the rows. Rows are then built in list order,
                            // so entry i exists when row i reads it.
                            Collections.sort(oldModels, (first, second) -> Integer.compare(first.getBrand(), second.getBrand()));
                            DodajNoviOglasFragment.compatibilityModels.clear();
                            modelLL.removeAllViews();
                            for (int i = 0; i < oldModels.size(); i++) {
                                try {
                                    CompatibilityAddAd compatibilityAddAd = oldModels.get(i);
                                    DodajNoviOglasFragment.compatibilityModels.add(new CompatibilityAddAd());
                                    createCompatibilityModel(modelLL, i, compatibilityAddAd.getBrand(), compatibilityAddAd.getProduct(), compatibilityAddAd.getYears());
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            }
                            // A single saved entry without a brand stands for universal
                            // compatibility. Clicking the checkbox fires universalCheck, which
                            // replaces the row just built with one model holding only the
                            // category.
                            if (oldModels.size() == 1 && oldModels.get(0).getBrand() == null) {
                                univerzalan_chck.performClick();
                            }
                            // Hides the add button when the restored rows already reach the limit,
                            // e.g. limit 2 with 2 rows.
                            if (maxCompCount != 0 && DodajNoviOglasFragment.compatibilityModels.size() >= maxCompCount) {
                                dodajJos.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogUtil.printExceptions(e);
                        }
                    });
                }
            }, 1500L);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    /**
     * Maps a dependency target to the key its row is registered under in dependSpinnersList or
     * dependEditTextList. A Specification maps by id, Equipment by group, any Field to "swapp", a
     * String through keyMap when present or as is, and a Callable by calling it with the show/hide
     * type. Anything else, or a Callable that throws, gives null, which specificationWork skips.
     */
    public static String getKey(Object object, DependType t) {
        if (object instanceof Specification) {
            return String.valueOf(((Specification) object).getId());
        } else if (object instanceof Equipment) {
            return String.valueOf(((Equipment) object).getGrupa());
        } else if (object instanceof Field) {
            return "swapp";
        } else if (object instanceof String) {
            if (DodajNoviOglasFragment.keyMap.containsKey(object.toString())) {
                return DodajNoviOglasFragment.keyMap.get(object.toString());
            }
            return object.toString();
        } else if (object instanceof Callable) {
            try {
                return (String) ((Callable) object).call(t);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * SHOW and HIDE; their toString names are the keys of the action maps inside
     * DodajNoviOglasFragment.depend.
     */
    public enum DependType {
        SHOW, HIDE
    }

    /**
     * Lets a dependency target compute its key from whether it is being shown or hidden; getKey
     * casts the result to String.
     */
    public interface Callable<I, O> {
        O call(I t);
    }

    /**
     * Sets the visibility of the parent views registered under key in both dependency maps,
     * touching each only when its visibility differs. A key found in neither map does nothing.
     */
    public static void updateKey(String key, int status) {
        if (DodajNoviOglasFragment.dependEditTextList.get(key) != null && DodajNoviOglasFragment.dependEditTextList.get(key).getParentView() != null && DodajNoviOglasFragment.dependEditTextList.get(key).getParentView().getVisibility() != status) {
            DodajNoviOglasFragment.dependEditTextList.get(key).getParentView().setVisibility(status);
        }
        if (DodajNoviOglasFragment.dependSpinnersList.get(key) != null && DodajNoviOglasFragment.dependSpinnersList.get(key).getParentView() != null && DodajNoviOglasFragment.dependSpinnersList.get(key).getParentView().getVisibility() != status) {
            DodajNoviOglasFragment.dependSpinnersList.get(key).getParentView().setVisibility(status);
        }
    }

    /**
     * Builds the row for one form Field and appends it to the shared container. Most types use the
     * type name as both tag and spinnersList key; specifications use their id, and equipment uses
     * its group. A "geo" field instead expands into one required row per sub-field. The product,
     * canBuy, condition, pricePeriod, priceTypePeriod, unitOfMeasure and serviceType rows get no
     * items here.
     */
    public void kreirajNoviSpinner(final Field field, final Activity activity) {
        try {
            if (!field.getType().equalsIgnoreCase("geo")) {
                final View inflate = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
                TextView labela = (TextView) inflate.findViewById(R.id.labela);
                final PopupTextView spinner = (PopupTextView) inflate.findViewById(R.id.spinner);
                if (inflate.getParent() != null) {
                    ((ViewGroup) inflate.getParent()).removeView(inflate);
                }
                final TextViewModel spinnerInfo = new TextViewModel();
                spinnerInfo.setSpinnerObject(spinner);
                spinnerInfo.setViewSpinner(inflate);
                spinnerInfo.setField(field);
                spinnerInfo.setParentView(inflate);
                spinnerInfo.setLabelaTextView(labela);

                // Required fields get the star icon. Types that are always required set the star
                // themselves further down.
                if (field.isRequired()) {
                    labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                }
                if (field.getType().equalsIgnoreCase("brand")) {
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_proizvodjac));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    popuniSpinnerIzFiltera(field, spinner, activity);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("product")) {
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_model));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("canBuy")) {
                    labela.setText(field.getGroup() != null ? field.getGroup() : SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_can_buy));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("condition")) {
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_stanje));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("pricePeriod")) {
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_price_period));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    // Also registered as a dependency target, so specification rules can show or
                    // hide this row through updateKey.
                    DodajNoviOglasFragment.dependSpinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("priceTypePeriod")) {
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_price_period));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    DodajNoviOglasFragment.dependSpinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("unitOfMeasure")) {
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.pretraga_unit_of_measure));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("specification")) {
                    // Shows the title with its first letter upper-cased; a title "abc" is shown as
                    // "Abc".
                    labela.setText(field.getSpecification().getTitle().substring(0, 1).toUpperCase() + field.getSpecification().getTitle().substring(1));
                    spinnerInfo.setSpinnerName(field.getSpecification().getTitle());
                    // The tag is the specification id, so tag.toString() equals the
                    // String.valueOf(id) key used in both maps below. Every listener relies on
                    // that match.
                    spinner.setTag(field.getSpecification().getId());

                    // This row starts hidden; the "Porijeklo vozila" rule in
                    // popuniSpinnerIzFiltera shows it for one origin value.
                    if (field.getSpecification().getTitle().equalsIgnoreCase("Vodi se na mene")) {
                        inflate.setVisibility(View.GONE);
                    }
                    DodajNoviOglasFragment.spinnersList.put(String.valueOf(field.getSpecification().getId()), spinnerInfo);
                    DodajNoviOglasFragment.dependSpinnersList.put(String.valueOf(field.getSpecification().getId()), spinnerInfo);


                    // A non-empty group name adds a section title above this row.
                    if (field.getSpecification().getGroupName() != null && !field.getSpecification().getGroupName().isEmpty()) {
                        View inflate2 = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                        TextView title_sekcije = inflate2.findViewById(R.id.title_sekcije);
                        title_sekcije.setText(field.getSpecification().getGroupName());
                        filter_container_lin.addView(inflate2);
                    }
                    // Multiselect rows keep the chosen items as a list. Their choices do not run
                    // the dependency rules.
                    if ("multiselect".equalsIgnoreCase(field.getSpecification().getType())) {
                        spinner.setMultiselect(true);
                        spinner.setCloseOnSelect(true);
                        spinner.setItems(SelectView.toObjectItemArray(field.getSpecification().getOptions()));
                        spinner.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
                            @Override
                            public void onItemsSelected(PopupTextView view, final List<ObjectItem> items) {
                                //resetovanje ako je predhodno bilo zaboravljeno da se popuni ovaj spinner
                                if (DodajNoviOglasFragment.spinnersList.get(view.getTag().toString()) != null) {
                                    resetForgotten(view.getTag().toString(), activity);
                                }
                                // The raw items are stored, not their texts.
                                List<Object> objects = new ArrayList<>();
                                for (ObjectItem oi : items) {
                                    objects.add(oi.item);
                                }
                                DodajNoviOglasFragment.spinnersList.get(view.getTag().toString()).setClickedItemsSpinner(objects);
                            }

                            @Override
                            public void onItemClicked(PopupTextView view, ObjectItem item, int selectedItemIndex) {

                            }
                        });

                    } else if ("date".equalsIgnoreCase(field.getSpecification().getType())) {
                        // Date rows run the dependency rules with the chosen Date. Any other item
                        // still clears the missing-field highlight but stores nothing.
                        spinner.setIsDate(true);
                        spinner.setCloseOnSelect(true);
                        spinner.setOnItemSelectedListener((view, item, i) -> {
                            if (DodajNoviOglasFragment.spinnersList.get(view.getTag().toString()) != null) {
                                resetForgotten(view.getTag().toString(), activity);
                            }
                            if (!(item.item instanceof Date)) {
                                return;
                            }
                            Date selectedDate = ((Date) item.item);
                            DodajNoviOglasFragment.spinnersList.get(view.getTag().toString()).setClickedItemSpinner(selectedDate);
                            specificationWork(view, selectedDate);
                        });
                    } else {
                        // Single-choice specifications take their options from the field.
                        popuniSpinnerIzFiltera(field, spinner, activity);
                    }
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("swapp")) {
                    // The swap row is followed by the swap-set container and its add-set button.
                    // Each click appends a set numbered one past sufixRedniBrojLocal, starting
                    // with its category row.
                    labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.pretraga_zamena));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    popuniSpinnerIzFiltera(field, spinner, activity);
                    filter_container_lin.addView(inflate);
                    final View inflate1 = layoutInflater.inflate(R.layout.item_filter_spinneri_zamena_dodaj_jos_model_komponenta, null);
                    spinner_sets_container = inflate1.findViewById(R.id.spinner_sets_container);
                    dodaj_jos_model_relative = inflate1.findViewById(R.id.dodaj_jos_model_relative);
                    dodaj_jos_model_relative.setOnClickListener(view -> {
                        final View inflate2 = layoutInflater.inflate(R.layout.item_filter_spinneri_zamena_container_komponenta, null);
                        LinearLayout spinnersContainerLinearLayout = inflate2.findViewById(R.id.jedan_set_spinera_container);
                        spinner_sets_container.addView(spinnersContainerLinearLayout);
                        // Uses fieldZamenaLocal, which the first non-"No" choice stores; a click
                        // before that gives the new row a null field.
                        kreirajSpinnereZaZamenu(fieldZamenaLocal, KATEGORIJA, KATEGORIJA, spinnersContainerLinearLayout, null, 1 + sufixRedniBrojLocal, activity);
                    });
                    filter_container_lin.addView(inflate1);
                    // Prepares categoryList and the title list that swap-set category rows read.
                    napuniListuKategorija(field);

                } else if (field.getType().equalsIgnoreCase("duration")) {
                    labela.setVisibility(View.GONE);
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    popuniSpinnerIzFiltera(field, spinner, activity);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("priceType")) {
                    labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_tip_cene));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    popuniSpinnerIzFiltera(field, spinner, activity);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("service")) {
                    labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_usluga));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    popuniSpinnerIzFiltera(field, spinner, activity);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("serviceType")) {
                    labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_usluga_tip));
                    spinnerInfo.setSpinnerName(field.getType());
                    spinner.setTag(field.getType());
                    DodajNoviOglasFragment.spinnersList.put(field.getType(), spinnerInfo);
                    filter_container_lin.addView(inflate);
                } else if (field.getType().equalsIgnoreCase("equipment") && field.getEquipment() != null && !field.getEquipment().isEmpty()) {
                    int color;
                    if (field.getGroup().equalsIgnoreCase("security")) {
                        labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.filteri_sigurnost).toUpperCase());
                        labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        color = ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.colorPrimary);
                    } else if (field.getGroup().equalsIgnoreCase("history")) {
                        labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.filteri_istorija).toUpperCase());
                        labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        color = ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.colorPrimary);
                    } else if (field.getGroup().equalsIgnoreCase("addition")) {
                        labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.filteri_dodatna_oprema).toUpperCase());
                        labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        color = ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.colorPrimary);
                    } else {
                        labela.setText(field.getGroup().toUpperCase());
                        labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        color = ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.colorPrimary);
                    }
                    labela.setTextColor(color);
                    spinner.setTag(field.getGroup());
                    spinnerInfo.setSpinnerName(field.getGroup());
                    // Keyed by group, so a later equipment field with the same group replaces this
                    // entry.
                    DodajNoviOglasFragment.spinnersList.put(field.getGroup(), spinnerInfo);
                    DodajNoviOglasFragment.dependSpinnersList.put(field.getGroup(), spinnerInfo);
                    LinkedList<ObjectItem> opremaObjectItemList = new LinkedList<>();
                    for (EquipmentModel equipmentModel : field.getEquipment()) {
                        opremaObjectItemList.add(new ObjectItem(equipmentModel.getEquipment()));
                    }
                    spinner.setItems(opremaObjectItemList, -1);
                    spinner.setMultiselect(true);
                    spinner.setCloseOnSelect(true);
                    // The listener does nothing; choices stay inside the spinner itself.
                    spinner.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
                        @Override
                        public void onItemsSelected(PopupTextView view, List<ObjectItem> items) {

                        }

                        @Override
                        public void onItemClicked(PopupTextView view, ObjectItem item, int selectedItemIndex) {

                        }
                    });
                    spinner.setText("Izaberi");
                    filter_container_lin.addView(inflate);
                }
            } else {
                for (Field f : field.getFields()) {
                    final View inflate = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
                    TextView labela = (TextView) inflate.findViewById(R.id.labela);
                    final PopupTextView spinner = (PopupTextView) inflate.findViewById(R.id.spinner);
                    final TextViewModel spinnerInfo = new TextViewModel();
                    spinnerInfo.setSpinnerObject(spinner);
                    spinnerInfo.setViewSpinner(inflate);
                    spinnerInfo.setParentView(inflate);
                    // Each geo sub-field is forced required, both now and as its old state, and
                    // gets the star below.
                    f.setOldRequired(true);
                    f.setRequired(true);
                    spinnerInfo.setField(f);
                    spinnerInfo.setLabelaTextView(labela);
                    labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    if (f.getType().equalsIgnoreCase("country")) {
                        labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_drzava));
                    } else if (f.getType().equalsIgnoreCase("city")) {
                        labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_grad));
                    } else if (f.getType().equalsIgnoreCase("location")) {
                        labela.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_lokacija));
                    }
                    spinnerInfo.setSpinnerName(f.getType());
                    spinner.setTag(f.getType());

                    DodajNoviOglasFragment.spinnersList.put(f.getType(), spinnerInfo);
                    // Only the country row is filled here. Choosing a country loads cities, and
                    // choosing a city loads locations, through the presenter.
                    if (f.getType().equalsIgnoreCase("country")) {
                        popuniSpinnerIzFiltera(f, spinner, activity);
                    }
                    filter_container_lin.addView(inflate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajNoviSpinner", e);
        }
    }


    /**
     * Keeps the field's categories in categoryList and builds the title list with the placeholder
     * first, so title row i corresponds to category i − 1 (row 1 is the first category). A missing
     * or empty list leaves both fields as they were.
     */
    private void napuniListuKategorija(Field field) {
        try {
            if (field.getCategories() != null && !field.getCategories().isEmpty()) {
                categoryList = field.getCategories();
                listaKategorijaSpinner = new ArrayList<>();
                listaKategorijaSpinner.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                for (final Category category : field.getCategories()) {
                    listaKategorijaSpinner.add(category.getTitle());
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "napuniListuKategorija", e);
        }
    }


    /**
     * Fills a row from a server reply. Flat replies (products, locations, brands, services and
     * service types) become a placeholder plus one text per item. The row's data list receives the
     * matching objects, so row i maps to data i − 1. A cities-with-regions reply becomes a grouped
     * list whose placeholder is stored in the data list too, so row i maps to data i. Choices
     * store the item and its id and may ask the presenter for the next dependent list.
     */
    public void popuniSpinnerIzApiResponsa(Object response, final TextViewModel spinnerModel, final Activity activity) {
        List<String> listaZaPopunu = new ArrayList<>();
        boolean groupData = false;
        LinkedList<ObjectItem> itemList = new LinkedList<>();
        try {
            if (response instanceof ProductsResponse) {
                ProductsResponse pr = ((ProductsResponse) response);
                if (pr.getProducts() != null && !pr.getProducts().isEmpty()) {
                    listaZaPopunu.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final Product product : pr.getProducts()) {
                        listaZaPopunu.add(product.getModel());
                    }
                    // The row is looked up again by its tag instead of through spinnerModel; both
                    // are expected to be the same registered model.
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                        DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(pr.getProducts());
                }
            } else if (response instanceof GradoviSaRegionimaResponse) {
                GradoviSaRegionimaResponse gr = ((GradoviSaRegionimaResponse) response);
                groupData = true;
                if (gr.getRegions() != null && !gr.getRegions().isEmpty()) {

                    for (Region c : gr.getRegions()) {
                        // Regions become header items, each followed by its cities, which carry
                        // the region as their parent.
                        itemList.add(new ObjectItem(c, true));
                        for (City city : c.getCities()) {
                            itemList.add(new ObjectItem(city, c));
                        }
                    }
                    // The placeholder is a City with id 0, which the listener treats as no choice.
                    City city=new City();
                    city.setName(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    city.setId(0);
                    itemList.add(0, new ObjectItem(city));
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                        DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(itemList);
                }
            } else if (response instanceof LokacijaResponse) {
                LokacijaResponse gr = ((LokacijaResponse) response);
                if (gr.getLocations() != null && !gr.getLocations().isEmpty()) {
                    listaZaPopunu.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final Lokacija lokacija : gr.getLocations()) {
                        listaZaPopunu.add(lokacija.getName());
                    }
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                        DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(gr.getLocations());
                }
            } else if (response instanceof BrandsResponse) {
                BrandsResponse bResponse = ((BrandsResponse) response);
                if (bResponse.getBrands() != null && !bResponse.getBrands().isEmpty()) {
                    listaZaPopunu.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    // Starred brands are listed first and then again in the full list, in both
                    // labels and data, so indices stay aligned. Brands A (starred) and B give
                    // labels [Izaberi, A, A, B] and data [A, A, B]; row 2 reads data index 1,
                    // which is A.
                    List<String> brendoviSaZvjezdicama = new ArrayList<>();
                    List<String> brendoviList = new ArrayList<>();
                    List<Brand> brendoviObjektList = new ArrayList<>();
                    for (Brand b : bResponse.getBrands()) {
                        if (b.isStared()) {
                            brendoviSaZvjezdicama.add(b.getName());
                            brendoviObjektList.add(b);
                        }
                        brendoviList.add(b.getName());
                    }
                    listaZaPopunu.addAll(brendoviSaZvjezdicama);
                    listaZaPopunu.addAll(brendoviList);
                    brendoviObjektList.addAll(bResponse.getBrands());
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                        DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(brendoviObjektList);
                }
            } else if (response instanceof ServiceResponse) {
                ServiceResponse pr = ((ServiceResponse) response);
                if (pr.getServices() != null && !pr.getServices().isEmpty()) {
                    listaZaPopunu.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final Service s : pr.getServices()) {
                        listaZaPopunu.add(s.getName());
                    }
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                        DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(pr.getServices());
                }
            } else if (response instanceof ServiceTypeResponse) {
                ServiceTypeResponse pr = ((ServiceTypeResponse) response);
                if (pr.getServiceTypes() != null && !pr.getServiceTypes().isEmpty()) {
                    listaZaPopunu.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final ServiceType s : pr.getServiceTypes()) {
                        listaZaPopunu.add(s.getName());
                    }
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                        DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(pr.getServiceTypes());
                }
            }

            // An empty flat reply sets an empty item list; only the city path uses the grouped
            // branch.
            if (!groupData) {
                LinkedList<ObjectItem> objectItemList = new LinkedList<>();
                for (String s : listaZaPopunu) {
                    objectItemList.add(new ObjectItem(s));
                }
                spinnerModel.getSpinnerObject().setItems(objectItemList);


                spinnerModel.getSpinnerObject().setCloseOnSelect(true);
                spinnerModel.getSpinnerObject().setOnItemSelectedListener((view, item, position) -> {
                    if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                        resetForgotten(spinnerModel.getSpinnerObject().getTag().toString(), activity);
                    }
                    String redniBrojZaGenerisaniSpinner = null;
                    try {
                        if (position != 0) {
                            if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                                List<Object> clickedItemsList = DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner();
                                if (clickedItemsList == null) {
                                    return;
                                }
                                Object clickedItem = clickedItemsList.get(position - 1);
                                DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemSpinner(clickedItem);
                                // Swap-set rows carry their set number after "_". For example, tag
                                // "Proizvodjac_2" gives "2", so the brand's products go to
                                // "Model_2" instead of "product". Tags without "_" use the plain
                                // rows.
                                String[] dijeloviTaga = spinnerModel.getSpinnerObject().getTag().toString().split("_");
                                if (dijeloviTaga.length > 1) {
                                    redniBrojZaGenerisaniSpinner = dijeloviTaga[1];
                                }

                                if (clickedItem instanceof Lokacija) {
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(((Lokacija) clickedItem).getId());
                                } else if (clickedItem instanceof Brand) {
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(((Brand) clickedItem).getId());
                                    Brand brand = (Brand) clickedItem;
                                    DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                    if (dodajNoviOglasFragmentPresenter != null) {

                                        if (redniBrojZaGenerisaniSpinner != null) {
                                            dodajNoviOglasFragmentPresenter.ucitajListuProduktaPoBrendu(((Brand) clickedItem).getId(), brand.getCategoryId(), DodajNoviOglasFragment.spinnersList.get(MODEL + sufixUnderscore + redniBrojZaGenerisaniSpinner));
                                        } else {
                                            dodajNoviOglasFragmentPresenter.ucitajListuProduktaPoBrendu(((Brand) clickedItem).getId(), brand.getCategoryId(), DodajNoviOglasFragment.spinnersList.get("product"));
                                        }
                                    }
                                } else if (clickedItem instanceof Service) {
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(((Service) clickedItem).getId());
                                    Service s = (Service) clickedItem;
                                    DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                    if (dodajNoviOglasFragmentPresenter != null) {
                                        // Services likewise target TipServisa_N inside a set, or
                                        // "serviceType" otherwise.
                                        dodajNoviOglasFragmentPresenter.ucitajListuTipovaServisaPoServisuIKategoriji(s.getId(), s.getCategoryId(), DodajNoviOglasFragment.spinnersList.get(redniBrojZaGenerisaniSpinner != null ? TIP_SERVISA + sufixUnderscore + redniBrojZaGenerisaniSpinner : "serviceType"));
                                    }
                                } else if (clickedItem instanceof ServiceType) {
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(((ServiceType) clickedItem).getId());
                                } else if (clickedItem instanceof Product) {
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(((Product) clickedItem).getId());
                                    Product model = (Product) clickedItem;
                                    // Choosing a product loads its specifications by brand and
                                    // product id.
                                    DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter.ucitajSpecifikacije(model.getBrand(), model.getId());
                                }
                            }
                        } else {
                            // Back on the placeholder, the stored item is cleared for every type,
                            // and service-type rows also get their id zeroed.
                            if (response instanceof ServiceTypeResponse) {
                                try {
                                    //postavljam id na nulu ako se vrati na 0 na index
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(0);
                                } catch (Exception e) {
                                    LogUtil.printExceptions(e);
                                }
                            }
                            if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                                DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemSpinner(null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                });
                // A fresh product list is moved to the placeholder, which drops any earlier model
                // choice.
                if (response instanceof ProductsResponse)
                    spinnerModel.getSpinnerObject().select(0);
            } else {
                // An empty grouped list leaves the row untouched, keeping its old items and
                // listener.
                if (!itemList.isEmpty()) {
                    spinnerModel.getSpinnerObject().setItems(itemList, 0);
                    spinnerModel.getSpinnerObject().setCloseOnSelect(true);
                    spinnerModel.getSpinnerObject().setOnItemSelectedListener((view, item, position) -> {
                        if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                            resetForgotten(spinnerModel.getSpinnerObject().getTag().toString(), activity);
                        }
                        try {
                            if (position != 0) {
                                if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                                    List<Object> clickedItemsList = DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner();
                                    if (clickedItemsList == null) {
                                        return;
                                    }
                                    // There is no − 1 here, because the data list holds the
                                    // placeholder at index 0 just like the row.
                                    ObjectItem clickedObjectItem = (ObjectItem) clickedItemsList.get(position);
                                    //setujem odabrani item sa spinnera
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemSpinner(clickedObjectItem);
                                    Object clickedItem = clickedObjectItem.item;
                                    if (clickedItem instanceof City) {

                                        City city = ((City) clickedItem);
                                        // A real city stores its id and region and loads its
                                        // locations. A City with id 0 or below empties the
                                        // location row and moves this row back to the placeholder.
                                        if (city.getId() > 0) {
                                            DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemId(city.getId());
                                            DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setRegion(city.getRegion());
                                            DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                            if (dodajNoviOglasFragmentPresenter != null) {
                                                dodajNoviOglasFragmentPresenter.ucitajListuLokacijaByGradId(city.getId(), DodajNoviOglasFragment.spinnersList.get("location"));
                                            }
                                        }else{
                                            if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                                                DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemSpinner(null);
                                            }
                                            DodajNoviOglasFragment.spinnersList.get("location").getListDataToPopulateSpinner().clear();
                                            DodajNoviOglasFragment.spinnersList.get("location").getSpinnerObject().setItems(null);
                                            spinnerModel.getSpinnerObject().setSelection(0);
                                        }
                                    }
                                }
                            } else {
                                if (DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()) != null) {
                                    DodajNoviOglasFragment.spinnersList.get(spinnerModel.getSpinnerObject().getTag().toString()).setClickedItemSpinner(null);
                                }
                                // Clearing the city also empties the location row, since its
                                // locations belonged to the old city.
                                DodajNoviOglasFragment.spinnersList.get("location").getListDataToPopulateSpinner().clear();
                                DodajNoviOglasFragment.spinnersList.get("location").getSpinnerObject().setItems(null);
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniSpinnerIzApiResponsa", e);
        }
    }

    /**
     * Fills a row from data carried by the Field itself. Non-country types build labels with a
     * placeholder and add the matching raw values to the row's data list, so row i maps to data i
     * − 1. Countries build a grouped list whose data list includes the placeholder. The listener
     * stores the choice, runs the dependency rules and handles the brand, service, swap and
     * vehicle cascades. The row must already be registered in spinnersList under its tag.
     */
    private void popuniSpinnerIzFiltera(final Field field, final PopupTextView spinner, final Activity activity) {
        if (field != null) {

            List<String> labels = new ArrayList<>();
            List<Drzava> drzave = null;
            boolean all = false;

            try {
                // Specifications take precedence over the type checks below.
                if (field.getSpecification() != null) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    labels.addAll(field.getSpecification().getOptions());
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(field.getSpecification().getOptions());
                } else if (field.getType().equalsIgnoreCase("condition")) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final String option : field.getOptions()) {
                        // Only "new" and "used" get labels, while the data list receives every
                        // option.
                        if (option.equalsIgnoreCase("new")) {
                            labels.add(SyviriaApp.getInstance().getResources().getString(R.string.pregled_oglasa_stanje_novo));
                        } else if (option.equalsIgnoreCase("used")) {
                            labels.add(SyviriaApp.getInstance().getResources().getString(R.string.pregled_oglasa_stanje_polovno));
                        }
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(field.getOptions());
                } else if (field.getType().equalsIgnoreCase("country")) {
                    drzave = field.getCountries();
                    all = true;
                } else if (field.getType().equalsIgnoreCase("swapp")) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    String prikazanaOpcija = null;
                    // Each server option gets a translated label. The data list keeps the raw
                    // values such as "No" and "Yes", which the listener compares.
                    for (final String option : field.getOptions()) {
                        if (option.equalsIgnoreCase("No")) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_bez_zamjene);
                        } else if (option.equalsIgnoreCase("Yes")) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_svejedno);
                        } else if (option.equalsIgnoreCase("Cheaper")) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_za_jeftinije);
                        } else if (option.equalsIgnoreCase("Same")) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_u_istoj_ceni);
                        } else if (option.equalsIgnoreCase("Expensive")) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_za_skuplje);
                        }
                        labels.add(prikazanaOpcija);
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(field.getOptions());
                } else if (field.getType().equalsIgnoreCase("duration")) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final Integer option : field.getValues()) {
                        // Each value is a day count shown with a suffix, e.g. 30 becomes "30
                        // dana".
                        labels.add(option + " dana");
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(field.getValues());
                } else if (field.getType().equalsIgnoreCase("priceType")) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    String prikazanaOpcija = null;
                    for (final String option : field.getOptions()) {
                        // Options are numeric strings. A non-number throws here, and the catch
                        // leaves the row without items or listener.
                        final int opcija = Integer.valueOf(option);
                        if (opcija == 1) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_fixna_cena);
                        } else if (opcija == 2) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_dogovor_cena);
                        } else if (opcija == 3) {
                            prikazanaOpcija = SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_hitno_cena);
                        }
                        labels.add(prikazanaOpcija);
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(field.getOptions());
                } else if (field.getType().equalsIgnoreCase("brand")) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    List<String> brendoviSaZvjezdicama = new ArrayList<>();
                    List<String> brendovi = new ArrayList<>();
                    List<Brand> brendoviObjectList = new ArrayList<>();
                    for (final Brand cb : field.getBrands()) {
                        // Each brand gets the field's category id, which the listener passes on
                        // when it requests products. Starred brands are doubled as in
                        // popuniSpinnerIzApiResponsa, so labels and data stay aligned.
                        cb.setCategoryId(field.getCategoryId());
                        if (cb.isStared()) {
                            brendoviSaZvjezdicama.add(cb.getName());
                            brendoviObjectList.add(cb);
                        }
                        brendovi.add(cb.getName());
                    }
                    labels.addAll(brendoviSaZvjezdicama);
                    labels.addAll(brendovi);
                    brendoviObjectList.addAll(field.getBrands());
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(brendoviObjectList);
                } else if (field.getType().equalsIgnoreCase("service")) {
                    labels.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    for (final Service cb : field.getServices()) {
                        // Each service gets the field's category id for the later service-type
                        // request.
                        cb.setCategoryId(field.getCategoryId());
                        labels.add(cb.getName());
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(field.getServices());
                }
                if (!all) {
                    LinkedList<ObjectItem> equipmentsLinkedList = new LinkedList<>();
                    for (final String equipment : labels) {
                        equipmentsLinkedList.add(new ObjectItem(equipment));
                    }
                    spinner.setItems(equipmentsLinkedList);
                    spinner.setCloseOnSelect(true);
                    spinner.setOnItemSelectedListener((view, item, position) -> {
                        if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                            resetForgotten(spinner.getTag().toString(), activity);
                        }
                        try {
                            if (position != 0) {
                                if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                                    List<Object> clickedItemsList = DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner();
                                    if (clickedItemsList == null) {
                                        return;
                                    }
                                    // Example: with labels [Izaberi, X, Y], choosing row 2 reads
                                    // data index 1, which is Y's raw value.
                                    Object clickedItem = clickedItemsList.get(position - 1);
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemSpinner(clickedItem);
                                    // The dependency rules run for every non-placeholder choice,
                                    // before the type-specific handling below.
                                    specificationWork(spinner, clickedItem);
                                    if (clickedItem instanceof Brand) {
                                        DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemId(((Brand) clickedItem).getId());
                                        Brand brand = ((Brand) clickedItem);
                                        DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                        if (dodajNoviOglasFragmentPresenter != null) {
                                            dodajNoviOglasFragmentPresenter.ucitajListuProduktaPoBrendu(((Brand) clickedItem).getId(), brand.getCategoryId(), DodajNoviOglasFragment.spinnersList.get("product"));
                                        }

                                    } else if (clickedItem instanceof Service) {
                                        DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemId(((Service) clickedItem).getId());
                                        Service s = (Service) clickedItem;
                                        DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                        if (dodajNoviOglasFragmentPresenter != null) {
                                            dodajNoviOglasFragmentPresenter.ucitajListuTipovaServisaPoServisuIKategoriji(s.getId(), s.getCategoryId(), DodajNoviOglasFragment.spinnersList.get("serviceType"));
                                        }

                                    } else if (clickedItem instanceof String) {
                                        String selectedItem = (String) clickedItem;
                                        // The swap row compares the raw option. "No" drops every
                                        // set together with its keys. Any other option creates set
                                        // 1 only when no set exists, so switching between non-"No"
                                        // options keeps the existing sets.
                                        if (spinner.getTag().toString().equalsIgnoreCase("swapp")) {
                                            if (selectedItem.equalsIgnoreCase("No")) {
                                                if (spinner_sets_container != null) {
                                                    spinner_sets_container.removeAllViews();
                                                    spinner_sets_container.invalidate();
                                                    spinner_sets_container.setVisibility(View.GONE);
                                                    dodaj_jos_model_relative.setVisibility(View.GONE);
                                                    ukloniSetZamena();
                                                }
                                            } else if (spinner_sets_container != null && spinner_sets_container.getChildCount() == 0) {
                                                spinner_sets_container.setVisibility(View.VISIBLE);
                                                dodaj_jos_model_relative.setVisibility(View.VISIBLE);
                                                fieldZamenaLocal = DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getField();
                                                final View inflate2 = layoutInflater.inflate(R.layout.item_filter_spinneri_zamena_container_komponenta, null);
                                                LinearLayout spinnersContainerLinearLayout = inflate2.findViewById(R.id.jedan_set_spinera_container);
                                                spinner_sets_container.addView(spinnersContainerLinearLayout);
                                                kreirajSpinnereZaZamenu(fieldZamenaLocal, KATEGORIJA, KATEGORIJA, spinnersContainerLinearLayout, null, 1, activity);
                                            }
                                        } else if (nazivSpecifikacije(spinner).equalsIgnoreCase("Gorivo")) {
                                            if (selectedItem.equalsIgnoreCase("Električno")) {
                                                if (spinnerPoNazivu("Emisioni standard") != null)
                                                    spinnerPoNazivu("Emisioni standard").getViewSpinner().setVisibility(View.GONE);
                                                if (editTextPoNazivu("Domet baterije") != null)
                                                    editTextPoNazivu("Domet baterije").getViewEditText().setVisibility(View.VISIBLE);
                                                if (editTextPoNazivu("Maksimalna brzina") != null)
                                                    editTextPoNazivu("Maksimalna brzina").getViewEditText().setVisibility(View.VISIBLE);
                                            } else {
                                                if (spinnerPoNazivu("Emisioni standard") != null)
                                                    spinnerPoNazivu("Emisioni standard").getViewSpinner().setVisibility(View.VISIBLE);
                                                if (editTextPoNazivu("Domet baterije") != null)
                                                    editTextPoNazivu("Domet baterije").getViewEditText().setVisibility(View.GONE);
                                                if (editTextPoNazivu("Maksimalna brzina") != null)
                                                    editTextPoNazivu("Maksimalna brzina").getViewEditText().setVisibility(View.GONE);
                                            }
                                        } else if (nazivSpecifikacije(spinner).equalsIgnoreCase("Porijeklo vozila")) {
                                            // Origin rules: buyer-name or foreign plates hide the
                                            // registration-date row, and only domestic plates show
                                            // the "Vodi se na mene" row.
                                            if (selectedItem.equalsIgnoreCase("Na ime kupca") || selectedItem.equalsIgnoreCase("Strane tablice")) {
                                                if (spinnerPoNazivu("Registrovan do") != null)
                                                    spinnerPoNazivu("Registrovan do").getViewSpinner().setVisibility(View.GONE);
                                            } else {
                                                if (spinnerPoNazivu("Registrovan do") != null)
                                                    spinnerPoNazivu("Registrovan do").getViewSpinner().setVisibility(View.VISIBLE);
                                            }

                                            if (selectedItem.equalsIgnoreCase("Domaće tablice")) {
                                                if (spinnerPoNazivu("Vodi se na mene") != null)
                                                    spinnerPoNazivu("Vodi se na mene").getViewSpinner().setVisibility(View.VISIBLE);
                                            } else {
                                                if (spinnerPoNazivu("Vodi se na mene") != null)
                                                    spinnerPoNazivu("Vodi se na mene").getViewSpinner().setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                }
                            } else {
                                if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemSpinner(null);
                                }
                                // Clearing a service also resets its id and empties the
                                // service-type row, whose types depended on it.
                                if (field.getType().equalsIgnoreCase("service")) {
                                    try {
                                        DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemId(0);
                                        if (DodajNoviOglasFragment.spinnersList.get("serviceType") != null) {
                                            DodajNoviOglasFragment.spinnersList.get("serviceType").setClickedItemId(0);
                                            if (DodajNoviOglasFragment.spinnersList.get("serviceType").getSpinnerObject() != null) {
                                                DodajNoviOglasFragment.spinnersList.get("serviceType").getSpinnerObject().setItems(new LinkedList<ObjectItem>());
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.printExceptions(e);
                                    }
                                }
                                // Passing "Izaberi" runs the rules as if no listed option were
                                // chosen, so SHOW targets are hidden and HIDE targets are shown,
                                // unless a rule lists that text.
                                specificationWork(spinner, "Izaberi");
                            }
                        } catch (Exception e) {
                        }
                    });
                    // Initial choices by row index, counting the placeholder as 0: swapp starts on
                    // its first option, duration on its fourth value and priceType on its second
                    // option.
                    if (field.getType().equalsIgnoreCase("swapp")) {
                        spinner.setSelection(1);
                    } else if (field.getType().equalsIgnoreCase("duration")) {
                        spinner.setSelection(4);
                    } else if (field.getType().equalsIgnoreCase("priceType")) {
                        spinner.setSelection(2);
                    }
                    // A specification default overrides these when its text matches a label
                    // exactly; the comparison is case-sensitive.
                    if (field.getSpecification() != null && field.getSpecification().getDefaultValue() != null) {
                        String defaultValue = field.getSpecification().getDefaultValue();
                        boolean pronadjenaVrijednost = false;
                        for (int i = 0; i < labels.size(); i++) {
                            if (defaultValue.equals(labels.get(i))) {
                                spinner.setSelection(i);
                                pronadjenaVrijednost = true;
                                break;
                            }
                        }
                        if (pronadjenaVrijednost) {
                            return;
                        }
                    }
                } else {
                    if (drzave == null) {
                        return;
                    }
                    // A placeholder country with id "0" is stored in the data list too, so row i
                    // maps to data i.
                    final Drzava d = new Drzava();
                    d.setName(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                    d.setId("0");
                    LinkedList<ObjectItem> drzaveObjectItemList = new LinkedList<>();
                    drzaveObjectItemList.add(new ObjectItem(d));

                    for (Drzava dd : drzave) {
                        ObjectItem objectItem = new ObjectItem(dd);
                        // A country with sub-countries becomes a non-clickable header followed by
                        // them, each pointing to it as parent.
                        objectItem.isParent = dd.getCountries() != null && !dd.getCountries().isEmpty();
                        drzaveObjectItemList.add(objectItem);
                        if (objectItem.isParent) {
                            objectItem.isClickable = false;
                            for (Drzava dds : dd.getCountries()) {
                                ObjectItem cityObjectItem1 = new ObjectItem(dds);
                                cityObjectItem1.parent = dd;
                                drzaveObjectItemList.add(cityObjectItem1);
                            }
                        }
                    }
                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner().addAll(drzaveObjectItemList);
                    spinner.setItems(drzaveObjectItemList);
                    spinner.setCloseOnSelect(true);
                    spinner.setOnItemSelectedListener((view, item, i) -> {
                        if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                            resetForgotten(spinner.getTag().toString(), activity);
                        }
                        try {
                            if (i != 0) {
                                if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) == null) {
                                    return;
                                }
                                List<Object> clickedItemsList = DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner();
                                if (clickedItemsList == null) {
                                    return;
                                }
                                ObjectItem clickedItem = (ObjectItem) clickedItemsList.get(i);
                                // The inner item is stored, not its ObjectItem wrapper.
                                DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemSpinner(clickedItem.item);

                                if (clickedItem.item instanceof Drzava) {
                                    Drzava selectedItem = ((Drzava) clickedItem.item);
                                    spinner.setText(selectedItem.getName());
                                    // The id string is parsed as an int, both for storage and for
                                    // the city request.
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemId(Integer.valueOf(selectedItem.getId()));
                                    DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                    if (dodajNoviOglasFragmentPresenter != null) {
                                        dodajNoviOglasFragmentPresenter.ucitajListuGradovaByDrzavaIdSaRegionima(Integer.valueOf(selectedItem.getId()), DodajNoviOglasFragment.spinnersList.get("city"));
                                    }
                                    // A new country invalidates the city and location spinners, so
                                    // both lose their selection and are emptied in their data lists
                                    // and on screen.
                                    DodajNoviOglasFragment.spinnersList.get("city").getListDataToPopulateSpinner().clear();
                                    DodajNoviOglasFragment.spinnersList.get("location").getListDataToPopulateSpinner().clear();
                                    DodajNoviOglasFragment.spinnersList.get("city").getSpinnerObject().setItems(null);
                                    DodajNoviOglasFragment.spinnersList.get("location").getSpinnerObject().setItems(null);
                                    DodajNoviOglasFragment.spinnersList.get("city").setClickedItemSpinner(null);
                                    DodajNoviOglasFragment.spinnersList.get("location").setClickedItemSpinner(null);
                                }
                            } else {
                                if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemSpinner(null);
                                }
                                DodajNoviOglasFragment.spinnersList.get("city").getListDataToPopulateSpinner().clear();
                                DodajNoviOglasFragment.spinnersList.get("location").getListDataToPopulateSpinner().clear();
                                DodajNoviOglasFragment.spinnersList.get("city").getSpinnerObject().setItems(null);
                                DodajNoviOglasFragment.spinnersList.get("location").getSpinnerObject().setItems(null);
                                DodajNoviOglasFragment.spinnersList.get("city").setClickedItemSpinner(null);
                                DodajNoviOglasFragment.spinnersList.get("location").setClickedItemSpinner(null);
                            }
                        } catch (Exception e) {
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniSpinnerIzFiltera", e);
            }

        }
    }

    /**
     * Specification rows are registered under their specification id (tag and map key); the
     * vehicle rules below name them by title, so they are found by the specification's title.
     */
    private static String nazivSpecifikacije(PopupTextView spinner) {
        TextViewModel model = DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString());
        if (model == null || model.getField() == null || model.getField().getSpecification() == null) {
            return spinner.getTag().toString();
        }
        return model.getField().getSpecification().getTitle();
    }

    /**
     * Finds a row by specification title, ignoring case, and returns the first match in
     * spinnersList's iteration order, or null. Callers check for null before use.
     */
    private static TextViewModel spinnerPoNazivu(String naziv) {
        for (TextViewModel model : DodajNoviOglasFragment.spinnersList.values()) {
            if (model.getField() != null && model.getField().getSpecification() != null && naziv.equalsIgnoreCase(model.getField().getSpecification().getTitle())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Does the same as spinnerPoNazivu, but over the edit-text rows.
     */
    private static EditTextModel editTextPoNazivu(String naziv) {
        for (EditTextModel model : DodajNoviOglasFragment.editTextList.values()) {
            if (model.getField() != null && model.getField().getSpecification() != null && naziv.equalsIgnoreCase(model.getField().getSpecification().getTitle())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Restores the normal look of a row that was highlighted as missing: the parent background,
     * the label colour and padding, and the star when the field is required. Unknown keys are
     * ignored, and other failures are logged.
     */
    public static void resetForgotten(String key, final Activity activity) {
        try {
            if (DodajNoviOglasFragment.spinnersList.get(key) == null) {
                return;
            }
            ((ViewGroup) DodajNoviOglasFragment.spinnersList.get(key).getSpinnerObject().getParent()).setBackgroundColor(activity.getResources().getColor(R.color.defaultBackgroundColor));
            DodajNoviOglasFragment.spinnersList.get(key).getLabelaTextView().setTextColor(activity.getResources().getColor(R.color.black_transparent));
            DodajNoviOglasFragment.spinnersList.get(key).getLabelaTextView().setPadding(0, 0, 0, 0);
            if (DodajNoviOglasFragment.spinnersList.get(key).getField().isRequired()) {
                DodajNoviOglasFragment.spinnersList.get(key).getLabelaTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Builds one swap-set row, registered as spinnerName_N both as tag and as spinnersList key,
     * and adds it to fieldContainer when one is given. Every row starts with categoryList as its
     * data, which only the category row reads. Brand, model and service rows get their data when a
     * presenter reply reaches popuniSpinnerIzApiResponsa, which clears the data first. Returns the
     * model, or null if inflation failed.
     */
    private TextViewModel kreirajSpinnereZaZamenu(Field fieldZamena, String spinnerName, String labela, LinearLayout fieldContainer, String nazivIzFiltera, int redniBrojGenerisanogSpinnera, Activity activity) {
        // Records the latest set number, which the add-set button and ukloniSetZamena read.
        sufixRedniBrojLocal = redniBrojGenerisanogSpinnera;
        TextViewModel spinnerModel = null;
        try {
            final View inflate2 = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
            TextView labela1 = (TextView) inflate2.findViewById(R.id.labela);
            final PopupTextView spinner2 = (PopupTextView) inflate2.findViewById(R.id.spinner);
            spinnerModel = new TextViewModel();
            spinnerModel.setViewSpinner(inflate2);
            spinnerModel.setField(fieldZamena);
            spinnerModel.setSpinnerName(spinnerName + sufixUnderscore + redniBrojGenerisanogSpinnera);
            // A label taken from the filter wins over the default label.
            if (nazivIzFiltera == null || nazivIzFiltera.isEmpty()) {
                labela1.setText(labela);
            } else {
                labela1.setText(nazivIzFiltera);
            }
            spinner2.setTag(spinnerName + sufixUnderscore + redniBrojGenerisanogSpinnera);
            spinnerModel.setSpinnerObject(spinner2);
            DodajNoviOglasFragment.spinnersList.put(spinnerName + sufixUnderscore + redniBrojGenerisanogSpinnera, spinnerModel);
            final TextViewModel spinner2Info = spinnerModel;
            if (DodajNoviOglasFragment.spinnersList.get(spinner2.getTag().toString()).getListDataToPopulateSpinner() != null) {
                DodajNoviOglasFragment.spinnersList.get(spinner2.getTag().toString()).getListDataToPopulateSpinner().clear();
            }
            DodajNoviOglasFragment.spinnersList.get(spinner2.getTag().toString()).getListDataToPopulateSpinner().addAll(categoryList);
            if (spinnerName.equalsIgnoreCase(KATEGORIJA)) {
                // A one-entry LinkedHashMap lets the same filler serve any mix of rows.
                LinkedHashMap<String, TextViewModel> spinners = new LinkedHashMap<>();
                spinners.put(KATEGORIJA, spinner2Info);
                popuniSpinnerSetaZamene(spinners, activity);
            } else if (spinnerName.equalsIgnoreCase(PROIZVODJAC)) {
                LinkedHashMap<String, TextViewModel> spinners = new LinkedHashMap<>();
                spinners.put(PROIZVODJAC, spinner2Info);
                popuniSpinnerSetaZamene(spinners, activity);
            }

            if (fieldContainer != null) {
                fieldContainer.addView(inflate2);
            }

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajSpinnereZaZamenu", e);
        }
        return spinnerModel;
    }

    /**
     * Sets the items and the choice listener for each swap row in the map. Category rows show the
     * prepared title list. Brand and model rows find their category by the model's category id.
     * For a category with no required options or with "BrandOnly", they show the options of a swap
     * specification. In every other case they stay empty until a server reply fills them.
     */
    private void popuniSpinnerSetaZamene(LinkedHashMap<String, TextViewModel> spinnersMapZaSetZamene, final Activity activity) {
        try {
            for (Map.Entry<String, TextViewModel> entry : spinnersMapZaSetZamene.entrySet()) {
                LinkedList<ObjectItem> brendoviObjectItemList = new LinkedList<>();
                if (entry.getKey().equalsIgnoreCase(KATEGORIJA)) {
                    for (final String categoryTitle : listaKategorijaSpinner) {
                        brendoviObjectItemList.add(new ObjectItem(categoryTitle));
                    }
                } else if (entry.getKey().equalsIgnoreCase(PROIZVODJAC) || entry.getKey().equalsIgnoreCase(MODEL)) {
                    Category kategorija = null;
                    if (entry.getValue().getField() != null) {
                        for (Category category : entry.getValue().getField().getCategories()) {
                            if (category.getId() == entry.getValue().getIdCategory()) {
                                kategorija = category;
                                break;
                            }
                        }
                        if (kategorija != null) {
                            if (kategorija.getRequiredAdOptions() == null || kategorija.getRequiredAdOptions().equalsIgnoreCase("BrandOnly")) {
                                // A getSwapp1 value of 1 picks the first swap specification;
                                // otherwise a getSwapp2 value of 2 picks the second. With neither,
                                // the row stays empty.
                                if (entry.getValue().getSwapp1() == 1) {
                                    List<String> specifikacijaVrijednostima = new ArrayList<>();
                                    specifikacijaVrijednostima.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                                    if (kategorija.getSwappSpecification1() != null) {
                                        specifikacijaVrijednostima.addAll(kategorija.getSwappSpecification1().getOptions());
                                        if (DodajNoviOglasFragment.spinnersList.get(entry.getValue().getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                                            DodajNoviOglasFragment.spinnersList.get(entry.getValue().getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                                        }
                                        DodajNoviOglasFragment.spinnersList.get(entry.getValue().getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(kategorija.getSwappSpecification1().getOptions());
                                        for (final String specifikacijaVrijednosti : specifikacijaVrijednostima) {
                                            brendoviObjectItemList.add(new ObjectItem(specifikacijaVrijednosti));
                                        }
                                    }
                                } else if (entry.getValue().getSwapp2() == 2) {
                                    List<String> specifikacijaVrijednostima = new ArrayList<>();
                                    specifikacijaVrijednostima.add(SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.izaberi_dropdown));
                                    if (kategorija.getSwappSpecification2() != null) {
                                        specifikacijaVrijednostima.addAll(kategorija.getSwappSpecification2().getOptions());
                                        if (DodajNoviOglasFragment.spinnersList.get(entry.getValue().getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner() != null) {
                                            DodajNoviOglasFragment.spinnersList.get(entry.getValue().getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().clear();
                                        }
                                        DodajNoviOglasFragment.spinnersList.get(entry.getValue().getSpinnerObject().getTag().toString()).getListDataToPopulateSpinner().addAll(kategorija.getSwappSpecification2().getOptions());
                                        for (final String specifikacijaVrijednosti : specifikacijaVrijednostima) {
                                            brendoviObjectItemList.add(new ObjectItem(specifikacijaVrijednosti));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                final PopupTextView spinner = entry.getValue().getSpinnerObject();
                spinner.setItems(brendoviObjectItemList);
                spinner.setCloseOnSelect(true);
                spinner.setOnItemSelectedListener((view, item, i) -> {
                    if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                        resetForgotten(spinner.getTag().toString(), activity);
                    }
                    try {
                        if (i != 0) {
                            if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                                List<Object> clickedItemsList = DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).getListDataToPopulateSpinner();
                                if (clickedItemsList == null) {
                                    return;
                                }
                                // Row i maps to data i − 1. For a category row the data is
                                // categoryList, which matches the title list.
                                Object clickedItem = clickedItemsList.get(i - 1);
                                DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemSpinner(clickedItem);
                                if (clickedItem instanceof Category) {
                                    // The set number is the part after "_"; for example,
                                    // "Kategorija_2" gives "2", and the new rows reuse it.
                                    String redniBrojGenerisanogSpinnera = spinner.getTag().toString().split(SpinnerDodajOglasGenerator.sufixUnderscore)[1];
                                    //dohvatam layout seta zamene (roditelj roditelja trenutnog spinnera)
                                    LinearLayout fieldContainer1 = (LinearLayout) spinner.getParent();
                                    fieldContainer1 = (LinearLayout) fieldContainer1.getParent();
                                    // Child 0 is the category row. Two or three children mean rows
                                    // built by an earlier category choice, and those are removed
                                    // with their keys so the new category starts clean.
                                    int cc = fieldContainer1.getChildCount();
                                    if (cc == 2) {
                                        fieldContainer1.removeView(fieldContainer1.getChildAt(1));
                                        DodajNoviOglasFragment.spinnersList.remove(PROIZVODJAC + sufixUnderscore + redniBrojGenerisanogSpinnera);
                                    }
                                    if (cc == 3) {
                                        View brend = fieldContainer1.getChildAt(1);
                                        View model = fieldContainer1.getChildAt(2);
                                        fieldContainer1.removeView(brend);
                                        fieldContainer1.removeView(model);
                                        DodajNoviOglasFragment.spinnersList.remove(PROIZVODJAC + sufixUnderscore + redniBrojGenerisanogSpinnera);
                                        DodajNoviOglasFragment.spinnersList.remove(MODEL + sufixUnderscore + redniBrojGenerisanogSpinnera);
                                    }
                                    kliknutaKategorija = ((Category) clickedItem);

                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemId(kliknutaKategorija.getId());
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setKliknutaKategorijaZaZamenu(kliknutaKategorija);
                                    String nazivSpecifikacije1ZaKategoriju = null;
                                    String nazivSpecifikacije2ZaKategoriju = null;
                                    if (kliknutaKategorija.getSwappSpecification1() != null) {
                                        nazivSpecifikacije1ZaKategoriju = kliknutaKategorija.getSwappSpecification1().getTitle();
                                    }
                                    if (kliknutaKategorija.getSwappSpecification2() != null) {
                                        nazivSpecifikacije2ZaKategoriju = kliknutaKategorija.getSwappSpecification2().getTitle();
                                    }
                                    // The category's required options decide which rows appear.
                                    // "BrandModel" adds brand and model rows labelled with the two
                                    // swap specification titles and requests brands. "BrandOnly"
                                    // adds only a brand row. "Services" adds service and
                                    // service-type rows and requests services. Any other value
                                    // adds nothing.
                                    if (kliknutaKategorija.getRequiredAdOptions() != null) {
                                        if (kliknutaKategorija.getRequiredAdOptions().equalsIgnoreCase("BrandModel")) {
                                            kreirajSpinnereZaZamenu(fieldZamenaLocal, PROIZVODJAC, PROIZVODJAC, fieldContainer1, nazivSpecifikacije1ZaKategoriju, Integer.parseInt(redniBrojGenerisanogSpinnera), activity);
                                            kreirajSpinnereZaZamenu(fieldZamenaLocal, MODEL, MODEL, fieldContainer1, nazivSpecifikacije2ZaKategoriju, Integer.parseInt(redniBrojGenerisanogSpinnera), activity);
                                            DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                            if (dodajNoviOglasFragmentPresenter != null) {
                                                dodajNoviOglasFragmentPresenter.ucitajListuBrendovaPoKategoriji(kliknutaKategorija.getId(), DodajNoviOglasFragment.spinnersList.get(PROIZVODJAC + sufixUnderscore + redniBrojGenerisanogSpinnera));
                                            }
                                        } else if (kliknutaKategorija.getRequiredAdOptions().equalsIgnoreCase("BrandOnly")) {
                                            kreirajSpinnereZaZamenu(fieldZamenaLocal, PROIZVODJAC, PROIZVODJAC, fieldContainer1, null, Integer.parseInt(redniBrojGenerisanogSpinnera), activity);
                                            DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                            if (dodajNoviOglasFragmentPresenter != null) {
                                                dodajNoviOglasFragmentPresenter.ucitajListuBrendovaPoKategoriji(kliknutaKategorija.getId(), DodajNoviOglasFragment.spinnersList.get(PROIZVODJAC + sufixUnderscore + redniBrojGenerisanogSpinnera));
                                            }
                                        } else if (kliknutaKategorija.getRequiredAdOptions().equalsIgnoreCase("Services")) {
                                            kreirajSpinnereZaZamenu(fieldZamenaLocal, SERVICE, SERVICE, fieldContainer1, SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_usluga), Integer.parseInt(redniBrojGenerisanogSpinnera), activity);
                                            kreirajSpinnereZaZamenu(fieldZamenaLocal, TIP_SERVISA, TIP_SERVISA, fieldContainer1, SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_usluga_tip), Integer.parseInt(redniBrojGenerisanogSpinnera), activity);
                                            DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter = DodajNoviOglasFragment.dodajNoviOglasFragmentPresenter;
                                            if (dodajNoviOglasFragmentPresenter != null) {
                                                dodajNoviOglasFragmentPresenter.ucitajListuServisaPoKategoriji(kliknutaKategorija.getId(), DodajNoviOglasFragment.spinnersList.get(SERVICE + sufixUnderscore + redniBrojGenerisanogSpinnera));
                                            }
                                        }
                                    }
                                } else if (clickedItem instanceof Brand) {
                                    // A brand choice here only stores its id.
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemId(((Brand) clickedItem).getId());
                                } else if (clickedItem instanceof String) {
                                    String selectedItem3 = (String) clickedItem;
                                    // String choices come from swap specification options, and
                                    // they record the last chosen category along with them.
                                    DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setKliknutaKategorijaZaZamenu(kliknutaKategorija);
                                }
                            }
                        } else {
                            if (DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()) != null) {
                                DodajNoviOglasFragment.spinnersList.get(spinner.getTag().toString()).setClickedItemSpinner(null);
                            }
                        }
                    } catch (Exception e) {
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniSpinnerSetaZamene", e);
        }
    }

    /**
     * Removes every product whose parent brand name equals brandParentName, ignoring case. It
     * removes through the iterator so the list can shrink while it is being walked. A null list is
     * ignored.
     */
    private void ukloniModeleOdBrenda(List<Product> productList, String brandParentName) {
        if (productList != null) {
            try {
                Iterator<Product> iterator = productList.iterator();
                while (iterator.hasNext()) {
                    if (brandParentName.equalsIgnoreCase(iterator.next().getBrandParentName())) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ukloniModeleOdBrenda", e);
            }
        }
    }

    /**
     * Removes the category, brand and model keys for sets 1 through sufixRedniBrojLocal, then
     * resets the counter to 1. With the counter at 3 it tries nine keys, and keys that are missing
     * are simply skipped.
     */
    private void ukloniSetZamena() {
        int redniBrojSpinnera = 1;
        try {
            for (; redniBrojSpinnera <= sufixRedniBrojLocal; redniBrojSpinnera++) {
                DodajNoviOglasFragment.spinnersList.remove(KATEGORIJA + sufixUnderscore + String.valueOf(redniBrojSpinnera));
                DodajNoviOglasFragment.spinnersList.remove(PROIZVODJAC + sufixUnderscore + String.valueOf(redniBrojSpinnera));
                DodajNoviOglasFragment.spinnersList.remove(MODEL + sufixUnderscore + String.valueOf(redniBrojSpinnera));
            }
            sufixRedniBrojLocal = 1;
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ukloniSetZamena", e);
        }
    }

    /**
     * Lets callers that hold an AdapterView reach the View overload; the cast picks that overload
     * explicitly.
     */
    public void specificationWork(final AdapterView<?> view, final Object selectedOption1) {
        specificationWork((View) view, selectedOption1);
    }


    /**
     * Applies the dependency rules of the row whose tag is on view. DodajNoviOglasFragment.depend
     * maps a specification id to option lists, and each option list to SHOW and HIDE target lists.
     * When the selected value is in an option list, its targets are applied as written; when it is
     * not, they are inverted. Keys are collected without duplicates, hidden first and shown last,
     * so a key in both lists ends up visible. Example: for a rule [A] → SHOW [row 12], choosing A
     * shows row 12 and choosing B hides it.
     */
    public void specificationWork(final View view, final Object selectedOption1) {
        try {
            Specification specification = DodajNoviOglasFragment.spinnersList.get(view.getTag().toString()).getField().getSpecification();
            Map<String, List<String>> all = new HashMap<>();
            all.put(SpinnerDodajOglasGenerator.DependType.HIDE.toString(), new ArrayList<String>());
            all.put(SpinnerDodajOglasGenerator.DependType.SHOW.toString(), new ArrayList<String>());
            if (specification != null) {
                HashMap<List<String>, HashMap<String, List<Object>>> specID = DodajNoviOglasFragment.depend.get(specification.getId());
                if (specID != null) {
                    for (final List<String> opcija : specID.keySet()) {
                        final HashMap<String, List<Object>> sO = specID.get(opcija);
                        for (final String s0 : sO.keySet()) {
                            final List<Object> o = sO.get(s0);
                            if (o != null) {
                                // Every rule is evaluated on each call, so a new choice also
                                // undoes the effect of an option that matched before.
                                if (Utils.includesIgnoreCase(opcija, selectedOption1.toString())) {

                                    if (s0.equalsIgnoreCase(SpinnerDodajOglasGenerator.DependType.SHOW.toString())) {
                                        for (final Object o1 : o) {
                                            String key = SpinnerDodajOglasGenerator.getKey(o1, SpinnerDodajOglasGenerator.DependType.SHOW);
                                            if (key != null && !all.get(SpinnerDodajOglasGenerator.DependType.SHOW.toString()).contains(key))
                                                all.get(SpinnerDodajOglasGenerator.DependType.SHOW.toString()).add(key);
                                        }
                                    } else if (s0.equalsIgnoreCase(SpinnerDodajOglasGenerator.DependType.HIDE.toString())) {
                                        for (Object o1 : o) {
                                            String key = SpinnerDodajOglasGenerator.getKey(o1, SpinnerDodajOglasGenerator.DependType.HIDE);
                                            if (key != null && !all.get(SpinnerDodajOglasGenerator.DependType.HIDE.toString()).contains(key))
                                                all.get(SpinnerDodajOglasGenerator.DependType.HIDE.toString()).add(key);
                                        }
                                    }
                                } else {

                                    if (s0.equalsIgnoreCase(SpinnerDodajOglasGenerator.DependType.SHOW.toString())) {
                                        for (Object o1 : o) {
                                            String key = SpinnerDodajOglasGenerator.getKey(o1, SpinnerDodajOglasGenerator.DependType.HIDE);
                                            if (key != null && !all.get(SpinnerDodajOglasGenerator.DependType.HIDE.toString()).contains(key))
                                                all.get(SpinnerDodajOglasGenerator.DependType.HIDE.toString()).add(key);
                                        }
                                    } else if (s0.equalsIgnoreCase(SpinnerDodajOglasGenerator.DependType.HIDE.toString())) {
                                        for (Object o1 : o) {
                                            String key = SpinnerDodajOglasGenerator.getKey(o1, SpinnerDodajOglasGenerator.DependType.SHOW);
                                            if (key != null && !all.get(SpinnerDodajOglasGenerator.DependType.SHOW.toString()).contains(key))
                                                all.get(SpinnerDodajOglasGenerator.DependType.SHOW.toString()).add(key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (String key : all.get(SpinnerDodajOglasGenerator.DependType.HIDE.toString())) {

                SpinnerDodajOglasGenerator.updateKey(key, View.GONE);
            }
            for (String s : all.get(SpinnerDodajOglasGenerator.DependType.SHOW.toString())) {
                SpinnerDodajOglasGenerator.updateKey(s, View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }
}
