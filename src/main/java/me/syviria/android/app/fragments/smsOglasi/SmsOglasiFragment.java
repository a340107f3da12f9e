/*
 * Shows a paged list of SMS ads that a SmsOglasiFragmentPresenter loads, with dialogs that filter
 * by ad type and by category or group. The three selektovaniFilter fields hold the current filter
 * and are passed to every load. Any filter change or swipe refresh clears the list state and asks
 * for page 1 with resetList true, while endless scrolling asks for the next page with resetList
 * false. Results arrive in ucitajSmsOglaseSuccess, which merges paid ads ahead of free ones into
 * one accumulating list and either refreshes the existing adapter or builds a new one.
 */
package me.syviria.android.app.fragments.smsOglasi;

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
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.create.CustomDialog;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.sacuvaniOglasi.SacuvaniOglasiFilterFragmentListAdapter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiFilter;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.smsOglasi.PaidSmsAd;
import me.syviria.android.app.server.model.smsOglasi.SMSOglasi;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;

public class SmsOglasiFragment extends Fragment implements SmsOglasiFragmentPresenter.View {
    public static final String TAG = SmsOglasiFragment.class.getSimpleName();
    @BindView(R.id.lista_sms_oglasa)
    RecyclerView lista_sms_oglasa;
    @BindView(R.id.vrsta)
    TextView vrsta;
    @BindView(R.id.kategorija)
    TextView kategorija;
    @BindView(R.id.empty_view)
    TextView empty_view;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    private SmsOglasiFragmentListAdapter smsOglasiFragmentListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private SmsOglasiFragmentPresenter smsOglasiFragmentPresenter;
    /**
     * Ads accumulated across loaded pages, created on the first successful load and passed to the
     * list adapter.
     */
    private LinkedList<PaidSmsAd> mergedLists;
    private SacuvaniOglasiFilterFragmentListAdapter sacuvaniOglasiFilterFragmentListAdapter;
    private CustomDialog categoriesDialog;

    private int selektovaniFilterVrsta = Constants.SMS_TYPE_ALL;
    /**
     * A value of -1 here or in selektovaniFilterParentCategory means that filter is off; the
     * category dialog sets at most one of the two.
     */
    private int selektovaniFilterKategorija = -1;
    private int selektovaniFilterParentCategory = -1;

