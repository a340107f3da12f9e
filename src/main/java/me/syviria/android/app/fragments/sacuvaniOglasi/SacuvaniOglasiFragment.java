/*
 * Loads saved ads page by page into listaOglasa, the one list that the load callbacks clear,
 * append to and remove from, and that prikaziListu pushes to the adapter. onCreateView wires the
 * list, the endless scroll listener, swipe refresh and the status dialog, then requests page 1.
 * ucitajSacuvaneOglase builds the request from the stored user and odabraniStatus, and both of its
 * callbacks end in prikaziListu. klikNaOglas handles row taps and heart taps, and
 * otvoriFilterStanja changes odabraniStatus and reloads.
 */
package me.syviria.android.app.fragments.sacuvaniOglasi;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.prodavnice.ProdavniceDetaljiAdapter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiFilter;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiResponse;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;

/**
 * The logged-in user's saved ads (/ads/listFavourites), 20 a page, filtered by ad status through
 * a dialog. A tap opens the ad; the heart removes it from the saved ads
 * (/ads/removeFromFavourites) and from the list.
 */
public class SacuvaniOglasiFragment extends Fragment {

    public static final String TAG = SacuvaniOglasiFragment.class.getSimpleName();

    private static final int LIMIT = 20;

    /**
     * The bound fields are package-visible because SacuvaniOglasiFragment_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.lista_sacuvanih_oglasa) RecyclerView lista_sacuvanih_oglasa;
    @BindView(R.id.empty_view) TextView empty_view;
    @BindView(R.id.loader_bar) ProgressBar loader_bar;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    @BindView(R.id.svi_oglasi) TextView svi_oglasi;
    @BindView(R.id.nazad) TextView nazad;

    /**
     * Status of the ads shown; "Published" are the active ones.
     */
    private String odabraniStatus = "Published";

    /**
     * Given listaOglasa at creation and handed it again through setData after every change.
     */
    private ProdavniceDetaljiAdapter adapter;
    private List<ObjectItem> listaOglasa = new ArrayList<>();
    /**
     * Kept so a refresh can reset its paging state.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Created in onCreateView; shows the blocking dialog while ad details load.
     */
    private ProgressBarManager progressBarManager;

    public static SacuvaniOglasiFragment newInstance() {
        Bundle args = new Bundle();
        SacuvaniOglasiFragment fragment = new SacuvaniOglasiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sacuvani_oglasi, container, false);
        ButterKnife.bind(this, view);
        progressBarManager = new ProgressBarManager(getActivity());

