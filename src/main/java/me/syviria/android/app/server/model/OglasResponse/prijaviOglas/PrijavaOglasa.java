package me.syviria.android.app.server.model.OglasResponse.prijaviOglas;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One kind of ad report. type is both the label shown and the value sent with the report.
 */
public class PrijavaOglasa {

    @SerializedName("type")
    @Expose
    private String type;

    public String getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return type == null ? "" : type;
    }
}
