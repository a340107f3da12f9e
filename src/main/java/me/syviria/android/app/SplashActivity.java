/*
 * Runs the splash screen: it sizes the logo, tags the stored data with the app version, and starts
 * many background loads that fill the StorageManager singleton from server calls. After 3000 ms it
 * starts MainActivity and finishes. The static loaders share the stored user and token, which each
 * of them checks, and they push fresh data into MainActivity.getInstance() when an instance
 * exists. Most loaders start their own thread or asynchronous call, so their completion order is
 * not fixed by the order onCreate calls them. About 500 ms after the hand-off, a timer checks the
 * launch intent for a dynamic link and forwards it to MainActivity.
 */
package me.syviria.android.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.FileManager;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.managers.ads.Tags;
import me.syviria.android.app.server.apiCallControllers.AdUnitController;
import me.syviria.android.app.server.apiCallControllers.CartController;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.NotificationsController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.apiCallControllers.SettingsController;
import me.syviria.android.app.server.apiCallControllers.search.SearchHit;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniProfiliRequest;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciIDRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.adunits.AdPosition;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.sacuvaniProfili.SacuvaniProfiliResponse;
import me.syviria.android.app.server.model.settings.Settings;
import me.syviria.android.app.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Made visible in onCreate for the 3-second wait and hidden right after MainActivity is
     * started.
     */
    ProgressBar progressBar;


    /**
     * getAllUserData invokes this only after a successful response with a non-null user has been
     * saved. It is not invoked on failure, when offline, or when no user is stored.
     */
    public interface UserResponseCallback {
        void callback();
    }
    /**
     * Deletes each entry directly inside the user directory on a background thread, so the caller
     * is never blocked. Only top-level entries are removed: File.delete returns false for a
     * non-empty subdirectory, and the result is ignored. Any exception is logged rather than
     * thrown.
     */
    public static void deleteTemporaryFiles() {
        new Thread(() -> {
            try {
                File directory = new File(FileManager.getUserDirectory(SyviriaApp.getInstance().getApplicationContext()));
                if (directory.isDirectory()) {
                    for (File tempFile : directory.listFiles()) {
                        tempFile.delete();
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
        }).start();
    }

    /**
     * Fires the category list request and the specifications request from one background thread.
     * Both callbacks are empty, so nothing here reacts to success or failure. The method only
     * triggers the calls.
     */
    public static void getAllCategories() {
        new Thread(() -> {
            try {
                KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(final Object response) {

                    }

                    @Override
                    public void onError() {

                    }
                });
                KategorijeController.getInstance().ucitajSpecifikacije(new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(final Object response) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
        }).start();
    }

    /**
     * Triggers the group list request from a background thread; both the result and any error are
     * ignored here.
     */
    public static void getAllGroups() {
        new Thread(() -> {
            try {
                KategorijeController.getInstance().ucitajListuGrupa(new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(final Object response) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
        }).start();
    }

    /**
     * Convenience overload that passes null, so no completion callback runs.
     */
    public static void getAllUserData() {
        getAllUserData(null);
    }

    /**
     * Reloads the logged-in user's profile with counts on a background thread and saves it to
     * StorageManager. It then refreshes MainActivity and invokes the optional callback. Nothing is
     * sent when no user is stored. When offline, only a toast is shown and no request is made.
     */
    public static void getAllUserData(@Nullable UserResponseCallback userCallback) {

        new Thread() {
            @Override
            public void run() {
                try {
                    // Returning here means no request, no toast and no callback when nobody is
                    // logged in.
                    if(StorageManager.getInstance().getUserData() == null)
                        return;
                    KorisnickiPodaciIDRequest korisnickiPodaciIDReqModel = new KorisnickiPodaciIDRequest();
                    // The stored user id is used for both the requesting user and the profile
                    // being loaded, so this always fetches the caller's own profile.
                    korisnickiPodaciIDReqModel.setUserId(StorageManager.getInstance().getUserData().getId());
                    korisnickiPodaciIDReqModel.setId(StorageManager.getInstance().getUserData().getId());
                    korisnickiPodaciIDReqModel.setToken(StorageManager.getInstance().getToken());
                    // These two flags ask the server to include active-ad counts and pending
                    // add-ons in the response.
                    korisnickiPodaciIDReqModel.setCountActiveAds(true);
                    korisnickiPodaciIDReqModel.setGetPendingAddons(true);
                    try {
                        if (InternetManager.isInternetAvailable()) {
                            Call<KorisnickiPodaciResponse> call = RetrofitNetworkConfigurator.getInstance().getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class).ucitajPodatkeKorisnikaById(korisnickiPodaciIDReqModel);
                            // 3 is passed to APIHelper as the retry argument; onResponse or
                            // onFailure below handles the final outcome.
                            APIHelper.enqueueWithRetry(call, 3, new Callback<KorisnickiPodaciResponse>() {

                                @Override
                                public void onResponse(Call<KorisnickiPodaciResponse> call, Response<KorisnickiPodaciResponse> response) {
                                    try {
                                        if (response.isSuccessful() && response.body() != null) {
                                            KorisnickiPodaciResponse status = response.body();
                                            if (status.getUser() != null) {
                                                // The four counts arrive beside the user rather than
                                                // on it. Copying them onto the user object before
                                                // saving makes the stored user carry them.
                                                status.getUser().userAds = status.getActiveAdsCount();
                                                status.getUser().favoriteAds = status.getFavouriteAdsCount();
                                                status.getUser().savedSearches = status.getSavedSearchesCount();
                                                status.getUser().favoriteUsers = status.getSavedProfilesCount();
                                                StorageManager.getInstance().saveUserData(status.getUser());

                                                // During the splash, MainActivity may not exist yet,
                                                // so the UI refresh is skipped then. Readers pick up
                                                // the saved data later.
                                                if (MainActivity.getInstance() != null) {
                                                    MainActivity.getInstance().updateSavedStuff();
                                                }
                                                if(userCallback!=null) {
                                                    userCallback.callback();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                    }
                                }

                                @Override
                                public void onFailure(Call<KorisnickiPodaciResponse> call, Throwable t) {
                                    // A cancelled call is logged without a toast. A
                                    // NoConnectivityException shows the no-internet toast. Every
                                    // failure, of either kind, is then logged with its message.
                                    if (call.isCanceled()) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, "STATIC_SPLASH", "getAddonsFromAPISplash - onFailure - request canceled ", null);
                                    } else {
                                        if (t instanceof NoConnectivityException) {
                                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                                        }
                                    }
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, "STATIC_SPLASH", "getAddonsFromAPISplash - onFailure  ", t.getLocalizedMessage());
                                }
                            });
                        } else {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, "STATIC_SPLASH", "getAddonsFromAPISplash", e);
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        }.start();
    }

    /**
     * Convenience overload with no completion action.
     */
    public static void getUnreadMessagesCount() {
        getUnreadMessagesCount(null);
    }

    /**
     * Fetches the unread chat message count and stores it, then refreshes MainActivity's counter
     * if it exists. runOnComplete runs after both success and error. It does not run when no user
     * or token is stored, so callers cannot rely on it in that case.
     */
    public static void getUnreadMessagesCount(@Nullable Runnable runOnComplete) {
        if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getToken() != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The login check is repeated inside the thread because the stored user or
                        // token can be cleared between the outer check and the thread starting.
                        if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getToken() == null)
                            return;

                        ChatController.countUnread(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), new CallbackInterfaceResponse<Integer>() {
                            @Override
                            public void getResponseObject(Integer response) {
                                StorageManager.getInstance().setUnreadCount(response);
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().refreshMessagesCount();
                                }
                                if (runOnComplete != null) {
                                    runOnComplete.run();
                                }
                            }

                            @Override
                            public void onError() {
                                if (runOnComplete != null) {
                                    runOnComplete.run();
                                }
                            }
                        });

                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }.start();
        }
    }

    /**
     * Loads the cart for the stored user and replaces the stored cart items on success. On error
     * nothing changes, so the previously stored items remain.
     */
    public static void loadCart() {
        if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getToken() != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Same re-check as in the other loaders, for state that changed after the
                        // outer check.
                        if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getToken() == null)
                            return;

                        CartController.getCart(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), new CallbackInterfaceResponse<List<CartResponseItem>>() {
                            @Override
                            public void getResponseObject(List<CartResponseItem> response) {
                                StorageManager.getInstance().setCartItems(response);
                            }

                            @Override
                            public void onError() {

                            }
                        });

                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }.start();
        }
    }

    /**
     * Passes an empty Runnable so the overload below can call onComplete without a null check.
     */
    public static void loadNotifications() {
        loadNotifications(() -> {
        });
    }

    /**
     * Loads notifications, stores them and refreshes MainActivity's notification view. onComplete
     * runs on both success and error, but not when no user or token is stored. A null argument
     * would throw once a response arrives.
     */
    public static void loadNotifications(Runnable onComplete) {
        if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getToken() != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getToken() == null)
                            return;

                        NotificationsController.getNotifications(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), new CallbackInterfaceResponse<List<Notification>>() {
                            @Override
                            public void getResponseObject(List<Notification> response) {
                                StorageManager.getInstance().setNotifications(response);
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().refreshNotifications();
                                }
                                onComplete.run();
                            }

                            @Override
                            public void onError() {
                                onComplete.run();
                            }
                        });

                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }
            }.start();
        }
    }


    /**
     * Unlike most loaders here, this starts the settings call on the caller's thread without a
     * login check. On error the previously stored settings remain.
     */
    public static void loadSettings() {
        SettingsController.getSettings(new CallbackInterfaceResponse<Settings>() {
            @Override
            public void getResponseObject(Settings response) {
                StorageManager.getInstance().setSettings(response);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * First refreshes the user profile, whose saved-ad count changes, then fetches the saved ads
     * and stores only their ids. The ids are used for favorite markers. The two requests run
     * independently, so either may finish first.
     */
    public static void refreshSavedAds() {
        getAllUserData(null);

        //cuvanyi oglasi
        new Thread() {
            @Override
            public void run() {
                try {
                    if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getToken() != null) {
                        SacuvaniOglasiRequest sacuvaniOglasiRequest = new SacuvaniOglasiRequest();
                        sacuvaniOglasiRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        sacuvaniOglasiRequest.setToken(StorageManager.getInstance().getToken());
                        // Only published ads are counted. Page 1 with limit 1000 means at most the
                        // first 1000 saved ads are captured. For example, with 1200 saved ads the
                        // stored id list holds 1000 entries.
                        sacuvaniOglasiRequest.setStatus("Published");
                        sacuvaniOglasiRequest.setPage(1);
                        sacuvaniOglasiRequest.setLimit(1000);
                        OglasiController.getInstance().ucitajListuSacuvanihOglasaApiCall(sacuvaniOglasiRequest, new CallbackInterfaceResponse() {
                            @Override
                            public void getResponseObject(final Object response) {
                                try {
                                    // A wrong response type or a null ad list throws inside this
                                    // try and is only logged, leaving the previous favorite ids in
                                    // place.
                                    SacuvaniOglasiResponse sacuvaniOglasiResponse = (SacuvaniOglasiResponse) response;
                                    List<Integer> temp = new ArrayList<>();
                                    for (OglasPaidFree oglasPaidFree : sacuvaniOglasiResponse.getAds()) {
                                        // Integer.valueOf turns each ad id into the Integer form
                                        // that the favorite list stores.
                                        temp.add(Integer.valueOf(oglasPaidFree.getId()));
                                    }
                                    StorageManager.getInstance().setFavoriteAds(temp);
                                    if (MainActivity.getInstance() != null) {
                                        MainActivity.getInstance().updateSavedStuff();
                                    }
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }

                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        }.start();

    }

    /**
     * Saved searches are tracked only through the savedSearches count on the user, so a user-data
     * reload is all that is needed here.
     */
    public static void refreshSavedSearch() {
        //sacuvane pretrage
        getAllUserData();
    }

    /**
     * Refreshes the user profile and then separately loads saved profiles, storing their user ids.
     * It uses the same page 1 and limit 1000 bounds as the saved ads.
     */
    public static void refreshSavedUsers() {
        getAllUserData(null);

        //sacuvani korisnici
        new Thread() {
            @Override
            public void run() {
                try {
                    if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getToken() != null) {


                        SacuvaniProfiliRequest sacuvaniProfiliRequest = new SacuvaniProfiliRequest();
                        sacuvaniProfiliRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        sacuvaniProfiliRequest.setToken(StorageManager.getInstance().getToken());
                        sacuvaniProfiliRequest.setPage(1);
                        // Type 0 is sent as given; the request selects which kind of saved profile
                        // list is returned.
                        sacuvaniProfiliRequest.setType(0);
                        sacuvaniProfiliRequest.setLimit(1000);
                        RegistracijaApiCallController.getInstance().ucitajSacuvaneProfileApiCall(sacuvaniProfiliRequest, new CallbackInterfaceResponse() {
                            @Override
                            public void getResponseObject(final Object response) {
                                // This callback has no try block, so a cast failure or null list
                                // raises an exception wherever the controller calls it.
                                SacuvaniProfiliResponse sacuvaniProfiliResponse = (SacuvaniProfiliResponse) response;
                                List<Integer> temp = new ArrayList<>();
                                for (User user : sacuvaniProfiliResponse.getFavouriteUsers()) {
                                    temp.add(user.getId());
                                }
                                StorageManager.getInstance().setFavoriteUsers(temp);
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().updateSavedStuff();
                                }

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }

                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        }.start();

    }

    /**
     * Replaces the stored ad-unit map, keyed by string, on success; on error the old map is kept.
     * The call starts on the caller's thread.
     */
    public static void reloadUnitIds() {
        AdUnitController.listUnits(new CallbackInterfaceResponse<Map<String, AdPosition>>() {
            @Override
            public void getResponseObject(Map<String, AdPosition> response) {
                StorageManager.getInstance().setAdUnits(response);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Triggers the country list request on the caller's thread; the callbacks ignore the outcome,
     * and only exceptions thrown while starting the call are logged.
     */
    public static void ucitajListuDrzava() {
        try {
            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(final Object response) {

                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    /**
     * Reads any dynamic link from this activity's launch intent. On success it hands the result to
     * MainActivity on a new thread, but only if MainActivity exists. Failures are only logged;
     * cancel and complete are ignored. It is called from a timer after finish(), and it still
     * reads this instance's intent.
     */
    public void checkDynamicLinks() {
        new Thread() {
            @Override
            public void run() {
                try {

                    FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener((data) -> {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    if (MainActivity.getInstance() != null)
                                        MainActivity.getInstance().checkDynamicLinks(data);
                                } catch (Exception e) {
                                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                }
                            }
                        }.start();
                    }).addOnFailureListener((e) -> {
                        Log.w("STATIC_SPLASH", "getDynamicLink:onFailure", e);
                    }).addOnCanceledListener(() -> {

                    }).addOnCompleteListener((task) -> {

                    });

                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        }.start();

    }

    /**
     * Builds the splash view, starts all background loads, and schedules the hand-off to
     * MainActivity 3000 ms later.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_activity);

        Intent intent = getIntent();
        // The action is captured now so the delayed hand-off can decide whether to forward it.
        String action = (intent != null) ? intent.getAction() : null;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        ImageView logo = (ImageView) findViewById(R.id.weblab_logo);
        // The logo is scaled to a quarter of the screen width. On a 1080-pixel-wide screen that is
        // 270 pixels.
        final ViewGroup.LayoutParams params = logo.getLayoutParams();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Without layout params, new ones are created that set the width to a quarter of the
        // screen width and wrap the height. With existing params, only the height is set.
        if (params == null) {
            final ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(metrics.widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            logo.setLayoutParams(parentParams);

        } else {
            params.height = metrics.widthPixels / 4;
            logo.setLayoutParams(params);

        }
        // The version name is added as a tag in StorageManager. If the package lookup fails, the
        // stack trace is printed and startup continues without the tag.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            StorageManager.getInstance().addTags(new Tags().setAppVersion(version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These calls return quickly because the work runs on other threads or asynchronous calls.
        // User data is requested up to four times, once each from refreshSavedAds,
        // refreshSavedUsers and refreshSavedSearch, and once more below.
        deleteTemporaryFiles();
        getUnreadMessagesCount();
        refreshSavedAds();
        refreshSavedUsers();
        refreshSavedSearch();
        getAllCategories();
        getAllGroups();
        ucitajListuDrzava();
        loadCart();
        loadNotifications();
        loadSettings();
        // Requests the profile types with empty callbacks; the outcome is ignored here.
        RegistracijaApiCallController.getInstance().ucitajVrstePorfilaKorisnika(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object o) {

            }

            @Override
            public void onError() {

            }
        });

        reloadUnitIds();

        // If any single recent search has more than one breadcrumb, the whole list is cleared, not
        // just that entry. For example, with three stored hits where one has two breadcrumbs, all
        // three are removed.
        List<SearchHit> recentSearches = StorageManager.getInstance().getRecentSearches();
        if (recentSearches != null && recentSearches.size() != 0) {
            for (SearchHit searchHit : recentSearches) {
                if (searchHit.getBreadcrumbs() != null && searchHit.getBreadcrumbs().size() > 1) {
                    StorageManager.getInstance().clearRecentSearches();
                    break;
                }
            }
        }
        // The extra reload runs only when user data and a non-empty token are stored.
        if (StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getUserData() != null && StorageManager.getInstance().getToken() != null && !StorageManager.getInstance().getToken().isEmpty()) {
            getAllUserData();
        }

        // Ensures the chat image map is never null for later readers.
        if (StorageManager.getInstance().getChatImages() == null) {
            StorageManager.getInstance().setChatImages(new HashMap<>());
        }


        String finalAction = action;

        NotificationManagerCompat manager = NotificationManagerCompat.from(SyviriaApp.getInstance().getApplicationContext());
        // If the launch came from a notification carrying its id, that notification is dismissed.
        // A missing id defaults to 0.
        if(intent.hasExtra("notificationId")) {
            int id = intent.getIntExtra("notificationId", 0);
            manager.cancel(id);
        }

        // The no-argument Handler posts to the current thread's looper, which here is the main
        // thread. The hand-off therefore runs on the UI thread after 3000 ms, while the loads
        // above may still be running.
        new Handler().postDelayed(() -> {
            // User info and status are copied into LocalCache before MainActivity starts so they
            // are present when it reads them.
            if (StorageManager.getInstance().getUserInfo() != null) {
                LocalCache.getInstance().getLocalDataRegistration().setUserInfo(StorageManager.getInstance().getUserInfo());
                LocalCache.getInstance().getLocalDataRegistration().setUserStatus(StorageManager.getInstance().getUserStatus());
            }
            final Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            // Only actions with this prefix are forwarded, together with all extras. Any other
            // launch starts MainActivity with no action or extras.
            if(finalAction != null && finalAction.startsWith("me.oglasi.actions.")) {
                mainIntent.setAction(intent.getAction());
                mainIntent.putExtras(intent);
            }
            // setFlags replaces any flags already on the intent with these.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            // Applies the fade animations to this transition; it must follow startActivity to
            // affect it.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            progressBar.setVisibility(View.GONE);

            // The timer runs on its own thread and cancels itself inside run so that thread ends
            // after the single 500 ms task.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        checkDynamicLinks();
                    } catch (final Exception e) {
                        try {
                            // The stack trace array is serialized to JSON for the log entry. If
                            // that serialization fails, the JSONException is logged instead.
                            LogUtil.getInstance(getApplication()).add(1, "SplashScreen", new JSONArray(e.getStackTrace()).toString(), e);
                        } catch (final JSONException e1) {
                            LogUtil.getInstance(getApplication()).add(1, "SplashScreen", "JSONException", e1);
                            e1.printStackTrace();
                        }
                    }
                }
            }, 500);
            // finish runs right after the timer is scheduled, so the dynamic-link check happens
            // about 500 ms after this activity begins finishing.
            finish();
        }, 3000);
    }
}
