package ru.garrarel.mods.keycard.region;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraftforge.common.config.Configuration;

public class KeycardRoomManager {


    /**
     * Keys are lower-cased room names, so lookups ignore case; insertion order decides which room
     * wins in the first-match scans below.
     */
    private static final Map<String, KeycardRoom> ROOMS = new LinkedHashMap<String, KeycardRoom>();
    private static Configuration config;
    private static final Random RAND = new Random();

    public static void init(FMLPreInitializationEvent event) {
    }

    public static void load() {
    }

    public static void save() {
    }

    /**
     * Returns false and keeps the existing room if a name differs only by case; every successful
     * change calls save().
     */
    public static boolean addRoom(KeycardRoom room) {
        if (ROOMS.containsKey(room.name.toLowerCase())) return false;
        ROOMS.put(room.name.toLowerCase(), room);
        save();
        return true;
    }

    public static boolean removeRoom(String name) {
        if (ROOMS.remove(name.toLowerCase()) != null) {
            save();
            return true;
        }
        return false;
    }

    public static KeycardRoom getRoom(String name) {
        return ROOMS.get(name.toLowerCase());
    }

    /**
     * Live view of the map, not a copy; callers that remove through it skip save().
     */
    public static Collection<KeycardRoom> getRooms() {
        return ROOMS.values();
    }

    /**
     * First room in insertion order whose area holds the point wins when rooms overlap.
     */
    public static KeycardRoom getRoomForPlayer(double x, double y, double z, int dim) {
        for (KeycardRoom r : ROOMS.values())
            if (r.dimension == dim && r.contains(x, y, z)) return r;
        return null;
    }

    public static KeycardRoom getRoomByDoor(int x, int y, int z) {
        for (KeycardRoom r : ROOMS.values())
            if (r.hasDoorAt(x, y, z)) return r;
        return null;
    }

    public static KeycardRoom getRoomForBlock(int x, int z, int dim) {
        for (KeycardRoom r : ROOMS.values())
            if (r.dimension == dim && r.containsBlock(x, z)) return r;
        return null;
    }

    /**
     * Margin widens the X/Z bounds on every side, checking no Y; with margin 2 and minX 10, x = 8
     * counts as near.
     */
    public static boolean isNearRoom(int x, int z, int dim, int margin) {
        for (KeycardRoom r : ROOMS.values()) {
            if (r.dimension != dim) continue;
            if (x >= r.minX - margin && x <= r.maxX + margin
                    && z >= r.minZ - margin && z <= r.maxZ + margin)
                return true;
        }
        return false;
    }

    /**
     * Returns null when the room has no exits, so callers must check before teleporting.
     */
    public static double[] getRandomExit(KeycardRoom room) {
        if (room.exits == null || room.exits.isEmpty()) return null;
        List<double[]> list = new ArrayList<double[]>(room.exits.values());
        return list.get(RAND.nextInt(list.size()));
    }

    public static List<KeycardRoom> openAlarmRooms(int count, long worldTime) {
        return java.util.Collections.emptyList();
    }

    /**
     * Resets at most three rooms, picked at random from those on cooldown; returns their names and
     * saves once, even when fewer than three qualify.
     */
    public static List<String> randomResetCooldowns(long worldTime) {
        List<KeycardRoom> onCooldown = new ArrayList<KeycardRoom>();
        for (KeycardRoom r : ROOMS.values())
            if (r.isOnCooldown(worldTime)) onCooldown.add(r);

        int total = onCooldown.size();
        if (total == 0) return java.util.Collections.emptyList();

        java.util.Collections.shuffle(onCooldown, RAND);
        // With 5 rooms on cooldown only the first 3 after shuffling are reset; with 2, both are.
        int count = (total <= 3) ? total : 3;

        List<String> resetNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            KeycardRoom r = onCooldown.get(i);
            r.resetCooldown();
            resetNames.add(r.name);
        }
        save();
        return resetNames;
    }
}
