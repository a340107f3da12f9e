/*
 * Hosts the app's main screen: a navigation drawer plus a fragment area whose content is swapped
 * through FragmentSetter. onCreate binds the views, asks MainActivityPresenter to set up layout
 * data and load profile data on background threads, picks the first fragment from the launching
 * intent, and checks for a Firebase dynamic link. The overload
 * checkDynamicLinks(PendingDynamicLinkData) routes that link to a fragment by its path segments
 * and host. setLayout, a MainActivityPresenter.View callback, wires the drawer entries, fills the
 * counter bubbles from StorageManager and caches categories into the static categoryMap;
 * setMenuDrawerStyle then highlights the entry whose id matches. Back presses, activity results
 * and permission results go to whichever tagged fragments are present, and static fields expose
 * the live instance, the foreground state and the blocked-version state.
 */
package me.syviria.android.app.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.ads.identifier.AdvertisingIdClient;
import androidx.ads.identifier.AdvertisingIdInfo;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.fragments.agents.AgentCreateFragment;
import me.syviria.android.app.fragments.cart.CartFragment;
import me.syviria.android.app.fragments.chat.conversation.MessagesFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.handler.FragmentHandler;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.mojPaket.MojPaketFragment;
import me.syviria.android.app.fragments.mojProfil.KontaktPodaciFragment;
import me.syviria.android.app.fragments.mojProfil.OsnovneInformacijeFragment;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragment;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.interfaces.RefreshDrawerCallbackInterface;
import me.syviria.android.app.managers.ActionBarManager;
import me.syviria.android.app.managers.CloudMessagingService;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.managers.ads.AdManager;
import me.syviria.android.app.managers.ads.Tags;
import me.syviria.android.app.server.apiCallControllers.BoughtItemsController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.apiCallControllers.UpdateLogController;
import me.syviria.android.app.server.apiCallControllers.UserController;
import me.syviria.android.app.server.model.MenuStyle;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsResponse;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.updateLog.UpdateLog;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

import retrofit2.Call;

/**
 * U okviru ove aktivnosti se inicijalizuje navigacioni mnei i postavljaju se fragmenti.
 */
public class MainActivity extends AppCompatActivity implements MainActivityPresenter.View, RefreshDrawerCallbackInterface, LifecycleObserver {

    /**
     * Menu ids compared against the id each MenuStyle entry carries in setMenuDrawerStyle.
     * CLEAR_MENU (-1) matches no entry, so passing it paints every entry in the unselected style.
     */
    public static final int CLEAR_MENU = -1;
    public static final int SVI_OGLASI_MENU = 1;
    public static final int PRETRAGA_MENU = 2;
    public static final int DODAJ_OGLAS_MENU = 3;
    public static final int KATEGORIJE_MENU = 4;
    public static final int SMS_OGLASI_MENU = 10;
    public static final int MARKETIN_MENU = 11;
    public static final int KALKULATOR_REGISTRACIJE_MENU = 12;
    public static final int TEKSTUALNA_PRETRAGA = 13;
    public static final int TEHNIČKI_PREGLED = 14;
    public static final int TEHNIČKI_PREGLED_NORMAL = 15;
    public static final int MENU_WEB_PRODAVNICE = 101;
    public static final int MENU_PRODAVCI_VOZILA = 102;
    public static final int MENU_AGENCIJE_ZA_NEKRETNINE = 103;
    public static final int MENU_SERVISI_I_USLUGE = 104;
    public static final int MENU_PONUDA_POSLOVA = 105;
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set in the user-data callback in onCreate when the stored user's type id equals
     * Constants.KORISNIK_FIZICKO_LICE. It is public and static, so every instance shares it and
     * other classes can read it, and it stays false when no user data is loaded.
     */
    public static boolean isFreeKorisnik = false;
    /**
     * Only blockApp sets this to true, and nothing in this class resets it. While it is true, the
     * user header click handler in setLayout returns early.
     */
    public static boolean isOldVersion = false;

    /**
     * ButterKnife.bind in onCreate fills these fields after setContentView, so they are null
     * before that call; every listener and refresh method below assumes the bind has already
     * happened.
     */
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer_layout;
    @BindView(R.id.navigation)
    NavigationView navView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Created in setLayout and registered as a drawer listener; it swaps the home indicator icon
     * while the drawer settles.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;


    @BindView(R.id.svi_oglasi)
    LinearLayout svi_oglasi;

    @BindView(R.id.cart_relative)
    RelativeLayout cart_relative;

    @BindView(R.id.cartTV)
    TextView cartTV;
    @BindView(R.id.bubble_notifikacija_cart)
    TextView bubble_notifikacija_cart;

    @BindView(R.id.notifications_relative)
    RelativeLayout notifications_relative;

    @BindView(R.id.bubble_notifikacija_notifications)
    TextView bubble_notifikacija_notifications;

    @BindView(R.id.bought_items_relative)
    RelativeLayout bought_items_relative;

    @BindView(R.id.bubble_notifikacija_bought_items)
    TextView bubble_notifikacija_bought_items;

    @BindView(R.id.cart_line)
    View cart_line;
    @BindView(R.id.bought_items_line)
    View bought_items_line;
    @BindView(R.id.notifications_line)
    View notifications_line;

    @BindView(R.id.ivSviOglasi)
    ImageView ivSviOglasi;

    @BindView(R.id.tvMarketingTitle)
    TextView tvMarketingTitle;

    @BindView(R.id.llNovosti)
    LinearLayout llNovosti;
    @BindView(R.id.ivMarketingIcon)
    ImageView ivMarketingIcon;
    @BindView(R.id.marketing_relative)
    RelativeLayout marketing_relative;

    @BindView(R.id.tehnickiPregled)
    RelativeLayout tehnickiPregled;
    @BindView(R.id.tehnickiPregledL)
    LinearLayout tehnickiPregledLL;
    @BindView(R.id.ivTehnicki)
    ImageView ivTehnicki;
    @BindView(R.id.tehnicki_title)
    TextView tehnicki_title;

    @BindView(R.id.kategorije_title)
    TextView kategorije_title;
    @BindView(R.id.ivKategorijeOglasa)
    ImageView ivKategorijeOglasa;

    @BindView(R.id.tekstualnaPretraga)
    LinearLayout tekstualnaPretraga;
    @BindView(R.id.tekstualnaPretragaIC)
    ImageView tekstualnaPretragaIC;
    @BindView(R.id.tekstualnaPretragaTV)
    TextView tekstualnaPretragaTV;


