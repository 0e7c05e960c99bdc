/*
 * Drives the server-side crate lifecycle: a player's interaction moves a crate from closed (state
 * 0) to being cracked (1), the capture timer then opens it with random loot (2), and it is removed
 * when looted or when its open timer runs out, which reschedules its spawn point. Persistent data
 * lives in CratesRegistry, while this singleton keeps only the started flag, a tick counter and a
 * shared Random. A pass runs about once a second and works in a fixed order: first crate timers,
 * then point respawns, then missing entities, countdown hints and a full sync packet to every
 * client. onServerStart must have found a registry before any pass runs.
 */
package ru.garrarel.mods.crates.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;

import ru.garrarel.DayZ;
import ru.garrarel.mods.crates.CratesMod;
import ru.garrarel.mods.crates.common.CrateLevel;
import ru.garrarel.mods.crates.config.CratesConfig;
import ru.garrarel.mods.crates.entity.EntityCrate;

public class CratesManager {

    private static final CratesManager INSTANCE = new CratesManager();

    public static CratesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prepended to every chat broadcast; the § pairs are Minecraft formatting codes.
     */
    private static final String PREFIX = "§6КОНТЕЙНЕР §8» §r";

    private final Random random = new Random();
    /**
     * True only when onServerStart obtained a registry; while false the tick handler returns at
     * once.
     */
    private boolean started;
    /**
     * Counts END-phase ticks only, so a pass runs on every 20th tick, about once per second at 20
     * ticks per second.
     */
    private int tickCounter;

    private CratesManager() {
        this.started = false;
        this.tickCounter = 0;
    }

    /**
     * Drops the cached registry so the current world's data is loaded; if dimension 0 is not
     * available yet, started stays false and no pass runs.
     */
    public void onServerStart() {
        CratesRegistry.reset();
        started = CratesRegistry.get() != null;
        tickCounter = 0;
    }

    /**
     * Clearing the cache stops a stopped world's registry from being reused by the next server
     * start in the same process.
     */
    public void onServerStop() {
        started = false;
        CratesRegistry.reset();
    }

    /**
     * Null when there is no registry or no crate has this id.
     */
    public CrateState getState(int id) {
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return null;
        return reg.getById(id);
    }

    /**
     * CrateState fields are changed directly by callers, so this flags the registry for saving
     * afterwards.
     */
    public void markDirty() {
        CratesRegistry reg = CratesRegistry.get();
        if (reg != null) reg.touch();
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to END keeps the counter from advancing twice per tick; while disabled the
        // counter does not advance at all.
        if (event.phase != TickEvent.Phase.END || !started || !CratesConfig.enabled) return;
        // Раз в секунду.
        if (++tickCounter % 20 != 0) return;
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return;
        long now = System.currentTimeMillis();

        // Iterates a copy because openCrate and removeCrate change the registry list during the
        // loop.
        for (CrateState s : new ArrayList<CrateState>(reg.getCrates())) {
            if (s.state == 1 && now >= s.openDeadlineMs) openCrate(s, now);
            else if (s.state == 2 && now >= s.despawnAtMs) removeCrate(s, true, now);
        }

        // Респавн по точкам: свободная точка без расписания получает его, наступившее — спавнит крейт.
        boolean enoughOnline = onlineCount() >= CratesConfig.minOnline;
        // Point respawn: a free point with no schedule gets one, and a point whose time has passed
        // spawns a crate.
        for (CratesConfig.CrateGroup g : CratesConfig.getGroups()) {
            for (int i = 0; i < g.spawnPoints.size(); i++) {
                if (reg.isSlotOccupied(g.name, i)) continue;
                String key = CrateState.slotKey(g.name, i);
                Long at = reg.getRespawnAt(key);
                // Points freed by removeCrate already have a schedule, so this mainly covers
                // points that never had one, such as every empty point on the first pass; a new
                // schedule is never acted on in the same pass.
                if (at == null) {
                    scheduleSlot(reg, g, i, now);
                } else if (now >= at && enoughOnline) {
                    CratesConfig.SpawnPoint sp = g.spawnPoints.get(i);
                    CrateState ns = reg.createCrate(g.name, g.level.id,
                            sp.dimension, sp.x + 0.5D, sp.y, sp.z + 0.5D, i);
                    reg.clearRespawn(key);
                    broadcastMessage(PREFIX + "§7На карте отмечен новый " + crateName(ns) + " " + coords(ns));
                }
            }
        }

        // Runs after spawning so a new crate in a loaded chunk gets its entity in the same pass.
        ensureEntities(reg);
        sendHints(reg, now);
        syncToAllClients(reg, now);
    }

