/*
 * Wraps the app's ad-related server calls so that a screen passes a request and a
 * CallbackInterfaceResponse, then hears back through getResponseObject or onError. Each call
 * method follows one path: check InternetManager, build an ApiService from the shared Retrofit
 * setup, create the Retrofit Call, enqueue it, then turn the outcome into one of the two callback
 * methods. A reply counts as success only when it has a 2xx status and a non-null body; an error
 * status, a transport failure or a cancellation ends in onError, with a no-internet toast when
 * connectivity is the cause. The one shared instance also keeps the latest add and update calls so
 * that other code can cancel them.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.List;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdWithPromos;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdsWithPromosRequest;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdsWithPromosResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteProfilRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiResponse;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijavaOglasaTipoviPrijaveResponse;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasResponse;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.listing.ListListingByCategoryRequest;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.server.model.listing.ListingResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretragaRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanePretrageResponse;
import me.syviria.android.app.server.model.smsOglasi.SMSOglasi;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Ad calls: lists, details, favourites, own-ad actions, SMS ads, adding and editing an ad and
 * promotion packages. Reached through getInstance(); most results go to a raw
 * CallbackInterfaceResponse as the whole reply body.
 */
public class OglasiController {
	/**
	 * Log tag for every LogUtil entry written by this class, both in the callbacks and in the
	 * catch blocks.
	 */
	public static final String TAG = OglasiController.class.getSimpleName();

	/**
	 * Created lazily by getInstance(). The two kept Call fields live on this object, so every
	 * caller reads and overwrites the same pair.
	 */
	private static OglasiController instance;

	/**
	 * The last add and update calls, kept so that the add-ad screen can cancel them.
	 */
	private Call<DodajOglasResponse> posaljiOglasRequestCall = null;
	/**
	 * Assigned only in updateOglas and never cleared, so after the call finishes it still points
	 * at that finished Call until the next update replaces it.
	 */
	private Call<DodajOglasResponse> updateOglasRequestCall = null;

	/**
	 * Private, so getInstance() is the only way to get an instance.
	 */
	private OglasiController() {

	}

	public static OglasiController getInstance() {
		// The first call creates the instance and later calls return that same object, so the kept
		// Call fields outlive any one screen.
		if (instance == null) {
			instance = new OglasiController();
		}
		return instance;
	}

	/**
	 * Returns the Call last built by dodajOglas, or null if dodajOglas has never got as far as
	 * creating one. Cancelling it sends the callback to onFailure with isCanceled() true, which is
	 * logged and still reported as onError.
	 */
	public Call<DodajOglasResponse> getPosaljiOglasRequestCall() {
		return posaljiOglasRequestCall;
	}

	/**
	 * Returns the Call last built by updateOglas, or null before the first update. Cancelling it
	 * goes through the same cancel-then-onError path as the add call.
	 */
	public Call<DodajOglasResponse> getUpdateOglasRequestCall() {
		return updateOglasRequestCall;
	}

