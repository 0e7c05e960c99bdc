/*
 * Runs the server-side airdrop cycle as one shared instance. On each server tick it spawns crates
 * when the scheduled world tick arrives, turns pending no-fly zones into active ones after
 * countdown warnings, expires timed zones, drives CaptureManager, checks players in aircraft
 * against the zones and periodically sends the zone list to all clients. Crate callbacks for
 * landing, capture and removal broadcast chat messages, post DiscordWebhook notifications and
 * award Battlepass tasks. No-fly zones are found by name: "airdrop_<entity id>" for crate zones,
 * "ordered_<n>" for timed zones, and caller-chosen names for named zones. onServerStart must run
 * first, because onServerTick returns early until started is set.
 */
package ru.garrarel.mods.airdrop.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

import ru.garrarel.DayZ;
import ru.garrarel.SCS;
import ru.garrarel.cunches.IVehicle;
import ru.garrarel.mods.airdrop.AirdropMod;
import ru.garrarel.mods.airdrop.config.AirdropConfig;
import ru.garrarel.mods.airdrop.discord.DiscordWebhook;
import ru.garrarel.mods.airdrop.entity.EntityAirdropCrate;
import ru.garrarel.mods.airdrop.nofly.NoFlyRegionManager;
import ru.garrarel.mods.airdrop.nofly.NoFlyZone;
import ru.garrarel.mods.battlepass.Battlepass;

public class AirdropManager {

    /**
     * Eager singleton, so every caller shares the same crate list, zone lists and schedule.
     */
    private static final AirdropManager INSTANCE = new AirdropManager();

    public static AirdropManager getInstance() {
        return INSTANCE;
    }

    /**
     * Copy-on-write, so the for-each loops here and callers of getActiveCrates read a snapshot
     * while add and removeAll change the list.
     */
    private final List<EntityAirdropCrate> activeCrates = new CopyOnWriteArrayList<>();
    /**
     * Zones currently enforced. checkNoFlyViolations and syncToAllClients read them, and removals
     * find entries by name through iterators.
     */
    private final List<NoFlyZone> activeNoFlyZones = new ArrayList<>();
    /**
     * Zones waiting for their activationTick; processPendingNoFlyZones moves each one into
     * activeNoFlyZones once that tick is reached.
     */
    private final List<PendingNoFly> pendingNoFlyZones = new ArrayList<>();

    /**
     * Thresholds in ticks at 20 ticks per second, in descending order. The warning loop in
     * processPendingNoFlyZones walks them by index and relies on that order to stop at the first
     * threshold not yet reached.
     */
    private static final long[] NOFLY_WARNING_TICKS = {
        2400L, // за 2 минуты
        1200L, // за 1 минуту
         600L, // за 30 сек
         200L  // за 10 сек
    };
    /**
     * Parallel to NOFLY_WARNING_TICKS by index; the caller appends the zone centre and a closing
     * bracket.
     */
    private static final String[] NOFLY_WARNING_TEXTS = {
        "\u00A76[Аирдроп] \u00A7eВнимание! Через \u00A7c2 минуты \u00A7eактивируется \u00A7cбесполётная зона \u00A7e(",
        "\u00A76[Аирдроп] \u00A7eВнимание! Через \u00A7c1 минуту \u00A7eактивируется \u00A7cбесполётная зона \u00A7e(",
        "\u00A76[Аирдроп] \u00A7eВнимание! Через \u00A7c30 секунд \u00A7eактивируется \u00A7cбесполётная зона \u00A7e(",
        "\u00A76[Аирдроп] \u00A7eВнимание! Через \u00A7c10 секунд \u00A7eактивируется \u00A7cбесполётная зона \u00A7e("
    };

