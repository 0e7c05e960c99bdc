/*
 * Keeps every keycard room in a static map keyed by lower-cased name and mirrors it to
 * keycard_rooms.cfg in the mod configuration directory. init must run first because it sets the
 * file and calls load; until then load and save return without doing anything. addRoom,
 * removeRoom, openAlarmRooms and randomResetCooldowns change rooms and then call save, which
 * rewrites the whole file from the map. The lookups scan the map in insertion order and return the
 * first match. The map and the Random are shared by all callers without any locking.
 */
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
     * Keys are lower-cased names, so lookups ignore case, while each room keeps its own spelling
     * in name. LinkedHashMap keeps load and insertion order, and that order decides which room a
     * lookup returns when areas or doors overlap.
     */
    private static final Map<String, KeycardRoom> ROOMS = new LinkedHashMap<String, KeycardRoom>();
    private static Configuration config;
    private static final Random RAND = new Random();

    private static java.io.File configFile;

    public static void init(FMLPreInitializationEvent event) {
        configFile = new java.io.File(event.getModConfigurationDirectory(), "keycard_rooms.cfg");
        load();
    }

    /**
     * Category "rooms" lists the room names; each room lives in category "room.&lt;name&gt;".
     * Doors are "x,y,z" and exits "name;x;y;z".
     */
    public static void load() {
        // Before init the file is unknown, so load does nothing and the map keeps its current
        // contents.
        if (configFile == null) return;
        config = new Configuration(configFile);
        config.load();
        // The map is cleared only after the file has loaded, so a reload replaces every room and
        // drops any rooms that were added in memory but never saved.
        ROOMS.clear();
        // Each listed name becomes a room. A name whose own category is missing gets zero bounds
        // and the defaults below.
        for (String name : config.getStringList("names", "rooms", new String[0], "Комнаты ключ-карт")) {
            String c = "room." + name;
            KeycardRoom r = new KeycardRoom(name, config.get(c, "dimension", 0).getInt(),
                    config.get(c, "minX", 0).getInt(), config.get(c, "minY", 0).getInt(), config.get(c, "minZ", 0).getInt(),
                    config.get(c, "maxX", 0).getInt(), config.get(c, "maxY", 0).getInt(), config.get(c, "maxZ", 0).getInt());
            // These two fall back to whatever the KeycardRoom constructor set, so a missing key
            // keeps that default.
            r.timeSeconds = config.get(c, "timeSeconds", r.timeSeconds).getInt();
            r.cooldownSeconds = config.get(c, "cooldownSeconds", r.cooldownSeconds).getInt();
            r.broadcast = config.get(c, "broadcast", false).getBoolean(false);
            r.mapEnabled = config.get(c, "mapEnabled", false).getBoolean(false);
            r.mapInfo = config.get(c, "mapInfo", false).getBoolean(false);
            r.mapColor = config.get(c, "mapColor", r.mapColor).getString();
            r.dmprice = config.get(c, "dmprice", 0).getInt();
            // Timestamps are stored as strings and parsed as long, with -1 meaning not set. A
            // non-numeric value throws NumberFormatException and stops the whole load.
            r.openedAtMs = Long.parseLong(config.get(c, "openedAtMs", "-1").getString());
            r.cooldownEndsMs = Long.parseLong(config.get(c, "cooldownEndsMs", "-1").getString());
            r.alarmOpen = config.get(c, "alarmOpen", false).getBoolean(false);
            r.exitMarkerSet = config.get(c, "exitMarkerSet", false).getBoolean(false);
            r.exitMarkerX = config.get(c, "exitMarkerX", 0.0).getDouble(0.0);
            r.exitMarkerY = config.get(c, "exitMarkerY", 0.0).getDouble(0.0);
            r.exitMarkerZ = config.get(c, "exitMarkerZ", 0.0).getDouble(0.0);
            // Door entries that do not have exactly three comma-separated parts are skipped. For
            // example, "10, 64,-5" becomes door (10,64,-5) after trimming, while a non-integer
            // part throws.
            for (String d : config.get(c, "doors", new String[0]).getStringList()) {
                String[] p = d.split(",");
                if (p.length == 3) r.addDoor(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
            }
            for (String e : config.get(c, "exits", new String[0]).getStringList()) {
                String[] p = e.split(";");
                // An exit needs exactly four parts, so a name containing ';' is skipped. A later
                // exit with the same name overwrites the earlier one.
                if (p.length == 4) r.exits.put(p[0], new double[]{Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3])});
            }
            // Two listed names that differ only in case map to one key, and the later one replaces
            // the earlier.
            ROOMS.put(name.toLowerCase(), r);
        }
    }

    public static void save() {
        if (configFile == null) return;
        // A fresh configuration drops the categories of deleted rooms.
        config = new Configuration(configFile);
        // Names are collected in map order, so the saved list reloads the rooms in the same order.
        List<String> names = new ArrayList<String>();
        for (KeycardRoom r : ROOMS.values()) {
            names.add(r.name);
            String c = "room." + r.name;
            // get with the room's value as default creates the property if it is absent, and set
            // then overwrites it, so each property ends up holding the current value.
            config.get(c, "dimension", r.dimension).set(r.dimension);
            config.get(c, "minX", r.minX).set(r.minX);
            config.get(c, "minY", r.minY).set(r.minY);
            config.get(c, "minZ", r.minZ).set(r.minZ);
            config.get(c, "maxX", r.maxX).set(r.maxX);
            config.get(c, "maxY", r.maxY).set(r.maxY);
            config.get(c, "maxZ", r.maxZ).set(r.maxZ);
            config.get(c, "timeSeconds", r.timeSeconds).set(r.timeSeconds);
            config.get(c, "cooldownSeconds", r.cooldownSeconds).set(r.cooldownSeconds);
            config.get(c, "broadcast", r.broadcast).set(r.broadcast);
            config.get(c, "mapEnabled", r.mapEnabled).set(r.mapEnabled);
            config.get(c, "mapInfo", r.mapInfo).set(r.mapInfo);
            config.get(c, "mapColor", r.mapColor).set(r.mapColor);
            config.get(c, "dmprice", r.dmprice).set(r.dmprice);
            // Longs go through strings so that they match the parsing in load.
            config.get(c, "openedAtMs", "-1").set(Long.toString(r.openedAtMs));
            config.get(c, "cooldownEndsMs", "-1").set(Long.toString(r.cooldownEndsMs));
            config.get(c, "alarmOpen", r.alarmOpen).set(r.alarmOpen);
            config.get(c, "exitMarkerSet", r.exitMarkerSet).set(r.exitMarkerSet);
            config.get(c, "exitMarkerX", r.exitMarkerX).set(r.exitMarkerX);
            config.get(c, "exitMarkerY", r.exitMarkerY).set(r.exitMarkerY);
            config.get(c, "exitMarkerZ", r.exitMarkerZ).set(r.exitMarkerZ);
            List<String> doors = new ArrayList<String>();
            // Doors are written as "x,y,z" and exits as "name;x;y;z", which are the formats load
            // splits on.
            for (long[] d : r.doorPositions) doors.add(d[0] + "," + d[1] + "," + d[2]);
            config.get(c, "doors", new String[0]).set(doors.toArray(new String[0]));
            List<String> exits = new ArrayList<String>();
            for (Map.Entry<String, double[]> e : r.exits.entrySet())
                exits.add(e.getKey() + ";" + e.getValue()[0] + ";" + e.getValue()[1] + ";" + e.getValue()[2]);
            config.get(c, "exits", new String[0]).set(exits.toArray(new String[0]));
        }
        // The name list is written after all room categories, and the file is saved once per call.
        config.get("rooms", "names", new String[0], "Комнаты ключ-карт").set(names.toArray(new String[0]));
        config.save();
    }

    public static boolean addRoom(KeycardRoom room) {
        // The duplicate check ignores case: adding "Lab" while "lab" exists returns false and
        // nothing is saved.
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

    public static Collection<KeycardRoom> getRooms() {
        // Returns the map's live values view, not a copy.
        return ROOMS.values();
    }

    /**
     * Returns the first room in map order whose dimension matches and that contains the point. The
     * handler passes the player's feet y plus one.
     */
    public static KeycardRoom getRoomForPlayer(double x, double y, double z, int dim) {
        for (KeycardRoom r : ROOMS.values())
            if (r.dimension == dim && r.contains(x, y, z)) return r;
        return null;
    }

    /**
     * Only coordinates are compared, so a door matches in any dimension.
     */
    public static KeycardRoom getRoomByDoor(int x, int y, int z) {
        for (KeycardRoom r : ROOMS.values())
            if (r.hasDoorAt(x, y, z)) return r;
        return null;
    }

    /**
     * A column test: only x and z are checked, through containsBlock.
     */
    public static KeycardRoom getRoomForBlock(int x, int z, int dim) {
        for (KeycardRoom r : ROOMS.values())
            if (r.dimension == dim && r.containsBlock(x, z)) return r;
        return null;
    }

    /**
     * Widens each room's x/z bounds by margin on every side and ignores y. For example, a room
     * spanning x 0..10 with margin 5 reports x=-5 and x=15 as near, but not x=16.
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

    public static double[] getRandomExit(KeycardRoom room) {
        // Returns null when the room has no exits. Unlike teleportToExit, this does not skip the
        // "sz" exit.
        if (room.exits == null || room.exits.isEmpty()) return null;
        List<double[]> list = new ArrayList<double[]>(room.exits.values());
        return list.get(RAND.nextInt(list.size()));
    }

    /**
     * Opens up to count random rooms that are not open now, in alarm mode (doors open for free
     * until the room's timer ends), and saves once.
     */
    public static List<KeycardRoom> openAlarmRooms(int count, long worldTime) {
        List<KeycardRoom> closed = new ArrayList<KeycardRoom>();
        for (KeycardRoom r : ROOMS.values())
            if (r.openedAtMs < 0 || r.isEjectTimerExpired()) closed.add(r);
        // With no closed rooms, or count <= 0, this returns an immutable empty list and does not
        // save.
        if (closed.isEmpty() || count <= 0) return Collections.emptyList();
        Collections.shuffle(closed, RAND);
        // Shuffles, then takes a prefix. For example, count 2 with 5 closed rooms opens 2 distinct
        // random rooms, and count 10 opens all 5. The subList is copied so the result does not
        // depend on closed.
        List<KeycardRoom> opened = new ArrayList<KeycardRoom>(closed.subList(0, Math.min(count, closed.size())));
        for (KeycardRoom r : opened) {
            // The open time is wall-clock milliseconds, the same clock the event handler compares
            // against.
            r.openedAtMs = System.currentTimeMillis();
            r.alarmOpen = true;
        }
        save();
        return opened;
    }

    public static List<String> randomResetCooldowns(long worldTime) {
        List<KeycardRoom> onCooldown = new ArrayList<KeycardRoom>();
        for (KeycardRoom r : ROOMS.values())
            if (r.isOnCooldown(worldTime)) onCooldown.add(r);

        int total = onCooldown.size();
        if (total == 0) return java.util.Collections.emptyList();

        java.util.Collections.shuffle(onCooldown, RAND);
        // At most three cooldowns are reset per call. For example, 7 rooms on cooldown give 3
        // random ones, and 2 rooms give both.
        int count = (total <= 3) ? total : 3;

        List<String> resetNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            KeycardRoom r = onCooldown.get(i);
            r.resetCooldown();
            resetNames.add(r.name);
        }
        // Saves once after all resets. The returned names use each room's own spelling.
        save();
        return resetNames;
    }
}
