/*
 * Keeps each player's shard deposit progress in memory and turns deposits and admin edits into
 * participation state and client updates. Server events drive it: onServerStart loads the map
 * through ZeemusStorage, and onTick runs queued main-thread tasks. onTick also triggers an
 * autosave once the state is dirty and the save interval has passed. onServerStop writes a final
 * snapshot synchronously. Every save hands ZeemusStorage a list of copies rather than the live
 * entries, so the background writer sees values fixed at the moment of the call; the participants
 * counter is adjusted in place by each method that changes participation and is rebuilt from
 * scratch only on start.
 */
package ru.garrarel.mods.zeemus.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;

import ru.garrarel.mods.zeemus.ZeemusMod;
import ru.garrarel.mods.zeemus.network.PacketZeemusData;
import ru.garrarel.mods.zeemus.config.ZeemusConfig;

/**
 * Состояние игроков и асинхронное сохранение.
 *
 * Запись состояния и участников на диск идёт фоновым потоком «SCS Zeemus IO»
 * через {@link ZeemusStorage}. Запись: сначала полный {@code zeemus.dat}, затем
 * список {@code participants.txt} по тому же снимку. Сохранения сериализуются
 * одним потоком ввода-вывода.
 */
public final class ZeemusManager {

    /**
     * Single shared instance; with the private constructor, all callers share one entries map, one
     * task queue and one storage object.
     */
    private static final ZeemusManager INSTANCE = new ZeemusManager();
    public static ZeemusManager getInstance() { return INSTANCE; }

    /** Сколько Runnable из main-queue выполняем за одно событие сервера (чтобы не подвесить tick). */
    private static final int MAX_TASKS_PER_TICK = 64;

    /**
     * Keyed by the lower-cased player name; entry(), peek() and reset() lower-case their argument
     * the same way, so lookups ignore letter case.
     */
    private final Map<String, ZeemusEntry> entries = new HashMap<String, ZeemusEntry>();
    /** Очередь задач, выполняемых на главном потоке. */
    private final ConcurrentLinkedQueue<Runnable> mainThreadQueue = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Replaced on every server start, because shutdown() leaves the previous instance's IO
     * executor unable to take new writes.
     */
    private ZeemusStorage storage = new ZeemusStorage();

    /**
     * Cached count of entries whose isParticipant() is true, kept in step by deposit,
     * setDeposited, reset and resetAll so participantCount() needs no scan.
     */
    private int participants;
    /**
     * dirty marks unsaved changes; nextSaveMs is the earliest wall-clock time onTick may flush
     * them, and each flush pushes it one interval forward.
     */
    private boolean dirty;
    private long nextSaveMs;

    private ZeemusManager() {}

    public void onServerStart() {
        // A fresh storage object brings a fresh IO executor, and leftover tasks from a previous
        // run are dropped before the saved entries are loaded.
        storage = new ZeemusStorage();
        entries.clear();
        mainThreadQueue.clear();
        entries.putAll(storage.loadBlocking());
        // The loaded completion stamps decide the counter, so it is rebuilt here from the entries.
        recountParticipants();
        dirty = false;
        // The first autosave check is one interval away; with saveIntervalSeconds 30 that is 30000
        // ms after start.
        nextSaveMs = System.currentTimeMillis() + (long) ZeemusConfig.saveIntervalSeconds * 1000L;
    }

    public void onServerStop() {
        // Queued writes finish first, so the final snapshot is written last.
        storage.shutdown();
        // Written on the calling thread after the executor has stopped, because saveAsync would
        // now be rejected and its snapshot dropped.
        storage.saveBlocking(snapshot(), ZeemusConfig.requiredShards);
        dirty = false;
    }

    /** Поставить задачу в очередь главного потока. */
    public void runOnMainThread(Runnable r) {
        mainThreadQueue.add(r);
    }

