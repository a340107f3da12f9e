package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.OglasResponse.Compatibility;
import me.syviria.android.app.server.model.OglasResponse.Sorting;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.RangeRequest;
import me.syviria.android.app.server.model.pretraga.SpecificationRequest;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.server.model.sacuvanePretrage.SortBy;
import me.syviria.android.app.util.LogUtil;

/**
 * Category search screen. The filter state lives in static fields, so it outlives any single
 * fragment instance and is shared by every instance of this class.
 */
public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    GrupeResponse.Group group;
    CategoryWithGroup categoryWithGroup;
    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;
    /**
     * The Integer statics here use -1 to mean "not set". kreirajRequest compares them to -1 by
     * unboxing, so each one it reads must be non-null before it runs.
     */
    public static Integer compYear;
    public static Integer compBrand;
    public static Integer compProduct;
    public static Integer compCategory;
    public static boolean isModelMultiselect;
    public static Integer geoCountry;
    public static Integer geoCity;
    public static Integer geoLocation;
    private boolean isGeoMultiselect;
    /**
     * Only read when isGeoMultiselect is true. The lists must then be non-null; empty lists are
     * simply not sent.
     */
    public static List<Integer> geoCities;
    public static List<Integer> geoLocations;
    public static Integer priceType;
    public static Integer priceFrom;
    public static Integer priceTo;
    private int callId;
    private LayoutInflater layoutInflater;
    private SwappAddAd swapps;
    private List<ObjectItem> list;
    private int tipFilteraSelected;

    /**
     * These are LinkedHashMaps, so kreirajRequest visits filters in insertion order. When two
     * entries call the same setter, the later one wins.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList;
    public static LinkedHashMap<String, EditTextModel> editTextList;
    public static LinkedHashMap<String, CheckboxModel> checkBoxList;
    public static LinkedList<Integer> equipmentList;
    public static PretragaFilteriResponse pretragaFilteriResponseLocal;
    private String swapp;

    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    static {
        spinnersList = new LinkedHashMap<String, TextViewModel>();
        editTextList = new LinkedHashMap<String, EditTextModel>();
        checkBoxList = new LinkedHashMap<String, CheckboxModel>();
        equipmentList = new LinkedList<Integer>();
    }

    // Builds the dynamic search request from the filter widgets and the stored search values.
    private DinamickiFilterRequest kreirajRequest() {
        // The request stays null only if its constructor throws. Any later exception is caught
        // below, and the partly filled request is still returned.
        DinamickiFilterRequest dinamickiFilterRequest = null;
        try {

            dinamickiFilterRequest = new DinamickiFilterRequest();
            if (StorageManager.getInstance().getToken() != null) {
                dinamickiFilterRequest.setToken(StorageManager.getInstance().getToken());
            }
            if (StorageManager.getInstance().getUserData() != null) {
                dinamickiFilterRequest.setUserId(StorageManager.getInstance().getUserData().getId());
            }

            if (pretragaFilteriResponseLocal != null && pretragaFilteriResponseLocal.getCategory() != null) {
                dinamickiFilterRequest.setCategory(pretragaFilteriResponseLocal.getCategory().getId());
            }
            if (categoryWithGroup != null) {
                dinamickiFilterRequest.setParentCategory(categoryWithGroup.getId());
            }
            if (group != null) {
                dinamickiFilterRequest.setGroup(group.getId());
            }

            if (swapp != null) {
                dinamickiFilterRequest.setSwapp(swapp);
            }

            // swapps is dereferenced without a check, so it must be non-null before this method is
            // called.
            if (swapps.getCategory() != null) {
                dinamickiFilterRequest.setSwapps(swapps);
            }

            // Specification entries from both spinners and edit texts collect here. They are
            // attached once at the end, and only if the list is non-empty.
            List<SpecificationRequest> specificationsRequestList = new ArrayList<SpecificationRequest>();
            if (equipmentList != null && equipmentList.size() != 0) {
                dinamickiFilterRequest.setEquipment(equipmentList);
            }
            if (spinnersList != null) {
                Iterator iterator = spinnersList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pair = (Map.Entry) iterator.next();
                    if (((TextViewModel) pair.getValue()).getFilter() == null) {
                        // The sort spinner has no filter. It is recognised only by its display
                        // name matching the localized sort title.
                        if (getString(R.string.oglasi_title_sortiraj).equalsIgnoreCase(((TextViewModel) pair.getValue()).getSpinnerName())) {
                            String filter = (String) ((TextViewModel) pair.getValue()).getClickedItemSpinner();
                            if (filter != null) {
                                SortBy sortBy = new SortBy();
                                // The four fixed sort options map to "activated" or "price" with
                                // asc/desc. Any other label falls through to the category's own
                                // sortings.
                                if (filter.equalsIgnoreCase(getString(R.string.pretrage_sacuvane_oglasi_najnovije))) {
                                    sortBy.setBy("activated");
                                    sortBy.setOrder("desc");
                                    dinamickiFilterRequest.setSortBy(sortBy);
                                } else if (filter.equalsIgnoreCase(getString(R.string.pretrage_sacuvane_oglasi_najstariji))) {
                                    sortBy.setBy("activated");
                                    sortBy.setOrder("asc");
                                    dinamickiFilterRequest.setSortBy(sortBy);
                                } else if (filter.equalsIgnoreCase(getString(R.string.pretrage_sacuvane_cena_najveca))) {
                                    sortBy.setBy("price");
                                    sortBy.setOrder("desc");
                                    dinamickiFilterRequest.setSortBy(sortBy);
                                } else if (filter.equalsIgnoreCase(getString(R.string.pretrage_sacuvane_cena_najmanja))) {
                                    sortBy.setBy("price");
                                    sortBy.setOrder("asc");
                                    dinamickiFilterRequest.setSortBy(sortBy);
                                } else {

                                    // This needs pretragaFilteriResponseLocal and its category to
                                    // be non-null.
                                    List<Sorting> sortings = pretragaFilteriResponseLocal.getCategory().getSortings();

                                    // The label is lower-cased, but contains() is case-sensitive,
                                    // so the sorting label and asc/desc words only match if they
                                    // are lower case. Every matching sorting overwrites the
                                    // previous sortBy, so the last match wins. asc is tested
                                    // first, so a name containing both words sorts ascending.
                                    for (Sorting sorting : sortings) {
                                        String name = filter.toLowerCase();
                                        if (name.contains(sorting.getLabel())) {


                                            if (name.contains(sorting.getAsc())) {
                                                SortBy sortBy1 = new SortBy();
                                                sortBy1.setSpecification(sorting.getSpecification());
                                                sortBy1.setOrder("asc");
                                                dinamickiFilterRequest.setSortBy(sortBy1);

                                            } else if (name.contains(sorting.getDesc())) {
                                                SortBy sortBy1 = new SortBy();
                                                sortBy1.setSpecification(sorting.getSpecification());
                                                sortBy1.setOrder("desc");
                                                dinamickiFilterRequest.setSortBy(sortBy1);
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    } else if ("city".equalsIgnoreCase(((TextViewModel) pair.getValue()).getFilter().getName())) {
                        if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                            // For the city spinner, the clicked item is an ObjectItem whose item
                            // field holds the City.
                            dinamickiFilterRequest.setCity(((City) (((ObjectItem) ((TextViewModel) pair.getValue()).getClickedItemSpinner()).item)).getId());
                        }
                    } else if ("condition".equalsIgnoreCase((((TextViewModel) pair.getValue()).getFilter().getName()))) {
                        if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                            dinamickiFilterRequest.setCondition(((TextViewModel) pair.getValue()).getClickedItemSpinner().toString());
                        }
                    } else if ("canBuy".equalsIgnoreCase((((TextViewModel) pair.getValue()).getFilter().getName()))) {
                        // Unlike the other spinners, canBuy is passed on even when nothing is
                        // clicked, so null clears isBuying.
                        dinamickiFilterRequest.setIsBuying((Boolean) ((TextViewModel) pair.getValue()).getClickedItemSpinner());
                    } else if (((TextViewModel) pair.getValue()).getFilter().getType().equalsIgnoreCase("specification")) {
                        Specification specification = ((TextViewModel) pair.getValue()).getFilter().getSpecification();
                        if (((TextViewModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("multiselect")) {
                            List<String> valueList = new ArrayList<>();
                            // A multiselect with no selection adds no specification entry at all,
                            // rather than one with an empty list.
                            if (((TextViewModel) pair.getValue()).getSpinnerObject().getSelectedItems() == null || ((TextViewModel) pair.getValue()).getSpinnerObject().getSelectedItems().isEmpty())
                                continue;

                            for (ObjectItem value : ((TextViewModel) pair.getValue()).getSpinnerObject().getSelectedItems()) {
                                valueList.add(value.toString());
                            }

                            SpecificationRequest specificationRequest = new SpecificationRequest();
                            specificationRequest.setId(specification.getId());
                            specificationRequest.setValues(valueList);
                            specificationsRequestList.add(specificationRequest);
                        } else if (((TextViewModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("select")) {
                            if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                                SpecificationRequest specificationRequest = new SpecificationRequest();
                                specificationRequest.setId(specification.getId());
                                // A select value is only sent when the clicked item is a String. A
                                // clicked item of any other type is silently dropped.
                                if (((TextViewModel) pair.getValue()).getClickedItemSpinner() instanceof String) {
                                    specificationRequest.setValue(((TextViewModel) pair.getValue()).getClickedItemSpinner().toString());
                                    specificationsRequestList.add(specificationRequest);
                                }
                            }
                        } else if (((TextViewModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("range")) {
                            RangeRequest rangeRequest = new RangeRequest();
                            SpecificationRequest specificationRequest = new SpecificationRequest();
                            specificationRequest.setId(specification.getId());
                            // Range bounds are parsed with Integer.parseInt. A non-numeric value
                            // throws, which skips every remaining filter through the outer catch.
                            if (((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeFrom() != null && ((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeFrom() instanceof String) {
                                rangeRequest.setFrom(Integer.parseInt((((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeFrom().toString())));
                                specificationRequest.setRange(rangeRequest);
                            }
                            if (((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeTo() != null && ((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeTo() instanceof String) {
                                rangeRequest.setTo(Integer.parseInt((((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeTo().toString())));
                                specificationRequest.setRange(rangeRequest);
                            }
                            // An empty range adds nothing. If only one bound is set, it is sent
                            // alone with the other left null.
                            if (rangeRequest.getFrom() == null && rangeRequest.getTo() == null) {
                                continue;
                            } else {
                                if (rangeRequest.getFrom() != null && rangeRequest.getTo() != null) {
                                    // Swap the bounds when they were entered in reverse order
                                    if (rangeRequest.getFrom() > rangeRequest.getTo()) {
                                        int temp = rangeRequest.getFrom();
                                        rangeRequest.setFrom(rangeRequest.getTo());
                                        rangeRequest.setTo(temp);
                                    }
                                }
                                specificationRequest.setRange(rangeRequest);
                            }
                            specificationsRequestList.add(specificationRequest);
                        }
                    } else if (((TextViewModel) pair.getValue()).getFilter().getType().equalsIgnoreCase("model")) {
                        if (((TextViewModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("service")) {
                            if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                                if (((TextViewModel) pair.getValue()).getClickedItemSpinner() instanceof Service) {
                                    dinamickiFilterRequest.setService(((Service) ((TextViewModel) pair.getValue()).getClickedItemSpinner()).getId());
                                }
                            }
                        } else if (((TextViewModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("serviceType")) {
                            if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                                if (((TextViewModel) pair.getValue()).getClickedItemSpinner() instanceof ServiceType) {
                                    dinamickiFilterRequest.setServiceType(((ServiceType) ((TextViewModel) pair.getValue()).getClickedItemSpinner()).getId());
                                }
                            }
                        } else if (((TextViewModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("brand")) {
                            // isModelMultiselect decides whether brand and product come from the
                            // list of clicked items (sent as id lists) or from the single clicked
                            // item (sent as one id).
                            if (isModelMultiselect) {
                                if (((TextViewModel) pair.getValue()).getClickedItemsSpinner() != null && !((TextViewModel) pair.getValue()).getClickedItemsSpinner().isEmpty()) {
                                    List<Integer> ids = new ArrayList<>();
                                    // The raw-list cast relies on every clicked item being a
                                    // Brand. Any other element throws ClassCastException inside
                                    // the loop.
                                    for (Brand brand : (List<Brand>) (List) ((TextViewModel) pair.getValue()).getClickedItemsSpinner()) {
                                        ids.add(brand.getId());
                                    }
                                    dinamickiFilterRequest.setBrands(ids);
                                }
                            } else {
                                Brand brand = (Brand) ((TextViewModel) pair.getValue()).getClickedItemSpinner();
                                if (brand != null) {
                                    dinamickiFilterRequest.setBrand(brand.getId());
                                }
                            }

                        } else if (((TextViewModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("product")) {
                            if (isModelMultiselect) {
                                if (((TextViewModel) pair.getValue()).getClickedItemsSpinner() != null && !((TextViewModel) pair.getValue()).getClickedItemsSpinner().isEmpty()) {
                                    List<Integer> ids = new ArrayList<>();
                                    for (Product product : (List<Product>) (List) ((TextViewModel) pair.getValue()).getClickedItemsSpinner()) {
                                        ids.add(product.getId());
                                    }
                                    dinamickiFilterRequest.setProducts(ids);
                                }
                            } else {
                                Product product = (Product) ((TextViewModel) pair.getValue()).getClickedItemSpinner();
                                if (product != null) {
                                    dinamickiFilterRequest.setProduct(product.getId());
                                }
                            }
                        }
                    }
                }
            }
            if (editTextList != null) {
                Iterator iterator = editTextList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pair = (Map.Entry) iterator.next();
                    // Edit-text entries without a filter carry nothing for the request and are
                    // skipped.
                    if (((EditTextModel) pair.getValue()).getFilter() == null) {
                        continue;
                    } else if (((EditTextModel) pair.getValue()).getFilter().getType().equalsIgnoreCase("specification")) {
                        Specification specification = ((EditTextModel) pair.getValue()).getFilter().getSpecification();
                        if (((EditTextModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("multiselect")) {
                            List<String> valueList = new ArrayList<>();

                            for (Option option : ((EditTextModel) pair.getValue()).getOptions()) {
                                if (option.isChecked()) {
                                    valueList.add(option.getTitle());
                                }
                            }

                            if (!valueList.isEmpty()) {
                                SpecificationRequest specificationRequest = new SpecificationRequest();
                                specificationRequest.setId(specification.getId());
                                specificationRequest.setValues(valueList);
                                specificationsRequestList.add(specificationRequest);
                            }
                        } else if (((EditTextModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("range") &&
                                ((EditTextModel) pair.getValue()).getFilter().getSpecification().getType().equalsIgnoreCase("input")) {
                            SpecificationRequest specificationRequest = new SpecificationRequest();
                            RangeRequest rangeRequest = new RangeRequest();
                            specificationRequest.setId(specification.getId());
                            // Empty fields are skipped, but non-integer text such as "1.5" makes
                            // parseInt throw and aborts the rest of the build.
                            if (((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty()) {
                                rangeRequest.setFrom(Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString()));
                                specificationRequest.setRange(rangeRequest);
                            }
                            if (((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString().isEmpty()) {
                                rangeRequest.setTo(Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString()));
                                specificationRequest.setRange(rangeRequest);
                            }
                            if (rangeRequest.getFrom() == null && rangeRequest.getTo() == null) {
                                continue;
                            }
                            specificationRequest.setRange(rangeRequest);
                            specificationsRequestList.add(specificationRequest);
                        }
                    } else if (((EditTextModel) pair.getValue()).getFilter().getType().equalsIgnoreCase("property")) {
                        if (((EditTextModel) pair.getValue()).getFilter().getName().equalsIgnoreCase(("price"))) {
                            List<Integer> priceList = new ArrayList<>();

                            // priceList always gets exactly two slots, [from, to], with null for
                            // an empty field. The isEmpty check below is therefore never true, so
                            // a price filter always sets price, possibly as [null, null]. Example:
                            // from empty, to "5000" gives [null, 5000].
                            priceList.add(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty() ? Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString()) : null);
                            priceList.add(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString().isEmpty() ? Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString()) : null);

                            if (!priceList.isEmpty()) {
                                dinamickiFilterRequest.setPrice(priceList);
                            }

                        } else {
                            SpecificationRequest specificationRequest = new SpecificationRequest();
                            // This uses the filter's id rather than a specification id, unlike the
                            // specification branches above.
                            specificationRequest.setId(((EditTextModel) pair.getValue()).getFilter().getId());
                            RangeRequest rangeRequest = new RangeRequest();
                            if (((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty()) {
                                rangeRequest.setFrom(Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString()));
                                specificationRequest.setRange(rangeRequest);
                            } else {
                                rangeRequest.setFrom(null);
                            }
                            if (((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString().isEmpty()) {
                                rangeRequest.setTo(Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString()));
                                specificationRequest.setRange(rangeRequest);
                            } else {
                                rangeRequest.setTo(null);
                            }
                            if (rangeRequest.getFrom() == null && rangeRequest.getTo() == null) {
                                continue;
                            }
                            specificationRequest.setRange(rangeRequest);
                            specificationsRequestList.add(specificationRequest);
                        }
                    } else if (((EditTextModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("city")) {
                        if (((EditTextModel) pair.getValue()).getSelectedCity() != null) {
                            dinamickiFilterRequest.setCity(((EditTextModel) pair.getValue()).getSelectedCity().getId());
                        }
                    } else if (((EditTextModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("product")) {
                    }
                }
            }
            if (!specificationsRequestList.isEmpty()) {
                dinamickiFilterRequest.setSpecifications(specificationsRequestList);
            }
            // Compatibility is built only when a category is chosen. Brand and product are copied
            // as they are, even if they are -1. The year is sent as a string and only when set.
            if (compCategory != -1) {
                Compatibility compatibility = new Compatibility();
                compatibility.setCategory(compCategory);
                compatibility.setBrand(compBrand);
                compatibility.setProduct(compProduct);
                if (compYear != -1) {
                    compatibility.setYear(compYear.toString());
                }
                dinamickiFilterRequest.setCompatibility(compatibility);
            }
            // These geo values run after the filter widgets, so a geoCity other than -1 overwrites
            // any city chosen in a city spinner or edit text.
            if (geoCountry != -1) {
                dinamickiFilterRequest.setCountry(geoCountry);
            }
            if (isGeoMultiselect) {
                if (!geoCities.isEmpty()) {
                    dinamickiFilterRequest.setCities(geoCities);
                }
                if (!geoLocations.isEmpty()) {
                    dinamickiFilterRequest.setLocations(geoLocations);
                }
            } else {
                if (geoCity != -1) {
                    dinamickiFilterRequest.setCity(geoCity);
                }
                if (geoLocation != -1) {
                    dinamickiFilterRequest.setLocation(geoLocation);
                }
            }
            // When tipFilteraSelected is 2, price comes from the static fields, not from a widget.
            // A priceFrom of 0 is treated as unset, while a priceTo of 0 is kept. Example:
            // priceFrom 0 and priceTo 0 give [null, 0]. The list is sent if either bound differs
            // from -1.
            if (tipFilteraSelected == 2) {
                List<Integer> priceList = new ArrayList<>();
                priceList.add(priceFrom != null && priceFrom > 0 ? priceFrom : null);
                priceList.add(priceTo != null && priceTo >= 0 ? priceTo : null);
                if (priceFrom != -1 || priceTo != -1) {
                    dinamickiFilterRequest.setPrice(priceList);
                }
            } else {
                // The static price is used only when the category has no filters, matching the
                // case where handleFilterResponse builds the price section. This branch needs
                // pretragaFilteriResponseLocal to be non-null.
                if (pretragaFilteriResponseLocal.getCategory() == null || pretragaFilteriResponseLocal.getCategory().getFilters() == null) {
                    List<Integer> priceList = new ArrayList<>();
                    // Same rule as above: from ≤ 0 becomes null and negative to becomes null.
                    // Example: from -1 and to 3000 give [null, 3000].
                    priceList.add(priceFrom <= 0 ? null : priceFrom);
                    priceList.add(priceTo < 0 ? null : priceTo);
                    if (priceFrom != -1 || priceTo != -1) {
                        dinamickiFilterRequest.setPrice(priceList);
                    }
                }
            }
            // The static price is reset after each build so it does not carry into the next
            // request. If an exception is thrown earlier, this line is skipped and the old values
            // remain.
            priceFrom = priceTo = -1;

            if (checkBoxList != null && !checkBoxList.isEmpty()) {
                Iterator iterator = checkBoxList.values().iterator();
                while (iterator.hasNext()) {
                    CheckboxModel checkboxModel = (CheckboxModel) iterator.next();
                    // The universal flag is only applied to a compatibility object created above.
                    // It must stay after the compatibility step, or it will never be set.
                    if (checkboxModel.getFilter().getType().equalsIgnoreCase("compatibility")) {
                        if (dinamickiFilterRequest.getCompatibility() != null) {
                            dinamickiFilterRequest.getCompatibility().setUniversal(checkboxModel.isChecked());
                        }
                    }
                }
            }
            if (priceType != -1) {
                dinamickiFilterRequest.setPriceType(priceType);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, PretragaPoKategorijiFragment.TAG, "kreirajRequest", e);

        }
        return dinamickiFilterRequest;
    }

    /**
     * Builds the price and swapp sections once the filter response for the current call arrives.
     */
    private void handleFilterResponse(int callId, PretragaFilteriResponse theResponse) {
        try {
            // Responses whose callId is not the latest one are dropped, so an older, slower call
            // cannot rebuild the form.
            if (this.callId != callId) return;

            // In mode 2 the price section is always added, and the swapp dropdown only when a
            // category is present. In other modes the price section is added only when the
            // category has no filters, which mirrors the price rule in kreirajRequest.
            if (tipFilteraSelected == 2) {
                if (theResponse.getCategory() != null)
                    napraviSwappDropdown(theResponse.getCategory(), filter_container_lin, layoutInflater);
                napraviCenaSektor(filter_container_lin, layoutInflater);
            } else {
                if (theResponse.getCategory() == null || theResponse.getCategory().getFilters() == null) {
                    napraviCenaSektor(filter_container_lin, layoutInflater, false);
                }
            }

            SpinnerGenerator.getInstance().kreirajNoviSpinner(null, layoutInflater, filter_container_lin, this.getActivity());
            setujePodatkeNaFormu();

        } catch (Exception e) {
            // Any failure while building the form is logged only. The views added before the
            // failure stay in filter_container_lin.
            LogUtil.printExceptions(e);
        }
    }
}
