package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A specification with several chosen options, sent in "specifications" beside SpecificationsAddAd
 * entries; value is a list here.
 */
public class SpecificationsAddAdMultiselect {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("value")
    private List<Object> value;

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(List<Object> value) {
        this.value = value;
    }
}
