/*
 * Wraps one status string, readable only through getStatus; it is null until something sets it.
 */
package me.syviria.android.app.server.model.base;

public class StatusResponse {
    String status;


    public String getStatus() {
        return status;
    }
}
