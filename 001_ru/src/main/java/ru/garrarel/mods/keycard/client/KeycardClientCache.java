package ru.garrarel.mods.keycard.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side cache of locked rooms for 3D hologram rendering.
 *
 * Only positions are stored here; the renderer looks up the block live per-frame.
 */
public class KeycardClientCache {

    /**
     * Bounds are block coordinates, and doors holds {x, y, z} arrays of door block positions.
     */
    public static class RoomInfo {
        public String name;
        public int dimension;
        public int minX, minY, minZ, maxX, maxY, maxZ;
        /** room state code */
        public byte state;
        /** seconds shown next to the state */
        public int seconds;
        public final List<int[]> doors = new ArrayList<int[]>();

        /**
         * For example, with minX = 10 and maxX = 12 the player counts as inside for x from 10.0 to
         * 13.0, covering the full last block.
         */
        public boolean containsPlayer(double px, double py, double pz) {
            // Inclusive bounds, extended by one block on the max side.
            return px >= minX && px <= maxX + 1
                && py >= minY       && py <= maxY + 1
                && pz >= minZ && pz <= maxZ + 1;
        }
    }

    private static List<RoomInfo> rooms = new ArrayList<RoomInfo>();

    /**
     * The list is swapped whole, not edited, so a render loop iterating the old list sees a
     * consistent snapshot.
     */
    public static void updateRooms(List<RoomInfo> newRooms) { rooms = newRooms; }
    public static List<RoomInfo> getRooms()                  { return rooms; }
}
