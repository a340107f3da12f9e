package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.Equipment;

/**
 * One entry of an "equipment" form field. Serializable, because a Field holds it.
 */
public class EquipmentModel implements Serializable {
    @Expose
    @SerializedName("equipment")
    private Equipment equipment;

    public Equipment getEquipment() {
        return equipment;
    }
}
