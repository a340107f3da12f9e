package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Dialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Listing;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityModel;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.pretraga.AutocompleteModel;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.MessageReceiver;
import me.syviria.android.app.views.PopupTextView;
import okhttp3.RequestBody;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();

    /**
     * Static fields are shared by every instance and outlive any single fragment, so form state
     * left here carries into the next form unless it is cleared.
     */
    private static Ad adForEditLocal;
    public static CategoryResponse categoryResponseLocal;
    public static CategoryResponse gottenResponse;
    public static Category selectedCompCat;
    private static String seoLocal;
    private static LinkedList<MediaSlike> slike;
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, AutocompleteModel> autocompleteList = new LinkedHashMap<>();
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> compatibilityEdiTextList = new LinkedHashMap<>();
    public static Gson gson = new Gson();
    public static CompatibilityModel compatibilityModel = new CompatibilityModel();
    public static List<CompatibilityAddAd> compatibilityModels = null;
    public static Map<Integer, List<Product>> productBrandIdMap = new HashMap<>();
    public static Map<Integer, LinkedList<ObjectItem>> productObjectItemBrandIdMap = new HashMap<>();
    public static List<Brand> compBrands = new ArrayList<>();
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();
    public static Map<String, String> keyMap = new HashMap<>();

    /**
     * Field initializers run before this body, so swappTypesEng and pricePeriodLabels already
     * exist here even though they are declared further down.
     */
    public DodajNoviOglasFragment() {

        // Entries are appended in this fixed order, so a value's position in the list is its
        // index.
        swappTypesEng.add("No");
        swappTypesEng.add("Cheaper");
        swappTypesEng.add("Same");
        swappTypesEng.add("Expensive");
        swappTypesEng.add("Yes");
        // One map holds both directions, so a key and a label must never share a spelling, or one
        // entry would overwrite the other.
        pricePeriodLabels.put("daily", "Dnevno");
        pricePeriodLabels.put("monthly", "Mjese\u010dno");
        pricePeriodLabels.put("dailyMonthly", "Dnevno i Mjese\u010dno");
        pricePeriodLabels.put("Dnevno", "daily");
        pricePeriodLabels.put("Mjese\u010dno", "monthly");
        pricePeriodLabels.put("Dnevno i Mjese\u010dno", "dailyMonthly");
        // The placeholder label maps to itself, so a lookup in either direction returns it
        // unchanged.
        pricePeriodLabels.put("Izaberi", "Izaberi");
        // keyMap is static, so every new instance writes these same two entries again; HashMap.put
        // overwrites them, so nothing is duplicated.
        keyMap.put("price_period", "priceTypePeriod");
        keyMap.put("price", "price");
    }

    public static DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter;
    List<AccommodationUnit> accommodationUnits = new ArrayList<>();
    private CountDownTimer countDownTimer;
    private Dialog kodDialog;
    private Editable kod;
    long codeTimestamp = 0L;
    int codeAttempts = 0;

    private View add_more_button;
    @BindView(R.id.agents_linear)
    LinearLayout agentsLinear;
    @BindView(R.id.agents_spinner)
    PopupTextView agentsSpinner;
    Agent selectedAgent;
    @BindView(R.id.broj_slika)
    TextView broj_slika;
    @BindView(R.id.call_numer)
    TextView call_numer;
    @BindView(R.id.category_name)
    TextView category_name;
    private DodavanjeSlikaNaOglasGridAdapter dodavanjeSlikaNaOglasGridAdapter;
    @BindView(R.id.dodavanje_slika_container)
    LinearLayout dodavanje_slika_container;
    @BindView(R.id.drugiKorakLL)
    LinearLayout drugiKorakLL;
    @BindView(R.id.duga_forma)
    LinearLayout duga_forma;
    @BindView(R.id.duga_forma_radio)
    ImageView duga_forma_radio;
    @BindView(R.id.duga_forma_subtitle)
    TextView duga_forma_subtitle;
    @BindView(R.id.duga_forma_title)
    TextView duga_forma_title;
    ListingAdapter listingAdapter;
    @BindView(R.id.edit_oglas_btn)
    Button edit_oglas_btn;
    @BindView(R.id.edituj_slike)
    Button edituj_slike;
    @BindView(R.id.filteri_container_linear)
    LinearLayout filteri_container_linear;
    Breadcrumb breadcrumb;
    @BindView(R.id.galerija_btn)
    Button galerija_btn;
    @BindView(R.id.galleryPager)
    LinearLayout galleryPager;
    Drzava selectedCountry;
    @BindView(R.id.kamera_btn)
    Button kamera_btn;
    @BindView(R.id.kodPoslat)
    TextView kodPoslat;
    @BindView(R.id.kratka_duga_forma)
    LinearLayout kratka_duga_forma;
    @BindView(R.id.kratka_forma)
    LinearLayout kratka_forma;
    @BindView(R.id.kratka_forma_radio)
    ImageView kratka_forma_radio;
    @BindView(R.id.kratka_forma_subtitle)
    TextView kratka_forma_subtitle;
    @BindView(R.id.kratka_forma_title)
    TextView kratka_forma_title;
    City selectedCity;
    private LayoutInflater layoutInflater;
    @BindView(R.id.listingsRV)
    RecyclerView listings;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    Lokacija selectedLocation;
    private ItemTouchHelper mItemTouchHelper;
    @BindView(R.id.main)
    LinearLayout main;
    @BindView(R.id.main_title)
    TextView main_title;
    private MessageReceiver messageReceiver;
    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.nemaKodaTV)
    TextView nemaKodaTV;
    @BindView(R.id.novi_user_linear)
    LinearLayout novi_user_linear;
    @BindView(R.id.ponisti)
    TextView ponisti;
    @BindView(R.id.posaljiPonovo)
    Button posaljiPonovo;
    @BindView(R.id.posalji_oglas_btn)
    Button posalji_oglas_btn;
    @BindView(R.id.posalji_oglas_btn_loggedIn)
    Button posalji_oglas_btn_loggedIn;
    @BindView(R.id.prazna_galerija_txt)
    TextView prazna_galerija_txt;
    private ProgressBarManager progressBarManager;
    @BindView(R.id.promeniBroj)
    TextView promeniBroj;
    @BindView(R.id.promo_paketi_linear)
    LinearLayout promo_paketi_linear;
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.slikeLayout)
    LinearLayout slikeLayout;
    @BindView(R.id.slike_galerija)
    RecyclerView slike_galerija;
    @BindView(R.id.smjestaj_spinner)
    TextView smjestajSpinner;
    @BindView(R.id.smjestajneJedinice)
    LinearLayout smjestajneJedinice;
    @BindView(R.id.sms_linear)
    LinearLayout sms_linear;
    @BindView(R.id.timeRemaining)
    TextView timeRemaining;
    @BindView(R.id.user_drzava)
    PopupTextView user_drzava;
    @BindView(R.id.user_grad)
    PopupTextView user_grad;
    @BindView(R.id.user_ime)
    EditText user_ime;
    @BindView(R.id.user_kod)
    EditText user_kod;
    @BindView(R.id.user_lokacija)
    PopupTextView user_lokacija;
    @BindView(R.id.user_telefon)
    EditText user_telefon;
    /**
     * Request codes must be distinct so each activity result can be matched to the request that
     * started it.
     */
    private final int GALLERY_IMAGE_REQ_CODE = 102;
    private final int PICK_IMAGE_MULTIPLE = 101;
    private final int CAMERA_IMAGE_REQ_CODE = 103;
    private LinkedList<MediaSlike> listaDodatihSlika = new LinkedList<>();
    private Listing odabraniPaket = null;
    private List<Object> specifikacije = new ArrayList<>();
    private Map<String, RequestBody> mapRequest = new HashMap<>();
    private int odabranoBrendovaCount = 0;
    private int odabranoProduktaCount = 0;
    private LinkedList<Medium> mediaMeta = new LinkedList<>();
    private LinkedList<Medium> media = new LinkedList<>();
    private boolean isSomeErrorOccured = false;
    private SendRequest sendRequest = null;
    private HashMap<Integer, TextWatcher> watchers = new HashMap<>();
    // Price period keys mapped to their display labels, and the labels back to the keys
    Map<String, String> pricePeriodLabels = new HashMap<>();
    PopupManager.GetImageCallback imageCallback = null;
    boolean editMode = false;
    List<Drzava> countries = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Lokacija> locations = new ArrayList<>();
    private List<String> swappTypesEng = new ArrayList<>();
    String selectedValue = "";
    int resendCount = 0;
    boolean codeSent = false;
    boolean codeVerified = false;
    private String swapp = null;
    /**
     * 3 is only the starting capacity; the list can grow past it.
     */
    private List<SwappAddAd> swapps = new ArrayList<>(3);

    /**
     * Edits the ad held in the static field, which every instance shares.
     */
    private void editujOglas() {
        editujOglas(adForEditLocal);
    }

    /**
     * position -1 appends the unit; any other value replaces the entry at that index, and List.set
     * throws if the index is out of range.
     */
    private void checkSaveAccommodationUnit(AccommodationUnit unit, Dialog dialog, int position) {
        // The version goes up on every save, before the unit is stored, so the value captured
        // below belongs to this save.
        unit.setVersion(unit.getVersion() + 1);
        if (position == -1) {
            accommodationUnits.add(unit);
        } else {
            accommodationUnits.set(position, unit);
        }
        dialog.dismiss();
        // Fires the spinner's click handler as if the user had tapped it.
        smjestajSpinner.performClick();
        if (accommodationUnits.isEmpty()) {
            smjestajSpinner.setText("Nema smještajnih jedinica");
        } else {
            smjestajSpinner.setText(accommodationUnits.size() + " smještajnih jedinica");
        }
        // Only an image path under "/storage" starts an upload; a null path or any other path is
        // saved without one.
        if (unit.getImage() != null && unit.getImage().startsWith("/storage")) {
            // The version is read now and handed to the task, so it is the value from this save
            // even if the unit is saved again while the upload runs.
            int mVersion = unit.getVersion();
            // indexOf uses equals and returns the first match, so an equal unit earlier in the
            // list would give that earlier index. THREAD_POOL_EXECUTOR runs these tasks in
            // parallel rather than one after another, so several uploads can be in flight at once.
            new UploadImage(unit, mVersion, accommodationUnits.indexOf(unit)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Packs the form data off the UI thread.
     */
    class SendRequest extends AsyncTask<Void, Integer, String> {

        /**
         * Runs on a worker thread, not the UI thread, and returns "success" whatever
         * proveriSpakujPodatke does.
         */
        @Override
        protected String doInBackground(Void... params) {
            proveriSpakujPodatke();
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!result.equalsIgnoreCase("success")) {
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
