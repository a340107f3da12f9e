package me.syviria.android.app.server.controlers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues Retrofit calls that are tried again when they fail.
 */
public class APIHelper {

    /**
     * Enqueues call. A call that fails (onFailure: no connection, timeout, unreadable reply) is
     * cloned and enqueued again, up to retries more times; a cancelled call is not retried. Any
     * reply from the server, successful or not, and the last failure go to callback.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final int retries, final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            private int retryCount = 0;

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (!call.isCanceled() && retryCount++ < retries) {
                    call.clone().enqueue(this);
                    return;
                }
                callback.onFailure(call, t);
            }
        });
    }
}
