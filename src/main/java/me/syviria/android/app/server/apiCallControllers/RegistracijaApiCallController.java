/*
 * Wraps the registration and profile endpoints of ApiService as asynchronous calls that report to
 * a raw CallbackInterfaceResponse. Each public method follows the same steps: check
 * InternetManager, build or take the request, get the shared Retrofit from
 * RetrofitNetworkConfigurator, create the ApiService and enqueue the call. Most calls are enqueued
 * through APIHelper.enqueueWithRetry with a count of 3. Each anonymous Callback maps a successful,
 * non-null body to getResponseObject and every other outcome to onError. Only the user-type load
 * writes to LocalCache, and only registrujSeCall enqueues without APIHelper.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniProfiliRequest;
import me.syviria.android.app.server.model.PopuniProfilResponse.CityRequest;
import me.syviria.android.app.server.model.PopuniProfilResponse.Country;
import me.syviria.android.app.server.model.PopuniProfilResponse.GradoviResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciIDRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.UserTypeResponse;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.promenaLozinke.PromenaLozinkeRequest;
import me.syviria.android.app.server.model.sacuvaniProfili.SacuvaniProfiliResponse;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Registration and profile calls: countries, cities, locations, user types, user profiles and
 * saved profiles. Reached through getInstance(); results go to a raw CallbackInterfaceResponse as
 * the whole reply body.
 */
public class RegistracijaApiCallController {
	/**
	 * Passed as the tag of every LogUtil entry in this class, and each message starts with the
	 * method name.
	 */
	public static final String TAG = RegistracijaApiCallController.class.getSimpleName();

	/**
	 * Created lazily by getInstance. The class has no instance fields, so its methods keep nothing
	 * between calls.
	 */
	private static RegistracijaApiCallController instance;

	private RegistracijaApiCallController() {

	}

	/**
	 * The first call creates the instance, and every later call returns that same one. The private
	 * constructor leaves this as the only way to obtain it.
	 */
	public static RegistracijaApiCallController getInstance() {
		if (instance == null) {
			instance = new RegistracijaApiCallController();
		}
		return instance;
	}

	/**
	 * Locations of a city for every category.
	 */
	public void ucitajLokacijeApiCall(int cityId, final CallbackInterfaceResponse callbackInterfaceResponse) {
		// Passes null as the category, so the request goes out with only the city set.
		ucitajLokacijeApiCall(cityId, null, callbackInterfaceResponse);
	}