    @BindView(R.id.svi_oglasi_title)
    TextView svi_oglasi_title;
    @BindView(R.id.pretraga)
    LinearLayout pretraga;
    @BindView(R.id.pretraga_title)
    TextView pretraga_title;
    @BindView(R.id.ivPretraga)
    ImageView ivPretraga;
    @BindView(R.id.dodaj_oglas)
    LinearLayout dodaj_oglas;
    @BindView(R.id.dodaj_oglas_title)
    TextView dodaj_oglas_title;
    @BindView(R.id.ivDodajOglas)
    ImageView ivDodajOglas;
    @BindView(R.id.kategorije)
    LinearLayout kategorije;


    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.userll)
    LinearLayout userll;


    @BindView(R.id.osiguranje_title)
    TextView osiguranje_title;
    @BindView(R.id.garazaLL)
    LinearLayout garazaLL;
    @BindView(R.id.ivRegistracija)
    ImageView ivRegistracija;

    @BindView(R.id.smsoglasi_title)
    TextView smsoglasi_title;
    @BindView(R.id.sms_oglasi)
    LinearLayout sms_oglasi;
    @BindView(R.id.ivSMS)
    ImageView ivSMS;

    @BindView(R.id.moj_profil_relative)
    RelativeLayout moj_profil_relative;
    @BindView(R.id.naslov2222)
    TextView tvMojProfil;


    @BindView(R.id.osnovne_info_linear)
    LinearLayout osnovne_info_linear;
    @BindView(R.id.tvOsnovneInformacije)
    TextView tvOsnovneInformacije;

    @BindView(R.id.adresa_stanovanja_linear)
    LinearLayout adresa_stanovanja_linear;
    @BindView(R.id.tvAdresaStanovanja)
    TextView tvAdresaStanovanja;

    @BindView(R.id.kontakt_podaci_linear)
    LinearLayout kontakt_podaci_linear;
    @BindView(R.id.tvKontakPodaci)
    TextView tvKontakPodaci;

    @BindView(R.id.promjena_sifre_linear)
    LinearLayout promjena_sifre_linear;
    @BindView(R.id.tvPromjenaSifre)
    TextView tvPromjenaSifre;

    @BindView(R.id.podesavanja_linear)
    LinearLayout podesavanja_linear;
    @BindView(R.id.tvPodesavanja)
    TextView tvPodesavanja;

    @BindView(R.id.izloguj_se_relative)
    RelativeLayout izloguj_se_relative;
    @BindView(R.id.izloguj_se_naslov)
    TextView tvIzlogujSe;

    @BindView(R.id.naslov)
    TextView tvMojiOglasi;
    @BindView(R.id.naslov2)
    TextView tvSacuvaniOglasi;
    @BindView(R.id.naslov22)
    TextView tvSacuvaniKorisnici;
    @BindView(R.id.naslov222)
    TextView tvSacuvanePretrage;
    @BindView(R.id.naslov222222)
    TextView tvAktivniDodaci;
    @BindView(R.id.naslov222223)
    TextView tvMojPaket;

    @BindView(R.id.sacuvani_profili_relative)
    RelativeLayout sacuvani_profili_relative;
    @BindView(R.id.sacuvani_pretrage_relative)
    RelativeLayout sacuvani_pretrage_relative;
    @BindView(R.id.sacuvani_oglasi_relative)
    RelativeLayout sacuvani_oglasi_relative;

    @BindView(R.id.aktivni_dodaci_relative)
    RelativeLayout aktivni_dodaci_relative;
    @BindView(R.id.aktivni_dodaci_bubble)
    TextView aktivniDodaciBubble;
    @BindView(R.id.promo_online_relative)
    RelativeLayout promo_online_relative;
    @BindView(R.id.moj_paket_bubble)
    TextView mojPaketBubble;
    @BindView(R.id.bubble_notifikacija_moje_poruke)
    TextView bubble_notifikacija_moje_poruke;
    @BindView(R.id.bubble_notifikacija_moji_oglasi)
    TextView bubble_notifikacija_moji_oglasi;

    @BindView(R.id.sacuvane_pretrage_bubble)
    TextView sacuvane_pretrage_bubble;

    @BindView(R.id.sacuvani_oglasi_bubble)
    TextView sacuvani_oglasi_bubble;

    @BindView(R.id.sacuvani_profili_bubble)
    TextView sacuvani_profili_bubble;

    @BindView(R.id.osnovne_info_linear_holder)
    LinearLayout osnovne_info_linear_holder;

    @BindView(R.id.moj_paket_line)
    View moj_paket_line;
    @BindView(R.id.moj_paket_relative)
    RelativeLayout moj_paket_relative;

    @BindView(R.id.moje_poruke_relative)
    RelativeLayout moje_poruke_relative;

    @BindView(R.id.moji_oglasi_relative)
    RelativeLayout moji_oglasi_relative;

    /**
     * search_hits, clearHistory and hitsLayout are hidden by the global layout listener set up in
     * onCreate whenever the keyboard is judged closed.
     */
    @BindView(R.id.search_hits)
    RecyclerView search_hits;
    @BindView(R.id.clearHistory)
    Button clearHistory;

    @BindView(R.id.pretraga_edit)
    ImageView pretraga_edit;

    @BindView(R.id.webProdavnica)
    LinearLayout webProdavnica;
    @BindView(R.id.webProdavnicaIcon)
    ImageView webProdavnicaIcon;
    @BindView(R.id.webProdavnicaTitle)
    TextView webProdavnicaTitle;

    @BindView(R.id.prodavciVozila)
    LinearLayout prodavciVozila;
    @BindView(R.id.prodavciVozilaIcon)
    ImageView prodavciVozilaIcon;
    @BindView(R.id.prodavciVozilaTitle)
    TextView prodavciVozilaTitle;

    @BindView(R.id.agencijeZaNekretnine)
    LinearLayout agencijeZaNekretnine;
    @BindView(R.id.agencijeZaNekretnineIcon)
    ImageView agencijeZaNekretnineIcon;
    @BindView(R.id.agencijeZaNekretnineTitle)
    TextView agencijeZaNekretnineTitle;

    @BindView(R.id.servisiIUsluge)
    LinearLayout servisiIUsluge;
    @BindView(R.id.servisiIUslugeIcon)
    ImageView servisiIUslugeIcon;
    @BindView(R.id.servisiIUslugeTitle)
    TextView servisiIUslugeTitle;

    @BindView(R.id.ponudaPoslova)
    LinearLayout ponudaPoslova;
    @BindView(R.id.ponudaPoslovaIcon)
    ImageView ponudaPoslovaIcon;
    @BindView(R.id.ponudaPoslovaTitle)
    TextView ponudaPoslovaTitle;

    @BindView(R.id.hitsLayout)
    LinearLayout hitsLayout;

    /**
     * Both banner views get an ad request from setupUserAds and collapse to GONE if that request
     * fails.
     */
    @BindView(R.id.userAlert1)
    AdManagerAdView userAlert1;
    @BindView(R.id.userAlert2)
    AdManagerAdView userAlert2;

    @BindView(R.id.agenti_border)
    View agenti_border;
    @BindView(R.id.agenti_linear)
    LinearLayout agenti_linear;

    @BindView(R.id.cartll)
    RelativeLayout cartll;

    /**
     * Full-screen overlays made visible by underConstruction and blockApp; nothing in this class
     * hides them again.
     */
    @BindView(R.id.under_construction)
    GridLayout under_construction;
    @BindView(R.id.wrong_version)
    GridLayout wrongVersion;

    /**
     * Created in onCreate after the views are bound. pokreniOsvezavanjeDrawera and the
     * profile-type load call into it from new background threads.
     */
    private MainActivityPresenter mainActivityPresenter;
    /**
     * The last MainActivity that ran setLayout. onDestroy clears it only when it still points at
     * the instance being destroyed, so a newer instance published by a later setLayout survives an
     * older one's teardown.
     */
    private static MainActivity instance;
    /**
     * App-wide foreground flag driven by ProcessLifecycleOwner ON_START and ON_STOP events, so it
     * follows the whole process rather than this activity alone.
     */
    private static boolean isForeground;

    private Call<KorisnickiPodaciResponse> activeAddonSCall;

    /**
     * Shared static lookup of categories by id, filled in setLayout with both top-level and child
     * categories and then handed to StorageManager. A later put with the same id replaces the
     * earlier value, whichever level it came from.
     */
    public static Map<Integer, Object> categoryMap = new HashMap<>();

    /**
     * Drawer entries that setMenuDrawerStyle can highlight. The list is rebuilt in each setLayout
     * call, so a setMenuDrawerStyle call before the first setLayout finds it empty and changes
     * nothing.
     */
    private List<MenuStyle> menuStyleList = new ArrayList<>();

    private ViewGroup rootLayout;
    /**
     * Keyboard visibility check, assigned in onCreate before attachKeyboardListeners registers it
     * and removed again in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Armed by the first back press on the last back-stack entry. A Timer resets it after three
     * seconds, and a second press while it is still true finishes the activity.
     */
    private boolean isSureClose = false;
    /**
     * Stops the keyboard listener from being registered twice and tells onDestroy whether there is
     * a listener to remove.
     */
    private boolean keyboardListenersAttached = false;
    /**
     * Holds the broj_telefona extra when onCreate finds it on the launching intent.
     */
    private String brojTelefona = "";

    private ProgressBarManager progressBarManager;

    /**
     * Returns null before any instance has run setLayout and after that instance's onDestroy.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    public static boolean isForeground() {
        return isForeground;
    }

    /**
     * Can be called from any thread because the UI work is posted with runOnUiThread. It sets the
     * static isOldVersion flag, disables the toolbar and shows the wrong-version overlay. The
     * overlay's update button opens a store page through an ACTION_VIEW intent.
     */
    public void blockApp() {
        try {
            runOnUiThread(() -> {
                try {
                    MainActivity.isOldVersion = true;
                    toolbar.setEnabled(false);
                    toolbar.setClickable(false);
                    // The click listener is attached each time blockApp runs, replacing any
                    // earlier one on the same button.
                    wrongVersion.findViewById(R.id.azuriraj_aplikaciju).setOnClickListener(view -> {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                        startActivity(i);
                    });
                    wrongVersion.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Records the installed versionName into the StorageManager tags before asking Firebase for a
     * link. checkUpdateLog reads the version back from those tags, and setLayout calls this method
     * before it. The lookup uses the intent the activity currently holds, and the success and
     * failure listeners are scoped to this activity, so they are removed when it stops.
     */
    public void checkDynamicLinks() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            StorageManager.getInstance().addTags(new Tags().setAppVersion(pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Success hands the possibly null link data to the overload below. Failures are only
        // logged, and cancellation and completion do nothing.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener
                        <PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        checkDynamicLinks(pendingDynamicLinkData);
                    }
                })
                .addOnFailureListener(this, e -> Log.w(TAG, "getDynamicLink:onFailure", e))
                .addOnCanceledListener(() -> {
                })
                .addOnCompleteListener(task -> {
                });

    }

    /**
     * Routes one dynamic link by its path segments and host. The first three checks look only at
     * segments, so they apply whatever the host; each posts its fragment change to the UI thread
     * and returns. The classifieds host branch and the media partner host branch come after them.
     * A link with neither host that matches none of the first three paths is ignored.
     */
    public void checkDynamicLinks(PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData == null) {
            return;
        }
        Uri deepLink = pendingDynamicLinkData.getLink();
        // A link is acted on only within 15 seconds (15 * 1000 ms) of its click timestamp. For
        // example, a link clicked at 10 000 ms and read at 26 000 ms gives 25 000 < 26 000 and is
        // ignored. This keeps repeat calls from onRestart and setLayout from acting on an old link
        // again.
        if (deepLink != null && (pendingDynamicLinkData.getClickTimestamp() + 15 * 1000) >= System.currentTimeMillis()) {
            List<String> segments = deepLink.getPathSegments();
            if (segments != null && !segments.isEmpty()) {
                // Needs exactly two segments, each compared case-insensitively. A third segment
                // skips this branch and the link falls through to the checks below.
                if (segments.size() == 2 && segments.get(0).equalsIgnoreCase("uslovi-koriscenja") && segments.get(1).equalsIgnoreCase("app")) {
                    String uriString = deepLink.toString();

                    try {
                        runOnUiThread(() -> {
                            try {
                                // Highlights the KALKULATOR_REGISTRACIJE_MENU entry while the full
                                // link URL is shown in a web view.
                                setMenuDrawerStyle(KALKULATOR_REGISTRACIJE_MENU);
                                FragmentSetter.getInstance(MainActivity.this).setWebViewFragment(uriString);
                                drawer_layout.closeDrawers();
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }

                    return;
                }

                // Matches on the first segment alone, so any further segments are ignored.
                if (segments.size() >= 1 && segments.get(0).equalsIgnoreCase("online-placanje")) {
                    try {
                        runOnUiThread(() -> {
                            try {
                                FragmentSetter.getInstance(MainActivity.this).setPromoOnlineFragment();
                                drawer_layout.closeDrawers();
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }

                    return;
                }

                if (segments.size() >= 1 && segments.get(0).equalsIgnoreCase("registracija-vozila")) {
                    try {
                        runOnUiThread(() -> {
                            try {
                                setMenuDrawerStyle(TEHNIČKI_PREGLED);
                                FragmentSetter.getInstance(MainActivity.this).setTehnickiPregledFragment();
                                drawer_layout.closeDrawers();
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }

                    return;
                }

                if (deepLink.getHost().equalsIgnoreCase("classifieds.example")) {
                    // For "dodaj" links, a second segment, if present, is passed on as the ad
                    // class for the image list screen; without one the user starts from the group
                    // picker. Logged-out users go straight in. Logged-in users need a first
                    // package with an activation value that is not expired; otherwise the
                    // expired-package popup is shown.
                    if (segments.size() >= 1 && segments.get(0).equalsIgnoreCase("dodaj")) {
                        String adClass = null;
                        if (segments.size() >= 2) {
                            adClass = segments.get(1);
                        }

                        // Copied into a final local because adClass is assigned twice and the
                        // lambda below can only capture effectively final variables.
                        final String runnableAdClass = adClass;

                        try {
                            runOnUiThread(() -> {
                                try {
                                    if (runnableAdClass != null) {
                                        setMenuDrawerStyle(DODAJ_OGLAS_MENU);
                                        drawer_layout.closeDrawers();
                                        // setImei starts the asynchronous advertising ID lookup
                                        // that stores the ID in the StorageManager tags.
                                        setImei();
                                        if(!StorageManager.getInstance().isUserLoggedIn()) {
                                            FragmentSetter.getInstance(MainActivity.this).setListaSlikaFragment(runnableAdClass, null);
                                        } else {
                                            if (StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() != null && !StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                                                FragmentSetter.getInstance(MainActivity.this).setListaSlikaFragment(runnableAdClass, null);
                                            } else {
                                                PopupManager.paketIstekao(MainActivity.this);
                                            }
                                        }

                                    } else {
                                        setMenuDrawerStyle(DODAJ_OGLAS_MENU);
                                        drawer_layout.closeDrawers();
                                        setImei();

                                        if(!StorageManager.getInstance().isUserLoggedIn()) {
                                            FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, true, false);
                                        } else {
                                            if (StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() != null && !StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                                                FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, true, false);
                                            } else {
                                                PopupManager.paketIstekao(MainActivity.this);
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                        }
                    } else if (segments.size() >= 2 && segments.get(0).equalsIgnoreCase("forma")) {
                        String formaId = segments.get(1);

                        try {
                            runOnUiThread(() -> {
                                try {
                                    setMenuDrawerStyle(DODAJ_OGLAS_MENU);
                                    drawer_layout.closeDrawers();
                                    FragmentSetter.getInstance(MainActivity.this).setTehnickiPregledFragment(formaId);
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                        }
                    } else if (segments.size() >= 1) {
                        // Any other path on this host is resolved against the category list. The
                        // progress dialog stays up across one or two network calls, and every exit
                        // path dismisses it: success, error or exception.
                        progressBarManager.displayProgressDialogMessage("Učitavanje");
                        KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
                            @Override
                            public void getResponseObject(Object object) {
                                try {
                                    KategorijaResponse response = (KategorijaResponse) object;
                                    // A segment equal to "undefined" anywhere in the path marks
                                    // the link as an ad link at once and skips the category scan.
                                    boolean isValid = segments.contains("undefined");
                                    if(!isValid) {
                                        // Looks for the first segment among the top-level category
                                        // seo values and their children. The inner break only
                                        // leaves the child loop, so the isValid check at the top
                                        // of the outer loop is what ends the scan on the next
                                        // pass.
                                        for (GlavnaKategorija glavnaKategorija : response.getCategories()) {
                                            if (isValid)
                                                break;

                                            if (segments.get(0).equals(glavnaKategorija.getSeo())) {
                                                isValid = true;
                                                break;
                                            }

                                            for (Child child : glavnaKategorija.getChildren()) {
                                                if (segments.get(0).equals(child.getSeo())) {
                                                    isValid = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // For an ad link, the last segment is taken as the ad's seo
                                    // value. For example, segments [a, b, c] where "a" is a
                                    // category seo fetch the ad whose seo is "c", store it in
                                    // PregledOglasaFragment.oglasZaPregled and open its preview.
                                    if (isValid) {
                                        DodajUFavoriteOglasRequest request = new DodajUFavoriteOglasRequest();
                                        request.setSeo(segments.get(segments.size() - 1));

                                        OglasiController.getInstance().ucitajDetaljeOglasa(request, new CallbackInterfaceResponse() {
                                            @Override
                                            public void getResponseObject(Object object) {
                                                progressBarManager.dismissProgressDialog();
                                                OglasDetaljiPregledResponse oglasDetaljiPregledResponse = (OglasDetaljiPregledResponse) object;
                                                PregledOglasaFragment.oglasZaPregled = oglasDetaljiPregledResponse.getAdPRegled();
                                                FragmentSetter.getInstance(MainActivity.this).setPregledOglasaFragment(oglasDetaljiPregledResponse);
                                            }

                                            @Override
                                            public void onError() {
                                                progressBarManager.dismissProgressDialog();
                                            }
                                        });
                                    } else {
                                        // Non-ad links with at least three segments are read as a
                                        // seller path. The third segment is matched against the
                                        // categories, and on a match the second segment is looked
                                        // up as a username. For example, [x, shop, c] where "c" is
                                        // a child seo loads the profile "shop" and opens its shop
                                        // filtered to that child's id.
                                        if (segments.size() >= 3) {
                                            boolean foundCategory = false;
                                            Child linkChild = null;
                                            for (GlavnaKategorija glavnaKategorija : response.getCategories()) {
                                                if (foundCategory)
                                                    break;
                                                if (segments.get(2).equals(glavnaKategorija.getSeo())) {
                                                    // A top-level match is converted with toChild, so
                                                    // both levels give the same Child type for the
                                                    // category filter below.
                                                    linkChild = glavnaKategorija.toChild();
                                                    foundCategory = true;
                                                    break;
                                                }

                                                for (Child child : glavnaKategorija.getChildren()) {
                                                    if (foundCategory)
                                                        break;

                                                    if (segments.get(2).equals(child.getSeo())) {
                                                        linkChild = child;
                                                        foundCategory = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (foundCategory && linkChild != null) {
                                                // Copied to a final local so the anonymous callback
                                                // can capture it.
                                                Child finalLinkChild = linkChild;
                                                RegistracijaApiCallController.getInstance().ucitajKorisnikiProfilByUsernameApiCall(new KorisnickiPodaciRequest(segments.get(1)),
                                                        new CallbackInterfaceResponse() {
                                                            @Override
                                                            public void getResponseObject(Object object) {
                                                                try {
                                                                    KorisnickiPodaciResponse korisnickiPodaciResponse = (KorisnickiPodaciResponse) object;
                                                                    // When a user is returned, the shop opens under the
                                                                    // username from the response, filtered by category.
                                                                    // A missing user, or any exception in this block,
                                                                    // falls back to opening the shop by the raw second
                                                                    // segment with no filter.
                                                                    if (korisnickiPodaciResponse != null && korisnickiPodaciResponse.getUser() != null) {
                                                                        progressBarManager.dismissProgressDialog();
                                                                        DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();
                                                                        dinamickiFilterRequest.setCategory(finalLinkChild.getId());
                                                                        FragmentSetter.getInstance(MainActivity.this).setProdavnicaDetaljiFragment(korisnickiPodaciResponse.getUser().getUsername(), dinamickiFilterRequest);
                                                                    } else {
                                                                        progressBarManager.dismissProgressDialog();
                                                                        FragmentSetter.getInstance(MainActivity.this).setProdavnicaDetaljiFragment(segments.get(1));
                                                                    }
                                                                } catch (Exception e) {
                                                                    LogUtil.printExceptions(e);
                                                                    progressBarManager.dismissProgressDialog();
                                                                    FragmentSetter.getInstance(MainActivity.this).setProdavnicaDetaljiFragment(segments.get(1));
                                                                }
                                                            }

                                                            @Override
                                                            public void onError() {

                                                                // A failed user lookup only closes the dialog; no
                                                                // fragment is opened.
                                                                progressBarManager.dismissProgressDialog();
                                                            }
                                                        });
                                            } else {
                                                // No category matched the third segment, so the last
                                                // segment is used as the shop name. With [x, shop,
                                                // other] that is "other", not the second segment.
                                                progressBarManager.dismissProgressDialog();
                                                FragmentSetter.getInstance(MainActivity.this).setProdavnicaDetaljiFragment(segments.get(segments.size() - 1));
                                            }
                                        } else {
                                            // Paths of one or two segments that did not match a
                                            // category use the last segment as the shop name; for
                                            // example, [store] opens the shop "store".
                                            progressBarManager.dismissProgressDialog();
                                            FragmentSetter.getInstance(MainActivity.this).setProdavnicaDetaljiFragment(segments.get(segments.size() - 1));
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.printExceptions(e);
                                    progressBarManager.dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onError() {
                                // A failed category load closes the dialog and the link is
                                // dropped.
                                progressBarManager.dismissProgressDialog();
                            }
                        });
                    } else {
                        FragmentSetter.getInstance(MainActivity.this).setWebViewFragment(deepLink.toString());
                    }
                }
                // Checked independently of the classifieds branch. A link on this host opens its
                // full URL in a web view with the marketing entry highlighted.
                if (deepLink.getHost().equalsIgnoreCase("media-partner.example")) {
                    String uriString = deepLink.toString();

                    try {
                        runOnUiThread(() -> {
                            try {
                                setMenuDrawerStyle(MARKETIN_MENU);
                                FragmentSetter.getInstance(MainActivity.this).setWebViewFragment(uriString);
                                drawer_layout.closeDrawers();

                                setMenuDrawerStyle(MARKETIN_MENU);
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }
        }
    }

    @Override
    public void hideProgressBar() {

    }

    /**
     * Forwards the result to each of five fragments looked up by tag in the framework fragment
     * manager. Each lookup has its own try, so one failing fragment does not stop the others, and
     * only the messages fragment must also be visible. super runs last, after every fragment has
     * seen the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            DodajNoviOglasFragment dodajNoviOglasFragment = ((DodajNoviOglasFragment) getFragmentManager().findFragmentByTag(DodajNoviOglasFragment.TAG));
            if (dodajNoviOglasFragment != null) {
                dodajNoviOglasFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
        try {
            AgentCreateFragment agentCreateFragment = ((AgentCreateFragment) getFragmentManager().findFragmentByTag(AgentCreateFragment.TAG));
            if (agentCreateFragment != null) {
                agentCreateFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
        try {
            OsnovneInformacijeFragment osnovneInformacijeFragment = ((OsnovneInformacijeFragment) getFragmentManager().findFragmentByTag(OsnovneInformacijeFragment.TAG));
            if (osnovneInformacijeFragment != null) {
                osnovneInformacijeFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        try {
            ListaSlikaFragment listaSlikaFragment = ((ListaSlikaFragment) getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG));
            if (listaSlikaFragment != null) {
                listaSlikaFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        try {
            MessagesFragment messagesFragment = ((MessagesFragment) getFragmentManager().findFragmentByTag(MessagesFragment.TAG));
            if (messagesFragment != null && messagesFragment.isVisible()) {
                messagesFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Observer methods registered on ProcessLifecycleOwner in onCreate; they fire for the app
     * process as a whole, not for this activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        isForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        isForeground = true;
    }

    /**
     * With the drawer open, a press only closes it. Otherwise each of six tagged fragments that is
     * present and visible is asked to handle the press. All of them are asked, and any true answer
     * skips the default handling. The default pops the back stack and hides the keyboard, or, on
     * the last entry, asks for a second press within three seconds before finishing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.closeDrawers();
            } else {
                // The count is taken before any fragment is asked, and it alone decides between
                // popping and the exit prompt below.
                int count = getFragmentManager().getBackStackEntryCount();
                boolean specialFragment = false;
                try {
                    if (getFragmentManager().findFragmentByTag(DodajNoviOglasFragment.TAG) != null && getFragmentManager().findFragmentByTag(DodajNoviOglasFragment.TAG) instanceof DodajNoviOglasFragment) {
                        if (((DodajNoviOglasFragment) getFragmentManager().findFragmentByTag(DodajNoviOglasFragment.TAG)).isVisible()) {
                            if (((DodajNoviOglasFragment) getFragmentManager().findFragmentByTag(DodajNoviOglasFragment.TAG)).onBackPressed()) {
                                specialFragment = true;
                            }
                        }
                    }

                    if (getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG) != null && getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG) instanceof ListaSlikaFragment) {
                        if (((ListaSlikaFragment) getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG)).isVisible()) {
                            if (((ListaSlikaFragment) getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG)).onBackPressed()) {
                                specialFragment = true;
                            }
                        }
                    }
                    if (getFragmentManager().findFragmentByTag(GrupeFragment.TAG) != null && getFragmentManager().findFragmentByTag(GrupeFragment.TAG) instanceof GrupeFragment) {
                        if (((GrupeFragment) getFragmentManager().findFragmentByTag(GrupeFragment.TAG)).isVisible()) {
                            if (((GrupeFragment) getFragmentManager().findFragmentByTag(GrupeFragment.TAG)).onBackPressed()) {
                                specialFragment = true;
                            }
                        }
                    }
                    if (getFragmentManager().findFragmentByTag(OglasiFragment.TAG) != null && getFragmentManager().findFragmentByTag(OglasiFragment.TAG) instanceof OglasiFragment) {
                        if (((OglasiFragment) getFragmentManager().findFragmentByTag(OglasiFragment.TAG)).isVisible()) {
                            if (((OglasiFragment) getFragmentManager().findFragmentByTag(OglasiFragment.TAG)).onBackPressed()) {
                                specialFragment = true;
                            }
                        }
                    }
                    if (getFragmentManager().findFragmentByTag(PretragaPoKategorijiFragment.TAG) != null && getFragmentManager().findFragmentByTag(PretragaPoKategorijiFragment.TAG) instanceof PretragaPoKategorijiFragment) {
                        if (((PretragaPoKategorijiFragment) getFragmentManager().findFragmentByTag(PretragaPoKategorijiFragment.TAG)).isVisible()) {
                            if (((PretragaPoKategorijiFragment) getFragmentManager().findFragmentByTag(PretragaPoKategorijiFragment.TAG)).onBackPressed()) {
                                specialFragment = true;
                            }
                        }

                    }
                    if (getFragmentManager().findFragmentByTag(CartFragment.TAG) != null && getFragmentManager().findFragmentByTag(CartFragment.TAG) instanceof CartFragment) {
                        if (((CartFragment) getFragmentManager().findFragmentByTag(CartFragment.TAG)).isVisible()) {
                            if (((CartFragment) getFragmentManager().findFragmentByTag(CartFragment.TAG)).onBackPressed()) {
                                specialFragment = true;
                            }
                        }
                    }

                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }

                if (!specialFragment) {
                    // A count of exactly one means the current fragment is the only back-stack
                    // entry. Instead of popping it, the first press shows a toast and arms
                    // isSureClose.
                    if (count == 1) {
                        if (!isSureClose) {
                            isSureClose = true;
                            // A new Timer thread is created for each armed press. Its task cancels
                            // its own timer after resetting the flag, so the thread ends once the
                            // task has run.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isSureClose = false;
                                }
                            }, 3000);
                            ToastManager.showToast("Pritisni nazad još jednom da bi izašao iz aplikacije.");
                        } else {
                            // The second press came inside the three-second window.
                            finish();
                            isSureClose = false;
                        }
                    } else {
                        getFragmentManager().popBackStack();
                        Utils.hideSoftKeyboard(this);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
            Log.e(TAG, "onBackPressed error: " + e.getLocalizedMessage());
        }
    }

    /**
     * The order of steps matters. setContentView must run before ButterKnife.bind, and the bind
     * must come before the presenter setup, menu highlighting and intent handling, which all touch
     * views. The keyboard listener is assigned before attachKeyboardListeners registers it.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            progressBarManager = new ProgressBarManager(this);

            // Registers this activity as an observer of the process lifecycle. onDestroy removes
            // it, so a destroyed instance stops receiving ON_START and ON_STOP.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            // Resets FragmentSetter state left by a previous instance before any fragment is set.
            FragmentSetter.clear();


            // Ad requests are configured as child-directed, with a maximum content rating of G,
            // before the SDK is initialized; the completion listener does nothing.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration
                            .Builder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                            .build());
            MobileAds.initialize(SyviriaApp.getInstance().getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            setContentView(R.layout.activity_main);

            // With cached user data and a non-empty token, all user data is reloaded through
            // SplashActivity. The callback then sets isFreeKorisnik from the refreshed user type.
            if (StorageManager.getInstance().getUserData() != null &&
                    StorageManager.getInstance().getUserData() != null &&
                    StorageManager.getInstance().getToken() != null && !StorageManager.getInstance().getToken().isEmpty()) {
                SplashActivity.getAllUserData(
                        () -> {
                            if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getUserData().getType() != null) {
                                isFreeKorisnik = StorageManager.getInstance().getUserData().getType().getId() == Constants.KORISNIK_FIZICKO_LICE;
                            }
                        }
                );
            }

            // Reads the logged-in flag as stored before it is recomputed further down in this
            // method. When the instance ID arrives, the flag is checked again, since the user may
            // have logged out while the request ran. A failed task or a null token sends nothing
            // to CloudMessagingService.
            if(StorageManager.getInstance().isUserLoggedIn()) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            try {
                                if(!StorageManager.getInstance().isUserLoggedIn())
                                    return;

                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "getInstanceId failed", task.getException());
                                    return;
                                }

                                String token = task.getResult().getToken();
                                if (token == null) {
                                    return;
                                }

                                CloudMessagingService.addFirebaseId(token);
                            } catch (Exception e) {
                                LogUtil.printExceptions(e);
                            }
                        });
            }

            ButterKnife.bind(this);

            mainActivityPresenter = new MainActivityPresenter(this);

            mainActivityPresenter.setLayoutData();

            setMenuDrawerStyle(SVI_OGLASI_MENU);

            Intent intent = getIntent();

            // A runnable from Utils.handleIntent runs after the default ads list has been set. A
            // broj_telefona extra is stored instead, and KontaktPodaciFragment is looked up from
            // the back stack. Anything else, including a missing intent, opens the default list.
            if (intent != null) {
                Runnable runnable = Utils.handleIntent(intent, this);
                if (runnable != null) {
                    FragmentSetter.getInstance(this).setOglasiFragment(-1, null, null, -1, null);
                    runnable.run();
                } else if (intent.hasExtra("broj_telefona")) {
                    brojTelefona = intent.getStringExtra("broj_telefona");
                    FragmentHandler.getInstance(this).getFragmentFromBackStack(KontaktPodaciFragment.TAG);
                } else {
                    FragmentSetter.getInstance(this).setOglasiFragment(-1, null, null, -1, null);
                }
            } else {
                FragmentSetter.getInstance(this).setOglasiFragment(-1, null, null, -1, null);
            }
            // Derives the logged-in flag from whether the stored user data has a non-empty
            // username, overwriting whatever was stored earlier.
            if(StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getUserData().getUsername() != null && !StorageManager.getInstance().getUserData().getUsername().isEmpty())
                StorageManager.getInstance().setUserLoggedIn(true);
            else
                StorageManager.getInstance().setUserLoggedIn(false);

            pokreniOsvezavanjeDrawera();
            checkDynamicLinks();

            // Profile types are loaded on a new background thread.
            new Thread(() -> mainActivityPresenter.ucitajVrsteProfila()).start();


            // Treats the keyboard as open when the root view is taller than the layout by more
            // than the content area's top offset. For example, a root of 2000 px, a layout of 1900
            // px and a content top of 80 px give 100 > 80, so it counts as open. A gap of 60 px
            // counts as closed and hides the search hits.
            keyboardLayoutListener = () -> {
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                int contentTopY = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

                boolean keyboardVisible = heightDiff > contentTopY;

                // search hits are hidden once the keyboard is closed
                if (!keyboardVisible) {
                    hitsLayout.setVisibility(View.GONE);
                    clearHistory.setVisibility(View.GONE);
                    search_hits.setVisibility(View.GONE);
                }
            };
            attachKeyboardListeners();
        } catch (Error e) {
        }
    }


    /**
     * super.onDestroy runs first, then listeners and shared singletons are released.
     * FragmentSetter and ActionBarManager are cleared here as well as in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }

        FragmentSetter.clear();
        ActionBarManager.clear();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Interface callback; starts the same background profile reload that onCreate starts.
     */
    @Override
    public void onRefreshDrawerMenu() {
        pokreniOsvezavanjeDrawera();
    }

    /**
     * Forwards the result to each of six tagged fragments that is present and visible, then
     * handles two request codes of its own. Any exception during forwarding or handling is only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ListaSlikaFragment listaSlikaFragment = ((ListaSlikaFragment) getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG));
            if (listaSlikaFragment != null && listaSlikaFragment.isVisible()) {
                listaSlikaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            MojPaketFragment mojPaketFragment = ((MojPaketFragment) getFragmentManager().findFragmentByTag(MojPaketFragment.TAG));
            if (mojPaketFragment != null && mojPaketFragment.isVisible()) {
                mojPaketFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            PregledOglasaFragment pregledOglasaFragment = ((PregledOglasaFragment) getFragmentManager().findFragmentByTag(PregledOglasaFragment.TAG));
            if (pregledOglasaFragment != null && pregledOglasaFragment.isVisible()) {
                pregledOglasaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            OglasiFragment oglasiFragment = ((OglasiFragment) getFragmentManager().findFragmentByTag(OglasiFragment.TAG));
            if (oglasiFragment != null && oglasiFragment.isVisible()) {
                oglasiFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            MojiOglasiFragment mojiOglasiFragment = ((MojiOglasiFragment) getFragmentManager().findFragmentByTag(MojiOglasiFragment.TAG));
            if (mojiOglasiFragment != null && mojiOglasiFragment.isVisible()) {
                mojiOglasiFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            MessagesFragment messagesFragment = ((MessagesFragment) getFragmentManager().findFragmentByTag(MessagesFragment.TAG));
            if (messagesFragment != null && messagesFragment.isVisible()) {
                messagesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            switch (requestCode) {
                // For request code 55, a grant runs setImei and opens the group picker, with the
                // same package check for logged-in users as the add-ad drawer entry; a denial
                // shows a toast. An empty result array, as when the request is interrupted, does
                // neither.
                case 55: {
                    if (grantResults.length > 0
                            && grantResults[0]
                            == PackageManager.PERMISSION_GRANTED) {
                        setImei();

                        if(StorageManager.getInstance().isUserLoggedIn()) {
                            if (StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() != null && !StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                                FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, true, false);
                            } else {
                                PopupManager.paketIstekao(this);
                            }
                        } else {
                            FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, true, false);
                        }
                    } else if (grantResults.length > 0
                            && grantResults[0]
                            == PackageManager.PERMISSION_DENIED) {
                        ToastManager.showToast("Potrebno je dozvoliti ovu opciju da biste dodali oglas.");
                    }

                    break;
                }
                // Request code 152 is the one requested by the messages drawer entry; a grant
                // opens the chat list and closes the drawer.
                case 152: {
                    if (grantResults.length > 0
                            && grantResults[0]
                            == PackageManager.PERMISSION_GRANTED) {
                        FragmentSetter.getInstance(MainActivity.this).setChatListFragment();
                        drawer_layout.closeDrawers();
                    } else if (grantResults.length > 0
                            && grantResults[0]
                            == PackageManager.PERMISSION_DENIED) {
                        ToastManager.showToast("Potrebno je dozvoliti ovu opciju da biste koristili chat.");
                    }

                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Checks for a dynamic link before super.onRestart, so a link on the current intent is
     * examined again when the activity returns; the 15-second click window decides whether it is
     * acted on.
     */
    @Override
    protected void onRestart() {
        checkDynamicLinks();

        super.onRestart();
    }

    /**
     * Notifications are reloaded through SplashActivity on every resume, before super.onResume.
     */
    @Override
    protected void onResume() {
        SplashActivity.loadNotifications();
        super.onResume();
    }

    /**
     * Reloads the user's profile data on a new background thread; onCreate calls this, and so does
     * onRefreshDrawerMenu.
     */
    private void pokreniOsvezavanjeDrawera() {
        new Thread(() -> mainActivityPresenter.ucitajKorisnickePodatke()).start();
    }

    /**
     * Walks the view tree depth first, descending into nested ViewGroups. Leaf Buttons are made
     * unclickable and leaf EditText views are disabled; other leaf views and the groups themselves
     * are left unchanged.
     */
    private static void recursiveBlock(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup)
                recursiveBlock((ViewGroup) child);
            else if (child instanceof Button) {
                child.setClickable(false);
            } else if (child instanceof EditText || child instanceof Spinner) {
                child.setEnabled(false);
            }
        }
    }

    /**
     * A second call returns at once, so the listener is registered on rootLayout no more than
     * once.
     */
    private void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        // rootLayout is looked up here rather than in onCreate. The keyboard listener reads it, so
        // it is set before the listener is registered.
        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    /**
     * Each banner gets a request built from AdManager's default filters. The listener that hides
     * the banner on failure is attached right after loadAd.
     */
    private void setupUserAds() {
        if(userAlert1 != null) {
            userAlert1.loadAd(AdManager.getInstance().defaultFiltes().build());
            userAlert1.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    userAlert1.setVisibility(View.GONE);
                }
            });
        }

        if(userAlert2 != null) {
            userAlert2.loadAd(AdManager.getInstance().defaultFiltes().build());
            userAlert2.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    userAlert2.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * For logged-in users, one request with the fixed arguments 1, 1 and the status string shown
     * fills the bought-items bubble with the response count. The bubble is red when the count is
     * non-zero and grey when it is zero or the request fails. For logged-out users, the entry and
     * its divider are hidden instead.
     */
    public void refreshBoughtItems() {
        if(StorageManager.getInstance().isUserLoggedIn()) {
            BoughtItemsController.getBoughtItems(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), 1, 1, "Na čekanju", new CallbackInterfaceResponse<BoughtItemsResponse>() {
                @Override
                public void getResponseObject(BoughtItemsResponse object) {
                    bubble_notifikacija_bought_items.setText(String.valueOf(object.getCount()));
                    bubble_notifikacija_bought_items.setBackground(getDrawable(object.getCount() == 0 ? R.drawable.sivi_bubble_notifickacija_drawer : R.drawable.crveni_bubble_notifickacija_drawer));
                }

                @Override
                public void onError() {
                    bubble_notifikacija_bought_items.setText("0");
                    bubble_notifikacija_bought_items.setBackground(getDrawable(R.drawable.sivi_bubble_notifickacija_drawer));
                }
            });
        } else {
            bought_items_relative.setVisibility(View.GONE);
            bought_items_line.setVisibility(View.GONE);
        }
    }

    /**
     * Sums item counts across all cart groups. For example, groups holding 2 and 3 items show 5 in
     * both the drawer bubble and the toolbar cart view, which becomes visible. An empty cart shows
     * a grey 0 and keeps the toolbar cart hidden. Logged-out users lose the drawer entry and its
     * divider.
     */
    public void refreshCart() {
        int visibility = View.GONE;

        if(StorageManager.getInstance().isUserLoggedIn()) {
            if(StorageManager.getInstance().getCartItems() != null && !StorageManager.getInstance().getCartItems().isEmpty()) {
                int size = 0;
                for (CartResponseItem cri : StorageManager.getInstance().getCartItems())
                    size += cri.getItems().size();

                bubble_notifikacija_cart.setText(String.valueOf(size));
                bubble_notifikacija_cart.setBackground(getDrawable(R.drawable.crveni_bubble_notifickacija_drawer));

                visibility = View.VISIBLE;
                cartTV.setText(String.valueOf(size));
            } else {
                bubble_notifikacija_cart.setText("0");
                bubble_notifikacija_cart.setBackground(getDrawable(R.drawable.sivi_bubble_notifickacija_drawer));
            }
        } else {
            cart_line.setVisibility(View.GONE);
            cart_relative.setVisibility(View.GONE);
        }
        // Only a non-empty cart for a logged-in user reaches VISIBLE; every other path keeps the
        // initial GONE.
        cartll.setVisibility(visibility);
    }

    /**
     * Shows the stored unread count on the messages bubble; does nothing when logged out.
     */
    public void refreshMessagesCount() {
        if(!StorageManager.getInstance().isUserLoggedIn())
            return;

        bubble_notifikacija_moje_poruke.setText(String.valueOf(StorageManager.getInstance().getUnreadCount()));
    }

    /**
     * Counts only unread notifications. Four stored notifications with one read show a red 3,
     * while all read gives a grey 0, as does an empty or missing list. For logged-out users, the
     * entry and its divider are hidden.
     */
    public void refreshNotifications() {
        if(StorageManager.getInstance().isUserLoggedIn()) {
            if (StorageManager.getInstance().getNotifications() != null && !StorageManager.getInstance().getNotifications().isEmpty()) {
                int size = 0;
                for (Notification notification : StorageManager.getInstance().getNotifications())
                    size += !notification.isRead() ? 1 : 0;

                bubble_notifikacija_notifications.setText(String.valueOf(size));
                bubble_notifikacija_notifications.setBackground(getDrawable(size == 0 ? R.drawable.sivi_bubble_notifickacija_drawer : R.drawable.crveni_bubble_notifickacija_drawer));
            } else {
                bubble_notifikacija_notifications.setText("0");
                bubble_notifikacija_notifications.setBackground(getDrawable(R.drawable.sivi_bubble_notifickacija_drawer));
            }
        } else {
            notifications_line.setVisibility(View.GONE);
            notifications_relative.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no advertising ID provider is available. Otherwise the lookup runs
     * asynchronously and its result is stored through Tags.setIMEI in StorageManager.
     */
    public void setImei() {
        try {
            if (!AdvertisingIdClient.isAdvertisingIdProviderAvailable(getApplicationContext())) {
                return;
            }

            ListenableFuture<AdvertisingIdInfo> adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

            // The callback runs on the thread that completes the future. A failed lookup is
            // ignored and leaves the stored tag unchanged.
            Futures.addCallback(
                    adInfo,
                    new FutureCallback<AdvertisingIdInfo>() {
                        @Override
                        public void onSuccess(AdvertisingIdInfo adInfo) {
                            StorageManager.getInstance().addTags(new Tags().setIMEI(adInfo.getId()));
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    }, MoreExecutors.directExecutor());
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Builds the drawer: sets the toolbar and drawer toggle, refreshes the counters, wires each
     * entry's click handler, fills menuStyleList and the fonts, and adjusts visibility for
     * logged-out users. It ends by caching categories and checking the update log. It also
     * publishes this activity through instance, so getInstance returns null until it has run.
     */
    @Override
    public void setLayout() {
        // A pending isGledajOglase flag is consumed here; for a user who is not logged in it also
        // wipes stored data.
        if (StorageManager.getInstance().isGledajOglase()) {
            StorageManager.getInstance().setGledajOglase(false);
            if (!StorageManager.getInstance().isUserLoggedIn())
                StorageManager.getInstance().clearAll();
        }

        checkDynamicLinks();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        // The drawer toggle constructed below sets its own navigation click listener on the
        // toolbar, replacing this empty one.
        toolbar.setNavigationOnClickListener(view -> {
        });

        instance = this;

        // When the drawer starts settling, the home icon becomes the back icon if the drawer is
        // not yet reported open, otherwise the menu icon, and the options menu is rebuilt.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // This statement is responsible for handling open and close states
                if (newState == DrawerLayout.STATE_SETTLING) {
                    getSupportActionBar().setHomeAsUpIndicator(!drawer_layout.isDrawerOpen(Gravity.START) ? R.drawable.ic_nazad : R.drawable.ic_menu);
                    invalidateOptionsMenu();
                }
            }
        };
        drawer_layout.addDrawerListener(actionBarDrawerToggle);

        // refreshCart, refreshBoughtItems and refreshNotifications run before their entries' click
        // handlers are attached, and each hides its entry for logged-out users.
        refreshCart();

        cart_relative.setOnClickListener(v -> {
            FragmentSetter.getInstance(MainActivity.this).setCartFragment();
            drawer_layout.closeDrawers();
        });

        cartll.setOnClickListener(v -> {
            FragmentSetter.getInstance(MainActivity.this).setCartFragment();
            drawer_layout.closeDrawers();
        });

        refreshBoughtItems();

        bought_items_relative.setOnClickListener(v -> {
            FragmentSetter.getInstance(MainActivity.this).setBoughtItemsFragment();
            drawer_layout.closeDrawers();
        });

        refreshNotifications();

        notifications_relative.setOnClickListener(v -> {
            FragmentSetter.getInstance(MainActivity.this).setNotificationsFragment();
            drawer_layout.closeDrawers();
        });

        setupUserAds();

        // When packages and active addons are already loaded, the first package's name and the
        // count of active addons fill their bubbles at once. Otherwise a reload is started, and
        // 2500 ms later the bubbles are filled on the UI thread or hidden if the data is still
        // missing.
        if(StorageManager.getInstance().getUserData() != null && // je korisnički profil učitan
                StorageManager.getInstance().getUserData().getPackages() != null && // da li korisnik ima pakete
                StorageManager.getInstance().getUserData().getActiveAddons() != null) { // da li korisnik ima aktivne dodatke

            mojPaketBubble.setText(StorageManager.getInstance().getUserData().getPackages().get(0).getName()); // preuzimam naslov paketa
            aktivniDodaciBubble.setText(String.valueOf(StorageManager.getInstance().getUserData().getActiveAddons().size())); // preuzimam broj aktivnih dodataka
        } else {
            SplashActivity.getAllUserData();
            // pre sto se uradi refresh, postojace podaci vezani za naplatu
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(() -> {
                            try {
                                if(StorageManager.getInstance().getUserData() == null)
                                    return;

                                if(StorageManager.getInstance().getUserData().getPackages() != null) {
                                    mojPaketBubble.setText(StorageManager.getInstance().getUserData().getPackages().get(0).getName()); // preuzimam naslov paketa
                                } else
                                    mojPaketBubble.setVisibility(View.GONE);

                                if(StorageManager.getInstance().getUserData().getActiveAddons() != null) {
                                    aktivniDodaciBubble.setText(String.valueOf(StorageManager.getInstance().getUserData().getActiveAddons().size())); // preuzimam broj aktivnih dodataka
                                } else
                                    aktivniDodaciBubble.setVisibility(View.GONE);
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }, 2500);
        }

        // Ignored once blockApp has set isOldVersion; otherwise opens the user popup or the login
        // popup.
        userll.setOnClickListener(v -> {
            if (isOldVersion)
                return;

            if (StorageManager.getInstance().isUserLoggedIn()) {
                PopupManager.userPopup(MainActivity.this);
            } else {
                PopupManager.login(MainActivity.this);
            }
        });

        if (StorageManager.getInstance().isUserLoggedIn()) {
            // A logged-in user whose data is not loaded keeps whatever text the username view
            // already has.
            if (StorageManager.getInstance().getUserData() != null)
                username.setText(StorageManager.getInstance().getUserData().getUsername());
        } else {
            username.setText("Loguj Se");
        }


        // Cleared first, so repeated setLayout calls do not duplicate entries.
        menuStyleList.clear();
        menuStyleList.add(new MenuStyle(svi_oglasi_title, svi_oglasi, SVI_OGLASI_MENU, ivSviOglasi));
        menuStyleList.add(new MenuStyle(pretraga_title, pretraga, PRETRAGA_MENU, ivPretraga));
        menuStyleList.add(new MenuStyle(dodaj_oglas_title, dodaj_oglas, DODAJ_OGLAS_MENU, ivDodajOglas));
        menuStyleList.add(new MenuStyle(kategorije_title, kategorije, KATEGORIJE_MENU, ivKategorijeOglasa));
        menuStyleList.add(new MenuStyle(webProdavnicaTitle, webProdavnica, MENU_WEB_PRODAVNICE, webProdavnicaIcon));
        menuStyleList.add(new MenuStyle(prodavciVozilaTitle, prodavciVozila, MENU_PRODAVCI_VOZILA, prodavciVozilaIcon));
        menuStyleList.add(new MenuStyle(agencijeZaNekretnineTitle, agencijeZaNekretnine, MENU_AGENCIJE_ZA_NEKRETNINE, agencijeZaNekretnineIcon));
        menuStyleList.add(new MenuStyle(servisiIUslugeTitle, servisiIUsluge, MENU_SERVISI_I_USLUGE, servisiIUslugeIcon));
        menuStyleList.add(new MenuStyle(ponudaPoslovaTitle, ponudaPoslova, MENU_PONUDA_POSLOVA, ponudaPoslovaIcon));
        menuStyleList.add(new MenuStyle(smsoglasi_title, sms_oglasi, SMS_OGLASI_MENU, ivSMS));
        menuStyleList.add(new MenuStyle(tvMarketingTitle, llNovosti, MARKETIN_MENU, ivMarketingIcon));
        menuStyleList.add(new MenuStyle(osiguranje_title, garazaLL, KALKULATOR_REGISTRACIJE_MENU, ivRegistracija));
        menuStyleList.add(new MenuStyle(tekstualnaPretragaTV, tekstualnaPretraga, TEKSTUALNA_PRETRAGA, tekstualnaPretragaIC));

        menuStyleList.add(new MenuStyle(tehnicki_title, tehnickiPregledLL, TEHNIČKI_PREGLED_NORMAL, ivTehnicki));

        // Loads the font from assets once and applies it to the drawer titles listed below.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/open_sans_regular.ttf");

        svi_oglasi_title.setTypeface(font);
        pretraga_title.setTypeface(font);
        dodaj_oglas_title.setTypeface(font);
        kategorije_title.setTypeface(font);
        webProdavnicaTitle.setTypeface(font);
        prodavciVozilaTitle.setTypeface(font);
        agencijeZaNekretnineTitle.setTypeface(font);
        servisiIUslugeTitle.setTypeface(font);
        ponudaPoslovaTitle.setTypeface(font);
        osiguranje_title.setTypeface(font);
        smsoglasi_title.setTypeface(font);
        tvMojiOglasi.setTypeface(font);
        tvSacuvaniOglasi.setTypeface(font);
        tvSacuvaniKorisnici.setTypeface(font);
        tvSacuvanePretrage.setTypeface(font);
        tvMojProfil.setTypeface(font);
        tvOsnovneInformacije.setTypeface(font);
        tvAdresaStanovanja.setTypeface(font);
        tvKontakPodaci.setTypeface(font);
        tvMojPaket.setTypeface(font);
        tvAktivniDodaci.setTypeface(font);
        tvPromjenaSifre.setTypeface(font);
        tvIzlogujSe.setTypeface(font);

        // Appends the username in parentheses to the profile title, for example "<title> (user1)".
        if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getUserData().getUsername() != null && !StorageManager.getInstance().getUserData().getUsername().isEmpty())
            tvMojProfil.setText(getString(R.string.drawer_moj_profil) + " (" + StorageManager.getInstance().getUserData().getUsername() + ")");

        // On API 28 and lower, opening messages first needs WRITE_EXTERNAL_STORAGE. Without it,
        // the permission is requested with code 152, and onRequestPermissionsResult opens the chat
        // list on a grant. Later API levels open the list directly.
        moje_poruke_relative.setOnClickListener(view -> {
            if (StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                try {
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 152);
                    } else {
                        FragmentSetter.getInstance(MainActivity.this).setChatListFragment();
                        drawer_layout.closeDrawers();
                    }
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        // Resolves a fixed dynamic link URL through Firebase and opens the resulting link in a web
        // view with the highlight cleared; a null result opens nothing. The drawer closes before
        // the lookup finishes.
        marketing_relative.setOnClickListener(v -> {
            drawer_layout.closeDrawers();
            FirebaseDynamicLinks.getInstance().getDynamicLink(
                    Uri.parse("https://classifieds-link.example/marketing")).addOnSuccessListener(data -> {
                if (data != null && data.getLink() != null) {
                    setMenuDrawerStyle(CLEAR_MENU);
                    FragmentSetter.getInstance(MainActivity.this).setWebViewFragment(data.getLink().toString());
                }
            });
        });

        osnovne_info_linear_holder.setVisibility(View.GONE);

        // Toggles the profile sub-entries, rotating the arrow view to 90 degrees when they
        // collapse and 0 when they expand. They start collapsed because of the line above.
        moj_profil_relative.setOnClickListener(view -> {
            if(osnovne_info_linear_holder.getVisibility() == View.VISIBLE) {
                findViewById(R.id.bubble_notifikacija2222).setRotation(90);
                osnovne_info_linear_holder.setVisibility(View.GONE);
            } else {
                findViewById(R.id.bubble_notifikacija2222).setRotation(0);
                osnovne_info_linear_holder.setVisibility(View.VISIBLE);
            }
        });

        svi_oglasi.setOnClickListener(view -> {
            setMenuDrawerStyle(SVI_OGLASI_MENU);
            FragmentSetter.getInstance(MainActivity.this).setOglasiFragment(-1, null, null, -1, null);
            drawer_layout.closeDrawers();
        });

        pretraga.setOnClickListener(view -> {
            setMenuDrawerStyle(PRETRAGA_MENU);

            FragmentSetter.getInstance(MainActivity.this).setPretragaPoKategorijiFragment("", null);
            drawer_layout.closeDrawers();
        });

        // Uses the same gate as the "dodaj" deep link and request code 55: logged-in users need an
        // activated, unexpired first package to reach the group picker.
        dodaj_oglas.setOnClickListener(view -> {
            setMenuDrawerStyle(DODAJ_OGLAS_MENU);
            drawer_layout.closeDrawers();
            setImei();

            if(StorageManager.getInstance().isUserLoggedIn()) {
                if (StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() != null && !StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                    FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, true, false);
                } else {
                    PopupManager.paketIstekao(this);
                }
            } else {
                FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, true, false);
            }
        });

        kategorije.setOnClickListener(view -> {
            setMenuDrawerStyle(KATEGORIJE_MENU);
            // Opens the same fragment as the add-ad entry, but with the fourth argument false.
            FragmentSetter.getInstance(MainActivity.this).setGrupePretragaFragment(false, null, null, false, false);
            drawer_layout.closeDrawers();
        });

        // Each seller-type entry passes its own set of numeric arguments to setProdavniceFragment
        // and highlights its own menu id.
        webProdavnica.setOnClickListener(view -> {
            setMenuDrawerStyle(MENU_WEB_PRODAVNICE);
            FragmentSetter.getInstance(MainActivity.this).setProdavniceFragment(6, 9);
            drawer_layout.closeDrawers();
        });

        prodavciVozila.setOnClickListener(view -> {
            setMenuDrawerStyle(MENU_PRODAVCI_VOZILA);
            FragmentSetter.getInstance(MainActivity.this).setProdavniceFragment(4);
            drawer_layout.closeDrawers();
        });

        agencijeZaNekretnine.setOnClickListener(view -> {
            setMenuDrawerStyle(MENU_AGENCIJE_ZA_NEKRETNINE);
            FragmentSetter.getInstance(MainActivity.this).setProdavniceFragment(5);
            drawer_layout.closeDrawers();
        });

        servisiIUsluge.setOnClickListener(view -> {
            setMenuDrawerStyle(MENU_SERVISI_I_USLUGE);
            FragmentSetter.getInstance(MainActivity.this).setProdavniceFragment(3);
            drawer_layout.closeDrawers();
        });

        ponudaPoslova.setOnClickListener(view -> {
            setMenuDrawerStyle(MENU_PONUDA_POSLOVA);
            FragmentSetter.getInstance(MainActivity.this).setProdavniceFragment(14, 6, 4, 5, 3, 1);
            drawer_layout.closeDrawers();
        });

        // Same lookup as the marketing entry above, but it highlights MARKETIN_MENU instead of
        // clearing the highlight.
        llNovosti.setOnClickListener(v -> {
            drawer_layout.closeDrawers();
            FirebaseDynamicLinks.getInstance().getDynamicLink(
                    Uri.parse("https://classifieds-link.example/marketing")).addOnSuccessListener(data -> {
                if (data != null && data.getLink() != null) {
                    setMenuDrawerStyle(MARKETIN_MENU);
                    FragmentSetter.getInstance(MainActivity.this).setWebViewFragment(data.getLink().toString());
                }
            });
        });

        // Both technical-inspection views open the same fragment and differ only in the id passed
        // to setMenuDrawerStyle. Only TEHNIČKI_PREGLED_NORMAL has an entry in menuStyleList.
        tehnickiPregled.setOnClickListener(v -> {
            drawer_layout.closeDrawers();
            FragmentSetter.getInstance(MainActivity.this).setTehnickiPregledFragment();
            setMenuDrawerStyle(TEHNIČKI_PREGLED);
        });

        tehnickiPregledLL.setOnClickListener(v -> {
            drawer_layout.closeDrawers();
            FragmentSetter.getInstance(MainActivity.this).setTehnickiPregledFragment();
            setMenuDrawerStyle(TEHNIČKI_PREGLED_NORMAL);
        });

        tekstualnaPretraga.setOnClickListener(v -> {
            drawer_layout.closeDrawers();
            setMenuDrawerStyle(TEKSTUALNA_PRETRAGA);
            FragmentSetter.getInstance(MainActivity.this).setTekstualnaPretragaFragment();
        });

        sms_oglasi.setOnClickListener(view -> {
            setMenuDrawerStyle(SMS_OGLASI_MENU);
            drawer_layout.closeDrawers();
            FragmentSetter.getInstance(MainActivity.this).setSmsOglasiFragment();
        });

        // The entries from here on follow one pattern: logged-in users clear the highlight, close
        // the drawer and open their fragment, while others get the login popup.
        sacuvani_oglasi_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    setMenuDrawerStyle(CLEAR_MENU);
                    FragmentSetter.getInstance(MainActivity.this).setSacuvaniOglasiFragment();
                    drawer_layout.closeDrawers();
                }else {
                    PopupManager.createLogInPopup(MainActivity.this);
                }
            }
        });

        moji_oglasi_relative.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                FragmentSetter.getInstance(MainActivity.this).setMojiOglasiFragment(null, false);
                drawer_layout.closeDrawers();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        moj_paket_relative.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setMojPaketFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        // Hides the package entry and its divider when the user type has a parent that is not 4.0;
        // the parent value is cast to Double for the comparison.
        if (StorageManager.getInstance().getUserData() != null &&
                StorageManager.getInstance().getUserData().getType() != null &&
                StorageManager.getInstance().getUserData().getType().getParent() != null &&
                ((Double) StorageManager.getInstance().getUserData().getType().getParent()) != 4.0) {
            moj_paket_relative.setVisibility(View.GONE);
            moj_paket_line.setVisibility(View.GONE);
        }


        promjena_sifre_linear.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setPromenaLozinkeFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        // The agents entry starts hidden and is shown only when an active addon's action label is
        // "agents". An addon whose action lookup throws is logged and skipped. The loop stops at
        // the first match, which also attaches the click handler.
        agenti_linear.setVisibility(View.GONE);
        agenti_border.setVisibility(View.GONE);

        if(StorageManager.getInstance().isUserLoggedIn() && StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getUserData().getActiveAddons() != null) {
            boolean found = false;
            for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {
                try {
                    if ("agents".equals(addon.getAction().getLabel())) {
                        found = true;
                    }
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }

                if (found) {
                    agenti_linear.setVisibility(View.VISIBLE);
                    agenti_border.setVisibility(View.VISIBLE);

                    agenti_linear.setOnClickListener(view -> {
                        setMenuDrawerStyle(CLEAR_MENU);
                        drawer_layout.closeDrawers();
                        FragmentSetter.getInstance(MainActivity.this).setAgentsListFragment();
                    });

                    break;
                }
            }
        }


        sacuvani_profili_relative.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setSacuvaniProfiliFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        sacuvani_pretrage_relative.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setSacuvanePretrageFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        aktivni_dodaci_relative.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setAktivniDodaciFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        promo_online_relative.setOnClickListener(view -> {
            FragmentSetter.getInstance(MainActivity.this).setPromoOnlineFragment();
            drawer_layout.closeDrawers();
        });

        osnovne_info_linear.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setOsnovneInformacijeFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        adresa_stanovanja_linear.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setMojaAdresaFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        kontakt_podaci_linear.setOnClickListener(view -> {
            if(StorageManager.getInstance().isUserLoggedIn()) {
                setMenuDrawerStyle(CLEAR_MENU);
                drawer_layout.closeDrawers();
                FragmentSetter.getInstance(MainActivity.this).setKontaktPodaciFragment();
            } else {
                PopupManager.createLogInPopup(this);
            }
        });

        podesavanja_linear.setOnClickListener(view -> {
            setMenuDrawerStyle(CLEAR_MENU);
            drawer_layout.closeDrawers();
            FragmentSetter.getInstance(MainActivity.this).setPodesavanjaFragment();
        });

        if (!StorageManager.getInstance().isUserLoggedIn()) {
            tvIzlogujSe.setText("Uloguj se");
        }

        // For logged-in users, the logout is confirmed first. Confirming sends a request to remove
        // the last Firebase ID, when one is stored, without waiting for the result. It then clears
        // storage and fragment state and restarts SplashActivity as the root of a new task before
        // finishing this activity. Logged-out users get the login popup, matching the relabelled
        // title above.
        izloguj_se_relative.setOnClickListener(view -> {
            if (StorageManager.getInstance().isUserLoggedIn()) {
                PopupManager.confirmPopup(MainActivity.this, "Da li ste sigurni?", "Da li ste sigurni da želite da se izlogujete?", "Da", "Ne", new PopupManager.ConfirmClick() {
                    @Override
                    public void onConfirm() {
                        // The removal request reads the user id and token before clearAll wipes
                        // them.
                        if (StorageManager.getInstance().getLastFirebaseId() != null) {
                            UserController.removeFirebaseId(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), StorageManager.getInstance().getLastFirebaseId(), new CallbackInterfaceResponse() {
                                @Override
                                public void getResponseObject(Object object) {

                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }

                        StorageManager.getInstance().clearAll();

                        FragmentSetter.getInstance(MainActivity.this).clearPopStack();
                        FragmentSetter.clear();
                        ActionBarManager.clear();

                        StorageManager.getInstance().clearAll();

                        Intent expandIntent = new Intent(MainActivity.this, SplashActivity.class);
                        expandIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        expandIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        expandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(expandIntent);
                        finish();
                    }

                    @Override
                    public void onDeny() {
                    }
                });
            } else {
                PopupManager.login(MainActivity.this);
            }
        });

        // The counter bubbles are shown only for logged-in users.
        if (!StorageManager.getInstance().isUserLoggedIn()) {
            mojPaketBubble.setVisibility(View.GONE);
            aktivniDodaciBubble.setVisibility(View.GONE);
            bubble_notifikacija_moji_oglasi.setVisibility(View.GONE);
            sacuvane_pretrage_bubble.setVisibility(View.GONE);
            sacuvani_oglasi_bubble.setVisibility(View.GONE);
            sacuvani_profili_bubble.setVisibility(View.GONE);
            bubble_notifikacija_moje_poruke.setVisibility(View.GONE);
        } else {
            mojPaketBubble.setVisibility(View.VISIBLE);
            aktivniDodaciBubble.setVisibility(View.VISIBLE);
            bubble_notifikacija_moji_oglasi.setVisibility(View.VISIBLE);
            sacuvane_pretrage_bubble.setVisibility(View.VISIBLE);
            sacuvani_oglasi_bubble.setVisibility(View.VISIBLE);
            sacuvani_profili_bubble.setVisibility(View.VISIBLE);
            bubble_notifikacija_moje_poruke.setVisibility(View.VISIBLE);
        }


        // Builds categoryMap from every top-level category and its children, then stores the map
        // in StorageManager; a failed load leaves the map as it was.
        KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object object) {
                KategorijaResponse response = (KategorijaResponse) object;
                for (GlavnaKategorija glavna : response.getCategories()) {
                    categoryMap.put(glavna.getId(), glavna);
                    for (Child child : glavna.getChildren()) {
                        categoryMap.put(child.getId(), child);
                    }
                }
                StorageManager.getInstance().setCategoriesMap(categoryMap);
            }

            @Override
            public void onError() {

            }
        });

        // Runs last, after checkDynamicLinks at the top of this method has stored the app version
        // in the tags.
        checkUpdateLog();
    }

    /**
     * Highlights the entry whose id equals stil and resets all others to the drawer's default
     * colours. Icons are tinted white or black, except an entry with id TEHNIČKI_PREGLED, which
     * swaps drawables instead. Any exception is logged at verbose level rather than thrown.
     */
    public void setMenuDrawerStyle(int stil) {
        try {
            if (menuStyleList != null && !menuStyleList.isEmpty()) {
                for (MenuStyle menuStyle : this.menuStyleList) {
                    if (menuStyle.getMenuItemId() == stil) {
                        menuStyle.getClickArea().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                        menuStyle.getTitle().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary)); // moja lila
                        menuStyle.getTitle().setTextColor(ContextCompat.getColor(this, R.color.white));
                        if(stil == TEHNIČKI_PREGLED) {
                            menuStyle.getImage().setImageDrawable(getDrawable(R.drawable.ic_kalkulator_registracija_vozila_active));
                        } else {
                            menuStyle.getImage().setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        menuStyle.getClickArea().setBackgroundColor(ContextCompat.getColor(this, R.color.drawer_dugme_gray));
                        menuStyle.getTitle().setBackgroundColor(ContextCompat.getColor(this, R.color.drawer_dugme_title));
                        menuStyle.getTitle().setTextColor(ContextCompat.getColor(this, R.color.black));
                        if(menuStyle.getMenuItemId() == TEHNIČKI_PREGLED) {
                            menuStyle.getImage().setImageDrawable(getDrawable(R.drawable.ic_kalkulator_registracija_vozila));
                        } else {
                            menuStyle.getImage().setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setujStilMenijaNaKlick", e);
        }
    }

    /**
     * Skips the request when no update is pending and this version already has a log entry; a
     * missing version map also forces the request. An empty or missing page list marks the version
     * as seen at once. Otherwise the popup's callback marks it seen and clears the pending-update
     * flag.
     */
    private void checkUpdateLog() {
        String version = StorageManager.getInstance().getTags().getAppVersion();
        if(!StorageManager.getInstance().shouldUpdate() && StorageManager.getInstance().getVersionLogs() != null && StorageManager.getInstance().getVersionLogs().containsKey(version))
            return;

        UpdateLogController.getUpdateLog(version, new CallbackInterfaceResponse<UpdateLog>() {
            @Override
            public void getResponseObject(UpdateLog updateLog) {
                if(updateLog == null || updateLog.getPages() == null || updateLog.getPages().length == 0) {
                    StorageManager.getInstance().addVersionLog(version, true);
                    return;
                }

                PopupManager.updateLogPopup(MainActivity.this, updateLog.getPages(), () -> {
                    StorageManager.getInstance().addVersionLog(version, true);
                    StorageManager.getInstance().setShouldUpdate(false);
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void showProgressBar() {

    }

    /**
     * Fills four drawer bubbles from the counters StorageManager holds for the drawer. When the
     * user is logged out or no counters exist yet, those bubbles are hidden instead.
     */
    @Override
    public void ucitajKorisnickePodatkeSuccess() {
        KorisnickiPodaciResponse counters = StorageManager.getInstance().getDrawerProfileCounters();
        if(StorageManager.getInstance().isUserLoggedIn() && counters != null) {
            bubble_notifikacija_moji_oglasi.setText(String.valueOf(counters.getActiveAdsCount()));
            sacuvani_oglasi_bubble.setText(String.valueOf(counters.getFavouriteAdsCount()));
            sacuvani_profili_bubble.setText(String.valueOf(counters.getSavedProfilesCount()));
            sacuvane_pretrage_bubble.setText(String.valueOf(counters.getSavedSearchesCount()));
        } else {
            bubble_notifikacija_moji_oglasi.setVisibility(View.GONE);
            sacuvani_oglasi_bubble.setVisibility(View.GONE);
            sacuvani_profili_bubble.setVisibility(View.GONE);
            sacuvane_pretrage_bubble.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; shows the under-construction
     * overlay.
     */
    public void underConstruction() {
        try {
            runOnUiThread(() -> {
                try {
                    under_construction.setVisibility(View.VISIBLE);
                } catch (Exception e){
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            });
        } catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Fills the same four bubbles as ucitajKorisnickePodatkeSuccess, but from fields of the stored
     * user data, then refreshes the messages count. Does nothing when logged out or when no user
     * data is stored.
     */
    public void updateSavedStuff() {
        if(StorageManager.getInstance().isUserLoggedIn() && StorageManager.getInstance().getUserData() != null) {
            sacuvani_oglasi_bubble.setText(String.valueOf(StorageManager.getInstance().getUserData().favoriteAds));
            sacuvani_profili_bubble.setText(String.valueOf(StorageManager.getInstance().getUserData().favoriteUsers));
            sacuvane_pretrage_bubble.setText(String.valueOf(StorageManager.getInstance().getUserData().savedSearches));
            bubble_notifikacija_moji_oglasi.setText(String.valueOf(StorageManager.getInstance().getUserData().userAds));

            refreshMessagesCount();
        }
    }
}
