/*
 * Sends a phone-and-password login request and passes the server's answer to a callback. A lazily
 * created single instance holds the one method. The caller builds the PrijaviSeRequest. When
 * offline, the method shows the no-internet toast and calls onError. When online, it builds the
 * Retrofit service and uses APIHelper.enqueueWithRetry with 3 retries. Unlike the other
 * controllers, every server reply goes to getResponseObject. Only a final transport failure or
 * cancellation reaches onError.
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
import me.syviria.android.app.server.model.PrijaviSeRequest;
import me.syviria.android.app.server.model.PrijaviSeResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ZdravoKorisnikUlogujSeApiController {
	public static final String TAG = ZdravoKorisnikUlogujSeApiController.class.getSimpleName();

	private static ZdravoKorisnikUlogujSeApiController instance;

	private ZdravoKorisnikUlogujSeApiController() {

	}

	/**
	 * Created on the first call and reused afterwards; the null check is not synchronized.
	 */
	public static ZdravoKorisnikUlogujSeApiController getInstance() {
		if (instance == null) {
			instance = new ZdravoKorisnikUlogujSeApiController();
		}
		return instance;
	}

	/**
	 * Logs in by phone and password at /auth/login.
	 */
	public void ulogujeSeCall(final PrijaviSeRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<PrijaviSeResponse> call = apiService.prijaviSe(request);
				// Only transport failures are retried, up to 3 more times. A rejected login comes
				// back as a reply and is not retried.
				APIHelper.enqueueWithRetry(call, 3, new Callback<PrijaviSeResponse>() {
					@Override
					public void onResponse(Call<PrijaviSeResponse> call, Response<PrijaviSeResponse> response) {
						// Any reply reaches getResponseObject: the PrijaviSeResponse, which may carry an error
						// text, or null when the reply has no body. Only a failed call goes to onError.
						callbackInterfaceResponse.getResponseObject(response.isSuccessful() ? response.body() : null);
					}

					@Override
					public void onFailure(Call<PrijaviSeResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ulogujeSeCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ulogujeSeCall - onFailure  ", t.getLocalizedMessage());
						// The caller can tell a transport failure from a rejected login this way:
						// the failure gets onError, the rejection gets a response object with its
						// error text.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Exceptions thrown before enqueueing are logged only, and neither callback method
			// runs.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ulogujeSeCall", e);
		}
	}
}
