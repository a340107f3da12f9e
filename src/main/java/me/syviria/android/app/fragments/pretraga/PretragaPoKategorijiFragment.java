package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.views.PopupDropdownTextView;

public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    /**
     * These maps are static, so they are shared by every instance of this fragment and outlive any
     * single one.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();

    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();


    public static LinkedList<Integer> equipmentList=new LinkedList<>();
    public static Integer compYear=-1;
    public static Integer compBrand=-1;
    public static Integer compCategory=-1;
    public static Integer compProduct=-1;
    public static Integer geoCountry=-1;
    public static Integer geoCity=-1;
    public static Integer geoLocation=-1;
    public static List<Integer> geoCities=new ArrayList<>();
    public static List<Integer> geoLocations=new ArrayList<>();

    public static Integer priceFrom=-1;
    public static Integer priceTo=-1;
    public static Integer priceType=-1;

    private static SacuvanaPretraga sacuvanaPretragaLocal;
    private static String nazivProdavniceLocal;
    private static String seoLocal;
    public static final Category categoryLocal = null;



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

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    @BindView(R.id.searh_buttons)
    LinearLayout searh_buttons;

    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;

    @BindView(R.id.kategorija_spinner)
    LinearLayout kategorija_spinner;


    public static PretragaPoKategorijiFragmentPresenter pretragaPoKategorijiFragmentPresenter;
    ProgressBarManager progressBarManager;

    public static PretragaFilteriResponse pretragaFilteriResponseLocal;
    public static GradoviSaRegionimaResponse gradoviSaRegionimaResponseLocal;
    GrupeResponse.Group group;
    CategoryWithGroup categoryWithGroup;
    private User prodavnica;

    /**
     * Spinner key, then a value of that spinner, then "show" or "hide", then the specifications
     * affected. fixDepend reads it in that order.
     */
    public static HashMap<Integer, HashMap<String, HashMap<String,List<Specification>>>> depend = new HashMap<>();

    PretragaPoKategorijiFragment fragment;


    private final int TIP_FILTERA_BASIC = 1;
    private final int TIP_FILTERA_DETAILED = 2;

    private int tipFilteraSelected;

    private boolean isGeoMultiselect;
    public static boolean isModelMultiselect=false;
    public static boolean isBrandMultiselect=false;

    private PopupDropdownTextView categorySpinner;
    private Child selectedCategory;
    private Category selectedCategoryC;

    private List<Option> listaOpcija;
    private PrikazGradovaSaRegionomListaAdapter prikazGradovaSaRegionomListaAdapter;
    private PrikazMultiselektDialogaAdapter prikazMultiselektDialogaAdapter;
    private List<String> swappTypes;
    private List<String> swappTypesEng;
    private LayoutInflater layoutInflater;


    private boolean addedEquipment;
    private boolean isSpecificationSelect;
    private List<ObjectItem> list;
    private String swapp;
    private SwappAddAd swapps;
    private int callId;

    public PretragaPoKategorijiFragment(){
        // 1 is the value of TIP_FILTERA_BASIC, so a new fragment starts in the basic filter type.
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

        // swappTypes and swappTypesEng both get five entries in the same order, so equal indexes
        // hold matching entries. Add or remove entries in both lists together.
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
     * Recomputes field visibility from the current selection of every dependent spinner. It only
     * hides or shows keys and never clears their values.
     */
    private void fixDepend(){
        // Only these two lists are ever filled. Their insertion order sets the order of updateKey
        // calls.
        Map<String, List<String>> dependLists = new HashMap<>();
        dependLists.put("hide", new ArrayList<>());
        dependLists.put("show", new ArrayList<>());

        for(Integer key : depend.keySet()){
            // A null key is skipped, because "" + null would look up the string "null".
            if(key == null) continue;

            HashMap<String, HashMap<String, List<Specification>>> specifications = depend.get(key);

            if(specifications == null || specifications.size() == 0) continue;

            Object value = null;

            // dependSpinnersList is keyed by the text form of the integer key, for example key 12
            // looks up "12".
            if(dependSpinnersList.get("" + key) != null)
                value = dependSpinnersList.get("" + key).getClickedItemSpinner();

            // With no selection, the spinner is treated as showing "Izaberi", so rules keyed on
            // that value still apply. Matching ignores case.
            if(value == null)
                value = "Izaberi";

            for(String selectedValue : specifications.keySet()){
                // This local shadows the static depend field. Inside this loop, depend.get(action)
                // reads the per-value action map, not the outer map.
                HashMap<String, List<Specification>> depend = specifications.get(selectedValue);

                // Action names other than "show" or "hide", in any letter case, are ignored.
                for(String action : depend.keySet()){
                    List<Specification> specs = depend.get(action);

                    if(specs == null) continue;

                    //Actions when we select this item
                    if(selectedValue.equalsIgnoreCase(value.toString())){
                        if(action.equalsIgnoreCase("show")){
                            for(Specification spec : depend.get(action)){
                                String contextKey = SpinnerDodajOglasGenerator.getKey(spec, SpinnerDodajOglasGenerator.DependType.SHOW);

                                // Specifications with no resolvable key are skipped rather than
                                // passed to updateKey.
                                if(contextKey == null) continue;

                                // The contains check stops a key being added twice when several
                                // rules point at the same field. Each key is updated once per
                                // list.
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

        // All hide keys are applied before any show key, so a key that lands in both lists ends up
        // VISIBLE. Swapping these two loops would make hiding win instead.
        for(String hide : dependLists.get("hide")){
            updateKey(hide, View.GONE);
        }

        for(String show : dependLists.get("show")){
            updateKey(show, View.VISIBLE);
        }
    }

}
