/*
 * Both loading methods show the progress bar and then start a controller request with a fresh
 * callback from kategorijeCallback. When the request finishes, that callback hides the bar and
 * reports success or failure to the view. Since both requests share this path, the view receives
 * results the same way whichever list was asked for.
 */
package me.syviria.android.app.fragments.kategorije;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.kategorije.GrupaRequest;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for KategorijePretragaFragment: all categories (/category/list) or the categories of
 * one group (/category/listByGroup). Both results go to ucitajListuKategorijaSuccess.
 */
public class KategorijePretragaFragmentPresenter {
    public static final String TAG = KategorijePretragaFragmentPresenter.class.getSimpleName();

    public interface View extends BaseViewInterface {
        void ucitajListuKategorijaSuccess(KategorijaResponse kategorijaResponse);

        void ucitajListuKategorijaFailure();
    }

    /**
     * Both callbacks call this same view whenever a response arrives.
     */
    private View view;

    public KategorijePretragaFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Only asks the view to set up its layout. No data is requested here.
     */
    public void setLayoutData() {
        view.setLayout();
    }

    public void getListaKategorija() {
        try {
            view.showProgressBar();
            // Only the callback hides the progress bar. If this call throws, the exception is
            // logged at level 2 and the bar stays shown.
            KategorijeController.getInstance().ucitajListuKategorijaApiCall(kategorijeCallback());
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getListaKategorija", e);
        }
    }

    public void getKategorijaByGrupa(int grupaId) {
        try {
            view.showProgressBar();
            // The group id is wrapped in a GrupaRequest. Its result comes back through the same
            // callback as the full list.
            KategorijeController.getInstance().ucitajListuGrupaApiCall(new GrupaRequest(grupaId), kategorijeCallback());
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getKategorijaByGrupa", e);
        }
    }

    private CallbackInterfaceResponse kategorijeCallback() {
        return new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object object) {
                // The bar is hidden first on both the success and the error path.
                view.hideProgressBar();
                // The cast expects the controller to deliver a KategorijaResponse. Any other type
                // would throw ClassCastException here.
                view.ucitajListuKategorijaSuccess((KategorijaResponse) object);
            }

            @Override
            public void onError() {
                view.hideProgressBar();
                view.ucitajListuKategorijaFailure();
            }
        };
    }
}
