/*
 * Runs the two card-payment requests against ApiService and turns each Retrofit outcome into
 * either getResponseObject or onError on the caller's CallbackInterfaceResponse. Both methods
 * follow the same path: check InternetManager, obtain the shared Retrofit from
 * RetrofitNetworkConfigurator, create ApiService, enqueue, then filter the reply before handing it
 * on. createLink enqueues its call directly, while getTransfer passes its call to
 * APIHelper.enqueueWithRetry with the count 3. Failures are logged through LogUtil, and a
 * NoConnectivityException or a failed connectivity check shows the no-internet toast before
 * onError.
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
import me.syviria.android.app.server.model.transfer.CreateLinkRequest;
import me.syviria.android.app.server.model.transfer.CreateLinkResponse;
import me.syviria.android.app.server.model.transfer.TransferRequest;
import me.syviria.android.app.server.model.transfer.TransferResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Card payments: the payment link and the payment result. All methods are static.
 */
public class TransferController {
	/**
	 * Used as the tag for every LogUtil entry this class writes.
	 */
	public static final String TAG = TransferController.class.getSimpleName();

	/**
	 * Asks /transfer/createLink for a card-payment link. Success delivers the link as a String, which
	 * callers open in the web view. A reply without a link goes to onError.
	 */
	public static void createLink(CreateLinkRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		// An exception raised while checking connectivity, building the client or enqueuing is
		// only logged by the catch below, so the callback is never invoked in that case.
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<CreateLinkResponse> call = apiService.createLink(request);
				// This method makes a single enqueue of its call and does not go through APIHelper
				// the way getTransfer does.
				call.enqueue(new Callback<CreateLinkResponse>() {
					@Override
					public void onResponse(Call<CreateLinkResponse> call, Response<CreateLinkResponse> response) {
						// The callback is a raw type, so nothing at compile time ties the
						// delivered object to String; this check makes sure getResponseObject only
						// ever receives a non-null URL.
						if (!response.isSuccessful() || response.body() == null || response.body().getUrl() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getUrl());
					}

					@Override
					public void onFailure(Call<CreateLinkResponse> call, Throwable t) {
						// Cancellation is only logged and a NoConnectivityException also shows the
						// toast; every path through this method then logs the message and calls
						// onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "createLink - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "createLink - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// On this path both the toast and onError run on the calling thread before
				// createLink returns.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "createLink", e);
		}
	}

	/**
	 * Loads the result of a card payment from /transfer/get. Success delivers the TransferResponse.
	 */
	public static void getTransfer(TransferRequest request, final CallbackInterfaceResponse<TransferResponse> callbackInterfaceResponse) {
		// As in createLink, an exception raised here is only logged and leaves the callback
		// uncalled.
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<TransferResponse> call = apiService.getTransfer(request);
				// The call and callback are handed to APIHelper together with the count 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<TransferResponse>() {
					@Override
					public void onResponse(Call<TransferResponse> call, Response<TransferResponse> response) {
						// Only the HTTP status and a non-null body are checked; the fields of
						// TransferResponse are passed on uninspected, so callers must read its
						// contents themselves.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<TransferResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getTransfer - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, onError is called synchronously before getTransfer returns, without any
				// request being made.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer", e);
		}
	}
}
