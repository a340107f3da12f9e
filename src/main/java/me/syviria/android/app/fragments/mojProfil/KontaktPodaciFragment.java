/*
 * Lets the signed-in user edit their e-mail and the Viber, WhatsApp and visibility flags of the
 * stored phones, and add a phone after SMS verification. setLayout, the layout hook of the
 * presenter's view interface, draws the stored data and wires the buttons. posaljiKod records the
 * full number in brojZaVerifikaciju, proveriKod needs that number and appends the confirmed phone
 * to noviTelefoni, and sacuvaj sends both phone lists through the presenter. The steps must run in
 * that order: send the code, confirm it, then save. After a successful save the pending list is
 * cleared and the screen is redrawn from the stored user.
 */
package me.syviria.android.app.fragments.mojProfil;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.fragments.create.CustomViewObjectItem;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.ZahtevZaSmsController;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.SmsResponse;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.tehnicki.ProveriKodRequest;
import me.syviria.android.app.server.model.tehnicki.ProveriKodResponse;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Kontakt podaci": the e-mail and the phones (Viber, WhatsApp, shown on ads) of the signed-in
 * user. A new number is added only after its SMS code is confirmed: /auth/sms sends the code,
 * /auth/justVerifySmsCode checks it without signing in again. Save sends everything through
 * /user/update (email, phonesUpdate, phonesAdd).
 */
public class KontaktPodaciFragment extends Fragment implements MojProfilPresenter.View {

    public static final String TAG = KontaktPodaciFragment.class.getSimpleName();

    /**
     * Dial code preselected in the calling-code popup when the country list contains it; it is
     * compared without "+".
     */
    private static final String DEFAULT_POZIVNI_BROJ = "382";

    private TextView nazad;
    private EditText etEmail;
    private LinearLayout llTelefoni;
    private PopupTextView spnPozivniBroj;
    private EditText etNoviBroj;
    private Button btnPosaljiKod;
    private LinearLayout llKod;
    private EditText etKod;
    private Button btnPotvrdiKod;
    private Button btnSacuvaj;

    private MojProfilPresenter mojProfilPresenter;
    private ProgressBarManager progressBarManager;

    /**
     * Existing phones, rebuilt from the stored user on each prikaziPodatke; the row check boxes
     * change these objects in place, and Save sends them as phonesUpdate.
     */
    private List<Phone> telefoni = new ArrayList<>();
    /**
     * Phones confirmed by SMS but not yet saved; they survive redraws and are cleared only after a
     * successful save.
     */
    private List<Phone> noviTelefoni = new ArrayList<>();
    /**
     * The number the last code was sent to: calling code and number, without "+".
     */
    private String brojZaVerifikaciju;

    public static KontaktPodaciFragment newInstance() {
        KontaktPodaciFragment fragment = new KontaktPodaciFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kontakt_podaci, container, false);
        nazad = view.findViewById(R.id.nazad);
        etEmail = view.findViewById(R.id.etEmail);
        llTelefoni = view.findViewById(R.id.llTelefoni);
        spnPozivniBroj = view.findViewById(R.id.spnPozivniBroj);
        etNoviBroj = view.findViewById(R.id.etNoviBroj);
        btnPosaljiKod = view.findViewById(R.id.btnPosaljiKod);
        llKod = view.findViewById(R.id.llKod);
        etKod = view.findViewById(R.id.etKod);
        btnPotvrdiKod = view.findViewById(R.id.btnPotvrdiKod);
        btnSacuvaj = view.findViewById(R.id.btnSacuvaj);

