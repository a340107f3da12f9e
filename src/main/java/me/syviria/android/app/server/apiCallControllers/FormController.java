/*
 * Sends two Retrofit requests and reports each outcome through a CallbackInterfaceResponse.
 * getFormBySeo posts a FilterRequestSeo and expects a CategoryResponse, and addFormData posts a
 * map of RequestBody parts and expects a DodajOglasResponse. Both methods check connectivity, take
 * the Retrofit from RetrofitNetworkConfigurator, create ApiService and enqueue the call. They
 * return before any reply arrives, and the result later reaches getResponseObject or onError. Only
 * the load goes through APIHelper.enqueueWithRetry, and the send is enqueued once.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.util.LogUtil;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Form calls (/form/*) of the vehicle registration screen (TehnickiPregledFragment): loading a
 * form and sending it filled in. All methods are static.
 */
public class FormController {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = FormController.class.getSimpleName();

	/**
	 * Loads a form (a category with its fields) from /form/getFormBySeo. A reply without a category
	 * goes to onError.
	 */
	public static void getFormBySeo(FilterRequestSeo request, final CallbackInterfaceResponse<CategoryResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The return value is discarded; the Retrofit instance comes from the static
				// getRetrofit on the next line.
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<CategoryResponse> call = apiService.ucitajFormu(request);
				// Uses APIHelper.enqueueWithRetry instead of a plain enqueue, so the callback
				// below gets whatever outcome that helper reports.
				APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResponse>() {
					@Override
					public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
						// The checks are in this order so that body() is known to be non-null
						// before getCategory() is called. A non-2xx status, an empty body and a
						// body without a category all end in onError.
						if (!response.isSuccessful() || response.body() == null || response.body().getCategory() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// Passes the whole CategoryResponse, not only its category, so the caller
						// reads the fields from the body.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<CategoryResponse> call, Throwable t) {
						// Cancellation is tested first, so a canceled call is only logged and
						// never shows the no-internet toast, even if the throwable is a
						// NoConnectivityException.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getFormBySeo - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Every failure is logged here, including a cancel, and onError follows,
						// so the caller hears back whatever the cause.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getFormBySeo - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// No request is built when the device reports no connection: the user gets the
				// toast and the caller gets onError right away.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception while building or enqueueing the call is only logged; no callback
			// method is invoked on this path.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getFormBySeo", e);
		}
	}

	/**
	 * Sends a filled-in form to /form/add as multipart parts. Success delivers the reply, whose
	 * error is set when the server refused the form.
	 */
	public static void addFormData(Map<String, RequestBody> map, final CallbackInterfaceResponse<DodajOglasResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<DodajOglasResponse> call = apiService.dodajFormData(map);
				// Plain enqueue: the multipart request is sent once, with no retry helper.
				call.enqueue(new Callback<DodajOglasResponse>() {
					@Override
					public void onResponse(Call<DodajOglasResponse> call, Response<DodajOglasResponse> response) {
						// Only the HTTP status and a missing body are checked here. A body that
						// reports a refusal still goes to getResponseObject, so the caller must
						// inspect it.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajOglasResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addFormData - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "addFormData - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addFormData", e);
		}
	}
}
