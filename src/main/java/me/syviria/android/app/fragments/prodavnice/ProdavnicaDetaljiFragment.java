/*
 * Shows one seller's profile screen: a header with name, logo, phones, pro badge and brand logos,
 * an image gallery, tabs for ads, locations and contact info, and a two-column grid of the
 * seller's ads loaded page by page. onCreateView resolves the user either from a username argument
 * fetched through ProdavniceFragmentPresenter or from a User object passed in the arguments, then
 * fills the views and asks the presenter for the first page of ads. The presenter reports back
 * through the View interface methods; ucitajListuOglasaSuccess builds the adapter list with a user
 * item and a "FILTER" item ahead of the ads, and the scroll listener requests further pages,
 * queuing page numbers in toLoadAfter while a load is running. The korisnikObj field is the state
 * the view-filling methods read, so they are run again after each fetch that adds data to it.
 * Adapter callbacks handle text search, category filtering, favorites and opening an ad.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.constants.Changable;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaImageAdapterPager;
import me.syviria.android.app.fragments.pregledOglasa.views.ViewPagerWrapper;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserLogo;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.prodavnice.Category;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.SyviriaViewPagerAdapter;

/**
 * Implements the presenter's View so that ProdavniceFragmentPresenter can push ad pages, failures
 * and progress changes back into this screen.
 */
public class ProdavnicaDetaljiFragment extends Fragment implements ProdavniceFragmentPresenter.View {