    // ---------- Schedulers ----------

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Tasks and autosave run once per tick, in the END phase only.
        if (e.phase != TickEvent.Phase.END) return;
        Runnable r;
        // At most MAX_TASKS_PER_TICK tasks per tick, and anything left stays queued for the next
        // tick; a failing task is printed and the loop goes on with the next one.
        for (int i = 0; i < MAX_TASKS_PER_TICK && (r = mainThreadQueue.poll()) != null; i++) {
            try {
                r.run();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Changes marked between two due times are batched into one write.
        if (dirty && System.currentTimeMillis() >= nextSaveMs) flush();
    }

    /** Пометить состояние как «надо сохранить». */
    public void markDirty() {
        dirty = true;
    }

    // ---------- Save (фоновый поток) ----------

    /** Снять снимок и отдать его в фоновое сохранение. */
    public void flush() {
        // Cleared before the snapshot is taken, so a change marked after this call sets it again
        // and is saved on a later tick.
        dirty = false;
        nextSaveMs = System.currentTimeMillis() + (long) ZeemusConfig.saveIntervalSeconds * 1000L;
        storage.saveAsync(snapshot(), ZeemusConfig.requiredShards);
    }

    // ---------- Entries ----------

    public ZeemusEntry entry(String playerName) {
        // Creates the entry on first use, so any caller of this adds the name to the saved map
        // even with nothing deposited; the stored name follows the latest spelling seen.
        String key = playerName.toLowerCase();
        ZeemusEntry e = entries.get(key);
        if (e == null) {
            e = new ZeemusEntry(key, playerName);
            entries.put(key, e);
        } else if (!playerName.equals(e.name)) {
            e.name = playerName;
        }
        return e;
    }

    /**
     * Unlike entry(), never creates an entry and returns null for unknown names.
     */
    public ZeemusEntry peek(String playerName) {
        return entries.get(playerName.toLowerCase());
    }

    public int participantCount() {
        return participants;
    }

    /**
     * Each entry is copied, so the receiver, including the IO thread, holds values that later
     * deposits cannot change.
     */
    public List<ZeemusEntry> snapshot() {
        List<ZeemusEntry> out = new ArrayList<ZeemusEntry>(entries.size());
        for (ZeemusEntry e : entries.values()) out.add(e.copy());
        return out;
    }

    /** Участники по дате набора 100% — самые ранние в начале. */
    public List<ZeemusEntry> participants() {
        List<ZeemusEntry> out = new ArrayList<ZeemusEntry>();
        for (ZeemusEntry e : entries.values()) if (e.isParticipant()) out.add(e.copy());
        // Ascending completedAtMs puts the first player to reach the full amount at index 0.
        java.util.Collections.sort(out, new Comparator<ZeemusEntry>() {
            public int compare(ZeemusEntry a, ZeemusEntry b) {
                return a.completedAtMs < b.completedAtMs ? -1 : (a.completedAtMs > b.completedAtMs ? 1 : 0);
            }
        });
        return out;
    }

    private void recountParticipants() {
        int n = 0;
        for (ZeemusEntry e : entries.values()) if (e.isParticipant()) n++;
        participants = n;
    }

    // ---------- Inventory ----------

    public static int countShards(EntityPlayerMP player) {
        int total = 0;
        // Sums field_77994_a over every stack in this array whose item is ZeemusMod.shardItem;
        // null slots are skipped.
        ItemStack[] inv = player.field_71071_by.field_70462_a;
        for (ItemStack stack : inv) {
            if (stack != null && stack.func_77973_b() == ZeemusMod.shardItem) total += stack.field_77994_a;
        }
        return total;
    }

    /**
     * Removes up to amount shards slot by slot from the front of the array and returns how many
     * were taken. For amount 10 with stacks of 4 and 8, the first slot is emptied and set to null,
     * the second drops to 2, and 10 is returned; with only 3 shards in total it returns 3.
     */
    private static int takeShards(EntityPlayerMP player, int amount) {
        int left = amount;
        ItemStack[] inv = player.field_71071_by.field_70462_a;
        for (int i = 0; i < inv.length && left > 0; i++) {
            ItemStack stack = inv[i];
            if (stack == null || stack.func_77973_b() != ZeemusMod.shardItem) continue;
            int take = Math.min(left, stack.field_77994_a);
            stack.field_77994_a -= take;
            left -= take;
            if (stack.field_77994_a <= 0) inv[i] = null;
        }
        // The inventory change calls run only when at least one shard was removed.
        if (left != amount) {
            player.field_71071_by.func_70296_d();
            player.field_71069_bz.func_75142_b();
        }
        return amount - left;
    }

    // ---------- Open / sync ----------

    public void openFor(EntityPlayerMP player) {
        sendData(player, true);
    }

    /**
     * Uses peek so that showing the screen never creates an entry, and an unknown player is sent 0
     * deposited; openFor passes open as true, while every deposit reply passes false.
     */
    public void sendData(EntityPlayerMP player, boolean open) {
        ZeemusEntry e = peek(player.func_70005_c_());
        ZeemusMod.network.sendTo(new PacketZeemusData(ZeemusConfig.enabled, ZeemusConfig.requiredShards,
                e == null ? 0 : e.deposited, countShards(player), participants, ZeemusConfig.raffleTitle, open), player);
    }

    // ---------- Deposit ----------

    public void deposit(EntityPlayerMP player, int amount) {
        if (!ZeemusConfig.enabled) {
            player.func_145747_a(new ChatComponentText("§6[Зимус] §cРозыгрыш сейчас закрыт."));
            sendData(player, false);
            return;
        }
        // Non-positive amounts are ignored without any reply.
        if (amount <= 0) return;
        ZeemusEntry e = entry(player.func_70005_c_());
        // Больше нормы не принимаем.
        int need = ZeemusConfig.requiredShards - e.deposited;
        // need caps the deposit at what is still missing: with requiredShards 100, deposited 95
        // and amount 20, only 5 are taken.
        if (need <= 0) {
            player.func_145747_a(new ChatComponentText("§6[Зимус] §7Вы уже участвуете в розыгрыше."));
            sendData(player, false);
            return;
        }
        // taken can be below the request when the inventory holds fewer shards; only the count
        // actually removed is credited.
        int taken = takeShards(player, Math.min(amount, need));
        if (taken <= 0) {
            player.func_145747_a(new ChatComponentText("§6[Зимус] §cУ вас нет осколков."));
            sendData(player, false);
            return;
        }
        e.deposited += taken;
        player.func_145747_a(new ChatComponentText("§6[Зимус] §7Внесено §f" + taken + " §7осколков: §f"
                + e.deposited + "/" + ZeemusConfig.requiredShards));
        // The stamp is set once, when the total first reaches the norm; it fixes the player's
        // place in the order and later deposits do not change it.
        if (e.deposited >= ZeemusConfig.requiredShards && !e.isParticipant()) {
            e.completedAtMs = System.currentTimeMillis();
            participants++;
            player.func_145747_a(new ChatComponentText("§6[Зимус] §aВы участвуете в розыгрыше!"));
            if (ZeemusConfig.announceWinners) {
                DayZ.printMessage("§6[Зимус] §f" + e.name + " §7теперь участвует: §f" + ZeemusConfig.raffleTitle);
            }
        }
        // Saved by the next due autosave rather than at once.
        markDirty();
        sendData(player, false);
    }

    // ---------- Admin ----------

    public ZeemusEntry setDeposited(String playerName, int value) {
        ZeemusEntry e = entry(playerName);
        // Negative values become 0. Participation is then recomputed both ways against the current
        // norm: falling below clears the stamp, and reaching it again takes a new stamp, which
        // moves the player to the end of the order.
        if (value < 0) value = 0;
        e.deposited = value;
        boolean shouldParticipate = value >= ZeemusConfig.requiredShards;
        if (shouldParticipate && !e.isParticipant()) {
            e.completedAtMs = System.currentTimeMillis();
            participants++;
        } else if (!shouldParticipate && e.isParticipant()) {
            e.completedAtMs = 0L;
            participants--;
        }
        // Admin edits are saved immediately instead of waiting for the interval.
        flush();
        return e;
    }

    /**
     * An unknown name returns false and triggers no save.
     */
    public boolean reset(String playerName) {
        ZeemusEntry e = entries.remove(playerName.toLowerCase());
        if (e == null) return false;
        if (e.isParticipant()) participants--;
        flush();
        return true;
    }

    /**
     * The returned count includes non-participants, since every entry is removed.
     */
    public int resetAll() {
        int n = entries.size();
        entries.clear();
        participants = 0;
        flush();
        return n;
    }
}
