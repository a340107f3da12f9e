/*
 * Shows the user's bought items as a paged list filtered by one of four status tabs, and lets a
 * row's status be changed. onCreateView binds the views and calls setLayout, which builds the
 * list, adapter and scroll listener, wires the tabs and selects the first one, whose selectTab
 * call triggers load for page 1. load and updateItem call BoughtItemsController asynchronously
 * with the stored user id and token. Their callbacks write into the shared list field, which is
 * handed back to the adapter after every change.
 */
package me.syviria.android.app.fragments.boughtItems;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.BoughtItemsController;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsRequest;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsResponse;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;

public class BoughtItemsFragment extends Fragment {
    public static final String TAG = BoughtItemsFragment.class.getSimpleName();
    /**
     * Status values sent to the server as the list filter and matched in selectTab to pick the
     * highlighted tab, so a new status also needs its own case there.
     */
    public static final String NA_CEKANJU = "Na čekanju";
    public static final String POSLATO = "Poslato";
    public static final String DOSTAVLJENO = "Dostavljeno";
    public static final String ODBIJENO = "Odbijeno";

    @BindView(R.id.nazad) TextView nazad;
    @BindView(R.id.cart) RecyclerView cart;
    @BindView(R.id.empty) TextView empty;
    @BindView(R.id.tab_na_cekanju) TextView tab_na_cekanju;
    @BindView(R.id.tab_poslato) TextView tab_poslato;
    @BindView(R.id.tab_dostavljeno) TextView tab_dostavljeno;
    @BindView(R.id.tab_odbijeno) TextView tab_odbijeno;

    /**
     * Currently selected status; it is null until setLayout selects the first tab, which lets that
     * first selectTab call get past its same-status check.
     */
    private String status;
    /**
     * Backing list shared with the adapter; load and the update listener change it in place and
     * then pass the same instance to setItems again.
     */
    private List<BoughtItem> list;
    private BoughtItemsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * With no arguments, onCreateView opens no item detail and only shows the list.
     */
    public static BoughtItemsFragment newInstance() {
        return new BoughtItemsFragment();
    }

