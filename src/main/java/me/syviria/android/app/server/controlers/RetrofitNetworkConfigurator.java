/*
 * Builds and caches the Retrofit instances used for API calls. Each getter compares its cached
 * instance's base URL with Server.BASE_URL and rebuilds only on a mismatch. All of them reuse one
 * OkHttpClient, built on first use with the app's interceptor chain. cancelAllRequests acts
 * through that client's dispatcher. getInstance returns an object, but the getters and state are
 * static.
 */
package me.syviria.android.app.server.controlers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import me.syviria.android.app.server.Server;
import me.syviria.android.app.server.interceptors.AppVersionInterceptor;
import me.syviria.android.app.server.interceptors.HeaderInterceptor;
import me.syviria.android.app.server.interceptors.IMEIInterceptor;
import me.syviria.android.app.server.interceptors.LoggingInterceptor;
import me.syviria.android.app.server.interceptors.RequestInterceptor;
import me.syviria.android.app.server.interceptors.ResponseInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Process-wide holder of one Gson, one OkHttpClient and one Retrofit per converter (Gson,
 * scalars), all kept in static fields and pointed at Server.BASE_URL.
 */
public class RetrofitNetworkConfigurator {

    private static RetrofitNetworkConfigurator instance;

    /**
     * Gson instance shared by getRetrofit and getAnotherRetrofit; the scalar getter has its own.
     * Each getter rebuilds its instance when Server.BASE_URL has changed.
     */
    private static Retrofit retrofit;
    private static Retrofit scalarRetrofit;
    private static Gson gson;
    private static OkHttpClient okHttpClient;

    public static Retrofit getAnotherRetrofit(Context context) {

        // Writes the same field as getRetrofit, so once either getter has built it for the current
        // URL, both return that instance. Its client is a newBuilder() copy, which in OkHttp
        // shares the dispatcher and connection pool, so cancelAllRequests still reaches its calls.
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(Server.BASE_URL))) {
            HttpLoggingInterceptor interceptor = setUpHttpLogging();

            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(interceptor, context).newBuilder().build())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .baseUrl(Server.BASE_URL)
                    .build();
        }
        return retrofit;
    }

    private static Gson getGson() {
        if (gson == null) {
            // Lenient parsing lets Gson accept loosely formed JSON, such as unquoted names,
            // instead of throwing.
            gson = new GsonBuilder().setLenient().create();
        }
        return gson;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The first call also
     * builds the shared Gson.
     */
    public static synchronized RetrofitNetworkConfigurator getInstance() {
        if (instance == null) {
            instance = new RetrofitNetworkConfigurator();

            gson = getGson();
        }
        return instance;
    }

    @NonNull
    private static synchronized OkHttpClient getOkHttpClient(HttpLoggingInterceptor interceptor, Context context) {
        if (okHttpClient == null) {
            // For every request the interceptors run in the order they are added: app version,
            // IMEI, request, header, logging, response. The HTTP cache is turned off. Each timeout
            // is 300 seconds, which is five minutes.
            okHttpClient = new OkHttpClient.Builder()
                    .cache(null)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .addInterceptor(new AppVersionInterceptor())
                    .addInterceptor(new IMEIInterceptor())
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new LoggingInterceptor())
                    .addInterceptor(new ResponseInterceptor())
                    .build();

            // Raises the dispatcher's limit on concurrent requests for this client to 50. The
            // per-host limit is left unchanged.
            okHttpClient.dispatcher().setMaxRequests(50);
        }
        return okHttpClient;
    }

    public static Retrofit getRetrofit(Context context) {

        // HttpUrl.get parses BASE_URL and throws IllegalArgumentException if it is not a valid
        // http or https URL. When BASE_URL points to another host, the next call rebuilds Retrofit
        // but keeps the existing OkHttpClient.
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(Server.BASE_URL))) {
            HttpLoggingInterceptor interceptor = setUpHttpLogging();
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(interceptor, context))
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .baseUrl(Server.BASE_URL)
                    .build();
        }
        return retrofit;
    }

    /**
     * The scalars converter yields raw string or primitive bodies.
     */
    public static Retrofit getRetrofitWithScalarConvertor(Context context) {
        // Kept in its own field so that rebuilding the Gson Retrofit never replaces this one, and
        // the other way round.
        if (scalarRetrofit == null || !scalarRetrofit.baseUrl().equals(HttpUrl.get(Server.BASE_URL))) {
            HttpLoggingInterceptor interceptor = setUpHttpLogging();
            scalarRetrofit = new Retrofit.Builder()
                    .client(getOkHttpClient(interceptor, context))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(Server.BASE_URL)
                    .build();
        }
        return scalarRetrofit;
    }

    @NonNull
    private static HttpLoggingInterceptor setUpHttpLogging() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Writes each message to Logcat at info level under the tag "HTTP".
                Log.i("HTTP", message);
            }
        });
        return interceptor;
    }


    /**
     * Cancels queued and running calls on the shared dispatcher, which Retrofit reports to
     * onFailure with isCanceled() true. Nothing happens before the client exists.
     */
    public void cancelAllRequests() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }
}
