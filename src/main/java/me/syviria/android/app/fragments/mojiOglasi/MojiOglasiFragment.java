/*
 * Lists the signed-in user's ads for the open status tab, with paging, pull-to-refresh and per-row
 * actions. The tab comes from the arguments, or from the status kept by a recreated view, and
 * every tab switch or refresh asks MojiOglasiFragmentPresenter for page 1. Scrolling asks for the
 * next pages while the last page was full. Replies collect into oglasi, which is copied into the
 * adapter. Row actions go to the presenter, and a successful action reloads the open tab. Edit and
 * view fetch the ad's details first, then open the ad form or the ad view. Promotion fetches
 * packages, shows them in a dialog, and after a package is requested shows the payment popup.
 */
package me.syviria.android.app.fragments.mojiOglasi;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Share;

/**
 * The signed-in user's ads, one tab per status: published, waiting for approval, paused, expired,
 * sold and rejected. A row can be viewed, paused, renewed, marked sold, edited, promoted and
 * shared, and with the "autoRefresh" add-on renewed automatically.
 */
public class MojiOglasiFragment extends Fragment implements MojiOglasiFragmentPresenter.View, MojiOglasiFragmentListAdapter.onClickItemListener {

    public static final String TAG = MojiOglasiFragment.class.getSimpleName();

    /**
     * Argument keys written by the two newInstance methods and read in onCreateView.
     */
    private static final String STANJE_KEY = "stanje";
    private static final String SEO_KEY = "seo";
    private static final String NOVI_OGLAS_KEY = "noviOglas";
    private static final String IZMJENA_KEY = "izmjena";

