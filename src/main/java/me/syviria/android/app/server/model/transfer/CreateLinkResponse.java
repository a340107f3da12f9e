package me.syviria.android.app.server.model.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /transfer/createLink: the address of the card-payment page to open.
 */
public class CreateLinkResponse {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
