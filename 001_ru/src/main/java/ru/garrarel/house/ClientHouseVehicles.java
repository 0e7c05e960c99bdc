/*
 * Holds the last cargo list sent for one house; set stores the given list as is, and get returns
 * entries only for that same house id.
 */
package ru.garrarel.house;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

/** Client-side cache of vehicle cargo for a single house. */
@SideOnly(Side.CLIENT)
public class ClientHouseVehicles {

    private static int houseId = -1;
    private static List<VehicleCargo> stored = new ArrayList<VehicleCargo>();

    public static void set(int houseId, List<VehicleCargo> cargo) {
        ClientHouseVehicles.houseId = houseId;
        stored = cargo;
    }

    public static VehicleCargo get(int expectedHouse, int index) {
        // Before any set, houseId is -1, so lookups return null; an out-of-range index also gives
        // null.
        if (expectedHouse != houseId) return null;
        if (index < 0 || index >= stored.size()) return null;
        return stored.get(index);
    }
}