	/**
	 * Loads a page of ads from /ads/list with the dynamic filters of the request. Success delivers the
	 * OglasModel (paid and free ads).
	 */
	public void ucitajListuOglasaApiCall(final DinamickiFilterRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		// Anything thrown while the call is built or enqueued lands in the catch at the end, where
		// it is only logged; the callback then gets neither getResponseObject nor onError.
		try {
			// Checked before any Retrofit work. When it is false, no request is built and the else
			// branch reports the failure at once, on the caller's thread, before this method
			// returns.
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				// Uses the application context from SyviriaApp, so callers never pass a context of
				// their own.
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				// A fresh ApiService proxy is created on every call; no method here keeps one
				// between calls.
				ApiService apiService = retrofit.create(ApiService.class);
				// Creating the Call sends nothing; the request goes out only when it is enqueued
				// on the next line.
				Call<OglasModel> call = apiService.ucitajListuOglasaDinamickiFilteri(request);
				// Passed to APIHelper.enqueueWithRetry with the value 3 instead of call.enqueue.
				// The anonymous callback below is what decides between getResponseObject and
				// onError.
				APIHelper.enqueueWithRetry(call, 3, new Callback<OglasModel>() {
					// Retrofit calls this for any HTTP reply, 4xx and 5xx included, so success is
					// tested here and not assumed.
					@Override
					public void onResponse(Call<OglasModel> call, Response<OglasModel> response) {
						// Both tests are needed. An error status leaves body() null, and a 2xx
						// reply with no content, such as a 204, also gives a null body.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The whole OglasModel is handed on unchanged; any unpacking of its lists
						// is left to the caller.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					// Retrofit calls this for I/O errors, conversion errors and cancellation,
					// never because of an HTTP status.
					@Override
					public void onFailure(Call<OglasModel> call, Throwable t) {
						// A cancelled call gets only this verbose log line and no toast, but it
						// still falls through to the log and onError below.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							// Only a NoConnectivityException shows the toast; other failure types
							// reach onError silently.
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for every failure, cancelled ones included, with only the
						// throwable's localized message and not its stack.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall - onFailure  ", t.getLocalizedMessage());
						// Every path through onFailure ends here, so a caller waiting on this
						// callback is released even after a cancel.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline when the method is called: the toast comes first, then onError, both
				// before the method returns.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The callback is not notified from here, so a screen showing a spinner for this call
			// gets no signal in this case.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall", e);
		}
	}

	/**
	 * Same as the DinamickiFilterRequest form, for the plain OglasFilterRequest of the ads list.
	 */
	public void ucitajListuOglasaApiCall(final OglasFilterRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		// The try covers building and enqueueing only; exceptions thrown later inside the
		// callbacks are not caught by it.
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Differs from the DinamickiFilterRequest overload only in the ApiService method
				// used; reply handling is the same, so a change to one overload's handling usually
				// belongs in both.
				Call<OglasModel> call = apiService.ucitajListuOglasa(request);
				// Same helper and the same count of 3 as the other overload.
				APIHelper.enqueueWithRetry(call, 3, new Callback<OglasModel>() {
					@Override
					public void onResponse(Call<OglasModel> call, Response<OglasModel> response) {
						// Same success rule as in the rest of the class: a 2xx status and a
						// non-null body.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The caller gets the raw OglasModel. Nothing inside it is checked here,
						// so a 2xx body that reports an error of its own still arrives as a
						// result.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<OglasModel> call, Throwable t) {
						// A cancel is told apart only for logging; the caller still gets onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							// The same message resource is used here as in the offline branch, so
							// the user sees one wording for both.
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Reached before any request exists, so nothing is left to cancel in this case.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Logged under the method's own name so the two overloads still share a tag and a
			// label in the log.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuOglasaApiCall", e);
		}
	}

	/**
	 * Loads one ad by the seo set on the request from /ads/getBySeo. Success delivers the
	 * OglasDetaljiPregledResponse.
	 */
	public void ucitajDetaljeOglasa(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Takes the same request type as the favourite and own-ad methods below, so one
				// object built by a screen can feed several of these calls.
				Call<OglasDetaljiPregledResponse> call = apiService.ucitajDetaljeOglasa(request);
				// Uses the helper with 3, like most of the read calls in this class.
				APIHelper.enqueueWithRetry(call, 3, new Callback<OglasDetaljiPregledResponse>() {
					@Override
					public void onResponse(Call<OglasDetaljiPregledResponse> call, Response<OglasDetaljiPregledResponse> response) {
						// A missing ad and a server error both end here as onError; the caller
						// cannot tell them apart from the callback alone.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// Only the status and null checks are applied, so any status field inside
						// OglasDetaljiPregledResponse is left for the caller to read.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<OglasDetaljiPregledResponse> call, Throwable t) {
						// A details screen closed while loading can cancel the call; that still
						// reaches onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajDetaljeOglasa - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							// Connectivity failures show the toast here as well as through the
							// callback's onError.
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajDetaljeOglasa - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// The toast uses the application context, so it can be shown even if no screen is
				// in front.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Any exception while setting up leaves the details callback silent.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajDetaljeOglasa", e);
		}
	}

	/**
	 * Loads the user's saved (favourite) ads from /ads/listFavourites. Success delivers the
	 * SacuvaniOglasiResponse.
	 */
	public void ucitajListuSacuvanihOglasaApiCall(final SacuvaniOglasiRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Takes SacuvaniOglasiRequest, the same type ucitajSmsOglaseApiCall sends, so
				// paging fields built for one fit the other.
				Call<SacuvaniOglasiResponse> call = apiService.ucitajSacuvaneOglase(request);
				// Queued through the helper with 3, unlike the refresh, pause and report actions
				// further down.
				APIHelper.enqueueWithRetry(call, 3, new Callback<SacuvaniOglasiResponse>() {
					@Override
					public void onResponse(Call<SacuvaniOglasiResponse> call, Response<SacuvaniOglasiResponse> response) {
						// An empty saved list must come back as a non-null body to count as
						// success; a null body goes to onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// SacuvaniOglasiResponse is passed on whole; an empty list inside it is
						// still a success.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<SacuvaniOglasiResponse> call, Throwable t) {
						// Cancellation is logged and then still reported as an error.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuSacuvanihOglasaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// This log line is written for cancels too, right after the cancel line
						// above.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajListuSacuvanihOglasaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// With no network, the saved list is not read from any cache here; the caller only
				// gets onError.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Nothing reaches the callback from this catch.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListuSacuvanihOglasaApiCall", e);
		}
	}

	/**
	 * Saves an ad to the user's favourites at /ads/addToFavourites. The reply, read into the request
	 * type, carries the status.
	 */
	public void dodajOglasUFavoriteApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The reply is parsed into DodajUFavoriteOglasRequest, the same class that was
				// sent, so request and reply share one type.
				Call<DodajUFavoriteOglasRequest> call = apiService.dodajOglasUFavorite(request);
				// The helper gets the value 3 here as well; whether it may send the add more than
				// once is decided inside APIHelper, not in this class.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// Success means only a 2xx status and a parsed body; whether the ad was
						// actually added is read from the body, not decided here.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The status field in the body is not examined here; the caller must read
						// it to learn the outcome.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// A cancel still counts as an error for the caller, so a favourite toggle
						// may need to be rolled back on screen.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "dodajOglasUFavoriteApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// The message is logged even when it is null, as when a throwable carries
						// no message.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "dodajOglasUFavoriteApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// No request is made offline, so the favourite state on the server is unchanged
				// when onError arrives here.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception here leaves the caller with no callback at all.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "dodajOglasUFavoriteApiCall", e);
		}
	}

	/**
	 * Removes an ad from the user's favourites at /ads/removeFromFavourites.
	 */
	public void ukloniOglasIzFavoritaApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Same request and reply types as the add call; only the ApiService method
				// differs, so both calls hand the callback the same body shape.
				Call<DodajUFavoriteOglasRequest> call = apiService.ukloniOglasUFavorite(request);
				// Queued the same way as the add, with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// A reply with an empty body lands in onError even when its status is 2xx.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The reply object is handed on whole, so any status value it carries is
						// read by the caller.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// A cancelled removal reaches onError after the log line, like any other
						// failure.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukloniOglasIzFavoritaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Uses the same log call as every other failure path here, with the method
						// name as its label.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ukloniOglasIzFavoritaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline handling matches the other methods: a toast, then onError.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The caller is not told about an exception caught here.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukloniOglasIzFavoritaApiCall", e);
		}
	}

	/**
	 * Refreshes an own ad at /ads/refresh. The reply's status is 0 when refreshed, -1 unpublished, -2
	 * already refreshed, -3 limit reached.
	 */
	public void obnoviOglasApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Same request type as the other own-ad actions; the call it returns is handled
				// with call.enqueue below.
				Call<DodajUFavoriteOglasRequest> call = apiService.obnoviOglas(request);
				// Enqueued directly with call.enqueue, not through APIHelper.enqueueWithRetry as
				// most methods here, so whatever the helper adds does not apply to a refresh.
				call.enqueue(new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// The status codes listed for this method arrive inside a 2xx body, so
						// they never reach this branch.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The refresh status travels in this body. A 2xx reply with status -3, for
						// example, still goes to getResponseObject and not onError, so the caller
						// must read the status.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// Cancelling a direct enqueue also reaches this branch, then onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "obnoviOglasApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for every failure, before onError.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "obnoviOglasApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// The refresh is not queued for later; offline, it is simply reported as failed.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The callback gets nothing when setup throws.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "obnoviOglasApiCall", e);
		}
	}

	/**
	 * Pauses or resumes an own ad at /ads/togglePaused.
	 */
	public void pauzirajOglasApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Uses the same request type as the refresh and sold actions.
				Call<DodajUFavoriteOglasRequest> call = apiService.pauzirajOglas(request);
				// Plain enqueue, as in obnoviOglasApiCall, so the pause request goes only through
				// Retrofit's own enqueue.
				call.enqueue(new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// Same two tests as the rest of the class; a toggle that the server
						// refuses with a 2xx body still passes them.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The body is handed on as is; whether the ad is now paused or running
						// must be read from it by the caller.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// Cancellation logs and then falls through to onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "pauzirajOglasApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// The throwable's localized message is all that is logged here.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "pauzirajOglasApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the pause state is left as it was and the caller gets onError.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception leaves the caller with no callback.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "pauzirajOglasApiCall", e);
		}
	}

	/**
	 * Marks an own ad as sold at /ads/markSold.
	 */
	public void postaviKaoProdatoApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Maps to ApiService.setujKaoProdato; the request is the same type as the other
				// own-ad actions.
				Call<DodajUFavoriteOglasRequest> call = apiService.setujKaoProdato(request);
				// Unlike the refresh and pause actions above, this one goes through
				// APIHelper.enqueueWithRetry with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// A 2xx reply with no body is treated as failure here, even if the server
						// did mark the ad.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The caller receives the parsed reply object and reads its status from
						// it.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// A cancelled sold request reports onError like any other failure.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "postaviKaoProdatoApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged under this method's name for every failure.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "postaviKaoProdatoApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// No request is built offline; the toast and onError follow at once.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception leaves the callback silent.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "postaviKaoProdatoApiCall", e);
		}
	}

	/**
	 * Turns on automatic refresh of an own ad at /ads/autoRefreshSet.
	 */
	public void ukljuciAutoObnovuApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Turning auto refresh on and off are separate ApiService methods,
				// ukljuciAutoObnovuOglasa and iskljuciAutoObnovuOglasa, not one toggle; the caller
				// picks the method.
				Call<DodajUFavoriteOglasRequest> call = apiService.ukljuciAutoObnovuOglasa(request);
				// Queued through the helper with 3, like the sold action.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// The status and null tests decide success; the body's own status is not
						// checked.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The reply is given to the caller unread.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// A cancel still ends with onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukljuciAutoObnovuApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged once per failure, with the method name as its label.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ukljuciAutoObnovuApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// The offline branch mirrors every other method: a toast, then onError.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Only logged; the callback is not called.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukljuciAutoObnovuApiCall", e);
		}
	}

