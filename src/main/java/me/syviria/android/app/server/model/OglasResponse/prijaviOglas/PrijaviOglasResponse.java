package me.syviria.android.app.server.model.OglasResponse.prijaviOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.syviria.android.app.server.model.ErrorModel;

/**
 * Reply of /adsReport/add: status 0 when the report was saved, otherwise error says why.
 */
public class PrijaviOglasResponse extends ErrorModel {

    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
