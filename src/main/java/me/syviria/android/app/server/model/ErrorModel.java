package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the replies that can carry an error text. error is null when the call succeeded.
 */
public class ErrorModel {

    @SerializedName("error")
    @Expose
    private String error;

    public String getError() {
        return error;
    }

}
