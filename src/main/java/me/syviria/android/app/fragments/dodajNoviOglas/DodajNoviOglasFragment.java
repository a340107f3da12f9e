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
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerMode;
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
import android.os.Handler;
import java.util.Timer;
import java.util.TimerTask;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.server.model.OglasResponse.AdsSwapps;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Adsspecification;
import me.syviria.android.app.server.model.OglasResponse.list.ListingRoot;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.util.Date;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;
import org.json.JSONArray;
import android.content.Intent;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.managers.ActionBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import android.widget.CheckBox;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.EditTextDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.NamedObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.AgentsController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.dodajOglas.EquipmentModel;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.views.PopupAutocompleteTextView;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import me.syviria.android.app.server.apiCallControllers.BaseController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.closerLocation.CloserLocationRequest;
import me.syviria.android.app.server.model.closerLocation.CloserLocationResponse;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Window;
import android.view.WindowManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import me.syviria.android.app.fragments.dodajNoviOglas.helper.SimpleItemTouchHelperCallback;
import me.syviria.android.app.server.apiCallControllers.ZahtevZaSmsController;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.SmsResponse;
import me.syviria.android.app.server.model.dodajOglas.NewUser;
import me.syviria.android.app.server.model.dodajOglas.SpecificationsAddAd;
import me.syviria.android.app.server.model.dodajOglas.SpecificationsAddAdMultiselect;
import android.os.Looper;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import java.util.Arrays;
import me.syviria.android.app.cache.LocalCache;
import okhttp3.MediaType;
import android.text.InputType;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import android.app.Activity;
import com.esafirm.imagepicker.model.Image;
import java.text.NumberFormat;
import java.util.Objects;
import java.util.Locale;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitAddRequest;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.handler.FragmentHandler;
import me.syviria.android.app.server.apiCallControllers.AccommodationUnitController;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import android.content.Context;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import me.syviria.android.app.util.CrashlyticsReport;
import java.io.File;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.SlikaResponse;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for creating an ad or, when adForEditLocal is set, editing one. The form is rebuilt from
 * the server category description. Created controls are registered in the static maps below under
 * their field type or specification id, and later code looks them up by those keys.
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();

    /**
     * Static fields are shared by every instance and outlive any single fragment, so form state
     * left here carries into the next form unless it is cleared.
     */
    private static Ad adForEditLocal;

    /**
     * Static, so it is shared by every instance and outlives this fragment.
     */
    public static CategoryResponse categoryResponseLocal;
    public static CategoryResponse gottenResponse;
    public static Category selectedCompCat;

    /**
     * These three statics are shared by every instance and overwritten by each newInstance call,
     * so the latest call decides what every open instance sees.
     */
    private static String seoLocal;

    /**
     * This list is static, so the same images survive across instances. It is created only once
     * and handed back to ListaSlikaFragment.
     */
    private static LinkedList<MediaSlike> slike;

    /**
     * These maps are static, so they are shared by every instance of this fragment and outlive any
     * one of them. Models are looked up by their field key or specification id.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();

    /**
     * These maps are static, so their entries outlast a single fragment view; LinkedHashMap keeps
     * the order in which fields were added. Keys are field tags such as "price", "oldPrice",
     * "priceDaily" and "priceMonthly".
     */
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, AutocompleteModel> autocompleteList = new LinkedHashMap<>();

    /**
     * Static, so shared by every instance of this fragment. Keyed by the spinner id as a String,
     * while depend uses Integer ids.
     */
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> compatibilityEdiTextList = new LinkedHashMap<>();
    public static Gson gson = new Gson();
    public static CompatibilityModel compatibilityModel = new CompatibilityModel();

    /**
     * null means the category has no compatibility section. An empty list means the section is
     * shown but unfilled.
     */
    public static List<CompatibilityAddAd> compatibilityModels = null;
    public static Map<Integer, List<Product>> productBrandIdMap = new HashMap<>();

    /**
     * Product items grouped by brand id. It is cleared before the compatibilities of an edited ad
     * are filled.
     */
    public static Map<Integer, LinkedList<ObjectItem>> productObjectItemBrandIdMap = new HashMap<>();
    public static List<Brand> compBrands = new ArrayList<>();

    /**
     * Spinner id, then a list of trigger values, then "show", "hide" or "same", then the items
     * whose keys are toggled.
     */
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();
    public static Map<String, String> keyMap = new HashMap<>();

    /**
     * Field initializers run before this body, so swappTypesEng and periodLabels already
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
        periodLabels.put("daily", "Dnevno");
        periodLabels.put("monthly", "Mjese\u010dno");
        periodLabels.put("dailyMonthly", "Dnevno i Mjese\u010dno");
        periodLabels.put("Dnevno", "daily");
        periodLabels.put("Mjese\u010dno", "monthly");
        periodLabels.put("Dnevno i Mjese\u010dno", "dailyMonthly");
        // The placeholder label maps to itself, so a lookup in either direction returns it
        // unchanged.
        periodLabels.put("Izaberi", "Izaberi");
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

    /**
     * Code state. onChangePhoneClick resets all three together.
     */
    long codeTimestamp = 0L;

    /**
     * Counts only presses rejected by the wait window. Sends that go through do not raise it.
     */
    int codeAttempts = 0;

    private View add_more_button;
    @BindView(R.id.agents_linear)
    LinearLayout agentsLinear;
    @BindView(R.id.agents_spinner)
    PopupTextView agentsSpinner;
    Agent agent;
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
    Drzava country;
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
    City city;
    private LayoutInflater layoutInflater;
    @BindView(R.id.listingsRV)
    RecyclerView listings;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    Lokacija location;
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

    /**
     * Each watcher has a fixed negative integer key and fetches itself by that key to detach while
     * rewriting text. Every field therefore needs a distinct key; a shared key would detach the
     * wrong watcher.
     */
    private HashMap<Integer, TextWatcher> watchers = new HashMap<>();
    // Price period keys mapped to their display labels, and the labels back to the keys
    Map<String, String> periodLabels = new HashMap<>();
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
     * The ad the form was last filled from (the edited ad, or the user's address in fillLocation).
     * Product, city, location and service type lists arrive later, so they are preselected from
     * it when they load.
     */
    private Ad adZaPopunjavanje = null;
    boolean isLoading;

    boolean hasAgentsAddon;
    boolean isAuthorization;

    String fullPhoneNumber;
    int counter;
    Map<String, String> valueMap;

    PopupManager.GetImageCallback getImageCallback;

    boolean isEdit;

	Map<String, String> requestParams;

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

    // Fills the form from an existing ad so that it can be edited.
    private void editujOglas(Ad ad) {
        adZaPopunjavanje = ad;
        // Most steps have their own try/catch. An exception thrown outside them ends up in the
        // outer catch, which logs it and skips every later step, so a missing key in the price
        // block also leaves images, agent, listing and specifications unfilled.
        try {
            if (ad.getSwapp() != null) {
                // Position 0 of the swap spinner is not in swappTypesEng, so index k there maps to
                // position k + 1. A value missing from the list gives -1 + 1 = 0.
                if (spinnersList.get("swapp") != null && spinnersList.get("swapp").getSpinnerObject() != null)
                    spinnersList.get("swapp").getSpinnerObject().setSelection(swappTypesEng.indexOf(ad.getSwapp()) + 1);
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
                                    if (spinnerObject.getItem(j).item instanceof Category) {
                                        Category childItem = (Category) spinnerObject.getItem(j).item;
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
            if (ad.getSwapp() == null && ad.getAdsSwapps() != null && !ad.getAdsSwapps().isEmpty()) {
                if (spinnersList.get("swapp") != null && spinnersList.get("swapp").getSpinnerObject() != null)
                    spinnersList.get("swapp").getSpinnerObject().setSelection(swappTypesEng.indexOf(ad.getSwapp()) + 1);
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
                                    if (spinnerObject.getItem(j).item instanceof Category) {
                                        Category childItem = (Category) spinnerObject.getItem(j).item;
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
                if (editTextList.get("youtubeURL") != null) {
                    editTextList.get("youtubeURL").getEditText().setText(ad.getVideoUrl());
                }

            }, 1100);

            new Handler().postDelayed(() -> {
                if (editTextList.get("myImportCode") != null) {
                    editTextList.get("myImportCode").getEditText().setText(ad.getMyImportCode());
                }

            }, 1000);

            new Handler().postDelayed(() -> {
                if (editTextList.get("partnerWebpage") != null) {
                    editTextList.get("partnerWebpage").getEditText().setText(ad.getPartnerWebpage());
                }

            }, 2000);

            new Handler().postDelayed(() -> {
                if (editTextList.get("partnerPhone") != null) {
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

    /**
     * If the fragment is detached, getActivity() returns null; the exception is caught and logged,
     * so the edit text is not updated.
     */
    private void forgottenEditText(EditTextModel editTextModel) {
        try {
            getActivity().runOnUiThread(() -> DodajNoviOglasFragment.this.markForgottenEditText(editTextModel));
        } catch (Exception e1) {
            LogUtil.printExceptions(e1);
        }
    }

    private void forgottenSpinner(TextViewModel textViewModel) {
        try {
            getActivity().runOnUiThread(() -> DodajNoviOglasFragment.this.markForgottenSpinner(textViewModel));
        } catch (Exception e1) {
            LogUtil.printExceptions(e1);
        }
    }

    /**
     * The ad is stored before the branch, so it is set even when no MainActivity instance exists
     * and nothing else runs.
     */
    private void gotoAllAds(DodajOglasResponse.SimpleUser simpleUser, Ad ad) {
        try {
            StorageManager.getInstance().setFromAd(ad);
            if (MainActivity.getInstance() != null) {
                if (simpleUser == null) {
                    FragmentSetter.getInstance(MainActivity.getInstance()).setOglasiFragment(
                            -1,
                            null,
                            null,
                            -1,
                            null);
                } else {
                    // All stored and static state must be cleared before the new token and user
                    // are saved, or clearAll would erase them.
                    StorageManager.getInstance().clearAll();
                    FragmentSetter.getInstance(MainActivity.getInstance()).clearPopStack();
                    FragmentSetter.clear();
                    ActionBarManager.clear();
                    StorageManager.getInstance().clearAll();

                    StorageManager.getInstance().saveAccessToken(simpleUser.getToken());
                    // Only the id is set on this user; the token is stored separately.
                    User user = new User();
                    user.setId(simpleUser.getId());
                    StorageManager.getInstance().saveUserData(user);
                    Intent i = new Intent(MainActivity.getInstance(),
                            SplashActivity.class);
                    // These flags start SplashActivity in a fresh task, and MainActivity is then
                    // finished, so the app restarts under the new session.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.getInstance().startActivity(i);
                    MainActivity.getInstance().finish();
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    // Collects the keys to hide and to show from the dependency rules, based on the
    // currently selected spinner values, then applies the visibility to each key.
    private void fixDepend() {
        Map<String, List<String>> helperDependList = new HashMap<String, List<String>>();
        helperDependList.put("hide", new ArrayList<>());
        helperDependList.put("show", new ArrayList<>());
        for (Integer id : depend.keySet()) {
            if (id == null) {
                continue;
            }
            HashMap<List<String>, HashMap<String, List<Object>>> dependForId = depend.get(id);
            if (dependForId == null || dependForId.size() == 0) {
                continue;
            }
            Object whichSelected = null;
            // The spinner map is keyed by String, so the Integer id has to be converted to match
            // it.
            if (dependSpinnersList.get(String.valueOf(id)) != null) {
                whichSelected = dependSpinnersList.get(String.valueOf(id)).getClickedItemSpinner();
            }
            // With no selection, the literal "Izaberi" is matched, so rules that list that value
            // still apply.
            if (whichSelected == null) {
                whichSelected = "Izaberi";
            }
            for (List<String> triggerValues : dependForId.keySet()) {
                HashMap<String, List<Object>> showHide = dependForId.get(triggerValues);
                for (String s : showHide.keySet()) {
                    if (showHide.get(s) == null) {
                        continue;
                    }
                    // A matching value applies "show" and "hide" as written. A non-matching value
                    // swaps them. "same" shows its keys either way.
                    if (Utils.includesIgnoreCase(triggerValues, whichSelected.toString())) {
                        if (s.equalsIgnoreCase("show")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                // Null keys are dropped and each key is added once, so an item
                                // named by several rules is updated only once per list.
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("hide")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.HIDE);
                                if (key != null && !helperDependList.get("hide").contains(key)) {
                                    helperDependList.get("hide").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("same")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        }
                    } else {
                        if (s.equalsIgnoreCase("show")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.HIDE);
                                if (key != null && !helperDependList.get("hide").contains(key)) {
                                    helperDependList.get("hide").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("hide")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("same")) {
                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        }


                    }
                }
            }
        }

        // All hides run before all shows, so a key in both lists ends up VISIBLE.
        for (String key : helperDependList.get("hide")) {
            SpinnerDodajOglasGenerator.updateKey(key, android.view.View.GONE);
        }

        for (String key : helperDependList.get("show")) {
            SpinnerDodajOglasGenerator.updateKey(key, android.view.View.VISIBLE);
        }

    }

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
                spinner.setOnItemSelectedListener((view1, item, position) -> onRequirementSpinnerSelected(spinner, field, prvaPoruka, view1, item, position));
            }

            if (categoryResponse.getCategory() != null && categoryResponse.getCategory().getFields() != null) {
                Field titleField = null;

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
                                    spinnerPopup.setOnItemSelectedListener((view, item, position) -> onPaidFreeSelected(spinnerType, view, item, position));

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
                                                        objectItems.add(new NamedObjectItem(paidFreeOglas, paidFreeOglas.getCode()));
                                                    }
                                                }
                                            }

                                            if (oglasDataExtracted.getFreeAds() != null) {
                                                for (OglasPaidFree freeOglas : oglasDataExtracted.getFreeAds()) {
                                                    if (freeOglas != null && freeOglas.getCode() != null) {
                                                        objectItems.add(new NamedObjectItem(freeOglas, freeOglas.getCode()));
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

                            titleField = field;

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

                                popupAutocompleteTextView.setAutocompleteCallback((query, callbackInterfaceResponse) -> searchCloserLocations(query, callbackInterfaceResponse));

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
                                checkboxViewHolder.setOnClickListener(v -> clickNoPriceCheckBox(checkBox, v));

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
                                    if (titleField != null) {
                                        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(titleField, this.layoutInflater, filteri_container_linear, getActivity());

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
                                            checkboxViewHolderTitle.setOnClickListener(v -> clickCheckBox(checkBox, v));

                                            labela.setText("Primjeni na Naslov oglasa");
                                            checkBoxModel.setTitle("Primjeni na Naslov oglasa");

                                            checkBox.setTag("useTitleForCompiledTitle");
                                            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onCheckBoxCheckedChanged(compoundButton, isChecked));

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
                                            setDepend(dep, (SpinnerDodajOglasGenerator.Callable<SpinnerDodajOglasGenerator.DependType, String>) type -> onPricePeriodDepend(type), "pricePeriod");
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
            smjestajneJedinice.setVisibility(categoryResponse.getCategory() != null && categoryResponse.getCategory().isTourism() ? View.VISIBLE : View.GONE);
            smjestajSpinner.setOnClickListener(v -> otvoriSmjestajneJedinice());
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

    /**
     * Input Daily or Monthly view
     */
    private void updatePriceVisibility(final PopupTextView spinnerType,
                                       final  Field field,final PopupTextView spinnerObject,
                                       final  ObjectItem clickedItem,
                                       final  int position) {
        // The highlight for this spinner's tag is reset before the period fields change.
        SpinnerDodajOglasGenerator.resetForgotten(spinnerType.getTag().toString(),
                getActivity());


        // periodLabels must hold a translation for every item this spinner offers, because the
        // switch works on the looked-up string. Any label not listed below shows both period price
        // fields.
        switch (periodLabels.get(clickedItem.toString())){
            case "Izaberi": {
                /**
                 * Hide both the daily and monthly price fields
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);

                break;}
            // Only the daily price is shown; the monthly one is hidden.
            case "daily": {
                /**
                 * Show/Hide the Daily and Monthly text fileds
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
                break;}
            // Only the monthly price is shown; the daily one is hidden.
            case "monthly":{
                /**
                 * Show/hide the Daily and Monthly fields
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
                break;}
            default: {
                /**
                 * By default show them
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
            }
        }

        try {

            // This stores the translated label on the spinner model keyed by the field type. Any
            // failure here is ignored, so the visibility change above still stands.
            spinnersList.get(field.getType()).setClickedItemSpinner(periodLabels.get(clickedItem.item.toString()));
        }catch (Exception e){}
    }

    private static void performBoxClick(CheckBox box, View parent) {
        // performClick runs the box's own listeners, so its state syncs the same way as on a real
        // tap.
        box.performClick();
    }

    /**
     * Bind clicked item
     *
     * @param checkbox - checkbox view
     * @param isChecked - if is checked or not
     */
    private static void syncCheckBoxState(CompoundButton checkbox, boolean isChecked) {
        // Checkboxes whose tag has no model are ignored.
        if (checkBoxList.get(checkbox.getTag().toString()) != null)
            checkBoxList.get(checkbox.getTag().toString()).setChecked(isChecked);
    }

    /**
     * Hide all price add-ons and show the price fields, with price required.
     */
    private static void showPriceFieldsOnly(LinearLayout choseAddonsForPrice) {
        // This matches showAddonPriceRequired except that it leaves the chek view alone.
        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                // Each child is hidden in its own try, so one failing child does not stop the rest
                // from being hidden.
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Show price fields
            if (editTextList.get("price") != null) {
                editTextList.get("price").getParentView()
                        .setVisibility(View.VISIBLE);
                // The price is required only while it is shown here.
                editTextList.get("price").getField().setRequired(true);
            }
            if (editTextList.get("oldPrice") != null) {
                editTextList.get("oldPrice").getParentView()
                        .setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Hide price and addons.
     *
     * @param choseAddonsForPrice
     */
    private static void hideAddonsAndPrice(LinearLayout choseAddonsForPrice, View chek) {
        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Hide price fields
            if (editTextList.get("price") != null ){
                editTextList.get("price").getParentView().setVisibility(View.GONE);
                // A hidden price is made optional so that a field the user can't see is not
                // demanded.
                editTextList.get("price").getField().setRequired(false);}
            if (editTextList.get("oldPrice") != null) editTextList.get("oldPrice").getParentView().setVisibility(View.GONE);
            chek.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Hide addons for price and set price to be required amount.
     *
     * @param choseAddonsForPrice
     */
    private static void showAddonPriceRequired(LinearLayout choseAddonsForPrice, View chek) {
        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Show price fields
            if (editTextList.get("price") != null){
                editTextList.get("price").getParentView().setVisibility(View.VISIBLE);
                editTextList.get("price").getField().setRequired(true);
            }
            if (editTextList.get("oldPrice") != null){
                editTextList.get("oldPrice").getParentView().setVisibility(View.VISIBLE);
            }
            chek.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Hide addons for price and the price fields; price stays required.
     *
     * @param choseAddonsForPrice
     */
    private static void hideAddonPriceOptional(LinearLayout choseAddonsForPrice, View chek) {

        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Hide price fields
            if (editTextList.get("price") != null) {
                editTextList.get("price").getParentView().setVisibility(View.GONE);
                // The price is hidden here yet stays required, unlike hideAddonsAndPrice, which
                // clears the flag when it hides the price.
                editTextList.get("price").getField().setRequired(true);
            }
            if (editTextList.get("oldPrice") != null) {
                editTextList.get("oldPrice").getParentView().setVisibility(View.GONE);
            }
            chek.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Get the current value and call the function for it.
     */
    private static void runPriceAddonAction(HashMap hashMapAddon, PopupTextView choseDiselectAddons,
                                     ObjectItem clickedItem, int position){
        // The addon map is keyed by the clicked item's text and holds VoidFunction values. A
        // missing key gives null, and the resulting exception is logged, so an unknown choice does
        // nothing.
        try{
            ((VoidFunction) hashMapAddon.get(clickedItem.toString())).run();
        }
        catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void onDodajOglasFailureUi(){
        try {
            if (progressBarManager != null) progressBarManager.dismissProgressDialog();
            // This re-enables the send button after a failed submit so the user can try again.
            posalji_oglas_btn.setClickable(true);
            if (getActivity() != null)
                posalji_oglas_btn.setBackground(getActivity().getDrawable(R.drawable.blue_btn_selector));
            posalji_oglas_btn.setText(getActivity().getString(R.string.dodaj_oglas_posalji));
            loader_bar.setVisibility(View.GONE);
        }
        catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    private static void selectProductSpinner(Ad ad) {
        try {
            // Preselect only while getClickedItemSpinner is null, so filling the form from an ad
            // never overrides a choice the user already made. The other select methods follow the
            // same rule.
            if (spinnersList.get("product") != null &&
                    spinnersList.get("product").getSpinnerObject() != null &&
                    spinnersList.get("product").getClickedItemSpinner() == null) {
                spinnersList.get("product").getSpinnerObject().setSelection(spinnersList.get("product").getSpinnerObject().getPosition(new ObjectItem<>(ad.getProduct().getModel())));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectProductSpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            // Spinner selection touches views, so it is posted to the UI thread. Nothing happens
            // once the fragment is detached.
            getActivity().runOnUiThread(() -> {
                selectProductSpinner(ad);
            });
        }
    }

    private static void selectCitySpinner(Ad ad) {
        try {
            if (spinnersList.get("city") != null &&
                    spinnersList.get("city").getSpinnerObject() != null &&
                    spinnersList.get("city").getClickedItemSpinner() == null) {
                List<Object> objects = spinnersList.get("city").getListDataToPopulateSpinner();
                if (objects != null)
                    for (int j = 0; j < objects.size(); j++) {
                        // The city is matched by scanning the list and comparing names
                        // case-insensitively. Entries that are not a City, or have no name, are
                        // skipped. The first match wins and ends the search.
                        if (((ObjectItem) objects.get(j)).item instanceof City &&  ((City) ((ObjectItem) objects.get(j)).item).getName()!=null
                                && ((City) ((ObjectItem) objects.get(j)).item).getName().equalsIgnoreCase(ad.getCity().getName())) {
                            spinnersList.get("city").getSpinnerObject().setSelection(j);
                            return;
                        }
                    }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectCitySpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectCitySpinner(ad);
            });
        }
    }

    private static void selectLocationSpinner(Ad ad) {
        try {
            if (spinnersList.get("location") != null && spinnersList.get("location").getSpinnerObject() != null && spinnersList.get("location").getClickedItemSpinner() == null) {
                spinnersList.get("location").getSpinnerObject().setSelection(spinnersList.get("location").getSpinnerObject().getPosition(new ObjectItem<>(ad.getLocation().getName())));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectLocationSpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectLocationSpinner(ad);
            });
        }
    }

    private static void selectServiceTypeSpinner(Ad ad) {
        try {
            if (spinnersList.get("serviceType") != null && spinnersList.get("serviceType").getSpinnerObject() != null && spinnersList.get("serviceType").getClickedItemSpinner() == null) {
                spinnersList.get("serviceType").getSpinnerObject().setSelection(spinnersList.get("serviceType").getSpinnerObject().getPosition(new ObjectItem<>(ad.getServiceType().getName())));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectServiceTypeSpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectServiceTypeSpinner(ad);
            });
        }
    }

    private static void selectCategorySpinner(final int sufix, AdsSwapps ads, Ad ad) {
        try {
            // The key is the prefix, then sufixUnderscore, then the row suffix, so each swap row
            // has its own spinner models. Brand, model, service and service type below use the
            // same pattern.
            if (spinnersList.get(SpinnerDodajOglasGenerator.KATEGORIJA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.KATEGORIJA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null) {
                    if (textViewModel.getClickedItemSpinner() == null) {
                        textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getCategory().getTitle())));
                    }
                    // A new swap row is added only while this suffix differs from the swap count.
                    // If suffixes run from 1, three swaps give rows for suffixes 1 and 2, and
                    // suffix 3 adds none. The row is added even when the user already picked this
                    // category.
                    if (sufix != ad.getAdsSwapps().size()) {
                        // More swaps follow: add another swap row
                        SpinnerDodajOglasGenerator.dodaj_jos_model_relative.performClick();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectCategorySpinnerOnUi(int i, AdsSwapps ads, Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectCategorySpinner(i, ads, ad);
            });
        }
    }

    private static void selectBrandSpinner(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.PROIZVODJAC + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.PROIZVODJAC + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getBrand().getName())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectBrandSpinnerOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectBrandSpinner(i, ads);
            });
        }
    }

    private static void selectModelSpinner(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.MODEL + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.MODEL + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getProduct().getModel())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectModelSpinnerOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectModelSpinner(i, ads);
            });
        }
    }

    private static void selectServiceSpinner(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.SERVICE + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.SERVICE + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getService().getName())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectServiceSpinnerOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectServiceSpinner(i, ads);
            });
        }
    }

    /**
     * This sets the service type for one swap row. selectServiceTypeSpinner sets the ad's own
     * "serviceType" spinner.
     */
    private static void selectServiceTypeForSwapp(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.TIP_SERVISA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.TIP_SERVISA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getServiceType().getName())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectServiceTypeForSwappOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectServiceTypeForSwapp(i, ads);
            });
        }
    }


    /**
     * Mark EditText fields
     */
    private void markForgottenEditText(EditTextModel tvCurrentData){
        try {
            // Highlight the field's row in red
            ((ViewGroup) tvCurrentData.getEditText().getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));
            tvCurrentData.getLabelaTextView().setTextColor(Color.WHITE);
            // setPadding takes raw pixels, so this indent changes with screen density.
            tvCurrentData.getLabelaTextView().setPadding(20, 0, 0, 0);
            if (tvCurrentData.getField().isRequired()) {
                // Required fields get the inverted mandatory star so it stays visible on the red
                // background.
                tvCurrentData.getLabelaTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory_invert, 0);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Marks an unfilled spinner in red with a white label. Exceptions are logged, so a missing
     * parent view does not stop the other fields being marked.
     */
    private void markForgottenSpinner(TextViewModel spinnerModel) {
        try {
            ((ViewGroup) spinnerModel.getSpinnerObject().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));
            spinnerModel.getLabelaTextView().setTextColor(Color.WHITE);
            spinnerModel.getLabelaTextView().setPadding(20, 0, 0, 0);
            // Required fields get the inverted star so it shows on the red background.
            if (spinnerModel.getField().isRequired())
                spinnerModel.getLabelaTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory_invert, 0);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void onRequirementSpinnerSelected(PopupTextView spinner, Field field, String defaultValue, PopupTextView selectedView,
            ObjectItem item, int position) {
        // Undoes the red highlight from markForgottenSpinner once the spinner gets a selection.
        if (spinnersList.get(spinner.getTag().toString()) != null) {
            ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .setBackgroundColor(getActivity().getResources().getColor(R.color.defaultBackgroundColor));
            ((TextView) ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .findViewById(R.id.labela)).setTextColor(Color.BLACK);
        }
        try {
            // If no entry matches field.getType(), the NullPointerException is caught below and
            // logged, and no flags change.
            TextViewModel spinnerModel = spinnersList.get(field.getType());
            // A Boolean is stored in clickedItemSpinner. The check above compares it to the new
            // value with equals.
            boolean clicked = !item.item.equals(defaultValue);
            // Only a change between default and non-default selection gets past this point.
            // Selecting another non-default item would otherwise flip the required flags back.
            if (spinnerModel.getClickedItemSpinner() != null && spinnerModel.getClickedItemSpinner().equals(clicked)) {
                return;
            }
            spinnerModel.setClickedItemSpinner(clicked);

            // Toggle the required flag of the dependent spinners
            for (Map.Entry<String, TextViewModel> entry : spinnersList.entrySet()) {
                // Price, swap, sale and location entries keep their own required flag and are
                // never toggled here.
                if (!entry.getKey().toLowerCase().contains("price") && !"canBuy".equals(entry.getKey())
                        && !"swapp".equals(entry.getKey()) && !"country".equals(entry.getKey())
                        && !"city".equals(entry.getKey()) && !"location".equals(entry.getKey())
                        && !"closerLocation".equals(entry.getKey())) {
                    TextViewModel value = entry.getValue();
                    if (value.getParentView() != null && value.getField() != null) {
                        Field dependentField = value.getField();
                        if (dependentField.getOldRequired() == null) {
                            dependentField.setOldRequired(dependentField.isRequired());
                        }
                        // Flips the flag on every call. A field that was not required at first
                        // stays optional, and one that was required alternates between optional
                        // and required. Storing oldRequired only once keeps the first value as the
                        // baseline.
                        boolean required = !dependentField.isRequired() && dependentField.getOldRequired();
                        dependentField.setRequired(required);
                        TextView labela = (TextView) value.getParentView().findViewById(R.id.labela);
                        if (required) {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                        } else {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        value.setField(dependentField);
                        spinnersList.put(entry.getKey(), value);
                    }
                }
            }

            // Toggle the required flag of the dependent text fields
            for (Map.Entry<String, EditTextModel> entry : editTextList.entrySet()) {
                if (!entry.getKey().toLowerCase().contains("price") && !"title".equals(entry.getKey())) {
                    EditTextModel value = entry.getValue();
                    if (value.getParentView() != null && value.getField() != null) {
                        Field dependentField = value.getField();
                        if (dependentField.getOldRequired() == null) {
                            dependentField.setOldRequired(dependentField.isRequired());
                        }
                        boolean required = !dependentField.isRequired() && dependentField.getOldRequired();
                        dependentField.setRequired(required);
                        TextView labela = (TextView) value.getParentView().findViewById(R.id.labela);
                        if (required) {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                        } else {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        value.setField(dependentField);
                        editTextList.put(entry.getKey(), value);
                    }
                }
            }
            hideUnhideSpinner("priceType");
            hideUnhideSpinner("swapp");
            hideUnhideEditable("oldPrice");
            // Location fields are shown or hidden only for a logged-in user.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                hideUnhideGeo();
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void onConditionSelected(PopupTextView spinner, Field field, PopupTextView selectedView, ObjectItem item,
            int position) {
        if (spinnersList.get(spinner.getTag().toString()) != null) {
            ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .setBackgroundColor(getActivity().getResources().getColor(R.color.defaultBackgroundColor));
            ((TextView) ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .findViewById(R.id.labela)).setTextColor(Color.BLACK);
        }
        try {
            // Position 1 is stored as "new" and every other position as "used". A missing entry is
            // ignored silently.
            spinnersList.get(field.getType()).setClickedItemSpinner(position == 1 ? "new" : "used");
        } catch (Exception e) {
        }
    }

    private static void onUnitOfMeasureSelected(PopupTextView view, ObjectItem item, int position) {
        // The "Izaberi" entry clears the stored unit.
        spinnersList.get("unitOfMeasure")
                .setClickedItemSpinner("Izaberi".equals(item.item.toString()) ? null : item.item.toString());
    }

    private static void onPaidFreeSelected(String key, PopupTextView view, ObjectItem item, int position) {
        TextViewModel spinnerModel;
        Integer selectedId;
        // A String item is the placeholder and clears the id. Any other item must be an
        // OglasPaidFree.
        if (item.item instanceof String) {
            spinnerModel = spinnersList.get(key);
            selectedId = null;
        } else {
            spinnerModel = spinnersList.get(key);
            selectedId = ((OglasPaidFree) item.item).getId();
        }
        spinnerModel.setClickedItemSpinner(selectedId);
    }

    private void searchCloserLocations(String query, PopupAutocompleteTextView.OnSearch.ResponseListener listener) {
        // A zero id means nothing is chosen and is sent as null. The region comes from the city
        // entry, and at most 20 results are requested.
        Integer countryId = spinnersList.get("country") != null && spinnersList.get("country").getClickedItemId() != 0
                ? Integer.valueOf(spinnersList.get("country").getClickedItemId()) : null;
        Integer cityId = spinnersList.get("city") != null && spinnersList.get("city").getClickedItemId() != 0
                ? Integer.valueOf(spinnersList.get("city").getClickedItemId()) : null;
        Integer regionId = spinnersList.get("city") != null && spinnersList.get("city").getRegion() != 0
                ? Integer.valueOf(spinnersList.get("city").getRegion()) : null;
        BaseController.request(BaseController.API.listCloserLocations(new CloserLocationRequest(query, countryId, regionId,
                cityId, null, 20)), new CallbackInterfaceResponse<CloserLocationResponse>() {
            @Override
            public void getResponseObject(CloserLocationResponse response) {
                listener.onResponse(SelectView.toObjectItemArray(response.getCloaserLocations()));
            }

            @Override
            public void onError() {
                // On error the listener still gets an empty list, so the autocomplete is never
                // left waiting.
                listener.onResponse(new ArrayList<>());
            }
        });
    }

    private static void clickNoPriceCheckBox(CheckBox checkBox, View view) {
        // performClick toggles the box, so its checked-change listener updates the model and the
        // price fields.
        checkBox.performClick();
    }

    // Hides the price fields while the checkbox is checked
    private static void onNoPriceCheckedChanged(CompoundButton button, boolean checked) {
        if (checkBoxList.get(button.getTag().toString()) != null) {
            checkBoxList.get(button.getTag().toString()).setChecked(checked);
            try {
                int visibility = checked ? View.GONE : View.VISIBLE;
                if (editTextList.get("price") != null) {
                    editTextList.get("price").getParentView().setVisibility(visibility);
                }
                if (editTextList.get("oldPrice") != null) {
                    editTextList.get("oldPrice").getParentView().setVisibility(visibility);
                }
                if (spinnersList.get("priceType") != null) {
                    spinnersList.get("priceType").getParentView().setVisibility(visibility);
                }
                // vrstaCijene is handled last, so returning here skips nothing.
                if (spinnersList.get("vrstaCijene") == null) {
                    return;
                }
                spinnersList.get("vrstaCijene").getParentView().setVisibility(visibility);
            } catch (Exception e) {
            }
        }
    }

    private static void clickCheckBox(CheckBox checkBox, View view) {
        checkBox.performClick();
    }

    private static void onCheckBoxCheckedChanged(CompoundButton button, boolean checked) {
        if (checkBoxList.get(button.getTag().toString()) != null) {
            checkBoxList.get(button.getTag().toString()).setChecked(checked);
        }
    }

    /**
     * Always returns "pricePeriod". HIDE hides the daily and monthly price fields; every other
     * type reselects the current period.
     */
    private static String onPricePeriodDepend(SpinnerDodajOglasGenerator.DependType type) {
        if (type != SpinnerDodajOglasGenerator.DependType.HIDE) {
            // Reselect the current period so its dependent fields are shown again
            List<ObjectItem> items = spinnersList.get("pricePeriod").getSpinnerObject().getItems();
            ObjectItem selectedItem = spinnersList.get("pricePeriod").getSpinnerObject().getSelectedItem();
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).item.toString().equals(selectedItem.item.toString())) {
                    spinnersList.get("pricePeriod").getSpinnerObject().select(index);
                    return "pricePeriod";
                }
            }
            return "pricePeriod";
        }
        if (editTextList.get("priceDaily") != null) {
            editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
        }
        if (editTextList.get("priceMonthly") != null) {
            editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
        }
        return "pricePeriod";
    }

    private void showAddMoreIfBelowMax(int maxSwapps, View view) {
        int filledSwapps = 0;
        for (SwappAddAd swappAd : swapps) {
            if (swappAd != null) {
                filledSwapps++;
            }
        }
        // Only ever shows the button. Removed rows leave null slots, which are not counted.
        if (maxSwapps > filledSwapps) {
            add_more_button.setVisibility(View.VISIBLE);
        }
    }

    private void onSwappTypeSelected(LinearLayout layout, LinkedList<ObjectItem> objectItemList, View.OnClickListener onClickListener,
            int maxSwapps, PopupTextView view, ObjectItem item, int position) {
        try {
            if (spinnersList.get("swapp") != null && getActivity() != null) {
                ((ViewGroup) spinnersList.get("swapp").getSpinnerObject().getParent())
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.defaultBackgroundColor));
                ((TextView) ((ViewGroup) spinnersList.get("swapp").getSpinnerObject().getParent())
                        .findViewById(R.id.labela)).setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
        // "Bez zamjene" stores "No", "Izaberi" stores null, and both drop every swap row. A label
        // not listed below returns without changing anything.
        if (!item.toString().equals("Bez zamjene") && !item.toString().equals("Izaberi")) {
            String swappType;
            if (item.toString().equals("Zamjena za jeftinije")) {
                swappType = "Cheaper";
            } else if (item.toString().equals("Zamjena u istoj cijeni")) {
                swappType = "Same";
            } else if (item.toString().equals("Zamjena za skuplje")) {
                swappType = "Expensive";
            } else {
                if (!item.toString().equals("Svejedno")) {
                    return;
                }
                swappType = "Yes";
            }
            swapp = swappType;
            // Rows are rebuilt from index 0, so earlier swap choices are discarded whenever the
            // type changes.
            swapps.clear();
            layout.removeAllViews();
            layout.addView(napraviSwappDropdown(objectItemList, layout, 0, onClickListener));
            int filledSwapps = 0;
            for (SwappAddAd swappAd : swapps) {
                if (swappAd != null) {
                    filledSwapps++;
                }
            }
            if (maxSwapps > filledSwapps) {
                add_more_button.setVisibility(View.VISIBLE);
            }
        } else {
            swapp = item.toString().equals("Bez zamjene") ? "No" : null;
            swapps.clear();
            layout.removeAllViews();
            add_more_button.setVisibility(View.GONE);
        }
    }

    private void onAddMoreSwappClicked(int maxSwapps, LinearLayout layout, LinkedList<ObjectItem> objectItemList,
            View.OnClickListener onClickListener, View view) {
        int filledSwapps = 0;
        for (SwappAddAd swappAd : swapps) {
            if (swappAd != null) {
                filledSwapps++;
            }
        }

        // A new row is added past the end of the list or when a removed row left a free slot
        boolean addRow = maxSwapps > swapps.size();
        if (!addRow && maxSwapps > filledSwapps) {
            for (int index = 0; index < swapps.size(); index++) {
                if (swapps.get(index) == null) {
                    addRow = true;
                    break;
                }
            }
        }
        if (addRow) {
            layout.addView(napraviSwappDropdown(objectItemList, layout, swapps.size(), onClickListener));
        }

        // Counted again after the row is added, so the button hides as soon as the limit is
        // reached.
        filledSwapps = 0;
        for (SwappAddAd swappAd : swapps) {
            if (swappAd != null) {
                filledSwapps++;
            }
        }
        if (maxSwapps <= filledSwapps) {
            add_more_button.setVisibility(View.GONE);
        }
    }

    private void onRemoveSwappClicked(int number, LinearLayout layout, TextView labelaExchange, LinearLayout swappLayout,
            View.OnClickListener onClickListener, View view) {
        TextViewModel spinnerModel = spinnersList.get("Swapps-Category-" + number);
        if (spinnerModel != null && spinnerModel.getViewSpinner() != null) {
            layout.removeView(spinnerModel.getViewSpinner());
        }
        layout.removeView(labelaExchange);
        layout.removeView(swappLayout);
        if (swapps.size() > number) {
            // The slot is set to null, not removed, so the other rows keep their index, which
            // their "Swapps-…-n" keys depend on.
            swapps.set(number, null);
        }
        // Passes the click on to the given listener after the row is gone.
        onClickListener.onClick(view);
    }

    private void onSwappBrandSelected(int number, Category category, PopupTextView view, ObjectItem item, int position) {
        // Picking a brand always resets the product, because the old model may not belong to it.
        if (item.item instanceof Brand) {
            // The slot at number must be non-null. A removed row's slot is null.
            swapps.get(number).setBrand(((Brand) item.item).getId());
            swapps.get(number).setProduct(null);

            // Products are loaded only when a model spinner exists for this row.
            if (spinnersList.keySet().contains("Swapps-Model-" + number)) {
                OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                oglasFilterRequest.setCategory(category.getId());
                oglasFilterRequest.setBrand(swapps.get(number).getBrand());

                KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        LinkedList<ObjectItem> products = SelectView.toObjectItemArray(((ProductsResponse) response).getProducts());
                        // The "Izaberi" placeholder is kept at index 0, which onSwappModelSelected
                        // turns into a null product.
                        products.add(0, new ObjectItem("Izaberi"));

                        DodajNoviOglasFragment.spinnersList.get("Swapps-Model-" + number).getSpinnerObject().setItems(products);
                    }

                    // On error the model spinner keeps its previous items.
                    @Override
                    public void onError() {

                    }
                });
            }
        } else {
            // Any non-Brand item clears brand and product and empties the model list.
            swapps.get(number).setBrand(null);
            swapps.get(number).setProduct(null);

            if (spinnersList.keySet().contains("Swapps-Model-" + number)) {
                spinnersList.get("Swapps-Model-" + number).getSpinnerObject().setItems(new LinkedList<ObjectItem>());
            }
        }
    }

    private void onSwappModelSelected(int number, PopupTextView view, ObjectItem item, int position) {
        SwappAddAd swappAd;
        Integer productId;
        // Non-Product items, such as the placeholder, clear the product.
        if (item.item instanceof Product) {
            swappAd = swapps.get(number);
            productId = ((Product) item.item).getId();
        } else {
            swappAd = swapps.get(number);
            productId = null;
        }
        swappAd.setProduct(productId);
    }

    private void onSwappCategorySelected(int position, LinearLayout swappParent, PopupTextView view, ObjectItem obj, int index) {
        // A position equal to the current size grows the list by one, because add appends at the
        // end. Slots are expected to be filled in order.
        if (position >= swapps.size()) {
            swapps.add(new SwappAddAd());
        } else if (swapps.get(position) == null) {
            swapps.set(position, new SwappAddAd());
        }

        // The slot and its views are cleared before the type check. Picking a non-category entry
        // then leaves this swapp empty instead of keeping the old category's fields.
        swapps.get(position).clear();
        swappParent.removeAllViews();

        if (!(obj.item instanceof Category)) return;

        Category category = (Category) view.getItem(index).item;
        swapps.get(position).setCategory(category.getId());

        // A null requiredAdOptions shows neither the brand nor the model dropdown.
        boolean showBrands = category.getRequiredAdOptions() == null ? false : category.getRequiredAdOptions().contains("Brand");
        boolean showModels = category.getRequiredAdOptions() == null ? false : category.getRequiredAdOptions().contains("Model");

        boolean showAgentSpec1 = category.getSwappSpecification1() != null;
        boolean showAgentSpec2 = category.getSwappSpecification2() != null;
        boolean showSwappServices = category.getRequiredAdOptions() != null && category.getRequiredAdOptions().contains("Services");

        if (showBrands) {
            TextViewModel brandDDSwapps = napraviDropdownSelect("Swapps-Brand-" + position, "Proizvođač",
                    new LinkedList<>(), swappParent, (view1, obj1, index1) -> {
                        onSwappBrandSelected(position, category, view1, obj1, index1);
                    });

            // The key matches the name given to napraviDropdownSelect. Choosing a category again
            // for the same position replaces this entry.
            spinnersList.put("Swapps-Brand-" + position, brandDDSwapps);

            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(category.getId());

            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    BrandsResponse brands = (BrandsResponse) response;

                    LinkedList<ObjectItem> brandsLinked = SelectView.toObjectItemArray(brands.getBrands());
                    // "Izaberi" at index 0 is the no-choice entry. The brand dropdown is created
                    // empty and gets its items only when this response arrives.
                    brandsLinked.add(0, new ObjectItem("Izaberi"));

                    brandDDSwapps.getSpinnerObject().setItems(brandsLinked);
                }

                @Override
                public void onError() {

                }
            });
        }

        if (showModels) {
            TextViewModel modelDDSwapps = napraviDropdownSelect("Swapps-Model-" + position, "Model",
                    new LinkedList<>(), swappParent, (view1, obj1, index1) -> {
                        onSwappModelSelected(position, view1, obj1, index1);
                    });

            spinnersList.put("Swapps-Model-" + position, modelDDSwapps);
        }

        if (showAgentSpec1 || showAgentSpec2) {
            KategorijeController.getInstance().ucitajSpecifikacije(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    SpecificationResponse specificationResponse = (SpecificationResponse) response;

                    Specification agentSpecification1 = null;
                    Specification agentSpecification2 = null;

                    for (Specification spec : specificationResponse.getSpecifications()) {
                        // The id is converted through its text and Double, so a value such as
                        // "12.0" becomes 12. It must be numeric text, or Double.valueOf throws
                        // inside the callback.
                        if (showAgentSpec1 && spec.getId() == Double.valueOf(category.getSwappSpecification1().toString()).intValue()) {
                            agentSpecification1 = spec;

                        }
                        if (showAgentSpec2 && spec.getId() == Double.valueOf(category.getSwappSpecification2().toString()).intValue()) {
                            agentSpecification2 = spec;

                        }
                    }

                    // A dropdown appears only if the category's id matched a returned
                    // specification. With no match, nothing is added.
                    if (showAgentSpec1 && agentSpecification1 != null) {
                        int spec1Id = agentSpecification1.getId();

                        TextViewModel ddSpec1 = napraviDropdownSelect("Swapps-Spec1-" + position,
                                agentSpecification1.getTitle(), SelectView.toObjectItemArray(agentSpecification1.getOptions()), swappParent, (view1, obj1, index1) -> {
                                    // spec1Id is copied into a local so the lambda can capture it.
                                    onSpecification1Selected(position, spec1Id, view1, obj1, index1);
                                });

                        spinnersList.put("Swapps-Spec1-" + position, ddSpec1);
                    }

                    if (showAgentSpec2 && agentSpecification2 != null) {
                        int spec2Id = agentSpecification2.getId();

                        TextViewModel ddSpec2 = napraviDropdownSelect("Swapps-Spec2-" + position,
                                agentSpecification2.getTitle(), SelectView.toObjectItemArray(agentSpecification2.getOptions()), swappParent, (view1, obj1, index1) -> {
                                    onSpecification2Selected(position, spec2Id, view1, obj1, index1);
                                });

                        spinnersList.put("Swapps-Spec2-" + position, ddSpec2);
                    }
                }

                private void onSpecification1Selected(int i, int id, PopupTextView view, ObjectItem item, int index) {
                    // Index 0 clears the id and the value together, so a swapp never holds a
                    // specification id without its value.
                    if (index == 0) {
                        swapps.get(i).setSpecification1(null);
                        swapps.get(i).setSpecificationValue1(null);
                        return;
                    }
                    swapps.get(i).setSpecification1(id);
                    swapps.get(i).setSpecificationValue1(item.toString());
                }

                private void onSpecification2Selected(int i, int id, PopupTextView view, ObjectItem item, int index) {
                    if (index == 0) {
                        swapps.get(i).setSpecification2(null);
                        swapps.get(i).setSpecificationValue2(null);
                        return;
                    }
                    swapps.get(i).setSpecification2(id);
                    swapps.get(i).setSpecificationValue2(item.toString());
                }

                @Override
                public void onError() {

                }
            });
        }

    }


    /**
     * This is the Google Play services SMS Retriever action. The receiver is registered on the
     * application context, so it must be unregistered on that context too. Nothing is registered
     * while the fragment has no activity.
     */
    private void registerSmsReceiver(Void aVoid) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        if (getActivity() != null)
            getActivity().getApplicationContext().registerReceiver(messageReceiver, intentFilter);
    }


    private static void logException(Exception e) {
        LogUtil.printExceptions(e);
    }

    private void setSelectedPackage(Listing listing) {
        odabraniPaket = listing;
    }

    private void startDefaultCountdown() {
        try {
            // Only a codeTimestamp of exactly 3 gives the longer wait, 5 * 60 * 1000 = 300000 ms.
            // Every other value gives 2 * 60 * 1000 = 120000 ms.
            if (codeTimestamp != 3)
                pokreniBrojac(2 * 60 * 1000);
            else
                pokreniBrojac(5 * 60 * 1000);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void startCountdown(TimerFunctions timerFunctions) {
        try {
            if (codeTimestamp != 3)
                pokreniBrojac(2 * 60 * 1000, timerFunctions);
            else
                pokreniBrojac(5 * 60 * 1000, timerFunctions);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void showSendingState() {
        try {
            // The button is made unclickable and gray while sending, so the ad cannot be submitted
            // again meanwhile.
            posalji_oglas_btn.setClickable(false);
            if (getActivity() != null)
                posalji_oglas_btn.setBackground(getActivity().getDrawable(R.color.gray_normal));
            posalji_oglas_btn.setText("Oglas se šalje...");
            progressBarManager.displayProgressDialogMessage("Oglas se šalje");

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void showProgressMessage(String message) {
        try {
            progressBarManager.displayProgressDialogMessage(message);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void highlightEmptyField(Map.Entry multimediaField) {
        ((ViewGroup) ((EditTextModel) multimediaField.getValue()).getEditText().getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));
        ((EditTextModel) multimediaField.getValue()).getLabelaTextView().setTextColor(Color.WHITE);
    }

    private void showRequiredFieldsError() {
        try {
            // Only the "Swapp" dropdown is highlighted. The toast is shown even if the
            // highlighting throws.
            if (spinnersList.get("swapp") != null)
                ((ViewGroup) spinnersList.get("swapp").getSpinnerObject().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));



        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        showToastOnThread("Polja sa * su obavezna.");
    }

    private static void setCodeText(EditText user_kod, String text) {
        if (user_kod == null)
            return;

        user_kod.setText(text);
    }

    private void onChangeNumberClick(EditText user_kod, TextView posalji_oglas_btn_popup, Button posaljiPonovo, View v3) {
        // counter holds the last int the timer reported through onTick. The 60000 matches the
        // one-minute wait in the toast, read in the milliseconds passed to pokreniBrojac (120000
        // for two minutes). While counter exceeds it, or while codeAttempts is 1, the number
        // cannot be changed.
        if (codeAttempts == 1 || counter > 60000) {
            ToastManager.showToast("Morate sačekati najmanje jedan minut da biste promenili broj telefona");
            return;
        }

        user_telefon.setEnabled(true);
        if (getActivity() != null)
            user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));

        sms_linear.setVisibility(View.GONE);
        countDownTimer.cancel();

        // Number, code and attempt state are reset, so the next send starts with codeAttempts 0
        // and codeTimestamp 0, which means the two-minute wait.
        fullPhoneNumber = "";
        kod = null;
        user_kod.setText("");

        codeAttempts = 0;
        codeTimestamp = 0;
        codeSent = false;
        posalji_oglas_btn_popup.setVisibility(View.GONE);
        posaljiPonovo.setClickable(true);
        if (getActivity() != null)
            posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
        kodDialog.dismiss();
    }

    /**
     * The code is sent again with the same timer handling as the first send. The change-number
     * link and the resend button come back only when the countdown finishes.
     */
    private void onResendCodeClick(String fullPhoneNumber, Button posaljiPonovo, TextView nemaKodaTV, TextView timeRemaining, TextView changeNumber, View v1) {
        posaljiKod(fullPhoneNumber, posaljiPonovo, nemaKodaTV, new TimerFunctions() {
            @Override
            public void onTick(int _timeRemaining) {
                counter = _timeRemaining;
            }

            @Override
            public void onTick(String _timeRemaining) {
                timeRemaining.setText(_timeRemaining);
            }

            @Override
            public void onFinish() {
                try {
                    changeNumber.setVisibility(View.VISIBLE);
                    timeRemaining.setText("SAČEKAJTE 00:00");
                    posaljiPonovo.setClickable(true);
                    if (getActivity() != null)
                        posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                } catch (Exception ignorable) {
                }
            }
        });
    }

    private void showCodeDialog(String fullPhoneNumber) {
        try {
            kodDialog = new Dialog(getActivity());
            kodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = kodDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            kodDialog.getWindow().setAttributes(params);
            kodDialog.setContentView(R.layout.popup_verifikacija_koda_dodaj_oglas);
            // Back and outside touches cannot close the dialog. It is dismissed from
            // onChangeNumberClick.
            kodDialog.setCancelable(false);
            kodDialog.setCanceledOnTouchOutside(false);

            Button posaljiPonovo = kodDialog.findViewById(R.id.posaljiPonovo);
            TextView nemaKodaTV = kodDialog.findViewById(R.id.nemaKodaTV);
            TextView timeRemaining = kodDialog.findViewById(R.id.timeRemaining);
            EditText user_kod = kodDialog.findViewById(R.id.user_kod);
            TextView kodPoslat = kodDialog.findViewById(R.id.kodPoslat);
            TextView promeniBroj = kodDialog.findViewById(R.id.promeniBroj);

            promeniBroj.setText(Html.fromHtml("Ako ste unjeli pogrešan broj <b><u>kliknite ovdje</u></b>"));
            promeniBroj.setVisibility(View.GONE);

            // From API 24 the text is styled with a span. Older versions use the single-argument
            // Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The bold span below starts at index 27, which is the length of this prefix
                // including the "\n". Changing the wording means moving that offset.
                String text = "SMS kod je poslat na broj \n" + PhoneNumberUtils.formatNumber(fullPhoneNumber, "ME");
                SpannableStringBuilder str = new SpannableStringBuilder(text);
                // Bold the phone number that follows the 27-character prefix
                str.setSpan(new StyleSpan(Typeface.BOLD), 27, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                kodPoslat.setText(str);
            } else {
                kodPoslat.setText(Html.fromHtml("SMS kod je poslat na broj <br><b>" + PhoneNumberUtils.formatNumber(fullPhoneNumber, "ME") + "</b>"));
            }

            user_kod.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s_kod, int start, int bef, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable == null) return;

                    // OVDJE IDE PROVJERA VALIDACIJE KODA
                    if (editable.toString().length() != 6) return;
                    kod = editable;
                    // An AsyncTask can execute only once, so a fresh instance is made each time.
                    // Every edit that leaves exactly 6 characters starts another request.
                    sendRequest = new SendRequest();
                    sendRequest.execute();
                }
            });

            // A code read by the SMS receiver is written into user_kod. That fires the watcher
            // above, which submits automatically once the text has 6 characters.
            messageReceiver.bindListener((String s_kod) -> setCodeText(user_kod, s_kod));

            // The view passed as posalji_oglas_btn_popup is nemaKodaTV, and onChangeNumberClick
            // hides it.
            promeniBroj.setOnClickListener((v3) -> onChangeNumberClick(user_kod, nemaKodaTV, posaljiPonovo, v3));

            posaljiPonovo.setOnClickListener((v1) -> onResendCodeClick(fullPhoneNumber, posaljiPonovo, nemaKodaTV, timeRemaining, promeniBroj, v1));

            posaljiKod(fullPhoneNumber, posaljiPonovo, nemaKodaTV, new TimerFunctions() {
                @Override
                public void onTick(int _timeRemaining) {
                    counter = _timeRemaining;
                }

                @Override
                public void onTick(String _timeRemaining) {
                    timeRemaining.setText(_timeRemaining);
                }

                @Override
                public void onFinish() {
                    try {
                        promeniBroj.setVisibility(View.VISIBLE);
                        timeRemaining.setText("SAČEKAJTE 00:00");
                        posaljiPonovo.setClickable(true);
                        if (getActivity() != null)
                            posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                    } catch (Exception ignorable) {
                    }
                }
            });

            kodDialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * A null manager means there is nothing to dismiss. Any exception is logged rather than
     * thrown.
     */
    private void hideProgressBarSafely() {
        try {
            if (progressBarManager != null) {
                progressBarManager.dismissProgressDialog();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Does nothing while the fragment has no activity.
     */
    private void onAddImagesClick(View view) {
        if (getActivity() == null) return;

        FragmentSetter.getInstance(getActivity()).addListaSlikaFragment(this, seoLocal, adForEditLocal, slike);
    }

    /**
     * Position 0 is the placeholder and clears the location. Any other position must hold a
     * Lokacija, and a failed cast is only logged.
     */
    private void onLocationSelected(PopupTextView pt, ObjectItem item, int position) {
        try {
            if (position == 0)
                this.location = null;
            else
                this.location = (Lokacija) item.item;

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Position 0 is the "Izaberi" placeholder. Picking it clears the city and empties the location
     * list.
     */
    private void onCitySelected(PopupTextView pt, ObjectItem item, int position) {
        try {
            if (position == 0) {
                this.city = null;
                user_lokacija.setItems(null);
            } else {
                this.city = (City) item.item;

                // The category id is parsed with Integer.valueOf. A non-numeric id throws here and
                // is logged below, leaving the city set and the location list unchanged.
                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(city.getId(), Integer.valueOf(categoryResponseLocal.getCategory().getId()), new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        LokacijaResponse lokacijaResponse = (LokacijaResponse) response;
                        locations = lokacijaResponse.getLocations();
                        // Index 0 is the placeholder, so list position n holds locations.get(n -
                        // 1). Example: with three locations there are four items, and position 2
                        // is locations.get(1).
                        LinkedList<ObjectItem> items = new LinkedList<>();
                        items.add(new ObjectItem("Izaberi"));
                        for (Lokacija lokacija : locations) {
                            items.add(new ObjectItem(lokacija));
                        }
                        user_lokacija.setItems(items);
                    }

                    // Errors are ignored, so the location list keeps its previous items.
                    @Override
                    public void onError() {

                    }
                });

            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Returns the form to phone entry and resets every code field. countDownTimer must already be
     * assigned, because cancel is called before the remaining resets and a throw there skips them.
     */
    private void onChangePhoneClick(View view) {
        try {
            user_telefon.setEnabled(true);
            if (getActivity() != null) {
                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
            }
            sms_linear.setVisibility(View.GONE);
            // Stops the running countdown before the code state is cleared.
            countDownTimer.cancel();
            this.fullPhoneNumber = "";
            user_kod.setText("");
            this.codeAttempts = 0;
            this.codeTimestamp = 0L;
            this.codeSent = false;
            this.nemaKodaTV.setVisibility(View.GONE);
            this.posaljiPonovo.setClickable(true);
            if (getActivity() != null) {
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Sends to the stored number. This is "" after onChangePhoneClick until a new number is
     * stored.
     */
    private void onResendCodeClick(View view) {
        posaljiKod(this.fullPhoneNumber);
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Hides every optional field and leaves required ones alone. It never makes anything visible,
     * so switching back relies on onLongFormClick.
     */
    private void onShortFormClick(View view) {
        try {
            isLoading = true;
            duga_forma.setBackgroundColor(getResources().getColor(R.color.border_sivi));
            kratka_forma.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            if (getActivity() != null) {
                duga_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_off));
            }
            if (getActivity() != null) {
                kratka_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_on));
            }

            duga_forma_title.setTextColor(getResources().getColor(R.color.black));
            duga_forma_subtitle.setTextColor(getResources().getColor(R.color.black));
            kratka_forma_title.setTextColor(getResources().getColor(R.color.white));
            kratka_forma_subtitle.setTextColor(getResources().getColor(R.color.white));

            for (Map.Entry<String, TextViewModel> st : spinnersList.entrySet()) {

                TextViewModel textViewModel = (TextViewModel) st.getValue();
                // A non-null oldRequired overrides isRequired, both here and in the long form.
                boolean required = textViewModel.getField().isRequired();
                if (textViewModel.getField().getOldRequired() != null) {
                    required = textViewModel.getField().getOldRequired();
                }

                // A row is kept only when it is required and is not a country, city or location
                // spinner. Those three are hidden even when required.
                if (!(textViewModel.getField() == null ? true : "country".equals(textViewModel.getField().getType()) || "city".equals(textViewModel.getField().getType()) || "location".equals(textViewModel.getField().getType())) && required) {
                    continue;
                }

                // Hides the whole row: the explicit spinner view if one is set, otherwise the
                // spinner's parent.
                ViewGroup parentViewGroup = (ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner());
                parentViewGroup.setVisibility(View.GONE);

                if (textViewModel.getAdditionalView() != null) {
                    textViewModel.getAdditionalView().setVisibility(View.GONE);
                }
            }

            for (Map.Entry<String, EditTextModel> st : editTextList.entrySet()) {
                EditTextModel editTextModel = (EditTextModel) st.getValue();
                boolean required = editTextModel.getField().isRequired();
                if (editTextModel.getField().getOldRequired() != null) {
                    required = editTextModel.getField().getOldRequired();
                }

                // closerLocation is hidden even when required. The checks below keep "Oznaka" and
                // description fields visible whatever their required flag is.
                if (!(editTextModel.getField() == null ? true : "closerLocation".equals(editTextModel.getField().getType())) && required) {
                    continue;
                }
                if (editTextModel.getField().getSpecification() == null ? false : editTextModel.getField().getSpecification().getTitle().equalsIgnoreCase("Oznaka")) {
                    continue;
                }
                if (editTextModel.getField().getType().equalsIgnoreCase("description")) {
                    continue;
                }
                ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                parentViewGroup.setVisibility(View.GONE);

                if (editTextModel.getAdditionalView() != null) {
                    editTextModel.getAdditionalView().setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Re-shows what the short form hid, using the same required test, so required non-location
     * fields are never touched. This method only ever sets rows VISIBLE, with one exception, the
     * old price below. A row whose dependency rules do not match therefore keeps whatever
     * visibility it already had.
     */
    private void onLongFormClick(View view) {
        try {
            isLoading = false;
            duga_forma.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            kratka_forma.setBackgroundColor(getResources().getColor(R.color.border_sivi));

            if (getActivity() != null) {
                duga_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_on));
            }
            if (getActivity() != null) {
                kratka_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_off));
            }

            duga_forma_title.setTextColor(getResources().getColor(R.color.white));
            duga_forma_subtitle.setTextColor(getResources().getColor(R.color.white));
            kratka_forma_title.setTextColor(getResources().getColor(R.color.black));
            kratka_forma_subtitle.setTextColor(getResources().getColor(R.color.black));

            for (Map.Entry<String, TextViewModel> st : spinnersList.entrySet()) {

                TextViewModel textViewModel = (TextViewModel) st.getValue();
                boolean required = textViewModel.getField().isRequired();
                if (textViewModel.getField().getOldRequired() != null) {
                    required = textViewModel.getField().getOldRequired();
                }

                if (!(textViewModel.getField() == null ? true : "country".equals(textViewModel.getField().getType()) || "city".equals(textViewModel.getField().getType()) || "location".equals(textViewModel.getField().getType())) && required) {
                    continue;
                }

                if (textViewModel.getField().getType().equalsIgnoreCase("specification")) {
                    Specification specification = textViewModel.getField().getSpecification();
                    // Show the field depending on the values of the fields it depends on
                    for (SpecificationDepend dependent : specification.getDependents()){
                        String dependentType = dependent.getDependentType();

                        // This stays null when neither dependent map has an entry, so a "show"
                        // rule cannot match and a "hide" rule shows the field.
                        String selectedValue = null;
                        if (dependent.getDependent() == 0 && specification.getDependents().size() == 1){
                            ((ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner())).setVisibility(View.VISIBLE);
                            if (textViewModel.getAdditionalView() != null) {
                                textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                            }
                            continue;
                        } else {
                            if (dependSpinnersList.containsKey(String.valueOf(dependent.getDependent()))) {
                                selectedValue = String.valueOf(dependSpinnersList.get(String.valueOf(dependent.getDependent())).getClickedItemSpinner());
                            } else if (dependEditTextList.containsKey(String.valueOf(dependent.getDependent()))) {
                                selectedValue = dependEditTextList.get(String.valueOf(dependent.getDependent())).getEditText().getText().toString();
                            }
                        }
                        // "show" needs the current value in the list, and "hide" needs it absent.
                        // Example: values ["A","B"] with "B" selected makes a "show" rule match
                        // and a "hide" rule not match.
                        if ("show".equals(dependentType)){
                            if (dependent.getDependentValues().contains(selectedValue)){
                                ((ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner())).setVisibility(View.VISIBLE);
                                if (textViewModel.getAdditionalView() != null) {
                                    textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ("hide".equals(dependentType)){
                            if (!dependent.getDependentValues().contains(selectedValue)){
                                ((ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner())).setVisibility(View.VISIBLE);
                                if (textViewModel.getAdditionalView() != null) {
                                    textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    ViewGroup parentViewGroup = (ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner());
                    parentViewGroup.setVisibility(View.VISIBLE);
                    if (textViewModel.getAdditionalView() != null) {
                        textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                    }
                }
            }

            for (Map.Entry<String, EditTextModel> st : editTextList.entrySet()) {
                EditTextModel editTextModel = (EditTextModel) st.getValue();
                boolean required = editTextModel.getField().isRequired();
                if (editTextModel.getField().getOldRequired() != null) {
                    required = editTextModel.getField().getOldRequired();
                }

                if (!(editTextModel.getField() == null ? true : "closerLocation".equals(editTextModel.getField().getType())) && required) {
                    continue;
                }

                if (editTextModel.getField().getType().equalsIgnoreCase("specification")) {
                    Specification specification = editTextModel.getField().getSpecification();
                    // Same dependency rules as the spinner loop above, applied to text fields.
                    for (SpecificationDepend dependent : specification.getDependents()){
                        String dependentType = dependent.getDependentType();
                        String selectedValue = null;
                        if (dependent.getDependent() == 0 && specification.getDependents().size() == 1){
                            ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                            parentViewGroup.setVisibility(View.VISIBLE);
                            if (editTextModel.getAdditionalView() != null) {
                                editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                            }
                            continue;
                        } else {
                            if (dependSpinnersList.containsKey(String.valueOf(dependent.getDependent()))) {
                                selectedValue = String.valueOf(dependSpinnersList.get(String.valueOf(dependent.getDependent())).getClickedItemSpinner());
                            } else if (dependEditTextList.containsKey(String.valueOf(dependent.getDependent()))) {
                                selectedValue = dependEditTextList.get(String.valueOf(dependent.getDependent())).getEditText().getText().toString();
                            }
                        }
                        if ("show".equals(dependentType)){
                            if (dependent.getDependentValues().contains(selectedValue)){
                                ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                                parentViewGroup.setVisibility(View.VISIBLE);
                                if (editTextModel.getAdditionalView() != null) {
                                    editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ("hide".equals(dependentType)) {
                            if (!dependent.getDependentValues().contains(selectedValue)){
                                ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                                parentViewGroup.setVisibility(View.VISIBLE);
                                if (editTextModel.getAdditionalView() != null) {
                                    editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if (editTextModel.getField().getType().equalsIgnoreCase("oldPrice") && checkBoxList.containsKey("noPrice")
                        && checkBoxList.get("noPrice").getCheckBoxObject() != null && checkBoxList.get("noPrice").getCheckBoxObject().isChecked()) {
                    // The old price stays hidden while "no price" is checked
                    editTextList.get("oldPrice").getParentView().setVisibility(View.GONE);
                } else {
                    ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                    parentViewGroup.setVisibility(View.VISIBLE);
                    if (editTextModel.getAdditionalView() != null) {
                        editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Clears the three field maps and the added images, then reloads the category's filters and
     * rebuilds the image adapter. The dependent-field maps are not cleared here.
     */
    private void onResetFormClick(View view) {
        spinnersList.clear();
        editTextList.clear();
        checkBoxList.clear();
        listaDodatihSlika.clear();
        isLoading = false;
        dodajNoviOglasFragmentPresenter.ucitajFiltereZaDodavanjeOglasa(categoryResponseLocal.getCategory().getSeo());

        podesiAdapterZaSlike();
    }

    /**
     * Submit, publish and confirm all start the same background task.
     */
    private void onSubmitClick(View view) {
        // An AsyncTask instance can be executed only once, so each click builds a new one.
        sendRequest = new SendRequest();
        sendRequest.execute();
    }

    private void onPublishClick(View view) {
        sendRequest = new SendRequest();
        sendRequest.execute();
    }

    private void onConfirmClick(View view) {
        sendRequest = new SendRequest();
        sendRequest.execute();
    }

    private static void showToastMessage(String message) {
        ToastManager.showToast(message);
    }

    /**
     * Edit entry point. A non-null ad makes posaljiPodatke update instead of create.
     */
    public static DodajNoviOglasFragment newInstance(String seo, Breadcrumb breadcrumb, Ad ad, LinkedList<MediaSlike> slike) {

       DodajNoviOglasFragment dodajNoviOglasFragment = new DodajNoviOglasFragment();
        Bundle bundle = new Bundle();

        seoLocal = seo;
        adForEditLocal = ad;

        DodajNoviOglasFragment.slike = slike;

        bundle.putSerializable("breadcrumb", breadcrumb);
        dodajNoviOglasFragment.setArguments(bundle);

        return dodajNoviOglasFragment;
    }

    /**
     * New-ad entry point. It clears any ad left by an earlier edit, starts with an empty photo
     * list and takes the seo from the breadcrumb's category, so the breadcrumb must have a
     * category.
     */
    public static DodajNoviOglasFragment newInstance(Breadcrumb breadcrumb) {

        DodajNoviOglasFragment dodajNoviOglasFragment = new DodajNoviOglasFragment();
        Bundle bundle = new Bundle();

        seoLocal = breadcrumb.getCategory().getSeo();
        adForEditLocal = null;

        slike = new LinkedList<>();
        bundle.putSerializable("breadcrumb", breadcrumb);
        dodajNoviOglasFragment.setArguments(bundle);

        return dodajNoviOglasFragment;
    }
    private void podesiAdapterZaSlike() {
        try{

            // A detached fragment leaves the views as they were.
            if(getActivity() == null){
                return;
            }

            // A null list is treated as empty and shows the placeholder text.
            if(listaDodatihSlika == null || listaDodatihSlika.isEmpty()){
                prazna_galerija_txt.setVisibility(View.VISIBLE);
                slike_galerija.setVisibility(View.GONE);
            }else{
                prazna_galerija_txt.setVisibility(View.GONE);
                slike_galerija.setVisibility(View.VISIBLE);

                slike_galerija.setHasFixedSize(true);

                dodavanjeSlikaNaOglasGridAdapter = new DodavanjeSlikaNaOglasGridAdapter(this, listaDodatihSlika, getActivity(), new DodavanjeSlikaNaOglasGridAdapter.onClickItemListener() {
                    @Override
                    public void onChangeVisibility(String name, boolean viewable) {}

                    @Override
                    public void onChangeOrderPriority() {}
                });
                slike_galerija.setAdapter(dodavanjeSlikaNaOglasGridAdapter);

                //menjanje redosleda slika prilikom dodavanja na oglas - pocetak
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(dodavanjeSlikaNaOglasGridAdapter);
                // Each call builds a fresh adapter and touch helper for the current list.
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(slike_galerija);
                //menjanje redosleda slika prilikom dodavanja na oglas - kraj
            }

        }catch (Exception e){
            // Failures are logged, not rethrown, so the gallery may keep its previous state.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "podesiAdapterZaSlike", e);
        }
    }
    /**
     * Shows listing packages in three columns and preselects a free one. A null field or null
     * listings leaves the grid untouched.
     */
    private void popuniPakete(Field field) {
        try{
            if(field != null && field.getListings() != null) {
                listings.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                listingAdapter = new ListingAdapter(field.getListings(), getActivity(), this::setSelectedPackage);
                listings.setAdapter(listingAdapter);
                // Only the first listing priced 0 is selected, and with none free nothing is
                // preselected. Every element must be a ListingRoot, or the cast fails and the
                // exception is only logged.
                for(int i=0; i<field.getListings().size(); i++)
                {
                    if(((ListingRoot) field.getListings().get(i)).getListing().getPrice() == 0){
                        listingAdapter.select(i);
                        break;
                    }
                }
            }
        }catch(Exception e){
            LogUtil.printExceptions(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniPakete", e);
        }
    }
    /**
     * Sends an SMS code to broj and holds back presses made inside the wait window. Example: after
     * a send at T, a press at T+90000 ms with codeAttempts 0 falls inside the 120000 ms window, so
     * it is rejected and codeAttempts becomes 1.
     */
    private void posaljiKod(String broj) {
        try {
            // After four rejected presses the method returns without any message.
            if(codeAttempts > 3) {
                return;
            }
            // The button is re-enabled before the wait check, so a rejected press leaves it
            // usable.
            posaljiPonovo.setClickable(true);
            if(getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            // the third attempt waits five minutes, the others two
            if(codeTimestamp+((codeAttempts==2?5:2)*60*1000) > System.currentTimeMillis()) {
                showToastOnThread("Nije prošao "+ (codeAttempts == 2 ? "pet": "dva") + " minuta od poslednjeg pokušaja.");
                // The counter is 3 here only on the fourth rejected press, the last one before
                // presses are ignored.
                if(codeAttempts == 3) {
                    nemaKodaTV.setVisibility(View.VISIBLE);
                }
                codeAttempts++;
                return;
            }
            // The window restarts only when a request is actually sent.
            codeTimestamp = System.currentTimeMillis();
            if (getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.color.border_sivi));
            posaljiPonovo.setClickable(false);
            try {
                if(getActivity() != null)
                    getActivity().runOnUiThread(this::startDefaultCountdown);
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
            ZahtevZaSmsController.getInstance().posaljiZahtevZaSmsApiCall(broj, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    RegistrujSeResponse rsr = (RegistrujSeResponse) response;
                    // An error leaves the button greyed and disabled, as it was set before the
                    // call.
                    if(rsr.getError() != null) {
                        ToastManager.showToast("Kod nije poslat.");
                        codeSent = false;
                        return;
                    }
                    // Statuses 0 and 2 mean the code was sent, so the button stays disabled and
                    // codeSent is left unchanged. Statuses -1 and 1 give back the button and the
                    // phone field.
                    switch(rsr.getStatus()) {
                        case 2:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case 0:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case -1:
                            ToastManager.showToast("Kod je već poslat u poslednjem minutu. Molimo vas sačekajte minut.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        case 1:
                            //ne ok, broj se vec koristi,
                            ToastManager.showToast("Broj se već koristi.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        // An unknown status changes nothing, not even codeSent.
                        default:
                            return;
                    }
                    codeSent = false;
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Kod nije poslat.");
                    codeSent = false;
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Same flow as the other posaljiKod, but with caller-supplied views, a countdown timer and an
     * SmsResponse result. The phone field is still the fragment's user_telefon, and the attempt
     * counter is shared with the other overload.
     */
    private void posaljiKod(String broj, Button posaljiPonovo, TextView nemaKodaTv, TimerFunctions timer) {
        try {
            if(codeAttempts > 3) {
                return;
            }
            posaljiPonovo.setClickable(true);
            if(getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            // the third attempt waits five minutes, the others two
            if(codeTimestamp+((codeAttempts==2?5:2)*60*1000) > System.currentTimeMillis()) {
                showToastOnThread("Nije prošao "+ (codeAttempts == 2 ? "pet": "dva") + " minuta od poslednjeg pokušaja.");
                // Here the hint appears on the third rejected press, one press earlier than in the
                // other overload.
                if(codeAttempts == 2) {
                    nemaKodaTv.setVisibility(View.VISIBLE);
                }
                codeAttempts++;
                return;
            }
            codeTimestamp = System.currentTimeMillis();
            if (getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.color.border_sivi));
            posaljiPonovo.setClickable(false);
            try {
                if(getActivity() != null)
                    getActivity().runOnUiThread(()->startCountdown(timer));
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
            ZahtevZaSmsController.getInstance().posaljiZahtevZaSmsApiCall(broj, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    SmsResponse smsResponse = (SmsResponse) response;
                    switch(smsResponse.getResponseCode()) {
                        case 2:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case 0:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case -1:
                            ToastManager.showToast("Kod je već poslat u poslednjem minutu. Molimo vas sačekajte minut.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        case 1:
                            //ne ok, broj se vec koristi,
                            ToastManager.showToast("Broj se već koristi.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        default:
                            return;
                    }
                    codeSent = false;
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Kod nije poslat.");
                    codeSent = false;
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Shows the submitting state, then either creates or updates, depending on whether an ad for
     * editing was given.
     */
    private void posaljiPodatke(){
        try {
            if(getActivity() != null)
                getActivity().runOnUiThread(this::showSendingState);
        }catch(Exception e){
            LogUtil.printExceptions(e);
        }
        // This is null when the fragment came from the new-ad newInstance or from an edit call
        // given a null ad.
        if(adForEditLocal == null) {
            dodajNoviOglasFragmentPresenter.dodajOglas(mapRequest, null);
        }
        else
        {
            dodajNoviOglasFragmentPresenter.updateOglasa(mapRequest, null);
        }
    }
    /**
     * Debug dump of depend to standard output. Null or empty entries at any level are reported and
     * skipped.
     */
    private void printDepend(){
        if(depend == null){
            System.out.println("Depend is null!!");
            return;
        }

        if (depend.size() == 0){
            System.out.println("Depend size is 0!!");
            return;
        }

        for (Integer key : depend.keySet()) {
            System.out.println("Depend Key: " + key);
            HashMap<List<String>, HashMap<String, List<Object>>> dependentsOnValues = depend.get(key);

            if(dependentsOnValues == null){
                System.out.println("dependentsOnValues is Null For Key: " + key);
                continue;
            }

            if (dependentsOnValues.size() == 0){
                System.out.println("dependentsOnValues Size is 0 For Key: " + key);
                continue;
            }

            System.out.println("dependentsOnValues size: " + dependentsOnValues.size());
            for(List<String> value : dependentsOnValues.keySet()) {
                System.out.println("Value: " + Utils.toString(value));
                HashMap<String, List<Object>> typeSpec = dependentsOnValues.get(value);

                if(typeSpec == null){
                    System.out.println("typeSpec is Null For Value: " + value);
                    continue;
                }
                if (typeSpec.size() == 0){
                    System.out.println("typeSpec Size is 0 For Value: " + value);
                    continue;
                }

                System.out.println("typeSpec size: " + typeSpec.size());

                for(String type: typeSpec.keySet()){
                    System.out.println("Type: " + type);

                    List<Object> specifications = typeSpec.get(type);

                    if(specifications == null){
                        System.out.println("specifications is Null For Type: " + type);
                        continue;
                    }
                    if (specifications.size() == 0){
                        System.out.println("specifications Size is 0 For Type: " + type);
                        continue;
                    }

                    System.out.println("specifications size: " + specifications.size());

                    for(Object spec: specifications){
                        System.out.println("Specification or Equipment or Whatever: " + Utils.GSON.toJson(spec));
                    }
                }
            }

            System.out.println(" ");
        }
    }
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
                                            getActivity().runOnUiThread(() -> highlightEmptyField(entry));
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
            if (spinnersList.get("swapp") == null || spinnersList.get("swapp").getSpinnerObject() == null || !spinnersList.get("swapp").getSpinnerObject().isShown()) {
                mapRequest.put("swapp", toRequestBody("No"));
            } else {
                if (swapp != null) {
                    mapRequest.put("swapp", toRequestBody(swapp));
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> showRequiredFieldsError());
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
                                    getActivity().runOnUiThread(() -> showCodeDialog(phoneNumber));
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

    /**
     * Rebuilds the thumbnail strip from the static image list and updates the photo count. Images
     * flagged not visible are skipped and not counted, so the count covers only the images shown.
     */
    private void showImages() {
        try {
            int brojac = 0;
            slikeLayout.removeAllViews();
            for (MediaSlike mediaSlike : slike) {
                if (!mediaSlike.getVisible()) {
                    continue;
                }
                View view = layoutInflater.inflate(R.layout.image_scroll, null, false);
                ImageView imageView = view.findViewById(R.id.imageView);

                // The source is tried in order: an in-memory bitmap, then a file, then the file
                // descriptor.
                if (mediaSlike.getBitmap() != null) {
                    imageView.setImageBitmap(mediaSlike.getBitmap());
                } else if (mediaSlike.getFile() != null) {
                    // Glide is only started while the fragment is attached. A detached pass still
                    // adds and counts the view, but with no image loaded.
                    if (getActivity() != null) {
                        // Both disk and memory caching are off, so every load reads the source
                        // again.
                        Glide.with(getActivity())
                                .load(mediaSlike.getFile())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .into(imageView);
                    }
                } else if (getActivity() != null) {
                    Glide.with(getActivity())
                            .load(mediaSlike.getFd())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .into(imageView);
                }
                brojac++;
                slikeLayout.addView(view);
            }
            if (brojac == 0) {
                broj_slika.setText("Nemate ni jednu fotografiju");
            } else if (brojac == 1) {
                broj_slika.setText("Dodali ste 1 fotografiju");
            } else {
                broj_slika.setText("Dodali ste " + brojac + " fotografija");
            }
        } catch (Exception exception) {
            System.out.println("SlikePager - DodajNoviOglas");
            LogUtil.printExceptions(exception);
        }
    }

    /**
     * Posts to the main looper so this can be called from a background thread. It uses the
     * application context, so the toast does not need the fragment to be attached.
     */
    private void showToastOnThread(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Toast.makeText(SyviriaApp.getInstance(), message, Toast.LENGTH_LONG).show());
    }

    /**
     * Builds the image part of the multipart request. Images backed by a file are new uploads and
     * get metadata without an id. Each one is inserted at the head, so new images end up in
     * reverse order ahead of the existing ones. Existing images keep their id and go both into
     * "media" and, in list order, into "mediaMeta".
     */
    private void spakujNoveSlike() {
        try {
            mediaMeta.clear();
            List<Medium> mediaSlike = new LinkedList<>();
            for (int i = 0; i < slike.size(); i++) {

                Medium slika = slike.get(i);
                if (slike.get(i).getFile() != null) {
                    Medium medium2 = new Medium();
                    medium2.setMain(slika.getMain());
                    medium2.setPriority(slika.getPriority());
                    medium2.setVisible(slika.getVisible());
                    mediaMeta.add(0, medium2);

                } else {
                    Medium medium2 = new Medium();
                    medium2.setId(slika.getId());
                    medium2.setMain(slika.getMain());
                    medium2.setPriority(slika.getPriority());
                    medium2.setVisible(slika.getVisible());
                    mediaSlike.add(medium2);
                    mediaMeta.add(medium2);
                }
            }

            if (LocalCache.getInstance().getAdImages() != null) {
                mapRequest.put("uploadedImages", toRequestBody(LocalCache.getInstance().getAdImages()));
            }

            // "media" is sent only when editing an ad. It lists the existing images the ad keeps.
            if (adForEditLocal != null) {
                mapRequest.put("media", toRequestBody(mediaSlike));
            }

            // When the list yields no metadata while editing, the ad's stored metadata is sent
            // unchanged.
            if (!mediaMeta.isEmpty()) {
                mapRequest.put("mediaMeta", toRequestBody(mediaMeta));
            } else if (adForEditLocal != null && !adForEditLocal.getMediaMeta().isEmpty()) {
                mapRequest.put("mediaMeta", toRequestBody(adForEditLocal.getMediaMeta()));
            }

        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "spakujNoveSlike", ex);
        }
    }

    /**
     * Strings are sent as they are. Any other object is serialised to JSON with Gson. Both are
     * labelled text/plain.
     */
    public static RequestBody toRequestBody(Object object) {

        MediaType MEDIA_TYPE_TEXT;
        String jsonString;

        if (object instanceof String) {
            MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
            jsonString = String.valueOf(object);
        } else {
            MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
            jsonString = gson.toJson(object);
        }
        return RequestBody.create(MEDIA_TYPE_TEXT, jsonString);
    }


    /**
     * Pads values 0 to 9 to two digits, for example 7 gives "07", 0 gives "00" and 12 stays "12".
     */
    private String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Adds a hidden period selector and two hidden price fields. The selector decides which price
     * fields become visible.
     */
    public void addPricePeriod() {

        Field periodPrice = new Field();
        periodPrice.setType("pricePeriod");
        periodPrice.setRequired(true);
        // The spinner must be created first, because the lookup below expects the generator to
        // have registered it in spinnersList under the field type.
        SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).kreirajNoviSpinner(periodPrice, getActivity());

        // Position 0 is the "Izaberi" placeholder. Choosing it, or any label that matches none of
        // the period labels, leaves the price fields' visibility unchanged.
        LinkedList<ObjectItem> objectItems = SelectView.toObjectItemArray(Arrays.asList(
                "Izaberi",
                periodLabels.get("daily"),
                periodLabels.get("monthly"),
                periodLabels.get("dailyMonthly")
        ));

        PopupTextView spinnerObject = spinnersList.get(periodPrice.getType()).getSpinnerObject();
        spinnerObject.setItems(objectItems);
        spinnerObject.setCloseOnSelect(true);
        // This listener reads the "priceDaily" and "priceMonthly" entries that are created later
        // in this method. It only works once both exist, which is true by the time the user can
        // select anything.
        spinnerObject.setOnItemSelectedListener((id, item, position) -> {
            updatePriceVisibility(spinnerObject, periodPrice, id, item, position);
            if (spinnerObject.getSelectedObject().getLabel().contentEquals(periodLabels.get("daily"))) {
                editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
            } else if (spinnerObject.getSelectedObject().getLabel().contentEquals(periodLabels.get("monthly"))) {
                editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
                editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
            } else if (spinnerObject.getSelectedObject().getLabel().contentEquals(periodLabels.get("dailyMonthly"))) {
                editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
            }
        });


        spinnersList.get(periodPrice.getType()).getParentView().setVisibility(View.GONE);

        Field priceDaily = new Field();
        priceDaily.setType("priceDaily");
        priceDaily.setRequired(true);
        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceDaily, layoutInflater, filteri_container_linear, getActivity());

        editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);

        // The price fields are also recorded as dependent fields, since they are shown or hidden
        // by the period selection.
        dependEditTextList.put("priceDaily", editTextList.get("priceDaily"));


        Field priceMonthly = new Field();
        priceMonthly.setType("priceMonthly");
        priceMonthly.setRequired(true);
        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceMonthly, layoutInflater, filteri_container_linear, getActivity());


        editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
        dependEditTextList.put("priceMonthly", editTextList.get("priceMonthly"));
    }

    /**
     * Adds a delivery checkbox when the user has an "itemDelivery" addon among the active addons.
     * Without user data or an attached activity, nothing is added.
     */
    public void checkAddonsForBuying() {
        try {
            if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getUserData().getActiveAddons() == null)
                return;
            if (getActivity() == null) return;

            LinearLayout verticalForBuyingFeature = new LinearLayout(getActivity());
            verticalForBuyingFeature.setOrientation(LinearLayout.VERTICAL);

            for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {
                // Each addon is guarded on its own, so one faulty addon does not stop the loop.
                try {
                    if ("itemDelivery".equals(addon.getAction().getLabel())) {

                        View itemView = layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
                        TextView labela = itemView.findViewById(R.id.labela);
                        CheckBox checkBox = itemView.findViewById(R.id.check_box);
                        CheckboxModel checkboxModel = new CheckboxModel();

                        checkboxModel.setViewCheckbox(itemView);
                        checkboxModel.setChecked(false);
                        checkboxModel.setCheckBoxObject(checkBox);
                        itemView.setOnClickListener(v -> checkBox.toggle());
                        labela.setText("Omogu\u0107i dostavu proizvoda");
                        checkboxModel.setTitle("Omogu\u0107i dostavu proizvoda");
                        checkBox.setTag("itemDelivery");
                        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                            syncCheckBoxState(compoundButton, b);
                        });
                        // The entry is keyed by action label. A second "itemDelivery" addon would
                        // replace the stored model while both rows stay on screen.
                        checkBoxList.put("itemDelivery", checkboxModel);

                        verticalForBuyingFeature.addView(itemView);
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }

            // The container is added even when no addon matched, leaving an empty layout.
            filteri_container_linear.addView(verticalForBuyingFeature);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Builds the price-type selector and the inputs for the active addons priceRange,
     * partnerPriceDiscount and priceFrom. It returns without changes when active addons are null
     * or the fragment has no activity. Any exception is logged; watchers and editTextList entries
     * registered before it stay in place, and the views are attached only at the end.
     */
    public void checkAddonsForPrice() {
        try {

            if (StorageManager.getInstance().getUserData().getActiveAddons() == null || getActivity() == null)
                return;
            LinearLayout addonsForPricesLinearLayout = new LinearLayout(getActivity());
            addonsForPricesLinearLayout.setOrientation(LinearLayout.VERTICAL);

            // Keys here must match the vrsteCijena entries exactly, since the selector looks up the
            // chosen item's value. The retail entry is always present and always first.
            HashMap<String, VoidFunction> mapActions = new HashMap<>();
            LinkedList<String> vrsteCijena = new LinkedList<>();
            vrsteCijena.add("Maloprodajna cijena");
            mapActions.put("Maloprodajna cijena", () -> {
                showPriceFieldsOnly(addonsForPricesLinearLayout);
            });

            // Each label check has its own try, so a failing addon is logged and skipped without
            // stopping the others.
            for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {


                try {
                    if ("priceRange".equals(addon.getAction().getLabel())) {
                        View rootViewEditText = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);

                        TextView editTextLabel = (TextView) rootViewEditText.findViewById(R.id.labela);
                        editTextLabel.setText("Cijena od-do");
                        editTextLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);

                        EditText editTextFromView = (EditText) rootViewEditText.findViewById(R.id.from);
                        // setRawInputType only changes the keyboard, so other characters can still
                        // arrive, for example by paste. The watcher catches text that does not
                        // parse.
                        editTextFromView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


                        EditText editTextToView = (EditText) rootViewEditText.findViewById(R.id.to);
                        editTextToView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        EditTextModel editTextModel = new EditTextModel();
                        EditTextRangeModel model = new EditTextRangeModel();
                        model.setEditTextRangeFrom(editTextFromView);
                        model.setEditTextRangeTo(editTextToView);
                        editTextModel.setEditTextRangeModel(model);
                        editTextModel.setViewEditText(rootViewEditText);
                        editTextModel.setParentView(rootViewEditText);


                        TextView mjTextFrom = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_left);
                        TextView mjTextTo = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_right);
                        mjTextFrom.setVisibility(View.VISIBLE);
                        mjTextFrom.setText("€");
                        mjTextTo.setVisibility(View.VISIBLE);
                        mjTextTo.setText("€");


                        TextWatcher TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        // Above 15 characters only the last character is dropped,
                                        // and the rewrite runs detached, so a 20-character paste
                                        // stays at 19. In this branch commas become dots, while
                                        // the branch below strips them.
                                        if (value.length() > 15) {
                                            // The watcher detaches itself before setText and
                                            // reattaches after, because setText would otherwise
                                            // call afterTextChanged again on its own output. It
                                            // finds itself through the key it was stored under, so
                                            // this key must match the put below.
                                            editTextFromView.removeTextChangedListener(watchers.get(-590));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-590));
                                            editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                            return;
                                        } else {
                                            // Commas are dropped, not read as decimal marks:
                                            // "1,250" becomes 1250.
                                            value = value.replaceAll(",", "");
                                            // A single dot at the end, as in "12.", is kept as
                                            // typed so the user can go on to the decimals.
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            // A second dot typed at the end, as in "1.5.", is
                                            // removed before parsing.
                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            // The count includes the dot: "1.234" gives 5 - 1 = 4,
                                            // which is over 3, so the value is cut to "1.23".
                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            // Negative input is stored as its absolute value: "-5"
                                            // becomes 5.
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0)
                                                myVal = myVal * (-1);

                                            // "#.##" drops trailing zeros and a dot with nothing
                                            // after it: 1.50 gives "1.5" and 2.0 gives "2".
                                            // DecimalFormat follows the default locale, which may
                                            // use a comma as decimal mark, so commas are turned
                                            // back into dots.
                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextFromView.removeTextChangedListener(watchers.get(-590));
                                            editTextFromView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-590));
                                        }
                                    } catch (Exception e) {
                                        // After the failure is logged, the last character is
                                        // removed only when the text is longer than two characters
                                        // and its last two characters do not parse as an integer.
                                        // "12a" becomes "12", while a two-character value such as
                                        // "1-" stays as typed.
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-590));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-590));
                                        }
                                    }


                                    // setText leaves the cursor at the start, so after every
                                    // rewrite it is moved to the end.
                                    editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                }
                            }
                        };
                        // The watcher is stored before it is attached, since it looks itself up
                        // under this key when it detaches.
                        watchers.put(-590, TW);
                        editTextFromView.addTextChangedListener(watchers.get(-590));

                        // The "to" field follows the same input rules as the "from" field, under
                        // its own key.
                        TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextToView.removeTextChangedListener(watchers.get(-509));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-509));
                                            editTextToView.setSelection(editTextToView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0) {
                                                myVal = myVal * (-1);
                                            }


                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextToView.removeTextChangedListener(watchers.get(-509));
                                            editTextToView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-509));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextToView.removeTextChangedListener(watchers.get(-509));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-509));
                                        }
                                    }


                                    editTextToView.setSelection(editTextToView.getText().toString().length());
                                }
                            }
                        };
                        watchers.put(-509, TW);
                        editTextToView.addTextChangedListener(watchers.get(-509));


                        // The entry is stored under the addon label, replacing any earlier entry
                        // with that key in the shared map.
                        editTextList.put(addon.getAction().getLabel(), editTextModel);
                        addonsForPricesLinearLayout.addView(rootViewEditText);
                        vrsteCijena.add("Cijena od-do");
                        // Choosing this type hides the container and this addon's inputs.
                        mapActions.put("Cijena od-do", () -> {
                            hideAddonsAndPrice(addonsForPricesLinearLayout, rootViewEditText);

                        });
                        // The addon has already matched, so the remaining label checks are
                        // skipped.
                        continue;
                    }

                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                    continue;
                }


                try {
                    if ("partnerPriceDiscount".equals(addon.getAction().getLabel())) {
                        View rootViewEditText = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);

                        TextView editTextLabel = (TextView) rootViewEditText.findViewById(R.id.labela);
                        editTextLabel.setText("Cijena uz Popust Karticu");
                        editTextLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);

                        EditText editTextFromView = (EditText) rootViewEditText.findViewById(R.id.from);
                        editTextFromView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


                        EditText editTextToView = (EditText) rootViewEditText.findViewById(R.id.to);
                        editTextToView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        EditTextModel editTextModel = new EditTextModel();
                        EditTextRangeModel model = new EditTextRangeModel();
                        // Hints are emptied; the unit labels set below mark the fields instead.
                        editTextFromView.setHint("");
                        editTextToView.setHint("");
                        model.setEditTextRangeFrom(editTextFromView);
                        model.setEditTextRangeTo(editTextToView);
                        editTextModel.setEditTextRangeModel(model);
                        editTextModel.setViewEditText(rootViewEditText);
                        editTextModel.setParentView(rootViewEditText);


                        TextView mjTextFrom = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_left);
                        TextView mjTextTo = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_right);
                        mjTextFrom.setVisibility(View.VISIBLE);
                        // The left field is a percentage and the right field a price in euro.
                        mjTextFrom.setText("%");
                        mjTextTo.setVisibility(View.VISIBLE);
                        mjTextTo.setText("€");


                        // This is the percent field of the discount. It follows the range-field
                        // input rules, adds the 99 cap and recalculates the linked price field.
                        TextWatcher TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-580));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-580));
                                            editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0)
                                                myVal = myVal * (-1);

                                            // The percentage is capped at 99, so the derived price
                                            // stays above zero: 150 becomes 99, giving price * 1 /
                                            // 100.
                                            if (myVal > 99)
                                                myVal = 99;
                                            // The linked price is recalculated only when the price
                                            // field has text. If oldPrice does not parse, price is
                                            // used. If price does not parse, the failure is
                                            // swallowed and "to" keeps its old value.
                                            if (editTextList.get("price") != null && editTextList.get("price").getEditText() != null &&
                                                    editTextList.get("price").getEditText().getText() != null &&
                                                    !editTextList.get("price").getEditText().getText().toString().isEmpty()) {
                                                try {
                                                    double priceValue = Double.parseDouble(editTextList.get("price").getEditText().getText().toString());
                                                    if (editTextList.get("oldPrice") != null && editTextList.get("oldPrice").getEditText() != null &&
                                                            editTextList.get("oldPrice").getEditText().getText() != null &&
                                                            !editTextList.get("oldPrice").getEditText().getText().toString().isEmpty())
                                                        try {
                                                            priceValue = Double.parseDouble(editTextList.get("oldPrice").getEditText().getText().toString());
                                                        } catch (Exception ex) {
                                                            //not number
                                                        }
                                                    // The "to" watcher is detached for this write, so
                                                    // its reverse calculation does not run and overwrite
                                                    // the percent being typed.
                                                    editTextToView.removeTextChangedListener(watchers.get(-508));
                                                    DecimalFormat df = new DecimalFormat("#.##");
                                                    // Sets the "to" field to the price after the
                                                    // discount percent. The base is oldPrice when it has
                                                    // text that parses, otherwise price. Example: price
                                                    // 200 with oldPrice empty and 15 entered gives 200 *
                                                    // 85 / 100 = 170; with oldPrice 250 it gives 212.5.
                                                    editTextToView.setText(df.format((priceValue * (100 - myVal)) / 100).replaceAll(",", "."));
                                                    editTextToView.addTextChangedListener(watchers.get(-508));
                                                } catch (Exception eee) {

                                                }
                                            }

                                            // The percent field is rewritten with the capped
                                            // value, so "150" is shown as "99".
                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextFromView.removeTextChangedListener(watchers.get(-580));
                                            editTextFromView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-580));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-580));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-580));
                                        }
                                    }


                                    editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                } else {
                                    // Clearing the percent clears the linked price, with that
                                    // field's watcher detached for the write.
                                    editTextToView.removeTextChangedListener(watchers.get(-508));
                                    editTextToView.setText("");
                                    editTextToView.addTextChangedListener(watchers.get(-508));
                                }
                            }
                        };
                        watchers.put(-580, TW);
                        editTextFromView.addTextChangedListener(watchers.get(-580));

                        // This is the price field of the discount. It follows the same input rules
                        // and recalculates the percent field.
                        TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextToView.removeTextChangedListener(watchers.get(-508));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-508));
                                            editTextToView.setSelection(editTextToView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0) {
                                                myVal = myVal * (-1);
                                            }
                                            if (editTextList.get("price") != null && editTextList.get("price").getEditText() != null &&
                                                    editTextList.get("price").getEditText().getText() != null &&
                                                    !editTextList.get("price").getEditText().getText().toString().isEmpty()) {
                                                try {
                                                    double priceValue = Double.parseDouble(editTextList.get("price").getEditText().getText().toString());
                                                    if (editTextList.get("oldPrice") != null && editTextList.get("oldPrice").getEditText() != null &&
                                                            editTextList.get("oldPrice").getEditText().getText() != null &&
                                                            !editTextList.get("oldPrice").getEditText().getText().toString().isEmpty())
                                                        try {
                                                            priceValue = Double.parseDouble(editTextList.get("oldPrice").getEditText().getText().toString());
                                                        } catch (Exception ex) {
                                                            //not number
                                                        }
                                                    // A price above the base is lowered to one below it,
                                                    // so the percentage stays positive. Example: base
                                                    // 200 and 250 entered gives 199, which shows as
                                                    // "0.5".
                                                    if (myVal > priceValue)
                                                        myVal = priceValue - 1;
                                                    // Detaching the percent watcher stops it from
                                                    // recalculating this price field from the rounded
                                                    // percent.
                                                    editTextFromView.removeTextChangedListener(watchers.get(-580));
                                                    DecimalFormat df = new DecimalFormat("#.##");
                                                    // Percentage = 100 - to / base * 100, with the same
                                                    // base rule as the percent watcher. Example: base
                                                    // 200 and 150 entered gives 100 - 75 = 25.
                                                    editTextFromView.setText(df.format(100 - ((myVal / priceValue) * 100)).replaceAll(",", "."));
                                                    editTextFromView.addTextChangedListener(watchers.get(-580));
                                                } catch (Exception eee) {

                                                }
                                            }

                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextToView.removeTextChangedListener(watchers.get(-508));
                                            // The lowered value is written back here, so 250 is
                                            // shown as 199.
                                            editTextToView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-508));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextToView.removeTextChangedListener(watchers.get(-508));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-508));
                                        }
                                    }


                                    editTextToView.setSelection(editTextToView.getText().toString().length());
                                } else {
                                    // Clearing the price clears the linked percent, with that
                                    // field's watcher detached for the write.
                                    editTextFromView.removeTextChangedListener(watchers.get(-580));
                                    editTextFromView.setText("");
                                    editTextFromView.addTextChangedListener(watchers.get(-580));
                                }

                            }
                        };
                        watchers.put(-508, TW);
                        editTextToView.addTextChangedListener(watchers.get(-508));


                        editTextList.put(addon.getAction().getLabel(), editTextModel);
                        addonsForPricesLinearLayout.addView(rootViewEditText);
                        vrsteCijena.add("Cijena uz Popust Karticu");
                        mapActions.put("Cijena uz Popust Karticu", () -> {
                            showAddonPriceRequired(addonsForPricesLinearLayout, rootViewEditText);

                        });
                        continue;
                    }
                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                    continue;
                }

                try {
                    if ("priceFrom".equals(addon.getAction().getLabel())) {
                        View rootViewEditText = layoutInflater.inflate(R.layout.item_filter_dodaj_oglas_edittext_komponenta, null);

                        TextView editTextLabel = (TextView) rootViewEditText.findViewById(R.id.labela);
                        editTextLabel.setText("Već od");
                        editTextLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);

                        EditText editTextFromView = (EditText) rootViewEditText.findViewById(R.id.value);
                        editTextFromView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        editTextFromView.setHint("");


                        EditTextModel editTextModel = new EditTextModel();

                        editTextModel.setViewEditText(rootViewEditText);
                        editTextModel.setParentView(rootViewEditText);
                        editTextModel.setEditText(editTextFromView);


                        TextView mjText = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_txt);
                        mjText.setVisibility(View.VISIBLE);
                        mjText.setText("€");

                        // The single "Već od" field follows the same input rules as the range
                        // fields.
                        TextWatcher TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-550));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-550));
                                            editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0)
                                                myVal = myVal * (-1);


                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextFromView.removeTextChangedListener(watchers.get(-550));
                                            editTextFromView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-550));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-550));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-550));
                                        }
                                    }


                                    editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                }
                            }
                        };
                        watchers.put(-550, TW);
                        editTextFromView.addTextChangedListener(watchers.get(-550));


                        editTextList.put(addon.getAction().getLabel(), editTextModel);
                        addonsForPricesLinearLayout.addView(rootViewEditText);
                        vrsteCijena.add("Već od");
                        mapActions.put("Već od", () -> {
                            hideAddonPriceOptional(addonsForPricesLinearLayout, rootViewEditText);
                        });

                    }

                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                }


            }
            // Only the retail entry is present when no addon matched; then neither the selector
            // nor the container is added.
            if (mapActions.size() == 1)
                return;

            View rootViewSpinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);

            TextView spinnerLabel = (TextView) rootViewSpinner.findViewById(R.id.labela);
            PopupTextView spinnerItemsView = (PopupTextView) rootViewSpinner.findViewById(R.id.spinner);

            spinnerLabel.setText("Vrsta cijene");

            if (rootViewSpinner.getParent() != null) {
                ((ViewGroup) rootViewSpinner.getParent()).removeView(rootViewSpinner);
            }
            TextViewModel textViewModel = new TextViewModel();
            textViewModel.setSpinnerObject(spinnerItemsView);
            textViewModel.setViewSpinner(rootViewSpinner);
            textViewModel.setParentView(rootViewSpinner);

            spinnerItemsView.setItems(SelectView.toObjectItemArray(vrsteCijena));
            spinnerItemsView.setCloseOnSelect(true);
            // This listener runs after the method has returned, outside its try, so its failures
            // are not caught there. It expects editTextList to hold "price", "oldPrice",
            // "price_In_Francize" and "oldPrice_In_Francize"; a missing key throws
            // NullPointerException.
            spinnerItemsView.setOnItemSelectedListenerNoSelect((view, item, position2) -> {
                if (mapActions.containsKey(item.getItemValue())) {
                    mapActions.get(item.getItemValue()).run();
                    // The retail type zeros all four price fields and shows the old price fields.
                    // Any other type hides them and labels oldPrice "Cijena iz kataloga".
                    if ("Maloprodajna cijena".equals(item.getItemValue())) {
                        ((TextView) editTextList.get("price").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Maloprodajna cijena");
                        editTextList.get("price").getEditText().setText(0 + "");
                        if (editTextList.get("price_In_Francize") != null) editTextList.get("price_In_Francize").getEditText().setText(0 + "");

                        ((TextView) editTextList.get("oldPrice").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Stara cijena");
                        editTextList.get("oldPrice").getEditText().setText(0 + "");
                        if (editTextList.get("oldPrice_In_Francize") != null) editTextList.get("oldPrice_In_Francize").getEditText().setText(0 + "");

                        editTextList.get("oldPrice").getViewEditText().setVisibility(View.VISIBLE);
                        if (editTextList.get("oldPrice_In_Francize") != null) editTextList.get("oldPrice_In_Francize").getViewEditText().setVisibility(View.VISIBLE);

                    } else {
                        ((TextView) editTextList.get("price").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Maloprodajna cijena");
                        ((TextView) editTextList.get("oldPrice").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Cijena iz kataloga");

                        editTextList.get("oldPrice").getViewEditText().setVisibility(View.GONE);
                        if (editTextList.get("oldPrice_In_Francize") != null) editTextList.get("oldPrice_In_Francize").getViewEditText().setVisibility(View.GONE);
                    }
                }
            });

            // The selector starts on the retail entry.
            spinnerItemsView.select(spinnerItemsView.getPosition(new ObjectItem<>("Maloprodajna cijena")));
            showPriceFieldsOnly(addonsForPricesLinearLayout);
            spinnersList.put("vrstaCijene", textViewModel);

            // The selector goes before the last two children. With fewer than two children the
            // index is negative, addView throws, and the exception is logged with nothing
            // attached. The container is appended after all existing children.
            filteri_container_linear.addView(rootViewSpinner, filteri_container_linear.getChildCount() - 2);
            filteri_container_linear.addView(addonsForPricesLinearLayout);


        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
        }

    }

    /**
     * funkcija koja se poziva u slucaju kada je oglas uspjesno dodan na servis.
     * Za svaku smjestajnu jedinicu salje zahtjev za dodavanje uz oglas.
     * Ako je korisnik ulogovan, skida ekrane dodavanja oglasa i otvara MojiOglasi, a u suprotnom
     * prosljedjuje podatke neregistrovanog korisnika tokom navigacije na listu oglasa.
     */
    @Override
    public void dodajOglasSuccess(Ad ad, DodajOglasResponse.SimpleUser user, String authToken) {
        try {
            // accommodationUnits must be set before this runs. If it is null, the exception skips
            // all navigation below. Units are only sent when the server returned an ad.
            if (!accommodationUnits.isEmpty() && ad != null) {
                for (AccommodationUnit unit : accommodationUnits) {
                    AccommodationUnitAddRequest unitAddRequest = AccommodationUnitAddRequest.create(unit);
                    unitAddRequest.setAd(ad.getId());
                    // Credentials of a logged-in user take precedence. Otherwise the user and
                    // token returned with the new ad are used.
                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        unitAddRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        unitAddRequest.setToken(StorageManager.getInstance().getToken());
                    } else if (user != null && authToken != null) {
                        unitAddRequest.setUserId(user.getId());
                        unitAddRequest.setToken(authToken);
                    } else {
                        System.out.println();
                        // Without any credentials, the remaining units are not sent, but
                        // navigation below still happens.
                        break;
                    }

                    // The result of each unit request is ignored, and navigation does not wait for
                    // these requests.
                    AccommodationUnitController.addAccommodationUnit(unitAddRequest, new CallbackInterfaceResponse<AccommodationUnit>() {
                        @Override
                        public void getResponseObject(AccommodationUnit object) {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
            // Proveriti da li je korisnik ulogovan
            if (StorageManager.getInstance().isUserLoggedIn()) {
                // Obrisati step-eve dodavanja oglasa da se korisnik vrati na MojiOglasi fragment.
                while (true) {
                    // Iterirati kroz sve fragmente u memoriji
                    if (FragmentHandler.FRAGMENTS.size() == 0 || FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1)  == null)
                        break;
                    // Only the ad-creation screens are unwound from the top of the list. The loop
                    // stops at the first other fragment, at a null entry, or when the list is
                    // empty.
                    if (FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1) instanceof DodajNoviOglasFragment || FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1) instanceof ListaSlikaFragment || FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1) instanceof GrupeFragment) {
                        if (Objects.nonNull(getActivity())) {
                            FragmentSetter.getInstance(getActivity()).getFragmentManager().popBackStack();
                        }
                        // The list entry is removed even without an activity, so the loop always
                        // shrinks the list and ends.
                        FragmentHandler.FRAGMENTS.remove(FragmentHandler.FRAGMENTS.size() - 1);
                    } else {
                        break;
                    }
                }
                // Cached images are reset so the next ad starts with no pictures.
                LocalCache.getInstance().setAdImages(new LinkedList<>());
                // otvoriti listu oglasa korisnika
                if (Objects.nonNull(getActivity())) {
                    // The second argument is true only when an existing ad was being edited.
                    FragmentSetter.getInstance(getActivity()).setMojiOglasiFragment(ad, adForEditLocal == null ? false : true);
                }
            } else {
                // Korisnik nije ulogovan
                gotoAllAds(user, ad);
            }


        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

    }

    /**
     * funkcija koja se poziva ukoliko doslo do greske na servisu u toku dodavanja oglasa.
     * Provjeriti da li u stringu se pronalazi kljuc "oldPrice" iz konstrukcije validatora da oglas ne smije imati jednaku cijenu sa popustom. U tom slucaju prikazati obavijest o gresci koja objasnjava problem.
     */
    @Override
    public void dodajOglasFailure(String error) {
        if (error != null)
            ToastManager.showToast(error.contains("oldPrice") ? "Cijena sa popustom ne može biti ista ili veća od redovne cijene. Ako ne želite da imate cijenu sa popustom, obrišite je." : error);
        try {
            if (getActivity() != null) {
                // Cleanup runs on the UI thread, and only while the fragment is attached.
                getActivity().runOnUiThread(() -> onDodajOglasFailureUi());
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    public String doubleToString(Double a) {
        if (a == null) return "";
        NumberFormat formatter = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ROOT));
        // Two decimals are forced with a '.' separator whatever the device locale, then a zero
        // fraction is dropped. For example, 12.0 gives "12" and 12.5 gives "12.50". null gives an
        // empty string.
        return formatter.format(a).replaceAll("\\.00", "");
    }

    /**
     * Ukoliko se ne mijenja postojeci oglas i korisnik je ulogovan, popunjava lokaciju
     * novog oglasa iz prve adrese sa korisnikovog profila.
     */
    public void fillLocation() {
        try {
            // Location is prefilled only for a new ad, and only for a logged-in user.
            if (adForEditLocal != null) return;
            if (!StorageManager.getInstance().isUserLoggedIn()) return;
            // The first saved address is used. If there are no addresses, the exception is logged
            // and the location stays empty.
            UserAddress userAddress = StorageManager.getInstance().getUserData().getUserAddresses().get(0);
            Ad ad = new Ad();
            ad.setCountry(userAddress.getCountry().toDrzava());
            ad.setRegion(userAddress.getRegion());
            ad.setCity(userAddress.getCity());
            ad.setLocation(userAddress.getLocation());
            editujOglas(ad);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Popunjava polja forme vrijednostima specifikacija oglasa.
     * Polja koja zavise od drugih polja popunjavaju se sa zakasnjenjem, kada su vec napravljena.
     */
    @Override
    public void fillSpecifications(Ad adData) {
        try {
            for (Adsspecification adSpec : adData.getAdsspecifications()) {
                Timer timer = null;
                Adsspecification finalAdSpec = adSpec; // For access inside timerTask
                TimerTask timerTask = null;
                try {
                    if (adSpec.getSpecification().getType().equalsIgnoreCase("select")) {
                        if (adSpec.getSpecification().getDependent() > 0) {
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            try {
                                                // The view is looked up when the task runs, not when
                                                // it is scheduled, so it finds a dependent spinner
                                                // built during the delay. If it is still missing,
                                                // nothing is selected.
                                                TextViewModel viewConstructed = spinnersList.get(String.valueOf(finalAdSpec.getSpecification().getId()));
                                                if (viewConstructed == null) return;
                                                for (int j = 0; j < viewConstructed.getListDataToPopulateSpinner().size(); j++) {
                                                    if (viewConstructed.getListDataToPopulateSpinner().get(j).toString().equals(finalAdSpec.getValue())) {
                                                        viewConstructed.getSpinnerObject().setSelection(viewConstructed.getListDataToPopulateSpinner().get(0).toString().equals("Izaberi") ? j + 1 : j);
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                            }
                                        });
                                    }
                                }
                            };

                        } else {
                            TextViewModel viewConstructed = spinnersList.get(String.valueOf(adSpec.getSpecification().getId()));
                            if (viewConstructed == null) continue;
                            for (int j = 0; j < viewConstructed.getListDataToPopulateSpinner().size(); j++) {
                                if (viewConstructed.getListDataToPopulateSpinner().get(j).toString().equals(adSpec.getValue())) {
                                    viewConstructed.getSpinnerObject().setSelection(j + 1);
                                    break;
                                }
                            }
                            continue;
                        }
                    } else if (adSpec.getSpecification().getType().equalsIgnoreCase("input")) {
                        if (adSpec.getSpecification().getDependent() > 0) {
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            try {
                                                if (editTextList.get(String.valueOf(finalAdSpec.getSpecification().getId())) == null)
                                                    return;
                                                editTextList.get(String.valueOf(finalAdSpec.getSpecification().getId())).getEditText().setText(finalAdSpec.getValue());
                                            } catch (Exception e) {
                                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                            }
                                        });
                                    }
                                }
                            };
                        } else {

                            if (editTextList.get(String.valueOf(adSpec.getSpecification().getId())) == null)
                                continue;
                            editTextList.get(String.valueOf(adSpec.getSpecification().getId())).getEditText().setText(adSpec.getValue());
                            continue;
                        }
                    } else if (adSpec.getSpecification().getType().equalsIgnoreCase("multiselect")) {
                        if (editTextList.get(String.valueOf(adSpec.getSpecification().getId())) == null)
                            continue;
                        EditTextModel textModel = editTextList.get(String.valueOf(adSpec.getSpecification().getId()));
                        // The value is parsed as a JSON array of option titles. For example,
                        // ["ABS","ESP"] gives the text "ABS, ESP" and checks both matching
                        // options.
                        List<String> strings = new Gson().fromJson(adSpec.getValue(), List.class);
                        String options = "";
                        for (String s : strings) {
                            options += s + ", ";
                        }
                        // The trailing ", " is cut off. An empty array makes substring throw. The
                        // inner catch logs it, and the loop goes on with the next specification.
                        textModel.getEditText().setText(options.substring(0, options.length() - 2));
                        for (Option option : textModel.getOptions()) {
                            for (String s : strings) {
                                    if (option.getTitle().equals(s))
                                        option.setChecked(true);

                            }
                        }
                        continue;
                    } else {
                        continue;
                    }
                    // Only dependent select and input specifications reach this line. Every other
                    // branch ends with continue, so timer is never null here. Dependent fields are
                    // filled 700 ms later on the UI thread, because their views are made after the
                    // parent field is set.
                    timer.schedule(timerTask, 700);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }


    /**
     * hideProgressBar - Sakriva loading view
     */

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * hideUnhideEditable - Prikazuje ili sakriva tekstualno polje sa datim kljucem.
     *              Polje je prikazano i obavezno samo ako je prvobitno bilo obavezno,
     *              a trenutno nije; u suprotnom se sakriva i nije obavezno.
     *
     * @param textViewModelKey kljuc polja u editTextList
     */


    public void hideUnhideEditable(String textViewModelKey) {
        EditTextModel card = editTextList.get(textViewModelKey);
        if (card == null) return;
        Field objField = card.getField();
        // The original requirement is recorded once, on the first call. Later toggles compare
        // against it rather than against the value they themselves changed.
        if (objField.getOldRequired() == null) {
            objField.setOldRequired(objField.isRequired());
        }

        // Despite its name, shouldHide is true when the field is shown. A field that was required
        // at first toggles on each call. The first call gives oldRequired=true and
        // isRequired=true, so it becomes hidden and optional. The next call gives
        // isRequired=false, so it becomes visible and required again. A field that was optional at
        // first always ends hidden and optional.
        boolean shouldHide = !objField.isRequired() && objField.getOldRequired();
        objField.setRequired(shouldHide);
        View viewToHide = card.getParentView();
        if (shouldHide) {
            viewToHide.setVisibility(View.VISIBLE);
        } else {
            viewToHide.setVisibility(View.GONE);
        }
    }

    public void hideUnhideGeo() {
        // Visibility is not toggled while loading, so filling the form does not flip the geo
        // fields.
        if (isLoading)
            return;
        hideUnhideSpinner("country");
        hideUnhideSpinner("city");
        hideUnhideSpinner("location");
        hideUnhideEditable("closerLocation");

        TextViewModel card = spinnersList.get("country");
        if (card == null) return;
        // The country's extra view follows the country field's required state after the toggle
        // above.
        boolean shouldHide = card.getField().isRequired();
        View viewToHide = card.getAdditionalView();
        viewToHide.setVisibility(shouldHide ? View.VISIBLE: View.GONE);
    }

    public void hideUnhideSpinner(String textViewModelKey) {
        TextViewModel card = spinnersList.get(textViewModelKey);
        if (card == null) return;
        Field objField = card.getField();
        if (objField.getOldRequired() == null) {
            objField.setOldRequired(objField.isRequired());
        }

        // Same toggle as hideUnhideEditable. true means visible and required. It alternates only
        // for fields whose first recorded requirement was true.
        boolean shouldHide = !objField.isRequired() && objField.getOldRequired();
        objField.setRequired(shouldHide);
        View viewToHide = card.getParentView();
        if (shouldHide) {
            viewToHide.setVisibility(View.VISIBLE);
        } else {
            viewToHide.setVisibility(View.GONE);
        }
    }

    /**
     * napraviDropdownSelect - Pravi PopupTextView
     *
     * @param key            Kljuc pod kojim se model cuva u spinnersList
     * @param labela         Labela koja se postavlja u layout elemente
     * @param listaVarijanti Trenutna lista varijanti u Spinneru
     * @param linearLayout   Linear layout u koji se dodaje komponenta
     */

    public TextViewModel napraviDropdownSelect(String key, String labela, LinkedList<ObjectItem> listaVarijanti, LinearLayout linearLayout, PopupTextView.OnItemSelected onItemSelected) {
        return napraviDropdownSelect(key, labela, listaVarijanti, linearLayout, false, onItemSelected);
    }

    public TextViewModel napraviDropdownSelect(String key, String labela, LinkedList<ObjectItem> listaVarijanti, LinearLayout linearLayout, boolean isRequired, PopupTextView.OnItemSelected onItemSelected) {
        View item_spinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
        TextView tv = item_spinner.findViewById(R.id.labela);
        PopupTextView pt = item_spinner.findViewById(R.id.spinner);

        TextViewModel model = new TextViewModel();

        Field objField = new Field();
        objField.setRequired(isRequired);
        objField.setOldRequired(isRequired);
        model.setField(objField);

        ObjectItem placeholderSwipp = new ObjectItem("Izaberi");

        // The placeholder is inserted into the caller's own list at index 0. It is added only
        // once, and never to an empty list, so passing the same list again does not duplicate it.
        if (!listaVarijanti.isEmpty() && !listaVarijanti.get(0).toString().equals("Izaberi")) {
            listaVarijanti.add(0, placeholderSwipp);
        }
        tv.setText(labela);
        if (isRequired)
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
        pt.setTag(labela);
        model.setSpinnerObject(pt);
        model.setSpinnerName(labela);

        model.setViewSpinner(item_spinner);


        pt.setItems(listaVarijanti);
        pt.setCloseOnSelect(true);
        pt.setOnItemSelectedListener(onItemSelected);

        // Registering under an existing key replaces the earlier model for that key.
        spinnersList.put(key, model);
        linearLayout.addView(item_spinner);
        return model;
    }

    /**
     * napraviSwappDropdown - Dodaje dugme za brisanje modela i dropdown kategorije zamjene
     *
     * @param listaVarijanti    Trenutna lista varijanti u Spinneru
     * @param linearLayout      Linear layout u koji se dodaju komponente
     */
    public View napraviSwappDropdown(LinkedList<ObjectItem> listaVarijanti, LinearLayout linearLayout, final int index, View.OnClickListener onClickListener) {
        // null is returned when the fragment is not attached, so callers must handle it.
        if (getActivity() == null) return null;
        LinearLayout ukupanLayout = new LinearLayout(getActivity());
        ukupanLayout.setOrientation(LinearLayout.VERTICAL);
        TextView delete = new TextView(getActivity());
        delete.setText("[-] Obriši model");
        delete.setTextColor(Color.RED);
        delete.setOnClickListener(view -> onRemoveSwappClicked(index, linearLayout, delete, ukupanLayout, onClickListener, view));

        linearLayout.addView(delete);

        // Each swap model gets its own category key from its index, so several models can coexist.
        spinnersList.put("Swapps-Category-" + index, napraviDropdownSelect("Swapps-Category-" + index, "Kategorija", listaVarijanti, linearLayout,
                (spinner, item, position) -> onSwappCategorySelected(index, ukupanLayout, spinner, item, position)));

        return ukupanLayout;
    }


    public void napraviSwappDropdown(Field field, LinkedList<ObjectItem> listaVarijanti, int featureId, LinearLayout linearLayout, LayoutInflater inflater) {
        try {
            if (getActivity() == null) return;
            LinearLayout additionalLayout = new LinearLayout(getActivity());
            additionalLayout.setOrientation(LinearLayout.VERTICAL);
            View item_dodaj_oglas_title = inflater.inflate(R.layout.item_dodaj_oglas_title, null);
            TextView textView = item_dodaj_oglas_title.findViewById(R.id.title_sekcije);
            textView.setText("ZAMJENA");
            additionalLayout.addView(item_dodaj_oglas_title);
            add_more_button = inflater.inflate(R.layout.add_more_button, null, false);
            LinearLayout staticLayout = new LinearLayout(getActivity());
            staticLayout.setOrientation(LinearLayout.VERTICAL);

            LinkedList<ObjectItem> options = new LinkedList<>();
            options.add(new ObjectItem("Bez zamjene"));
            options.add(new ObjectItem("Zamjena za jeftinije"));
            options.add(new ObjectItem("Zamjena u istoj cijeni"));
            options.add(new ObjectItem("Zamjena za skuplje"));
            options.add(new ObjectItem("Svejedno"));

            View.OnClickListener newListener = view -> showAddMoreIfBelowMax(featureId, view);
            TextViewModel dropdown = napraviDropdownSelect("swapp", "Zamjena", options, additionalLayout, true,
                    (spinner, item, position) -> onSwappTypeSelected(staticLayout, listaVarijanti, newListener, featureId, spinner, item, position));
            dropdown.setParentView(additionalLayout);
            spinnersList.put("swapp", dropdown);
            dependSpinnersList.put("swapp", dropdown);
            if (dropdown.getSpinnerObject() != null) {
                // The swap dropdown starts at "Bez zamjene".
                dropdown.getSpinnerObject().setSelection(dropdown.getSpinnerObject().getPosition(new ObjectItem("Bez zamjene")));
            }
            add_more_button.setOnClickListener(view -> onAddMoreSwappClicked(featureId, staticLayout, listaVarijanti, newListener, view));
            // The button for adding more swap models starts hidden.
            add_more_button.setVisibility(View.GONE);
            additionalLayout.addView(staticLayout);
            additionalLayout.addView(add_more_button);
            linearLayout.addView(additionalLayout);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12865) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                try {
                    List<Image> images = data.getParcelableArrayListExtra("selectedImages");
                    // The callback is cleared on every path, so one pick is delivered at most
                    // once. Only the first selected image is passed on.
                    if (this.imageCallback == null || images == null || images.size() == 0) {
                        imageCallback = null;
                        return;
                    }
                    imageCallback.getImage(images.get(0));
                    imageCallback = null;
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }
        }
        // The superclass still receives every result, including ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dodaj_novi_oglas, container, false);
        this.layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // If binding fails, the error is only logged, and the bound views stay null.
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            System.out.println("DodajNoviOglasFragment onCreateView");
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        progressBarManager = new ProgressBarManager(getActivity());
        // The message depends on mode: sending images when adding, loading the ad when editing.
        progressBarManager.displayProgressDialogMessage(adForEditLocal==null? "Šalju se slike":"Oglas se učitava");
        messageReceiver = new MessageReceiver();

        //get TASK to start listening for OTP Keys
        try {
            // This starts listening for a verification SMS. Any failure is logged, and view
            // creation goes on.
            Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
            task.addOnSuccessListener((OnSuccessListener<Void>) v -> registerSmsReceiver(v));
            task.addOnFailureListener(e -> logException(e));
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            CrashlyticsReport.log(6, "Sms Retriever Verifikacija", "Error Happened");
            CrashlyticsReport.logException(e);
        }


        if(slike == null){
            slike = new LinkedList<>();
        }

        dodajNoviOglasFragmentPresenter = new DodajNoviOglasFragmentPresenter(this);
        dodajNoviOglasFragmentPresenter.setLayoutData();
        // A cached filter response is reused instead of making a new request. Both onDestroy and
        // onDestroyView clear it, so the next open loads again.
        if(DodajNoviOglasFragment.gottenResponse!=null){
            categoryResponseLocal = DodajNoviOglasFragment.gottenResponse;
            ucitajFiltereZaDodavanjeOglasaSuccess(DodajNoviOglasFragment.gottenResponse);
        }else {
            dodajNoviOglasFragmentPresenter.ucitajFiltereZaDodavanjeOglasa(seoLocal);
        }
        // In edit mode the title changes and the send button is hidden.
        if(adForEditLocal!=null){
            main_title.setText(getString(R.string.izmeni_oglas_title));
            posalji_oglas_btn_loggedIn.setVisibility(View.GONE);
        }else{
            main_title.setText(getString(R.string.dodaj_oglas_title));
        }
        breadcrumb = null;

        // The breadcrumb argument is optional and stays null when absent.
        if(getArguments()!=null && getArguments().containsKey("breadcrumb")){
            breadcrumb = (Breadcrumb) getArguments().getSerializable("breadcrumb");
        }

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        gottenResponse = null;

        try {
            if(getActivity()==null){
                // Without an activity there is no fragment manager to search, so the image
                // hand-back is skipped.
                return;
            }

            //Ako se vratim nazad u listu slika i ima ListaSlikaFragment (ne bi trebao da ne postoji nikad) onda za oubdate orginalne slike
            Fragment listaSlikaFrag = getActivity().getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG);
            // The current images are returned to the list screen when this fragment goes away.
            if (listaSlikaFrag != null && listaSlikaFrag instanceof ListaSlikaFragment) {
                ((ListaSlikaFragment) listaSlikaFrag).updateAdapterImages(slike);
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * In add mode this returns true and goes back to the image list with the current images. In
     * edit mode it returns false, which leaves the back press unhandled here.
     */
    public boolean onBackPressed() {
        if(getActivity()!=null && adForEditLocal==null){
            FragmentSetter.getInstance(getActivity()).addListaSlikaFragment(this,seoLocal,adForEditLocal,slike);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All cleanup steps share one try, so a throw at any step ends the cleanup there.
        try {
            gottenResponse = null;
            // The generators and lists are static, so they outlive this view. They are cleared
            // here so the next instance starts without stale fields.
            SpinnerDodajOglasGenerator.clear();
            EditTextDodajOglasGenerator.clear();
            spinnersList.clear();
            editTextList.clear();
            selectedCompCat = null;
            productBrandIdMap.clear();
            productObjectItemBrandIdMap.clear();
            compatibilityModels = null;

            compBrands.clear();
            listaDodatihSlika.clear();
            filteri_container_linear.removeAllViews();
            filteri_container_linear.invalidate();
            // The adapter is dropped first so podesiAdapterZaSlike starts from null.
            dodavanjeSlikaNaOglasGridAdapter = null;
            podesiAdapterZaSlike();
            if (kodDialog != null) {
                kodDialog.dismiss();
            }
            progressBarManager.dismissProgressDialog();
            // Pending requests are cancelled so their results do not reach views that are being
            // destroyed.
            if (sendRequest != null)
                sendRequest.cancel(true);
            if (dodajNoviOglasFragmentPresenter != null)
                dodajNoviOglasFragmentPresenter.ponistiZahtev();
            dodajNoviOglasFragmentPresenter = null;

            sakrijProgresBar();
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }//end onStartDrag

    public void pokreniBrojac(long howMuchTime)
    {
        try {
            // The timer ticks once per second. Each call replaces the countDownTimer field.
            countDownTimer = new CountDownTimer(howMuchTime, 1000) {

                public void onTick(long millisUntilFinished) {
                    // The cast applies to millisUntilFinished before the division, then each part
                    // is cut to its range. For example, 125000 ms gives 125 s, so seconds = 5 and
                    // minutes = 2, shown as "02:05". Hours are dropped, so 3725000 ms also shows
                    // "02:05".
                    int seconds = (int) millisUntilFinished / 1000 % 60;
                    int minutes = (int) millisUntilFinished / (1000 * 60) % 60;
                    showCurrentTime(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                }

                public void onFinish() {
                    onCountdownFinished();
                }

            }.start();
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "pokreniBrojac", e);
            System.out.println("pokreniBrojac Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement ste : e.getStackTrace()) {
                System.out.println(ste.toString());
            }
        }
    }

    public void pokreniBrojac(long howMuchTime, TimerFunctions timerFunctions)
    {
        try {
            countDownTimer = new CountDownTimer(howMuchTime, 1000) {

                public void onTick(long millisUntilFinished) {
                    int seconds = (int) millisUntilFinished / 1000 % 60;
                    int minutes = (int) millisUntilFinished / (1000 * 60) % 60;
                    timerFunctions.onTick(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                    // Each tick calls both overloads, the formatted text first and then the raw
                    // milliseconds as an int.
                    timerFunctions.onTick((int) millisUntilFinished);
                }

                public void onFinish() {
                    timerFunctions.onFinish();
                }

            }.start();
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "pokreniBrojac", e);
            System.out.println("pokreniBrojac Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement ste : e.getStackTrace()) {
                System.out.println(ste.toString());
            }
        }
    }

    /**
     * When the countdown ends, the resend button becomes clickable and gets the normal blue
     * background.
     */
    public void onCountdownFinished() {
        try {
            timeRemaining.setText("SAČEKAJTE 00:00");
            posaljiPonovo.setClickable(true);
            if (getActivity() != null) {
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    @Override
    public void prikaziProgresBar(String message) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showProgressMessage(message));
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @Override
    public void sakrijProgresBar() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> hideProgressBarSafely());
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Records, for the field under specificationDependKey, the rule that it depends on another
     * field. Only dependents with an id above zero are stored or applied.
     */
    public void setDepend(SpecificationDepend specificationDepend, Object isShow, String specificationDependKey) {
        if (specificationDepend.getDependent() > 0) {
            if (!depend.containsKey(specificationDepend.getDependent()))
                depend.put(specificationDepend.getDependent(), new HashMap<>());
            if (specificationDepend.getDependentValues() != null) {
                if (!depend.get(specificationDepend.getDependent()).containsKey(specificationDepend.getDependentValues()))
                    depend.get(specificationDepend.getDependent()).put(specificationDepend.getDependentValues(), new HashMap<>());
                if (!depend.get(specificationDepend.getDependent()).get(specificationDepend.getDependentValues()).containsKey(specificationDepend.getDependentType()))
                    depend.get(specificationDepend.getDependent()).get(specificationDepend.getDependentValues()).put(specificationDepend.getDependentType(), new ArrayList<>());
                depend.get(specificationDepend.getDependent()).get(specificationDepend.getDependentValues()).get(specificationDepend.getDependentType()).add(isShow);
            } else if (specificationDepend.getDependentRatio() != null) {
                // A ratio is wrapped in a one-element list so it shares the key shape of
                // dependentValues. List keys compare by content, so the same ratio always reaches
                // the same entry.
                String dRatio = specificationDepend.getDependentRatio().toString();
                List<String> list = new ArrayList<>();
                list.add(dRatio);
                // The outer map for this dependent already exists here, because it was created
                // above whenever it was missing.
                if (!depend.get(specificationDepend.getDependent()).containsKey(list))
                    depend.get(specificationDepend.getDependent()).put(list, new HashMap<>());
                if (!depend.get(specificationDepend.getDependent()).get(list).containsKey(specificationDepend.getDependentType()))
                    depend.get(specificationDepend.getDependent()).get(list).put(specificationDepend.getDependentType(), new ArrayList<>());
                depend.get(specificationDepend.getDependent()).get(list).get(specificationDepend.getDependentType()).add(isShow);
            }

            // The type match ignores case, and a null type would throw here.
            if (specificationDepend.getDependentType().equalsIgnoreCase("show")) {
                // The controlling spinner is looked up by String.valueOf(dependent id). The
                // dependent field becomes visible only when that spinner's selected text is one of
                // dependentValues. In every other case it is GONE, including when the spinner is
                // missing or has no selection.
                if (dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())) != null &&
                        dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())).getSpinnerObject() != null &&
                        dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())).getSpinnerObject().getSelectedItem() != null &&
                        specificationDepend.getDependentValues().contains(dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())).getSpinnerObject().getSelectedItem().toString())) {
                    if (dependEditTextList.get(specificationDependKey) != null && dependEditTextList.get(specificationDependKey).getParentView() != null) {
                        dependEditTextList.get(specificationDependKey).getParentView().setVisibility(View.VISIBLE);
                    }
                    if (dependSpinnersList.get(specificationDependKey) != null && dependSpinnersList.get(specificationDependKey).getParentView() != null) {
                        dependSpinnersList.get(specificationDependKey).getParentView().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dependEditTextList.get(specificationDependKey) != null && dependEditTextList.get(specificationDependKey).getParentView() != null) {
                        dependEditTextList.get(specificationDependKey).getParentView().setVisibility(View.GONE);
                    }
                    if (dependSpinnersList.get(specificationDependKey) != null && dependSpinnersList.get(specificationDependKey).getParentView() != null) {
                        dependSpinnersList.get(specificationDependKey).getParentView().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

	@Override
	public void setLayout() {

	    showImages();

	    nazad.setOnClickListener(view -> onBackClick(view));

		// Edit mode hides both submit buttons and the second step and shows only the edit button.
		if(adForEditLocal!=null)
		{
			posalji_oglas_btn.setVisibility(View.GONE);
			posalji_oglas_btn_loggedIn.setVisibility(View.GONE);
			drugiKorakLL.setVisibility(View.GONE);
			edit_oglas_btn.setVisibility(View.VISIBLE);

		}

		kratka_forma.setOnClickListener(view -> onShortFormClick(view));

		duga_forma.setOnClickListener(view -> onLongFormClick(view));

		ponisti.setOnClickListener(view -> onResetFormClick(view));

		posalji_oglas_btn.setOnClickListener(view -> onSubmitClick(view));

		posalji_oglas_btn_loggedIn.setOnClickListener(view -> onPublishClick(view));

		edit_oglas_btn.setOnClickListener(view -> onConfirmClick(view));

        edituj_slike.setOnClickListener(view -> onAddImagesClick(view));



		// A guest gets the new-user section (phone, country, city, code) instead of the logged-in
		// submit button.
		if(!StorageManager.getInstance().isUserLoggedIn())
		{
			posalji_oglas_btn_loggedIn.setVisibility(View.GONE);
			novi_user_linear.setVisibility(View.VISIBLE);

			user_telefon.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {

					// the phone number is entered without the leading zero
					if(editable.toString().startsWith("0"))
					{
					    user_telefon.setText(null);
                    }
				}
			});

			user_lokacija.setCloseOnSelect(true);
            user_lokacija.setOnItemSelectedListener((v, item, position) -> {

                onLocationSelected(v,item,position);

            });

            user_grad.setCloseOnSelect(true);
            user_grad.setOnItemSelectedListener((v, item, position) -> {

                onCitySelected(v,item,position);
            });

            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {

                    DrzavaResponse drzavaResponse = (DrzavaResponse)object;

                    countries = drzavaResponse.getCountries();

                    LinkedList<ObjectItem> items = new LinkedList<>();

                    try {

                        for(Drzava drzava : countries)
                        {
                            ObjectItem objectItem = null;

                            if(drzava.getParent()!=null)
                            {
                                items.get(Integer.parseInt(drzava.getParent())-1).isParent=true;
                                items.get(Integer.parseInt(drzava.getParent())-1).isClickable=false;

                                // The parent entry becomes a header that cannot be picked. The
                                // child keeps a link to the parent's item.
                                objectItem = new ObjectItem(drzava,items.get(Integer.parseInt(drzava.getParent())-1).item);
                            }
                            else
                            {
                                objectItem = new ObjectItem(drzava);
                            }


                            items.add(objectItem);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }


                    // Position 0 means no country is chosen, and the selection listener relies on
                    // this.
                    items.add(0,new ObjectItem("Izaberi"));

                    user_drzava.setItems(items);
                    user_drzava.setCloseOnSelect(true);
                    user_drzava.setOnItemSelectedListener((PopupTextView popupTextView, ObjectItem item, int position) -> {

                        try
                        {
                            final int pos = position;
                            // Going back to the placeholder clears the country, resets the dial
                            // prefix to "+" and empties the city and location lists.
                            if (pos == 0) {

                                country = null;
                                call_numer.setText("+");

                                user_grad.setItems(null);
                                user_lokacija.setItems(null);

                            } else {
                                country = (Drzava) item.item;


                                call_numer.setText("+" + country.getDialCode());

                                // The country id must parse as an int. Otherwise the exception is
                                // swallowed below and no cities are loaded.
                                RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(Integer.parseInt(country.getId()), new CallbackInterfaceResponse() {

                                    @Override
                                    public void getResponseObject(Object object) {

                                        GradoviSaRegionimaResponse gradoviSaRegionimaResponse = (GradoviSaRegionimaResponse)object;

                                        cities = new ArrayList<>();

                                        LinkedList<ObjectItem> items = new LinkedList<>();

                                        // Index 0 is the "Izaberi" placeholder. After it come
                                        // region headers that cannot be picked, each followed by
                                        // its cities.
                                        items.add(new ObjectItem<String>("Izaberi"));

                                        for(Region region : gradoviSaRegionimaResponse.getRegions())
                                        {

                                            ObjectItem<Region> regionObjectItem = new ObjectItem(region,true);
                                            regionObjectItem.isClickable=false;

                                            items.add(regionObjectItem);

                                            for(City city : region.getCities())
                                            {
                                                items.add(new ObjectItem(city,region));
                                            }

                                        }

                                        user_grad.setItems(items);

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                            }
                        }
                        catch (Exception e)
                        {

                        }

                    });
                }

                @Override
                public void onError() {
                }
            });

            user_kod.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s==null)
                        return;

                    // A request starts only when the code is exactly 6 characters long. Each time
                    // the text reaches that length, a new task is started and replaces the stored
                    // reference without cancelling the earlier one.
                    if(s.toString().length()!=6)
                        return;

                    sendRequest = new DodajNoviOglasFragment.SendRequest();
                    sendRequest.execute();
                }
            });

            promeniBroj.setOnClickListener(view -> onChangePhoneClick(view));

            posaljiPonovo.setOnClickListener(view -> onResendCodeClick(view));
		}

	}


    public void showCurrentTime(String wordRepresentation) {
        // The caller supplies the remaining-time text, which is shown after this prefix.
        timeRemaining.setText("SAČEKAJTE " + wordRepresentation);
    }

	@Override
	public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void ucitajFiltereZaDodavanjeOglasaSuccess(CategoryResponse categoryResponse) {

	    // A null response leaves the current form untouched.
	    if(categoryResponse==null)
	        return;

		categoryResponseLocal = categoryResponse;

		// Old filter views are removed first so that rebuilding does not duplicate them.
		filteri_container_linear.removeAllViews();
		filteri_container_linear.invalidate();

		kreirajFormuDinamicki(categoryResponse);
	}

	@Override
	public void ucitajFiltereZaDodavanjeOglasaFailure() {
		showToastOnThread(SyviriaApp.getInstance().getApplicationContext().getString(R.string.api_greska));
	}

	@Override
	public void ucitajListuProduktaPoBrenduSuccess(Object object, String keyOverride,int compatibilityIntSpinnerNumber) {
        SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).ucitajCompatibilityMultiselectIzResponsa(object,keyOverride,compatibilityIntSpinnerNumber);
	}

	@Override
	public void ucitajListuZaSpinnereSuccess(Object object, TextViewModel model) {
	    if(object==null)
	        return;

	    try {

            // With no model, or with the compatibility category, the response fills the
            // compatibility multiselect with no key override and -1 as the spinner number.
            if (model == null) {
                SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).ucitajCompatibilityMultiselectIzResponsa(object, null, -1);
            } else {

                if (model.getSpinnerName().equalsIgnoreCase(SpinnerDodajOglasGenerator.KATEGORIJA_COMPAT)) {
                    SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).ucitajCompatibilityMultiselectIzResponsa(object, null, -1);
                } else {
                    // Ordinary spinners need the activity, so they are skipped while the fragment
                    // is detached.
                    if (getActivity() != null) {
                        SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).popuniSpinnerIzApiResponsa(object, model, getActivity());
                    }
                    if (adZaPopunjavanje != null) {
                        if (adZaPopunjavanje.getProduct() != null) selectProductSpinner(adZaPopunjavanje);
                        if (adZaPopunjavanje.getCity() != null) selectCitySpinner(adZaPopunjavanje);
                        if (adZaPopunjavanje.getLocation() != null) selectLocationSpinner(adZaPopunjavanje);
                        if (adZaPopunjavanje.getServiceType() != null) selectServiceTypeSpinner(adZaPopunjavanje);
                    }
                }

            }
        }
        catch (Exception e)
        {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }


	}

	public void updateImages(LinkedList<MediaSlike> slike)
    {
        // The list is stored before redrawing because showImages works from this static field.
        DodajNoviOglasFragment.slike = slike;
        showImages();
    }

    /**
     * The ad's accommodation units: the list popup, and from it the create and edit popups. A
     * saved unit goes through checkSaveAccommodationUnit, which opens the list again.
     */
    private void otvoriSmjestajneJedinice() {
        if (getActivity() == null) return;
        PopupManager.accommodationUnitsListPopup(getActivity(), accommodationUnits, new PopupManager.AccommodationUnitList() {
            @Override
            public void create(Dialog dialog) {
                dialog.dismiss();
                PopupManager.accommodationUnitsEditPopup(getActivity(), null, smjestajnaJedinicaCallback(-1));
            }

            @Override
            public void edit(AccommodationUnit unit, int index, Dialog dialog) {
                dialog.dismiss();
                PopupManager.accommodationUnitsEditPopup(getActivity(), unit, smjestajnaJedinicaCallback(index));
            }
        });
    }

    /**
     * position -1 adds the unit, any other position replaces that unit. The unit's image is picked
     * with the image picker and comes back in onActivityResult under 12865.
     */
    private PopupManager.AccommodationUnitCreate smjestajnaJedinicaCallback(int position) {
        return new PopupManager.AccommodationUnitCreate() {
            @Override
            public void save(AccommodationUnit accommodationUnit, Dialog dialog) {
                checkSaveAccommodationUnit(accommodationUnit, dialog, position);
            }

            @Override
            public void getImage(PopupManager.GetImageCallback getImageCallback) {
                if (getActivity() == null) return;
                imageCallback = getImageCallback;
                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                ImagePickerConfig config = new ImagePickerConfig();
                config.setMode(ImagePickerMode.SINGLE);
                config.setFolderTitle("Slike");
                config.setImageTitle("Klikni da selektuješ");
                config.setArrowColor(Color.BLACK);
                config.setIncludeVideo(false);
                config.setLimit(1);
                config.setShowCamera(true);
                intent.putExtra(ImagePickerConfig.class.getSimpleName(), config);
                getActivity().startActivityForResult(intent, 12865);
            }
        };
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

    /**
     * Action bound to a price add-on choice.
     */

    private interface VoidFunction{
        /**
         * This takes no arguments and returns nothing. It is run through the addon map in
         * runPriceAddonAction.
         */
        void run();
    }

    /**
     * The int overload feeds counter, which onChangeNumberClick checks. The String overload is
     * only shown as the timeRemaining text.
     */
    interface TimerFunctions {
        void onTick(int timeRemaining);

        void onTick(String timeRemaining);

        void onFinish();
    }

    /**
     * Uploads one unit's image and writes the returned value back into that unit. The version
     * captured at creation lets stale results be discarded.
     */
    class UploadImage extends AsyncTask<Void,Void,String> {

        AccommodationUnit unit;

        int position,version;

        Call call;

        boolean isCancelled = false;

        public UploadImage(AccommodationUnit unit,int version,int position)
        {
            this.unit = unit;
            this.position = position;
            this.version = version;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                MultipartBody.Part[] body = new MultipartBody.Part[1];

                File destination = new File(unit.getImage());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), destination);
                body[0] = MultipartBody.Part.createFormData("images", destination.getName(), requestBody);

                try {
                    call = AccommodationUnitController.addImage(body);

                    // Whenever the flag is set, null is returned and onPostExecute ignores it.
                    if (isCancelled)
                        return null;

                    Response<SlikaResponse> response = call.execute();

                    if (isCancelled)
                        return null;

                    SlikaResponse slikaResponse = response.body();

                    if (isCancelled)
                        return null;

                    // Only the first returned entry is used. A null body or an empty list throws,
                    // is logged, and makes the task return null.
                    return slikaResponse.slike.get(0);


                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }
            catch (Exception e)
            {
                LogUtil.printExceptions(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(s==null || isCancelled)
                return;

            // The result is applied only if the slot still exists and both the list entry and this
            // task's unit still carry the starting version. Raising the version afterwards makes
            // any older upload for the same slot fail this check.
            if(accommodationUnits.size()>position&&(accommodationUnits.get(position).getVersion()==version&&version==unit.getVersion()))
            {
                AccommodationUnit accommodationUnit = accommodationUnits.get(position);
                accommodationUnit.setImage(s);
                accommodationUnit.setVersion(version+1);
                accommodationUnits.set(position,accommodationUnit);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isCancelled = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
