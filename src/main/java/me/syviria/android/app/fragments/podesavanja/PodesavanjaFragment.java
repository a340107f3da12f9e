/*
 * Settings screen with a back link, a notification toggle stored locally, and, only for a
 * logged-in user, a toggle for allowing messages. onCreateView inflates and binds the views, then
 * setLayout reads current values from StorageManager before it attaches listeners. Changing the
 * message toggle saves the flag into the stored user at once and then sends it to the server. When
 * the reply carries a user, that user and its token replace the stored ones.
 */
package me.syviria.android.app.fragments.podesavanja;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.syviria.android.app.R;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.util.CrashlyticsReport;

public class PodesavanjaFragment extends Fragment {

    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.dopusti_notifikacije_cb)
    CheckBox dopusti_notifikacije_cb;
    @BindView(R.id.allow_messages_cb)
    CheckBox allow_messages_cb;
    @BindView(R.id.message_layout)
    LinearLayout message_layout;

    public PodesavanjaFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is empty; no arguments are read back in this fragment.
     */
    public static PodesavanjaFragment newInstance() {
        Bundle arguments = new Bundle();
        PodesavanjaFragment fragment = new PodesavanjaFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podesavanja, container, false);
        // Binding must come before setLayout, which uses every bound view.
        ButterKnife.bind(this, view);
        setLayout();
        return view;
    }

    public void setLayout() {
        nazad.setOnClickListener(view -> getActivity().onBackPressed());

        // The stored value is set before the listener is attached, so loading it does not trigger
        // a write back.
        dopusti_notifikacije_cb.setChecked(StorageManager.getInstance().areNotificationsAllowed());
        dopusti_notifikacije_cb.setOnCheckedChangeListener((compoundButton, b) -> StorageManager.getInstance().allowNotifications(b));

        if (StorageManager.getInstance().isUserLoggedIn()) {
            // Boolean.TRUE.equals treats a null flag as unchecked instead of failing on unboxing.
            allow_messages_cb.setChecked(Boolean.TRUE.equals(StorageManager.getInstance().getUserData().isAllowMessages()));
            allow_messages_cb.setOnCheckedChangeListener((compoundButton, b) -> {
                User user = StorageManager.getInstance().getUserData();
                // Saved locally before the request, so the stored user keeps the new flag whatever
                // the server answers.
                user.setAllowMessages(b);
                StorageManager.getInstance().saveUserData(user);

                RegistrujSeRequest request = new RegistrujSeRequest();
                // Both id fields come from the same user id, the first as its string form.
                request.setUserId(String.valueOf(user.getId()));
                request.setUser(user.getId());
                request.setToken(StorageManager.getInstance().getToken());
                request.setAllowMessages(b);

                RegistracijaApiCallController.getInstance().registrujSeCall(request, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object responseObject) {
                        // A null response is ignored, leaving the locally saved flag in place.
                        if (responseObject != null) {
                            RegistrujSeResponse response = (RegistrujSeResponse) responseObject;
                            if (response.getUser() != null) {
                                StorageManager.getInstance().saveUserData(response.getUser());
                                StorageManager.getInstance().saveAccessToken(response.getToken());
                            } else {
                                // A reply without a user is logged and reported as an exception,
                                // and stored data is not overwritten.
                                CrashlyticsReport.log(Log.ERROR, "updateLicnePodatke", "odgovor nema user-a. status: " + response.getStatus() + ", err: " + response.getError());
                                CrashlyticsReport.logException(new Exception("status: " + response.getStatus() + ", err: " + response.getError()));
                            }
                        }
                    }

                    // A failed call is ignored as well; the local change stays.
                    @Override
                    public void onError() {
                    }
                });
            });
        } else {
            // When nobody is logged in, the message row is hidden and no listener is attached.
            message_layout.setVisibility(View.GONE);
        }
    }
}
