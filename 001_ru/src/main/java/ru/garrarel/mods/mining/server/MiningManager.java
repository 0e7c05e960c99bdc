/*
 * Keeps one MiningState per configured mining point, keyed by the point's index in
 * MiningConfig.getPoints(), in a single shared instance driven by the server tick. Once per second
 * it checks the random auto-start timer, advances running states by producing loot each interval
 * and finishing them at their end time, keeps one drill entity at each loaded point, and saves to
 * a compressed NBT file when dirty. Removing a point shifts later indices down, so states and
 * drills are renumbered together.
 */
package ru.garrarel.mods.mining.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import ru.garrarel.DayZ;
import ru.garrarel.mods.mining.MiningMod;
import ru.garrarel.mods.mining.config.MiningConfig;
import ru.garrarel.mods.mining.entity.EntityMiningDrill;
import ru.garrarel.mods.mining.network.PacketMiningConfig;

public final class MiningManager {

    private static final MiningManager INSTANCE = new MiningManager();
    public static MiningManager getInstance() { return INSTANCE; }

    private static final long MINUTE_MS = 60_000L;
    private static final String FILE_NAME = "mining.dat";

    private final Map<Integer, MiningState> states = new HashMap<>();
    private final Random rand = new Random();

    // Расписание: момент следующего авто-запуска случайной установки.
    private long nextRunAtMs;

    /**
     * Set by each state change and cleared only after a successful save, so a failed write is
     * retried on the next per-second tick.
     */
    private boolean dirty;
    private long nextTick;

    private MiningManager() {}

    public MiningState getState(int id) { return states.get(id); }
    public MiningConfig.Point getPoint(int id) {
        List<MiningConfig.Point> pts = MiningConfig.getPoints();
        if (id < 0 || id >= pts.size()) return null;
        return pts.get(id);
    }

    public void markDirty() { dirty = true; }

    public void onServerStart() {
        // Order matters: load fills states from the file, rebuildStates then trims or adds entries
        // to match the point count, and only after that is the first auto-start timed.
        states.clear();
        load();
        rebuildStates();
        scheduleNext();
    }

    public long getNextRunAtMs() { return nextRunAtMs; }

    /** Запланировать следующий запуск {@link #startRandom()} — случайное окно
     *  в пределах [{@link MiningConfig#minDelayMinutes}, {@link MiningConfig#maxDelayMinutes}]. */
    public void scheduleNext() {
        // Example: min 10 and max 30 give range 20, and nextInt(21) yields 0..20, so the delay is
        // 10..30 minutes inclusive; if max is not above min, the delay is exactly min.
        int range = MiningConfig.maxDelayMinutes - MiningConfig.minDelayMinutes;
        int delayMin = MiningConfig.minDelayMinutes + (range > 0 ? rand.nextInt(range + 1) : 0);
        nextRunAtMs = System.currentTimeMillis() + delayMin * MINUTE_MS;
    }

    /** По наступлении срока планирует следующий запуск и, если онлайн достаточный, запускает случайную установку. */
    private void tickSchedule(MinecraftServer srv, long now) {
        // Zero means nothing is scheduled yet. Rescheduling comes before the online check, so a
        // skipped run waits a whole new delay rather than retrying every second.
        if (nextRunAtMs <= 0 || now < nextRunAtMs) return;
        scheduleNext();
        int online = srv.func_71233_x();
        if (online < MiningConfig.minOnline) {
            System.out.println("[SCS Mining] Автозапуск пропущен: онлайн " + online + " < " + MiningConfig.minOnline);
            return;
        }
        startRandom();
    }

    /**
     * Запустить случайную СВОБОДНУЮ установку. Используется планировщиком по
     * таймеру. Возвращает id запущенной установки или -1, если запускать нечего
     * (все заняты / нет точек).
     */
    public int startRandom() {
        List<MiningState> free = new ArrayList<>();
        for (MiningState st : states.values()) {
            // State 0 counts as free; start sets 1, which tickState treats as running.
            if (st.state != 0) continue;              // уже работает
            if (getPoint(st.id) == null) continue;    // точка удалена
            free.add(st);
        }
        if (free.isEmpty()) return -1;
        MiningState pick = free.get(rand.nextInt(free.size()));
        start(pick);
        return pick.id;
    }

