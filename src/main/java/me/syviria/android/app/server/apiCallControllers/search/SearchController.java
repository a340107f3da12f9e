/*
 * Runs a search against the server through Retrofit and reports the result to a callback supplied
 * by the caller. The String overload wraps the query in a SearchRequest and hands it to the
 * request overload. That overload checks connectivity, builds ApiService from the shared Retrofit
 * and enqueues the call through APIHelper. A successful response with a body goes to
 * getResponseObject. Network failures, cancellations and non-success responses go to onError.
 * Calls run on the one shared instance, which keeps the most recent Call in a field.
 */
package me.syviria.android.app.server.apiCallControllers.search;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchController {

    public static final String TAG = SearchController.class.getSimpleName();

    /**
     * Holds the Call from the latest searchCBP, replaced on every request. Each new search drops
     * the reference to the previous Call.
     */
    private Call<SearchResponse> searchResponse;

    private static SearchController instance;

    /**
     * Lazily creates the single instance on first use, then returns the same object on every later
     * call.
     */
    public static SearchController getInstance() {
        if (instance == null)
            instance = new SearchController();

        return instance;
    }

    public void searchCBP(final String query, final CallbackInterfaceResponse<SearchResponse> callbackInterfaceResponse) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.search = query;
        // The result size is fixed at 10 for plain string queries. A caller who needs another size
        // builds a SearchRequest and calls the other overload.
        searchRequest.size = 10;
        searchCBP(searchRequest, callbackInterfaceResponse);
    }

    /**
     * When offline, this shows a toast and calls onError. An exception thrown while building or
     * enqueueing is logged and swallowed, without a callback.
     */
    public void searchCBP(final SearchRequest searchRequest, final CallbackInterfaceResponse<SearchResponse> callbackInterfaceResponse) {
        try {
            if (InternetManager.isInternetAvailable()) {


                // ApiService is created from whichever Retrofit getRetrofit returns, so a changed
                // Server.BASE_URL is picked up on the next search.
                ApiService data = RetrofitNetworkConfigurator.getInstance().getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class);
                searchResponse = data.pretraziCBP(searchRequest);

                // Passes a retry count of 3 to APIHelper together with the callback that turns the
                // outcome into a getResponseObject or onError call.
                APIHelper.enqueueWithRetry(searchResponse, 3, new Callback<SearchResponse>() {
                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        // Cancelled calls are only logged and no-connectivity failures show a
                        // toast. In every branch the failure is then logged and onError is called,
                        // so the caller sees a cancellation as an error too.
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "searchCBP - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, SearchController.TAG, "searchCBP - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        Object responseObject = response.body();

                        // Success needs a 2xx status and a non-null body. A 2xx reply with an
                        // empty body, or any error status, goes to onError instead.
                        if (response.isSuccessful() && responseObject != null && responseObject instanceof SearchResponse) {
                            SearchResponse searchResponse = (SearchResponse) responseObject;
                            callbackInterfaceResponse.getResponseObject(searchResponse);
                        } else {
                            callbackInterfaceResponse.onError();
                        }
                    }
                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "searchCBP", e);
        }
    }
}
