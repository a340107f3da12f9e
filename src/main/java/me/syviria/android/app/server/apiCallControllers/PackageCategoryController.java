/*
 * Sends one request for the ad limits of a package's categories and reports the result through a
 * raw CallbackInterfaceResponse. The static method first checks connectivity and then builds a
 * PackageCategoryRequest from the id. It gets the shared Retrofit from RetrofitNetworkConfigurator
 * and hands the ApiService call to APIHelper.enqueueWithRetry. The anonymous Callback turns the
 * asynchronous outcome into getResponseObject or onError on the caller's callback.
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
import me.syviria.android.app.server.model.packagecategory.PackageCategoryRequest;
import me.syviria.android.app.server.model.packagecategory.PackageCategoryResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PackageCategoryController {
	/**
	 * Used as the tag of every LogUtil entry this class writes.
	 */
	public static final String TAG = PackageCategoryController.class.getSimpleName();

	/**
	 * Loads the per-category ad limits of a package from /packagecategory/getByPackage. The callback
	 * is raw and receives the whole PackageCategoryResponse.
	 */
	public static void ucitajListuKategorijaPoPaketu(int packageId, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			// If no connection is reported, no request is built: the else branch shows the
			// no-internet toast and calls onError before this method returns.
			if (InternetManager.isInternetAvailable()) {
				PackageCategoryRequest request = new PackageCategoryRequest(packageId);
				// The returned instance is discarded, and the static getRetrofit call below
				// supplies the Retrofit used here.
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<PackageCategoryResponse> call = apiService.kategorijePoPaketu(request);
				// The call is passed to APIHelper.enqueueWithRetry with the count 3 instead of
				// being enqueued directly.
				APIHelper.enqueueWithRetry(call, 3, new Callback<PackageCategoryResponse>() {
					@Override
					public void onResponse(Call<PackageCategoryResponse> call, Response<PackageCategoryResponse> response) {
						// Example: an HTTP 500, or a 200 whose body comes back null, both end in
						// onError, so getResponseObject never receives null.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<PackageCategoryResponse> call, Throwable t) {
						// A canceled call is only logged, and a NoConnectivityException also shows
						// the toast. In every case the failure message is then logged and onError
						// follows.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuKategorijaPoPaketu - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajListuKategorijaPoPaketu - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Exceptions thrown while the request is built or enqueued end here and are logged
			// with TAG.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuKategorijaPoPaketu", e);
		}
	}
}
