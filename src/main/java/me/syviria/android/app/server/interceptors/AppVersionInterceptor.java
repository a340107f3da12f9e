/*
 * Adds an "appVersion" header taken from the stored tags when one is present, then passes the
 * request down the chain.
 */
package me.syviria.android.app.server.interceptors;

import java.io.IOException;

import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.util.LogUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppVersionInterceptor extends BaseInterceptor{

    public static final String TAG = HeaderInterceptor.class.getSimpleName();

    @Override
    public Response interceptOverride(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // If reading the stored tags throws, the exception is logged and the original request
        // still proceeds, so the header is simply left off.
        try {

            if (StorageManager.getInstance().getTags() != null && StorageManager.getInstance().getTags().getAppVersion() != null) {
                // addHeader appends a value. A request that already has an appVersion header would
                // end up carrying both.
                request = request.newBuilder()
                        .addHeader("appVersion", StorageManager.getInstance().getTags().getAppVersion())
                        .build();

            }
        }catch (Exception ex){
            LogUtil.printExceptions(ex);
        }
        return chain.proceed(request);
    }
}
