/*
 * Maps an NBT tag that carries a TypeName to a numeric item id by calling mcheli classes through
 * reflection, so nothing breaks when they are absent. resolve looks up, once, the get(String)
 * method of each info manager class that can be loaded, plus getItem on the aircraft info class.
 * itemIdFor then asks each manager in turn for the tag's TypeName and converts the first Item it
 * gets to its id. Any missing class or failing call results in -1.
 */
package ru.garrarel.mods.wipesystem.server;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Soft-bridge для mcheli через reflection: без compile-зависимости, а при
 * отсутствии mcheli в рантайме классы просто не находятся.
 */
final class McheliBridge {
    /**
     * Tried in this order; the first manager that returns info yielding an Item decides the id.
     */
    private static final String[] MANAGERS = new String[] {
            "mcheli.helicopter.MCH_HeliInfoManager",
            "mcheli.plane.MCP_PlaneInfoManager",
            "mcheli.tank.MCH_TankInfoManager",
            "mcheli.vehicle.MCH_VehicleInfoManager"
    };

    private static java.lang.reflect.Method[] getters;
    private static java.lang.reflect.Method   getItem;
    private static boolean resolved;

    private McheliBridge() {}

    /**
     * resolved is checked both outside and inside the lock so the reflective lookups run only
     * once. Absent classes or methods are skipped, so getters holds only the managers found, and
     * getItem stays null if the aircraft info class is missing.
     */
    private static void resolve() {
        if (resolved) return;
        synchronized (McheliBridge.class) {
            if (resolved) return;
            List<java.lang.reflect.Method> list = new ArrayList<java.lang.reflect.Method>();
            for (String cls : MANAGERS) {
                try {
                    Class<?> c = Class.forName(cls);
                    java.lang.reflect.Method m = c.getMethod("get", String.class);
                    m.setAccessible(true);
                    list.add(m);
                } catch (Throwable ignored) {}
            }
            getters = list.toArray(new java.lang.reflect.Method[list.size()]);
            try {
                Class<?> info = Class.forName("mcheli.aircraft.MCH_AircraftInfo");
                getItem = info.getMethod("getItem");
            } catch (Throwable ignored) {}
            // Set only after getters is filled, so a caller that passes the first check always
            // finds a non-null array.
            resolved = true;
        }
    }

    static boolean isMcheli(NBTTagCompound tag) {
        return tag != null && tag.func_74764_b("TypeName");
    }

    /**
     * id item'а для mcheli-техники, или -1 если mcheli нет в рантайме или
     * TypeName не распознан.
     */
    static int itemIdFor(NBTTagCompound tag) {
        if (!isMcheli(tag)) return -1;
        String typeName = tag.func_74779_i("TypeName");
        if (typeName == null || typeName.isEmpty()) return -1;
        resolve();
        // Without getItem no info object can be turned into an Item, so -1 is returned whatever
        // managers were found.
        if (getItem == null) return -1;
        for (java.lang.reflect.Method get : getters) {
            try {
                // Called with no receiver, as a static method. An exception from any manager is
                // swallowed and the next one is tried.
                Object info = get.invoke(null, typeName);
                if (info == null) continue;
                Object item = getItem.invoke(info);
                if (item instanceof Item) {
                    return Item.func_150891_b((Item) item);
                }
            } catch (Throwable ignored) {}
        }
        return -1;
    }
}