        // Guards against a tap after the fragment has been detached.
        nazad.setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        svi_oglasi.setOnClickListener(v -> otvoriFilterStanja());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        lista_sacuvanih_oglasa.setLayoutManager(linearLayoutManager);
        // klikNaOglas is a field initializer, so it is already set when the adapter is built here.
        adapter = new ProdavniceDetaljiAdapter(listaOglasa, getActivity(), klikNaOglas);
        lista_sacuvanih_oglasa.setAdapter(adapter);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Requests the listener's page plus one and appends it (refresh false); page 1
                // itself comes from the initial load and from swipe.
                ucitajSacuvaneOglase(page + 1, false);
            }

            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {
            }
        };
        lista_sacuvanih_oglasa.addOnScrollListener(scrollListener);
        // A swipe reloads page 1 and replaces the list.
        swipeContainer.setOnRefreshListener(() -> ucitajSacuvaneOglase(1, true));

        ucitajSacuvaneOglase(1, true);
        return view;
    }

    /**
     * Loads one page; a refresh (page 1) replaces the list, a later page is appended.
     */
    private void ucitajSacuvaneOglase(int page, boolean refresh) {
        try {
            // Reset before the request so the scroll listener counts pages again from the new
            // first page.
            if (refresh && scrollListener != null) {
                scrollListener.resetState();
            }
            SacuvaniOglasiRequest request = new SacuvaniOglasiRequest();
            // The user id is added only when user data is stored; the token is always sent.
            if (StorageManager.getInstance().getUserData() != null) {
                request.setUserId(StorageManager.getInstance().getUserData().getId());
            }
            request.setToken(StorageManager.getInstance().getToken());
            request.setStatus(odabraniStatus);
            request.setPage(page);
            request.setLimit(LIMIT);
            // Hidden again in prikaziListu, which both callbacks call.
            loader_bar.setVisibility(View.VISIBLE);
            OglasiController.getInstance().ucitajListuSacuvanihOglasaApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    List<OglasPaidFree> oglasi = ((SacuvaniOglasiResponse) response).getAds();
                    // Clearing happens only when the response arrives, so the old rows stay on
                    // screen until then.
                    if (refresh) {
                        listaOglasa.clear();
                    }
                    // A null ad list adds nothing; after a refresh the cleared list then shows the
                    // empty view.
                    if (oglasi != null) {
                        // Every ad here is a saved one: its id is kept as saved, so the heart
                        // shows and works as "saved" even before the saved ids are loaded (right
                        // after signing in).
                        List<Integer> nisuUpamceni = new ArrayList<>();
                        // Example: a page with ads 5, 7 and 9 when 7 is already stored gives
                        // nisuUpamceni = [5, 9].
                        for (OglasPaidFree oglas : oglasi) {
                            listaOglasa.add(new ObjectItem<>(oglas));
                            if (!StorageManager.getInstance().getFavoriteAds().contains(oglas.getId())) {
                                nisuUpamceni.add(oglas.getId());
                            }
                        }
                        StorageManager.getInstance().addFavoriteAds(nisuUpamceni);
                    }
                    prikaziListu();
                }

                @Override
                public void onError() {
                    // A failed refresh empties the list and shows the empty view; a failed later
                    // page keeps the rows already shown.
                    if (refresh) {
                        listaOglasa.clear();
                    }
                    prikaziListu();
                }
            });
        } catch (Exception e) {
            // Logged at level 2 under TAG; the list is left as it was.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajSacuvaneOglase", e);
        }
    }

    private void prikaziListu() {
        // loader_bar is null after unbind, so a callback that arrives after the views are released
        // returns here.
        if (loader_bar == null) return;
        loader_bar.setVisibility(View.GONE);
        // Stops the swipe spinner whether or not this load came from a swipe.
        swipeContainer.setRefreshing(false);
        adapter.setData(listaOglasa);
        // With 0 rows the list is GONE and empty_view is VISIBLE; with any rows it is the other
        // way round.
        lista_sacuvanih_oglasa.setVisibility(listaOglasa.isEmpty() ? View.GONE : View.VISIBLE);
        empty_view.setVisibility(listaOglasa.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final ProdavniceDetaljiAdapter.onClickItemListener klikNaOglas = new ProdavniceDetaljiAdapter.onClickItemListener() {
        @Override
        public void onItemClick(OglasPaidFree ad) {
            // Only the ad's seo value is set; the request type is reused for the details call.
            DodajUFavoriteOglasRequest request = new DodajUFavoriteOglasRequest();
            request.setSeo(ad.getSeo());
            // Dismissed in both callbacks before anything else runs.
            progressBarManager.displayProgressDialogMessage("Učitavaju se podaci oglasa");
            OglasiController.getInstance().ucitajDetaljeOglasa(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    progressBarManager.dismissProgressDialog();
                    OglasDetaljiPregledResponse detalji = (OglasDetaljiPregledResponse) response;
                    // Stops if the fragment is detached or the response has no ad; the dialog is
                    // already dismissed.
                    if (getActivity() == null || detalji == null || detalji.getAdPRegled() == null) return;
                    // Set before the add call, so this static field holds the tapped ad when the
                    // details fragment is added.
                    PregledOglasaFragment.oglasZaPregled = detalji.getAdPRegled();
                    FragmentSetter.getInstance(getActivity()).addPregledOglasaFragment(SacuvaniOglasiFragment.this, detalji);
                }

                @Override
                public void onError() {
                    progressBarManager.dismissProgressDialog();
                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.sacuvani_oglasi_detalji_greska));
                }
            });
        }

        @Override
        public void onSpecificationFilter() {
        }

        @Override
        public void onTextFilter(String searchtext) {
        }

        // Success only refreshes the stored saved ads, since the ad is already in this list;
        // errors are ignored.
        @Override
        public void onAddToFavorites(OglasPaidFree ad) {
            OglasiController.getInstance().dodajOglasUFavoriteApiCall(zahtev(ad), new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    SplashActivity.refreshSavedAds();
                }

                @Override
                public void onError() {
                }
            });
        }

        @Override
        public void onRemoveFavorites(OglasPaidFree ad) {
            // On success the stored saved ads are refreshed, the first row with the same ad id is
            // removed and the list is redrawn; if the call fails, the row stays.
            OglasiController.getInstance().ukloniOglasIzFavoritaApiCall(zahtev(ad), new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    SplashActivity.refreshSavedAds();
                    for (int i = 0; i < listaOglasa.size(); i++) {
                        // Matched by id rather than by object, and checked with instanceof because
                        // ObjectItem rows are generic.
                        if (listaOglasa.get(i).item instanceof OglasPaidFree && ((OglasPaidFree) listaOglasa.get(i).item).getId() == ad.getId()) {
                            listaOglasa.remove(i);
                            break;
                        }
                    }
                    prikaziListu();
                }

                @Override
                public void onError() {
                }
            });
        }
    };

    /**
     * Shared by the add and remove calls; the user id is set only when user data is stored.
     */
    private DodajUFavoriteOglasRequest zahtev(OglasPaidFree ad) {
        DodajUFavoriteOglasRequest request = new DodajUFavoriteOglasRequest();
        if (StorageManager.getInstance().getUserData() != null) {
            request.setUserId(StorageManager.getInstance().getUserData().getId());
        }
        request.setToken(StorageManager.getInstance().getToken());
        request.setAdId(ad.getId());
        return request;
    }

    /**
     * The status picked in the dialog is applied by its confirm button, which reloads page 1.
     */
    private void otvoriFilterStanja() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sacuvani_svi_oglasi_filter);
            RecyclerView lista_stanja = dialog.findViewById(R.id.lista_stanja);
            Button potvrdi_btn = dialog.findViewById(R.id.potvrdi_btn);
            TextView title_dialog = dialog.findViewById(R.id.title_dialog);
            title_dialog.setText(getString(R.string.sacuvani_oglasi_stanje));
            lista_stanja.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The four status keys are sent as the request status; the one equal to odabraniStatus
            // starts checked.
            final List<SacuvaniOglasiFilter> stanja = new ArrayList<>();
            stanja.add(new SacuvaniOglasiFilter("Published", getString(R.string.sacuvani_oglasi_aktivni), "Published".equals(odabraniStatus)));
            stanja.add(new SacuvaniOglasiFilter("Sold", getString(R.string.sacuvani_oglasi_prodati), "Sold".equals(odabraniStatus)));
            stanja.add(new SacuvaniOglasiFilter("Expired", getString(R.string.sacuvani_oglasi_istekli), "Expired".equals(odabraniStatus)));
            stanja.add(new SacuvaniOglasiFilter("Paused", getString(R.string.sacuvani_oglasi_pauzirani), "Paused".equals(odabraniStatus)));

            // A one-element array lets the lambda store the pick. If the dialog closes without
            // confirming, odabraniStatus stays unchanged.
            final String[] izabran = {odabraniStatus};
            lista_stanja.setAdapter(new SacuvaniOglasiFilterFragmentListAdapter(stanja, getActivity(), (item, position) -> izabran[0] = item.getStatus()));
            potvrdi_btn.setOnClickListener(v -> {
                odabraniStatus = izabran[0];
                for (SacuvaniOglasiFilter stanje : stanja) {
                    // Example: picking "Sold" sets the label to the sacuvani_oglasi_prodati
                    // string.
                    if (stanje.getStatus().equals(odabraniStatus)) {
                        svi_oglasi.setText(stanje.getTitle());
                    }
                }
                // Refresh true replaces the list and resets paging for the new status.
                ucitajSacuvaneOglase(1, true);
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "otvoriFilterStanja", e);
        }
    }
}
