/*
 * Shows the signed-in user's saved profiles as a paged list that can be filtered by user type. On
 * creation it binds its views and asks the presenter to lay them out and to load page 1, where 0
 * as the filter means all profiles. Results come back through the presenter View callbacks, which
 * hold the profiles in one shared list that the adapter also reads. Scrolling near the end,
 * pulling to refresh and confirming a filter all call the same load method. A refresh or a new
 * filter sets isRefresh to true, which replaces the list; paging appends to it.
 */
package me.syviria.android.app.fragments.sacuvaniProfili;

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
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.sacuvaniOglasi.SacuvaniOglasiFilterFragmentListAdapter;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiFilter;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.server.model.sacuvaniProfili.SacuvaniProfiliResponse;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;

public class SacuvaniProfiliFragment extends Fragment implements SacuvaniProfiliFragmentPresenter.View{

    public final static String TAG = SacuvaniProfiliFragment.class.getSimpleName();
    /**
     * Current filter: 0 stands for the "all profiles" entry, and any other value is a user type id
     * from LocalCache. It is sent with every load, so later pages keep the filter the user chose.
     */
    private int odabraniFilter = 0;


    private SacuvaniProfiliFragmentListAdapter sacuvaniProfiliFragmentListAdapter;
    private LinearLayoutManager linearLayoutManager;

    @BindView(R.id.lista_sacuvanih_profila) RecyclerView lista_sacuvanih_profila;
    @BindView(R.id.empty_view) TextView empty_view;
    @BindView(R.id.loader_bar) ProgressBar loader_bar;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;
    private SacuvaniProfiliFragmentPresenter sacuvaniProfiliFragmentPresenter;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Created on the first successful load and kept for the fragment's lifetime. The adapter holds
     * this same instance, so appending to it and calling notifyData shows the new rows.
     */
    private List<User> listaSacuvanihProfila;
    @BindView(R.id.svi_profili) TextView svi_profili;
    @BindView(R.id.nazad) TextView nazad;



    public static SacuvaniProfiliFragment newInstance() {

        Bundle args = new Bundle();
        SacuvaniProfiliFragment fragment = new SacuvaniProfiliFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sacuvani_profili, container, false);

        // Refresh failures are only logged, so the screen is still built and the saved-profiles
        // request below still runs.
        try{
            SplashActivity.refreshSavedUsers();
            SplashActivity.refreshSavedAds();
        }catch (Exception e){
            LogUtil.printExceptions(e);
        }




        // Binding has to happen before anything touches the bound views, such as setLayout.
        ButterKnife.bind(this,view);

        sacuvaniProfiliFragmentPresenter = new SacuvaniProfiliFragmentPresenter(this);

