/*
 * Shows a paged, filterable list of users whose type codes arrive in the fragment arguments. The
 * list also supports pull-to-refresh and a filter reset. onCreateView reads the type list, creates
 * the presenter, sets the title, builds the shared static request and starts loading users and
 * categories. The presenter reports back through the View callbacks: popuniAdapterKorisnici merges
 * each page into the cached users and rebuilds the row list with FILTER, AD_TOP and AD marker
 * strings for the adapter. The spinner callbacks fill chained selectors (country to city to
 * location, and service to service type), keeping chosen ids in int fields so a refilled list can
 * show the earlier choice again.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.Sorting;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.prodavnice.ListaKorisnikaPoTipuRequest;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

public class ProdavniceFragment extends Fragment implements ProdavniceFragmentPresenter.View {

    public static final String TAG = ProdavniceFragment.class.getSimpleName();
    /**
     * Bundle key that newInstance writes the type list under and onCreateView reads it back from.
     */
    private static final String TIP_KORISNIKA = "tip_korisnika";

    PopupTextView countrySpinner;
    PopupTextView citySpinner;
    PopupTextView locationSpinner;
    PopupTextView serviceSpinner;
    PopupTextView serviceTypeSpinner;
    @BindView(R.id.rv_lista_prodavnica)
    RecyclerView rvListaTipovaKorisnika;
    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.tvTipKorisnika)
    TextView tvTipKorisnika;
    @BindView(R.id.empty_view)
    TextView empty_view;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    private ProdavniceFragmentPresenter prodavniceFragmentPresenter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private ProdavniceFragmentListAdapter listaKorisnikaAdapter;

    List<User> users;
    ArrayList<Integer> types;
    /**
     * Static, so one request object is shared by every instance; onCreateView replaces both with
     * fresh objects, and the reset button, swipe refresh and scroll listener all mutate request in
     * place before passing it to the presenter.
     */
    public static ListaKorisnikaPoTipuRequest request = new ListaKorisnikaPoTipuRequest();
    public static ListaKorisnikaPoTipuRequest lastRequest = new ListaKorisnikaPoTipuRequest();

    /**
     * Ids of the current spinner choices, where 0 means nothing is chosen; each popuniSpiner
     * method searches its new list for the matching id to preselect it.
     */
    private int drzava;
    private int grad;
    private int lokacija;
    private int servis;
    private int tipServisa;
    private List<Sorting> sortingListKategorije;


    public ProdavniceFragment() {
        super();
    }
    /**
     * Dropping users and the adapter makes the next popuniAdapterKorisnici call start an empty
     * cache and build a new adapter through podesiAdapterListu; resetting the scroll listener
     * restarts its paging count. scrollListener is null until setLayout creates it.
     */
    private void clearAdapterData() {
        users = null;
        listaKorisnikaAdapter = null;
        if (scrollListener != null)
            scrollListener.resetState();
    }

    /**
     * onCreateView calls types.get(0), so the list passed here must be non-null and non-empty.
     */
    public static ProdavniceFragment newInstance(ArrayList<Integer> types) {
        ProdavniceFragment fragment = new ProdavniceFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList(TIP_KORISNIKA, types);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * The fourth adapter argument is false only when the first type code is 3. onItemClick casts
     * the clicked object to User, so it must only fire for user rows, not for marker strings.
     */
    private void podesiAdapterListu(List<Object> users) {
        listaKorisnikaAdapter = new ProdavniceFragmentListAdapter(users, getActivity(),
                request, types.get(0) != 3, types, new ProdavniceFragmentListAdapter.onClickItemListener() {
            @Override
            public void onItemClick(Object object) {
                FragmentSetter.getInstance(getActivity()).addProdavnicaDetaljiFragment(ProdavniceFragment.this, ((User) object).getUsername());
            }

            @Override
            public void updateRequest(ListaKorisnikaPoTipuRequest newRequest) {
                // A filter change equal to lastRequest does not reload; otherwise the new request
                // starts again at page 1 with the cached users dropped, so the refreshed result
                // replaces the list.
                if(lastRequest.equals(newRequest))
                    return;
                newRequest.setPage(1);
                ProdavniceFragment.this.users = null;
                scrollListener.resetState();
                prodavniceFragmentPresenter.ucitajListuKorisnika(newRequest, true);
            }
        });
        // Attach the adapter to the recyclerview to populate items
        rvListaTipovaKorisnika.setAdapter(listaKorisnikaAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prodavnice_kategorija, container, false);
        ButterKnife.bind(this, view);
        // getArguments() is null if the fragment was built without newInstance, which would fail
        // here.
        types = getArguments().getIntegerArrayList(TIP_KORISNIKA);
        prodavniceFragmentPresenter = new ProdavniceFragmentPresenter(this);
        prodavniceFragmentPresenter.setLayoutData();
        setTitle();
        // Fresh requests keep filters and page numbers from an earlier instance out of this
        // screen, because both fields are static.
        lastRequest = new ListaKorisnikaPoTipuRequest();
        request = new ListaKorisnikaPoTipuRequest();
        request.setTypes(types);
        // The extra specification is added only when several types were passed and the first one
        // is 14.
        if (types.size() > 1) {
            if (types.get(0) == 14) {
                List<ListaKorisnikaPoTipuRequest.Specification> list = new ArrayList<>();
                list.add(new ListaKorisnikaPoTipuRequest.Specification(1515, "Nudim posao"));
                request.setSpecifications(list);
            }
        }
        request.setPage(1);
        request.setLimit(Constants.LIMIT_RESULTS);
        // The first load uses refreshList true, so the user cache starts empty.
        prodavniceFragmentPresenter.ucitajListuKorisnika(request, true);
        prodavniceFragmentPresenter.getListaKategorija();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAdapterData();
    }

    @Override
    public void popuniAdapterKorisnici(List<User> users, boolean refreshList) {
        rvListaTipovaKorisnika.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        if (users != null) {
            if (this.users == null)
                this.users = new ArrayList<>();
            // A refresh discards the earlier pages so that the first page replaces the list
            // instead of being appended.
            if (refreshList)
                this.users.clear();
            int prevSize = this.users.size();
            this.users.addAll(users);
            // newSize counts only the users added by this call; the trailing-AD check below uses
            // it.
            int newSize = this.users.size() - prevSize;
            List<Object> objects = new ArrayList<>();
            for (User user : this.users)
                objects.add(user);
            // Each insert shifts the later items, so an AD lands after every nine users. With 45
            // users the inserts go at 9, 19, 29 and 39, and the loop stops at 49 because the list
            // then holds 49 items.
            for (int i = 9; i < objects.size(); i = i + 10) {
                objects.add(i, "AD");
            }
            // Inserting both at index 0 puts FILTER first and AD_TOP second.
            objects.add(0, "AD_TOP");
            objects.add(0, "FILTER");
            // When fewer than 20 users arrived in this call, an extra AD row is appended at the
            // end.
            if (newSize < 20)
                objects.add("AD");
            if (listaKorisnikaAdapter != null) {
                listaKorisnikaAdapter.notifyData(objects);
            } else {
                podesiAdapterListu(objects);
            }
        } else {
            List<Object> objects = new ArrayList<>();
            objects.add("FILTER");
            if (listaKorisnikaAdapter != null) {
                listaKorisnikaAdapter.notifyData(objects);
            } else {
                podesiAdapterListu(objects);
            }
        }
        // With no users, empty_view is shown again with the matching text.
        if (this.users == null || this.users.isEmpty()) {
            empty_view.setVisibility(View.VISIBLE);
            // Type code 60 selects the services wording for the empty message; every other code
            // gets the shops wording.
            if (types.get(0) != 60)
                empty_view.setText("Trenutno nema registrovanih prodavnica.");
            else
                empty_view.setText("Trenutno nema registrovanih servisa.");
        }
        // Stops the pull-to-refresh spinner whether or not any users came back.
        if (swipeContainer != null)
            swipeContainer.setRefreshing(false);
    }

    @Override
    public void popuniSpinerListaDrzava(List<Drzava> data) {
        // Index 0 is the "Izaberi" placeholder, so the search for the saved country starts at 1
        // and falls back to 0 when no id matches.
        LinkedList<ObjectItem> cplist = PopupManager.countryListToObjectItemList(PopupManager.sortCountries(data));
        cplist.add(0, new ObjectItem<>("Izaberi"));
        int selection = 0;
        if (drzava > 0)
            for (int i = 1; i < cplist.size(); i++)
                if (cplist.get(i).item instanceof Drzava)
                    if (Integer.valueOf(((Drzava) cplist.get(i).item).getId()) == drzava) {
                        selection = i;
                        break;
                    }
        countrySpinner.setItems(cplist, selection);
        countrySpinner.setCloseOnSelect(true);
        // Choosing a country stores its id and asks the presenter for its cities. Choosing the
        // placeholder clears country, city and location and empties both dependent spinners.
        countrySpinner.setOnItemSelectedListener((new_index, o, text) -> {
            if (o.item instanceof Drzava) {
                drzava = Integer.valueOf(((Drzava) o.item).getId());
                prodavniceFragmentPresenter.usitajGradove(drzava);
            } else {
                drzava = lokacija = grad = 0;
                citySpinner.setItems(new LinkedList<ObjectItem>());
                locationSpinner.setItems(new LinkedList<ObjectItem>());
            }
        });
    }

    @Override
    public void popuniSpinerListaGradova(List<Region> data) {
        // Each region is added as a non-clickable header, followed by its cities. For example,
        // region A with cities a1 and a2 and region B with b1 gives Izaberi, A, a1, a2, B, b1, and
        // grad equal to b1's id preselects index 5.
        LinkedList<ObjectItem> cplist = new LinkedList<>();
        cplist.add(new ObjectItem<>("Izaberi"));
        for (Region r : data) {
            ObjectItem oi = new ObjectItem<>(r, true);
            oi.isClickable = false;
            cplist.add(oi);
            for (City c : r.getCities())
                cplist.add(new ObjectItem<>(c, r));
        }
        int selection = 0;
        if (grad > 0)
            for (int i = 1; i < cplist.size(); i++)
                if (cplist.get(i).item instanceof City)
                    if (((City) cplist.get(i).item).getId() == grad) {
                        selection = i;
                        break;
                    }
        citySpinner.setItems(cplist, selection);
        citySpinner.setCloseOnSelect(true);
        // A city choice loads its locations. The placeholder clears city and location, and a
        // region header cannot be chosen because it is not clickable.
        citySpinner.setOnItemSelectedListener((new_index, o, text) -> {
            if (o.item instanceof City) {
                grad = ((City) o.item).getId();
                prodavniceFragmentPresenter.usitajListuLokacijja(grad);
            } else {
                grad = lokacija = 0;
                locationSpinner.setItems(new LinkedList<>());
            }
        });
    }

    @Override
    public void popuniSpinerListaLokacija(List<Lokacija> data) {
        LinkedList<ObjectItem> cplist = SelectView.toObjectItemArray(data);
        cplist.add(0, new ObjectItem<>("Izaberi"));
        int selection = 0;
        if (lokacija > 0)
            for (int i = 1; i < cplist.size(); i++)
                if (cplist.get(i).item instanceof Lokacija)
                    if (((Lokacija) cplist.get(i).item).getId() == lokacija) {
                        selection = i;
                        break;
                    }
        locationSpinner.setItems(cplist, selection);
        locationSpinner.setCloseOnSelect(true);
        // Location is the last level of the chain, so a choice only records the id and triggers no
        // further load.
        locationSpinner.setOnItemSelectedListener((new_index, o, text) -> {
            lokacija = o.item instanceof Lokacija ? ((Lokacija) o.item).getId() : 0;
        });
    }

    @Override
    public void popuniSpinerServisTipova(List<ServiceType> data) {
        LinkedList<ObjectItem> cplist = SelectView.toObjectItemArray(data);
        cplist.add(0, new ObjectItem<>("Izaberi"));
        int index = 0;
        if (tipServisa != 0) {
            for (int i = 1; i < cplist.size(); i++)
                if (((ServiceType) cplist.get(i).item).getId() == tipServisa) {
                    index = i;
                    break;
                }
        }
        serviceTypeSpinner.setItems(cplist, index);
        serviceTypeSpinner.setCloseOnSelect(true);
        // Service types are the end of the service chain, so a choice only records the id, or 0
        // for the placeholder.
        serviceTypeSpinner.setOnItemSelectedListener((new_index, o, text) -> {
            this.tipServisa = o.item instanceof ServiceType ? ((ServiceType) o.item).getId() : 0;
        });
    }

    @Override
    public void popuniSpinerServisa(List<Service> data) {
        // Any exception while building or wiring the service list is logged through LogUtil and
        // printed, leaving the spinner as it was.
        try {
            LinkedList<ObjectItem> cplist = SelectView.toObjectItemArray(data);
            cplist.add(0, new ObjectItem<>("Izaberi"));
            int index = 0;
            if (servis != 0) {
                for (int i = 1; i < cplist.size(); i++)
                    if (((Service) cplist.get(i).item).getId() == servis) {
                        index = i;
                        break;
                    }
            }
            serviceSpinner.setItems(cplist, index);
            serviceSpinner.setCloseOnSelect(true);
            // A service choice stores its id, requests that service's types and empties the type
            // spinner until they arrive. The placeholder clears both the service and type ids.
            serviceSpinner.setOnItemSelectedListener((new_index, o, text) -> {
                if (o.item instanceof Service) {
                    servis = ((Service) o.item).getId();
                    prodavniceFragmentPresenter.getListaTipServisa(servis);
                    serviceTypeSpinner.setItems(new LinkedList<>());
                } else {
                    tipServisa = servis = 0;
                    serviceTypeSpinner.setItems(new LinkedList<>());
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(getActivity()).printException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void setLayout() {
        nazad.setOnClickListener(view -> getActivity().onBackPressed());
        // Reset clears the filter fields of the shared request but keeps types, specifications and
        // the limit. It then reloads page 1 into a new adapter.
        reset.setOnClickListener(view -> {
            clearAdapterData();
            request.setService(null);
            request.setServiceType(null);
            request.setCountry(null);
            request.setCity(null);
            request.setParentCategory(null);
            request.setFullText(null);
            request.setLocation(null);
            request.setPage(1);
            request.setLimit(Constants.LIMIT_RESULTS);
            prodavniceFragmentPresenter.ucitajListuKorisnika(request, true);
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvListaTipovaKorisnika.setLayoutManager(linearLayoutManager);
        // The listener reports pages as the list nears its end, and onLoadMore fetches page + 1
        // with refreshList false so the results are appended to the cached users.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                request.setPage(page + 1);
                request.setLimit(Constants.LIMIT_RESULTS);
                prodavniceFragmentPresenter.ucitajListuKorisnika(request, false);
            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView view, int newState) {
            }

            @Override
            public void onScrolledCallback(RecyclerView view, int dx, int dy) {
            }
        };
        rvListaTipovaKorisnika.addOnScrollListener(scrollListener);
        // Pull-to-refresh keeps the current filters and only restarts from page 1 with a fresh
        // adapter.
        swipeContainer.setOnRefreshListener(() -> {
            clearAdapterData();
            request.setPage(1);
            request.setLimit(Constants.LIMIT_RESULTS);
            prodavniceFragmentPresenter.ucitajListuKorisnika(request, true);
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void ucitajListuOglasaSuccess(OglasModel listaOglasaResp, boolean showPlace) {

    }

    @Override
    public void ucitajListuOglasaFailure() {

    }

    @Override
    public void ucitajListuKategorijaSuccess(KategorijaResponse kategorijaResp) {
        // A null or empty category list leaves sortingListKategorije as it was.
        if (kategorijaResp.getCategories() != null && !kategorijaResp.getCategories().isEmpty()) {
            sortingListKategorije = new ArrayList<>();
            // The first entry stands for all categories: it is checked and uses category 0.
            Sorting sorting = new Sorting();
            sorting.setChecked(true);
            sorting.setLabel(getString(R.string.prodavnica_kategorija_sve));
            sorting.setCategory(0);
            sortingListKategorije.add(sorting);
            // Only the child categories become entries, in server order. Each label is the short
            // title, or the full title when the short one is null or empty.
            for (GlavnaKategorija kat : kategorijaResp.getCategories())
            for (Child deKat : kat.getChildren()) {
                Sorting childSorting = new Sorting();
                childSorting.setCategory(deKat.getId());
                childSorting.setLabel(deKat.getShortTitle() == null || deKat.getShortTitle().isEmpty() ? deKat.getTitle() : deKat.getShortTitle());
                sortingListKategorije.add(childSorting);
            }
        }

    }

    @Override
    public void ucitajListuKategorijaFailure() {

    }

    private void setTitle() {
        // The header text depends only on the first type code; any code not listed gets the
        // generic shops title.
        switch (types.get(0)) {
            case 3:
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnice_servisi_i_usluge));
                break;
            case 4:
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnice_prodavci_vozila));
                break;
            case 5: // Nekretnine
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnice_nekretnine));
                break;
            case 6: // Web prodavnice
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnice_web_prodavnice));
                break;
            case 14: // Ponuda poslova
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnice_ponuda_poslova));
                break;
            case 30:
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnica_auto_adresar));
                break;
            default:
                tvTipKorisnika.setText(getResources().getString(R.string.prodavnice_prodavnice));
                break;
        }
    }
}
