/*
 * Wraps the report types that Gson reads from the "adsReports" key.
 */
package me.syviria.android.app.server.model.OglasResponse.prijaviOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /adsReportType/list.
 */
public class PrijavaOglasaTipoviPrijaveResponse {

    @SerializedName("adsReports")
    @Expose
    private List<PrijavaOglasa> adsReports;

    /**
     * Returns null, not an empty list, when the reply lacks the key.
     */
    public List<PrijavaOglasa> getAdsReports() {
        return adsReports;
    }
}
