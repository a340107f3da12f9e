/*
 * Fetches the user types through RegistracijaApiCallController and sends the result to one of two
 * view callbacks. The list goes to prikaziPodatkeNaEkranu when it is present. A null reply, a
 * missing type list or a failed request goes to neuspesnoDovlacenjePodatakaZaEkran. The view is
 * called straight from the callback, with no thread switch in this class.
 */
package me.syviria.android.app.activity.registracija;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.UserTypeResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for the profile-type screen: loads the user types from /usertype/list and hands the
 * reply to the view.
 */
public class IzaberiteVrstuProfilaActivityPresenter {

    public static final String TAG = IzaberiteVrstuProfilaActivityPresenter.class.getSimpleName();

    public interface View extends BaseViewInterface {
        void prikaziPodatkeNaEkranu(UserTypeResponse userTypeResponse);

        void neuspesnoDovlacenjePodatakaZaEkran();
    }

    /**
     * The only state the presenter keeps. The callbacks reach the view through it after the
     * request returns.
     */
    private View view;

    public IzaberiteVrstuProfilaActivityPresenter(View view) {
        this.view = view;
    }

    public void setujLayout() {
        view.setLayout();
    }

    /**
     * The progress bar is shown before the request and hidden on either reply.
     */
    public void ucitajVrsteProfila() {
        try {
            // Shown first; both callback paths below hide it before any other view call.
            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajVrstePorfilaKorisnika(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    UserTypeResponse userTypeResponse = (UserTypeResponse) response;
                    // A reply without user types counts as a failure, just like onError. The view
                    // therefore sees only two outcomes.
                    if (userTypeResponse == null || userTypeResponse.getUserTypes() == null) {
                        view.neuspesnoDovlacenjePodatakaZaEkran();
                        return;
                    }
                    view.prikaziPodatkeNaEkranu(userTypeResponse);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.neuspesnoDovlacenjePodatakaZaEkran();
                }
            });
        } catch (Exception e) {
            // Only logged, at level 2 with the method name. No view callback is made from here.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajVrsteProfila", e);
        }
    }
}
