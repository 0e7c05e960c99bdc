/*
 * Keeps a named pool of rectangular zones read from dynamic_zones.cfg and chooses from it the
 * zones that are active as jammed, unstable and threshold zones; each threshold zone has an
 * armor-point limit stored at the same index in a parallel list. load reads the settings, the pool
 * and the saved active sets, tops up the threshold zones and writes the file back, while rotate
 * refills every active set from a shuffled pool. Changes to the pool or active sets are saved back
 * to the file, and the rotate and remove paths also broadcast the zone list to all players.
 * Activity zones are set from outside, are never written to the file and are sent even while the
 * feature is disabled. All state is static and no method takes a lock.
 */
package ru.garrarel.zones;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.radar.jammer.JammedRegion;
import ru.garrarel.radar.jammer.JammedRegionManager;

/**
 * Динамические зоны: пул зон, активные зоны глушения, неустойчивости, активности и порога.
 */
public class DynamicZoneManager {

    public static final int TYPE_JAMMED = 0;
    public static final int TYPE_UNSTABLE = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_THRESHOLD = 3;

    /** Пакет синхронизации зон (DayZ-канал) → ClientDynamicZones.zones. */
    public static final int SYNC_PACKET = 84;

    /** Значения «порога» зоны по умолчанию (очки брони): 300, 400, 500, 525, 550, 575. */
    private static final int[] DEFAULT_THRESHOLD_VALUES = {300, 400, 500, 525, 550, 575};

    /**
     * Keys are lowercased names, so lookups ignore case while each zone keeps its own casing for
     * saving and display; insertion order is kept, and save writes it back in that order.
     */
    private static final Map<String, DynamicZone> POOL = new LinkedHashMap<String, DynamicZone>();
    private static final List<DynamicZone> activeJammed = new ArrayList<DynamicZone>();
    private static final List<DynamicZone> activeUnstable = new ArrayList<DynamicZone>();
    private static final List<DynamicZone> activeActivity = new ArrayList<DynamicZone>();
    /**
     * Parallel to activeThresholdValues: entry i of one belongs to entry i of the other, so every
     * add or remove has to touch both lists together.
     */
    private static final List<DynamicZone> activeThreshold = new ArrayList<DynamicZone>();
    private static final List<Integer> activeThresholdValues = new ArrayList<Integer>();

    /**
     * Derived from activeJammed by rebuildJammedRegions, so it is only current after that call
     * follows a change to activeJammed.
     */
    private static final List<JammedRegion> activeJammedRegions = new ArrayList<JammedRegion>();
    private static final Random rand = new Random();

    /**
     * Assigned by load; until then save returns without writing anything.
     */
    private static Configuration config;

    public static boolean enabled = true;
    public static int jammedCount = 2;
    public static int unstableCount = 2;
    public static int thresholdCount = 1;
    /**
     * After load this is never empty because parseThresholdValues falls back to the defaults, and
     * rollThresholdValue depends on that.
     */
    public static int[] thresholdValues = DEFAULT_THRESHOLD_VALUES;

    private static java.io.File file;

    /**
     * Must run before load, since load builds the Configuration from this file reference.
     */
    public static void init(FMLPreInitializationEvent e) {
        file = new java.io.File(e.getModConfigurationDirectory(), "dynamic_zones.cfg");
        load();
    }

