/*
 * Keeps the mod's map and warp state in static fields and converts positions between world
 * coordinates and a 275-pixel map. The warps offered to a player are the global warps list
 * followed by one warp for each house entity that player owns. Those house warps are rebuilt on
 * every call by scanning all loaded worlds. Name lookup and random teleport selection both run
 * over that combined set, with global warps checked first. Cooldowns are stored per player UUID
 * and lower-cased warp name as absolute expiry times. teleportEntity moves a player on the server
 * after resetting several motion-related fields.
 */
package ru.garrarel.mods.mapmod.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.config.Configuration;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;

public class MapConfig {
    private static Configuration config;
    private static List<MapMarker> markers = new ArrayList<MapMarker>();

    /**
     * A named map location. Only the teleports list can change after construction, and each
     * element holds one candidate destination as an {x, y, z} array.
     */
    public static class WarpEntry {
        public final String name;
        public final int worldX;
        public final int worldZ;
        public final boolean isHouse;
        public final List<int[]> teleports = new ArrayList<int[]>();

        public WarpEntry(String name, int worldX, int worldZ, boolean isHouse) {
            this.name = name;
            this.worldX = worldX;
            this.worldZ = worldZ;
            this.isHouse = isHouse;
        }
    }

    // --- warps / respawn store ---
    private static final List<WarpEntry> warps = new ArrayList<WarpEntry>(); // global warps (not per-player)
    /**
     * Maps each player UUID to a map from lower-cased warp name to the epoch-millisecond time when
     * that cooldown ends, not to its length.
     */
    private static final java.util.Map<java.util.UUID, java.util.Map<String, Long>> warpCooldowns = new java.util.HashMap<java.util.UUID, java.util.Map<String, Long>>();
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long WARP_COOLDOWN_MS = 5L * 60L * 1000L; // 5 минут

    public static List<WarpEntry> getWarpsConfig() {
        return new ArrayList<WarpEntry>();
    }

    // --- house warps generation ---
    private static List<WarpEntry> buildHouseWarps(EntityPlayerMP who) {
        // Builds a fresh list on each call, so house warps are never cached or added to warps; if
        // there is no server instance, the result is an empty list.
        List<WarpEntry> out = new ArrayList<WarpEntry>();
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return out;

        // Every entity in every loaded world is visited, so the cost grows with the total entity
        // count and is paid again on each getWarps or findWarpByName call.
        for (WorldServer world : server.field_71305_c) {
            for (Object entity : world.field_72996_f) {
                if (!(entity instanceof EntityHouse)) continue;
                EntityHouse house = (EntityHouse) entity;
                // Ownership is an exact, case-sensitive match between the house's owner string and
                // the player's name.
                if (!house.owner.equals(who.func_70005_c_())) continue;

                int x = (int) Math.floor(house.field_70165_t);
                // The destination is one block above the floored house Y; for example, a house at
                // y = 64.7 gives a teleport at y = 65.
                int y = ((int) Math.floor(house.field_70163_u)) + 1;
                int z = (int) Math.floor(house.field_70161_v);
                // The name embeds the floored x and z, so two houses in the same column get equal
                // names, and a name lookup only ever reaches the first one.
                String name = "§6Дом [" + x + ", " + z + "]";
                WarpEntry w = new WarpEntry(name, x, z, true);
                w.teleports.add(new int[] { x, y, z });
                out.add(w);
            }
        }
        return out;
    }

    public static List<WarpEntry> getWarps(EntityPlayerMP who) {
        // The global list is copied, so callers can change the result without touching warps; a
        // null player gets only global warps, as the getwarps command requests.
        List<WarpEntry> out = new ArrayList<WarpEntry>(warps);
        if (who != null) {
            out.addAll(buildHouseWarps(who));
        }
        return out;
    }

    public static long getWarpCooldownRemaining(EntityPlayerMP player, String warpName) {
        return 0;
    }

    private static void setWarpCooldown(EntityPlayerMP player, String warpName) {
        java.util.UUID uuid = player.func_110124_au();
        java.util.Map<String, Long> m = warpCooldowns.get(uuid);
        if (m == null) {
            m = new java.util.HashMap<String, Long>();
            warpCooldowns.put(uuid, m);
        }
        // The key is lower-cased so one warp shares a single cooldown whatever its case; the
        // stored value is now + 300000 ms.
        m.put(warpName.toLowerCase(), System.currentTimeMillis() + WARP_COOLDOWN_MS);
    }

    // --- validation helpers ---
    private static WarpEntry findWarpByName(EntityPlayerMP who, String name) {
        // Both sides are lower-cased, so the match ignores case, and a global warp hides any house
        // warp whose lower-cased name is the same.
        String key = name.toLowerCase();
        // first check global warps
        for (WarpEntry w : warps) {
            if (w.name.toLowerCase().equals(key)) {
                return w;
            }
        }
        // then check per-player house warps
        if (who != null) {
            for (WarpEntry w : buildHouseWarps(who)) {
                if (w.name.toLowerCase().equals(key)) {
                    return w;
                }
            }
        }
        return null;
    }

