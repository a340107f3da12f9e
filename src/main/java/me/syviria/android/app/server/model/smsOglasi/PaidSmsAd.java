package me.syviria.android.app.server.model.smsOglasi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SMS ad: the text sent by SMS, the sender's phone and when it was sent.
 */
public class PaidSmsAd {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPhone() {
        return phone;
    }

    public String getText() {
        return text;
    }
}
