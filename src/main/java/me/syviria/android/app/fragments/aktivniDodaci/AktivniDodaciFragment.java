/*
 * Fills the add-ons screen from two sources: the stored user for the active and pending lists, and
 * two server calls for the offered list and the card. setLayout fills both id sets before it asks
 * for the offered list, and that list's callback skips any id in either set, so an add-on already
 * active or pending gets no request button. A request that succeeds moves its row from the offered
 * list to the pending list and adds its id to the pending set. Most callbacks check getActivity()
 * or a bound view for null before touching views, because unbinding sets the views to null and
 * replies can arrive after that.
 */
package me.syviria.android.app.fragments.aktivniDodaci;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.BaseController;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.discountCard.DiscountCard;
import me.syviria.android.app.server.model.discountCard.DiscountCardCodeRequest;
import me.syviria.android.app.server.model.discountCard.DiscountCardCodeResponse;
import me.syviria.android.app.server.model.discountCard.DiscountCardRequest;
import me.syviria.android.app.server.model.discountCard.DiscountCardResponse;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.dodaci.AddonsRequest;
import me.syviria.android.app.server.model.dodaci.AddonsResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * The signed-in user's add-ons and discount card. Active and pending add-ons come from the stored
 * user; the other add-ons on offer (addons/list) can be requested (addonsRequest/add), which
 * leaves them pending until the server activates them. The card comes from /discountcard/get; a
 * discount code (/discountcard/generateCode) is given only with the active "rewardCard" add-on.
 */
public class AktivniDodaciFragment extends Fragment {

    /**
     * Tag passed to LogUtil when a network call cannot be built or sent.
     */
    public static final String TAG = AktivniDodaciFragment.class.getSimpleName();

