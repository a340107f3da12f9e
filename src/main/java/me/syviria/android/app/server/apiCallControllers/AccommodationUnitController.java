/*
 * Wraps two accommodation-unit server calls behind the shared Retrofit setup: posting a new unit
 * with a callback, and building an image-upload call that the caller runs itself. Both check
 * InternetManager first and show the no-internet toast when offline. addAccommodationUnit enqueues
 * its call and returns before any answer, and results reach the caller only through
 * getResponseObject or onError on its CallbackInterfaceResponse.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitAddRequest;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitAddResponse;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.SlikaResponse;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccommodationUnitController {

	public static String TAG = AccommodationUnitController.class.getSimpleName();

	/**
	 * Posts a new unit and reports the parsed unit or onError. When offline, a toast is shown and
	 * onError follows. When setup throws, only a log follows, and the callback is never called.
	 */
	public static void addAccommodationUnit(AccommodationUnitAddRequest request,
											final CallbackInterfaceResponse<AccommodationUnit> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<AccommodationUnitAddResponse> call = apiService.addAccommodationUnit(request);
				// enqueue returns at once and the two callback methods below fire later. On
				// Android, Retrofit delivers them on the main thread, where the toast in onFailure
				// is shown.
				call.enqueue(new Callback<AccommodationUnitAddResponse>() {
					@Override
					public void onResponse(Call<AccommodationUnitAddResponse> call, Response<AccommodationUnitAddResponse> response) {
						// A non-2xx status, a missing body or a body without a unit all count as
						// failure, so getResponseObject only ever receives a non-null unit.
						if (!response.isSuccessful() || response.body() == null || response.body() == null || response.body().getAccommodationUnit() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getAccommodationUnit());
					}

					@Override
					public void onFailure(Call<AccommodationUnitAddResponse> call, Throwable t) {
						System.out.println("ERROR: ");
						System.out.println(t);
						// A cancelled call is only logged, and a NoConnectivityException also
						// shows the toast. In those cases and for any other error the message is
						// logged and onError is called once.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addAccommodationUnit - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "addAccommodationUnit - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addAccommodationUnit", e);
		}
	}

	/**
	 * Returns an unexecuted call for the multipart image parts and leaves enqueue or execute and
	 * the response handling to the caller. Returns null when offline, after the toast, or when
	 * setup throws, so callers must check for null before running it.
	 */
	public static Call<SlikaResponse> addImage(MultipartBody.Part[] request) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				return apiService.addAccommodationUnitImage(request);
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "addImage", e);
		}
		return null;
	}
}
