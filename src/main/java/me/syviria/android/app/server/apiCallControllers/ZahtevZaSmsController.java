/*
 * Asks the server to send an SMS verification code to a phone number and returns the reply through
 * a callback. A lazily created single instance exposes the one call. The request is marked as
 * coming from the app and carries the stored token only for a logged-in user. When offline, the
 * call shows the no-internet toast and calls onError. When online, it is enqueued once with plain
 * call.enqueue, without the retry wrapper used by the other controllers.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.SmsRequest;
import me.syviria.android.app.server.model.SmsResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * SMS code calls: sending a verification code to a phone. Reached through getInstance(); results
 * go to a raw CallbackInterfaceResponse as the whole reply body.
 */
public class ZahtevZaSmsController {
	public static final String TAG = ZahtevZaSmsController.class.getSimpleName();

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ZahtevZaSmsController instance;

	private ZahtevZaSmsController() {

	}

	/**
	 * Returns the same instance on every call after the first; the check is not synchronized.
	 */
	public static ZahtevZaSmsController getInstance() {
		if (instance == null) {
			instance = new ZahtevZaSmsController();
		}
		return instance;
	}

	/**
	 * Asks /auth/sms to send a verification code to the phone. Success delivers the SmsResponse, whose
	 * responseCode tells whether the code was sent.
	 */
	public void posaljiZahtevZaSmsApiCall(final String phone, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				SmsRequest request = new SmsRequest();
				request.setPhone(phone);
				// setFromApp(true) is always set, whatever the login state.
				request.setFromApp(true);
				// The token goes along for a logged-in user; a guest posting an ad has none.
				if (StorageManager.getInstance().isUserLoggedIn()) {
					request.setAuthtoken(StorageManager.getInstance().getToken());
				}
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<SmsResponse> call = apiService.zahtevajSmsKod(request);
				// Sent a single time: a transport failure goes straight to onFailure, and each
				// retry is left to the caller.
				call.enqueue(new Callback<SmsResponse>() {
					@Override
					public void onResponse(Call<SmsResponse> call, Response<SmsResponse> response) {
						// An error status or empty body becomes onError, so the responseCode
						// inside SmsResponse is only seen on a successful reply.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<SmsResponse> call, Throwable t) {
						// A cancelled call is logged here and then also reaches the failure log
						// and onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "posaljiZahtevZaSmsApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "posaljiZahtevZaSmsApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception while building or enqueueing is logged only, and the callback is not
			// called.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "posaljiZahtevZaSmsApiCall", e);
		}
	}
}
