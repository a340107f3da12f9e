/*
 * Shows the signed-in user's cart and order history in one list with two tabs, and places orders
 * through an address dialog. setLayout wires the tab buttons, setup builds the CartAdapter and a
 * scroll listener, and select(TAB_CART) shows the stored cart at once before refreshing it from
 * the server. Cart state lives in StorageManager, and each server reply that returns the cart is
 * flattened by toList into rows for the adapter. selectedTab and historyItemOpen are shared by the
 * asynchronous callbacks, which check them before touching the list so a late reply does not
 * overwrite a different view. The history tab pages through past orders twenty at a time and can
 * open one order in place until back is pressed.
 */
package me.syviria.android.app.fragments.cart;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.CartController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.cart.CartItem;
import me.syviria.android.app.server.model.cart.CartRequest;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.cart.HistoryItem;
import me.syviria.android.app.server.model.cart.HistoryItemsRequest;
import me.syviria.android.app.server.model.cart.HistoryListItem;
import me.syviria.android.app.server.model.cart.UserPrice;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * Fragment whose view fields are bound by ButterKnife in onCreateView; they are null until that
 * binding succeeds, and every method that touches them needs it to have run.
 */
public class CartFragment extends Fragment {
    public static final String TAG = CartFragment.class.getSimpleName();

    /**
     * Tab keys compared with selectedTab; select stores any string but only these two values
     * change what is shown.
     */
    private static final String TAB_CART = "tab_cart";
    private static final String TAB_HISTORY = "tab_history";


    @BindView(R.id.tab_cart)
    TextView tab_cart;

    @BindView(R.id.tab_history)
    TextView tab_history;

    @BindView(R.id.empty)
    TextView empty;

    @BindView(R.id.nazad)
    TextView nazad;

    @BindView(R.id.buy)
    Button buy;

    @BindView(R.id.list)
    RecyclerView list;

    private EndlessRecyclerViewScrollListener scrollListener;
    private LinearLayoutManager linearLayoutManager;
    private CartAdapter cartAdapter;
    /**
     * Set to true each time the address dialog opens; while true, the country, city and location
     * pickers are positioned on the user's first saved address.
     */
    boolean preselectAddress = true;
    /**
     * Starts as null so the first select call always proceeds; reloadCart sets it back to null to
     * force select to run again for the same tab.
     */
    private String selectedTab = null;
    /**
     * Accumulated pages of past orders. An empty list makes setHistory fetch page 1, which is why
     * a successful order clears it.
     */
    private List<Object> historyList = new ArrayList<>();
    /**
     * True while a single past order is shown in place of the history list; adapter actions,
     * paging and back navigation all check it.
     */
    private boolean historyItemOpen = false;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        // A failure while binding or building the layout is only logged, and the inflated view is
        // still returned.
        try {
            ButterKnife.bind(this, rootView);
            setLayout();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return rootView;
    }

    /**
     * Formats with two decimals in the default locale and then drops a zero fraction, so 12.0
     * becomes "12" while 12.5 stays "12.50"; the comma pattern covers locales whose decimal
     * separator is a comma.
     */
    private String parseDouble(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(d).replaceAll("\\.00", ""). replaceAll(",00","");
    }

    /**
     * Opens the order dialog. A null user orders the whole cart; a seller id limits the order and
     * the shown total to that seller's group. The dialog chains three dependent pickers, country
     * then city then location, each filling the next from the server, and sends the order only
     * once all three and a street are set.
     */
    public void buy(Integer user) {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cart_address);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        // The request carries the current user id and token; setSeller receives the same value as
        // user, null included.
        CartRequest cartRequest = new CartRequest(StorageManager.getInstance().getUserData().getId(),StorageManager.getInstance().getToken());
        cartRequest.setSeller(user);

        PopupTextView country = dialog.findViewById(R.id.country);
        PopupTextView city = dialog.findViewById(R.id.city);
        PopupTextView location = dialog.findViewById(R.id.location);
        EditText street = dialog.findViewById(R.id.street);
        // Named buy like the fragment's own button field, which it shadows inside this method and
        // its lambdas.
        Button buy = dialog.findViewById(R.id.buy);
        ImageView close = dialog.findViewById(R.id.close);

