/*
 * Holds the server-side squad state in shared static maps and drives it from Forge events: squads,
 * member records keyed by player name, capturable bases, the reverse index of captured bases,
 * per-base storage and a small set of per-player and per-base flags. A once-a-second server tick
 * advances two capture schedules (big bases on Saturdays, small bases on a day interval), moves
 * each base through FREE, CAPTURING, LOCKED and DEFENCE by counting players inside its regions,
 * keeps no-fly and activity zones in step, and pushes state to clients through SquadsNetwork.
 * Helpers for membership, blacklist, warnings, coin verification, activity balances and a vehicle
 * garage change the maps and then either save at once with flushNow or set the dirty flag for a
 * throttled save.
 */
package ru.garrarel.squads.server;

import com.dalmeren.common.driveables.EntitySeat;
import com.dalmeren.common.driveables.EntityVehicle;
import com.dalmeren.common.driveables.EntityWheel;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;

import ru.garrarel.DayZ;
import ru.garrarel.cunches.IVehicle;
import ru.garrarel.entity.ExtendedPlayer;
import ru.garrarel.mods.airdrop.nofly.NoFlyRegionManager;
import ru.garrarel.mods.airdrop.nofly.NoFlyZone;
import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.BaseState;
import ru.garrarel.squads.common.BaseStorage;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.common.SquadUpgrades;
import ru.garrarel.squads.network.SquadsNetwork;
import ru.garrarel.zones.DynamicZone;
import ru.garrarel.zones.DynamicZoneManager;

/**
 * Only the event handlers are instance methods, so an instance must be registered on the event
 * buses for them to run; every other member is static and shares one state.
 */
public class SquadsServer {
    /**
     * Null until init or reloadConfig runs; onTick and playerJoined check for null and for the
     * enabled flag before touching anything.
     */
    public static SquadsConfig config;
    /**
     * Half the side of the square no-fly zone. A base at X 1000 gets X 600 to 1400, and likewise
     * on Z.
     */
    private static final int BASE_NOFLY_RADIUS = 400;

    /**
     * Squads keyed by id. Insertion order is kept, so iteration (the member lists sent on join,
     * name lookups) follows the order squads were created or loaded. Code that must not write uses
     * the read-only view below.
     */
    public static final LinkedHashMap<UUID, Squad> writableSquads = new LinkedHashMap();
    /**
     * Read-only view over writableSquads, assigned in the static initializer, so it always
     * reflects the current contents.
     */
    public static final Map<UUID, Squad> squads;

    /**
     * Member records keyed by the exact player name. Each name maps to at most one record, so a
     * player is in at most one squad, while most lookups in this class compare names ignoring
     * case.
     */
    public static final LinkedHashMap<String, SquadPlayer> writablePlayers = new LinkedHashMap();
    public static final Map<String, SquadPlayer> players;

    public static final LinkedHashMap<UUID, SquadBase> writableBases = new LinkedHashMap();
    public static final Map<UUID, SquadBase> bases;

    /**
     * Reverse index from squad id to the ids of bases recorded as that squad's. A squad is added
     * only when a base is LOCKED for it, so a base still in CAPTURING is not here; sets are
     * removed once they become empty.
     */
    public static final Map<UUID, Set<UUID>> squadToCapturedBases = new HashMap();
    /**
     * Filled lazily by getOrCreateStorage, one storage per base id.
     */
    public static final Map<UUID, BaseStorage> baseStorages = new HashMap();

    /**
     * Only a stored TRUE enables capture; a missing entry means off.
     */
    public static final Map<UUID, Boolean> captureEnabled = new HashMap();
    /**
     * Within this class, an entry is only removed, in kickPlayer.
     */
    public static final Map<String, UUID> adminTempSquads = new HashMap();
    /**
     * The player's entry is dropped when they log out.
     */
    public static final Map<String, UUID> pendingStorageBase = new HashMap();
    /**
     * Per player name, the wall-clock millisecond before which another garage action is refused;
     * written by vehDebounced.
     */
    public static final Map<String, Long> baseVehCooldown = new HashMap();

    /**
     * Server tick count at which the next once-a-second pass may run; zero lets the first
     * end-of-tick pass run at once.
     */
    private static long nextTick;
    /**
     * One hour in seconds; the schedule code uses the literal 3600L for the same length.
     */
    public static final int CAPTURE_WINDOW_SECONDS = 3600;
    /**
     * Matches the hour set by setEventTime.
     */
    private static final int EVENT_HOUR_MSK = 19;
    /**
     * Used by refreshActivityZones; tickActivityZone uses the literal 250 for the same half-width.
     */
    private static final int ACTIVITY_ZONE_HALF = 250;
    /**
     * Thirty minutes in seconds, the same margin as the literal 1800L in isStorageLockActive.
     */
    private static final long STORAGE_LOCK_MARGIN = 1800L;

    /**
     * All schedule fields are Unix seconds and zero means not set. This one is the start of the
     * next big-base window.
     */
    public static long nextEventUnix;
    /**
     * Non-zero only while the big-base window is open; closeWindow sets it back to zero.
     */
    public static long windowEndsUnix;
    /**
     * When the big-base window last closed, used for the storage lock after a window.
     */
    public static long lastWindowEndUnix;
    /**
     * The small-base counterparts of the three fields above, driven by nextSmallEventAfter.
     */
    public static long smallNextEventUnix;
    public static long smallWindowEndsUnix;
    public static long smallLastWindowEndUnix;

    /**
     * Last seen value of whether any window is open, so refreshActivityZones runs only when that
     * changes.
     */
    private static boolean activityZonesActive;
    /**
     * Null until the overworld folder is known; cleared on unload and on server stop so the next
     * world resolves it again.
     */
    private static volatile File cachedDataDir;

    public static void init() {
        config = SquadsConfig.loadOrDefault(configDir());
        // The slots module raises the member limit one place per level above the configured
        // default.
        SquadUpgrades.register(new SquadUpgrades.Module("slots", "Слоты клана",
                "Дополнительное место для участника за уровень", 5, config.defaultSlots, 1, 50L));
    }

    /**
     * The world's squads folder once the overworld is known, otherwise the folder beside the
     * config directory.
     */
    public static File dataDir() {
        // The volatile field is read once into a local so the check and the return see the same
        // value.
        File d = cachedDataDir;
        if (d != null) {
            return d;
        }

        // When there is no server or no world for dimension 0 yet, the fallback folder is returned
        // without being cached, so a later call can still find the world folder.
        MinecraftServer srv = MinecraftServer.func_71276_C();
        World w = srv != null ? srv.func_71218_a(0) : null;
        if (w != null) {
            cachedDataDir = d = resolveWorldDataDir(w);
            return d;
        }

        return configDir();
    }

    /**
     * Creates the squads folder inside the world's save folder if it is missing; the result of
     * mkdirs is not checked.
     */
    private static File resolveWorldDataDir(World w) {
        File base = w.func_72860_G().func_75765_b();
        File f = new File(base, "squads");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f;
    }

    /**
     * Set by markDirty and cleared by flushNow; it only asks for a save, and flushIfDirty decides
     * when.
     */
    private static volatile boolean dirty = false;
    private static volatile long lastSaveTime = 0L;
    /**
     * At most one throttled save per second; flushNow itself ignores this limit.
     */
    private static final long SAVE_THROTTLE_MS = 1000L;

    public static void markDirty() {
        dirty = true;
    }

    /**
     * Saves synchronously whatever the flag says. Clearing the flag and stamping the time first
     * means a flushIfDirty right after waits at least a second.
     */
    public static void flushNow() {
        dirty = false;
        lastSaveTime = System.currentTimeMillis();
        SquadsIO.save(dataDir());
    }

    /**
     * Saves only when something is dirty and a second has passed since the last save. A markDirty
     * 0.3 s after a save is written by the first call at or after 1.0 s.
     */
    private static void flushIfDirty() {
        if (dirty && System.currentTimeMillis() - lastSaveTime >= SAVE_THROTTLE_MS) {
            flushNow();
        }
    }

    /**
     * The config is reloaded before the data so load sees current settings, and the flag is
     * cleared afterwards so freshly loaded data is not written straight back. dataDir here is the
     * world folder only if the overworld is already known, otherwise the config folder.
     */
    public static void serverStarting() {
        reloadConfig();
        SquadsIO.load(dataDir());
        dirty = false;
    }

    public static void reloadConfig() {
        config = SquadsConfig.loadOrDefault(configDir());
    }

    /**
     * The folder under SquadsMod.dataRoot that holds the config; created on demand and also the
     * data fallback.
     */
    public static File configDir() {
        File f = new File(SquadsMod.dataRoot, "squads");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f;
    }

    /**
     * Writes everything, then forgets the world folder so the next server start resolves it again.
     */
    public static void serverStopping() {
        flushNow();
        cachedDataDir = null;
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load e) {
        // Only the server-side world of dimension 0 is handled, here and in the save and unload
        // handlers below.
        if (!e.world.field_72995_K && e.world.field_73011_w.field_76574_g == 0) {
            cachedDataDir = resolveWorldDataDir(e.world);
        }
    }

    @SubscribeEvent
    public void onWorldSave(WorldEvent.Save e) {
        // The throttled save rides on the world's own save events.
        if (!e.world.field_72995_K && e.world.field_73011_w.field_76574_g == 0) {
            flushIfDirty();
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload e) {
        // On unload a dirty state is written without waiting for the throttle, then the cached
        // folder is dropped because it belongs to this world.
        if (!e.world.field_72995_K && e.world.field_73011_w.field_76574_g == 0) {
            if (dirty) {
                flushNow();
            }
            cachedDataDir = null;
        }
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server-side player entities are passed on.
        if (e.player instanceof EntityPlayerMP) {
            playerJoined((EntityPlayerMP) e.player);
        }
    }

    @SubscribeEvent
    public void onPlayerQuit(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.player instanceof EntityPlayerMP) {
            playerQuit((EntityPlayerMP) e.player);
        }
    }

