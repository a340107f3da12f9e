/*
 * Shows the full detail screen for one listing, and offers owner actions on it. newInstance keeps
 * the listing in the static oglasZaPregled and in the arguments Bundle; onCreateView reads it
 * back, binds the views and creates the presenter. setLayout then builds every section from that
 * field: gallery, price, specifications, location, equipment, compatibilities, basket, chat,
 * phones and the seller card. The layoutInflater and userViewHolder it creates are later used by
 * the dialogs, the favourite callbacks and the compatibility loaders, so those need setLayout to
 * have run first. For older-format compatibilities, loadBrand and loadModels fill the shared
 * static brands and products maps and call createCompatibilities once per brand.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.constants.Changable;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitViewHolder;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragmentPresenter;
import me.syviria.android.app.fragments.pregledOglasa.views.ViewPagerWrapper;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.interfaces.RefreshDrawerCallbackInterface;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.managers.ads.AdManager;
import me.syviria.android.app.server.apiCallControllers.AdUnitController;
import me.syviria.android.app.server.apiCallControllers.CartController;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.AdsSwapps;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Adsspecification;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteProfilRequest;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.cart.CartItem;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.chat.Conversation;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.server.model.newCompatibilities.CompatibilityBrand;
import me.syviria.android.app.server.model.newCompatibilities.CompatibilityProduct;
import me.syviria.android.app.server.model.prodavnice.Location;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Share;
import me.syviria.android.app.util.Utils;

import org.json.JSONArray;

public class PregledOglasaFragment extends Fragment implements PregledOglasaFragmentPresenter.View {
    /**
     * Log tag that the LogUtil.add calls in setLayout and in the two contact dialogs pass along
     * with the method name.
     */
    public static final String TAG = PregledOglasaFragment.class.getSimpleName();

    /**
     * Shared by every instance and set by newInstance, so opening another ad replaces what any
     * live instance reads. newInstance also keeps the ad in the arguments Bundle, and onCreateView
     * sets it back, so a view that is created again shows its own ad. When it is null,
     * onCreateView shows the missing-ad layout.
     */
    public static Ad oglasZaPregled;
    /**
     * Bundle key under which newInstance stores the listing and onCreateView reads it back. Both
     * must use this same constant, or onCreateView gets null and shows the missing-listing layout.
     */
    private static final String OGLAS_ZA_PREGLED = "oglas_za_pregled";

    /**
     * Image gallery. setSlikeAdapter gives it a fresh adapter on every rebuild. onDestroyView
     * detaches and nulls it, and the ad-failure callback checks for that null and stops instead of
     * rebuilding a destroyed view.
     */
    @BindView(R.id.slike_pager)
    ViewPagerWrapper slike_pager;
    @BindView(R.id.svi_oglasi_title)
    TextView svi_oglasi_title;
    /**
     * Old price text. It stays visible only in the old-price branch of the price logic in
     * setLayout. Every other price branch, including price-on-request and the category price
     * specification, sets it to GONE.
     */
    @BindView(R.id.svi_oglasi_old_price)
    TextView svi_oglasi_old_price;
    @BindView(R.id.svi_oglasi_new_price)
    TextView svi_oglasi_new_price;
    /**
     * Receives price × (100 − discount) / 100 when a discount is present. For example, price 200
     * with discount 15 gives 170, which Utils.parseDouble turns into text before the euro sign.
     */
    @BindView(R.id.popustCijena)
    TextView popustCijena;
    @BindView(R.id.popustCijenaLL)
    LinearLayout popustCijenaLL;
    /**
     * Contact footer for visitors. setLayout hides it when the signed-in user owns the listing.
     * When the owner has a phone list, a tap on it shows or hides pozovite_tel_container_lin.
     */
    @BindView(R.id.footer)
    LinearLayout footer;
    @BindView(R.id.myAdFooter)
    LinearLayout myAdFooter;
    /**
     * Holds one row per phone flagged visible. It starts in whatever state the layout gives it and
     * is toggled between VISIBLE and GONE by taps on the footer.
     */
    @BindView(R.id.pozovite_tel_container_lin)
    LinearLayout pozovite_tel_container_lin;
    @BindView(R.id.opis_oglasa)
    TextView opis_oglasa;
    /**
     * Icon panel for the leading specifications. It is shown only for listings with isBuying false
     * whose category has specsShown and which have at least one specification; otherwise it is
     * GONE.
     */
    @BindView(R.id.specifikacije)
    LinearLayout specifikacijeLayout;
    /**
     * spec1 to spec6, with icon1–6, subtitle1–6 and title1–6, form six fixed slots. Slot n shows
     * specification n−1 when iconCount is at least n, and is hidden otherwise.
     */
    @BindView(R.id.spec1)
    LinearLayout spec1;
    @BindView(R.id.spec2)
    LinearLayout spec2;
    @BindView(R.id.spec3)
    LinearLayout spec3;
    @BindView(R.id.spec4)
    LinearLayout spec4;
    @BindView(R.id.spec5)
    LinearLayout spec5;
    @BindView(R.id.spec6)
    LinearLayout spec6;
    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.icon4)
    ImageView icon4;
    @BindView(R.id.icon5)
    ImageView icon5;
    @BindView(R.id.icon6)
    ImageView icon6;
    @BindView(R.id.subtitle1)
    TextView subtitle1;
    @BindView(R.id.subtitle2)
    TextView subtitle2;
    @BindView(R.id.subtitle3)
    TextView subtitle3;
    @BindView(R.id.subtitle4)
    TextView subtitle4;
    @BindView(R.id.subtitle5)
    TextView subtitle5;
    @BindView(R.id.subtitle6)
    TextView subtitle6;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title3)
    TextView title3;
    @BindView(R.id.title4)
    TextView title4;
    @BindView(R.id.title5)
    TextView title5;
    @BindView(R.id.title6)
    TextView title6;
    /**
     * Favourite toggle in the header. It is hidden for visitors who are not logged in. It is
     * tinted with the highlight colour at alpha 0.75 while the listing id is in the stored
     * favourite set.
     */
    @BindView(R.id.sacuvajOglasSlika)
    ImageView sacuvajOglasSlika;
    // ACCOMODATION UNITS
    @BindView(R.id.realestate)
    LinearLayout realestate;
    /**
     * Heading of the accommodation-unit block. It is given its text only when the listing has at
     * least one unit.
     */
    @BindView(R.id.realestate_title)
    TextView realestate_title;
    @BindView(R.id.dodatna_oprema_linear)
    LinearLayout dodatna_oprema_linear;
    @BindView(R.id.osnovne)
    LinearLayout osnovneLinear;
    @BindView(R.id.sigurnost)
    LinearLayout sigurnostLinear;
    @BindView(R.id.istorija)
    LinearLayout istorijaLinear;
    /**
     * Back label. setLayout wires it to the activity's onBackPressed.
     */
    @BindView(R.id.tvNazad)
    TextView tvNazad;
    /**
     * The two social share buttons. They are wired only for the owner's own listing when its
     * status is Published; for any other status the whole share row and its divider line are
     * hidden.
     */
    @BindView(R.id.share_facebook)
    RelativeLayout share_facebook;
    @BindView(R.id.share_instagram)
    RelativeLayout share_instagram;
    /**
     * Owner actions. sell marks the listing as sold after a confirmation, edit opens the listing
     * form, and refresh sends a refresh request. The listing status can disable sell and refresh.
     */
    @BindView(R.id.sell)
    RelativeLayout sell;
    @BindView(R.id.edit)
    RelativeLayout edit;
    @BindView(R.id.refresh)
    RelativeLayout refresh;
    @BindView(R.id.share)
    LinearLayout share;
    /**
     * Shared by every instance. loadBrand fills it with the category's brands keyed by id, and
     * createCompatibilities reads brand names and logos from it. No code in this class clears it,
     * so brands from earlier categories stay cached.
     */
    private static Map<Integer, Brand> brands = new HashMap<>();
    /**
     * Models keyed by product id, filled by loadModels one brand at a time. createCompatibilities
     * skips any compatibility whose product id is set but not yet present here.
     */
    private static Map<Integer, Product> products = new HashMap<>();
    @BindView(R.id.share_line)
    View share_line;
    @BindView(R.id.sendMessage)
    LinearLayout sendMessage;
    @BindView(R.id.addToBasketLL)
    LinearLayout addToBasketLL;
    @BindView(R.id.callLL)
    LinearLayout callLL;
    /**
     * Label of the basket button. It switches to "DODATO U KORPU" when CartController already
     * holds the listing, and again after a successful add.
     */
    @BindView(R.id.dodaj_u_korpu_btn)
    TextView dodaj_u_korpu_btn;
    /**
     * Container for the seller card. setLayout empties it and then adds userViewHolder.itemView,
     * so it only ever holds one card.
     */
    @BindView(R.id.profil_linear)
    LinearLayout profil_linear;
    @BindView(R.id.pozovite_btn)
    TextView pozovite_btn;
    @BindView(R.id.podeli)
    TextView podeli;
    /**
     * Shows "current/total" for the gallery. The ad-failure callback parses the number before the
     * slash to restore the page, so this text must stay in the "n/m" format.
     */
    @BindView(R.id.broj_slika)
    TextView broj_slika;
    @BindView(R.id.ustediDugme)
    LinearLayout ustediDugme;
    /**
     * The banner containers are filled in onCreateView only when AdUnitController returns a unit
     * id for the slot.
     */
    @BindView(R.id.topBannerLayout)
    LinearLayout topBannerLayout;
    @BindView(R.id.bottomBannerLayout)
    LinearLayout bottomBannerLayout;
    /**
     * Grid of promotion packages, shown to the owner. It is filled asynchronously by the
     * listPromoByCategory callback with two columns.
     */
    @BindView(R.id.promoLayout)
    RecyclerView promoLayout;
    /**
     * Created inside the promo callback. That callback also marks it active or inactive according
     * to the listing status.
     */
    PregledOglasaPromoAdapter promoAdapter;
    /**
     * Replaced on every setSlikeAdapter call. The page listener reads its count, so the label
     * always uses the newest adapter's size.
     */
    PregledOglasaImageAdapterPager imagePagerAdapter;

    /**
     * Heading above the seller card. It shows "Korisnik" for default users and otherwise the user
     * type name.
     */
    @BindView(R.id.naslov_txt)
    TextView naslov_txt;
    @BindView(R.id.opis_oglasa_linear)
    LinearLayout opis_oglasa_linear;
    @BindView(R.id.lokacijaOglasa_linear)
    LinearLayout lokacijaOglasa_linear;
    /**
     * Main label/value list. Rows are appended in this order: publish date, code, condition,
     * payment period, specification rows, swap, swap targets and service rows.
     */
    @BindView(R.id.osnovne_info_linear)
    LinearLayout osnovne_info_linear;
    @BindView(R.id.kompatibilnost_linear)
    LinearLayout kompatibilnost_linear;
    @BindView(R.id.istorija_linear)
    LinearLayout istorija_linear;
    @BindView(R.id.sigurnost_linear)
    LinearLayout sigurnost_linear;
    @BindView(R.id.dodata_oprema)
    LinearLayout dodata_opremaLinear;
    /**
     * Scrolled to the top in onAttach, in onCreateView and at the end of setLayout. Each call
     * checks for null because the field is bound only after the view is inflated.
     */
    @BindView(R.id.scroll)
    ScrollView scrollView;
    @BindView(R.id.kompatibilnost)
    LinearLayout kompatibilnost;
    /**
     * Registration-cost block. Both this and registracijaCenaLinear are made visible only when a
     * non-zero cost is parsed.
     */
    @BindView(R.id.registracijaCena)
    LinearLayout registracijaCena;
    @BindView(R.id.registracijaCenaTV)
    TextView registracijaCenaTV;
    @BindView(R.id.registracijaCena_linear)
    LinearLayout registracijaCenaLinear;

    /**
     * Agent block. setupAgent hides it when the listing has no agent, and fills image, name, phone
     * and email otherwise.
     */
    @BindView(R.id.agent_layout)
    LinearLayout agentLayout;
    @BindView(R.id.agent_logo)
    ImageView agentLogo;
    @BindView(R.id.agent_name)
    TextView agentName;
    @BindView(R.id.agent_phone)
    TextView agentPhone;
    @BindView(R.id.agent_email)
    TextView agentEmail;


    /**
     * Receives one equipment_layout block per equipment group, in the order the HashMap iterates
     * over the groups.
     */
    @BindView(R.id.equipmentLayout)
    LinearLayout equipmentLayout;

    /**
     * Opens a plain-text share chooser for the listing. A link that already starts with an http or
     * https scheme is sent as it is. Any other value is appended to a fixed short-link base. It
     * reads the static oglasZaPregled, so it shares whichever listing was set last.
     */
    private void onClickPodeli() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The subject is a fixed text; only EXTRA_TEXT carries the listing link.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "marketplace.example");
        String link = "";
        if (oglasZaPregled.getLink().startsWith("http://") || oglasZaPregled.getLink().startsWith("https://"))
            link = oglasZaPregled.getLink();
        else
            link = "https://short.example/" + oglasZaPregled.getLink();
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        // createChooser shows the app picker each time, even when the user has picked a default
        // app for ACTION_SEND.
        startActivity(Intent.createChooser(sendIntent, "Izaberi"));
    }


    /**
     * Created in onCreateView with this fragment as its view. All favourite add and remove
     * requests for the listing and for the seller go through it.
     */
    private PregledOglasaFragmentPresenter pregledOglasaFragmentPresenter;
    /**
     * Host activity cast to RefreshDrawerCallbackInterface in onAttach. The cast fails there,
     * before any view exists, if the activity does not implement it.
     */
    private RefreshDrawerCallbackInterface refreshDrawerCallbackInterface;
    /**
     * Set from the activity's inflater service partway through setLayout. The seller card, both
     * contact dialogs, createCompatibilities and loadBrand use it, so they can only run after
     * setLayout has reached that step.
     */
    private LayoutInflater layoutInflater;
    /**
     * Working copy for the basket dialog. Each tap on addToBasketLL replaces it with the cart's
     * entry for this listing or with a new CartItem. The increase and decrease buttons edit it,
     * and save sends its id and amount.
     */
    private CartItem cartItem;
    /**
     * Last number shown in a phone or messenger dialog, null until one opens.
     * onRequestPermissionsResult dials it when request code 1 is granted.
     */
    private String telefonZaPoziv = null;

    /**
     * Stores the ad in the static field and in the arguments, from which onCreateView sets the
     * field again.
     */
    public static PregledOglasaFragment newInstance(OglasDetaljiPregledResponse oglasDetaljiPregledResponse) {
        // The static field is written before the fragment is attached anywhere. Any live instance
        // that reads oglasZaPregled therefore sees this listing until its own onCreateView
        // restores its argument.
        PregledOglasaFragment fragment = new PregledOglasaFragment();
        Bundle args = new Bundle();
        oglasZaPregled = oglasDetaljiPregledResponse.getAdPRegled();
        // putSerializable means the listing type must be Serializable. The Bundle is what
        // onCreateView reads, so a fragment the system recreates still finds its own listing here.
        args.putSerializable(OGLAS_ZA_PREGLED, oglasZaPregled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the host activity to implement RefreshDrawerCallbackInterface. Otherwise it logs
     * the cast failure and throws a new ClassCastException naming the activity, which aborts the
     * attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            refreshDrawerCallbackInterface = (RefreshDrawerCallbackInterface) activity;
        } catch (ClassCastException e) {
            System.out.println("On Attach");
            LogUtil.getInstance(activity).printException(e);
            throw new ClassCastException(activity.toString() + " must implement RefreshDrawerCallbackInterface");
        }
        // scrollView can be non-null here only if this instance bound views earlier, because
        // ButterKnife binds it in onCreateView, which runs after onAttach.
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Restores the static field from this fragment's own arguments, so the view shows its own
        // listing even if another newInstance has run since. This read is outside the try, so the
        // fragment must be created through newInstance.
        oglasZaPregled = (Ad) getArguments().getSerializable(OGLAS_ZA_PREGLED);
        try {
            if (oglasZaPregled != null) {
                view = inflater.inflate(R.layout.fragment_pregled_oglasa, container, false);
                // The bind call must come before anything touches the @BindView fields. The
                // presenter is created only after binding and then asked for the layout data.
                ButterKnife.bind(this, view);
                pregledOglasaFragmentPresenter = new PregledOglasaFragmentPresenter(this);
                pregledOglasaFragmentPresenter.setLayoutData();
                setHasOptionsMenu(true);
                // Each banner is added only when AdUnitController has a unit id for its slot; a
                // null id leaves the container as inflated. removeAllViews first keeps exactly one
                // ad view in the slot if the view is created again.
                String topUnitId = AdUnitController.getUnitId("AD_INFO_TOP", 0);
                if ((topBannerLayout != null) && (topUnitId != null)) {
                    topBannerLayout.removeAllViews();
                    AdManagerAdView mAdViewTop = new AdManagerAdView(getActivity());
                    mAdViewTop.setVisibility(View.VISIBLE);
                    mAdViewTop.setAdSizes(AdUnitController.getUnitSizes("AD_INFO_TOP"));
                    mAdViewTop.setAdUnitId(topUnitId);
                    mAdViewTop.loadAd(AdManager.getInstance().defaultFiltes().build());
                    topBannerLayout.addView(mAdViewTop);
                }

                String bottomUnitId = AdUnitController.getUnitId("AD_INFO_BOTTOM", 0);
                if ((bottomBannerLayout != null) && (bottomUnitId != null)) {
                    bottomBannerLayout.removeAllViews();
                    AdManagerAdView mAdViewBottom = new AdManagerAdView(getActivity());
                    mAdViewBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.setAdSizes(AdUnitController.getUnitSizes("AD_INFO_BOTTOM"));
                    mAdViewBottom.setAdUnitId(bottomUnitId);
                    mAdViewBottom.loadAd(AdManager.getInstance().defaultFiltes().build());
                    bottomBannerLayout.addView(mAdViewBottom);
                }
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            } else {
                // A null listing gets the missing-listing layout. Its only wired control sends the
                // user back through the activity's onBackPressed.
                view = inflater.inflate(R.layout.fragment_nepostojeci_oglas, container, false);
                view.findViewById(R.id.vrati_na_pocetnu).setOnClickListener(view1 -> {
                    getActivity().onBackPressed();
                });
            }
        } catch (Exception e) {
            // Any exception while building the detail layout is logged, and the same
            // missing-listing layout is returned in place of a partly built view.
            LogUtil.getInstance(getActivity()).printException(e);
            view = inflater.inflate(R.layout.fragment_nepostojeci_oglas, container, false);
        }

        return view;
    }

    /**
     * Detaches the gallery adapter and nulls slike_pager, so a late ad-failure callback from
     * setSlikeAdapter returns early. It also resets Changable.blockAdOpening, clears Glide's
     * memory cache and asks FragmentSetter to drop this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (slike_pager != null) {
            slike_pager.setAdapter(null);
            slike_pager.removeAllViews();
            slike_pager.invalidate();
            slike_pager = null;
        }
        Changable.blockAdOpening = false;
        Glide.get(getActivity()).clearMemory();
        FragmentSetter.getInstance(getActivity()).removeFragment(this);
    }

    /**
     * Fills the screen from oglasZaPregled in one pass. Three separate try blocks run in order:
     * listing sections, agent block, seller card. A failure in one is logged and the next still
     * runs. Most sections append to their containers without clearing them, so running it twice on
     * one view would duplicate rows.
     */
    @Override
    public void setLayout() {
        try {

            tvNazad.setOnClickListener(view -> getActivity().onBackPressed());

            if (oglasZaPregled != null) {

                // Owner check. Only a logged-in user whose stored id equals the listing user's id
                // gets the owner footer and the owner-only actions; everyone else keeps the
                // contact footer.
                if (StorageManager.getInstance().isUserLoggedIn() && oglasZaPregled.getUser().getId().equals(StorageManager.getInstance().getUserData().getId())) {
                    footer.setVisibility(View.GONE);
                    myAdFooter.setVisibility(View.VISIBLE);

                    User user = StorageManager.getInstance().getUserData();

                    // Status rules: Rejected or Sold disables both sell and refresh; Unpublished
                    // disables only refresh; any other status leaves both enabled. Comparisons
                    // ignore case, and disabled buttons are dimmed to alpha 0.5.
                    if (oglasZaPregled.getStatus().equalsIgnoreCase("Rejected") || oglasZaPregled.getStatus().equalsIgnoreCase("Sold")) {
                        sell.setEnabled(false);
                        sell.setAlpha(0.5f);
                        refresh.setEnabled(false);
                        refresh.setAlpha(0.5f);
                    } else if (oglasZaPregled.getStatus().equalsIgnoreCase("Unpublished")) {
                        refresh.setEnabled(false);
                        refresh.setAlpha(0.5f);
                    }

                    // Loads promotion packages for the listing's category. Only entries with a
                    // price above zero are kept, so prices 0, 5 and 10 leave two entries. Tapping
                    // one opens the promo popup with the listing code and the stored user's first
                    // phone, or null when that user has no phones.
                    OglasiController.getInstance().listPromoByCategory(oglasZaPregled.getCategory().getId(), new CallbackInterfaceResponse<List<Listing>>() {
                        @Override
                        public void getResponseObject(List<Listing> data) {
                            promoLayout.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                            List<Listing> filtered = new ArrayList<>(data.size());
                            for (Listing listing : data) {
                                if (listing.getPrice() > 0)
                                    filtered.add(listing);
                            }
                            promoLayout.setAdapter(promoAdapter = new PregledOglasaPromoAdapter(filtered, package_item ->
                                    PopupManager.promoSuccessPopup(
                                            oglasZaPregled.getCode(),
                                            package_item,
                                            (user != null && user.getPhones() != null && !user.getPhones().isEmpty()) ? user.getPhones().get(0).getPhone() : null,
                                            getActivity(),
                                            () -> {
                                            })));

                            // Paused, Expired, Rejected and Sold count as inactive. For these the
                            // adapter is told it is not active and the grid is dimmed to 0.5. Any
                            // other status keeps the packages active.
                            boolean inactive = oglasZaPregled.getStatus().equalsIgnoreCase("Paused")
                                    || oglasZaPregled.getStatus().equalsIgnoreCase("Expired")
                                    || oglasZaPregled.getStatus().equalsIgnoreCase("Rejected")
                                    || oglasZaPregled.getStatus().equalsIgnoreCase("Sold");
                            promoAdapter.setActive(!inactive);

                            if (inactive) {
                                promoLayout.setAlpha(0.5f);
                            }
                        }

                        @Override
                        public void onError() {
                            System.out.println("listPromoByCategory Error!!!");
                        }
                    });


                    // Wraps every medium in a MediaSlike. Media whose wrapper constructor throws
                    // are dropped, and the rest are sorted by MediaSlike's natural order. They are
                    // then passed with this fragment, the category seo and the listing to
                    // FragmentSetter.addDodajNoviOglasFragment.
                    edit.setOnClickListener(v -> {
                        LinkedList<MediaSlike> slike = new LinkedList<>();
                        for (Medium medium : oglasZaPregled.getMedia()) {
                            try {
                                slike.add(new MediaSlike(medium));
                            } catch (Exception e) {
                                System.out.println("MojiOglasi - ucitajDetaljeOglasaZaPregledSuccess");
                            }
                        }

                        Collections.sort(slike);
                        FragmentSetter.getInstance(getActivity()).addDodajNoviOglasFragment(PregledOglasaFragment.this, oglasZaPregled.getCategory().getSeo(), oglasZaPregled, slike);
                    });

                    // Sends the stored user id, token and listing id. The reply status picks the
                    // feedback: 0 shows moji_oglasi_uspesno_obnovljen, −1
                    // moji_oglasi_nemozete_obnoviti_neobjavljen, −2
                    // moji_oglasi_vec_jednom_obnovljen, and −3 opens the limit dialog from
                    // MojiOglasiFragmentPresenter. Any other status or a null reply shows nothing.
                    refresh.setOnClickListener(view -> {
                        try {
                            DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                            dodajUFavoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                            dodajUFavoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                            dodajUFavoriteOglasRequest.setAdId(oglasZaPregled.getId());

                            OglasiController.getInstance().obnoviOglasApiCall(dodajUFavoriteOglasRequest, new CallbackInterfaceResponse() {
                                @Override
                                public void getResponseObject(Object data) {
                                    // The refresh reply is cast to the same request type, whose
                                    // getStatus carries the result code checked below.
                                    DodajUFavoriteOglasRequest obnoviOglasResponse = (DodajUFavoriteOglasRequest) data;

                                    if (obnoviOglasResponse != null && obnoviOglasResponse.getStatus() == 0) {
                                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_uspesno_obnovljen));
                                    } else if (obnoviOglasResponse != null && obnoviOglasResponse.getStatus() == -1) {
                                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_nemozete_obnoviti_neobjavljen));
                                    } else if (obnoviOglasResponse != null && obnoviOglasResponse.getStatus() == -2) {
                                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_vec_jednom_obnovljen));
                                    } else if (data != null && obnoviOglasResponse.getStatus() == -3) {
                                        MojiOglasiFragmentPresenter.dostignutLimitObnoveOglasaDialog(getActivity());
                                    }
                                }

                                @Override
                                public void onError() {
                                    System.out.println("Refresh error");
                                }
                            });

                        } catch (Exception e) {
                            LogUtil.printExceptions(e);
                        }
                    });

                    // Nothing is sent until the user confirms the popup; onDeny does nothing. Any
                    // successful reply disables the sell button and dims it to 0.2, fainter than
                    // the 0.5 used for buttons disabled by status.
                    sell.setOnClickListener(view -> {
                        PopupManager.ConfirmClick confirmClick = new PopupManager.ConfirmClick() {
                            @Override
                            public void onConfirm() {
                                DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                                dodajUFavoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                                dodajUFavoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                                dodajUFavoriteOglasRequest.setAdId(oglasZaPregled.getId());

                                OglasiController.getInstance().postaviKaoProdatoApiCall(dodajUFavoriteOglasRequest, new CallbackInterfaceResponse() {
                                    @Override
                                    public void getResponseObject(Object data) {
                                        ToastManager.showToast("Oglas je stavljen kao prodat.");
                                        sell.setEnabled(false);
                                        sell.setAlpha(0.2f);
                                    }

                                    @Override
                                    public void onError() {
                                        System.out.println("Sell error");
                                    }
                                });
                            }

                            @Override
                            public void onDeny() {

                            }
                        };
                        PopupManager.confirmPopup(getActivity(), "Da li ste sigurni?", "Da li ste sigurni da želite da stavite oglas kao prodat?", "Da", "Ne", confirmClick);
                    });

                    // Share buttons appear only when the status equals Published, ignoring case.
                    // Putting the constant first also hides them for a null status instead of
                    // throwing.
                    if (!"Published".equalsIgnoreCase(oglasZaPregled.getStatus())) {
                        share.setVisibility(View.GONE);
                        share_line.setVisibility(View.GONE);
                    } else {
                        share_facebook.setOnClickListener(view -> Share.shareAd(oglasZaPregled.getSeo(), "facebook", getActivity()));
                        share_instagram.setOnClickListener(view -> Share.shareAd(oglasZaPregled.getSeo(), "instagram", getActivity()));
                    }
                }

                // Only media flagged visible go to the gallery. A Medium with id −1 is appended
                // last, with priority set to the visible count × 5, so four images give it
                // priority 20. setSlikeAdapter's ad-failure callback removes this last entry.
                final List<Medium> slike_pregled = new ArrayList<>();
                for (Medium oglasSlike : oglasZaPregled.getMedia()) {
                    if (oglasSlike.getVisible())
                        slike_pregled.add(oglasSlike);
                }
                Medium adSlike = new Medium();
                adSlike.setId(-1);
                adSlike.setPriority(slike_pregled.size() * 5);
                slike_pregled.add(adSlike);
                setSlikeAdapter(slike_pregled, 0);


                // The title comes from the listing's compiled title text rather than being built
                // here.
                svi_oglasi_title.setText(oglasZaPregled.getTitleCompiled());
                // Price text precedence. A category with a price specification shows that value,
                // or hides both prices when there is none. Otherwise price-on-request shows a
                // fixed label. Otherwise the first matching case wins: from–to range, from only,
                // to only, daily+monthly, monthly, daily, old price, plain price. For the range
                // and period fields, null and zero both count as absent.
                if (oglasZaPregled.getCategory().isHasPriceSpecification()) {
                    if (oglasZaPregled.getCategory().getPriceSpecification() != null) {
                        svi_oglasi_old_price.setVisibility(View.GONE);
                        svi_oglasi_new_price.setText(oglasZaPregled.getCategory().getPriceSpecification().getValue());
                    } else {
                        svi_oglasi_old_price.setVisibility(View.GONE);
                        svi_oglasi_new_price.setVisibility(View.GONE);
                    }
                } else {
                    if (!oglasZaPregled.isPriceOnRequest()) {
                        String tipCeneTekst = "";
                        // Suffix for the price type: one of three labels, each after a space, for
                        // the three known constants. Any other type adds nothing.
                        if (oglasZaPregled.getPriceType() == Constants.TIP_CENE_HITNO)
                            tipCeneTekst = " " + getString(R.string.dodaj_oglas_hitno_cena);
                        else if (oglasZaPregled.getPriceType() == Constants.TIP_CENE_FIXNO)
                            tipCeneTekst = " " + getString(R.string.dodaj_oglas_fixna_cena);
                        else if (oglasZaPregled.getPriceType() == Constants.TIP_CENE_DOGOVOR)
                            tipCeneTekst = " " + getString(R.string.dodaj_oglas_dogovor_cena);
                        /////////////// PRICE FROM - PRICE TO
                        if (oglasZaPregled.getPriceFrom() != null && oglasZaPregled.getPriceFrom() != 0 && oglasZaPregled.getPriceTo() != null && oglasZaPregled.getPriceTo() != 0) {
                            // For example, from 100 and to 300 take this branch ahead of any
                            // period or old price, and give the formatted 100, "€ do ", the
                            // formatted 300, "€" and the suffix.
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            svi_oglasi_new_price.setText(Utils.parseDouble(oglasZaPregled.getPriceFrom()) + "€ do " + Utils.parseDouble(oglasZaPregled.getPriceTo()) + "€" + tipCeneTekst);
                        } else if (oglasZaPregled.getPriceFrom() != null && oglasZaPregled.getPriceFrom() != 0) {
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            svi_oglasi_new_price.setText("Već od " + Utils.parseDouble(oglasZaPregled.getPriceFrom()) + "€" + tipCeneTekst);
                        } else if (oglasZaPregled.getPriceTo() != null && oglasZaPregled.getPriceTo() != 0) {
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            svi_oglasi_new_price.setText("do " + Utils.parseDouble(oglasZaPregled.getPriceTo()) + "€" + tipCeneTekst);
                        }
                        /////////////// PRICE MONTH & PRICE DAY
                        else if (oglasZaPregled.getPriceMonthly() != null && oglasZaPregled.getPriceMonthly() != 0 && oglasZaPregled.getPriceDaily() != null && oglasZaPregled.getPriceDaily() != 0) {
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            // The period texts put a newline before the suffix, so the suffix goes
                            // on a second line. With no suffix, the text simply ends in a newline.
                            svi_oglasi_new_price.setText("Dnevno: " + Utils.parseDouble(oglasZaPregled.getPriceDaily()) + "€, mjesečno: " + Utils.parseDouble(oglasZaPregled.getPriceMonthly()) + "€\n" + tipCeneTekst);
                        } else if (oglasZaPregled.getPriceMonthly() != null && oglasZaPregled.getPriceMonthly() != 0 ) {
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            svi_oglasi_new_price.setText("Mjesečno: " + Utils.parseDouble(oglasZaPregled.getPriceMonthly()) + "€\n" + tipCeneTekst);
                        } else if ( oglasZaPregled.getPriceDaily() != null && oglasZaPregled.getPriceDaily() != 0) {
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            svi_oglasi_new_price.setText("Dnevno: " + Utils.parseDouble(oglasZaPregled.getPriceDaily()) + "€\n" + tipCeneTekst);
                        }
                        /////////////// OLD PRICE/PRICE
                        else if (oglasZaPregled.getOldPrice() != null) {
                            svi_oglasi_old_price.setText(Utils.parseDouble(oglasZaPregled.getOldPrice()) + "€");
                            svi_oglasi_new_price.setText(" / " + Utils.parseDouble(oglasZaPregled.getPrice()) + "€" + tipCeneTekst);
                            if (oglasZaPregled.getDiscount() != null)
                                popustCijena.setText(Utils.parseDouble(oglasZaPregled.getPrice() * (100 - oglasZaPregled.getDiscount()) / 100) + "€");
                        }
                        /////////////// SAMO PRICE
                        else {
                            // Plain price. isBuying adds the prefix "do " before the formatted
                            // price, and the discount line is filled the same way as in the
                            // old-price branch.
                            svi_oglasi_old_price.setVisibility(View.GONE);
                            svi_oglasi_new_price.setText((oglasZaPregled.isBuying() ? "do " : "") + Utils.parseDouble(oglasZaPregled.getPrice()) + "€" + tipCeneTekst);
                            if (oglasZaPregled.getDiscount() != null)
                                popustCijena.setText(Utils.parseDouble(oglasZaPregled.getPrice() * (100 - oglasZaPregled.getDiscount()) / 100) + "€");
                        }
                    } else {
                        svi_oglasi_new_price.setText("CIJENA NA UPIT");
                        svi_oglasi_old_price.setVisibility(View.GONE);
                    }
                }

                //////////////////////// ACCOMMODATION UNITS
                if (oglasZaPregled.getAccommodationUnits() != null && !oglasZaPregled.getAccommodationUnits().isEmpty()) {
                    realestate.setVisibility(View.VISIBLE);
                    realestate_title.setText("SMJEŠTAJNE JEDINICE");

                    for (int i = 0; i < oglasZaPregled.getAccommodationUnits().size(); i++) {
                        AccommodationUnit unit = oglasZaPregled.getAccommodationUnits().get(i);
                        // Inflating with realestate as parent but attachToRoot false gives the row
                        // the parent's layout params. addView then attaches it once setup is done.
                        View uView = LayoutInflater.from(realestate.getContext()).inflate(R.layout.smjestajna_jedinica_item, realestate, false);
                        AccommodationUnitViewHolder.setupAccommodationUnitView(
                                new AccommodationUnitViewHolder(uView),
                                unit,
                                i,
                                (unit1, position) -> {
                                },
                                false,
                                getActivity()
                        );
                        realestate.addView(uView);
                    }
                }

                // Hidden for visitors who are not logged in. The listener is still set, and it
                // shows the login popup if it is ever reached without a session.
                if (!StorageManager.getInstance().isUserLoggedIn())
                    sacuvajOglasSlika.setVisibility(View.GONE);

                sacuvajOglasSlika.setOnClickListener(v -> {
                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                        dodajUFavoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        dodajUFavoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                        dodajUFavoriteOglasRequest.setAdId(oglasZaPregled.getId());
                        // Whether the listing id is in the stored favourite set decides between
                        // remove and add. The success methods further down retint this icon and
                        // the card labels.
                        if (StorageManager.getInstance().getFavoriteAds().contains(oglasZaPregled.getId()))
                            pregledOglasaFragmentPresenter.ukloniIzFavoriteOglas(dodajUFavoriteOglasRequest);
                        else pregledOglasaFragmentPresenter.dodajUFavoriteOglas(dodajUFavoriteOglasRequest);
                    } else
                        PopupManager.createLogInPopup(getActivity());
                });
                // Initial tint for a listing that is already a favourite. Non-favourites keep the
                // layout's look.
                if (StorageManager.getInstance().getFavoriteAds().contains(oglasZaPregled.getId())) {
                    sacuvajOglasSlika.setColorFilter(Color.parseColor("#f00000"));
                    sacuvajOglasSlika.setAlpha(0.75f);
                }

                // From here the shared inflater exists. Rows are inflated with a null parent, so
                // the layout_ attributes on each row's root in XML are not applied.
                layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Four label/value rows from item_element_pregled_oglasa. Each value is made bold
                // by reapplying its typeface with Typeface.BOLD. Only rows passed to addView
                // appear, so the condition and period rows are simply not added when their
                // category flag is off.
                View brojOglasa = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                View sifraOglasa = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                View datumObjave = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                View paymentPeriod = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                TextView brojOglasaTitle = brojOglasa.findViewById(R.id.labela);
                TextView brojOglasaValue = brojOglasa.findViewById(R.id.value);
                brojOglasaValue.setTypeface(brojOglasaValue.getTypeface(), Typeface.BOLD);
                TextView sifraOglasaTitle = sifraOglasa.findViewById(R.id.labela);
                TextView sifraOglasaValue = sifraOglasa.findViewById(R.id.value);
                sifraOglasaValue.setTypeface(sifraOglasaValue.getTypeface(), Typeface.BOLD);

                TextView datumObjaveTitle = datumObjave.findViewById(R.id.labela);
                TextView datumObjaveValue = datumObjave.findViewById(R.id.value);
                datumObjaveValue.setTypeface(datumObjaveValue.getTypeface(), Typeface.BOLD);

                TextView paymentPeriodTitle = paymentPeriod.findViewById(R.id.labela);
                TextView paymentPeriodValue = paymentPeriod.findViewById(R.id.value);
                paymentPeriodValue.setTypeface(paymentPeriodValue.getTypeface(), Typeface.BOLD);

                ////// Osnovne

                datumObjaveTitle.setText(getString(R.string.pregled_oglasa_datum_objave));
                // The publish date comes from the activation time, shortened to the date by
                // DateUtil.prikaziSamoDatum, and always gets a row.
                datumObjaveValue.setText(DateUtil.prikaziSamoDatum(oglasZaPregled.getActivated()));
                osnovne_info_linear.addView(datumObjave);

                sifraOglasaTitle.setText(getString(R.string.pregled_oglasa_sifra));
                sifraOglasaValue.setText(oglasZaPregled.getCode());
                osnovne_info_linear.addView(sifraOglasa);
                // Hidden only when a category exists and its condition flag is off; a null
                // category still shows the row. "new" in any case shows
                // pregled_oglasa_stanje_novo; anything else, including null, shows
                // pregled_oglasa_stanje_polovno.
                if (oglasZaPregled.getCategory() != null && !oglasZaPregled.getCategory().isCondition())
                    brojOglasa.setVisibility(View.GONE);
                else {
                    brojOglasaTitle.setText(getString(R.string.pregled_oglasa_stanje));

                    String stanje;
                    if ((oglasZaPregled.getCondition() != null ? oglasZaPregled.getCondition() : "").equalsIgnoreCase("new"))
                        stanje = getString(R.string.pregled_oglasa_stanje_novo);
                    else
                        stanje = getString(R.string.pregled_oglasa_stanje_polovno);

                    brojOglasaValue.setText(stanje);
                    osnovne_info_linear.addView(brojOglasa);
                }

                // Same rule for the payment period: "daily" in any case maps to
                // pregled_oglasa_stanje_dnevno. Any other value, including null, maps to
                // pregled_oglasa_stanje_mesecno.
                if (oglasZaPregled.getCategory() != null && !oglasZaPregled.getCategory().isPricePeriod())
                    paymentPeriod.setVisibility(View.GONE);
                else {
                    paymentPeriodTitle.setText(getString(R.string.pregled_oglasa_payment_period));

                    String period;
                    if ((oglasZaPregled.getPricePeriod() != null ? oglasZaPregled.getPricePeriod() : "").equalsIgnoreCase("daily"))
                        period = getString(R.string.pregled_oglasa_stanje_dnevno);
                    else
                        period = getString(R.string.pregled_oglasa_stanje_mesecno);

                    paymentPeriodValue.setText(period);

                    osnovne_info_linear.addView(paymentPeriod);
                }


                // Number of leading specifications shown specially. It is the category's
                // iconCount, or 6 when unset, capped by the number of specifications. For example,
                // 6 with four specifications gives 4. With no specification list it keeps the
                // category value.
                Integer iconCount = oglasZaPregled.getCategory().getIconCount();
                if (iconCount == null)
                    iconCount = 6;
                if (oglasZaPregled.getAdsspecifications() != null)
                    iconCount = Math.min(iconCount, oglasZaPregled.getAdsspecifications().size());

                // The icon panel is used only for listings with isBuying false whose category has
                // specsShown. Every other listing gets the same leading specifications as text
                // rows instead.
                if (!oglasZaPregled.isBuying() && (oglasZaPregled.getCategory() != null && oglasZaPregled.getCategory().isSpecsShown())) {
                    specifikacijeLayout.setVisibility(View.VISIBLE);

                    try {
                        if (oglasZaPregled.getAdsspecifications() == null || oglasZaPregled.getAdsspecifications().isEmpty()) {
                            specifikacijeLayout.setVisibility(View.GONE);
                        } else {
                            if (iconCount < 1) {
                                spec1.setVisibility(View.GONE);
                            } else {
                                // Slot 1. getImageLink chooses the icon URL and Utils.fetchSvg
                                // loads it into icon1. The subtitle is the specification title,
                                // and the title is the value, a space and the measure. A missing
                                // measure leaves a trailing space.
                                String iconLink = getImageLink(oglasZaPregled.getAdsspecifications().get(0));

                                String specVal1 = oglasZaPregled.getAdsspecifications().get(0).getValue();
                                Utils.fetchSvg(getActivity(), iconLink, icon1);
                                subtitle1.setText(oglasZaPregled.getAdsspecifications().get(0).getSpecification().getTitle());
                                String measure = oglasZaPregled.getAdsspecifications().get(0).getSpecification().getMeasure() != null ? oglasZaPregled.getAdsspecifications().get(0).getSpecification().getMeasure() : "";
                                // A value written as a JSON array is shown as a comma list, so
                                // ["A","B"] becomes "A, B". An empty array "[]" makes the trim of
                                // the last ", " throw. The error is logged and the raw "[]" is
                                // shown.
                                if (specVal1.startsWith("[") && specVal1.endsWith("]")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(specVal1);
                                        String tempSpecVal = "";
                                        for (int cc = 0; cc < jsonArray.length(); cc++) {
                                            tempSpecVal += jsonArray.getString(cc) + ", ";
                                        }
                                        tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                        specVal1 = tempSpecVal;
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                }


                                title1.setText(specVal1 + " " + measure);
                            }

                            // Slot 2 repeats slot 1 with index 1; only the target views differ.
                            if (iconCount < 2) {
                                spec2.setVisibility(View.GONE);
                            } else {
                                String iconLink = getImageLink(oglasZaPregled.getAdsspecifications().get(1));

                                String specVal2 = oglasZaPregled.getAdsspecifications().get(1).getValue();
                                Utils.fetchSvg(getActivity(), iconLink, icon2);
                                subtitle2.setText(oglasZaPregled.getAdsspecifications().get(1).getSpecification().getTitle());
                                String measure = oglasZaPregled.getAdsspecifications().get(1).getSpecification().getMeasure() != null ? oglasZaPregled.getAdsspecifications().get(1).getSpecification().getMeasure() : "";
                                if (specVal2.startsWith("[") && specVal2.endsWith("]")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(specVal2);
                                        String tempSpecVal = "";
                                        for (int cc = 0; cc < jsonArray.length(); cc++) {
                                            tempSpecVal += jsonArray.getString(cc) + ", ";
                                        }
                                        tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                        specVal2 = tempSpecVal;
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                }
                                title2.setText(specVal2 + " " + measure);
                            }

                            // Slots 3 to 6 repeat the same steps with indexes 2 to 5. They read
                            // the value after setting the subtitle, which gives the same result.
                            if (iconCount < 3) {
                                spec3.setVisibility(View.GONE);
                            } else {
                                String iconLink = getImageLink(oglasZaPregled.getAdsspecifications().get(2));

                                Utils.fetchSvg(getActivity(), iconLink, icon3);
                                subtitle3.setText(oglasZaPregled.getAdsspecifications().get(2).getSpecification().getTitle());
                                String measure = oglasZaPregled.getAdsspecifications().get(2).getSpecification().getMeasure() != null ? oglasZaPregled.getAdsspecifications().get(2).getSpecification().getMeasure() : "";
                                String specVal3 = oglasZaPregled.getAdsspecifications().get(2).getValue();
                                if (specVal3.startsWith("[") && specVal3.endsWith("]")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(specVal3);
                                        String tempSpecVal = "";
                                        for (int cc = 0; cc < jsonArray.length(); cc++) {
                                            tempSpecVal += jsonArray.getString(cc) + ", ";
                                        }
                                        tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                        specVal3 = tempSpecVal;
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                }
                                title3.setText(specVal3 + " " + measure);
                            }

                            if (iconCount < 4) {
                                spec4.setVisibility(View.GONE);
                            } else {
                                String iconLink = getImageLink(oglasZaPregled.getAdsspecifications().get(3));

                                Utils.fetchSvg(getActivity(), iconLink, icon4);
                                subtitle4.setText(oglasZaPregled.getAdsspecifications().get(3).getSpecification().getTitle());
                                String measure = oglasZaPregled.getAdsspecifications().get(3).getSpecification().getMeasure() != null ? oglasZaPregled.getAdsspecifications().get(3).getSpecification().getMeasure() : "";
                                String specVal4 = oglasZaPregled.getAdsspecifications().get(3).getValue();
                                if (specVal4.startsWith("[") && specVal4.endsWith("]")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(specVal4);
                                        String tempSpecVal = "";
                                        for (int cc = 0; cc < jsonArray.length(); cc++) {
                                            tempSpecVal += jsonArray.getString(cc) + ", ";
                                        }
                                        tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                        specVal4 = tempSpecVal;
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                }
                                title4.setText(specVal4 + " " + measure);
                            }

                            if (iconCount < 5) {
                                spec5.setVisibility(View.GONE);
                            } else {
                                String iconLink = getImageLink(oglasZaPregled.getAdsspecifications().get(4));

                                Utils.fetchSvg(getActivity(), iconLink, icon5);
                                subtitle5.setText(oglasZaPregled.getAdsspecifications().get(4).getSpecification().getTitle());
                                String measure = oglasZaPregled.getAdsspecifications().get(4).getSpecification().getMeasure() != null ? oglasZaPregled.getAdsspecifications().get(4).getSpecification().getMeasure() : "";
                                String specVal5 = oglasZaPregled.getAdsspecifications().get(4).getValue();
                                if (specVal5.startsWith("[") && specVal5.endsWith("]")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(specVal5);
                                        String tempSpecVal = "";
                                        for (int cc = 0; cc < jsonArray.length(); cc++) {
                                            tempSpecVal += jsonArray.getString(cc) + ", ";
                                        }
                                        tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                        specVal5 = tempSpecVal;
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                }
                                title5.setText(specVal5 + " " + measure);
                            }

                            if (iconCount < 6) {
                                spec6.setVisibility(View.GONE);
                            } else {
                                String iconLink = getImageLink(oglasZaPregled.getAdsspecifications().get(5));

                                Utils.fetchSvg(getActivity(), iconLink, icon6);
                                subtitle6.setText(oglasZaPregled.getAdsspecifications().get(5).getSpecification().getTitle());
                                String measure = oglasZaPregled.getAdsspecifications().get(5).getSpecification().getMeasure() != null ? oglasZaPregled.getAdsspecifications().get(5).getSpecification().getMeasure() : "";
                                String specVal6 = oglasZaPregled.getAdsspecifications().get(5).getValue();
                                if (specVal6.startsWith("[") && specVal6.endsWith("]")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(specVal6);
                                        String tempSpecVal = "";
                                        for (int cc = 0; cc < jsonArray.length(); cc++) {
                                            tempSpecVal += jsonArray.getString(cc) + ", ";
                                        }
                                        tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                        specVal6 = tempSpecVal;
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                }
                                title6.setText(specVal6 + " " + measure);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance(getActivity()).printException(e);
                    }
                } else {
                    specifikacijeLayout.setVisibility(View.GONE);

                    // Without the icon panel, the leading specifications are listed as rows as well
                    try {
                        // Here array values are sorted before joining, so ["b","a"] becomes "a,
                        // b". Specifications with a null or empty value add no row. A null
                        // specification list makes the size check throw, and the outer catch then
                        // skips every row.
                        for (int i = 0; i < iconCount && i < oglasZaPregled.getAdsspecifications().size(); i++) {
                            try {
                                View specRow = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                                TextView specRowTitle = specRow.findViewById(R.id.labela);
                                TextView specRowValue = specRow.findViewById(R.id.value);
                                specRowValue.setTypeface(specRowValue.getTypeface(), Typeface.BOLD);
                                specRowTitle.setText(oglasZaPregled.getAdsspecifications().get(i).getSpecification().getTitle());
                                if (oglasZaPregled.getAdsspecifications().get(i).getValue() != null && !oglasZaPregled.getAdsspecifications().get(i).getValue().isEmpty()) {

                                    String measure = "";
                                    if (oglasZaPregled.getAdsspecifications().get(i).getSpecification().getMeasure() != null)
                                        measure = oglasZaPregled.getAdsspecifications().get(i).getSpecification().getMeasure();

                                    String specVal = oglasZaPregled.getAdsspecifications().get(i).getValue();

                                    if (specVal.startsWith("[") && specVal.endsWith("]")) {
                                        try {
                                            List<String> sortValues = new ArrayList<>();
                                            JSONArray jsonArray = new JSONArray(specVal);
                                            for (int cc = 0; cc < jsonArray.length(); cc++) {
                                                sortValues.add(jsonArray.getString(cc));
                                            }
                                            Collections.sort(sortValues);

                                            String tempSpecVal = "";
                                            for (int dd = 0; dd < sortValues.size(); dd++) {
                                                tempSpecVal += sortValues.get(dd) + ", ";
                                            }
                                            tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                            specVal = tempSpecVal;
                                        } catch (Exception e) {
                                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        }
                                    }

                                    specRowValue.setText(specVal + " " + measure);
                                    osnovne_info_linear.addView(specRow);
                                }
                                if (i == iconCount - 1)
                                    break;
                            } catch (Exception ex) {
                                LogUtil.getInstance(getActivity()).printException(ex);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance(getActivity()).printException(e);
                    }
                }

                // Specifications from index iconCount onward become text rows whichever branch ran
                // above. For example, nine specifications with iconCount 6 give three rows here.
                // Each row is wrapped in its own try, so one bad entry does not stop the rest.
                for (int i = iconCount; oglasZaPregled.getAdsspecifications() != null && i < oglasZaPregled.getAdsspecifications().size(); i++) {
                    try {
                        View dodatnaOprema = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                        TextView dodatnaOpremaTitle = dodatnaOprema.findViewById(R.id.labela);
                        TextView dodatnaOpremaValue = dodatnaOprema.findViewById(R.id.value);
                        dodatnaOpremaValue.setTypeface(dodatnaOpremaValue.getTypeface(), Typeface.BOLD);
                        dodatnaOpremaTitle.setText(oglasZaPregled.getAdsspecifications().get(i).getSpecification().getTitle());
                        if (oglasZaPregled.getAdsspecifications().get(i).getValue() != null && !oglasZaPregled.getAdsspecifications().get(i).getValue().isEmpty()) {

                            String measure = "";
                            if (oglasZaPregled.getAdsspecifications().get(i).getSpecification().getMeasure() != null)
                                measure = oglasZaPregled.getAdsspecifications().get(i).getSpecification().getMeasure();

                            String specVal = oglasZaPregled.getAdsspecifications().get(i).getValue();

                            if (specVal.startsWith("[") && specVal.endsWith("]")) {
                                try {
                                    List<String> sortValues = new ArrayList<>();
                                    JSONArray jsonArray = new JSONArray(specVal);
                                    for (int cc = 0; cc < jsonArray.length(); cc++) {
                                        sortValues.add(jsonArray.getString(cc));
                                    }
                                    Collections.sort(sortValues);

                                    String tempSpecVal = "";
                                    for (int dd = 0; dd < sortValues.size(); dd++) {
                                        tempSpecVal += sortValues.get(dd) + ", ";
                                    }
                                    tempSpecVal = tempSpecVal.substring(0, tempSpecVal.length() - 2);
                                    specVal = tempSpecVal;
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            }


                            dodatnaOpremaValue.setText(specVal + " " + measure);
                            osnovne_info_linear.addView(dodatnaOprema);
                        }

                    } catch (Exception ex) {
                        LogUtil.getInstance(getActivity()).printException(ex);
                    }
                }
                //////// Lokacija
                Drzava drzava = oglasZaPregled.getCountry();
                City city = oglasZaPregled.getCity();
                Location prodavnica = oglasZaPregled.getLocation();
                String lastLocation = oglasZaPregled.getCloserLocation();
                if (drzava != null && drzava.getName() != null && !drzava.getName().isEmpty()) {
                    View drzavaView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView drzavaTitle = drzavaView.findViewById(R.id.labela);
                    TextView drzavaValue = drzavaView.findViewById(R.id.value);
                    drzavaValue.setTypeface(drzavaValue.getTypeface(), Typeface.BOLD);
                    drzavaTitle.setText("Država");
                    drzavaValue.setText(drzava.getName());
                    lokacijaOglasa_linear.addView(drzavaView);
                }
                if (city != null && city.getName() != null && !city.getName().isEmpty()) {
                    View gradView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView gradTitle = gradView.findViewById(R.id.labela);
                    TextView gradValue = gradView.findViewById(R.id.value);
                    gradValue.setTypeface(gradValue.getTypeface(), Typeface.BOLD);
                    gradTitle.setText("Grad");
                    gradValue.setText(city.getName());
                    lokacijaOglasa_linear.addView(gradView);
                }
                if (prodavnica != null && prodavnica.getName() != null && !prodavnica.getName().isEmpty()) {
                    View prodajniCentar = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView prodajniCentarTitle = prodajniCentar.findViewById(R.id.labela);
                    TextView prodajniCentarValue = prodajniCentar.findViewById(R.id.value);
                    prodajniCentarValue.setTypeface(prodajniCentarValue.getTypeface(), Typeface.BOLD);
                    prodajniCentarTitle.setText("Lokacija");
                    prodajniCentarValue.setText(prodavnica.getName());
                    lokacijaOglasa_linear.addView(prodajniCentar);
                }
                if (lastLocation != null && !lastLocation.isEmpty()) {
                    View lokacijaOglasa = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView lokacijaOglasaTitle = lokacijaOglasa.findViewById(R.id.labela);
                    TextView lokacijaOglasaValue = lokacijaOglasa.findViewById(R.id.value);
                    lokacijaOglasaValue.setTypeface(lokacijaOglasaValue.getTypeface(), Typeface.BOLD);
                    lokacijaOglasaTitle.setText("Bliža lokacija");
                    lokacijaOglasaValue.setText(lastLocation);
                    lokacijaOglasa_linear.addView(lokacijaOglasa);
                }
                //////// Zamena
                try {
                    // The swap row needs isBuying false and a non-empty swap value, and either no
                    // category or a category that allows swaps. "Yes" and "Any" map to the same
                    // string. A value matching none of the six adds no row, and exceptions in this
                    // block are dropped without logging.
                    if (!oglasZaPregled.isBuying() && oglasZaPregled.getSwapp() != null && !oglasZaPregled.getSwapp().isEmpty()) {
                        if (oglasZaPregled.getCategory() == null || oglasZaPregled.getCategory().isSwappPresence()) {
                            View cijenaView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                            TextView cijenaTitle = cijenaView.findViewById(R.id.labela);
                            TextView cijenaValue = cijenaView.findViewById(R.id.value);
                            cijenaTitle.setText(getString(R.string.pregled_oglasa_zamena));
                            String cijena = oglasZaPregled.getSwapp() != null ? oglasZaPregled.getSwapp() : "";
                            if (cijena.equalsIgnoreCase("Cheaper")) {
                                cijenaValue.setText(getString(R.string.pretrage_sacuvane_za_jeftinije));
                                osnovne_info_linear.addView(cijenaView);
                            } else if (cijena.equalsIgnoreCase("Same")) {
                                cijenaValue.setText(getString(R.string.pretrage_sacuvane_u_istoj_ceni));
                                osnovne_info_linear.addView(cijenaView);
                            } else if (cijena.equalsIgnoreCase("Expensive")) {
                                cijenaValue.setText(getString(R.string.pretrage_sacuvane_za_skuplje));
                                osnovne_info_linear.addView(cijenaView);
                            } else if (cijena.equalsIgnoreCase("Yes")) {
                                cijenaValue.setText(getString(R.string.pretrage_sacuvane_svejedno));
                                osnovne_info_linear.addView(cijenaView);
                            } else if (cijena.equalsIgnoreCase("Any")) {
                                cijenaValue.setText(getString(R.string.pretrage_sacuvane_svejedno));
                                osnovne_info_linear.addView(cijenaView);
                            } else if (cijena.equalsIgnoreCase("No")) {
                                cijenaValue.setText(getString(R.string.pretrage_sacuvane_bez_zamjene));
                                osnovne_info_linear.addView(cijenaView);
                            }
                        }

                    }
                } catch (Exception e) {
                }

                // Builds one line per swap target that has a category title: " - title - brand -
                // model", then the first specification value and ", " plus the second when both
                // exist. Targets without a title are skipped. A missing brand or product leaves an
                // empty field between the dashes.
                if (oglasZaPregled.getAdsSwapps() != null && !oglasZaPregled.getAdsSwapps().isEmpty()) {
                    StringBuilder adsSwappsString = new StringBuilder();
                    View zamenaView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView zamenaTtitle = zamenaView.findViewById(R.id.labela);
                    TextView zamenaValue = zamenaView.findViewById(R.id.value);
                    zamenaTtitle.setText(getString(R.string.pregled_oglasa_zamena_za));
                    for (AdsSwapps adsSwapps : oglasZaPregled.getAdsSwapps()) {
                        if (adsSwapps != null && adsSwapps.getCategory() != null && adsSwapps.getCategory().getTitle() != null) {
                            adsSwappsString.append(" - ");
                            adsSwappsString.append(adsSwapps.getCategory().getTitle());
                            adsSwappsString.append(" - ");
                            adsSwappsString.append((adsSwapps.getBrand() != null) ? adsSwapps.getBrand().getName() : "");
                            adsSwappsString.append(" - ");
                            adsSwappsString.append((adsSwapps.getProduct() != null) ? adsSwapps.getProduct().getModel() : "");
                            adsSwappsString.append((adsSwapps.getSpecificationValue1() != null) ? adsSwapps.getSpecificationValue1() : "");
                            adsSwappsString.append((adsSwapps.getSpecificationValue2() != null) ? ((adsSwapps.getSpecificationValue1() != null) ? ", " : "") + adsSwapps.getSpecificationValue2() : "");
                            adsSwappsString.append("\n");
                        }
                    }
                    zamenaValue.setText(adsSwappsString.toString());
                    osnovne_info_linear.addView(zamenaView);
                }

                //////////////// OPREMA - EQUIPMENT

                if (oglasZaPregled.getEquipment() != null && !oglasZaPregled.getEquipment().isEmpty()) {

                    // Groups equipment by getGrupa in a HashMap. Group blocks therefore appear in
                    // hash order, not input order, while items inside a group keep their input
                    // order.
                    Map<String, List<Equipment>> equipmentMap = new HashMap<>();

                    for (Equipment equipment : oglasZaPregled.getEquipment()) {
                        try {
                            List<Equipment> childrenList = equipmentMap.containsKey(equipment.getGrupa()) ?
                                    equipmentMap.get(equipment.getGrupa()) : new ArrayList<>();
                            childrenList.add(equipment);
                            equipmentMap.put(equipment.getGrupa(), childrenList);
                        } catch (Exception e) {
                            // an item that cannot be grouped is skipped
                        }
                    }

                    for (Map.Entry<String, List<Equipment>> entry : equipmentMap.entrySet()) {

                        View papaLayout;
                        LinearLayout equipmentList;
                        try {
                            papaLayout = layoutInflater.inflate(R.layout.equipment_layout, null);

                            String grupa = entry.getKey();
                            // Three group keys, matched ignoring case, get display names; any
                            // other key is shown as it is. A null key throws here, and the catch
                            // skips that group's block.
                            if (grupa.equalsIgnoreCase("security"))
                                grupa = "Sigurnost";
                            else if (grupa.equalsIgnoreCase("history"))
                                grupa = "Istorija";
                            else if (grupa.equalsIgnoreCase("addition"))
                                grupa = "Dodatna oprema";

                            ((TextView) papaLayout.findViewById(R.id.equipment_name)).setText(grupa);
                            equipmentList = papaLayout.findViewById(R.id.equipment_list);
                        } catch (Exception e) {
                            continue;
                        }


                        // Items go two per row, i in the label and i+1 in the value, both with the
                        // ic_ima drawable. For example, five items give rows (0,1), (2,3) and (4),
                        // and the last row's value side stays empty.
                        for (int i = 0; i < entry.getValue().size(); i += 2) {

                            try {
                                View dijete = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                                TextView labela1 = dijete.findViewById(R.id.labela);
                                labela1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ima, 0, 0, 0);
                                labela1.setText(entry.getValue().get(i).getTitle());

                                if (i + 1 < entry.getValue().size()) {
                                    TextView labela2 = dijete.findViewById(R.id.value);
                                    labela2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ima, 0, 0, 0);
                                    labela2.setText(entry.getValue().get(i + 1).getTitle());
                                }

                                equipmentList.addView(dijete);
                            } catch (Exception e) {
                                // a row that cannot be built is skipped
                            }
                        }

                        equipmentLayout.addView(papaLayout);
                    }
                }

                // A description equal to "null" in any case counts as missing. The loop collapses
                // blank lines: one replaceAll pass turns five newlines into three, the next into
                // two, and the third into one. That is why it repeats until no double newline is
                // left.
                if (oglasZaPregled.getDescription() != null && !oglasZaPregled.getDescription().equalsIgnoreCase("null")) {
                    opis_oglasa_linear.setVisibility(View.VISIBLE);
                    String re = oglasZaPregled.getDescription();
                    do {
                        re = re.replaceAll("\n\n", "\n");
                    } while (re.contains("\n\n"));
                    opis_oglasa.setText(re);
                }

                try {
                    if (!oglasZaPregled.isBuying() && oglasZaPregled.getRegistrationCost() != null) {
                        // The cost is parsed from its toString. A NumberFormatException is not an
                        // Error, so the catch below does not take it; it reaches setLayout's outer
                        // catch and skips the sections after this one.
                        double cena = Double.parseDouble(oglasZaPregled.getRegistrationCost().toString());
                        if (cena != 0) {
                            String cenaRegText = getString(R.string.cena_registracije_text);
                            String cenaString = String.format(cenaRegText, new DecimalFormat("#0.00").format(cena) + " €");
                            SpannableStringBuilder cenaRegCena = new SpannableStringBuilder(cenaString);
                            // The bold span starts two characters before the end of the raw format
                            // string. It covers exactly the inserted "0.00 €" value only when
                            // cena_registracije_text ends with a two-character placeholder such as
                            // %s.
                            cenaRegCena.setSpan(new StyleSpan(Typeface.BOLD), cenaRegText.length() - 2, cenaString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            registracijaCenaTV.setText(cenaRegCena);
                            registracijaCenaLinear.setVisibility(View.VISIBLE);
                            registracijaCena.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Error error) {
                }

                podeli.setOnClickListener(view -> onClickPodeli());

                // The basket row is hidden for listings without delivery, but its listener below
                // is still set.
                if (!oglasZaPregled.isDeliver())
                    addToBasketLL.setVisibility(View.GONE);

                if (CartController.containsAd(oglasZaPregled.getId())) {
                    dodaj_u_korpu_btn.setText("DODATO U KORPU");
                }

                // Requires login, and shows the user popup otherwise. The dialog is full width,
                // and its amount stops at 100 going up and at 1 going down. If the listing is
                // already in the cart the dialog opens at once; otherwise the listing is added
                // first and the dialog opens after the reply.
                addToBasketLL.setOnClickListener(view -> {
                    if (!StorageManager.getInstance().isUserLoggedIn()) {
                        PopupManager.userPopup(getActivity());
                        return;
                    }
                    Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_basket_count);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(lp);

                    cartItem = CartController.getItem(oglasZaPregled.getId());
                    if (cartItem == null)
                        cartItem = new CartItem();

                    TextView amount = dialog.findViewById(R.id.amount);
                    amount.setText(String.valueOf(cartItem.getAmount()));
                    dialog.findViewById(R.id.close).setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.findViewById(R.id.increase).setOnClickListener(v -> {
                        if (cartItem.getAmount() != 100)
                            cartItem.setAmount(cartItem.getAmount() + 1);
                        amount.setText(String.valueOf(cartItem.getAmount()));
                    });
                    dialog.findViewById(R.id.decrease).setOnClickListener(v -> {
                        if (cartItem.getAmount() != 1)
                            cartItem.setAmount(cartItem.getAmount() - 1);
                        amount.setText(String.valueOf(cartItem.getAmount()));
                    });
                    // Save sends cartItem's id and amount and closes the dialog without waiting
                    // for the reply. Only a failure gives feedback, as a toast.
                    dialog.findViewById(R.id.save).setOnClickListener(v -> {
                        CartController.updateItem(cartItem.getId(), cartItem.getAmount(), new CallbackInterfaceResponse<List<CartResponseItem>>() {
                            @Override
                            public void getResponseObject(List<CartResponseItem> data) {
                            }

                            @Override
                            public void onError() {
                                ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                            }
                        });
                        dialog.dismiss();
                    });
                    if (CartController.containsAd(oglasZaPregled.getId())) {
                        dialog.show();
                    } else {
                        CartController.addItem(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), oglasZaPregled.getId(), new CallbackInterfaceResponse<List<CartResponseItem>>() {
                            @Override
                            public void getResponseObject(List<CartResponseItem> data) {
                                // After a successful add, the returned cart replaces the stored
                                // one and MainActivity refreshes its cart if it exists. cartItem
                                // then becomes a copy of the new entry, so the dialog edits that
                                // copy.
                                StorageManager.getInstance().setCartItems(data);
                                ToastManager.showToast("Oglas je dodat u korpu!");
                                dodaj_u_korpu_btn.setText("DODATO U KORPU");
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().refreshCart();
                                }
                                CartItem ci = CartController.getItem(oglasZaPregled.getId());
                                cartItem = new CartItem(ci);
                                amount.setText(String.valueOf(cartItem.getAmount()));
                                dialog.show();
                            }

                            @Override
                            public void onError() {
                                System.out.println("onError addItem");
                            }
                        });
                    }
                });

                // Messaging is hidden only when allowMessages is explicitly false; null leaves it
                // on. A tap needs login, then asks ChatController for an existing conversation
                // with the listing's user.
                if (oglasZaPregled.getUser().isAllowMessages() != null && !oglasZaPregled.getUser().isAllowMessages()) {
                    sendMessage.setVisibility(View.GONE);
                } else {
                    sendMessage.setOnClickListener(view -> {
                        if (!StorageManager.getInstance().isUserLoggedIn()) {
                            PopupManager.createLogInPopup(getActivity());
                            return;
                        }

                        ChatController.getConversationByUser(StorageManager.getInstance().getUserData().getId(),
                                StorageManager.getInstance().getToken(),
                                oglasZaPregled.getUser().getId(),
                                new CallbackInterfaceResponse<Conversation>() {
                                    @Override
                                    public void getResponseObject(Conversation data) {
                                        // With no conversation, or when the lookup fails, a local
                                        // conversation is opened. It has id −1, an empty message
                                        // list and the user's username, name and id, and it is
                                        // opened together with the listing id. An existing
                                        // conversation opens as returned.
                                        if (data == null) {
                                            Conversation conversation = new Conversation();

                                            Conversation.User user = new Conversation.User();
                                            user.setUsername(oglasZaPregled.getUser().getUsername());
                                            user.setName(oglasZaPregled.getUser().getName());
                                            user.setId(oglasZaPregled.getUser().getId());

                                            conversation.setUser(user);
                                            conversation.setMessages(new ArrayList<>());
                                            conversation.setId(-1);

                                            FragmentSetter.getInstance(getActivity()).setChatFragment(conversation, oglasZaPregled.getId());
                                        } else {
                                            FragmentSetter.getInstance(getActivity()).setChatFragment(data);
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        Conversation conversation = new Conversation();

                                        Conversation.User user = new Conversation.User();
                                        user.setUsername(oglasZaPregled.getUser().getUsername());
                                        user.setName(oglasZaPregled.getUser().getName());
                                        user.setId(oglasZaPregled.getUser().getId());

                                        conversation.setUser(user);
                                        conversation.setMessages(new ArrayList<>());
                                        conversation.setId(-1);

                                        FragmentSetter.getInstance(getActivity()).setChatFragment(conversation, oglasZaPregled.getId());
                                    }
                                });
                    });
                }

                // Only a non-null phone list wires the footer toggle. Each visible phone gets a
                // row with "+" and the number formatted by PhoneNumberUtils. Tapping a row opens
                // the dialer with tel:+number filled in; ACTION_DIAL does not place the call, so
                // no call permission is needed.
                if (oglasZaPregled.getUser().getPhones() != null) {

                    footer.setOnClickListener(v -> {
                        pozovite_tel_container_lin.setVisibility(pozovite_tel_container_lin.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    });

                    for (Phone p : oglasZaPregled.getUser().getPhones()) {
                        if (!p.isVisible())
                            continue;
                        View telefonView = layoutInflater.inflate(R.layout.item_pregled_oglasa_pozovite_tel, null);
                        TextView pozoviteTelTxt = telefonView.findViewById(R.id.pozovite_tel_txt);
                        pozoviteTelTxt.setText("+" + PhoneNumberUtils.formatNumber(p.getPhone(), "ME"));
                        pozovite_tel_container_lin.addView(telefonView);

                        pozoviteTelTxt.setOnClickListener(v -> {
                            try {
                                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                                phoneIntent.setData(Uri.parse("tel:+" + p.getPhone()));
                                startActivity(phoneIntent);
                            } catch (Exception e) {
                                LogUtil.printExceptions(e);
                            }
                        });
                    }
                }

                ///////////// COMPATIBILITIES

                if (oglasZaPregled.getCompatibilitiesNew() != null && !oglasZaPregled.getCompatibilitiesNew().isEmpty()) {
                    // The new compatibility format is used when present; the old list below is
                    // used only when it is absent. Only the first entry is read: its category
                    // heads the section, followed by an empty spacer row.
                    kompatibilnost_linear.setVisibility(View.VISIBLE);
                    kompatibilnost.setVisibility(View.VISIBLE);

                    View kompatibilnostView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView kompatibilnostTitle = kompatibilnostView.findViewById(R.id.labela);
                    TextView kompatibilnostValue = kompatibilnostView.findViewById(R.id.value);
                    kompatibilnostTitle.setText("Kategorija");
                    kompatibilnostValue.setText(oglasZaPregled.getCompatibilitiesNew().get(0).getCategory());
                    kompatibilnost_linear.addView(kompatibilnostView);

                    View kompatibilnostElement = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView labela = kompatibilnostElement.findViewById(R.id.labela);
                    TextView value = kompatibilnostElement.findViewById(R.id.value);
                    labela.setText("");
                    value.setText("");
                    kompatibilnost_linear.addView(kompatibilnostElement);

                    // A brand with products becomes a collapsible block that starts closed. Its
                    // button flips brand.areProductsShown, the model list, the button label and a
                    // 180° arrow rotation. A brand without products becomes a single row showing
                    // its own years.
                    for (CompatibilityBrand brand : oglasZaPregled.getCompatibilitiesNew().get(0).getBrands()) {
                        try {
                            if (brand.getProducts() != null && !brand.getProducts().isEmpty()) {

                                View brandLayout = layoutInflater.inflate(R.layout.item_element_pregled_oglasa_compatibility_brand, null);
                                LinearLayout brandLayoutDugme = brandLayout.findViewById(R.id.item);
                                ImageView brandLayoutLogo = brandLayout.findViewById(R.id.brandLogo);
                                TextView brandLayoutImeModela = brandLayout.findViewById(R.id.brandName);
                                LinearLayout brandLayoutListaModela = brandLayout.findViewById(R.id.productsLL);
                                TextView brandLayoutTekstDugmeta = brandLayout.findViewById(R.id.buttonText);
                                ImageView brandLayoutSlikaDugmeta = brandLayout.findViewById(R.id.buttomIcon);
                                brandLayoutImeModela.setText(brand.getName());

                                if (brand.getLogo() != null && !brand.getLogo().isEmpty()) {
                                    String slika = brand.getLogo();
                                    // A logo not containing "http" is treated as a relative path
                                    // and given the fixed image host prefix. Disk caching is
                                    // turned off for these logos.
                                    if (!slika.contains("http") && !slika.contains("https"))
                                        slika = "https://images.example/" + slika;

                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                                    Glide.with(getActivity()).load(slika).apply(requestOptions).into(brandLayoutLogo);
                                    brandLayoutLogo.setVisibility(View.VISIBLE);
                                } else {
                                    brandLayoutLogo.setVisibility(View.GONE);
                                }

                                brandLayoutDugme.setOnClickListener(v -> {
                                    brand.areProductsShown = !brand.areProductsShown;
                                    brandLayoutListaModela.setVisibility(brand.areProductsShown ? View.VISIBLE : View.GONE);
                                    brandLayoutTekstDugmeta.setText(brand.areProductsShown ? "ZATVORI" : "PRIKAŽI MODELE");
                                    brandLayoutSlikaDugmeta.setRotation(brand.areProductsShown ? 180 : 0);
                                });

                                brandLayoutListaModela.setVisibility(View.GONE);
                                brand.areProductsShown = false;

                                for (CompatibilityProduct product : brand.getProducts()) {
                                    try {
                                        View productLayout = layoutInflater.inflate(R.layout.item_element_pregled_oglasa_compatibility, null);
                                        TextView productLayoutImeModela = productLayout.findViewById(R.id.labela);
                                        LinearLayout productLayoutDodatneGodine = productLayout.findViewById(R.id.rightSide);
                                        TextView productLayoutGodine = productLayout.findViewById(R.id.value);
                                        LinearLayout productLayoutVidiGodine = productLayout.findViewById(R.id.buttonMore);
                                        LinearLayout productLayoutSakrijGodine = productLayout.findViewById(R.id.buttonLess);
                                        ImageView productLayoutImage = productLayout.findViewById(R.id.brandLogo);
                                        productLayoutImage.setPadding(5,5,5,5);
                                        productLayoutImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_enter));
                                        productLayoutImeModela.setText(product.getName());
                                        // Years: one year is shown as it is and two as "a, b".
                                        // Three or more are sorted as strings and shown as "first
                                        // - last", and a tap switches to the full list and back.
                                        // For example, [2012, 2010, 2011] shows "2010 - 2012",
                                        // then "2010, 2011, 2012".
                                        List<String> godine = product.getYears();
                                        if (godine != null && !product.getYears().isEmpty()) {
                                            if (product.getYears().size() == 1) {
                                                productLayoutGodine.setText(product.getYears().get(0));
                                            } else {
                                                if (product.getYears().size() == 2) {
                                                    String vrijednost = product.getYears().get(0) + ", " + product.getYears().get(1);
                                                    productLayoutGodine.setText(vrijednost);
                                                } else {
                                                    productLayoutVidiGodine.setVisibility(View.VISIBLE);
                                                    product.areYearsOpen = false;
                                                    Collections.sort(product.getYears());
                                                    StringBuilder allYears = new StringBuilder();
                                                    for (String godina : product.getYears()) {
                                                        allYears.append(godina).append(", ");
                                                    }
                                                    String allYearsString = allYears.substring(0, allYears.length() - 2);
                                                    String tekst = product.getYears().get(0) + " - " + product.getYears().get(product.getYears().size() - 1);
                                                    productLayoutGodine.setText(tekst);
                                                    productLayout.setOnClickListener(v -> {
                                                        product.areYearsOpen = !product.areYearsOpen;
                                                        productLayoutVidiGodine.setVisibility(product.areYearsOpen ? View.GONE : View.VISIBLE);
                                                        productLayoutGodine.setText(product.areYearsOpen ? allYearsString : tekst);
                                                        productLayoutSakrijGodine.setVisibility(product.areYearsOpen ? View.VISIBLE : View.GONE);
                                                    });
                                                }
                                            }
                                        } else {
                                            productLayoutDodatneGodine.setVisibility(View.GONE);
                                        }
                                        brandLayoutListaModela.addView(productLayout);
                                    } catch (Exception e) {
                                        LogUtil.printExceptions(e);
                                    }
                                }

                                // When the first entry has exactly one brand, its block is opened
                                // at once through performClick, which runs the same toggle as a
                                // user tap.
                                if (oglasZaPregled.getCompatibilitiesNew().get(0).getBrands().size() == 1) {
                                    brandLayoutDugme.performClick();
                                }
                                kompatibilnost_linear.addView(brandLayout);
                            } else {

                                // A brand without products follows the same years rule as a model.
                                // It uses brand.areProductsShown as its open flag and hides the
                                // right side when there are no years.
                                View kompatibilnostElement2 = layoutInflater.inflate(R.layout.item_element_pregled_oglasa_compatibility, null);
                                TextView labela2 = kompatibilnostElement2.findViewById(R.id.labela);
                                LinearLayout rightSide = kompatibilnostElement2.findViewById(R.id.rightSide);
                                TextView value2 = kompatibilnostElement2.findViewById(R.id.value);
                                LinearLayout buttonMore = kompatibilnostElement2.findViewById(R.id.buttonMore);
                                LinearLayout buttonLess = kompatibilnostElement2.findViewById(R.id.buttonLess);
                                labela2.setText(brand.getName());
                                List<String> years = brand.getYears();
                                if (years != null && !brand.getYears().isEmpty()) {
                                    if (brand.getYears().size() == 1) {
                                        value2.setText(brand.getYears().get(0));
                                    } else {
                                        if (brand.getYears().size() == 2) {
                                            String vrijednost = brand.getYears().get(0) + ", " + brand.getYears().get(1);
                                            value2.setText(vrijednost);
                                        } else {
                                            buttonMore.setVisibility(View.VISIBLE);
                                            brand.areProductsShown = false;
                                            Collections.sort(brand.getYears());
                                            StringBuilder allYears = new StringBuilder();
                                            for (String godina : brand.getYears()) {
                                                allYears.append(godina).append(", ");
                                            }
                                            String allYearsString = allYears.substring(0, allYears.length() - 2);
                                            String tekst = brand.getYears().get(0) + " - " + brand.getYears().get(brand.getYears().size() - 1);
                                            value2.setText(tekst);
                                            kompatibilnostElement2.setOnClickListener(v -> {
                                                brand.areProductsShown = !brand.areProductsShown;
                                                value2.setText(brand.areProductsShown ? allYearsString : tekst);
                                                buttonMore.setVisibility(brand.areProductsShown ? View.GONE : View.VISIBLE);
                                                buttonLess.setVisibility(brand.areProductsShown ? View.VISIBLE : View.GONE);
                                            });
                                        }
                                    }
                                } else {
                                    rightSide.setVisibility(View.GONE);
                                }
                                kompatibilnost_linear.addView(kompatibilnostElement2);
                            }
                        } catch (Exception e) {
                            LogUtil.printExceptions(e);
                        }
                    }
                } else if (oglasZaPregled.getCompatibilities() != null && !oglasZaPregled.getCompatibilities().isEmpty()) {
                    kompatibilnost_linear.setVisibility(View.VISIBLE);
                    kompatibilnost.setVisibility(View.VISIBLE);

                    // When MainActivity.categoryMap is still empty, the same work runs once after
                    // 1500 ms on a Timer thread. It hops to the UI thread and does nothing if the
                    // fragment has been detached by then. The map is not checked again before
                    // loadBrand runs.
                    if (MainActivity.categoryMap == null || MainActivity.categoryMap.isEmpty()) {
                        Timer retryTimer = new Timer();
                        retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                retryTimer.cancel();
                                if (getActivity() == null)
                                    return;
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        // Brand ids are collected once each in first-seen order,
                                        // so 3, 5, 3 gives [3, 5]. The category of the first
                                        // compatibility is used for all of them.
                                        List<Integer> allBrands = new ArrayList<>();
                                        for (CompatibilityAddAd adPRegled : oglasZaPregled.getCompatibilities()) {
                                            if (!allBrands.contains(adPRegled.getBrand()))
                                                allBrands.add(adPRegled.getBrand());
                                        }
                                        loadBrand(oglasZaPregled.getCompatibilities().get(0).getCategory(), allBrands);
                                    } catch (Exception ex) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                                    }
                                });
                            }
                        }, 1500);
                    } else {
                        List<Integer> allBrands = new ArrayList<>();
                        for (CompatibilityAddAd adPRegled : oglasZaPregled.getCompatibilities()) {
                            if (!allBrands.contains(adPRegled.getBrand()))
                                allBrands.add(adPRegled.getBrand());
                        }
                        loadBrand(oglasZaPregled.getCompatibilities().get(0).getCategory(), allBrands);
                    }
                }

                //////////////// SERVICE

                if (oglasZaPregled.getService() != null && oglasZaPregled.getServiceType() != null) {
                    View paketView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView paketViewTitle = paketView.findViewById(R.id.labela);
                    TextView paketViewValue = paketView.findViewById(R.id.value);
                    paketViewTitle.setText("Usluga");
                    paketViewValue.setText(oglasZaPregled.getService().getName());

                    View paketViewTip = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                    TextView paketViewTitleTip = paketViewTip.findViewById(R.id.labela);
                    TextView paketViewValueTip = paketViewTip.findViewById(R.id.value);
                    paketViewTitleTip.setText("Tip usluge");
                    paketViewValueTip.setText(oglasZaPregled.getServiceType().getName());

                    osnovne_info_linear.addView(paketView);
                    osnovne_info_linear.addView(paketViewTip);
                }
            }
        } catch (Exception e) {
            // Any error in the listing sections is logged and recorded through LogUtil under TAG
            // and "setLayout". Sections not yet built stay empty.
            LogUtil.getInstance(getActivity()).printException(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "setLayout", e);
        }
        try {
            // The agent block has its own try, so an error there does not stop the seller card
            // below.
            setupAgent();
        } catch (Exception ex) {
            LogUtil.printExceptions(ex);
        }

        try {
            if (oglasZaPregled != null && oglasZaPregled.getUser() != null) {
                // A user whose type or type name is missing counts as a default user; otherwise
                // only the type name "Korisnik", in any case, does. Default users get
                // FreeUserViewHolder with name and surname, and "f" picks the female icon,
                // anything else the male one. Others get PaidUserViewHolder with their logo.
                boolean defaultUser = (((oglasZaPregled.getUser().getType() != null) && (oglasZaPregled.getUser().getType().getName() != null)) ? "Korisnik".equalsIgnoreCase(oglasZaPregled.getUser().getType().getName()) : true);
                final User user = oglasZaPregled.getUser();
                if (defaultUser) {
                    userViewHolder = new FreeUserViewHolder(layoutInflater.inflate(R.layout.item_profil_korisnik_pregled_oglasa, null));
                    naslov_txt.setText("Korisnik");
                    userViewHolder.name.setText(Utils.concatStrings(Utils.checkNull(user.getName()), " ", Utils.checkNull(user.getSurname())));
                    userViewHolder.logo.setImageResource("f".equals(user.getGender()) ? R.drawable.ic_pol_zensko_selected : R.drawable.ic_pol_musko_selected);
                } else {
                    userViewHolder = new PaidUserViewHolder(layoutInflater.inflate(R.layout.item_profil_prodavnica_pregled_oglasa, null));
                    naslov_txt.setText(oglasZaPregled.getUser().getType().getName());
                    userViewHolder.name.setText(user.getName());
                    userViewHolder.logo.setImageResource(R.drawable.ic_nema_logo);
                    // The logo starts as ic_nema_logo until a non-empty logo path loads. A
                    // relative path gets the image host prefix. The image is disk-cached but kept
                    // out of the memory cache.
                    if ((user.getLogo() != null) && (user.getLogo().getFdLogo() != null && (!user.getLogo().getFdLogo().isEmpty()))) {
                        String imageUrl = oglasZaPregled.getUser().getLogo().getFdLogo();
                        if (!imageUrl.contains("http") && !imageUrl.contains("https"))
                            imageUrl = "https://images.example/" + imageUrl;
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                        requestOptions = requestOptions.skipMemoryCache(true);
                        Glide.with(getActivity()).load(imageUrl).apply(requestOptions).into(userViewHolder.logo);
                    }
                }
                // fillAddress casts userViewHolder by the same defaultUser flag, so the holder's
                // subclass chosen above must match it.
                fillAddress(user, defaultUser);
                if (user.getUsername() != null)
                    userViewHolder.username.setText(Utils.concatStrings("(", user.getUsername(), ")"));

                if (user.isEmailVerified()) {
                    userViewHolder.verifiedEmail.setText(getString(R.string.pregled_oglasa_email_verifikovan2));
                    userViewHolder.verifiedEmail.setAlpha(1f);
                } else {
                    userViewHolder.verifiedEmail.setText(getString(R.string.pregled_oglasa_email_neverifikovan));
                    userViewHolder.verifiedEmail.setAlpha(.5f);
                }

                userViewHolder.listUserAds.setOnClickListener(v -> {
                    FragmentSetter.getInstance(getActivity()).setProdavnicaDetaljiFragment(oglasZaPregled.getUser().getUsername());
                });

                // Needs login. It opens the listings filtered by the city of the stored user's
                // first address, and does nothing when that address, its city or a non-zero city
                // id is missing.
                userViewHolder.listNearbyAds.setOnClickListener(v -> {
                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        if (StorageManager.getInstance().getUserData().getUserAddresses() != null && !StorageManager.getInstance().getUserData().getUserAddresses().isEmpty() && StorageManager.getInstance().getUserData().getUserAddresses().get(0) != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity() != null && StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId() != 0) {
                            FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId(), null);
                        }
                    } else {
                        PopupManager.createLogInPopup(getActivity());
                    }
                });

                // Same favourite toggle as the header icon; the success methods update both.
                userViewHolder.saveAd.setOnClickListener(v -> {
                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest = new DodajUFavoriteOglasRequest();
                        dodajUFavoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        dodajUFavoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                        dodajUFavoriteOglasRequest.setAdId(oglasZaPregled.getId());
                        if (StorageManager.getInstance().getFavoriteAds().contains(oglasZaPregled.getId()))
                            pregledOglasaFragmentPresenter.ukloniIzFavoriteOglas(dodajUFavoriteOglasRequest);
                        else pregledOglasaFragmentPresenter.dodajUFavoriteOglas(dodajUFavoriteOglasRequest);
                    } else
                        PopupManager.createLogInPopup(getActivity());
                });

                // The card's saved labels are switched on only when a token is stored and the id
                // is in the favourite set; otherwise the layout's defaults stay.
                if (StorageManager.getInstance().getToken() != null && StorageManager.getInstance().getFavoriteAds().contains(oglasZaPregled.getId())) {
                    userViewHolder.saveAdText.setText(getString(R.string.pregled_oglasa_sacuvan_oglas));
                    userViewHolder.saveAdIcon.setTextColor(Color.parseColor("#f00000"));
                }

                // Toggles the seller between the stored favourite users and not, by user id,
                // through the presenter's profile requests.
                userViewHolder.saveUser.setOnClickListener(v -> {
                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        DodajUFavoriteProfilRequest dodajUFavoriteProfilRequest = new DodajUFavoriteProfilRequest();
                        dodajUFavoriteProfilRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        dodajUFavoriteProfilRequest.setToken(StorageManager.getInstance().getToken());
                        dodajUFavoriteProfilRequest.setUserToAddId(oglasZaPregled.getUser().getId());
                        if (StorageManager.getInstance().getFavoriteUsers().contains(oglasZaPregled.getUser().getId()))
                            pregledOglasaFragmentPresenter.ukloniIzFavoriteProfil(dodajUFavoriteProfilRequest);
                        else
                            pregledOglasaFragmentPresenter.dodajUFavoriteProfil(dodajUFavoriteProfilRequest);
                    } else
                        PopupManager.createLogInPopup(getActivity());
                });

                if (StorageManager.getInstance().getToken() != null && StorageManager.getInstance().getFavoriteUsers().contains(oglasZaPregled.getUser().getId())) {
                    userViewHolder.saveUserText.setText(getString(R.string.pregled_oglasa_sacuvan_prodavac));
                    userViewHolder.saveUserIcon.setTextColor(Color.parseColor("#f00000"));
                }

                userViewHolder.reportAd.setOnClickListener(v -> {
                    if (StorageManager.getInstance().isUserLoggedIn())
                        FragmentSetter.getInstance(getActivity()).setPrijavaOglasaFragment(oglasZaPregled);
                    else
                        PopupManager.createLogInPopup(getActivity());
                });

                // The phone list is cleared first, then gets one row per visible phone with a
                // non-empty number. "+" is added only when the number lacks it. The two messenger
                // rows show pregled_oglasa_ima or pregled_oglasa_nema from the phone's own flags,
                // and tapping one opens dialogViberWhatsUp with that messenger's flag.
                userViewHolder.phoneList.removeAllViews();
                if ((user.getPhones() != null) && (!(user.getPhones().isEmpty()))) {

                    for (Phone kontakt : oglasZaPregled.getUser().getPhones()) {
                        if (!kontakt.isVisible())
                            continue;
                        if (kontakt.getPhone() == null)
                            continue;
                        if (kontakt.getPhone().isEmpty())
                            continue;
                        View kontaktView = layoutInflater.inflate(R.layout.item_korisnik_phone_view_pregled_oglasa, null);
                        LinearLayout korisnikMobilniLin = kontaktView.findViewById(R.id.korisnik_mobilni_lin);
                        LinearLayout korisnikViberLin = kontaktView.findViewById(R.id.korisnik_viber_lin);
                        LinearLayout korisnikWhatsappLin = kontaktView.findViewById(R.id.korisnik_whatsapp_lin);
                        korisnikMobilniLin.setOnClickListener(v -> {
                            dialogBrojPrikaz(kontakt.getPhone());
                        });
                        korisnikViberLin.setOnClickListener(v -> {
                            dialogViberWhatsUp(kontakt.getPhone(), kontakt.isViber(), "viber");
                        });
                        korisnikWhatsappLin.setOnClickListener(v -> {
                            dialogViberWhatsUp(kontakt.getPhone(), kontakt.isWhatsapp(), "whatsApp");
                        });
                        TextView korisnikMobilni = kontaktView.findViewById(R.id.korisnik_mob_value);
                        TextView korisnikViberValue = kontaktView.findViewById(R.id.korisnik_viber_value);
                        TextView korisnikWhatsAppValue = kontaktView.findViewById(R.id.korisnik_whatsapp_value);
                        korisnikMobilni.setText((kontakt.getPhone().startsWith("+") ? "" : "+") + kontakt.getPhone());
                        korisnikViberValue.setText(kontakt.isViber() ? getString(R.string.pregled_oglasa_ima) : getString(R.string.pregled_oglasa_nema));
                        korisnikWhatsAppValue.setText(kontakt.isWhatsapp() ? getString(R.string.pregled_oglasa_ima) : getString(R.string.pregled_oglasa_nema));
                        userViewHolder.phoneList.addView(kontaktView);
                    }
                }

                // Removing earlier views first keeps exactly one seller card in the container.
                profil_linear.removeAllViews();
                profil_linear.addView(userViewHolder.itemView);

            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "setLayout", e);
        }

        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Shows one number with close, copy and dial buttons, and stores it in telefonZaPoziv. The
     * displayed text gains "+" when missing, but the copy button puts the number on the clipboard
     * as received. A failure is recorded under "dialogBrojPrikaz" and no dialog appears.
     */
    private void dialogBrojPrikaz(String brojTelefona) {
        try {
            View view = layoutInflater.inflate(R.layout.dialog_prikazi_broj, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            AlertDialog dialog = builder.create();

            final TextView zatvori = view.findViewById(R.id.zatvori);
            final Button uKlipboard = view.findViewById(R.id.kopiraj_btn);
            final Button pozoviBroj = view.findViewById(R.id.pozovi_broj_btn);
            TextView brMob = view.findViewById(R.id.tvBrojMobilnog);
            brMob.setText(PhoneNumberUtils.formatNumber((brojTelefona.startsWith("+") ? "" : "+") + brojTelefona, "ME"));
            telefonZaPoziv = brojTelefona;

            zatvori.setOnClickListener(view1 -> {
                dialog.dismiss();
            });

            uKlipboard.setOnClickListener(view1 -> {
                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("telefon", brojTelefona);
                clipboard.setPrimaryClip(clip);
            });

            pozoviBroj.setOnClickListener(view1 -> {
                dialog.dismiss();
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:+" + brojTelefona));
                startActivity(phoneIntent);
            });

            dialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dialogBrojPrikaz", e);
        }
    }

    /**
     * The flag "viber", in any case, selects the ic_viber icon and viber strings; any other value,
     * including null, selects the whatsapp ones. isViber then chooses the active or inactive text
     * of that messenger, so callers pass the flag of the messenger they picked. Only the close
     * button is wired.
     */
    private void dialogViberWhatsUp(String brojTelefona, boolean isViber, String viberOrVatsUpFlag) {
        try {
            View brojView = layoutInflater.inflate(R.layout.dialog_prikazi_viber, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(brojView);
            AlertDialog dialog = builder.create();

            final ImageView ikonica = brojView.findViewById(R.id.ikonica);


            final TextView zatvori = brojView.findViewById(R.id.zatvori);
            final TextView viberIliNe = brojView.findViewById(R.id.viber_aktivan_txt);
            final TextView viberText = brojView.findViewById(R.id.viber_text);

            final TextView brTel = brojView.findViewById(R.id.tvBrojMobilnog);
            brTel.setText(PhoneNumberUtils.formatNumber(brojTelefona.startsWith("+") ? brojTelefona : "+" + brojTelefona
                    , "ME"));

            String prikazi;
            if (viberOrVatsUpFlag != null && viberOrVatsUpFlag.equalsIgnoreCase("viber")) {
                ikonica.setImageResource(R.drawable.ic_viber);
                viberText.setText(getString(R.string.pregled_oglasa_viber_aktivan_text));
                if (isViber) {
                    prikazi = getString(R.string.pregled_oglasa_viber_aktivan);
                } else prikazi = getString(R.string.pregled_oglasa_viber_neaktivan);
            } else {
                ikonica.setImageResource(R.drawable.ic_whatsapp);
                viberText.setText(getString(R.string.pregled_oglasa_whatsapp_aktivan_text));
                if (isViber) {
                    prikazi = getString(R.string.pregled_oglasa_whatsapp_aktivan);
                } else prikazi = getString(R.string.pregled_oglasa_whatsapp_neaktivan);
            }

            viberIliNe.setText(prikazi);

            telefonZaPoziv = brojTelefona;
            zatvori.setOnClickListener(view1 -> {
                dialog.dismiss();
            });

            dialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dialogBrojPrikaz", e);
        }
    }

    /**
     * Only request code 1 is handled. A granted first result opens the dialer with telefonZaPoziv;
     * a denied or empty result shows the morat_odobriti_poziv toast. While telefonZaPoziv is null,
     * string concatenation writes it as "null" in the URI.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 1:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        phoneIntent.setData(Uri.parse("tel:+" + telefonZaPoziv));
                        startActivity(phoneIntent);
                    } else {
                        ToastManager.showToast(getResources().getString(R.string.morat_odobriti_poziv));
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Rebuilds the gallery from lista and starts at startPosition, clamped to the last index, so a
     * start of 5 with four items becomes 3. The offscreen limit equals the list size, so every
     * page stays created.
     */
    private void setSlikeAdapter(final List<Medium> lista, int startPosition) {
        Integer position_holder = lista.size();
        if (startPosition >= position_holder)
            startPosition = position_holder - 1;

        imagePagerAdapter = new PregledOglasaImageAdapterPager(getActivity(), lista, false, new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                try {
                    super.onAdFailedToLoad(loadAdError);
                    if (slike_pager == null)
                        return;
                    if (slike_pager.getAdapter() == null)
                        return;
                    // Removes the trailing entry from the same list the adapter was built from,
                    // then rebuilds unless the view is gone or has no adapter.
                    lista.remove(lista.size() - 1);
                    // The page is read back from the "n/m" label, so "3/5" restarts at index 2. If
                    // the user was on the removed last page, the clamp moves them to the new last
                    // page.
                    setSlikeAdapter(lista, Integer.parseInt(broj_slika.getText().toString().split("/")[0]) - 1);

                } catch (Exception ex) {
                    LogUtil.printExceptions(ex);
                }

            }
        });

        slike_pager.setAdapter(imagePagerAdapter);
        slike_pager.setCurrentItem(startPosition, true);
        slike_pager.setOffscreenPageLimit(position_holder);
        // Old listeners are cleared before adding the new one, so rebuilding after an ad failure
        // does not stack label updaters.
        slike_pager.clearOnPageChangeListeners();
        slike_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position + 1 is added before the string is built because + is evaluated left to
                // right, so page index 2 of 5 shows "3/5".
                broj_slika.setText(position + 1 + "/" + imagePagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener is attached after setCurrentItem, so the first label is set here rather
        // than by onPageSelected.
        broj_slika.setText(startPosition + 1 + "/" + imagePagerAdapter.getCount());
    }

    /**
     * Marks the listing as saved on the seller card and, when present, on the header icon. Then it
     * calls the SplashActivity refreshes for saved ads, users and searches.
     */
    @Override
    public void dodajUFavoriteOglasSuccess() {
        userViewHolder.saveAdText.setText(getString(R.string.pregled_oglasa_sacuvan_oglas));
        userViewHolder.saveAdIcon.setTextColor(Color.parseColor("#f00000"));
        if (sacuvajOglasSlika != null) {
            sacuvajOglasSlika.setColorFilter(Color.parseColor("#f00000"));
            sacuvajOglasSlika.setAlpha(.75f);
        }
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
        ToastManager.showToast("Sačuvan.");
    }

    /**
     * Failure leaves the icons unchanged, shows a generic error toast and still runs the three
     * refreshes.
     */
    @Override
    public void dodajUFavoriteOglasFailure() {
        ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
    }

    /**
     * Restores the unsaved text, colour and the 0.2 header alpha, then refreshes as the add path
     * does.
     */
    @Override
    public void ukloniIzFavoriteOglasSuccess() {
        userViewHolder.saveAdText.setText(getString(R.string.pregled_oglasa_sacuvaj_oglas));
        userViewHolder.saveAdIcon.setTextColor(Color.parseColor("#FF000000"));
        if (sacuvajOglasSlika != null) {
            sacuvajOglasSlika.setColorFilter(Color.parseColor("#FF000000"));
            sacuvajOglasSlika.setAlpha(.2f);
        }
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
        ToastManager.showToast("Uklonjen.");
    }

    /**
     * Profile removal mirrors listing removal, but only on the seller card's save-seller label and
     * icon.
     */
    @Override
    public void ukloniIzFavoriteProfilSucces() {
        userViewHolder.saveUserText.setText(getString(R.string.pregled_oglasa_sacuvaj_prodavca));
        userViewHolder.saveUserIcon.setTextColor(Color.parseColor("#FF000000"));
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
        ToastManager.showToast("Uklonjen.");
    }

    @Override
    public void dodajUFavoriteProfilSucces() {
        userViewHolder.saveUserText.setText(getString(R.string.pregled_oglasa_sacuvan_prodavac));
        userViewHolder.saveUserIcon.setTextColor(Color.parseColor("#f00000"));
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
        ToastManager.showToast("Sačuvan.");
    }

    @Override
    public void dodajUFavoriteProfilFailure() {
        ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
        SplashActivity.refreshSavedAds();
        SplashActivity.refreshSavedUsers();
        SplashActivity.refreshSavedSearch();
    }

    /**
     * Both progress hooks are left empty, so presenter calls show no progress indicator on this
     * screen.
     */
    @Override
    public void showProgressBar() {
    }

    @Override
    public void hideProgressBar() {
    }

    /**
     * For each old-format compatibility of the given brand, adds a blank spacer, a brand row with
     * name and logo from brands, and a Godišta row when there are years. Two or fewer years are
     * shown in full; more are shown as a sorted range that a tap on the brand row or the years row
     * toggles.
     */
    public void createCompatibilities(int brand) {
        try {
            for (CompatibilityAddAd adPRegled : oglasZaPregled.getCompatibilities()) {
                if (adPRegled.getBrand() != brand)
                    continue;
                View element = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
                TextView labela = element.findViewById(R.id.labela);
                TextView value = element.findViewById(R.id.value);
                labela.setText("");
                value.setText("");
                View brandView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa_compatibility, null);
                TextView labela2 = brandView.findViewById(R.id.labela);
                View bottomBorder = brandView.findViewById(R.id.bottomBorder);
                ImageView brandLogo = brandView.findViewById(R.id.brandLogo);
                // A brand not yet in the map gets an empty name and a hidden logo; relative logo
                // paths get the image host prefix.
                labela2.setText(brands.get(adPRegled.getBrand()) == null ? "" : brands.get(adPRegled.getBrand()).getName());
                TextView productLabel = brandView.findViewById(R.id.value);
                if (brands.get(adPRegled.getBrand()) != null && brands.get(adPRegled.getBrand()).getLogo() != null && !brands.get(adPRegled.getBrand()).getLogo().isEmpty()) {
                    String slika = brands.get(adPRegled.getBrand()).getLogo();
                    if (!slika.contains("http") && !slika.contains("https"))
                        slika = "https://images.example/" + slika;

                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(getActivity()).load(slika).apply(requestOptions).into(brandLogo);
                } else {
                    brandLogo.setVisibility(View.GONE);
                }
                View year = layoutInflater.inflate(R.layout.item_element_pregled_oglasa_compatibility, null);
                View hiddenBrandLogo = year.findViewById(R.id.brandLogo);
                hiddenBrandLogo.setVisibility(View.GONE);
                LinearLayout adPRegledMore = year.findViewById(R.id.buttonMore);
                LinearLayout adPRegledLess = year.findViewById(R.id.buttonLess);
                TextView yearLabel = year.findViewById(R.id.labela);
                TextView yearValue = year.findViewById(R.id.value);
                yearLabel.setText("Godišta");

                // Example: ["2015","2012","2013"] is sorted, giving the short text "2012 - 2015"
                // and the long text "2012, 2013, 2015". caseTwo, set for one or two years, always
                // shows the long text and disables toggling.
                boolean caseTwo = false;
                String yearValueShort = "";
                String yearValueLong = "";
                String yearValueLongNotFormatted = "";
                if (adPRegled.getYears() != null && !adPRegled.getYears().isEmpty()) {

                    Collections.sort(adPRegled.getYears());

                    if (adPRegled.getYears().size() <= 2) {
                        caseTwo = true;
                    }

                    if (adPRegled.getYears().size() == 1) {
                        yearValueShort = adPRegled.getYears().get(0);
                    } else {
                        yearValueShort = adPRegled.getYears().get(0) + " - " + adPRegled.getYears().get(adPRegled.getYears().size() - 1);
                    }

                    for (String yearStr : adPRegled.getYears()) {
                        yearValueLongNotFormatted += yearStr + ", ";
                    }
                }

                if (!yearValueLongNotFormatted.isEmpty())
                    yearValueLongNotFormatted = yearValueLongNotFormatted.substring(0, yearValueLongNotFormatted.length() - 2);
                yearValueLong = yearValueLongNotFormatted;

                yearValue.setText(caseTwo ? yearValueLong : yearValueShort);

                boolean finalCaseTwo = caseTwo;
                String finalYearValueShort = yearValueShort;
                String finalYearValueLong = yearValueLong;
                year.setOnClickListener(view -> toggleCompatibility(finalCaseTwo, adPRegled, adPRegledMore, adPRegledLess, yearValue, finalYearValueLong, finalYearValueShort, view));
                // Same toggle as toggleCompatibility, working on the same adPRegled.isOpen flag,
                // so a tap on either row flips the shared state.
                brandView.setOnClickListener((View.OnClickListener) view -> {
                    if (finalCaseTwo) return;
                    adPRegled.isOpen = !(adPRegled.isOpen);
                    adPRegledMore.setVisibility(adPRegled.isOpen ? View.GONE : View.VISIBLE);
                    adPRegledLess.setVisibility(adPRegled.isOpen ? View.VISIBLE : View.GONE);
                    if (adPRegled.isOpen)
                        yearValue.setText(finalYearValueLong);
                    else
                        yearValue.setText(finalYearValueShort);
                });

                // This check comes before any addView, so an entry whose model is not cached adds
                // nothing at all.
                if (adPRegled.getProduct() != null) {
                    if (!products.containsKey(adPRegled.getProduct()))
                        continue;
                }

                kompatibilnost_linear.addView(element);
                kompatibilnost_linear.addView(brandView);

                if (products.containsKey(adPRegled.getProduct()))
                    productLabel.setText(products.get(adPRegled.getProduct()).getModel());

                // The years row is added only when years exist. The brand row's bottom border is
                // hidden, and the more button shows only when there are more than two years.
                if (!yearValueLong.isEmpty()) {
                    if (!finalCaseTwo)
                        adPRegledMore.setVisibility(View.VISIBLE);
                    bottomBorder.setVisibility(View.GONE);
                    kompatibilnost_linear.addView(year);
                }
            }
        } catch (Exception e) {
            System.out.println("Error in createCompatibilities");
            LogUtil.getInstance(getActivity()).printException(e);
        }
    }

    /**
     * Does nothing in the two-or-fewer case. Otherwise it flips adPRegled.isOpen and switches
     * between the long list with the less button and the short range with the more button. The
     * state lives on the compatibility object, not on the views.
     */
    public static void toggleCompatibility(boolean caseTwo, CompatibilityAddAd adPRegled, LinearLayout adPRegledMore, LinearLayout adPRegledLess, TextView yearValue, String finalYearValueLong, String finalYearValueShort, View year) {
        if (caseTwo) return;
        adPRegled.isOpen = !(adPRegled.isOpen);
        adPRegledMore.setVisibility(adPRegled.isOpen ? View.GONE : View.VISIBLE);
        adPRegledLess.setVisibility(adPRegled.isOpen ? View.VISIBLE : View.GONE);
        if (adPRegled.isOpen)
            yearValue.setText(finalYearValueLong);
        else
            yearValue.setText(finalYearValueShort);
    }

    /**
     * Adds the category row, then loads the category's brands into the shared map. loadModels
     * starts whether that load succeeds or fails, so rows still appear, without names, if brands
     * cannot be loaded. MainActivity.categoryMap must hold the category, because a missing key
     * throws on toString.
     */
    public void loadBrand(int adPRegledCategory, List<Integer> allBrands) {
        View brandView = layoutInflater.inflate(R.layout.item_element_pregled_oglasa, null);
        TextView categoryLabel = brandView.findViewById(R.id.labela);
        TextView categoryValue = brandView.findViewById(R.id.value);
        categoryLabel.setText("Kategorija");
        String catTitle = MainActivity.categoryMap.get(adPRegledCategory).toString();
        categoryValue.setText(catTitle);
        kompatibilnost_linear.addView(brandView);
        OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
        oglasFilterRequest.setCategory(adPRegledCategory);
        KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object data) {
                BrandsResponse brandsResponse = (BrandsResponse) data;
                for (Brand brand : brandsResponse.getBrands()) {
                    brands.put(brand.getId(), brand);
                }
                loadModels(adPRegledCategory, allBrands);
            }

            @Override
            public void onError() {
                loadModels(adPRegledCategory, allBrands);
            }
        });
    }

    /**
     * Works through allBrands one request at a time. It takes and removes the first id, caches
     * that brand's products and draws its rows, then calls itself. Success, failure and parse
     * errors all continue, and an empty list ends the chain, so [3, 5] requests 3 then 5. The list
     * is used up as it goes.
     */
    public void loadModels(int adPRegledCategory, List<Integer> allBrands) {
        if (allBrands.isEmpty())
            return;

        OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
        oglasFilterRequest.setCategory(adPRegledCategory);
        oglasFilterRequest.setBrand(allBrands.get(0));
        allBrands.remove(0);
        KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object data) {
                try {
                    ProductsResponse productsResponse = (ProductsResponse) data;
                    for (Product product : productsResponse.getProducts()) {
                        products.put(product.getId(), product);
                    }
                    // Drawing is posted to the UI thread and skipped when the fragment is
                    // detached, while the chain still continues. A failed request draws nothing
                    // for that brand.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> createCompatibilities(oglasFilterRequest.getBrand()));
                    loadModels(adPRegledCategory, allBrands);
                } catch (Exception e) {
                    loadModels(adPRegledCategory, allBrands);
                }
            }

            @Override
            public void onError() {
                loadModels(adPRegledCategory, allBrands);
            }
        });
    }

    /**
     * Seller-card bindings shared by both card layouts. bind works from the object's runtime
     * class, so subclass fields are bound here too, which is why the subclass constructors only
     * call super.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.address)
        View address;
        @BindView(R.id.verifiedEmail)
        TextView verifiedEmail;
        @BindView(R.id.verifiedAddress)
        TextView verifiedAddress;
        @BindView(R.id.listUserAds)
        LinearLayout listUserAds;
        @BindView(R.id.listNearbyAds)
        LinearLayout listNearbyAds;
        @BindView(R.id.saveUser)
        LinearLayout saveUser;
        @BindView(R.id.saveUserText)
        TextView saveUserText;
        @BindView(R.id.saveUserIcon)
        TextView saveUserIcon;
        @BindView(R.id.saveAd)
        LinearLayout saveAd;
        @BindView(R.id.saveAdText)
        TextView saveAdText;
        @BindView(R.id.saveAdIcon)
        TextView saveAdIcon;
        @BindView(R.id.reportAd)
        LinearLayout reportAd;
        @BindView(R.id.phoneList)
        LinearLayout phoneList;
        @BindView(R.id.isOnline)
        ImageView isOnline;


        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Card for default users; fillAddress writes country, city and location into separate fields.
     */
    class FreeUserViewHolder extends UserViewHolder {
        @BindView(R.id.country)
        TextView country;
        @BindView(R.id.city)
        TextView city;
        @BindView(R.id.location)
        TextView location;

        public FreeUserViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Card for other user types. It shows street, combined country-city-location, an
     * other-locations count and three opening-hour rows.
     */
    class PaidUserViewHolder extends UserViewHolder {
        @BindView(R.id.street)
        TextView street;
        @BindView(R.id.countryCityLocation)
        TextView countryCityLocation;
        @BindView(R.id.otherLocations)
        LinearLayout otherLocations;
        @BindView(R.id.otherLocationsCount)
        TextView otherLocationsCount;
        @BindView(R.id.workingTime)
        LinearLayout workingTime;
        @BindView(R.id.mondayFridayTime)
        TextView mondayFridayTime;
        @BindView(R.id.saturdayTime)
        TextView saturdayTime;
        @BindView(R.id.sundayTime)
        TextView sundayTime;

        public PaidUserViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Created near the end of setLayout as the free or the paid subclass. fillAddress casts it,
     * and the favourite callbacks update its labels.
     */
    UserViewHolder userViewHolder;

    /**
     * Reads only the first address. A missing address, or a missing country, city or location,
     * makes the address invisible (its space kept), and does the same to working time on the paid
     * card. The count of other addresses takes "Lokacije" for 2–4 and "Lokacija" otherwise, so
     * three addresses give "+2 Lokacije". Closed days show the neradna string.
     */
    public void fillAddress(User user, boolean isFree) {
        try {
            if (user.getUserAddresses() == null || user.getUserAddresses().isEmpty() || user.getUserAddresses().get(0) == null) {
                if (!isFree)
                    ((PaidUserViewHolder) userViewHolder).workingTime.setVisibility(View.INVISIBLE);
                userViewHolder.address.setVisibility(View.INVISIBLE);
                return;
            }
            UserAddress userAddress = user.getUserAddresses().get(0);
            if (userAddress.getCountry() == null || userAddress.getCity() == null || userAddress.getLocation() == null) {
                if (!isFree)
                    ((PaidUserViewHolder) userViewHolder).workingTime.setVisibility(View.INVISIBLE);
                userViewHolder.address.setVisibility(View.INVISIBLE);
                return;
            }
            String country = userAddress.getCountry().getName();
            String city = userAddress.getCity().getName();
            String location = userAddress.getLocation().getName();

            if (isFree) {
                ((FreeUserViewHolder) userViewHolder).country.setText(country);
                ((FreeUserViewHolder) userViewHolder).city.setText(city);
                ((FreeUserViewHolder) userViewHolder).location.setText(location);
            } else {
                int numberOfAddresses = user.getUserAddresses().size() - 1;
                if (numberOfAddresses == 0) {
                    ((PaidUserViewHolder) userViewHolder).otherLocations.setVisibility(View.INVISIBLE);
                } else {
                    ((PaidUserViewHolder) userViewHolder).otherLocationsCount.setText(Utils.concatStrings("+", String.valueOf(numberOfAddresses), (numberOfAddresses >= 2 && numberOfAddresses <= 4 ? " Lokacije" : " Lokacija")));
                }
                ((PaidUserViewHolder) userViewHolder).countryCityLocation.setText(Utils.concatStrings(country, " - ", city, ", ", location));
                ((PaidUserViewHolder) userViewHolder).street.setText(userAddress.getStreet());

                String[] monfri = new String[]{userAddress.getMonfriFrom(), userAddress.getMonfriTo()};
                String[] sat = new String[]{userAddress.getSaturdayFrom(), userAddress.getSaturdayTo()};
                String[] sun = new String[]{userAddress.getSundayFrom(), userAddress.getSundayTo()};
                boolean monfriOpen = isOpen(monfri[0], monfri[1]);
                boolean satOpen = isOpen(sat[0], sat[1]);
                boolean sunOpen = isOpen(sun[0], sun[1]);

                // When no day passes isOpen, working time is removed entirely (GONE), unlike the
                // INVISIBLE used above for a missing address.
                if (!monfriOpen && !satOpen && !sunOpen) {
                    ((PaidUserViewHolder) userViewHolder).workingTime.setVisibility(View.GONE);
                } else {
                    String neradna = getString(R.string.pregled_oglasa_radno_vreme_nedelja_neradna);
                    if (monfriOpen)
                        ((PaidUserViewHolder) userViewHolder).mondayFridayTime.setText(getOpenTimeString(monfri));
                    else
                        ((PaidUserViewHolder) userViewHolder).mondayFridayTime.setText(neradna);
                    if (satOpen)
                        ((PaidUserViewHolder) userViewHolder).saturdayTime.setText(getOpenTimeString(sat));
                    else
                        ((PaidUserViewHolder) userViewHolder).saturdayTime.setText(neradna);
                    if (sunOpen)
                        ((PaidUserViewHolder) userViewHolder).sundayTime.setText(getOpenTimeString(sun));
                    else
                        ((PaidUserViewHolder) userViewHolder).sundayTime.setText(neradna);

                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Passes the opening time, " - " and the closing time to Utils.concatStrings in that order;
     * period must hold at least two entries.
     */
    public String getOpenTimeString(String[] period) {
        return Utils.concatStrings(period[0], " - ", period[1]);
    }

    /**
     * A day counts as open only when both times are non-null and non-empty and neither is the text
     * "null" or a lone ":". For example, ("08:00", ":") counts as closed.
     */
    public boolean isOpen(String start, String end) {
        return start != null && end != null && !start.isEmpty() && !end.isEmpty() && !"null".equals(start) && !"null".equals(end) && !":".equals(start) && !":".equals(end);

    }

    /**
     * Hides the agent block when the listing has no agent. Otherwise it passes the image and
     * ic_pol_musko_selected twice to Utils.loadImage and fills name, phone and email. It reads
     * oglasZaPregled without a null check, so setLayout's surrounding catch handles a null
     * listing.
     */
    public void setupAgent() {
        if (oglasZaPregled.getAgent() == null) {
            agentLayout.setVisibility(View.GONE);
            return;
        }

        agentLayout.setVisibility(View.VISIBLE);
        Utils.loadImage(getActivity(), oglasZaPregled.getAgent().getImage(), agentLogo, R.drawable.ic_pol_musko_selected, R.drawable.ic_pol_musko_selected);
        agentName.setText(oglasZaPregled.getAgent().getName());
        agentPhone.setText(oglasZaPregled.getAgent().getPhone());
        agentEmail.setText(oglasZaPregled.getAgent().getEmail());
    }

    /**
     * Picks the icon URL for a specification. When the value equals an option, and the options and
     * icons lists are non-empty and of equal length, the icon at that index wins. Icons that are
     * null or end in ".txt" are passed over and the search goes on. For example, options [A, B]
     * with icons [a.svg, b.svg] and value B choose b.svg.
     */
    public String getImageLink(Adsspecification spec) {


        String specVal1 = spec.getValue();

        if (specVal1 != null &&
                spec.getSpecification().getOptions() != null && !spec.getSpecification().getOptions().isEmpty() &&
                spec.getSpecification().getOptionsIcon() != null && !spec.getSpecification().getOptionsIcon().isEmpty()
                && spec.getSpecification().getOptionsIcon().size() == spec.getSpecification().getOptions().size()) {
            for (int i = 0; i < spec.getSpecification().getOptions().size(); i++) {
                String option = spec.getSpecification().getOptions().get(i);
                if (specVal1.equals(option)) {
                    String icon = spec.getSpecification().getOptionsIcon().get(i);
                    if (icon == null || icon.endsWith(".txt"))
                        continue;
                    if (icon.startsWith("http"))
                        return icon;
                    return "https://images.example/" + icon;
                }
            }
        }

        // Falls back to the specification's iconSvg, or null when it has none. Paths starting with
        // "http" are returned as they are; any other path gets the fixed image host prefix.
        String iconLink = spec.getSpecification().getIconSvg();
        if (iconLink == null)
            return null;

        if (iconLink.startsWith("http"))
            return iconLink;

        iconLink = "https://images.example/" + iconLink;

        return iconLink;
    }
}
