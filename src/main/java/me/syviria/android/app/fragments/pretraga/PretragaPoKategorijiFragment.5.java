package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.os.Handler;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.OglasResponse.CompatibilityCategory;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.SpinnerRangeModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * Search form for one category. It keeps its controls in static maps keyed by filter, and it can
 * refill those controls from values saved in LocalCache.
 */
public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    // static objects

    public final static String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    private List<ObjectItem> list;
    /**
     * These maps are static, so they are shared by every instance of this fragment. The restore
     * code looks up live controls here under the same keys that the LocalCache maps use.
     * LinkedHashMap keeps entries in insertion order.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();

    ProgressBarManager progressBarManager;
    PretragaPoKategorijiFragment fragment;
    GrupeResponse.Group group;
    private SwappAddAd swapps;
    private String swapp;
    /**
     * Decides whether the Geo-City and Geo-Location values are restored as multiple selections or
     * as a single one.
     */
    private boolean isGeoMultiselect;
    /**
     * Positions in the swapp spinner are this list's index plus one.
     */
    private List<String> swappTypesEng;
    CategoryWithGroup categoryWithGroup;

    // vraca sacuvane vrednosti filtera iz kesa u kontrole forme
    private void popuniFormuIzKesa() {
        try {
            try {
                if (LocalCache.getInstance().getSwapp() != null) {
                    // The value is copied and the cache entry is set to null right away, so a
                    // later call to this method does not restore the same swapp again.
                    swapp = new String(LocalCache.getInstance().getSwapp());
                    LocalCache.getInstance().setSwapp(null);
                    TextViewModel spinnerSwapp = spinnersList.get("Swapp");
                    if (spinnerSwapp != null) {
                        // indexOf returns -1 when the cached swapp is not in swappTypesEng, and
                        // the +1 then selects position 0; a match at index k selects position k +
                        // 1. For example, index 2 in swappTypesEng becomes position 3.
                        spinnerSwapp.getSpinnerObject().setSelection(swappTypesEng.indexOf(swapp) + 1);
                        if (LocalCache.getInstance().getSwapps() != null) {
                            swapps = new SwappAddAd(LocalCache.getInstance().getSwapps());
                            LocalCache.getInstance().setSwapps(null);

                            // These are copied into locals before any timer is scheduled, so the
                            // delayed callbacks still have them after the SwappAddAd in the cache
                            // has been cleared.
                            final Integer category = swapps.getCategory();
                            final Integer brand = swapps.getBrand();
                            final Integer product = swapps.getProduct();
                            Integer spec1Id = swapps.getSpecification1();
                            Integer spec2Id = swapps.getSpecification2();
                            String spec1Value = swapps.getSpecificationValue1();
                            String spec2Value = swapps.getSpecificationValue2();

                            if (category != null) {
                                // The swapp restore is a chain of delays: category runs 500 ms
                                // after this call, brand 1500 ms after that, and product 1500 ms
                                // after brand, so product lands about 3500 ms in. Each step runs
                                // only if the step before it found a match, and each step reads
                                // whatever items its spinner holds when it fires.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Each Timer callback runs on the timer's own background
                                        // thread. If the fragment is detached when the delay ends,
                                        // getActivity() is null and the step is skipped. Otherwise
                                        // the UI work is posted to the main thread.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(() -> {
                                            try {

                                                // setovanje kategorija
                                                boolean nadjenaKategorija = false;
                                                // The swapp category is matched by Child id among
                                                // the spinner items; the first match is selected.
                                                TextViewModel spinnersKategorijaIgricaTextViewModel = spinnersList.get("Swapps-Category");
                                                if (spinnersKategorijaIgricaTextViewModel != null) {
                                                    LinkedList<ObjectItem> spinnerItems = spinnersKategorijaIgricaTextViewModel.getSpinnerObject().getItems();
                                                    if (spinnerItems != null && !spinnerItems.isEmpty()) {
                                                        for (int i = 0; i < spinnerItems.size(); i++) {
                                                            Object spinnerIgraObj = spinnerItems.get(i).item;
                                                            if (spinnerIgraObj instanceof Child) {
                                                                Child spinnerIgra = (Child) spinnerIgraObj;
                                                                if (spinnerIgra.getId() == category) {
                                                                    spinnersKategorijaIgricaTextViewModel.getSpinnerObject().setSelection(i);
                                                                    nadjenaKategorija = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // setovanje brand-ova
                                                if (nadjenaKategorija && brand != null) {
                                                    new Timer().schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() == null) {
                                                                return;
                                                            }
                                                            getActivity().runOnUiThread(() -> {
                                                                try {
                                                                    boolean nadjenBrend = false;
                                                                    TextViewModel spinnersBrendoviTextViewModel = spinnersList.get("Swapps-Brand");
                                                                    if (spinnersBrendoviTextViewModel != null) {
                                                                        LinkedList<ObjectItem> spinnerItems = spinnersBrendoviTextViewModel.getSpinnerObject().getItems();
                                                                        if (spinnerItems != null && !spinnerItems.isEmpty()) {
                                                                            for (int i = 0; i < spinnerItems.size(); i++) {
                                                                                Object spinnerBrendObj = spinnerItems.get(i).item;
                                                                                if (spinnerBrendObj instanceof Brand) {
                                                                                    Brand spinnerBrend = (Brand) spinnerBrendObj;
                                                                                    // Brands are compared by id, and only items that are
                                                                                    // Brand are considered.
                                                                                    if (spinnerBrend.getId() == brand) {
                                                                                        spinnersBrendoviTextViewModel.getSpinnerObject().setSelection(i);
                                                                                        nadjenBrend = true;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    // setovanje product-ova

                                                                    if (nadjenBrend && product != null) {
                                                                        new Timer().schedule(new TimerTask() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (getActivity() == null) {
                                                                                    return;
                                                                                }
                                                                                getActivity().runOnUiThread(() -> {
                                                                                    try {
                                                                                        TextViewModel spinnersModeliTextViewModel = spinnersList.get("Swapps-Model");
                                                                                        if (spinnersModeliTextViewModel != null) {
                                                                                            LinkedList<ObjectItem> spinnerItems = spinnersModeliTextViewModel.getSpinnerObject().getItems();
                                                                                            if (spinnerItems != null && !spinnerItems.isEmpty()) {
                                                                                                for (int i = 0; i < spinnerItems.size(); i++) {
                                                                                                    Object spinnerModelObj = spinnerItems.get(i).item;
                                                                                                    if (spinnerModelObj instanceof Product) {
                                                                                                        Product spinnerModel = (Product) spinnerModelObj;
                                                                                                        // Products are compared by id, and the first
                                                                                                        // matching item is selected.
                                                                                                        if (spinnerModel.getId() == product) {
                                                                                                            spinnersModeliTextViewModel.getSpinnerObject().setSelection(i);
                                                                                                            break;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                                                                    }
                                                                                });
                                                                            }
                                                                        }, 1500);
                                                                    }
                                                                } catch (Exception e) {
                                                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                                                }
                                                            });
                                                        }
                                                    }, 1500);
                                                }


                                                // Spec1 and spec2 are set in the same pass as the
                                                // category, with no delay. The loop matches on the
                                                // item's text and only confirms that the value
                                                // exists; the position actually selected comes from
                                                // getPosition with a new ObjectItem that wraps the
                                                // same text.
                                                if (nadjenaKategorija) {
                                                    // setovanje spec-ova : specification1
                                                    if (spec1Id != null) {
                                                        TextViewModel spinnerSpec1TextViewModel = spinnersList.get("Swapps-Spec1");
                                                        if (spinnerSpec1TextViewModel != null) {
                                                            for (int i = 0; i < spinnerSpec1TextViewModel.getSpinnerObject().getItems().size(); i++) {
                                                                if (spinnerSpec1TextViewModel.getSpinnerObject().getItems().get(i).item.toString().equals(spec1Value)) {
                                                                    spinnerSpec1TextViewModel.getSpinnerObject().setSelection(spinnerSpec1TextViewModel.getSpinnerObject().
                                                                            getPosition(new ObjectItem<Object>(spec1Value)));
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // setovanje spec-ova : specification2
                                                    if (spec2Id != null) {
                                                        TextViewModel spinnerSpec2TextViewModel = spinnersList.get("Swapps-Spec2");
                                                        if (spinnerSpec2TextViewModel != null) {
                                                            for (int i = 0; i < spinnerSpec2TextViewModel.getSpinnerObject().getItems().size(); i++) {
                                                                if (spinnerSpec2TextViewModel.getSpinnerObject().getItems().get(i).item.toString().equals(spec2Value)) {
                                                                    spinnerSpec2TextViewModel.getSpinnerObject().setSelection(spinnerSpec2TextViewModel.getSpinnerObject().
                                                                            getPosition(new ObjectItem<Object>(spec2Value)));
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
            // ucitavanje podatka iz kesa za spinnere
            try {
                // Cached entries are matched to live controls by the same map key. Entries with a
                // filter are routed by the filter's name and then its type and input, and entries
                // without a filter are routed by their key. Each entry has its own try, so one
                // failing entry does not stop the others.
                if (LocalCache.getInstance().getSpinnersList() != null) {
                    for (Map.Entry<String, TextViewModel> elementList : LocalCache.getInstance().getSpinnersList().entrySet()) {
                        try {
                            if (elementList.getValue().getFilter() != null) {
                                if ("city".equalsIgnoreCase(elementList.getValue().getFilter().getName())) {
                                    if (elementList.getValue().getClickedItemSpinner() != null) {
                                        PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                        // ako je popuplistu resetovana onda prsotupamo ovako
                                        if (spinner.getItems() == null || spinner.getItems().isEmpty()) {
                                            String spinnerKey = elementList.getKey();
                                            ObjectItem gradObj = new ObjectItem(elementList.getValue().getClickedItemSpinner());
                                            // Once the response arrives, the callback looks the
                                            // spinner up again by its key.
                                            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(1, new CallbackInterfaceResponse() {
                                                @Override
                                                public void getResponseObject(Object object) {
                                                    if (object != null) {
                                                        try {
                                                            GradoviSaRegionimaResponse gradoviSaRegionimaResponse = (GradoviSaRegionimaResponse) object;
                                                            if (gradoviSaRegionimaResponse.getRegions() != null) {
                                                                PopupTextView spinner = spinnersList.get(spinnerKey).getSpinnerObject();
                                                                LinkedList<ObjectItem> gradovi = new LinkedList<>();
                                                                // The rebuilt list is "Izaberi" at position 0, then
                                                                // each region as a header that cannot be clicked,
                                                                // followed by that region's cities. With regions A
                                                                // (2 cities) and B (1 city), B's city ends up at
                                                                // position 5.
                                                                gradovi.add(0, new ObjectItem("Izaberi"));
                                                                for (Region region : gradoviSaRegionimaResponse.getRegions()) {
                                                                    ObjectItem regionObjekat = new ObjectItem(region, true);
                                                                    regionObjekat.isClickable = false;
                                                                    gradovi.add(regionObjekat);
                                                                    for (City grad : region.getCities()) {
                                                                        ObjectItem gradObjekat = new ObjectItem(grad, region);
                                                                        gradovi.add(gradObjekat);
                                                                    }
                                                                }
                                                                spinner.setItems(gradovi, 0);
                                                                // This first tries to select by ObjectItem equality.
                                                                // The loop below then selects by City id, and that
                                                                // selection wins whenever an id matches.
                                                                spinner.select(spinner.getPosition(gradObj));
                                                                // selektovanje
                                                                for (int i = 0; i < spinner.getItems().size(); i++) {
                                                                    try {
                                                                        Object regionorCityObject = spinner.getItems().get(i).item;
                                                                        if (regionorCityObject instanceof City) {
                                                                            City city = (City) regionorCityObject;
                                                                            // For the city filter the cached clicked item holds
                                                                            // an ObjectItem that wraps a City. Any other shape
                                                                            // throws a ClassCastException, which is caught and
                                                                            // logged for that item only.
                                                                            City selectedCity = (City) ((ObjectItem) elementList.getValue().getClickedItemSpinner()).item;
                                                                            if (city.getId() == selectedCity.getId()) {
                                                                                spinner.select(i);
                                                                                break;
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        LogUtil.getInstance(SyviriaApp.getInstance().
                                                                                getApplicationContext()).printException(e);
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            LogUtil.printExceptions(e);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError() {

                                                }
                                            });
                                        } else {
                                            // ako postoje itemsi u popup listi radimo vec dobro poznato selektovanje
                                            for (int i = 0; i < spinner.getItems().size(); i++) {
                                                try {
                                                    Object objekat = spinner.getItems().get(i).item;
                                                    if (objekat instanceof City) {
                                                        City city = (City) objekat;
                                                        City kliknutGrad = (City) ((ObjectItem) elementList.getValue().getClickedItemSpinner()).item;
                                                        if (city.getId() == kliknutGrad.getId()) {
                                                            spinner.select(i);
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                                }
                                            }
                                        }
                                    }
                                } else if ("condition".equalsIgnoreCase(elementList.getValue().getFilter().getName())) {
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    if (elementList.getValue().getClickedItemSpinner() != null) {
                                        // The existing mapping applies only to String values. A
                                        // clicked item of any other type leaves the condition
                                        // spinner untouched.
                                        if (elementList.getValue().getClickedItemSpinner() instanceof String) {
                                            String condition = elementList.getValue().getClickedItemSpinner().toString();
                                            // 1 used, 2 new, ostalo 0
                                            switch (condition) {
                                                case "used":
                                                    spinner.setSelection(1);
                                                    break;
                                                case "new":
                                                    spinner.setSelection(2);
                                                    break;
                                                default:
                                                    spinner.setSelection(0);
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    if (elementList.getValue().getFilter().getType().equalsIgnoreCase("specification")) {
                                        // The cached entry keeps its own PopupTextView. Each of
                                        // its selected items is mapped to a position in the live
                                        // spinner; items that are not found (-1) are left out, and
                                        // the remaining positions are selected together.
                                        if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("multiselect")) {
                                            if (spinnersList.get(elementList.getKey()) != null) {
                                                PopupTextView spinnerMultiSelect = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                                if (spinner != null && spinner.getSelectedItems() != null && spinnerMultiSelect != null) {
                                                    List<Integer> pozicije = new ArrayList<>();
                                                    for (ObjectItem selektovaniItem : spinner.getSelectedItems()) {
                                                        // getPosition returns -1 when the item is not in the
                                                        // live spinner.
                                                        int pozicija = spinnerMultiSelect.getPosition(selektovaniItem);
                                                        if (pozicija != -1)
                                                            pozicije.add(pozicija);
                                                    }
                                                    spinnerMultiSelect.select(pozicije);
                                                }
                                            }
                                            // Multiselect specifications are fully handled here,
                                            // so the rest of the routing for this entry is
                                            // skipped.
                                            continue;
                                        } else if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("select")) {
                                            PopupTextView spinner = null;
                                            if (spinnersList.get(elementList.getKey()) != null) {
                                                spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                            }
                                            if (elementList.getValue().getClickedItemSpinner() != null) {
                                                if (elementList.getValue().getClickedItemSpinner() instanceof String) {
                                                    String StringIzabran = elementList.getValue().getClickedItemSpinner().toString();
                                                    // A select specification is restored by matching the
                                                    // cached text in the live spinner.
                                                    spinner.setSelection(spinner.getPosition(new ObjectItem<Object>(StringIzabran)));
                                                }
                                            }
                                        } else if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("range")) {
                                            PopupTextView spinnerFrom = null;
                                            PopupTextView spinnerTo = null;
                                            if (spinnersList.get(elementList.getKey()) != null) {
                                                // jednostavno je dobijanje
                                                SpinnerRangeModel spinner = spinnersList.get(elementList.getKey()).getSpinnerRangeModel();
                                                if (spinner != null) {
                                                    spinnerFrom = spinner.getSpinnerRangeFrom();
                                                    spinnerTo = spinner.getSpinnerRangeTo();
                                                }
                                            }
                                            if (elementList.getValue().getSpinnerRangeModel().getClickedItemSpinnerRangeFrom() != null) {
                                                if (elementList.getValue().getSpinnerRangeModel().getClickedItemSpinnerRangeFrom() instanceof String) {
                                                    String StringIzabran = elementList.getValue().getSpinnerRangeModel().getClickedItemSpinnerRangeFrom().toString();
                                                    spinnerFrom.select(spinnerFrom.getPosition(new ObjectItem<Object>(StringIzabran)));
                                                }
                                            }
                                            if (elementList.getValue().getSpinnerRangeModel().getClickedItemSpinnerRangeTo() != null) {
                                                if (elementList.getValue().getSpinnerRangeModel().getClickedItemSpinnerRangeTo() instanceof String) {
                                                    String StringIzabran = elementList.getValue().getSpinnerRangeModel().getClickedItemSpinnerRangeTo().toString();
                                                    spinnerTo.select(spinnerTo.getPosition(new ObjectItem<Object>(StringIzabran)));
                                                }
                                            }
                                        }
                                    } else if (elementList.getValue().getFilter().getType().equalsIgnoreCase("model")) {
                                        PopupTextView spinner = null;
                                        if (spinnersList.get(elementList.getKey()) != null) {
                                            spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                        }
                                        // Service and service type are matched by name. A cached
                                        // value of any other type skips the whole entry through
                                        // continue.
                                        if (elementList.getValue().getFilter().getName().equalsIgnoreCase("service")) {
                                            if (elementList.getValue().getClickedItemSpinner() != null) {
                                                Service service = null;
                                                if (elementList.getValue().getClickedItemSpinner() instanceof Service) {
                                                    service = (Service) elementList.getValue().getClickedItemSpinner();
                                                } else {
                                                    continue;
                                                }
                                                spinner.setSelection(spinner.getPosition(new ObjectItem<Object>(service.getName())));
                                            }
                                        } else if (elementList.getValue().getFilter().getName().equalsIgnoreCase("serviceType")) {
                                            if (elementList.getValue().getClickedItemSpinner() != null) {
                                                ServiceType serviceType = null;
                                                if (elementList.getValue().getClickedItemSpinner() instanceof ServiceType) {
                                                    serviceType = (ServiceType) elementList.getValue().getClickedItemSpinner();
                                                } else {
                                                    continue;
                                                }
                                                spinner.setSelection(spinner.getPosition(new ObjectItem<Object>(serviceType.getName())));
                                            }
                                        } else if (elementList.getValue().getFilter().getName().equalsIgnoreCase("brand")) {
                                            if (spinnersList.get(elementList.getKey()) != null) {
                                                spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                PopupTextView spinnerBrand = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                // The brand selection is always read from the cache
                                                // entry under the fixed key "brand", whatever the
                                                // current entry's key is.
                                                TextViewModel cacheModel = LocalCache.getInstance().getSpinnersList().get("brand");
                                                // setovanje brend-ova za multiselect ili nesto drugo
                                                if (cacheModel.getClickedItemsSpinner() != null) {
                                                    List<Integer> pozicije = new ArrayList<>();
                                                    // izvlacenje svih brendova selektovanih iz cachea i smestanje u pozicije integer lista koju saljemo spineru
                                                    for (Object brendObj : cacheModel.getClickedItemsSpinner()) {
                                                        if (brendObj instanceof Brand) {
                                                            Brand brand = (Brand) brendObj;
                                                            for (int i = 0; i < spinnerBrand.getItems().size(); i++) {
                                                                if (spinnerBrand.getItems().get(i).item instanceof Brand) {
                                                                    // Brands are compared by id. A cached brand that is
                                                                    // not found in the live list is simply left out of
                                                                    // the selection.
                                                                    if (((Brand) spinnerBrand.getItems().get(i).item).getId() == brand.getId()) {
                                                                        pozicije.add(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Selects all collected brand positions at once. If
                                                    // none were found, an empty list is passed.
                                                    spinnerBrand.select(pozicije);
                                                    continue;
                                                }

                                                if (cacheModel.getClickedItemSpinner() != null) {
                                                    Brand brand = (Brand) elementList.getValue().getClickedItemSpinner();
                                                    if (brand != null) {
                                                        for (int i = 0; i < spinnerBrand.getItems().size(); i++) {
                                                            if (spinnerBrand.getItems().get(i).item instanceof Brand) {
                                                                Brand b = (Brand) spinnerBrand.getItems().get(i).item;
                                                                if (brand.getId() == b.getId()) {
                                                                    spinnerBrand.setSelection(i);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Filterless entries are identified by key, except the sort
                                // spinner, which is recognized because its name equals the
                                // oglasi_title_sortiraj string resource.
                                if (elementList.getValue().getSpinnerName() != null
                                        && elementList.getValue().getSpinnerName().equalsIgnoreCase(getString(R.string.oglasi_title_sortiraj))) {
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    if (elementList.getValue().getClickedItemSpinner() != null) {
                                        String StringIzabran = elementList.getValue().getClickedItemSpinner().toString();
                                        spinner.setSelection(spinner.getPosition(new ObjectItem<Object>(StringIzabran)));
                                    }
                                } else if (elementList.getKey().equals("Comp-Category")) {
                                    if (spinnersList.get(elementList.getKey()) != null) {
                                        PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                        Object compatibilityObject = elementList.getValue().getClickedItemSpinner();
                                        if (compatibilityObject != null) {
                                            if (compatibilityObject instanceof CompatibilityCategory) {
                                                for (int i = 0; i < spinnersList.get(elementList.getKey()).getSpinnerObject().getItems().size(); i++) {
                                                    Object objekat = spinnersList.get(elementList.getKey()).getSpinnerObject().getItem(i).item;
                                                    if (objekat instanceof CompatibilityCategory) {
                                                        CompatibilityCategory category = (CompatibilityCategory) objekat;
                                                        if (((CompatibilityCategory) compatibilityObject).getId() == category.getId()) {
                                                            spinnersList.get(elementList.getKey()).getSpinnerObject().select(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (elementList.getKey().equals("Comp-Brand")) {
                                    if (spinnersList.get(elementList.getKey()) != null) {
                                        PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                        Object compatibilityObject = elementList.getValue().getClickedItemSpinner();
                                        if (compatibilityObject != null) {
                                            if (compatibilityObject instanceof Brand) {
                                                PopupTextView s = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                // The compatibility fields resolve in a fixed order:
                                                // category right away, brand after 1500 ms, product
                                                // after 3000 ms. The item search runs on the timer
                                                // thread, and only the select call is posted to the
                                                // main thread.
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        for (int i = 0; i < s.getItems().size(); i++) {
                                                            Object objekat = s.getItem(i).item;
                                                            // Brands are matched by id, and the first match
                                                            // wins.
                                                            if (objekat instanceof Brand) {
                                                                Brand brand = (Brand) objekat;
                                                                if (((Brand) compatibilityObject).getId() == brand.getId()) {
                                                                    int finalI = i;
                                                                    getActivity().runOnUiThread(() -> {
                                                                        s.select(finalI);
                                                                    });
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    }
                                } else if (elementList.getKey().equals("Comp-Product")) {
                                    if (spinnersList.get(elementList.getKey()) != null) {
                                        PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                        Object compatibilityObject = elementList.getValue().getClickedItemSpinner();
                                        if (compatibilityObject != null) {
                                            if (compatibilityObject instanceof Product) {
                                                PopupTextView s = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                // The 3000 ms delay for product versus 1500 ms for
                                                // brand keeps the product match 1500 ms behind the
                                                // brand match, both counted from this pass.
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        for (int i = 0; i < s.getItems().size(); i++) {
                                                            Object objekat = s.getItem(i).item;
                                                            // Products are matched by id, and the first match
                                                            // wins.
                                                            if (objekat instanceof Product) {
                                                                Product product = (Product) objekat;
                                                                if (((Product) compatibilityObject).getId() == product.getId()) {
                                                                    int finalI = i;
                                                                    getActivity().runOnUiThread(() -> {
                                                                        s.select(finalI);
                                                                    });
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, 3000);
                                            }
                                        }
                                    }
                                } else if (elementList.getKey().equals("Comp-Year")) {
                                    if (spinnersList.get(elementList.getKey()) != null) {
                                        PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                        Object compatibilityObject = elementList.getValue().getClickedItemSpinner();
                                        if (compatibilityObject != null) {
                                            // The year is matched by wrapping the cached value in
                                            // an ObjectItem and looking up its position.
                                            spinnersList.get(elementList.getKey()).getSpinnerObject().select(spinnersList.get(elementList.getKey()).getSpinnerObject().getPosition(
                                                    new ObjectItem<Object>(compatibilityObject)));
                                        }
                                    }
                                } else if (elementList.getKey().equals("priceType")) {
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    Object priceTypeIndexObject = elementList.getValue().getClickedItemSpinner();
                                    if (priceTypeIndexObject != null) {
                                        if (spinner != null) {
                                            // For priceType the cached clicked item is the
                                            // position itself. It must be an Integer; any other
                                            // type throws, and the exception is caught for this
                                            // entry.
                                            spinner.select((int) priceTypeIndexObject);
                                        }
                                    }
                                } else if (elementList.getKey().equals("Sigurnost") || elementList.getKey().equals("Dodatno")|| elementList.getKey().equals("Istorija")) {
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    // Nothing is restored when the cached list is null or empty.
                                    if (elementList.getValue().getClickedItemsSpinner() != null && !elementList.getValue().getClickedItemsSpinner().isEmpty()) {
                                        PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                        List<Integer> pozicije = new ArrayList<>();
                                        for (Object brojObj : elementList.getValue().getClickedItemsSpinner()) {
                                            int broj = Integer.parseInt(brojObj.toString());
                                            pozicije.add(broj);
                                        }
                                        spinner.select(pozicije);
                                    }

                                } else if (elementList.getKey().equals("Geo-Country")) {
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    for (int i = 0; i < spinner.getItems().size(); i++) {
                                        try {
                                            // Geo-Country compares items by reference, so a
                                            // country is selected only if the cached selected item
                                            // is the same instance that is in the live list.
                                            if (spinner.getItem(i).item == elementList.getValue().getSpinnerObject().getSelectedItem().item) {
                                                spinner.select(i);
                                                break;
                                            }
                                        } catch (Exception e) {
                                            LogUtil.printExceptions(e);
                                        }
                                    }
                                } else if (elementList.getKey().equals("Geo-City")) {
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    // isGeoMultiselect decides whether the cached selection is
                                    // restored as a list of city ids or as a single city.
                                    if (isGeoMultiselect) {
                                        List<ObjectItem> selectedCities = elementList.getValue().getSpinnerObject().getSelectedItems();
                                        if (selectedCities != null && !selectedCities.isEmpty()) {
                                            // City ids are collected now, while the cached model
                                            // is still available. Positions are looked up after
                                            // the delay against the list the spinner holds at that
                                            // moment.
                                            List<Integer> selectedCitiesId = new ArrayList<>();
                                            for (ObjectItem city : selectedCities) {
                                                // Selected items that are not City instances are
                                                // ignored.
                                                if (city.item instanceof City) {
                                                    selectedCitiesId.add(((City) city.item).getId());
                                                }
                                            }
                                            String spinnerKey = elementList.getKey();
                                            // Geo delays, counted from this pass: country is
                                            // immediate, city comes after 1000 ms (single) or 1500
                                            // ms (multi), and location after 2000 ms (single) or
                                            // 3000 ms (multi).
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    getActivity().runOnUiThread(() -> {
                                                        try {
                                                            // The spinner is looked up again by key when the
                                                            // timer fires, so the callback acts on whatever
                                                            // control is registered under that key at that
                                                            // moment.
                                                            PopupTextView spinner = spinnersList.get(spinnerKey).getSpinnerObject();
                                                            List<Integer> selectedPositions = new ArrayList<>();
                                                            for (int i = 0; i < spinner.getItems().size(); i++) {
                                                                try {
                                                                    if (spinner.getItem(i).item instanceof City) {
                                                                        City grad = (City) spinner.getItem(i).item;
                                                                        // contains compares with equals, so boxed ids match
                                                                        // by value, not by reference.
                                                                        if (selectedCitiesId.contains(grad.getId())) {
                                                                            selectedPositions.add(i);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    LogUtil.printExceptions(e);
                                                                }
                                                            }
                                                            spinner.select(selectedPositions);
                                                        } catch (Exception e) {
                                                            LogUtil.printExceptions(e);
                                                        }
                                                    });
                                                }
                                            }, 1500);
                                        }
                                    } else {
                                        ObjectItem selectedCity = elementList.getValue().getSpinnerObject().getSelectedItem();
                                        if (selectedCity != null) {
                                            if (selectedCity.item != null) {
                                                if (selectedCity.item instanceof City) {
                                                    String spinnerKey = elementList.getKey();
                                                    // The single-city restore takes effect 1000 ms later
                                                    // and selects the first list position whose City id
                                                    // matches.
                                                    new Timer().schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() == null) {
                                                                return;
                                                            }
                                                            getActivity().runOnUiThread(() -> {
                                                                try {
                                                                    PopupTextView spinner = spinnersList.get(spinnerKey).getSpinnerObject();
                                                                    for (int i = 0; i < spinner.getItems().size(); i++) {
                                                                        try {
                                                                            if (spinner.getItem(i).item instanceof City) {
                                                                                City grad = (City) spinner.getItem(i).item;
                                                                                City selectedGrad = (City) selectedCity.item;
                                                                                if (selectedGrad.getId() == grad.getId()) {
                                                                                    spinner.select(i);
                                                                                    break;
                                                                                }
                                                                            }
                                                                        } catch (Exception e) {
                                                                            LogUtil.printExceptions(e);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    LogUtil.printExceptions(e);
                                                                }
                                                            });
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        }
                                    }
                                } else if (elementList.getKey().equals("Geo-Location")) {
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    if (isGeoMultiselect) {
                                        List<ObjectItem> selectedLocations = elementList.getValue().getSpinnerObject().getSelectedItems();
                                        if (selectedLocations != null && !selectedLocations.isEmpty()) {
                                            // Location ids are kept as Object, and contains relies
                                            // on equals, so they match by value whatever their
                                            // boxed type.
                                            List<Object> selectedLocationsId = new ArrayList<>();
                                            for (ObjectItem location : selectedLocations) {
                                                // Selected items that are not Lokacija instances are
                                                // ignored.
                                                if (location.item instanceof Lokacija) {
                                                    selectedLocationsId.add(((Lokacija) location.item).getId());
                                                }
                                            }
                                            String spinnerKey = elementList.getKey();
                                            new Timer().schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    getActivity().runOnUiThread(() -> {
                                                        try {
                                                            PopupTextView spinner = spinnersList.get(spinnerKey).getSpinnerObject();
                                                            List<Integer> selectedPositions = new ArrayList<>();
                                                            for (int i = 0; i < spinner.getItems().size(); i++) {
                                                                try {
                                                                    if (spinner.getItem(i).item instanceof Lokacija) {
                                                                        Lokacija lokacija = (Lokacija) spinner.getItem(i).item;
                                                                        if (selectedLocationsId.contains(lokacija.getId())) {
                                                                            selectedPositions.add(i);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    LogUtil.printExceptions(e);
                                                                }
                                                            }
                                                            spinner.select(selectedPositions);
                                                        } catch (Exception e) {
                                                            LogUtil.printExceptions(e);
                                                        }
                                                    });
                                                }
                                            }, 3000);
                                        }
                                    } else {
                                        ObjectItem selectedLocation = elementList.getValue().getSpinnerObject().getSelectedItem();
                                        if (selectedLocation != null) {
                                            if (selectedLocation.item != null) {
                                                String spinnerKey = elementList.getKey();
                                                // The single-location restore takes effect 2000 ms
                                                // later and selects the first position whose
                                                // Lokacija id matches.
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        getActivity().runOnUiThread(() -> {
                                                            try {
                                                                PopupTextView spinner = spinnersList.get(spinnerKey).getSpinnerObject();
                                                                for (int i = 0; i < spinner.getItems().size(); i++) {
                                                                    try {
                                                                        if (spinner.getItem(i).item instanceof Lokacija) {
                                                                            Lokacija lokacija = (Lokacija) spinner.getItem(i).item;
                                                                            Lokacija selectedLokcija = (Lokacija) selectedLocation.item;
                                                                            if (selectedLokcija.getId() == lokacija.getId()) {
                                                                                spinner.select(i);
                                                                                break;
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        LogUtil.printExceptions(e);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                LogUtil.printExceptions(e);
                                                            }
                                                        });
                                                    }
                                                }, 2000);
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
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
            try {
                // The edit-text controls are restored by matching each cached key with the same
                // key in editTextList. Each entry has its own try, so one failing entry does not
                // stop the others.
                if (LocalCache.getInstance().getEditTextList() != null) {
                    for (Map.Entry<String, EditTextModel> elementList : LocalCache.getInstance().getEditTextList().entrySet()) {
                        try {
                            if (elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getType().equalsIgnoreCase("specification")) {
                                if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("multiselect")) {
                                    // A cached key with no live control under the same key is
                                    // skipped.
                                    if (editTextList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    EditTextModel editTextModel = elementList.getValue();
                                    // Name, filter and options are copied onto the live model, so
                                    // what was checked in the cache is what the form now holds.
                                    editTextList.get(elementList.getKey()).setEditTextName(editTextModel.getEditTextName());
                                    editTextList.get(elementList.getKey()).setFilter(editTextModel.getFilter());
                                    editTextList.get(elementList.getKey()).setOptions(editTextModel.getOptions());
                                    // The text shown is the titles of the checked options, each
                                    // followed by a space. For example, A checked, B unchecked and
                                    // C checked gives "A C ". When nothing is checked the text is
                                    // "Izaberi".
                                    String popupTekst = "";
                                    for (Option option : editTextModel.getOptions()) {
                                        try {
                                            if (option.isChecked()) {
                                                popupTekst += option.getTitle() + " ";
                                            }
                                        } catch (Exception e) {
                                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).
                                                    printException(e);
                                        }
                                    }
                                    editTextList.get(elementList.getKey()).getEditText().setText(popupTekst.isEmpty() ? "Izaberi" : popupTekst);
                                    continue;

                                } else {
                                    // Only ranges whose specification type is "input" are copied.
                                    // Every range entry skips the rest of the routing, including
                                    // ranges of other types.
                                    if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("range")) {
                                        if (elementList.getValue().getFilter().getSpecification().getType().equalsIgnoreCase("input")) {
                                            EditText editTextFrom = null;
                                            EditText editTextTo = null;
                                            if (editTextList.get(elementList.getKey()) != null) {
                                                // jednostavno je dobijanje
                                                EditTextRangeModel editText = editTextList.get(elementList.getKey()).getEditTextRangeModel();
                                                if (editText != null) {
                                                    editTextFrom = editText.getEditTextRangeFrom();
                                                    editTextTo = editText.getEditTextRangeTo();
                                                }
                                            }
                                            if (elementList.getValue().getEditTextRangeModel().getEditTextRangeFrom() != null) {
                                                if (editTextFrom != null) {
                                                    editTextFrom.setText(elementList.getValue().getEditTextRangeModel().getEditTextRangeFrom().getText().toString());
                                                }
                                            }
                                            if (elementList.getValue().getEditTextRangeModel().getEditTextRangeTo() != null) {
                                                if (editTextTo != null) {
                                                    editTextTo.setText(elementList.getValue().getEditTextRangeModel().getEditTextRangeTo().getText().toString());
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                }
                            } else if (elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getType().equalsIgnoreCase("property")) {
                                if (elementList.getValue().getFilter().getName().equalsIgnoreCase("price")) {
                                    EditText editTextFrom = null;
                                    EditText editTextTo = null;
                                    if (editTextList.get(elementList.getKey()) != null) {
                                        EditTextRangeModel editTextRangeModel = editTextList.get(elementList.getKey()).getEditTextRangeModel();
                                        if (editTextRangeModel != null) {
                                            editTextFrom = editTextRangeModel.getEditTextRangeFrom();
                                            editTextTo = editTextRangeModel.getEditTextRangeTo();
                                        }
                                    }

                                    // The cached from and to views must exist for this entry. If
                                    // they do not, the exception is caught for this entry.
                                    if (elementList.getValue().getEditTextRangeModel().getEditTextRangeFrom().getText() != null) {
                                        if (editTextFrom != null) {
                                            editTextFrom.setText(elementList.getValue().getEditTextRangeModel().getEditTextRangeFrom().getText().toString());
                                        }
                                    }
                                    if (elementList.getValue().getEditTextRangeModel().getEditTextRangeTo().getText() != null) {
                                        if (editTextTo != null) {
                                            editTextTo.setText(elementList.getValue().getEditTextRangeModel().getEditTextRangeTo().getText().toString());
                                        }
                                    }
                                } else {
                                    EditText editTextFrom = null;
                                    EditText editTextTo = null;
                                    if (editTextList.get(elementList.getKey()) != null) {
                                        EditTextRangeModel editTextRangeModel = editTextList.get(elementList.getKey()).getEditTextRangeModel();
                                        if (editTextRangeModel != null) {
                                            editTextFrom = editTextRangeModel.getEditTextRangeFrom();
                                            editTextTo = editTextRangeModel.getEditTextRangeTo();
                                        }
                                    }

                                    if (elementList.getValue().getEditTextRangeModel().getEditTextRangeFrom().getText() != null) {
                                        if (editTextFrom != null) {
                                            editTextFrom.setText(elementList.getValue().getEditTextRangeModel().getEditTextRangeFrom().getText().toString());
                                        }
                                    }
                                    if (elementList.getValue().getEditTextRangeModel().getEditTextRangeTo().getText() != null) {
                                        if (editTextTo != null) {
                                            editTextTo.setText(elementList.getValue().getEditTextRangeModel().getEditTextRangeTo().getText().toString());
                                        }
                                    }
                                }
                            } else if ((elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getName().equalsIgnoreCase("city"))) {
                                if (elementList.getValue().getSelectedCity() != null) {
                                    if (editTextList.get(elementList.getKey()) != null) {
                                        EditTextModel editTextModel = elementList.getValue();
                                        editTextList.get(elementList.getKey()).setEditTextName(editTextModel.getEditTextName());
                                        editTextList.get(elementList.getKey()).setFilter(editTextModel.getFilter());
                                        editTextList.get(elementList.getKey()).setRegions(editTextModel.getRegions());
                                        editTextList.get(elementList.getKey()).setSelectedCity(editTextModel.getSelectedCity());
                                        editTextList.get(elementList.getKey()).getEditText().setText(editTextModel.getSelectedCity().getName());
                                    }
                                }
                            } else if (elementList.getKey().equals("priceCreated")) {
                                if (editTextList.get(elementList.getKey()) != null) {
                                    EditTextRangeModel editTextRangeModel = editTextList.get(elementList.getKey()).getEditTextRangeModel();
                                    EditTextRangeModel editTextRangeModel2 = elementList.getValue().getEditTextRangeModel();
                                    // Both range models must be present, otherwise this entry is
                                    // left unchanged.
                                    if (editTextRangeModel2 != null && editTextRangeModel != null) {
                                        editTextRangeModel.getEditTextRangeFrom().setText(editTextRangeModel2.getEditTextRangeFromClicked());
                                        editTextRangeModel.getEditTextRangeTo().setText(editTextRangeModel2.getEditTextRangeToClicked());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.getInstance(SyviriaApp.getInstance().
                                    getApplicationContext()).printException(e);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }

            try {
                if (LocalCache.getInstance().getCheckBoxList() != null) {
                    for (Map.Entry<String, CheckboxModel> elementList : LocalCache.getInstance().getCheckBoxList().entrySet()) {
                        try {
                            // The "universal" checkbox gets its checked state restored directly.
                            if (elementList.getKey().equals("universal")) {
                                checkBoxList.get(elementList.getKey()).getCheckBoxObject().setChecked(elementList.getValue().isChecked());
                                continue;
                            }
                            // Equipment and compatibility checkboxes only have their filter copied
                            // onto the live model. Their checked state is not set here.
                            if (elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getType().equalsIgnoreCase("equipment")) {
                                // Checkboxes with no live counterpart under the same key are
                                // skipped.
                                if (checkBoxList.get(elementList.getKey()) == null) {
                                    continue;
                                }
                                CheckboxModel checkBoxModel = elementList.getValue();
                                checkBoxList.get(elementList.getKey()).setFilter(checkBoxModel.getFilter());
                            } else if (elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getType().equalsIgnoreCase("compatibility")) {
                                if (checkBoxList.get(elementList.getKey()) == null) {
                                    continue;
                                }
                                CheckboxModel checkBoxModel = elementList.getValue();
                                checkBoxList.get(elementList.getKey()).setFilter(checkBoxModel.getFilter());
                            }
                        } catch (Exception e) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }

            // Product is restored last and on its own timer, 1750 ms after this pass, and only
            // when the cached "product" entry's filter is named "product". The progress dialog is
            // dismissed on every branch here, either right away or inside the delayed callback.
            if (LocalCache.getInstance().getSpinnersList() != null && LocalCache.getInstance().getSpinnersList().get("product") != null && LocalCache.getInstance().getSpinnersList().get("product").getFilter() != null) {
                if (LocalCache.getInstance().getSpinnersList().get("product").getFilter().getName().equalsIgnoreCase("product")) {
                    // cekiranje kad je model u u pitanju
                    PopupTextView spinner = null;
                    if (spinnersList.get("product") != null) {
                        spinner = spinnersList.get("product").getSpinnerObject();
                    }
                    PopupTextView finalSpinner = spinner;
                    if (finalSpinner != null) {
                        TextViewModel textViewModelnadji = LocalCache.getInstance().getSpinnersList().get("product");
                        // This Handler is bound to the Looper of the thread that runs this method.
                        // The selection itself is still posted to the main thread through
                        // runOnUiThread.
                        new Handler().postDelayed(() -> {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                try {
                                    // A cached multi-product list takes precedence. Each value is
                                    // wrapped in an ObjectItem, and its position is passed on
                                    // exactly as getPosition returns it.
                                    if (textViewModelnadji != null && textViewModelnadji.getClickedItemsSpinner() != null) {
                                        List<Integer> pozicije = new ArrayList<>();
                                        for (Object object : textViewModelnadji.getClickedItemsSpinner()) {
                                            int pozicija = finalSpinner.getPosition(new ObjectItem(object));
                                            pozicije.add(pozicija);
                                        }
                                        finalSpinner.select(pozicije);
                                    } else {
                                        if (textViewModelnadji != null && textViewModelnadji.getClickedItemSpinner() != null) {
                                            // A single product is matched by its model value
                                            // wrapped in an ObjectItem, not by the Product object.
                                            finalSpinner.select(finalSpinner.getPosition(new ObjectItem(((Product) textViewModelnadji.getClickedItemSpinner()).getModel())));
                                        }
                                    }
                                    // The progress dialog is dismissed once the delayed product
                                    // selection has run, whether it succeeded or threw.
                                    if (progressBarManager != null) {
                                        progressBarManager.dismissProgressDialog();
                                    }
                                } catch (Exception e) {
                                    if (progressBarManager != null) {
                                        progressBarManager.dismissProgressDialog();
                                    }
                                    LogUtil.getInstance(getActivity()).printException(e);
                                }
                            });
                            // The dynamic filter cache is cleared only after the delayed product
                            // restore has run. The other delayed callbacks keep the values they
                            // need in locals and read only spinnersList, so clearing the cache
                            // does not affect them.
                            LocalCache.getInstance().ocistiDinamickiFilterKes();
                        }, 1750);
                    } else {
                        if (progressBarManager != null) {
                            progressBarManager.dismissProgressDialog();
                        }
                    }
                } else {
                    if (progressBarManager != null) {
                        progressBarManager.dismissProgressDialog();
                    }
                }
            } else {
                if (progressBarManager != null) {
                    progressBarManager.dismissProgressDialog();
                }
                LocalCache.getInstance().ocistiDinamickiFilterKes();
            }
        } catch (Exception e) {
            // The outer catch also dismisses the progress dialog, so an exception outside the
            // per-section tries does not leave it on screen.
            if (progressBarManager != null) {
                progressBarManager.dismissProgressDialog();
            }
            // The failure is recorded under the label "setujePodatkeNaFormu" and then printed.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).
                    add(2, TAG, "setujePodatkeNaFormu", e);
            LogUtil.getInstance(getActivity()).printException(e);
        }
    }
}
