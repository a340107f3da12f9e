/*
 * Sits between OglasiFragment's view and OglasiController: each public method starts one server
 * call and forwards the result to a matching pair of success and failure callbacks on the View.
 * The list loads show the view's progress bar first and hide it in the shared callback before the
 * result is delivered. The details load uses an optional progress dialog instead, and the
 * favourite calls show no progress at all. Any exception thrown while starting a call is logged
 * with the method's name and no view callback runs.
 */
package me.syviria.android.app.fragments.sviOglasi;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for the ads list (OglasiFragment). Lists come from /ads/list with either a plain
 * OglasFilterRequest or the dynamic filter of a saved search; refresh is passed to the view
 * unchanged.
 */
public class OglasiFragmentPresenter {
    /**
     * Log tag passed to LogUtil in every catch block below.
     */
    public static final String TAG = OglasiFragmentPresenter.class.getSimpleName();

    /**
     * Each request maps to one success and one failure method; the empty-list and hide-empty
     * methods are part of the contract but are not called from this presenter.
     */
    public interface View extends BaseViewInterface {
        void ucitajListuOglasaSuccess(OglasModel oglasModel, boolean refresh);

        void ucitajListuOglasaFailure();

        void prikaziPorukuListaOglasaPrazna();

        void sakrijPorukuListaOglasaPrazna();

        void ucitajDetaljeOglasaZaPregledSuccess(OglasDetaljiPregledResponse oglasDetaljiPregledResponse);

        void ucitajDetaljeOglasaZaPregledFailure();

        void dodajUFavoriteOglasSuccess(DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest);

        void dodajUFavoriteOglasFailure();

        void izbaciIzFavoritaOglasSuccess(DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest);

        void izbaciIzFavoritaOglasFailure();
    }

    /**
     * The single view every callback reports to; it is set once in the constructor.
     */
    private View view;

    public OglasiFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Only forwards to the view, so the layout setup stays in the fragment.
     */
    public void setLayoutData() {
        view.setLayout();
    }

    /**
     * The progress bar is shown before the call and hidden only by listaOglasaCallback; if
     * starting the call throws, the bar is not hidden here.
     */
    public void ucitajListuOglasa(OglasFilterRequest request, final boolean refresh) {
        try {
            view.showProgressBar();
            OglasiController.getInstance().ucitajListuOglasaApiCall(request, listaOglasaCallback(refresh));
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuOglasa", e);
        }
    }

    /**
     * Same flow as the OglasFilterRequest overload; both share listaOglasaCallback, so the view
     * cannot tell which filter produced a page.
     */
    public void ucitajListuOglasa(DinamickiFilterRequest request, final boolean refresh) {
        try {
            view.showProgressBar();
            OglasiController.getInstance().ucitajListuOglasaApiCall(request, listaOglasaCallback(refresh));
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuOglasa", e);
        }
    }

    /**
     * Captures refresh so the view gets back the flag it asked with; the response is cast to
     * OglasModel, and a failure reaches the view without the flag.
     */
    private CallbackInterfaceResponse listaOglasaCallback(final boolean refresh) {
        return new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object object) {
                view.hideProgressBar();
                view.ucitajListuOglasaSuccess((OglasModel) object, refresh);
            }

            @Override
            public void onError() {
                view.hideProgressBar();
                view.ucitajListuOglasaFailure();
            }
        };
    }

    /**
     * The progress dialog is optional: with null nothing is shown or dismissed.
     */
    public void ucitajDetaljeOglasaZaPregled(DodajUFavoriteOglasRequest request, final ProgressBarManager progressBarManager) {
        try {
            // With a null manager the request still runs; only the dialog is skipped.
            if (progressBarManager != null) {
                progressBarManager.displayProgressDialogMessage("Učitavaju se podaci oglasa");
            }
            OglasiController.getInstance().ucitajDetaljeOglasa(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (progressBarManager != null) {
                        progressBarManager.dismissProgressDialog();
                    }
                    view.ucitajDetaljeOglasaZaPregledSuccess((OglasDetaljiPregledResponse) object);
                }

                @Override
                public void onError() {
                    if (progressBarManager != null) {
                        progressBarManager.dismissProgressDialog();
                    }
                    view.ucitajDetaljeOglasaZaPregledFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajDetaljeOglasaZaPregled", e);
        }
    }

    /**
     * No progress indicator; the server's reply is cast to DodajUFavoriteOglasRequest and handed
     * to the view.
     */
    public void dodajUFavoriteOglas(DodajUFavoriteOglasRequest request) {
        try {
            OglasiController.getInstance().dodajOglasUFavoriteApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    view.dodajUFavoriteOglasSuccess((DodajUFavoriteOglasRequest) object);
                }

                @Override
                public void onError() {
                    view.dodajUFavoriteOglasFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dodajUFavoriteOglas", e);
        }
    }

    /**
     * Mirror of dodajUFavoriteOglas for removal, using the same request type.
     */
    public void izbaciIzFavoritaOglas(DodajUFavoriteOglasRequest request) {
        try {
            OglasiController.getInstance().ukloniOglasIzFavoritaApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    view.izbaciIzFavoritaOglasSuccess((DodajUFavoriteOglasRequest) object);
                }

                @Override
                public void onError() {
                    view.izbaciIzFavoritaOglasFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "izbaciIzFavoritaOglas", e);
        }
    }
}
