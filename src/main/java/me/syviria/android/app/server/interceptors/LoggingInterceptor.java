package me.syviria.android.app.server.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs how long each call took and the start of its reply body (read with peekBody, so the body
 * stays unread for Retrofit).
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = LoggingInterceptor.class.getSimpleName();
    private static final long MAX_LOGGED_BODY = 4096;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;
        Log.v(TAG, response.code() + " " + request.url() + " (" + tookMs + " ms) "
                + response.peekBody(MAX_LOGGED_BODY).string());
        return response;
    }
}
