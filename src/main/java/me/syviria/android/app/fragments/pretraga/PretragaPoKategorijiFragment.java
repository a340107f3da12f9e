/*
 * Builds a category search form from the server's filter description, turns the user's choices
 * into a DinamickiFilterRequest, and refills the form from LocalCache after a rebuild.
 * kreirajDinamickiFilter fills filter_container_lin through the generator singletons and the
 * napravi* builders; 1500 ms later, handleFilterResponse adds the swap and price sections and runs
 * popuniFormuIzKesa. Dropdown listeners write each pick into static fields and maps, and
 * kreirajRequest reads them on search or save. The callId counter ties each delayed step to its
 * build, so a newer build or a failure drops older steps. Search and the basic/detailed toggle
 * copy the maps into LocalCache before leaving or rebuilding.
 */
package me.syviria.android.app.fragments.pretraga;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import java.io.Serializable;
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
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.CheckboxGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.EditTextGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.EditTextRangeGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerRangeGenerator;
import me.syviria.android.app.fragments.grupe.GrupeView;
import me.syviria.android.app.fragments.grupe.TitleObjectItem;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Compatibility;
import me.syviria.android.app.server.model.OglasResponse.CompatibilityCategory;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.Sorting;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.equipment.CategoryRequests;
import me.syviria.android.app.server.model.equipment.EquipmentResponse;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.RangeRequest;
import me.syviria.android.app.server.model.pretraga.SpecificationRequest;
import me.syviria.android.app.server.model.pretraga.SpinnerRangeModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.server.model.sacuvanePretrage.SortBy;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupDropdownTextView;
import me.syviria.android.app.views.PopupTextView;

/**
 * Category search screen. The filter state lives in static fields, so it outlives any single
 * fragment instance and is shared by every instance of this class.
 *
 * Filter screen for searching by category. The selections live in static fields, so they are
 * shared by every instance and outlive any one view. For the id fields, -1 means "nothing chosen".
 *
 * Search form for one category. It keeps its controls in static maps keyed by filter, and it can
 * refill those controls from values saved in LocalCache.
 */
