/*
 * One activity holds both steps as two layouts, swapped by prikaziUnosKoda and prikaziUnosBroja.
 * Three fields carry state between them: brojTelefona, set when a code is requested;
 * izabranaDrzava, set by the calling-code picker; and receiverRegistered. Sending runs
 * posaljiKod() into posaljiKod(String), whose reply leads to kodPoslat or prijavaLozinkom.
 * Checking runs proveriKod into uspesnaVerifikacija, which ends in gledajOglase or the
 * profile-type screen. The SMS receiver is registered at the first send and released in onDestroy.
 */
package me.syviria.android.app.activity.registracija;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.LinkedList;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.create.CustomViewObjectItem;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.apiCallControllers.ZahtevZaSmsController;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.SmsCheckRequest;
import me.syviria.android.app.server.model.SmsCheckResponse;
import me.syviria.android.app.server.model.SmsResponse;
import me.syviria.android.app.server.model.UserInfo;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.MessageReceiver;
import me.syviria.android.app.util.Utils;
import me.syviria.android.app.views.PopupTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in by phone. Step one takes the calling code and the number and asks /auth/sms for a code;
 * step two takes the code (typed, or filled in by the SMS Retriever) and checks it at
 * /auth/verifySmsCode.
 * <ul>
 * <li>A known user (the reply's user has a username) is signed in and lands in MainActivity.</li>
 * <li>A new number goes on to registration: the reply's user and token become the registration's
 * UserInfo, then IzaberiteVrstuProfilaActivity opens.</li>
 * <li>A number that signs in with a password (/auth/sms status 1) opens
 * BusinessUserLoginActivity with broj_telefona, business_name and business_username.</li>
 * </ul>
 * Numbers are sent as calling code plus number without "+" (e.g. 38267123456), as the login popup
 * does. LocalCache keys "brojTel" (the number a code was sent to) and "kod_edit" (the code typed)
 * let the screen come back at step two; PopupManager clears both before opening it.
 */
public class VerifikacijaNalogaActivity extends AppCompatActivity {

    public static final String TAG = VerifikacijaNalogaActivity.class.getSimpleName();

    /**
     * Compared against each country's dial code, which is stored without "+".
     */
    private static final String DEFAULT_POZIVNI_BROJ = "382";

    private Toolbar toolbar;
    private LinearLayout llUnosBroja;
    private LinearLayout llUnosKoda;
    private ImageView ivZastava;
    private PopupTextView spnPozivniBroj;
    private EditText etBrojTelefona;
    private EditText etKod;
    private TextView tvKodPoslatNa;
    private TextView tvPromijeniBroj;
    private Button btnPosaljiKod;
    private Button btnPotvrdiKod;
    private Button btnPosaljiPonovo;

    private ProgressBarManager progressBarManager;
    private MessageReceiver messageReceiver;
    /**
     * Set after the first successful registerReceiver. It stops a second registration and tells
     * onDestroy whether to unregister.
     */
    private boolean receiverRegistered = false;

    /**
     * The number the code was sent to: calling code and number, without "+".
     */
    private String brojTelefona;
    /**
     * The last country picked in the calling-code list; for a sub-row it is the parent country.
     * Its id goes into the registration data when a code is requested, or null if nothing was
     * picked.
     */
    private Drzava izabranaDrzava;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikacija_naloga);

        toolbar = findViewById(R.id.toolbar);
        llUnosBroja = findViewById(R.id.llUnosBroja);
        llUnosKoda = findViewById(R.id.llUnosKoda);
        ivZastava = findViewById(R.id.ivZastava);
        spnPozivniBroj = findViewById(R.id.spnPozivniBroj);
        etBrojTelefona = findViewById(R.id.etBrojTelefona);
        etKod = findViewById(R.id.etKod);
        tvKodPoslatNa = findViewById(R.id.tvKodPoslatNa);
        tvPromijeniBroj = findViewById(R.id.tvPromijeniBroj);
        btnPosaljiKod = findViewById(R.id.btnPosaljiKod);
        btnPotvrdiKod = findViewById(R.id.btnPotvrdiKod);
        btnPosaljiPonovo = findViewById(R.id.btnPosaljiPonovo);

        // The title is cleared and the up arrow uses ic_nazad. Up presses go through
        // onSupportNavigateUp to onBackPressed.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nazad);
        }

        progressBarManager = new ProgressBarManager(this);

        // A code found in a retrieved SMS is filled in and checked at once.
        messageReceiver = new MessageReceiver();
        // Wrapped in runOnUiThread, so the text is set and proveriKod runs on the UI thread
        // whatever thread the listener is called from.
        messageReceiver.bindListener(kod -> runOnUiThread(() -> {
            etKod.setText(kod);
            proveriKod();
        }));

        setLayout();
        // Loads the calling codes asynchronously. The picker is filled whenever the reply arrives,
        // even if step two is already showing.
        ucitajPozivneBrojeve();

        // Back at step two when a code was already sent in this registration.
        String sacuvaniBroj = LocalCache.getInstance().get2("brojTel", String.class);
        if (sacuvaniBroj != null) {
            // Restoring brojTelefona lets both confirm and resend work without going through step
            // one again. izabranaDrzava is not restored.
            brojTelefona = sacuvaniBroj;
            prikaziUnosKoda();
            String sacuvaniKod = LocalCache.getInstance().get2("kod_edit", String.class);
            if (sacuvaniKod != null) {
                etKod.setText(sacuvaniKod);
            }
        }
    }

    private void setLayout() {
        etBrojTelefona.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A leading zero of the national number is dropped, as in the login popup.
                if (s != null && s.toString().startsWith("0")) {
                    // setText fires this watcher again, so a run of leading zeros is stripped one
                    // at a time: "0067" becomes "067", then "67".
                    etBrojTelefona.setText(s.toString().substring(1));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        btnPosaljiKod.setOnClickListener(v -> posaljiKod());
        // Resend reuses the stored full number and skips the calling-code checks. When no number
        // is kept, posaljiKod(String) returns to step one.
        btnPosaljiPonovo.setOnClickListener(v -> posaljiKod(brojTelefona));
        btnPotvrdiKod.setOnClickListener(v -> proveriKod());
        tvPromijeniBroj.setOnClickListener(v -> prikaziUnosBroja());

        spnPozivniBroj.setMultiselect(false);
        spnPozivniBroj.setCloseOnSelect(true);
        // A country row shows its own calling code; a sub-row of a country with several codes
        // already reads "+code".
        spnPozivniBroj.setOnItemSelectedListener((view, item, position) -> {
            Drzava selected;
            // A country row wraps its Drzava in CustomViewObjectItem. Any other item is a sub-row
            // whose own item is a Drzava and whose parent may be the country row.
            if (item instanceof CustomViewObjectItem) {
                selected = (Drzava) ((CustomViewObjectItem) item).object;
                izabranaDrzava = selected;
                spnPozivniBroj.setText("+" + selected.getDialCode());
            } else {
                selected = (Drzava) item.item;
                if (item.parent instanceof CustomViewObjectItem) {
                    // For a sub-row, the country id sent later comes from the parent row, while
                    // the shown text comes from the sub-row's toString.
                    izabranaDrzava = (Drzava) ((CustomViewObjectItem) item.parent).object;
                }
                spnPozivniBroj.setText(selected.toString());
            }

            // The flag is taken from the selected row, sub-row or country. Without a flag URL the
            // image is hidden and Glide is not called.
            if (selected.getFlag() == null || selected.getFlag().isEmpty()) {
                ivZastava.setVisibility(View.GONE);
                return;
            }
            ivZastava.setVisibility(View.VISIBLE);
            // Disk caching is turned off for flag images.
            Glide.with(VerifikacijaNalogaActivity.this)
                    .load(selected.getFlag())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(ivZastava);
        });
    }

    /**
     * Fills the calling-code list from /country/list and selects the home code (+382), or else the
     * first country with a single code.
     */
    private void ucitajPozivneBrojeve() {
        RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object obj) {
                try {
                    DrzavaResponse response = (DrzavaResponse) obj;
                    // A missing list leaves the picker empty. onError below does nothing either.
                    if (response == null || response.getCountries() == null) return;
                    // Countries are sorted and turned into picker rows. Rows that are not
                    // CustomViewObjectItem are sub-rows and are skipped when choosing the default.
                    LinkedList<ObjectItem> items = PopupManager.createCountryViews(PopupManager.sortCountries(response.getCountries()), VerifikacijaNalogaActivity.this);
                    spnPozivniBroj.setItems(items, false);

                    int izabran = -1;
                    for (int i = 0; i < items.size(); i++) {
                        if (!(items.get(i) instanceof CustomViewObjectItem)) continue;
                        String dialCode = ((Drzava) ((CustomViewObjectItem) items.get(i)).object).getDialCode();
                        // A code that is empty or starts with "[" is never picked as the default.
                        if (dialCode == null || dialCode.isEmpty() || dialCode.startsWith("[")) continue;
                        // Example: rows A (code "1"), B (code starting with "[") and C (the home
                        // code) give izabran 0 after A; B is skipped; C matches and wins with 2.
                        // Without a home-code row, the first usable row stays selected.
                        if (DEFAULT_POZIVNI_BROJ.equals(dialCode)) {
                            izabran = i;
                            break;
                        }
                        if (izabran == -1) izabran = i;
                    }
                    // If no row qualifies, izabran stays -1 and is passed to select as is.
                    spnPozivniBroj.select(izabran);
                } catch (Exception e) {
                    // A failure while building or selecting the list is only logged.
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajPozivneBrojeve", e);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Builds the full number from the chosen calling code and the typed number, keeps it for the
     * registration screens, and asks for a code.
     */
    private void posaljiKod() {
        String broj = etBrojTelefona.getText() == null ? "" : etBrojTelefona.getText().toString().trim();
        // The picker's shown text, not izabranaDrzava, decides the calling code that is sent.
        String pozivni = spnPozivniBroj.getText() == null ? "" : spnPozivniBroj.getText().toString();
        if (broj.isEmpty()) {
            ToastManager.showToast(getString(R.string.verifikacija_unesite_broj));
            return;
        }
        // Rejects text without a leading "+" or with nothing after it, as when no code was
        // selected.
        if (!pozivni.startsWith("+") || pozivni.length() < 2) {
            ToastManager.showToast(getString(R.string.verifikacija_izaberite_pozivni));
            return;
        }
        pozivni = pozivni.substring(1);

        // The code and country id go into the registration data before the request, so they are
        // set even if the request later fails.
        LocalCache.getInstance().getLocalDataRegistration().setCountryCode(pozivni);
        LocalCache.getInstance().getLocalDataRegistration().setCountryId(izabranaDrzava != null ? izabranaDrzava.getId() : null);
        // Example: picker "+44" and typed "7911123456" send "447911123456".
        posaljiKod(pozivni + broj);
    }

    private void posaljiKod(String broj) {
        // Reached with null from the resend button when no number is kept; the screen falls back
        // to step one.
        if (broj == null || broj.isEmpty()) {
            prikaziUnosBroja();
            return;
        }
        if (!InternetManager.isInternetAvailable()) {
            ToastManager.showToast(getString(R.string.message_no_internet));
            return;
        }
        // Set before the reply, so proveriKod uses this number even if the request fails.
        brojTelefona = broj;
        sakrijTastaturu();
        // Started before the request, so the retriever is already listening when the SMS arrives.
        pokreniSmsRetriever();

        progressBarManager.displayProgressDialogMessage(getString(R.string.verifikacija_salje_se_kod));
        ZahtevZaSmsController.getInstance().posaljiZahtevZaSmsApiCall(broj, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object response) {
                progressBarManager.dismissProgressDialog();
                SmsResponse smsResponse = (SmsResponse) response;
                if (smsResponse.getError() != null) {
                    ToastManager.showToast(getString(R.string.verifikacija_kod_nije_poslat));
                    return;
                }
                // Codes 0 and 2 take the same path. Any code other than 0, 2, -1 or 1 shows the
                // not-sent toast and stays on step one.
                switch (smsResponse.getResponseCode()) {
                    case 0:
                    case 2:
                        ToastManager.showToast(getString(R.string.verifikacija_kod_poslat));
                        kodPoslat(broj);
                        break;
                    case -1:
                        // The code sent in the last minute is still the one to type.
                        ToastManager.showToast(getString(R.string.verifikacija_kod_vec_poslat));
                        kodPoslat(broj);
                        break;
                    case 1:
                        // The number belongs to an account that signs in with a password.
                        prijavaLozinkom(broj, smsResponse.getUser());
                        break;
                    default:
                        ToastManager.showToast(getString(R.string.verifikacija_kod_nije_poslat));
                        break;
                }
            }

            @Override
            public void onError() {
                progressBarManager.dismissProgressDialog();
                ToastManager.showToast(getString(R.string.verifikacija_kod_nije_poslat));
            }
        });
    }

    private void kodPoslat(String broj) {
        // brojTel lets onCreate reopen step two. The registration keeps the same number with "+"
        // in front, e.g. "+38267123456".
        LocalCache.getInstance().set2("brojTel", broj);
        LocalCache.getInstance().getLocalDataRegistration().setPhoneNumber("+" + broj);
        prikaziUnosKoda();
    }

    private void prijavaLozinkom(String broj, User user) {
        Intent intent = new Intent(this, BusinessUserLoginActivity.class);
        // The number is passed without "+". Name and username are added only when the reply
        // includes a user.
        intent.putExtra("broj_telefona", broj);
        if (user != null) {
            intent.putExtra("business_name", user.getName());
            intent.putExtra("business_username", user.getUsername());
        }
        startActivity(intent);
    }

    /**
     * Checks the typed code at /auth/verifySmsCode.
     */
    private void proveriKod() {
        String kod = etKod.getText() == null ? "" : etKod.getText().toString().trim();
        if (kod.isEmpty()) {
            ToastManager.showToast(getString(R.string.verifikacija_unesite_kod));
            return;
        }
        // Without a number there is nothing to check the code against, so step one is shown
        // instead.
        if (brojTelefona == null) {
            prikaziUnosBroja();
            return;
        }
        // Saved before the connectivity check, so the typed code is restored on return even if no
        // request goes out.
        LocalCache.getInstance().set2("kod_edit", kod);

        SmsCheckRequest request = new SmsCheckRequest();
        request.setPhone(brojTelefona);
        request.setCode(kod);

        try {
            if (!InternetManager.isInternetAvailable()) {
                ToastManager.showToast(getString(R.string.message_no_internet));
                return;
            }
            progressBarManager.displayProgressDialogMessage(getString(R.string.verifikacija_provjera_koda));
            // Made unclickable while the check runs. onResponse, onFailure and the catch below
            // each make it clickable again.
            btnPotvrdiKod.setClickable(false);
            Call<SmsCheckResponse> call = RetrofitNetworkConfigurator.getInstance().getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class).proveriValidnostKoda(request);
            // Enqueued through APIHelper with a retry count of 3. The callback below receives the
            // final outcome.
            APIHelper.enqueueWithRetry(call, 3, new Callback<SmsCheckResponse>() {
                @Override
                public void onResponse(Call<SmsCheckResponse> call, Response<SmsCheckResponse> response) {
                    progressBarManager.dismissProgressDialog();
                    btnPotvrdiKod.setClickable(true);
                    // An unsuccessful HTTP status or an empty body gives the generic API error. An
                    // error field in a successful body gives the wrong-code message.
                    if (!response.isSuccessful() || response.body() == null) {
                        ToastManager.showToast(getString(R.string.api_greska));
                        return;
                    }
                    SmsCheckResponse smsCheckResponse = response.body();
                    if (smsCheckResponse.getError() != null) {
                        ToastManager.showToast(getString(R.string.verifikacija_pogresan_kod));
                        return;
                    }
                    uspesnaVerifikacija(smsCheckResponse);
                }

                @Override
                public void onFailure(Call<SmsCheckResponse> call, Throwable t) {
                    progressBarManager.dismissProgressDialog();
                    btnPotvrdiKod.setClickable(true);
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "proveriKod - onFailure", t.getLocalizedMessage());
                    ToastManager.showToast(getString(R.string.api_greska));
                }
            });
        } catch (Exception e) {
            progressBarManager.dismissProgressDialog();
            btnPotvrdiKod.setClickable(true);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "proveriKod", e);
        }
    }

    /**
     * A user with a username is an existing account: token and user are stored and the app opens
     * signed in. Otherwise the reply's user and token are kept as the registration's UserInfo
     * (PopuniProfilActivity sends its id and token with /user/update) and the profile type is
     * chosen next.
     */
    private void uspesnaVerifikacija(SmsCheckResponse response) {
        User user = response.getUser();
        // An empty username takes the same path as a missing one: the number goes on to
        // registration.
        if (user != null && user.getUsername() != null && !user.getUsername().isEmpty()) {
            StorageManager.getInstance().saveAccessToken(response.getToken());
            StorageManager.getInstance().saveUserData(user);
            gledajOglase();
            return;
        }

        // The User is copied into a UserInfo by a Gson round trip. Fields with matching JSON names
        // carry over; the rest keep their defaults.
        UserInfo userInfo = user != null
                ? new Gson().fromJson(new Gson().toJson(user), UserInfo.class)
                : new UserInfo();
        // The token from the reply overrides any token copied from the user. Token and status are
        // then written to both StorageManager and the registration data.
        userInfo.setToken(response.getToken());
        StorageManager.getInstance().setUserInfo(userInfo);
        StorageManager.getInstance().setUserStatus(response.getStatus());
        LocalCache.getInstance().getLocalDataRegistration().setUserInfo(userInfo);
        LocalCache.getInstance().getLocalDataRegistration().setUserStatus(response.getStatus());

        startActivity(new Intent(this, IzaberiteVrstuProfilaActivity.class));
    }

    /**
     * Same landing as BusinessUserLoginActivity: MainActivity on a cleared task.
     */
    private void gledajOglase() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity as the only activity in a fresh
        // task, so back does not return to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        LocalCache.getInstance().clearAll();
        finish();
    }

    private void prikaziUnosKoda() {
        llUnosBroja.setVisibility(View.GONE);
        llUnosKoda.setVisibility(View.VISIBLE);
        // Shows the number with "+" in front, e.g. "+38267123456" for "38267123456".
        tvKodPoslatNa.setText(getString(R.string.verifikacija_kod_poslat_na) + " +" + brojTelefona);
        etKod.requestFocus();
    }

    private void prikaziUnosBroja() {
        // Clearing both keys stops onCreate from reopening step two. brojTelefona itself keeps its
        // value, so resend still targets the last number.
        LocalCache.getInstance().set2("brojTel", null);
        LocalCache.getInstance().set2("kod_edit", null);
        etKod.setText("");
        llUnosKoda.setVisibility(View.GONE);
        llUnosBroja.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the SMS Retriever (it listens for five minutes) and registers the receiver that
     * reads the code out of the retrieved message. A device without Play services only types the
     * code by hand.
     */
    private void pokreniSmsRetriever() {
        try {
            // A failure of the retriever task is only logged; the code can still be typed by hand.
            Task<Void> task = SmsRetriever.getClient(getApplicationContext()).startSmsRetriever();
            task.addOnFailureListener(e -> LogUtil.printExceptions(e));
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        // The retriever is restarted on every send, but the receiver is registered only once.
        if (receiverRegistered) return;
        try {
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // From API 33 an export flag is passed. RECEIVER_EXPORTED lets the broadcast from Play
            // services arrive, and SEND_PERMISSION restricts which senders are accepted.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(messageReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(messageReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
            }
            receiverRegistered = true;
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void sakrijTastaturu() {
        try {
            Utils.hideSoftKeyboard(this);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from step two returns to the number.
        if (llUnosKoda.getVisibility() == View.VISIBLE) {
            prikaziUnosBroja();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like back, including the return from step two to step one.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering only a registered receiver avoids the IllegalArgumentException Android
        // throws for an unknown receiver.
        if (receiverRegistered) {
            try {
                unregisterReceiver(messageReceiver);
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
            receiverRegistered = false;
        }
        // Dismisses a progress dialog still showing from a pending request before the activity
        // goes away.
        progressBarManager.dismissProgressDialog();
        super.onDestroy();
    }
}