    /** Взлом завершён: заполнение лута и перевод крейта в открытое состояние. */
    private void openCrate(CrateState s, long now) {
        // The inventory is always replaced with 54 empty slots; if the group has left the config
        // the crate opens empty.
        CratesConfig.CrateGroup g = CratesConfig.getGroupByName(s.group);
        s.inventory = new ItemStack[54];
        if (g != null) {
            CratesConfig.LootSet ls = g.getRandomLootSet(random);
            fillLoot(s.inventory, ls);
        }
        s.state = 2;
        s.openDeadlineMs = 0L;
        // For example, despawnAfterOpenMinutes = 10 gives now + 600000 ms; the multiplication is
        // done in long.
        s.despawnAtMs = now + CratesConfig.despawnAfterOpenMinutes * 60_000L;
        markDirty();

        broadcastMessage(PREFIX + crateName(s) + " §7в районе " + coords(s) + " §aуспешно взломан!");
        // Only players within 80 blocks horizontally in the same dimension get the hint.
        for (EntityPlayerMP p : playersInRadius(s.x, s.z, 80D, s.dimension)) {
            DayZ.sendHint(p, "crate_opened", "§aКонтейнер вскрыт. §7Лут доступен.", 60);
        }
    }

    /**
     * Each loot entry fills at most one slot, placed in a random distinct slot from a shuffled
     * index list. A null stack uses no slot, and entries beyond 54 are ignored. Example: shuffled
     * slots begin 17, 4, 40 and the second entry yields null, so the first and third entries land
     * in 17 and 4.
     */
    private void fillLoot(ItemStack[] inv, CratesConfig.LootSet lootSet) {
        if (lootSet == null) return;
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < inv.length; i++) slots.add(i);
        Collections.shuffle(slots, random);