    /**
     * The item is stored under the key "item", which onCreateView reads back to open that item's
     * detail fragment right after binding.
     */
    public static BoughtItemsFragment newInstance(BoughtItem item) {
        BoughtItemsFragment fragment = new BoughtItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests one page of 20 items for the current status. The status at call time is captured so
     * the reply can be matched against the tab still shown. With refresh the list is replaced,
     * otherwise the page is appended, so load(2, false) after 20 loaded rows leaves 40.
     */
    public void load(int page, boolean refresh) {
        final String requestStatus = status;
        BoughtItemsController.getBoughtItems(StorageManager.getInstance().getUserData().getId(),
                StorageManager.getInstance().getToken(), page, 20, status, new CallbackInterfaceResponse<BoughtItemsResponse>() {
                    @Override
                    public void getResponseObject(BoughtItemsResponse object) {

                        // A response for a tab that is no longer selected is dropped.
                        if(requestStatus != status) return;

                        List<BoughtItem> items = object.getItems();

                        // refresh is true for page 1 from selectTab or from updateItem's error
                        // path, so the previous tab's rows are cleared only once the new page
                        // arrives.
                        if(refresh)
                            list.clear();
                        list.addAll(items);

                        adapter.setItems(list);
                    }

                    @Override
                    public void onError() {
                        // Failures are printed; a failed refresh for the current tab empties the list
                        // and shows an error.
                        System.out.println("Error Load - page: " + page + ", refresh: " + String.valueOf(refresh));
                        // A failed append (refresh false) changes nothing, so the rows already
                        // loaded stay on screen.
                        if(requestStatus != status) return;
                        if(refresh) {
                            list.clear();
                            adapter.setItems(list);
                            ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_bought_items, container, false);

        try {
            // Binding has to come first, because the detail call and setLayout both use the bound
            // fields.
            ButterKnife.bind(this, mView);

            // An item passed through newInstance(item) opens its detail at once; the list below is
            // still set up.
            if(getArguments() != null)
                if(getArguments().getSerializable("item") != null) {
                    BoughtItem item = (BoughtItem) getArguments().getSerializable("item");
                    FragmentSetter.getInstance(getActivity()).setBoughtItemFragment(this, item);
                }

            setLayout();

        } catch (Exception e) {
            // Any failure in binding or setup is only logged, and the inflated view is returned
            // anyway, possibly without its listeners.
            LogUtil.printExceptions(e);
        }

        return mView;
    }

    /**
     * Highlights the tab for newStatus with the border_sivi colour, resets the other three to
     * white and reloads from page 1. Choosing the tab already selected does nothing, so no
     * duplicate request is sent; an unknown status leaves all four tabs white but still loads.
     */
    public void selectTab(String newStatus) {
        if(newStatus == status) return;
        status = newStatus;

        switch (newStatus) {
            case NA_CEKANJU:
                tab_na_cekanju.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
                tab_poslato.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_dostavljeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_odbijeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                break;
            case POSLATO:
                tab_na_cekanju.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_poslato.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
                tab_dostavljeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_odbijeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                break;
            case DOSTAVLJENO:
                tab_na_cekanju.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_poslato.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_dostavljeno.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
                tab_odbijeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                break;
            case ODBIJENO:
                tab_na_cekanju.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_poslato.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_dostavljeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_odbijeno.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
                break;
            default:
                tab_na_cekanju.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_poslato.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_dostavljeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                tab_odbijeno.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }

        load(1, true);
    }

    /**
     * Order matters here: the list must exist before the adapter receives it, and selectTab runs
     * last so its load finds both the adapter and the list in place.
     */
    public void setLayout() {
        nazad.setOnClickListener(v -> getActivity().onBackPressed());

        list = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        cart.setLayoutManager(linearLayoutManager);
        // A click opens the item's detail; an update removes the row at once and then sends the
        // new status to the server.
        adapter = new BoughtItemsAdapter(list, getActivity(), new BoughtItemsAdapter.Listener() {
            @Override
            public void click(BoughtItem item, int position) {
                FragmentSetter.getInstance(getActivity()).setBoughtItemFragment(BoughtItemsFragment.this, item);
            }

            @Override
            public void update(BoughtItem item, int position, String newStatus) {
                // isti status kao i prethodni
                if(list.get(position).getStatus().equals(newStatus)) return;

                // The row leaves this tab before the server answers, because its new status no
                // longer matches the tab's filter.
                list.remove(position);
                adapter.setItems(list);

                updateItem(item.getId(), newStatus);
            }
        });
        cart.setAdapter(adapter);

        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page the listener reports is incremented before use, so a reported 1
                // requests page 2, after the page 1 that selectTab loaded.
                load(++page, false);
            }

            // Both scroll callbacks are left empty here.
            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {

            }
        };
        cart.addOnScrollListener(scrollListener);

        tab_na_cekanju.setOnClickListener(v -> selectTab(NA_CEKANJU));
        tab_poslato.setOnClickListener(v -> selectTab(POSLATO));
        tab_dostavljeno.setOnClickListener(v -> selectTab(DOSTAVLJENO));
        tab_odbijeno.setOnClickListener(v -> selectTab(ODBIJENO));

        // status is still null at this point, so this first call passes selectTab's check and
        // starts the initial load.
        selectTab(NA_CEKANJU);
    }

    /**
     * Sends the new status for the item with the given id, using the stored user id and token.
     */
    public void updateItem(int id, String newStatus) {
        BoughtItemsRequest request = new BoughtItemsRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
        request.setItem(id);
        request.setStatus(newStatus);

        // The returned item is ignored; on error the current tab is reloaded from page 1, so the
        // row removed locally comes back.
        BoughtItemsController.updateBoughtItem(request, new CallbackInterfaceResponse<BoughtItem>() {
            @Override
            public void getResponseObject(BoughtItem object) {

            }

            @Override
            public void onError() {
                System.out.println("!!!updateItem error!!!");
                load(1, true);
            }
        });
    }
}
