/*
 * Drives the fill-profile form's cascading lists and its submit step. The view loads countries
 * first. A chosen country id goes to usitajGradove, which returns cities grouped by region, and a
 * chosen city id goes to usitajListuLokacijja for its locations. Each list reaches the view only
 * when the reply and its list are non-null, and only the country request reports failure to the
 * view. zavrsiRegistraciju sends the form and, on success, writes the token and user into
 * StorageManager before telling the view to move on.
 */
package me.syviria.android.app.activity.registracija;

import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.UserInfo;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for the fill-profile screen: the country, city (grouped by region) and location lists,
 * and the final multipart /user/update that completes the registration.
 */
public class PopuniProfilPresenter {

    public static final String TAG = PopuniProfilPresenter.class.getSimpleName();

    public interface View extends BaseViewInterface {
        void handleErrorFromResponse();

        void popuniSpinerListaDrzava(List<Drzava> listaDrzava);

        void ucitajListuDrzavaFailure();

        void popuniSpinerListaGradova(List<Region> regions);

        void popuniSpinerListaLokacija(List<Lokacija> listalokacija);

        void startujSledeciActivity();
    }

    /**
     * The presenter keeps no data of its own; every result is passed straight on to this view.
     */
    private View view;

    public PopuniProfilPresenter(View view) {
        this.view = view;
    }

    public void setujLayout() {
        view.setLayout();
    }

    public void ucitajListuDrzava() {
        try {
            // This is the same country list call VerifikacijaNalogaActivity uses for calling
            // codes. Here the countries fill the country spinner.
            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    DrzavaResponse drzavaResponse = (DrzavaResponse) response;
                    // A null reply and a reply without countries both count as failure, the same
                    // as onError.
                    if (drzavaResponse == null || drzavaResponse.getCountries() == null) {
                        view.ucitajListuDrzavaFailure();
                        return;
                    }
                    view.popuniSpinerListaDrzava(drzavaResponse.getCountries());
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
     * Cities of the country, grouped by region (/city/listByCountryWithinRegions).
     */
    public void usitajGradove(int drzavaId) {
        try {
            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(drzavaId, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    GradoviSaRegionimaResponse gradovi = (GradoviSaRegionimaResponse) response;
                    // Without regions the view is not called at all, so the city spinner keeps
                    // whatever it showed before.
                    if (gradovi != null && gradovi.getRegions() != null) {
                        view.popuniSpinerListaGradova(gradovi.getRegions());
                    }
                }

                // A failed request is not passed on to the view either.
                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "usitajGradove", e);
        }
    }

    /**
     * Locations of the city (/location/listByCity).
     */
    public void usitajListuLokacijja(int gradId) {
        try {
            RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(gradId, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    LokacijaResponse lokacije = (LokacijaResponse) response;
                    // Same rule as for cities: only a reply that carries a location list reaches
                    // the view.
                    if (lokacije != null && lokacije.getLocations() != null) {
                        view.popuniSpinerListaLokacija(lokacije.getLocations());
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            // Only logged; the view gets no callback from here.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "usitajListuLokacijja", e);
        }
    }

    /**
     * Sends the profile to /user/update (multipart, logo part optional). A reply with the user and
     * no error signs the user in: token and user are stored before the view moves on, so
     * MainActivity starts signed in. The token of the reply is used, or else the one issued at the
     * SMS verification.
     */
    public void zavrsiRegistraciju(Map<String, RequestBody> mapRequest, MultipartBody.Part logo) {
        try {
            // Only the failure paths below hide the progress bar. On success it stays up while the
            // view starts the next screen.
            view.showProgressBar();
            RegistracijaApiCallController.getInstance().registrujKorisnikaCall(mapRequest, logo, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    RegistrujSeResponse registrujSeResponse = (RegistrujSeResponse) response;
                    // A reply counts as success only if it exists, has no error and has a user.
                    // Every other case takes the same path as onError.
                    if (registrujSeResponse == null || registrujSeResponse.getError() != null || registrujSeResponse.getUser() == null) {
                        view.hideProgressBar();
                        view.handleErrorFromResponse();
                        return;
                    }
                    // Example: a reply token "abc" is saved as is. A reply with no token falls
                    // back to the token kept in the registration's UserInfo. If both are missing,
                    // null is saved.
                    String token = registrujSeResponse.getToken();
                    UserInfo userInfo = LocalCache.getInstance().getLocalDataRegistration().getUserInfo();
                    if (token == null && userInfo != null) {
                        token = userInfo.getToken();
                    }
                    // Token and user are both written before startujSledeciActivity, so the next
                    // screen finds the session already in place.
                    StorageManager.getInstance().saveAccessToken(token);
                    StorageManager.getInstance().saveUserData(registrujSeResponse.getUser());
                    view.startujSledeciActivity();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.handleErrorFromResponse();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the call are only logged; no view callback follows.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "zavrsiRegistraciju", e);
        }
    }
}