    // ---- PlayerLogin ----

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.player instanceof EntityPlayerMP) MiningMod.network.sendTo(configPacket(), (EntityPlayerMP) e.player);
    }
    public void syncConfigToAll() {
        MiningMod.network.sendToAll(configPacket());
    }

    private static PacketMiningConfig configPacket() {
        return new PacketMiningConfig(MiningConfig.luckMultipliers,
                MiningConfig.speedBonusSeconds);
    }
    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Раз в секунду (20 тиков).
        if (++nextTick % 20 != 0) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || !MiningConfig.enabled) return;
        long now = System.currentTimeMillis();
        tickSchedule(srv, now);
        for (MiningState st : new ArrayList<>(states.values())) tickState(st, now);
        ensureEntities(srv);
        if (dirty) save();
    }

    // ---- Per-state tick --------------------------------------------------

    private void tickState(MiningState st, long now) {
        if (st.state != 1) return;

        // The loop below catches up on yields missed during lag, one per whole interval. Example:
        // with an interval of 60000 ms and the last yield at T, a tick at T+185000 yields at
        // T+60000, T+120000 and T+180000, then stops with 5000 ms left. A zero lastYieldMs never
        // yields.
        long interval = st.intervalMs();
        // Многократная производка если лага было много — компенсируем.
        while (st.lastYieldMs > 0 && now - st.lastYieldMs >= interval && now < st.endsAtMs + interval) {
            st.lastYieldMs += interval;
            // A yield due exactly at endsAtMs still counts; one past it breaks without producing.
            if (st.lastYieldMs > st.endsAtMs) break;
            produce(st);
        }

        if (now >= st.endsAtMs) finish(st);
    }

    private void produce(MiningState st) {
        int luck = st.luckMultiplier();
        // Luck is clamped to at least 1, so iron per yield is ironPerMinute times luck, e.g. 4 × 3
        // = 12.
        if (luck < 1) luck = 1;

        if (MiningConfig.ironPerMinute > 0) {
            st.add(new ItemStack(Items.field_151042_j, MiningConfig.ironPerMinute * luck));
        }

        // Each loot entry rolls once per yield, independent of luck.
        for (MiningConfig.LootEntry e : MiningConfig.getLoot()) {
            ItemStack s = e.roll(rand);
            if (s != null) st.add(s);
        }
        dirty = true;
    }

    private void finish(MiningState st) {
        // Drops a copy of each non-null inventory slot one block above the point with a one-second
        // pickup delay, then resets the state. If the point is gone or its world isn't loaded,
        // nothing drops, but the reset still runs.
        MiningConfig.Point p = getPoint(st.id);

        // Дроп содержимого на землю рядом с блоком
        if (p != null && st.hasLoot()) {
            World world = net.minecraft.server.MinecraftServer.func_71276_C().func_71218_a(p.dim);
            if (world != null) {
                for (ItemStack s : st.inventory) {
                    if (s == null) continue;
                    EntityItem ei = new EntityItem(world, p.x, p.y + 1.0, p.z, s.func_77946_l());
                    ei.field_145804_b = 20;
                    world.func_72838_d(ei);
                }
            }
        }
        st.reset();
        dirty = true;

        if (p != null) {
            DayZ.printMessage(
                    "§6[Буровая установка] §7Буровая на §f" + (int)p.x + ", " + (int)p.y + ", " + (int)p.z
                            + " §7отработала. Остаток добычи выпал на землю.");
        }
    }

    // ---- Public control --------------------------------------------------

    public void start(MiningState st) {
        // Restarts the clock whether or not the state is already running. lastYieldMs becomes now,
        // so the first yield comes one interval later. It saves at once rather than on the next
        // tick, and broadcasts ? as the place when the point is missing.
        MiningConfig.Point p = getPoint(st.id);
        long now = System.currentTimeMillis();
        st.state = 1;
        st.endsAtMs = now + MiningConfig.workMinutes * MINUTE_MS;
        st.lastYieldMs = now;
        dirty = true;
        save();
        String where = (p == null) ? "?" : (int)p.x + ", " + (int) p.y + ", " + (int) p.z;
        DayZ.printMessage("§6[Буровая установка] §cБуровая на координатах §f" + where
                + " §cначала бурение! §7Работает §f" + MiningConfig.workMinutes
                + " §7мин — успейте забрать добычу.");
    }
    public void stop(MiningState st) {
        // Only a running state can be stopped; it ends like a timeout, dropping the loot.
        if (st.state != 1) return;
        finish(st);
    }

    public static String formatLeft(long ms) {
        // Example: 3725000 ms is 3725 s, so h is 1 and m is 2, giving 1ч 2м with the seconds
        // dropped; 125000 ms gives 2м 5с.
        if (ms <= 0) return "0с";
        long total = ms / 1000;
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (h > 0) return h + "ч " + m + "м";
        if (m > 0) return m + "м " + s + "с";
        return s + "с";
    }

    private void ensureEntities(net.minecraft.server.MinecraftServer srv) {
        List<MiningConfig.Point> pts = MiningConfig.getPoints();
        // Points whose dimension is absent or whose block position isn't loaded are skipped.
        // Otherwise the first drill with this point id is kept, later ones are set dead, and if
        // none exists one is spawned with the point's yaw.
        for (int i = 0; i < pts.size(); i++) {
            MiningConfig.Point p = pts.get(i);
            WorldServer ws = srv.func_71218_a(p.dim);
            if (ws == null) continue;
            if (!ws.func_72899_e((int) p.x, (int) p.y, (int) p.z)) continue;
            boolean found = false;
            List<Object> ents = new ArrayList<>(ws.field_72996_f);
            for (Object e : ents) {
                if (!(e instanceof EntityMiningDrill)) continue;
                EntityMiningDrill m = (EntityMiningDrill) e;
                if (m.getPointId() != i) continue;
                if (found) m.func_70106_y();
                else found = true;
            }
            if (!found) {
                EntityMiningDrill n = new EntityMiningDrill(ws, i, p.x, p.y, p.z);

                n.field_70177_z = p.yaw;
                ws.func_72838_d(n);
            }
        }
    }
    public void despawnOrphans() {
        net.minecraft.server.MinecraftServer srv = net.minecraft.server.MinecraftServer.func_71276_C();
        if (srv == null) return;
        int cfgCount = MiningConfig.getPoints().size();
        // Sets dead each drill in every loaded world whose point id falls outside 0 to point count
        // minus one.
        for (WorldServer ws : srv.field_71305_c) {
            List<Object> ents = new ArrayList<>(ws.field_72996_f);
            for (Object e : ents) {
                if (!(e instanceof EntityMiningDrill)) continue;
                EntityMiningDrill m = (EntityMiningDrill) e;
                if (m.getPointId() < 0 || m.getPointId() >= cfgCount) m.func_70106_y();
            }
        }
    }
    /** After point #removed is gone: the later points' states move down one index with their points, their drills are respawned there. */
    public void removeState(int removed) {
        // Example with points 0..4 and removed 2: state 2 is dropped, 3 becomes 2 and 4 becomes 3.
        // The point must already be gone from the config, since rebuildStates sizes the map to it.
        Map<Integer, MiningState> old = new HashMap<>(states);
        states.clear();
        for (MiningState st : old.values()) {
            if (st.id == removed) continue;
            if (st.id > removed) st.id--;
            states.put(st.id, st);
        }
        // Drills at or after the removed index carry stale ids, so they are set dead, and
        // ensureEntities respawns them under their new ids at loaded points.
        for (WorldServer ws : net.minecraft.server.MinecraftServer.func_71276_C().field_71305_c) {
            for (Object e : new ArrayList<>(ws.field_72996_f)) {
                if (e instanceof EntityMiningDrill && ((EntityMiningDrill) e).getPointId() >= removed) ((EntityMiningDrill) e).func_70106_y();
            }
        }
        rebuildStates();
    }

    public void rebuildStates() {
        // Keeps states for indices within the point list, creates fresh ones for gaps and drops
        // any beyond it.
        Map<Integer, MiningState> old = new HashMap<>(states);
        states.clear();
        for (int i = 0; i < MiningConfig.getPoints().size(); i++) {
            MiningState st = old.get(i);
            states.put(i, st != null ? st : new MiningState(i));
        }
        despawnOrphans();
        dirty = true;
    }


    private File file() {
        net.minecraft.server.MinecraftServer srv = net.minecraft.server.MinecraftServer.func_71276_C();
        if (srv == null) return null;
        // The file is mining/mining.dat under the world's save directory; this returns null when
        // no server is running or the folder can't be created, and then save and load do nothing.
        File dir = new File(srv.func_130014_f_().func_72860_G().func_75765_b(), "mining");
        if (!dir.exists() && !dir.mkdirs()) return null;
        return new File(dir, FILE_NAME);
    }

    public void save() {
        File f = file();
        if (f == null) return;
        NBTTagCompound root = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (MiningState st : states.values()) {
            NBTTagCompound tag = new NBTTagCompound();
            st.writeToNBT(tag);
            list.func_74742_a(tag);
        }
        root.func_74782_a("points", list);
        try (FileOutputStream out = new FileOutputStream(f)) {
            CompressedStreamTools.func_74799_a(root, out);
            dirty = false;
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void load() {
        File f = file();
        if (f == null || !f.exists()) return;
        try {
            NBTTagCompound root = CompressedStreamTools.func_74796_a(new FileInputStream(f));
            // Type 10 selects compound entries, each keyed by its stored id; ids outside the point
            // list are trimmed later by rebuildStates. A failure partway through keeps what was
            // already read.
            NBTTagList list = root.func_150295_c("points", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound tag = list.func_150305_b(i);
                int id = tag.func_74762_e("id");
                MiningState st = new MiningState(id);
                st.readFromNBT(tag);
                states.put(id, st);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
