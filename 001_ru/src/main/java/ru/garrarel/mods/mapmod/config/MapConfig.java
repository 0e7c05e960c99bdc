/*
 * Keeps the map's markers and warps in static lists loaded from a JSON file, and writes every
 * change back to that file. init must set the file paths before loadConfig or any save has an
 * effect. loadConfig migrates the older cfg format when only that file exists, reads or creates
 * the JSON, and rebuilds both lists, deriving each marker's map position through
 * worldToMapCoordinates. Each add or remove method edits a list and then calls save, which builds
 * a ConfigData snapshot and rewrites the whole file. Warp lookups merge stored warps with house
 * warps built per player from loaded EntityHouse entities. Teleports go through a per-player,
 * per-warp cooldown kept only in memory.
 */
package ru.garrarel.mods.mapmod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;

public class MapConfig {

    /**
     * A named destination with one or more teleport points. The teleports list holds {x, y, z}
     * arrays, and one is picked at random on each use. isHouse, label and labelColor are set only
     * on the entries that buildHouseWarps makes.
     */
    public static class WarpEntry {
        public final String name;
        public final int worldX, worldZ;
        public final boolean isHouse;
        public final List<int[]> teleports = new ArrayList<int[]>();

        public String label = "";
        public int labelColor = 0x000000;

        public WarpEntry(String name, int worldX, int worldZ, boolean isHouse) {
            this.name = name;
            this.worldX = worldX;
            this.worldZ = worldZ;
            this.isHouse = isHouse;
        }
    }

    // ---- JSON schema ----
    public static class JsonMarker {
        /**
         * texture holds either a path under TEXTURE_PREFIX with the prefix stripped, or a full id
         * containing a colon. name and description become the first two lore lines of the
         * MapMarker.
         */
        public int x, z;
        public String texture, type, name, description;
        /**
         * The no-argument constructor lets Gson build instances while parsing.
         */
        public JsonMarker() {}
        public JsonMarker(int x, int z, String texture, String type, String name, String description) {
            this.x = x; this.z = z; this.texture = texture; this.type = type;
            this.name = name; this.description = description;
        }
    }
    public static class JsonTeleport {
        public int x, y, z;
        public JsonTeleport() {}
        public JsonTeleport(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    }
    public static class JsonWarp {
        public String name;
        public int x, z;
        public List<JsonTeleport> teleports = new ArrayList<JsonTeleport>();
    }
    /**
     * The root object of map_markers.json. readOrCreate replaces null lists with empty ones, so
     * callers can iterate without checks.
     */
    public static class ConfigData {
        public List<JsonMarker> markers = new ArrayList<JsonMarker>();
        public List<JsonWarp> warps = new ArrayList<JsonWarp>();
    }

    // ---- пути/кеш ----
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String TEXTURE_PREFIX = "garrarel:textures/gui/map/markers/";
    /**
     * Both are set only by init. While jsonFile is null, loadConfig and writeJson do nothing.
     */
    private static File jsonFile;
    private static File legacyFile;

    // ---- списки ----
    private static List<MapMarker> markers = new ArrayList<MapMarker>();
    /**
     * warps is final and cleared in place on reload, so a reference from getWarps(null) follows
     * reloads. markers, by contrast, is replaced with a new list.
     */
    private static final List<WarpEntry> warps = new ArrayList<WarpEntry>();

    /**
     * Maps a player UUID to lower-cased warp names, each holding the epoch millisecond when that
     * warp is usable again. It is held only in memory, so a restart clears it.
     */
    private static final Map<UUID, Map<String, Long>> warpCooldowns = new HashMap<UUID, Map<String, Long>>();
    /**
     * 5 * 60 * 1000 = 300000 ms, that is, five minutes.
     */
    private static final long WARP_COOLDOWN_MS = 5 * 60 * 1000L;

    /** Конфигурационные варпы не используем */
    public static List<WarpEntry> getWarpsConfig() { return new ArrayList<WarpEntry>(); }

    /* ============ загрузка/перезагрузка ============ */
    public static void init(File jsonConfigFile, File legacyCfg) {
        // Only stores the paths; nothing is read until loadConfig runs.
        jsonFile = jsonConfigFile;
        legacyFile = legacyCfg;
    }