    /**
     * Status values sent to the presenter. They also map each tab view to its status in
     * izaberiTab.
     */
    public static final String PUBLISHED = "Published";
    public static final String UNPUBLISHED = "Unpublished";
    public static final String PAUSED = "Paused";
    public static final String EXPIRED = "Expired";
    public static final String SOLD = "Sold";
    public static final String REJECTED = "Rejected";

    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.tab_objavljeni)
    TextView tab_objavljeni;
    @BindView(R.id.tab_neobjavljeni)
    TextView tab_neobjavljeni;
    @BindView(R.id.tab_pauzirani)
    TextView tab_pauzirani;
    @BindView(R.id.tab_istekli)
    TextView tab_istekli;
    @BindView(R.id.tab_prodati)
    TextView tab_prodati;
    @BindView(R.id.tab_odbijeni)
    TextView tab_odbijeni;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.lista_mojih_oglasa)
    RecyclerView lista_mojih_oglasa;
    @BindView(R.id.empty_view)
    TextView empty_view;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private MojiOglasiFragmentPresenter presenter;
    private MojiOglasiFragmentListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Every row loaded for the open tab across pages. The adapter always gets a copy, so clearing
     * or appending here does not change what it shows until notifyData is called.
     */
    private final LinkedList<OglasPaidFree> oglasi = new LinkedList<>();
    /**
     * Null until the first izaberiTab. It survives onDestroyView, which lets a recreated view
     * reopen the same tab.
     */
    private String status;
    /**
     * False once a page came back with fewer than LIMIT ads, so no further page is asked for.
     */
    private boolean imaJos = true;
    /**
     * The ad a push message named; the list scrolls to it once it is loaded.
     */
    private String seoZaPrikaz;
    /**
     * At most one promotion dialog is kept. A new one dismisses the old, and onDestroyView
     * dismisses it.
     */
    private Dialog promocijaDialog;

    /**
     * Opens one tab. stanje is a status ("Published"...) or its word in the app ("objavljeni",
     * "neobjavljeni", "pauzirani", "istekli", "prodati", "odbijeni"); null opens the published
     * ads. seo, when given, is the ad to scroll to (a rejected-ad push message).
     */
    public static MojiOglasiFragment newInstance(String stanje, String seo) {
        // Both values go into the arguments as given; the status word is mapped only in
        // onCreateView.
        MojiOglasiFragment fragment = new MojiOglasiFragment();
        Bundle args = new Bundle();
        args.putString(STANJE_KEY, stanje);
        args.putString(SEO_KEY, seo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened after an ad was posted (izmjena false) or edited (izmjena true): the tab of that ad's
     * status is shown with a confirmation. A null ad opens the published ads.
     */
    public static MojiOglasiFragment newInstance(Ad oglas, boolean izmjena) {
        MojiOglasiFragment fragment = new MojiOglasiFragment();
        Bundle args = new Bundle();
        if (oglas != null) {
            // The ad's own status is stored; for example "Sold" is later lowercased to "sold" and
            // opens the SOLD tab.
            args.putString(STANJE_KEY, oglas.getStatus());
            args.putString(SEO_KEY, oglas.getSeo());
            args.putBoolean(NOVI_OGLAS_KEY, true);
        }
        // Stored even without an ad, but read only when NOVI_OGLAS_KEY is true, so a null ad shows
        // no toast.
        args.putBoolean(IZMJENA_KEY, izmjena);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a status word to the status the server uses. Unknown words open the published ads.
     */
    static String statusIzStanja(String stanje) {
        if (stanje == null) {
            return PUBLISHED;
        }
        // Matching ignores case, so "Istekli" and "EXPIRED" both give EXPIRED. A word not listed,
        // such as "active", falls to PUBLISHED.
        switch (stanje.toLowerCase()) {
            case "unpublished":
            case "neobjavljeni":
            case "na_cekanju":
                return UNPUBLISHED;
            case "paused":
            case "pauzirani":
                return PAUSED;
            case "expired":
            case "istekli":
                return EXPIRED;
            case "sold":
            case "prodati":
                return SOLD;
            case "rejected":
            case "odbijeni":
                return REJECTED;
            default:
                return PUBLISHED;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moji_oglasi, container, false);
        // Any exception during setup is only logged; the inflated view is returned anyway.
        try {
            ButterKnife.bind(this, view);
            presenter = new MojiOglasiFragmentPresenter(this);

            String stanje = null;
            if (getArguments() != null) {
                stanje = getArguments().getString(STANJE_KEY);
                seoZaPrikaz = getArguments().getString(SEO_KEY);
                if (getArguments().getBoolean(NOVI_OGLAS_KEY, false)) {
                    ToastManager.showToast(getString(getArguments().getBoolean(IZMJENA_KEY, false) ?
                            R.string.moji_oglasi_oglas_izmijenjen : R.string.moji_oglasi_oglas_postavljen));
                    // Shown once; a view made again from the back stack does not repeat it.
                    getArguments().putBoolean(NOVI_OGLAS_KEY, false);
                }
            }

            presenter.setLayoutData();
            // A view made again from the back stack keeps the tab it had.
            izaberiTab(status != null ? status : statusIzStanja(stanje), true);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to this view's window and is closed with it. The adapter is dropped
        // so the next view creates and attaches a fresh one in ucitajMojeOglaseSuccess.
        super.onDestroyView();
        if (promocijaDialog != null) {
            promocijaDialog.dismiss();
            promocijaDialog = null;
        }
        adapter = null;
    }

    @Override
    public void setLayout() {
        nazad.setOnClickListener(v -> getActivity().onBackPressed());

        // force is false here, so tapping the open tab does not reload it.
        tab_objavljeni.setOnClickListener(v -> izaberiTab(PUBLISHED, false));
        tab_neobjavljeni.setOnClickListener(v -> izaberiTab(UNPUBLISHED, false));
        tab_pauzirani.setOnClickListener(v -> izaberiTab(PAUSED, false));
        tab_istekli.setOnClickListener(v -> izaberiTab(EXPIRED, false));
        tab_prodati.setOnClickListener(v -> izaberiTab(SOLD, false));
        tab_odbijeni.setOnClickListener(v -> izaberiTab(REJECTED, false));

        linearLayoutManager = new LinearLayoutManager(getActivity());
        lista_mojih_oglasa.setLayoutManager(linearLayoutManager);
        // page + 1 is passed as the page to load. osvjeziListu resets the listener whenever page 1
        // is requested, so its count starts over with each tab or refresh.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Once a short page has arrived, further scrolling asks for nothing until
                // osvjeziListu sets imaJos again.
                if (imaJos) {
                    presenter.ucitajMojeOglase(status, page + 1, false);
                }
            }

            @Override
            public void onScrolledCallback(RecyclerView view, int dx, int dy) {
            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView view, int newState) {
            }
        };
        lista_mojih_oglasa.addOnScrollListener(scrollListener);

        // A pull reloads page 1 of the open tab. The spinner stops in the success or failure
        // callback.
        swipeContainer.setOnRefreshListener(this::osvjeziListu);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Marks the tab and loads its first page. Choosing the open tab again does nothing unless
     * force is set.
     */
    private void izaberiTab(String noviStatus, boolean force) {
        // onCreateView passes force true, so a recreated view reloads its tab even though status
        // already matches.
        if (!force && noviStatus.equals(status)) {
            return;
        }
        status = noviStatus;
        TextView[] tabovi = {tab_objavljeni, tab_neobjavljeni, tab_pauzirani, tab_istekli, tab_prodati, tab_odbijeni};
        String[] statusi = {PUBLISHED, UNPUBLISHED, PAUSED, EXPIRED, SOLD, REJECTED};
        for (int i = 0; i < tabovi.length; i++) {
            // The open tab gets border_sivi and all others white; the two arrays are matched by
            // index.
            tabovi[i].setBackgroundColor(getActivity().getResources().getColor(statusi[i].equals(status) ? R.color.border_sivi : R.color.white));
        }
        osvjeziListu();
    }

    /**
     * Page 1 of the open tab, replacing the rows shown.
     */
    private void osvjeziListu() {
        // Reset before the request, so a tab that stopped paging can page again after a refresh.
        imaJos = true;
        if (scrollListener != null) {
            scrollListener.resetState();
        }
        // resetList true makes the reply replace the rows instead of appending to them.
        presenter.ucitajMojeOglase(status, 1, true);
    }

    @Override
    public void showProgressBar() {
        if (loader_bar != null) {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (loader_bar != null) {
            loader_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void ucitajMojeOglaseSuccess(OglasModel oglasModel, boolean resetList) {
        // A reply that arrives after the view is destroyed, or before the list is bound, is
        // dropped.
        if (getActivity() == null || lista_mojih_oglasa == null) {
            return;
        }
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        LinkedList<OglasPaidFree> stranica = new LinkedList<>();
        if (oglasModel != null) {
            // Paid ads come first, as on every ads list.
            if (oglasModel.getPaidAds() != null) {
                stranica.addAll(oglasModel.getPaidAds());
            }
            if (oglasModel.getFreeAds() != null) {
                stranica.addAll(oglasModel.getFreeAds());
            }
        }
        // A page shorter than LIMIT ends paging. A page of exactly LIMIT keeps paging open, and if
        // the next page is empty, that reply stops it.
        imaJos = stranica.size() >= MojiOglasiFragmentPresenter.LIMIT;
        if (resetList) {
            // Rows are cleared only when the reply arrives, so the old rows stay visible while
            // page 1 reloads.
            oglasi.clear();
        }
        oglasi.addAll(stranica);

        // Because paging appends, this is reached only when the whole tab is empty, not when a
        // later page comes back empty.
        if (oglasi.isEmpty()) {
            lista_mojih_oglasa.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        lista_mojih_oglasa.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        if (adapter == null) {
            // The adapter is created once per view. Later pages and refreshes replace its data
            // with a new copy.
            adapter = new MojiOglasiFragmentListAdapter(new LinkedList<>(oglasi), getActivity(), this);
            lista_mojih_oglasa.setAdapter(adapter);
        } else {
            adapter.notifyData(new LinkedList<>(oglasi));
        }

        // The ad is searched in all loaded rows. If it is not found, seoZaPrikaz stays set and
        // each later page is searched again, until a match clears it.
        if (seoZaPrikaz != null) {
            for (int i = 0; i < oglasi.size(); i++) {
                if (seoZaPrikaz.equals(oglasi.get(i).getSeo())) {
                    lista_mojih_oglasa.scrollToPosition(i);
                    seoZaPrikaz = null;
                    break;
                }
            }
        }
    }

    @Override
    public void ucitajMojeOglaseFailure() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        // The failure message is fixed text and not a string resource.
        ToastManager.showToast("Nije moguće učitati oglase. Molimo vas probajte ponovo");
    }

    @Override
    public void akcijaNadOglasomSuccess(String poruka) {
        // The open tab is reloaded, so an ad whose status changed (paused, sold, renewed) leaves
        // the tab.
        ToastManager.showToast(poruka);
        if (getActivity() != null && lista_mojih_oglasa != null) {
            osvjeziListu();
        }
    }

    @Override
    public void ucitajDetaljeOglasaSuccess(OglasDetaljiPregledResponse response, boolean izmjena) {
        if (getActivity() == null) {
            return;
        }
        // The same detailed ad serves both branches; izmjena is the flag the row action passed
        // through the presenter.
        Ad oglas = response.getAdPRegled();
        if (izmjena) {
            // The ad form gets the ad's pictures in their order.
            LinkedList<MediaSlike> slike = new LinkedList<>();
            if (oglas.getMedia() != null) {
                for (Medium medium : oglas.getMedia()) {
                    try {
                        // A medium that cannot be converted is logged and left out; the other
                        // pictures are still passed on.
                        slike.add(new MediaSlike(medium));
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            }
            // Sorted by MediaSlike's natural order before the form receives the pictures.
            Collections.sort(slike);
            FragmentSetter.getInstance(getActivity()).addDodajNoviOglasFragment(this, oglas.getCategory() != null ? oglas.getCategory().getSeo() : null, oglas, slike);
        } else {
            // Set before the fragment is added, so the ad view finds the ad in this static field
            // when it opens.
            PregledOglasaFragment.oglasZaPregled = oglas;
            FragmentSetter.getInstance(getActivity()).addPregledOglasaFragment(this, response);
        }
    }

    @Override
    public void prikaziPaketePromocije(OglasPaidFree oglas, List<Listing> paketi) {
        if (getActivity() == null) {
            return;
        }
        // Dismissed before the new dialog replaces it, so at most one promotion dialog is open.
        if (promocijaDialog != null) {
            promocijaDialog.dismiss();
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_moji_oglasi_promocija);
        // Makes the dialog as wide as the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        TextView naslovOglasa = dialog.findViewById(R.id.promocija_oglas);
        RecyclerView listaPaketa = dialog.findViewById(R.id.promocija_paketi);
        TextView nemaPaketa = dialog.findViewById(R.id.promocija_nema_paketa);
        ImageView zatvori = dialog.findViewById(R.id.promocija_zatvori);

        // The ad code is added on a second line only when the ad has one.
        naslovOglasa.setText(oglas.getTitleCompiled() + (oglas.getCode() != null ? "\n" + getString(R.string.moji_oglasi_sifra_oglasa, oglas.getCode()) : ""));
        zatvori.setOnClickListener(v -> dialog.dismiss());

        if (paketi.isEmpty()) {
            listaPaketa.setVisibility(View.GONE);
            nemaPaketa.setVisibility(View.VISIBLE);
        } else {
            // The option lines are shown only when every package has them.
            boolean saOpcijama = true;
            for (Listing paket : paketi) {
                // Clears selections left by an earlier dialog on the same package objects, so the
                // dialog opens with nothing selected.
                paket.setSelected(false);
                if (paket.getOptions() == null) {
                    saOpcijama = false;
                }
            }
            listaPaketa.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // A one-element array, so the click lambda can reach the adapter that is created in
            // this same statement.
            final ListingAdapter[] listingAdapter = new ListingAdapter[1];
            // A click selects exactly the clicked package, redraws the cards and sends the
            // promotion request at once, with no confirm step.
            listingAdapter[0] = new ListingAdapter(paketi, saOpcijama, getActivity(), (paket, holders, position) -> {
                for (Listing p : paketi) {
                    p.setSelected(p == paket);
                }
                listingAdapter[0].updateItems(paketi);
                presenter.posaljiZahtevZaPromociju(oglas, paket);
            });
            listaPaketa.setAdapter(listingAdapter[0]);
        }

        // A dismissal clears the field only if the field still holds this dialog, so a newer
        // dialog already stored there is kept.
        dialog.setOnDismissListener(d -> {
            if (promocijaDialog == dialog) {
                promocijaDialog = null;
            }
        });
        promocijaDialog = dialog;
        dialog.show();
    }

    @Override
    public void zahtevZaPromocijuSuccess(OglasPaidFree oglas, Listing paket) {
        if (getActivity() == null) {
            return;
        }
        // The package dialog is closed before the payment popup opens.
        if (promocijaDialog != null) {
            promocijaDialog.dismiss();
        }
        // The payment popup offers the card payment link; the promotion starts only once it is
        // paid.
        User user = StorageManager.getInstance().getUserData();
        // The first stored phone of the user, or null when the user or the phone list is missing
        // or empty.
        String telefon = (user != null && user.getPhones() != null && !user.getPhones().isEmpty()) ? user.getPhones().get(0).getPhone() : null;
        PopupManager.promoSuccessPopup(oglas, paket, telefon, getActivity(), () -> {
        });
    }

    //==============
    // Row actions
    //==============

    @Override
    public void pregledajOglas(OglasPaidFree oglasPaidFree, int pozicija) {
        // false selects the ad view in ucitajDetaljeOglasaSuccess; onIzmijeni passes true for the
        // edit form.
        presenter.ucitajDetaljeOglasa(oglasPaidFree.getSeo(), false);
    }

    @Override
    public void onPauziraj(OglasPaidFree oglasPaidFree, int pozicija) {
        presenter.pauzirajOglas(oglasPaidFree);
    }

    @Override
    public void onAutoObnovi(OglasPaidFree oglasPaidFree, int pozicija) {
        presenter.promeniAutoObnovu(oglasPaidFree);
    }

    @Override
    public void onObnovi(OglasPaidFree oglasPaidFree, int pozicija) {
        presenter.obnoviOglas(getActivity(), oglasPaidFree);
    }

    @Override
    public void onProdato(OglasPaidFree oglasPaidFree, int pozicija) {
        // Only onConfirm sends the request; choosing "Ne" closes the popup and does nothing else.
        PopupManager.confirmPopup(getActivity(), "Da li ste sigurni?", "Da li ste sigurni da želite da stavite oglas kao prodat?", "Da", "Ne", new PopupManager.ConfirmClick() {
            @Override
            public void onConfirm() {
                presenter.postaviKaoProdato(oglasPaidFree);
            }

            @Override
            public void onDeny() {

            }
        });
    }

    @Override
    public void onIzmijeni(OglasPaidFree oglasPaidFree) {
        presenter.ucitajDetaljeOglasa(oglasPaidFree.getSeo(), true);
    }

    @Override
    public void onPromovisi(OglasPaidFree oglasPaidFree, MojiOglasiFragmentListAdapter.ViewHolder viewHolder) {
        // Only loads the packages; the dialog opens when prikaziPaketePromocije is called back.
        presenter.ucitajPaketePromocije(oglasPaidFree);
    }

    @Override
    public void onShare(OglasPaidFree oglasPaidFree, String tip) {
        // The ad's seo and the share type tip are passed unchanged to Share.shareAd.
        Share.shareAd(oglasPaidFree.getSeo(), tip, getActivity());
    }
}
