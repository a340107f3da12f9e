/*
 * Sends an AutofillSpecificationsRequest built from two ids to ApiService.specifikacijeTelefona
 * and hands the whole OglasDetaljiPregledResponse body to the caller. As in the other controllers,
 * it checks connectivity first and enqueues through APIHelper.enqueueWithRetry with a count of 3.
 * It reports only through the raw CallbackInterfaceResponse.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.autofillSpecifications.AutofillSpecificationsRequest;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AutofillSpecificationsController {
	public static final String TAG = AutofillSpecificationsController.class.getSimpleName();

	/**
	 * komitentId and id go into the request as given, unchecked. Because the callback is raw, the
	 * caller must cast the delivered object to OglasDetaljiPregledResponse.
	 */
	public static void ucitajTelefon(int komitentId, int id, final CallbackInterfaceResponse callbackInterfaceResponse) {
		AutofillSpecificationsRequest request = new AutofillSpecificationsRequest(komitentId, id);

		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<OglasDetaljiPregledResponse> call = apiService.specifikacijeTelefona(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<OglasDetaljiPregledResponse>() {
					@Override
					public void onResponse(Call<OglasDetaljiPregledResponse> call,
										   Response<OglasDetaljiPregledResponse> response) {
						// Any non-null 2xx body counts as success, with no field inside it
						// checked, so callers must test the fields they need themselves.
						if (!response.isSuccessful() || response.body() == null || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<OglasDetaljiPregledResponse> call,
										  Throwable t) {
						// Log lines here are labelled ucitajListuOglasaApiCall. A cancelled call
						// is only logged, a NoConnectivityException also shows the toast, and
						// onError follows in every case.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
									Log.VERBOSE, TAG, "ucitajListuOglasaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
								Log.VERBOSE, TAG, "ucitajListuOglasaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// A setup failure is only logged and the callback is never called.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall", e);
		}
	}
}