	/**
	 * Loads the countries from /country/list. Success delivers the whole DrzavaResponse.
	 */
	public void ucitajListDrzavaApiCall(final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			// With no connection reported, nothing is sent: the no-internet toast appears and
			// onError is called synchronously, before this method returns.
			if (InternetManager.isInternetAvailable()) {
				// Its return value is discarded, and the static getRetrofit call below supplies
				// the Retrofit behind the ApiService proxy.
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The country list takes no arguments, unlike the other loads in this class.
				Call<DrzavaResponse> call = apiService.ucitajListDrzava();
				// Handed to APIHelper.enqueueWithRetry with the count 3 instead of call.enqueue.
				APIHelper.enqueueWithRetry(call, 3, new Callback<DrzavaResponse>() {
					@Override
					public void onResponse(Call<DrzavaResponse> call, Response<DrzavaResponse> response) {
						// Example: HTTP 401 makes isSuccessful false, and a 204 leaves body()
						// null. Both go to onError, so the callback never receives a null object.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DrzavaResponse> call, Throwable t) {
						// A canceled call gets a verbose log line, and a NoConnectivityException
						// also shows the no-internet toast; other errors get neither. All three
						// paths then log the message and call onError.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListDrzavaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajListDrzavaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Reached when an exception is thrown while the request is built or enqueued. It is
			// logged with the method name under TAG.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajListDrzavaApiCall", e);
		}
	}

	/**
	 * Loads the cities of a country from /city/listByCountry. Success delivers the GradoviResponse.
	 */
	public void ucitajGradoveApiCall(int countryId, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The country id goes in wrapped in a Country object, which is the argument
				// ApiService.ucitajListuGradova takes.
				Country country = new Country(countryId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<GradoviResponse> call = apiService.ucitajListuGradova(country);
				APIHelper.enqueueWithRetry(call, 3, new Callback<GradoviResponse>() {
					@Override
					public void onResponse(Call<GradoviResponse> call, Response<GradoviResponse> response) {
						// Only a 2xx status with a parsed body reaches getResponseObject, and the
						// GradoviResponse instance is passed on unchanged.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<GradoviResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajGradoveApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajGradoveApiCall - onFailure  ", t.getLocalizedMessage());
						// onError follows the log line even for a canceled call, so a caller that
						// cancels still receives onError.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Same logging as the other loads, with this method's name as the message.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajGradoveApiCall", e);
		}
	}

	/**
	 * Loads the cities of a country grouped by region from /city/listByCountryWithinRegions. Success
	 * delivers the GradoviSaRegionimaResponse.
	 */
	public void ucitajGradoveSaRegionimaApiCall(int countryId, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// Uses the same Country wrapper as the plain city list. Only the ApiService method
				// differs, and it selects the region-grouped reply.
				Country country = new Country(countryId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<GradoviSaRegionimaResponse> call = apiService.ucitajListuGradovaSaRegionima(country);
				APIHelper.enqueueWithRetry(call, 3, new Callback<GradoviSaRegionimaResponse>() {
					@Override
					public void onResponse(Call<GradoviSaRegionimaResponse> call, Response<GradoviSaRegionimaResponse> response) {
						// Example: a 404 for an unknown country id gives onError here, the same as
						// a network failure would.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<GradoviSaRegionimaResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajGradoveSaRegionimaApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajGradoveSaRegionimaApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				// The offline branch reports through onError just as a failed request does, so
				// callers handle a single error path.
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajGradoveSaRegionimaApiCall", e);
		}
	}

	/**
	 * Loads the locations of a city from /location/listByCity, optionally limited to a category.
	 * Success delivers the LokacijaResponse.
	 */
	public void ucitajLokacijeApiCall(int cityId, Integer categoryId, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// CityRequest is filled through setters: the city is always set, and the category
				// may be null.
				CityRequest cityRequest = new CityRequest();
				cityRequest.setCity(cityId);
				// The category is optional; without it the server lists every location of the city.
				cityRequest.setCategory(categoryId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<LokacijaResponse> call = apiService.ucitajListuLokacija(cityRequest);
				APIHelper.enqueueWithRetry(call, 3, new Callback<LokacijaResponse>() {
					@Override
					public void onResponse(Call<LokacijaResponse> call, Response<LokacijaResponse> response) {
						// On success the LokacijaResponse is delivered as received, with no
						// filtering by category in this class.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<LokacijaResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajLokacijeApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajLokacijeApiCall - onFailure  ", t.getLocalizedMessage());
						// Called after the failure has been logged, including for a canceled call.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				// Reached only when InternetManager reports no connection, so no Call exists to
				// cancel.
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajLokacijeApiCall", e);
		}
	}

	/**
	 * Loads the profile (user) types from /usertype/list, stores them in LocalCache and delivers the
	 * UserTypeResponse.
	 */
	public void ucitajVrstePorfilaKorisnika(final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The user-type list takes no arguments, and its reply carries the user types read
				// below.
				Call<UserTypeResponse> call = apiService.ucitajListuVrstaProfila();
				APIHelper.enqueueWithRetry(call, 3, new Callback<UserTypeResponse>() {
					@Override
					public void onResponse(Call<UserTypeResponse> call, Response<UserTypeResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							// A failed or empty reply leaves LocalCache untouched, so earlier
							// cached user types stay in place.
							callbackInterfaceResponse.onError();
							return;
						}
						// Kept in LocalCache for the screens that read the user types without a request.
						if (response.body().getUserTypes() != null) {
							LocalCache.getInstance().setUserTypes(response.body().getUserTypes());
						}
						// The body goes to the caller whether or not the user types were cached; a
						// null list skips only the cache write.
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<UserTypeResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajVrstePorfilaKorisnika - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajVrstePorfilaKorisnika - onFailure  ", t.getLocalizedMessage());
						// The cache is not cleared on failure either, so only a successful reply
						// changes it.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajVrstePorfilaKorisnika", e);
		}
	}

	/**
	 * Loads the user's saved (favourite) profiles from /user/listFavourites. Success delivers the
	 * SacuvaniProfiliResponse.
	 */
	public void ucitajSacuvaneProfileApiCall(final SacuvaniProfiliRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The caller-built SacuvaniProfiliRequest is sent as given, and this method
				// neither checks nor changes it.
				Call<SacuvaniProfiliResponse> call = apiService.ucitajListuSacuvanihProfila(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<SacuvaniProfiliResponse>() {
					@Override
					public void onResponse(Call<SacuvaniProfiliResponse> call, Response<SacuvaniProfiliResponse> response) {
						// An empty favourites list still arrives as a non-null body and goes to
						// getResponseObject.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<SacuvaniProfiliResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajSacuvaneProfileApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajSacuvaneProfileApiCall - onFailure  ", t.getLocalizedMessage());
						// A failure reports onError without any partial data.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajSacuvaneProfileApiCall", e);
		}
	}

	/**
	 * Loads a user profile by username from /user/getByUsername. Success delivers the
	 * KorisnickiPodaciResponse.
	 */
	public void ucitajKorisnikiProfilByUsernameApiCall(final KorisnickiPodaciRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The username request is passed exactly as the caller built it. The reply has the
				// same KorisnickiPodaciResponse type as the id lookup below.
				Call<KorisnickiPodaciResponse> call = apiService.ucitajPodatkeKorisnikaByUsername(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<KorisnickiPodaciResponse>() {
					@Override
					public void onResponse(Call<KorisnickiPodaciResponse> call, Response<KorisnickiPodaciResponse> response) {
						// A user the server cannot find is sent to getResponseObject only if the
						// reply is 2xx with a body. Any other status goes to onError.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<KorisnickiPodaciResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajKorisnikiProfilByUsernameApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajKorisnikiProfilByUsernameApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajKorisnikiProfilByUsernameApiCall", e);
		}
	}

	/**
	 * Loads a user profile with its counters by id from /user/getById. Success delivers the
	 * KorisnickiPodaciResponse.
	 */
	public void ucitajKorisnikiProfilByIdApiCall(final KorisnickiPodaciIDRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// This has the same reply type as the username lookup above, so one callback
				// handler can serve both.
				Call<KorisnickiPodaciResponse> call = apiService.ucitajPodatkeKorisnikaById(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<KorisnickiPodaciResponse>() {
					@Override
					public void onResponse(Call<KorisnickiPodaciResponse> call, Response<KorisnickiPodaciResponse> response) {
						// As in the other loads, only the HTTP status and body presence are
						// checked here, and the contents are left to the caller.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<KorisnickiPodaciResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajKorisnikiProfilByIdApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "ucitajKorisnikiProfilByIdApiCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Logged with the method name, like the failure paths above.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "ucitajKorisnikiProfilByIdApiCall", e);
		}
	}

	/**
	 * Sends the profile fields as one JSON body to /user/update. Success delivers the
	 * RegistrujSeResponse, which carries the updated user and token or an error.
	 */
	public void registrujSeCall(final RegistrujSeRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The whole RegistrujSeRequest goes out as one object body, while
				// registrujKorisnikaCall below sends multipart parts to the same update.
				Call<RegistrujSeResponse> call = apiService.registrujSe(request);
				// Enqueued directly with call.enqueue instead of through
				// APIHelper.enqueueWithRetry, so no retry count is applied here.
				call.enqueue(new Callback<RegistrujSeResponse>() {
					@Override
					public void onResponse(Call<RegistrujSeResponse> call, Response<RegistrujSeResponse> response) {
						// Only the HTTP status and body presence are checked here. An error
						// reported inside a 2xx RegistrujSeResponse reaches getResponseObject, and
						// the caller has to inspect it.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<RegistrujSeResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "registrujSeCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "registrujSeCall - onFailure  ", t.getLocalizedMessage());
						// onError carries no detail, so the caller cannot tell a canceled update
						// from a lost connection.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				// Offline, the profile update is not attempted at all, and the caller's request
				// object is left as it was.
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "registrujSeCall", e);
		}
	}

	/**
	 * Sends the profile fields as multipart parts, with an optional logo part (null leaves it out), to
	 * /user/update. Success delivers the RegistrujSeResponse.
	 */
	public void registrujKorisnikaCall(Map<String, RequestBody> map, MultipartBody.Part logo, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The map and the logo part go to ApiService unchanged; building each RequestBody
				// and the logo part is the caller's job.
				Call<RegistrujSeResponse> call = apiService.registrujKorisnika(map, logo);
				// Unlike registrujSeCall, this multipart update goes through enqueueWithRetry with
				// the count 3.
				APIHelper.enqueueWithRetry(call, 3, new Callback<RegistrujSeResponse>() {
					@Override
					public void onResponse(Call<RegistrujSeResponse> call, Response<RegistrujSeResponse> response) {
						// A 2xx reply with a body goes to getResponseObject even when it reports
						// an error inside, so the caller still checks the RegistrujSeResponse.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<RegistrujSeResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "registrujKorisnikaCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "registrujKorisnikaCall - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Covers failures in building the call, including from the map or part passed in.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "registrujKorisnikaCall", e);
		}
	}

	/**
	 * Changes the user's password at /user/changePass. The reply, read into
	 * DodajUFavoriteOglasRequest, carries the status.
	 */
	public void promeniLozinkuApiCall(final PromenaLozinkeRequest request, final CallbackInterfaceResponse callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// The password request is passed through unchanged, and the reply type is reused
				// from the favourites model.
				Call<DodajUFavoriteOglasRequest> call = apiService.promeniLozinku(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<DodajUFavoriteOglasRequest>() {
					@Override
					public void onResponse(Call<DodajUFavoriteOglasRequest> call, Response<DodajUFavoriteOglasRequest> response) {
						// Only the HTTP status and an empty body are checked here, and any status
						// field inside the reply is left to the caller.
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DodajUFavoriteOglasRequest> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "promeniLozinkuApiCall - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "promeniLozinkuApiCall - onFailure  ", t.getLocalizedMessage());
						// As in every method here, onError runs after logging, whatever the cause
						// of the failure.
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Logs exceptions raised before the call is enqueued, under TAG with this method's
			// name.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "promeniLozinkuApiCall", e);
		}
	}
}