        int idx = 0;
        for (CratesConfig.LootItem li : lootSet.items) {
            if (idx >= slots.size()) break;
            ItemStack stack = li.createStack(random);
            if (stack == null) continue;
            inv[slots.get(idx)] = stack;
            idx++;
        }
    }

    /**
     * Removes without dropping anything left in the inventory; the point is still rescheduled.
     */
    public void onCrateLooted(CrateState s) {
        removeCrate(s, false, System.currentTimeMillis());
    }

    /** Удаление с опциональным выбрасыванием предметов и планированием респавна. */
    private void removeCrate(CrateState s, boolean dropRemaining, long now) {
        // Items are dropped before the entity is killed and the state removed, while s.inventory
        // still holds them.
        if (dropRemaining) {
            dropItems(s);
        }
        killEntityFor(s);

        CratesRegistry reg = CratesRegistry.get();
        // Without a registry only the entity is removed, and no schedule is made.
        if (reg == null) return;

        reg.removeCrate(s);

        // Расписание респавна в ту же точку через случайную задержку группы.
        CratesConfig.CrateGroup g = CratesConfig.getGroupByName(s.group);
        // Only a group still in the config gets a new schedule, so crates of removed groups leave
        // no respawn behind.
        if (g != null) {
            scheduleSlot(reg, g, s.pointIndex, now);
        }
    }

    /**
     * Overwrites any existing schedule for the point. The log splits the delay, for example 125000
     * ms into 2 min 5 sec.
     */
    private void scheduleSlot(CratesRegistry reg, CratesConfig.CrateGroup g, int pointIndex, long now) {
        long delay = g.randomRespawnMs(random);
        reg.scheduleRespawn(CrateState.slotKey(g.name, pointIndex), now + delay);
        long min = (delay / 60_000L);
        long sec = (delay / 1000L) % 60L;
        System.out.println("[SCS Crates] Следующий крейт '" + g.name + "' (точка #" + pointIndex + ") через "
                + min + " мин " + sec + " сек");
    }

    private void dropItems(CrateState s) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Nothing is dropped when the server, world or chunk is missing.
        if (server == null) return;
        WorldServer ws = server.func_71218_a(s.dimension);
        if (ws == null) return;

        // Floor before the shift keeps negative coordinates in the right chunk: x = -0.5 floors to
        // -1, which gives chunk -1 and not 0.
        int cx = (int) Math.floor(s.x) >> 4;
        int cz = (int) Math.floor(s.z) >> 4;
        if (!ws.field_73059_b.func_73149_a(cx, cz)) return;

        // Each stack spawns half a block up with a small random push, and its slot is cleared so
        // it cannot be dropped twice.
        for (int i = 0; i < s.inventory.length; i++) {
            ItemStack st = s.inventory[i];
            if (st == null) continue;
            EntityItem ei = new EntityItem(ws, s.x, s.y + 0.5D, s.z, st);
            ei.field_70159_w = (random.nextDouble() - 0.5D) * 0.1D;
            ei.field_70181_x = random.nextDouble() * 0.1D;
            ei.field_70179_y = (random.nextDouble() - 0.5D) * 0.1D;
            ws.func_72838_d(ei);
            s.inventory[i] = null;
        }
    }

    /**
     * Searches only the crate's own dimension and kills every matching entity, duplicates
     * included.
     */
    private void killEntityFor(CrateState s) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        WorldServer ws = server.func_71218_a(s.dimension);
        if (ws == null) return;
        @SuppressWarnings("unchecked")
        List<Object> entities = new ArrayList<Object>(ws.field_72996_f);
        for (Object o : entities) {
            if (o instanceof EntityCrate && ((EntityCrate) o).getCrateId() == s.id) {
                ((EntityCrate) o).func_70106_y();
            }
        }
    }

    /** Создаёт Entity-сущности для загруженных чанков, если их нет. */
    private void ensureEntities(CratesRegistry reg) {
        // Only chunks that are already loaded get an entity, so no chunk is loaded for this. A
        // crate whose entity is gone is given a new one on the next pass with its chunk loaded.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        for (CrateState s : reg.getCrates()) {
            WorldServer ws = server.func_71218_a(s.dimension);
            if (ws == null) continue;
            int cx = (int) Math.floor(s.x) >> 4;
            int cz = (int) Math.floor(s.z) >> 4;
            if (!ws.field_73059_b.func_73149_a(cx, cz)) continue;
            if (entityExists(ws, s.id)) continue;
            EntityCrate e = new EntityCrate(ws, s.id, s.levelId, s.x, s.y, s.z);
            ws.func_72838_d(e);
        }
    }

    /**
     * Entities with field_70128_L set are skipped, so a crate killed this tick does not count as
     * present.
     */
    private boolean entityExists(WorldServer ws, int crateId) {
        for (Object o : ws.field_72996_f) {
            if (o instanceof EntityCrate
                    && !((EntityCrate) o).field_70128_L
                    && ((EntityCrate) o).getCrateId() == crateId) {
                return true;
            }
        }
        return false;
    }

    public void handleInteract(EntityPlayerMP player, EntityCrate entity) {
        CrateState s = getState(entity.getCrateId());
        if (s == null) return;
        long now = System.currentTimeMillis();
        // The first interaction starts the capture. Later interactions in state 1 only report the
        // time left and never restart the timer.
        if (s.state == 0) {
            CratesConfig.CrateGroup g = CratesConfig.getGroupByName(s.group);
            // Capture time is in ticks; 50 ms each.
            s.state = 1;
            // Ticks are converted at 50 ms each, so 1200 ticks give 60000 ms. With no group the
            // deadline is now, and the crate opens on the next pass.
            s.openDeadlineMs = now + (g != null ? g.captureTimeTicks : 0) * 50L;
            markDirty();
            broadcastMessage(PREFIX + "§f" + player.func_70005_c_() + " §7начал взлом: " + crateName(s) + " " + coords(s));
        } else if (s.state == 1) {
            // Division rounds down and an overdue deadline clamps to 0, so 2999 ms left shows as
            // 2.
            int sec = (int) Math.max(0L, (s.openDeadlineMs - now) / 1000L);
            DayZ.sendHint(player, "crate_tick", "§eВскрытие контейнера: §7осталось §e" + sec + " §7сек.", 30);
        } else if (s.state == 2) {
            // Only an open crate passes its entity to the player through func_71007_a.
            player.func_71007_a(entity);
        }
    }

    // --- Хинты таймера + клиентский sync ---

    private void sendHints(CratesRegistry reg, long now) {
        // Players within 60 blocks of a crate in state 1 get the countdown each second.
        for (CrateState s : reg.getCrates()) {
            if (s.state != 1) continue;
            int sec = (int) Math.max(0L, (s.openDeadlineMs - now) / 1000L);
            for (EntityPlayerMP p : playersInRadius(s.x, s.z, 60D, s.dimension)) {
                DayZ.sendHint(p, "crate_tick",
                        "§eВскрытие контейнера: §7осталось §e" + sec + " §7сек.",
                        30);
            }
        }
    }

    /**
     * Packet layout: a 0 byte, the count, then per crate the truncated x and z, dimension, state
     * byte, group colour, seconds left (0 unless state 1) and four strings. It is sent every pass,
     * even with no crates. Crates whose group is missing are filtered first, so g is non-null in
     * the writing loop.
     */
    private void syncToAllClients(CratesRegistry reg, long now) {
        if (CratesMod.network == null) return;
        List<CrateState> list = new ArrayList<CrateState>();
        for (CrateState s : reg.getCrates()) {
            if (CratesConfig.getGroupByName(s.group) != null) {
                list.add(s);
            }
        }
        ByteBuf buf = Unpooled.buffer();
        PacketBuffer pb = new PacketBuffer(buf);
        pb.writeByte(0);
        pb.writeInt(list.size());
        for (CrateState s : list) {
            CratesConfig.CrateGroup g = CratesConfig.getGroupByName(s.group);
            pb.writeInt((int) s.x);
            pb.writeInt((int) s.z);
            pb.writeInt(s.dimension);
            pb.writeByte(s.state);
            pb.writeInt(g.colorRGB);
            int rem = (s.state == 1)
                    ? (int) Math.max(0L, (s.openDeadlineMs - now) / 1000L)
                    : 0;
            pb.writeInt(rem);
            // The string writes declare IOException; any exception is only printed.
            try {
                pb.func_150785_a(s.levelId);
                pb.func_150785_a(g.ruName);
                pb.func_150785_a(g.ruDrops);
                pb.func_150785_a(g.pngIcon);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FMLProxyPacket packet = CratesMod.network.createPacket(pb, (byte) 0);
        CratesMod.network.sendToAll(packet);
    }

    /**
     * Takes the first free point in config order, ignoring minOnline and any schedule, and removes
     * that point's pending schedule. Returns false for an unknown group, no registry, or no free
     * point. The entity appears on the next pass.
     */
    public boolean forceSpawn(String groupName) {
        CratesConfig.CrateGroup g = CratesConfig.getGroupByName(groupName);
        if (g == null) return false;
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return false;
        for (int i = 0; i < g.spawnPoints.size(); i++) {
            if (reg.isSlotOccupied(g.name, i)) continue;
            CratesConfig.SpawnPoint sp = g.spawnPoints.get(i);
            CrateState ns = reg.createCrate(g.name, g.level.id,
                    sp.dimension, sp.x + 0.5D, sp.y, sp.z + 0.5D, i);
            // Если был запланирован респавн — снимаем его.
            reg.clearRespawn(CrateState.slotKey(g.name, i));
            broadcastMessage(PREFIX + "§7На карте отмечен новый " + crateName(ns) + " "
                    + coords(ns));
            return true;
        }
        return false;
    }

    /**
     * Kills the entities and clears crates and schedules without dropping loot; the next pass
     * gives every point a fresh schedule.
     */
    public void clearAll() {
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return;
        for (CrateState s : new ArrayList<CrateState>(reg.getCrates())) {
            killEntityFor(s);
        }
        reg.clearAll();
    }

    /**
     * Returns how many crates were removed. Since their group is gone, removeCrate drops their
     * loot and schedules nothing for them.
     */
    public int applyReloadToLiveCrates() {
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return 0;
        // Крейты групп, которых больше нет в конфиге, убираются с выбросом содержимого.
        int removed = 0;
        long now = System.currentTimeMillis();
        for (CrateState s : new ArrayList<CrateState>(reg.getCrates())) {
            if (CratesConfig.getGroupByName(s.group) != null) continue;
            removeCrate(s, true, now);
            removed++;
        }
        return removed;
    }

    /**
     * A new list each call; the CrateState objects inside are the registry's own.
     */
    public List<CrateState> getCratesSnapshot() {
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return new ArrayList<CrateState>();
        return new ArrayList<CrateState>(reg.getCrates());
    }

    /**
     * Checks a square, not a circle: with radius 10, a crate 8 blocks off on both axes counts even
     * though it is about 11.3 away.
     */
    public boolean isCrateNear(double x, double z, int dimension, double radius) {
        CratesRegistry reg = CratesRegistry.get();
        if (reg == null) return false;
        for (CrateState s : reg.getCrates()) {
            if (s.dimension != dimension) continue;
            if (Math.abs(s.x - x) <= radius && Math.abs(s.z - z) <= radius) return true;
        }
        return false;
    }

    private int onlineCount() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        return server == null ? 0 : server.func_71203_ab().field_72404_b.size();
    }

    /**
     * Combines the level colour and level name with the group's name in lower case, or with a
     * fixed fallback when the group is gone.
     */
    private String crateName(CrateState s) {
        CrateLevel lvl = CrateLevel.byId(s.levelId);
        CratesConfig.CrateGroup g = CratesConfig.getGroupByName(s.group);
        String ru = g != null ? g.ruName : "Закрытый контейнер";
        return lvl.color + lvl.ru + " " + ru.toLowerCase();
    }

    private String coords(CrateState s) {
        return "§8[§f" + (int) s.x + "§7, §f" + (int) s.y + "§7, §f" + (int) s.z + "§8]";
    }

    private void broadcastMessage(String msg) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return;
        for (Object o : server.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP) {
                ((EntityPlayerMP) o).func_145747_a(new ChatComponentText(msg));
            }
        }
    }

    /**
     * Distance is measured on x and z only; height is ignored.
     */
    private List<EntityPlayerMP> playersInRadius(double x, double z, double radius, int dimension) {
        List<EntityPlayerMP> result = new ArrayList<EntityPlayerMP>();
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return result;
        for (Object o : server.func_71203_ab().field_72404_b) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (p.field_71093_bK != dimension) continue;
            double dx = p.field_70165_t - x;
            double dz = p.field_70161_v - z;
            if (Math.sqrt(dx * dx + dz * dz) <= radius) result.add(p);
        }
        return result;
    }
}