    /**
     * One scheduled zone. warningStage is the index of the next warning still to show, so each
     * warning is broadcast once. A durationTicks of 0 means the zone gets no timed expiry, and
     * crateEntityId is -1 for zones not tied to a crate.
     */
    private static class PendingNoFly {
        final NoFlyZone zone;
        final long activationTick;
        final int crateEntityId;
        final long durationTicks;
        int warningStage;
        PendingNoFly(NoFlyZone zone, long activationTick, int crateEntityId) {
            this(zone, activationTick, crateEntityId, 0L);
        }
        PendingNoFly(NoFlyZone zone, long activationTick, int crateEntityId, long durationTicks) {
            this.zone = zone;
            this.activationTick = activationTick;
            this.crateEntityId = crateEntityId;
            this.durationTicks = durationTicks;
            this.warningStage = 0;
        }
    }

    // Заказанные бесполётные зоны: имя зоны → абсолютный тик окончания
    private final Map<String, Long> orderedExpiry = new HashMap<>();
    /**
     * Incremented before use, so ordered zone names start at ordered_1. Neither onServerStart nor
     * clearAll resets it.
     */
    private int orderedCounter = 0;

    /**
     * World tick at which the next random drop fires; -1 means no drop is scheduled.
     */
    private long nextAirdropTick = -1;
    private final Random random = new Random();
    private boolean started = false;
    /**
     * Counts ticks up to 100 to space out the violation checks and client syncs.
     */
    private int syncTickCounter = 0;

    /**
     * Wipes all runtime state, including warning timers and captures, then enables ticking and
     * schedules the first drop relative to the current world tick.
     */
    public void onServerStart() {
        activeCrates.clear();
        activeNoFlyZones.clear();
        pendingNoFlyZones.clear();
        orderedExpiry.clear();
        noFlyWarnings.clear();
        CaptureManager.getInstance().clearAll();
        started = true;
        scheduleNextAirdrop();
    }

    /**
     * Picks a delay between the configured minimum and maximum minutes. Example: min 30 and max 60
     * give 36000 and 72000 ticks, so the delay falls in 36000..71999. If max equals or is below
     * min, nextInt gets 1 and the delay is exactly the minimum. The log reports whole minutes,
     * rounded down.
     */
    private void scheduleNextAirdrop() {
        int minTicks = AirdropConfig.minIntervalMinutes * 60 * 20;
        int maxTicks = AirdropConfig.maxIntervalMinutes * 60 * 20;
        int delayTicks = minTicks + random.nextInt(Math.max(1, maxTicks - minTicks));
        nextAirdropTick = getCurrentWorldTick() + delayTicks;
        int minMins = delayTicks / 20 / 60;
        System.out.println("[SCS Airdrop] Следующий аирдроп через " + minMins + " минут");
    }