    /**
     * The squad state runs once a second (every 20 server ticks): the schedule, the bases of the
     * overworld, the activity zones while a window is open and the per-player store.
     */
    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Runs at the end of the tick and only while the squad system is enabled.
        if (e.phase != TickEvent.Phase.END || config == null || !config.enabled) {
            return;
        }

        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) {
            return;
        }

        // The server's tick counter gates the work: a pass at tick 100 sets the next to 120, so
        // ticks 101 to 119 return here.
        long tick = srv.func_71259_af();
        if (tick < nextTick) {
            return;
        }

        nextTick = tick + 20L;
        // The schedule and every base use wall-clock seconds, not ticks.
        long nowSec = System.currentTimeMillis() / 1000L;
        tickSchedule(nowSec);
        World world = srv.func_71218_a(0);
        if (world != null) {
            // Iterates over a copy of the bases so that changes to the map made while bases are
            // ticked do not disturb the loop.
            Iterator it = new ArrayList(writableBases.values()).iterator();

            while (it.hasNext()) {
                SquadBase b = (SquadBase) it.next();
                tickBase(world, b, nowSec);
                // The activity zone is enforced only while the window of this base's own schedule
                // is open.
                if (isWindowOpenFor(b, nowSec)) {
                    tickActivityZone(world, b);
                }

                // Done after tickBase so the no-fly zone follows the state just computed.
                reconcileBaseNoFlyZone(b);

            }
        }

        // Each online player gets a SquadsStore tick every pass, whether in a squad or not.
        Iterator pit = srv.func_71203_ab().field_72404_b.iterator();

        while (pit.hasNext()) {
            Object o = pit.next();
            if (o instanceof EntityPlayerMP) {
                SquadsStore.tick((EntityPlayerMP) o);
            }
        }

        if (!writableBases.isEmpty()) {
            // The null target is passed for a send to everyone; base state goes out every second
            // while any base exists.
            SquadsNetwork.sendBasesState(null);
        }

        // Any changes marked dirty during the pass are saved here, subject to the one-second
        // throttle.
        flushIfDirty();
    }

    /**
     * With squads disabled, the player only gets the disabled notice. Otherwise the global state
     * is sent first, then the player's own squad, then, if they have one, the member list of that
     * squad is sent to every online player, and finally the joining player gets the member list of
     * every squad.
     */
    public static void playerJoined(EntityPlayerMP p) {
        if (config != null && config.enabled) {
            SquadsNetwork.sendInit(p);
            SquadsNetwork.sendUpgradesInfo(p);
            SquadsNetwork.sendBaseList(p);
            Squad mine = getPlayerSquad(p.func_70005_c_());
            SquadsNetwork.sendPlayerSquad(p, mine);
            SquadsNetwork.sendBasesState(p);
            if (mine != null) {
                broadcastMembers(mine);
                SquadsNetwork.sendSquadCreated(p, mine);
            }

            Iterator it = writableSquads.values().iterator();

            while (it.hasNext()) {
                Squad s = (Squad) it.next();
                SquadsNetwork.sendMemberList(p, s);
            }

        } else {
            SquadsNetwork.sendDisabled(p);
        }
    }

    /**
     * Stores the player's last kill and death counts on their squad record, then resends the
     * member list to everyone. SquadsStore is cleared for every player, with or without a squad.
     */
    public static void playerQuit(EntityPlayerMP p) {
        pendingStorageBase.remove(p.func_70005_c_());
        SquadPlayer sp = getSquadPlayer(p.func_70005_c_());
        if (sp != null) {
            ExtendedPlayer ep = ExtendedPlayer.get(p);
            if (ep != null) {
                sp.cachedKills = ep.getPlayersKills();
                sp.cachedDeaths = ep.getDeath();
            }

            Squad s = (Squad) writableSquads.get(sp.squad);
            if (s != null) {
                broadcastMembers(s);
            }
        }

        SquadsStore.remove(p);
    }

    /**
     * Lookup is by exact name. A record pointing at a squad that no longer exists is deleted here
     * and null returned, so this read can shrink writablePlayers.
     */
    public static SquadPlayer getSquadPlayer(String name) {
        SquadPlayer sp = (SquadPlayer) writablePlayers.get(name);
        if (sp == null) {
            return null;
        } else if (!writableSquads.containsKey(sp.squad)) {
            writablePlayers.remove(name);
            return null;
        } else {
            return sp;
        }
    }

    public static Squad getPlayerSquad(String name) {
        SquadPlayer sp = getSquadPlayer(name);
        return sp == null ? null : (Squad) writableSquads.get(sp.squad);
    }

    /**
     * Only roles that count as members qualify; a guest of a verified squad gives false.
     */
    public static boolean isInVerifiedSquad(String name) {
        SquadPlayer sp = getSquadPlayer(name);
        if (sp != null && sp.role.countsAsMember()) {
            Squad s = (Squad) writableSquads.get(sp.squad);
            return s != null && s.verified;
        } else {
            return false;
        }
    }

    /**
     * Gives an empty string, not null, for no squad, for guests and for a missing squad.
     */
    public static String getPlayerSquadTag(String name) {
        SquadPlayer sp = getSquadPlayer(name);
        if (sp != null && sp.role != Role.GUEST) {
            Squad s = (Squad) writableSquads.get(sp.squad);
            return s != null ? s.tag : "";
        } else {
            return "";
        }
    }

    public static boolean areInSameSquad(EntityPlayer a, EntityPlayer b) {
        return a != null && b != null && areInSameSquad(a.func_70005_c_(), b.func_70005_c_());
    }

    /**
     * Outside every protecting base, anyone may interact.
     */
    public static boolean isAllowedToInteract(EntityPlayer p, double x, double y, double z) {
        SquadBase b = SquadsEventHandler.findProtecting(x, y, z);
        return b == null || SquadsEventHandler.isAllowed(p, b);
    }

    /**
     * Doors outside every base are always allowed; inside, SquadsEventHandler decides.
     */
    public static boolean isAllowedToOpenDoor(EntityPlayer p, double x, double y, double z) {
        SquadBase b = SquadsEventHandler.findBaseAt(x, y, z);
        return b == null || SquadsEventHandler.mayOpenDoor(p, b);
    }

    /**
     * The first base within radius blocks of its centre on X and Z, or null.
     */
    public static SquadBase getBaseNear(double x, double y, double z, int radius) {
        Iterator it = writableBases.values().iterator();

        while (it.hasNext()) {
            SquadBase b = (SquadBase) it.next();
            double dx = x - (b.posX + 0.5D);
            double dz = z - (b.posZ + 0.5D);
            if (dx * dx + dz * dz <= (double) radius * radius) {
                return b;
            }
        }

        return null;
    }

    /**
     * A point in either the base or its protection area matches; the first such base in map order
     * is returned.
     */
    public static SquadBase getBaseAt(double x, double y, double z) {
        Iterator it = writableBases.values().iterator();

        while (it.hasNext()) {
            SquadBase b = (SquadBase) it.next();
            if (b.inBase(x, y, z) || b.inProtection(x, y, z)) {
                return b;
            }
        }

        return null;
    }

    /**
     * The owner is looked up among online players by UUID; an offline owner gives false.
     */
    public static boolean areInSameSquadByOwnerUUID(EntityPlayer viewer, UUID ownerUUID) {
        if (viewer != null && ownerUUID != null) {
            MinecraftServer srv = MinecraftServer.func_71276_C();
            if (srv == null) {
                return false;
            }

            Iterator it = srv.func_71203_ab().field_72404_b.iterator();

            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof EntityPlayer && ownerUUID.equals(((EntityPlayer) o).func_110124_au())) {
                    return areInSameSquad(viewer, (EntityPlayer) o);
                }
            }
        }

        return false;
    }

    /**
     * Guests (applicants) share no squad with anyone.
     */
    public static boolean areInSameSquad(String a, String b) {
        SquadPlayer pa = getSquadPlayer(a);
        SquadPlayer pb = getSquadPlayer(b);
        return pa != null && pb != null && pa.role != Role.GUEST && pb.role != Role.GUEST && pa.squad.equals(pb.squad);
    }

    /**
     * Only records the link in the index; the base's own fields are set by the caller.
     */
    public static void setCapturedBase(Squad s, SquadBase b) {
        addCapturedBase(s.id, b.id);
    }

    /**
     * Creates the set on first use; a squad's set may hold several ids.
     */
    public static void addCapturedBase(UUID squadId, UUID baseId) {
        Set<UUID> set = (Set) squadToCapturedBases.get(squadId);
        if (set == null) {
            set = new HashSet();
            squadToCapturedBases.put(squadId, set);
        }

        ((Set) set).add(baseId);
    }

    /**
     * Drops the set once empty so the index holds no empty entries, which keeps the null checks
     * elsewhere meaningful.
     */
    public static void removeCapturedBase(UUID squadId, UUID baseId) {
        Set<UUID> set = (Set) squadToCapturedBases.get(squadId);
        if (set == null) {
            return;
        }

        ((Set) set).remove(baseId);
        if (((Set) set).isEmpty()) {
            squadToCapturedBases.remove(squadId);
        }

    }

    /**
     * Returns the stored set itself, so changing it changes the index; for an unknown squad the
     * returned empty set cannot be changed.
     */
    public static Set<UUID> getCapturedBases(UUID squadId) {
        Set<UUID> set = (Set) squadToCapturedBases.get(squadId);
        return set != null ? set : Collections.emptySet();
    }

    /**
     * Ids whose base no longer exists are skipped; only a base in LOCKED or DEFENCE makes this
     * true.
     */
    public static boolean hasAnyLockedBase(UUID squadId) {
        Set<UUID> set = (Set) squadToCapturedBases.get(squadId);
        if (set == null) {
            return false;
        } else {
            Iterator it = ((Set) set).iterator();

            UUID bId;
            SquadBase b;
            do {
                if (!it.hasNext()) {
                    return false;
                }

                bId = (UUID) it.next();
                b = (SquadBase) writableBases.get(bId);
            } while (b == null || b.state != BaseState.LOCKED && b.state != BaseState.DEFENCE);

            return true;
        }
    }

    /**
     * Returns the first existing base in the set's hash order, in any state, or null.
     */
    public static SquadBase getCapturedBase(UUID squadId) {
        Set<UUID> set = (Set) squadToCapturedBases.get(squadId);
        if (set != null && !set.isEmpty()) {
            Iterator it = ((Set) set).iterator();

            UUID bId;
            SquadBase b;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                bId = (UUID) it.next();
                b = (SquadBase) writableBases.get(bId);
            } while (b == null);

            return b;
        } else {
            return null;
        }
    }

    /**
     * Same rule as hasAnyLockedBase, but returns the base: the first existing one in LOCKED or
     * DEFENCE.
     */
    public static SquadBase heldBaseOf(UUID squadId) {
        Set<UUID> set = (Set) squadToCapturedBases.get(squadId);
        if (set == null) {
            return null;
        } else {
            Iterator it = ((Set) set).iterator();

            SquadBase b;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                UUID bId = (UUID) it.next();
                b = (SquadBase) writableBases.get(bId);
            } while (b == null || b.state != BaseState.LOCKED && b.state != BaseState.DEFENCE);

            return b;
        }
    }

    /**
     * A squad may hold one base at a time; a base in CAPTURING or FREE does not count as held.
     */
    public static boolean canHoldAnotherBase(UUID squadId) {
        return heldBaseOf(squadId) == null;
    }

    /**
     * Scans member records for a HEAD whose name matches ignoring case and returns that record's
     * squad, which may be null if it is gone.
     */
    public static Squad findSquadByLeader(String nick) {
        if (nick != null && !nick.isEmpty()) {
            Iterator it = writablePlayers.values().iterator();

            SquadPlayer sp;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                sp = (SquadPlayer) it.next();
            } while (sp.role != Role.HEAD || !sp.name.equalsIgnoreCase(nick));

            return (Squad) writableSquads.get(sp.squad);
        } else {
            return null;
        }
    }

    /**
     * First squad in insertion order whose name matches ignoring case; squads with a null name are
     * skipped.
     */
    public static Squad findSquadByName(String name) {
        if (name != null && !name.isEmpty()) {
            Iterator it = writableSquads.values().iterator();

            Squad s;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                s = (Squad) it.next();
            } while (s.name == null || !s.name.equalsIgnoreCase(name));

            return s;
        } else {
            return null;
        }
    }

    /**
     * Name of the first HEAD record of the squad, or null if there is none.
     */
    public static String leaderOf(Squad s) {
        if (s == null) {
            return null;
        } else {
            Iterator it = writablePlayers.values().iterator();

            SquadPlayer sp;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                sp = (SquadPlayer) it.next();
            } while (sp.role != Role.HEAD || !sp.squad.equals(s.id));

            return sp.name;
        }
    }

    /**
     * Takes the highest of the configured default (5 without a config), the value the slots module
     * gives at the squad's upgrade level and the squad's own stored slots. With a default of 5, a
     * module value of 7 and stored 6, the result is 7.
     */
    public static int slotsFor(Squad s) {
        int slots = config != null ? config.defaultSlots : 5;
        SquadUpgrades.Module m = SquadUpgrades.get("slots");
        if (s != null && m != null) {
            slots = Math.max(slots, m.valueAt(s.upgrade(m.key)));
        }

        return s != null ? Math.max(slots, s.slots) : slots;
    }

    /**
     * A base without a level counts as SMALL.
     */
    public static int storageBanksFor(SquadBase b) {
        return b != null && b.level != null ? b.level.storageBanks : BaseLevel.SMALL.storageBanks;
    }

    /**
     * Only roles that count as members are counted; guests are left out.
     */
    public static int countMembers(Squad s) {
        int c = 0;
        Iterator it = writablePlayers.values().iterator();

        while (it.hasNext()) {
            SquadPlayer sp = (SquadPlayer) it.next();
            if (sp.squad.equals(s.id) && sp.role.countsAsMember()) {
                c++;
            }
        }

        return c;
    }

    /**
     * Unlike countMembers, every record of the squad is summed, guests included.
     */
    public static int sumCombatPoints(Squad s) {
        if (s == null) {
            return 0;
        } else {
            int c = 0;
            Iterator it = writablePlayers.values().iterator();

            while (it.hasNext()) {
                SquadPlayer sp = (SquadPlayer) it.next();
                if (sp.squad.equals(s.id)) {
                    c += sp.combatPoints;
                }
            }

            return c;
        }
    }

    /**
     * A kill gives the killer one combat point, unless killer and victim share a squad.
     */
    public static void addCombatPoint(EntityPlayer killer, EntityPlayer victim) {
        // A kill of oneself gives nothing. The killer must count as a member, and the change is
        // only marked dirty, not saved at once.
        if (killer == null || victim == null || killer == victim) {
            return;
        }

        SquadPlayer sp = getSquadPlayer(killer.func_70005_c_());
        if (sp != null && sp.role.countsAsMember() && !areInSameSquad(killer, victim)) {
            ++sp.combatPoints;
            markDirty();
        }
    }

    /**
     * The order matters: member records are removed first so that, when broadcastSquadlessUpdate
     * runs, former members already have no squad and get the empty update. Each base the squad
     * held is freed through resetBase, which saves every time; the final flush covers the removal
     * of the squad itself.
     */
    public static void disbandSquad(Squad s) {
        Iterator it = writablePlayers.entrySet().iterator();

        while (it.hasNext()) {
            if (((SquadPlayer) ((Map.Entry) it.next()).getValue()).squad.equals(s.id)) {
                it.remove();
            }
        }

        squadToCapturedBases.remove(s.id);
        Iterator baseIt = writableBases.values().iterator();

        while (baseIt.hasNext()) {
            SquadBase b = (SquadBase) baseIt.next();
            if (s.id.equals(b.capturedBy)) {
                resetBase(b);
            }
        }

        writableSquads.remove(s.id);
        SquadsNetwork.sendSquadDeleted(null, s);
        broadcastSquadlessUpdate(s);
        flushNow();
    }

    /**
     * Removes the record by its exact name, tells the player's client they have no squad if
     * online, and resends the member list of the old squad to everyone.
     */
    public static void kickPlayer(SquadPlayer sp) {
        UUID sid = sp.squad;
        writablePlayers.remove(sp.name);
        adminTempSquads.remove(sp.name);
        EntityPlayerMP ep = onlinePlayer(sp.name);
        if (ep != null) {
            SquadsNetwork.sendPlayerSquad(ep, null);
        }

        Squad s = (Squad) writableSquads.get(sid);
        if (s != null) {
            broadcastMembers(s);
        }

        markDirty();
    }

    /**
     * Any earlier record under this name is replaced, so a player moves squads rather than joining
     * two. The join time is stored in seconds. No member limit is checked here.
     */
    public static void addPlayerToSquad(Squad s, String name, Role role) {
        SquadPlayer existing = (SquadPlayer) writablePlayers.get(name);
        if (existing != null) {
            writablePlayers.remove(existing.name);
        }

        SquadPlayer sp = new SquadPlayer(name, s.id, role, System.currentTimeMillis() / 1000L);
        writablePlayers.put(name, sp);
        EntityPlayerMP ep = onlinePlayer(name);
        if (ep != null) {
            SquadsNetwork.sendPlayerSquad(ep, s);
        }

        broadcastMembers(s);
        markDirty();
    }

    /**
     * Case-insensitive name match limited to the given squad.
     */
    private static SquadPlayer findMemberIgnoreCase(Squad s, String name) {
        if (s != null && name != null) {
            Iterator it = writablePlayers.values().iterator();

            SquadPlayer sp;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                sp = (SquadPlayer) it.next();
            } while (!sp.squad.equals(s.id) || !sp.name.equalsIgnoreCase(name));

            return sp;
        } else {
            return null;
        }
    }

    /**
     * A null `by` sends no feedback, and a null `byRole` skips the rights check. The checks run in
     * order: empty name, the caller naming themselves, then, for a member of this squad, HEAD and
     * ADMIN are refused, followed by the rank check. The stored display name takes the member's or
     * online player's exact spelling, under a lower-case key.
     */
    public static void blacklistAdd(Squad s, String rawName, EntityPlayerMP by, Role byRole) {
        if (s == null) {
            return;
        }

        String name = rawName == null ? "" : rawName.trim();
        EntityPlayerMP online;
        if (name.isEmpty()) {
            if (by != null) {
                msg(by, "\u00a76[Кланы] §cВведите ник игрока.");
            }

            return;
        }

        if (by != null && name.equalsIgnoreCase(by.func_70005_c_())) {
            msg(by, "\u00a76[Кланы] §cНельзя занести в ЧС самого себя.");
            return;
        }

        SquadPlayer target = findMemberIgnoreCase(s, name);
        String display = name;
        if (target != null) {
            if (target.role == Role.HEAD || target.role == Role.ADMIN) {
                if (by != null) {
                    msg(by, "\u00a76[Кланы] §cНельзя занести в ЧС этого игрока.");
                }

                return;
            }

            if (byRole != null && !byRole.canKickRole(target.role)) {
                if (by != null) {
                    msg(by, "\u00a76[Кланы] §cНедостаточно прав для этого игрока.");
                }

                return;
            }

            display = target.name;
        } else {
            // The target is not a member here, so only the spelling from an online player is used;
            // an offline name is kept as typed.
            online = onlinePlayer(name);
            if (online != null) {
                display = online.func_70005_c_();
            }
        }

        if (s.isBlacklisted(display)) {
            if (by != null) {
                msg(by, "\u00a76[Кланы] \u00a77Игрок §f" + display + " \u00a77уже в чёрном списке.");
            }

        } else {
            // A member target is also kicked from the squad and told; a non-member is only
            // recorded.
            s.blacklist.put(display.toLowerCase(), display);
            if (target != null) {
                kickPlayer(target);
                online = onlinePlayer(display);
                if (online != null) {
                    msg(online, "\u00a76[Кланы] §cВы занесены в чёрный список клана §f[" + s.tag + "] " + s.name + " §cи исключены.");
                }
            }

            markDirty();
            broadcastBlacklist(s);
            if (by != null) {
                msg(by, "\u00a76[Кланы] \u00a77Игрок §f" + display + " \u00a77добавлен в чёрный список.");
            }

        }
    }

    /**
     * The key is the trimmed name in lower case, matching how blacklistAdd stores it; the reply
     * uses the stored spelling.
     */
    public static void blacklistRemove(Squad s, String rawName, EntityPlayerMP by) {
        if (s == null) {
            return;
        }

        String name = rawName == null ? "" : rawName.trim();
        String removed = (String) s.blacklist.remove(name.toLowerCase());
        if (removed == null) {
            if (by != null) {
                msg(by, "\u00a76[Кланы] §cЭтого игрока нет в чёрном списке.");
            }

        } else {
            markDirty();
            broadcastBlacklist(s);
            if (by != null) {
                msg(by, "\u00a76[Кланы] \u00a77Игрок §f" + removed + " \u00a77удалён из чёрного списка.");
            }

        }
    }

    /**
     * Only online members of this squad whose role may manage the blacklist receive it.
     */
    public static void broadcastBlacklist(Squad s) {
        if (s != null) {
            MinecraftServer srv = MinecraftServer.func_71276_C();
            if (srv != null) {
                Iterator it = srv.func_71203_ab().field_72404_b.iterator();

                while (true) {
                    Object o;
                    do {
                        if (!it.hasNext()) {
                            return;
                        }

                        o = it.next();
                    } while (!(o instanceof EntityPlayerMP));

                    EntityPlayerMP ep = (EntityPlayerMP) o;
                    SquadPlayer vp = getSquadPlayer(ep.func_70005_c_());
                    if (vp != null && vp.squad.equals(s.id) && vp.role.canManageBlacklist()) {
                        SquadsNetwork.sendBlacklist(ep, s);
                    }
                }
            }
        }
    }

    /**
     * The member list of this squad goes to every online player, not only its own members.
     */
    public static void broadcastMembers(Squad s) {
        if (s != null) {
            MinecraftServer srv = MinecraftServer.func_71276_C();
            if (srv != null) {
                Iterator it = srv.func_71203_ab().field_72404_b.iterator();

                while (true) {
                    Object o;
                    do {
                        if (!it.hasNext()) {
                            return;
                        }

                        o = it.next();
                    } while (!(o instanceof EntityPlayerMP));

                    SquadsNetwork.sendMemberList((EntityPlayerMP) o, s);
                }
            }
        }
    }

    public static void broadcastBaseList() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv != null) {
            Iterator it = srv.func_71203_ab().field_72404_b.iterator();

            while (true) {
                Object o;
                do {
                    if (!it.hasNext()) {
                        return;
                    }

                    o = it.next();
                } while (!(o instanceof EntityPlayerMP));

                SquadsNetwork.sendBaseList((EntityPlayerMP) o);
            }
        }
    }

    /**
     * Passes null as the target, as the other broadcasts here do for everyone.
     */
    public static void broadcastSquadUpdate(Squad s) {
        if (s != null) {
            SquadsNetwork.sendSquadCreated(null, s);
        }
    }

    /**
     * Players that now have no squad are told so; players in another squad are left alone.
     */
    private static void broadcastSquadlessUpdate(Squad s) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv != null) {
            Iterator it = srv.func_71203_ab().field_72404_b.iterator();

            while (true) {
                while (true) {
                    Object o;
                    do {
                        if (!it.hasNext()) {
                            return;
                        }

                        o = it.next();
                    } while (!(o instanceof EntityPlayerMP));

                    EntityPlayerMP ep = (EntityPlayerMP) o;
                    if (getPlayerSquad(ep.func_70005_c_()) == null) {
                        SquadsNetwork.sendPlayerSquad(ep, null);
                    }
                }
            }
        }
    }

    /**
     * First online player whose name matches ignoring case, or null when there is no server or no
     * match.
     */
    public static EntityPlayerMP onlinePlayer(String name) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) {
            return null;
        } else {
            Iterator it = srv.func_71203_ab().field_72404_b.iterator();

            Object o;
            EntityPlayerMP ep;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                o = it.next();
            } while (!(o instanceof EntityPlayerMP) || !(ep = (EntityPlayerMP) o).func_70005_c_().equalsIgnoreCase(name));

            return ep;
        }
    }

    public static void msg(EntityPlayer p, String text) {
        p.func_145747_a(new ChatComponentText(text));
    }

    /**
     * The index entry is removed while capturedBy still names the squad, since clearing it first
     * would leave a stale link. Capture enable, stored vehicles and storage are not touched. Saves
     * at once.
     */
    public static void resetBase(SquadBase b) {
        if (b.capturedBy != null) {
            removeCapturedBase(b.capturedBy, b.id);
        }

        b.state = BaseState.FREE;
        b.capturedBy = null;
        b.points = 0;
        b.timer = 0;
        b.alliesInRegion = 0;
        b.enemiesInRegion = 0;
        flushNow();
    }

    /**
     * The announcement is sent only on the change from off to on, so repeated calls save but do
     * not repeat the chat lines.
     */
    public static void enableCapture(SquadBase b) {
        boolean wasOff = !isCaptureEnabled(b);
        captureEnabled.put(b.id, Boolean.TRUE);
        flushNow();
        if (wasOff) {
            broadcastAllChat("\u00a78\u00a7m                                                            ");
            broadcastAllChat("\u00a76[Кланы] \u00a77Начался захват базы §f" + b.display() + "\u00a77.");
            broadcastAllChat("\u00a76[Кланы] \u00a77Координаты: §fX " + b.posX + "  \u00a77Z §f" + b.posZ + "\u00a77.");
            broadcastAllChat("\u00a76[Кланы] \u00a77Захват доступен: " + levelOf(b).accessLabel() + ".");
            broadcastAllChat("\u00a78\u00a7m                                                            ");
        }
    }

    public static void broadcastAllChat(String text) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv != null) {
            Iterator it = srv.func_71203_ab().field_72404_b.iterator();

            while (true) {
                Object o;
                do {
                    if (!it.hasNext()) {
                        return;
                    }

                    o = it.next();
                } while (!(o instanceof EntityPlayerMP));

                msg((EntityPlayerMP) o, text);
            }
        }
    }

    public static boolean isCaptureEnabled(SquadBase b) {
        Boolean v = (Boolean) captureEnabled.get(b.id);
        return v != null && v;
    }

    /**
     * Derived from the base id, so each base has at most one region and it is found again on every
     * tick.
     */
    private static String baseNoFlyZoneName(SquadBase b) {
        return "sqbase_" + b.id;
    }

    /**
     * A LOCKED base is never contested; a FREE one only while capture is enabled for it.
     */
    private static boolean isBaseContested(SquadBase b) {
        switch (b.state) {
            case CAPTURING:
            case DEFENCE:
                return true;
            case FREE:
                return isCaptureEnabled(b);
            default:
                return false;
        }
    }

    /**
     * A contested base gets a temporary no-fly zone of BASE_NOFLY_RADIUS blocks around it; it is
     * dropped once the base is settled.
     */
    private static void reconcileBaseNoFlyZone(SquadBase b) {
        String name = baseNoFlyZoneName(b);
        if (isBaseContested(b)) {
            // The region is added only when missing, so the once-a-second calls do not recreate
            // it.
            if (NoFlyRegionManager.getRegion(name) == null) {
                NoFlyRegionManager.putRegion(new NoFlyZone(name, 0, b.posX - BASE_NOFLY_RADIUS, b.posZ - BASE_NOFLY_RADIUS,
                        b.posX + BASE_NOFLY_RADIUS, b.posZ + BASE_NOFLY_RADIUS, true));
            }
        } else {
            removeBaseNoFlyZone(b);
        }
    }

    public static void removeBaseNoFlyZone(SquadBase b) {
        NoFlyRegionManager.removeRegion(baseNoFlyZoneName(b));
    }

    /**
     * Zero means closed; the window counts as open up to, but not at, its end second.
     */
    public static boolean isWindowOpen(long nowSec) {
        return windowEndsUnix > 0L && nowSec < windowEndsUnix;
    }

    public static boolean isSmallWindowOpen(long nowSec) {
        return smallWindowEndsUnix > 0L && nowSec < smallWindowEndsUnix;
    }

    /**
     * A base without a level follows the small schedule.
     */
    public static boolean usesSmallSchedule(SquadBase b) {
        return levelOf(b) == BaseLevel.SMALL;
    }

    public static boolean isWindowOpenFor(SquadBase b, long nowSec) {
        return usesSmallSchedule(b) ? isSmallWindowOpen(nowSec) : isWindowOpen(nowSec);
    }

    private static long windowEndFor(SquadBase b) {
        return usesSmallSchedule(b) ? smallWindowEndsUnix : windowEndsUnix;
    }

    private static long nextEventFor(SquadBase b) {
        return usesSmallSchedule(b) ? smallNextEventUnix : nextEventUnix;
    }

    /**
     * Active if either schedule is in its lock period.
     */
    public static boolean isStorageLockActive(long nowSec) {
        return isStorageLockActive(nowSec, windowEndsUnix, nextEventUnix, lastWindowEndUnix)
                || isStorageLockActive(nowSec, smallWindowEndsUnix, smallNextEventUnix, smallLastWindowEndUnix);
    }

    // Locked while the window is open and for 30 minutes before and after it.
    private static boolean isStorageLockActive(long nowSec, long windowEnd, long nextEvent, long lastEnd) {
        // For example, with the next event at 19:00 the lock starts at 18:30; if the window closes
        // at 20:00 the last end keeps it locked until 20:30.
        if (windowEnd > 0L && nowSec < windowEnd) {
            return true;
        } else if (nextEvent > 0L && nowSec >= nextEvent - 1800L && nowSec < nextEvent) {
            return true;
        } else {
            return lastEnd > 0L && nowSec >= lastEnd && nowSec < lastEnd + 1800L;
        }
    }

    /**
     * Moves the base from any previous owner to this squad and locks it, without checking whether
     * the squad already holds a base. Saves at once and resends the base list.
     */
    public static void assignBaseToSquad(SquadBase b, Squad s) {
        if (b.capturedBy != null) {
            removeCapturedBase(b.capturedBy, b.id);
        }

        b.state = BaseState.LOCKED;
        b.capturedBy = s.id;
        b.points = 0;
        b.capturedAtUnix = System.currentTimeMillis() / 1000L;
        setCapturedBase(s, b);
        broadcastBaseList();
        flushNow();
    }

    /**
     * Moves the regular start to the next Saturday after now, so tickSchedule does not reopen a
     * window for the same day, then opens a window of one hour from now.
     */
    public static void forceStartEvent() {
        long now = System.currentTimeMillis() / 1000L;
        nextEventUnix = nextEventAfter(now);
        openWindow(now + 3600L, false);
        markDirty();
    }

    public static void forceStopEvent() {
        closeWindow(System.currentTimeMillis() / 1000L, false);
        markDirty();
    }

    /**
     * Same as forceStartEvent for the small schedule.
     */
    public static void forceStartSmallEvent() {
        long now = System.currentTimeMillis() / 1000L;
        smallNextEventUnix = nextSmallEventAfter(now);
        openWindow(now + 3600L, true);
        markDirty();
    }

    public static void forceStopSmallEvent() {
        closeWindow(System.currentTimeMillis() / 1000L, true);
        markDirty();
    }

    /**
     * A null base or a base without a level counts as SMALL.
     */
    public static BaseLevel levelOf(SquadBase b) {
        return b != null && b.level != null ? b.level : BaseLevel.SMALL;
    }

    public static boolean squadAllowed(Squad sq, SquadBase b) {
        return levelOf(b).allows(sq);
    }

    /**
     * Requires the base level to allow the squad and the squad to hold no other base; holding this
     * same base is allowed.
     */
    public static boolean squadCanContest(Squad sq, SquadBase b) {
        if (!squadAllowed(sq, b)) {
            return false;
        } else {
            SquadBase held = heldBaseOf(sq.id);
            return held == null || held.id.equals(b.id);
        }
    }

    /**
     * Returns null when the player may stay. The reasons checked in order: no record, guest role
     * or missing squad; a level that does not allow the squad; a squad that already holds a
     * different base.
     */
    public static String activityZoneDenyReason(EntityPlayer p, SquadBase b) {
        SquadPlayer sp = getSquadPlayer(p.func_70005_c_());
        Squad sq = sp != null ? (Squad) writableSquads.get(sp.squad) : null;
        if (sp != null && sp.role != Role.GUEST && sq != null) {
            BaseLevel lvl = levelOf(b);
            if (!lvl.allows(sq)) {
                return "§5Зона клановой активности\n§7База §f" + lvl.displayName + "§7 — " + lvl.accessLabel() + ". Покиньте зону.";
            } else {
                SquadBase held = heldBaseOf(sq.id);
                return held != null && !held.id.equals(b.id) ? "§5Зона клановой активности\n§7Ваш клан уже удерживает базу §f" + held.display() + "§7 — покиньте зону." : null;
            }
        } else {
            return "§5Зона клановой активности\n§7У вас нет клана — покиньте зону.";
        }
    }

    /**
     * Checks a 500 by 500 square centred on the base, full height 0 to 256. Each pass, every
     * server player the zone refuses takes 2 damage and gets a hint keyed by base id; players
     * skipped by skipPlayer are exempt.
     */
    private static void tickActivityZone(World world, SquadBase b) {
        int h = 250;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(b.posX - h, 0.0D, b.posZ - h, b.posX + h, 256.0D, b.posZ + h);
        List<EntityPlayer> ps = world.func_72872_a(EntityPlayer.class, box);
        Iterator it = ps.iterator();

        while (true) {
            EntityPlayer p;
            do {
                if (!it.hasNext()) {
                    return;
                }

                p = (EntityPlayer) it.next();
            } while (!(p instanceof EntityPlayerMP));

            if (!skipPlayer(p)) {
                String reason = activityZoneDenyReason(p, b);
                if (reason != null) {
                    p.func_70097_a(DamageSource.field_76376_m, 2.0F);
                    DayZ.sendHint(p, "clan_activity_" + b.id, reason, 40);
                }
            }
        }
    }

    /**
     * Online non-guest members of the squad get the message.
     */
    public static void notifyClan(Squad s, String text) {
        Iterator it = writablePlayers.values().iterator();

        while (it.hasNext()) {
            SquadPlayer sp = (SquadPlayer) it.next();
            if (sp.squad.equals(s.id) && sp.role != Role.GUEST) {
                EntityPlayerMP ep = onlinePlayer(sp.name);
                if (ep != null) {
                    msg(ep, text);
                }
            }
        }

    }

    /**
     * The third warning disbands the squad and returns 3; otherwise the new count is returned. A
     * squad at 2 warnings goes to 3 and is disbanded.
     */
    public static int warnSquad(Squad s) {
        ++s.warnings;
        markDirty();
        if (s.warnings >= 3) {
            broadcastAllChat("\u00a76[Кланы] §cКлан §f[" + s.tag + "] " + s.name + " §cрасформирован за §f3 выговора§c.");
            disbandSquad(s);
            return 3;
        } else {
            broadcastSquadUpdate(s);
            notifyClan(s, "\u00a76[Кланы] §cВаш клан получил выговор §f(" + s.warnings + "/3)§c. При 3-м клан будет расформирован.");
            return s.warnings;
        }
    }

    /**
     * The count never drops below zero, but the update and message are still sent when it was
     * already zero.
     */
    public static void unwarnSquad(Squad s) {
        if (s.warnings > 0) {
            --s.warnings;
        }

        broadcastSquadUpdate(s);
        notifyClan(s, "\u00a76[Кланы] \u00a77С вашего клана снят выговор §f(" + s.warnings + "/3)\u00a77.");
        markDirty();
    }

    /**
     * Unlike levelOf, this takes the level straight from the base, so a null base is not handled
     * here.
     */
    public static int baseVehicleCap(SquadBase b) {
        return (b.level != null ? b.level : BaseLevel.SMALL).vehicleSlots;
    }

    /**
     * Names in slot order, so the index of an entry is the slot spawnBaseVehicle expects; a null
     * base gives an empty list.
     */
    public static List<String> listBaseVehicles(SquadBase b) {
        List<String> out = new ArrayList();
        if (b == null) {
            return out;
        } else {
            for (int i = 0; i < b.storedVehicles.func_74745_c(); ++i) {
                out.add(b.storedVehicles.func_150305_b(i).func_74779_i("kek"));
            }

            return out;
        }
    }

    /**
     * Returns true to refuse. A refused call does not push the deadline: a call at t = 1000 ms
     * sets 1500, a call at 1200 is refused, and a call at 1500 passes and sets 2000.
     */
    private static boolean vehDebounced(EntityPlayerMP p) {
        long now = System.currentTimeMillis();
        Long until = (Long) baseVehCooldown.get(p.func_70005_c_());
        if (until != null && now < until.longValue()) {
            return true;
        } else {
            baseVehCooldown.put(p.func_70005_c_(), now + 500L);
            return false;
        }
    }

    /**
     * The name is written under "kek" before the entity adds its own data; when the entity's write
     * call reports false, null is returned and nothing is stored.
     */
    private static NBTTagCompound veh2nbt(IVehicle veh, String displayName) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("kek", displayName);
        if (veh.entity().func_70039_c(tag)) {
            tag.func_82580_o("Wheels");
            return tag;
        } else {
            return null;
        }
    }

    /**
     * Strips the unique id and wheel entries before the entity is built from the tag. Only Error
     * is caught, not Exception, and gives null.
     */
    private static Entity nbt2veh(World world, NBTTagCompound tag) {
        tag.func_82580_o("AircraftUniqueId");
        tag.func_82580_o("HeliUniqueId");
        tag.func_82580_o("Wheels");

        try {
            return EntityList.func_75615_a(tag, world);
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Seats are moved into place and then killed, then the vehicle's wheel array. A scan of the
     * world's loaded entities then kills any live wheel pointing at this vehicle, moving it to the
     * origin first, which also catches wheels not held in the array.
     */
    private static void killFlansSubEntities(World world, EntityVehicle vehicle) {
        if (vehicle.seats != null) {
            EntitySeat[] seats = vehicle.seats;
            int seatCount = seats.length;

            for (int i = 0; i < seatCount; ++i) {
                EntitySeat seat = seats[i];
                if (seat != null && !seat.field_70128_L) {
                    seat.updatePosition();
                    seat.func_70106_y();
                }
            }
        }

        if (vehicle.wheels != null) {
            EntityWheel[] wheels = vehicle.wheels;
            int wheelCount = wheels.length;

            for (int i = 0; i < wheelCount; ++i) {
                EntityWheel wheel = wheels[i];
                if (wheel != null && !wheel.field_70128_L) {
                    wheel.func_70106_y();
                }
            }
        }

        // Also kill wheels of this vehicle that are loaded in the world but not referenced by it.
        Iterator it = world.field_72996_f.iterator();

        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof EntityWheel) {
                EntityWheel w = (EntityWheel) o;
                if (w.vehicle == vehicle && !w.field_70128_L) {
                    w.func_70107_b(0.0D, 0.0D, 0.0D);
                    w.func_70106_y();
                }
            }
        }

    }

    /**
     * The vehicle is written under its name and removed from the world with its seats and wheels.
     */
    public static boolean storeBaseVehicle(SquadBase b, IVehicle veh, EntityPlayerMP p) {
        // Checks run in order: arguments and debounce, garage capacity, then writing the vehicle.
        // A failed write leaves the vehicle in the world. It is removed only after the tag exists,
        // and the garage is saved at once.
        if (b == null || veh == null || p == null || vehDebounced(p)) {
            return false;
        }

        int cap = baseVehicleCap(b);
        if (b.storedVehicles.func_74745_c() >= cap) {
            msg(p, "\u00a76[Кланы] §cГараж базы заполнен (§f" + cap + "§c).");
            return false;
        }

        NBTTagCompound tag = veh2nbt(veh, veh.vehName());
        if (tag == null) {
            msg(p, "\u00a76[Кланы] §cНе удалось сохранить транспорт.");
            return false;
        }

        Entity ent = veh.entity();
        if (ent instanceof EntityVehicle) {
            killFlansSubEntities(ent.field_70170_p, (EntityVehicle) ent);
        }

        ent.func_70106_y();
        b.storedVehicles.func_74742_a(tag);
        flushNow();
        msg(p, "\u00a76[Кланы] \u00a77Транспорт §f" + veh.vehName() + " \u00a77сохранён в гараже базы.");
        return true;
    }

    /**
     * The stored copy is kept until the entity is created, so a failed spawn loses nothing.
     */
    public static boolean spawnBaseVehicle(SquadBase b, int slot, EntityPlayerMP p) {
        // The entity is built from the copy, placed at the player's position and yaw with zero
        // pitch and spawned; only then is the slot removed and the garage saved. Removing a slot
        // moves every later entry down by one.
        if (b == null || p == null || vehDebounced(p)) {
            return false;
        }

        if (slot < 0 || slot >= b.storedVehicles.func_74745_c()) {
            msg(p, "\u00a76[Кланы] §cВ этом слоте гаража нет транспорта.");
            return false;
        }

        NBTTagCompound stored = b.storedVehicles.func_150305_b(slot);
        String name = stored.func_74779_i("kek");
        Entity ent = nbt2veh(p.field_70170_p, (NBTTagCompound) stored.func_74737_b());
        if (ent == null) {
            msg(p, "\u00a76[Кланы] §cНе удалось выгрузить транспорт.");
            return false;
        }

        ent.func_70012_b(p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70177_z, 0.0F);
        p.field_70170_p.func_72838_d(ent);
        b.storedVehicles.func_74744_a(slot);
        flushNow();
        msg(p, "\u00a76[Кланы] \u00a77Транспорт §f" + name + " \u00a77выведен из гаража базы.");
        return true;
    }

    /**
     * Each base whose capture window is open gets an activity zone of ACTIVITY_ZONE_HALF blocks
     * around it; with every window closed the list is emptied.
     */
    public static void refreshActivityZones() {
        long nowSec = System.currentTimeMillis() / 1000L;
        // The zone is named after the base's display name; the whole list is handed over,
        // replacing whatever was set before.
        List<DynamicZone> zones = new ArrayList();
        Iterator it = writableBases.values().iterator();

        while (it.hasNext()) {
            SquadBase b = (SquadBase) it.next();
            if (isWindowOpenFor(b, nowSec)) {
                zones.add(new DynamicZone(b.display(), 0, b.posX - ACTIVITY_ZONE_HALF, b.posZ - ACTIVITY_ZONE_HALF,
                        b.posX + ACTIVITY_ZONE_HALF, b.posZ + ACTIVITY_ZONE_HALF));
            }
        }

        DynamicZoneManager.setActivityZones(zones);
    }

    /**
     * Runs the same steps for each schedule. A missing start is computed. An open window closes
     * once past its end. Otherwise, once the start has passed, the start moves to the next one and
     * a window opens only if still inside that hour. After downtime, a restart at 19:40 opens a
     * window to 20:00, while one at 20:10 opens none.
     */
    private static void tickSchedule(long nowSec) {
        if (nextEventUnix <= 0L) {
            nextEventUnix = nextEventAfter(nowSec);
            markDirty();
        }

        if (windowEndsUnix > 0L) {
            if (nowSec >= windowEndsUnix) {
                closeWindow(nowSec, false);
            }
        } else if (nowSec >= nextEventUnix) {
            long ev = nextEventUnix;
            nextEventUnix = nextEventAfter(ev);
            if (nowSec < ev + 3600L) {
                openWindow(ev + 3600L, false);
            }

            markDirty();
        }

        if (smallNextEventUnix <= 0L) {
            smallNextEventUnix = nextSmallEventAfter(nowSec);
            markDirty();
        }

        if (smallWindowEndsUnix > 0L) {
            if (nowSec >= smallWindowEndsUnix) {
                closeWindow(nowSec, true);
            }
        } else if (nowSec >= smallNextEventUnix) {
            long ev = smallNextEventUnix;
            smallNextEventUnix = nextSmallEventAfter(ev);
            if (nowSec < ev + 3600L) {
                openWindow(ev + 3600L, true);
            }

            markDirty();
        }

        // Activity zones are rebuilt only when the combined open state changes, not every second.
        boolean open = isWindowOpen(nowSec) || isSmallWindowOpen(nowSec);
        if (open != activityZonesActive) {
            activityZonesActive = open;
            refreshActivityZones();
        }

    }

    // Sets the time of day to 19:00:00.000.
    private static void setEventTime(Calendar c) {
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        c.set(11, 19);
        c.set(12, 0);
        c.set(13, 0);
        c.set(14, 0);
    }

    // Next Saturday 19:00 Moscow time strictly after the given moment.
    public static long nextEventAfter(long afterSec) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
        c.setTimeInMillis(afterSec * 1000L);
        setEventTime(c);

        // Field 7 is DAY_OF_WEEK, where 7 is SATURDAY, and field 5 is DATE, so the loop steps one
        // day at a time and resets the time after each step. If afterSec is itself Saturday 19:00,
        // that moment is not strictly after, so the next Saturday is returned.
        while (c.get(7) != 7 || c.getTimeInMillis() / 1000L <= afterSec) {
            c.add(5, 1);
            setEventTime(c);
        }

        return c.getTimeInMillis() / 1000L;
    }

    public static long nextSmallEventAfter(long afterSec) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
        c.setTimeInMillis(afterSec * 1000L);
        setEventTime(c);

        for (int guard = 0; guard < 64; ++guard) {
            long sec = c.getTimeInMillis() / 1000L;
            // A day qualifies when its whole-day count since the epoch, from Unix seconds, is a
            // multiple of the SMALL capture interval. With an interval of N, one day in N matches.
            if (sec > afterSec && Math.floorDiv(sec, 86400L) % (long) BaseLevel.SMALL.captureIntervalDays == 0L) {
                return sec;
            }

            c.add(5, 1);
            setEventTime(c);
        }

        // After 64 days without a match, the last day tried is returned anyway.
        return c.getTimeInMillis() / 1000L;
    }

    /**
     * Sets the end time for one schedule, then resets points and counters on the bases that follow
     * it. A base left in CAPTURING loses its claimant and becomes FREE; one left in DEFENCE goes
     * back to LOCKED under its owner. Saves, announces in chat and resends the base list.
     */
    public static void openWindow(long endsUnix, boolean small) {
        if (small) {
            smallWindowEndsUnix = endsUnix;
        } else {
            windowEndsUnix = endsUnix;
        }

        Iterator it = writableBases.values().iterator();

        while (true) {
            SquadBase b;
            do {
                do {
                    if (!it.hasNext()) {
                        flushNow();
                        broadcastAllChat("\u00a78\u00a7m                                                            ");
                        BaseLevel lvl = small ? BaseLevel.SMALL : BaseLevel.BIG;
                        String until = moscowTime(endsUnix);
                        broadcastAllChat("\u00a7cЗАХВАТ " + (small ? "МАЛЫХ" : "БОЛЬШИХ") + " БАЗ \u00a77— окно открыто до §f" + until + "\u00a77!");
                        broadcastAllChat("\u00a77Доступ: §f" + lvl.accessLabel() + "\u00a77. Клан может удерживать только одну базу.");
                        broadcastAllChat("\u00a77Удерживайте базу до " + until + " — чей клан удержит, тот и владелец. Награда: §f" + lvl.captureReward + " \u00a77монет активности.");
                        broadcastAllChat("\u00a78\u00a7m                                                            ");
                        SquadsNetwork.sendBaseList(null);
                        return;
                    }

                    b = (SquadBase) it.next();
                } while (usesSmallSchedule(b) != small);

                b.points = 0;
                b.alliesInRegion = 0;
                b.enemiesInRegion = 0;
            } while (b.state != BaseState.CAPTURING && b.state != BaseState.DEFENCE);

            if (b.capturedBy != null && b.state == BaseState.CAPTURING) {
                removeCapturedBase(b.capturedBy, b.id);
                b.capturedBy = null;
            }

            b.state = b.capturedBy != null ? BaseState.LOCKED : BaseState.FREE;
        }
    }

    // The time of day (HH:mm) of a moment, Moscow time.
    private static String moscowTime(long unixSec) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        return f.format(new java.util.Date(unixSec * 1000L));
    }

    /**
     * Settles each base on this schedule. One in LOCKED or DEFENCE with a live owner becomes
     * LOCKED and is paid a hold reward. One in CAPTURING with a live claimant and at least one
     * point is finalised, unless the squad already holds a base; then its heads are told and it is
     * freed. Every other base ends FREE. The end time is kept for the storage lock.
     */
    public static void closeWindow(long nowSec, boolean small) {
        if (small) {
            smallWindowEndsUnix = 0L;
            smallLastWindowEndUnix = nowSec;
        } else {
            windowEndsUnix = 0L;
            lastWindowEndUnix = nowSec;
        }

        Iterator it = writableBases.values().iterator();

        while (it.hasNext()) {
            SquadBase b = (SquadBase) it.next();
            if (usesSmallSchedule(b) != small) {
                continue;
            }

            b.alliesInRegion = 0;
            b.enemiesInRegion = 0;
            Squad owner = b.capturedBy != null ? (Squad) writableSquads.get(b.capturedBy) : null;
            if (b.state != BaseState.LOCKED && b.state != BaseState.DEFENCE || owner == null) {
                if (b.state == BaseState.CAPTURING && owner != null && b.points >= 1) {
                    if (canHoldAnotherBase(owner.id)) {
                        finalizeCapture(b, owner, nowSec);
                        // The base is finalised, so skipping the reset below keeps it locked for
                        // the squad.
                        continue;
                    }

                    msgSquadHeads(owner, "\u00a76[Кланы] \u00a77База §f" + b.display() + " \u00a77не закреплена: клан уже удерживает другую базу.");
                }

                if (b.capturedBy != null) {
                    removeCapturedBase(b.capturedBy, b.id);
                }

                b.state = BaseState.FREE;
                b.capturedBy = null;
                b.points = 0;
                continue;
            }

            b.state = BaseState.LOCKED;
            b.points = 0;
            rewardHold(b, owner);
        }

        flushNow();
        broadcastAllChat("\u00a76[Кланы] \u00a77Окно захвата \u00a7cзавершено\u00a77. Базы закреплены за кланами, которые удержали их до 20:00. " + (small ? "Следующее для малых — через §f3 суток\u00a77 в 19:00 МСК." : "Следующее для больших — в субботу 19:00 МСК."));
        SquadsNetwork.sendBaseList(null);
        SquadsNetwork.sendBasesState(null);
    }

    /**
     * Locks the base, adds it to the squad's index entry and credits the level's capture reward to
     * the squad's activity balance.
     */
    private static void finalizeCapture(SquadBase b, Squad sq, long nowSec) {
        b.state = BaseState.LOCKED;
        b.points = 0;
        b.capturedAtUnix = nowSec;
        setCapturedBase(sq, b);
        int reward = levelOf(b).captureReward;
        addActivityBalance(sq, (long) reward, "захват базы §f" + b.display());
        broadcastAllChat("\u00a76[Кланы] \u00a77База §f" + b.display() + " \u00a77закреплена за кланом §f[" + sq.tag + "] " + sq.name + "\u00a77. \u00a7d+" + reward + " монет активности\u00a77.");
    }

    /**
     * Each window an owner holds through pays the level's capture reward again.
     */
    private static void rewardHold(SquadBase b, Squad sq) {
        int reward = levelOf(b).captureReward;
        addActivityBalance(sq, (long) reward, "удержание базы §f" + b.display());
        broadcastAllChat("\u00a76[Кланы] \u00a77Клан §f[" + sq.tag + "] " + sq.name + " \u00a77удержал базу §f" + b.display() + "\u00a77. \u00a7d+" + reward + " монет активности\u00a77.");
    }

    /**
     * Only online HEAD members of the squad get the message.
     */
    public static void msgSquadHeads(Squad s, String text) {
        Iterator it = writablePlayers.values().iterator();

        while (it.hasNext()) {
            SquadPlayer sp = (SquadPlayer) it.next();
            if (sp.squad.equals(s.id) && sp.role == Role.HEAD) {
                EntityPlayerMP ep = onlinePlayer(sp.name);
                if (ep != null) {
                    msg(ep, text);
                }
            }
        }

    }

    /**
     * Bases with neither a capture region nor a protection region are skipped. An owner id whose
     * squad is gone is cleared and unlinked first, so the state checks below see a null owner and
     * reset the base. The timer shows seconds left in the window while contested, else seconds to
     * the next event.
     */
    public static void tickBase(World world, SquadBase b, long nowSec) {
        AxisAlignedBB anyRegion = b.anyCaptureRegion();
        if (anyRegion != null || b.protectionRegion != null) {
            Squad owners = b.capturedBy != null ? (Squad) writableSquads.get(b.capturedBy) : null;
            if (b.capturedBy != null && owners == null) {
                UUID stale = b.capturedBy;
                b.capturedBy = null;
                removeCapturedBase(stale, b.id);
            }

            boolean open = isWindowOpenFor(b, nowSec);
            int max = config.capturePoints;
            switch (b.state) {
                case CAPTURING:
                    if (owners == null) {
                        resetBase(b);
                        return;
                    }

                    b.timer = open ? (int) (windowEndFor(b) - nowSec) : 0;
                    tickCapture(world, b, true, max);
                    break;
                case DEFENCE:
                    if (owners == null) {
                        resetBase(b);
                        return;
                    }

                    b.timer = open ? (int) (windowEndFor(b) - nowSec) : 0;
                    tickCapture(world, b, false, max);
                    // tickCapture freed the base by running its points out, so the defenders lose
                    // it and it leaves their index.
                    if (b.state == BaseState.FREE) {
                        removeCapturedBase(owners.id, b.id);
                        broadcastAllChat("\u00a76[Кланы] \u00a77База §f" + b.display() + " \u00a77выбита у клана §f[" + owners.tag + "] \u00a77— теперь без владельца, её можно захватить.");
                        return;
                    }

                    // DEFENCE starts at full points, so the defence ends once a pass keeps them at
                    // the maximum with no enemy inside. If no enemy is counted on the first pass,
                    // it locks at once; a drop to max-1 needs a later pass with defenders and no
                    // enemy.
                    if (b.points >= max && b.enemiesInRegion == 0) {
                        b.state = BaseState.LOCKED;
                        b.points = 0;
                        flushNow();
                    }
                    break;
                case FREE:
                    b.timer = scheduleTimer(b, nowSec);
                    if (open) {
                        detectStartCapture(world, b);
                    }
                    break;
                case LOCKED:
                    if (owners == null) {
                        resetBase(b);
                        return;
                    }

                    b.timer = scheduleTimer(b, nowSec);
                    if (open) {
                        detectAttackOnOwned(world, b, owners, max);
                    }
                    break;
            }

        }
    }

    /**
     * Seconds until the next start of this base's schedule, or zero when none is set.
     */
    private static int scheduleTimer(SquadBase b, long nowSec) {
        long next = nextEventFor(b);
        return next > 0L ? (int) (next - nowSec) : 0;
    }

    /**
     * One counted, non-guest player of another squad that may contest this base is enough. The
     * state becomes DEFENCE with points at the maximum, so attackers must drain it to zero.
     */
    private static void detectAttackOnOwned(World world, SquadBase b, Squad owners, int max) {
        AxisAlignedBB attack = b.attackRegion != null ? b.attackRegion : b.anyCaptureRegion();
        if (attack != null) {
            List<EntityPlayer> ps = world.func_72872_a(EntityPlayer.class, attack);
            boolean enemy = false;
            Iterator it = ps.iterator();

            while (it.hasNext()) {
                EntityPlayer p = (EntityPlayer) it.next();
                if (!skipPlayer(p)) {
                    SquadPlayer sp = getSquadPlayer(p.func_70005_c_());
                    if (sp != null && sp.role != Role.GUEST && !b.capturedBy.equals(sp.squad)) {
                        Squad sq = (Squad) writableSquads.get(sp.squad);
                        if (sq != null && squadCanContest(sq, b)) {
                            enemy = true;
                            break;
                        }
                    }
                }
            }

            if (enemy) {
                b.state = BaseState.DEFENCE;
                b.points = max;
                b.capturedAtUnix = System.currentTimeMillis() / 1000L;
                flushNow();
                broadcastAllChat("\u00a76[Кланы] \u00a77Началось отбитие базы §f" + b.display() + " \u00a77у клана §f[" + owners.tag + "]\u00a77. Выбейте защиту в ноль, чтобы освободить базу.");
            }

        }
    }

    // Capture starts only when every counted player in the zone belongs to the same allowed squad.
    private static void detectStartCapture(World world, SquadBase b) {
        AxisAlignedBB attack = b.attackRegion != null ? b.attackRegion : b.anyCaptureRegion();
        if (attack != null) {
            List<EntityPlayer> ps = world.func_72872_a(EntityPlayer.class, attack);
            UUID candidate = null;
            Iterator it = ps.iterator();

            while (it.hasNext()) {
                EntityPlayer p = (EntityPlayer) it.next();
                if (p.field_71075_bZ.field_75098_d || p.field_71075_bZ.field_75102_a || p.field_71075_bZ.field_75101_c) {
                    continue;
                }

                // A squadless player or a guest in the zone blocks any start for everyone.
                SquadPlayer sp = getSquadPlayer(p.func_70005_c_());
                if (sp == null || sp.role == Role.GUEST) {
                    candidate = null;
                    break;
                }

                Squad sq = (Squad) writableSquads.get(sp.squad);
                if (sq == null || !squadAllowed(sq, b)) {
                    candidate = null;
                    break;
                }

                if (candidate == null) {
                    candidate = sp.squad;
                } else if (!candidate.equals(sp.squad)) {
                    candidate = null;
                    break;
                }
            }

            // With a single eligible squad that already holds another base, its members in the
            // zone get a hint and nothing starts; otherwise capture starts with one point, which
            // is enough to lock the base at window close.
            if (candidate != null) {
                if (!canHoldAnotherBase(candidate)) {
                    String key = "squad_cap_limit_" + b.id;
                    String text = "§cЗахват недоступен\n§7Ваш клан уже удерживает базу §f" + heldBaseOf(candidate).display() + "§7.\n";
                    Iterator hintIt = ps.iterator();

                    while (hintIt.hasNext()) {
                        EntityPlayer p = (EntityPlayer) hintIt.next();
                        if (p instanceof EntityPlayerMP) {
                            SquadPlayer sp = getSquadPlayer(p.func_70005_c_());
                            if (sp != null && candidate.equals(sp.squad)) {
                                DayZ.sendHint(p, key, text, 30);
                            }
                        }
                    }

                    return;
                }

                b.state = BaseState.CAPTURING;
                b.capturedBy = candidate;
                b.points = 1;
                b.capturedAtUnix = System.currentTimeMillis() / 1000L;
                flushNow();
            }
        }
    }

    /**
     * During CAPTURING, allies are counted in the attack region and enemies in the protection
     * region; in DEFENCE the regions swap. Non-squad players and other squads count as enemies,
     * while a guest of the owning squad counts as neither. Points move by one per pass. Allies
     * alone add, both present hold. With no allies, CAPTURING always loses one, DEFENCE only when
     * enemies are present.
     */
    private static void tickCapture(World world, SquadBase b, boolean reduceWhenEmpty, int max) {
        // A base in a capture state without a claimant simply falls back to FREE.
        if (b.capturedBy == null) {
            b.state = BaseState.FREE;
        } else {
            AxisAlignedBB attack = b.attackRegion != null ? b.attackRegion : b.anyCaptureRegion();
            AxisAlignedBB prot = b.protectionRegion != null ? b.protectionRegion : attack;
            b.alliesInRegion = 0;
            b.enemiesInRegion = 0;
            List ps;
            Iterator it;
            EntityPlayer p;
            SquadPlayer sp;
            if (b.state == BaseState.CAPTURING) {
                if (attack != null) {
                    ps = world.func_72872_a(EntityPlayer.class, attack);
                    it = ps.iterator();

                    while (it.hasNext()) {
                        p = (EntityPlayer) it.next();
                        if (!skipPlayer(p)) {
                            sp = getSquadPlayer(p.func_70005_c_());
                            if (sp != null && sp.role != Role.GUEST && b.capturedBy.equals(sp.squad)) {
                                ++b.alliesInRegion;
                            }
                        }
                    }
                }

                if (prot != null) {
                    ps = world.func_72872_a(EntityPlayer.class, prot);
                    it = ps.iterator();

                    while (it.hasNext()) {
                        p = (EntityPlayer) it.next();
                        if (!skipPlayer(p)) {
                            sp = getSquadPlayer(p.func_70005_c_());
                            if (sp == null || !b.capturedBy.equals(sp.squad)) {
                                ++b.enemiesInRegion;
                            }
                        }
                    }
                }
            } else if (b.state == BaseState.DEFENCE) {
                if (prot != null) {
                    ps = world.func_72872_a(EntityPlayer.class, prot);
                    it = ps.iterator();

                    while (it.hasNext()) {
                        p = (EntityPlayer) it.next();
                        if (!skipPlayer(p)) {
                            sp = getSquadPlayer(p.func_70005_c_());
                            if (sp != null && sp.role != Role.GUEST && b.capturedBy.equals(sp.squad)) {
                                ++b.alliesInRegion;
                            }
                        }
                    }
                }

                if (attack != null) {
                    ps = world.func_72872_a(EntityPlayer.class, attack);
                    it = ps.iterator();

                    while (it.hasNext()) {
                        p = (EntityPlayer) it.next();
                        if (!skipPlayer(p)) {
                            sp = getSquadPlayer(p.func_70005_c_());
                            if (sp == null || !b.capturedBy.equals(sp.squad)) {
                                ++b.enemiesInRegion;
                            }
                        }
                    }
                }
            }

            if (b.alliesInRegion > 0) {
                if (b.enemiesInRegion == 0) {
                    ++b.points;
                }
            } else if (reduceWhenEmpty || b.enemiesInRegion > 0) {
                --b.points;
            }

            // Hints go to everyone inside the union box of both regions, so players on either side
            // see progress.
            AxisAlignedBB widest = attack != null && prot != null ? AxisAlignedBB.func_72330_a(Math.min(attack.field_72340_a, prot.field_72340_a), Math.min(attack.field_72338_b, prot.field_72338_b), Math.min(attack.field_72339_c, prot.field_72339_c), Math.max(attack.field_72336_d, prot.field_72336_d), Math.max(attack.field_72337_e, prot.field_72337_e), Math.max(attack.field_72334_f, prot.field_72334_f)) : (attack != null ? attack : prot);
            ps = widest != null ? world.func_72872_a(EntityPlayer.class, widest) : Collections.emptyList();
            sendCaptureHints(b, ps, max);
            // At zero the base is freed. A fresh capture at 1 point with nobody inside drops to 0
            // on the next pass and is lost.
            if (b.points <= 0) {
                b.state = BaseState.FREE;
                b.capturedBy = null;
                b.points = 0;
                flushNow();
            } else {
                if (b.points > max) {
                    b.points = max;
                }

            }
        }
    }

    /**
     * Players with any of these three capability flags are ignored when counting.
     */
    private static boolean skipPlayer(EntityPlayer p) {
        return p.field_71075_bZ.field_75098_d || p.field_71075_bZ.field_75102_a || p.field_71075_bZ.field_75101_c;
    }

    /**
     * The percentage is capped at 100, and a maximum below 1 is treated as 1: 30 points of 120
     * show 25%. The hint uses a different pair of capability flags from skipPlayer. Non-allies see
     * the two counters swapped, so each side sees its own count first.
     */
    private static void sendCaptureHints(SquadBase b, List<EntityPlayer> ps, int max) {
        Squad owner = b.capturedBy != null ? (Squad) writableSquads.get(b.capturedBy) : null;
        int pct = Math.min(100, b.points * 100 / Math.max(1, max));
        String key = "squad_cap_" + b.id;
        Iterator it = ps.iterator();

        while (it.hasNext()) {
            EntityPlayer p = (EntityPlayer) it.next();
            if (p instanceof EntityPlayerMP && !p.field_71075_bZ.field_75098_d && !p.field_71075_bZ.field_75100_b) {
                SquadPlayer sp = getSquadPlayer(p.func_70005_c_());
                boolean ally = sp != null && sp.role != Role.GUEST && sp.squad.equals(b.capturedBy);
                String text;
                if (b.state == BaseState.CAPTURING) {
                    if (ally) {
                        text = "§eЗахват базы §f" + b.display() + "\n§7Удерживайте до закрепления: §f" + formatHintTimer(b.timer) + "\n§7Очки: §a" + pct + "% §8(" + b.points + "/" + max + ")\n§a▲ " + b.alliesInRegion + "  §c▼ " + b.enemiesInRegion + "\n§eУйдёте раньше 20:00 — базу заберут.";
                    } else {
                        text = "§cЗахват базы §f" + b.display() + "\n§7Прогресс противника: §f" + pct + "%\n§7Вытесните захватчиков из зоны.\n§a▲ " + b.enemiesInRegion + "  §c▼ " + b.alliesInRegion;
                    }
                } else {
                    if (b.state != BaseState.DEFENCE) {
                        continue;
                    }

                    if (ally) {
                        text = "§cОтбитие базы §f" + b.display() + "\n§7Защита: §a" + b.points + "/" + max + "\n§7Окно: §f" + formatHintTimer(b.timer) + "\n§a▲ " + b.alliesInRegion + "  §c▼ " + b.enemiesInRegion + "\n§eДержите врага вне зоны, иначе базу выбьют.";
                    } else {
                        String tag = owner != null ? "§f[" + owner.tag + "]" : "§7другой клан";
                        text = "§cОтбитие базы §f" + b.display() + " §7(" + tag + "§7)\n§7Выбейте защиту: §f" + b.points + "/" + max + "\n§7Окно: §f" + formatHintTimer(b.timer);
                    }
                }

                DayZ.sendHint(p, key, text, 30);
            }
        }

    }

    /**
     * Negative values show as 0 s. Example: 3725 gives 1 h 2 min, and 65 gives 1 min 05 s, with
     * the seconds padded only in that form.
     */
    private static String formatHintTimer(int sec) {
        if (sec < 0) {
            sec = 0;
        }

        int d = sec / 86400;
        int h = sec % 86400 / 3600;
        int m = sec % 3600 / 60;
        int s = sec % 60;
        if (d > 0) {
            return d + "д " + h + "ч " + m + "м";
        } else if (h > 0) {
            return h + "ч " + m + "м";
        } else if (m > 0) {
            return m + "м " + (s < 10 ? "0" : "") + s + "с";
        } else {
            return s + "с";
        }
    }

    /**
     * Exactly three characters, each an upper-case ASCII letter or a digit; null gives the length
     * message. Returns null when valid.
     */
    public static String validateTag(String t) {
        if (t != null && t.length() == 3) {
            for (int i = 0; i < 3; ++i) {
                char c = t.charAt(i);
                if ((c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                    return "Тег клана: разрешены только A-Z и 0-9.";
                }
            }

            return null;
        } else {
            return "Тег клана должен содержать ровно 3 символа.";
        }
    }

    /**
     * Three to 32 characters of ASCII letters, digits, spaces, the Cyrillic block from А to я, and
     * Ё and ё.
     */
    public static String validateName(String n) {
        if (n != null && n.length() >= 3 && n.length() <= 32) {
            for (int i = 0; i < n.length(); ++i) {
                char c = n.charAt(i);
                if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9') && (c < '\u0410' || c > '\u044f') && c != '\u0401' && c != '\u0451' && c != ' ') {
                    return "Название клана: разрешены A-Z, a-z, 0-9, кириллица и пробелы.";
                }
            }

            return null;
        } else {
            return "Название клана должно содержать от 3 до 32 символов.";
        }
    }

    /**
     * Refused when the player's record is in a squad role. Any other record, such as a guest one,
     * is dropped first. The new squad starts unverified with tag "UNV" and a name built from the
     * creator's name. Slots are computed before it is stored, and the creator joins as HEAD.
     */
    public static Squad createSquad(EntityPlayerMP creator) {
        SquadPlayer existing = getSquadPlayer(creator.func_70005_c_());
        if (existing != null && existing.role.isInSquad()) {
            msg(creator, "\u00a76[Кланы] §cВы уже состоите в клане.");
            return null;
        } else {
            if (existing != null) {
                writablePlayers.remove(existing.name);
            }

            String autoName = "Клан " + creator.func_70005_c_();
            Squad s = new Squad(UUID.randomUUID(), "UNV", autoName, System.currentTimeMillis() / 1000L);
            s.slots = slotsFor(s);
            writableSquads.put(s.id, s);
            addPlayerToSquad(s, creator.func_70005_c_(), Role.HEAD);
            SquadsNetwork.sendSquadCreated(null, s);
            msg(creator, "\u00a76[Кланы] \u00a77Клан §f" + autoName + " \u00a77успешно создан.");
            msg(creator, "\u00a76[Кланы] \u00a77Для открытия полного функционала используйте §fмонету верификации\u00a77.");
            Battlepass.taskexp(creator, "clan_create_1", 1);
            flushNow();
            return s;
        }
    }

    /**
     * Verifies without a coin or rename, so the squad keeps its tag and name and is marked as not
     * renamed.
     */
    public static boolean forceVerifySquad(Squad s) {
        if (s != null && !s.verified) {
            s.verified = true;
            s.renamedAfterVerify = false;
            broadcastSquadUpdate(s);
            flushNow();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only checks the conditions and opens the rename dialog; the coin is taken later in
     * tryCompleteVerification.
     */
    public static void tryStartVerification(EntityPlayerMP head) {
        if (head == null) {
            return;
        }

        SquadPlayer me = getSquadPlayer(head.func_70005_c_());
        if (me != null && me.role == Role.HEAD) {
            Squad s = (Squad) writableSquads.get(me.squad);
            if (s == null) {
                return;
            }

            if (s.verified) {
                msg(head, "\u00a76[Кланы] \u00a77Клан уже верифицирован.");
                return;
            }

            if (SquadsMod.squadVerification == null) {
                msg(head, "\u00a76[Кланы] §cМонета верификации не зарегистрирована на сервере.");
                return;
            }

            if (!hasVerificationCoin(head)) {
                msg(head, "\u00a76[Кланы] §cДля верификации требуется §fмонета верификации §cв инвентаре.");
                return;
            }

            SquadsNetwork.sendOpenVerifyRename(head);
        } else {
            msg(head, "\u00a76[Кланы] §cВерификация клана доступна только лидеру.");
        }
    }

    /**
     * Looks only at the main inventory array.
     */
    public static boolean hasVerificationCoin(EntityPlayerMP p) {
        if (SquadsMod.squadVerification == null) {
            return false;
        } else {
            ItemStack[] stacks = p.field_71071_by.field_70462_a;
            int len = stacks.length;

            for (int i = 0; i < len; ++i) {
                ItemStack st = stacks[i];
                if (st != null && st.func_77973_b() == SquadsMod.squadVerification && st.field_77994_a > 0) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Takes one coin from the first matching stack, empties the slot when it reaches zero, then
     * updates the open container.
     */
    private static boolean consumeVerificationCoin(EntityPlayerMP p) {
        if (SquadsMod.squadVerification == null) {
            return false;
        } else {
            for (int i = 0; i < p.field_71071_by.field_70462_a.length; ++i) {
                ItemStack st = p.field_71071_by.field_70462_a[i];
                if (st != null && st.func_77973_b() == SquadsMod.squadVerification && st.field_77994_a > 0) {
                    --st.field_77994_a;
                    if (st.field_77994_a <= 0) {
                        p.field_71071_by.field_70462_a[i] = null;
                    }

                    p.field_71069_bz.func_75142_b();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns null on success, otherwise a message for the player. The tag is upper-cased and
     * trimmed before checks. Validation, the reserved tag and the checks for a free tag and name
     * all run before the coin is touched, so a refused rename costs nothing. The coin is checked
     * and then consumed as the last step before the squad changes.
     */
    public static String tryCompleteVerification(EntityPlayerMP head, String newTag, String newName) {
        if (head == null) {
            return "Игрок не найден.";
        } else {
            SquadPlayer me = getSquadPlayer(head.func_70005_c_());
            if (me != null && me.role == Role.HEAD) {
                Squad s = (Squad) writableSquads.get(me.squad);
                if (s == null) {
                    return "Клан не найден.";
                } else if (s.verified) {
                    return "Клан уже верифицирован.";
                } else {
                    if (newTag == null) {
                        newTag = "";
                    }

                    if (newName == null) {
                        newName = "";
                    }

                    newTag = newTag.toUpperCase().trim();
                    newName = newName.trim();
                    String err = validateTag(newTag);
                    if (err != null) {
                        return err;
                    } else if (newTag.equalsIgnoreCase("UNV")) {
                        return "Тег UNV зарезервирован системой.";
                    } else {
                        err = validateName(newName);
                        if (err != null) {
                            return err;
                        } else {
                            Iterator it = writableSquads.values().iterator();

                            while (it.hasNext()) {
                                Squad other = (Squad) it.next();
                                if (!other.id.equals(s.id)) {
                                    if (other.tag.equalsIgnoreCase(newTag) && !other.tag.equalsIgnoreCase("UNV")) {
                                        return "Этот тег уже занят другим кланом.";
                                    }

                                    if (other.name.equalsIgnoreCase(newName)) {
                                        return "Это название уже занято другим кланом.";
                                    }
                                }
                            }

                            if (!hasVerificationCoin(head)) {
                                return "В инвентаре отсутствует монета верификации.";
                            } else if (!consumeVerificationCoin(head)) {
                                return "Не удалось списать монету верификации.";
                            } else {
                                s.tag = newTag;
                                s.name = newName;
                                s.verified = true;
                                s.renamedAfterVerify = true;
                                broadcastSquadUpdate(s);
                                flushNow();
                                broadcastAllChat("\u00a76[Кланы] \u00a77Клан §f[" + newTag + "] " + newName + " \u00a77успешно прошёл верификацию.");
                                return null;
                            }
                        }
                    }
                }
            } else {
                return "Верификация клана доступна только лидеру.";
            }
        }
    }

    /**
     * Sums stack sizes of every matching stack in the main inventory.
     */
    public static int countActivityCoins(EntityPlayerMP p) {
        if (SquadsMod.squadActivityCoin == null) {
            return 0;
        } else {
            int found = 0;
            ItemStack[] stacks = p.field_71071_by.field_70462_a;
            int len = stacks.length;

            for (int i = 0; i < len; ++i) {
                ItemStack s = stacks[i];
                if (s != null && s.func_77973_b() == SquadsMod.squadActivityCoin) {
                    found += s.field_77994_a;
                }
            }

            return found;
        }
    }

    /**
     * Counting first means a short player loses nothing. Coins are then taken in slot order: with
     * stacks of 10 and 5 and an amount of 12, the first is emptied and the second keeps 3.
     */
    public static boolean consumeActivityCoins(EntityPlayerMP p, int amount) {
        if (SquadsMod.squadActivityCoin == null) {
            return false;
        } else if (countActivityCoins(p) < amount) {
            return false;
        } else {
            int left = amount;

            for (int i = 0; i < p.field_71071_by.field_70462_a.length && left > 0; ++i) {
                ItemStack s = p.field_71071_by.field_70462_a[i];
                if (s != null && s.func_77973_b() == SquadsMod.squadActivityCoin) {
                    int take = Math.min(left, s.field_77994_a);
                    s.field_77994_a -= take;
                    left -= take;
                    if (s.field_77994_a <= 0) {
                        p.field_71071_by.field_70462_a[i] = null;
                    }
                }
            }

            p.field_71069_bz.func_75142_b();
            return left == 0;
        }
    }

    /**
     * Pays out at most the balance: with a balance of 100 and a request of 150, 100 coins are
     * given and the balance becomes 0. giveCoins reports the full amount, so the balance drops by
     * exactly what was taken.
     */
    public static int withdrawCoins(Squad s, EntityPlayerMP head, int amount) {
        if (s != null && head != null) {
            if (amount <= 0) {
                return 0;
            } else {
                long take = Math.min((long) amount, s.activityBalance);
                if (take <= 0L) {
                    return 0;
                } else {
                    int given = giveCoins(head, (int) take);
                    s.activityBalance -= (long) given;
                    broadcastSquadUpdate(s);
                    markDirty();
                    return given;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Hands out stacks of up to 64; a stack that does not fit in the inventory is dropped as an
     * item. 150 coins become 64, 64 and 22.
     */
    public static int giveCoins(EntityPlayerMP p, int amount) {
        if (SquadsMod.squadActivityCoin != null && amount > 0) {
            int stack = 64;

            int s;
            for (int remaining = amount; remaining > 0; remaining -= s) {
                s = Math.min(stack, remaining);
                ItemStack is = new ItemStack(SquadsMod.squadActivityCoin, s);
                if (!p.field_71071_by.func_70441_a(is)) {
                    p.func_71019_a(is, false);
                }
            }

            p.field_71069_bz.func_75142_b();
            return amount;
        } else {
            return 0;
        }
    }

    /**
     * The balance is clamped at zero. Online heads get the change with its sign when a reason is
     * given, and the change is marked dirty.
     */
    public static void addActivityBalance(Squad s, long amount, String reason) {
        if (s != null && amount != 0L) {
            s.activityBalance += amount;
            if (s.activityBalance < 0L) {
                s.activityBalance = 0L;
            }

            broadcastSquadUpdate(s);
            if (reason != null) {
                Iterator it = writablePlayers.values().iterator();

                while (it.hasNext()) {
                    SquadPlayer sp = (SquadPlayer) it.next();
                    if (sp.squad.equals(s.id) && sp.role == Role.HEAD) {
                        EntityPlayerMP ep = onlinePlayer(sp.name);
                        if (ep != null) {
                            String delta = amount > 0L ? "\u00a7a+" + amount : "\u00a7c" + amount;
                            msg(ep, "\u00a76[Кланы] \u00a77Баланс активности: " + delta + " \u00a77монет — " + reason + ".");
                        }
                    }
                }
            }

            markDirty();
        }
    }

    /**
     * Creates and remembers an empty storage on first request.
     */
    public static BaseStorage getOrCreateStorage(UUID baseId) {
        BaseStorage st = (BaseStorage) baseStorages.get(baseId);
        if (st == null) {
            st = new BaseStorage();
            baseStorages.put(baseId, st);
        }

        return st;
    }

    /**
     * The bank index is checked against a fixed 12 here, not against storageBanksFor; the title
     * numbers banks from 1.
     */
    public static BaseStorageInventory createStorageInventory(UUID baseId, int bankIdx) {
        SquadBase b = (SquadBase) writableBases.get(baseId);
        if (b == null) {
            return null;
        } else if (bankIdx >= 0 && bankIdx < 12) {
            BaseStorage st = getOrCreateStorage(baseId);
            return new BaseStorageInventory(baseId, bankIdx, st.bank(bankIdx), "§fСклад " + (bankIdx + 1) + " §7— §f" + b.display());
        } else {
            return null;
        }
    }

    /**
     * Swaps min and max per axis, so a box given with its corners reversed still has min below
     * max.
     */
    public static AxisAlignedBB aabbOrdered(AxisAlignedBB a) {
        if (a == null) {
            return null;
        } else {
            double minX = Math.min(a.field_72340_a, a.field_72336_d);
            double minY = Math.min(a.field_72338_b, a.field_72337_e);
            double minZ = Math.min(a.field_72339_c, a.field_72334_f);
            double maxX = Math.max(a.field_72340_a, a.field_72336_d);
            double maxY = Math.max(a.field_72338_b, a.field_72337_e);
            double maxZ = Math.max(a.field_72339_c, a.field_72334_f);
            return AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
        }
    }

    static {
        // The read-only views are built here, after the maps exist, and the schedule starts all
        // unset.
        squads = Collections.unmodifiableMap(writableSquads);
        players = Collections.unmodifiableMap(writablePlayers);
        bases = Collections.unmodifiableMap(writableBases);
        nextTick = 0L;
        nextEventUnix = 0L;
        windowEndsUnix = 0L;
        lastWindowEndUnix = 0L;
        smallNextEventUnix = 0L;
        smallWindowEndsUnix = 0L;
        smallLastWindowEndUnix = 0L;
        activityZonesActive = false;
        cachedDataDir = null;
    }
}
