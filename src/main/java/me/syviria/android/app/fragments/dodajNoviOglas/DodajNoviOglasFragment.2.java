package me.syviria.android.app.fragments.dodajNoviOglas;
import android.app.Fragment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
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
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.AdsSwapps;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Adsspecification;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.ListingRoot;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityModel;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.pretraga.AutocompleteModel;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.Date;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;
import me.syviria.android.app.views.PopupTextView;

import org.json.JSONArray;

/**
 * Ad form fragment. It acts as the presenter's view and listens for drags started on the image
 * grid.
 */
public class DodajNoviOglasFragment extends Fragment implements
        DodajNoviOglasFragmentPresenter.View,
        DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {
    /**
     * These maps are static, so they are shared by every instance of this fragment and outlive any
     * one of them. Models are looked up by their field key or specification id.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, AutocompleteModel> autocompleteList = new LinkedHashMap<>();
    public static CompatibilityModel compatibilityModel = new CompatibilityModel();
    /**
     * Product items grouped by brand id. It is cleared before the compatibilities of an edited ad
     * are filled.
     */
    public static Map<Integer, LinkedList<ObjectItem>> productObjectItemBrandIdMap = new HashMap<>();

    @BindView(R.id.filteri_container_linear)
    LinearLayout filteri_container_linear;


    /**
     * Swap models indexed like the swap rows in the form, 0 to 2.
     */
    private List<SwappAddAd> swapps;
    private List<String> swappTypesEng;
    private LinkedList<MediaSlike> listaDodatihSlika;
    private View add_more_button;
    private LayoutInflater layoutInflater;
    Agent agent;
    @BindView(R.id.agents_spinner)
    PopupTextView agentsSpinner;
    @BindView(R.id.smjestaj_spinner)
    TextView smjestajSpinner;
    List<AccommodationUnit> accommodationUnits;
    ListingAdapter listingAdapter;
    List<City> cities;
    PopupManager.GetImageCallback imageCallback;
    Map<String, String> periodLabels;
    long codeTimestamp;
    boolean isLoading;

    // Fills the form from an existing ad so that it can be edited.
    private void editujOglas(Ad ad) {
        // Most steps have their own try/catch. An exception thrown outside them ends up in the
        // outer catch, which logs it and skips every later step, so a missing key in the price
        // block also leaves images, agent, listing and specifications unfilled.
        try {
            if (ad.getSwapp() != null) {
                // Position 0 of the swap spinner is not in swappTypesEng, so index k there maps to
                // position k + 1. A value missing from the list gives -1 + 1 = 0.
                if (spinnersList.get("Swapp") != null && spinnersList.get("Swapp").getSpinnerObject() != null)
                    spinnersList.get("Swapp").getSpinnerObject().setSelection(swappTypesEng.indexOf(ad.getSwapp()) + 1);
                if (ad.getAdsSwapps() != null && !ad.getAdsSwapps().isEmpty()) {
                    int i = 0;
                    for (AdsSwapps adsSwapps : ad.getAdsSwapps()) {
                        try {
                            // At most three swap rows are restored. A null entry or one without a
                            // category is passed over but still counts toward the three.
                            if (adsSwapps != null && adsSwapps.getCategory() != null && i < 3) {
                                // Final copy of the row index, captured by the timer tasks and
                                // lambdas that run later.
                                final int indexView = new Integer(i);
                                // Row 0 already exists. Each further row is added by clicking the
                                // add-more button, and this must happen before its
                                // "Swapps-Category-" key is looked up below.
                                if (indexView != 0)
                                    add_more_button.performClick();
                                // If the key for this row is absent this throws, the per-swap
                                // catch logs it, and the counter still advances.
                                PopupTextView spinnerObject = spinnersList.get("Swapps-Category-" + indexView).getSpinnerObject();
                                SwappAddAd swappAddAd = swapps.get(indexView);
                                Category category = adsSwapps.getCategory();
                                Brand brand = adsSwapps.getBrand();
                                final Product product = adsSwapps.getProduct();
                                final Specification spec1 = adsSwapps.getSpecification1();
                                final Specification spec2 = adsSwapps.getSpecification2();
                                final Object specValue1 = adsSwapps.getSpecificationValue1();
                                final Object specValue2 = adsSwapps.getSpecificationValue2();
                                boolean flagBrand = false;
                                for (int j = 0; j < spinnerObject.getItems().size(); j++) {
                                    if (spinnerObject.getItem(j).item instanceof Child) {
                                        Child childItem = (Child) spinnerObject.getItem(j).item;
                                        if (childItem.getId() == category.getId()) {
                                            spinnerObject.setSelection(j);
                                            flagBrand = true;
                                            swappAddAd.setCategory(childItem.getId());
                                            break;
                                        }
                                    }
                                }
                                // The brand is chosen 1500 ms after the category. Its spinner is
                                // read from spinnersList when the task runs, not now, so an entry
                                // added in response to the category selection is found.
                                if (flagBrand && brand != null) {
                                    TimerTask timerTaskBrand = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Timer tasks run on the timer's own thread. A
                                            // detached fragment has no activity, so the task
                                            // stops, and the view work is handed to the UI thread.
                                            if (getActivity() == null) return;
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    TextViewModel textViewModel = spinnersList.get("Swapps-Brand-" + indexView);
                                                    if (textViewModel != null) {
                                                        LinkedList<ObjectItem> brandItems = textViewModel.getSpinnerObject().getItems();
                                                        if (brandItems != null && !brandItems.isEmpty()) {
                                                            boolean isBrandSelected = false;
                                                            for (int k = 0; k < brandItems.size(); k++) {
                                                                ObjectItem objectItem = brandItems.get(k);
                                                                if (objectItem.item instanceof Brand) {
                                                                    Brand brandItem = (Brand) objectItem.item;
                                                                    if (brandItem.getId() == brand.getId()) {
                                                                        textViewModel.getSpinnerObject().setSelection(k);
                                                                        isBrandSelected = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // The model is only looked for after a brand match,
                                                            // 1500 ms after that. That is roughly 3000 ms after
                                                            // the category was chosen.
                                                            if (isBrandSelected && product != null) {
                                                                TimerTask timerTaskModel = new TimerTask() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (getActivity() == null) return;
                                                                        getActivity().runOnUiThread(() -> {
                                                                            try {
                                                                                TextViewModel textViewModel = spinnersList.get("Swapps-Model-" + indexView);
                                                                                if (textViewModel != null) {
                                                                                    LinkedList<ObjectItem> modelItems = textViewModel.getSpinnerObject().getItems();
                                                                                    if (modelItems != null && !modelItems.isEmpty()) {
                                                                                        for (int l = 0; l < modelItems.size(); l++) {
                                                                                            ObjectItem objectItem = modelItems.get(l);
                                                                                            if (objectItem.item instanceof Product) {
                                                                                                Product modelItem = (Product) objectItem.item;
                                                                                                if (modelItem.getId() == product.getId()) {
                                                                                                    textViewModel.getSpinnerObject().setSelection(l);
                                                                                                    break;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } catch (Exception e) {
                                                                                LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                                                logUtil.printException(e);
                                                                            }
                                                                        });
                                                                    }
                                                                };
                                                                Timer timerModel = new Timer();
                                                                timerModel.schedule(timerTaskModel, 1500);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                    logUtil.printException(e);
                                                }
                                            });
                                        }
                                    };
                                    Timer timerBrand = new Timer();
                                    timerBrand.schedule(timerTaskBrand, 1500);
                                }
                                // Specification spinners for the row are filled 500 ms after the
                                // category, whether or not a brand was found.
                                if (flagBrand) {
                                    TimerTask timerTaskSpecifications = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) return;
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    if (specValue1 != null && spec1 != null) {
                                                        TextViewModel spec1ViewModel = spinnersList.get("Swapps-Spec1-" + indexView);
                                                        if (spec1ViewModel != null) {
                                                            for (int l = 0; l < spec1ViewModel.getSpinnerObject().getItems().size(); l++) {
                                                                // Matching is by the item's text. specValue1 is an
                                                                // Object, so only a String with equal text selects
                                                                // an item.
                                                                if (spec1ViewModel.getSpinnerObject().getItems().get(l).item.toString().equals(specValue1)) {
                                                                    spec1ViewModel.getSpinnerObject().setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (specValue2 != null && spec2 != null) {
                                                        TextViewModel spec2ViewModel = spinnersList.get("Swapps-Spec2-" + indexView);
                                                        if (spec2ViewModel != null) {
                                                            for (int l = 0; l < spec2ViewModel.getSpinnerObject().getItems().size(); l++) {
                                                                if (spec2ViewModel.getSpinnerObject().getItems().get(l).item.toString().equals(specValue2)) {
                                                                    spec2ViewModel.getSpinnerObject().setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                    logUtil.printException(e);
                                                }
                                            });
                                        }
                                    };
                                    Timer timerSpecifications = new Timer();
                                    timerSpecifications.schedule(timerTaskSpecifications, 500);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                            logUtil.printException(e);
                        }
                        i++;
                    }
                }
            }
            // Runs the same row-restoring steps keyed only on the swap list being non-empty,
            // whether or not a swap type is set on the ad.
            if (ad.getAdsSwapps() != null && !ad.getAdsSwapps().isEmpty()) {
                if (spinnersList.get("Swapp") != null && spinnersList.get("Swapp").getSpinnerObject() != null)
                    spinnersList.get("Swapp").getSpinnerObject().setSelection(swappTypesEng.indexOf(ad.getSwapp()) + 1);
                if (ad.getAdsSwapps() != null && !ad.getAdsSwapps().isEmpty()) {
                    int i = 0;
                    for (AdsSwapps adsSwapps : ad.getAdsSwapps()) {
                        try {
                            if (adsSwapps != null && adsSwapps.getCategory() != null && i < 3) {
                                final int indexView = new Integer(i);
                                if (indexView != 0)
                                    add_more_button.performClick();
                                PopupTextView spinnerObject = spinnersList.get("Swapps-Category-" + indexView).getSpinnerObject();
                                SwappAddAd swappAddAd = swapps.get(indexView);
                                Category category = adsSwapps.getCategory();
                                Brand brand = adsSwapps.getBrand();
                                final Product product = adsSwapps.getProduct();
                                final Specification spec1 = adsSwapps.getSpecification1();
                                final Specification spec2 = adsSwapps.getSpecification2();
                                final Object specValue1 = adsSwapps.getSpecificationValue1();
                                final Object specValue2 = adsSwapps.getSpecificationValue2();
                                boolean flagBrand = false;
                                for (int j = 0; j < spinnerObject.getItems().size(); j++) {
                                    if (spinnerObject.getItem(j).item instanceof Child) {
                                        Child childItem = (Child) spinnerObject.getItem(j).item;
                                        if (childItem.getId() == category.getId()) {
                                            spinnerObject.setSelection(j);
                                            flagBrand = true;
                                            swappAddAd.setCategory(childItem.getId());
                                            break;
                                        }
                                    }
                                }
                                if (flagBrand && brand != null) {
                                    TimerTask timerTaskBrand = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) return;
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    TextViewModel textViewModel = spinnersList.get("Swapps-Brand-" + indexView);
                                                    if (textViewModel != null) {
                                                        LinkedList<ObjectItem> brandItems = textViewModel.getSpinnerObject().getItems();
                                                        if (brandItems != null && !brandItems.isEmpty()) {
                                                            boolean isBrandSelected = false;
                                                            for (int k = 0; k < brandItems.size(); k++) {
                                                                ObjectItem objectItem = brandItems.get(k);
                                                                if (objectItem.item instanceof Brand) {
                                                                    Brand brandItem = (Brand) objectItem.item;
                                                                    if (brandItem.getId() == brand.getId()) {
                                                                        textViewModel.getSpinnerObject().setSelection(k);
                                                                        isBrandSelected = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            if (isBrandSelected && product != null) {
                                                                TimerTask timerTaskModel = new TimerTask() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (getActivity() == null) return;
                                                                        getActivity().runOnUiThread(() -> {
                                                                            try {
                                                                                TextViewModel textViewModel = spinnersList.get("Swapps-Model-" + indexView);
                                                                                if (textViewModel != null) {
                                                                                    LinkedList<ObjectItem> modelItems = textViewModel.getSpinnerObject().getItems();
                                                                                    if (modelItems != null && !modelItems.isEmpty()) {
                                                                                        for (int l = 0; l < modelItems.size(); l++) {
                                                                                            ObjectItem objectItem = modelItems.get(l);
                                                                                            if (objectItem.item instanceof Product) {
                                                                                                Product modelItem = (Product) objectItem.item;
                                                                                                if (modelItem.getId() == product.getId()) {
                                                                                                    textViewModel.getSpinnerObject().setSelection(l);
                                                                                                    break;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } catch (Exception e) {
                                                                                LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                                                logUtil.printException(e);
                                                                            }
                                                                        });
                                                                    }
                                                                };
                                                                Timer timerModel = new Timer();
                                                                timerModel.schedule(timerTaskModel, 1500);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                    logUtil.printException(e);
                                                }
                                            });
                                        }
                                    };
                                    Timer timerBrand = new Timer();
                                    timerBrand.schedule(timerTaskBrand, 1500);
                                }
                                if (flagBrand) {
                                    TimerTask timerTaskSpecifications = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) return;
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    if (specValue1 != null && spec1 != null) {
                                                        TextViewModel spec1ViewModel = spinnersList.get("Swapps-Spec1-" + indexView);
                                                        if (spec1ViewModel != null) {
                                                            for (int l = 0; l < spec1ViewModel.getSpinnerObject().getItems().size(); l++) {
                                                                if (spec1ViewModel.getSpinnerObject().getItems().get(l).item.toString().equals(specValue1)) {
                                                                    spec1ViewModel.getSpinnerObject().setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (specValue2 != null && spec2 != null) {
                                                        TextViewModel spec2ViewModel = spinnersList.get("Swapps-Spec2-" + indexView);
                                                        if (spec2ViewModel != null) {
                                                            for (int l = 0; l < spec2ViewModel.getSpinnerObject().getItems().size(); l++) {
                                                                if (spec2ViewModel.getSpinnerObject().getItems().get(l).item.toString().equals(specValue2)) {
                                                                    spec2ViewModel.getSpinnerObject().setSelection(l);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                    logUtil.printException(e);
                                                }
                                            });
                                        }
                                    };
                                    Timer timerSpecifications = new Timer();
                                    timerSpecifications.schedule(timerTaskSpecifications, 500);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                            logUtil.printException(e);
                        }
                        i++;
                    }
                }
            }
            if (spinnersList != null) {
                for (Map.Entry<String, TextViewModel> entry : spinnersList.entrySet()) {
                    try {
                        if (entry.getValue().getField() == null || entry.getValue().getField().getType() == null)
                            continue;
                        if (entry.getValue().getField().getType().equalsIgnoreCase("brand")) {
                            if (entry.getValue().getSpinnerObject() != null)
                                entry.getValue().getSpinnerObject().setSelection(entry.getValue().getSpinnerObject().getPosition(new ObjectItem(ad.getBrand().getName())));
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("condition")) {
                            if (ad.getCondition() == null) continue;
                            String value = null;
                            if (ad.getCondition().equalsIgnoreCase("used"))
                                value = getString(R.string.pregled_oglasa_stanje_polovno);
                            else if (ad.getCondition().equalsIgnoreCase("new"))
                                value = getString(R.string.pregled_oglasa_stanje_novo);
                            if (entry.getValue().getSpinnerObject() != null)
                                entry.getValue().getSpinnerObject().setSelection(entry.getValue().getSpinnerObject().getPosition(new ObjectItem(value)));
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("country")) {
                            // Only fills the country when no clicked item is recorded for this
                            // spinner, so a choice already made is kept.
                            if (entry.getValue().getSpinnerObject() != null && entry.getValue().getClickedItemSpinner() == null) {
                                List<Object> data = entry.getValue().getListDataToPopulateSpinner();
                                if (data != null) {
                                    for (int i = 0; i < data.size(); i++) {
                                        // Each data entry is cast to ObjectItem wrapping a Drzava.
                                        // Any other type throws, and the catch for this entry logs
                                        // it.
                                        if (((Drzava) ((ObjectItem) data.get(i)).item).getName().equalsIgnoreCase(ad.getCountry().getName())) {
                                            entry.getValue().getSpinnerObject().setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            } else continue;
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("priceType")) {
                            if (entry.getValue().getSpinnerObject() != null) {
                                // The stored price type is used directly as the spinner position,
                                // so price type 2 selects position 2. A null price type becomes
                                // the text "null", which fails to parse and is logged.
                                entry.getValue().getSpinnerObject().setSelection(Integer.parseInt(String.valueOf(ad.getPriceType())));
                            }
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("swapp")) {
                            String value = null;
                            // Maps the stored swap value to its localized label. A null swap
                            // throws here, and an unknown value leaves the label null.
                            if (ad.getSwapp().equalsIgnoreCase("No"))
                                value = getString(R.string.pretrage_sacuvane_bez_zamjene);
                            else if (ad.getSwapp().equalsIgnoreCase("Yes"))
                                value = getString(R.string.pretrage_sacuvane_svejedno);
                            else if (ad.getSwapp().equalsIgnoreCase("Cheaper"))
                                value = getString(R.string.pretrage_sacuvane_za_jeftinije);
                            else if (ad.getSwapp().equalsIgnoreCase("Same"))
                                value = getString(R.string.pretrage_sacuvane_u_istoj_ceni);
                            else if (ad.getSwapp().equalsIgnoreCase("Expensive"))
                                value = getString(R.string.pretrage_sacuvane_za_skuplje);
                            if (entry.getValue().getSpinnerObject() != null)
                                entry.getValue().getSpinnerObject().setSelection(entry.getValue().getSpinnerObject().getPosition(new ObjectItem(value)));
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("service")) {
                            if (entry.getValue().getSpinnerObject() != null && entry.getValue().getClickedItemSpinner() == null) {
                                entry.getValue().getSpinnerObject().setSelection(entry.getValue().getSpinnerObject().getPosition(new ObjectItem(String.valueOf(ad.getService().getName()))));
                            }
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("specification")) {
                            if (ad.getAdsspecifications() != null && !ad.getAdsspecifications().isEmpty()) {
                                for (Adsspecification adsspecification : ad.getAdsspecifications()) {
                                    if (entry.getValue().getSpinnerObject() == null) continue;
                                    // Specification spinners are keyed by the specification id as
                                    // a string.
                                    if (entry.getKey().equalsIgnoreCase(String.valueOf(adsspecification.getSpecification().getId()))) {
                                        if ("select".equalsIgnoreCase(adsspecification.getSpecification().getType())) {
                                            if (entry.getValue().getSpinnerObject() != null)
                                                entry.getValue().getSpinnerObject().setSelection(entry.getValue().getSpinnerObject().getPosition(new ObjectItem(String.valueOf(adsspecification.getValue()))));
                                        } else if ("multiselect".equalsIgnoreCase(adsspecification.getSpecification().getType())) {
                                            if (entry.getValue().getSpinnerObject() == null) continue;
                                            String multipleSelectValues = adsspecification.getValue();
                                            List selectedIntegers = new ArrayList<>();
                                            List<String> selectedStrings = new ArrayList<>();
                                            // A multiselect value is expected as JSON array text.
                                            // Anything not wrapped in brackets leaves the spinner
                                            // untouched, and a parse failure skips this
                                            // specification.
                                            if (multipleSelectValues.startsWith("[") && multipleSelectValues.endsWith("]")) {
                                                try {
                                                    JSONArray jsonArray = new JSONArray(multipleSelectValues);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        selectedStrings.add(jsonArray.getString(i));
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil.printExceptions(e);
                                                    continue;
                                                }
                                                // Collects every position whose item text is in the
                                                // stored list, then selects them all at once.
                                                for (int i = 0; i < entry.getValue().getSpinnerObject().getItems().size(); i++) {
                                                    Object item = entry.getValue().getSpinnerObject().getItem(i).item;
                                                    if (selectedStrings.contains(item.toString()))
                                                        selectedIntegers.add(i);
                                                }
                                                entry.getValue().getSpinnerObject().select(selectedIntegers);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (entry.getValue().getField().getGroup() != null &&
                                entry.getValue().getSpinnerObject() != null &&
                                entry.getValue().getSpinnerObject().getItems() != null) {
                            if (ad.getEquipment() == null) continue;
                            if (ad.getEquipment() == null || ad.getEquipment().isEmpty())
                                continue;
                            // Selects every position whose Equipment id appears on the ad. Items
                            // that are not Equipment are never selected.
                            List<Integer> selectedIntegers = new ArrayList<>();
                            List<Integer> selectedEquipmentIds = new ArrayList<Integer>();
                            for (Equipment equipment : ad.getEquipment())
                                selectedEquipmentIds.add(equipment.getId());
                            for (int i = 0; i < entry.getValue().getSpinnerObject().getItems().size(); i++) {
                                Object item = entry.getValue().getSpinnerObject().getItem(i).item;
                                if (item instanceof Equipment) {
                                    if (selectedEquipmentIds.contains(((Equipment) item).getId()))
                                        selectedIntegers.add(i);
                                }
                            }
                            entry.getValue().getSpinnerObject().select(selectedIntegers);
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            }
            if (editTextList != null) {
                for (Map.Entry<String, EditTextModel> entry : editTextList.entrySet()) {
                    try {
                        // Models without a Field are the price inputs, keyed by fixed names. Each
                        // one that has a value also moves the "vrstaCijene" spinner to the
                        // matching label. A label not found gives a negative position and the
                        // spinner is left as is.
                        if (entry.getValue().getField() == null) {
                            if ("priceFrom".equals(entry.getKey())) {
                                if (ad.getPriceFrom() == null) continue;
                                entry.getValue().getEditText().setText(String.valueOf(ad.getPriceFrom()));
                                if (spinnersList.get("vrstaCijene") == null) continue;
                                if (spinnersList.get("vrstaCijene").getSpinnerObject() == null)
                                    continue;
                                PopupTextView spinnerPriceType = spinnersList.get("vrstaCijene").getSpinnerObject();
                                ObjectItem priceTypeItem = new ObjectItem("Već od");
                                int priceTypePosition = spinnerPriceType.getPosition(priceTypeItem);
                                if (priceTypePosition < 0) continue;
                                spinnerPriceType.select(priceTypePosition);
                            } else if ("priceRange".equals(entry.getKey())) {
                                // The range is only filled when both ends are present.
                                if (ad.getPriceFrom() == null || ad.getPriceTo() == null)
                                    continue;
                                EditTextRangeModel editTextRangeModel = entry.getValue().getEditTextRangeModel();
                                editTextRangeModel.getEditTextRangeFrom().setText(String.valueOf((ad.getPriceFrom() == null ? "" : ad.getPriceFrom())));
                                editTextRangeModel.getEditTextRangeTo().setText(String.valueOf((ad.getPriceTo() == null ? "" : ad.getPriceTo())));
                                if (spinnersList.get("vrstaCijene") == null) continue;
                                if (spinnersList.get("vrstaCijene").getSpinnerObject() == null)
                                    continue;
                                PopupTextView spinnerPriceType = spinnersList.get("vrstaCijene").getSpinnerObject();
                                ObjectItem priceTypeItem = new ObjectItem("Cijena od-do");
                                int priceTypePosition = spinnerPriceType.getPosition(priceTypeItem);
                                if (priceTypePosition < 0) continue;
                                spinnerPriceType.select(priceTypePosition);
                            } else if ("partnerPriceDiscount".equals(entry.getKey())) {
                                if (ad.getDiscount() == null) continue;
                                entry.getValue().getEditTextRangeModel().getEditTextRangeFrom().setText(String.valueOf(ad.getDiscount()));
                                if (spinnersList.get("vrstaCijene") == null) continue;
                                if (spinnersList.get("vrstaCijene").getSpinnerObject() == null)
                                    continue;
                                PopupTextView spinnerPriceType = spinnersList.get("vrstaCijene").getSpinnerObject();
                                ObjectItem priceTypeItem = new ObjectItem("Cijena uz Popust Karticu");
                                int priceTypePosition = spinnerPriceType.getPosition(priceTypeItem);
                                if (priceTypePosition < 0) continue;
                                spinnerPriceType.select(priceTypePosition);
                            }
                        } else if (entry.getValue().getField().getType() == null) continue;
                        else if (entry.getValue().getField().getType().equalsIgnoreCase("title")) {
                            if (entry.getValue().getEditText() == null) continue;
                            entry.getValue().getEditText().setText(ad.getTitle());
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("price")) {
                            if (entry.getValue().getEditText() == null) continue;
                            if (ad.getPrice() == null) continue;
                            // With an old price, the price box shows the old price and the
                            // oldPrice box the current one. For price 900 and old price 1000,
                            // "price" shows 1000 and "oldPrice" shows 900.
                            entry.getValue().getEditText().setText(String.valueOf((ad.getOldPrice() != null ? ad.getOldPrice() : ad.getPrice())));
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("oldPrice")) {
                            if (entry.getValue().getEditText() == null) continue;
                            if (ad.getOldPrice() == null) continue;
                            entry.getValue().getEditText().setText(String.valueOf((ad.getPrice())));
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("description")) {
                            if (entry.getValue().getEditText() == null) continue;
                            entry.getValue().getEditText().setText(ad.getDescription());
                        } else if (entry.getValue().getField().getType().equalsIgnoreCase("closerLocation")) {
                            if (entry.getValue().getEditText() == null) continue;
                            entry.getValue().getEditText().setText(ad.getCloserLocation());
                        } else if (entry.getValue().getField().getGroup() != null) {
                            if (ad.getEquipment() != null && !ad.getEquipment().isEmpty()) {
                                String grupa;
                                if (entry.getValue().getField().getGroup().equalsIgnoreCase("security"))
                                    grupa = "security";
                                else if (entry.getValue().getField().getGroup().equalsIgnoreCase("history"))
                                    grupa = "history";
                                else if (entry.getValue().getField().getGroup().equalsIgnoreCase("addition"))
                                    grupa = "addition";
                                else grupa = entry.getValue().getField().getGroup();
                                StringBuilder equipmentAllBuilder = new StringBuilder();
                                for (Equipment equipment : ad.getEquipment()) {
                                    for (Option option : entry.getValue().getOptions()) {
                                        // Group and title are both compared ignoring case.
                                        // Matching options are checked, and their titles are
                                        // joined with a space, leaving a trailing space.
                                        if (equipment.getGrupa().equalsIgnoreCase(grupa) && option.getTitle().equalsIgnoreCase(equipment.getTitle())) {
                                            option.setChecked(true);
                                            equipmentAllBuilder.append(option.getTitle()).append(" ");
                                        }
                                    }
                                }
                                // The text is set even when nothing matched, which leaves the box
                                // empty.
                                entry.getValue().getEditText().setText(equipmentAllBuilder.toString());
                            }
                        } else if ("specification".equalsIgnoreCase(entry.getValue().getField().getType())) {
                            if (ad.getAdsspecifications() == null || ad.getAdsspecifications().isEmpty())
                                continue;
                            for (Adsspecification adsspecification : ad.getAdsspecifications()) {
                                if (entry.getKey() == null) continue;
                                if (entry.getKey().equalsIgnoreCase(String.valueOf(adsspecification.getSpecification().getId()))) {
                                    if ("input".equalsIgnoreCase(adsspecification.getType())) {
                                        entry.getValue().getEditText().setText(adsspecification.getValue());
                                    } else if ("multiselect".equalsIgnoreCase(adsspecification.getType())) {
                                        String multipleSelectValues = adsspecification.getValue();
                                        List<String> selectedStrings = new Gson().fromJson(multipleSelectValues, List.class);
                                        String value = "";
                                        for (String stringValue : selectedStrings) {
                                            // For ["ABS", "ESP"] this builds "ABS, ESP, ", and the
                                            // substring drops the last ", " to give "ABS, ESP". An
                                            // empty list gives "" and substring(0, -2) throws,
                                            // which is logged for this entry.
                                            value += stringValue + ", ";
                                        }
                                        entry.getValue().getEditText().setText(value.substring(0, value.length() - 2));
                                        for (Option option : entry.getValue().getOptions()) {
                                            for (String stringValue : selectedStrings) {
                                                if (option.getTitle().equals(stringValue))
                                                    option.setChecked(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            }
            if (autocompleteList != null) {
                for (Map.Entry<String, AutocompleteModel> entry : autocompleteList.entrySet()) {
                    try {
                        if (entry.getValue().getField() == null) continue;
                        if (entry.getValue().getField().getType() == null) continue;
                        if (entry.getValue().getField().getType().equalsIgnoreCase("closerLocation")) {
                            if (entry.getValue().getPopupAutocompleteTextView() != null) {
                                entry.getValue().getPopupAutocompleteTextView().setText(ad.getCloserLocation());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            }

            if (ad.getUnitOfMeasure() != null) {
                if (spinnersList.get("unitOfMeasure") != null) {
                    // The unit is chosen by exact text match with the item.
                    for (int i = 0; i < spinnersList.get("unitOfMeasure").getSpinnerObject().getItems().size(); i++) {
                        ObjectItem item = spinnersList.get("unitOfMeasure").getSpinnerObject().getItem(i);
                        String value = item.toString();
                        if (ad.getUnitOfMeasure().equals(value)) {
                            spinnersList.get("unitOfMeasure").getSpinnerObject().setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (spinnersList.get("pricePeriod") != null) {
                if (ad.getPricePeriod() != null) {
                    // Position 1 is chosen first. The loop then moves to the item whose label
                    // periodLabels maps to the ad's stored period, if any.
                    spinnersList.get("pricePeriod").getSpinnerObject().select(1);
                    for (int i = 0; i < spinnersList.get("pricePeriod").getSpinnerObject().getItems().size(); i++) {
                        ObjectItem item = spinnersList.get("pricePeriod").getSpinnerObject().getItem(i);
                        String value = item.toString();
                        if (ad.getPricePeriod().equals(periodLabels.get(value))) {
                            spinnersList.get("pricePeriod").getSpinnerObject().setSelection(i);
                            break;
                        }
                    }
                    // With a period, the single price boxes are cleared and the daily and monthly
                    // boxes filled; without one it is the reverse. A missing key among price,
                    // oldPrice, priceDaily and priceMonthly throws to the outer catch.
                    editTextList.get("price").getEditText().setText("");
                    editTextList.get("oldPrice").getEditText().setText("");
                    editTextList.get("priceDaily").getEditText().setText(doubleToString(ad.getPriceDaily()));
                    editTextList.get("priceMonthly").getEditText().setText(doubleToString(ad.getPriceMonthly()));
                } else {
                    spinnersList.get("pricePeriod").getSpinnerObject().select(0);
                    editTextList.get("priceDaily").getEditText().setText("");
                    editTextList.get("priceMonthly").getEditText().setText("");
                    // Same swap as for a single price: the price box gets the old price when there
                    // is one, and the oldPrice box gets the current price only in that case.
                    editTextList.get("price").getEditText().setText(doubleToString((ad.getOldPrice() != null ? ad.getOldPrice() : ad.getPrice())));
                    editTextList.get("oldPrice").getEditText().setText(doubleToString((ad.getOldPrice() != null ? ad.getPrice() : null)));
                }
            }

            // Checkboxes are only ever set to checked here. A false flag on the ad leaves the box
            // as it is.
            if (ad.isPriceOnRequest()) {
                try {
                    if (checkBoxList.containsKey("noPrice")) {
                        if (checkBoxList.get("noPrice").getCheckBoxObject() != null) {
                            checkBoxList.get("noPrice").getCheckBoxObject().setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }
            if (ad.isDeliver()) {
                try {
                    if (checkBoxList.containsKey("itemDelivery")) {
                        if (checkBoxList.get("itemDelivery").getCheckBoxObject() != null) {
                            checkBoxList.get("itemDelivery").getCheckBoxObject().setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }
            if (ad.isUseTitleForCompiledTitle()) {
                try {
                    if (checkBoxList.containsKey("useTitleForCompiledTitle")) {
                        if (checkBoxList.get("useTitleForCompiledTitle").getCheckBoxObject() != null) {
                            checkBoxList.get("useTitleForCompiledTitle").getCheckBoxObject().setChecked(true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }

            // Images are appended to listaDodatihSlika, not swapped in, so any entries already
            // there are kept. The adapter is only set when the list ends up non-empty.
            if (ad.getMedia() != null && !ad.getMedia().isEmpty()) {
                for (Medium medium : ad.getMedia()) {
                    try {
                        MediaSlike mediaSlike = new MediaSlike();
                        mediaSlike.setId(medium.getId());
                        mediaSlike.setVisible(medium.getVisible());
                        mediaSlike.setMain(medium.getMain());
                        mediaSlike.setPriority(medium.getPriority());
                        mediaSlike.setFd(medium.getFd());
                        mediaSlike.setTitle(medium.getTitle());
                        listaDodatihSlika.add(mediaSlike);
                    } catch (Exception e) {
                        LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                        logUtil.printException(e);
                    }
                }

                try {
                    if (listaDodatihSlika != null && !listaDodatihSlika.isEmpty())
                        podesiAdapterZaSlike();
                }
                catch (Exception e)
                {
                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                    logUtil.printException(e);
                }
            }

            if (ad.getAgent() != null) {
                // Entries whose item is a String are not agents and are skipped. If the list is
                // still empty, one retry is made after 1000 ms, and if it is empty then too
                // nothing is selected.
                if (agentsSpinner.getItems() != null && !agentsSpinner.getItems().isEmpty()) {
                    for (int i = 0; i < agentsSpinner.getItems().size(); i++) {
                        if (!(agentsSpinner.getItem(i).item instanceof String) && ((Agent) agentsSpinner.getItem(i).item).getId() == ad.getAgent().getId()) {
                            agentsSpinner.select(i);
                            break;
                        }
                    }
                } else {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            for (int j = 0; j < agentsSpinner.getItems().size(); j++) {
                                if (!(agentsSpinner.getItem(j).item instanceof String) && ((Agent) agentsSpinner.getItem(j).item).getId() == ad.getAgent().getId()) {
                                    agentsSpinner.select(j);
                                    break;
                                }
                            }
                        }
                    }, 1000);
                }
            }


            if(ad.isBuying()){
                try{
                    if(spinnersList.containsKey("canBuy")){
                        if(spinnersList.get("canBuy").getSpinnerObject() != null && spinnersList.get("canBuy").getSpinnerObject().getItems() != null ){
                            // The localized "buying" label is compared with each item object. On a
                            // match the spinner is also marked as clicked.
                            String canBuy = SyviriaApp.getInstance().getApplicationContext().getResources().getString(R.string.can_buy_buying);
                            for (int i = 0; i < spinnersList.get("canBuy").getSpinnerObject().getItems().size(); i++) {
                                if(canBuy.equals(spinnersList.get("canBuy").getSpinnerObject().getItems().get(i).item)){
                                    spinnersList.get("canBuy").getSpinnerObject().select(i);
                                    spinnersList.get("canBuy").setClickedItemSpinner(true);
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    LogUtil.printExceptions(e);
                }
            }
            // Both static maps are cleared before the generator fills compatibilities, so entries
            // from an earlier ad do not carry over.
            if (ad.getCompatibilities() != null && !ad.getCompatibilities().isEmpty() && compatibilityModel != null) {
                SpinnerDodajOglasGenerator.areCompatibilitiesComplete.clear();
                productObjectItemBrandIdMap.clear();
                if(getActivity() != null)
                    SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).popuniCompatibility(ad.getCompatibilities(), getActivity());
            }
            try {
                for (int i = 0; i < listingAdapter.getItems().size(); i++) {
                    // Each listing adapter item is cast to ListingRoot. The one whose listing id
                    // equals the ad's listing is selected.
                    if(((ListingRoot) listingAdapter.getItems().get(i)).getListing().getId() == ad.getListing()) {
                        listingAdapter.select(i);
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
            if(ad.getAdsspecifications() != null)
                for (Adsspecification adsspecification : ad.getAdsspecifications()) {
                    try {
                        if (adsspecification.getSpecification().getType().equalsIgnoreCase("select")) {
                            // Dependent specifications are filled 700 ms later and looked up by id
                            // when the task runs. Independent ones are filled at once.
                            if (adsspecification.getSpecification().getDependent() > 0) {
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    if(spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())) == null) return;
                                                    int selectedId = 0;
                                                    for (int i = 0; i < spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getListDataToPopulateSpinner().size(); i++) {
                                                        if (spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getListDataToPopulateSpinner().get(i).toString().equals(adsspecification.getValue())) {
                                                            // One is added only when the first data entry reads
                                                            // "Izaberi". For data ["Izaberi", "A", "B"] and
                                                            // value "A" (i = 1), position 2 is selected;
                                                            // otherwise i is used as is.
                                                            spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getSpinnerObject().setSelection(i + ("Izaberi".equals(spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getListDataToPopulateSpinner().get(0).toString()) ? 1 : selectedId));
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                    logUtil.printException(e);
                                                }
                                            });
                                        }
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 700);
                            } else {
                                if(spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())) == null) continue;
                                for (int i = 0; i < spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getListDataToPopulateSpinner().size(); i++) {
                                    if (spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getListDataToPopulateSpinner().get(i).toString().equals(adsspecification.getValue())) {
                                        // Here the offset is always 1, so data entry i is spinner
                                        // position i + 1.
                                        spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getSpinnerObject().setSelection(i + 1);
                                        break;
                                    }
                                }
                            }
                        } else if (adsspecification.getSpecification().getType().equalsIgnoreCase("input")) {
                            if (adsspecification.getSpecification().getDependent() > 0) {
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                try {
                                                    if(editTextList.get(String.valueOf(adsspecification.getSpecification().getId())) == null) return;
                                                    editTextList.get(String.valueOf(adsspecification.getSpecification().getId())).getEditText().setText(adsspecification.getValue());
                                                } catch (Exception e) {
                                                    LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                                                    logUtil.printException(e);
                                                }
                                            });
                                        }
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 700);
                            } else {
                                if(editTextList.get(String.valueOf(adsspecification.getSpecification().getId())) == null) continue;
                                editTextList.get(String.valueOf(adsspecification.getSpecification().getId())).getEditText().setText(adsspecification.getValue());
                            }
                        } else if (adsspecification.getSpecification().getType().equalsIgnoreCase("multiselect")) {
                            if(editTextList.get(String.valueOf(adsspecification.getSpecification().getId())) == null) continue;
                            EditTextModel editTextModel = editTextList.get(String.valueOf(adsspecification.getSpecification().getId()));
                            String multipleSelectValues = adsspecification.getValue();
                            // Gson parses the JSON array into a List. The loop below then reads
                            // each element as a String.
                            List<String> selectedStrings = new Gson().fromJson(multipleSelectValues, List.class);
                            String value = "";
                            for (String stringValue : selectedStrings) {
                                value += stringValue + ", ";
                            }
                            // Same joining as above: "A, B, " becomes "A, B". An empty list
                            // throws, which is logged for this specification.
                            editTextModel.getEditText().setText(value.substring(0, value.length() - 2));
                            for (Option option : editTextModel.getOptions()) {
                                for (String stringValue : selectedStrings) {
                                    if (option.getTitle().equals(stringValue))
                                        option.setChecked(true);
                                }
                            }
                        } else if (adsspecification.getSpecification().getType().equalsIgnoreCase("date")){
                            if(spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())) == null) continue;
                            // The stored value is parsed with the app's Date class before the date
                            // spinner is set.
                            Date date = new Date(adsspecification.getValue());
                            spinnersList.get(String.valueOf(adsspecification.getSpecification().getId())).getSpinnerObject().selectDate(date);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                        logUtil.printException(e);
                    }
                }

            if (ad.getAccommodationUnits() != null && !ad.getAccommodationUnits().isEmpty()) {
                accommodationUnits = new ArrayList<>(ad.getAccommodationUnits());
                System.out.println("accommodationUnits: " + Utils.toString(accommodationUnits));
                // Shows the count of units, for example "3 smještajnih jedinica".
                smjestajSpinner.setText(accommodationUnits.size() + " smještajnih jedinica");
            }

            // Each Handler binds to the calling thread's Looper, and the lambda runs after the
            // delay on that thread. Presence is checked in spinnersList, and the text goes to the
            // box of the same key in editTextList.
            new Handler().postDelayed(() -> {
                if (spinnersList.get("youtubeURL") != null) {
                    editTextList.get("youtubeURL").getEditText().setText(ad.getVideoUrl());
                }

            }, 1100);

            new Handler().postDelayed(() -> {
                if (spinnersList.get("myImportCode") != null) {
                    editTextList.get("myImportCode").getEditText().setText(ad.getMyImportCode());
                }

            }, 1000);

            new Handler().postDelayed(() -> {
                if (spinnersList.get("partnerWebpage") != null) {
                    editTextList.get("partnerWebpage").getEditText().setText(ad.getPartnerWebpage());
                }

            }, 2000);

            new Handler().postDelayed(() -> {
                if (spinnersList.get("partnerPhone") != null) {
                    editTextList.get("partnerPhone").getEditText().setText(ad.getPartnerPhone());
                }
            }, 1100);


            // A second pass over the swaps, through the generator's adapters. Here index is i + 1,
            // so the first swap uses 1, not the 0 used by the "Swapps-*-" keys above. Each delay
            // is (index + 1) times a step. For the first swap that gives category at 1400 ms,
            // brand at 2400, service at 2600, and product and service type at 3600. The second
            // swap gets 2100, 3600, 3900 and 5400, so within one swap the category always lands
            // before the brand and the brand before the product.
            if (ad.getAdsSwapps() != null) {
                for (int i = 0; i < ad.getAdsSwapps().size(); i++) {
                    try {
                        final AdsSwapps adsSwapps = ad.getAdsSwapps().get(i);
                        int index = i;
                        index++;
                        if (adsSwapps.getCategory() != null) {
                            int finalIndex = index;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                // The category is selected for the row at finalIndex through the
                                // shared generator instance.
                                SpinnerDodajOglasGenerator.getInstance(null, null).getSwappKategorijeAdapter().select(adsSwapps.getCategory(), finalIndex, true);
                            }, (index + 1) * 700);
                        }
                        if (adsSwapps.getBrand() != null) {
                            int finalIndex1 = index;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                SpinnerDodajOglasGenerator.getInstance(null, null).getSwappBrandAdapter().select(adsSwapps.getBrand(), finalIndex1, true);
                            }, (index + 1) * 1200);
                        }
                        if (adsSwapps.getProduct() != null) {
                            int finalIndex2 = index;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                SpinnerDodajOglasGenerator.getInstance(null, null).getSwappModelAdapter().select(adsSwapps.getProduct(), finalIndex2, true);
                            }, (index + 1) * 1800);
                        }
                        if (adsSwapps.getService() != null) {
                            int finalIndex3 = index;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                SpinnerDodajOglasGenerator.getInstance(null, null).getSwappServiceAdapter().select(adsSwapps.getService(), finalIndex3, true);
                            }, (index + 1) * 1300);
                        }
                        if (adsSwapps.getServiceType() != null) {
                            int finalIndex4 = index;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                SpinnerDodajOglasGenerator.getInstance(null, null).getSwappTypeAdapter().select(adsSwapps.getServiceType(), finalIndex4, true);
                            }, (index + 1) * 1800);
                        }
                    }catch (Exception e) {
                        LogUtil logUtil = LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext());
                        logUtil.printException(e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }
}
