/*
 * Signs in a business user with a phone number taken from the starting Intent and a password typed
 * on screen. On success it stores the returned token and user and restarts the app at
 * MainActivity. onCreate fills the header from Intent extras and the support hint from stored
 * Settings, then setLayout attaches the button handler. The handler checks the password, shows the
 * progress dialog and sends a PrijaviSeRequest through ZdravoKorisnikUlogujSeApiController; both
 * callbacks hide the dialog first, and server errors appear as toasts.
 */
package me.syviria.android.app.activity.registracija;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.ZdravoKorisnikUlogujSeApiController;
import me.syviria.android.app.server.model.PrijaviSeRequest;
import me.syviria.android.app.server.model.PrijaviSeResponse;
import me.syviria.android.app.server.model.settings.Settings;
import me.syviria.android.app.util.LogUtil;

public class BusinessUserLoginActivity extends AppCompatActivity
{
    /**
     * Log tag used when starting the login call throws.
     */
    public static final String TAG = BusinessUserLoginActivity.class.getSimpleName();
    @BindView(R.id.btnPrijaviteSe)  Button btnPrijaviSe;
    @BindView(R.id.etUnesiSifru)  EditText etUnesiSifru;
    @BindView(R.id.korisnik_layout) LinearLayout korisnik_layout;
    @BindView(R.id.korisnik) TextView korisnik;
    @BindView(R.id.problem_sa_prijavom) TextView problem_sa_prijavom;

    private ProgressBarManager progressBarManager;
    /**
     * Filled from Intent extras in onCreate. brojTelefona becomes the phone of the login request,
     * while name and username only feed the header text.
     */
    private String brojTelefona = null;
    private String name = null;
    private String username = null;


    /**
     * NEW_TASK together with CLEAR_TASK removes every activity of the current task, so back cannot
     * return to the login screens; LocalCache is then emptied and this screen finished.
     */
    public void gledajOglase() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        LocalCache.getInstance().clearAll();
        finish();
    }

    /**
     * Called from both API callbacks, as the counterpart of showProgressBar.
     */
    public void hideProgressBar() {
        this.progressBarManager.dismissProgressDialog();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because the @BindView fields are looked up
        // in the inflated layout.
        setContentView(R.layout.activity_business_user_login);
        ButterKnife.bind(this);
        this.progressBarManager = new ProgressBarManager(this);
        // Header rule: name with username gives "name (username)", name alone gives just the name,
        // and no name hides korisnik_layout whatever the username.
        Intent intent = getIntent(); if (intent != null)
        {
            this.brojTelefona = intent.getStringExtra("broj_telefona");
            this.name = intent.getStringExtra("business_name");
            this.username = intent.getStringExtra("business_username");
            if (this.name != null)
            {
                if (this.username != null) {
                    this.korisnik.setText(this.name + " (" + this.username + ")");
                } else {
                    this.korisnik.setText(this.name);
                }
            } else {
                this.korisnik_layout.setVisibility(View.GONE);
            }
        }
        Settings settings = StorageManager.getInstance().getSettings();
        // The hint changes only when the support text contains " +382", otherwise the layout
        // default stays. The appended part starts at that match with its leading space, so support
        // "Info +382 X" yields the zaboravili_ste_sifru_bez_broja string followed by " +382 X".
        if ((settings != null) && (settings.getSupport() != null) && settings.getSupport().contains(" +382"))
        {
            String support = settings.getSupport();
            this.problem_sa_prijavom.setText(getResources().getString(R.string.zaboravili_ste_sifru_bez_broja) + support.substring(support.indexOf(" +382")));
        }
        setLayout();
    }

    /**
     * Must run after ButterKnife.bind, since it uses btnPrijaviSe and etUnesiSifru.
     */
    public void setLayout() {
        this.btnPrijaviSe.setOnClickListener(view -> {
            // Passwords shorter than 6 characters are rejected locally with a toast; no request is
            // sent and no dialog is shown.
            if ((this.etUnesiSifru.getText() == null) || (this.etUnesiSifru.getText().toString().length() < 6)) {
                ToastManager.showToast(getString(R.string.promena_6_character));
                return;
            }
            PrijaviSeRequest request = new PrijaviSeRequest();
            request.setPhone(this.brojTelefona);
            request.setPassword(this.etUnesiSifru.getText().toString());
            try
            {
                // The dialog is shown before the call and hidden again in both getResponseObject
                // and onError.
                showProgressBar();
                ZdravoKorisnikUlogujSeApiController.getInstance().ulogujeSeCall(request, new CallbackInterfaceResponse()
                {
                    @Override
                    public void getResponseObject(Object response)
                    {
                        hideProgressBar();
                        // A null response is reported as a general API error.
                        if (response == null)
                        {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.api_greska));
                            return;
                        }
                        PrijaviSeResponse prijaviSeResponse = (PrijaviSeResponse)response;
                        // Any non-null error stops the flow. Three known server messages are
                        // compared ignoring case and replaced by local strings, and any other
                        // message is shown as received.
                        if (prijaviSeResponse.getError() != null)
                        {
                            String error = prijaviSeResponse.getError().toString();
                            if (error.equalsIgnoreCase("Invalid username or password!")) {
                                error = SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravna_sifra);
                            } else if (error.equalsIgnoreCase("Invalid phone or password")) {
                                error = SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravan_broj_sifra);
                            } else if (error.equalsIgnoreCase("No authentication for user with given phone found!")) {
                                error = SyviriaApp.getInstance().getApplicationContext().getString(R.string.nepostojeci_broj);
                            }
                            ToastManager.showToast(error);
                            return;
                        }
                        // Token and user are saved before gledajOglase, so MainActivity starts
                        // with both already stored.
                        StorageManager.getInstance().saveAccessToken(prijaviSeResponse.getToken());
                        StorageManager.getInstance().saveUserData(prijaviSeResponse.getUser());
                        gledajOglase();
                    }


                    @Override
                    public void onError()
                    {
                        // A failed call shows the same text as a rejected password.
                        hideProgressBar();
                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nesipravna_sifra));
                    }
                });
            }
            catch (Exception e) {
                // Exceptions thrown while starting the call are only logged, at level 2 with this
                // TAG.
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "prijavi se : ", e);
            }
        });
    }

    public void showProgressBar() {
        this.progressBarManager.displayProgressDialogMessage("Šalju se podaci");
    }
}
