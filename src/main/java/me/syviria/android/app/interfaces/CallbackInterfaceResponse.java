package me.syviria.android.app.interfaces;

/**
 * Result of an asynchronous call: exactly one of the two methods is called when the call ends.
 *
 * @param <T> type of the delivered result
 */
public interface CallbackInterfaceResponse<T> {

    void getResponseObject(T response);

    void onError();
}
