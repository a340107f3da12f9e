/*
 * Shows a paginated two-column grid of paid and free ads along with the controls around it: bottom
 * filter tabs, a text-search overlay with recent searches and suggestions, a sort dialog, floating
 * menus and unread badges. Every load goes through OglasiFragmentPresenter.ucitajListuOglasa with
 * one of two requests held in fields, either the plain oglasFilterRequestLocal or the
 * DinamickiFilterRequest inside sacuvanaPretragaLocal. proveriPodatke, the tab handlers and the
 * endless scroll listener pick which request to send and rewrite its page and flags first. Results
 * come back through the presenter's View callbacks, where ucitajListuOglasaSuccess either rebuilds
 * the item list on a refresh or appends to it, adding header, ad-slot and native-ad markers. Some
 * state lives outside the instance: the static selektovaniTabFilter, Changable.blockAdOpening, and
 * the StorageManager and LocalCache singletons.
 */
package me.syviria.android.app.fragments.sviOglasi;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.ads.identifier.AdvertisingIdClient;
import androidx.ads.identifier.AdvertisingIdInfo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.constants.Changable;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.grupe.GroupCategoryAdapter;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.search.SearchHitsListAdapter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.interfaces.RefreshDrawerCallbackInterface;
import me.syviria.android.app.managers.CloudMessagingService;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.managers.ads.Tags;
import me.syviria.android.app.server.apiCallControllers.AdUnitController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.search.Breadcrumb;
import me.syviria.android.app.server.apiCallControllers.search.SearchController;
import me.syviria.android.app.server.apiCallControllers.search.SearchHit;
import me.syviria.android.app.server.apiCallControllers.search.SearchResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.Sorting;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

/**
 * Fragment that acts as the View half of OglasiFragmentPresenter. The presenter calls back into
 * setLayout, the list success and failure handlers, the ad-detail handlers and the favorite
 * handlers, and the fragment turns each callback into view changes.
 */
public class OglasiFragment extends Fragment implements OglasiFragmentPresenter.View {
    /**
     * Tag written into LogUtil entries from the sort dialog and from ucitajOglaseZavisnoOdFiltera,
     * so a logged exception can be traced back to this class.
     */
    public static final String TAG = OglasiFragment.class.getSimpleName();