    /**
     * Uses the first loaded world's tick count as the clock for every schedule in this class. With
     * no server or no worlds it returns 0, so anything scheduled at that point is relative to 0.
     */
    private long getCurrentWorldTick() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server != null && server.field_71305_c != null && server.field_71305_c.length > 0) {
            return server.field_71305_c[0].func_82737_E();
        }
        return 0;
    }

    /**
     * Registers a crate again and moves any no-fly zone keyed by an old entity id over to the
     * crate's current id, so that onAirdropRemoved later finds the zone under that id.
     */
    public void reregisterCrate(EntityAirdropCrate crate) {
        // Сохраняем старые ID которые нужно заменить
        List<Integer> oldIds = new ArrayList<>();

        // Убираем дубли и мёртвые ящики — удаляем все записи с тем же entityId
        List<EntityAirdropCrate> toRemove = new ArrayList<>();
        for (EntityAirdropCrate existing : activeCrates) {
            // Keeps live crates that have another id. Dead crates and entries with this crate's id
            // are dropped, and their ids are collected for renaming.
            if (!existing.field_70128_L && existing.func_145782_y() != crate.func_145782_y()) continue;
            toRemove.add(existing);
            oldIds.add(existing.func_145782_y());
        }
        activeCrates.removeAll(toRemove);
        activeCrates.add(crate);

        String newKey = "airdrop_" + crate.func_145782_y();

        // Переименовываем зоны с любым из старых ID
        for (int oldId : oldIds) {
            String oldKey = "airdrop_" + oldId;
            for (int i = 0; i < activeNoFlyZones.size(); i++) {
                NoFlyZone z = activeNoFlyZones.get(i);
                if (z.name.equals(oldKey)) {
                    // The zone is rebuilt because its name is set at construction. Only the first
                    // match per old id is renamed.
                    activeNoFlyZones.set(i, new NoFlyZone(
                            newKey, z.dimension, z.minX, z.minZ, z.maxX, z.maxZ, true));
                    break;
                }
            }
        }
        for (int oldId : oldIds) {
            String oldKey = "airdrop_" + oldId;
            for (int i = 0; i < pendingNoFlyZones.size(); i++) {
                PendingNoFly p = pendingNoFlyZones.get(i);
                if (p.zone.name.equals(oldKey)) {
                    NoFlyZone renamed = new NoFlyZone(
                            newKey, p.zone.dimension, p.zone.minX, p.zone.minZ,
                            p.zone.maxX, p.zone.maxZ, true);
                    // Keeps the original activation tick and warningStage, so the countdown
                    // neither restarts nor repeats warnings. The three-argument constructor leaves
                    // durationTicks at 0.
                    PendingNoFly replaced = new PendingNoFly(renamed, p.activationTick, crate.func_145782_y());
                    replaced.warningStage = p.warningStage;
                    pendingNoFlyZones.set(i, replaced);
                    break;
                }
            }
        }

        // Если у ящика есть бесполётная зона, но её ещё нет ни среди активных, ни среди ожидающих — создаём
        if (crate.hasNoFlyZone()) {
            // A crate flagged for a no-fly zone that has none in either list gets one that is
            // active immediately, skipping the countdown. It is centred on the floored crate
            // position and extends noFlyZoneRadius each way.
            boolean exists = false;
            for (NoFlyZone z : activeNoFlyZones) {
                if (z.name.equals(newKey)) {
                    exists = true;
                    break;
                }
            }
            for (PendingNoFly p : pendingNoFlyZones) {
                if (p.zone.name.equals(newKey)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                int cx = (int) Math.floor(crate.field_70165_t);
                int cz = (int) Math.floor(crate.field_70161_v);
                NoFlyZone zone = new NoFlyZone(
                        newKey, crate.field_71093_bK,
                        cx - AirdropConfig.noFlyZoneRadius,
                        cz - AirdropConfig.noFlyZoneRadius,
                        cx + AirdropConfig.noFlyZoneRadius,
                        cz + AirdropConfig.noFlyZoneRadius,
                        true);
                activeNoFlyZones.add(zone);
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts once per server tick, in the END phase, and only after onServerStart.
        if (event.phase != TickEvent.Phase.END || !started) return;
        long currentTick = getCurrentWorldTick();

        // Новый сброс — только когда прошлые ящики убраны (onAirdropRemoved планирует следующий).
        if (nextAirdropTick >= 0 && currentTick >= nextAirdropTick) {
            // Cleared before spawning so the drop fires only once. spawnRandomAirdrop or
            // onAirdropRemoved sets the next time.
            nextAirdropTick = -1;
            spawnRandomAirdrop();
        }

        // Activation runs before the expiry check. A newly activated timed zone cannot expire in
        // the same tick, because its end tick lies durationTicks in the future.
        processPendingNoFlyZones(currentTick);
        processOrderedExpiry(currentTick);
        CaptureManager.getInstance().tick();

        // Every 20 ticks (about once a second) players are checked. Every 100 ticks the counter
        // resets and the zones are sent to clients. Because 100 is a multiple of 20, the check
        // also runs on the sync tick.
        if (++syncTickCounter % 20 == 0) {
            checkNoFlyViolations();
        }
        if (syncTickCounter >= 100) {
            syncTickCounter = 0;
            syncToAllClients();
        }
    }

    /**
     * Spawns one to three crates from randomly chosen groups, unless the player count is below
     * dropOnline. A dropOnline of 0 or less disables that limit.
     */
    public void spawnRandomAirdrop() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) {
            scheduleNextAirdrop();
            return;
        }
        int online = server.func_71203_ab().field_72404_b.size();
        if (AirdropConfig.dropOnline > 0 && online < AirdropConfig.dropOnline) {
            System.out.println("[SCS Airdrop] Пропуск аирдропа: онлайн " + online + " < " + AirdropConfig.dropOnline);
            scheduleNextAirdrop();
            return;
        }

        // nextInt(3) gives 0..2, so count is 1..3.
        int count = 1 + random.nextInt(3);
        System.out.println("[SCS Airdrop] Спавн " + count + " аирдропа(ов)");
        for (int i = 0; i < count; i++) {
            AirdropConfig.AirdropGroup group = AirdropConfig.getRandomGroup(random);
            if (group == null) {
                System.out.println("[SCS Airdrop] Нет доступных групп для спавна!");
                break;
            }
            spawnAirdrop(group);
        }
        // If no crate at all is registered after this attempt, for example because no group or
        // spawn point exists, the next drop is scheduled here. Otherwise scheduling waits for
        // onAirdropRemoved.
        if (activeCrates.isEmpty()) {
            scheduleNextAirdrop();
        }
    }

    /**
     * Places one crate of the group at a random spawn point, centred on the block (+0.5) at
     * airdropSpawnY. With probability noFlyChance it also queues a zone keyed by the crate's
     * entity id, which activates noFlyActivationDelaySeconds later. Example: radius 50 at x 100
     * gives minX 50 and maxX 150. A missing server, group or world returns without rescheduling.
     */
    public void spawnAirdrop(AirdropConfig.AirdropGroup group) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || group == null) return;
        AirdropConfig.SpawnPoint sp = group.getRandomSpawnPoint(random);
        if (sp == null) {
            System.out.println("[SCS Airdrop] У группы " + group.name + " нет точек спавна!");
            return;
        }
        WorldServer world = server.func_71218_a(sp.dimension);
        if (world == null) return;
        boolean noFly = random.nextDouble() < AirdropConfig.noFlyChance;
        EntityAirdropCrate crate = new EntityAirdropCrate(world, group.name,
                sp.x + 0.5D, AirdropConfig.airdropSpawnY, sp.z + 0.5D, noFly);
        world.func_72838_d(crate);
        activeCrates.add(crate);
        System.out.println("[SCS Airdrop] Аирдроп " + group.name + " сброшен на " + sp.x + " " + sp.z
                + (noFly ? " (бесполётная зона)" : ""));
        if (noFly) {
            NoFlyZone zone = new NoFlyZone("airdrop_" + crate.func_145782_y(), sp.dimension,
                    sp.x - AirdropConfig.noFlyZoneRadius, sp.z - AirdropConfig.noFlyZoneRadius,
                    sp.x + AirdropConfig.noFlyZoneRadius, sp.z + AirdropConfig.noFlyZoneRadius, true);
            pendingNoFlyZones.add(new PendingNoFly(zone,
                    getCurrentWorldTick() + AirdropConfig.noFlyActivationDelaySeconds * 20L, crate.func_145782_y()));
        }
    }

    /**
     * Announces the landed crate with its truncated X and Z and the localized group name, and
     * posts the same details to DiscordWebhook.
     */
    public void onAirdropLanded(EntityAirdropCrate crate) {
        String msg = "\u00A76[Аирдроп] \u00A77Воздушный груз приземлился и может быть захвачен ("
                + (int) crate.field_70165_t + " " + (int) crate.field_70161_v + "): "
                + AirdropConfig.getGroupRuName(crate.getGroupName());
        broadcastMessage(msg);
        DiscordWebhook.sendAirdropNotification(
                crate.getGroupName(), (int)crate.field_70165_t, (int)crate.field_70161_v,
                crate.hasNoFlyZone(), "Приземлился и ожидает захват");
    }

    /**
     * Chat announcement only; nothing is scheduled or changed here.
     */
    public void onCaptureStarted(EntityAirdropCrate crate, EntityPlayerMP player) {
        String msg = "\u00A76[Аирдроп] \u00A77Воздушный груз " + AirdropConfig.getGroupRuName(crate.getGroupName())
                + " \u00A77захватывается игроком \u00A7c" + player.func_70005_c_();
        broadcastMessage(msg);
    }

    /**
     * Every capture counts toward open_airdrop_5. The groups super, medium and small also count
     * toward their own task, and any other group name gets only the general one.
     */
    public void onCaptureComplete(EntityAirdropCrate crate, EntityPlayerMP player) {
        String msg = "\u00A76[Аирдроп] \u00A77Воздушный груз " + AirdropConfig.getGroupRuName(crate.getGroupName())
                + " \u00A77захвачен игроком \u00A7c" + player.func_70005_c_();
        broadcastMessage(msg);
        Battlepass.taskexp(player, "open_airdrop_5", 1);
        switch (crate.getGroupName()) {
            case "super":
                Battlepass.taskexp(player, "open_super_airdrop_1", 1);
                break;
            case "medium":
                Battlepass.taskexp(player, "open_medium_airdrop_1", 1);
                break;
            case "small":
                Battlepass.taskexp(player, "open_small_airdrop_1", 1);
                break;
        }
        DiscordWebhook.sendAirdropNotification(
                crate.getGroupName(), (int)crate.field_70165_t, (int)crate.field_70161_v,
                crate.hasNoFlyZone(), "Захвачен");
    }

    /**
     * Unregisters the crate along with any dead or same-id entries, and removes the first active
     * zone and the first pending zone named after its id. Once no crates remain, it restarts the
     * drop timer.
     */
    public void onAirdropRemoved(EntityAirdropCrate crate) {
        int targetId = crate.func_145782_y();
        List<EntityAirdropCrate> toRemove = new ArrayList<>();
        for (EntityAirdropCrate c : activeCrates) {
            if (c == crate || c.field_70128_L || c.func_145782_y() == targetId) {
                toRemove.add(c);
            }
        }
        activeCrates.removeAll(toRemove);

        String nfKey = "airdrop_" + crate.func_145782_y();
        Iterator<NoFlyZone> nfIt = activeNoFlyZones.iterator();
        while (nfIt.hasNext()) {
            NoFlyZone z = nfIt.next();
            if (z.name.equals(nfKey)) { nfIt.remove(); break; }
        }
        Iterator<PendingNoFly> pnfIt = pendingNoFlyZones.iterator();
        while (pnfIt.hasNext()) {
            if (pnfIt.next().zone.name.equals(nfKey)) { pnfIt.remove(); break; }
        }

        if (activeCrates.isEmpty()) {
            scheduleNextAirdrop();
        }
    }

    /**
     * True when the player is within noTeleportRadius of a live crate in the same dimension.
     * Distance is measured horizontally, so height is ignored.
     */
    public boolean isInNoTeleportZone(EntityPlayerMP player) {
        for (EntityAirdropCrate crate : activeCrates) {
            if (crate.field_70128_L) continue;
            double dx = player.field_70165_t - crate.field_70165_t;
            double dz = player.field_70161_v - crate.field_70161_v;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist <= AirdropConfig.noTeleportRadius && player.field_71093_bK == crate.field_71093_bK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same horizontal test for a bare coordinate, using a fixed 100-block radius instead of
     * noTeleportRadius.
     */
    public boolean isCoordInNoTeleportZone(double x, double z, int dimension) {
        for (EntityAirdropCrate crate : activeCrates) {
            if (crate.field_70128_L || crate.field_71093_bK != dimension) continue;
            double dx = x - crate.field_70165_t;
            double dz = z - crate.field_70161_v;
            if (Math.sqrt(dx * dx + dz * dz) <= 100) return true;
        }
        return false;
    }

    /**
     * For each pending zone, activates it once its tick is reached; otherwise broadcasts any
     * warnings whose threshold has now been reached.
     */
    private void processPendingNoFlyZones(long currentTick) {
        if (pendingNoFlyZones.isEmpty()) return;
        Iterator<PendingNoFly> it = pendingNoFlyZones.iterator();
        while (it.hasNext()) {
            PendingNoFly p = it.next();
            long ticksLeft = p.activationTick - currentTick;
            if (ticksLeft <= 0) {
                // Timed zones start their expiry clock at activation, not at scheduling.
                activeNoFlyZones.add(p.zone);
                if (p.durationTicks > 0) {
                    orderedExpiry.put(p.zone.name, currentTick + p.durationTicks);
                }
                // The centre uses integer division, which gives back the exact centre for a zone
                // built as centre ± radius.
                broadcastMessage("\u00A76[Аирдроп] \u00A7cБесполётная зона активирована! \u00A7e("
                        + (p.zone.minX + p.zone.maxX) / 2 + " "
                        + (p.zone.minZ + p.zone.maxZ) / 2 + ")");
                it.remove();
                continue;
            }
            // Вывести все предупреждения, порог которых уже достигнут
            for (int stage = p.warningStage; stage < NOFLY_WARNING_TICKS.length
                    && ticksLeft <= NOFLY_WARNING_TICKS[stage]; stage++) {
                int cx = (p.zone.minX + p.zone.maxX) / 2;
                int cz = (p.zone.minZ + p.zone.maxZ) / 2;
                broadcastMessage(NOFLY_WARNING_TEXTS[stage] + cx + " " + cz + "\u00A7e)");
                p.warningStage = stage + 1;
            }
        }
    }

    /**
     * Queues a timed zone named ordered_<n>. Example: radius 30 around (0, 0), a 60 s delay and a
     * 300 s duration give bounds -30..30, activation 1200 ticks from now, and removal 6000 ticks
     * after activation. Because that delay is under two minutes, the first pending pass shows the
     * 2-minute and 1-minute warnings together.
     */
    public void scheduleNoFlyZone(int dimension, int centerX, int centerZ,
                                   int radius, int delaySeconds, int durationSeconds) {
        String name = "ordered_" + (++orderedCounter);
        NoFlyZone zone = new NoFlyZone(name, dimension, centerX - radius, centerZ - radius,
                centerX + radius, centerZ + radius, true);
        pendingNoFlyZones.add(new PendingNoFly(zone, getCurrentWorldTick() + delaySeconds * 20L, -1,
                durationSeconds * 20L));
    }

    /**
     * Named zones have no duration, so they stay active until removeNamedNoFlyZone is called or
     * the state is cleared.
     */
    public void scheduleNamedNoFlyZone(String name, int dimension, int centerX, int centerZ,
                                        int radius, int delaySeconds) {
        // Зона с тем же именем заменяется (например, база отряда сменила размер).
        removeNamedNoFlyZone(name);
        NoFlyZone zone = new NoFlyZone(name, dimension, centerX - radius, centerZ - radius,
                centerX + radius, centerZ + radius, true);
        pendingNoFlyZones.add(new PendingNoFly(zone, getCurrentWorldTick() + delaySeconds * 20L, -1));
    }

    /**
     * Unlike the crate-zone removals, this removes every match in both lists and also drops any
     * timed expiry under the name. Returns whether a zone was removed from either list; a null
     * name returns false.
     */
    public boolean removeNamedNoFlyZone(String name) {
        if (name == null) return false;
        boolean removed = false;
        for (Iterator<NoFlyZone> it = activeNoFlyZones.iterator(); it.hasNext();) {
            if (it.next().name.equals(name)) { it.remove(); removed = true; }
        }
        for (Iterator<PendingNoFly> it = pendingNoFlyZones.iterator(); it.hasNext();) {
            if (it.next().zone.name.equals(name)) { it.remove(); removed = true; }
        }
        orderedExpiry.remove(name);
        return removed;
    }

    /**
     * Removes each zone whose recorded end tick has passed, at most one active zone per name, with
     * a chat notice each time. Entries are deleted through the iterator so the map is not changed
     * mid-loop.
     */
    private void processOrderedExpiry(long currentTick) {
        if (orderedExpiry.isEmpty()) return;
        Iterator<Map.Entry<String, Long>> it = orderedExpiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            if (currentTick < e.getValue()) continue;
            String name = e.getKey();
            // убираем зону из активных
            for (Iterator<NoFlyZone> zit = activeNoFlyZones.iterator(); zit.hasNext();) {
                if (zit.next().name.equals(name)) { zit.remove(); break; }
            }
            broadcastMessage("\u00A7b[Бесполётная зона] \u00A77Заказанная бесполётная зона \u00A7aснята\u00A77.");
            it.remove();
        }
    }

    /**
     * Maps each player UUID to the wall-clock milliseconds of their first warning during the
     * current stay in a zone. Unlike the rest of the class, this measures real time, not world
     * ticks.
     */
    private final Map<UUID, Long> noFlyWarnings = new HashMap<>();

    /**
     * Only players riding an aircraft-class entity are checked, against both the dynamic zones and
     * the NoFlyRegionManager regions. The first entry records the time, plays the alert sound and
     * shows a hint. Once noFlyWarningSeconds have passed, the ridden vehicle takes 1500 damage on
     * each check (every 20 ticks) while it is alive.
     */
    private void checkNoFlyViolations() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        for (Object obj : server.func_71203_ab().field_72404_b) {
            if (!(obj instanceof EntityPlayerMP)) continue;
            EntityPlayerMP player = (EntityPlayerMP) obj;
            // Leaving the aircraft clears the timer, so remounting restarts the countdown.
            if (!isInAircraftEntity(player)) {
                noFlyWarnings.remove(player.func_110124_au());
                continue;
            }
            boolean inNoFly = false;
            for (NoFlyZone zone : activeNoFlyZones) {
                if (zone.contains(player.field_71093_bK, player.field_70165_t, player.field_70161_v)) {
                    inNoFly = true; break;
                }
            }
            if (!inNoFly) {
                for (NoFlyZone zone : NoFlyRegionManager.getRegions()) {
                    if (zone.contains(player.field_71093_bK, player.field_70165_t, player.field_70161_v)) {
                        inNoFly = true; break;
                    }
                }
            }
            if (inNoFly) {
                UUID uuid = player.func_110124_au();
                Long warningStart = noFlyWarnings.get(uuid);
                if (warningStart == null) {
                    noFlyWarnings.put(uuid, System.currentTimeMillis());
                    player.field_70170_p.func_72956_a(player, "mcheli:alert", 1.0F, 1.0F);
                    DayZ.sendHint(player,
                            "\u00A7cВЫ В БЕСПОЛЁТНОЙ ЗОНЕ!\n\u00A7eЕсли вы не покините через "
                            + AirdropConfig.noFlyWarningSeconds + " сек\n\u00A7eВы будете уничтожены.", 60);
                } else {
                    long elapsed = System.currentTimeMillis() - warningStart;
                    long warningMs = AirdropConfig.noFlyWarningSeconds * 1000L;
                    // Damage needs the ridden entity to implement IVehicle. An aircraft that does
                    // not implement it is warned but not damaged.
                    if (elapsed >= warningMs && player.field_70154_o != null
                            && player.field_70154_o instanceof IVehicle) {
                        IVehicle plane = (IVehicle) player.field_70154_o;
                        if (plane.isAlive()) {
                            plane.entity().func_70097_a(DamageSource.field_76377_j, 1500.0F);
                            DayZ.sendHint(player, "\u00A7cТехника уничтожается!", 20);
                        }
                    }
                }
            } else {
                // Leaving the zone resets the timer, so the full warning period applies again on
                // every re-entry.
                noFlyWarnings.remove(player.func_110124_au());
            }
        }
    }

    /**
     * Matches the ridden entity against the class held in SCS.MCH_EntityAircraft, including
     * subclasses. A null class or any exception counts as not being in an aircraft.
     */
    private boolean isInAircraftEntity(EntityPlayerMP player) {
        if (player.field_70154_o == null) return false;
        try {
            Class<?> aircraftClass = SCS.MCH_EntityAircraft;
            return aircraftClass != null && aircraftClass.isAssignableFrom(player.field_70154_o.getClass());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The client reader must follow this field order: byte 0, int 0, zone count, then for each
     * zone its name string, dimension, minX, minZ, maxX and maxZ. Static regions from
     * NoFlyRegionManager come after the dynamic zones, and crates are not sent.
     */
    private void syncToAllClients() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        ByteBuf buf = Unpooled.buffer();
        PacketBuffer pb = new PacketBuffer(buf);
        pb.writeByte(0);
        pb.writeInt(0);
        List<NoFlyZone> allZones = new ArrayList<>(activeNoFlyZones);
        allZones.addAll(NoFlyRegionManager.getRegions());
        pb.writeInt(allZones.size());
        for (NoFlyZone z : allZones) {
            try { pb.func_150785_a(z.name); } catch (IOException e) { e.printStackTrace(); }
            pb.writeInt(z.dimension);
            pb.writeInt(z.minX);
            pb.writeInt(z.minZ);
            pb.writeInt(z.maxX);
            pb.writeInt(z.maxZ);
        }
        // Sent with discriminator byte 0 to every connected client.
        FMLProxyPacket packet = AirdropMod.network.createPacket(pb, (byte) 0);
        AirdropMod.network.sendToAll(packet);
    }

    /**
     * Read-only view backed by the live list, so it reflects later changes.
     */
    public List<EntityAirdropCrate> getActiveCrates() {
        return Collections.unmodifiableList(activeCrates);
    }

    /**
     * Same kind of live, read-only view for the dynamic zones; static regions are not included.
     */
    public List<NoFlyZone> getActiveNoFlyZones() {
        return Collections.unmodifiableList(activeNoFlyZones);
    }

    /**
     * Sends the text to each player in the server's player list; does nothing without a server.
     */
    private void broadcastMessage(String msg) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        for (Object obj : server.func_71203_ab().field_72404_b) {
            if (obj instanceof EntityPlayerMP) {
                ((EntityPlayerMP) obj).func_145747_a(new ChatComponentText(msg));
            }
        }
    }

    /**
     * Spawns one crate of the named group right away, bypassing both the online check and the
     * schedule. An unknown name does nothing.
     */
    public void forceSpawnAirdrop(String groupName) {
        AirdropConfig.AirdropGroup group = AirdropConfig.getGroupByName(groupName);
        if (group == null) return;
        spawnAirdrop(group);
    }

    /**
     * Replaces the random schedule. The long cast keeps large minute counts from overflowing an
     * int. The timer fires at that tick even if crates are still active.
     */
    public void setNextAirdropMinutes(int minutes) {
        nextAirdropTick = getCurrentWorldTick() + (long) minutes * 60 * 20;
    }

    /**
     * Returns players in one dimension within a horizontal radius; returns an empty list without a
     * server.
     */
    private List<EntityPlayerMP> getPlayersInRadius(double x, double z, double radius, int dimension) {
        List<EntityPlayerMP> result = new ArrayList<>();
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return result;
        for (Object obj : server.func_71203_ab().field_72404_b) {
            if (!(obj instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) obj;
            if (p.field_71093_bK != dimension) continue;
            double dx = p.field_70165_t - x;
            double dz = p.field_70161_v - z;
            if (Math.sqrt(dx * dx + dz * dz) <= radius) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Kills every registered crate, iterating a copy, then empties the crates, zones, expiries and
     * captures. The drop schedule, the started flag and noFlyWarnings are left as they are.
     */
    public void clearAll() {
        for (EntityAirdropCrate c : new ArrayList<>(activeCrates)) {
            c.func_70106_y();
        }
        activeCrates.clear();
        activeNoFlyZones.clear();
        pendingNoFlyZones.clear();
        orderedExpiry.clear();
        CaptureManager.getInstance().clearAll();
    }
}