    /**
     * Пул хранится списком "имя;dim;minX;minZ;maxX;maxZ" (категория pool), активные зоны — в
     * категории active.
     */
    public static void load() {
        config = new Configuration(file);
        config.load();
        enabled = config.get("general", "enabled", true).getBoolean(true);
        jammedCount = config.get("general", "jammedCount", 2).getInt(2);
        unstableCount = config.get("general", "unstableCount", 2).getInt(2);
        thresholdCount = config.get("general", "thresholdCount", 1).getInt(1);
        // The default is written as the comma list "300,400,500,525,550,575", so a fresh config
        // file shows the values in an editable form.
        thresholdValues = parseThresholdValues(config.get("general", "thresholdValues", joinValues(DEFAULT_THRESHOLD_VALUES)).getString());

        // activeActivity is not cleared here, so activity zones survive a reload; they are not
        // stored in the file at all.
        POOL.clear();
        activeJammed.clear();
        activeUnstable.clear();
        activeThreshold.clear();
        activeThresholdValues.clear();
        for (String line : config.get("pool", "zones", new String[0]).getStringList()) {
            // Fields past the sixth are ignored; for example "north;0;-100;-100;100;100" gives a
            // zone in dimension 0 spanning -100..100 on both axes. Only the numeric fields are
            // trimmed.
            String[] p = line.split(";");
            if (p.length < 6) continue;
            try {
                DynamicZone z = new DynamicZone(p[0], Integer.parseInt(p[1].trim()),
                        Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()),
                        Integer.parseInt(p[4].trim()), Integer.parseInt(p[5].trim()));
                // A later line with the same name, ignoring case, replaces the earlier one. Lines
                // that fail to parse are not in POOL, so the save at the end of load drops them
                // from the file.
                POOL.put(z.name.toLowerCase(), z);
            } catch (NumberFormatException ex) {
                System.out.println("[SCS] dynamic_zones.cfg: bad zone '" + line + "', skipping.");
            }
        }
        // Must come after the pool is filled, because active names are resolved through POOL;
        // names no longer in the pool are dropped and disappear from the file at the save below.
        readActive("jammed", activeJammed);
        readActive("unstable", activeUnstable);
        readActiveThreshold();
        rebuildJammedRegions();
        // Saved threshold zones beyond thresholdCount are all kept; only a shortfall is filled in.
        ensureThresholdZones();
        save();
    }

    /** Дополняет активные до thresholdCount свободными зонами; true если список изменился. */
    private static boolean ensureThresholdZones() {
        // Only zones absent from all three active lists are candidates, so a short pool leaves
        // fewer than thresholdCount threshold zones. For example, a pool of 4 with 2 jammed and 2
        // unstable has no free zone, and the method returns false.
        if (activeThreshold.size() >= thresholdCount) return false;

        List<DynamicZone> free = new ArrayList<DynamicZone>();
        for (DynamicZone z : POOL.values()) {
            if (!activeJammed.contains(z) && !activeUnstable.contains(z)
                    && !activeThreshold.contains(z)) {
                free.add(z);
            }
        }
        if (free.isEmpty()) return false;

        // Shuffling and then taking from the front picks a random subset; each picked zone gets
        // its own randomly rolled value.
        Collections.shuffle(free, rand);
        boolean changed = false;
        for (DynamicZone z : free) {
            if (activeThreshold.size() >= thresholdCount) break;
            activeThreshold.add(z);
            activeThresholdValues.add(rollThresholdValue());
            changed = true;
        }
        return changed;
    }

    private static void readActive(String key, List<DynamicZone> target) {
        String raw = config.get("active", key, "").getString();
        // Names are split on ';', trimmed and lowercased; unknown names and repeats are skipped.
        if (raw == null || raw.trim().isEmpty()) return;
        for (String name : raw.split(";")) {
            DynamicZone z = POOL.get(name.trim().toLowerCase());
            if (z != null && !target.contains(z)) {
                target.add(z);
            }
        }
    }

    /** Формат "awakening:300;geocna:400" — имя: значение. */
    private static void readActiveThreshold() {
        String raw = config.get("active", "threshold", "").getString();
        if (raw == null || raw.trim().isEmpty()) return;
        for (String entry : raw.split(";")) {
            // Splitting at the last colon lets a name that contains ':' still parse, and sep <= 0
            // rejects entries with no colon or an empty name; "geocna:400" yields the name geocna
            // with value 400.
            int sep = entry.lastIndexOf(':');
            if (sep <= 0) continue;
            DynamicZone z = POOL.get(entry.substring(0, sep).trim().toLowerCase());
            if (z == null || activeThreshold.contains(z)) continue;
            int value;
            try {
                value = Integer.parseInt(entry.substring(sep + 1).trim());
            } catch (Exception ignored) {
                continue;
            }
            // Zones are added only after every check passes, and both lists are appended together,
            // so the two lists stay aligned.
            if (value <= 0) continue;
            activeThreshold.add(z);
            activeThresholdValues.add(value);
        }
    }

    private static int[] parseThresholdValues(String raw) {
        // Blank parts, non-numbers and values <= 0 are skipped, so "100, x, -5, 200" gives {100,
        // 200}; if nothing remains, the defaults are returned.
        if (raw == null || raw.trim().isEmpty()) return DEFAULT_THRESHOLD_VALUES;
        String[] parts = raw.split(",");
        List<Integer> parsed = new ArrayList<Integer>(parts.length);
        for (String part : parts) {
            try {
                int v = Integer.parseInt(part.trim());
                if (v > 0) parsed.add(v);
            } catch (Exception ignored) {
            }
        }
        if (parsed.isEmpty()) return DEFAULT_THRESHOLD_VALUES;
        int[] out = new int[parsed.size()];
        for (int i = 0; i < out.length; i++) out[i] = parsed.get(i);
        return out;
    }

    private static String joinValues(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int v : values) {
            if (sb.length() > 0) sb.append(",");
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Writes only the pool and the active category from memory; the general keys remain in the
     * file because load already created them in the same Configuration.
     */
    public static void save() {
        if (config == null) return;
        List<String> lines = new ArrayList<String>();
        for (DynamicZone z : POOL.values()) {
            lines.add(z.name + ";" + z.dimension + ";" + z.minX + ";" + z.minZ + ";" + z.maxX + ";" + z.maxZ);
        }
        config.get("pool", "zones", new String[0]).set(lines.toArray(new String[lines.size()]));
        config.get("active", "jammed", "").set(joinNames(activeJammed));
        config.get("active", "unstable", "").set(joinNames(activeUnstable));
        config.get("active", "threshold", "").set(joinThreshold());
        config.save();
    }

    private static String joinNames(List<DynamicZone> list) {
        StringBuilder sb = new StringBuilder();
        for (DynamicZone z : list) {
            if (sb.length() > 0) sb.append(";");
            sb.append(z.name);
        }
        return sb.toString();
    }

    private static String joinThreshold() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activeThreshold.size(); i++) {
            if (sb.length() > 0) sb.append(";");
            // Produces the name:value form that readActiveThreshold parses, for example
            // "north:525", so saving and loading round-trip.
            sb.append(activeThreshold.get(i).name).append(":").append(activeThresholdValues.get(i));
        }
        return sb.toString();
    }

    // --- Пул зон ---

    public static boolean addZone(DynamicZone z) {
        // "North" is rejected when "north" already exists. A new zone enters only the pool and not
        // an active set, so no sync is sent.
        String key = z.name.toLowerCase();
        if (POOL.containsKey(key)) return false;
        POOL.put(key, z);
        save();
        return true;
    }

    public static boolean removeZone(String name) {
        DynamicZone removed = POOL.remove(name.toLowerCase());
        if (removed == null) return false;
        // The non-short-circuit | makes all three removals run, so a zone is taken out of every
        // list it is in, not only the first one that reports a hit.
        boolean wasActive = activeJammed.remove(removed)
                | activeUnstable.remove(removed)
                | removeThreshold(removed);
        // Rebuilding drops the region of a removed jammed zone, so it no longer acts as a jammed
        // region.
        rebuildJammedRegions();
        save();
        if (wasActive) syncToAll();
        return true;
    }

    public static DynamicZone getZone(String name) {
        return POOL.get(name.toLowerCase());
    }

    public static Collection<DynamicZone> getZones() {
        return POOL.values();
    }

    /**
     * These getters return the live internal lists, so changes made through them skip save, sync
     * and the alignment with activeThresholdValues.
     */
    public static List<DynamicZone> getActiveJammed() {
        return activeJammed;
    }

    public static List<DynamicZone> getActiveUnstable() {
        return activeUnstable;
    }

    public static List<DynamicZone> getActiveThreshold() {
        return activeThreshold;
    }

    private static boolean removeThreshold(DynamicZone z) {
        int idx = activeThreshold.indexOf(z);
        if (idx < 0) return false;
        activeThreshold.remove(idx);
        activeThresholdValues.remove(idx);
        return true;
    }

    /** Значение порога активной зоны (0 если не активна). */
    public static int getThresholdValue(DynamicZone z) {
        // indexOf finds the zone by equals, and its value is read from the same index in the
        // parallel list.
        int idx = activeThreshold.indexOf(z);
        return idx < 0 ? 0 : activeThresholdValues.get(idx);
    }

    /** Значение порога зоны под игроком (0 если ни в одной). */
    public static int getThresholdValueFor(Entity e) {
        // While disabled this returns 0 even if threshold zones are active; otherwise the first
        // containing zone in list order wins.
        if (!enabled || e == null) return 0;
        for (int i = 0; i < activeThreshold.size(); i++) {
            if (activeThreshold.get(i).contains(e)) {
                return activeThresholdValues.get(i);
            }
        }
        return 0;
    }

    private static int rollThresholdValue() {
        // The index ranges over 0..length-1 of the current list, so each configured value is
        // equally likely.
        return thresholdValues[rand.nextInt(thresholdValues.length)];
    }

    /** Поменять активные зоны после ЭМИ-удара. */
    public static void rotateAfterEMP() {
        rotate(true);
    }

    /** Перемешать зоны. */
    public static boolean rotate(boolean announceEMP) {
        // Returns false and changes nothing when disabled or when the pool is empty; otherwise all
        // three active sets are rebuilt from scratch, while activity zones are left alone.
        if (!enabled || POOL.isEmpty()) return false;
        activeJammed.clear();
        activeUnstable.clear();
        activeThreshold.clear();
        activeThresholdValues.clear();

        List<DynamicZone> free = new ArrayList<DynamicZone>(POOL.values());
        Collections.shuffle(free, rand);
        // The shuffled pool fills jammed first, then unstable. With a pool of 5 and counts 2, 2
        // and 1, zones 1–2 become jammed, 3–4 unstable, and zone 5 stays free for
        // ensureThresholdZones; with a pool of 3, jammed 2 and unstable 1, no threshold zone is
        // chosen.
        for (DynamicZone z : free) {
            if (activeJammed.size() < jammedCount) activeJammed.add(z);
            else if (activeUnstable.size() < unstableCount) activeUnstable.add(z);
        }
        ensureThresholdZones();
        rebuildJammedRegions();
        save();
        syncToAll();
        if (announceEMP) announce();
        return true;
    }

    private static void rebuildJammedRegions() {
        activeJammedRegions.clear();
        for (DynamicZone z : activeJammed) {
            // Each region copies the zone's bounds and takes whatever defaultFakePoints holds at
            // rebuild time.
            activeJammedRegions.add(new JammedRegion(z.name, z.dimension, z.minX, z.minZ, z.maxX, z.maxZ, JammedRegionManager.defaultFakePoints));
        }
    }

    private static void announce() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // If no server instance is returned, no messages are sent.
        if (srv == null) return;
        srv.func_71203_ab().func_148539_a(new ChatComponentText(
                "§6[СИСТЕМА] §7ЭМИ-удар сместил аномальные поля. Зоны изменились:"));
        srv.func_71203_ab().func_148539_a(new ChatComponentText(
                "§7Зоны глушения: §b" + displayNames(activeJammed)));
        srv.func_71203_ab().func_148539_a(new ChatComponentText(
                "§7Нестабильные зоны §8(усиления не работают)§7: §6" + displayNames(activeUnstable)));
        srv.func_71203_ab().func_148539_a(new ChatComponentText(
                "§7Зоны порога §8(лимит очков брони)§7: §d" + displayThreshold()));
    }

    private static String displayNames(List<DynamicZone> list) {
        // An empty list is shown as a dash so the chat line never ends blank.
        if (list.isEmpty()) return "—";
        StringBuilder sb = new StringBuilder();
        for (DynamicZone z : list) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(z.name);
        }
        return sb.toString();
    }

    private static String displayThreshold() {
        if (activeThreshold.isEmpty()) return "—";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activeThreshold.size(); i++) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(activeThreshold.get(i).name).append(" (").append(activeThresholdValues.get(i)).append(")");
        }
        return sb.toString();
    }

    public static boolean isInUnstableZone(Entity e) {
        // While disabled this returns false; otherwise any active unstable zone containing the
        // entity is enough.
        if (!enabled) return false;
        for (DynamicZone z : activeUnstable) {
            if (z.contains(e)) return true;
        }
        return false;
    }

    public static JammedRegion getActiveJammedRegionFor(Entity e) {
        if (!enabled) return null;
        for (JammedRegion r : activeJammedRegions) {
            if (r.contains(e)) return r;
        }
        return null;
    }

    public static List<JammedRegion> getActiveJammedRegions() {
        // While disabled, callers get an immutable empty list, so they must not add to the result.
        if (!enabled) return Collections.emptyList();
        return activeJammedRegions;
    }

    public static void syncToAll() {
        // If the network channel is not set up yet, nothing is sent.
        if (ru.garrarel.DayZ.network == null) return;
        ru.garrarel.DayZ.network.sendToAll(ru.garrarel.DayZ.network.createPacket(SYNC_PACKET, buildSyncData()));
    }

    public static void syncTo(EntityPlayerMP player) {
        if (ru.garrarel.DayZ.network == null) return;
        ru.garrarel.DayZ.network.sendTo(ru.garrarel.DayZ.network.createPacket(SYNC_PACKET, buildSyncData()), player);
    }

    /**
     * The given list is copied, and null clears the activity zones; they are synced at once but
     * never saved.
     */
    public static void setActivityZones(List<DynamicZone> list) {
        activeActivity.clear();
        if (list != null) activeActivity.addAll(list);
        syncToAll();
    }

    /** Формат: count, затем на зону type,name,dim,minX,minZ,maxX,maxZ,value. */
    private static Object[] buildSyncData() {
        List<Object> data = new ArrayList<Object>();
        // The layout is a count followed by 8 values per zone in the order jammed, unstable,
        // threshold, activity. With 2 jammed, 2 unstable, 1 threshold and no activity zones, the
        // count is 5 and the array holds 41 elements. While disabled, only activity zones are sent
        // and the count matches them.
        int jam = enabled ? activeJammed.size() : 0;
        int uns = enabled ? activeUnstable.size() : 0;
        int thr = enabled ? activeThreshold.size() : 0;
        data.add(jam + uns + thr + activeActivity.size());
        if (enabled) {
            appendZones(data, activeJammed, TYPE_JAMMED, null);
            appendZones(data, activeUnstable, TYPE_UNSTABLE, null);
            appendZones(data, activeThreshold, TYPE_THRESHOLD, activeThresholdValues);
        }
        appendZones(data, activeActivity, TYPE_ACTIVITY, null);
        return data.toArray();
    }

    private static void appendZones(List<Object> data, List<DynamicZone> list, int type, List<Integer> values) {
        for (int i = 0; i < list.size(); i++) {
            DynamicZone z = list.get(i);
            data.add(type);
            data.add(z.name);
            data.add(z.dimension);
            data.add(z.minX);
            data.add(z.minZ);
            data.add(z.maxX);
            data.add(z.maxZ);
            // Non-threshold lists pass null and send 0. For threshold zones, the index lines up
            // with the parallel values list.
            data.add(values != null && i < values.size() ? values.get(i) : 0);
        }
    }

    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
        // Sends the current zones to each player at login so the client has them before any later
        // broadcast.
        if (e.player instanceof EntityPlayerMP) syncTo((EntityPlayerMP) e.player);
    }
}
