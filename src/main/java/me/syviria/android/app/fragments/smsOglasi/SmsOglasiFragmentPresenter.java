/*
 * Loads one page of ads for the SMS ad list and passes the result or the failure to a view.
 * ucitajSmsOglase builds a paged request and leaves out each filter set to -1. It sends the
 * request through the shared OglasiController and gets the answer back in a callback. The view's
 * progress bar is shown before the call and hidden on both the success and the error path.
 * Exceptions thrown while the request is built or sent are logged, not rethrown.
 */
package me.syviria.android.app.fragments.smsOglasi;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiRequest;
import me.syviria.android.app.server.model.smsOglasi.SMSOglasi;
import me.syviria.android.app.util.LogUtil;

public class SmsOglasiFragmentPresenter {
    public static final String TAG = "SmsOglasiFragmentPresenter";

    /**
     * The screen this presenter drives; the append flag given to the success method is the same
     * one the caller passed to ucitajSmsOglase, unchanged.
     */
    public interface View extends BaseViewInterface {
        void ucitajSmsOglaseFailure();
        void ucitajSmsOglaseSuccess(SMSOglasi smsOglasi, boolean append);
    }

    private View view;

    public SmsOglasiFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayoutData() { view.setLayout(); }

    /**
     * Shows the progress bar and then starts the request; the result arrives later through the
     * callback, not as a return value. The limit always comes from Constants.LIMIT_RESULTS, so
     * pageSMS picks which block of that size is fetched.
     */
    public void ucitajSmsOglase(int pageSMS, int type, int group, int parentCategory, boolean append) {
        try {
            view.showProgressBar();
            SacuvaniOglasiRequest request = new SacuvaniOglasiRequest();
            request.setPage(pageSMS);
            request.setLimit(Constants.LIMIT_RESULTS);
            // -1 means no filter: the setter is skipped and the request keeps its default for that
            // field, so type 3, group -1 and parentCategory -1 sets only type.
            if (type != -1) request.setType(type);
            if (group != -1) request.setGroup(group);
            if (parentCategory != -1) request.setParentCategory(parentCategory);

            OglasiController.getInstance().ucitajSmsOglaseApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object responseObject) {
                    // Casts to SMSOglasi without checking, so the controller's success callback
                    // must deliver that type.
                    SMSOglasi smsOglasi = (SMSOglasi) responseObject;
                    view.ucitajSmsOglaseSuccess(smsOglasi, append);
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    // On error the progress bar is hidden before the failure is reported, while on
                    // success the data is handed over first.
                    view.hideProgressBar();
                    view.ucitajSmsOglaseFailure();
                }
            });
        } catch (Exception e) {
            // Logged at level 2 under this class's TAG with the method name, and the exception is
            // not passed on to the caller.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajSmsOglase", e);
        }
    }
}
