package me.syviria.android.app.server.model.equipment;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.Equipment;

/**
 * Reply of /equipment/listByCategory.
 */
public class EquipmentResponse {
    List<Equipment> equipment;

    /**
     * Shallow copy for the cache: the list is new, its Equipment objects are shared. A null list
     * becomes an empty one.
     */
    public EquipmentResponse copy() {
        EquipmentResponse response = new EquipmentResponse();
        response.equipment = equipment == null ? new ArrayList<>() : new ArrayList<>(equipment);
        return response;
    }

    public List<Equipment> getEquipment() {
        return equipment;
    }
}