    /**
     * Each bound field is set by AktivniDodaciFragment_ViewBinding when ButterKnife.bind runs and
     * is set back to null on unbind, which is why the callbacks test them for null.
     */
    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.dodaci_aktivni)
    LinearLayout dodaci_aktivni;
    @BindView(R.id.dodaci_aktivni_prazno)
    TextView dodaci_aktivni_prazno;
    @BindView(R.id.dodaci_na_cekanju_naslov)
    TextView dodaci_na_cekanju_naslov;
    @BindView(R.id.dodaci_na_cekanju)
    LinearLayout dodaci_na_cekanju;
    @BindView(R.id.dodaci_dostupni)
    LinearLayout dodaci_dostupni;
    @BindView(R.id.dodaci_dostupni_prazno)
    TextView dodaci_dostupni_prazno;
    @BindView(R.id.kartica_layout)
    LinearLayout kartica_layout;
    @BindView(R.id.kartica_naziv)
    TextView kartica_naziv;
    @BindView(R.id.kartica_broj)
    TextView kartica_broj;
    @BindView(R.id.kartica_status)
    TextView kartica_status;
    @BindView(R.id.kartica_kod)
    TextView kartica_kod;
    @BindView(R.id.kartica_generisi)
    Button kartica_generisi;
    @BindView(R.id.kartica_prazno)
    TextView kartica_prazno;

    /**
     * Ids of the add-ons that are active or asked for, so they are not offered again.
     */
    private final Set<Integer> aktivniIds = new HashSet<>();
    /**
     * Ids of the pending add-ons. It also grows when a request succeeds, through dodajNaCekanju.
     */
    private final Set<Integer> naCekanjuIds = new HashSet<>();

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static AktivniDodaciFragment newInstance() {
        AktivniDodaciFragment fragment = new AktivniDodaciFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // An exception from binding or from setLayout is only logged, and the view is still
        // returned, possibly only partly filled.
        View view = inflater.inflate(R.layout.fragment_aktivni_dodaci, container, false);
        try {
            ButterKnife.bind(this, view);
            setLayout();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    /**
     * Creates an ApiService proxy on each call from the shared Retrofit setup, using the
     * application context rather than the activity.
     */
    private ApiService api() {
        return RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class);
    }

    /**
     * True when one of the user's active add-ons has this action label (case ignored).
     */
    private static boolean imaDodatak(String label) {
        // Reads the stored user on every call, so it reflects what StorageManager holds now, not
        // the lists built in setLayout. An entry whose action throws, for example a null action,
        // is logged and skipped, so the other entries are still checked. With label "rewardCard",
        // an active add-on labelled "REWARDCARD" matches.
        User user = StorageManager.getInstance().getUserData();
        if (user == null || user.getActiveAddons() == null) {
            return false;
        }
        for (Addon addon : user.getActiveAddons()) {
            try {
                if (label.equalsIgnoreCase(addon.getAction().getLabel())) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
        }
        return false;
    }

    public void setLayout() {
        // The back control hands off to the activity's own back handling.
        nazad.setOnClickListener(v -> getActivity().onBackPressed());
        kartica_generisi.setOnClickListener(v -> generisiKod());

        User user = StorageManager.getInstance().getUserData();
        // Clearing the sets and the containers first means a second call rebuilds the lists
        // instead of adding duplicate rows.
        aktivniIds.clear();
        naCekanjuIds.clear();
        dodaci_aktivni.removeAllViews();
        dodaci_na_cekanju.removeAllViews();
        if (user != null && user.getActiveAddons() != null) {
            for (Addon addon : user.getActiveAddons()) {
                // A null entry is skipped. An entry with a null id is still shown, but its id is
                // not recorded.
                if (addon == null) continue;
                if (addon.getId() != null) aktivniIds.add(addon.getId());
                dodaci_aktivni.addView(red(dodaci_aktivni, addon, getString(R.string.aktivni_dodaci_status_aktivan)));
            }
        }
        dodaci_aktivni_prazno.setVisibility(dodaci_aktivni.getChildCount() == 0 ? View.VISIBLE : View.GONE);

        // Pending rows go through dodajNaCekanju, which also shows the pending heading. With no
        // pending add-ons, the heading keeps the visibility the layout gives it.
        if (user != null && user.getPendingAddons() != null) {
            for (Addon addon : user.getPendingAddons()) {
                dodajNaCekanju(addon);
            }
        }

        // Runs after both id sets are filled, so the offered list's callback can filter on them.
        ucitajDostupneDodatke();
        ucitajKarticu();
    }

    /**
     * One add-on row: its name and a status line. The request button stays hidden.
     */
    private View red(ViewGroup parent, Addon addon, String opis) {
        // The parent is passed only for layout params. The row is not attached here, so the caller
        // adds it.
        View red = LayoutInflater.from(getActivity()).inflate(R.layout.item_dodatak, parent, false);
        ((TextView) red.findViewById(R.id.dodatak_naziv)).setText(addon.getName() == null ? "" : addon.getName());
        ((TextView) red.findViewById(R.id.dodatak_opis)).setText(opis);
        return red;
    }

    private void dodajNaCekanju(Addon addon) {
        // A pending add-on with a null id is listed but not recorded in naCekanjuIds.
        if (addon == null) return;
        if (addon.getId() != null) naCekanjuIds.add(addon.getId());
        dodaci_na_cekanju.addView(red(dodaci_na_cekanju, addon, getString(R.string.aktivni_dodaci_status_na_cekanju)));
        dodaci_na_cekanju_naslov.setVisibility(View.VISIBLE);
    }

    /**
     * The add-ons on offer that the user has neither active nor asked for, each with a request
     * button.
     */
    private void ucitajDostupneDodatke() {
        try {
            // With no stored user, getId throws. The exception is caught below and only logged,
            // and no offered rows are added.
            AddonsRequest request = new AddonsRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
            BaseController.request(api().getAddonsFromApi(request), new CallbackInterfaceResponse<AddonsResponse>() {
                @Override
                public void getResponseObject(AddonsResponse response) {
                    // The screen may be gone by the time the reply arrives.
                    if (getActivity() == null || dodaci_dostupni == null) {
                        return;
                    }
                    // Old rows are removed, so a repeated reply replaces the list instead of
                    // adding to it.
                    dodaci_dostupni.removeAllViews();
                    List<Addon> addons = response.getAddons();
                    if (addons != null) {
                        for (Addon addon : addons) {
                            // Example: active ids {3}, pending ids {5}, offered ids 3, 5 and 7.
                            // Only add-on 7 gets a row. Entries with a null id are never offered.
                            if (addon == null || addon.getId() == null || aktivniIds.contains(addon.getId()) || naCekanjuIds.contains(addon.getId())) {
                                continue;
                            }
                            View red = red(dodaci_dostupni, addon, "");
                            // On an offered row, the status line is hidden and the request button
                            // is shown in its place.
                            red.findViewById(R.id.dodatak_opis).setVisibility(View.GONE);
                            Button zatrazi = red.findViewById(R.id.dodatak_zatrazi);
                            zatrazi.setVisibility(View.VISIBLE);
                            // The listener captures both the add-on and its row, so a success
                            // removes exactly that row.
                            zatrazi.setOnClickListener(v -> zatraziDodatak(addon, red));
                            dodaci_dostupni.addView(red);
                        }
                    }
                    dodaci_dostupni_prazno.setVisibility(dodaci_dostupni.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError() {
                    // A failure shows no message. The empty text appears only if the list has no
                    // rows.
                    if (dodaci_dostupni_prazno != null) {
                        dodaci_dostupni_prazno.setVisibility(dodaci_dostupni.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajDostupneDodatke", e);
        }
    }

    /**
     * Asks for an add-on. It is active only once the server has approved it (and it is paid); until
     * then it is listed as pending.
     */
    private void zatraziDodatak(Addon addon, View red) {
        Button zatrazi = red.findViewById(R.id.dodatak_zatrazi);
        // The button stays disabled while the call runs. It is enabled again on each failure path
        // (a status other than OK, a network error, an exception). On success it is not enabled
        // again because its row is removed.
        zatrazi.setEnabled(false);
        try {
            AddonsRequest request = new AddonsRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
            request.setAddon(addon.getId());
            BaseController.request(api().requestAnAddon(request), new CallbackInterfaceResponse<AddonRequestResponse>() {
                @Override
                public void getResponseObject(AddonRequestResponse response) {
                    // Only the status "OK" means the request was taken.
                    if (!"OK".equalsIgnoreCase(response.getStatus())) {
                        // A status other than OK is handled the same way as a network error: the
                        // same toast, and the button enabled again.
                        onError();
                        return;
                    }
                    // The toast is shown even if the screen is already gone.
                    ToastManager.showToast("Zahtjev za dodatak je poslat. Dodatak će biti aktivan nakon odobrenja.");
                    if (getActivity() == null || dodaci_dostupni == null) {
                        return;
                    }
                    // Moves the row to the pending list. dodajNaCekanju also records the id, so
                    // later filtering of the offered list skips it.
                    dodaci_dostupni.removeView(red);
                    dodaci_dostupni_prazno.setVisibility(dodaci_dostupni.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    dodajNaCekanju(addon);
                }

                @Override
                public void onError() {
                    zatrazi.setEnabled(true);
                    ToastManager.showToast("Zahtjev nije poslat. Molimo vas probajte ponovo");
                }
            });
        } catch (Exception e) {
            zatrazi.setEnabled(true);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "zatraziDodatak", e);
        }
    }

    private void ucitajKarticu() {
        // The stored card is shown until the server answers.
        User user = StorageManager.getInstance().getUserData();
        // The card the user already has stored is shown at once. With no stored user, the card
        // block is hidden and the empty text is shown.
        prikaziKarticu(user != null ? user.getDiscountCard() : null);
        try {
            // With no stored user, getId throws here. The exception is logged and whatever
            // prikaziKarticu has already shown stays.
            DiscountCardRequest request = new DiscountCardRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
            BaseController.request(api().ucitajKarticu(request), new CallbackInterfaceResponse<DiscountCardResponse>() {
                @Override
                public void getResponseObject(DiscountCardResponse response) {
                    if (getActivity() == null || kartica_layout == null) {
                        return;
                    }
                    // The server's card replaces the stored one. If the server returns no card,
                    // the block is hidden even if a card was shown before.
                    prikaziKarticu(response.getDiscountCard());
                }

                // A failure leaves the stored card on screen, with no message.
                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajKarticu", e);
        }
    }

    /**
     * Needs the views bound. It is called synchronously from ucitajKarticu as well as from the
     * callback.
     */
    private void prikaziKarticu(DiscountCard kartica) {
        if (kartica == null) {
            kartica_layout.setVisibility(View.GONE);
            kartica_prazno.setVisibility(View.VISIBLE);
            return;
        }
        kartica_layout.setVisibility(View.VISIBLE);
        kartica_prazno.setVisibility(View.GONE);
        kartica_naziv.setText(kartica.getName() == null ? "" : kartica.getName());
        // Shows "-" in the number template when the card has no number.
        kartica_broj.setText(getString(R.string.aktivni_dodaci_kartica_broj, kartica.getNumber() == null ? "-" : kartica.getNumber()));
        // A null or empty activation value gives the not-activated text. Any other value is put
        // into the activated template.
        String status = kartica.getActivated() == null || kartica.getActivated().isEmpty() ?
                getString(R.string.aktivni_dodaci_kartica_nije_aktivirana) :
                getString(R.string.aktivni_dodaci_kartica_aktivirana, kartica.getActivated());
        // The note about the missing add-on is added on a new line. It is checked each time the
        // card is shown.
        if (!imaDodatak("rewardCard")) {
            status = status + "\n" + getString(R.string.aktivni_dodaci_kartica_bez_dodatka);
        }
        kartica_status.setText(status);
    }

    /**
     * A discount code for the card. Without the active "rewardCard" add-on nothing is sent.
     */
    private void generisiKod() {
        // Without the add-on, only the note is shown as a toast and no server call is made.
        if (!imaDodatak("rewardCard")) {
            ToastManager.showToast(getString(R.string.aktivni_dodaci_kartica_bez_dodatka));
            return;
        }
        try {
            // The button is disabled until the reply arrives and is enabled again on every outcome
            // except a reply that comes after unbind.
            kartica_generisi.setEnabled(false);
            DiscountCardCodeRequest request = new DiscountCardCodeRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
            BaseController.request(api().generisiKod(request), new CallbackInterfaceResponse<DiscountCardCodeResponse>() {
                @Override
                public void getResponseObject(DiscountCardCodeResponse response) {
                    // After unbind the views are null, so the reply is dropped.
                    if (kartica_generisi == null) {
                        return;
                    }
                    kartica_generisi.setEnabled(true);
                    // With no code, only a toast is shown, and any earlier code text stays on
                    // screen.
                    if (response.getCode() == null) {
                        ToastManager.showToast("Kod nije generisan. Molimo vas probajte ponovo");
                        return;
                    }
                    kartica_kod.setText(response.getCode());
                    // The code field is shown only once a code has arrived.
                    kartica_kod.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    if (kartica_generisi != null) {
                        kartica_generisi.setEnabled(true);
                    }
                    ToastManager.showToast("Kod nije generisan. Molimo vas probajte ponovo");
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the button is enabled again and the error
            // is only logged.
            kartica_generisi.setEnabled(true);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "generisiKod", e);
        }
    }
}
