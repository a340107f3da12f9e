/*
 * Lets a logged-in user change the account password. onCreateView inflates the form, finds the
 * views and wires both buttons. A tap on save runs promeniLozinku, which checks the three fields
 * locally before anything is sent; only then does it show a progress dialog and call the
 * registration controller. The callback dismisses the dialog, clears the fields on success and
 * reports each outcome with a toast.
 */
package me.syviria.android.app.fragments.promenaLozinke;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.promenaLozinke.PromenaLozinkeRequest;
import me.syviria.android.app.util.LogUtil;

/**
 * "Promjena šifre": the current password, the new one (at least 6 characters) and its repeat,
 * sent to /user/changePass. The reply's status 0 means changed; any other status means the
 * current password was not accepted.
 */
public class PromenaLozinkeFragment extends Fragment {

    /**
     * Used as the log tag when starting the request throws.
     */
    public static final String TAG = PromenaLozinkeFragment.class.getSimpleName();

    private TextView nazad;
    private EditText etStaraLozinka;
    private EditText etNovaLozinka;
    private EditText etPonoviLozinku;
    private Button btnSacuvaj;

    /**
     * Created in onCreateView from the current activity. Every path that shows its dialog also
     * dismisses it: success, error and the catch block.
     */
    private ProgressBarManager progressBarManager;

    /**
     * The arguments are an empty Bundle; this fragment reads none of them.
     */
    public static PromenaLozinkeFragment newInstance() {
        PromenaLozinkeFragment fragment = new PromenaLozinkeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promena_lozinke, container, false);
        nazad = view.findViewById(R.id.nazad);
        etStaraLozinka = view.findViewById(R.id.etStaraLozinka);
        etNovaLozinka = view.findViewById(R.id.etNovaLozinka);
        etPonoviLozinku = view.findViewById(R.id.etPonoviLozinku);
        btnSacuvaj = view.findViewById(R.id.btnSacuvaj);

        progressBarManager = new ProgressBarManager(getActivity());
        // Runs after every view is found, because it sets listeners on nazad and btnSacuvaj.
        setLayout();
        return view;
    }

    private void setLayout() {
        nazad.setOnClickListener(v -> getActivity().onBackPressed());
        btnSacuvaj.setOnClickListener(v -> promeniLozinku());
    }

    private void promeniLozinku() {
        String stara = etStaraLozinka.getText().toString();
        String nova = etNovaLozinka.getText().toString();
        String ponovljena = etPonoviLozinku.getText().toString();

        // Checks run in a fixed order and stop at the first failure: empty fields, then length,
        // then match. For example, old "x", new "abc12" and repeat "abc99" shows only the
        // 6-character toast, since length 5 fails before the mismatch is tested.
        if (stara.isEmpty() || nova.isEmpty() || ponovljena.isEmpty()) {
            ToastManager.showToast(getString(R.string.promena_lozinke_popunite_polja));
            return;
        }
        if (nova.length() < 6) {
            ToastManager.showToast(getString(R.string.promena_6_character));
            return;
        }
        if (!nova.equals(ponovljena)) {
            ToastManager.showToast(getString(R.string.promena_lozinke_ne_poklapaju));
            return;
        }

        User user = StorageManager.getInstance().getUserData();
        // Without stored user data, nothing is sent and no toast is shown.
        if (user == null) return;

        // The request carries the user id and stored token with both passwords. The repeated
        // password is used only for the local check.
        PromenaLozinkeRequest request = new PromenaLozinkeRequest(user.getId(), StorageManager.getInstance().getToken(), stara, nova);
        try {
            progressBarManager.displayProgressDialogMessage("Šalju se podaci");
            RegistracijaApiCallController.getInstance().promeniLozinkuApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    progressBarManager.dismissProgressDialog();
                    // The dialog is dismissed first. The rest needs getString, which requires the
                    // fragment to be attached, so a detached fragment skips it.
                    if (getActivity() == null) return;
                    // The reply is read as DodajUFavoriteOglasRequest only for its status field.
                    DodajUFavoriteOglasRequest status = (DodajUFavoriteOglasRequest) response;
                    // A null reply falls to the else branch and is reported the same way as a
                    // rejected old password.
                    if (status != null && status.getStatus() == 0) {
                        etStaraLozinka.setText("");
                        etNovaLozinka.setText("");
                        etPonoviLozinku.setText("");
                        ToastManager.showToast(getString(R.string.promena_lozinke_uspesno));
                    } else {
                        ToastManager.showToast(getString(R.string.promena_lozinke_pogresna_stara));
                    }
                }

                @Override
                public void onError() {
                    // A failed call always dismisses the dialog, and shows a toast only while the
                    // fragment is attached.
                    progressBarManager.dismissProgressDialog();
                    if (getActivity() != null) {
                        ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or starting the call throws. The dialog shown above is
            // dismissed and the exception is logged under this method's name, with no toast.
            progressBarManager.dismissProgressDialog();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "promeniLozinku", e);
        }
    }
}
