/*
 * Loads category reference data from the backend and hands each result to a
 * CallbackInterfaceResponse, through getResponseObject on success or onError otherwise. The data
 * covers category lists, groups, specifications, brands, products, filters, equipment, services
 * and service types, and one method saves a search. Most methods first look in a cache, either
 * LocalCache get/get2 under a fixed key or a key built from the request's Gson JSON, or
 * StorageManager for the plain category list. Only on a miss do they check connectivity, build an
 * ApiService from RetrofitNetworkConfigurator and enqueue the call, writing successful results
 * back before calling back.
 */
package me.syviria.android.app.server.apiCallControllers;

import com.google.gson.Gson;

import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.category.CategoryWithGroupResponse;
import me.syviria.android.app.server.model.equipment.CategoryRequests;
import me.syviria.android.app.server.model.equipment.EquipmentResponse;
import me.syviria.android.app.server.model.kategorije.CategorySpecificationResponse;
import me.syviria.android.app.server.model.kategorije.GrupaRequest;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.ServiceResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.server.model.specification.GetSpecificationRequest;
import me.syviria.android.app.server.model.specification.GetSpecificationResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * There are two kinds of entry point: getCategoriesWithGroups and getSpecification are static, and
 * the rest are instance methods reached through getInstance. None of them returns a value. On a
 * cache hit the callback runs synchronously, before the method returns; otherwise it runs later
 * from the enqueued call. Callers must therefore not assume the callback always comes after the
 * call has returned.
 */
public class KategorijeController {

    /**
     * Tag passed to LogUtil in every log record this class writes, so all of its entries can be
     * filtered together.
     */
    public static final String TAG = "KategorijeController";
    /**
     * Fixed key for the categories-with-groups list, read with get2 and written with set2 in
     * getCategoriesWithGroups.
     */
    public static final String LISTA_KATEGORIJA_SA_GRUPAMA = "listaKategorijaSaGrupama";
    /**
     * Fixed key for the GrupeResponse loaded by ucitajListuGrupa, used only with get2 and set2.
     */
    public static final String LISTA_GRUPA = "listaGrupa";
    /**
     * Fixed key for the SpecificationResponse loaded by ucitajSpecifikacije, used only with get2
     * and set2.
     */
    public static final String LISTA_SPECIFIKACIJA = "listaSpecifikacija";
    /**
     * Lazily created singleton returned by getInstance; the private constructor makes that the
     * only way to obtain an instance.
     */
    private static KategorijeController instance;
    /**
     * Shared Gson used to turn request objects into cache keys. It has the default configuration,
     * so fields that are null are left out of the JSON. Two requests therefore share a key
     * whenever their non-null fields serialize identically.
     */
    private static Gson gson = new Gson();
    /**
     * Latest Call started by ucitajListuKategorijaApiCall; each network request replaces it. The
     * two static methods keep no Call field at all.
     */
    private Call<KategorijaResponse> ucitajListuKategorijaRequest = null;
    /**
     * Latest Call started by ucitajListuGrupaApiCall, which loads the categories of one group.
     */
    private Call<KategorijaResponse> ucitajListuKategorijaPremaGrupiRequest = null;

    /**
     * Latest Call started by ucitajListuGrupa, the parameterless group list request.
     */
    private Call<GrupeResponse> ucitajListuGrupaRequest = null;

    /**
     * Latest Call started by ucitajFilterePoKategorijiApiCall.
     */
    private Call<PretragaFilteriResponse> ucitajFilterePoKategorijiRequest = null;

    /**
     * Latest Call started by ucitajOpremuZaKategoriju.
     */
    private Call<EquipmentResponse> ucitajOpremuPoKategoriji = null;
    /**
     * Latest Call started by ucitajSpecifikacijeZaKategoriju.
     */
    private Call<CategorySpecificationResponse> ucitajSpecifikacijePoKategoriji = null;
    /**
     * Latest Call started by ucitajSpecifikacije.
     */
    private Call<SpecificationResponse> ucitajSpecifikacije = null;
    /**
     * Latest Call started by ucitajBrendovePoKategorijiApiCall; cache hits leave it unchanged
     * because they return before any Call is made.
     */
    private Call<BrandsResponse> ucitajBrendovePoKategorijiRequest = null;
    /**
     * Latest Call started by ucitajProduktePoBrenduApiCall.
     */
    private Call<ProductsResponse> ucitajProduktePoBrenduRequest = null;
    /**
     * Latest Call started by sacuvajPretraguApiCall; the body type is Object because that
     * request's result is passed on untyped.
     */
    private Call<Object> sacuvajPretraguRequest = null;

