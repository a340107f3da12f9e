/*
 * Sets the Accept header to application/json on every request that passes through the chain. Any
 * Accept value set earlier is replaced, and all else in the request stays unchanged.
 */
package me.syviria.android.app.server.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks for JSON replies on every request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
