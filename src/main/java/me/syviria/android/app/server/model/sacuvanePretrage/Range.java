package me.syviria.android.app.server.model.sacuvanePretrage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Range bound of a saved specification criterion. The bounds are kept as text; either may be null.
 */
public class Range implements Serializable {

    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
