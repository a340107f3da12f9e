/*
 * Shows the signed-in user's first package with its state and dates, lists its per-category ad
 * limits and the paid offers that extend it, and opens a card payment page when an offer is
 * tapped. onCreateView binds the views and creates the progress dialog manager before setLayout,
 * which reads the stored user, fills the package card and starts two independent requests. Each
 * reply first checks that the fragment is still attached and its view still bound before touching
 * the screen. The paket field, set in setLayout, is shared with platiPonudu so the payment order
 * can name the package being extended.
 */
package me.syviria.android.app.fragments.mojPaket;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.mojiOglasi.ListingAdapter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.BaseController;
import me.syviria.android.app.server.apiCallControllers.PackageCategoryController;
import me.syviria.android.app.server.apiCallControllers.TransferController;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Package;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.server.model.listing.ListingResponse;
import me.syviria.android.app.server.model.packagecategory.PackageCategoryResponse;
import me.syviria.android.app.server.model.transfer.CreateLinkRequest;
import me.syviria.android.app.util.LogUtil;

/**
 * The signed-in user's package (the first of User.packages): its name, state and dates, the ad
 * limit of each category (/packagecategory/getByPackage), and the offers to extend it
 * (/listing/list). Choosing an offer opens the card payment page (/transfer/createLink); the
 * package changes only once the server has the payment.
 */
public class MojPaketFragment extends Fragment {