public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    /**
     * Serves as the log tag in LogUtil calls. It is also the tag under which onCreate, onPause and
     * onResume look this fragment up in the fragment manager.
     */
    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    /**
     * These maps are static, so they are shared by every instance of this fragment and outlive any
     * single one.
     *
     * These are LinkedHashMaps, so kreirajRequest visits filters in insertion order. When two
     * entries call the same setter, the later one wins.
     *
     * Filter controls keyed by field name, such as "Comp-Brand" or "Swapps-Model". A handler
     * touches a control only when its key is present, so filters a category lacks are skipped
     * rather than failing.
     *
     * Keys are filter tags such as "Geo-Country", "Geo-City", "Geo-Location" and "Swapp".
     * Insertion order is kept.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    // Lista koja sadrzi sve EditText-ove i njihove opcione iteme
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    /**
     * Check boxes keyed by tag; napraviCompatibilityDropdown stores the compatibility box under
     * "universal". kreirajRequest reads this map twice: ticked specification boxes become
     * specification entries, and a compatibility box sets the universal flag on the compatibility
     * part.
     */
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();

    // Lista koja sadrzi sve spinnere za koje postoji zavisnost od drugih
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    // Lista koja sadrzi sve EditText-ove za koje postoji zavisnost od drugih
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();


    /**
     * Equipment ids picked in the dropdowns built by napraviMultiselectDropdown. The listener
     * skips ids already present, so each id appears once. The list is cleared at every form build
     * and in onCreateView, and kreirajRequest sends it only when it is not empty.
     */
    public static LinkedList<Integer> equipmentList=new LinkedList<>();
    /**
     * The Integer statics here use -1 to mean "not set". kreirajRequest compares them to -1 by
     * unboxing, so each one it reads must be non-null before it runs.
     *
     * These comp fields are reset to -1 on every view creation. The geo ones are reset when a
     * country is picked.
     */
    public static Integer compYear=-1;
    public static Integer compBrand=-1;
    public static Integer compCategory=-1;
    public static Integer compProduct=-1;
    /**
     * Set from the picked Drzava's id, parsed as an int. Picking the placeholder at position 0
     * sets it, and the city and location ids, back to -1. kreirajRequest sends it as the country
     * only when it is not -1, in both geo modes.
     */
    public static Integer geoCountry=-1;
    public static Integer geoCity=-1;
    public static Integer geoLocation=-1;
    /**
     * Used instead of geoCity and geoLocation when isGeoMultiselect is true. The multiselect city
     * listener adds a city id on select and removes it on deselect with remove(Object), so the id
     * value is removed rather than an index. Picking a country clears both lists.
     */
    public static List<Integer> geoCities=new ArrayList<>();
    public static List<Integer> geoLocations=new ArrayList<>();

    /**
     * Mirrors the fallback price fields built by napraviCenaSektor. A text watcher parses the
     * typed number into it and writes -1 when the field is emptied. napraviCenaSektor resets both
     * bounds to -1 every time it runs, and the restore step brings them back through the same
     * watchers.
     */
    public static Integer priceFrom=-1;
    public static Integer priceTo=-1;
    /**
     * Holds the id of the chosen PriceTypes value, from 1 to 3, or -1 for the placeholder.
     * kreirajRequest sends it only when it is not -1.
     */
    public static Integer priceType=-1;

    /**
     * Set only by newInstance(SacuvanaPretraga) and cleared in onDestroy. When the user picks a
     * Child category, onCategorySelected writes that category into it.
     */
    private static SacuvanaPretraga sacuvanaPretragaLocal;
    /**
     * When set, onCreateView turns the save button into a close button and shows this text as the
     * title. The save button's click then goes back instead of saving.
     */
    private static String nazivProdavniceLocal;
    /**
     * Seo of the chosen category. onCategorySelected sets it only for a Child and clears it for
     * any other pick. It is sent to the presenter to load filters and is written into the request
     * as categorySeo on search. Because it is static, it survives into the next instance unless a
     * newInstance call overwrites it.
     */
    private static String seoLocal;
    public static final Category categoryLocal = null;



    /**
     * The ButterKnife-bound views below are null until ButterKnife.bind runs in onCreateView.
     * Every method that touches them, such as hideProgressBar, setLayout or
     * kreirajDinamickiFilter, needs the view to exist first.
     */
    @BindView(R.id.tvNazad)
    TextView tvNazad;

    @BindView(R.id.title2)
    TextView title;

    @BindView(R.id.pretrazi_btn)
    Button pretrazi_btn;

    @BindView(R.id.sacuvaj_btn)
    Button sacuvaj_btn;

    @BindView(R.id.detaljna_btn)
    Button detaljna_btn;

    @BindView(R.id.ponisti)
    TextView ponisti;

    @BindView(R.id.alreadySelected)
    LinearLayout alreadySelected;

    @BindView(R.id.tekstualna_pretraga)
    LinearLayout tekstualna_pretraga;

    /**
     * Inline loader toggled by showProgressBar and hideProgressBar; kreirajDinamickiFilter and the
     * failure handler hide it. The modal dialog held by progressBarManager is a separate indicator
     * with its own dismiss calls.
     */
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    /**
     * Shown only when no prodavnica came in the arguments; setLayout hides it otherwise.
     */
    @BindView(R.id.searh_buttons)
    LinearLayout searh_buttons;

    /**
     * Receives every generated control. kreirajDinamickiFilter and
     * ucitajFilterePoKategorijiFailure remove all its children first. The equipment, geo and swap
     * sections are appended only when their server responses arrive, so they land after whatever
     * is already there.
     */
    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;

    /**
     * Holds only the category dropdown; napraviKategorijePopup empties it before adding a fresh
     * one.
     */
    @BindView(R.id.kategorija_spinner)
    LinearLayout kategorija_spinner;


    /**
     * Replaced in every onCreateView by a presenter bound to that instance. Because the field is
     * static, all instances then talk to the presenter of the most recently created view.
     */
    public static PretragaPoKategorijiFragmentPresenter pretragaPoKategorijiFragmentPresenter;
    //ProgressBar dijalog
    ProgressBarManager progressBarManager;

    /**
     * Last non-null filter response, set in ucitajFilterePoKategorijiSucces. The reset and
     * basic/detailed buttons rebuild from it. kreirajRequest reads its category id, sortings and
     * filters, and napraviCenaSektor checks its price specification.
     */
    public static PretragaFilteriResponse pretragaFilteriResponseLocal;
    /**
     * Stored by ucitajListuGradovaSaRegionimaSuccess.
     */
    public static GradoviSaRegionimaResponse gradoviSaRegionimaResponseLocal;
    /**
     * onCategorySelected sets group and categoryWithGroup, but first clears both together with
     * selectedCategory, so at most one of the three is non-null after a pick. kreirajRequest sends
     * them as group and parentCategory.
     */
    GrupeResponse.Group group;
    CategoryWithGroup categoryWithGroup;
    /**
     * Read from the "prodavnica" argument in onCreateView. When it is present, the search button
     * sets the request's adUser and opens the store details instead of the ads list, and the row
     * of search buttons is hidden.
     */
    private User prodavnica;

    /**
     * Spinner key, then a value of that spinner, then "show" or "hide", then the specifications
     * affected. fixDepend reads it in that order.
     *
     * This map is indexed by controlling field id, then value, then rule type, and holds the
     * affected specifications. It is filled in kreirajDinamickiFilter.
     */
    // Lista zavisnih elemenata
    public static HashMap<Integer, HashMap<String, HashMap<String,List<Specification>>>> depend = new HashMap<>();

    /**
     * Filled only when onCreate receives a saved state; it then holds the fragment registered
     * under TAG.
     */
    PretragaPoKategorijiFragment fragment;


    /**
     * Named values for tipFilteraSelected; the rest of the class compares against the literals 1
     * and 2 directly.
     */
    private final int TIP_FILTERA_BASIC = 1;
    private final int TIP_FILTERA_DETAILED = 2;

    /**
     * 1 for the basic form, 2 for the detailed one. It starts at 1 in the constructor and is
     * flipped by the detailed button. kreirajDinamickiFilter, handleFilterResponse,
     * ucitajFilterePoKategorijiFailureNaUiNiti and kreirajRequest all branch on it.
     */
    private int tipFilteraSelected;

    /**
     * Set wherever a geo section is requested, to match the kind of dropdown asked for.
     * kreirajRequest sends geoCities and geoLocations when it is true, and geoCity and geoLocation
     * when it is false. popuniFormuIzKesa restores Geo-City and Geo-Location the same way.
     */
    private boolean isGeoMultiselect;
    /**
     * Set to true at every form build that has filters, and back to false in onDestroy.
     * kreirajRequest reads this flag for both the brand and the product entries to decide between
     * a list of ids and a single id.
     */
    public static boolean isModelMultiselect=false;
    public static boolean isBrandMultiselect=false;

    //Kategorije
    private PopupDropdownTextView categorySpinner;
    //Odabrana kategorija za potkategorije
    private Child selectedCategory;
    /**
     * Category from the latest filter response. When no Child was picked in the dialog, the search
     * button uses it as the saved search's category.
     */
    private Category selectedCategoryC;

    /**
     * Scratch list rebuilt by popuniMultiselectListu. Its options are copied into a new list for
     * the edit text model, so the model does not share this list object.
     */
    private List<Option> listaOpcija;
    private PrikazGradovaSaRegionomListaAdapter prikazGradovaSaRegionomListaAdapter;
    private PrikazMultiselektDialogaAdapter prikazMultiselektDialogaAdapter;
    /**
     * swappTypes and swappTypesEng are parallel: the text at index i of the first maps to the
     * value at index i of the second. onSwappTypeSelected hard-codes the same pairs.
     */
    private List<String> swappTypes;
    /**
     * popuniFormuIzKesa uses this list's indexOf plus one as the Swapp dropdown position, because
     * napraviDropdownSelect puts "Izaberi" at position 0. For "Same", index 2 becomes position 3,
     * which is "Zamjena u istoj cijeni".
     */
    private List<String> swappTypesEng;
    /**
     * Taken from the activity's LAYOUT_INFLATER_SERVICE in onCreateView and used by all the
     * builders; it is null before that.
     */
    private LayoutInflater layoutInflater;


    /**
     * Guards the equipment callback so the equipment section is added once per build.
     * kreirajDinamickiFilter sets it back to false before asking again.
     */
    private boolean addedEquipment;
    private boolean isSpecificationSelect;
    /**
     * Items that resetCategorySpinner puts back into the category dropdown.
     */
    private List<ObjectItem> list;
    /**
     * Swap value sent in the request: "No", "Cheaper", "Same", "Expensive" or "Yes", or null when
     * nothing or the placeholder is picked. The reset button and onSwappTypeSelected are the
     * places that change it.
     */
    private String swapp;
    /**
     * Details of the wanted swap: category, brand, product and up to two specification values.
     * kreirajRequest sends it only when a category is set. onSwappTypeSelected and
     * onSwappCategorySelected clear it whenever the choice above it changes.
     */
    private SwappAddAd swapps;
    /**
     * This counter is incremented once per form build and is passed to the delayed step as the id
     * of that build.
     *
     * This counter is bumped on every filter load failure so that each retry can be told apart.
     */
    private int callId;

    /**
     * Sets per-instance defaults only. The static maps and ids keep their values here and are
     * reset in onCreateView and in the filter callbacks.
     */
    public PretragaPoKategorijiFragment(){
        tipFilteraSelected = 1;
        listaOpcija = new ArrayList<>();
        addedEquipment=false;
        isSpecificationSelect=false;
        list = new ArrayList<>();
        swappTypes = new ArrayList<>();
        swappTypesEng = new ArrayList<>();
        swapp=null;
        swapps = new SwappAddAd();
        callId = 0;

        // Same order as swappTypesEng below and as the Swapp dropdown items in
        // napraviSwappDropdown, so a change to one of these lists has to be made in all three.
        swappTypes.add("Bez zamjene");
        swappTypes.add("Zamjena za jeftinije");
        swappTypes.add("Zamjena u istoj cijeni");
        swappTypes.add("Zamjena za skuplje");
        swappTypes.add("Svejedno");

        swappTypesEng.add("No");
        swappTypesEng.add("Cheaper");
        swappTypesEng.add("Same");
        swappTypesEng.add("Expensive");
        swappTypesEng.add("Yes");
    }


    /**
     * Recomputes which dependent controls are visible from the current picks. For each controlling
     * id in depend, it reads the clicked item of the dependSpinnersList entry under that id as
     * text. For every rule value, it applies the rule when the value matches and the opposite when
     * it does not. Example: a rule 12 → "Diesel" → "show" → spec 40 puts spec 40's key on the show
     * list while "Diesel" is picked and on the hide list otherwise.
     */
    public static void fixDepend(){
        // Keys are gathered first and applied at the end, so the pass decides every key before any
        // view changes.
        Map<String, List<String>> dependLists = new HashMap<>();
        dependLists.put("hide", new ArrayList<>());
        dependLists.put("show", new ArrayList<>());

        for(Integer key : depend.keySet()){
            // A null key cannot match a control, so it is skipped.
            if(key == null) continue;

            HashMap<String, HashMap<String, List<Specification>>> specifications = depend.get(key);

            if(specifications == null || specifications.size() == 0) continue;

            Object value = null;

            // Controls are looked up by the id turned into text, which is the form of the
            // dependSpinnersList key.
            if(dependSpinnersList.get("" + key) != null)
                value = dependSpinnersList.get("" + key).getClickedItemSpinner();

            // With nothing picked, the value compares as "Izaberi", so a rule listed under
            // "Izaberi" fires before any choice is made.
            if(value == null)
                value = "Izaberi";

            for(String selectedValue : specifications.keySet()){
                // This local map shadows the static depend field inside the loop; here it maps
                // each action to its specifications.
                HashMap<String, List<Specification>> depend = specifications.get(selectedValue);

                for(String action : depend.keySet()){
                    List<Specification> specs = depend.get(action);

                    if(specs == null) continue;

                    //Actions when we select this item
                    if(selectedValue.equalsIgnoreCase(value.toString())){
                        // A match applies the action as written: "show" puts the key on the show
                        // list and "hide" puts it on the hide list.
                        if(action.equalsIgnoreCase("show")){
                            for(Specification spec : depend.get(action)){
                                // getKey gives the key under which the dependent control is
                                // stored; a null key means there is no control to update.
                                String contextKey = SpinnerDodajOglasGenerator.getKey(spec, SpinnerDodajOglasGenerator.DependType.SHOW);

                                if(contextKey == null) continue;

                                // The contains check keeps each key once, even when several rules
                                // name it.
                                if(!dependLists.get("show").contains(contextKey))
                                    dependLists.get("show").add(contextKey);
                            }
                        }else if(action.equalsIgnoreCase("hide")){
                            for(Specification spec : depend.get(action)){
                                String contextKey = SpinnerDodajOglasGenerator.getKey(spec, SpinnerDodajOglasGenerator.DependType.HIDE);

                                if(contextKey == null) continue;

                                if(!dependLists.get("hide").contains(contextKey))
                                    dependLists.get("hide").add(contextKey);
                            }
                        }
                    }
                    //Others in this dependable specification
                    else {
                        // No match inverts the action, so a control shown for one value is hidden
                        // while any other value is picked, and a control hidden for one value is
                        // shown otherwise.
                        if(action.equalsIgnoreCase("show")){
                            for(Specification spec : depend.get(action)){
                                String contextKey = SpinnerDodajOglasGenerator.getKey(spec, SpinnerDodajOglasGenerator.DependType.HIDE);

                                if(contextKey == null) continue;

                                if(!dependLists.get("hide").contains(contextKey))
                                    dependLists.get("hide").add(contextKey);
                            }
                        }else if(action.equalsIgnoreCase("hide")){
                            for(Specification spec : depend.get(action)){
                                String contextKey = SpinnerDodajOglasGenerator.getKey(spec, SpinnerDodajOglasGenerator.DependType.SHOW);

                                if(contextKey == null) continue;

                                if(!dependLists.get("show").contains(contextKey))
                                    dependLists.get("show").add(contextKey);
                            }
                        }
                    }
                }
            }
        }

        // Hides run before shows, so a key on both lists ends up visible: a rule that shows a
        // control wins over another rule that hides it.
        for(String hide : dependLists.get("hide")){
            updateKey(hide, View.GONE);
        }

        for(String show : dependLists.get("show")){
            updateKey(show, View.VISIBLE);
        }
    }

    // Builds the dynamic filter form for the chosen category: fills the filter container, wires
    // dependent fields to their parents, loads equipment groups and schedules the progress dialog to close.
    private void kreirajDinamickiFilter(PretragaFilteriResponse filteriResponse) {

        // Each build gets a new id. Example: if two builds start within 1500 ms with ids 3 and 4,
        // the delayed handleFilterResponse for 3 sees callId 4 and returns, so the swap and price
        // sections are added only once.
        callId++;
        int thisCallId = callId;

        try {

            // The maps are emptied before the generators fill them again, so entries from the
            // previous category cannot reach kreirajRequest. LocalCache keeps its own map copies
            // for the restore step.
            filter_container_lin.removeAllViews();
            addedEquipment = false;
            equipmentList.clear();
            spinnersList.clear();
            editTextList.clear();
            checkBoxList.clear();
            dependSpinnersList.clear();
            dependEditTextList.clear();

            // The loading dialog is not shown over an open category dialog.
            if (categorySpinner == null || categorySpinner.getDialog() == null || !categorySpinner.getDialog().isShowing()) {
                progressBarManager.displayProgressDialogMessage("Učitavanje");
            }

            // set once a city dropdown has been added by the basic filters
            boolean isCity = false;

            // Reset here and set again by whichever geo section this build adds.
            isGeoMultiselect = false;

            // Shows the category's title in the dropdown and keeps the category for the saved
            // search.
            if (filteriResponse.getCategory() != null) {
                categorySpinner.setText(filteriResponse.getCategory().getTitle());
                selectedCategoryC = filteriResponse.getCategory();
            }
            // Without a category or its filters, only the geo section is built. It is multiselect
            // and has the location dropdown only in the detailed tab. The return still passes
            // through finally, so fixDepend, the delayed handleFilterResponse and the dialog timer
            // run as usual.
            if (filteriResponse.getCategory() == null || filteriResponse.getCategory().getFilters() == null) {
                isGeoMultiselect = true;
                napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, tipFilteraSelected == 2, true);
                return;
            }

            // Sorts the filters in place by Filter's natural order, so controls appear in that
            // order rather than in response order.
            Collections.sort(filteriResponse.getCategory().getFilters());

            // depend is cleared only on this path, after the early return, and the loops below
            // fill it again.
            PretragaPoKategorijiFragment.depend.clear();
            PretragaPoKategorijiFragment.isBrandMultiselect = true;
            PretragaPoKategorijiFragment.isModelMultiselect = true;

            // Basic tab: only filters ranked "basic" whose type is not "empty". Rank, type and
            // input are read without null checks, so a filter missing one of them throws. The
            // catch below then logs the error, and the rest of the form is not built.
            if(tipFilteraSelected == 1){
                for (Filter filter : filteriResponse.getCategory().getFilters()) {
                    if (filter.getRank().equalsIgnoreCase("basic") && !filter.getType().equalsIgnoreCase("empty")) {
                        if (filter.getInput().equalsIgnoreCase("select")) {
                            // In the basic tab, only the "city" geo filter produces a dropdown,
                            // single-select here; other geo filters are skipped. isCity stops the
                            // default geo section further down from being added a second time.
                            if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
                                if (!filter.getName().equalsIgnoreCase("city")) {
                                    continue;
                                }
                                isCity = true;
                                isGeoMultiselect = false;
                                napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, false, false);
                            } else {
                                // Compatibility selects get the chained category, brand, product
                                // and year dropdowns; every other select goes to SpinnerGenerator.
                                if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {
                                    napraviCompatibilityDropdown(filter, filteriResponse.getCategory(), filter_container_lin, layoutInflater, spinnersList, getActivity());
                                } else {
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }
                            }
                        } else if (filter.getInput().equalsIgnoreCase("multiselect")) {

                            // All multiselect branches build through the same generator call;
                            // "product" and "brand" differ only in the flag they set.
                            if (filter.getType() != null) {
                                if (filter.getType().equalsIgnoreCase("geo")) {
                                    if (!filter.getName().equalsIgnoreCase("city")) {
                                        continue;
                                    }
                                    isCity = true;
                                    isGeoMultiselect = true;
                                    // A multiselect geo city filter builds the multiselect geo
                                    // section with a title and without a location dropdown.
                                    napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, false, true);
                                } else {

                                    if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {
                                        SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                        isModelMultiselect = true;
                                    } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {
                                        SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                        isBrandMultiselect = true;
                                    } else
                                        SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }
                            } else {
                                if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                    isModelMultiselect = true;
                                } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                    isBrandMultiselect = true;
                                } else
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        } else if (filter.getInput().equalsIgnoreCase("text")) {
                            // Text filters become edit texts through EditTextGenerator.
                            EditTextGenerator.getInstance().kreirajEditTextProvera(filter, filter_container_lin, layoutInflater, getActivity());
                        } else if (filter.getInput().equalsIgnoreCase("checkbox")) {
                            // A compatibility filter with checkbox input goes through
                            // napraviCompatibilityDropdown, where the name "universal" produces
                            // the check box.
                            if(filter.getType()!=null&&filter.getType().equalsIgnoreCase("compatibility")){
                                napraviCompatibilityDropdown(filter, filteriResponse.getCategory(),filter_container_lin,layoutInflater,PretragaPoKategorijiFragment.spinnersList, getActivity());
                            }else {
                                CheckboxGenerator.getInstance().kreirajCheckBoxProvera(filter, filter_container_lin, layoutInflater);
                            }
                        } else if (filter.getInput().equalsIgnoreCase("range")) {
                            // A range on an "input" specification becomes two edit texts, and on a
                            // "select" specification two dropdowns. Any other specification type
                            // adds nothing. A range with no specification falls back to edit
                            // texts.
                            if(filter.getSpecification()!=null) {
                                if (filter.getSpecification().getType().equalsIgnoreCase("input")) {
                                    EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }else if(filter.getSpecification().getType().equalsIgnoreCase("select")){
                                    SpinnerRangeGenerator.getInstance().kreirajSpinnerRangeProvera(filter, filter_container_lin, layoutInflater);
                                }
                            }else{
                                EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        }

                        // Registers this filter's specification under each controlling id it
                        // depends on, as depend[controller][value][type]. Example: spec 40 with
                        // the dependent entry {12, ["Diesel"], "show"} yields
                        // depend{12:{"Diesel":{"show":[spec 40]}}}. Entries with an id of 0 or
                        // less are ignored.
                        if (filter.getSpecification() != null) {
                            Specification specification = filter.getSpecification();
                            for (SpecificationDepend sp : specification.getDependents()) {
                                if (sp.getDependent() > 0) {

                                    if (!PretragaPoKategorijiFragment.depend.containsKey(sp.getDependent())) {
                                        PretragaPoKategorijiFragment.depend.put(sp.getDependent(), new HashMap<String, HashMap<String, List<Specification>>>());
                                    }

                                    // A null value list registers the controlling id with no
                                    // values, and fixDepend then skips it as empty.
                                    if (sp.getDependentValues() != null) {
                                        for (String st : sp.getDependentValues()) {
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).containsKey(st)) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).put(st, new HashMap<>());
                                            }
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).containsKey(sp.getDependentType())) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).put(sp.getDependentType(), new ArrayList<>());
                                            }
                                            PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).get(sp.getDependentType()).add(specification);
                                        }
                                    }

                                    // For "show" rules, the dependent control is shown right away
                                    // when the controller's current pick is one of the rule's
                                    // values, and hidden otherwise. "hide" rules get their state
                                    // only from fixDepend in finally.
                                    if (sp.getDependentType().equalsIgnoreCase("show")) {
                                        if (dependSpinnersList.get(String.valueOf(sp.getDependent())) != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject() != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem() != null && sp.getDependentValues().contains(dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem().toString())) {

                                            // Dependent controls are looked up by the
                                            // specification id as text. Both maps are tried
                                            // because a dependent may be an edit text or a
                                            // dropdown.
                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else if(tipFilteraSelected == 2){//detailed

                // Categories that allow buying get an extra dropdown from a synthetic filter named
                // "canBuy", whose input is the category's buy field name. kreirajRequest reads its
                // clicked item as a Boolean.
                if(filteriResponse.getCategory().isCanBuy()){
                    Filter filter = new Filter() ;
                    filter.setName("canBuy");
                    filter.setInput(filteriResponse.getCategory().getBuyFieldName());
                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                }

                for (Filter filter : filteriResponse.getCategory().getFilters()) {
                    // Detailed tab: only filters ranked "detailed" and not "empty", with the same
                    // unchecked reads of rank, type and input as in the basic loop.
                    if (filter.getRank().equalsIgnoreCase("detailed") && !filter.getType().equalsIgnoreCase("empty")) {

                        if (filter.getInput().equalsIgnoreCase("select")) {
                            // Geo selects are skipped here because the detailed tab always ends
                            // with its own multiselect geo section.
                            if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
                                continue;
                            } else {
                                if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {
                                    napraviCompatibilityDropdown(filter, filteriResponse.getCategory(), filter_container_lin, layoutInflater, spinnersList, getActivity());
                                } else
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        } else if (filter.getInput().equalsIgnoreCase("multiselect")) {

                            if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {
                                SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                isModelMultiselect = true;
                            } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {
                                SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                isBrandMultiselect = true;
                            } else
                                SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());

                        } else if (filter.getInput().equalsIgnoreCase("text")) {
                            EditTextGenerator.getInstance().kreirajEditTextProvera(filter, filter_container_lin, layoutInflater, getActivity());
                        } else if (filter.getInput().equalsIgnoreCase("checkbox")) {
                            // In the detailed tab, every checkbox filter goes to
                            // CheckboxGenerator, whether or not it is a compatibility filter.
                            CheckboxGenerator.getInstance().kreirajCheckBoxProvera(filter, filter_container_lin, layoutInflater);
                        } else if (filter.getInput().equalsIgnoreCase("range")) {
                            if(filter.getSpecification()!=null) {
                                if (filter.getSpecification().getType().equalsIgnoreCase("input")) {
                                    EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }else if(filter.getSpecification().getType().equalsIgnoreCase("select")){
                                    SpinnerRangeGenerator.getInstance().kreirajSpinnerRangeProvera(filter, filter_container_lin, layoutInflater);
                                }
                            }else{
                                EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        }

                        // Same dependency registration and initial "show" visibility as in the
                        // basic loop.
                        if (filter.getSpecification() != null) {
                            Specification specification = filter.getSpecification();
                            for (SpecificationDepend sp : specification.getDependents()) {
                                if (sp.getDependent() > 0) {

                                    if (!PretragaPoKategorijiFragment.depend.containsKey(sp.getDependent())) {
                                        PretragaPoKategorijiFragment.depend.put(sp.getDependent(), new HashMap<String, HashMap<String, List<Specification>>>());
                                    }

                                    if (sp.getDependentValues() != null) {
                                        for (String st : sp.getDependentValues()) {
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).containsKey(st)) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).put(st, new HashMap<>());
                                            }
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).containsKey(sp.getDependentType())) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).put(sp.getDependentType(), new ArrayList<>());
                                            }
                                            PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).get(sp.getDependentType()).add(specification);
                                        }
                                    }

                                    if (sp.getDependentType().equalsIgnoreCase("show")) {
                                        if (dependSpinnersList.get(String.valueOf(sp.getDependent())) != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject() != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem() != null && sp.getDependentValues().contains(dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem().toString())) {

                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Equipment is loaded only for the detailed tab, asynchronously. Its section and
                // the geo section are added when their responses arrive, so their order in the
                // container follows the order of arrival.
                CategoryRequests categoryRequests = new CategoryRequests();
                categoryRequests.setCategory(filteriResponse.getCategory().getId());
                KategorijeController.getInstance().ucitajOpremuZaKategoriju(categoryRequests, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        // Set before any view is added, so a second delivery for the same build
                        // adds nothing.
                        if (addedEquipment) {
                            return;
                        }
                        addedEquipment = true;
                        EquipmentResponse equipmentResponse = (EquipmentResponse) response;
                        if (equipmentResponse.getEquipment() != null && equipmentResponse.getEquipment().size() != 0) {

                            // Groups keep the order in which each group name first appears in the
                            // response.
                            LinkedHashMap<String, LinkedList<Equipment>> map = new LinkedHashMap<>();

                            for (Equipment e : equipmentResponse.getEquipment()) {
                                if (!map.containsKey(e.getGrupa())) {
                                    map.put(e.getGrupa(), new LinkedList<>());
                                }
                                map.get(e.getGrupa()).add(e);
                            }

                            // A non-empty response gets one "OPREMA" title, then one multiselect
                            // dropdown per group, all appended at the end of the container.
                            View em = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                            ((TextView) em.findViewById(R.id.title_sekcije)).setText("OPREMA");
                            filter_container_lin.addView(em);

                            for (String k : map.keySet()) {
                                LinkedList<Equipment> list = map.get(k);
                                // Three group names get fixed labels, and any other name gets its
                                // first letter upper-cased, so "comfort" becomes "Comfort".
                                // popuniFormuIzKesa restores only the dropdowns labelled
                                // "Sigurnost", "Dodatno" and "Istorija".
                                String title = (k.equalsIgnoreCase("security")) ? "Sigurnost" : ((k.equalsIgnoreCase("addition")) ? "Dodatno" : ((k.equalsIgnoreCase("history")) ? "Istorija" : k.substring(0, 1).toUpperCase() + k.substring(1)));
                                napraviMultiselectDropdown(title, SelectView.toObjectItemArray(list));
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

                // The detailed tab's geo section is multiselect, titled, and includes the location
                // dropdown.
                isGeoMultiselect = true;
                napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, true, true);
            }

            // Dropdowns registered under "brand" and "service" get their options loaded through
            // the presenter, but only when nothing has been clicked in them yet.
            if (spinnersList != null && !spinnersList.isEmpty()) {
                if (spinnersList.get("brand") != null && spinnersList.get("brand").getClickedItemSpinner() == null)
                    pretragaPoKategorijiFragmentPresenter.ucitajSpinnere(spinnersList.get("brand"));
                if (spinnersList.get("service") != null && spinnersList.get("service").getClickedItemSpinner() == null)
                    pretragaPoKategorijiFragmentPresenter.ucitajSpinnere(spinnersList.get("service"));
            }

            // An edit text registered under "city" gets the cities with regions loaded, unless a
            // city is already selected in it.
            if (editTextList != null && !editTextList.isEmpty()) {
                if (editTextList.get("city") != null && editTextList.get("city").getSelectedCity() == null)
                    pretragaPoKategorijiFragmentPresenter.ucitajListuGradovaSaRegionima(editTextList.get("city"));
            }

            // basic search without a city filter still gets the location dropdown
            if(tipFilteraSelected == 1){
                // This call passes secondTab as false, so only the country and city dropdowns are
                // built, single-select and titled.
                if(!isCity) {
                    isGeoMultiselect = false;
                    napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, false, false);
                }
            }

        } catch (Exception e) {

            // Logged to the console and to LogUtil's store at level 2 with this method's name. The
            // finally block still runs after a failure.
            LogUtil.getInstance(getActivity()).printException(e);

            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajDinamickiFilter", e);

        } finally {

            // Applies every dependency rule once the dependent controls exist, including the
            // "hide" rules that the loops did not set.
            fixDepend();
            hideProgressBar();
            // A Handler created this way binds to the calling thread's looper, so this method must
            // run on a thread that has one. It also touches views, so in practice it runs on the
            // main thread. The restore step runs 1500 ms later with this build's id.
            new Handler().postDelayed(() -> {
                handleFilterResponse(thisCallId, filteriResponse);
            }, 1500);

            // Fallback dismissal of the loading dialog after 7 s, posted to the UI thread and
            // skipped once the fragment is detached. popuniFormuIzKesa usually dismisses the
            // dialog earlier.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        try {
                            progressBarManager.dismissProgressDialog();
                        } catch (Exception exc) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(exc);
                        }

                    });
                }
            }, 7000);
        }
    }

    // Builds the dynamic search request from the filter widgets and the stored search values.
    private DinamickiFilterRequest kreirajRequest() {
        // Stays null only if the constructor throws. A later failure is caught below and the
        // request is returned as filled so far, so callers that dereference the result get a
        // partial request rather than null.
        DinamickiFilterRequest dinamickiFilterRequest = null;
        try {

            dinamickiFilterRequest = new DinamickiFilterRequest();
            // The token and user id are added only for a logged-in user.
            if (StorageManager.getInstance().getToken() != null) {
                dinamickiFilterRequest.setToken(StorageManager.getInstance().getToken());
            }
            if (StorageManager.getInstance().getUserData() != null) {
                dinamickiFilterRequest.setUserId(StorageManager.getInstance().getUserData().getId());
            }

            // The category comes from the last filter response, while the parent category and
            // group come from the dialog pick.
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

            // swapps is sent only after a swap category was picked, since only that pick sets its
            // category.
            if (swapps.getCategory() != null) {
                dinamickiFilterRequest.setSwapps(swapps);
            }

            // Specification entries from dropdowns, edit texts and check boxes all go into this
            // one list, which is attached only when it is not empty.
            List<SpecificationRequest> specificationsRequestList = new ArrayList<SpecificationRequest>();
            if (equipmentList != null && equipmentList.size() != 0) {
                dinamickiFilterRequest.setEquipment(equipmentList);
            }
            // Entries without a filter are skipped unless they are the sort dropdown. The
            // dropdowns built by this class never set a filter; their values reach the request
            // through the static fields further down.
            if (spinnersList != null) {
                Iterator iterator = spinnersList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pair = (Map.Entry) iterator.next();
                    // The sort dropdown is recognised by its label matching the
                    // oglasi_title_sortiraj string.
                    if (((TextViewModel) pair.getValue()).getFilter() == null) {
                        if (getString(R.string.oglasi_title_sortiraj).equalsIgnoreCase(((TextViewModel) pair.getValue()).getSpinnerName())) {
                            String filter = (String) ((TextViewModel) pair.getValue()).getClickedItemSpinner();
                            if (filter != null) {
                                SortBy sortBy = new SortBy();
                                // Four fixed labels map to a field and an order: newest is
                                // activated desc, oldest is activated asc, then price desc and
                                // price asc.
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

                                    // Other labels are matched against the category's sortings.
                                    // The lower-cased label must contain the sorting's label, then
                                    // its asc or its desc text. Example: a clicked "size up",
                                    // against a sorting with label "size" and asc "up", sorts on
                                    // that specification ascending. A later match overwrites an
                                    // earlier one.
                                    List<Sorting> sortings = pretragaFilteriResponseLocal.getCategory().getSortings();

                                    for (Sorting sorting : sortings) {
                                        String name = filter.toLowerCase();
                                        // The clicked text is lower-cased but the sorting texts
                                        // are not, so only sorting texts written in lower case can
                                        // match.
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
                        // The city dropdown's clicked item is an ObjectItem wrapping a City. Its
                        // id becomes the request city, which a single geo city set further down
                        // replaces.
                        if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                            dinamickiFilterRequest.setCity(((City) (((ObjectItem) ((TextViewModel) pair.getValue()).getClickedItemSpinner()).item)).getId());
                        }
                    } else if ("condition".equalsIgnoreCase((((TextViewModel) pair.getValue()).getFilter().getName()))) {
                        if (((TextViewModel) pair.getValue()).getClickedItemSpinner() != null) {
                            dinamickiFilterRequest.setCondition(((TextViewModel) pair.getValue()).getClickedItemSpinner().toString());
                        }
                    } else if ("canBuy".equalsIgnoreCase((((TextViewModel) pair.getValue()).getFilter().getName()))) {
                        // The clicked item must be a Boolean or null. Anything else throws and
                        // ends the method with a partial request.
                        dinamickiFilterRequest.setIsBuying((Boolean) ((TextViewModel) pair.getValue()).getClickedItemSpinner());
                    } else if (((TextViewModel) pair.getValue()).getFilter().getType().equalsIgnoreCase("specification")) {
                        Specification specification = ((TextViewModel) pair.getValue()).getFilter().getSpecification();
                        // Multiselect specifications send the text of every selected item; with
                        // none selected, no entry is made.
                        if (((TextViewModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("multiselect")) {
                            List<String> valueList = new ArrayList<>();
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
                                // Only text picks are sent; any other object in the clicked item
                                // is ignored.
                                if (((TextViewModel) pair.getValue()).getClickedItemSpinner() instanceof String) {
                                    specificationRequest.setValue(((TextViewModel) pair.getValue()).getClickedItemSpinner().toString());
                                    specificationsRequestList.add(specificationRequest);
                                }
                            }
                        } else if (((TextViewModel) pair.getValue()).getFilter().getInput().equalsIgnoreCase("range")) {
                            // Spinner ranges send only the bounds picked as text, parsed as ints.
                            // A bound that is not a number throws and ends the method.
                            RangeRequest rangeRequest = new RangeRequest();
                            SpecificationRequest specificationRequest = new SpecificationRequest();
                            specificationRequest.setId(specification.getId());
                            if (((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeFrom() != null && ((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeFrom() instanceof String) {
                                rangeRequest.setFrom(Integer.parseInt((((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeFrom().toString())));
                                specificationRequest.setRange(rangeRequest);
                            }
                            if (((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeTo() != null && ((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeTo() instanceof String) {
                                rangeRequest.setTo(Integer.parseInt((((TextViewModel) pair.getValue()).getSpinnerRangeModel().getClickedItemSpinnerRangeTo().toString())));
                                specificationRequest.setRange(rangeRequest);
                            }
                            // With no bound there is no entry. When both bounds are present and
                            // reversed, they are swapped: from "2015" and to "2010" are sent as
                            // 2010 to 2015.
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
                            // The brand branch also reads isModelMultiselect. When the flag is
                            // set, the clicked items are taken as Brand objects and sent as a list
                            // of ids. Otherwise, the single clicked item is cast to Brand.
                            if (isModelMultiselect) {
                                if (((TextViewModel) pair.getValue()).getClickedItemsSpinner() != null && !((TextViewModel) pair.getValue()).getClickedItemsSpinner().isEmpty()) {
                                    List<Integer> ids = new ArrayList<>();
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
            // Edit texts without a filter are skipped; the fallback price fields reach the request
            // through priceFrom and priceTo instead.
            if (editTextList != null) {
                Iterator iterator = editTextList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pair = (Map.Entry) iterator.next();
                    if (((EditTextModel) pair.getValue()).getFilter() == null) {
                        continue;
                    } else if (((EditTextModel) pair.getValue()).getFilter().getType().equalsIgnoreCase("specification")) {
                        Specification specification = ((EditTextModel) pair.getValue()).getFilter().getSpecification();
                        // Multiselect specifications send the titles of the checked options; with
                        // none checked, no entry is made.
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
                            // Input ranges send the typed bounds as written, without swapping, and
                            // skip the entry when both fields are empty. Text that is not a whole
                            // number throws and ends the method.
                            SpecificationRequest specificationRequest = new SpecificationRequest();
                            RangeRequest rangeRequest = new RangeRequest();
                            specificationRequest.setId(specification.getId());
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

                            // The price list always gets two entries, so price is set whenever a
                            // price property field exists. Both fields empty are sent as [null,
                            // null]; "100" and an empty field are sent as [100, null].
                            priceList.add(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty() ? Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeFrom().getText().toString()) : null);
                            priceList.add(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText() != null && !((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString().isEmpty() ? Integer.parseInt(((EditTextModel) pair.getValue()).getEditTextRangeModel().getEditTextRangeTo().getText().toString()) : null);

                            if (!priceList.isEmpty()) {
                                dinamickiFilterRequest.setPrice(priceList);
                            }

                        } else {
                            // Other properties use the filter's own id rather than a specification
                            // id.
                            SpecificationRequest specificationRequest = new SpecificationRequest();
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
                        // A city edit text also sets the request city. The geo section further
                        // down replaces it when a single geo city is chosen, because later steps
                        // overwrite earlier ones.
                        if (((EditTextModel) pair.getValue()).getSelectedCity() != null) {
                            dinamickiFilterRequest.setCity(((EditTextModel) pair.getValue()).getSelectedCity().getId());
                        }
                    } else if (((EditTextModel) pair.getValue()).getFilter().getName().equalsIgnoreCase("product")) {
                    }
                }
            }
            // A ticked check box of a specification filter is sent with the specification's id.
            for (CheckboxModel checkboxModel : checkBoxList.values()) {
                if (checkboxModel.isChecked() && "specification".equalsIgnoreCase(checkboxModel.getFilter().getType())) {
                    SpecificationRequest specificationRequest = new SpecificationRequest();
                    specificationRequest.setId(checkboxModel.getFilter().getSpecification().getId());
                    specificationRequest.setValue(String.valueOf(checkboxModel.isChecked()));
                    specificationsRequestList.add(specificationRequest);
                }
            }
            if (!specificationsRequestList.isEmpty()) {
                dinamickiFilterRequest.setSpecifications(specificationsRequestList);
            }
            // Compatibility is sent only once a category is picked. Brand and product go as they
            // are, -1 when not picked, and year only when set. Example: category 5 alone gives
            // category 5, brand -1 and product -1.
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
            // The country is sent whenever one is picked, in both geo modes.
            if (geoCountry != -1) {
                dinamickiFilterRequest.setCountry(geoCountry);
            }
            // The flag from the last build decides between the lists and the single ids; the other
            // pair is not sent.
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
            // Detailed tab: the fallback price fields' values are sent, with from at 0 or less and
            // to below 0 sent as null. The list goes out when either field holds anything.
            // Example: from "0" and to "500" give [null, 500].
            if (tipFilteraSelected == 2) {
                List<Integer> priceList = new ArrayList<>();
                priceList.add(priceFrom != null && priceFrom > 0 ? priceFrom : null);
                priceList.add(priceTo != null && priceTo >= 0 ? priceTo : null);
                if (priceFrom != -1 || priceTo != -1) {
                    dinamickiFilterRequest.setPrice(priceList);
                }
            } else {
                // Basic tab: only a category without filters gets the fallback price fields, so
                // only then are these values sent. A successful filter response must have arrived
                // before this line runs.
                if (pretragaFilteriResponseLocal.getCategory() == null || pretragaFilteriResponseLocal.getCategory().getFilters() == null) {
                    List<Integer> priceList = new ArrayList<>();
                    priceList.add(priceFrom <= 0 ? null : priceFrom);
                    priceList.add(priceTo < 0 ? null : priceTo);
                    if (priceFrom != -1 || priceTo != -1) {
                        dinamickiFilterRequest.setPrice(priceList);
                    }
                }
            }
            // The universal box sets the flag only on an existing compatibility part, that is,
            // once a compatibility category is picked.
            if (checkBoxList != null && !checkBoxList.isEmpty()) {
                Iterator iterator = checkBoxList.values().iterator();
                while (iterator.hasNext()) {
                    CheckboxModel checkboxModel = (CheckboxModel) iterator.next();
                    if (checkboxModel.getFilter().getType().equalsIgnoreCase("compatibility")) {
                        if (dinamickiFilterRequest.getCompatibility() != null) {
                            dinamickiFilterRequest.getCompatibility().setUniversal(checkboxModel.isChecked());
                        }
                    }
                }
            }
            // Sent only after a price type other than the placeholder was picked.
            if (priceType != -1) {
                dinamickiFilterRequest.setPriceType(priceType);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, PretragaPoKategorijiFragment.TAG, "kreirajRequest", e);

        }
        // The caller gets null only when the request object itself could not be created.
        return dinamickiFilterRequest;
    }

    /**
     * Second step of a form build, run 1500 ms after kreirajDinamickiFilter. A different callId
     * means a newer build or a failure has come since, and this step is dropped.
     */
    private void handleFilterResponse(int callId, PretragaFilteriResponse theResponse) {
        try {
            if (this.callId != callId) return;

            // Detailed tab: the swap section when there is a category, then the price section with
            // price type. Basic tab: a price section without price type, added only when the
            // category has no filters. This matches the condition kreirajRequest uses for the
            // fallback price.
            if (tipFilteraSelected == 2) {
                if (theResponse.getCategory() != null)
                    napraviSwappDropdown(theResponse.getCategory(), filter_container_lin, layoutInflater);
                napraviCenaSektor(filter_container_lin, layoutInflater);
            } else {
                if (theResponse.getCategory() == null || theResponse.getCategory().getFilters() == null) {
                    napraviCenaSektor(filter_container_lin, layoutInflater, false);
                }
            }

            // Calls kreirajNoviSpinner with no filter, then restores the cached values into the
            // controls.
            SpinnerGenerator.getInstance().kreirajNoviSpinner(null, layoutInflater, filter_container_lin, this.getActivity());
            setujePodatkeNaFormu();

        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * The placeholder clears the stored pick. A PriceTypes item stores its id, plus the clicked
     * index that popuniFormuIzKesa later passes to select. Example: "Hitno" at index 3, after
     * "Izaberi", "Fiksno" and "Po Dogovoru", gives priceType 3 and index 3.
     */
    private static void onPriceTypeSelected(PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof PriceTypes)) {
            if(spinnersList.get("priceType") != null)
                spinnersList.get("priceType").setClickedItemSpinner(null);
            priceType = -1;
            return;
        }
        priceType = ((PriceTypes)view.getItem(index).item).getId();
        if(spinnersList.get("priceType") != null)
            spinnersList.get("priceType").setClickedItemSpinner(index);
    }

    /**
     * Price types offered in the price section. The id is sent as priceType, and toString gives
     * the label shown in the dropdown.
     */
    enum PriceTypes{
        FIXED(1, "Fiksno"),
        NOGOTIABLE(2,"Po Dogovoru"),
        URGENT(3,"Hitno");

        int id;
        String name;

        PriceTypes(int i, String name) {
            this.id = i;
            this.name=name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * The placeholder resets category, brand and product and empties the brand and product
     * dropdowns. A real category stores a new CompatibilityCategory built from it as the clicked
     * item and clears brand and product. It shows the product dropdown only when the category's
     * required options include "Model", and loads the category's brands when a brand dropdown
     * exists.
     */
    private void onCompatibilityCategorySelected(final LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof CompatibilityCategory)) {
            compCategory = -1;
            compBrand = -1;
            compProduct = -1;
            if(spinnersList.get("Comp-Category") != null)
                ((TextViewModel)spinnersList.get("Comp-Category")).setClickedItemSpinner(null);
            if(spinnersList.get("Comp-Brand") != null)
            {
                ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner(null);
                ((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().setItems(null);
            }
            if(spinnersList.get("Comp-Product") != null)
            {
                ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
                ((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().setItems(null);
            }
            return;
        }
        CompatibilityCategory category = ((CompatibilityCategory)view.getItem(index).item);
        compCategory = category.getId();
        compBrand = -1;
        compProduct = -1;
        if(spinnersList.get("Comp-Category") != null)
            ((TextViewModel)spinnersList.get("Comp-Category")).setClickedItemSpinner(new CompatibilityCategory(category));
        if(spinnersList.get("Comp-Brand") != null) {
            ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner(null);
            if(spinnersList.get("Comp-Product") != null) {
                ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
                // The dropdown's parent is the whole labelled row, so the label hides or shows
                // with it.
                if(category.getRequiredAdOptions().contains("Model"))
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
                else
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.GONE);
            }
            // The brand request carries only the compatibility category.
            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(compCategory);
            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object o) {
                    // Popular brands come first, under a non-clickable "Popularni" title, then all
                    // brands under "Svi proizvođači", so starred brands appear in both parts.
                    // Example: A starred and B not gives Izaberi, Popularni, A, Svi proizvođači,
                    // Izaberi, A, B.
                    List<Brand> brands = ((BrandsResponse)o).getBrands();
                    LinkedList<ObjectItem> list = new LinkedList<>();
                    LinkedList<ObjectItem> listPopularaniBrendovi = new LinkedList<>();
                    list.add(new ObjectItem("Izaberi"));

                    for(Brand brend : brands){
                        if(brend.isStared())
                            listPopularaniBrendovi.add(new ObjectItem(brend));

                        list.add(new ObjectItem(brend));
                    }

                    LinkedList<ObjectItem> listForPopupTextView = new LinkedList<>();
                    // push inserts at the head, so the placeholder stays first.
                    listForPopupTextView.push(new ObjectItem("Izaberi"));
                    if(!listPopularaniBrendovi.isEmpty()) {
                        TitleObjectItem tio = new TitleObjectItem("Popularni");
                        tio.isClickable = false;
                        tio.bold = true;
                        listForPopupTextView.add(tio);
                        listForPopupTextView.addAll(listPopularaniBrendovi);
                    }
                    TitleObjectItem tio = new TitleObjectItem("Svi proizvođači");
                    tio.isClickable = false;
                    tio.bold = true;
                    listForPopupTextView.add(tio);
                    listForPopupTextView.addAll(list);

                    if(spinnersList.get("Comp-Brand") != null)
                        ((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().setItems(listForPopupTextView);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * The placeholder stores -1 both in compYear and as the clicked item; a year item stores the
     * Integer itself.
     */
    private static void onCompatibilityYearSelected(LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof Integer)) {
            if(spinnersList.get("Comp-Year") != null)
            {
                ((TextViewModel)spinnersList.get("Comp-Year")).setClickedItemSpinner(-1);
            }
            compYear = -1;
            return;
        }
        compYear = (Integer)view.getItem(index).item;
        if(spinnersList.get("Comp-Year") != null)
            ((TextViewModel)spinnersList.get("Comp-Year")).setClickedItemSpinner(compYear);
    }

    /**
     * A real brand stores its id and clears the product. When a product dropdown exists, it loads
     * the products of the current compatibility category and this brand. The placeholder clears
     * brand and product and empties the product dropdown.
     */
    private void onCompatibilityBrandSelected(final LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof Brand)) {
            compBrand = -1;
            compProduct = -1;
            if(spinnersList.get("Comp-Brand") != null)
                ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner(null);
            if(spinnersList.get("Comp-Product") != null) {
                try {
                    ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
                    ((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().setItems(null);
                }catch(Exception e){}
            }
            return;
        }
        compBrand = ((Brand)view.getItem(index).item).getId();
        compProduct = -1;
        if(spinnersList.get("Comp-Brand") != null)
            ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner((Brand)view.getItem(index).item);
        if(spinnersList.get("Comp-Product") != null)
            ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
        //Ako spiner nije zakacen, izadji iz metode
        if(spinnersList.get("Comp-Product") == null)
            return;
        // The product request carries both the compatibility category and the chosen brand.
        OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
        oglasFilterRequest.setCategory(compCategory);
        oglasFilterRequest.setBrand(compBrand);
        KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object o) {
                // The product list starts with the placeholder, so position 0 always means no
                // product.
                List<Product> modeli = ((ProductsResponse)o).getProducts();
                LinkedList<ObjectItem> listForPopupTextView = new LinkedList<>();
                listForPopupTextView.add(new ObjectItem("Izaberi"));

                for(Product model : modeli){
                    listForPopupTextView.add(new ObjectItem(model));
                }
                if(spinnersList.get("Comp-Product") != null)
                    ((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().setItems(listForPopupTextView);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * A Product item stores its id and the object as the clicked item; anything else clears both.
     */
    private static void onCompatibilityProductSelected(LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof Product)) {
            if(spinnersList.get("Comp-Product") != null)
                ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
            compProduct = -1;
            return;
        }
        compProduct = ((Product)view.getItem(index).item).getId();
        if(spinnersList.get("Comp-Product") != null)
            ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner((Product)view.getItem(index).item);
    }

    /**
     * The box's tag is used as the key, and both the tagged model and the "universal" model get
     * the new state; for the box built in napraviCompatibilityDropdown they are the same model.
     * Compatibility ids picked before checking stay set and are still sent by kreirajRequest.
     */
    private static void onCompatibilityCheckboxChanged(LinkedHashMap spinnersList, CompoundButton view, boolean isChecked) {
        if(checkBoxList.get(view.getTag().toString()) != null) {
            checkBoxList.get(view.getTag().toString()).setChecked(isChecked);
            checkBoxList.get("universal").setChecked(isChecked);
            if(isChecked) {
                if(spinnersList.get("Comp-Brand") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().getParent()).setVisibility(View.GONE);
                if(spinnersList.get("Comp-Product") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.GONE);
                if(spinnersList.get("Comp-Year") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Year")).getSpinnerObject().getParent()).setVisibility(View.GONE);
            }else{
                if(spinnersList.get("Comp-Brand") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
                if(spinnersList.get("Comp-Product") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
                if(spinnersList.get("Comp-Year") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Year")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All four selections are cleared first, so only the type picked this time survives. A
     * TitleIcon changes only the shown text. A Child also sets the seo and the saved search's
     * category. Filters are then loaded with seoLocal, which is null for any pick other than a
     * Child.
     */
    private void onCategorySelected(Dialog popup,Object item){
        categoryWithGroup = null;
        group = null;
        selectedCategory = null;
        seoLocal = null;
        if(item instanceof TitleIcon){
            categorySpinner.setText(((TitleIcon)item).getTitle());
        }
        if(item instanceof Child){
            selectedCategory = (Child) item;
            seoLocal = selectedCategory.getSeo();
            if(sacuvanaPretragaLocal != null)
                sacuvanaPretragaLocal.setCategory(((Child)item).toCategory());
        }else if(item instanceof CategoryWithGroup){
            categoryWithGroup = (CategoryWithGroup)item;
        }else if(item instanceof GrupeResponse.Group){
            group = (GrupeResponse.Group)item;
        }
        pretragaPoKategorijiFragmentPresenter.ucitajFilterePoKategoriji(seoLocal);
        popup.dismiss();
    }

    /**
     * Opens the category tree at full width; with recreate set, the tree preselects the current
     * seo. Each pick goes through onCategorySelected, which closes the dialog.
     */
    private void showCategoryDialog(boolean recreate, View view){
        final Dialog popup = new Dialog(getActivity());
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GrupeView grupeView = new GrupeView(getActivity(), item -> onCategorySelected(popup,item), true,layoutInflater,null,getArguments());
        popup.setContentView(grupeView.getView());
        final WindowManager.LayoutParams lp= popup.getWindow().getAttributes();
        lp.width= ViewGroup.LayoutParams.FILL_PARENT;
        popup.getWindow().setAttributes(lp);
        if(recreate){
            grupeView.select(seoLocal);
        }
        popup.show();
    }

    /**
     * Only a Product sets the swap product; the placeholder clears it.
     */
    private void onSwappModelSelected(PopupTextView sender, ObjectItem item, int index) {
        Object object = item.item;
        if(object instanceof Product) {
            swapps.setProduct(((Product) object).getId());
        }else {
            swapps.setProduct(null);
        }
    }

    /**
     * Any change clears the swap details and their field views. A Child then sets the category and
     * adds the fields its options ask for: a brand dropdown with brands loaded, a model dropdown
     * filled once a brand is picked, and dropdowns for up to two swap specifications.
     */
    private void onSwappCategorySelected(final LinearLayout llSwappFields, PopupTextView sender, ObjectItem item, int index) {
        swapps.clear();
        llSwappFields.removeAllViews();
        if(!(item.item instanceof Child))
            return;
        final Child child = (Child)sender.getItem(index).item;
        swapps.setCategory(child.getId());
        // Each flag is false when the category lists no required options.
        boolean showBrandAndModel = child.getRequiredAdOptions() == null ? false : child.getRequiredAdOptions().contains("Brand");
        boolean showModel = child.getRequiredAdOptions() == null ? false : child.getRequiredAdOptions().contains("Model");
        boolean showSpec1 = child.getSwappSpecification1() == null ? false : true;
        boolean showSpec2 = child.getSwappSpecification2() == null ? false : true;
        boolean showServices = child.getRequiredAdOptions() == null ? false : child.getRequiredAdOptions().contains("Services");
        if(showBrandAndModel) {
            final TextViewModel brendovi = napraviDropdownSelect("Swapps-Brand", "Proizvođač", new LinkedList<ObjectItem>(), llSwappFields,
                    (view1, item1, index1) -> onSwappBrandSelected(child, view1, item1, index1));
            spinnersList.put("Swapps-Brand", brendovi);
            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(child.getId());
            // Brands load asynchronously and replace the dropdown's empty item list, with the
            // placeholder inserted first.
            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object o) {
                    LinkedList<ObjectItem> list = SelectView.toObjectItemArray(((BrandsResponse)o).getBrands());
                    list.add(0, new ObjectItem("Izaberi"));
                    brendovi.getSpinnerObject().setItems(list);
                }

                @Override
                public void onError() { }
            });
        }
        if(showModel) {
            final TextViewModel model = napraviDropdownSelect("Swapps-Model", "Model", new LinkedList<ObjectItem>(), llSwappFields,
                    (view1, item1, index1) -> onSwappModelSelected(view1, item1, index1));
            spinnersList.put("Swapps-Model", model);
        }
        // Specifications are matched by id after the stored value is turned into a double and then
        // an int, so both 7 and "7.0" match id 7.
        if(showSpec1 || showSpec2) {
            KategorijeController.getInstance().ucitajSpecifikacije(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object o) {
                    Specification spec1 = null;
                    Specification spec2 = null;
                    for(Specification spec : ((SpecificationResponse) o).getSpecifications()) {
                        if(showSpec1 && ((Integer)spec.getId()).equals(Double.valueOf(child.getSwappSpecification1().toString()).intValue()))
                            spec1 = spec;
                        if(showSpec2 && ((Integer)spec.getId()).equals(Double.valueOf(child.getSwappSpecification2().toString()).intValue()))
                            spec2 = spec;
                    }
                    if(showSpec1 && spec1 != null) {
                        final int idSpec1 = spec1.getId();
                        TextViewModel txtSpecifikacija = napraviDropdownSelect("Swapps-Spec1", spec1.getTitle(), SelectView.toObjectItemArray(spec1.getOptions()), llSwappFields,
                                (view1, item1, index1) -> {
                                    // Position 0 is the placeholder; picking it clears the
                                    // specification and its value.
                                    if (index1 == 0){
                                        swapps.setSpecification1(null);
                                        swapps.setSpecificationValue1(null);
                                    }
                                    else {
                                        swapps.setSpecification1(idSpec1);
                                        swapps.setSpecificationValue1(item1.toString());
                                    }
                                });
                        spinnersList.put("Swapps-Spec1", txtSpecifikacija);
                    }
                    if(showSpec2 && spec2 != null) {
                        final int idSpec2 = spec2.getId();
                        TextViewModel txtSpecifikacija = napraviDropdownSelect("Swapps-Spec2", spec2.getTitle(), SelectView.toObjectItemArray(spec2.getOptions()), llSwappFields,
                                (view1, item1, index1) -> {
                                    if (index1 == 0){
                                        swapps.setSpecification2(null);
                                        swapps.setSpecificationValue2(null);
                                    }
                                    else {
                                        swapps.setSpecification2(idSpec2);
                                        swapps.setSpecificationValue2(item1.toString());
                                    }
                                });
                        spinnersList.put("Swapps-Spec2", txtSpecifikacija);
                    }
                }
                @Override
                public void onError() { }
            });
        }
    }

    /**
     * The placeholder sends nothing and "Bez zamjene" sends "No"; both drop the swap details.
     * Other texts map to "Cheaper", "Same", "Expensive" or "Yes" and rebuild the swap category
     * dropdown. Any other text leaves everything as it is.
     */
    private void onSwappTypeSelected(final LinearLayout llSwapp, List<Child> categories, PopupTextView view, ObjectItem item, int index) {
        if(item.toString().equals("Bez zamjene") || item.toString().equals("Izaberi")) {
            swapp =  item.toString().equals("Bez zamjene") ? "No" : null;
            swapps.clear();
            llSwapp.removeAllViews();
            return;
        }
        if(item.toString().equals("Zamjena za jeftinije")) {
            swapp = "Cheaper";
        }
        else if(item.toString().equals("Zamjena u istoj cijeni")) {
            swapp = "Same";
        }
        else if(item.toString().equals("Zamjena za skuplje")) {
            swapp = "Expensive";
        }
        else if(item.toString().equals("Svejedno")) {
            swapp = "Yes";
        }else{
            return;
        }
        // The category dropdown goes into llSwapp and its fields go into a nested layout added
        // after it, so a new category pick rebuilds only the fields.
        swapps.clear();
        llSwapp.removeAllViews();
        final LinearLayout llSwappFields = new LinearLayout(getActivity());
        llSwappFields.setOrientation(LinearLayout.VERTICAL);
        spinnersList.put("Swapps-Category", napraviDropdownSelect("Swapps-Category", "Kategorija", SelectView.toObjectItemArray(categories), llSwapp,
                (view1, item1, index1) -> onSwappCategorySelected(llSwappFields, view1, item1, index1)));
        llSwapp.addView(llSwappFields);
    }

    /**
     * A Brand sets the swap brand, clears the product and, when a model dropdown exists, loads
     * that brand's products into it. Anything else clears brand and product and empties the model
     * list.
     */
    private void onSwappBrandSelected(final Child child, PopupTextView sender, ObjectItem item, int index) {
        Object object = item.item;
        if(object instanceof Brand) {
            swapps.setBrand(((Brand) object).getId());
            swapps.setProduct(null);
            if(spinnersList.keySet().contains("Swapps-Model")) {
                OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                oglasFilterRequest.setCategory(child.getId());
                oglasFilterRequest.setBrand(swapps.getBrand());
                KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object o) {
                        LinkedList<ObjectItem> list = SelectView.toObjectItemArray(((ProductsResponse) o).getProducts());
                        list.add(0, new ObjectItem("Izaberi"));
                        spinnersList.get("Swapps-Model").getSpinnerObject().setItems(list);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }else {
            swapps.setBrand(null);
            swapps.setProduct(null);
            if(spinnersList.keySet().contains("Swapps-Model"))
                spinnersList.get("Swapps-Model").getSpinnerObject().setItems(new LinkedList<ObjectItem>());
        }
    }

    /**
     * Hands over to the text search screen through FragmentSetter.
     */
    private void onTekstualnaClick(View v) {
        FragmentSetter.getInstance(getActivity()).setTekstualnaPretragaFragment();
    }

    // vraca sacuvane vrednosti filtera iz kesa u kontrole forme
    private void popuniFormuIzKesa() {
        // Each section has its own try, so a failure in one section still lets the others run. The
        // outer catch also dismisses the loading dialog.
        try {
            try {
                // The cached swap value is read once and then cleared, so a later rebuild does not
                // apply it again.
                if (LocalCache.getInstance().getSwapp() != null) {
                    swapp = new String(LocalCache.getInstance().getSwapp());
                    LocalCache.getInstance().setSwapp(null);
                    TextViewModel spinnerSwapp = spinnersList.get("Swapp");
                    if (spinnerSwapp != null) {
                        // indexOf returns -1 for an unknown value, which gives position 0, the
                        // placeholder.
                        spinnerSwapp.getSpinnerObject().setSelection(swappTypesEng.indexOf(swapp) + 1);
                        if (LocalCache.getInstance().getSwapps() != null) {
                            swapps = new SwappAddAd(LocalCache.getInstance().getSwapps());
                            LocalCache.getInstance().setSwapps(null);

                            // The ids are copied into finals so the delayed tasks read the values
                            // cached now.
                            final Integer category = swapps.getCategory();
                            final Integer brand = swapps.getBrand();
                            final Integer product = swapps.getProduct();
                            Integer spec1Id = swapps.getSpecification1();
                            Integer spec2Id = swapps.getSpecification2();
                            String spec1Value = swapps.getSpecificationValue1();
                            String spec2Value = swapps.getSpecificationValue2();

                            // The swap fields are filled by asynchronous loads, so they are
                            // matched in a chain: category after 500 ms, brand 1500 ms after that,
                            // and product 1500 ms later again. Each step searches the current
                            // items and selects nothing when they have not arrived yet.
                            if (category != null) {
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(() -> {
                                            try {

                                                // setovanje kategorija
                                                boolean nadjenaKategorija = false;
                                                TextViewModel swappCategoryModel = spinnersList.get("Swapps-Category");
                                                if (swappCategoryModel != null) {
                                                    LinkedList<ObjectItem> spinnerItems = swappCategoryModel.getSpinnerObject().getItems();
                                                    if (spinnerItems != null && !spinnerItems.isEmpty()) {
                                                        for (int i = 0; i < spinnerItems.size(); i++) {
                                                            Object swappCategoryObj = spinnerItems.get(i).item;
                                                            if (swappCategoryObj instanceof Child) {
                                                                Child swappCategory = (Child) swappCategoryObj;
                                                                // Comparing an int with an Integer unboxes it, so
                                                                // the ids compare by value.
                                                                if (swappCategory.getId() == category) {
                                                                    swappCategoryModel.getSpinnerObject().setSelection(i);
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


                                                // The specification dropdowns are matched by text
                                                // right after the category, inside the same delayed
                                                // task and without a delay of their own.
                                                if (nadjenaKategorija) {
                                                    // setovanje spec-ova : specification1
                                                    if (spec1Id != null) {
                                                        TextViewModel spinnerSpec1TextViewModel = spinnersList.get("Swapps-Spec1");
                                                        if (spinnerSpec1TextViewModel != null) {
                                                            // The position is looked up with a new ObjectItem
                                                            // holding the cached text.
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
                // Cached dropdowns are matched to the live ones by key. Each entry has its own
                // try, so one failing entry does not stop the rest.
                if (LocalCache.getInstance().getSpinnersList() != null) {
                    for (Map.Entry<String, TextViewModel> elementList : LocalCache.getInstance().getSpinnersList().entrySet()) {
                        try {
                            if (elementList.getValue().getFilter() != null) {
                                // For the city dropdown, the cached clicked item wraps a City and
                                // is matched by id.
                                if ("city".equalsIgnoreCase(elementList.getValue().getFilter().getName())) {
                                    if (elementList.getValue().getClickedItemSpinner() != null) {
                                        PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                        // ako je popuplistu resetovana onda prsotupamo ovako
                                        if (spinner.getItems() == null || spinner.getItems().isEmpty()) {
                                            // An empty live list is first refilled with regions as
                                            // non-clickable headers, each followed by its cities;
                                            // the cached city is then selected by id.
                                            String spinnerKey = elementList.getKey();
                                            ObjectItem gradObj = new ObjectItem(elementList.getValue().getClickedItemSpinner());
                                            // The argument 1 is passed as given, and the result
                                            // replaces the dropdown's items.
                                            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(1, new CallbackInterfaceResponse() {
                                                @Override
                                                public void getResponseObject(Object object) {
                                                    if (object != null) {
                                                        try {
                                                            GradoviSaRegionimaResponse gradoviSaRegionimaResponse = (GradoviSaRegionimaResponse) object;
                                                            if (gradoviSaRegionimaResponse.getRegions() != null) {
                                                                PopupTextView spinner = spinnersList.get(spinnerKey).getSpinnerObject();
                                                                LinkedList<ObjectItem> gradovi = new LinkedList<>();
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
                                                                spinner.select(spinner.getPosition(gradObj));
                                                                // selektovanje
                                                                for (int i = 0; i < spinner.getItems().size(); i++) {
                                                                    try {
                                                                        Object regionorCityObject = spinner.getItems().get(i).item;
                                                                        if (regionorCityObject instanceof City) {
                                                                            City city = (City) regionorCityObject;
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
                                    // The cached condition text maps to fixed positions: "used" to
                                    // 1, "new" to 2, and anything else to 0.
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    if (elementList.getValue().getClickedItemSpinner() != null) {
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
                                        if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("multiselect")) {
                                            if (spinnersList.get(elementList.getKey()) != null) {
                                                PopupTextView spinnerMultiSelect = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                                if (spinner != null && spinner.getSelectedItems() != null && spinnerMultiSelect != null) {
                                                    // Each cached selected item is looked up in the live
                                                    // list, and missing ones at position -1 are dropped.
                                                    // Example: cached A and C, where only A is in the
                                                    // live list, selects A's position alone.
                                                    List<Integer> pozicije = new ArrayList<>();
                                                    for (ObjectItem selektovaniItem : spinner.getSelectedItems()) {
                                                        int pozicija = spinnerMultiSelect.getPosition(selektovaniItem);
                                                        if (pozicija != -1)
                                                            pozicije.add(pozicija);
                                                    }
                                                    spinnerMultiSelect.select(pozicije);
                                                }
                                            }
                                            continue;
                                        } else if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("select")) {
                                            PopupTextView spinner = null;
                                            if (spinnersList.get(elementList.getKey()) != null) {
                                                spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                            }
                                            if (elementList.getValue().getClickedItemSpinner() != null) {
                                                if (elementList.getValue().getClickedItemSpinner() instanceof String) {
                                                    String StringIzabran = elementList.getValue().getClickedItemSpinner().toString();
                                                    // A select specification is matched by its text. The
                                                    // live dropdown must exist, or this throws and the
                                                    // per-entry catch skips the entry.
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
                                            // Range bounds are matched by text in the live from
                                            // and to dropdowns.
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
                                        if (elementList.getValue().getFilter().getName().equalsIgnoreCase("service")) {
                                            if (elementList.getValue().getClickedItemSpinner() != null) {
                                                Service service = null;
                                                if (elementList.getValue().getClickedItemSpinner() instanceof Service) {
                                                    service = (Service) elementList.getValue().getClickedItemSpinner();
                                                } else {
                                                    continue;
                                                }
                                                // Service and service type are matched by name; a
                                                // clicked item of another type skips the entry.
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
                                                // The multiselect path reads the cache entry under
                                                // the fixed key "brand", whatever key the current
                                                // entry has.
                                                TextViewModel cacheModel = LocalCache.getInstance().getSpinnersList().get("brand");
                                                // setovanje brend-ova za multiselect ili nesto drugo
                                                if (cacheModel.getClickedItemsSpinner() != null) {
                                                    // Cached brands are matched by id, because the live
                                                    // list holds different Brand objects.
                                                    List<Integer> pozicije = new ArrayList<>();
                                                    // izvlacenje svih brendova selektovanih iz cachea i smestanje u pozicije integer lista koju saljemo spineru
                                                    for (Object brendObj : cacheModel.getClickedItemsSpinner()) {
                                                        if (brendObj instanceof Brand) {
                                                            Brand brand = (Brand) brendObj;
                                                            for (int i = 0; i < spinnerBrand.getItems().size(); i++) {
                                                                if (spinnerBrand.getItems().get(i).item instanceof Brand) {
                                                                    if (((Brand) spinnerBrand.getItems().get(i).item).getId() == brand.getId()) {
                                                                        pozicije.add(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    spinnerBrand.select(pozicije);
                                                    continue;
                                                }

                                                // Single brand: the cached clicked item is cast to
                                                // Brand and selected by id.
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
                                // Entries without a filter are restored by label or key: the sort
                                // dropdown by its label, and the others below by their fixed keys.
                                if (elementList.getValue().getSpinnerName() != null
                                        && elementList.getValue().getSpinnerName().equalsIgnoreCase(getString(R.string.oglasi_title_sortiraj))) {
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    if (elementList.getValue().getClickedItemSpinner() != null) {
                                        String StringIzabran = elementList.getValue().getClickedItemSpinner().toString();
                                        spinner.setSelection(spinner.getPosition(new ObjectItem<Object>(StringIzabran)));
                                    }
                                } else if (elementList.getKey().equals("Comp-Category")) {
                                    // Matched by id, because the live list holds different
                                    // CompatibilityCategory objects from the cached one.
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
                                    // Only a cached Brand is restored. The live dropdown is
                                    // captured now and searched by id when the timer fires.
                                    if (spinnersList.get(elementList.getKey()) != null) {
                                        PopupTextView spinner = elementList.getValue().getSpinnerObject();
                                        Object compatibilityObject = elementList.getValue().getClickedItemSpinner();
                                        if (compatibilityObject != null) {
                                            if (compatibilityObject instanceof Brand) {
                                                PopupTextView s = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                                // The compatibility fields resolve in a fixed order:
                                                // category right away, brand after 1500 ms, product
                                                // after 3000 ms. The brand item search and its select
                                                // call are posted to the main thread.
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        getActivity().runOnUiThread(() -> {
                                                            for (int i = 0; i < s.getItems().size(); i++) {
                                                                Object objekat = s.getItem(i).item;
                                                                if (objekat instanceof Brand) {
                                                                    Brand brand = (Brand) objekat;
                                                                    if (((Brand) compatibilityObject).getId() == brand.getId()) {
                                                                        s.select(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        });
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
                                                // brand match, both counted from this pass. The
                                                // product item search and its select call are
                                                // posted to the main thread.
                                                new Timer().schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        getActivity().runOnUiThread(() -> {
                                                            for (int i = 0; i < s.getItems().size(); i++) {
                                                                Object objekat = s.getItem(i).item;
                                                                if (objekat instanceof Product) {
                                                                    Product product = (Product) objekat;
                                                                    if (((Product) compatibilityObject).getId() == product.getId()) {
                                                                        s.select(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        });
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
                                            // Years are matched by value through a new ObjectItem.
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
                                            // The cached clicked item here is the index stored by
                                            // onPriceTypeSelected, and it is selected as is.
                                            spinner.select((int) priceTypeIndexObject);
                                        }
                                    }
                                } else if (elementList.getKey().equals("Sigurnost") || elementList.getKey().equals("Dodatno")|| elementList.getKey().equals("Istorija")) {
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    if (elementList.getValue().getClickedItemsSpinner() != null && !elementList.getValue().getClickedItemsSpinner().isEmpty()) {
                                        PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                        List<Integer> pozicije = new ArrayList<>();
                                        for (Object brojObj : elementList.getValue().getClickedItemsSpinner()) {
                                            // The equipment dropdowns' clicked items are positions
                                            // stored by napraviMultiselectDropdown, so they are
                                            // selected again as positions.
                                            int broj = Integer.parseInt(brojObj.toString());
                                            pozicije.add(broj);
                                        }
                                        spinner.select(pozicije);
                                    }

                                } else if (elementList.getKey().equals("Geo-Country")) {
                                    // The country dropdown is added only after the countries
                                    // arrive, so this entry is skipped when the geo section is not
                                    // there yet.
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    PopupTextView spinner = spinnersList.get(elementList.getKey()).getSpinnerObject();
                                    for (int i = 0; i < spinner.getItems().size(); i++) {
                                        try {
                                            // Geo-Country compares items by their text, because the
                                            // live list holds new Drzava objects, not the cached
                                            // selected instance.
                                            if (spinner.getItem(i).getName().equals(elementList.getValue().getSpinnerObject().getSelectedItem().getName())) {
                                                spinner.select(i);
                                                break;
                                            }
                                        } catch (Exception e) {
                                            LogUtil.printExceptions(e);
                                        }
                                    }
                                } else if (elementList.getKey().equals("Geo-City")) {
                                    // Cities load only after the country pick, so the match waits
                                    // 1500 ms for the multiselect list and 1000 ms for the single
                                    // one. Cities are compared by id.
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    if (isGeoMultiselect) {
                                        List<ObjectItem> selectedCities = elementList.getValue().getSpinnerObject().getSelectedItems();
                                        if (selectedCities != null && !selectedCities.isEmpty()) {
                                            // The ids are taken from the cached items now, while
                                            // the live list is read only when the timer fires.
                                            List<Integer> selectedCitiesId = new ArrayList<>();
                                            for (ObjectItem city : selectedCities) {
                                                if (city.item instanceof City) {
                                                    selectedCitiesId.add(((City) city.item).getId());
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
                                                                    if (spinner.getItem(i).item instanceof City) {
                                                                        City grad = (City) spinner.getItem(i).item;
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
                                    // Locations load only after the city pick, so they are matched
                                    // by id after 3000 ms in multiselect and 2000 ms in
                                    // single-select.
                                    if (spinnersList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    if (isGeoMultiselect) {
                                        List<ObjectItem> selectedLocations = elementList.getValue().getSpinnerObject().getSelectedItems();
                                        if (selectedLocations != null && !selectedLocations.isEmpty()) {
                                            List<Object> selectedLocationsId = new ArrayList<>();
                                            for (ObjectItem location : selectedLocations) {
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
                // Cached edit texts are matched by key, with the same per-entry try as the
                // dropdowns.
                if (LocalCache.getInstance().getEditTextList() != null) {
                    for (Map.Entry<String, EditTextModel> elementList : LocalCache.getInstance().getEditTextList().entrySet()) {
                        try {
                            if (elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getType().equalsIgnoreCase("specification")) {
                                // Multiselect specifications copy the cached name, filter and
                                // options into the live model. The field shows the checked titles
                                // separated by spaces, or "Izaberi" when none is checked.
                                if (elementList.getValue().getFilter().getInput().equalsIgnoreCase("multiselect")) {
                                    if (editTextList.get(elementList.getKey()) == null) {
                                        continue;
                                    }
                                    EditTextModel editTextModel = elementList.getValue();
                                    editTextList.get(elementList.getKey()).setEditTextName(editTextModel.getEditTextName());
                                    editTextList.get(elementList.getKey()).setFilter(editTextModel.getFilter());
                                    editTextList.get(elementList.getKey()).setOptions(editTextModel.getOptions());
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
                                    // Range inputs copy the cached from and to texts into the live
                                    // fields; other specification inputs are not restored.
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
                                // The price property and the other properties copy both cached
                                // bounds into the live fields in the same way.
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
                                // The city edit text takes over the cached regions and selected
                                // city, and shows the city's name.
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
                                // The fallback price fields are refilled from the texts saved by
                                // their watchers. setText fires those watchers again, which
                                // restores priceFrom and priceTo.
                                if (editTextList.get(elementList.getKey()) != null) {
                                    EditTextRangeModel editTextRangeModel = editTextList.get(elementList.getKey()).getEditTextRangeModel();
                                    EditTextRangeModel editTextRangeModel2 = elementList.getValue().getEditTextRangeModel();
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
                            // The universal box is restored by checking the live box. Its listener
                            // fires when the state changes and hides or shows the compatibility
                            // rows.
                            if (elementList.getKey().equals("universal")) {
                                checkBoxList.get(elementList.getKey()).getCheckBoxObject().setChecked(elementList.getValue().isChecked());
                                continue;
                            }
                            // Equipment and compatibility boxes take over only the cached filter;
                            // the checked state is not copied.
                            if (elementList.getValue().getFilter() != null && elementList.getValue().getFilter().getType().equalsIgnoreCase("equipment")) {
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

            // The product dropdown is restored last, 1750 ms later. That task also dismisses the
            // loading dialog and clears the dynamic filter cache.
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
                        new Handler().postDelayed(() -> {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(() -> {
                                try {
                                    // A cached list of products selects all their positions;
                                    // otherwise, a single product is matched through its model.
                                    if (textViewModelnadji != null && textViewModelnadji.getClickedItemsSpinner() != null) {
                                        List<Integer> pozicije = new ArrayList<>();
                                        for (Object object : textViewModelnadji.getClickedItemsSpinner()) {
                                            int pozicija = finalSpinner.getPosition(new ObjectItem(object));
                                            pozicije.add(pozicija);
                                        }
                                        finalSpinner.select(pozicije);
                                    } else {
                                        if (textViewModelnadji != null && textViewModelnadji.getClickedItemSpinner() != null) {
                                            finalSpinner.select(finalSpinner.getPosition(new ObjectItem(((Product) textViewModelnadji.getClickedItemSpinner()).getModel())));
                                        }
                                    }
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
                            // Runs after the runOnUiThread call, which on the main thread executes
                            // at once, so the selection reads the cache before it is cleared.
                            LocalCache.getInstance().ocistiDinamickiFilterKes();
                        }, 1750);
                    } else {
                        // Without a live product dropdown, the dialog is dismissed and the cache
                        // is kept.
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
                // Without a cached product entry, the dialog is dismissed and the cache is cleared
                // right away.
                LocalCache.getInstance().ocistiDinamickiFilterKes();
            }
        } catch (Exception e) {
            // Logs at level 2 under the name setujePodatkeNaFormu.
            if (progressBarManager != null) {
                progressBarManager.dismissProgressDialog();
            }
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).
                    add(2, TAG, "setujePodatkeNaFormu", e);
            LogUtil.getInstance(getActivity()).printException(e);
        }
    }

    /**
     * Marker for items shown in the multiselect dialog; popuniMultiselectListu uses each item's
     * toString as the option title.
     */
    public interface ParentObject {}

    /**
     * Called by napraviKategorijePopup once the category dropdown is in place.
     */
    interface OnDone {
        void done();
    }

    /**
     * Second step after a failed load, run 1200 ms later. The id check drops it when a newer build
     * or failure has come since. It calls kreirajNoviSpinner with no filter and adds the price
     * section, with price type only in the detailed tab.
     */
    private void ucitajFilterePoKategorijiFailureNaUiNiti(int id) {
        // Odgovor starijeg poziva se ignorise
        if (callId != id)
            return;

        SpinnerGenerator.getInstance().kreirajNoviSpinner(null, layoutInflater, filter_container_lin, getActivity());
        if (tipFilteraSelected == 2)
            napraviCenaSektor(filter_container_lin, layoutInflater);
        else
            napraviCenaSektor(filter_container_lin, layoutInflater, false);
    }

    /**
     * Replaces the category dropdown with a fresh one showing "Izaberi". Its click opens the
     * category dialog, preselecting the current seo when the first argument is true. A known seo
     * starts loading filters right away.
     */
    private void napraviKategorijePopup(boolean sacuvajInicijalniFilter, final OnDone onDone) {
        View spinner = layoutInflater.inflate(R.layout.item_filter_dropdown_komponenta, null);

        TextView labela_tv = spinner.findViewById(R.id.labela);
        categorySpinner = spinner.findViewById(R.id.spinner);

        labela_tv.setText(getString(R.string.dodaj_oglas_izaberi_kategoriju));
        categorySpinner.setOnClickListenerBackup(v -> showCategoryDialog(sacuvajInicijalniFilter, v));

        kategorija_spinner.removeAllViews();
        kategorija_spinner.addView(spinner, 0);

        categorySpinner.setText("Izaberi");

        group = null;
        if (seoLocal != null) {
            pretragaPoKategorijiFragmentPresenter.ucitajFilterePoKategoriji(seoLocal);
        }

        if (onDone != null)
            onDone.done();
    }


    /**
     * Puts the stored items back, keeps the dialog open on selection, and refreshes an existing
     * adapter in place. The dropdown's dialog must exist; onBackPressed checks this before
     * calling.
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
     * Builds the request and hands it to the presenter; errors are logged to LogUtil.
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

    /**
     * Does nothing once the fragment is detached; otherwise runs the restore on the UI thread.
     */
    private void setujePodatkeNaFormu() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(() -> popuniFormuIzKesa());
    }

    /**
     * Applies one visibility to the dependent edit text and the dependent dropdown stored under
     * the key, changing only views whose visibility differs.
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
     * The seo and store name go into static fields rather than the bundle, so the latest
     * newInstance call applies to every instance. The empty bundle still keeps getArguments
     * non-null for onCreateView.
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

        // The store goes into the bundle under "prodavnica", where onCreateView reads it.
        args.putSerializable("prodavnica", prodavnica);
        PretragaPoKategorijiFragment.seoLocal = seoLocal;
        PretragaPoKategorijiFragment.nazivProdavniceLocal = nazivProdavnice;
        fragment.setArguments(args);
        return fragment;
    }

    public static PretragaPoKategorijiFragment newInstance(SacuvanaPretraga sacuvanaPretraga) {
        Bundle args = new Bundle();
        PretragaPoKategorijiFragment fragment = new PretragaPoKategorijiFragment();

        // The seo comes from the saved category, or else from the saved request. When neither has
        // one, seoLocal keeps its previous value.
        if (sacuvanaPretraga.getCategory() != null)
            seoLocal = sacuvanaPretraga.getCategory().getSeo();
        else if (sacuvanaPretraga.getDinamickiFilterRequest() != null && sacuvanaPretraga.getDinamickiFilterRequest().getCategorySeo() != null)
            seoLocal = sacuvanaPretraga.getDinamickiFilterRequest().getCategorySeo();

        // A saved store also fills the store name, which turns the save button into a close
        // button.
        nazivProdavniceLocal = sacuvanaPretraga.getProdavnica() == null ? null : sacuvanaPretraga.getProdavnica().getName();
        sacuvanaPretragaLocal = sacuvanaPretraga;
        if (sacuvanaPretraga.getProdavnica() != null)
            args.putSerializable("prodavnica", sacuvanaPretraga.getProdavnica());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks for the multiselect dialog's confirm button: check or uncheck for every option,
     * then onDone.
     */
    public interface onClickMultiselect {
        void check(Option option);

        void uncheck(Option option);

        void onDone();
    }

    /**
     * The options live in the edit text model under the edit text's tag, which must exist. They
     * are built from the items only when the model has none, so earlier ticks survive reopening
     * the dialog. Confirming reports each option, writes the checked titles joined by ", " into
     * the edit text, and closes the dialog.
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

                    // Drops the trailing ", ", so "A, B, " becomes "A, B"; with nothing checked,
                    // the text is empty.
                    String fullTekst = tekst.toString().length() > 2 ? tekst.toString().substring(0, tekst.toString().length() - 2) : "";

                    mEditText.setText(fullTekst);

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
     * Prints the whole depend tree to standard output, level by level, with a note for each null
     * or empty level.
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
     * Builds a country dropdown. A non-empty list gets a Drzava named "Izaberi" at position 0, so
     * position 0 in the listener means no country. The passed list is changed in place.
     */
    public TextViewModel drzaveSpiner(String key, String spinnerName, LinkedList<ObjectItem> listaOpcija, LinearLayout filter_container_lin, PopupTextView.OnItemSelected itemSelectedListener) {
        try {
            View spinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);

            TextView labela_tv = spinner.findViewById(R.id.labela);
            PopupTextView mSpinner = spinner.findViewById(R.id.spinner);
            TextViewModel textViewModel = new TextViewModel();
            Drzava drzava = new Drzava();
            drzava.setName("Izaberi");

            if (!listaOpcija.isEmpty())
                listaOpcija.add(0, new ObjectItem(drzava));

            labela_tv.setText(spinnerName);

            mSpinner.setTag(spinnerName);
            mSpinner.setItems(listaOpcija);
            mSpinner.setCloseOnSelect(true);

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
     * Builds a multiselect dropdown and adds the placeholder only to a non-empty list. Callers
     * pass empty lists and set the items later.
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
     * Same as the multiselect builder, but with multiselect off and a single-pick listener.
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
            mSpinner.setMultiselect(false);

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
     * Builds the price section with the price type dropdown.
     */
    public void napraviCenaSektor(LinearLayout filterContainerLin, LayoutInflater layoutInflater) {
        napraviCenaSektor(filterContainerLin, layoutInflater, true);
    }

  /**
   * Resets the static price bounds, then builds either the category's price specification through
   * the generators or a fallback pair of number fields.
   */
  public void napraviCenaSektor(LinearLayout parentFiltersSidePanel,
      LayoutInflater inflater, boolean tipCene) {

    // The static price is reset whenever the price section is built, so values from an earlier
    // form do not carry into the next request.
    priceFrom = priceTo = -1;

    // With a price specification, a synthetic "specification" filter is made whose input is the
    // specification's own type. A select becomes a dropdown, a text becomes an edit text, and so
    // on, through the same branches as kreirajDinamickiFilter.
    if (pretragaFilteriResponseLocal != null && pretragaFilteriResponseLocal.getCategory() != null && pretragaFilteriResponseLocal
        .getCategory().isHasPriceSpecification()) {

      if (pretragaFilteriResponseLocal.getCategory().getPriceSpecification() != null) {
        Filter filter = new Filter();
        filter.setType("specification");
        filter.setSpecification(pretragaFilteriResponseLocal.getCategory().getPriceSpecification());
        filter.setInput(
            pretragaFilteriResponseLocal.getCategory().getPriceSpecification().getType());

        if (filter.getInput().equalsIgnoreCase("select")) {
          if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
            if (filter.getName().equalsIgnoreCase("city")) {
              isGeoMultiselect = false;
              napraviGeoDropdown(parentFiltersSidePanel, layoutInflater, spinnersList, true, false,
                  false);
            }
          } else if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {

            napraviCompatibilityDropdown(filter,
                pretragaFilteriResponseLocal.getCategory(),
                parentFiltersSidePanel,
                layoutInflater,
                spinnersList, getActivity());
          } else {
            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
          }
        } else if (filter.getInput().equalsIgnoreCase("multiselect")) {

          if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
            if (filter.getName().equalsIgnoreCase("city")) {
              isGeoMultiselect = true;
              napraviGeoDropdown(parentFiltersSidePanel, layoutInflater, spinnersList, true, false,
                  true);
            }
          } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {

            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
            isModelMultiselect = true;

          } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {

            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
            isBrandMultiselect = true;
          } else {
            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
          }

        } else if (filter.getInput().equalsIgnoreCase("text")) {
          EditTextGenerator.getInstance()
              .kreirajEditTextProvera(filter, parentFiltersSidePanel, layoutInflater,
                  getActivity());
        } else if (filter.getInput().equalsIgnoreCase("checkbox")) {

          if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {

            napraviCompatibilityDropdown(filter,
                pretragaFilteriResponseLocal.getCategory(),
                parentFiltersSidePanel,
                layoutInflater,
                spinnersList, getActivity());
          } else {

            CheckboxGenerator.getInstance()
                .kreirajCheckBoxProvera(filter, parentFiltersSidePanel, layoutInflater);
          }
        } else if (filter.getInput().equalsIgnoreCase("range")) {
          if (filter.getSpecification() != null && !filter.getSpecification().getType()
              .equalsIgnoreCase("input")) {
            if (filter.getSpecification().getType().equalsIgnoreCase("select")) {
              SpinnerRangeGenerator.getInstance()
                  .kreirajSpinnerRangeProvera(filter, parentFiltersSidePanel, layoutInflater);
            }
          } else {
            EditTextRangeGenerator.getInstance()
                .kreirajEditTextInputRangeProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
          }
        }
      }

    } else {

      // Fallback: a "Cijena" title and two number fields with € units, registered under
      // "priceCreated", where popuniFormuIzKesa refills them.
      View cenaSeparatorView = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
      TextView cenaSeparatorViewLabela = cenaSeparatorView.findViewById(R.id.title_sekcije);
      cenaSeparatorViewLabela.setText("Cijena");
      parentFiltersSidePanel.addView(cenaSeparatorView);

      View viewCena = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);
      TextView editTextRangeLabela = viewCena.findViewById(R.id.labela);
      EditText editTextRangeFrom = viewCena.findViewById(R.id.from);
      EditText editTextRangeTo = viewCena.findViewById(R.id.to);
      TextView mernaJedinicaRangeLeft = viewCena.findViewById(R.id.merna_jedinica_left);
      TextView mernaJedinicaRangeRight = viewCena.findViewById(R.id.merna_jedinica_right);
      mernaJedinicaRangeLeft.setVisibility(View.VISIBLE);
      mernaJedinicaRangeRight.setVisibility(View.VISIBLE);
      mernaJedinicaRangeLeft.setText("€");
      mernaJedinicaRangeRight.setText("€");

      EditTextModel editTextModel = new EditTextModel();
      EditTextRangeModel editTextRangeModel = new EditTextRangeModel();
      editTextModel.setEditTextRangeModel(editTextRangeModel);
      editTextRangeModel.setEditTextRangeFrom(editTextRangeFrom);
      editTextRangeModel.setEditTextRangeTo(editTextRangeTo);
      editTextList.put("priceCreated", editTextModel);

      editTextRangeLabela.setText("Cijena");
      editTextRangeFrom.setInputType(InputType.TYPE_CLASS_NUMBER);
      editTextRangeTo.setInputType(InputType.TYPE_CLASS_NUMBER);

      editTextRangeFrom.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

          try {
            if (!s.toString().isEmpty()) {
              // A number field still accepts values beyond int. parseInt then throws, the catch
              // logs it, and priceFrom keeps its previous value.
              priceFrom = Integer.parseInt(s.toString());
              // The raw text is saved for the restore step.
              editTextRangeModel.setEditTextRangeFromClicked(s.toString());
            } else {
              priceFrom = -1;
              editTextRangeModel.setEditTextRangeFromClicked(null);
            }

          } catch (Exception e) {
            LogUtil.printExceptions(e);
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });

      editTextRangeTo.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          try {
            if (!s.toString().isEmpty()) {
              priceTo = Integer.parseInt(s.toString());
              editTextRangeModel.setEditTextRangeToClicked(s.toString());
            } else {
              priceTo = -1;
              editTextRangeModel.setEditTextRangeToClicked(null);
            }
          } catch (Exception e) {
            LogUtil.printExceptions(e);
          }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      parentFiltersSidePanel.addView(viewCena);

      // Only with tipCene are the price types offered, each wrapped as an item and preceded by the
      // placeholder.
      if (tipCene) {
        LinkedList<ObjectItem> list = new LinkedList<>();

        for (PriceTypes priceTypes : PriceTypes.values()) {
          list.add(new ObjectItem<>(priceTypes));
        }

        napraviDropdownSelect("priceType", "Tip Cijene",
            list, parentFiltersSidePanel,
            (v, item, pos) -> {
              onPriceTypeSelected(v, item, pos);
            });
      }
    }
  }

  /**
   * Builds one compatibility control by filter name. The category dropdown takes its options from
   * the category's compatibility list. Year, brand and product dropdowns start empty until loads
   * fill them, and "universal" builds the check box. Other names add nothing. Dropdowns are stored
   * in the passed map under "Comp-" keys.
   */
  public void napraviCompatibilityDropdown(Filter item,
      Category pretragaFilteriResponse,
      LinearLayout parentFiltersSidePanel,
      LayoutInflater layoutInflater,
      LinkedHashMap<String, TextViewModel> listaSpinners,
      Activity activity) {

    TextViewModel textViewModel;
    String compName = "";

    if (item.getName().equalsIgnoreCase("category")) {
      compName = "Comp-Category";
      List<CompatibilityCategory> compatibilityCategories = pretragaFilteriResponse
          .getCompatibilityCategories();

      LinkedList<ObjectItem> list = new LinkedList<>();
      for (CompatibilityCategory compatibilityCategory : compatibilityCategories) {
        list.add(new ObjectItem<>(compatibilityCategory));
      }

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Kategoriji", list, parentFiltersSidePanel, (v, o, i) -> {
            onCompatibilityCategorySelected(listaSpinners, v, o, i);
          });
    } else if (item.getName().equalsIgnoreCase("year")) {
      compName = "Comp-Year";
      // years from the current one down to 1900
      LinkedList<ObjectItem> list = new LinkedList<>();
      // Years run from the current year in GMT down to 1900, newest first. For a current year N
      // there are N − 1899 entries, plus the placeholder.
      Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      int year = now.get(Calendar.YEAR);
      while (year >= 1900) {
        list.add(new ObjectItem<>(year));
        year--;
      }

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Godištu", list, parentFiltersSidePanel, (v, o, i) -> {
            onCompatibilityYearSelected(listaSpinners, v, o, i);
          });
    } else if (item.getName().equalsIgnoreCase("brand")) {
      // Brand and product start with empty lists and so get no placeholder until the category and
      // brand picks load their items.
      compName = "Comp-Brand";

      LinkedList<ObjectItem> list = new LinkedList<>();

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Proizvođaču", list, parentFiltersSidePanel, (v, o, i) -> {
            onCompatibilityBrandSelected(listaSpinners, v, o, i);
          });

    } else if (item.getName().equalsIgnoreCase("product")) {
      compName = "Comp-Product";

      LinkedList<ObjectItem> list = new LinkedList<>();

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Modelu", list, parentFiltersSidePanel, (v, o, i) -> {
            onCompatibilityProductSelected(listaSpinners, v, o, i);
          });
    } else if (item.getName().equalsIgnoreCase("universal")) {

      View universalCheckbox = this.layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
      TextView fitsAllTextView = universalCheckbox.findViewById(R.id.labela);
      CheckBox fitsAllCheckBox = universalCheckbox.findViewById(R.id.check_box);

      CheckboxModel checkboxModel = new CheckboxModel();

      checkboxModel.setViewCheckbox(universalCheckbox);
      checkboxModel.setChecked(false);
      checkboxModel.setCheckBoxObject(fitsAllCheckBox);
      checkboxModel.setFilter(item);

      fitsAllTextView.setText("Ovaj predmet je univerzalan");
      checkboxModel.setTitle("Ovaj predmet je univerzalan");
      fitsAllCheckBox.setTag("universal");

      // Checking hides the brand, model and year dropdowns and unchecking shows them again; the
      // checked state is kept in checkBoxList, where kreirajRequest reads it.
      fitsAllCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
        // hide the compatibility dropdowns
        onCompatibilityCheckboxChanged(listaSpinners, compoundButton, b);
      });

      // Stored under "universal", the key used by kreirajRequest, onCompatibilityCheckboxChanged
      // and popuniFormuIzKesa.
      checkBoxList.put("universal", checkboxModel);
      parentFiltersSidePanel.addView(universalCheckbox);
      return;
    } else {
      return;
    }

    // napraviDropdownSelect has already stored the model in spinnersList. Every caller passes that
    // same map, so this puts the model there again under the same key.
    listaSpinners.put(compName, textViewModel);
  }

  /**
   * Builds a labelled single-select dropdown, registers it in spinnersList under spinnerName, and
   * adds it to the panel. The view tag and the model's name are the label, not the key. The
   * placeholder is added only to a non-empty list, which changes the passed list.
   */
  public TextViewModel napraviDropdownSelect(String spinnerName, String label, LinkedList<ObjectItem> objectItems,
      LinearLayout parentFiltersSidePanel,
      PopupTextView.OnItemSelected itemSelected) {

    View popupSpinnerView = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
    TextView labela = popupSpinnerView.findViewById(R.id.labela);

    final PopupTextView spinner = popupSpinnerView.findViewById(R.id.spinner);
    TextViewModel spinnerModel = new TextViewModel();
    ObjectItem objectItem = new ObjectItem<>("Izaberi");
    if (!objectItems.isEmpty()) {
      objectItems.add(0, objectItem);
    }

    labela.setText(label);
    spinner.setTag(label);

    spinnerModel.setSpinnerObject(spinner);
    spinnerModel.setSpinnerName(label);
    spinnerModel.setViewSpinner(popupSpinnerView);

    spinner.setItems(objectItems);
    spinner.setCloseOnSelect(true);
    spinner.setOnItemSelectedListener(itemSelected);
    spinnersList.put(spinnerName, spinnerModel);

    parentFiltersSidePanel.addView(popupSpinnerView);

    return spinnerModel;
  }

  /**
   * Single-select, with the location dropdown.
   */
  public void napraviGeoDropdown(LinearLayout parentFiltersSidePanel,
      LayoutInflater layoutInflater,
      LinkedHashMap<String, TextViewModel> listaSpinnera,
      boolean madeFromFilter) {

    napraviGeoDropdown(parentFiltersSidePanel, layoutInflater, listaSpinnera, madeFromFilter, true,
        false);
  }

    /**
     * Loads the countries, then adds the country dropdown and either single or multiselect city
     * dropdowns; location dropdowns are added only when secondTab is true. Picks write into
     * geoCountry, geoCity and geoLocation or into the geoCities and geoLocations lists, and load
     * the next level.
     */
    public void napraviGeoDropdown(final LinearLayout lay, final LayoutInflater li, final LinkedHashMap<String, TextViewModel> spinnersList, final boolean hasTitle, final boolean secondTab, final boolean multiselect) {
        RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object responseObject) {
                DrzavaResponse response = (DrzavaResponse) responseObject;
                List<Drzava> drzave = response.getCountries();
                LinkedList<ObjectItem> items = new LinkedList<>();

                try {
                    for (Drzava d : drzave) {
                        //Mora postavljati tekuce id listu i sve da radi isClikcable
                        Object parent = null;
                        // A parent is given as a 1-based position in the list built so far, so
                        // parent "1" marks item 0 as a non-clickable parent. A parent not yet in
                        // the list throws; the catch logs it, and the remaining countries are left
                        // out.
                        if (d.getParent() != null) {
                            items.get(Integer.parseInt(d.getParent()) - 1).isParent = true;
                            items.get(Integer.parseInt(d.getParent()) - 1).isClickable = false;
                            parent = items.get(Integer.parseInt(d.getParent()) - 1).item; //U ObjectItemu item je *Drzava* na koju se odnosi i szvog roditelja
                            items.add(new ObjectItem(d, parent));
                        } else {
                            items.add(new ObjectItem(d));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(getActivity()).printException(e);
                }

                if (hasTitle) {
                    View titleView = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                    TextView lokacija = (TextView) titleView.findViewById(R.id.title_sekcije);
                    lokacija.setText("Lokacija");
                    lay.addView(titleView);
                }

                spinnersList.put("Geo-Country", drzaveSpiner("Geo-Country", "Država", items, lay, new PopupTextView.OnItemSelected() {
                    @Override
                    public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                        // Position 0 is the placeholder. Picking it clears all geo ids and lists
                        // and empties the city and location dropdowns.
                        if (position == 0) {
                            geoCountry = geoCity = geoLocation = -1;
                            geoCities.clear();
                            geoLocations.clear();
                            if (spinnersList.get("Geo-City") != null)
                                spinnersList.get("Geo-City").getSpinnerObject().setItems(null);
                            if (spinnersList.get("Geo-Location") != null) {
                                spinnersList.get("Geo-Location").getSpinnerObject().setItems(null);

                            }
                        } else {

                            // A country clears city and location and loads its cities with
                            // regions.
                            geoCountry = Integer.parseInt(((Drzava) clicked.getItem(position).item).getId());
                            geoCity = -1;
                            geoLocation = -1;
                            geoCities.clear();
                            geoLocations.clear();
                            if (spinnersList.get("Geo-City") != null && spinnersList.get("Geo-City").getSpinnerObject() != null) {

                                RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(geoCountry, new CallbackInterfaceResponse() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void getResponseObject(Object responseObject) {
                                        GradoviSaRegionimaResponse response = (GradoviSaRegionimaResponse) responseObject;
                                        List<Region> regioni = response.getRegions();
                                        LinkedList<ObjectItem> items = new LinkedList<>();
                                        // Only single-select city lists get a placeholder. Regions
                                        // are non-clickable headers, each followed by its cities.
                                        if (!multiselect) //Dodaj element "Izaberi" samo kada je single-select opcija
                                            items.add(new ObjectItem("Izaberi"));


                                        for (Region r : regioni) {
                                            ObjectItem region = new ObjectItem(r, true); //true signalizira da je ovo region, nije grad. Adapter po ovome ucita layout.
                                            region.isClickable = false;
                                            items.add(region);

                                            List<City> gradovi = r.getCities();
                                            for (City g : gradovi) {
                                                ObjectItem city = new ObjectItem(g, r); //parent je region iz koje je ucitan
                                                items.add(city);
                                            }

                                        }

                                        geoCity = geoLocation = -1;
                                        // Loading cities clears geoCity and geoLocation again and
                                        // empties the location dropdown, because both belonged to
                                        // the previous country.
                                        spinnersList.get("Geo-City").getSpinnerObject().setItems(items);
                                        if (spinnersList.get("Geo-Location") != null)
                                            spinnersList.get("Geo-Location").getSpinnerObject().setItems(null);

                                    }
                                });
                            }

                        }
                    }
                }));

                if (!multiselect) { //single-select
                    //Ako je implementirano kao single-select
                    spinnersList.put("Geo-City", napraviBoljiDropdownSelect("Geo-City", "Grad", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            // A placeholder or region pick clears the city and location and
                            // empties the location dropdown.
                            if (!(clicked.getItem(position).item instanceof City)) {
                                geoCity = geoLocation = -1;
                                if (spinnersList.get("Geo-Location") != null)
                                    spinnersList.get("Geo-Location").getSpinnerObject().setItems(null);
                                return;
                            }

                            geoCity = ((City) clicked.getItem(position).item).getId();
                            geoLocation = -1;
                            if (spinnersList.get("Geo-Location") != null && spinnersList.get("Geo-Location").getSpinnerObject() != null) {

                                // Locations are loaded for the city and the chosen category: the
                                // Child's id, else the parent category's id, else null.
                                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(geoCity, selectedCategory != null ? Integer.valueOf(selectedCategory.getId()) : (categoryWithGroup != null) ? Integer.valueOf(categoryWithGroup.getId()) : null, new CallbackInterfaceResponse() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void getResponseObject(Object responseObject) {
                                        LokacijaResponse response = (LokacijaResponse) responseObject;
                                        List<Lokacija> lokacije = response.getLocations();
                                        LinkedList<ObjectItem> items = new LinkedList<>();
                                        // The location list starts with the placeholder, so a pick
                                        // that is not a Lokacija clears geoLocation.
                                        items.add(new ObjectItem("Izaberi")); //Dodaj element "Izaberi" samo kada je single-select opcija

                                        for (Lokacija l : lokacije) {
                                            ObjectItem region = new ObjectItem(l);
                                            items.add(region);
                                        }

                                        geoLocation = -1;
                                        spinnersList.get("Geo-Location").getSpinnerObject().setItems(items);
                                    }
                                });
                            }
                        }
                    }));
                    // Without secondTab, the section stops after the city dropdown.
                    if (!secondTab) return;
                    spinnersList.put("Geo-Location", napraviBoljiDropdownSelect("Geo-Location", "Lokacija", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            if (!(clicked.getItem(position).item instanceof Lokacija)) {
                                geoLocation = -1;
                                return;
                            }
                            geoLocation = (((Lokacija) clicked.getItem(position).item).getId());

                        }
                    }));

                } else { //multiselect

                    //Ako je implementirano kao multi-select
                    spinnersList.put("Geo-City", napraviBoljiDropdownMultiSelect("Geo-City", "Grad", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemsSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            if (!(clicked.getItem(position).item instanceof City))
                                return;

                            final City grad = (City) clicked.getItem(position).item;


                            // A newly selected city is added once and its locations are appended.
                            // A deselected city is removed and its locations are filtered out.
                            // Reselecting a city already in the list does nothing.
                            if (item.isSelected && !geoCities.contains(grad.getId())) {
                                geoCities.add(new Integer(grad.getId())); //Dodaj grad u listu za usluzivanje pretrage
                            } else if (!item.isSelected) {
                                geoCities.remove(new Integer(grad.getId())); //Ukloni
                                if (spinnersList.get("Geo-Location") != null && spinnersList.get("Geo-Location").getSpinnerObject() != null) {
                                    LinkedList<ObjectItem> lokacijeZaUkloniti = spinnersList.get("Geo-Location").getSpinnerObject().getItems();
                                    if (lokacijeZaUkloniti == null || lokacijeZaUkloniti.size() == 0)
                                        return;

                                    LinkedList<ObjectItem> lokacijeZaVratitiNazad = new LinkedList<>();
                                    for (ObjectItem l : lokacijeZaUkloniti) {
                                        ObjectItem o = l;
                                        // Keeps locations of other cities and titles of other
                                        // cities; plain items such as placeholders are dropped.
                                        if (o.item instanceof Lokacija ? ((Lokacija) o.item).getCity() != grad.getId() : o instanceof TitleObjectItem && !grad.getName().equalsIgnoreCase(o.getName())) { //Filtriranje opisa/naslova lokacije grada TODO: Ovo se ipak treba srediti
                                            lokacijeZaVratitiNazad.add(o);
                                        }
                                    }

                                    spinnersList.get("Geo-Location").getSpinnerObject().setItems(lokacijeZaVratitiNazad);
                                }
                                //Ako je obrisan gradov, sve lokacije zauzdto obrisane
                                return;
                            } else //Vracanje negdasnjeg selektovanja, dodavanje vec dodanog ovim multi selectom
                                return;

                            if (spinnersList.get("Geo-Location") != null && spinnersList.get("Geo-Location").getSpinnerObject() != null) {

                                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(grad.getId(), selectedCategory != null ? Integer.valueOf(selectedCategory.getId()) : (categoryWithGroup != null) ? Integer.valueOf(categoryWithGroup.getId()) : null, new CallbackInterfaceResponse() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void getResponseObject(Object responseObject) {
                                        LokacijaResponse response = (LokacijaResponse) responseObject;
                                        List<Lokacija> lokacije = response.getLocations();
                                        LinkedList<ObjectItem> items = spinnersList.get("Geo-Location").getSpinnerObject().getItems();

                                        if (items == null)
                                            items = new LinkedList<>();

                                        // Each city's locations are appended under a non-clickable
                                        // title with the city's name, so the list grows city by
                                        // city.
                                        TitleObjectItem gradovi = new TitleObjectItem(grad.getName());
                                        gradovi.underline = true;
                                        gradovi.bold = true;
                                        gradovi.isClickable = false;
                                        items.add(gradovi); //Dodaj opisnu labelu ispred opcija toga grada

                                        for (Lokacija l : lokacije) {
                                            ObjectItem region = new ObjectItem(l);
                                            items.add(region);
                                        }
                                        spinnersList.get("Geo-Location").getSpinnerObject().setItems(items);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onItemsSelected(PopupTextView clicked, List<ObjectItem> items) {
                        }
                    }));
                    if (!secondTab) return;
                    spinnersList.put("Geo-Location", napraviBoljiDropdownMultiSelect("Geo-Location", "Lokacija", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemsSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            if (!(clicked.getItem(position).item instanceof Lokacija))
                                return;
                            Lokacija lokacija = (Lokacija) clicked.getItem(position).item;

                            // Selecting adds the location id once and deselecting removes it;
                            // geoLocation also records the last clicked location.
                            if (item.isSelected) {
                                if (!geoLocations.contains(new Integer(lokacija.getId())))
                                    geoLocations.add(new Integer(lokacija.getId()));
                            } else {
                                geoLocations.remove(new Integer(lokacija.getId()));
                            }
                            geoLocation = ((Lokacija) clicked.getItem(position).item).getId();

                        }

                        @Override
                        public void onItemsSelected(PopupTextView clicked, List<ObjectItem> items) {
                        }
                    }));
                }

            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Builds an equipment multiselect whose label, tag and key are all the group title, always
     * inside filter_container_lin. The selection state of the passed items is cleared first, so
     * each build starts unticked.
     */
    public void napraviMultiselectDropdown(final String tag, final LinkedList<ObjectItem> items) {
        //Svi viewevi imaju restart selekcije na fabric
        for (ObjectItem o : items) {
            o.isSelected = false;
        }


        View title = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
        TextView titleText = (TextView) title.findViewById(R.id.labela);
        final PopupTextView spinner = (PopupTextView) title.findViewById(R.id.spinner);
        spinner.setTag(tag);
        titleText.setText(tag);

        TextViewModel textViewModel = new TextViewModel();
        textViewModel.setParentView(title);
        textViewModel.setViewSpinner(spinner);
        textViewModel.setSpinnerObject(spinner);
        spinnersList.put(tag, textViewModel);

        spinner.setItems(items, false);
        spinner.setCloseOnSelect(true);
        spinner.setMultiselect(true);
        spinner.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
            @Override
            public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {

                // Picks add the equipment id to equipmentList and the position to the model's
                // clicked items, and deselects remove both. These positions are what
                // popuniFormuIzKesa selects again.
                if (item.item instanceof Equipment) {
                    if (spinnersList.get(tag).getClickedItemsSpinner() == null)
                        spinnersList.get(tag).setClickedItemsSpinner(new ArrayList<Object>());
                    int id = ((Equipment) item.item).getId();

                    if (item.isSelected) {
                        if (equipmentList.contains(id) == false) {
                            equipmentList.add(id);
                        }
                        if (spinnersList.get(tag).getClickedItemsSpinner().contains(new Integer(position)) == false) {
                            spinnersList.get(tag).getClickedItemsSpinner().add(new Integer(position));
                        }
                    } else {
                        equipmentList.remove(new Integer(id));
                        spinnersList.get(tag).getClickedItemsSpinner().remove(new Integer(position));
                    }
                }
            }

            @Override
            public void onItemsSelected(PopupTextView clicked, List<ObjectItem> items) {
            }
        });

        filter_container_lin.addView(title);
    }


    /**
     * Loads all categories, keeps the children marked for swap presence, then builds the swap
     * section from them.
     */
    public void napraviSwappDropdown(final Category category, final LinearLayout lay, final LayoutInflater li) {

        KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void onError() {

            }

            @Override
            public void getResponseObject(Object responseObject) {

                KategorijaResponse response = (KategorijaResponse) responseObject;

                List<Child> kategorijeZaSwap = new ArrayList<>();

                for (GlavnaKategorija kat : response.getCategories()) {
                    List<Child> potkategorije = kat.getChildren();
                    for (Child c : potkategorije) {
                        if (c.isSwappPresence())
                            kategorijeZaSwap.add(c);
                    }
                }

                napraviSwappDropdown(category, kategorijeZaSwap, lay, li);
            }
        });
    }


    /**
     * Adds a "ZAMJENA" title, the swap type dropdown with five fixed texts, and below it a
     * container that onSwappTypeSelected fills with the swap details.
     */
    public void napraviSwappDropdown(final Category category, final List<Child> kategorijeZaSwapp, final LinearLayout lay, final LayoutInflater li) {

        View titleView = li.inflate(R.layout.item_dodaj_oglas_title, null);
        TextView lokacija = (TextView) titleView.findViewById(R.id.title_sekcije);
        lokacija.setText("ZAMJENA");
        lay.addView(titleView);

        final LinearLayout swapp = new LinearLayout(getActivity());
        swapp.setOrientation(LinearLayout.VERTICAL);


        LinkedList<ObjectItem> items = new LinkedList<>();
        items.add(new ObjectItem("Bez zamjene"));
        items.add(new ObjectItem("Zamjena za jeftinije"));
        items.add(new ObjectItem("Zamjena u istoj cijeni"));
        items.add(new ObjectItem("Zamjena za skuplje"));
        items.add(new ObjectItem("Svejedno"));


        spinnersList.put("Swapp", napraviDropdownSelect("Swapp", "Zamjena", items, lay, (clicked, item, position) -> onSwappTypeSelected(swapp, kategorijeZaSwapp, clicked, item, position)));

        lay.addView(swapp);

    }


    /**
     * Returns true when it handled back: inside a subcategory, the dropdown goes back to the
     * stored items; at the root, the dialog closes. Returns false when no category dialog is open.
     */
    public boolean onBackPressed() {
        if (categorySpinner != null && categorySpinner.getDialog() != null && categorySpinner.getDialog().isShowing()) {
            if (selectedCategory != null) { //Ako se nalazim u potkategorijama, skini
                selectedCategory = null;
                resetCategorySpinner();
            } else { //U korijenu, zatvori dijalog
                categorySpinner.closeDialog();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        // With a saved state, keeps a reference to the fragment registered under TAG.
        if (savedInstanceState != null) { //Prakticno, ako je dialog je vec pokrenut nema potrebe praviti novu instancu, treba se locirati i vratiti
            fragment = (PretragaPoKategorijiFragment) getFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pretraga_po_kategoriji, container, false);

        try {
            // Any failure in the setup below is caught and logged, and the view is returned as far
            // as it got.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ButterKnife.bind(this, view);

            // getArguments must not be null, which every newInstance call ensures.
            Serializable extra = getArguments().getSerializable("prodavnica");

            prodavnica = extra == null ? null : ((User) (Serializable) extra);

            // Three control maps, the equipment ids and the compatibility ids are cleared so a new
            // view starts empty. LocalCache keeps its copies for the restore step.
            spinnersList.clear();
            editTextList.clear();
            checkBoxList.clear();
            equipmentList.clear();

            compCategory = compBrand = compProduct = compYear = -1;

        /* PRIPREMA */
            pretragaPoKategorijiFragmentPresenter = new PretragaPoKategorijiFragmentPresenter(this);
            pretragaPoKategorijiFragmentPresenter.setLayout();

            progressBarManager = new ProgressBarManager(getActivity());
            // Shown unless the category dialog is already open.
            if (!(categorySpinner != null && categorySpinner.getDialog() != null && categorySpinner.getDialog().isShowing()))
                progressBarManager.displayProgressDialogMessage("Učitavanje");


        /*UCITAJ FILTERE ZA ODREDJENU KATEGORIJU */
            // With a seo, napraviKategorijePopup below loads them, so they are not loaded twice.
            if (seoLocal == null)
                pretragaPoKategorijiFragmentPresenter.ucitajFilterePoKategoriji(seoLocal);

            // Kategorija
            napraviKategorijePopup(true, null);


            // Store mode: the save button becomes a close button and the title shows the store
            // name.
            if (nazivProdavniceLocal != null) {
                sacuvaj_btn.setText(getString(R.string.pretraga_zatvori_btn));
                sacuvaj_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_icon, 0, 0, 0);
                title.setText(nazivProdavniceLocal); //SETUJEMO U View TITLE
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        return view;
    }

    /**
     * Callback that receives both the group and the category responses.
     */
    interface InitDone{
        void done(GrupeResponse grupeResponse, KategorijaResponse kategorijaResponse);
    }

    /**
     * Clears the saved search and the model flag; the other statics stay for the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sacuvanaPretragaLocal = null;
        isModelMultiselect = false;
    }

    /**
     * Marks the fragment registered under TAG as retained across configuration changes.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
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
     * Builds an unticked option per item, titled by toString, and copies them into the edit text
     * model under the edit text's tag. The model's option list must already exist, because the
     * copy is added to it.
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

        editTextList.get(edit.getTag().toString()).getOptions().addAll(new ArrayList<>(listaOpcija));
    }

    /**
     * Confirms the save and refreshes the saved lists in SplashActivity.
     */
    @Override
    public void sacuvajPretraguApiSuccess() {
        ToastManager.showToast(getString(R.string.informacije_uspesno_su_sacuvani_podaci));
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
    }

    /**
     * Wires the form buttons. Reset clears the live maps and static picks, rebuilds the form, then
     * clears the cached maps. The rebuild's restore runs 1500 ms later, after the cache is
     * cleared, so nothing is restored.
     */
    @Override
    public void setLayout() {
        ponisti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spinnersList != null) spinnersList.clear();
                if(editTextList != null) editTextList.clear();
                compProduct = compBrand = compYear = compCategory = -1;
                geoLocation = geoCity = geoCountry = -1;
                swapp = null; swapps.clear(); priceFrom = priceTo = priceType = -1; geoCities.clear(); geoLocations.clear();
                filter_container_lin.removeAllViews();
                filter_container_lin.invalidate();
                kreirajDinamickiFilter(pretragaFilteriResponseLocal);
                if(LocalCache.getInstance().getSpinnersList() != null) LocalCache.getInstance().getSpinnersList().clear();
                if(LocalCache.getInstance().getEditTextList() != null) LocalCache.getInstance().getEditTextList().clear();
                if(LocalCache.getInstance().getCheckBoxList() != null) LocalCache.getInstance().getCheckBoxList().clear();
            }
        });

        // Store mode hides the search buttons.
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
                // Logged-in users save, or go back in store mode; other users get the user popup.
                if (StorageManager.getInstance().isUserLoggedIn()) {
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
                // Search: builds the request with newest-first sorting when none was chosen, then
                // adds the seo and the store. It wraps the request in a SacuvanaPretraga with the
                // chosen category, caches the maps, and opens the results.
                DinamickiFilterRequest request = kreirajRequest();
                if (request.getSortBy() == null) {
                    request.setSortBy(Constants.DATE_DESC_OBJ);
                }
                request.setCategorySeo(seoLocal);
                SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();

                // With a store, the request carries the store's user id as adUser and the saved
                // search carries the store itself.
                if (prodavnica != null) {
                    request.setAdUser(prodavnica.getUserId());
                    sacuvanaPretraga.setProdavnica(prodavnica);
                }

                sacuvanaPretraga.setDinamickiFilterRequest(request);
                // The dialog's Child takes precedence over the response category.
                Category cat = selectedCategory != null ? selectedCategory.toCategory() : selectedCategoryC != null ? selectedCategoryC : null;
                sacuvanaPretraga.setCategory(cat);
                sacuvanaPretraga.setParentCategory(categoryWithGroup);
                sacuvanaPretraga.setGroup(group);

                // new LinkedHashMap copies the entries but not the models, so the cached models
                // are the live ones from this build.
                LocalCache.getInstance().setSpinnersList(new LinkedHashMap<>(spinnersList));
                LocalCache.getInstance().setEditTextList(new LinkedHashMap<>(editTextList));
                LocalCache.getInstance().setCheckBoxList(new LinkedHashMap<>(checkBoxList));
                LocalCache.getInstance().setSwapp(swapp != null ? new String(swapp) : null);
                LocalCache.getInstance().setSwapps(new SwappAddAd(swapps));

                // Store mode opens the store details with the request; otherwise the ads list
                // receives the saved search.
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
                // The detailed button toggles by comparing its text with the two labels. It caches
                // the maps and swap state before rebuilding, so the restore step carries shared
                // values into the other tab.
                if (detaljna_btn.getText().toString().equalsIgnoreCase(getString(R.string.pretraga_detaljna_btn))) {
                    tipFilteraSelected = 2;
                    detaljna_btn.setText(getString(R.string.pretraga_osnovna_btn));
                } else if (detaljna_btn.getText().toString().equalsIgnoreCase(getString(R.string.pretraga_osnovna_btn))) {
                    tipFilteraSelected = 1;
                    detaljna_btn.setText(getString(R.string.pretraga_detaljna_btn));
                }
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

        tekstualna_pretraga.setOnClickListener(view -> onTekstualnaClick(view));
    }

    /**
     * Ticks one value of a specification and retries once later if its control is not built yet.
     */
    public void setSpecification(Specification specification, String value) {
        setSpecification(specification, value, false);
    }

    /**
     * Looks the control up by the specification's title. An edit text gets the first option whose
     * title equals the value, ignoring case, ticked, and shows all ticked titles joined by ", ". A
     * dropdown selects the value's position. When neither exists and shouldStop is false, it tries
     * once more after 3000 ms with shouldStop true.
     */
    public void setSpecification(Specification specification, String value, boolean shouldStop) {
        try {
            if (editTextList.get(String.valueOf(specification.getTitle())) != null) {
                EditTextModel etm = editTextList.get(String.valueOf(specification.getTitle()));
                List<Option> options = etm.getOptions();

                // Missing options are built unticked from the specification's options; a
                // specification without options ends the method here.
                if (options == null || options.isEmpty()) {
                    options = new ArrayList<>();
                    List<String> specOptions = specification.getOptions();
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

                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getTitle().equalsIgnoreCase(value)) {
                        options.get(i).setChecked(true);
                        break;
                    }
                }
                // The local list is stored last, so it replaces the list filled just above.
                etm.setOptions(options);
                StringBuilder selectedChecks = new StringBuilder();
                for (Option opcija : options) {
                    if (opcija.isChecked()) {
                        selectedChecks.append(opcija.getTitle());
                        selectedChecks.append(", ");
                    }
                }

                String s = selectedChecks.toString();
                if (s.length() != 0) s = s.substring(0, s.length()-2);
                etm.getEditText().setText(s);


            } else if (spinnersList.get(String.valueOf(specification.getTitle())) != null) {
                PopupTextView popupTextView = spinnersList.get(String.valueOf(specification.getTitle())).getSpinnerObject();
                if (popupTextView == null) return;
                ObjectItem objectItem = new ObjectItem(value);
                int idx = popupTextView.getPosition(objectItem);
                popupTextView.select(idx);
            } else if (!shouldStop) {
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

    /**
     * Failed filter load: a new id, an empty form and maps, the inline loader hidden, the fallback
     * step after 1200 ms, and the dialog dismissed after 7 s. Because callId is shared with
     * kreirajDinamickiFilter, a failure also drops a build's pending restore.
     */
    @Override
    public void ucitajFilterePoKategorijiFailure() {
        try {
            int myCallId = ++callId;

            filter_container_lin.removeAllViews();
            spinnersList.clear();
            editTextList.clear();
            checkBoxList.clear();
            dependSpinnersList.clear();
            dependEditTextList.clear();

            hideProgressBar();
            new Handler().postDelayed(() -> ucitajFilterePoKategorijiFailureNaUiNiti(myCallId), 1200L);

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


    /**
     * A null response is ignored. Otherwise the response is kept for rebuilds, the compatibility
     * ids and single geo ids are reset, and the form is built.
     */
    @Override
    public void ucitajFilterePoKategorijiSucces(PretragaFilteriResponse
                                                        pretragaFilteriResponse) {
        if (pretragaFilteriResponse == null) return;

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

    /**
     * A null response is ignored; filling the dropdown is left to SpinnerGenerator.
     */
    @Override
    public void ucitajListuZaSpinnereSuccess(Object response, TextViewModel textViewModel, int
            mode) {
        if (response == null) return;
        SpinnerGenerator.getInstance().popuniSpinnerIzApiResponsa(response, textViewModel, mode, getActivity());
    }

    /**
     * Callback that receives the view that was clicked.
     */
    public interface onClickMultiselectView {
        void onClickMultiselect(View back);
    }

}