    /**
     * Latest Call started by ucitajServisePoKategorijiApiCall.
     */
    private Call<ServiceResponse> ucitajServisePoKategorijiRequest = null;
    /**
     * Latest Call started by ucitajTipoveServisaPoServisuApiCall.
     */
    private Call<ServiceTypeResponse> ucitajTipoveServisePoServisuRequest = null;
    /**
     * Latest Call started by ucitajTipoveServisaPoServisuICategoryIdApiCall.
     */
    private Call<ServiceTypeResponse> getUcitajTipoveServisePoServisuIKategorijiRequest = null;

    /**
     * Private so that instances come only from getInstance; it sets nothing because every field
     * has an initializer or defaults to null.
     */
    private KategorijeController() {

    }

    /**
     * Returns the category list with its groups. A list already in get2 under
     * LISTA_KATEGORIJA_SA_GRUPAMA is handed over at once; otherwise the list is fetched, cached
     * and delivered. Being offline, a failed call, a non-2xx status or a body without categories
     * each end in onError. The callback is raw, so the list arrives as a plain List and callers
     * cast its elements themselves.
     */
    public static void getCategoriesWithGroups(CallbackInterfaceResponse callbackInterface) {
        try {
            // Any non-null value from get2 counts as a hit, an empty list included, and stops here
            // without a network request; only null means a miss.
            if (LocalCache.getInstance().get2(LISTA_KATEGORIJA_SA_GRUPAMA, List.class) != null) {
                callbackInterface.getResponseObject(LocalCache.getInstance().get2(LISTA_KATEGORIJA_SA_GRUPAMA, List.class));
                return;
            }

            // Connectivity is checked before anything is built, so when offline the method never
            // reaches Retrofit and no request is attempted.
            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                // The application context from SyviriaApp is used because this static method has
                // no context of its own.
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                // Retrofit.create builds a new ApiService proxy from the interface on every call;
                // nothing is reused between invocations.
                ApiService caller = retrofit.create(ApiService.class);

                Call<CategoryWithGroupResponse> call = caller.getCategoriesWithGroups();

                // The callback is handed to APIHelper with 3 as the retry argument instead of
                // being enqueued on the Call directly, so when and how often the callback runs is
                // decided by that helper.
                APIHelper.enqueueWithRetry(
                        call
                        , 3, new Callback<CategoryWithGroupResponse>() {

                            @Override
                            public void onResponse(Call<CategoryWithGroupResponse> call, Response<CategoryWithGroupResponse> response) {
                                // Success needs both a 2xx status and a non-null body; any other
                                // status, even one carrying an error body, falls to onError below
                                // without a log record.
                                if (response.isSuccessful() && response.body() != null) {
                                    CategoryWithGroupResponse body = response.body();
                                    // Only a non-null category list is cached and delivered. A
                                    // body whose categories are null falls through to onError, so
                                    // this path never stores null under the key.
                                    if (body != null && body.getCategories() != null) {
                                        // The list is cached before the callback runs, so a nested
                                        // call made from inside the callback already finds it. It
                                        // goes to set2 and to the callback without copy() being
                                        // called first.
                                        LocalCache.getInstance().set2(LISTA_KATEGORIJA_SA_GRUPAMA, body.getCategories());
                                        callbackInterface.getResponseObject(body.getCategories());
                                        return;
                                    }
                                }
                                // Reached for a non-2xx status, a null body or a null category
                                // list; none of these cases is logged.
                                callbackInterface.onError();
                            }

                            @Override
                            public void onFailure(Call<CategoryWithGroupResponse> call, Throwable t) {
                                // The failure is printed to standard output as well as being
                                // recorded through LogUtil below.
                                System.out.println("ERROR: ");
                                System.out.println(t);
                                // A cancelled call is logged with a null throwable but still ends
                                // in onError, so callers cannot tell cancellation from any other
                                // error.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "getCategoriesWithGroups - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    // A NoConnectivityException shows the same no-internet toast
                                    // as the offline branch; any other failure shows nothing to
                                    // the user.
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                // Every failure, cancelled or not, is recorded through
                                // addJsonSyntaxError with the throwable's localized message, which
                                // may be null for some throwables.
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "getCategoriesWithGroups - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError comes last on every failure path, after the logging and
                                // any toast.
                                callbackInterface.onError();
                            }
                        });
            } else {
                // Offline, a toast is shown and onError is called.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions thrown while preparing or enqueueing the request, or by the callback
            // during a synchronous cache hit, land here. They are logged only, and no callback
            // method is invoked from this block.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "getCategoriesWithGroups",
                    ex
            );
        }
    }

    /**
     * Creates the instance on first use and returns that same instance on every later call.
     */
    public static KategorijeController getInstance() {

        if (instance == null) {
            instance = new KategorijeController();
        }

        return instance;
    }

    /**
     * Returns one Specification by id, cached per id with get2 and set2. A hit returns at once;
     * otherwise a GetSpecificationRequest is sent and a non-null specification is cached and
     * delivered. Being offline, a failure, a non-2xx status or a body without a specification all
     * end in onError, following the same steps as getCategoriesWithGroups.
     */
    public static void getSpecification(int specificationId, CallbackInterfaceResponse<Specification> callbackInterface) {
        try {
            // Each id gets its own entry: id 42 gives the key SPECIFICATION-42, and a negative id
            // such as -3 gives SPECIFICATION--3.
            String cacheKey = "SPECIFICATION-" + specificationId;
            // A non-null value counts as a hit; the typed get2 call matches the Specification type
            // the callback is declared for.
            if (LocalCache.getInstance().get2(cacheKey, Specification.class) != null) {
                callbackInterface.getResponseObject(LocalCache.getInstance().get2(cacheKey, Specification.class));
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                // The id is wrapped in a GetSpecificationRequest before being passed to the API
                // method.
                Call<GetSpecificationResponse> call = caller.getSpecification(new GetSpecificationRequest(specificationId));

                // Enqueued through APIHelper with 3 as the retry argument, the same as the other
                // cached loaders.
                APIHelper.enqueueWithRetry(
                        call
                        , 3, new Callback<GetSpecificationResponse>() {

                            @Override
                            public void onResponse(Call<GetSpecificationResponse> call, Response<GetSpecificationResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    GetSpecificationResponse body = response.body();
                                    // Only the nested specification is cached, not the whole
                                    // response, so a later hit yields a Specification directly.
                                    if (body != null && body.getSpecification() != null) {
                                        // The key captured from the enclosing method is reused, so
                                        // the entry is written under exactly the key the lookup
                                        // used.
                                        LocalCache.getInstance().set2(cacheKey, body.getSpecification());
                                        callbackInterface.getResponseObject(body.getSpecification());
                                        return;
                                    }
                                }
                                // Reached for a non-2xx status, a null body or a missing
                                // specification.
                                callbackInterface.onError();
                            }

                            @Override
                            public void onFailure(Call<GetSpecificationResponse> call, Throwable t) {
                                System.out.println("ERROR: ");
                                System.out.println(t);
                                // Cancellation is logged and then still reported through onError
                                // below.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "getCategoriesWithGroups - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    // Toast only for a NoConnectivityException; other throwables
                                    // reach the callback silently.
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "getCategoriesWithGroups - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError follows logging on every failure path.
                                callbackInterface.onError();
                            }
                        });
            } else {
                // Offline: no Call is created, and onError follows the toast at once.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Only exceptions raised synchronously in this method are caught here; they are logged
            // without calling the callback.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "getCategoriesWithGroups",
                    ex
            );
        }
    }

    /**
     * Sends a dynamic-filter search to be saved and passes back the raw response body. No cache is
     * read or written, so every call with connectivity reaches the network. The Call is enqueued
     * directly rather than through APIHelper, so no retry argument is involved.
     */
    public void sacuvajPretraguApiCall(final DinamickiFilterRequest pretragaKategorijaRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            gson.toJson(pretragaKategorijaRequest);

            // Without connectivity the request is never built and the caller gets onError after a
            // toast.
            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                // The filter request is passed unchanged to the API method; the response type is
                // Object.
                Call<Object> pretragaCall = caller.sacuvajPretragu(pretragaKategorijaRequest);

                // Stored before enqueueing, replacing any earlier saved-search call.
                sacuvajPretraguRequest = pretragaCall;
                pretragaCall.enqueue(new Callback<Object>() {

                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // Any non-null body counts as success, and since its type is
                                // Object the caller receives whatever the configured converter
                                // produced.
                                if (response.isSuccessful() && response.body() != null) {
                                    Object pretragaKategorijaResponse = response.body();
                                    callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                } else {
                                    // A 2xx status with an empty body, or any non-2xx status, ends
                                    // in onError without logging.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // Cancellation is logged but still ends in onError like any other
                                // failure.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "sacuvajPretraguApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                // Every failure is recorded with the throwable's localized message
                                // before onError is called.
                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "sacuvajPretraguApiCall - onFailure  ", t.getLocalizedMessage()
                                );

                                callbackInterface.onError();
                            }
                        });

            } else {
                // No Call is created while offline, so sacuvajPretraguRequest keeps its previous
                // value.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions thrown while building or enqueueing the call are logged here, and no
            // callback method is invoked.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "sacuvajPretraguApiCall",
                    ex
            );
        }
    }

    /**
     * Returns brands for an ad filter request, caching each BrandsResponse with get2 and set2
     * under the request's Gson JSON with no prefix. Two requests that serialize to the same JSON
     * share one entry.
     */
    public void ucitajBrendovePoKategorijiApiCall(final OglasFilterRequest pretragaKategorijaRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // The key is the whole JSON text, so changing any serialized field of the request
            // produces a separate entry and a new request. For example, a request that serialized
            // to {"a":1} would be stored under exactly that string.
            String tempKey = gson.toJson(pretragaKategorijaRequest);
            // A non-null result is a hit and is returned without touching the network or the Call
            // field.
            if (LocalCache.getInstance().get2(tempKey, BrandsResponse.class) != null) {
                BrandsResponse pretragaKategorijaResponse = LocalCache.getInstance().get2(tempKey, BrandsResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<BrandsResponse> pretragaCall = caller.ucitajListuBrendova(pretragaKategorijaRequest);

                // Stored before enqueueing, so it always refers to the most recent brand request,
                // even while an older one is still in flight.
                ucitajBrendovePoKategorijiRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<BrandsResponse>() {

                            @Override
                            public void onResponse(Call<BrandsResponse> call, Response<BrandsResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    BrandsResponse pretragaKategorijaResponse = response.body();
                                    // The cache receives the object returned by copy(), not the
                                    // body handed to the caller. Any non-null body is cached
                                    // without looking at its contents.
                                    LocalCache.getInstance().set2(tempKey, pretragaKategorijaResponse.copy());
                                    callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError, and nothing
                                    // is cached.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<BrandsResponse> call, Throwable t) {
                                // A cancelled call is logged, then reported as an error like any
                                // other failure.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajBrendovePoKategorijiApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajBrendovePoKategorijiApiCall - onFailure  ", t.getLocalizedMessage()
                                );
                                // onError after logging; the cache is not touched on failure, so
                                // the next identical call tries the network again.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast, then onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building the key or the call are logged here; the callback
            // hears nothing from this block.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajBrendovePoKategorijiApiCall",
                    ex
            );
        }
    }

    /**
     * Returns the filters for a category, keyed by the FilterRequestSeo JSON and stored with get
     * and set rather than get2 and set2. A successful response is always delivered, but it is
     * cached only when it has a category with a non-null filter list.
     */
    public void ucitajFilterePoKategorijiApiCall(final FilterRequestSeo pretragaKategorijaRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // The key is the raw request JSON with no prefix, so every serialized field of the
            // request takes part in the match.
            String tempKey = gson.toJson(pretragaKategorijaRequest);
            // A non-null cached PretragaFilteriResponse is returned at once and no request is
            // made.
            if (LocalCache.getInstance().get(tempKey, PretragaFilteriResponse.class) != null) {
                PretragaFilteriResponse pretragaKategorijaResponse = LocalCache.getInstance().get(tempKey, PretragaFilteriResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<PretragaFilteriResponse> pretragaCall = caller.ucitajFilterePoKategoriji(pretragaKategorijaRequest);

                // Stored before enqueueing, replacing the previous filter request.
                ucitajFilterePoKategorijiRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<PretragaFilteriResponse>() {

                            @Override
                            public void onResponse(Call<PretragaFilteriResponse> call, Response<PretragaFilteriResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    PretragaFilteriResponse pretragaKategorijaResponse = response.body();
                                    // Caching is conditional. A body whose getCategory() is null,
                                    // or whose category has null filters, still reaches the caller
                                    // below, yet the next identical request goes to the network
                                    // again because nothing was stored.
                                    if (pretragaKategorijaResponse.getCategory() != null && pretragaKategorijaResponse.getCategory().getFilters() != null) {
                                        LocalCache.getInstance().set(tempKey, pretragaKategorijaResponse.copy());
                                    }
                                    // Delivered whether or not it was cached; only a non-2xx
                                    // status or a null body leads to onError.
                                    callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                } else {
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<PretragaFilteriResponse> call, Throwable t) {

                                // Cancellation is logged, then treated as an ordinary failure.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajFilterePoKategorijiApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                // The message and each stack frame are printed to standard output
                                // here, in addition to the LogUtil record.
                                System.out.println("Error: " + t.getMessage());
                                for (StackTraceElement element : t.getStackTrace()) {
                                    System.out.println(element);
                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajFilterePoKategorijiApiCall - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging; no cache entry is written on failure.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError with no request built.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions thrown before or during enqueueing are logged only, without calling the
            // callback.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajFilterePoKategorijiApiCall",
                    ex
            );
        }
    }

    /**
     * Returns the full GrupeResponse, read with get2 and written with set2 under LISTA_GRUPA. On a
     * miss it is fetched with a parameterless API call.
     */
    public void ucitajListuGrupa(final CallbackInterfaceResponse callbackInterface) {

        try {
            // A non-null value is a hit and is delivered without a request; the lookup takes no
            // parameters, so every caller shares this one entry.
            if (LocalCache.getInstance().get2(LISTA_GRUPA, GrupeResponse.class) != null) {
                callbackInterface.getResponseObject(LocalCache.getInstance().get2(LISTA_GRUPA, GrupeResponse.class));
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<GrupeResponse> pretragaCall = caller.ucitajListuGrupa();

                // Stored before enqueueing, replacing the previous group-list call.
                ucitajListuGrupaRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<GrupeResponse>() {

                            @Override
                            public void onResponse(Call<GrupeResponse> call, Response<GrupeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    GrupeResponse pretragaKategorijaResponse = response.body();
                                    // The body is cached as copy() and then delivered, and the
                                    // return skips the onError below.
                                    if (pretragaKategorijaResponse != null) {
                                        LocalCache.getInstance().set2(LISTA_GRUPA, pretragaKategorijaResponse.copy());
                                        callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                        return;
                                    }
                                }
                                // Reached for a non-2xx status or a null body.
                                callbackInterface.onError();
                            }

                            @Override
                            public void onFailure(Call<GrupeResponse> call, Throwable t) {

                                // A cancelled request is logged and still reported as an error.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajListuGrupa - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajListuGrupa - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after the failure has been logged.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: no Call is created and onError follows the toast.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // This catch also prints the exception through printException and to standard output
            // before the usual log record; the callback is still not invoked.
            System.out.println("ucitajListuGrupa");
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajListuGrupa",
                    ex
            );
        }
    }

    /**
     * Takes a GrupaRequest and yields a KategorijaResponse with the categories for that group. The
     * result is cached with get and set under the request's JSON with no prefix, so each distinct
     * group request has its own entry.
     */
    public void ucitajListuGrupaApiCall(final GrupaRequest grupaRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // Keyed on the full serialized GrupaRequest, so the same group asked for with any
            // other field changed is fetched and cached separately.
            String tempKey = gson.toJson(grupaRequest);
            // A non-null cached value answers the call at once.
            if (LocalCache.getInstance().get(tempKey, KategorijaResponse.class) != null) {
                KategorijaResponse pretragaKategorijaResponse = LocalCache.getInstance().get(tempKey, KategorijaResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<KategorijaResponse> pretragaCall = caller.ucitajListuKategorijaPremaGrupi(grupaRequest);

                // Stored before enqueueing, replacing the previous call for a group's categories.
                ucitajListuKategorijaPremaGrupiRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<KategorijaResponse>() {

                            @Override
                            public void onResponse(Call<KategorijaResponse> call, Response<KategorijaResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    KategorijaResponse pretragaKategorijaResponse = response.body();
                                    if (pretragaKategorijaResponse != null) {
                                        // copy() of the body goes to the cache before the original
                                        // is delivered, and the return skips onError.
                                        LocalCache.getInstance().set(tempKey, pretragaKategorijaResponse.copy());
                                        callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                        return;
                                    }
                                }
                                // Reached for a non-2xx status or a null body.
                                callbackInterface.onError();
                            }

                            @Override
                            public void onFailure(Call<KategorijaResponse> call, Throwable t) {

                                // Cancellation is logged and still reported through onError.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajListuGrupaApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajListuGrupaApiCall - onFailure  ", t.getLocalizedMessage()
                                );
                                // onError after the failure has been logged.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or enqueueing the call are logged only.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajListuGrupaApiCall",
                    ex
            );
        }
    }

    /**
     * Returns the full category list, using StorageManager rather than LocalCache as its store.
     * The stored value is checked and delivered outside the try block, so an exception from
     * StorageManager or from the callback on that path reaches the caller instead of being logged.
     */
    public void ucitajListuKategorijaApiCall(final CallbackInterfaceResponse callbackInterface) {
        // getCategories is read twice on a hit, once to test for null and once to deliver.
        if (StorageManager.getInstance().getCategories() != null) {
            KategorijaResponse pretragaKategorijaResponse = StorageManager.getInstance().getCategories();
            callbackInterface.getResponseObject(pretragaKategorijaResponse);
        } else
            try {
                // Only the network branch is inside the try, so the connectivity check and
                // everything after it are covered by the catch below.
                if (InternetManager.isInternetAvailable()) {
                    RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                    Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                    ApiService caller = retrofit.create(ApiService.class);

                    Call<KategorijaResponse> pretragaCall = caller.ucitajListuKategorija();

                    // Stored before enqueueing, replacing the previous category-list call.
                    ucitajListuKategorijaRequest = pretragaCall;
                    APIHelper.enqueueWithRetry(
                            pretragaCall
                            , 3, new Callback<KategorijaResponse>() {

                                @Override
                                public void onResponse(Call<KategorijaResponse> call, Response<KategorijaResponse> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        KategorijaResponse pretragaKategorijaResponse = response.body();
                                        if (pretragaKategorijaResponse != null) {
                                            // setCategories receives copy() of the body. After
                                            // this, later calls to this method are answered from
                                            // StorageManager without a request for as long as it
                                            // returns a non-null value.
                                            StorageManager.getInstance().setCategories(pretragaKategorijaResponse.copy());
                                            callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                            return;
                                        }
                                    }
                                    // Reached for a non-2xx status or a null body; StorageManager
                                    // is left unchanged.
                                    callbackInterface.onError();
                                }

                                @Override
                                public void onFailure(Call<KategorijaResponse> call, Throwable t) {

                                    // A cancelled call is logged, then reported as an error.
                                    if (call.isCanceled()) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                                2, TAG, "ucitajListuKategorijaApiCall - onFailure - request canceled ", null
                                        );
                                    } else if (t instanceof NoConnectivityException) {
                                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                    }

                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                            2, TAG, "ucitajListuKategorijaApiCall - onFailure  ", t.getLocalizedMessage()
                                    );

                                    // onError after the failure has been logged.
                                    callbackInterface.onError();
                                }
                            });

                } else {
                    // Offline: toast, then onError, with no request created.
                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                    callbackInterface.onError();
                }
            } catch (Exception ex) {
                // Exceptions in the network branch are logged here without calling the callback.
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                        2, TAG, "ucitajListuKategorijaApiCall",
                        ex
                );
            }


    }

    /**
     * Returns the equipment for a category, cached with get and set under EQUIPMENT- followed by
     * the request JSON.
     */
    public void ucitajOpremuZaKategoriju(final CategoryRequests opremaZaKategorijuRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // The prefix keeps these keys apart from unprefixed JSON keys in the same get and set
            // calls. A request that serialized to {"a":3} would be stored under EQUIPMENT-{"a":3}.
            String tempKey = "EQUIPMENT-" + gson.toJson(opremaZaKategorijuRequest);
            // A non-null cached EquipmentResponse is delivered at once.
            if (LocalCache.getInstance().get(tempKey, EquipmentResponse.class) != null) {
                EquipmentResponse pretragaKategorijaResponse = LocalCache.getInstance().get(tempKey, EquipmentResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<EquipmentResponse> pretragaCall = caller.ucitajOpremuPoKategoriji(opremaZaKategorijuRequest);

                // Stored before enqueueing, replacing the previous equipment call.
                ucitajOpremuPoKategoriji = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<EquipmentResponse>() {

                            @Override
                            public void onResponse(Call<EquipmentResponse> call, Response<EquipmentResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    EquipmentResponse equipmentResponse = response.body();
                                    // Any non-null body is cached through copy(), without any
                                    // check of its contents.
                                    LocalCache.getInstance().set(tempKey, equipmentResponse.copy());
                                    callbackInterface.getResponseObject(equipmentResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError and leaves the
                                    // cache unchanged.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<EquipmentResponse> call, Throwable t) {

                                // Cancellation is logged and still ends in onError.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajOpremuZaKategorijuApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajOpremuZaKategorijuApiCall - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions thrown while building or enqueueing the call are logged only.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajOpremuZaKategorijuApiCall",
                    ex
            );
        }
    }

    /**
     * Loads products for a brand, cached per request JSON in the get2/set2 store. It shares the
     * store with ucitajBrendovePoKategorijiApiCall, but its keys carry their own prefix.
     */
    public void ucitajProduktePoBrenduApiCall(final OglasFilterRequest oglasFilterRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // A request that serialized to {"a":9} would give the key PRODUCTS-{"a":9}, while the
            // same object given to ucitajBrendovePoKategorijiApiCall is keyed as {"a":9}.
            String tempKey = "PRODUCTS-" + gson.toJson(oglasFilterRequest);
            // A non-null cached ProductsResponse is returned without a request.
            if (LocalCache.getInstance().get2(tempKey, ProductsResponse.class) != null) {
                ProductsResponse pretragaKategorijaResponse = LocalCache.getInstance().get2(tempKey, ProductsResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<ProductsResponse> pretragaCall = caller.ucitajListuProductaPoBrendu(oglasFilterRequest);

                // Stored before enqueueing, replacing the previous products call.
                ucitajProduktePoBrenduRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<ProductsResponse>() {

                            @Override
                            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    ProductsResponse productsResponse = response.body();
                                    // copy() of any non-null body is cached, then the original is
                                    // delivered.
                                    LocalCache.getInstance().set2(tempKey, productsResponse.copy());
                                    callbackInterface.getResponseObject(productsResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError and nothing is
                                    // cached.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<ProductsResponse> call, Throwable t) {

                                // A cancelled call is logged and reported as an error.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajProduktePoBrenduApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajProduktePoBrenduApiCall - onFailure  ", t.getLocalizedMessage()
                                );
                                // The stack trace is also printed to standard error here before
                                // onError.
                                t.printStackTrace();
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or enqueueing the call are logged without calling
            // the callback.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajProduktePoBrenduApiCall",
                    ex
            );
        }
    }

    /**
     * Returns the services for a category from a DinamickiFilterRequest, cached with get and set
     * under the request JSON with no prefix.
     */
    public void ucitajServisePoKategorijiApiCall(final DinamickiFilterRequest oglasFilterRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // Unprefixed, unlike the two service-type loaders, which add SERVICE_TYPE- to JSON
            // built from the same request type.
            String tempKey = gson.toJson(oglasFilterRequest);
            // A non-null cached ServiceResponse is delivered at once.
            if (LocalCache.getInstance().get(tempKey, ServiceResponse.class) != null) {
                ServiceResponse pretragaKategorijaResponse = LocalCache.getInstance().get(tempKey, ServiceResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<ServiceResponse> pretragaCall = caller.ucitajListuServisaPoKategoriji(oglasFilterRequest);

                // Stored before enqueueing, replacing the previous services call.
                ucitajServisePoKategorijiRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<ServiceResponse>() {

                            @Override
                            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    ServiceResponse productsResponse = response.body();
                                    // copy() of any non-null body is cached before the original is
                                    // delivered.
                                    LocalCache.getInstance().set(tempKey, productsResponse.copy());
                                    callbackInterface.getResponseObject(productsResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<ServiceResponse> call, Throwable t) {

                                // Cancellation is logged and still reported through onError.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajServisePoKategorijiApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajServisePoKategorijiApiCall - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or enqueueing the call are logged only.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajServisePoKategorijiApiCall",
                    ex
            );
        }
    }

    /**
     * Returns the full specification list, kept with get2 and set2 under LISTA_SPECIFIKACIJA and
     * fetched with a parameterless call on a miss.
     */
    public void ucitajSpecifikacije(final CallbackInterfaceResponse callbackInterface) {

        try {

            // A non-null value is a hit; because the key is fixed, every caller shares this single
            // entry.
            if (LocalCache.getInstance().get2(LISTA_SPECIFIKACIJA, SpecificationResponse.class) != null) {
                callbackInterface.getResponseObject(LocalCache.getInstance().get2(LISTA_SPECIFIKACIJA, SpecificationResponse.class));
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<SpecificationResponse> ucitajSpecifikacijeCall = caller.ucitajSpecifikacije();

                // Stored before enqueueing, replacing the previous specification-list call.
                ucitajSpecifikacije = ucitajSpecifikacijeCall;
                APIHelper.enqueueWithRetry(
                        ucitajSpecifikacijeCall
                        , 3, new Callback<SpecificationResponse>() {

                            @Override
                            public void onResponse(Call<SpecificationResponse> call, Response<SpecificationResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    SpecificationResponse pretragaKategorijaResponse = response.body();
                                    // Any non-null body is cached through copy() without its
                                    // contents being checked, so the first result stored is what
                                    // later calls receive while the entry exists.
                                    LocalCache.getInstance().set2(LISTA_SPECIFIKACIJA, pretragaKategorijaResponse.copy());
                                    callbackInterface.getResponseObject(pretragaKategorijaResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<SpecificationResponse> call, Throwable t) {

                                // A cancelled call is logged and reported as an error.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajSpecifikacije - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajSpecifikacije - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions thrown before or during enqueueing are logged without calling the
            // callback.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajSpecifikacije",
                    ex
            );
        }
    }

    /**
     * Returns the specifications for a category. Unlike the other cached loaders, it never reads
     * the cache, so every call made with connectivity goes to the network. The body is still
     * written under CATEGORY_SPECS- followed by the request JSON.
     */
    public void ucitajSpecifikacijeZaKategoriju(final CategoryRequests specifikacijeZaKategorijuRequest, final CallbackInterfaceResponse callbackInterface) {

        try {
            // A request that serialized to {"a":4} would be written under CATEGORY_SPECS-{"a":4};
            // the key is used only by the set call below.
            String tempKey = "CATEGORY_SPECS-" + gson.toJson(specifikacijeZaKategorijuRequest);

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<CategorySpecificationResponse> pretragaCall = caller.ucitajSpecifikacijePoKategoriji(specifikacijeZaKategorijuRequest);

                // Stored before enqueueing, replacing the previous call.
                ucitajSpecifikacijePoKategoriji = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<CategorySpecificationResponse>() {

                            @Override
                            public void onResponse(Call<CategorySpecificationResponse> call, Response<CategorySpecificationResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    CategorySpecificationResponse specificationResponse = response.body();
                                    // The body is stored as received, without calling copy(),
                                    // unlike most other loaders here.
                                    LocalCache.getInstance().set(tempKey, specificationResponse);
                                    callbackInterface.getResponseObject(specificationResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<CategorySpecificationResponse> call, Throwable t) {

                                // Cancellation is logged and still reported as an error.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajSpecifikacijeZaKategoriju - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajSpecifikacijeZaKategoriju - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or enqueueing the call are logged only.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajSpecifikacijeZaKategoriju",
                    ex
            );
        }
    }

    /**
     * Returns the service types for a service, cached with get and set under SERVICE_TYPE-
     * followed by the DinamickiFilterRequest JSON.
     */
    public void ucitajTipoveServisaPoServisuApiCall(final DinamickiFilterRequest dinamickiFilterRequest, final CallbackInterfaceResponse callbackInterface) {
        try {
            // A request that serialized to {"a":2} would give SERVICE_TYPE-{"a":2}.
            String tempKey = "SERVICE_TYPE-" + gson.toJson(dinamickiFilterRequest);
            // A non-null cached ServiceTypeResponse is delivered at once.
            if (LocalCache.getInstance().get(tempKey, ServiceTypeResponse.class) != null) {
                ServiceTypeResponse pretragaKategorijaResponse = LocalCache.getInstance().get(tempKey, ServiceTypeResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<ServiceTypeResponse> pretragaCall = caller.ucitajListuTipovaServisaPoServisId(dinamickiFilterRequest);

                // Stored before enqueueing, replacing the previous service-type call.
                ucitajTipoveServisePoServisuRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<ServiceTypeResponse>() {

                            @Override
                            public void onResponse(Call<ServiceTypeResponse> call, Response<ServiceTypeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    ServiceTypeResponse productsResponse = response.body();
                                    // copy() of any non-null body is cached, then the original is
                                    // delivered.
                                    LocalCache.getInstance().set(tempKey, productsResponse.copy());
                                    callbackInterface.getResponseObject(productsResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<ServiceTypeResponse> call, Throwable t) {

                                // Cancellation is logged and treated as a failure.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajTipoveServisaPoServisuApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajTipoveServisaPoServisuApiCall - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or enqueueing the call are logged only.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajTipoveServisaPoServisuApiCall",
                    ex
            );
        }
    }

    /**
     * Returns the service types for a service within a category through its own API method. It
     * caches with get and set using the same key format as ucitajTipoveServisaPoServisuApiCall.
     */
    public void ucitajTipoveServisaPoServisuICategoryIdApiCall(final DinamickiFilterRequest dinamickiFilterRequest, final CallbackInterfaceResponse callbackInterface) {
        try {
            // For an equal DinamickiFilterRequest this key is identical to the one built in
            // ucitajTipoveServisaPoServisuApiCall, so an entry written by either method is found
            // by the other's lookup.
            String tempKey = "SERVICE_TYPE-" + gson.toJson(dinamickiFilterRequest);
            // A non-null cached value is delivered at once, without calling the category-specific
            // API.
            if (LocalCache.getInstance().get(tempKey, ServiceTypeResponse.class) != null) {
                ServiceTypeResponse pretragaKategorijaResponse = LocalCache.getInstance().get(tempKey, ServiceTypeResponse.class);
                callbackInterface.getResponseObject(pretragaKategorijaResponse);
                return;
            }

            if (InternetManager.isInternetAvailable()) {
                RetrofitNetworkConfigurator instance = RetrofitNetworkConfigurator.getInstance();
                Retrofit retrofit = instance.getRetrofit(SyviriaApp.getInstance().getApplicationContext());

                ApiService caller = retrofit.create(ApiService.class);

                Call<ServiceTypeResponse> pretragaCall = caller.ucitajListuTipovaServisaPoServisIdIKategoriji(dinamickiFilterRequest);

                // Stored before enqueueing, replacing the previous call of this kind.
                getUcitajTipoveServisePoServisuIKategorijiRequest = pretragaCall;
                APIHelper.enqueueWithRetry(
                        pretragaCall
                        , 3, new Callback<ServiceTypeResponse>() {

                            @Override
                            public void onResponse(Call<ServiceTypeResponse> call, Response<ServiceTypeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    ServiceTypeResponse productsResponse = response.body();
                                    // copy() of any non-null body is cached, then the original is
                                    // delivered.
                                    LocalCache.getInstance().set(tempKey, productsResponse.copy());
                                    callbackInterface.getResponseObject(productsResponse);
                                } else {
                                    // A non-2xx status or a null body gives onError.
                                    callbackInterface.onError();
                                }
                            }

                            @Override
                            public void onFailure(Call<ServiceTypeResponse> call, Throwable t) {

                                // Cancellation is logged and still reported through onError.
                                if (call.isCanceled()) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                                            2, TAG, "ucitajTipoveServisaPoServisuICategoryIdApiCall - onFailure - request canceled ", null
                                    );
                                } else if (t instanceof NoConnectivityException) {
                                    ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));

                                }

                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(
                                        2, TAG, "ucitajTipoveServisaPoServisuICategoryIdApiCall - onFailure  ", t.getLocalizedMessage()
                                );

                                // onError after logging.
                                callbackInterface.onError();
                            }
                        });

            } else {
                // Offline: toast and onError, with no request created.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterface.onError();
            }
        } catch (Exception ex) {
            // Exceptions raised while building or enqueueing the call are logged here without
            // calling the callback.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, TAG, "ucitajTipoveServisaPoServisuICategoryIdApiCall",
                    ex
            );
        }
    }
}
