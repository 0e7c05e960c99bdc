/*
 * Keeps the client's copy of the active zones, each an axis-aligned rectangle in one dimension
 * tagged with a type code. It answers two questions about a player's position: whether it lies in
 * an unstable zone, and which threshold value applies there. The list field is volatile, and on
 * disconnect it is swapped for a new empty list, so later lookups return false or 0.
 */
package ru.garrarel.zones;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Клиент: список активных зон по типу (для эффекта неустойчивости и пр.).
 */
public class ClientDynamicZones {

    /**
     * These codes have the same values as the type constants in DynamicZoneManager; a zone with
     * any other code is skipped by both lookups here.
     */
    public static final int TYPE_JAMMED = 0;
    public static final int TYPE_UNSTABLE = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_THRESHOLD = 3;

    public static class Zone {
        public final int type;
        public final String name;
        public final int dimension;
        public final int minX, minZ, maxX, maxZ;
        /** Значение для TYPE_THRESHOLD; для остальных 0. */
        public final int value;

        public Zone(int type, String name, int dimension, int minX, int minZ, int maxX, int maxZ, int value) {
            this.type = type;
            this.name = name;
            this.dimension = dimension;
            this.minX = minX;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxZ = maxZ;
            this.value = value;
        }

        /**
         * All four bounds are inclusive and height is ignored, so a zone spanning 0..10 contains x
         * = 10.0 but not x = 10.5.
         */
        public boolean contains(int dim, double x, double z) {
            return this.dimension == dim
                    && x >= this.minX && x <= this.maxX
                    && z >= this.minZ && z <= this.maxZ;
        }
    }

    public static volatile List<Zone> zones = new ArrayList<Zone>();

    public static boolean isInUnstableZone(EntityPlayer p) {
        if (p == null) return false;
        for (Zone z : zones) {
            if (z.type != TYPE_UNSTABLE) continue;
            if (z.contains(p.field_71093_bK, p.field_70165_t, p.field_70161_v)) {
                return true;
            }
        }
        return false;
    }

    /** Значение-«потолок» первой зоны порога, в которой стоит игрок, иначе 0. */
    public static int getThresholdValueFor(EntityPlayer p) {
        if (p == null) return 0;
        for (Zone z : zones) {
            if (z.type != TYPE_THRESHOLD) continue;
            // The first match in list order wins, so where threshold zones overlap the earlier one
            // in the list sets the value.
            if (z.contains(p.field_71093_bK, p.field_70165_t, p.field_70161_v)) {
                return z.value;
            }
        }
        return 0;
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
        // Assigning a fresh list instead of clearing means a loop already walking the old
        // reference finishes over unchanged data.
        zones = new ArrayList<Zone>();
    }
}
