package me.syviria.android.app.exception;

import java.io.IOException;

/**
 * Thrown from the network interceptors when the device has no connection, so the call ends in
 * onFailure with this exception.
 */
public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
