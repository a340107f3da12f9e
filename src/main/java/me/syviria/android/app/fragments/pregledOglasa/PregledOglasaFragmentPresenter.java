/*
 * Sends the four favourite actions of the ad detail screen and turns each reply into one view
 * callback. Each action calls its OglasiController method with the given request. Each action
 * answers with success when isDone accepts the reply, and with failure when it does not or when
 * onError fires. Both remove actions report failure through the matching add-failure callback.
 * setLayoutData only asks the view to lay itself out. If starting a call throws, the exception is
 * logged and the view hears nothing.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteProfilRequest;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for the ad detail screen (PregledOglasaFragment). The ad itself is already loaded
 * (PregledOglasaFragment.oglasZaPregled); the presenter starts the layout and saves or removes the
 * ad and its seller in the user's favourites. A reply counts as done when its status is 0.
 */
public class PregledOglasaFragmentPresenter {
    public static final String TAG = PregledOglasaFragmentPresenter.class.getSimpleName();

    /**
     * The contract the screen implements; it has two failure callbacks (ad, profile) serving all
     * four actions.
     */
    public interface View extends BaseViewInterface {
        void dodajUFavoriteOglasSuccess();

        void dodajUFavoriteOglasFailure();

        void ukloniIzFavoriteOglasSuccess();

        void dodajUFavoriteProfilSucces();

        void dodajUFavoriteProfilFailure();

        void ukloniIzFavoriteProfilSucces();
    }

    /**
     * Called from every reply without checking whether the screen is still shown.
     */
    private View view;

    public PregledOglasaFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * No data is loaded here; the view fills its layout from what it already holds.
     */
    public void setLayoutData() {
        view.setLayout();
    }

    /**
     * /ads/addToFavourites.
     */
    public void dodajUFavoriteOglas(DodajUFavoriteOglasRequest request) {
        try {
            // The callback is raw, so the reply arrives as Object and is type-checked only inside
            // isDone.
            OglasiController.getInstance().dodajOglasUFavoriteApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (isDone(object))
                        view.dodajUFavoriteOglasSuccess();
                    else
                        view.dodajUFavoriteOglasFailure();
                }

                @Override
                public void onError() {
                    view.dodajUFavoriteOglasFailure();
                }
            });
        } catch (Exception e) {
            // Only a failure while starting the call lands here; no view callback follows, so the
            // view gets no answer at all.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dodajUFavoriteOglas", e);
        }
    }

    /**
     * /ads/removeFromFavourites. The view has one failure callback for both directions.
     */
    public void ukloniIzFavoriteOglas(DodajUFavoriteOglasRequest request) {
        try {
            OglasiController.getInstance().ukloniOglasIzFavoritaApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    // A successful removal has its own callback, but a refused one reuses the
                    // add-failure callback.
                    if (isDone(object))
                        view.ukloniIzFavoriteOglasSuccess();
                    else
                        view.dodajUFavoriteOglasFailure();
                }

                @Override
                public void onError() {
                    view.dodajUFavoriteOglasFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ukloniIzFavoriteOglas", e);
        }
    }

    /**
     * /user/addToFavourites.
     */
    public void dodajUFavoriteProfil(DodajUFavoriteProfilRequest request) {
        try {
            OglasiController.getInstance().dodajProfilUFavoriteApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    // Same mapping as for ads, using the profile callbacks.
                    if (isDone(object))
                        view.dodajUFavoriteProfilSucces();
                    else
                        view.dodajUFavoriteProfilFailure();
                }

                @Override
                public void onError() {
                    view.dodajUFavoriteProfilFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dodajUFavoriteProfil", e);
        }
    }

    /**
     * /user/removeFromFavourites. The view has one failure callback for both directions.
     */
    public void ukloniIzFavoriteProfil(DodajUFavoriteProfilRequest request) {
        try {
            OglasiController.getInstance().ukloniProfilIzFavoritaApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    // A refused profile removal reuses dodajUFavoriteProfilFailure.
                    if (isDone(object))
                        view.ukloniIzFavoriteProfilSucces();
                    else
                        view.dodajUFavoriteProfilFailure();
                }

                @Override
                public void onError() {
                    view.dodajUFavoriteProfilFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ukloniIzFavoriteProfil", e);
        }
    }

    /**
     * The favourite replies are read into DodajUFavoriteOglasRequest; status 0 means done.
     */
    private static boolean isDone(Object object) {
        // Example: a null reply or one of another class fails the instanceof check and gives
        // false; a DodajUFavoriteOglasRequest with status 1 gives false; the same class with
        // status 0 gives true.
        return object instanceof DodajUFavoriteOglasRequest && ((DodajUFavoriteOglasRequest) object).getStatus() == 0;
    }
}
