/*
 * Keeps two static registries of players keyed by UUID, each holding a name, plus one static
 * boolean flag with a setter and getter. All state is shared by every caller; the unsuffixed
 * methods act on the event registry, and the Map-suffixed methods act on the second registry.
 */
package ru.garrarel.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EventsManager {

    private static final Map<UUID, String> EVENT_PLAYERS = new HashMap<>();
    private static final Map<UUID, String> MAP_PLAYERS = new HashMap<>();

    private static boolean KONVOI_MAP = false;

    public static void seticonmap(boolean sval){
        KONVOI_MAP = sval;
    }

    public static boolean isiconmap(){
        return KONVOI_MAP;
    }

    /**
     * Adding a UUID that is already present replaces its stored name.
     */
    public static void add(UUID uuid, String name) {
        EVENT_PLAYERS.put(uuid, name);
    }

    public static void remove(UUID uuid) {
        EVENT_PLAYERS.remove(uuid);
    }

    public static boolean contains(UUID uuid) {
        return EVENT_PLAYERS.containsKey(uuid);
    }

    /**
     * Empties both registries but leaves the boolean flag as it was.
     */
    public static void clear() {
        EVENT_PLAYERS.clear();
        MAP_PLAYERS.clear();
    }

    /**
     * Returns the live map itself, so any change the caller makes alters the registry directly.
     */
    public static Map<UUID, String> getAll() {
        return EVENT_PLAYERS;
    }

        public static void addMap(UUID uuid, String name) {
        MAP_PLAYERS.put(uuid, name);
    }

    public static void removeMap(UUID uuid) {
        MAP_PLAYERS.remove(uuid);
    }

    public static boolean containsMap(UUID uuid) {
        return MAP_PLAYERS.containsKey(uuid);
    }

    public static Map<UUID, String> getAllMap() {
        return MAP_PLAYERS;
    }
}
