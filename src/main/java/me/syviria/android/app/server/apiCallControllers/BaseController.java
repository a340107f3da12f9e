/*
 * Sends any Retrofit call through one shared path: request checks connectivity, hands the call to
 * APIHelper.enqueueWithRetry with the argument 3, and maps the outcome onto the
 * CallbackInterfaceResponse. Callers therefore see either getResponseObject with a non-null body
 * or onError. Failures are logged through LogUtil, and a NoConnectivityException also shows a
 * toast. The static API proxy is created when the class loads, from SyviriaApp's context, so the
 * application instance must exist before this class is first used.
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
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseController {

    public static final String TAG = "BaseController";
    public static final Gson gson = new Gson();
    /**
     * Built once when the class first loads, so SyviriaApp must already have an instance by
     * then; every caller shares this proxy.
     */
    public static final ApiService API = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class);

    /***
     *
     * @param call - call to execute with
     * @param callback  - callback to call back with getResponseObject or onError
     * */

    public static <T> void request(Call<T> call, final CallbackInterfaceResponse<T> callback) {
        // Only exceptions thrown synchronously while setting up or enqueuing the call are caught
        // here; they are logged, and the callback then receives neither getResponseObject nor
        // onError.
        try {
            // When offline, a toast is shown and the callback gets onError.
            if(InternetManager.isInternetAvailable()) {

                RetrofitNetworkConfigurator.getInstance();
                // The 3 is only passed on; how often the call is resent is decided inside
                // APIHelper.
                APIHelper.enqueueWithRetry(call, 3, new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, Response<T> response) {
                        // A 2xx status with an empty body still counts as an error, so
                        // getResponseObject is never handed null.
                        if (response.isSuccessful() && response.body() != null) {
                            callback.getResponseObject(response.body());
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        // A cancelled call is logged but gets no toast, and it still falls through
                        // to onError like every other failure.
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "request onFailure - request canceled ", null);
                        } else if(t instanceof NoConnectivityException){
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }
                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "request - onFailure  " , t.getLocalizedMessage());
                        callback.onError();
                    }
                });
            }else{
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callback.onError();
            }

        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "request", ex);
        }
    }
}
