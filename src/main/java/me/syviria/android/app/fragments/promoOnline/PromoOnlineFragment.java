/*
 * Lets the user pick a country and enter a phone number, then looks up the ads tied to that number
 * together with their promotion packages. A tapped package is turned into a payment link that
 * opens in a web view. setLayout wires everything after the views are bound: the country popup,
 * filled from the server and preset from a logged-in user's first visible phone; the text watcher
 * and timeoutSearch, which debounce typing into searchAds; and an endless-scroll listener that
 * appends further pages. searchQuery and currentPage are shared by the first search and by paging.
 */
package me.syviria.android.app.fragments.promoOnline;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.CustomViewObjectItem;
import me.syviria.android.app.fragments.handler.FragmentHandler;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.webview.WebViewFragment;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.apiCallControllers.TransferController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdWithPromos;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.server.model.transfer.CreateLinkRequest;
import me.syviria.android.app.util.EndlessRecyclerViewScrollListener;
import me.syviria.android.app.views.PopupTextView;

public class PromoOnlineFragment extends Fragment {

    public final static String TAG = PromoOnlineFragment.class.getSimpleName();

    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.callNumber)
    PopupTextView callNumber;
    @BindView(R.id.countryFlag)
    ImageView countryFlag;
    @BindView(R.id.phoneNumber)
    EditText phoneNumber;
    @BindView(R.id.noAds)
    TextView noAds;
    @BindView(R.id.promoList)
    RecyclerView promoList;

    LinearLayoutManager layoutManager;
    AdsListingAdapter adsAdapter;
    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Holds the dial code plus the local digits of the last search. It stays null until the first
     * search, and paging does nothing while it is null.
     */
    String searchQuery;
    Drzava selectedCountry;
    Listing selectedListing;
    String selectedAdCode;

    int searchId = 0;
    /**
     * Page sent with the last request. searchAds resets it to 1, and paging sets it to the
     * listener's page plus one.
     */
    int currentPage = 1;

    private LayoutInflater layoutInflater;
    private ProgressBarManager progressBarManager;

    public static PromoOnlineFragment newInstance() {

        Bundle args = new Bundle();
        PromoOnlineFragment fragment = new PromoOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_promo, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        progressBarManager = new ProgressBarManager(getActivity());

        // Binding and setLayout share one try, so a failure in either is printed to standard
        // output and the inflated view is still returned, possibly without its listeners.
        try {
            ButterKnife.bind(this, v);
            setLayout();

        } catch (Exception e) {
            System.out.println("WebView Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement ste : e.getStackTrace()) {
                System.out.println(ste.toString());
            }
        }

        return v;
    }

    public void searchAds() {

        // The package click handler repeats both checks, since both a search and an order need a
        // country and a number.
        if(selectedCountry == null)
        {
            ToastManager.showToast("Morate izabrati državu!");
            return;
        }

        if(phoneNumber == null || phoneNumber.getText() == null || phoneNumber.getText().toString().isEmpty())
        {
            ToastManager.showToast("Morate uneti broj telefona!");
            return;
        }

        // A new search always starts over at the first page, and its result replaces the whole
        // list rather than adding to it.
        currentPage = 1;

        // The dial code and the typed digits are joined with nothing between them. The watcher in
        // setLayout has already stripped any leading zero from the field.
        searchQuery = selectedCountry.getDialCode() + phoneNumber.getText().toString();

        progressBarManager.displayProgressDialogMessage("Pretraga je u toku");

        OglasiController.getInstance().listAdsWithPromos(searchQuery, currentPage, new CallbackInterfaceResponse<List<AdWithPromos>>() {
            @Override
            public void getResponseObject(List<AdWithPromos> objectList) {

                progressBarManager.dismissProgressDialog();

                // An empty or missing result still clears the list, so ads from the previous
                // number don't stay on screen under the empty message.
                if(objectList == null || objectList.size() == 0)
                {
                    adsAdapter.updateItems(new ArrayList<>());
                    noAds.setVisibility(View.VISIBLE);
                    promoList.setVisibility(View.GONE);
                }
                else
                {
                    adsAdapter.updateItems(objectList);
                    noAds.setVisibility(View.GONE);
                    promoList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                progressBarManager.dismissProgressDialog();
            }
        });
    }

    public void setLayout() {

        noAds.setVisibility(View.GONE);
        promoList.setVisibility(View.VISIBLE);

        // prikaz forme za promo PP

        nazad.setOnClickListener(view -> {

            // pop all WebView fragments from the top of the stack
            List<Fragment> fragments = FragmentHandler.FRAGMENTS;

            // Each entry popped from the back stack is also removed from the shared list, keeping
            // the two in step. The loop ends at an empty list, a null top, or any top entry that
            // is not a web view fragment.
            while(fragments.size() != 0 && fragments.get(fragments.size() - 1) != null && fragments.get(fragments.size() - 1) instanceof WebViewFragment)
            {
                if(getActivity() != null)
                {
                    FragmentSetter.getInstance(getActivity()).getFragmentManager().popBackStack();
                }

                fragments.remove(fragments.size() - 1);
            }

            // After those pops, one ordinary back press is sent to the activity.
            getActivity().onBackPressed();
        });

        // Countries come from the server, and the popup is filled only when this call returns a
        // response.
        RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object objectList) {
                final DrzavaResponse drzave = (DrzavaResponse) objectList;

                callNumber.setItems(PopupManager.createCountryViews(PopupManager.sortCountries(drzave.getCountries()), getActivity()));

                if(StorageManager.getInstance().isUserLoggedIn())
                {
                    // autofill user data and try to select country
                    User user = StorageManager.getInstance().getUserData();

                    // Only the first phone marked visible is used. If there is none, no country is
                    // preset and no search starts.
                    if(user.getPhones() != null && !user.getPhones().isEmpty())
                    {
                        Phone phone = null;

                        for(Phone ph : user.getPhones())
                        {
                            if(!ph.isVisible())
                            {
                                continue;
                            }

                            phone = ph;

                            break;
                        }

                        if(phone == null)
                        {
                            return;
                        }
                        else
                        {
                            // The first country in popup order whose dial code starts the stored
                            // phone wins. Its code is cut off and the rest goes into the field, so
                            // dial code 44 and phone 447700 give 7700.
                            for(int i = 0;i < callNumber.getItems().size();i++)
                            {
                                String prefixCode = null;

                                ObjectItem obi = callNumber.getItem(i);

                                // Popup items come in two kinds: custom view items carry the
                                // country in object, and plain ones carry it in item. Both
                                // branches do the same work.
                                if((obi instanceof CustomViewObjectItem))
                                {
                                    prefixCode = ((Drzava)((CustomViewObjectItem) obi).object).getDialCode();

                                    if(phone.getPhone().startsWith(prefixCode))
                                    {
                                        phoneNumber.setText(phone.getPhone().substring(prefixCode.length()));
                                        callNumber.select(i);
                                        // The 500 ms delay starts a search soon after the preset
                                        // instead of waiting out the 1500 ms typing delay.
                                        timeoutSearch(500);
                                        break;
                                    }
                                }
                                else
                                {
                                    prefixCode = ((Drzava)obi.item).getDialCode();

                                    if(phone.getPhone().startsWith(prefixCode))
                                    {
                                        phoneNumber.setText(phone.getPhone().substring(prefixCode.length()));
                                        callNumber.select(i);
                                        timeoutSearch(500);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError() {

            }
        });

        // Multiselect
        callNumber.setMultiselect(false);

        // close the popup when an item is selected
        callNumber.setCloseOnSelect(true);

        // The chosen country is used for every search and order. A custom view item shows "+" and
        // the dial code, while a plain item shows the country's own text.
        callNumber.setOnItemSelectedListener((view, item, position) -> {

            if(item instanceof CustomViewObjectItem)
            {
                selectedCountry = (Drzava) ((CustomViewObjectItem) item).object;

                callNumber.setText("+" + selectedCountry.getDialCode());

                // Without a flag the image is hidden. Otherwise the flag is loaded with both disk
                // and memory caching off, so it is fetched again on each selection.
                if(selectedCountry.getFlag() == null)
                {
                    countryFlag.setVisibility(View.GONE);
                }
                else
                {
                    countryFlag.setVisibility(View.VISIBLE);

                    Glide.with(getActivity()).load(selectedCountry.getFlag())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .into(countryFlag);
                }
            }
            else
            {
                selectedCountry = (Drzava) item.item;

                callNumber.setText(selectedCountry.toString());

                if(selectedCountry.getFlag() == null)
                {
                    countryFlag.setVisibility(View.GONE);
                }
                else
                {
                    countryFlag.setVisibility(View.VISIBLE);

                    Glide.with(getActivity()).load(selectedCountry.getFlag())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .into(countryFlag);
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        promoList.setLayoutManager(layoutManager);
        // The tapped package is stored with its ad code before the form is checked, so the last
        // pick is kept even when the order stops on a missing country or number.
        adsAdapter = new AdsListingAdapter(new ArrayList<>(), getActivity(), (adCode, listing) -> {

            selectedAdCode = adCode;
            selectedListing = listing;

            if(selectedCountry == null)
            {
                ToastManager.showToast("Morate izabrati državu!");
                return;
            }

            if(phoneNumber == null || phoneNumber.getText() == null || phoneNumber.getText().toString().isEmpty())
            {
                ToastManager.showToast("Morate uneti broj telefona!");
                return;
            }

            // Order data is a list of prefixed strings: the full number, the package name, and the
            // ad code when there is one.
            List<String> orderData = new ArrayList<>();

            orderData.add("phone_" + selectedCountry.getDialCode() + phoneNumber.getText().toString());
            orderData.add("packageName_" + listing.getName());

            if(adCode != null && !adCode.isEmpty())
            {
                orderData.add("adCode_" + adCode);
            }

            // The second argument joins the current time in milliseconds with the package name, so
            // two orders of the same package get different values.
            CreateLinkRequest request = new CreateLinkRequest(listing.getPrice(), System.currentTimeMillis() + listing.getName(), orderData);

            TransferController.createLink(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object objectList) {

                    // The response's string form is used as the link and opened in a web view
                    // fragment.
                    String url = objectList.toString();
                    FragmentSetter.getInstance(getActivity()).setWebViewFragment(url);
                }

                @Override
                public void onError() {

                }
            });
        });

        promoList.setAdapter(adsAdapter);

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Setting the text fires this watcher again with the shorter text, so this pass
                // returns instead of scheduling a second search. "00123" becomes "0123" and then
                // "123" over two passes.
                if(editable.toString().startsWith("0"))
                {
                    phoneNumber.setText(editable.toString().substring(1));
                    return;
                }

                // Until a country is picked, typing schedules nothing. An emptied field still
                // schedules a search, which then stops at the phone check in searchAds.
                if(selectedCountry == null)
                {
                    return;
                }

                timeoutSearch();
            }
        });

        // Endless scrolling
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Paging waits until a first search has set a query to continue.
                if(searchQuery == null) {
                    return;
                }

                // The listener's page plus one is the page requested, so page 1 asks for page 2.
                currentPage = page + 1;

                // The query in force at request time is kept, so a reply for an older number that
                // arrives after a new search is dropped instead of appended.
                final String requestQuery = searchQuery;

                OglasiController.getInstance().listAdsWithPromos(searchQuery, currentPage, new CallbackInterfaceResponse<List<AdWithPromos>>() {

                    @Override
                    public void onError() {

                        // Loading is reset on both outcomes so later scrolls can ask for more.
                        scrollListener.setLoading(false);
                    }

                    @Override
                    public void getResponseObject(List<AdWithPromos> objectList) {

                        scrollListener.setLoading(false);

                        if(!requestQuery.equals(searchQuery)) {
                            return;
                        }

                        // The new page is appended to the adapter's own list, and that same list
                        // is handed back, which rebinds all rows.
                        List<AdWithPromos> currentList = adsAdapter.getItems();

                        if(objectList != null) {

                            currentList.addAll(objectList);
                        }

                        adsAdapter.updateItems(currentList);
                    }
                });
            }

            @Override
            public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {

            }
        };
        // Adds the scroll listener to RecyclerView
        promoList.addOnScrollListener(scrollListener);
    }

    public void timeoutSearch() {
        timeoutSearch(1500);
    }

    /**
     * Debounces searches by giving each call a new id and scheduling searchAds after the given
     * number of milliseconds. When the task fires, it searches only if its id is still the latest.
     * Typing three digits within 1500 ms gives ids 1, 2 and 3; the first two tasks see 3 and stop,
     * so only one search runs.
     */
    public void timeoutSearch(int timeout) {

        int currentSearch = ++searchId;

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each call gets its own timer, and cancelling it after its single run ends that
                // timer's background thread.
                timer.cancel();

                if(currentSearch != searchId) {
                    return;
                }

                // The timer thread must not touch views, so the search is posted to the UI thread.
                // It is skipped if the fragment no longer has an activity.
                if(getActivity() != null) getActivity().runOnUiThread(() -> searchAds());
            }
        }, timeout);
    }
}