    /** Миграция map_markers.cfg → map_markers.json. */
    private static void migrateFromLegacy() {
        Configuration legacy = new Configuration(legacyFile);
        ConfigData data = new ConfigData();

        // Each entry reads "x;z;texture;name;description", and the texture prefix is stripped so
        // createMarker can add it back. An entry with fewer than five parts or a non-integer
        // coordinate is skipped.
        String[] markerList = legacy.getStringList("mapMarkers", "markers", new String[0], "");
        for (String md : markerList) {
            try {
                String[] parts = md.split(";");
                if (parts.length >= 5) {
                    int wx = Integer.parseInt(parts[0]);
                    int wz = Integer.parseInt(parts[1]);
                    String tex = parts[2];
                    if (tex.startsWith(TEXTURE_PREFIX)) tex = tex.substring(TEXTURE_PREFIX.length());
                    String name = parts[3], desc = parts[4];
                    data.markers.add(new JsonMarker(wx, wz, tex, "", name, desc));
                }
            } catch (Exception ignored) {}
        }

        // Warp entries read "name;x;z". Their teleports come from the warpTeleports category under
        // the warp's own name, as "x;y;z". One bad teleport number throws out to the outer catch,
        // which drops the whole warp.
        String[] warpList = legacy.getStringList("warpList", "warps", new String[0], "");
        for (String wd : warpList) {
            try {
                String[] p = wd.split(";");
                if (p.length >= 3) {
                    JsonWarp jw = new JsonWarp();
                    jw.name = p[0]; jw.x = Integer.parseInt(p[1]); jw.z = Integer.parseInt(p[2]);
                    String[] tps = legacy.getStringList(jw.name, "warpTeleports", new String[0], "");
                    for (String tp : tps) {
                        String[] tpp = tp.split(";");
                        if (tpp.length >= 3) jw.teleports.add(new JsonTeleport(
                                Integer.parseInt(tpp[0]), Integer.parseInt(tpp[1]), Integer.parseInt(tpp[2])
                        ));
                    }
                    data.warps.add(jw);
                }
            } catch (Exception ignored) {}
        }
        // The result goes straight to jsonFile, which loadConfig reads right after.
        writeJson(data);
        System.out.println("[MapMod] Migrated map_markers.cfg → map_markers.json");
    }