        sacuvaniProfiliFragmentPresenter.setLayoutData();
        // Page 1 with isRefresh true, so the success callback replaces the list and builds a fresh
        // adapter.
        sacuvaniProfiliFragmentPresenter.ucitajSacuvaneProfile(1,odabraniFilter,true);


        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAdapterData();
    }

    /**
     * Drops the adapter reference and resets the endless-scroll state, so paging starts again from
     * the first page. The RecyclerView keeps showing the old adapter until podesiAdapterListu sets
     * a new one.
     */
    private void clearAdapterData(){
        if(sacuvaniProfiliFragmentListAdapter != null){
            sacuvaniProfiliFragmentListAdapter = null;
            if(scrollListener != null){
                scrollListener.resetState();
            }
        }
    }

    @Override
    public void setLayout() {

        nazad.setOnClickListener(view -> getActivity().onBackPressed());



        lista_sacuvanih_profila.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        lista_sacuvanih_profila.setLayoutManager(linearLayoutManager);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager){
            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Later pages are loaded with isRefresh false, so their users are appended to the
                // existing list instead of replacing it.
                sacuvaniProfiliFragmentPresenter.ucitajSacuvaneProfile(page+1,odabraniFilter,false);
            }
        };

        lista_sacuvanih_profila.addOnScrollListener(scrollListener);

        // A pull-to-refresh reloads page 1 with the current filter, the same way the first load
        // does.
        swipeContainer.setOnRefreshListener(() -> {
            clearAdapterData();
            sacuvaniProfiliFragmentPresenter.ucitajSacuvaneProfile(1,odabraniFilter,true);
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        svi_profili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otvoriFilterSviProfiliOglasi();
            }
        });

    }




    /**
     * Builds a dialog with one "all profiles" row plus one row per cached user type. Tapping a row
     * only records it as pending; the confirm button applies it. Any exception while building the
     * dialog is logged and no dialog is shown.
     */
    private void otvoriFilterSviProfiliOglasi(){
        try {

            final  Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sacuvani_profili_filter);
            RecyclerView lista_stanja = dialog.findViewById(R.id.lista_stanja);
            Button potvrdi_btn = dialog.findViewById(R.id.potvrdi_btn);
            lista_stanja.setHasFixedSize(true);
            lista_stanja.setLayoutManager(new LinearLayoutManager(getActivity()));
            List<SacuvaniOglasiFilter> stanjaList = new ArrayList<>();
            // A one-element array, so the anonymous row-click listener can change the pending
            // choice from inside the callback.
            final int[] izabraniFilter = {odabraniFilter};

            potvrdi_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    odabraniFilter = izabraniFilter[0];
                    clearAdapterData();
                    sacuvaniProfiliFragmentPresenter.ucitajSacuvaneProfile(1, odabraniFilter,true);
                    // The label is chosen by matching each row's status string, parsed as an int,
                    // against the new filter. If no row matches, the label keeps its old text. The
                    // listener reads stanjaList when clicked, so it sees the rows added below.
                    for (SacuvaniOglasiFilter stanje : stanjaList) {
                        if (Integer.parseInt(stanje.getStatus()) == odabraniFilter) {
                            svi_profili.setText(stanje.getTitle());
                            break;
                        }
                    }
                    dialog.dismiss();
                }
            });

            // The first row always has status "0" and is marked as selected when no user-type
            // filter is active.
            stanjaList.add(odabraniFilter == 0 ? new SacuvaniOglasiFilter(String.valueOf(0), getString(R.string.sacuvani_profili_svi_profili),
                    true) :
                    new SacuvaniOglasiFilter(String.valueOf(0), getString(R.string.sacuvani_profili_svi_profili),
                            false)
            );
            // With no cached user types, the dialog offers only the "all profiles" row.
            if (LocalCache.getInstance().getUserTypes() != null && !LocalCache.getInstance().getUserTypes().isEmpty()) {
                for (UserType userType : LocalCache.getInstance().getUserTypes()) {
                    stanjaList.add(userType.getId() == odabraniFilter ? new SacuvaniOglasiFilter(String.valueOf(userType.getId()), userType.getName(),
                            true) :
                            new SacuvaniOglasiFilter(String.valueOf(userType.getId()), userType.getName(),
                                    false)
                    );
                }
            }

            SacuvaniOglasiFilterFragmentListAdapter lista_stanja_adapter = new SacuvaniOglasiFilterFragmentListAdapter(stanjaList, getActivity(), new SacuvaniOglasiFilterFragmentListAdapter.onClickItemListener() {
                @Override
                public void onItemClick(SacuvaniOglasiFilter item, int filterLocationId) {
                    // The choice is kept aside. It is applied and the list reloads only when the
                    // confirm button is pressed.
                    izabraniFilter[0] = Integer.parseInt(item.getStatus());
                }
            });
            lista_stanja.setAdapter(lista_stanja_adapter);


            dialog.show();



        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "otvoriFilterSviProfiliOglasi", e);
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

    @Override
    public void ucitajSacuvaneProfileSuccess(SacuvaniProfiliResponse response, boolean isRefresh) {
        // On a non-refresh load, for example page 1 with 10 users followed by page 2 with 10 more,
        // the list ends up holding 20 users, and the existing adapter is notified about that same
        // list.
        if(listaSacuvanihProfila == null){
            listaSacuvanihProfila = new ArrayList<>();
        }
        if(isRefresh)
            listaSacuvanihProfila.clear();
        listaSacuvanihProfila.addAll(response.getFavouriteUsers());

        if(isRefresh){
            clearAdapterData();
            podesiAdapterListu(listaSacuvanihProfila);
        }else{
            // If no adapter exists yet, for example because page 1 came back empty, appended users
            // are stored in the list but not shown.
            if(sacuvaniProfiliFragmentListAdapter != null){
                sacuvaniProfiliFragmentListAdapter.notifyData(listaSacuvanihProfila);
            }
        }
        if(swipeContainer != null){
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void ucitajSacuvaneProfileFailure() {
        // Any failed load, including a later page, hides the list and shows the empty view.
        podesiAdapterListu(null);
        if(swipeContainer != null){
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * A non-empty list gets a new adapter and is shown; null or empty shows the empty view
     * instead. Exceptions are logged and leave the views as they were.
     */
    private void podesiAdapterListu(List<User> response){
        try {

            if((response != null) && !response.isEmpty()){
                lista_sacuvanih_profila.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);

                sacuvaniProfiliFragmentListAdapter = new SacuvaniProfiliFragmentListAdapter(response, getActivity(), new SacuvaniProfiliFragmentListAdapter.onClickItemListener() {
                    @Override
                    public void onItemClick(User user) {
                        // Opens the details screen for the tapped user, identified by username.
                        FragmentSetter.getInstance(getActivity()).setProdavnicaDetaljiFragment(user.getUsername());
                    }
                });

                lista_sacuvanih_profila.setAdapter(sacuvaniProfiliFragmentListAdapter);


            }else{
                lista_sacuvanih_profila.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            }


        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "podesiAdapterListu", e);
        }
    }


}
