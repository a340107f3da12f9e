/*
 * Adds an "imei" header from the stored tags when a value is present. Otherwise it forwards an
 * unchanged copy of the request.
 */
package me.syviria.android.app.server.interceptors;

import java.io.IOException;

import me.syviria.android.app.managers.StorageManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class IMEIInterceptor extends BaseInterceptor{

    public static final String TAG = HeaderInterceptor.class.getSimpleName();

    @Override
    public Response interceptOverride(Interceptor.Chain chain) throws IOException {
        Request req = chain.request();

        Request.Builder builder;

        // This check has no catch, unlike AppVersionInterceptor. An exception from StorageManager
        // therefore propagates out of the chain and fails the call.
        if (StorageManager.getInstance().getTags() != null && StorageManager.getInstance().getTags().getIMEI() != null) {
            builder = req.newBuilder()
                    .addHeader("imei", StorageManager.getInstance().getTags().getIMEI());
        } else {
            builder = req.newBuilder();
        }

        return chain.proceed(builder.build());
    }
}
