/*
 * Drives the report-an-ad screen. The fragment, acting as View, asks the presenter to load the
 * report types and to send a report. Each request shows the progress bar and hides it in its
 * callback before passing the outcome back. Replies arrive as plain Objects through
 * CallbackInterfaceResponse and are cast to the expected response type. The only state is the view
 * reference given at construction.
 */
package me.syviria.android.app.fragments.pregledOglasa.prijavaOglasa;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijavaOglasaTipoviPrijaveResponse;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for reporting an ad: loads the report types (/adsReportType/list) and sends the report
 * (/adsReport/add). A report counts as sent only when the reply's status is 0.
 */
public class PrijavaOglasaFragmentPresenter {
    /**
     * Tag under which exceptions of this presenter are logged.
     */
    public static final String TAG = PrijavaOglasaFragmentPresenter.class.getSimpleName();

    public interface View extends BaseViewInterface {
        void ucitajTipovePrijaveOglasaSuccess(PrijavaOglasaTipoviPrijaveResponse response);

        void ucitajTipovePrijaveOglasaFailure();

        void successfulReport();

        void unsuccessfulReport();
    }

    private View view;

    public PrijavaOglasaFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayoutData() {
        view.setLayout();
    }

    /**
     * An exception thrown while starting the call is only logged: in that case neither
     * hideProgressBar nor the failure callback is called here.
     */
    public void ucitajTipovePrijaveOglasa() {
        try {
            view.showProgressBar();
            OglasiController.getInstance().ucitajTipovePrijaveOglasaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    view.hideProgressBar();
                    view.ucitajTipovePrijaveOglasaSuccess((PrijavaOglasaTipoviPrijaveResponse) object);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.ucitajTipovePrijaveOglasaFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajTipovePrijaveOglasa", e);
        }
    }

    /**
     * Unlike the type loader, this method sends a null reply to unsuccessfulReport, just like a
     * network error.
     */
    public void posaljiPrijaviOglasa(PrijaviOglasRequest request) {
        try {
            view.showProgressBar();
            OglasiController.getInstance().prijaviOglasApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    view.hideProgressBar();
                    PrijaviOglasResponse response = (PrijaviOglasResponse) object;
                    // The null check comes first so that a null reply never reaches getStatus.
                    if (response != null && response.getStatus() == 0)
                        view.successfulReport();
                    else
                        view.unsuccessfulReport();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.unsuccessfulReport();
                }
            });
        } catch (Exception e) {
            // A failure to start the call also hides the progress bar and reports failure, so the
            // screen is not left waiting for a callback that will never come.
            view.hideProgressBar();
            view.unsuccessfulReport();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "posaljiPrijaviOglasa", e);
        }
    }
}
