/*
 * Lists the current user's saved searches and lets each one be run or deleted. onCreateView binds
 * the views and starts ucitajSacuvanePretrage. Every completed load, pull-to-refresh or successful
 * delete then ends in prikaziPretrage, which hides the loader, stops the refresh spinner, rebuilds
 * the list and its adapter, and picks the list or the empty view. Rows call back into onPretrazi
 * and onObrisi through the adapter's listener interface.
 */
package me.syviria.android.app.fragments.sacuvanePretrage;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretragaRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanePretrageResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * The logged-in user's saved searches (/savedSearch/list). Each row shows its criteria; "Pretraži"
 * runs it in the ads list (whose filter button opens it in the category form) and "Obriši" removes
 * it (/savedSearch/remove). Pull to refresh reloads the list.
 */
public class SacuvanePretrageFragment extends Fragment implements SacuvanePretrageFragmentListAdapter.onClickItemListener {

    public static final String TAG = SacuvanePretrageFragment.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null until then.
     */
    @BindView(R.id.lista_sacuvanih_pretraga) RecyclerView lista_sacuvanih_pretraga;
    @BindView(R.id.empty_view) TextView empty_view;
    @BindView(R.id.loader_bar) ProgressBar loader_bar;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    @BindView(R.id.nazad) TextView nazad;

    private SacuvanePretrageFragmentListAdapter sacuvanePretrageFragmentListAdapter;
    /**
     * Replaced by a new list on each display rather than cleared, so the list held by the previous
     * adapter is not altered.
     */
    private LinkedList<SacuvanaPretraga> listaSacuvanihPretraga = new LinkedList<>();

    public static SacuvanePretrageFragment newInstance() {
        Bundle args = new Bundle();
        SacuvanePretrageFragment fragment = new SacuvanePretrageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sacuvane_pretrage, container, false);
        // Binding must come before the listener setup below, which uses the bound fields.
        ButterKnife.bind(this, view);

        nazad.setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        lista_sacuvanih_pretraga.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull to refresh reuses the same load, and prikaziPretrage stops the spinner when the
        // reply arrives.
        swipeContainer.setOnRefreshListener(this::ucitajSacuvanePretrage);

        ucitajSacuvanePretrage();
        return view;
    }

    private void ucitajSacuvanePretrage() {
        try {
            OglasFilterRequest request = new OglasFilterRequest();
            // The user id is set only when user data is stored, but the token is set either way.
            if (StorageManager.getInstance().getUserData() != null) {
                request.setUserId(StorageManager.getInstance().getUserData().getId());
            }
            request.setToken(StorageManager.getInstance().getToken());
            // The loader stays visible until a callback reaches prikaziPretrage.
            loader_bar.setVisibility(View.VISIBLE);
            OglasiController.getInstance().ucitajSacuvanePretrageApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    // The reply is cast to SacuvanePretrageResponse. Its list may be null, which
                    // prikaziPretrage shows as empty.
                    prikaziPretrage(((SacuvanePretrageResponse) response).getSavedSearches());
                }

                @Override
                public void onError() {
                    // A failed load is shown the same way as an empty result: the empty view
                    // appears.
                    prikaziPretrage(null);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajSacuvanePretrage", e);
        }
    }

    /**
     * Each saved search gets a new filter request before its row is bound, because binding fills
     * that request from the saved criteria; a search with a swap gets an empty swap to fill too.
     * No searches show the empty view.
     */
    private void prikaziPretrage(List<SacuvanaPretraga> pretrage) {
        // Returns without changing anything if loader_bar has not been bound. loader_bar is the
        // first bound view used below.
        if (loader_bar == null) return;
        loader_bar.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);

        listaSacuvanihPretraga = new LinkedList<>();
        if (pretrage != null) {
            // For example, with three searches where only one has swaps, three requests are built,
            // only that one gets a SwappAddAd, and all three rows are shown.
            for (SacuvanaPretraga pretraga : pretrage) {
                DinamickiFilterRequest request = new DinamickiFilterRequest();
                // Unlike in ucitajSacuvanePretrage, the token here is set only together with the
                // user id.
                if (StorageManager.getInstance().getUserData() != null) {
                    request.setUserId(StorageManager.getInstance().getUserData().getId());
                    request.setToken(StorageManager.getInstance().getToken());
                }
                if (pretraga.getSwapps() != null) {
                    request.setSwapps(new SwappAddAd());
                }
                if (pretraga.getCategory() != null) {
                    // The category's seo value is copied to the request; a search without a
                    // category leaves it unset.
                    request.setCategorySeo(pretraga.getCategory().getSeo());
                }
                pretraga.setDinamickiFilterRequest(request);
                listaSacuvanihPretraga.add(pretraga);
            }
        }

        // A null or empty input, including a failed load, ends here. Any earlier adapter stays
        // attached but hidden.
        if (listaSacuvanihPretraga.isEmpty()) {
            lista_sacuvanih_pretraga.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        lista_sacuvanih_pretraga.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        // A new adapter is built each time, with this fragment as the click listener, instead of
        // the old one being updated.
        sacuvanePretrageFragmentListAdapter = new SacuvanePretrageFragmentListAdapter(listaSacuvanihPretraga, getActivity(), this);
        lista_sacuvanih_pretraga.setAdapter(sacuvanePretrageFragmentListAdapter);
    }

    @Override
    public void onObrisi(SacuvanaPretraga item) {
        try {
            // userId is null for a logged-out user, and the request is still sent with it.
            Integer userId = StorageManager.getInstance().getUserData() != null ? StorageManager.getInstance().getUserData().getId() : null;
            SacuvanaPretragaRequest request = new SacuvanaPretragaRequest(userId, StorageManager.getInstance().getToken(), item.getId());
            loader_bar.setVisibility(View.VISIBLE);
            OglasiController.getInstance().ukloniSacuvanuPretraguApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    // SplashActivity.refreshSavedSearch runs on every successful removal, before
                    // the list is redrawn.
                    SplashActivity.refreshSavedSearch();
                    List<SacuvanaPretraga> preostale = ((SacuvanePretrageResponse) response).getSavedSearches();
                    // When the reply includes the remaining searches they are shown directly, so a
                    // non-null empty list shows the empty view. Otherwise the whole list is
                    // reloaded with a second request.
                    if (preostale != null) {
                        prikaziPretrage(preostale);
                    } else {
                        ucitajSacuvanePretrage();
                    }
                }

                @Override
                public void onError() {
                    // A failed removal only hides the loader; the list and its rows stay as they
                    // were.
                    if (loader_bar != null) loader_bar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "onObrisi", e);
        }
    }

    /**
     * The row's filter request was filled when the row was bound.
     */
    @Override
    public void onPretrazi(SacuvanaPretraga itemPretrazi) {
        // FragmentSetter.getInstance needs the activity, so nothing happens once the fragment is
        // detached.
        if (getActivity() == null) return;
        // Opens the ads list with the tapped search as the last argument and fixed -1, null, null,
        // -1 for the rest.
        FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, itemPretrazi);
    }
}
