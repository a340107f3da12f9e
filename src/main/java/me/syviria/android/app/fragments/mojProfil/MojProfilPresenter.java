/*
 * Backs the profile screens: it turns view actions into calls on RegistracijaApiCallController and
 * routes each reply to a View method. Profile saves go out either as a request object or as
 * multipart parts, and both share one reply handler that stores the returned user and token before
 * telling the view it succeeded. The address form loads its lists as a chain: countries, then the
 * cities of a chosen country, then the locations of a chosen city. Each call is given the popups
 * it must fill and hands them back to the view, so the presenter keeps no state except the view it
 * was built with.
 */
package me.syviria.android.app.fragments.mojProfil;

import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter shared by the "Moj profil" screens (basic info, address, contact data): the profile
 * update at /user/update, as a JSON body or as multipart with a logo, and the country, city and
 * location lists for the address form. The list callbacks hand back the popups they were asked
 * for, so one view can fill several.
 */
public class MojProfilPresenter {

    /**
     * Tag passed to LogUtil when a call cannot be started.
     */
    public static final String TAG = MojProfilPresenter.class.getSimpleName();

    /**
     * Screen callbacks. The popup arguments are the ones the caller passed in, returned unchanged
     * so the view knows which controls to fill.
     */
    public interface View extends BaseViewInterface {
        void handleErrorFromResponse();

        void uspesnoSuSacuvaniPodaci();

        void popuniSpinerListaDrzava(List<Drzava> listaDrzava, PopupTextView pbDrzave, PopupTextView pbGrad, PopupTextView pbOpstina);

        void ucitajListuDrzavaFailure();

        void popuniSpinerListaGradova(GradoviSaRegionimaResponse listaGradova, PopupTextView pbGradovi, PopupTextView pbOpstina);

        void popunSpinerLokacije(List<Lokacija> listaLokacija, PopupTextView pbLokacija);
    }

    /**
     * The only state. Every reply is delivered to this view, so a reply that arrives after the
     * screen is gone still reaches it, and the fragment checks getActivity() itself.
     */
    private View view;

    public MojProfilPresenter(View view) {
        this.view = view;
    }

    /**
     * Only delegates to the view. MojaAdresaFragment calls it from onCreateView, so the view's
     * setLayout runs before onCreateView returns, after its fields have been looked up.
     */
    public void setujLayout() {
        view.setLayout();
    }

    /**
     * Sends the profile fields as one JSON body.
     */
    public void updateLicnePodatke(RegistrujSeRequest registrujSeRequest) {
        // An exception while starting the call is only logged. Neither handleErrorFromResponse nor
        // uspesnoSuSacuvaniPodaci is called in that case.
        try {
            RegistracijaApiCallController.getInstance().registrujSeCall(registrujSeRequest, odgovorNaUpdate());
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updateLicnePodatke", e);
        }
    }

    /**
     * Sends the profile fields as multipart parts; logo may be null (no file part).
     */
    public void updejtujPodatkeILogo(Map<String, RequestBody> mapRequest, MultipartBody.Part logo) {
        try {
            // logo goes to the controller as given; the reply is handled exactly as in
            // updateLicnePodatke.
            RegistracijaApiCallController.getInstance().registrujKorisnikaCall(mapRequest, logo, odgovorNaUpdate());
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updejtujPodatkeILogo", e);
        }
    }

    /**
     * A reply without an error is a saved profile; the user and token it carries replace the stored
     * ones, so the screens read the new values.
     */
    private CallbackInterfaceResponse odgovorNaUpdate() {
        return new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object response) {
                // The controller's reply is expected to be a RegistrujSeResponse. A null reply and
                // a reply with any error object are both reported through handleErrorFromResponse.
                RegistrujSeResponse registrujSeResponse = (RegistrujSeResponse) response;
                if (registrujSeResponse == null || registrujSeResponse.getError() != null) {
                    view.handleErrorFromResponse();
                    return;
                }
                // Only non-null values overwrite storage, so a reply without a token keeps the
                // stored one, and a reply without a user keeps the old user.
                if (registrujSeResponse.getUser() != null) {
                    StorageManager.getInstance().saveUserData(registrujSeResponse.getUser());
                }
                if (registrujSeResponse.getToken() != null) {
                    StorageManager.getInstance().saveAccessToken(registrujSeResponse.getToken());
                }
                // Storage is written before this call, so the view's success handler can read the
                // updated user (MojaAdresaFragment reads the first address id here).
                view.uspesnoSuSacuvaniPodaci();
            }

            @Override
            public void onError() {
                view.handleErrorFromResponse();
            }
        };
    }

    public void ucitajListuDrzava(PopupTextView pbDrzave, PopupTextView pbGrad, PopupTextView pbOpstina) {
        try {
            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    DrzavaResponse drzavaResponse = (DrzavaResponse) response;
                    // A missing countries list counts as a failure and shows a message, unlike the
                    // city and location loads below, which just leave their popup unchanged.
                    if (drzavaResponse == null || drzavaResponse.getCountries() == null) {
                        view.ucitajListuDrzavaFailure();
                        return;
                    }
                    view.popuniSpinerListaDrzava(drzavaResponse.getCountries(), pbDrzave, pbGrad, pbOpstina);
                }

                @Override
                public void onError() {
                    view.ucitajListuDrzavaFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }

    /**
     * Cities of the country grouped by region (/city/listByCountryWithinRegions).
     */
    public void ucitajListuGradova(int drzavaId, PopupTextView pbGradovi, PopupTextView pbOpstina) {
        try {
            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(drzavaId, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    GradoviSaRegionimaResponse gradovi = (GradoviSaRegionimaResponse) response;
                    // A null reply or a null region list skips the view call; the city popup keeps
                    // whatever it had.
                    if (gradovi != null && gradovi.getRegions() != null) {
                        view.popuniSpinerListaGradova(gradovi, pbGradovi, pbOpstina);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuGradova", e);
        }
    }

    /**
     * Locations of the city (/location/listByCity).
     */
    public void ucitajListuLokacija(int gradId, PopupTextView pbLokacija) {
        try {
            RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(gradId, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    LokacijaResponse lokacije = (LokacijaResponse) response;
                    // Same rule as the city load: only a reply with a locations list reaches the
                    // view.
                    if (lokacije != null && lokacije.getLocations() != null) {
                        view.popunSpinerLokacije(lokacije.getLocations(), pbLokacija);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuLokacija", e);
        }
    }
}