    @BindView(R.id.fab_partneri_kartica)
    FloatingActionButton fab_partneri_kartica;
    @BindView(R.id.lista_oglasa)
    RecyclerView lista_oglasa;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.fab_notifications)
    FloatingActionButton fab_notifications;

    @BindView(R.id.fab_navigacija)
    FloatingActionButton fab_navigacija;
    @BindView(R.id.otvori_meni)
    FloatingActionButton otvori_meni;
    @BindView(R.id.fab_dodaj_oglas)
    FloatingActionButton fab_dodaj_oglas;
    @BindView(R.id.fab_izracunaj_registraciju)
    FloatingActionButton fab_izracunaj_registraciju;
    @BindView(R.id.dodaj_oglas_line)
    LinearLayout dodaj_oglas_line;
    @BindView(R.id.fab_popust_kartica_oglasi)
    FloatingActionButton fab_popust_kartica_oglasi;
    @BindView(R.id.fab_kategorije)
    FloatingActionButton fab_kategorije;
    /**
     * Right-hand floating action menu. Dragging the list hides it and the list coming to rest
     * shows it again. It is hidden while the search overlay is open and restored by the tab
     * handlers and onBackPressed.
     */
    @BindView(R.id.fam)
    FloatingActionMenu fam;
    /**
     * Full-screen overlay that is visible while either floating menu is open. Tapping it closes
     * both menus.
     */
    @BindView(R.id.foreground)
    LinearLayout foreground;
    /**
     * Left floating menu. It holds the message and notification shortcuts and replaces the two
     * separate badges when both have something to show (see refreshAll).
     */
    @BindView(R.id.fam_left)
    FloatingActionMenu fam_left;
    @BindView(R.id.fam_left_circle)
    RelativeLayout fam_left_circle;
    @BindView(R.id.empty_view)
    TextView empty_view;
    @BindView(R.id.sortiraj)
    TextView sortirajArtikleFilter;
    @BindView(R.id.stanje)
    TextView stanjeArtiklaFilter;
    @BindView(R.id.home_linear)
    LinearLayout home_linear;
    @BindView(R.id.hitno_linear)
    LinearLayout hitno_linear;
    @BindView(R.id.novo_linear)
    LinearLayout novo_linear;
    @BindView(R.id.snizeno_linear)
    LinearLayout snizeno_linear;
    @BindView(R.id.svi_oglasi)
    TextView svi_oglasi;
    @BindView(R.id.navigation)
    LinearLayout navigation;
    @BindView(R.id.pretraziButton)
    Button pretraziButton;
    @BindView(R.id.hitbox)
    LinearLayout hitbox;
    @BindView(R.id.history)
    RecyclerView history;
    @BindView(R.id.btn_trazi)
    Button btn_trazi;
    @BindView(R.id.sacuvajButton)
    Button sacuvajButton;
    @BindView(R.id.line_title2)
    View line_title2;
    @BindView(R.id.filter_pretraga)
    LinearLayout filter_pretraga;
    @BindView(R.id.search_edittext)
    EditText searchEditText;
    @BindView(R.id.clearSearch)
    ImageView clearSearch;
    @BindView(R.id.fam_fab_messages)
    FloatingActionButton fam_fab_messages;
    @BindView(R.id.fam_fab_notifications)
    FloatingActionButton fam_fab_notifications;
    @BindView(R.id.notificationsCount)
    TextView notificationsCount;
    @BindView(R.id.messagesCount)
    TextView messagesCount;
    @BindView(R.id.title)
    RelativeLayout title;
    /**
     * Badge container for unread notifications. refreshNotifications decides its visibility, and
     * notificationsShowAnimation and notificationsHideAnimation switch it at animation start.
     */
    @BindView(R.id.notificationsRL)
    RelativeLayout notificationsRL;
    @BindView(R.id.searh_buttons)
    LinearLayout searh_buttons;
    @BindView(R.id.messagesRL)
    RelativeLayout messagesRL;
    /**
     * Search overlay that holds the history list and the search buttons. It is visible only
     * between a tap on tekstualna_pretraga and onBackPressed, a tab tap, or the next refresh load.
     */
    @BindView(R.id.pretragaLayout)
    RelativeLayout pretragaLayout;
    @BindView(R.id.tekstualna_pretraga)
    LinearLayout tekstualna_pretraga;
    @BindView(R.id.fab_messages)
    FloatingActionButton fab_messages;

    /**
     * Fade animations for the two badges. Their listeners change the badge visibility when the
     * animation starts rather than when it ends, so a show makes the badge visible for the whole
     * fade and a hide makes it GONE right away.
     */
    Animation notificationsShowAnimation;
    Animation notificationsHideAnimation;
    Animation messagesShowAnimation;
    Animation messagesHideAnimation;

    /**
     * Created on the first successful or empty load by podesiAdapterListu and set to null in
     * onDestroyView. Until then, every use here either checks for null or runs only after a load
     * has built it.
     */
    private OglasiFragmentListAdapter oglasiFragmentAdapter;
    private OglasiFragmentPresenter oglasiFragmentPresenter;
    private RefreshDrawerCallbackInterface refreshDrawerCallbackInterface;

    /**
     * Plain request used for city loads, free-text loads and the default feed. onLoadMore prefers
     * it over the saved search's dynamic request whenever it is non-null, so code that switches to
     * a saved search sets it to null first (see setRequest and search).
     */
    private OglasFilterRequest oglasFilterRequestLocal;
    /**
     * Saved search that scopes the list: from the arguments, from a search suggestion, from
     * search() or from setRequest. It is dropped by the home tab, by plain-path tab loads and by
     * the plain branch of showDiscountCardAds.
     */
    private SacuvanaPretraga sacuvanaPretragaLocal;

    /**
     * Page last asked for. ucitajListuOglasaSuccess reads it so that an empty non-refresh response
     * on page 1 still shows the empty message, while an empty later page leaves the existing list
     * alone.
     */
    private int pageLocal = 1;
    int itemOffset = 0;
    /**
     * City id; a value above 0 makes proveriPodatke build a city-only request. Every reset writes
     * -1 rather than 0, and an argument without a city reads as 0; both fail the > 0 test.
     */
    private int cityIdLocal = -1;

    private GridLayoutManager gridLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Category id from the arguments; a missing argument reads as 0. Only a value above 0 is
     * copied into the default-feed request in proveriPodatke. Home, search and setRequest reset it
     * to -1.
     */
    private int odabranaKategorijaOglasa = -1;
    /**
     * Tab ids. NOVO_TAB through HITNO_TAB equal the case labels 1 to 4 in postaviDonjeTabove and
     * the branches in ucitajOglaseZavisnoOdFiltera.
     */
    public static final int NOVO_TAB = 1;
    public static final int SNIZENO_TAB = 2;
    public static final int HOME_TAB = 3;
    public static final int HITNO_TAB = 4;
    public static final int SVE_DRUGO = 5;
    /**
     * Currently selected bottom tab. It is static, so every instance in the process shares it and
     * it keeps its value when this fragment is recreated. ucitajOglaseZavisnoOdFiltera branches on
     * it, so each handler sets it before calling that method.
     */
    public static int selektovaniTabFilter = 0;

    private String kategorijaSeoLocal;
    private String kategorijaTitleLocal;
    private Parcelable mListState;
    private AppCompatActivity activity;
    private ProgressBarManager progressBarManager;
    private SearchHitsListAdapter adapter;
    /**
     * Sort entry last tapped in the sort dialog. It stays set after the dialog closes, so
     * reopening the dialog marks the same label again and confirming without a tap reuses it.
     */
    private Sorting selektovaniFilterSortiranja;
    private GroupCategoryAdapter groupCategoryAdapter;

    /**
     * Empties the grid and resets the endless-scroll counter, so the next load starts a fresh list
     * and paging restarts from the listener's first page. Both fields are checked for null because
     * onCreateView calls this before any load has created the adapter.
     */
    private void clearAdapterData() {
        if (oglasiFragmentAdapter != null) oglasiFragmentAdapter.notifyData(new ArrayList<>(), true);
        if (scrollListener != null) scrollListener.resetState();
    }

    /**
     * Builds a fragment with its filter inputs in the argument bundle and, as a side effect,
     * records a category tag in StorageManager right away, before the fragment is shown.
     */
    public static OglasiFragment newInstance(int kategorijaId, String kategorijaTitle, String kategorijaSeo, int cityId, SacuvanaPretraga pretraga) {
        OglasiFragment oglasiFragment = new OglasiFragment();
        Bundle args = new Bundle();
        args.putInt("kategorijaId", kategorijaId);
        args.putString("kategorijaTitle", kategorijaTitle);
        args.putString("seo", kategorijaSeo);
        args.putInt("cityId", cityId);
        args.putSerializable("sacuvanaPretraga", pretraga);

        // The SEO category is tagged only for ids above 1. For example, newInstance(1, "t",
        // "auto", -1, null) and newInstance(7, "t", null, -1, null) both tag "svi_oglasi", while
        // newInstance(7, "t", "auto", -1, null) tags "auto".
        if (kategorijaId > 1 && kategorijaSeo != null){
            StorageManager.getInstance().addTags(new Tags().setCategory(kategorijaSeo));
        } else {
            StorageManager.getInstance().addTags(new Tags().setCategory("svi_oglasi"));
        }

        oglasiFragment.setArguments(args);
        return oglasiFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oglasi, container, false);
        // Missing ints read as 0 here, unlike the -1 the fields start with. Both values fail the
        // "> 0" checks in proveriPodatke, so either way the load has no category or city.
        odabranaKategorijaOglasa = getArguments().getInt("kategorijaId", 0);
        kategorijaTitleLocal = getArguments().getString("kategorijaTitle", null);
        kategorijaSeoLocal = getArguments().getString("seo", null);
        cityIdLocal = getArguments().getInt("cityId", 0);
        try {
            // The argument is read only while the field is still null. If the view is recreated on
            // the same instance, the saved search set later by search(), setRequest or a
            // suggestion survives instead of being overwritten by the original argument. A failed
            // cast leaves it null.
            if (sacuvanaPretragaLocal == null) {
                sacuvanaPretragaLocal = (SacuvanaPretraga) getArguments().getSerializable("sacuvanaPretraga");
            }
        } catch (Exception e) {
            sacuvanaPretragaLocal = null;
        }
        // Views must be bound before the presenter is created and before proveriPodatke, because
        // both touch bound views such as searh_buttons and searchEditText.
        ButterKnife.bind(this, view);
        oglasiFragmentPresenter = new OglasiFragmentPresenter(this);
        oglasiFragmentPresenter.setLayoutData();
        // Starts the first load from an empty list. proveriPodatke picks the request from the
        // arguments just read and asks for page 1 as a refresh.
        clearAdapterData();
        proveriPodatke();
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Wires every control of the screen and builds the grid layout manager and scroll listener. It
     * also registers the push listener and consumes any pending "from ad" navigation. It runs once
     * per view in the normal flow, but it removes an earlier push listener first in case it runs
     * again.
     */
    @Override
    public void setLayout() {
        // "Add ad" entry. setImei only starts an asynchronous lookup, so navigation does not wait
        // for it. Guests go straight to the group picker in add mode. Logged-in users also need a
        // usable first package; otherwise the package-expired popup appears.
        dodaj_oglas_line.setOnClickListener(v -> {
            setImei();
            if (StorageManager.getInstance().isUserLoggedIn()) {
                // The checks run in order with short-circuit ||, so getPackages().get(0) is
                // reached only after the list is known to be non-null and non-empty. Example: a
                // user with an empty package list stops at isEmpty() and gets the popup, without
                // get(0) being called on the empty list.
                if (StorageManager.getInstance().getUserData() == null
                        || StorageManager.getInstance().getUserData().getPackages() == null
                        || StorageManager.getInstance().getUserData().getPackages().isEmpty()

                        || StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() == null
                        || StorageManager.getInstance().getUserData().getPackages().get(0).getActivated().isEmpty()
                        || StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                    PopupManager.paketIstekao(getActivity());
                } else {
                    FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, null, null, true, false);
                }
            } else {
                FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, null, null, true, false);
            }
        });
        fab_notifications.setOnClickListener(v -> FragmentSetter.getInstance(getActivity()).setNotificationsFragment());

        // The notification and message badges each get their own animation objects, because a
        // single Animation instance carries one listener. That listener is what ties a fade to a
        // specific badge's visibility.
        notificationsShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_fade_in);
        notificationsHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_fade_out);
        notificationsShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                notificationsRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        notificationsHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                notificationsRL.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fab_messages.setOnClickListener(v -> FragmentSetter.getInstance(getActivity()).setChatListFragment());
        messagesShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_fade_in);
        messagesHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_fade_out);
        messagesShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                messagesRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        messagesHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                messagesRL.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        refreshAll();

        // setLayout can register a listener more than once per instance, so any earlier
        // registration is removed first. onDestroyView removes the last one.
        if (listenerId != null) {
            CloudMessagingService.removeMessageListener(listenerId);
            listenerId = null;
        }

        // Each push message triggers a reload of the relevant counter: a chat message reloads the
        // unread-message count, and any other action reloads notifications. The badge refresh is
        // then posted to the UI thread. A missing action is treated as "" and takes the
        // notification branch.
        listenerId = CloudMessagingService.addMessageListener(data -> {
            String action = (String) data.get("action");
            Runnable runnable = () -> getActivity().runOnUiThread(() -> {
                refreshAll();
            });

            switch (action == null ? "" : action) {
                case "me.oglasi.actions.chat.received":
                    SplashActivity.getUnreadMessagesCount(runnable);
                    break;
                default:
                    SplashActivity.loadNotifications(runnable);
                    break;
            }

            return false;
        });

        fam_fab_messages.setOnClickListener(v -> FragmentSetter.getInstance(getActivity()).setChatListFragment());
        fam_fab_notifications.setOnClickListener(v -> FragmentSetter.getInstance(getActivity()).setNotificationsFragment());

        fam_left.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_fade_in));
        fam_left.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_fade_out));
        fam_left.setIconAnimated(false);
  
        // Opens the vehicle-registration calculator. When MainActivity has an instance, the drawer
        // style is updated and the drawer closed first; without one, navigation still happens.
        fab_izracunaj_registraciju.setOnClickListener(v -> {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().setMenuDrawerStyle(15);
                MainActivity.getInstance().drawer_layout.closeDrawers();
            }
            FragmentSetter.getInstance(getActivity()).setTehnickiPregledFragment();
        });

        fab_kategorije.setOnClickListener(v -> {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().setMenuDrawerStyle(4);
                MainActivity.getInstance().drawer_layout.closeDrawers();
            }
            // Opens the group picker in browse mode. When a saved search is active, its
            // getProdavnica() value is passed on; otherwise null is passed.
            FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, sacuvanaPretragaLocal != null ? sacuvanaPretragaLocal.getProdavnica() : null, null, false, false);
        });

        // The drawer is reached through the static MainActivity instance. If that is missing, the
        // resulting exception is logged instead of crashing the click.
        fab_navigacija.setOnClickListener(v -> {
            try {
                MainActivity.getInstance().drawer_layout.openDrawer(Gravity.START, true);
            } catch (Exception e) {
                LogUtil.getInstance(getActivity()).printException(e);
            }
        });
        fab_dodaj_oglas.setOnClickListener(v -> {
            setImei();
            if (StorageManager.getInstance().isUserLoggedIn()) {
                if (StorageManager.getInstance().getUserData() == null
                        || StorageManager.getInstance().getUserData().getPackages() == null
                        || StorageManager.getInstance().getUserData().getPackages().isEmpty()

                        || StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() == null
                        || StorageManager.getInstance().getUserData().getPackages().get(0).getActivated().isEmpty()
                        || StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                    PopupManager.paketIstekao(getActivity());
                } else {
                    FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, null, null, true, false);
                }
            } else {
                FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, null, null, true, false);
            }
        });
        fab_popust_kartica_oglasi.setOnClickListener(v -> showDiscountCardAds(v));
        fam.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fam_fade_in));
        fam.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fam_fade_out));

        // Each toggle listener also checks the other menu. Closing one menu therefore hides the
        // overlay only when the other is closed too. Example: with fam_left open, closing fam
        // keeps foreground VISIBLE.
        fam.setOnMenuToggleListener(opened -> {
            if (opened || fam_left.isOpened()) {
                foreground.setVisibility(View.VISIBLE);
            } else {
                foreground.setVisibility(View.GONE);
            }
        });

        fam_left.setOnMenuToggleListener(opened -> {
            if (opened || fam.isOpened()) {
                foreground.setVisibility(View.VISIBLE);
            } else {
                foreground.setVisibility(View.GONE);
            }
        });

        foreground.setOnClickListener(v -> {
            fam.close(true);
            fam_left.close(true);
        });

        otvori_meni.setOnClickListener(v -> {
            try {
                MainActivity.getInstance().drawer_layout.openDrawer(Gravity.START, true);
            } catch (Exception e) {
                LogUtil.getInstance(getActivity()).printException(e);
            }
        });
        // The sort/filter label has three states. A saved search with a group title keeps the
        // label as it is. A saved search with a category, or any non-empty category title, shows
        // "filters" with a leading icon. Everything else shows "sort" with a trailing arrow. The
        // click handler below uses the same tests, except that it does not look at the group
        // title.
        if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null && sacuvanaPretragaLocal.getDinamickiFilterRequest().getGroupTitle() != null) {
            // a group title is set: the sort label stays as it is
        } else if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getCategory() != null) {
            sortirajArtikleFilter.setText(activity.getResources().getString(R.string.filteri));
            sortirajArtikleFilter.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.ic_filtriraj_kategoriju), null, null, null);
        } else {
            if (kategorijaTitleLocal == null || kategorijaTitleLocal.isEmpty()) {
                sortirajArtikleFilter.setText(activity.getResources().getString(R.string.oglasi_title_sortiraj));
                sortirajArtikleFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.dropdown_arrow_down), null);
            } else {
                sortirajArtikleFilter.setText(activity.getResources().getString(R.string.filteri));
                sortirajArtikleFilter.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.ic_filtriraj_kategoriju), null, null, null);
            }
        }

        // Tab handlers share one order: highlight the tab, store the tab in the static field,
        // close the search overlay, clear the grid, then reload page 1 with type "all". The stored
        // tab must be set before ucitajOglaseZavisnoOdFiltera, because that method chooses its
        // filter flags from it.
        novo_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postaviDonjeTabove(NOVO_TAB);
                selektovaniTabFilter = NOVO_TAB;
                pretragaLayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                line_title2.setVisibility(View.GONE);
                tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                fam.setVisibility(View.VISIBLE);
                clearAdapterData();
                ucitajOglaseZavisnoOdFiltera(1, "all");
                // The keyboard is hidden through the application context and the fragment's root
                // view. The handler assumes getView() is non-null, which holds while the tab views
                // are attached.
                Utils.hideSoftKeyboard(SyviriaApp.getInstance().getApplicationContext(), getView().getRootView());
            }
        });

        snizeno_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postaviDonjeTabove(SNIZENO_TAB);
                selektovaniTabFilter = SNIZENO_TAB;
                pretragaLayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                line_title2.setVisibility(View.GONE);
                tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                fam.setVisibility(View.VISIBLE);
                clearAdapterData();
                ucitajOglaseZavisnoOdFiltera(1, "all");
                Utils.hideSoftKeyboard(SyviriaApp.getInstance().getApplicationContext(), getView().getRootView());
            }
        });

        // Home resets the screen to the unfiltered feed. It clears the cached selected group and
        // every group's selected flag, drops category, city and saved search, and turns the groups
        // header back on. proveriPodatke then takes its default path, which keeps any full text
        // still held in oglasFilterRequestLocal.
        home_linear.setOnClickListener(v -> {
            postaviDonjeTabove(HOME_TAB);
            selektovaniTabFilter = HOME_TAB;
            LocalCache.getInstance().setSelectedGroup(null);

            title.setVisibility(View.GONE);
            line_title2.setVisibility(View.GONE);

            if (StorageManager.getInstance().getGroups() != null) {
                for (GrupeResponse.Group group : StorageManager.getInstance().getGroups()) {
                    group.setSelected(false);
                }
            }
            pretragaLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            line_title2.setVisibility(View.GONE);
            tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fam.setVisibility(View.VISIBLE);

            clearAdapterData();
            odabranaKategorijaOglasa = -1;
            kategorijaTitleLocal = null;
            kategorijaSeoLocal = null;
            cityIdLocal = -1;
            sacuvanaPretragaLocal = null;
            if (oglasiFragmentAdapter != null) {
                oglasiFragmentAdapter.shouldShowGroups = true;
                oglasiFragmentAdapter.setSacuvanaPretraga(null);
            }
            proveriPodatke();
            Utils.hideSoftKeyboard(SyviriaApp.getInstance().getApplicationContext(), getView().getRootView());
        });

        hitno_linear.setOnClickListener(v -> {
            postaviDonjeTabove(HITNO_TAB);
            selektovaniTabFilter = HITNO_TAB;
            pretragaLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            line_title2.setVisibility(View.GONE);
            tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fam.setVisibility(View.VISIBLE);

            clearAdapterData();
            ucitajOglaseZavisnoOdFiltera(1, "all");
            Utils.hideSoftKeyboard(SyviriaApp.getInstance().getApplicationContext(), getView().getRootView());
        });

        // Two-column grid. Vertical scrolling also requires canScroll, the same flag that gates
        // item clicks and favorite actions in itemClickListener.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return canScroll && super.canScrollVertically();
            }
        };
        // The span lookup asks oglasiFragmentAdapter for each view type, so it expects the adapter
        // that podesiAdapterListu put on lista_oglasa. Example: two type-0 items in a row sit side
        // by side, while the header or an "AD" marker takes the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0 and 3 take one column, all others span the full row
                return oglasiFragmentAdapter.getItemViewType(position) == 0 || oglasiFragmentAdapter.getItemViewType(position) == 3 ? 1 : 2;
            }
        });
        lista_oglasa.setLayoutManager(gridLayoutManager);

        // The label next to the sort control acts as a back action here: it closes the search
        // overlay through onBackPressed.
        stanjeArtiklaFilter.setOnClickListener(v -> onBackPressed());

        // A saved search with a category opens category search for that search. With no category
        // title, the sort dialog opens. Otherwise, category search opens by SEO. Only the two
        // navigation cases reach isToPretraga, because the dialog case returns early.
        sortirajArtikleFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getCategory() != null) {
                    FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(sacuvanaPretragaLocal);
                } else if (kategorijaTitleLocal == null || kategorijaTitleLocal.isEmpty()) {
                    otvoriFilterSortiranjeArtikla();
                    return;
                } else {
                    FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(kategorijaSeoLocal, null);
                }
                isToPretraga = true;
            }
        });

        // Endless paging. The listener's page number is advanced by one before it is sent.
        // Example: a callback with page 1 requests page 2 and records it in pageLocal. The load is
        // not a refresh, so results are appended.
        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // When both requests exist, the plain request wins. With neither a plain request
                // nor a saved dynamic request, scrolling to the end loads nothing.
                if (oglasFilterRequestLocal != null) {
                    pageLocal = page + 1;
                    oglasFilterRequestLocal.setPage(page + 1);
                    oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, false);
                } else if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {
                    pageLocal = page + 1;
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(page + 1);
                    oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), false);
                }
            }

            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {

            }

            // Dragging hides the right menu, the visible badges and the left menu with its circle.
            // Coming to rest shows the right menu and recomputes badges. refreshAll returns true
            // only when both badges had content, and only then do the left menu and its circle
            // reappear.
            @Override
            public void onScrollStateChangedCallback(RecyclerView view, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        fam.hideMenu(true);
                        if (notificationsRL.getVisibility() == View.VISIBLE) notificationsRL.startAnimation(notificationsHideAnimation);
                        if (messagesRL.getVisibility() == View.VISIBLE) messagesRL.startAnimation(messagesHideAnimation);
                        if (fam_left.getVisibility() == View.VISIBLE) {
                            fam_left.hideMenu(true);
                            fam_left_circle.setVisibility(View.GONE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        fam.showMenu(true);
                        if (refreshAll()) {
                            fam_left.showMenu(true);
                            fam_left_circle.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };

        // Search and filter buttons are hidden when the saved search carries a getProdavnica()
        // value. proveriPodatke repeats this test so the buttons follow later search changes too.
        if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getProdavnica() != null) {
            searh_buttons.setVisibility(View.GONE);
        } else {
            searh_buttons.setVisibility(View.VISIBLE);
        }

        lista_oglasa.addOnScrollListener(scrollListener);
        // Pull-to-refresh clears the grid, resets the new, discounted and urgent tab backgrounds
        // to black, and reloads through proveriPodatke. The home tab's color and the static
        // selektovaniTabFilter are left as they are.
        swipeContainer.setOnRefreshListener(() -> {
            clearAdapterData();
            novo_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
            snizeno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
            hitno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
            proveriPodatke();
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        clearSearch.setOnClickListener(v -> searchEditText.setText(""));

        // Typing under three characters shows the stored recent searches. From three characters
        // on, each change sends a suggestion query. Example: "ab" lists recent searches, and
        // typing "abc" fires searchCBP("abc"). The adapter exists only after the overlay has been
        // opened once, and a failed query leaves the list unchanged.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearSearch.setVisibility(s != null && !s.toString().isEmpty() ? View.VISIBLE : View.GONE);

                if (s != null && adapter != null) {
                    if (s.length() < 3) {
                        adapter.setItems(StorageManager.getInstance().getRecentSearches());
                    } else {
                        SearchController.getInstance().searchCBP(s.toString(), new CallbackInterfaceResponse<SearchResponse>() {
                            @Override
                            public void getResponseObject(final SearchResponse searchResponse) {
                                adapter.setItems(searchResponse.getResult());
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                }
            }
        });

        // Opening the overlay hides the grid and the right menu and shows the title bar. Each
        // opening builds a new SearchHitsListAdapter seeded with the stored recent searches, so
        // removals made in storage show up the next time.
        tekstualna_pretraga.setOnClickListener(v -> {
            pretragaLayout.setVisibility(View.VISIBLE);
            fam.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.GONE);
            lista_oglasa.setVisibility(View.GONE);

            title.setVisibility(View.VISIBLE);
            line_title2.setVisibility(View.VISIBLE);
            tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
            adapter = new SearchHitsListAdapter(StorageManager.getInstance().getRecentSearches(), getActivity(), new SearchHitsListAdapter.onClickItemListener() {
                @Override
                public void fillText(final String ttl) {
                    searchEditText.setText(ttl);
                    searchEditText.setSelection(searchEditText.getText().toString().length());
                }

                // A text hit fills the box, puts the cursor at the end and runs a full-text
                // search. Any other hit is resolved into a category-scoped saved search by
                // transferTo.
                @Override
                public void onItemClick(final SearchHit hit, final boolean isTextSearch) {
                    if (isTextSearch) {
                        searchEditText.setText(hit.getTitle());
                        searchEditText.setSelection(searchEditText.getText().toString().length());
                        search(hit.getTitle());
                    } else {
                        transferTo(hit);
                    }
                }

                @Override
                public void removeAll() {
                    StorageManager.getInstance().clearRecentSearches();
                }

                @Override
                public void removeSearch(SearchHit hit) {
                    StorageManager.getInstance().removeRecentSearche(hit);
                }
            });
            history.setLayoutManager(new LinearLayoutManager(getActivity()));
            history.setAdapter(adapter);
        });

        filter_pretraga.setOnClickListener(v -> openFilterByCategory(v));

        // Saving a search needs a logged-in user and at least two characters. Example: "a" only
        // shows the length toast. The saved request carries just the user id, token and full text;
        // no category, city or tab flags.
        sacuvajButton.setOnClickListener(v -> {
            if (!StorageManager.getInstance().isUserLoggedIn()) {
                PopupManager.userPopup(getActivity());
                return;
            }

            final String text = searchEditText.getText().toString();

            if (text.length() < 2) {
                ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                return;
            }

            if (!StorageManager.getInstance().isUserLoggedIn()) {
                ToastManager.showToast("Morate biti ulogovani da bi mogli da sacuvate pretrage");
                return;
            }

            DinamickiFilterRequest filterRequest = new DinamickiFilterRequest();
            filterRequest.setUserId(StorageManager.getInstance().getUserData().getUserId());
            filterRequest.setToken(StorageManager.getInstance().getToken());
            filterRequest.setFullText(text);

            KategorijeController.getInstance().sacuvajPretraguApiCall(filterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    ToastManager.showToast("Pretraga sačuvana");
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Pretraga nije sačuvana. Molimo vas probajte ponovo");
                }
            });
        });

        // Search button. Text under two characters is rejected. When groupCategoryAdapter holds
        // items and a listener, the text is stored as a recent search and the first item's
        // breadcrumb is opened. Otherwise search(text) reloads the grid.
        pretraziButton.setOnClickListener(v -> {
            final String text = searchEditText.getText().toString();

            if (text.length() < 2) {
                ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                return;
            }

            if (groupCategoryAdapter != null && groupCategoryAdapter.getItems() != null && groupCategoryAdapter.getListener() != null && !groupCategoryAdapter.getItems().isEmpty()) {
                StorageManager.getInstance().addRecentSearch(new SearchHit(text));
                groupCategoryAdapter.getListener().onBreadcrumbSelected((me.syviria.android.app.fragments.grupe.Breadcrumb) ((ObjectItem) groupCategoryAdapter.getItems().get(0)).item);
            } else {
                search(text);
            }
        });

        btn_trazi.setOnClickListener(v -> {
            final String text = searchEditText.getText().toString();

            if (text.length() < 2) {
                ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                return;
            }

            if (groupCategoryAdapter != null && groupCategoryAdapter.getItems() != null && groupCategoryAdapter.getListener() != null && !groupCategoryAdapter.getItems().isEmpty()) {
                StorageManager.getInstance().addRecentSearch(new SearchHit(text));
                groupCategoryAdapter.getListener().onBreadcrumbSelected((me.syviria.android.app.fragments.grupe.Breadcrumb) ((ObjectItem) groupCategoryAdapter.getItems().get(0)).item);
            } else {
                search(text);
            }
        });

        // Handles only the keyboard's search action, with the same rules as the buttons. A
        // too-short query still returns true, so the action counts as consumed. Any other action
        // returns false.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                final String text = searchEditText.getText().toString();

                if (text.length() < 2) {
                    ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                    return true;
                }

                if (groupCategoryAdapter != null && groupCategoryAdapter.getItems() != null && groupCategoryAdapter.getListener() != null && !groupCategoryAdapter.getItems().isEmpty()) {
                    StorageManager.getInstance().addRecentSearch(new SearchHit(text));
                    groupCategoryAdapter.getListener().onBreadcrumbSelected((me.syviria.android.app.fragments.grupe.Breadcrumb) ((ObjectItem) groupCategoryAdapter.getItems().get(0)).item);
                } else {
                    search(text);
                }

                handled = true;
            }
            return handled;
        });
        final TextPaint bigText = new TextPaint();
        bigText.setColor(Color.WHITE);
        bigText.setTextSize(75f);

        final TextPaint smallText = new TextPaint();
        smallText.setColor(Color.WHITE);
        smallText.setTextSize(50f);

        // A pending "from ad" value opens the user's-ads screen once, and it is then cleared so a
        // later setLayout does not open it again.
        if (StorageManager.getInstance().getFromAd() != null) {
            FragmentSetter.getInstance(MainActivity.getInstance()).setMojiOglasiFragment(StorageManager.getInstance().getFromAd(), false);
        }
        StorageManager.getInstance().setFromAd(null);
    }

    /**
     * Chooses the category-search entry point. A saved search with a category, group or parent
     * category is passed whole. Otherwise the current category SEO is used, falling back to "".
     * onFilterPressed follows the same order.
     */
    private void openFilterByCategory(View v) {
        if (getActivity() == null) return;
        if (sacuvanaPretragaLocal != null && (sacuvanaPretragaLocal.getCategory() != null || sacuvanaPretragaLocal.getGroup() != null || sacuvanaPretragaLocal.getParentCategory() != null)) {
            FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(sacuvanaPretragaLocal);
        } else if (kategorijaSeoLocal != null && !kategorijaSeoLocal.isEmpty()) {
            FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(kategorijaSeoLocal, null);
        } else {
            FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment("", null);
        }
    }

    /**
     * Turns a search suggestion into a saved search and opens a new OglasiFragment with it.
     * Breadcrumb SEO values are matched against the category tree to get ids. The request always
     * starts sorted by date descending, and it carries brand and product ids when the hit has
     * those breadcrumbs.
     */
    public void transferTo(SearchHit hit) {
        if (hit == null) return;

        final SacuvanaPretraga pretraga = new SacuvanaPretraga();
        final DinamickiFilterRequest request = new DinamickiFilterRequest();
        request.setSortBy(Constants.DATE_DESC_OBJ);

        KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(final Object object) {
                // The do/while(false) only wraps the matching in one block. Any exception inside,
                // for example a failed cast of the response, is logged, and the brand and product
                // steps below still run.
                do {
                    try {
                        final List<CategoryWithGroup> categories = (List<CategoryWithGroup>) object;

                        String parentCategorySeo = hit.getBreadcrumbSeoByType(SearchHit.BreadcrumbType.PARENT_CATEGORY);
                        String groupSeo = hit.getBreadcrumbSeoByType(SearchHit.BreadcrumbType.GROUP);
                        String subCategorySeo = hit.getBreadcrumbSeoByType(SearchHit.BreadcrumbType.SUB_CATEGORY);

                        // Matching stops at the first parent category whose SEO equals the hit's.
                        // If the hit has no parent-category breadcrumb, equals(null) is false for
                        // every category, so no group or category id gets set.
                        for (CategoryWithGroup category : categories) {
                            if (category.getSeo() != null && category.getSeo().equals(parentCategorySeo)) {
                                request.setParentCategory(category.getId());
                                pretraga.setParentCategory(category);

                                // With a group SEO, only that group's subcategories are searched.
                                // Without one, every group of the parent is scanned and the first
                                // subcategory whose SEO matches wins. Example: parent "auto", no
                                // group, sub "limuzine": the first group containing "limuzine"
                                // supplies the category id, and the group id stays unset.
                                if (groupSeo != null || subCategorySeo != null) {
                                    if (groupSeo != null) {
                                        for (GrupeResponse.Group group : category.groups) {
                                            if (group.getSeo() != null && group.getSeo().equals(groupSeo)) {
                                                request.setGroup(group.getId());
                                                pretraga.setGroup(group);

                                                if (subCategorySeo != null) {

                                                    for (Child subcat : group.getCategories()) {
                                                        if (subcat.getSeo() != null && subcat.getSeo().equals(subCategorySeo)) {
                                                            request.setCategory(subcat.getId());
                                                            pretraga.setCategory(subcat.toCategory());
                                                            break;
                                                        }
                                                    }
                                                }

                                                break;
                                            }
                                        }
                                    } else {
                                        for (GrupeResponse.Group group : category.groups) {
                                            boolean found = false;
                                            for (Child subcat : group.getCategories()) {
                                                if (subcat.getSeo() != null && subcat.getSeo().equals(subCategorySeo)) {
                                                    request.setCategory(subcat.getId());
                                                    pretraga.setCategory(subcat.toCategory());
                                                    found = true;
                                                    break;
                                                }
                                            }

                                            if (found) break;
                                        }
                                    }
                                }

                                break;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                } while (false);

                Breadcrumb brandBreadcrumb = hit.getBreadcrumbByType(SearchHit.BreadcrumbType.BRAND);

                if (brandBreadcrumb != null) request.setBrand(brandBreadcrumb.getId());

                Breadcrumb productBreadcrumb = hit.getBreadcrumbByType(SearchHit.BreadcrumbType.PRODUCT);

                if (productBreadcrumb != null) request.setProduct(productBreadcrumb.getId());

                pretraga.setDinamickiFilterRequest(request);
                FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, pretraga);
            }

            // When the category tree cannot be loaded, the new fragment still opens, but only with
            // the date sort. Brand, product and category ids are not applied in this path.
            @Override
            public void onError() {
                pretraga.setDinamickiFilterRequest(request);
                FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, pretraga);
            }
        });
    }

    /**
     * Builds and shows the sort dialog. Tapping an entry only records it; the confirm button
     * clears the grid, applies the sort to whichever request is active, requests page 1 as a
     * refresh and closes the dialog. An exception during confirm is printed and the dialog stays
     * open.
     */
    private void otvoriFilterSortiranjeArtikla() {
        try {
            Dialog d = new Dialog(getActivity());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dialog_sortiranje_artikala_filter);

            RecyclerView lista_sortiranja = d.findViewById(R.id.lista_sortiranja);
            Button potvrdi_btn = d.findViewById(R.id.potvrdi_btn);

            lista_sortiranja.setHasFixedSize(true);
            lista_sortiranja.setLayoutManager(new LinearLayoutManager(getActivity()));

            potvrdi_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAdapterData();
                    pageLocal = 1;
                    try {
                        // The saved-search request takes constant sort objects, while the plain
                        // request takes the selection's string value as is. For the saved search,
                        // an asc value containing "date" maps to DATE_DESC_OBJ and any other asc
                        // value to PRICE_ASC_OBJ. A desc value containing "date" maps to
                        // DATE_ASC_OBJ, otherwise PRICE_DESC_OBJ. Example: an asc value "priceAsc"
                        // gives PRICE_ASC_OBJ.
                        if (selektovaniFilterSortiranja != null) {
                            if (selektovaniFilterSortiranja.getAsc() != null) {
                                if (sacuvanaPretragaLocal != null) {
                                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(selektovaniFilterSortiranja.getAsc().contains("date") ? Constants.DATE_DESC_OBJ : Constants.PRICE_ASC_OBJ);
                                } else {
                                    oglasFilterRequestLocal.setSortBy(selektovaniFilterSortiranja.getAsc());
                                }
                            } else if (selektovaniFilterSortiranja.getDesc() != null) {
                                if (sacuvanaPretragaLocal != null) {
                                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(selektovaniFilterSortiranja.getDesc().contains("date") ? Constants.DATE_ASC_OBJ : Constants.PRICE_DESC_OBJ);
                                } else {
                                    oglasFilterRequestLocal.setSortBy(selektovaniFilterSortiranja.getDesc());
                                }
                            }
                        } else {
                            // Confirming with nothing ever picked sorts by date descending on
                            // either request.
                            if (sacuvanaPretragaLocal != null) {
                                sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
                            } else {
                                oglasFilterRequestLocal.setSortBy("dateDesc");
                            }
                        }
                        if (sacuvanaPretragaLocal != null) {
                            sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(1);
                            oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
                        } else {
                            oglasFilterRequestLocal.setPage(1);
                            oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
                        }
                        d.dismiss();
                    } catch (Exception e) {
                        System.out.println("Error: " + e.getMessage());
                        System.out.println("Stack trace!");
                        for (StackTraceElement element : e.getStackTrace()) {
                            System.out.println(element.toString());
                        }
                    }
                }
            });

            List<Sorting> listSorting = new ArrayList<>();
            // Each dialog opening builds the same four entries. When a previous pick exists, the
            // last constructor argument is true only for the entry whose label equals that pick's
            // label, ignoring case.
            if (selektovaniFilterSortiranja == null) {
                listSorting.add(new Sorting(getString(R.string.oglasi_sortiranje_najnoviji), "dateDesc", null, 0, false));
                listSorting.add(new Sorting(getString(R.string.oglasi_sortiranje_najstariji), null, "dateAsc", 1, false));
                listSorting.add(new Sorting(getString(R.string.oglasi_sortiranje_najniza_cijena), "priceAsc", null, 2, false));
                listSorting.add(new Sorting(getString(R.string.oglasi_sortiranje_najvisa_cijena), null, "priceDesc", 3, false));
            } else {
                listSorting.add(selektovaniFilterSortiranja.getLabel().equalsIgnoreCase(getString(R.string.oglasi_sortiranje_najnoviji)) ? new Sorting(getString(R.string.oglasi_sortiranje_najnoviji), "dateDesc", null, 0, true) : new Sorting(getString(R.string.oglasi_sortiranje_najnoviji), "dateDesc", null, 0, false));
                listSorting.add(selektovaniFilterSortiranja.getLabel().equalsIgnoreCase(getString(R.string.oglasi_sortiranje_najstariji)) ? new Sorting(getString(R.string.oglasi_sortiranje_najstariji), null, "dateAsc", 1, true) : new Sorting(getString(R.string.oglasi_sortiranje_najstariji), null, "dateAsc", 1, false));
                listSorting.add(selektovaniFilterSortiranja.getLabel().equalsIgnoreCase(getString(R.string.oglasi_sortiranje_najniza_cijena)) ? new Sorting(getString(R.string.oglasi_sortiranje_najniza_cijena), "priceAsc", null, 2, true) : new Sorting(getString(R.string.oglasi_sortiranje_najniza_cijena), "priceAsc", null, 2, false));
                listSorting.add(selektovaniFilterSortiranja.getLabel().equalsIgnoreCase(getString(R.string.oglasi_sortiranje_najvisa_cijena)) ? new Sorting(getString(R.string.oglasi_sortiranje_najvisa_cijena), null, "priceDesc", 3, true) : new Sorting(getString(R.string.oglasi_sortiranje_najvisa_cijena), null, "priceDesc", 3, false));
            }

            lista_sortiranja.setAdapter(new FilterSortiranjeArtikalaAdapter(listSorting, getActivity(), new FilterSortiranjeArtikalaAdapter.onClickItemListener() {
                @Override
                public void onItemClick(Sorting item) {
                    selektovaniFilterSortiranja = item;
                }
            }));

            d.show();
        } catch (Exception e) {
        	LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        	LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "otvoriFilterSortiranjeArtikla", e);
        }
    }

    /**
     * A new adapter replaces whatever was on the list, with the groups header forced on. Callers
     * that want the header off set shouldShowGroups again before the next load, as proveriPodatke
     * does.
     */
    private void podesiAdapterListu(List<ObjectItem> items, Void dummy) {
        oglasiFragmentAdapter = new OglasiFragmentListAdapter(items, sacuvanaPretragaLocal, getActivity(), itemClickListener);
        oglasiFragmentAdapter.shouldShowGroups = true;

        lista_oglasa.setAdapter(oglasiFragmentAdapter);
    }

    /**
     * Chooses what to load and requests page 1 as a refresh. The order is: a city id above 0, then
     * a saved search with a dynamic request, then a saved search with only full text, and finally
     * the default feed. The first match wins, so a city id overrides any saved search.
     */
    private void proveriPodatke() {
        if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getProdavnica() != null) {
            searh_buttons.setVisibility(View.GONE);
        } else {
            searh_buttons.setVisibility(View.VISIBLE);
        }

        if (cityIdLocal > 0) {
            oglasFilterRequestLocal = null;
            oglasFilterRequestLocal = new OglasFilterRequest();
            oglasFilterRequestLocal.setPage(1);
            oglasFilterRequestLocal.setStatus("Published");
            oglasFilterRequestLocal.setType("all");
            oglasFilterRequestLocal.setCity(cityIdLocal);
            oglasFilterRequestLocal.setSortBy("dateDesc");
            oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
        } else if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {

            sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(1);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setLimit(Constants.LIMIT_RESULTS);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setStatus("Published");
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setType("all");

            // A dynamic request with full text hides the groups header on an existing adapter. One
            // without full text shows it. If no adapter exists yet, the first load builds one with
            // the header on.
            if (sacuvanaPretragaLocal.getDinamickiFilterRequest().getFullText() != null) {
                searchEditText.setText(sacuvanaPretragaLocal.getDinamickiFilterRequest().getFullText());
                if (oglasiFragmentAdapter != null) oglasiFragmentAdapter.shouldShowGroups = false;
            } else {
                if (oglasiFragmentAdapter != null) oglasiFragmentAdapter.shouldShowGroups = true;
            }

            sacuvanaPretragaLocal.getDinamickiFilterRequest().setNew24(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setLoweredPrice(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setChangeSwapp(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setPriceType(null);
            oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
        } else if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getFullText() != null) {
            oglasFilterRequestLocal = null;
            oglasFilterRequestLocal = new OglasFilterRequest();
            oglasFilterRequestLocal.setPage(1);
            oglasFilterRequestLocal.setStatus("Published");
            oglasFilterRequestLocal.setType("all");
            oglasFilterRequestLocal.setSortBy("dateDesc");
            oglasFilterRequestLocal.setFullText(sacuvanaPretragaLocal.getFullText());

            oglasFilterRequestLocal.setFullText(sacuvanaPretragaLocal.getFullText());
            proslediPodatakSearchToolbar(sacuvanaPretragaLocal.getFullText());
            searchEditText.setText(sacuvanaPretragaLocal.getFullText());

            oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
        } else {
            // The default feed keeps the previous plain request's full text, captured before the
            // field is replaced. Example: after a toolbar search for "bicikl", a home-tab reload
            // still filters by "bicikl" and shows it in the box.
            final String text = oglasFilterRequestLocal == null ? null : oglasFilterRequestLocal.getFullText();

            oglasFilterRequestLocal = null;
            oglasFilterRequestLocal = new OglasFilterRequest();
            oglasFilterRequestLocal.setPage(1);
            oglasFilterRequestLocal.setStatus("Published");
            oglasFilterRequestLocal.setType("all");
            oglasFilterRequestLocal.setSortBy("dateDesc");

            if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getFullText() != null) {
                oglasFilterRequestLocal.setFullText(sacuvanaPretragaLocal.getFullText());
                proslediPodatakSearchToolbar(sacuvanaPretragaLocal.getFullText());
                searchEditText.setText(sacuvanaPretragaLocal.getFullText());
            }

            if (text != null) {
                oglasFilterRequestLocal.setFullText(text);
                searchEditText.setText(text);
            }

            // Only a positive category id narrows the feed. The argument default of 0 and the
            // reset value -1 both load every category.
            if (odabranaKategorijaOglasa > 0)
                oglasFilterRequestLocal.setCategory(odabranaKategorijaOglasa);

            oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
        }

    }

    /**
     * Shows discount-card ads from page 1, sorted by date, with the other tab flags cleared. The
     * saved search without a dynamic filter takes the plain path.
     */
    private void showDiscountCardAds(View view) {
        // Highlights home and closes the right menu before loading. In the plain branch,
        // cityIdLocal and the saved search are dropped after the request is sent, so later reloads
        // through proveriPodatke take the default-feed path.
        postaviDonjeTabove(HOME_TAB);
        selektovaniTabFilter = HOME_TAB;
        fam.close(true);
        clearAdapterData();

        if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(1);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setStatus("Published");
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setType("all");
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setLoweredPrice(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setNew24(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setChangeSwapp(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setPriceType(null);
            sacuvanaPretragaLocal.getDinamickiFilterRequest().setDiscountCard(true);
            oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
        } else {
            oglasFilterRequestLocal.setPage(1);
            oglasFilterRequestLocal.setStatus("Published");
            oglasFilterRequestLocal.setType("all");
            oglasFilterRequestLocal.setSortBy("dateDesc");
            oglasFilterRequestLocal.setLoweredPrice(null);
            oglasFilterRequestLocal.setNew24(null);
            oglasFilterRequestLocal.setChangeSwapp(null);
            oglasFilterRequestLocal.setPriceType(null);
            oglasFilterRequestLocal.setDiscountCard(true);
            oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
            cityIdLocal = -1;
            sacuvanaPretragaLocal = null;
        }
    }

    /**
     * Callbacks from the grid adapter for item taps, favorites, the filter and text-search
     * shortcuts, and replacing the active saved search. The item and favorite actions and
     * setRequest do nothing while canScroll is false.
     */
    OglasiFragmentListAdapter.onClickItemListener itemClickListener = new OglasiFragmentListAdapter.onClickItemListener() {
        @Override
        public void onItemClick(OglasPaidFree item) {
            // Blocks repeated detail opens. The first tap sets Changable.blockAdOpening and
            // schedules a reset after 25000 ms. A detail failure, an empty list or a shown list
            // clears it sooner. Example: a second tap 3 seconds after a successful open is ignored
            // until the timer fires.
            if (!Changable.blockAdOpening && canScroll) {
                Changable.blockAdOpening = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Changable.blockAdOpening = false;
                    }
                }, 25000);
                // The detail request reuses the favorites request type and carries only the ad's
                // SEO. The presenter is also given the progress bar manager created in onAttach.
                DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                dodajUFavoriteOglasRequest.setSeo(item.getSeo());
                oglasiFragmentPresenter.ucitajDetaljeOglasaZaPregled(dodajUFavoriteOglasRequest, progressBarManager);
            }
        }

        @Override
        public void onAddToFavorites(final OglasPaidFree item) {
            // Guests get the login popup. Logged-in users send a request with the user id, token
            // and ad id. On success the saved ads and the drawer are refreshed (see
            // dodajUFavoriteOglasSuccess).
            if (!canScroll) return;

            if (StorageManager.getInstance().isUserLoggedIn()) {
                DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                dodajUFavoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                dodajUFavoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                dodajUFavoriteOglasRequest.setAdId(item.getId());
                oglasiFragmentPresenter.dodajUFavoriteOglas(dodajUFavoriteOglasRequest);
            } else {
                PopupManager.createLogInPopup(getActivity());
            }
        }

        @Override
        public void onRemoveFavorites(final OglasPaidFree item) {
            if (!canScroll) return;

            if (StorageManager.getInstance().isUserLoggedIn()) {
                DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                dodajUFavoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                dodajUFavoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                dodajUFavoriteOglasRequest.setAdId(item.getId());
                oglasiFragmentPresenter.izbaciIzFavoritaOglas(dodajUFavoriteOglasRequest);
            } else {
                PopupManager.createLogInPopup(getActivity());
            }
        }

        @Override
        public void onFilterPressed() {
            if (getActivity() == null) return;
            if (sacuvanaPretragaLocal != null && (sacuvanaPretragaLocal.getCategory() != null || sacuvanaPretragaLocal.getGroup() != null || sacuvanaPretragaLocal.getParentCategory() != null)) {
                FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(sacuvanaPretragaLocal);
            } else if (kategorijaSeoLocal != null && !kategorijaSeoLocal.isEmpty()) {
                FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(kategorijaSeoLocal, null);
            } else {
                FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment("", null);
            }
        }

        @Override
        public void openTextSearch() {
            // Opening the overlay through performClick reuses the click handler's full setup. It
            // is posted to the UI thread because the adapter can call this from elsewhere.
            if (tekstualna_pretraga != null && getActivity() != null) getActivity().runOnUiThread(() -> tekstualna_pretraga.performClick());
        }

        @Override
        public void setRequest(SacuvanaPretraga pretraga) {
            // Replaces all scoping with the given saved search and reloads. pretraga must carry a
            // dynamic request, which is reset to page 1, Published and date-descending. With
            // oglasFilterRequestLocal and cityIdLocal cleared, proveriPodatke takes its
            // saved-dynamic path and onLoadMore pages through the new request.
            if (!canScroll) return;

            oglasFilterRequestLocal = null;
            odabranaKategorijaOglasa = -1;
            kategorijaTitleLocal = null;
            kategorijaSeoLocal = null;
            cityIdLocal = -1;
            pretraga.getDinamickiFilterRequest().setPage(1);
            pretraga.getDinamickiFilterRequest().setStatus("Published");
            pretraga.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
            postaviDonjeTabove(-1);
            sacuvanaPretragaLocal = pretraga;
            clearAdapterData();
            proveriPodatke();
        }
    };

    /**
     * Applies the stored tab to whichever request is active and reloads it. Each tab sets one flag
     * and clears the others: new sets new24, discounted sets loweredPrice, urgent sets priceType
     * to TIP_CENE_HITNO, and any other tab clears them all. A saved dynamic request keeps the
     * saved search. The plain branches also drop cityIdLocal and the saved search.
     */
    private void ucitajOglaseZavisnoOdFiltera(int page, String status) {
        pageLocal = page;
        try {
            if (selektovaniTabFilter == NOVO_TAB) {
                if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(page);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(page);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setStatus("Published");
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setType(status);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setNew24(true);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setLoweredPrice(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setChangeSwapp(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPriceType(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
                    return;
                }
                    // Plain path for the new tab. An exception from this path, such as having no
                    // plain request, is caught and logged below together with TAG and the method
                    // name.
                    oglasFilterRequestLocal.setPage(page);
                    oglasFilterRequestLocal.setStatus("Published");
                    oglasFilterRequestLocal.setType(status);
                    oglasFilterRequestLocal.setNew24(true);
                    oglasFilterRequestLocal.setSortBy("dateDesc");
                    oglasFilterRequestLocal.setLoweredPrice(null);
                    oglasFilterRequestLocal.setChangeSwapp(null);
                    oglasFilterRequestLocal.setPriceType(null);
                oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
                    cityIdLocal = -1;

            } else if (selektovaniTabFilter == SNIZENO_TAB) {
                if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(page);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setStatus("Published");
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setType(status);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setLoweredPrice(true);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setNew24(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setChangeSwapp(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPriceType(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setDiscountCard(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
                    return;
                }
                    oglasFilterRequestLocal.setPage(page);
                    oglasFilterRequestLocal.setStatus("Published");
                    oglasFilterRequestLocal.setType(status);
                    oglasFilterRequestLocal.setLoweredPrice(true);
                    oglasFilterRequestLocal.setSortBy("dateDesc");
                    oglasFilterRequestLocal.setNew24(null);
                    oglasFilterRequestLocal.setChangeSwapp(null);
                    oglasFilterRequestLocal.setPriceType(null);
                    oglasFilterRequestLocal.setDiscountCard(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
                    cityIdLocal = -1;
            } else if (selektovaniTabFilter == HITNO_TAB) {
                if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(page);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setStatus("Published");
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setType(status);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPriceType(Constants.TIP_CENE_HITNO);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setDiscountCard(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setNew24(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setLoweredPrice(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setChangeSwapp(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
                    return;
                }
                    oglasFilterRequestLocal.setPage(page);
                    oglasFilterRequestLocal.setStatus("Published");
                    oglasFilterRequestLocal.setType(status);
                    oglasFilterRequestLocal.setPriceType(Constants.TIP_CENE_HITNO);
                    oglasFilterRequestLocal.setSortBy("dateDesc");
                    oglasFilterRequestLocal.setNew24(null);
                    oglasFilterRequestLocal.setLoweredPrice(null);
                    oglasFilterRequestLocal.setChangeSwapp(null);
                    oglasFilterRequestLocal.setDiscountCard(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
                    cityIdLocal = -1;
            } else {
                if (sacuvanaPretragaLocal != null && sacuvanaPretragaLocal.getDinamickiFilterRequest() != null) {
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPage(page);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setStatus("Published");
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setType(status);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setSortBy(Constants.DATE_DESC_OBJ);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setNew24(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setLoweredPrice(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setChangeSwapp(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setPriceType(null);
                    sacuvanaPretragaLocal.getDinamickiFilterRequest().setDiscountCard(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(sacuvanaPretragaLocal.getDinamickiFilterRequest(), true);
                    return;
                }
                    oglasFilterRequestLocal.setPage(page);
                    oglasFilterRequestLocal.setStatus("Published");
                    oglasFilterRequestLocal.setType(status);
                    oglasFilterRequestLocal.setSortBy("dateDesc");
                    oglasFilterRequestLocal.setNew24(null);
                    oglasFilterRequestLocal.setLoweredPrice(null);
                    oglasFilterRequestLocal.setChangeSwapp(null);
                    oglasFilterRequestLocal.setPriceType(null);
                    oglasFilterRequestLocal.setDiscountCard(null);
                    oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
                    cityIdLocal = -1;
            }
            // Reached only by the plain branches, because every saved-search branch returns early.
            // A tab tap therefore drops a saved search only when it had no dynamic request.
            sacuvanaPretragaLocal = null;
        } catch (Exception e) {
        	LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        	LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajOglaseZavisnoOdFiltera", e);
        }
    }

    /**
     * Starts a fresh full-text load: page 1, Published, type "all", date descending. Any category,
     * city or tab flag held by the previous plain request is discarded.
     */
    public void proslediPodatakSearchToolbar(String searchText) {
        oglasFilterRequestLocal = null;
        oglasFilterRequestLocal = new OglasFilterRequest();
        oglasFilterRequestLocal.setPage(1);
        oglasFilterRequestLocal.setStatus("Published");
        oglasFilterRequestLocal.setType("all");
        oglasFilterRequestLocal.setFullText(searchText);
        oglasFilterRequestLocal.setSortBy("dateDesc");
        oglasiFragmentPresenter.ucitajListuOglasa(oglasFilterRequestLocal, true);
    }

    /**
     * Closes the search overlay and restores the right menu. The grid comes back only when
     * empty_view is not INVISIBLE. Returns true when it handled the press, and false when the
     * overlay was already closed.
     */
    public boolean onBackPressed() {
        if (pretragaLayout.getVisibility() == View.VISIBLE) {
            pretragaLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            line_title2.setVisibility(View.GONE);
            tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fam.setVisibility(View.VISIBLE);
            if (empty_view.getVisibility() != View.INVISIBLE) {
                swipeContainer.setVisibility(View.VISIBLE);
                lista_oglasa.setVisibility(View.VISIBLE);
            }
            hideSoftKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Clearing the block flag here lets the next tap try again at once instead of waiting for the
     * 25-second timer.
     */
    @Override
    public void ucitajDetaljeOglasaZaPregledFailure() {
        ToastManager.showToast("Nije moguce ucitati detalje oglasa.");
        Changable.blockAdOpening = false;
    }

    @Override
    public void ucitajDetaljeOglasaZaPregledSuccess(OglasDetaljiPregledResponse oglasDetaljiPregledResponse) {
        // The ad is stored in the static PregledOglasaFragment.oglasZaPregled before the detail
        // fragment is added, so it is in place when the detail screen opens. A null response or
        // missing ad does nothing, and the block flag then waits for the timer.
        if (oglasDetaljiPregledResponse != null && oglasDetaljiPregledResponse.getAdPRegled() != null) {
            PregledOglasaFragment.oglasZaPregled = oglasDetaljiPregledResponse.getAdPRegled();
            FragmentSetter.getInstance(getActivity()).addPregledOglasaFragment(this, oglasDetaljiPregledResponse);
        }
    }

    @Override
    public void dodajUFavoriteOglasFailure() {
    }

    /**
     * Favorite changes refresh the stored saved ads and the drawer menu, through the activity
     * callback captured in onAttach.
     */
    @Override
    public void dodajUFavoriteOglasSuccess(DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest) {
        SplashActivity.refreshSavedAds();
        refreshDrawerCallbackInterface.onRefreshDrawerMenu();

    }

    @Override
    public void izbaciIzFavoritaOglasFailure() {
    }

    @Override
    public void izbaciIzFavoritaOglasSuccess(DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest) {
        SplashActivity.refreshSavedAds();
        refreshDrawerCallbackInterface.onRefreshDrawerMenu();
    }

    /**
     * Colors the bottom tabs; case labels equal the tab constants. Only cases 3 and -1 set
     * home_linear's color, so cases 1, 2 and 4 leave home as it was. -1 paints all four black and
     * is used by setRequest. Unknown values change nothing.
     */
    public void postaviDonjeTabove(int selektovaniTab) {
        switch (selektovaniTab) {
            case 1:
                novo_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                snizeno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                hitno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;
            case 2:
                novo_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                snizeno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                hitno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;
            case 3:
                novo_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                snizeno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                hitno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                home_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case 4:
                novo_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                snizeno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                hitno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case -1:
                novo_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                snizeno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                hitno_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                home_linear.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                break;
            default:
                break;
        }
    }

    @Override
    public void ucitajListuOglasaFailure() {
        setupNoAds();
    }

    /**
     * Native-ad placement state across pages. A refresh that inserts its native marker sets it. A
     * later page that inserts one flips it, and while it is true the first ad of a later page goes
     * two places back (see the loop below).
     */
    private boolean isAdOffset = false;

    /**
     * Builds the grid from one page of results. A refresh starts a new list with an optional
     * groups header and "AD_TOP". Later pages append an "AD" marker and the ads to the adapter's
     * items. Native-ad markers are placed at random positions. On an error, the exception is
     * logged and the refresh spinner is left as it was.
     */
    @Override
    public void ucitajListuOglasaSuccess(OglasModel oglasModel, final boolean refresh) {
        try {
            if (refresh) {
                pretragaLayout.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                lista_oglasa.setVisibility(View.VISIBLE);
            }
            isLoadingMore = false;
            // An empty response shows the empty message only on a refresh or when page 1 was asked
            // for. Example: scrolling to an empty page 4 keeps the loaded ads on screen.
            if (oglasModel == null) {
                if (refresh || pageLocal == 1) prikaziPorukuListaOglasaPrazna();
            } else if ((oglasModel.getFreeAds() == null || oglasModel.getFreeAds().isEmpty()) && (oglasModel.getPaidAds() == null || oglasModel.getPaidAds().isEmpty())) {
                if (refresh || pageLocal == 1) prikaziPorukuListaOglasaPrazna();
            } else {
                sakrijPorukuListaOglasaPrazna();

                // Paid ads come before free ads in the combined list. Native markers are inserted
                // only when unit ids are configured for "AD_LIST_NATIVE".
                Random rng = new Random();
                final List<Object> ads = new ArrayList<>();
                ads.addAll(oglasModel.getPaidAds());
                ads.addAll(oglasModel.getFreeAds());
                final boolean hasNativeAds = !AdUnitController.getUnitIds("AD_LIST_NATIVE").isEmpty();
                int nativeIndex = 50;
                boolean nativeAdded = false;

                if (hasNativeAds) {
                    try {
                        if (refresh) {
                            // On a refresh the native marker goes at a random index from 6 to 15,
                            // since nextInt(10) gives 0 to 9. Example: 20 ads and a draw of 3 put
                            // it at index 9. With fewer ads than the index, add throws, the catch
                            // skips the marker, and isAdOffset is not set.
                            ads.add(rng.nextInt(10) + 6, "NATIVE");
                            isAdOffset = true;
                        } else {
                            // On a later page the index is from 12 to 51, and the marker is added
                            // only when it falls inside the list. Example: with 30 ads a draw of
                            // 40 is skipped, and nativeIndex keeps 40 for the test below.
                            nativeIndex = rng.nextInt(40) + 12;

                            if (nativeIndex < ads.size()) {
                                try {
                                    ads.add(nativeIndex, "NATIVE");
                                } catch (Exception exc) {
                                }
                                nativeAdded = true;
                            }
                        }
                    } catch (Exception exc) {
                    }
                } else {
                    isAdOffset = false;
                }

                // A refresh starts an empty list. A later page continues from the adapter's
                // current items, and offset records how many entries were there before this page.
                List<ObjectItem> items = oglasiFragmentAdapter == null || refresh ? new ArrayList<>() : oglasiFragmentAdapter.getItems();
                int offset = items.size();

                if (refresh) {
                    if (oglasiFragmentAdapter == null || oglasiFragmentAdapter.shouldShowGroups) {
                        items.add(new ObjectItem(sacuvanaPretragaLocal == null ? new SacuvanaPretraga() : sacuvanaPretragaLocal));
                    }
                    items.add(new ObjectItem("AD_TOP"));
                } else {
                    items.add(new ObjectItem("AD"));
                }

                // An extra native item is appended for a short, odd-length page. Example: 18 ads
                // with nativeIndex 12 grow to 19 after the insert above; 19 is under 20, odd, and
                // 12 < 14, so one more native entry goes at the end.
                if (hasNativeAds && ads.size() < 20 && ads.size() % 2 == 1 && nativeIndex < ads.size() - 5) {
                    ads.add(new ObjectItem("NATIVE"));
                }

                for (int i = 0; i < ads.size(); i++) {
                    // While isAdOffset is true, the first ad of a later page is placed two entries
                    // before the old end instead of after the new "AD" marker. Example: with
                    // offset 30 it goes in at index 28, and the rest of the page follows the
                    // marker.
                    if (isAdOffset && !refresh && i == 0 && offset > 2) {
                        items.add(offset - 2, new ObjectItem(ads.get(i)));
                    } else {
                        items.add(new ObjectItem(ads.get(i)));
                    }
                }

                if (nativeAdded) {
                    isAdOffset = !isAdOffset;
                }

                // A new adapter is built when none exists or the list shows a different one.
                // Otherwise the existing adapter is refreshed with the combined items and given
                // the current saved search.
                if (oglasiFragmentAdapter == null || !oglasiFragmentAdapter.equals(lista_oglasa.getAdapter())) {
                    podesiAdapterListu(items, null);
                } else {
                    oglasiFragmentAdapter.notifyData(items);
                    oglasiFragmentAdapter.setSacuvanaPretraga(sacuvanaPretragaLocal);
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
            return;
        }

        try {
            // Stopped after a normal or empty result. If the block above threw, the method has
            // already returned and the spinner keeps running.
            if (swipeContainer != null) swipeContainer.setRefreshing(false);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    @Override
    public void prikaziPorukuListaOglasaPrazna() {
        setupNoAds();
    }

    /**
     * Replaces the grid with the empty state: the optional groups header, "AD_TOP", and a NoAds
     * item built from the saved search and category SEO. The adapter is always non-null after the
     * if/else, and the block flag is cleared so taps work again.
     */
    private void setupNoAds() {
        if (swipeContainer != null) swipeContainer.setRefreshing(false);

        List<ObjectItem> items = new ArrayList<>();

        if (oglasiFragmentAdapter == null || oglasiFragmentAdapter.shouldShowGroups) {
            items.add(new ObjectItem(sacuvanaPretragaLocal == null ? new SacuvanaPretraga() : sacuvanaPretragaLocal));
        }

        items.add(new ObjectItem("AD_TOP"));
        items.add(new ObjectItem(new NoAds(sacuvanaPretragaLocal, kategorijaSeoLocal)));

        if (oglasiFragmentAdapter == null || !oglasiFragmentAdapter.equals(lista_oglasa.getAdapter())) {
            podesiAdapterListu(items, null);
        } else {
            oglasiFragmentAdapter.notifyData(items, true);
        }

        oglasiFragmentAdapter.setSacuvanaPretraga(sacuvanaPretragaLocal);
        Changable.blockAdOpening = false;
    }

    /**
     * Called before a non-empty page is built. It also clears Changable.blockAdOpening, so a new
     * list never starts with ad opening blocked.
     */
    @Override
    public void sakrijPorukuListaOglasaPrazna() {
        lista_oglasa.setVisibility(View.VISIBLE);
        Changable.blockAdOpening = false;
    }

    /**
     * Id returned by CloudMessagingService for the push listener, or null when none is registered.
     * setLayout and onDestroyView use it to unregister exactly that listener.
     */
    private Integer listenerId = null;
    /**
     * Gate for grid scrolling, item taps, favorite actions and setRequest. It starts true.
     */
    private boolean canScroll = true;
    private boolean isToPretraga = false;
    private boolean isLoadingMore = false;

    @Override
    public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * Keeps the activity for resource lookups and creates the progress bar manager used for detail
     * loads. The activity must be an AppCompatActivity and must implement
     * RefreshDrawerCallbackInterface; otherwise a ClassCastException is thrown, the second one
     * with an explanatory message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        progressBarManager = new ProgressBarManager(getActivity());

        try {
            refreshDrawerCallbackInterface = (RefreshDrawerCallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RefreshDrawerCallbackInterface");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // For request code 55, a granted first result runs the same add-ad flow as the "add
            // ad" buttons. A denial shows a toast explaining that the permission is needed. Any
            // exception in this handling is logged.
            switch (requestCode) {
                case 55:
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setImei();

                        if (StorageManager.getInstance().isUserLoggedIn()) {
                            if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getUserData().getPackages() == null
                                    || StorageManager.getInstance().getUserData().getPackages().isEmpty()

                                    || StorageManager.getInstance().getUserData().getPackages().get(0).getActivated() == null
                                    || StorageManager.getInstance().getUserData().getPackages().get(0).getActivated().isEmpty()
                                    || StorageManager.getInstance().getUserData().getPackages().get(0).isExpired()) {
                                PopupManager.paketIstekao(getActivity());
                            } else {
                                FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, null, null, true, false);
                            }
                        } else {
                            FragmentSetter.getInstance(getActivity()).setGrupePretragaFragment(false, null, null, true, false);
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                        ToastManager.showToast("Potrebno je dozvoliti ovu opciju da biste dodali oglas.");
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Stores the advertising id as the IMEI tag. Without a provider the method returns at once, a
     * failure is ignored, and the callback runs on the thread that completes the future.
     */
    public void setImei() {
        try {
            if (!AdvertisingIdClient.isAdvertisingIdProviderAvailable(getActivity().getApplicationContext())) {
                return;
            }

            ListenableFuture<AdvertisingIdInfo> adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getApplicationContext());

            Futures.addCallback(adInfo, new FutureCallback<AdvertisingIdInfo>() {
                @Override
                public void onSuccess(AdvertisingIdInfo result) {
                    StorageManager.getInstance().addTags(new Tags().setIMEI(result.getId()));
                }

                @Override
                public void onFailure(Throwable t) {}
            }, MoreExecutors.directExecutor());
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Hides the keyboard for the view that currently has focus. With no focused view or no
     * activity, the resulting exception is swallowed and nothing happens.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Runs a full-text search from the overlay. It stores the text as a recent search, resets
     * filters, tabs and group selection as home does, then sets a new saved search whose full text
     * sits both on the search and on its dynamic request. proveriPodatke therefore takes the
     * saved-dynamic path and turns the groups header off.
     */
    private void search(String text) {
        StorageManager.getInstance().addRecentSearch(new SearchHit(text));
        clearAdapterData();
        sacuvanaPretragaLocal = null;
        oglasFilterRequestLocal = null;
        kategorijaSeoLocal = null;
        kategorijaTitleLocal = null;
        odabranaKategorijaOglasa = -1;

        cityIdLocal = -1;

        title.setVisibility(View.GONE);
        line_title2.setVisibility(View.GONE);
        tekstualna_pretraga.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        postaviDonjeTabove(HOME_TAB);
        selektovaniTabFilter = HOME_TAB;
        LocalCache.getInstance().setSelectedGroup(null);

        if (StorageManager.getInstance().getGroups() != null) {
            for (GrupeResponse.Group group : StorageManager.getInstance().getGroups()) {
                group.setSelected(false);
            }
        }

        sacuvanaPretragaLocal = new SacuvanaPretraga();
        DinamickiFilterRequest filterRequest = new DinamickiFilterRequest();
        filterRequest.setFullText(text);

        sacuvanaPretragaLocal.setFullText(text);
        sacuvanaPretragaLocal.setDinamickiFilterRequest(filterRequest);
        proveriPodatke();

        // Assumes the adapter exists, which holds once any load has finished. It gives the adapter
        // the new saved search right away, before the reload's results arrive.
        oglasiFragmentAdapter.setSacuvanaPretraga(sacuvanaPretragaLocal);
        oglasiFragmentAdapter.notifyDataSetChanged();

        hideSoftKeyboard();
    }

    @Override
    public void onResume() {
        // The loads are chained so that refreshAll runs only after both the notification list and
        // the unread-message count are fresh.
        SplashActivity.loadNotifications(() -> SplashActivity.getUnreadMessagesCount(() -> refreshAll()));
        super.onResume();
    }

    /**
     * Recomputes both badges. When both would show, they are hidden and the left menu with its
     * circle appears instead, and the method returns true. Example: 3 unread notifications and 0
     * messages show only the notification badge, hide the left menu and return false.
     */
    private boolean refreshAll() {
        refreshNotifications();
        refreshMessages();

        if (notificationsRL.getVisibility() == View.VISIBLE && messagesRL.getVisibility() == View.VISIBLE) {
            notificationsRL.setVisibility(View.GONE);
            notificationsRL.clearAnimation();
            messagesRL.setVisibility(View.GONE);
            messagesRL.clearAnimation();

            fam_left.setVisibility(View.VISIBLE);
            fam_left_circle.setVisibility(View.VISIBLE);
            return true;
        } else {
            fam_left.setVisibility(View.GONE);
            fam_left_circle.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Counts unread notifications for a logged-in user. Zero, a guest or an empty list hides the
     * badge. Counts of 100 and above show "99+"; for example, 120 unread displays "99+" and 7
     * displays "7".
     */
    private void refreshNotifications() {
        if (StorageManager.getInstance().isUserLoggedIn() && StorageManager.getInstance().getNotifications() != null && !StorageManager.getInstance().getNotifications().isEmpty()) {
            int count = 0;

            for (Notification notification : StorageManager.getInstance().getNotifications()) {
                count += notification.isRead() ? 0 : 1;
            }

            if (count == 0) {
                this.notificationsRL.setVisibility(View.GONE);
            } else {
                this.notificationsRL.setVisibility(View.VISIBLE);

                if (count < 100) {
                    this.notificationsCount.setText(String.valueOf(count));
                } else {
                    this.notificationsCount.setText("99+");
                }

                this.notificationsRL.startAnimation(notificationsShowAnimation);
            }

        } else {
            this.notificationsRL.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule for chat. Any non-zero unread count for a logged-in user shows the badge,
     * capped at "99+", and replays the fade-in.
     */
    private void refreshMessages() {
        int unread = StorageManager.getInstance().getUnreadCount();

        if (StorageManager.getInstance().isUserLoggedIn() && unread != 0) {
            messagesRL.setVisibility(View.VISIBLE);

            if (unread < 100) {
                messagesCount.setText(String.valueOf(unread));
            } else {
                messagesCount.setText("99+");
            }

            messagesRL.startAnimation(messagesShowAnimation);
        } else {
            messagesRL.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down view-bound state. It unregisters the push listener and empties the list, and
     * drops the adapter so the next onCreateView builds a new one. It also resets the category
     * tag, the cached group selection and the city id, and removes this fragment through
     * FragmentSetter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (listenerId != null) {
            CloudMessagingService.removeMessageListener(listenerId);
            listenerId = null;
        }

        clearAdapterData();

        oglasiFragmentAdapter = null;
        StorageManager.getInstance().addTags(new Tags().setCategory(null));
        LocalCache.getInstance().setSelectedGroup(null);

        if (StorageManager.getInstance().getGroups() != null) {
            for (GrupeResponse.Group group : StorageManager.getInstance().getGroups()) {
                group.setSelected(false);
            }
        }

        cityIdLocal = -1;
        FragmentSetter.getInstance(getActivity()).removeFragment(this);
    }
}