        country.setCloseOnSelect(true);
        city.setCloseOnSelect(true);
        location.setCloseOnSelect(true);
        // Reset on every opening because the location callback clears it; without this, a second
        // dialog would not preselect the saved address.
        preselectAddress = true;
        // Position 0 is the Izaberi entry put first in every list, so choosing it clears this
        // level and everything below it. Any change also empties the city and location pickers, so
        // a choice made under the old country cannot stay in the request.
        country.setOnItemSelectedListener((PopupTextView view, ObjectItem object, int position) -> {
            if (position == 0) {
                cartRequest.country = null;
                cartRequest.region = null;
                cartRequest.city = null;
                cartRequest.location = null;
                city.setItems(new LinkedList<>());
                location.setItems(new LinkedList<>());
            } else {
                // Country ids arrive as strings and are parsed into the request's integer field;
                // region, city and location belonged to the old country and are cleared.
                cartRequest.country = Integer.parseInt(((Drzava)object.item).getId());
                cartRequest.region = null;
                cartRequest.city = null;
                cartRequest.location = null;
                city.setItems(new LinkedList<>());
                location.setItems(new LinkedList<>());
                RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(cartRequest.country, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object object) {
                        GradoviSaRegionimaResponse response = (GradoviSaRegionimaResponse) object;

                        LinkedList<ObjectItem> list = new LinkedList<>();
                        ObjectItem izaberi = new ObjectItem("Izaberi");
                        list.add(0,izaberi);

                        // Each region becomes a non-clickable header row followed by its cities;
                        // the city listener casts the chosen row's item to City and reads its
                        // region from it.
                        for (Region r: response.getRegions()) {
                            ObjectItem parent = new ObjectItem(r,true);
                            parent.isClickable = false;
                            list.add(parent);
                            for (City child: r.getCities()) {
                                ObjectItem par = new ObjectItem(child,r);
                                list.add(par);
                            }
                        }
                        // p stays 0, the Izaberi entry, when there is no saved address (get(0) on
                        // an empty list throws and is caught) or when no city matches; if several
                        // rows match, the last one wins because the loop does not stop.
                        int p = 0;
                        if (preselectAddress) {
                            try {
                                int id = StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCity().getId();
                                for (int x = 0; x < list.size(); x++) {
                                    Object o = list.get(x).item;
                                    if (o instanceof City && ((City) o).getId() == id) {
                                        p = x;
                                    }
                                }

                            } catch (Exception c) {
                                LogUtil.printExceptions(c);
                            }
                        }
                        city.setItems(list, p);
                    }
                    @Override
                    public void onError() {
                    }
                });
            }
        });

        // Choosing a city stores both its id and its region, drops the location, and asks the
        // server for that city's locations.
        city.setOnItemSelectedListener((PopupTextView view, ObjectItem object, int position) -> {
            if (position == 0) {
                cartRequest.region = null;
                cartRequest.city = null;
                cartRequest.location = null;
                location.setItems(new LinkedList<>());
            } else {
                cartRequest.city = ((City)object.item).getId();
                cartRequest.region = ((City)object.item).getRegion();
                cartRequest.location = null;
                location.setItems(new LinkedList<>());
                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(cartRequest.city, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object object) {
                        LokacijaResponse response = (LokacijaResponse) object;

                        LinkedList<ObjectItem> list = SelectView.toObjectItemArray(response.getLocations(), true);
                        int p = 0;
                        if (preselectAddress) {
                            try {
                                int id = StorageManager.getInstance().getUserData().getUserAddresses().get(0).getLocation().getId();
                                for (int x = 0; x < list.size(); x++) {
                                    Object o = list.get(x).item;
                                    if (o instanceof Lokacija && ((Lokacija) o).getId() == id) {
                                        p = x;
                                    }
                                }
                            } catch (Exception c) {
                                LogUtil.printExceptions(c);
                            }
                            // the saved address is only preselected once per dialog
                            preselectAddress = false;
                        }
                        location.setItems(list, p);
                    }
                    @Override
                    public void onError() {
                    }
                });
            }
        });
        // Location is the last picker, so it only updates the request and loads nothing.
        location.setOnItemSelectedListener((PopupTextView view, ObjectItem object, int position) -> {
            if (position == 0) {
                cartRequest.location = null;
            } else {
                cartRequest.location = ((Lokacija)object.item).getId();
            }
        });

        // Countries load once when the dialog opens; their arrival starts the chain by filling the
        // country picker.
        RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object object) {
                DrzavaResponse response = (DrzavaResponse) object;

                List<Drzava> drzave = new ArrayList<>(response.getCountries());
                LinkedList<ObjectItem> list = new LinkedList<>();
                try {
                    for (Drzava drzava : drzave) {
                        ObjectItem child;
                        // the parent value is a 1-based position in the list built so far
                        if (drzava.getParent() != null) {
                            // A country with a parent turns that earlier row into a non-clickable
                            // header and records its item as the child's parent. Example: a parent
                            // value of 3 refers to list index 2. A parse or index failure stops
                            // the loop, and the rows built so far are still shown.
                            list.get(Integer.parseInt(drzava.getParent()) - 1).isParent = true;
                            list.get(Integer.parseInt(drzava.getParent()) - 1).isClickable = false;
                            child = new ObjectItem(drzava, list.get(Integer.parseInt(drzava.getParent()) - 1).item);
                        } else {
                            child = new ObjectItem(drzava);
                        }
                        list.add(child);
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(getActivity()).printException(e);
                }

                // Izaberi is inserted after the loop so the parent lookups above count from the
                // first country; inserting it at index 0 then shifts every country down by one.
                ObjectItem izaberi = new ObjectItem("Izaberi");
                list.add(0,izaberi);

                int p = 0;
                if (preselectAddress) {
                    try {
                        int id = StorageManager.getInstance().getUserData().getUserAddresses().get(0).getCountry().getId();
                        for (int x = 0; x < list.size(); x++) {
                            Object o = list.get(x).item;
                            // Country ids are strings here and are parsed to compare with the
                            // saved address's integer id.
                            if (o instanceof Drzava && Integer.parseInt(((Drzava) o).getId()) == id) {
                                p = x;
                            }
                        }
                    } catch (Exception c) {
                        LogUtil.printExceptions(c);
                    }
                }

                country.setItems(list, p);
            }

            @Override
            public void onError() {

            }
        });

        // The street of the first saved address is prefilled. Without a saved address the field
        // stays empty, as the preselect lookups do.
        try {
            street.setText(StorageManager.getInstance().getUserData().getUserAddresses().get(0).getStreet());
        } catch (Exception c) {
            LogUtil.printExceptions(c);
        }
        close.setOnClickListener(click -> {
            dialog.dismiss();
        });
        // Label total. For a seller, the first cart group whose user id matches is summed as price
        // times amount: two items at 4.5 and one at 3 give 12 and the label NARUČI: 12. Without a
        // seller, getPrice sums every group.
        if (user != null) {
            List<CartResponseItem> items = StorageManager.getInstance().getCartItems();
            double price = 0;
            for (CartResponseItem i : items) {
                if (i.getUser() != null && user.equals(i.getUser().getId())) {
                    for (CartItem ii : i.getItems()) {
                        price = price + ii.getPrice() * ii.getAmount();
                    }
                    break;
                }
            }
            buy.setText("NARUČI: " + parseDouble(price));
        } else {
            buy.setText("NARUČI SVE: " + parseDouble(getPrice(StorageManager.getInstance().getCartItems())));
        }
        // Checks run in the order country, city, location, street; the first missing value shows
        // its toast and stops the order.
        buy.setOnClickListener(click -> {
            if (cartRequest.country == null) {
                ToastManager.showToast("Morate izabrati državu");
                return;
            }
            if (cartRequest.city == null) {
                ToastManager.showToast("Morate izabrati grad");
                return;
            }
            if (cartRequest.location == null) {
                ToastManager.showToast("Morate izabrati lokaciju");
                return;
            }

            String ulica = street.getText().toString();
            if (ulica == null || ulica.isEmpty()) {
                ToastManager.showToast("Morate upisati ulicu.");
                return;
            }
            cartRequest.setStreet(ulica);
            // Clearing history makes the next visit to the history tab fetch page 1 from the
            // server instead of showing the pages held so far.
            historyList.clear();
            CartController.buy(cartRequest, new CallbackInterfaceResponse<List<CartResponseItem>>() {
                @Override
                public void getResponseObject(List<CartResponseItem> list) {
                    // The reply is the remaining cart; it replaces the stored cart and the rows,
                    // and MainActivity is told to refresh its cart.
                    StorageManager.getInstance().setCartItems(list);
                    cartAdapter.setItems(toList(list));
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().refreshCart();
                    }
                    if (list.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                        CartFragment.this.buy.setVisibility(View.GONE);
                        empty.setText("Naručili ste sve proizvode u korpi");
                        // Inside this dialog the name buy is the dialog's own button, so the
                        // fragment's button has to be named through CartFragment.this.
                        CartFragment.this.buy.setText("NARUČI SVE: 0€");
                    }
                    dialog.dismiss();
                    // The fragment's button total is recomputed from the store set just above.
                    updateButton();
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                }
            });
        });

        dialog.show();
    }

    /**
     * Sends the delete and replaces the stored cart with the reply. The store and MainActivity are
     * updated whatever tab is showing, but the rows and button change only while the cart tab is
     * selected. On error the cart tab is reloaded so its rows are rebuilt from the server.
     */
    public void deleteItem(int id) {
        CartController.deleteItem(StorageManager.getInstance().getUserData().getId(),
                StorageManager.getInstance().getToken(), id , new CallbackInterfaceResponse<List<CartResponseItem>>() {
            @Override
            public void getResponseObject(List<CartResponseItem> list) {
                StorageManager.getInstance().setCartItems(list);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().refreshCart();
                }
                if (!TAB_CART.equals(selectedTab)) {
                    return;
                }
                cartAdapter.setItems(toList(list));
                if (list.isEmpty()) {
                    empty.setVisibility(View.VISIBLE);
                }
                updateButton();
            }
            @Override
            public void onError() {
                System.out.println("!!!deleteItem error!!!");
                ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                reloadCart();
            }
        });

    }

    /**
     * Forces a fresh select of the cart tab: select returns early when the tab is already
     * selected, so selectedTab is cleared first. Nothing happens if the fragment is detached or
     * another tab is showing.
     */
    private void reloadCart() {
        if (isAdded() && TAB_CART.equals(selectedTab)) {
            selectedTab = null;
            select(TAB_CART);
        }
    }

    /**
     * Total of price times amount over every item of every seller group; an empty list gives 0.
     */
    public double getPrice(List<CartResponseItem> items) {
        double price = 0;
        for (CartResponseItem item: items) {
            for (CartItem i : item.getItems()) {
                price = price + i.getPrice() * i.getAmount();
            }
        }
        return price;
    }

    /**
     * Requests one page of twenty past orders. reset replaces historyList with a copy of the
     * reply, otherwise the page is appended.
     */
    public void loadHistory(int page, boolean reset) {

        CartController.getHistory(new HistoryItemsRequest(StorageManager.getInstance().getUserData().getId(),
                        StorageManager.getInstance().getToken(),
                        page,
                        20)
                , new CallbackInterfaceResponse<List<HistoryListItem>>() {

            @Override
            public void getResponseObject(List<HistoryListItem> list) {
                if (reset) {
                    historyList = new ArrayList<>(list);
                } else {
                    historyList.addAll(list);
                }
                // Redrawn only on the history tab with no single order open, so a late page cannot
                // replace the cart rows or an opened order.
                if (TAB_HISTORY.equals(selectedTab) && !historyItemOpen) {
                    cartAdapter.setItems(historyList);
                }
            }
            @Override
            public void onError() {
                System.out.println("getHistory onError");
            }
        });

    }

    /**
     * Returns true when back closed an opened past order and restored the history list; false
     * leaves back to the caller's usual handling.
     */
    public boolean onBackPressed() {
        if (historyItemOpen) {
            cartAdapter.setItems(historyList);
            historyItemOpen = false;
            buy.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run after binding. It wires the tabs, builds the adapter in setup, and only then
     * selects the cart tab, which needs cartAdapter to exist.
     */
    public void setLayout() {

        nazad.setOnClickListener(click -> {
            getActivity().onBackPressed();
        });

        tab_cart.setOnClickListener(click -> {
            select(TAB_CART);
        });

        tab_history.setOnClickListener(click -> {
            select(TAB_HISTORY);
        });
        setup();

        select(TAB_CART);
    }

    /**
     * Switching tabs hides the empty text and closes any opened order. The cart branch puts the
     * stored cart on screen and then refreshes it from the server; the history branch hides the
     * button and shows history.
     */
    public void select(String tab) {
        if (tab.equals(selectedTab)) {
            return;
        }
        selectedTab = tab;
        empty.setVisibility(View.GONE);
        historyItemOpen = false;
        if (tab.equals(TAB_HISTORY)) {
            // The adapter's showRemove flag is off for history rows and on for cart rows.
            cartAdapter.showRemove = false;
            tab_cart.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            tab_history.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
            setHistory();
        } else if (tab.equals(TAB_CART)) {
            cartAdapter.showRemove = true;
            tab_cart.setBackgroundColor(getActivity().getResources().getColor(R.color.border_sivi));
            tab_history.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            buy.setVisibility(View.VISIBLE);
            // The listener is set again here because setHistory clears it.
            buy.setOnClickListener(click -> {
                buy(null);
            });
            updateButton();
            CartController.getCart(StorageManager.getInstance().getUserData().getId(),
                    StorageManager.getInstance().getToken(),
                    new CallbackInterfaceResponse<List<CartResponseItem>>() {
                        @Override
                        public void getResponseObject(List<CartResponseItem> object) {
                            StorageManager.getInstance().setCartItems(object);
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().refreshCart();
                            }
                            // The store is updated even when the user has left the cart tab, but
                            // the rows are replaced only while it is selected.
                            if (!TAB_CART.equals(selectedTab)) {
                                return;
                            }
                            buy.setVisibility(View.VISIBLE);
                            if (object.isEmpty()) {
                                buy.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                                cartAdapter.setItems(toList(object));
                            } else {
                                empty.setVisibility(View.GONE);
                                updateButton();
                                cartAdapter.setItems(toList(object));
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
            // The stored cart is shown at once. The server reply from getCart above arrives later
            // and overwrites the store, and the list while the cart tab is still selected.
            List<Object> items = toList(StorageManager.getInstance().getCartItems());
            cartAdapter.setItems(items);
            if (items.isEmpty()) {
                buy.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                updateButton();
            }
        }
    }

    /**
     * Shows the pages held so far at once; when there are none, page 1 is requested and drawn
     * later by loadHistory's callback. The button is hidden and its listener removed so it cannot
     * order from this tab.
     */
    public void setHistory() {
        buy.setVisibility(View.GONE);
        buy.setOnClickListener(null);
        if (historyList.isEmpty()) {
            loadHistory(1, true);
        }
        cartAdapter.setItems(historyList);

    }

    /**
     * Creates the layout manager, the adapter and the endless scroll listener; the scroll listener
     * needs linearLayoutManager, so that is assigned first.
     */
    public void setup() {
        list.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));

        // The adapter starts empty and is filled by select. Cart actions return early while a past
        // order is open, since those rows are history and not the cart.
        cartAdapter = new CartAdapter(new ArrayList<>(), getActivity(), new CartAdapter.Listener() {
            @Override
            public void onIncrease(CartItem item, int position) {
                if (historyItemOpen) {
                    return;
                }
                // The item's current amount is sent as it is; the button is updated from the
                // stored cart right away and again when the reply arrives. An error reloads the
                // cart tab.
                CartController.updateItem(item.getId(), item.getAmount(),
                        new CallbackInterfaceResponse<List<CartResponseItem>>() {
                    @Override
                    public void getResponseObject(List<CartResponseItem> list) {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().refreshCart();
                        }
                        if (!TAB_CART.equals(selectedTab)) {
                            return;
                        }
                        List<Object> items = toList(list);
                        cartAdapter.setItems(items);
                        buy.setVisibility(View.VISIBLE);
                        if (list.isEmpty()) {
                            buy.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                        updateButton();
                    }
                    @Override
                    public void onError() {
                        System.out.println("!!!updateItem error!!!");
                        ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                        reloadCart();
                    }
                });
                updateButton();
            }

            @Override
            public void onDecrease(CartItem item, int position) {
                if (historyItemOpen) {
                    return;
                }
                // Same flow as onIncrease, sending the item's current amount.
                CartController.updateItem(item.getId(), item.getAmount(),
                        new CallbackInterfaceResponse<List<CartResponseItem>>() {
                    @Override
                    public void getResponseObject(List<CartResponseItem> list) {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().refreshCart();
                        }
                        if (!TAB_CART.equals(selectedTab)) {
                            return;
                        }
                        List<Object> items = toList(list);
                        cartAdapter.setItems(items);
                        buy.setVisibility(View.VISIBLE);
                        if (list.isEmpty()) {
                            buy.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                        updateButton();
                    }
                    @Override
                    public void onError() {
                        System.out.println("!!!updateItem error!!!");
                        ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                        reloadCart();
                    }
                });
                updateButton();
            }

            @Override
            public void onRemove(CartItem item, int position) {
                if (historyItemOpen) {
                    return;
                }
                CartController.remove(item.getId());
                // deleteItem is asynchronous. The rows and button set just below come from the
                // stored cart as it is now, and are redrawn when the delete reply arrives while the
                // cart tab is still selected.
                deleteItem(item.getId());
                cartAdapter.setItems(toList(StorageManager.getInstance().getCartItems()));
                buy.setVisibility(View.VISIBLE);
                if (toList(StorageManager.getInstance().getCartItems()).isEmpty()) {
                    buy.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                updateButton();
            }

            @Override
            public void onSelect(CartItem item, int position) {
                // Items without a seo value cannot be looked up, so nothing opens.
                if (item.getSeo() == null) {
                    return;
                }
                DodajUFavoriteOglasRequest request = new DodajUFavoriteOglasRequest();
                request.setSeo(item.getSeo());
                OglasiController.getInstance().ucitajDetaljeOglasa(request, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object object) {
                        OglasDetaljiPregledResponse response = (OglasDetaljiPregledResponse) object;
                        // The listing details open in a new fragment added on top of this one.
                        FragmentSetter.getInstance(getActivity()).addPregledOglasaFragment(CartFragment.this,response);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void selectHistory(int id) {
                // Marked open before the request, so paging and cart actions stop at once and back
                // restores the list even before the reply.
                historyItemOpen = true;
                CartController.getHistoryItem(new HistoryItemsRequest(
                                StorageManager.getInstance().getUserData().getId(),
                                StorageManager.getInstance().getToken(),
                                id)
                                , new CallbackInterfaceResponse<HistoryItem>() {
                            @Override
                            public void getResponseObject(HistoryItem object) {
                                // Drops the reply if back was pressed or the tab changed while it
                                // was pending.
                                if (!historyItemOpen || !TAB_HISTORY.equals(selectedTab)) {
                                    return;
                                }
                                buy.setVisibility(View.VISIBLE);
                                // The button serves as a total label here; on the history tab it
                                // has no click listener, so tapping it does nothing.
                                buy.setText("Ukupno: " + parseDouble(getPrice(object.getItems())) + "€");
                                historyItemOpen = true;
                                cartAdapter.setItems(toList(object));
                            }

                            @Override
                            public void onError() {
                                System.out.println("getHistoryItem error");
                            }
                        });
            }

            @Override
            public void buyUser(int id) {
                if (historyItemOpen) {
                    return;
                }
                buy(id);
            }
        });

        // Only onLoadMore acts: on the history tab with no order open it requests the listener's
        // page number plus one.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {}
            @Override
            public void onScrolledCallback(RecyclerView view, int dx, int dy) {}
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (TAB_HISTORY.equals(selectedTab)) {
                    if (!historyItemOpen) {
                        loadHistory(page + 1, false);
                    }
                }
            }
        };
        list.addOnScrollListener(scrollListener);

        list.setAdapter(cartAdapter);
    }

    /**
     * Flattens seller groups into adapter rows: the seller, then that seller's items, then a
     * UserPrice with the group subtotal. Example: items priced 2.5 with amount 2 and 10 with
     * amount 1 give rows user, item, item, UserPrice(id, 15.0). An empty list gives no rows.
     */
    public List<Object> toList(List<CartResponseItem> items) {
        List<Object> result = new ArrayList<>();
        for (CartResponseItem item: items) {
            result.add(item.getUser());
            result.addAll(item.getItems());
            double price = 0;
            for (CartItem ii : item.getItems()) {
                price = price + ii.getPrice() * ii.getAmount();
            }
            result.add(new UserPrice(item.getUser().getId(), price));
        }
        return result;
    }

    /**
     * An order is drawn like a cart with one extra last row, a UserAddress built from the order's
     * country, region, city, location and street.
     */
    public List<Object> toList(HistoryItem item) {
        List<Object> items = toList(item.getItems());
        UserAddress userAddress = new UserAddress();
        userAddress.setCountry(item.getCountry());
        userAddress.setRegion(item.getRegion());
        userAddress.setCity(item.getCity());
        userAddress.setLocation(item.getLocation());
        userAddress.setStreet(item.getStreet());
        items.add(userAddress);

        return items;
    }

    /**
     * Shows the total of the whole stored cart with a euro sign, whichever seller group the button
     * was last used for.
     */
    public void updateButton() {
        buy.setText("NARUČI SVE: " + parseDouble(getPrice(StorageManager.getInstance().getCartItems())) + "€");
    }

}
