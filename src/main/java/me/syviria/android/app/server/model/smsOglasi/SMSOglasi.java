package me.syviria.android.app.server.model.smsOglasi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /smsAd/list: one page of SMS ads, paid ones and free ones in separate lists. Both lists
 * hold the same kind of item.
 */
public class SMSOglasi {

    @SerializedName("paidSmsAds")
    @Expose
    private List<PaidSmsAd> paidSmsAds;
    @SerializedName("freeSmsAds")
    @Expose
    private List<PaidSmsAd> freeSmsAds;

    public List<PaidSmsAd> getFreeSmsAds() {
        return freeSmsAds;
    }

    public List<PaidSmsAd> getPaidSmsAds() {
        return paidSmsAds;
    }
}
