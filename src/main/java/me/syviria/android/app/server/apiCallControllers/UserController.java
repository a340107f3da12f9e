/*
 * Registers and removes a user's push id on the server, and each call passes its outcome to a
 * callback. Both methods have the same shape. When offline, they show the no-internet toast and
 * call onError. When online, they build the Retrofit service per call and enqueue with
 * APIHelper.enqueueWithRetry and 3 retries. Both send an AddFirebaseIdRequest of user id, token
 * and push id and read an AddFirebaseIdResponse. They differ only in the ApiService method they
 * call, so a change to the reply handling must be made in both.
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
import me.syviria.android.app.server.model.firebaseId.AddFirebaseIdRequest;
import me.syviria.android.app.server.model.firebaseId.AddFirebaseIdResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserController {
	public static final String TAG = UserController.class.getSimpleName();

	/**
	 * Registers a push (Firebase) id for the user at /user/addFirebaseId. Success delivers the reply
	 * body.
	 */
	public static void addFirebaseId(int userId, String token, String firebaseId, final CallbackInterfaceResponse<Object> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The token travels in the request body next to the user id; no header is set
				// here.
				AddFirebaseIdRequest request = new AddFirebaseIdRequest(userId, token, firebaseId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<AddFirebaseIdResponse> call = apiService.addFirebaseId(request);
				// The request is retried up to 3 more times on transport failure, so the same add
				// can reach the server more than once if a reply is lost after the server acted.
				APIHelper.enqueueWithRetry(call, 3, new Callback<AddFirebaseIdResponse>() {
					@Override
					public void onResponse(Call<AddFirebaseIdResponse> call, Response<AddFirebaseIdResponse> response) {
						// An unsuccessful status or a missing body is reported only as onError;
						// the body, which could carry an error text, is not inspected here.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The whole reply body is delivered, typed as Object, so the caller must
						// cast it to AddFirebaseIdResponse.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<AddFirebaseIdResponse> call, Throwable t) {
						// A cancelled call is only logged here and then still reaches the failure
						// log and onError below.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addFirebaseId - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							// NoConnectivityException comes from BaseInterceptor when the device
							// is offline at request time, so the user sees the same toast as in
							// the offline branch.
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "addFirebaseId - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Only exceptions thrown while building or enqueueing the call are caught. The
			// callback is not called then, so the caller receives no outcome.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addFirebaseId", e);
		}
	}

	/**
	 * Removes a push (Firebase) id of the user at /user/removeFirebaseId, with the same request and
	 * reply types as addFirebaseId.
	 */
	public static void removeFirebaseId(int userId, String token, String firebaseId, final CallbackInterfaceResponse<Object> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The removal reuses the add request type: the same three fields identify the push
				// id to drop.
				AddFirebaseIdRequest request = new AddFirebaseIdRequest(userId, token, firebaseId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Only this ApiService method separates the removal from addFirebaseId; the reply
				// type and handling are the same.
				Call<AddFirebaseIdResponse> call = apiService.removeFirebaseId(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<AddFirebaseIdResponse>() {
					@Override
					public void onResponse(Call<AddFirebaseIdResponse> call, Response<AddFirebaseIdResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<AddFirebaseIdResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "removeFirebaseId - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "removeFirebaseId - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// As in addFirebaseId, a synchronous exception is logged and the callback is never
			// called.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "removeFirebaseId", e);
		}
	}
}
