package me.syviria.android.app.server.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs every reply that is not successful, with its code and URL. The reply is passed on unchanged.
 */
public class ResponseInterceptor implements Interceptor {

    private static final String TAG = ResponseInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            Log.w(TAG, response.code() + " " + response.request().url());
        }
        return response;
    }
}