    private static final String KORISNIK_KEY = "korisnik_key";
    public static final String TAG = ProdavnicaDetaljiFragment.class.getSimpleName();
    /**
     * Grid adapter for the user item, the filter item and the ads; it stays null until
     * createAdapter runs from the first ad page or from updateUserView, and clearAdapterData sets
     * it back to null.
     */
    ProdavniceDetaljiAdapter detaljiAdapter;
    @BindView(R.id.slike_pager)
    ViewPagerWrapper slike_pager;
    @BindView(R.id.tvBrojArtikala)
    TextView tvBrojArtikala;
    @BindView(R.id.tvImeProdavnice)
    TextView tvImeProdavnice;
    @BindView(R.id.tvPretraziProdavnicu)
    TextView tvPretraziProdavnicu;
    @BindView(R.id.userLayoutTop)
    LinearLayout userLayoutTop;
    private Map<Integer, SyviriaViewPagerAdapter.SetUpView> views = new HashMap<>();
    private int page = 2;
    /**
     * True while a page request is in flight; it is set before each request and cleared by
     * ucitajListuOglasaSuccess or ucitajListuOglasaFailure, so onLoadMore queues a page instead of
     * sending a second request.
     */
    private boolean isLoadingMore = false;
    @BindView(R.id.lista_oglasa)
    RecyclerView rvListaOglasa;
    private GridLayoutManager gridLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    @BindView(R.id.loader_bar) ProgressBar loader_bar;
    @BindView(R.id.ponudaTab) LinearLayout ponudaTab;
    @BindView(R.id.ponudaTabButton) LinearLayout ponudaTabButton;
    @BindView(R.id.lokacijeTab) LinearLayout lokacijeTab;
    @BindView(R.id.lokacijeTabButton) LinearLayout lokacijeTabButton;
    @BindView(R.id.informacijeTabButton) LinearLayout informacijeTabButton;
    @BindView(R.id.informacijeTab) LinearLayout informacijeTab;
    @BindView(R.id.informationContactData) LinearLayout informationContactData;
    @BindView(R.id.brands) LinearLayout brands;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.tvNazad) TextView tvNazad;
    @BindView(R.id.ivProdavnicaLogoItem) ImageView ivLogoKorisnika;
    @BindView(R.id.tabsLL) LinearLayout tabsLL;
    @BindView(R.id.brojevi_tel_linear) LinearLayout brojevi_tel_linear;
    @BindView(R.id.header) RelativeLayout header;
    @BindView(R.id.tvProOznaka) TextView tvProOznaka;
    @BindView(R.id.slikeRL) RelativeLayout slikeRL;
    @BindView(R.id.broj_slika) TextView broj_slika;
    @BindView(R.id.pozoviTabButton) LinearLayout pozoviTabButton;
    @BindView(R.id.pozovite_tel_container_lin) LinearLayout pozovite_tel_container_lin;
    /**
     * Static, so the last selected tab is shared by every instance of this fragment; setTab writes
     * it before switching.
     */
    private static int TAB_CURRENT = 1;
    private static final int TAB_OGLASI = 1;
    private static final int TAB_LOKACIJE = 2;
    private static final int TAB_INFORMACIJE = 3;
    private static final int TAB_TELEFON = 4;
    private ProdavniceFragmentPresenter prodavniceFragmentPresenter;
    private User korisnikObj;
    private LayoutInflater layoutInflater;
    private ProgressBarManager progressBarManager;
    /**
     * Current search filter sent with every ad request; null means no filter. onTextFilter
     * replaces it with a new request that holds only the full text.
     */
    private DinamickiFilterRequest pretraga;
    private PregledOglasaImageAdapterPager adapterPager;
    /**
     * Page numbers the scroll listener asked for while a request was running;
     * ucitajListuOglasaSuccess takes them from the front, one request at a time.
     */
    private List<Integer> toLoadAfter = new ArrayList<>();

    /**
     * Resets the paging flag and drops the adapter, so the next result goes through createAdapter
     * and builds a fresh list.
     */
    private void clearAdapterData() {
        isLoadingMore = false;
        if (detaljiAdapter != null) {
            detaljiAdapter = null;
        }
    }

    /**
     * Builds the fragment from a username only; onCreateView then fetches the full user from the
     * server before drawing anything.
     */
    public static ProdavnicaDetaljiFragment newInstance(String korisnikUsername) {

        ProdavnicaDetaljiFragment adsFragment = new ProdavnicaDetaljiFragment();
        Bundle args = new Bundle();
        args.putString("username", korisnikUsername);
        adsFragment.setArguments(args);
        return adsFragment;
    }

    /**
     * Same as the one-argument form, but it also carries a search filter that is applied to every
     * ad page request.
     */
    public static ProdavnicaDetaljiFragment newInstance(String korisnikUsername, DinamickiFilterRequest pretraga) {

        ProdavnicaDetaljiFragment adsFragment = new ProdavnicaDetaljiFragment();
        Bundle args = new Bundle();
        args.putString("username", korisnikUsername);
        args.putSerializable("dinamickiFilterRequest", pretraga);
        adsFragment.setArguments(args);
        return adsFragment;
    }

    /**
     * Inflates and binds the layout, resets the paging state, then resolves the user along one of
     * two paths and starts the first ad request. With no username argument it draws from the User
     * stored under "korisnik" at once and refreshes its details in the background; with a username
     * it waits for the fetched user before drawing anything or loading ads.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_prodavnica_detalji, container, false);
        ButterKnife.bind(this, rootView);
        progressBarManager = new ProgressBarManager(getActivity());
        // The dialog stays up until the first ad page succeeds or fails, since both callbacks
        // dismiss it.
        progressBarManager.displayProgressDialogMessage("Učitavanje oglasa");
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // These resets matter when the view is recreated on the same instance: paging starts over
        // and pages queued earlier are dropped.
        page = 2;
        isLoadingMore = false;
        prodavniceFragmentPresenter = new ProdavniceFragmentPresenter(this);
        prodavniceFragmentPresenter.setLayoutData();
        toLoadAfter.clear();

        // A missing argument, or one that is not a User, is caught and leaves korisnikObj null.
        try {
            korisnikObj = (User) getArguments().getSerializable("korisnik");
        } catch (Exception e) {
            korisnikObj = null;
            LogUtil.printExceptions(e);
        }

        try {
            pretraga = (DinamickiFilterRequest) getArguments().getSerializable("dinamickiFilterRequest");
        } catch (Exception e) {
            pretraga = null;
            LogUtil.printExceptions(e);
        }

        // The username argument picks the path: null means the User object was handed over
        // directly.
        String username = getArguments().getString("username");
        if (username == null) {
            System.out.println("korisnikObj: " + new Gson().toJson(korisnikObj));
            // Only a positive id lets the header be drawn and page 1 be requested before any
            // network round trip: 20 ads, sort "dateDesc", status "Published", with isFirst true
            // so the result replaces the grid.
            if (korisnikObj.getId() != null && korisnikObj.getId() > 0) {
                setUserView();

                isLoadingMore = true;
                prodavniceFragmentPresenter.ucitajListuOglasaKorisnika(pretraga, korisnikObj.getId(), 20, 1, "dateDesc", "Published", "all", true);

                // Users whose type seo equals "korisnik", ignoring case, get no tab strip; every
                // other type sees the offer, location and info tabs.
                if (korisnikObj.getType() != null && korisnikObj.getType() != null && "korisnik".equalsIgnoreCase(korisnikObj.getType().getSeo())) {
                    tabsLL.setVisibility(View.GONE);
                } else {
                    tabsLL.setVisibility(View.VISIBLE);
                }

                // The passed User may lack ad categories; a details fetch fills them in and then
                // redraws the header, gallery, locations and grid user item from the fuller
                // object.
                if (korisnikObj.getAdsCategories() == null) {
                    KorisnickiPodaciRequest kpr = new KorisnickiPodaciRequest();
                    kpr.setUsername(korisnikObj.getUsername());
                    prodavniceFragmentPresenter.ucitajDetaljeKorisnika(kpr, response -> {
                        korisnikObj.setAdsCategories(((KorisnickiPodaciResponse) response).getUser().getAdsCategories());

                        if ("korisnik".equalsIgnoreCase(korisnikObj.getType().getSeo())) {
                            tabsLL.setVisibility(View.GONE);
                        } else {
                            tabsLL.setVisibility(View.VISIBLE);
                        }
                        setUserView();
                        setupImages();
                        setLokacije();
                        updateUserView();
                    });
                }
            }

            // Puts the user and filter items into the grid right away, so the screen is not empty
            // while the ads load.
            updateUserView();

            // Fetches details on this path whatever the branch above did, and copies addresses,
            // media and description onto the stored User; these feed the locations tab, the
            // gallery and the info tab.
            KorisnickiPodaciRequest kpr = new KorisnickiPodaciRequest();
            kpr.setUsername(korisnikObj.getUsername());
            prodavniceFragmentPresenter.ucitajDetaljeKorisnika(kpr, response -> {
                // If nothing was passed in, the fetched user becomes korisnikObj and the header is
                // drawn from it.
                if (korisnikObj == null) {
                    this.korisnikObj = ((KorisnickiPodaciResponse) response).getUser();
                    setUserView();
                }
                this.korisnikObj.setUserAddresses(((KorisnickiPodaciResponse) response).getUser().getUserAddresses());
                this.korisnikObj.setMedia(((KorisnickiPodaciResponse) response).getUser().getMedia());
                this.korisnikObj.setDescription(((KorisnickiPodaciResponse) response).getUser().getDescription());

                if (("korisnik").equalsIgnoreCase(this.korisnikObj.getType().getSeo())) {
                    tabsLL.setVisibility(View.GONE);
                } else {
                    tabsLL.setVisibility(View.VISIBLE);
                }

                setInfoView();
                setLokacije();
                updateUserView();
            });
        } else {
            // Username path: nothing is drawn until the fetched user arrives, then every section
            // is built from it before ads are requested.
            KorisnickiPodaciRequest kpr = new KorisnickiPodaciRequest();
            kpr.setUsername(username);
            prodavniceFragmentPresenter.ucitajDetaljeKorisnika(kpr, response -> {
                korisnikObj = ((KorisnickiPodaciResponse) response).getUser();
                setUserView();
                setupImages();
                setLokacije();
                setInfoView();
                updateUserView();

                // Ads are requested only once a positive id is known, with the same page-1
                // arguments as the other path.
                if (korisnikObj.getId() != null && korisnikObj.getId() > 0) {
                    setUserView();

                    isLoadingMore = true;
                    prodavniceFragmentPresenter.ucitajListuOglasaKorisnika(pretraga, korisnikObj.getId(), 20, 1, "dateDesc", "Published", "all", true);

                    if (korisnikObj.getType() != null && korisnikObj.getType() != null && "korisnik".equalsIgnoreCase(korisnikObj.getType().getSeo())) {
                        tabsLL.setVisibility(View.GONE);
                    } else {
                        tabsLL.setVisibility(View.VISIBLE);
                    }

                    // A second fetch fills ad categories when the first response lacked them, then
                    // redraws all sections.
                    if (korisnikObj.getAdsCategories() == null) {
                        KorisnickiPodaciRequest kprInner = new KorisnickiPodaciRequest();
                        kprInner.setUsername(korisnikObj.getUsername());
                        prodavniceFragmentPresenter.ucitajDetaljeKorisnika(kprInner, innerResponse -> {
                            korisnikObj.setAdsCategories(((KorisnickiPodaciResponse) innerResponse).getUser().getAdsCategories());

                            if ("korisnik".equalsIgnoreCase(korisnikObj.getType().getSeo())) {
                                tabsLL.setVisibility(View.GONE);
                            } else {
                                tabsLL.setVisibility(View.VISIBLE);
                            }
                            setUserView();
                            setupImages();
                            setLokacije();
                            setInfoView();
                            updateUserView();
                        });
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Fills the info tab with the visible phones and the description, and builds the rows of the
     * call list; each visible phone adds one row to each container. Both containers are cleared
     * first, so running this again after a fetch does not duplicate rows.
     */
    private void setInfoView() {
        float d = 1.0f;
        if (getActivity() != null) {
            d = getActivity().getResources().getDisplayMetrics().density;
        }
        // 15 dp in pixels for the left padding: at density 2.0 that is 30 px, and with no activity
        // the density stays 1 so it is 15 px.
        int pxFromDp = (int) (d * 15);
        informationContactData.removeAllViews();
        pozovite_tel_container_lin.removeAllViews();

        // A user without a phone list gets no phone rows.
        for (Phone phone : korisnikObj.getPhones() == null ? Collections.<Phone>emptyList() : korisnikObj.getPhones()) {
            // Hidden numbers appear in neither the info tab nor the call list.
            if (!phone.isVisible()) {
                continue;
            }

            TextView view = (TextView) layoutInflater.inflate(R.layout.textview_layout, null);
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tel, 0, 0, 0);
            view.setCompoundDrawablePadding(10);
            view.setPadding(pxFromDp, 0, 0, 0);

            // Here the "+" is added before formatting, so the formatter sees an international
            // number; the region code is the second argument.
            view.setText(PhoneNumberUtils.formatNumber(phone.getPhone().startsWith("+") ? phone.getPhone() : "+" + phone.getPhone(), "ME"));

            informationContactData.addView(view);

            View itemContainer = layoutInflater.inflate(R.layout.item_pregled_oglasa_pozovite_tel, null);
            TextView telTxt = itemContainer.findViewById(R.id.pozovite_tel_txt);
            // Here the "+" is added outside the formatter, so the stored digits are formatted as
            // given. A number stored with its "+" gets no second one.
            telTxt.setText((phone.getPhone().startsWith("+") ? "" : "+") + PhoneNumberUtils.formatNumber(phone.getPhone(), "ME"));
            pozovite_tel_container_lin.addView(itemContainer);

            // Tapping a number opens the dialer with the number filled in; the user still places
            // the call.
            telTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent("android.intent.action.DIAL");
                    // The dial URI puts "+" in front of a stored number that lacks one.
                    i.setData(Uri.parse("tel:" + (phone.getPhone().startsWith("+") ? "" : "+") + phone.getPhone()));
                    startActivity(i);
                }
            });
        }

        description.setText(korisnikObj.getDescription());
    }

    /**
     * Rebuilds the locations tab with one user_contacts row per address: a title with the city, an
     * address block, working hours and a map button. Each row has its own try, so an address with
     * a missing city or country is logged and skipped while the others still show. When
     * korisnikObj or its address list is null it does nothing and leaves any earlier rows in
     * place.
     */
    private void setLokacije() {
        try {
            if (korisnikObj != null && korisnikObj.getUserAddresses() != null) {
                lokacijeTab.removeAllViews();
                for (final UserAddress address : korisnikObj.getUserAddresses()) {
                    try {
                        View view = layoutInflater.inflate(R.layout.user_contacts, null);
                        ContactViewHolder holder = new ContactViewHolder(view);
                        holder.title.setText(address.getCity().getName());
                        // The street line appears only when the street is non-empty: street "Main
                        // 1", city "A" and country "B" give "Main 1", a line break and "A, B",
                        // while no street gives just "A, B".
                        holder.adresa.setText(((address.getStreet() == null || address.getStreet().isEmpty()) ? "" : address.getStreet() + "\n") + address.getCity().getName() + ", " + address.getCountry().getName());
                        // The hours block is hidden only when all six time fields are null, empty
                        // or ":", the form an unset time takes here.
                        if (((address.getMonfriFrom() == null || address.getMonfriFrom().isEmpty() || address.getMonfriFrom().equalsIgnoreCase(":")) &&
                                (address.getMonfriTo() == null || address.getMonfriTo().isEmpty() || address.getMonfriTo().equalsIgnoreCase(":"))) &&
                                (address.getSaturdayFrom() == null || address.getSaturdayFrom().isEmpty() || address.getSaturdayFrom().equalsIgnoreCase(":")) &&
                                (address.getSaturdayTo() == null || address.getSaturdayTo().isEmpty() || address.getSaturdayTo().equalsIgnoreCase(":")) &&
                                (address.getSundayFrom() == null || address.getSundayFrom().isEmpty() || address.getSundayFrom().equalsIgnoreCase(":")) &&
                                (address.getSundayTo() == null || address.getSundayTo().isEmpty() || address.getSundayTo().equalsIgnoreCase(":"))) {
                            holder.kontaktVreme.setVisibility(View.GONE);
                        } else {
                            try {
                                holder.kontaktVreme.setVisibility(View.VISIBLE);

                                // Each day shows "from - to" when either end holds a real time,
                                // and "Zatvoreno" otherwise. One set end is enough, so from
                                // "08:00" with to ":" shows "08:00 - :".
                                holder.pon.setText((address.getMonfriFrom() != null && !address.getMonfriFrom().equalsIgnoreCase(":") && !address.getMonfriFrom().isEmpty()) || (address.getMonfriTo() != null && !address.getMonfriTo().equalsIgnoreCase(":") && !address.getMonfriTo().isEmpty())
                                        ? address.getMonfriFrom() + " - " + address.getMonfriTo() : "Zatvoreno");
                                holder.sub.setText((address.getSaturdayFrom() != null && !address.getSaturdayFrom().equalsIgnoreCase(":") && !address.getSaturdayFrom().isEmpty()) || (address.getSaturdayTo() != null && !address.getSaturdayTo().equalsIgnoreCase(":") && !address.getSaturdayTo().isEmpty())
                                        ? address.getSaturdayFrom() + " - " + address.getSaturdayTo() : "Zatvoreno");
                                holder.ned.setText((address.getSundayFrom() != null && !address.getSundayFrom().equalsIgnoreCase(":") && !address.getSundayFrom().isEmpty()) || (address.getSundayTo() != null && !address.getSundayTo().equalsIgnoreCase(":") && !address.getSundayTo().isEmpty())
                                        ? address.getSundayFrom() + " - " + address.getSundayTo() : "Zatvoreno");
                            } catch (Exception e) {
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                            }
                        }

                        // A coordinate of exactly 0.0 counts as unset, so the map button shows
                        // only when both latitude and longitude are non-null and non-zero.
                        if ((address.getLat() != null && address.getLat() != 0.0) && (address.getLon() != null && address.getLon() != 0.0)) {
                            holder.gotoMap.setOnClickListener(v -> {
                                try {
                                    // A geo URI carries the point in the "q" parameter with the
                                    // user's name in brackets as its label, at zoom 15; before
                                    // encoding it reads like "geo:0,0?q=42.4,19.2(Name)&z=15", and
                                    // any map app that handles geo URIs can open it.
                                    Uri gmmIntentUri = Uri.parse("geo:0,0");

                                    Uri.Builder builder = gmmIntentUri.buildUpon().appendQueryParameter("q", address.getLat() + "," + address.getLon() + "(" + korisnikObj.getName() + ")").appendQueryParameter("z", "15");
                                    String url = builder.build().toString();

                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    getActivity().startActivity(mapIntent);
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            });
                        } else {
                            holder.gotoMap.setVisibility(View.GONE);
                        }
                        lokacijeTab.addView(view);
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Shows one of the three content tabs and colors its button with the primary color and the
     * other two black; any value other than 2, 3 or 4 lands on the offer tab through the default
     * label. The call tab does not switch content: it toggles the call list and returns, while
     * every other tab closes that list at the end.
     */
    private void setTab(int tab) {
        TAB_CURRENT = tab;
        switch (TAB_CURRENT) {
            case TAB_OGLASI:
            default: {
                ponudaTab.setVisibility(View.VISIBLE);
                ponudaTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                lokacijeTab.setVisibility(View.GONE);
                lokacijeTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                informacijeTab.setVisibility(View.GONE);
                informacijeTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                // The user block at the top is hidden on the offer tab and shown on the locations
                // and info tabs.
                userLayoutTop.setVisibility(View.GONE);
            }
            break;
            case TAB_LOKACIJE: {
                ponudaTab.setVisibility(View.GONE);
                ponudaTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                lokacijeTab.setVisibility(View.VISIBLE);
                lokacijeTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                informacijeTab.setVisibility(View.GONE);
                informacijeTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                userLayoutTop.setVisibility(View.VISIBLE);
            }
            break;
            case TAB_INFORMACIJE: {
                ponudaTab.setVisibility(View.GONE);
                ponudaTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                lokacijeTab.setVisibility(View.GONE);
                lokacijeTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
                informacijeTab.setVisibility(View.VISIBLE);
                informacijeTabButton.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                userLayoutTop.setVisibility(View.VISIBLE);
            }
            break;
            case TAB_TELEFON: {
                // Tapping the call button again closes the list it opened.
                pozovite_tel_container_lin.setVisibility(pozovite_tel_container_lin.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                return;
            }
        }
        pozovite_tel_container_lin.setVisibility(View.GONE);
    }


    /**
     * Draws the header from korisnikObj: name, phone list, logo or profile picture, pro badge,
     * header background and brand logos. Each part has its own try, so a failure in one is logged
     * and the rest still runs; only a failure while setting the name, such as a null user, ends
     * the method early. Repeated calls do not stack rows, since the phone and brand containers are
     * cleared before they are refilled.
     */
    private void setUserView() {
        try {
            tvImeProdavnice.setText(korisnikObj.getName());
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            return;
        }

        try {
            if (korisnikObj.getPhones() != null) {
                brojevi_tel_linear.removeAllViews();
                for (int i = 0; i < korisnikObj.getPhones().size(); i++) {
                    // A detached fragment has no activity to build views with, so the loop stops.
                    if (getActivity() == null) {
                        break;
                    }

                    Phone phone = korisnikObj.getPhones().get(i);
                    if (phone.isVisible()) {
                        final TextView tipTel = new TextView(getActivity());
                        // A TextView not yet added to a parent has no layout params, so
                        // wrap-content ones are created here.
                        ViewGroup.LayoutParams textViewLayout = tipTel.getLayoutParams();
                        if (textViewLayout == null)
                            textViewLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tipTel.setLayoutParams(textViewLayout);
                        tipTel.setPadding(0, 0, 0, 5);
                        tipTel.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                        Drawable top = getActivity().getResources().getDrawable(R.drawable.ic_tel);
                        tipTel.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);

                        // Two spaces separate the number from the phone icon; the "+" is added
                        // before formatting, as in the info tab.
                        tipTel.setText("  " + PhoneNumberUtils.formatNumber(phone.getPhone().startsWith("+") ? phone.getPhone() : "+" + phone.getPhone(), "ME"));
                        brojevi_tel_linear.addView(tipTel);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }

        try {
            // Type seo "korisnik" gets a fixed placeholder; other types show the no-logo image
            // first, which is replaced once Glide loads a logo or profile picture.
            if (!"korisnik".equalsIgnoreCase(korisnikObj.getType().getSeo()) && getActivity() != null) {
                ivLogoKorisnika.setImageResource(R.drawable.ic_nema_logo);
                UserLogo logo = korisnikObj.getLogo();
                if (logo != null) {
                    String logoPath = korisnikObj.getLogo().getFdLogo();

                    // A relative path gets the media host prefix, and a path that already holds a
                    // scheme is loaded as is. Both Glide caches are off, so each draw fetches the
                    // image from the network.
                    if (!logoPath.contains("http://") && !logoPath.contains("https://")) {
                        logoPath = "https://media.example/" + logoPath;
                    }

                    Glide.with(getActivity())
                            .load(logoPath)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .into(ivLogoKorisnika);
                } else {
                    if (korisnikObj.getMedia() != null && !korisnikObj.getMedia().isEmpty()) {
                        // Sorting by id in descending order makes the loop below pick the profile
                        // picture with the highest id: ids 3, 9, 5 are visited as 9, 5, 3. The
                        // sort reorders the list that getMedia returns.
                        Collections.sort(korisnikObj.getMedia(), (o1, o2) -> o1.getId() > o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1));
                        Medium prof = null;
                        for (Medium media : korisnikObj.getMedia()) {
                            if ("profile-picture".equalsIgnoreCase(media.getTitle())) {
                                prof = media;
                                break;
                            }
                        }

                        if (prof != null) {
                            String imagePath = prof.getFd();

                            if (!imagePath.contains("http://") && !imagePath.contains("https://")) {
                                imagePath = "https://media.example/" + imagePath;
                            }

                            Glide.with(getActivity())
                                    .load(imagePath)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .into(ivLogoKorisnika);
                        }
                    }
                }

            } else {
                ivLogoKorisnika.setImageDrawable(getActivity().getDrawable(R.drawable.ic_placeholder_free_korisnik));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }

        // Set by a "userBrand" addon; without it the brand row stays hidden even when brands
        // exist.
        boolean showBrands = false;
        try {
            if (korisnikObj.getActiveAddons() != null && !korisnikObj.getActiveAddons().isEmpty()) {
                boolean isProActive = false;
                for (Addon addon : korisnikObj.getActiveAddons()) {
                    // A "pro" addon shows the badge and paints the header yellow; when none of the
                    // addons is pro, the badge hides and the bordered background comes back.
                    if (addon.getAction().getLabel().equalsIgnoreCase("pro")) {
                        isProActive = true;
                        tvProOznaka.setVisibility(View.VISIBLE);

                        header.setBackgroundColor(Color.parseColor("#ffe842"));
                    }

                    if ("userBrand".equalsIgnoreCase(addon.getAction().getLabel())) {
                        showBrands = true;
                    }
                }

                if (!isProActive) {
                    tvProOznaka.setVisibility(View.GONE);
                    header.setBackground(getActivity().getDrawable(R.drawable.edit_text_border));
                }

            } else {
                tvProOznaka.setVisibility(View.GONE);

                header.setBackground(getActivity().getDrawable(R.drawable.edit_text_border));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }

        try {
            // Cleared first so that redraws do not stack brand rows.
            brands.removeAllViews();
            if (!showBrands || korisnikObj.getBrands() == null || korisnikObj.getBrands().isEmpty()) {
                brands.setVisibility(View.GONE);
            } else {
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                float logicalDensity = displayMetrics.density;
                int width = displayMetrics.widthPixels;
                float percent = 0.6f;
                // Brands get 60 percent of the screen width minus 10 dp, and each logo takes 39
                // dp. At 1080 px wide and density 3, that is 648 - 30 = 618 px, and 618 / 117
                // gives 5 logos per row.
                float availableWidth = width * percent - 10 * logicalDensity;
                // number of brand logos that fit in one row
                int numberOfDivs = (int) ((int) availableWidth / (logicalDensity * 39));
                LinearLayout div = null;

                for (int i = 0; i < korisnikObj.getBrands().size(); i++) {
                    if (getActivity() == null) {
                        return;
                    }

                    try {
                        // A new horizontal row starts at index 0 and at every multiple of
                        // numberOfDivs, each 32 dp tall, with 0.5 added so the cast rounds to the
                        // nearest pixel; with 5 per row, brands 0-4 fill the first row and 5-9 the
                        // second. When numberOfDivs is 0, the modulo throws for every index after
                        // 0 and the per-item catch logs it, so only the first logo is added.
                        if (i == 0 || i % numberOfDivs == 0) {
                            div = new LinearLayout(getActivity());
                            div.setOrientation(LinearLayout.HORIZONTAL);
                            div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * logicalDensity + 0.5f)));
                            brands.addView(div);
                        }

                        Brand brand = korisnikObj.getBrands().get(i);
                        ImageView ivBrand = (ImageView) layoutInflater.inflate(R.layout.zastupnici_brand_item, null);
                        String path = brand.getLogo();

                        // Any path containing "http" is left as it is; other paths get the host
                        // prefix with one leading slash removed, so "/b/x.png" becomes the prefix
                        // plus "b/x.png".
                        if (!path.contains("http") && !path.contains("https")) {
                            path = "https://media.example/" + (path.startsWith("/") ? path.substring(1) : path);
                        }

                        // Glide shows the no-logo image while loading and loads a thumbnail at one
                        // tenth of the size first.
                        Glide.with(getActivity())
                                .load(path)
                                .thumbnail(0.1f)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .fallback(R.drawable.ic_nema_logo)
                                .placeholder(R.drawable.ic_nema_logo)
                                .into(ivBrand);
                        div.addView(ivBrand);

                        // An item inflated without a root only gets LinearLayout params when it is
                        // added to the row, which is why the margins are set after addView; they
                        // are raw pixels, not dp.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivBrand.getLayoutParams();
                        params.setMargins(10, 0, 10, 0);
                        ivBrand.setLayoutParams(params);
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            brands.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the gallery with the media that are visible and titled "gallery-image", and hides the
     * gallery block when there are none. Relative paths are rewritten on the Medium objects
     * themselves, so a later call sees the "http" prefix and leaves them as they are.
     */
    private void setupImages() {
        if (korisnikObj.getMedia() == null || korisnikObj.getMedia().isEmpty()) {
            slikeRL.setVisibility(View.GONE);
        } else {
            List<Medium> images = new ArrayList<>();
            for (Medium media : korisnikObj.getMedia()) {
                if (media.getVisible() && "gallery-image".equalsIgnoreCase(media.getTitle())) {

                    if (!media.getFd().startsWith("http")) {
                        media.setFd("https://media.example/" + (media.getFd().startsWith("/") ? media.getFd().substring(1) : media.getFd()));
                    }
                    images.add(media);
                }
            }

            if (images.isEmpty()) {
                slikeRL.setVisibility(View.GONE);
            } else {
                slikeRL.setVisibility(View.VISIBLE);

                this.adapterPager = new PregledOglasaImageAdapterPager(getActivity(), false, images, false, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        slike_pager.getAdapter();
                    }
                });
                // The offscreen limit equals the image count, so every page stays loaded once
                // created and swiping back does not reload it. Page listeners are cleared first,
                // so repeated calls leave one counter updater from this method.
                this.slike_pager.setAdapter(adapterPager);
                this.slike_pager.setCurrentItem(0, true);
                this.slike_pager.setOffscreenPageLimit(images.size());
                this.slike_pager.clearOnPageChangeListeners();
                this.slike_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Positions start at zero, so the third of five images reads "3/5".
                        broj_slika.setText((position + 1) + "/" + adapterPager.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                broj_slika.setText("1/" + this.adapterPager.getCount());
            }
        }
    }

    ;


    /**
     * Holds the bound views of one user_contacts row for setLokacije. A binding failure is logged
     * and leaves the fields null, so the row's later setText throws and the per-address catch in
     * setLokacije skips that row.
     */
    class ContactViewHolder {
        @BindView(R.id.title) TextView title;
        @BindView(R.id.adresa) TextView adresa;
        @BindView(R.id.adressRL) RelativeLayout adressRL;
        @BindView(R.id.gotoMap) ImageView gotoMap;
        @BindView(R.id.kontakt) LinearLayout kontakt;
        @BindView(R.id.kontaktVreme) LinearLayout kontaktVreme;
        @BindView(R.id.pon) TextView pon;
        @BindView(R.id.sub) TextView sub;
        @BindView(R.id.ned) TextView ned;

        public ContactViewHolder(View itemView) {
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
        }
    }

    @Override
    public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * Merges one page of ads into the grid. Within each page the paid ads come before the free
     * ones, and a first page is preceded by the user item and a "FILTER" item. Afterwards the
     * paging flag is cleared and, if pages were queued during the request, the oldest one is
     * requested at once, so queued pages arrive one after another.
     */
    @Override
    public void ucitajListuOglasaSuccess(OglasModel model, boolean isFirst) {
        // Locks on the fragment so that this method and updateUserView never rebuild the adapter's
        // list at the same time.
        synchronized (this) {
            List<ObjectItem> objectItems = null;
            // A first page always starts a fresh list. A later page appends to a copy of the
            // adapter's list, so notifyData can announce the added rows.
            if (!isFirst && detaljiAdapter != null) {
                objectItems = new ArrayList<>(detaljiAdapter.getItems());
            } else {
                objectItems = new ArrayList<>();
            }

            // With no user there is no user item, so a first page then holds only ads.
            if (isFirst && korisnikObj != null) {
                objectItems.add(new ObjectItem(korisnikObj));
                objectItems.add(new ObjectItem("FILTER"));
            }

            for (OglasPaidFree ad : model.getPaidAds()) {
                objectItems.add(new ObjectItem(ad));
            }

            for (OglasPaidFree ad : model.getFreeAds()) {
                objectItems.add(new ObjectItem(ad));
            }

            // setData swaps in the whole list for a first page; notifyData gets the old items plus
            // the new page.
            if (detaljiAdapter == null) {
                createAdapter(objectItems);
            } else {
                if (isFirst) {
                    detaljiAdapter.setData(objectItems);
                } else {
                    detaljiAdapter.notifyData(objectItems);
                }
            }

            progressBarManager.dismissProgressDialog();

            isLoadingMore = false;
            // The total shown is the sum of the free and paid counts the server reports, not the
            // number of items loaded so far.
            detaljiAdapter.setAdCount(model.getFreeCount() + model.getPaidCount());

            if (!toLoadAfter.isEmpty()) {
                isLoadingMore = true;

                // The queued page is requested with isFirst false, so it is appended.
                int toLoad = toLoadAfter.remove(0);
                prodavniceFragmentPresenter.ucitajListuOglasaKorisnika(pretraga, korisnikObj.getUserId(), 20, toLoad, "dateDesc", "Published", "all", false);
            }
        }
    }

    /**
     * Puts the current user into the grid's first slot without reloading ads. If the list already
     * starts with an item that is not an ad, that slot is replaced; otherwise a user item and a
     * "FILTER" item are appended after whatever the list holds. With no adapter yet, one is
     * created around these two items.
     */
    public void updateUserView() {
        synchronized (this) {
            List<ObjectItem> objectItems = detaljiAdapter == null ? new ArrayList<>() : detaljiAdapter.getItems();

            if (!objectItems.isEmpty() && !(objectItems.get(0).item instanceof OglasPaidFree)) {
                objectItems.set(0, new ObjectItem<>(korisnikObj));
            } else {
                objectItems.add(new ObjectItem(korisnikObj));
                objectItems.add(new ObjectItem("FILTER"));
            }

            if (detaljiAdapter == null) {
                createAdapter(objectItems);
            } else {
                detaljiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the adapter on the given list, wires its click callbacks to search, favorites and ad
     * opening, and attaches it to the grid.
     */
    public void createAdapter(List<ObjectItem> objectItems) {
        detaljiAdapter = new ProdavniceDetaljiAdapter(objectItems, getActivity(), new ProdavniceDetaljiAdapter.onClickItemListener() {
            @Override
            public void onSpecificationFilter() {
                // Opens the category search screen for this user with the current category seo, or
                // null when no filter is set.
                FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(pretraga == null ? null : pretraga.getCategorySeo(), korisnikObj.getName(), korisnikObj);
            }

            @Override
            public void onTextFilter(String s) {
                // A fresh request drops any category or other filter that was set before; only the
                // full text is carried over.
                pretraga = new DinamickiFilterRequest();
                // Empty text clears the full-text search. Text shorter than 2 characters shows a
                // toast and sends no request.
                if (s == null || s.isEmpty()) {
                    pretraga.setFullText(null);
                } else {
                    if (s.length() < 2) {
                        ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                        return;
                    } else {
                        pretraga.setFullText(s);
                    }
                }

                // Requests page 1 with isFirst true, so the results replace the grid and the user
                // and filter items are rebuilt.
                prodavniceFragmentPresenter.ucitajListuOglasaKorisnika(pretraga, korisnikObj.getId(), 20, 1, "dateDesc", "Published", "all", true);
            }

            @Override
            public void onAddToFavorites(OglasPaidFree oglas) {
                // Favorites need a logged-in user; otherwise the login popup shows and nothing is
                // sent.
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    DodajUFavoriteOglasRequest favoriteOglasRequest = new DodajUFavoriteOglasRequest();
                    favoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                    favoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                    favoriteOglasRequest.setAdId(oglas.getId());
                    dodajUFavoriteOglas(favoriteOglasRequest);
                } else {
                    PopupManager.userPopup(getActivity());
                }
            }

            @Override
            public void onRemoveFavorites(OglasPaidFree oglas) {
                if (StorageManager.getInstance().isUserLoggedIn()) {
                    DodajUFavoriteOglasRequest favoriteOglasRequest = new DodajUFavoriteOglasRequest();
                    favoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                    favoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                    favoriteOglasRequest.setAdId(oglas.getId());
                    izbaciIzFavoritaOglas(favoriteOglasRequest);
                } else {
                    PopupManager.userPopup(getActivity());
                }
            }

            @Override
            public void onItemClick(OglasPaidFree oglas) {
                // Changable.blockAdOpening is a shared flag; while it is set, taps on ads in this
                // grid are ignored.
                if (Changable.blockAdOpening) {
                    return;
                }

                DodajUFavoriteOglasRequest favoriteOglasRequest = new DodajUFavoriteOglasRequest();
                // Without stored user data the request carries only the ad seo.
                if (StorageManager.getInstance().getUserData() != null) {
                    favoriteOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                    favoriteOglasRequest.setToken(StorageManager.getInstance().getToken());
                }
                favoriteOglasRequest.setSeo(oglas.getSeo());

                // The block lifts after 25000 ms, which is 25 seconds, even if the ad screen
                // opened sooner; cancelling the timer inside its own task ends the timer's thread.
                Changable.blockAdOpening = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Changable.blockAdOpening = false;
                    }
                }, 25000);

                prodavniceFragmentPresenter.ucitajDetaljeOglasaZaPregled(ProdavnicaDetaljiFragment.this, favoriteOglasRequest, getActivity(), progressBarManager);
            }
        });

        rvListaOglasa.setAdapter(detaljiAdapter);
    }

    @Override
    public void ucitajListuOglasaFailure() {
        progressBarManager.dismissProgressDialog();
        // The next scroll asks for a page again.
        isLoadingMore = false;
    }

    /**
     * Sets up the two-column grid, the back and search buttons, paging on scroll and the tab
     * buttons, then shows the gallery and locations and opens the offer tab.
     */
    @Override
    public void setLayout() {
        gridLayoutManager = new GridLayoutManager(getActivity(),
                2);
        rvListaOglasa.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 2 span both columns and every other item takes one column, so
                // ads sit two per row. The lookup reads detaljiAdapter, which is set only once
                // createAdapter has run.
                return detaljiAdapter.getItemViewType(position) == 1 || detaljiAdapter.getItemViewType(position) == 2 ? 2 : 1;
            }
        });

        lokacijeTab.removeAllViews();
        tvNazad.setOnClickListener(v -> getActivity().onBackPressed());
        // Opens the category search for this user with the current category seo, the same screen
        // as the adapter's filter callback.
        tvPretraziProdavnicu.setOnClickListener(v -> {
            List categoryIds = new ArrayList<>();
            if (korisnikObj.getAdsCategories() != null) {
                for (Category cat : korisnikObj.getAdsCategories().getCategories()) {
                    categoryIds.add(cat.getId());
                }
            }
            FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(pretraga == null ? null : pretraga.getCategorySeo(), korisnikObj.getName(), korisnikObj);
        });

        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLoadingMore) {
                    // Later pages use isFirst false, so they are appended.
                    prodavniceFragmentPresenter.ucitajListuOglasaKorisnika(pretraga, korisnikObj.getUserId(), 20, page + 1, "dateDesc", "Published", "all", false);
                    isLoadingMore = true;
                } else {
                    toLoadAfter.add(page + 1);
                }
            }

            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {

            }
        };
        rvListaOglasa.addOnScrollListener(scrollListener);

        // The numbers passed match TAB_OGLASI, TAB_LOKACIJE, TAB_INFORMACIJE and TAB_TELEFON.
        ponudaTabButton.setOnClickListener(v -> setTab(1));
        lokacijeTabButton.setOnClickListener(v -> setTab(2));
        informacijeTabButton.setOnClickListener(v -> setTab(3));
        pozoviTabButton.setOnClickListener(v -> setTab(4));

        // korisnikObj may still be null here, in which case the gallery stays hidden until
        // setupImages runs again.
        if (korisnikObj == null || korisnikObj.getMedia() == null || korisnikObj.getMedia().isEmpty()) {
            slikeRL.setVisibility(View.GONE);
        } else {
            setupImages();
        }

        // setLokacije does nothing while korisnikObj is null; setTab(1) opens the offer tab and
        // closes the call list.
        setLokacije();
        setTab(1);

    }

    /**
     * The category, service and location callbacks of the presenter's View are left empty because
     * this screen has no use for them.
     */
    @Override
    public void ucitajListuKategorijaFailure() {

    }

    @Override
    public void popuniSpinerServisa(List<Service> serviceList) {

    }

    @Override
    public void popuniAdapterKorisnici(List<User> korisnici, boolean isLoadingMore) {

    }

    @Override
    public void ucitajListuKategorijaSuccess(KategorijaResponse layoutData) {

    }

    ;

    @Override
    public void popuniSpinerServisTipova(List<ServiceType> serviceTypeList) {

    }

    @Override
    public void popuniSpinerListaLokacija(List<Lokacija> lokacijas) {

    }

    @Override
    public void popuniSpinerListaGradova(List<Region> regions) {

    }

    @Override
    public void popuniSpinerListaDrzava(List<Drzava> drzavas) {

    }

    /**
     * Sends the add-to-favorites call; when the request's status reads 0 afterwards, the saved ads
     * are refreshed through SplashActivity. Errors reported by the call are ignored, and an
     * exception thrown while starting it is logged with the tag and the method name.
     */
    public void dodajUFavoriteOglas(final DodajUFavoriteOglasRequest request) {
        try {
            OglasiController.getInstance().dodajOglasUFavoriteApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (request.getStatus() == 0) {
                        SplashActivity.refreshSavedAds();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dodajUFavoriteOglas", e);
        }
    }

    /**
     * Counterpart of dodajUFavoriteOglas for removing an ad from favorites, with the same refresh
     * on status 0 and the same error handling.
     */
    public void izbaciIzFavoritaOglas(final DodajUFavoriteOglasRequest request) {
        try {
            OglasiController.getInstance().ukloniOglasIzFavoritaApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (request.getStatus() == 0) {
                        SplashActivity.refreshSavedAds();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "izbaciIzFavoritaOglas", e);
        }
    }
}
