/*
 * Fetches the update log for one app version from the server and hands it to a callback.
 * getUpdateLog checks connectivity first. When offline, it shows the no-internet toast and calls
 * onError at once. When online, it builds the Retrofit service for this call and sends the request
 * through APIHelper.enqueueWithRetry. A successful reply with a body delivers its log; any other
 * reply, or a failure that remains after the retries, goes to onError.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.updateLog.UpdateLog;
import me.syviria.android.app.server.model.updateLog.UpdateLogRequest;
import me.syviria.android.app.server.model.updateLog.UpdateLogResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateLogController {
	public static final String TAG = UpdateLogController.class.getSimpleName();

	/**
	 * Loads the update log for the given app version from /updateLogs/get. Success delivers the log,
	 * which is null when the version has none.
	 */
	public static void getUpdateLog(String version, final CallbackInterfaceResponse<UpdateLog> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				UpdateLogRequest request = new UpdateLogRequest(version);
				// getInstance is called only for its effect; its return value is discarded, and
				// getRetrofit is reached statically.
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<UpdateLogResponse> call = apiService.getUpdateLog(request);
				// With 3 retries, a request that keeps failing is tried up to 4 times in all. A
				// reply from the server, even with an error status, is passed on without a retry.
				APIHelper.enqueueWithRetry(call, 3, new Callback<UpdateLogResponse>() {
					@Override
					public void onResponse(Call<UpdateLogResponse> call, Response<UpdateLogResponse> response) {
						// A non-2xx status and an empty body are handled alike, so the caller sees
						// onError without the status code.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// A version without a log is delivered as null; the caller marks that version as seen.
						callbackInterfaceResponse.getResponseObject(response.body().getUpdateLog());
					}

					@Override
					public void onFailure(Call<UpdateLogResponse> call, Throwable t) {
						// A cancelled call is only logged here and then falls through to the
						// failure log and onError, so cancellation also reaches the caller as an
						// error.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getUpdateLog - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							// NoConnectivityException is what BaseInterceptor throws when the
							// device is offline at request time. That covers a connection lost
							// after the check above, and the user gets the same toast as in the
							// offline branch.
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getUpdateLog - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Only exceptions thrown while building or enqueueing the call land here. They are
			// logged and the callback is not called, so a waiting caller gets neither a result nor
			// onError.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getUpdateLog", e);
		}
	}
}