    /**
     * Used as the log tag when loading the offers fails.
     */
    public static final String TAG = MojPaketFragment.class.getSimpleName();

    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.paket_naziv)
    TextView paket_naziv;
    @BindView(R.id.paket_status)
    TextView paket_status;
    @BindView(R.id.paket_aktiviran)
    TextView paket_aktiviran;
    @BindView(R.id.paket_istice)
    TextView paket_istice;
    @BindView(R.id.paket_limiti)
    LinearLayout paket_limiti;
    @BindView(R.id.paket_limiti_prazno)
    TextView paket_limiti_prazno;
    @BindView(R.id.paket_ponuda)
    RecyclerView paket_ponuda;
    @BindView(R.id.paket_ponuda_prazno)
    TextView paket_ponuda_prazno;
    @BindView(R.id.paket_pozovi)
    Button paket_pozovi;

    /**
     * The package on screen, or null when the stored user has none; set by setLayout and read
     * later by platiPonudu when building the order data.
     */
    private Package paket;
    private ProgressBarManager progressBarManager;
    /**
     * Held in a field because the click lambda is created in the same expression as the adapter
     * and must refer back to it to redraw the list.
     */
    private ListingAdapter ponudaAdapter;

    public static MojPaketFragment newInstance() {
        MojPaketFragment fragment = new MojPaketFragment();
        // The argument bundle stays empty; everything shown comes from the stored user and the
        // server.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moj_paket, container, false);
        // A binding or layout failure is only logged, so the inflated view is still returned,
        // possibly without listeners or data.
        try {
            ButterKnife.bind(this, view);
            progressBarManager = new ProgressBarManager(getActivity());
            setLayout();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    /**
     * "2024-05-31" or "2024-05-31T10:00:00.000Z" gives "31.05.2024."; anything else is shown as
     * it came.
     */
    static String prikaziDatum(String datum) {
        // Null and empty dates both show a dash rather than a blank field.
        if (datum == null || datum.isEmpty()) {
            return "-";
        }
        // Only the length and the two dash positions are checked, not the digits: "abcd-ef-gh"
        // gives "gh.ef.abcd.", while a slash-separated or nine-character date falls through
        // unchanged.
        if (datum.length() >= 10 && datum.charAt(4) == '-' && datum.charAt(7) == '-') {
            return datum.substring(8, 10) + "." + datum.substring(5, 7) + "." + datum.substring(0, 4) + ".";
        }
        return datum;
    }

    public void setLayout() {
        nazad.setOnClickListener(v -> getActivity().onBackPressed());
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        paket_pozovi.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+38200000000"));
            startActivity(intent);
        });

        User user = StorageManager.getInstance().getUserData();
        // Only the first package counts; a null user, a null list and an empty list all lead to
        // the no-package state.
        paket = (user != null && user.getPackages() != null && !user.getPackages().isEmpty()) ? user.getPackages().get(0) : null;

        // With no package no limits are requested, both date lines are hidden and the empty-limits
        // text shows, but the offers below still load.
        if (paket == null) {
            paket_naziv.setText(getString(R.string.moj_paket_nema_paketa));
            paket_status.setText("");
            paket_aktiviran.setVisibility(View.GONE);
            paket_istice.setVisibility(View.GONE);
            paket_limiti_prazno.setVisibility(View.VISIBLE);
        } else {
            paket_naziv.setText(paket.getName());
            // A missing activation date is tested first, so a never-activated package is never
            // reported as expired.
            if (paket.getActivated() == null) {
                paket_status.setText(getString(R.string.moj_paket_nije_aktiviran));
            } else if (paket.isExpired()) {
                paket_status.setText(getString(R.string.moj_paket_istekao));
            } else {
                paket_status.setText(getString(R.string.moj_paket_aktivan));
            }
            // A missing activation date shows a dash through prikaziDatum, while a null expiration
            // shows the no-expiry text instead.
            paket_aktiviran.setText(getString(R.string.moj_paket_aktiviran, prikaziDatum(paket.getActivated())));
            paket_istice.setText(getString(R.string.moj_paket_istice, paket.getExpiration() == null ? getString(R.string.moj_paket_bez_isteka) : prikaziDatum(paket.getExpiration())));
            ucitajLimite(paket.getId());
        }

        // Offer cards are laid out two per row.
        paket_ponuda.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ucitajPonudu();
    }

    /**
     * One row per category the package allows ads in, with its ad limit; parent and offline
     * categories are left out, as in the limits popup.
     */
    private void ucitajLimite(int packageId) {
        // The callback is raw, so the reply arrives as Object and is cast below.
        PackageCategoryController.ucitajListuKategorijaPoPaketu(packageId, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object object) {
                // The reply can arrive after the fragment is detached or its views are unbound;
                // this check keeps it from inflating into a missing activity or a null layout.
                if (getActivity() == null || paket_limiti == null) {
                    return;
                }
                PackageCategoryResponse response = (PackageCategoryResponse) object;
                // Earlier rows are cleared so a repeated load does not duplicate them.
                paket_limiti.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                if (response != null && response.getResults() != null) {
                    for (PackageCategoryResponse.PackageCategory kategorija : response.getResults()) {
                        // Skips null entries, entries without a category, categories whose parent
                        // flag is set and categories that are not online.
                        if (kategorija == null || kategorija.getCategory() == null
                                || kategorija.getCategory().getParent() || !kategorija.getCategory().isOnline()) {
                            continue;
                        }
                        View red = inflater.inflate(R.layout.package_limit_layout_item, paket_limiti, false);
                        ((TextView) red.findViewById(R.id.categoryTV)).setText(kategorija.getCategory().getTitle());
                        ((TextView) red.findViewById(R.id.limitTV)).setText(String.valueOf(kategorija.getAdLimit()));
                        paket_limiti.addView(red);
                    }
                }
                // The empty text follows the rows actually added, so a reply whose entries were
                // all filtered out also counts as empty.
                paket_limiti_prazno.setVisibility(paket_limiti.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                // On error, any rows from an earlier load stay and the empty text is shown with
                // them.
                if (paket_limiti_prazno != null) {
                    paket_limiti_prazno.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The paid offers of /listing/list, as cards.
     */
    private void ucitajPonudu() {
        try {
            ApiService apiService = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class);
            BaseController.request(apiService.listOfListings(), new CallbackInterfaceResponse<ListingResponse>() {
                @Override
                public void getResponseObject(ListingResponse response) {
                    // Same guard as for the limits: a late reply after detach or unbind is
                    // dropped.
                    if (getActivity() == null || paket_ponuda == null) {
                        return;
                    }
                    List<Listing> ponuda = new ArrayList<>();
                    // Starts true and ends true only if every kept offer has options; a single
                    // paid offer with null options makes the adapter receive false.
                    boolean saOpcijama = true;
                    if (response.getListings() != null) {
                        for (Listing listing : response.getListings()) {
                            // Offers priced 0 or below are left out, and each kept offer is reset
                            // to unselected so an earlier selection does not carry over.
                            if (listing.getPrice() > 0) {
                                listing.setSelected(false);
                                ponuda.add(listing);
                                if (listing.getOptions() == null) {
                                    saOpcijama = false;
                                }
                            }
                        }
                    }
                    // With no paid offers the grid is hidden and the empty text is shown; no
                    // adapter is set.
                    if (ponuda.isEmpty()) {
                        paket_ponuda.setVisibility(View.GONE);
                        paket_ponuda_prazno.setVisibility(View.VISIBLE);
                        return;
                    }
                    paket_ponuda.setVisibility(View.VISIBLE);
                    paket_ponuda_prazno.setVisibility(View.GONE);
                    // A tap marks only the tapped offer selected (by identity), redraws the grid
                    // and starts payment at once, so every tap asks for a new payment link.
                    ponudaAdapter = new ListingAdapter(ponuda, saOpcijama, getActivity(), (listing, holders, position) -> {
                        for (Listing l : ponuda) {
                            l.setSelected(l == listing);
                        }
                        ponudaAdapter.updateItems(ponuda);
                        platiPonudu(listing);
                    });
                    paket_ponuda.setAdapter(ponudaAdapter);
                }

                @Override
                public void onError() {
                    if (paket_ponuda_prazno != null) {
                        paket_ponuda_prazno.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request are logged, and the offers area is left as it
            // was.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajPonudu", e);
        }
    }

    /**
     * Asks for the card payment link of the chosen offer and opens it. The order data names the
     * user's phone, the offer and the package it extends.
     */
    private void platiPonudu(Listing listing) {
        // Entries are key_value strings; for an offer named "Gold" and package 12 the list is the
        // phone entry, "packageName_Gold" and "package_12". The phone entry is dropped when the
        // user has no number, the package entry when there is no package.
        List<String> podaci = new ArrayList<>();
        String telefon = prviTelefon();
        if (telefon != null) {
            podaci.add("phone_" + telefon);
        }
        podaci.add("packageName_" + listing.getName());
        if (paket != null) {
            podaci.add("package_" + paket.getId());
        }

        // The dialog stays up until either callback below dismisses it.
        progressBarManager.displayProgressDialogMessage("Priprema plaćanja");
        // The second argument joins the millisecond clock and the offer name, so each tap sends a
        // different value; the reply's toString is opened as the payment page.
        TransferController.createLink(new CreateLinkRequest(listing.getPrice(), System.currentTimeMillis() + listing.getName(), podaci), new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object object) {
                // The dialog is dismissed before the attach check, so it does not stay on screen
                // if the fragment has left.
                progressBarManager.dismissProgressDialog();
                if (getActivity() != null) {
                    FragmentSetter.getInstance(getActivity()).setWebViewFragment(object.toString());
                }
            }

            @Override
            public void onError() {
                progressBarManager.dismissProgressDialog();
                ToastManager.showToast("Nije moguće pokrenuti plaćanje. Molimo vas probajte ponovo");
            }
        });
    }

    /**
     * Returns the first phone with a non-null number, or null when the user or its phone list is
     * missing or no phone has a number.
     */
    private String prviTelefon() {
        User user = StorageManager.getInstance().getUserData();
        if (user == null || user.getPhones() == null) {
            return null;
        }
        for (Phone phone : user.getPhones()) {
            if (phone != null && phone.getPhone() != null) {
                return phone.getPhone();
            }
        }
        return null;
    }
}
