/*
 * Holds the server's zombie zones, persists them as a JSON array, pushes them to clients and
 * spawns zombies in them. init must run first to set the save file and load it. addZone and
 * removeZone then change the list, rewrite the file and broadcast the full list, while clients
 * keep a separate copy set through setClientZones. A periodic tick walks the enabled zones,
 * compares the live zombies tagged with each zone id against the zone's limit, and spawns one when
 * the zone's timer runs out. forceSpawn reuses the same placement routine on demand, and
 * ZombieZone is the stored record that also answers point-in-box questions.
 */
package ru.garrarel.mods.zombie.zone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cpw.mods.fml.common.FMLCommonHandler;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.WorldServer;

import ru.garrarel.mods.zombie.ZombiesMod;
import ru.garrarel.mods.zombie.config.ZombieTypesConfig;
import ru.garrarel.mods.zombie.entity.EntityCustomZombie;
import ru.garrarel.mods.zombie.entity.ZombieType;
import ru.garrarel.mods.zombie.network.PacketOpenZoneGui;
import ru.garrarel.mods.zombie.network.PacketSyncZones;

/**
 * Менеджер зон спавна зомби.
 *
 * Зоны хранятся в JSON:
 *   config/zombie_zones.json
 */
public class ZoneManager {

    /**
     * Pretty printing writes one field per line in the saved file; the same instance serves both
     * load and save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until init runs; load returns early while it is null.
     */
    private static File saveFile;

    // Серверные зоны
    private static List<ZombieZone> zones = new ArrayList<>();
    // Клиентские зоны — синхронизированный список
    private static List<ZombieZone> clientZones = new ArrayList<>();

    public static void init() {
        saveFile = new File("config", "zombie_zones.json");
        load();
    }

    // ── Клиент: получить список зон ──────────────────────────────────────

    public static List<ZombieZone> getZones() {
        // The server reads its own list; the client copy is returned as is, so callers see the
        // same list object that setClientZones stored.
        if (FMLCommonHandler.instance().getEffectiveSide().isServer()) return zones;
        return clientZones; // на клиенте: синхронизированные зоны
    }

    public static void setClientZones(List<ZombieZone> newZones) {
        // Replaces the reference rather than copying, so the caller's list itself becomes the
        // client view.
        clientZones = newZones;
    }

    // ── CRUD зон ─────────────────────────────────────────────────────────

    public static ZombieZone getZoneById(String id) {
        // Always searches the server list, even when called on the client, and returns the first
        // match if ids repeat.
        for (ZombieZone z : zones) if (z.id.equals(id)) return z;
        return null;
    }

    public static void addZone(ZombieZone zone) {
        zones.add(zone);
        save();
        syncToAllClients();
    }

    public static boolean removeZone(String id) {
        // Drops every zone with that id; the file write and the broadcast happen only when
        // something was removed.
        boolean removed = zones.removeIf(z -> z.id.equals(id));
        if (removed) { save(); syncToAllClients(); }
        return removed;
    }

    // ── Получить зону игрока ─────────────────────────────────────────────

    public static ZombieZone getZoneAtPlayer(EntityPlayer player) {
        for (ZombieZone z : zones) {
            // The dimension must match before the box test, and with overlapping zones the
            // earliest in list order wins. Bounds count as inside on both ends.
            if (z.dimension == player.field_71093_bK && z.isInside(player.field_70165_t, player.field_70163_u, player.field_70161_v)) {
                return z;
            }
        }
        return null;
    }

    /** Открыть GUI зоны на стороне клиента */
    public static void openZoneGui(EntityPlayerMP player, ZombieZone zone) {
        ZombiesMod.network.sendTo(new PacketOpenZoneGui(zone), player);
    }

    // ── Синхронизация ────────────────────────────────────────────────────

    public static void syncToAllClients() {
        // The whole list is sent on every change, not just the zone that changed.
        ZombiesMod.network.sendToAll(new PacketSyncZones(zones));
    }

    public static void syncToPlayer(EntityPlayerMP player) {
        // Sends the same full list, but to one player only.
        ZombiesMod.network.sendTo(new PacketSyncZones(zones), player);
    }

    // ── Тик сервера — спавн зомби ─────────────────────────────────────────

