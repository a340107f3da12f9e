package me.syviria.android.app.activity.main;

import android.os.Handler;
import android.os.Looper;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciIDRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for MainActivity: the drawer layout and the signed-in user's drawer counters. The
 * loaders may be called from a worker thread; the view is always called on the UI thread.
 */
public class MainActivityPresenter {
    public static final String TAG = MainActivityPresenter.class.getSimpleName();

    public interface View extends BaseViewInterface {
        void ucitajKorisnickePodatkeSuccess();
    }

    private View view;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public MainActivityPresenter(View view) {
        this.view = view;
    }

    public void setLayoutData() {
        runOnUiThread(() -> view.setLayout());
    }

    /**
     * Loads the user's counters from /user/getById and stores them as the drawer counters before
     * the view reads them. Without a signed-in user the view is told at once, so it hides the
     * counter bubbles.
     */
    public void ucitajKorisnickePodatke() {
        try {
            if (!StorageManager.getInstance().isUserLoggedIn() || StorageManager.getInstance().getUserData() == null) {
                runOnUiThread(() -> view.ucitajKorisnickePodatkeSuccess());
                return;
            }

            KorisnickiPodaciIDRequest request = new KorisnickiPodaciIDRequest();
            request.setUserId(StorageManager.getInstance().getUserData().getId());
            request.setId(StorageManager.getInstance().getUserData().getId());
            request.setToken(StorageManager.getInstance().getToken());
            request.setCountActiveAds(true);

            RegistracijaApiCallController.getInstance().ucitajKorisnikiProfilByIdApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    StorageManager.getInstance().saveDrawerProfileCounters((KorisnickiPodaciResponse) response);
                    runOnUiThread(() -> view.ucitajKorisnickePodatkeSuccess());
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajKorisnickePodatke", e);
        }
    }

    /**
     * Loads the profile types from /usertype/list; the controller keeps them in LocalCache.
     */
    public void ucitajVrsteProfila() {
        try {
            RegistracijaApiCallController.getInstance().ucitajVrstePorfilaKorisnika(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajVrsteProfila", e);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