    /**
     * Returns false only if loadConfig throws. Read and write failures are caught deeper, in
     * readOrCreate and writeJson, so those still give true.
     */
    public static boolean reloadConfig() {
        try {
            loadConfig();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads map_markers.json (migrating map_markers.cfg first when only the legacy file exists)
     * and rebuilds the marker and warp lists.
     */
    public static void loadConfig() {
        if (jsonFile == null) return;
        // Migration runs only when the JSON file is missing, so an existing JSON always wins over
        // the cfg.
        if (!jsonFile.exists() && legacyFile != null && legacyFile.exists()) migrateFromLegacy();
        ConfigData data = readOrCreate();
        List<MapMarker> newMarkers = new ArrayList<MapMarker>();
        for (JsonMarker jm : data.markers) {
            if (jm == null) continue;
            // Null entries, such as a null element in the JSON array, are skipped.
            newMarkers.add(createMarker(jm.x, jm.z, jm.texture, jm.type, jm.name, jm.description));
        }
        // A fresh list is assigned, so any list returned earlier by getMarkers keeps the old
        // markers.
        markers = newMarkers;
        warps.clear();
        for (JsonWarp jw : data.warps) {
            // Warps without a name are dropped, because lookups lower-case the name. Loaded warps
            // start with isHouse false.
            if (jw == null || jw.name == null) continue;
            WarpEntry w = new WarpEntry(jw.name, jw.x, jw.z, false);
            if (jw.teleports != null) for (JsonTeleport tp : jw.teleports) w.teleports.add(new int[]{tp.x, tp.y, tp.z});
            warps.add(w);
        }
    }

    private static MapMarker createMarker(int worldX, int worldZ, String texture, String type, String name, String description) {
        String tex = texture == null ? "" : texture;
        // A texture without a colon is treated as a file under TEXTURE_PREFIX, so "safezone.png"
        // becomes "garrarel:textures/gui/map/markers/safezone.png". A null texture becomes the
        // bare prefix.
        if (!tex.contains(":")) tex = TEXTURE_PREFIX + tex;
        // The lore list holds the name at index 0 and the description at index 1, the positions
        // that snapshotData reads back.
        List<String> lore = new ArrayList<String>();
        lore.add(name == null ? "" : name);
        lore.add(description == null ? "" : description);
        double[] map = worldToMapCoordinates(worldX, worldZ);
        // The art value is not passed, so it is "" for every marker built here.
        return new MapMarker(worldX, worldZ, type, lore, new ResourceLocation(tex), map[0], map[1]);
    }

    private static void save() {
        // Rewrites the whole file from the current lists. House warps are never included, since
        // they exist only in buildHouseWarps results.
        writeJson(snapshotData());
    }

    private static MapConfig.ConfigData readOrCreate() {
        MapConfig.ConfigData data = null;
        if (jsonFile != null && jsonFile.exists()) {
            FileReader r = null;
            try {
                r = new FileReader(jsonFile);
                data = GSON.fromJson(r, MapConfig.ConfigData.class);
            } catch (Exception e) {
                System.err.println("[MapMod] Failed to read map_markers.json, regenerating with defaults.");
                e.printStackTrace();
            } finally {
                if (r != null) try { r.close(); } catch (Exception ignored) {}
            }
        }
        // Reached when the file is missing, fails to parse, or parses to null. The default holds
        // one safezone marker at 0,0 and is written to disk, replacing the file that could not be
        // read.
        if (data == null) {
            data = new MapConfig.ConfigData();
            data.markers.add(new MapConfig.JsonMarker(0, 0, "safezone.png", "Сейфзона", "Сейфзона",
                    "Здесь находятся все основные торговцы"));
            writeJson(data);
        }
        if (data.markers == null) data.markers = new ArrayList<MapConfig.JsonMarker>();
        if (data.warps == null) data.warps = new ArrayList<MapConfig.JsonWarp>();
        return data;
    }

    private static void writeJson(MapConfig.ConfigData data) {
        if (jsonFile == null) return;
        File parent = jsonFile.getParentFile();
        // Creates any missing parent folders first. A failed write is printed, not thrown, so
        // callers such as save cannot tell that it failed.
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileWriter w = null;
        try {
            w = new FileWriter(jsonFile);
            GSON.toJson(data, w);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (w != null) try { w.close(); } catch (Exception ignored) {}
        }
    }

    private static MapConfig.ConfigData snapshotData() {
        MapConfig.ConfigData data = new MapConfig.ConfigData();
        for (MapMarker m : markers) {
            String texture = m.getTexture().toString();
            // Strips the prefix so the stored texture matches the short form that createMarker
            // expects.
            if (texture.startsWith(TEXTURE_PREFIX)) texture = texture.substring(TEXTURE_PREFIX.length());
            List<String> d = m.getDescription();
            String name = d.size() > 0 ? d.get(0) : "", desc = d.size() > 1 ? d.get(1) : "";
            int wx = (int) m.getX();
            int wz = (int) m.getZ();
            double[] world = mapToWorldCoordinates(m.getDisplayX(), m.getDisplayZ());
            // Stored world coordinates are kept unless they are zero. When both are zero, X is
            // rebuilt from the display position, and Z is rebuilt whenever it is zero. For a
            // marker at 0,0 with display 131.36, 141.57, mapToWorldCoordinates gives about 0.0 and
            // 0.0, so both round to 0.
            int outX = (wx == 0 && wz == 0) ? (int) Math.round(world[0]) : wx;
            int outZ = (wz != 0) ? wz : (int) Math.round(world[1]);
            data.markers.add(new MapConfig.JsonMarker(outX, outZ, texture, m.getType(), name, desc));
        }
        for (WarpEntry w : warps) {
            MapConfig.JsonWarp jw = new MapConfig.JsonWarp();
            jw.name = w.name; jw.x = w.worldX; jw.z = w.worldZ;
            for (int[] tp : w.teleports) jw.teleports.add(new MapConfig.JsonTeleport(tp[0], tp[1], tp[2]));
            data.warps.add(jw);
        }
        return data;
    }

    /* ============ работа с маркерами ============ */
    public static boolean addMarker(int worldX, int worldZ, String texturePath, String type, String name, String description) {
        // Rejects a null or empty texture or name without saving. type and description may be
        // null.
        if (texturePath == null || texturePath.isEmpty() || name == null || name.isEmpty()) return false;
        // A path given with the full prefix is shortened here and createMarker adds it back, so
        // both forms yield the same texture.
        String tex = texturePath.startsWith(TEXTURE_PREFIX) ? texturePath.substring(TEXTURE_PREFIX.length()) : texturePath;
        markers.add(createMarker(worldX, worldZ, tex, type, name, description));
        save();
        return true;
    }

    /* ============ Утилиты ============ */
    public static void teleportEntity(EntityPlayerMP player, double x, double y, double z) {
        if (player == null) return;
        // Does nothing when there is no world, or when the world's field_72995_K flag is set,
        // which is the case tryTeleportByWarp reports as SERVER_ONLY.
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        // Calls func_70078_a(null) whenever field_70154_o is set, before the position changes.
        if (player.field_70154_o != null) player.func_70078_a(null);

        // Sets field_70143_R and the field_70159_w, field_70181_x and field_70179_y values to zero
        // before moving.
        player.field_70143_R = 0f;
        player.field_70159_w = 0.0;
        player.field_70181_x = 0.0;
        player.field_70179_y = 0.0;

        // The target is sent through field_71135_a, keeping the current field_70177_z and
        // field_70125_A, and is then also set on the entity with func_70107_b.
        player.field_71135_a.func_147364_a(x, y, z, player.field_70177_z, player.field_70125_A);
        player.func_70107_b(x, y, z);
    }

    public static boolean inRespawnSpot(EntityPlayer player) {
        // Values are floored before the range check, so 2.9 gives 2 and counts as inside, while
        // -2.1 gives -3 and does not. The box spans 5 by 9 by 5 block positions around 0,0,0.
        int px = (int) Math.floor(player.field_70165_t);
        int py = (int) Math.floor(player.field_70163_u);
        int pz = (int) Math.floor(player.field_70161_v);
        return (px >= -2 && px <= 2) && (py >= -4 && py <= 4) && (pz >= -2 && pz <= 2);
    }

    /**
     * Removes by position in the list. Later markers shift down one index, so ids from an earlier
     * listing go stale after a removal.
     */
    public static boolean removeMarker(int id) {
        if (id < 0 || id >= markers.size()) return false;
        markers.remove(id);
        save();
        return true;
    }

    public static List<MapMarker> getMarkersСonfig() {
        return markers;
    }

    /**
     * Returns the same live list for every caller; the player argument does not change the result.
     */
    public static List<MapMarker> getMarkers(EntityPlayerMP who) {
        return markers;
    }

    /* ============ Работа с варпами конфигурацией ============ */
    public static boolean createWarp(EntityPlayerMP admin, String name) {
        // Names are matched case-insensitively against stored warps only, so a name equal to a
        // house warp's name is still accepted. X and Z are the admin's floored field_70165_t and
        // field_70161_v.
        if (name == null || name.isEmpty() || findWarpByName(null, name) != null) return false;
        warps.add(new WarpEntry(name, (int) Math.floor(admin.field_70165_t), (int) Math.floor(admin.field_70161_v), false));
        save();
        return true;
    }

    /** Adds the admin's current block position as a teleport point of the warp. */
    public static boolean addTeleportToWarp(EntityPlayerMP admin, String warpName) {
        if (warpName == null) return false;
        WarpEntry w = findWarpByName(null, warpName);
        if (w == null) return false;
        // Stores floored block coordinates; tryTeleportByWarp adds 0.5 to X and Z so the player
        // lands in the centre of the block.
        w.teleports.add(new int[]{(int) Math.floor(admin.field_70165_t), (int) Math.floor(admin.field_70163_u), (int) Math.floor(admin.field_70161_v)});
        save();
        return true;
    }

    /**
     * Works by index like removeMarker. In getWarps output, stored warps come first, so their
     * indices match this list.
     */
    public static boolean removeWarp(int index) {
        if (index < 0 || index >= warps.size()) return false;
        warps.remove(index);
        save();
        return true;
    }

    public static List<String> getTeleports(String warpName) {
        List<String> result = new ArrayList<String>();
        WarpEntry w = warpName == null ? null : findWarpByName(null, warpName);
        if (w == null) return result;
        for (int i = 0; i < w.teleports.size(); i++) {
            int[] tp = w.teleports.get(i);
            // Each line reads "index: x y z", and that index is the one removeTeleport takes.
            result.add(i + ": " + tp[0] + " " + tp[1] + " " + tp[2]);
        }
        return result;
    }

    public static boolean removeTeleport(String warpName, int index) {
        WarpEntry w = warpName == null ? null : findWarpByName(null, warpName);
        if (w == null || index < 0 || index >= w.teleports.size()) return false;
        w.teleports.remove(index);
        save();
        return true;
    }

    /* ============ Варпы ============ */
    private static List<WarpEntry> buildHouseWarps(EntityPlayerMP who) {
        List<WarpEntry> out = new ArrayList<WarpEntry>();
        // Returns an empty list when no server instance is available.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return out;

        for (WorldServer world : server.field_71305_c) {
            // Only the world the player is in is scanned; houses elsewhere are skipped.
            if (world != who.field_70170_p) continue;
            for (Object entity : world.field_72996_f) {
                if (!(entity instanceof EntityHouse)) continue;
                EntityHouse house = (EntityHouse) entity;
                // A house counts only when its owner string equals the player's func_70005_c_()
                // result.
                if (house.owner == null || !house.owner.equals(who.func_70005_c_())) continue;

                int x = (int) Math.floor(house.field_70165_t);
                // The point sits one block above the house's floored height value. A house at
                // 10.7, 64.2, -3.4 gives 10, 65, -4 and the name "§6Дом [10, -4]".
                int y = ((int) Math.floor(house.field_70163_u)) + 1;
                int z = (int) Math.floor(house.field_70161_v);
                String name = "§6Дом [" + x + ", " + z + "]";
                WarpEntry w = new WarpEntry(name, x, z, true);
                w.label = house.label;
                w.labelColor = house.labelColor;
                w.teleports.add(new int[] { x, y, z });
                out.add(w);
            }
        }
        return out;
    }

    /** Stored warps; with a player given, followed by that player's house warps. */
    public static List<WarpEntry> getWarps(EntityPlayerMP who) {
        // With no player, the live stored list is returned, so editing it edits the stored warps.
        // Otherwise the result is a copy with house warps appended, rebuilt on every call.
        if (who == null) return warps;
        List<WarpEntry> out = new ArrayList<WarpEntry>(warps);
        out.addAll(buildHouseWarps(who));
        return out;
    }

    /**
     * Returns the milliseconds left, clamped at 0 once expired. Names are compared lower-cased,
     * matching setWarpCooldown.
     */
    public static long getWarpCooldownRemaining(EntityPlayerMP player, String warpName) {
        Map<String, Long> m = warpCooldowns.get(player.func_110124_au());
        if (m == null || warpName == null) return 0L;
        Long until = m.get(warpName.toLowerCase());
        if (until == null) return 0L;
        return Math.max(0L, until - System.currentTimeMillis());
    }

    private static void setWarpCooldown(EntityPlayerMP player, String warpName) {
        UUID uuid = player.func_110124_au();
        Map<String, Long> m = warpCooldowns.get(uuid);
        if (m == null) { m = new HashMap<String, Long>(); warpCooldowns.put(uuid, m); }
        m.put(warpName.toLowerCase(), System.currentTimeMillis() + WARP_COOLDOWN_MS);
    }

    /**
     * Expects a non-null name. Stored warps are searched first, so a stored warp shadows a house
     * warp with the same lower-cased name. House warps are searched only when a player is given.
     */
    private static WarpEntry findWarpByName(EntityPlayerMP who, String name) {
        String key = name.toLowerCase();
        for (WarpEntry w : warps) if (w.name.toLowerCase().equals(key)) return w;
        if (who != null) for (WarpEntry w : buildHouseWarps(who)) if (w.name.toLowerCase().equals(key)) return w;
        return null;
    }

    public static int[] getRandomTeleportForWarp(EntityPlayerMP who, String warpName) {
        WarpEntry w = findWarpByName(who, warpName);
        if (w == null) return null;
        if (w.teleports.isEmpty()) return null;
        // Math.random() stays below 1, so idx runs from 0 to size-1. The stored array itself is
        // returned.
        int idx = (int) (Math.random() * w.teleports.size());
        return w.teleports.get(idx);
    }

    /** Returns null when the player was teleported, otherwise the reason shown to the player. */
    public static String tryTeleportByWarp(EntityPlayerMP player, String warpName) {
        // The checks run in a fixed order: server side, warp exists, cooldown, then teleport
        // points. The player moves only when all of them pass.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return "SERVER_ONLY";
        if (warpName == null || findWarpByName(player, warpName) == null) return "§cВарп не найден.";
        long remain = getWarpCooldownRemaining(player, warpName);
        // Remaining milliseconds round up to whole seconds, so 1500 ms shows as 2 seconds and 1 ms
        // as 1 second.
        if (remain > 0) return "§cТелепорт будет доступен через §f" + formatTimerHMS((int) ((remain + 999) / 1000));
        int[] tp = getRandomTeleportForWarp(player, warpName);
        if (tp == null) return "§cУ варпа нет точек телепорта.";
        teleportEntity(player, tp[0] + 0.5, tp[1], tp[2] + 0.5);
        // The cooldown starts only after a successful teleport and applies per warp name, house
        // warps included.
        setWarpCooldown(player, warpName);
        return null;
    }

    /* ============ Координаты карты ============ */
    public static double[] worldToMapCoordinates(double worldX, double worldZ) {
        // Maps the world box linearly onto a 275 by 275 map. World 0,0 gives about 131.36, 141.57.
        final double MIN_X = -4096.0;
        final double MAX_X =  4479.0;
        final double MIN_Z = -4752.0;
        final double MAX_Z =  4479.0;
        final double WORLD_SIZE_X = MAX_X - MIN_X;
        final double WORLD_SIZE_Z = MAX_Z - MIN_Z;
        final double width = 275.0, height = 275.0;

        double nx = (worldX - MIN_X) / WORLD_SIZE_X;
        double nz = (worldZ - MIN_Z) / WORLD_SIZE_Z;
        double mapX = nx * width;
        double mapZ = nz * height;
        return new double[]{mapX, mapZ};
    }

    public static double[] mapToWorldCoordinates(double mapX, double mapZ) {
        final double MIN_X = -4096.0;
        final double MAX_X =  4479.0;
        final double MIN_Z = -4752.0;
        final double MAX_Z =  4479.0;
        final double WORLD_SIZE_X = MAX_X - MIN_X;
        final double WORLD_SIZE_Z = MAX_Z - MIN_Z;
        final double width = 275.0, height = 275.0;

        // The inverse of worldToMapCoordinates, using the same bounds. A map X of 137.5 is half
        // the width, so world X is -4096 + 0.5 * 8575 = 191.5.
        double nx = mapX / width;
        double nz = mapZ / height;
        double worldX = MIN_X + nx * WORLD_SIZE_X;
        double worldZ = MIN_Z + nz * WORLD_SIZE_Z;
        return new double[]{worldX, worldZ};
    }

    private static String formatTimerHMS(int sec) {
        if (sec < 0) sec = 0;
        // Shows at most three units and drops the smallest one. For example, 3725 seconds gives
        // "1ч 2м" and 90061 gives "1д 1ч 1м", while negative input counts as 0.
        int d = sec / 86400;
        int h = (sec % 86400) / 3600;
        int m = (sec % 3600) / 60;
        int s = (sec % 60);
        if (d > 0) return d + "д " + h + "ч " + m + "м";
        if (h > 0) return h + "ч " + m + "м";
        if (m > 0) return m + "м " + s + "с";
        return s + "с";
    }
}
