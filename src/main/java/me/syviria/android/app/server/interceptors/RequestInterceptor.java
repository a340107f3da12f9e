/*
 * Writes the method and URL of each request to the verbose log and then passes the request on
 * untouched.
 */
package me.syviria.android.app.server.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the method and URL of every request that goes out.
 */
public class RequestInterceptor implements Interceptor {

    private static final String TAG = RequestInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The line is logged before proceed, so a request that later fails or times out is still
        // recorded.
        Log.v(TAG, request.method() + " " + request.url());
        return chain.proceed(request);
    }
}
