/*
 * Request body for an SMS call, mapped to JSON by Gson: app code, auth token, phone number and the
 * force, fromApp and smsTest flags. forceSendSms has no annotations. The other fields are accessed
 * through getters and setters without checks.
 */
package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsRequest {
    @SerializedName("appCode")
    @Expose
    private String appCode;
    @SerializedName("authtoken")
    @Expose
    private String authtoken;
    /**
     * The boolean flags are primitives, so any flag that is never set is written as false, not
     * left out.
     */
    @SerializedName("force")
    @Expose
    private boolean force;
    private boolean forceSendSms;
    @SerializedName("fromApp")
    @Expose
    private boolean fromApp;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * Sent as "smsTest". Like the other flags it is only transmitted here, and this class adds no
     * behaviour tied to its value.
     */
    @SerializedName("smsTest")
    @Expose
    private boolean smsTest;

    public String getAppCode() {
        return appCode;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isForceSendSms() {
        return forceSendSms;
    }

    public boolean isFromApp() {
        return fromApp;
    }

    public boolean isSmsTest() {
        return smsTest;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setForceSendSms(boolean forceSendSms) {
        this.forceSendSms = forceSendSms;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsTest(boolean smsTest) {
        this.smsTest = smsTest;
    }
}