    /**
     * Called every 10 ticks: each enabled zone below its maximum counts up to its respawn time,
     * then spawns one zombie.
     */
    public static void tick() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        for (ZombieZone zone : zones) {
            if (!zone.enabled) continue;
            WorldServer world = server.func_71218_a(zone.dimension);
            if (world == null) continue;
            // A full zone resets its timer, so after a zombie dies the full respawn time must pass
            // again before a replacement appears.
            if (countAlive(world, zone) >= zone.maxZombies) {
                zone.ticksSinceLastSpawn = 0;
                continue;
            }
            // Adds 10 because the caller runs this every 10 ticks; with the default 1200, the
            // spawn comes on the 120th call made while the zone is below its limit.
            zone.ticksSinceLastSpawn += 10;
            if (zone.ticksSinceLastSpawn < zone.respawnTimeTicks) continue;
            // The reset happens before the spawn attempt, so a placement that fails all 16 tries
            // still waits a full period before the next try.
            zone.ticksSinceLastSpawn = 0;
            spawnZombieInZone(world, zone);
        }
    }

    public static int countAlive(WorldServer world, ZombieZone zone) {
        int n = 0;
        // Only entities in the world's loaded list are counted, and dead ones are excluded, so
        // tagged zombies outside the zone's dimension never count.
        for (Object o : world.field_72996_f) {
            if (o instanceof EntityCustomZombie) {
                EntityCustomZombie z = (EntityCustomZombie) o;
                if (!z.field_70128_L && zone.id.equals(z.getHomeZoneId())) n++;
            }
        }
        return n;
    }

    private static EntityCustomZombie spawnZombieInZone(WorldServer world, ZombieZone zone) {
        Random rand = world.field_73012_v;
        AxisAlignedBB bb = zone.getAABB();
        double[] weights = ZombieTypesConfig.get().weightsForProfile(zone.profile);

        // Дальше основного радиуса нет смысла отходить, если зона маленькая.
        double zoneSpan = Math.min(bb.field_72336_d - bb.field_72340_a, bb.field_72334_f - bb.field_72339_c);
        // Keeps the player distance reachable in small zones: config 24 in a 10 by 30 zone gives
        // min(24, 6) = 6 blocks.
        double minPlayerDist = Math.min(ZombieTypesConfig.get().minSpawnDistanceFromPlayer, zoneSpan * 0.6d);

        for (int attempt = 0; attempt < 16; attempt++) {
            // x and z are uniform over the box footprint. y starts at the column's height value
            // and falls back to a random height inside the box when that lies above or below it.
            double x = bb.field_72340_a + rand.nextDouble() * (bb.field_72336_d - bb.field_72340_a);
            double z = bb.field_72339_c + rand.nextDouble() * (bb.field_72334_f - bb.field_72339_c);
            int groundY = world.func_72976_f((int) x, (int) z);
            double y = groundY;

            if (y < bb.field_72338_b || y > bb.field_72337_e) {
                y = bb.field_72338_b + rand.nextDouble() * (bb.field_72337_e - bb.field_72338_b);
            }
            if (tooCloseToPlayer(world, x, y, z, minPlayerDist)) continue;

            EntityCustomZombie zombie = new EntityCustomZombie(world);
            zombie.setHomeZoneId(zone.id);
            zombie.setZombieType(ZombieType.pick(rand, weights));
            // The half-block offset moves the spawn point toward the middle of the block picked
            // above.
            zombie.func_70107_b(x + 0.5, y, z + 0.5);

            // All three checks on the zombie's box must pass: no other entity in the way, no
            // colliding block boxes and no liquid. Otherwise this attempt is dropped and the loop
            // tries a new position.
            if (world.func_72855_b(zombie.field_70121_D)
                    && world.func_72945_a(zombie, zombie.field_70121_D).isEmpty()
                    && !world.func_72953_d(zombie.field_70121_D)) {
                world.func_72838_d(zombie);
                // Spawn initialization runs after the entity has joined the world, with no shared
                // group data.
                zombie.func_110161_a((IEntityLivingData) null);
                return zombie;
            }
        }

        // Returns null after 16 rejected positions, and both callers check for it.
        return null;
    }

    private static boolean tooCloseToPlayer(WorldServer world, double x, double y, double z, double minDist) {
        // A zero or negative distance disables the check.
        if (minDist <= 0.0D) return false;
        double minSq = minDist * minDist;
        for (Object obj : world.field_73010_i) {
            EntityPlayer player = (EntityPlayer) obj;
            // Creative players never block a spawn.
            if (player.field_71075_bZ.field_75098_d) continue;
            double dx = player.field_70165_t - x;
            double dy = player.field_70163_u - y;
            double dz = player.field_70161_v - z;
            // Compared squared in three dimensions, so no square root is needed.
            if (dx * dx + dy * dy + dz * dz < minSq) return true;
        }
        return false;
    }

    // ── Принудительный спавн ──────────────────────────────────────────────

    /**
     * Spawns up to count zombies in the zone at once, past its maximum and timer; each new zombie
     * is alerted to the target.
     */
    public static void forceSpawn(String zoneId, int count, EntityLivingBase target) {
        ZombieZone zone = zoneId == null ? null : getZoneById(zoneId);
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (zone == null || server == null) return;
        WorldServer world = server.func_71218_a(zone.dimension);
        if (world == null) return;
        // Each iteration is an independent 16-try placement, so fewer than count zombies may
        // appear; a count of zero or less spawns nothing.
        for (int i = 0; i < count; i++) {
            EntityCustomZombie z = spawnZombieInZone(world, zone);
            if (z != null && target != null) z.receiveAlert(target);
        }
    }

    // ── Сохранение / загрузка ─────────────────────────────────────────────

    public static void save() {
        try {
            if (!saveFile.getParentFile().exists()) saveFile.getParentFile().mkdirs();
            Writer w = new FileWriter(saveFile);
            // Written as a plain array. Gson skips the transient ticksSinceLastSpawn, so spawn
            // timers restart at zero after a reload.
            GSON.toJson(zones.toArray(new ZombieZone[0]), w);
            w.close();
        } catch (Exception e) {
            // Errors are printed and swallowed, and the in-memory list stays as it was.
            System.err.println("[Zombies] Ошибка сохранения зон");
            e.printStackTrace();
        }
    }

    public static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try {
            Reader r = new FileReader(saveFile);
            // Gson fills each entry through the no-arg constructor, so fields missing from the
            // file keep their defaults, such as maxZombies 5 and respawnTimeTicks 1200.
            ZombieZone[] loaded = GSON.fromJson(r, ZombieZone[].class);
            r.close();
            // Clearing only after a successful parse means a broken file leaves the current list
            // untouched.
            zones.clear();
            if (loaded != null) {
                // Null array entries are skipped, and a missing or empty profile falls back to
                // default.
                for (ZombieZone z : loaded) if (z != null) {
                    if (z.profile == null || z.profile.isEmpty()) z.profile = "default";
                    zones.add(z);
                }
            }
            System.out.println("[Zombies] Загружено зон: " + zones.size());
        } catch (Exception e) {
            System.err.println("[Zombies] Ошибка загрузки зон");
            e.printStackTrace();
        }
    }

    // ── Класс зоны ────────────────────────────────────────────────────────

    public static class ZombieZone {
        /**
         * Key used by lookups, removal and the alive count; each spawned zombie stores it as its
         * home zone.
         */
        public String id;
        public String name;
        public boolean enabled = true;
        public int dimension = 0;

        // Границы зоны (мировые координаты)
        public double x1, y1, z1, x2, y2, z2;

        // Кол-во зомби
        public int maxZombies = 5;

        // Время респавна в тиках (20 = 1 секунда)
        public int respawnTimeTicks = 1200; // 1 минута по умолчанию

        /** Профиль распределения типов зомби. */
        public String profile = "default";

        // Внутренний счётчик тиков с последнего спавна (не сохраняется)
        public transient int ticksSinceLastSpawn = 0;

        /**
         * Used when reading JSON; unlike the full constructor, it does not order the corners.
         */
        public ZombieZone() {}

        public ZombieZone(String id, String name, int dim, double x1, double y1, double z1, double x2, double y2, double z2) {
            this.id = id;
            this.name = name;
            this.dimension = dim;
            // Нормализуем координаты
            this.x1 = Math.min(x1, x2); this.y1 = Math.min(y1, y2); this.z1 = Math.min(z1, z2);
            this.x2 = Math.max(x1, x2); this.y2 = Math.max(y1, y2); this.z2 = Math.max(z1, z2);
        }

        /**
         * Built from the stored corners; spawning samples its positions inside this box.
         */
        public AxisAlignedBB getAABB() {
            return AxisAlignedBB.func_72330_a(x1, y1, z1, x2, y2, z2);
        }

        public boolean isInside(double px, double py, double pz) {
            // Assumes each 1 field is no greater than its 2 field, which the full constructor
            // ensures.
            return px >= x1 && px <= x2
                && py >= y1 && py <= y2
                && pz >= z1 && pz <= z2;
        }
    }
}
