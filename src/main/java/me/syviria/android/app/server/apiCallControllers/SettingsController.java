/*
 * Fetches the app settings through the shared Retrofit client and reports the outcome through a
 * CallbackInterfaceResponse, either as a Settings object via getResponseObject or as a bare
 * onError. The single static method checks connectivity first, builds ApiService from
 * RetrofitNetworkConfigurator's Retrofit, and hands the call to APIHelper.enqueueWithRetry with
 * the count 3.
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
import me.syviria.android.app.server.model.settings.Settings;
import me.syviria.android.app.server.model.settings.SettingsResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SettingsController {
	/**
	 * Used as the tag for every LogUtil entry this class writes.
	 */
	public static final String TAG = SettingsController.class.getSimpleName();

	/**
	 * Loads the app settings from /settings and hands over the settings object inside the reply. A
	 * reply without settings goes to onError. Offline, a toast is shown and onError is called.
	 */
	public static void getSettings(final CallbackInterfaceResponse<Settings> callbackInterfaceResponse) {
		// An exception raised while checking connectivity, building the client or enqueuing is
		// only logged by the catch below, and the callback is then never invoked.
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<SettingsResponse> call = apiService.getSettings();
				APIHelper.enqueueWithRetry(call, 3, new Callback<SettingsResponse>() {
					@Override
					public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
						// Each of the three checks is needed: a non-2xx reply, an empty body or a
						// null settings field all map to onError, so getResponseObject only
						// receives a non-null Settings.
						if (!response.isSuccessful() || response.body() == null || response.body().getSettings() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getSettings());
					}

					@Override
					public void onFailure(Call<SettingsResponse> call, Throwable t) {
						// A cancelled call gets a verbose log entry and a NoConnectivityException
						// gets the no-internet toast; in both cases, and for any other Throwable,
						// the message is logged and onError still fires.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getSettings - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getSettings - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getSettings", e);
		}
	}
}
