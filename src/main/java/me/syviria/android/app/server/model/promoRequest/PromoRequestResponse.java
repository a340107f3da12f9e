/*
 * Gson target holding the promotion-request list under the JSON key promoRequests. With no setter,
 * the list comes only from deserialization, and it is null when the key is absent.
 */
package me.syviria.android.app.server.model.promoRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.mojiOglasi.PromoRequest;

/**
 * Reply of /promoRequest/list. Nothing in the app reads it yet.
 */
public class PromoRequestResponse {

    @SerializedName("promoRequests")
    @Expose
    private List<PromoRequest> promoRequests;

    public List<PromoRequest> getPromoRequests() {
        return promoRequests;
    }
}
