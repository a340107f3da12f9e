/*
 * Wraps three bought-item endpoints of ApiService in callback-style helpers that follow the same
 * pattern as BaseController.request: each checks connectivity, enqueues the call through
 * APIHelper.enqueueWithRetry with the argument 3, and reports either a result object or onError.
 * getBoughtItem and updateBoughtItem unwrap the BoughtItem from a BoughtItemsResponse and treat a
 * missing item as an error. getBoughtItems first builds a BoughtItemsRequest from its paging
 * arguments and returns the whole response. Each method builds a fresh ApiService proxy from
 * RetrofitNetworkConfigurator rather than using BaseController.API, and results arrive only
 * through the callback.
 */
package me.syviria.android.app.server.apiCallControllers;

import com.google.gson.Gson;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsRequest;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoughtItemsController {

    public final static String TAG = BoughtItemsController.class.getSimpleName();

    public static final Gson gson = new Gson();

    /***
     * @param boughtItemsRequest - request identifying the bought item
     * @param callback - receives the bought item or onError
     */
    public static void getBoughtItem(BoughtItemsRequest boughtItemsRequest, final CallbackInterfaceResponse<BoughtItem> callback) {
        // Exceptions thrown while building the proxy or enqueuing the call are only logged in the
        // catch below, and then the callback is not invoked at all.
        try {
            if (InternetManager.isInternetAvailable()) {

                RetrofitNetworkConfigurator.getInstance();
                // A new ApiService proxy is created on every call, and the request object is
                // passed to getBoughtItem unchanged; the 3 is only handed on to enqueueWithRetry.
                APIHelper.enqueueWithRetry(RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class).getBoughtItem(boughtItemsRequest), 3, new Callback<BoughtItemsResponse>() {
                    @Override
                    public void onResponse(Call<BoughtItemsResponse> call, Response<BoughtItemsResponse> response) {
                        // Success needs a 2xx status, a non-null body and a non-null item. For
                        // example, a 200 response whose body has no item skips the early return
                        // and ends in onError.
                        if (response.isSuccessful() && response.body() != null) {
                            BoughtItemsResponse boughtItemsResponse = response.body();
                            if (boughtItemsResponse.getItem() != null) {
                                callback.getResponseObject(boughtItemsResponse.getItem());
                                // The return keeps the shared onError call below from also firing
                                // after a successful delivery.
                                return;
                            }
                        }
                        callback.onError();
                    }

                    @Override
                    public void onFailure(Call<BoughtItemsResponse> call, Throwable t) {
                        // Cancellation, lost connectivity and any other failure all end in
                        // onError; only the no-connectivity case adds a toast, and only
                        // cancellation writes the extra cancel log line.
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getBoughtItem - onFailure - request canceled ", null);
                        }else if(t instanceof NoConnectivityException){
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }
                        LogUtil.printExceptions(t);
                        // Every failure, cancelled or not, is recorded through addJsonSyntaxError
                        // with the throwable's message.
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "getBoughtItem - onFailure  " , t.getLocalizedMessage());
                        callback.onError();
                    }
                });
            }else{
                // When offline, a toast is shown and the callback receives onError.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callback.onError();
            }

        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getBoughtItem", ex);
        }
    }

    /**
     * @param page     - the page number
     * @param pageSize -pages size
     * @param sort     - how to sort by
     * @param callback
     */
    public static void getBoughtItems(int userId, String dateFrom, int page, int pageSize, String sort, final CallbackInterfaceResponse<BoughtItemsResponse> callback) {
        // The request is built before the connectivity check, so it exists even when the method
        // ends offline with onError; the arguments are passed by position as userId, dateFrom,
        // page, pageSize, sort.
        BoughtItemsRequest boughtItemsRequest = new BoughtItemsRequest(
                userId,
                dateFrom,
                page,
                pageSize,
                sort
        );

        try {
            // The same connectivity check and failure handling as in getBoughtItem apply here;
            // only the success branch differs.
            if (InternetManager.isInternetAvailable()) {

                RetrofitNetworkConfigurator.getInstance();
                APIHelper.enqueueWithRetry(RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class).getBoughtItems(boughtItemsRequest), 3, new Callback<BoughtItemsResponse>() {
                    @Override
                    public void onResponse(Call<BoughtItemsResponse> call, Response<BoughtItemsResponse> response) {
                        // Unlike the single-item methods, this branch delivers the whole body
                        // without checking getItem, so a body whose item is null still reaches
                        // getResponseObject.
                        if (response.isSuccessful() && response.body() != null) {
                            BoughtItemsResponse boughtItemsResponse = response.body();
                            callback.getResponseObject(boughtItemsResponse);
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<BoughtItemsResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getBoughtItems - onFailure - request canceled ", null);
                        }else if(t instanceof NoConnectivityException){
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }
                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "getBoughtItems - onFailure  " , t.getLocalizedMessage());
                        callback.onError();
                    }
                });
            }else{
                // When offline, a toast is shown and the callback receives onError.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callback.onError();
            }

        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getBoughtItems", ex);
        }

    }

    /***
     * @param boughtItemsRequest - request carrying the bought item to update
     * @param callback - return item / onError
     */
    public static void updateBoughtItem(BoughtItemsRequest boughtItemsRequest, final CallbackInterfaceResponse<BoughtItem> callback) {

        try {
            if (InternetManager.isInternetAvailable()) {

                RetrofitNetworkConfigurator.getInstance();
                // Sends the request through the updateBoughtItem endpoint and unwraps the reply as
                // getBoughtItem does, so the caller receives the BoughtItem taken from the
                // response body, not the object it sent.
                APIHelper.enqueueWithRetry(RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class).updateBoughtItem(boughtItemsRequest), 3, new Callback<BoughtItemsResponse>() {
                    @Override
                    public void onResponse(Call<BoughtItemsResponse> call, Response<BoughtItemsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            BoughtItemsResponse boughtItemsResponse = response.body();
                            // A successful update whose response carries no item is reported as
                            // onError, even though the server answered with a 2xx status.
                            if (boughtItemsResponse.getItem() != null) {
                                callback.getResponseObject(boughtItemsResponse.getItem());
                                return;
                            }
                        }
                        callback.onError();
                    }

                    @Override
                    public void onFailure(Call<BoughtItemsResponse> call, Throwable t) {
                        // Failure handling matches the other two methods: a cancel log line when
                        // cancelled, a toast on NoConnectivityException, then logging and onError.
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updateBoughtItem - onFailure - request canceled ", null);
                        }else if(t instanceof NoConnectivityException){
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }
                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "updateBoughtItem - onFailure  " , t.getLocalizedMessage());
                        callback.onError();
                    }
                });
            }else{
                // When offline, the request is never sent; the toast is shown and onError follows
                // at once on the calling thread.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callback.onError();
            }

        } catch (Exception ex) {
            // The entry is logged under the method name, so entries from the three methods can be
            // told apart.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updateBoughtItem", ex);
        }
    }
}