        progressBarManager = new ProgressBarManager(getActivity());
        mojProfilPresenter = new MojProfilPresenter(this);
        mojProfilPresenter.setujLayout();
        return view;
    }

    @Override
    public void setLayout() {
        // Back goes through the activity's normal back handling.
        nazad.setOnClickListener(v -> getActivity().onBackPressed());

        prikaziPodatke();

        etNoviBroj.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A leading zero of the national number is dropped, as in the login popup.
                if (s != null && s.toString().startsWith("0")) {
                    // setText fires this watcher again, so repeated leading zeros are all
                    // stripped: "007" becomes "07" and then "7".
                    etNoviBroj.setText(s.toString().substring(1));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        spnPozivniBroj.setMultiselect(false);
        spnPozivniBroj.setCloseOnSelect(true);
        // A country item shows "+" and its dial code, so dial code 44 shows "+44"; posaljiKod
        // relies on that leading plus.
        spnPozivniBroj.setOnItemSelectedListener((view, item, position) -> {
            if (item instanceof CustomViewObjectItem) {
                spnPozivniBroj.setText("+" + ((Drzava) ((CustomViewObjectItem) item).object).getDialCode());
            } else {
                spnPozivniBroj.setText(item.item.toString());
            }
        });

        btnPosaljiKod.setOnClickListener(v -> posaljiKod());
        btnPotvrdiKod.setOnClickListener(v -> proveriKod());
        btnSacuvaj.setOnClickListener(v -> sacuvaj());

        // Only the calling-code popup is passed; the city and municipality slots stay null.
        mojProfilPresenter.ucitajListuDrzava(spnPozivniBroj, null, null);
    }

    /**
     * Shows the stored e-mail and phones; the check boxes write straight into the phone objects
     * that Save sends.
     */
    private void prikaziPodatke() {
        User user = StorageManager.getInstance().getUserData();
        // Rebuilt from scratch, so after a save the rows show exactly the stored user's phones.
        telefoni = new ArrayList<>();
        if (user != null) {
            if (user.getEmail() != null && user.getEmail().getEmail() != null) {
                etEmail.setText(user.getEmail().getEmail());
            }
            if (user.getPhones() != null) {
                telefoni.addAll(user.getPhones());
            }
        }
        llTelefoni.removeAllViews();
        for (Phone phone : telefoni) {
            dodajRed(phone);
        }
        // Unsaved confirmed numbers are drawn after the stored ones so they stay visible across a
        // redraw.
        for (Phone phone : noviTelefoni) {
            dodajRed(phone);
        }
    }

    private void dodajRed(Phone phone) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.kontakt_podaci_telefon_item, llTelefoni, false);
        TextView tvBroj = row.findViewById(R.id.tvBroj);
        CheckBox cbViber = row.findViewById(R.id.cbViber);
        CheckBox cbWhatsapp = row.findViewById(R.id.cbWhatsapp);
        CheckBox cbVidljiv = row.findViewById(R.id.cbVidljiv);

        // Numbers are kept without "+", so it is added for display; a null number shows an empty
        // label.
        tvBroj.setText(phone.getPhone() == null ? "" : "+" + phone.getPhone());
        cbViber.setChecked(phone.isViber());
        cbWhatsapp.setChecked(phone.isWhatsapp());
        cbVidljiv.setChecked(phone.isVisible());
        // The listeners are attached after setChecked, so setting the initial state writes nothing
        // back into the phone.
        cbViber.setOnCheckedChangeListener((b, checked) -> phone.setViber(checked));
        cbWhatsapp.setOnCheckedChangeListener((b, checked) -> phone.setWhatsapp(checked));
        cbVidljiv.setOnCheckedChangeListener((b, checked) -> phone.setVisible(checked));
        llTelefoni.addView(row);
    }

    private void posaljiKod() {
        String broj = etNoviBroj.getText() == null ? "" : etNoviBroj.getText().toString().trim();
        String pozivni = spnPozivniBroj.getText() == null ? "" : spnPozivniBroj.getText().toString();
        if (broj.isEmpty()) {
            ToastManager.showToast(getString(R.string.verifikacija_unesite_broj));
            return;
        }
        // Refuses a calling code without a leading "+" and a "+" with nothing after it.
        if (!pozivni.startsWith("+") || pozivni.length() < 2) {
            ToastManager.showToast(getString(R.string.verifikacija_izaberite_pozivni));
            return;
        }
        if (!InternetManager.isInternetAvailable()) {
            ToastManager.showToast(getString(R.string.message_no_internet));
            return;
        }
        // Drops the plus and joins code and number: "+44" with "7700" gives "447700", the same
        // form stored phones use.
        final String punBroj = pozivni.substring(1) + broj;

        progressBarManager.displayProgressDialogMessage(getString(R.string.verifikacija_salje_se_kod));
        ZahtevZaSmsController.getInstance().posaljiZahtevZaSmsApiCall(punBroj, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object response) {
                progressBarManager.dismissProgressDialog();
                // The dialog is dismissed first so it cannot outlive a detached fragment.
                if (getActivity() == null) return;
                SmsResponse smsResponse = (SmsResponse) response;
                if (smsResponse.getError() != null) {
                    ToastManager.showToast(getString(R.string.verifikacija_kod_nije_poslat));
                    return;
                }
                // Codes 0 and 2 count as sent and -1 as already sent, and all three open the code
                // row for this number; code 1 only reports that the number is in use, and any
                // other code reports failure. In both of those cases the number is not recorded.
                switch (smsResponse.getResponseCode()) {
                    case 0:
                    case 2:
                        ToastManager.showToast(getString(R.string.verifikacija_kod_poslat));
                        brojZaVerifikaciju = punBroj;
                        llKod.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        ToastManager.showToast(getString(R.string.verifikacija_kod_vec_poslat));
                        brojZaVerifikaciju = punBroj;
                        llKod.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ToastManager.showToast(getString(R.string.moj_profil_broj_se_koristi));
                        break;
                    default:
                        ToastManager.showToast(getString(R.string.verifikacija_kod_nije_poslat));
                        break;
                }
            }

            @Override
            public void onError() {
                progressBarManager.dismissProgressDialog();
                if (getActivity() != null) {
                    ToastManager.showToast(getString(R.string.verifikacija_kod_nije_poslat));
                }
            }
        });
    }

    /**
     * A confirmed number joins the list as a new, visible phone; Save adds it to the profile.
     */
    private void proveriKod() {
        String kod = etKod.getText() == null ? "" : etKod.getText().toString().trim();
        if (kod.isEmpty()) {
            ToastManager.showToast(getString(R.string.verifikacija_unesite_kod));
            return;
        }
        // Without a successful send there is no number to check, and the tap does nothing.
        if (brojZaVerifikaciju == null) return;
        final String broj = brojZaVerifikaciju;
        try {
            if (!InternetManager.isInternetAvailable()) {
                ToastManager.showToast(getString(R.string.message_no_internet));
                return;
            }
            progressBarManager.displayProgressDialogMessage(getString(R.string.verifikacija_provjera_koda));
            // The request pairs the recorded number, not the current text field, with the typed
            // code.
            Call<ProveriKodResponse> call = RetrofitNetworkConfigurator.getInstance().getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class).proveriKod(new ProveriKodRequest(broj, kod));
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProveriKodResponse>() {
                @Override
                public void onResponse(Call<ProveriKodResponse> call, Response<ProveriKodResponse> response) {
                    progressBarManager.dismissProgressDialog();
                    if (getActivity() == null) return;
                    // "OK" (any case) is the only accepted status, as for the other status replies.
                    if (!response.isSuccessful() || response.body() == null || !"OK".equalsIgnoreCase(response.body().getStatus())) {
                        ToastManager.showToast(getString(R.string.verifikacija_pogresan_kod));
                        return;
                    }
                    // A confirmed number becomes a visible phone; Viber and WhatsApp keep the
                    // Phone defaults until their boxes are ticked.
                    Phone novi = new Phone();
                    novi.setPhone(broj);
                    novi.setVisible(true);
                    noviTelefoni.add(novi);
                    dodajRed(novi);

                    // Clearing the recorded number means a further confirmation needs a new code
                    // request.
                    brojZaVerifikaciju = null;
                    etKod.setText("");
                    etNoviBroj.setText("");
                    llKod.setVisibility(View.GONE);
                    ToastManager.showToast(getString(R.string.moj_profil_broj_potvrdjen));
                }

                @Override
                public void onFailure(Call<ProveriKodResponse> call, Throwable t) {
                    progressBarManager.dismissProgressDialog();
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "proveriKod - onFailure", t.getLocalizedMessage());
                    if (getActivity() != null) {
                        ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
                    }
                }
            });
        } catch (Exception e) {
            // The dialog is also dismissed when building or sending the request throws.
            progressBarManager.dismissProgressDialog();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "proveriKod", e);
        }
    }

    private void sacuvaj() {
        User user = StorageManager.getInstance().getUserData();
        if (user == null) return;

        RegistrujSeRequest request = new RegistrujSeRequest();
        // The user id is sent twice, as a string and as the user field.
        request.setUserId(String.valueOf(user.getId()));
        request.setUser(user.getId());
        request.setToken(StorageManager.getInstance().getToken());
        // allowMessages is a primitive in the request and always goes out; the stored choice is
        // sent so this save leaves it as it is.
        request.setAllowMessages(Boolean.TRUE.equals(user.getAllowMessages()));
        String email = etEmail.getText().toString().trim();
        // A blank e-mail field is left out of the request rather than sent empty.
        if (!email.isEmpty()) {
            request.setEmail(email);
        }
        // Empty phone lists are not sent; the lists are copied, but they hold the same Phone
        // objects.
        if (!telefoni.isEmpty()) {
            request.setPhonesUpdate(new ArrayList<>(telefoni));
        }
        if (!noviTelefoni.isEmpty()) {
            request.setPhonesAdd(new ArrayList<>(noviTelefoni));
        }

        // The dialog shown here is closed by hideProgressBar, handleErrorFromResponse or
        // uspesnoSuSacuvaniPodaci, depending on how the presenter ends.
        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
        mojProfilPresenter.updateLicnePodatke(request);
    }

    /**
     * The calling-code list of the new-number row; only the first popup is used here.
     */
    @Override
    public void popuniSpinerListaDrzava(List<Drzava> listaDrzava, PopupTextView pbDrzave, PopupTextView pbGrad, PopupTextView pbOpstina) {
        if (getActivity() == null) return;
        LinkedList<ObjectItem> items = PopupManager.createCountryViews(PopupManager.sortCountries(listaDrzava), getActivity());
        pbDrzave.setItems(items, false);
        // The first country with a usable dial code (not null, not empty, not starting with "[")
        // is kept as a fallback, and an exact match with the default replaces it and ends the
        // loop. If no item qualifies, -1 is passed to select.
        int izabran = -1;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof CustomViewObjectItem)) continue;
            String dialCode = ((Drzava) ((CustomViewObjectItem) items.get(i)).object).getDialCode();
            if (dialCode == null || dialCode.isEmpty() || dialCode.startsWith("[")) continue;
            if (DEFAULT_POZIVNI_BROJ.equals(dialCode)) {
                izabran = i;
                break;
            }
            if (izabran == -1) izabran = i;
        }
        pbDrzave.select(izabran);
    }

    @Override
    public void ucitajListuDrzavaFailure() {
    }

    @Override
    public void popuniSpinerListaGradova(GradoviSaRegionimaResponse listaGradova, PopupTextView pbGradovi, PopupTextView pbOpstina) {
    }

    @Override
    public void popunSpinerLokacije(List<Lokacija> listaLokacija, PopupTextView pbLokacija) {
    }

    @Override
    public void showProgressBar() {
        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
    }

    @Override
    public void hideProgressBar() {
        progressBarManager.dismissProgressDialog();
    }

    @Override
    public void handleErrorFromResponse() {
        progressBarManager.dismissProgressDialog();
        if (getActivity() != null) {
            ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
        }
    }

    @Override
    public void uspesnoSuSacuvaniPodaci() {
        progressBarManager.dismissProgressDialog();
        // The stored user now holds the saved phones, the new ones with their ids.
        noviTelefoni.clear();
        if (getActivity() != null) {
            prikaziPodatke();
            ToastManager.showToast(getString(R.string.informacije_uspesno_su_sacuvani_podaci));
        }
        // Reloads the user data from the server after the local redraw.
        SplashActivity.getAllUserData();
    }
}