	/**
	 * Turns off automatic refresh of an own ad at /ads/autoRefreshClear.
	 */
	public void iskljuciAutoObnovuApiCall(final DodajUFavoriteOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The off counterpart of ukljuciAutoObnovuApiCall, with the same request and reply
				// types.
				Call<DodajUFavoriteOglasRequest> call = apiService.iskljuciAutoObnovuOglasa(request);
				// Same helper and count as the on call, so the two behave alike apart from the
				// endpoint.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// A reply without a body counts as failure.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The body carries the server's answer; the caller reads it.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// A cancelled request still falls through to onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "iskljuciAutoObnovuApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for cancels and real failures alike.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "iskljuciAutoObnovuApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// The offline case never reaches the server.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception leaves the callback uncalled.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "iskljuciAutoObnovuApiCall", e);
		}
	}

	/**
	 * Loads a page of SMS ads from /smsAd/list. Success delivers the SMSOglasi.
	 */
	public void ucitajSmsOglaseApiCall(final SacuvaniOglasiRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Sends SacuvaniOglasiRequest, the same request type as the saved-ads list, and
				// reads back SMSOglasi.
				Call<SMSOglasi> call = apiService.ucitajSmsOglase(request);
				// Queued through the helper with 3, as the other list loads are.
				APIHelper.enqueueWithRetry(call, 3, new Callback<SMSOglasi>() {
					@Override
					public void onResponse(Call<SMSOglasi> call, Response<SMSOglasi> response) {
						// An empty SMS list has to arrive as a non-null body to be a success.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The whole SMSOglasi object reaches the caller; nothing in it is checked
						// here.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<SMSOglasi> call, Throwable t) {
						// Cancellation, for instance when a paged load is dropped, still produces
						// onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajSmsOglaseApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for every failure before onError.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajSmsOglaseApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the toast shows and onError follows at once.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The callback is not called from here.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajSmsOglaseApiCall", e);
		}
	}

	/**
	 * Loads a category with its ad-adding form from /category/getBySeoWithAdAddingForm. Success
	 * delivers the CategoryResponse.
	 */
	public void ucitajFiltereZaDodavanjeOglasa(final FilterRequestSeo request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// FilterRequestSeo picks the category; the form definition comes back inside
				// CategoryResponse.
				Call<CategoryResponse> call = apiService.ucitajFiltereZaDodavanjeOglasa(request);
				// Queued through the helper with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResponse>() {
					@Override
					public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
						// Without a 2xx body the add-ad form cannot be built, and the caller gets
						// onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The CategoryResponse is passed on whole for the caller to build its form
						// from.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<CategoryResponse> call, Throwable t) {
						// A cancel is logged, then reported as an error.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajFiltereZaDodavanjeOglasa - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged under this method's name.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajFiltereZaDodavanjeOglasa - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the form is not loaded and onError is called at once.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The caller gets no callback when setup throws.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajFiltereZaDodavanjeOglasa", e);
		}
	}

	/**
	 * Posts a new ad with its images to /ads/add. The call is kept so that it can be cancelled through
	 * getPosaljiOglasRequestCall(). Success delivers the DodajOglasResponse.
	 */
	public void dodajOglas(Map<String, RequestBody> map, MultipartBody.Part[] images, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// map holds the text parts, keyed by part name, and images the file parts; both go
				// out in one multipart request.
				Call<DodajOglasResponse> call = apiService.posaljiOglas(map, images);
				// Stored before enqueue so that a cancel issued just after this method returns
				// finds the call. Each new add overwrites the previous one.
				posaljiOglasRequestCall = call;
				// Plain enqueue, unlike updateOglas; the stored Call is the very object enqueued
				// here.
				call.enqueue(new Callback<DodajOglasResponse>() {
					@Override
					public void onResponse(Call<DodajOglasResponse> call, Response<DodajOglasResponse> response) {
						// A failed upload reply and an empty body both give onError; the caller
						// gets no detail about which.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The DodajOglasResponse is handed on whole; any status inside it is left
						// to the caller.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajOglasResponse> call, Throwable t) {
						// A cancel made through getPosaljiOglasRequestCall() lands here. It is
						// logged as cancelled and still reported as onError, so the screen must
						// tell a cancel apart on its own.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "dodajOglas - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for cancels too, right after the cancel line.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "dodajOglas - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// When offline, posaljiOglasRequestCall is not touched and keeps whatever Call it
				// held before.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// If building the multipart call throws, the kept Call may be left from an earlier
			// add, and the callback is not called.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "dodajOglas", e);
		}
	}

	/**
	 * Sends the edited ad with its images to /ads/update. The call is kept so that it can be cancelled
	 * through getUpdateOglasRequestCall(). Success delivers the DodajOglasResponse.
	 */
	public void updateOglas(Map<String, RequestBody> map, MultipartBody.Part[] images, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Same multipart shape as dodajOglas: text parts in map, files in images.
				Call<DodajOglasResponse> call = apiService.updateOglasa(map, images);
				// Stored before enqueueing so that getUpdateOglasRequestCall() can cancel it;
				// replaced by each new update.
				updateOglasRequestCall = call;
				// Unlike dodajOglas this goes through APIHelper.enqueueWithRetry with 3; the Call
				// kept in updateOglasRequestCall is the one handed to it.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajOglasResponse>() {
					@Override
					public void onResponse(Call<DodajOglasResponse> call, Response<DodajOglasResponse> response) {
						// Same rule as the add: a 2xx status and a body, or onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The reply reaches the caller unread.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajOglasResponse> call, Throwable t) {
						// A cancel through the kept call is logged here; onError still follows.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "updateOglas - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged before onError on every failure path.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "updateOglas - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the kept update call is left as it was.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception here leaves the caller with no callback.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "updateOglas", e);
		}
	}

	/**
	 * Loads the promotion packages of a category from /listing/listByCategory. A reply without a list
	 * goes to onError.
	 */
	public void listPromoByCategory(int categoryId, final CallbackInterfaceResponse<List<Listing>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The request body is built here from the category id, so callers pass just the
				// int.
				Call<ListingResponse> call = apiService.listByCategory(new ListListingByCategoryRequest(categoryId));
				// Queued through the helper with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<ListingResponse>() {
					@Override
					public void onResponse(Call<ListingResponse> call, Response<ListingResponse> response) {
						// A third test on getListings(): a 2xx reply whose list is null counts as
						// failure, so getResponseObject never gets null from here. An empty list
						// still passes.
						if (!response.isSuccessful() || response.body() == null || response.body().getListings() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// Only the listings are handed on, not the wrapper, matching the
						// CallbackInterfaceResponse<List<Listing>> type.
						callbackInterfaceResponse.getResponseObject(response.body().getListings());
					}

					@Override
					public void onFailure(Call<ListingResponse> call, Throwable t) {
						// A cancelled promo load still calls onError after the log line.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listPromoByCategory - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for every failure type.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "listPromoByCategory - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, onError is called at once, so the promo list stays empty on screen.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception leaves the typed callback uncalled.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listPromoByCategory", e);
		}
	}

	/**
	 * Loads one page (Constants.LIMIT_RESULTS ads) of the ads of a phone number with their promotion
	 * packages from /ads/listAdsWithPromos.
	 */
	public void listAdsWithPromos(String phone, int page, final CallbackInterfaceResponse<List<AdWithPromos>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Page size is fixed at Constants.LIMIT_RESULTS and page is passed through
				// unchanged, so callers step the page themselves; phone goes into the same
				// request.
				Call<AdsWithPromosResponse> call = apiService.listAdsWithPromos(new AdsWithPromosRequest(phone, page, Constants.LIMIT_RESULTS));
				// Queued through the helper with 3, like the promo load above.
				APIHelper.enqueueWithRetry(call, 3, new Callback<AdsWithPromosResponse>() {
					@Override
					public void onResponse(Call<AdsWithPromosResponse> call, Response<AdsWithPromosResponse> response) {
						// Unlike listPromoByCategory, only the body is checked; a null ads list is
						// not treated as an error.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// A phone without ads may come back with a null list; the caller shows its empty message for it.
						callbackInterfaceResponse.getResponseObject(response.body().getAds());
					}

					@Override
					public void onFailure(Call<AdsWithPromosResponse> call, Throwable t) {
						// A cancelled page load still reports onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listAdsWithPromos - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged before onError on each failure.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "listAdsWithPromos - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, no page is requested and the caller gets onError.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The caller gets no callback if setup throws.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listAdsWithPromos", e);
		}
	}

	/**
	 * Saves a seller profile to the user's favourites at /user/addToFavourites. The reply, read into
	 * DodajUFavoriteOglasRequest, carries the status.
	 */
	public void dodajProfilUFavoriteApiCall(final DodajUFavoriteProfilRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The profile request type goes out, but the reply uses the type shared with the
				// ad favourite calls, so one status check in the caller can serve both.
				Call<DodajUFavoriteOglasRequest> call = apiService.dodajProfilUFavorite(request);
				// Queued through the helper with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// A reply without a body gives onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The reply is passed on without reading its status.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// Cancelling leads to onError after the log line.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "dodajProfilUFavoriteApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for all failures, under this method's name.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "dodajProfilUFavoriteApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the profile favourite is not changed and onError follows.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Only logged; no callback is made.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "dodajProfilUFavoriteApiCall", e);
		}
	}

	/**
	 * Removes a seller profile from the user's favourites at /user/removeFromFavourites.
	 */
	public void ukloniProfilIzFavoritaApiCall(final DodajUFavoriteProfilRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Same request and reply types as the profile add call; only the ApiService method
				// differs.
				Call<DodajUFavoriteOglasRequest> call = apiService.ukloniProfilIzFavorite(request);
				// Queued through the helper with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// A 2xx reply with no body is still a failure here.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The caller reads the outcome from the returned object.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						// A cancel is logged and then reported through onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukloniProfilIzFavoritaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for every failure before onError.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ukloniProfilIzFavoritaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline case: a toast and onError, no request.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The callback stays silent when setup throws.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukloniProfilIzFavoritaApiCall", e);
		}
	}

	/**
	 * Loads the report types for reporting an ad from /adsReportType/list. Success delivers the
	 * PrijavaOglasaTipoviPrijaveResponse.
	 */
	public void ucitajTipovePrijaveOglasaApiCall(final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The only call here that takes no request argument;
				// ucitajListuTipovaPrijaveOglasa is called with nothing.
				Call<PrijavaOglasaTipoviPrijaveResponse> call = apiService.ucitajListuTipovaPrijaveOglasa();
				// Queued through the helper with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<PrijavaOglasaTipoviPrijaveResponse>() {
					@Override
					public void onResponse(Call<PrijavaOglasaTipoviPrijaveResponse> call, Response<PrijavaOglasaTipoviPrijaveResponse> response) {
						// Without a body there are no report types to show, so the caller gets
						// onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The caller receives the whole response and takes the type list from it.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<PrijavaOglasaTipoviPrijaveResponse> call, Throwable t) {
						// A cancelled load still calls onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajTipovePrijaveOglasaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged under this method's name for every failure.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajTipovePrijaveOglasaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the report dialog gets onError instead of types.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception leaves the callback uncalled.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajTipovePrijaveOglasaApiCall", e);
		}
	}

	/**
	 * Reports an ad at /adsReport/add. Success delivers the PrijaviOglasResponse.
	 */
	public void prijaviOglasApiCall(final PrijaviOglasRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Sends PrijaviOglasRequest and reads back PrijaviOglasResponse.
				Call<PrijaviOglasResponse> call = apiService.prijaviOglas(request);
				// Direct enqueue, like the refresh and pause actions, so a report goes through
				// Retrofit's enqueue alone.
				call.enqueue(new Callback<PrijaviOglasResponse>() {
					@Override
					public void onResponse(Call<PrijaviOglasResponse> call, Response<PrijaviOglasResponse> response) {
						// An error status or an empty body gives onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The caller reads the response to see whether the report was taken.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<PrijaviOglasResponse> call, Throwable t) {
						// A cancelled report falls through to onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "prijaviOglasApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged before onError on each failure path.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "prijaviOglasApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the report is not sent and onError is called at once.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// The callback is not called from here.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "prijaviOglasApiCall", e);
		}
	}

	/**
	 * Loads the user's saved searches from /savedSearch/list. Success delivers the
	 * SacuvanePretrageResponse.
	 */
	public void ucitajSacuvanePretrageApiCall(final OglasFilterRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Reuses OglasFilterRequest, the same type as the ad list overload, as the
				// saved-search list request.
				Call<SacuvanePretrageResponse> call = apiService.ucitajSacuvanePretrage(request);
				// Queued through the helper with 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<SacuvanePretrageResponse>() {
					@Override
					public void onResponse(Call<SacuvanePretrageResponse> call, Response<SacuvanePretrageResponse> response) {
						// An empty list of saved searches must still arrive as a body to count as
						// success.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The SacuvanePretrageResponse goes to the caller whole.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<SacuvanePretrageResponse> call, Throwable t) {
						// Cancelling still ends in onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajSacuvanePretrageApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged for every failure type.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajSacuvanePretrageApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, no request is made and onError follows the toast.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// An exception here leaves the callback silent.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajSacuvanePretrageApiCall", e);
		}
	}

	/**
	 * Removes a saved search at /savedSearch/remove. Success delivers the SacuvanePretrageResponse.
	 */
	public void ukloniSacuvanuPretraguApiCall(final SacuvanaPretragaRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Sends SacuvanaPretragaRequest and reads back the same SacuvanePretrageResponse
				// type as the list call.
				Call<SacuvanePretrageResponse> call = apiService.ukloniSacuvanuPretragu(request);
				// Queued through the helper with 3, like the list call.
				APIHelper.enqueueWithRetry(call, 3, new Callback<SacuvanePretrageResponse>() {
					@Override
					public void onResponse(Call<SacuvanePretrageResponse> call, Response<SacuvanePretrageResponse> response) {
						// A 2xx reply with no body is reported as failure, even if the server
						// removed the search.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// The reply has the list call's type, so a screen can handle both with one
						// handler.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<SacuvanePretrageResponse> call, Throwable t) {
						// A cancelled removal is logged and then reported through onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukloniSacuvanuPretraguApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Logged before onError for every failure.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ukloniSacuvanuPretraguApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				// Offline, the saved search is left in place and onError is called at once.
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Setup exceptions are only logged; the callback gets neither result.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ukloniSacuvanuPretraguApiCall", e);
		}
	}
}
