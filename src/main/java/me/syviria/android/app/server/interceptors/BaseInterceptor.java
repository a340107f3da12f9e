package me.syviria.android.app.server.interceptors;

import java.io.IOException;

import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.managers.InternetManager;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Base of the app's interceptors: a request made while the device is offline ends at once with
 * NoConnectivityException; otherwise the subclass's interceptOverride handles it.
 */
public abstract class BaseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (!InternetManager.isInternetAvailable()) {
            throw new NoConnectivityException();
        }
        return interceptOverride(chain);
    }

    public abstract Response interceptOverride(Interceptor.Chain chain) throws IOException;
}
