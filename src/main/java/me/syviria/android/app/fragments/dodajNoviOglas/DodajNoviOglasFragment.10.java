package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.Listing;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.dodajOglas.NewUser;
import me.syviria.android.app.server.model.dodajOglas.SpecificationsAddAd;
import me.syviria.android.app.server.model.dodajOglas.SpecificationsAddAdMultiselect;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.pretraga.AutocompleteModel;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import okhttp3.RequestBody;

/**
 * Builds and sends the form for a new or edited ad. The static maps hold the current form field
 * models keyed by name and are read here as the form state.
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {
    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();
    private String swapp;
    private List<Object> specifikacije;
    /**
     * A non-null value means an existing ad is being edited. Its id is then sent as adId, and its
     * listing replaces the package choice.
     */
    private static Ad adForEditLocal;
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, AutocompleteModel> autocompleteList = new LinkedHashMap<>();
    /**
     * null means the category has no compatibility section. An empty list means the section is
     * shown but unfilled.
     */
    public static List<CompatibilityAddAd> compatibilityModels = null;
    private List<SwappAddAd> swapps;
    List<City> cities;
    private Listing odabraniPaket;
    City city;
    Lokacija location;
    Agent agent;
    @BindView(R.id.user_kod) EditText user_kod;
    @BindView(R.id.user_ime) EditText user_ime;
    @BindView(R.id.user_telefon) EditText user_telefon;
    private Map<String, RequestBody> mapRequest;
    boolean hasAgentsAddon;

    String fullPhoneNumber;
    private Editable kod;
    long codeTimestamp;
    Drzava country;
    boolean codeSent;
    boolean isLoading;
    /**
     * Checks the visible required fields in order and fills mapRequest. At the first missing value
     * it shows a toast and returns without sending. When everything passes it packs the images and
     * sends.
     */
    private void proveriSpakujPodatke() {
        // Both collections are cleared at the start because the method returns early on any failed
        // check. The next attempt must not send stale entries from an earlier partial run.
        specifikacije.clear();
        mapRequest.clear();
        // Each field loop below has its own try/catch. An exception in one entry is logged and
        // skips only that entry. This outer catch covers failures outside those loops, such as a
        // null categoryResponseLocal.
        try {
            List<String> brandsIds = new ArrayList<>();
            List<String> yearsIds = new ArrayList<>();
            List<SwappAddAd> newSwapps = new ArrayList<>();

            String userToken = StorageManager.getInstance().getToken();
            if (StorageManager.getInstance().isUserLoggedIn()) {
                mapRequest.put("userId", toRequestBody(StorageManager.getInstance().getUserData().getId()));
                mapRequest.put("token", toRequestBody(userToken));
            }
            // The category is always sent, so categoryResponseLocal must be set before this runs.
            mapRequest.put("category", toRequestBody(categoryResponseLocal.getCategory().getId()));
            // Without the agents addon, or with no agent chosen, agent is sent as the literal
            // string "null".
            if(hasAgentsAddon) {
                if (agent != null) {
                    mapRequest.put("agent", toRequestBody(agent.getId()));
                }else {
                    mapRequest.put("agent", toRequestBody("null"));
                }
            }else {
                mapRequest.put("agent", toRequestBody("null"));
            }

            // Only present when editing, so the request is treated as an update of that ad.
            if (adForEditLocal != null) {
                mapRequest.put("adId", toRequestBody(adForEditLocal.getId()));
            }

            // A null list means the category has no compatibility section, so the whole block is
            // skipped. An empty list means the section exists but nothing was filled in, which
            // blocks submission.
            if (compatibilityModels != null) {
                if (compatibilityModels.size() == 0) {
                    showToastOnThread("Popunite kompatibilnost!");
                    return;
                }

                if (selectedCompCat == null) {
                    showToastOnThread("Izaberite kategoriju za kompatibilnost!");
                    return;
                }
                // With the universal checkbox on and exactly one row, that row is reduced to the
                // chosen compatibility category. Brand, product and years are cleared so no
                // per-model data is sent.
                if (SpinnerDodajOglasGenerator.univerzalan_chck.isChecked() && compatibilityModels.size() == 1) {
                    compatibilityModels.get(0).setCategory(selectedCompCat.getId());
                    compatibilityModels.get(0).setBrand(null);
                    compatibilityModels.get(0).setProduct(null);
                    compatibilityModels.get(0).setYears(null);
                } else {
                    for (CompatibilityAddAd compatibility : compatibilityModels) {
                        // A brand quantity of 1 or more makes the brand required on every row.
                        if (categoryResponseLocal.getCategory().getCompatibilityBrandsQuantity() >= 1) {
                            if (compatibility.getBrand() == null) {
                                showToastOnThread("Proizvođač je obavezan!");
                                return;
                            }
                        }

                        // A model is required only when the chosen compatibility category lists
                        // "Model" among its required options and the category's model quantity is
                        // at least 1.
                        if (selectedCompCat.getRequiredAdOptions().contains("Model")) {
                            if (categoryResponseLocal.getCategory().getCompatibilityModelsQuantity() >= 1) {
                                if (compatibility.getProduct() == null) {
                                    showToastOnThread("Model je obavezan!");
                                    return;
                                }
                            }
                        }

                        // When the category demands years, both null and an empty list are
                        // rejected.
                        if (categoryResponseLocal.getCategory().getCompatibilityYears()) {
                            if (compatibility.getYears() == null || compatibility.getYears().isEmpty()) {
                                showToastOnThread("Godišta su obavezna!");
                                return;
                            }
                        }
                    }
                }

                // The list is known to be non-empty here, because an empty list returned above.
                if (!compatibilityModels.isEmpty()) {
                    mapRequest.put("compatibilities", toRequestBody(compatibilityModels));
                }
            }

            // LinkedHashMap keeps insertion order. Fields are checked in the order they were
            // added, and the first missing required field is the one highlighted before returning.
            if (spinnersList != null) {
                List<Integer> equipmentIds = new ArrayList<Integer>();
                for (Map.Entry<String, TextViewModel> entry : spinnersList.entrySet()) {
                    try {
                        // Entries without a field definition are skipped here. The swap and
                        // "canBuy" entries are read by key further down instead.
                        if (entry.getValue().getField() == null) {
                            continue;
                        }
                        if (entry.getValue().getField() != null && entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("brand")) {
                            if (entry.getValue().getField().isRequired()) {
                                // An id of 0 or below means nothing is selected.
                                if (entry.getValue().getClickedItemId() > 0) {
                                    mapRequest.put("brand", toRequestBody(entry.getValue().getClickedItemId()));
                                } else {
                                    // A required spinner that is hidden is skipped without an
                                    // error. Required only applies to fields the user can see.
                                    if (entry.getValue().getSpinnerObject().isShown()) {
                                        if (getActivity() != null) {
                                            forgottenSpinner(entry.getValue());
                                        }
                                        showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                    }
                                }
                            } else if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                mapRequest.put("brand", toRequestBody(entry.getValue().getClickedItemId()));
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("unitOfMeasure")) {
                            // unitOfMeasure is sent whatever its visibility or requirement,
                            // possibly with a null selection.
                            mapRequest.put("unitOfMeasure", toRequestBody(entry.getValue().getClickedItemSpinner()));
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("product")) {
                            if (entry.getValue().getField().isRequired()) {
                                if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("product", toRequestBody(entry.getValue().getClickedItemId()));
                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                }
                            } else if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                mapRequest.put("product", toRequestBody(entry.getValue().getClickedItemId()));
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("condition")) {
                            if (entry.getValue().getField().isRequired()) {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("condition", toRequestBody(entry.getValue().getClickedItemSpinner().toString()));
                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                }
                            } else if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                mapRequest.put("condition", toRequestBody(entry.getValue().getClickedItemSpinner().toString()));
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("pricePeriod")) {
                            if (entry.getValue().getField().isRequired()) {
                                // "Izaberi" is the placeholder option and does not count as a
                                // chosen period.
                                if (entry.getValue().getClickedItemSpinner() != null && (entry.getValue().getClickedItemSpinner() != "Izaberi" && entry.getValue().getSpinnerObject().isShown())) {
                                    mapRequest.put("pricePeriod", toRequestBody(entry.getValue().getClickedItemSpinner().toString()));
                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                }
                            } else if (entry.getValue().getClickedItemSpinner() != null && (entry.getValue().getClickedItemSpinner() != "Izaberi" && entry.getValue().getSpinnerObject().isShown())) {
                                mapRequest.put("pricePeriod", toRequestBody(entry.getValue().getClickedItemSpinner().toString()));
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("country")) {
                            // For country, city and location, a hidden spinner falls back to a
                            // stored value. A logged-in user gets the first saved address. A guest
                            // gets this fragment's country, city and location fields. Without such
                            // a value, the key is left out.
                            if (entry.getValue().getField().isRequired()) {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("country", toRequestBody(entry.getValue().getClickedItemId()));
                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                } else {
                                    if (!entry.getValue().getSpinnerObject().isShown()) {
                                        if (StorageManager.getInstance().isUserLoggedIn()) {
                                            if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty()) {
                                                // An id of 0 counts as not set. For a guest, only a
                                                // null id is excluded, as the id there is a String.
                                                if (StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry().getId() != 0) {
                                                    mapRequest.put("country", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry().getId()));
                                                }
                                            }
                                        } else {
                                            if (country != null && country.getId() != null) {
                                                mapRequest.put("country", toRequestBody(country.getId()));
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("country", toRequestBody(entry.getValue().getClickedItemId()));
                                } else {
                                    if (!entry.getValue().getSpinnerObject().isShown()) {
                                        if (!StorageManager.getInstance().isUserLoggedIn()) {
                                            if (country != null && country.getId() != null) {
                                                mapRequest.put("country", toRequestBody(country.getId()));
                                            }
                                        } else {
                                            if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty() && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry().getId() != 0) {
                                                mapRequest.put("country", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry().getId()));
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("city")) {
                            if (entry.getValue().getField().isRequired()) {


                                // When a city is chosen in the spinner, its region comes from the
                                // same model, so the two always travel together.
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {

                                    mapRequest.put("city", toRequestBody(entry.getValue().getClickedItemId()));
                                    mapRequest.put("region", toRequestBody(entry.getValue().getRegion()));

                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                } else {
                                    if (!entry.getValue().getSpinnerObject().isShown()) {
                                        if (StorageManager.getInstance().isUserLoggedIn()) {
                                            if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty() && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId() != 0) {
                                                mapRequest.put("city", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId()));
                                                mapRequest.put("region", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getRegion()));
                                            }
                                        } else {
                                            // For a guest, city and region are checked separately.
                                            // A city whose region is 0 is sent without a region.
                                            if (city != null && city.getId() != 0) {
                                                mapRequest.put("city", toRequestBody(city.getId()));
                                            }
                                            if (city != null && city.getRegion() != 0) {
                                                mapRequest.put("region", toRequestBody(city.getRegion()));
                                            }
                                        }

                                    }
                                }
                            } else {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {

                                    mapRequest.put("city", toRequestBody(entry.getValue().getClickedItemId()));
                                    mapRequest.put("region", toRequestBody(entry.getValue().getRegion()));

                                } else {
                                    if (!entry.getValue().getSpinnerObject().isShown()) {
                                        if (StorageManager.getInstance().isUserLoggedIn()) {
                                            if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty() && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId() != 0) {
                                                mapRequest.put("city", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId()));
                                                mapRequest.put("region", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getRegion()));
                                            }
                                        } else {
                                            if (city != null && city.getId() != 0) {
                                                mapRequest.put("city", toRequestBody(city.getId()));
                                            }
                                            if (city != null && city.getRegion() != 0) {
                                                mapRequest.put("region", toRequestBody(city.getRegion()));
                                            }
                                        }

                                    }
                                }
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && (entry.getValue().getField().getType().equalsIgnoreCase("location"))) {
                            if (entry.getValue().getField().isRequired()) {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("location", toRequestBody(entry.getValue().getClickedItemId()));
                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                } else {
                                    if (!entry.getValue().getSpinnerObject().isShown()) {
                                        if (StorageManager.getInstance().isUserLoggedIn()) {
                                            if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty() && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation().getId() != 0) {
                                                mapRequest.put("location", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation().getId()));
                                            }
                                        } else {
                                            if (location != null && location.getId() != null) {
                                                mapRequest.put("location", toRequestBody(location.getId()));
                                            }
                                        }

                                    }
                                }
                            } else {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("location", toRequestBody(entry.getValue().getClickedItemId()));
                                } else {
                                    if (!entry.getValue().getSpinnerObject().isShown()) {
                                        if (StorageManager.getInstance().isUserLoggedIn()) {
                                            if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty() && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation().getId() != 0) {
                                                mapRequest.put("location", toRequestBody(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation().getId()));
                                            }
                                        } else {
                                            if (location != null && location.getId() != null) {
                                                mapRequest.put("location", toRequestBody(location.getId()));
                                            }
                                        }

                                    }
                                }
                            }
                        } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("priceType")) {
                            if (entry.getValue().getField().isRequired()) {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    // The selected item's text is parsed as an integer. A
                                    // non-numeric value throws, and the per-entry catch logs it,
                                    // so priceType is left out.
                                    mapRequest.put("priceType", toRequestBody(Integer.valueOf(entry.getValue().getClickedItemSpinner().toString())));
                                } else if (entry.getValue().getSpinnerObject().isShown()) {
                                    if (getActivity() != null) {
                                        forgottenSpinner(entry.getValue());
                                    }
                                    showToastOnThread("Polja sa * su obavezna.");
                                    return;
                                }
                            } else {
                                if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                    mapRequest.put("priceType", toRequestBody(Integer.valueOf(entry.getValue().getClickedItemSpinner().toString())));
                                }
                            }
                        } else {
                            // Any spinner with a group is treated as equipment. equipmentIds is
                            // shared by all grouped spinners in this loop, so each put of
                            // "equipment" carries the ids collected so far. The last visible one
                            // sends them all.
                            String group = entry.getValue().getField().getGroup();
                            if (group != null) {
                                if (entry.getValue().getSpinnerObject() != null) {
                                    List<ObjectItem> items = entry.getValue().getSpinnerObject().getSelectedItems();
                                    if (items != null) {
                                        for (ObjectItem objectItem : items) {
                                            // Only Equipment items contribute ids. Other selected
                                            // objects are ignored.
                                            if (objectItem.item instanceof Equipment) {
                                                equipmentIds.add(((Equipment) objectItem.item).getId());
                                            }
                                        }
                                        if (!equipmentIds.isEmpty()) {
                                            if (entry.getValue().getSpinnerObject().isShown()) {
                                                mapRequest.put("equipment", toRequestBody(equipmentIds));
                                            }

                                        }
                                    }
                                }
                            } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("service")) {
                                if (entry.getValue().getField().isRequired()) {
                                    if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                        mapRequest.put("service", toRequestBody(entry.getValue().getClickedItemId()));
                                    } else if (entry.getValue().getSpinnerObject().isShown()) {
                                        if (getActivity() != null) {
                                            forgottenSpinner(entry.getValue());
                                        }
                                        showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                    }
                                } else {
                                    if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                        mapRequest.put("service", toRequestBody(entry.getValue().getClickedItemId()));
                                    }
                                }
                            } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("serviceType")) {
                                if (entry.getValue().getField().isRequired()) {
                                    if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                        mapRequest.put("serviceType", toRequestBody(entry.getValue().getClickedItemId()));
                                    } else if (entry.getValue().getSpinnerObject().isShown()) {
                                        if (getActivity() != null) {
                                            forgottenSpinner(entry.getValue());
                                        }
                                        showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                    }
                                } else {
                                    if (entry.getValue().getClickedItemId() > 0 && entry.getValue().getSpinnerObject().isShown()) {
                                        mapRequest.put("serviceType", toRequestBody(entry.getValue().getClickedItemId()));
                                    }
                                }

                            } else if (entry.getValue().getField() != null && entry.getValue().getField().getType() != null && entry.getValue().getField().getType().equalsIgnoreCase("specification")) {
                                // A required specification is checked only when visible. A single
                                // choice becomes SpecificationsAddAd, and a multi-choice list
                                // becomes SpecificationsAddAdMultiselect. Having neither blocks
                                // submission.
                                if (entry.getValue().getField().isRequired()) {
                                    if (entry.getValue().getSpinnerObject().isShown()) {
                                        if (entry.getValue().getClickedItemSpinner() != null) {
                                            String chosenOption = entry.getValue().getClickedItemSpinner().toString();
                                            SpecificationsAddAd specification = new SpecificationsAddAd();
                                            specification.setId(entry.getValue().getField().getSpecification().getId());
                                            specification.setValue(chosenOption);
                                            specifikacije.add(specification);
                                        } else if (entry.getValue().getClickedItemsSpinner() != null && !entry.getValue().getClickedItemsSpinner().isEmpty()) {
                                            SpecificationsAddAdMultiselect specification = new SpecificationsAddAdMultiselect();
                                            specification.setId(entry.getValue().getField().getSpecification().getId());
                                            specification.setValue(entry.getValue().getClickedItemsSpinner());
                                            specifikacije.add(specification);
                                        } else {
                                            if (getActivity() != null) {
                                                forgottenSpinner(entry.getValue());
                                            }
                                            showToastOnThread("Polja sa * su obavezna.");
                                            return;
                                        }
                                    }
                                } else {
                                    // An optional specification is sent only as a single choice.
                                    // Multi-choice selections are not read in this branch.
                                    if (entry.getValue().getClickedItemSpinner() != null && entry.getValue().getSpinnerObject().isShown()) {
                                        String chosenOption = entry.getValue().getClickedItemSpinner().toString();
                                        SpecificationsAddAd specification = new SpecificationsAddAd();
                                        specification.setId(entry.getValue().getField().getSpecification().getId());
                                        specification.setValue(chosenOption);
                                        specifikacije.add(specification);
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Logged and skipped, so one broken spinner model does not stop the
                        // remaining fields from being checked.
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }

            if (editTextList != null) {
                // This list is separate from the spinner loop's. An "equipment" put from here
                // replaces the value the spinner loop sent under the same key.
                List<Integer> equipmentIds = new ArrayList<Integer>();
                for (Map.Entry<String, EditTextModel> entry : editTextList.entrySet()) {
                    try {
                        if (entry.getValue().getField() != null) {
                            // getType() is called without a null check. A field with no type
                            // throws, the catch below logs it, and that entry is skipped.
                            if (entry.getValue().getField().getType().equalsIgnoreCase("title")) {
                                if (entry.getValue().getField().isRequired()) {
                                    if (entry.getValue().getEditText().getText() != null && entry.getValue().getEditText().isShown() && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                        mapRequest.put("title", toRequestBody(entry.getValue().getEditText().getText().toString()));
                                    } else {
                                        if (entry.getValue().getEditText().isShown()) {
                                            if (getActivity() != null) {
                                                forgottenEditText(entry.getValue());
                                            }
                                            showToastOnThread("Polja sa * su obavezna.");
                                            return;
                                        }
                                    }
                                } else {
                                    if (entry.getValue().getEditText().getText() != null && entry.getValue().getEditText().isShown()) {
                                        mapRequest.put("title", toRequestBody(entry.getValue().getEditText().getText().toString()));
                                    }
                                }
                            } else if (entry.getValue().getField().getType().equalsIgnoreCase("price")) {
                                if (entry.getValue().getField().isRequired()) {
                                    if (entry.getValue().getEditText().getText() != null && entry.getValue().getEditText().isShown() && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                        // Float.parseFloat throws on text that is not a number.
                                        // The catch then skips the price entry, and the loop moves
                                        // on without a toast.
                                        float price = Float.parseFloat(entry.getValue().getEditText().getText().toString() + "");
                                        // The discount field is looked up by its key "oldPrice".
                                        // When that field is missing or empty, oldPrice is sent as
                                        // the literal string "null".
                                        if (editTextList.get("oldPrice") != null && editTextList.get("oldPrice").getEditText() != null && editTextList.get("oldPrice").getEditText() != null && !editTextList.get("oldPrice").getEditText().getText().toString().isEmpty()) {
                                            float oldPrice = Float.parseFloat(editTextList.get("oldPrice").getEditText().getText().toString() + "");
                                            // Equal values are rejected as well, so the discount
                                            // must be strictly below the regular price. For
                                            // example, 100 and 100 shows the toast and sends
                                            // nothing.
                                            if (oldPrice >= price) {
                                                showToastOnThread("Cijena sa popustom mora biti manja od redovne cijene.");
                                                return;
                                            }
                                            // The "oldPrice" field holds the discounted amount, so
                                            // the two values are swapped when sent. The request's
                                            // price is the discount and its oldPrice is the
                                            // regular amount. For example, price 100 with oldPrice
                                            // field 80 sends price=80 and oldPrice=100. A field
                                            // value of 100 or more stops the submission at the
                                            // check above.
                                            mapRequest.put("price", toRequestBody(oldPrice));
                                            mapRequest.put("oldPrice", toRequestBody(price));
                                        }else {
                                            mapRequest.put("price", toRequestBody(price));
                                            mapRequest.put("oldPrice", toRequestBody("null"));
                                        }
                                    } else {
                                        if (entry.getValue().getEditText().isShown()) {
                                            if (getActivity() != null) {
                                                forgottenEditText(entry.getValue());
                                            }
                                            showToastOnThread("Polja sa * su obavezna.");
                                            return;
                                        }
                                    }
                                } else {
                                    if (entry.getValue().getEditText().getText() != null && entry.getValue().getEditText().isShown() && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                        float price = Float.parseFloat(entry.getValue().getEditText().getText().toString() + "");
                                        if (editTextList.get("oldPrice") != null && editTextList.get("oldPrice").getEditText() != null && editTextList.get("oldPrice").getEditText() != null && !editTextList.get("oldPrice").getEditText().getText().toString().isEmpty()) {
                                            float oldPrice = Float.parseFloat(editTextList.get("oldPrice").getEditText().getText().toString() + "");
                                            if (oldPrice >= price) {
                                                showToastOnThread("Cijena sa popustom mora biti manja od redovne cijene.");
                                                return;
                                            }
                                            mapRequest.put("price", toRequestBody(oldPrice));
                                            mapRequest.put("oldPrice", toRequestBody(price));
                                        }else {
                                            mapRequest.put("price", toRequestBody(price));
                                            mapRequest.put("oldPrice", toRequestBody("null"));
                                        }
                                    }
                                }
                            } else if (entry.getValue().getField().getType().equalsIgnoreCase("priceDaily")) {
                                // A hidden daily price is sent with a null value instead of being
                                // left out, as is a hidden monthly price below.
                                if (entry.getValue().getEditText().isShown()) {
                                    if (entry.getValue().getField().isRequired()) {
                                        if (entry.getValue().getEditText().getText() != null && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                            float priceDaily = Float.parseFloat(entry.getValue().getEditText().getText().toString() + "");
                                            mapRequest.put("priceDaily", toRequestBody(priceDaily));
                                        } else {
                                            // Always true here, because the outer check already
                                            // required the field to be shown.
                                            if (entry.getValue().getEditText().isShown()) {
                                                if (getActivity() != null) {
                                                    forgottenEditText(entry.getValue());
                                                }
                                                showToastOnThread("Polja sa * su obavezna.");
                                                return;
                                            }
                                        }
                                    } else {
                                        if (entry.getValue().getEditText().getText() != null && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                            float priceDaily = Float.parseFloat(entry.getValue().getEditText().getText().toString() + "");
                                            mapRequest.put("priceDaily", toRequestBody(priceDaily));
                                        }
                                    }
                                } else {
                                    mapRequest.put("priceDaily", toRequestBody(null));
                                }
                            } else if (entry.getValue().getField().getType().equalsIgnoreCase("priceMonthly")) {
                                if (!entry.getValue().getEditText().isShown()) {
                                    mapRequest.put("priceMonthly", toRequestBody(null));
                                } else if (entry.getValue().getField().isRequired()) {
                                    if (entry.getValue().getEditText().getText() != null && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                        float priceMonthly = Float.parseFloat(entry.getValue().getEditText().getText().toString() + "");
                                        mapRequest.put("priceMonthly", toRequestBody(priceMonthly));
                                    } else {
                                        if (entry.getValue().getEditText().isShown()) {
                                            if (getActivity() != null) {
                                                forgottenEditText(entry.getValue());
                                            }
                                            showToastOnThread("Polja sa * su obavezna.");
                                            return;
                                        }
                                    }
                                } else {
                                    if (entry.getValue().getEditText().getText() != null && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                        float priceMonthly = Float.parseFloat(entry.getValue().getEditText().getText().toString() + "");
                                        mapRequest.put("priceMonthly", toRequestBody(priceMonthly));
                                    }
                                }
                            } else if (entry.getValue().getField().getType().equalsIgnoreCase("description")) {
                                // Description is optional here. An empty or hidden description is
                                // simply not sent.
                                if (entry.getValue().getEditText().getText() != null && entry.getValue().getEditText().isShown() && !entry.getValue().getEditText().getText().toString().isEmpty()) {
                                    mapRequest.put("description", toRequestBody(entry.getValue().getEditText().getText().toString()));
                                }
                            } else if (entry.getValue().getField().getType().equalsIgnoreCase("closerLocation")) {
                                if (entry.getValue().getEditText().getText() != null && entry.getValue().getEditText().isShown()) {
                                    mapRequest.put("closerLocation", toRequestBody(entry.getValue().getEditText().getText().toString()));
                                }
                            } else if (entry.getValue().getField().getGroup() != null) {
                                // Only the security, history and addition groups map to equipment
                                // ids, taken from the checked options. Any other group that is
                                // shown blocks submission as a missing required field.
                                if (entry.getValue().getField().getGroup().equalsIgnoreCase("security") || entry.getValue().getField().getGroup().equalsIgnoreCase("history") || entry.getValue().getField().getGroup().equalsIgnoreCase("addition")) {

                                    for (Option opcija : entry.getValue().getOptions()) {
                                        if (opcija.isChecked()) {
                                            equipmentIds.add(((Equipment) opcija.getOptionObject()).getId());
                                        }
                                    }
                                    if (!equipmentIds.isEmpty()) {
                                        if (entry.getValue().getEditText().isShown()) {
                                            mapRequest.put("equipment", toRequestBody(equipmentIds));
                                        }
                                    }
                                } else {

                                    if (entry.getValue().getEditText().isShown()) {
                                        if (getActivity() != null) {
                                            // View work is posted through runOnUiThread so it runs
                                            // on the main thread whichever thread calls this
                                            // method.
                                            getActivity().runOnUiThread(() -> onRequiredGroupFieldMissing(entry));
                                        }
                                        showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                    }
                                }
                            } else if (entry.getValue().getField().getType().equalsIgnoreCase("specification")) {
                                if (entry.getValue().getField().isRequired()) {
                                    // A multiselect is sent as a JSON array of the checked titles
                                    // inside one SpecificationsAddAd, for example ["A","B"]. With
                                    // nothing checked it is still sent as [], so the required
                                    // check never fails for it.
                                    if (entry.getValue().getField().getSpecification().getType().equals("multiselect") && entry.getValue().getOptions() != null) {
                                        List<String> chosenOptions = new ArrayList<>();
                                        for (Option opcija : entry.getValue().getOptions()) {
                                            if (opcija.isChecked()) {
                                                chosenOptions.add(opcija.getTitle());
                                            }
                                        }
                                        SpecificationsAddAd specification = new SpecificationsAddAd();
                                        specification.setId(entry.getValue().getField().getSpecification().getId());
                                        specification.setValue(new Gson().toJson(chosenOptions));
                                        specifikacije.add(specification);
                                    } else if (entry.getValue().getField().getSpecification().getType().equals("input") && entry.getValue().getEditText().getText() != null && !entry.getValue().getEditText().getText().toString().isEmpty() && entry.getValue().getEditText().isShown()) {
                                        SpecificationsAddAd specification = new SpecificationsAddAd();
                                        specification.setId(entry.getValue().getField().getSpecification().getId());
                                        specification.setValue(entry.getValue().getEditText().getText().toString());
                                        specifikacije.add(specification);
                                    } else {
                                        if (entry.getValue().getEditText().isShown()) {
                                            if (getActivity() != null) {
                                                forgottenEditText(entry.getValue());
                                            }
                                            showToastOnThread("Polja sa * su obavezna.");
                                            return;
                                        }
                                    }
                                } else {
                                    if (entry.getValue().getField().getSpecification().getType().equals("multiselect") && entry.getValue().getOptions() != null) {
                                        List<String> chosenOptions = new ArrayList<>();
                                        for (Option opcija : entry.getValue().getOptions()) {
                                            if (opcija.isChecked()) {
                                                chosenOptions.add(opcija.getTitle());
                                            }
                                        }
                                        SpecificationsAddAd specification = new SpecificationsAddAd();
                                        specification.setId(entry.getValue().getField().getSpecification().getId());
                                        specification.setValue(new Gson().toJson(chosenOptions));
                                        specifikacije.add(specification);
                                    } else if (entry.getValue().getField().getSpecification().getType().equals("input") && entry.getValue().getEditText().getText() != null && !entry.getValue().getEditText().getText().toString().isEmpty() && entry.getValue().getEditText().isShown()) {
                                        SpecificationsAddAd specification = new SpecificationsAddAd();
                                        specification.setId(entry.getValue().getField().getSpecification().getId());
                                        specification.setValue(entry.getValue().getEditText().getText().toString());
                                        specifikacije.add(specification);
                                    }
                                }
                            }
                        } else {
                            // Entries without a field definition are recognised by their map key:
                            // "priceFrom", "priceRange" and "partnerPriceDiscount". Other keys
                            // fall through without effect.
                            System.out.println("Null pair: " + entry);

                            // Only GONE counts as hidden here. An INVISIBLE parent is still
                            // validated and sent.
                            if (entry.getValue().getParentView().getVisibility() != View.GONE) {
                                if ("priceFrom".equals(entry.getKey())) {
                                    EditText priceFromField = entry.getValue().getEditText();
                                    if (priceFromField.getText() != null && priceFromField.getText().toString() != null && !priceFromField.getText().toString().isEmpty()) {
                                        mapRequest.put("priceFrom", toRequestBody(priceFromField.getText().toString()));
                                    } else {
                                        showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                    }
                                } else if ("priceRange".equals(entry.getKey())) {
                                    EditText priceFromField = entry.getValue().getEditTextRangeModel().getEditTextRangeFrom();
                                    EditText priceToField = entry.getValue().getEditTextRangeModel().getEditTextRangeTo();
                                    boolean dodatakSeparatePriceRange = false;
                                    // getUserData() is used without a login check. For a guest it
                                    // may be null, and the catch then skips this entry.
                                    for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {

                                        if(addon.getAction() != null && "priceRangeSeparate".equals(addon.getAction().getLabel())){
                                            dodatakSeparatePriceRange = true;
                                            break;
                                        }
                                    }

                                    // With the "priceRangeSeparate" addon active, one end of the
                                    // range is enough. Without it, both ends are required. An
                                    // empty end is then sent as the literal string "null".
                                    if(dodatakSeparatePriceRange){

                                        if(
                                                (priceFromField.getText() == null || priceFromField.getText().toString().isEmpty() )
                                                        &&
                                                        (priceToField.getText() == null || priceToField.getText().toString().isEmpty() )){

                                            showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                        }

                                    }else{

                                        if(priceFromField.getText() == null || priceFromField.getText().toString().isEmpty() ||
                                        priceToField.getText() ==null || priceToField.getText().toString().isEmpty()){

                                                showToastOnThread("Polja sa * su obavezna.");
                                                return;

                                        }

                                    }



                                    if(priceFromField.getText() == null || priceFromField.getText().toString().isEmpty()){

                                        mapRequest.put("priceFrom",toRequestBody("null"));

                                    }else{

                                        mapRequest.put("priceFrom",toRequestBody(priceFromField.getText().toString()));
                                    }


                                    if(priceToField.getText() == null || priceToField.getText().toString().isEmpty()){
                                        mapRequest.put("priceTo",toRequestBody("null"));
                                    }else {
                                        mapRequest.put("priceTo",toRequestBody(priceToField.getText().toString()));
                                    }
                                } else if ("partnerPriceDiscount".equals(entry.getKey())) {
                                    EditText discountField = entry.getValue().getEditTextRangeModel().getEditTextRangeFrom();
                                    // The discount value is read from the "from" half of a range
                                    // model and sent under the key "discount".
                                    if (discountField.getText() != null && !discountField.getText().toString().isEmpty()) {
                                        mapRequest.put("discount", toRequestBody(discountField.getText().toString()));
                                    } else {
                                        showToastOnThread("Polja sa * su obavezna.");
                                        return;
                                    }
                                }
                            } else {
                                // Hidden fields are sent as empty values
                                if ("priceRange".equals(entry.getKey()) && !mapRequest.containsKey("priceFrom") && !mapRequest.containsKey("priceTo")) {
                                    mapRequest.put("priceFrom", toRequestBody(null));
                                    mapRequest.put("priceTo", toRequestBody(null));
                                } else if ("partnerPriceDiscount".equals(entry.getKey())) {
                                    mapRequest.put("discount", toRequestBody(null));
                                }
                            }
                        }

                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }

            if (autocompleteList != null) {
                List<Integer> equipmentIds = new ArrayList<Integer>();
                for (Map.Entry<String, AutocompleteModel> entry : autocompleteList.entrySet()) {
                    try {
                        if (entry.getValue().getField() != null) {
                            // The autocomplete loop runs after the edit-text loop. A
                            // closerLocation from here replaces one put there.
                            if (entry.getValue().getField().getType().equalsIgnoreCase("closerLocation")) {
                                if (entry.getValue().getPopupAutocompleteTextView().getText() != null && entry.getValue().getPopupAutocompleteTextView().isShown()) {
                                    mapRequest.put("closerLocation", toRequestBody(entry.getValue().getPopupAutocompleteTextView().getText().toString()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }

            // Specifications are sent only after both the spinner and the edit-text loops have
            // added to the list.
            if (!specifikacije.isEmpty()) {
                mapRequest.put("specifications", toRequestBody(specifikacije));
            }

            if (checkBoxList != null) {
                for (Map.Entry<String, CheckboxModel> entry : checkBoxList.entrySet()) {
                    try {
                        // Every checkbox is sent under its own map key as a boolean, whether or
                        // not it is shown.
                        mapRequest.put(entry.getKey(), toRequestBody(entry.getValue().isChecked()));
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }

            // Up to ten swap rows are read. Row i uses keys built from a prefix, sufixUnderscore
            // and i. Missing keys are skipped.
            for (int i = 1; i <= 10; i++) {
                try {
                    SwappAddAd ad = new SwappAddAd();
                    if (spinnersList.get(SpinnerDodajOglasGenerator.KATEGORIJA + SpinnerDodajOglasGenerator.sufixUnderscore + i) != null) {
                        TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.KATEGORIJA + SpinnerDodajOglasGenerator.sufixUnderscore + i);
                        if (textViewModel.getClickedItemSpinner() != null) {
                            ad.setCategory(textViewModel.getClickedItemId());
                        }
                    }

                    if (spinnersList.get(SpinnerDodajOglasGenerator.PROIZVODJAC + SpinnerDodajOglasGenerator.sufixUnderscore + i) != null) {
                        TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.PROIZVODJAC + SpinnerDodajOglasGenerator.sufixUnderscore + i);
                        if (textViewModel.getClickedItemSpinner() != null) {
                            int clickedItem = textViewModel.getClickedItemId();
                            // A positive id is a real brand. Otherwise the selected text is
                            // matched, ignoring case, against the options of the two swap
                            // specifications. A value found in both sets both.
                            if (clickedItem > 0) {
                                ad.setBrand(clickedItem);
                            } else {
                                if (textViewModel.getCategory() != null && textViewModel.getCategory().getSwappSpecification1() != null && textViewModel.getCategory().getSwappSpecification1().getOptions() != null) {
                                    for (String option : textViewModel.getCategory().getSwappSpecification1().getOptions()) {
                                        String clickedItemString = textViewModel.getClickedItemSpinner().toString();
                                        if (clickedItemString.equalsIgnoreCase(option)) {
                                            ad.setSpecification1(textViewModel.getCategory().getSwappSpecification1().getId());
                                            ad.setSpecificationValue1(option);
                                        }
                                    }
                                }

                                if (textViewModel.getCategory() != null && textViewModel.getCategory().getSwappSpecification2() != null && textViewModel.getCategory().getSwappSpecification2().getOptions() != null) {
                                    for (String option : textViewModel.getCategory().getSwappSpecification2().getOptions()) {
                                        String clickedItemString = textViewModel.getClickedItemSpinner().toString();
                                        if (clickedItemString.equalsIgnoreCase(option)) {
                                            ad.setSpecification2(textViewModel.getCategory().getSwappSpecification2().getId());
                                            ad.setSpecificationValue2(option);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (spinnersList.get(SpinnerDodajOglasGenerator.MODEL + SpinnerDodajOglasGenerator.sufixUnderscore + i) != null) {
                        TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.MODEL + SpinnerDodajOglasGenerator.sufixUnderscore + i);
                        if (textViewModel.getClickedItemSpinner() != null) {
                            int clickedItem = textViewModel.getClickedItemId();
                            if (clickedItem > 0) {
                                ad.setProduct(clickedItem);
                            } else {
                                if (textViewModel.getCategory().getSwappSpecification1() != null && textViewModel.getCategory().getSwappSpecification1().getOptions() != null) {
                                    for (String option : textViewModel.getCategory().getSwappSpecification1().getOptions()) {
                                        String clickedItemString = textViewModel.getClickedItemSpinner().toString();
                                        if (clickedItemString.equalsIgnoreCase(option)) {
                                            ad.setSpecification1(textViewModel.getCategory().getSwappSpecification1().getId());
                                            ad.setSpecificationValue1(option);
                                        }
                                    }
                                }
                                if (textViewModel.getCategory().getSwappSpecification2() != null && textViewModel.getCategory().getSwappSpecification2().getOptions() != null) {
                                    for (String option : textViewModel.getCategory().getSwappSpecification2().getOptions()) {
                                        String clickedItemString = textViewModel.getClickedItemSpinner().toString();
                                        if (clickedItemString.equalsIgnoreCase(option)) {
                                            ad.setSpecification2(textViewModel.getCategory().getSwappSpecification2().getId());
                                            ad.setSpecificationValue2(option);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A row is kept only if at least one value was taken from it, so empty rows
                    // are dropped.
                    if (ad.getCategory() != null || ad.getBrand() != null || ad.getProduct() != null || ad.getService() != null || ad.getSpecification1() != null || ad.getSpecification2() != null) {
                        newSwapps.add(ad);
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }

            // Null entries in swapps are dropped, and the key is left out when none remain.
            List<SwappAddAd> filteredList = new ArrayList<SwappAddAd>();
            for (SwappAddAd element : swapps)
                if (element != null)
                    filteredList.add(element);
            if (!filteredList.isEmpty()) {
                mapRequest.put("swapps", toRequestBody(filteredList));
            }

            // A missing, unbuilt or hidden "Swapp" spinner sends "No". A visible one requires a
            // choice, and submission stops without one.
            if (spinnersList.get("Swapp") == null || spinnersList.get("Swapp").getSpinnerObject() == null || !spinnersList.get("Swapp").getSpinnerObject().isShown()) {
                mapRequest.put("swapp", toRequestBody("No"));
            } else {
                if (swapp != null) {
                    mapRequest.put("swapp", toRequestBody(swapp));
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> onSwappNotSelected());
                    }
                    return;
                }
            }

            // A new ad needs a chosen package. An edited ad keeps its existing listing, and the
            // package choice is ignored.
            if (adForEditLocal == null) {
                if (odabraniPaket == null) {
                    showToastOnThread("Odaberite vrstu paketa.");
                    return;
                }
                mapRequest.put("listing", toRequestBody(odabraniPaket.getId()));
            } else {
                mapRequest.put("listing", toRequestBody(adForEditLocal.getListing()));
            }


            if (spinnersList.get("canBuy") != null) {
                Object val = spinnersList.get("canBuy").getClickedItemSpinner();
                boolean v = false;
                // Only a Boolean selection counts. Any other selected value, or none, sends
                // isBuying=false.
                if(val != null && val instanceof Boolean){
                    v = (Boolean) val;
                }
                mapRequest.put("isBuying", toRequestBody(v));
                if(v){
                    // A true "canBuy" selection forces priceType to 1. This replaces any priceType
                    // the spinner loop put earlier, because later puts win.
                    mapRequest.put("priceType", toRequestBody(1));
                }
            }

            // Every submission asks for a duration of 90.
            mapRequest.put("duration", toRequestBody(90));
            mapRequest.put("hasPriceSpecification", toRequestBody(categoryResponseLocal.getCategory().isHasPriceSpecification()));

            // A logged-in user's ad is sent right away. A guest first has to pass name, phone,
            // country, city, location and the code step.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                spakujNoveSlike();
                posaljiPodatke();
            } else {
                Editable userIme = user_ime.getText();
                Editable userPhone = user_telefon.getText();
                // All five guest fields are required, and the fragment's country, city and
                // location fields must already be set.
                if (userIme != null && !userIme.toString().isEmpty() && country != null && city != null && location != null && userPhone != null && !userPhone.toString().isEmpty()) {
                    // The guest flow takes two submissions. The first one, with no code, sets
                    // codeSent and requests a code. The next one, with the code filled in, builds
                    // NewUser and sends the ad.
                    if(codeSent && (kod != null && !kod.toString().isEmpty())) {

                        // The dial code and the local number are joined behind a plus sign. For
                        // example, dial code "1" and phone "5550100" give "+15550100", and NewUser
                        // receives "15550100" after substring(1) drops the plus.
                        fullPhoneNumber = "+" + country.getDialCode() + userPhone.toString();
                        // Only the length is checked, so any six characters pass here, digits or
                        // not.
                        if(kod.toString().length() != 6){
                            showToastOnThread("Kod mora imati 6 cifara.");
                            return;
                        }
                        NewUser newUser = new NewUser();
                        newUser.setName(userIme.toString());
                        newUser.setPhone(fullPhoneNumber.substring(1));
                        // The Drzava id is a String here, parsed to an int. A non-numeric id
                        // throws, and the outer catch handles it, so nothing is sent.
                        newUser.setCountry(Integer.parseInt(country.getId()));
                        newUser.setCity(city.getId());
                        newUser.setLocation(location.getId());
                        newUser.setCode(kod.toString());
                        mapRequest.put("newUser", toRequestBody(newUser));
                        spakujNoveSlike();
                        posaljiPodatke();

                    }else if(!codeSent) {


                        String phoneNumber = "+" + country.getDialCode() + userPhone.toString();
                        fullPhoneNumber = phoneNumber;
                        boolean userIsLogged = StorageManager.getInstance().isUserLoggedIn();
                        if (!userIsLogged && (user_kod.getText() == null || user_kod.getText().toString().isEmpty()) && !codeSent) {
                            // codeSent is set before the request is posted. A second tap therefore
                            // takes the code branch instead of asking for another code.
                            codeSent = true;
                            try {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> onVerificationCodeRequested(phoneNumber));
                                }
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        } else {
                            NewUser newUser = new NewUser();
                            newUser.setName(userIme.toString());
                            newUser.setPhone(fullPhoneNumber.substring(1));
                            newUser.setCountry(Integer.parseInt(country.getId()));
                            newUser.setCity(city.getId());
                            newUser.setLocation(location.getId());
                            newUser.setCode(kod.toString());
                            mapRequest.put("newUser", toRequestBody(newUser));
                            spakujNoveSlike();
                            posaljiPodatke();
                        }
                    }else{
                        // codeSent is true but no code was typed yet. Only the toast is shown and
                        // nothing is sent.
                        showToastOnThread("Polja sa * su obavezna.");
                    }
                } else {
                    showToastOnThread("Polja sa * su obavezna.");
                    return;
                }
            }


        } catch (Exception e) {
            // Unexpected failures end here. The progress bar is hidden so the screen does not stay
            // in a loading state.
            hideProgressBar();
            System.out.println("Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for(StackTraceElement element: e.getStackTrace()){
                System.out.println(element.toString());
            }
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "proveriSpakujPodatke", e);
        }

    }



    public static Category selectedCompCat;
    public static CategoryResponse categoryResponseLocal;
}
