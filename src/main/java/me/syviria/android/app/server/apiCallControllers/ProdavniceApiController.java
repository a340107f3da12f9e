/*
 * Fetches a filtered list of shops, returned as users, and passes that list to a raw
 * CallbackInterfaceResponse. The single instance from getInstance checks connectivity, builds the
 * ApiService from the shared Retrofit and hands the call to APIHelper.enqueueWithRetry. Its
 * anonymous Callback reports a non-null list through getResponseObject and every other outcome
 * through onError. The caller supplies the whole ListaKorisnikaPoTipuRequest, and it is sent as
 * given.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.prodavnice.ListaKorisnikaPoTipuRequest;
import me.syviria.android.app.server.model.prodavnice.ListaUseraResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProdavniceApiController {
	public static final String TAG = ProdavniceApiController.class.getSimpleName();

	/**
	 * Created lazily by getInstance. The class has no instance fields, so nothing is kept between
	 * calls.
	 */
	private static ProdavniceApiController instance;

	private ProdavniceApiController() {

	}

	/**
	 * The first call creates the instance, and every later call returns that same one. The private
	 * constructor leaves this as the only way to get it.
	 */
	public static ProdavniceApiController getInstance() {
		if (instance == null) {
			instance = new ProdavniceApiController();
		}
		return instance;
	}

	/**
	 * Loads shops (users) by type and filters from user/list. Success delivers the reply, a
	 * List<ListaUseraResponse>, through the raw callback.
	 */
	public void ucitajListuKorisnika(final ListaKorisnikaPoTipuRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			// When offline, the request is never built: the toast shows and onError runs before
			// this method returns.
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The reply type is List<ListaUseraResponse> with no wrapper object, so the
				// callback receives the list itself.
				Call<List<ListaUseraResponse>> call = apiService.ucitajListuKorisnika(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<List<ListaUseraResponse>>() {
					@Override
					public void onResponse(Call<List<ListaUseraResponse>> call, Response<List<ListaUseraResponse>> response) {
						// An empty list is still a non-null body and reaches getResponseObject.
						// Only a non-2xx status or a missing body gives onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<List<ListaUseraResponse>> call, Throwable t) {
						// Cancellation and lost connectivity are told apart only for the log line
						// and the toast; both still end in onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuKorisnika - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajListuKorisnika - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Logs exceptions raised while the call is set up or enqueued.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuKorisnika", e);
		}
	}
}
