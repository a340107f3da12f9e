/*
 * Holds the single ad that Gson reads from the "ad" key of the reply.
 */
package me.syviria.android.app.server.model.OglasResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;

/**
 * Reply of /ads/getBySeo: the full ad.
 */
public class OglasDetaljiPregledResponse {

    @SerializedName("ad")
    @Expose
    private Ad adPRegled;

    /**
     * Null when the reply has no "ad" key, so callers must check before use.
     */
    public Ad getAdPRegled() {
        return adPRegled;
    }
}