    /**
     * The arguments bundle is empty; every filter starts from the field defaults.
     */
    public static SmsOglasiFragment newInstance() {
        SmsOglasiFragment fragment = new SmsOglasiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Drops the adapter so the next successful load builds a fresh one through podesiAdapterListu,
     * empties the merged ads and resets the endless-scroll paging. Nothing happens while no
     * adapter exists; an adapter is only created after mergedLists is set up, so the clear never
     * reaches a null list.
     */
    private void clearAdapterData() {
        if (smsOglasiFragmentListAdapter != null) {
            mergedLists.clear();
            smsOglasiFragmentListAdapter = null;

            if (scrollListener != null) {
                scrollListener.resetState();
            }
        }
    }


    private void otvoriFilterKategorijaSmsOglasi() {
        try {
            // Categories are fetched anew each time this filter is opened and shown as one flat
            // dropdown.
            KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    List<CategoryWithGroup> categoriesWithGroup = new LinkedList<>((List<CategoryWithGroup>) object);
                    List<ObjectItem> objectItems = new LinkedList<>();
                    for (CategoryWithGroup categoryWithGroup : categoriesWithGroup) {
                        ObjectItem objectItem = new ObjectItem<>(categoryWithGroup, true);
                        // A category with no group list is left out. A header row is added unless
                        // the category has exactly one group; a lone group is shown visible on its
                        // own, while groups under a header start hidden.
                        if (categoryWithGroup.groups == null)
                            continue;
                        if (categoryWithGroup.groups.size() != 1)
                            objectItems.add(objectItem);
                        for (GrupeResponse.Group group : categoryWithGroup.groups) {
                            ObjectItem categoryObjectItem = new ObjectItem<>(group, categoryWithGroup);
                            categoryObjectItem.isVisible = categoryWithGroup.groups.size() == 1 ? true : false;
                            objectItems.add(categoryObjectItem);
                        }

                    }
                    // Kept in a field so both selection callbacks can dismiss it.
                    categoriesDialog = SelectView.createDropdownView(objectItems, getActivity(), "", true, new SelectViewDropdownAdapter.Listener() {
                        @Override
                        public void onItemSelected(ObjectItem objectItem, int position) {
                            // Picking a group filters by its id and clears the parent filter;
                            // show-all on a header does the reverse, so at most one category
                            // filter applies at a time.
                            selektovaniFilterKategorija = ((GrupeResponse.Group) objectItem.item).getId();
                            selektovaniFilterParentCategory = -1;

                            // The list is cleared before page 1 is requested so the new results
                            // replace the old rather than being appended.
                            clearAdapterData();
                            smsOglasiFragmentPresenter.ucitajSmsOglase(1, selektovaniFilterVrsta, selektovaniFilterKategorija, selektovaniFilterParentCategory, true);
                            categoriesDialog.dismiss();
                        }

                        @Override
                        public void onShowAll(ObjectItem objectItem, int position) {
                            selektovaniFilterKategorija = -1;
                            selektovaniFilterParentCategory = ((CategoryWithGroup) objectItem.item).getId();

                            clearAdapterData();
                            smsOglasiFragmentPresenter.ucitajSmsOglase(1, selektovaniFilterVrsta, selektovaniFilterKategorija, selektovaniFilterParentCategory, true);
                            categoriesDialog.dismiss();
                        }

                    });
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ex) {
            // Exceptions thrown here are logged instead of propagated.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "otvoriFilterKategorijaSmsOglasi", ex);
        }
    }

    private void otvoriFilterVrstaSmsOglasi() {
        try {

            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sacuvani_svi_oglasi_filter);
            RecyclerView lista_stanja = (RecyclerView) dialog.findViewById(R.id.lista_stanja);
            Button potvrdi_btn = (Button) dialog.findViewById(R.id.potvrdi_btn);
            TextView title_dialog = dialog.findViewById(R.id.title_dialog);
            title_dialog.setText(getString(R.string.sms_oglasi_vrsta22));
            lista_stanja.setHasFixedSize(true);
            lista_stanja.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A one-element array lets the anonymous item listener change the pending choice; it
            // starts at the active type.
            final int[] izabranaVrsta = {selektovaniFilterVrsta};

            potvrdi_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pending choice becomes the filter only here, followed by a full reload
                    // from page 1.
                    selektovaniFilterVrsta = izabranaVrsta[0];
                    clearAdapterData();
                    smsOglasiFragmentPresenter.ucitajSmsOglase(1, selektovaniFilterVrsta, selektovaniFilterKategorija, selektovaniFilterParentCategory, true);
                    dialog.dismiss();
                }
            });

            List<SacuvaniOglasiFilter> listaObjekata = new ArrayList<>();
            // The three options carry their type constant as a string, parsed back in onItemClick;
            // the option matching the active type is created as selected.
            listaObjekata.add(selektovaniFilterVrsta == Constants.SMS_TYPE_ALL ? new SacuvaniOglasiFilter(String.valueOf(Constants.SMS_TYPE_ALL), getString(R.string.sms_oglasi_prikazi_sve), true) : new SacuvaniOglasiFilter(String.valueOf(Constants.SMS_TYPE_ALL), getString(R.string.sms_oglasi_prikazi_sve), false));
            listaObjekata.add(selektovaniFilterVrsta == Constants.SMS_TYPE_SELLING ? new SacuvaniOglasiFilter(String.valueOf(Constants.SMS_TYPE_SELLING), getString(R.string.sms_oglasi_filter_vrsta_prodaje), true) : new SacuvaniOglasiFilter(String.valueOf(Constants.SMS_TYPE_SELLING), getString(R.string.sms_oglasi_filter_vrsta_prodaje), false));
            listaObjekata.add(selektovaniFilterVrsta == Constants.SMS_TYPE_BUYING ? new SacuvaniOglasiFilter(String.valueOf(Constants.SMS_TYPE_BUYING), getString(R.string.sms_oglasi_filter_vrsta_kupuje), true) : new SacuvaniOglasiFilter(String.valueOf(Constants.SMS_TYPE_BUYING), getString(R.string.sms_oglasi_filter_vrsta_kupuje), false));

            sacuvaniOglasiFilterFragmentListAdapter = new SacuvaniOglasiFilterFragmentListAdapter(listaObjekata, getActivity(), new SacuvaniOglasiFilterFragmentListAdapter.onClickItemListener() {
                @Override
                public void onItemClick(SacuvaniOglasiFilter status, int position) {
                    // Kept aside. It is applied and the list reloads only when the confirm
                    // button is pressed.
                    izabranaVrsta[0] = Integer.parseInt(status.getStatus());
                }
            });
            lista_stanja.setAdapter(sacuvaniOglasiFilterFragmentListAdapter);
            dialog.show();
        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "otvoriFilterVrstaSmsOglasi", ex);
        }
    }

    /**
     * For a null or empty list only the empty view is shown and the adapter stays null, so a later
     * successful load comes back here to build one.
     */
    private void podesiAdapterListu(List<PaidSmsAd> lista) {
        try {
            if (lista == null || lista.isEmpty()) {
                lista_sms_oglasa.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                return;
            }
            lista_sms_oglasa.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            smsOglasiFragmentListAdapter = new SmsOglasiFragmentListAdapter(lista, getActivity());
            lista_sms_oglasa.setAdapter(smsOglasiFragmentListAdapter);
        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "podesiAdapterListu", ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_oglasi, container, false);
        ButterKnife.bind(this, view);
        // The presenter receives this fragment as its View and reports back through the overridden
        // methods below.
        smsOglasiFragmentPresenter = new SmsOglasiFragmentPresenter(this);
        smsOglasiFragmentPresenter.setLayoutData();
        // First load: page 1 with the chosen filters (none on a new fragment), replacing the list.
        smsOglasiFragmentPresenter.ucitajSmsOglase(1, selektovaniFilterVrsta, selektovaniFilterKategorija, selektovaniFilterParentCategory, true);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter, the merged ads and the paging state together with the view.
        clearAdapterData();
    }

    @Override
    public void setLayout() {
        lista_sms_oglasa.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        lista_sms_oglasa.setLayoutManager(linearLayoutManager);
        // onLoadMore asks for page + 1 with resetList false, so each further page is appended;
        // resetState in clearAdapterData restarts this counting after a reload.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                smsOglasiFragmentPresenter.ucitajSmsOglase(page + 1, selektovaniFilterVrsta, selektovaniFilterKategorija, selektovaniFilterParentCategory, false);
            }

            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {

            }
        };

        lista_sms_oglasa.addOnScrollListener(scrollListener);

        // A swipe refresh puts every filter back to its default before reloading page 1.
        swipeContainer.setOnRefreshListener(() -> {
            selektovaniFilterParentCategory = -1;
            selektovaniFilterKategorija = -1;
            selektovaniFilterVrsta = Constants.SMS_TYPE_ALL;
            clearAdapterData();
            smsOglasiFragmentPresenter.ucitajSmsOglase(1, selektovaniFilterVrsta, selektovaniFilterKategorija, selektovaniFilterParentCategory, true);
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        vrsta.setOnClickListener(view -> otvoriFilterVrstaSmsOglasi());
        kategorija.setOnClickListener(view -> otvoriFilterKategorijaSmsOglasi());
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
    public void ucitajSmsOglaseSuccess(SMSOglasi smsOglasi, boolean resetList) {
        // Created on the first result and kept afterwards so later pages extend it.
        if (mergedLists == null) {
            mergedLists = new LinkedList<>();
        }

        if (smsOglasi != null) {
            // Only a response with at least one paid or free ad changes the list; a null or empty
            // response leaves it as it was even when resetList is true. Paid ads go before free
            // ones, so a page with 2 paid and 3 free ads adds the 2 paid ads, then the 3 free.
            if ((smsOglasi.getFreeSmsAds() != null && !smsOglasi.getFreeSmsAds().isEmpty()) || (smsOglasi.getPaidSmsAds() != null && !smsOglasi.getPaidSmsAds().isEmpty())) {
                if (resetList) {
                    mergedLists.clear();
                }
                if (smsOglasi.getPaidSmsAds() != null) {
                    mergedLists.addAll(smsOglasi.getPaidSmsAds());
                }
                if (smsOglasi.getFreeSmsAds() != null) {
                    mergedLists.addAll(smsOglasi.getFreeSmsAds());
                }
            }
        }

        // With an adapter in place the merged list is handed to it; otherwise a new adapter or the
        // empty view is set up.
        if (smsOglasiFragmentListAdapter != null)
            smsOglasiFragmentListAdapter.notifyData(mergedLists);
        else
            podesiAdapterListu(mergedLists);

        // The refresh spinner stops whether or not new ads arrived.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void ucitajSmsOglaseFailure() {
        // A failed load only stops the refresh spinner; the list and filters stay as they were.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

}