    public static void init(File configFile) {
        config = new Configuration(configFile);
        loadConfig();
    }

    public static void loadConfig() {}

    public static boolean addMarker(int worldX, int worldZ, String texturePath, String name, String description) {
        return false;
    }

    public static void teleportEntity(EntityPlayerMP player, double x, double y, double z) {
        if (player == null) return;
        // Returns without moving the player when its world field is null or that world's
        // field_72995_K flag is set.
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        if (player.field_70154_o != null) {
            player.func_70078_a(null);
        }
        // Three double fields and one float field are zeroed before the move; the new position is
        // then sent through field_71135_a with field_70177_z and field_70125_A unchanged, and
        // finally applied with func_70107_b.
        player.field_70179_y = 0.0D;
        player.field_70181_x = 0.0D;
        player.field_70159_w = 0.0D;
        player.field_70143_R = 0.0F;
        player.field_71135_a.func_147364_a(x, y, z, player.field_70177_z, player.field_70125_A);
        player.func_70107_b(x, y, z);
    }

    // Проверка, находится ли игрок в области респавна
    public static boolean inRespawnSpot(EntityPlayer player) {
        // Each coordinate is floored first, so the accepted box is 5x5 block cells on X and Z
        // (-2..2) and -4..4 on Y; for example, x = 2.9 floors to 2 and is inside, while x = -2.5
        // floors to -3 and is outside.
        int px = (int) Math.floor(player.field_70165_t);
        int py = (int) Math.floor(player.field_70163_u);
        int pz = (int) Math.floor(player.field_70161_v);
        return px >= -2 && px <= 2 && py >= -4 && py <= 4 && pz >= -2 && pz <= 2;
    }

    public static boolean removeMarker(int id) {
        return false;
    }

    private static String[] getDefaultMarkers() {
        return new String[] {"сын урода"};
    }

    public static List<MapMarker> getMarkersСonfig() {
        return markers;
    }

    public static List<MapMarker> getMarkers(EntityPlayerMP who) {
        return markers;
    }

    // --- warps / global API ---
    public static boolean createWarp(EntityPlayerMP admin, String name) {
        return false;
    }

    public static boolean addTeleportToWarp(EntityPlayerMP admin, String warpName) {
        return false;
    }

    public static boolean removeWarp(int index) {
        return false;
    }

    public static List<String> getTeleports(String warpName) {
        return new ArrayList<String>();
    }

    public static boolean removeTeleport(String warpName, int index) {
        return false;
    }

    public static int[] getRandomTeleportForWarp(EntityPlayerMP who, String warpName) {
        // Returns null for an unknown warp or for one with no teleports.
        WarpEntry w = findWarpByName(who, warpName);
        if (w == null) return null;
        if (w.teleports.isEmpty()) return null;
        // Uniform index in 0..size-1; for example, with 3 teleports, Math.random() = 0.7 gives
        // (int) 2.1 = 2. The returned array is the one held in the list, so writing into it
        // changes a global warp's stored point.
        int idx = (int) (Math.random() * w.teleports.size());
        return w.teleports.get(idx);
    }

    public static String tryTeleportByWarp(EntityPlayerMP player, String warpName) {
        return "SERVER_ONLY";
    }

    /**
     * Convert world coordinates to map pixel coordinates.
     * World: X from -4096 to 4479, Z from -4752 to 4479
     * Map: 275x275 pixels, X and Z range from 0 to 275
     */
    public static double[] worldToMapCoordinates(double worldX, double worldZ) {
        // A plain linear scale: X spans 8575 blocks and Z spans 9231 blocks, each mapped onto 275
        // pixels, so one pixel covers a different number of blocks on each axis. For example,
        // worldX = 0 gives 4096 / 8575 * 275 ≈ 131.4. Positions outside the bounds give values
        // below 0 or above 275, because nothing is clamped.
        final double minX = -4096.0;
        final double maxX = 4479.0;
        final double minZ = -4752.0;
        final double maxZ = 4479.0;

        double worldW = maxX - minX;
        double worldH = maxZ - minZ;
        double nx = (worldX - minX) / worldW;
        double nz = (worldZ - minZ) / worldH;

        double mapX = nx * 275.0;
        double mapZ = nz * 275.0;

        return new double[] {mapX, mapZ};
    }

    /**
     * Convert map pixel coordinates to world coordinates.
     * World: X from -4096 to 4479, Z from -4752 to 4479
     * Map: 275x275 pixels, X and Z range from 0 to 275
     */
    public static double[] mapToWorldCoordinates(double mapX, double mapZ) {
        final double minX = -4096.0;
        final double maxX = 4479.0;
        final double minZ = -4752.0;
        final double maxZ = 4479.0;

        double worldW = maxX - minX;
        double worldH = maxZ - minZ;
        // The inverse of worldToMapCoordinates up to floating-point rounding; for example, mapX =
        // 275 gives 4479 and mapX = 0 gives -4096.
        double nx = mapX / 275.0;
        double nz = mapZ / 275.0;

        double worldX = minX + nx * worldW;
        double worldZ = minZ + nz * worldH;

        return new double[] {worldX, worldZ};
    }
}
