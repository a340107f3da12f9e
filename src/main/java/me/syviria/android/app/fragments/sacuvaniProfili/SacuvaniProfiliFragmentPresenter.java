package me.syviria.android.app.fragments.sacuvaniProfili;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniProfiliRequest;
import me.syviria.android.app.server.model.sacuvaniProfili.SacuvaniProfiliResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for the saved profiles list (/user/listFavourites). Pages hold 20 profiles; type 0
 * means every user type.
 */
public class SacuvaniProfiliFragmentPresenter {

    public static final String TAG = SacuvaniProfiliFragmentPresenter.class.getSimpleName();

    private static final int LIMIT = 20;

    public interface View extends BaseViewInterface {
        void ucitajSacuvaneProfileSuccess(SacuvaniProfiliResponse response, boolean isRefresh);

        void ucitajSacuvaneProfileFailure();
    }

    private View view;

    public SacuvaniProfiliFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayoutData() {
        view.setLayout();
    }

    /**
     * Loads one page of the logged-in user's saved profiles. isRefresh is passed to the view
     * unchanged: true replaces the list, false appends the page.
     */
    public void ucitajSacuvaneProfile(int page, int type, boolean isRefresh) {
        try {
            SacuvaniProfiliRequest request = new SacuvaniProfiliRequest();
            if (StorageManager.getInstance().getUserData() != null) {
                request.setUserId(StorageManager.getInstance().getUserData().getId());
            }
            request.setToken(StorageManager.getInstance().getToken());
            request.setPage(page);
            request.setLimit(LIMIT);
            request.setType(type);

            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajSacuvaneProfileApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    SacuvaniProfiliResponse sacuvaniProfiliResponse = (SacuvaniProfiliResponse) response;
                    if (sacuvaniProfiliResponse == null || sacuvaniProfiliResponse.getFavouriteUsers() == null) {
                        neuspeh(isRefresh);
                        return;
                    }
                    view.ucitajSacuvaneProfileSuccess(sacuvaniProfiliResponse, isRefresh);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    neuspeh(isRefresh);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajSacuvaneProfile", e);
        }
    }

    /**
     * Only a failed first page is reported: the view then shows its empty state. A failed later
     * page leaves the pages already shown.
     */
    private void neuspeh(boolean isRefresh) {
        if (isRefresh) {
            view.ucitajSacuvaneProfileFailure();
        }
    }
}
