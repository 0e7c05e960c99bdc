/*
 * Server logic of a buy-back screen where players sell consumable items, and vehicles stored in a
 * house, for currency. Opening the screen checks the zone and a cooldown. Each sale takes a
 * per-player busy flag and removes the goods before any payment starts. Balance reads and deposits
 * go to the wallet's queue, and each of those tasks posts its outcome back through a concurrent
 * queue that is drained at the end of every server tick. The finish methods then release the busy
 * flag, log the sale, tell the player, return goods if payment failed, and refresh the client
 * through pushSync.
 */
package ru.garrarel.mods.wipesystem.server;

import com.dalmeren.common.driveables.DriveableType;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.logs.manager.LogsManager;
import ru.garrarel.mods.marketplace.common.MarketFormat;
import ru.garrarel.mods.wipesystem.WipeSystemMod;
import ru.garrarel.mods.wipesystem.common.WipeAccess;
import ru.garrarel.mods.wipesystem.common.WipeAir;
import ru.garrarel.mods.wipesystem.common.WipeContainer;
import ru.garrarel.mods.wipesystem.common.WipeEntry;
import ru.garrarel.mods.wipesystem.common.WipeInventory;
import ru.garrarel.mods.wipesystem.common.WipeTable;
import ru.garrarel.mods.wipesystem.config.WipeSystemConfig;
import ru.garrarel.mods.wipesystem.network.PacketWipeAction;
import ru.garrarel.mods.wipesystem.network.PacketWipeSync;

/**
 * Singleton. Its state is the task queue and two maps keyed by lower-cased player name, kept
 * between calls until onServerStart clears them.
 */
public class WipeManager {

    private static final WipeManager INSTANCE = new WipeManager();
    public static WipeManager instance() { return INSTANCE; }
    private WipeManager() { }

    /** Префикс чата (тёмно-серые скобки, оранжевое название). */
    public static final String PREFIX = "\u00a78[\u00a76\u0412\u0430\u0439\u043f\u00a78] ";

    /**
     * Wallet tasks on other threads add to this queue, and only drainMainThreadQueue polls it, so
     * callbacks that touch players and inventories run inside a server tick.
     */
    private final Queue<Runnable> mainThreadQueue = new ConcurrentLinkedQueue<Runnable>();
    private final Map<String, Long> cooldowns = new ConcurrentHashMap<String, Long>();  // ник (lower) -> время последнего действия

    /** Ники, у которых прямо сейчас идёт продажа; защита от двойного клика. Ник lower. */
    private final Map<String, Boolean> busy = new ConcurrentHashMap<String, Boolean>();

    /**
     * Clears tasks, cooldown stamps and busy flags left over from an earlier run, so a stale busy
     * entry cannot block a player after a restart.
     */
    public void onServerStart() {
        mainThreadQueue.clear();
        cooldowns.clear();
        busy.clear();
    }
    /**
     * Runs the finish callbacks that are already queued, so completed payments still release
     * flags, log, and return goods before shutdown.
     */
    public void onServerStop()  { drainMainThreadQueue(); }

    public void runOnMainThread(Runnable r) { mainThreadQueue.add(r); }

    /** Добавить задачу в очередь кошелька; возвращает, принята ли она. */
    private boolean runDb(Runnable r) {
        // Returns false when there is no wallet or submit rejects the task. sell and sellAir treat
        // false as "payment never started" and undo at once; pushSync ignores it, so no sync is
        // sent.
        WipeWallet wallet = WipeSystemMod.wallet;
        return wallet != null && wallet.submit(r);
    }

    /** Доступ к кошельку из фоновых задач; может быть null. */
    static WipeWallet wallet() { return WipeSystemMod.wallet; }

    /** Pays on the wallet thread; a missing wallet or a failing deposit counts as not paid. */
    private static boolean deposit(String name, int amount) {
        // Any Throwable from the deposit is printed and turned into false, so the caller still
        // queues its main-thread callback and the busy flag gets released.
        try {
            WipeWallet w = wallet();
            return w != null && w.deposit(name, amount);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    // ==================================================================
    // Тик сервера: дренит очередь задач для главного потока
    // ==================================================================

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Draining only in the END phase runs queued callbacks once per tick.
        if (event.phase == TickEvent.Phase.END) drainMainThreadQueue();
    }

    private void drainMainThreadQueue() {
        Runnable r;
        // Polls until the queue is empty, so tasks added while draining run in the same pass; a
        // task that throws is logged and does not stop the rest.
        while ((r = mainThreadQueue.poll()) != null) {
            try { r.run(); }
            catch (Throwable t) {
                System.err.println("[WipeSystem] ошибка в задаче главного потока");
                t.printStackTrace();
            }
        }
    }

    // ==================================================================
    // Проверки
    // ==================================================================

    /** Доступ к скупке: сейфзона или дом. */
    public static boolean canUse(EntityPlayer player) {
        return WipeAccess.canUse(player);
    }

    /** Проверяет скупку + зону; пишет игроку причину отказа. */
    private boolean checkZone(EntityPlayerMP player) {
        // The enabled check comes before the zone check, so a disabled system reports
        // unavailability instead of a zone problem.
        if (!WipeSystemConfig.enabled) { error(player, "Скупка сейчас недоступна."); return false; }
        if (canUse(player)) return true;
        error(player, "Скупка работает только на сейфзоне или в доме.");
        return false;
    }

    /** Анти-спам. */
    private boolean checkCooldown(EntityPlayerMP player) {
        // Keyed by lower-cased name, so case variants share one timer. Example: with
        // actionCooldownMs 1000, last stamp 10000 and now 10500, 500 < 1000 refuses without a
        // message and keeps the old stamp; at 11000 it passes and stores 11000.
        String key = player.func_70005_c_().toLowerCase();
        long now = System.currentTimeMillis();
        Long last = cooldowns.get(key);
        if (last != null && now - last < WipeSystemConfig.actionCooldownMs) return false;
        cooldowns.put(key, now);
        return true;
    }

    /** Занять игрока на время продажи. true — игрок занят этой продажей, потом надо освободить. */
    private boolean beginFlow(EntityPlayerMP player) {
        String key = player.func_70005_c_().toLowerCase();
        // putIfAbsent tests and sets in one atomic step, so two quick SELL packets cannot both
        // start. Each true result must be matched by exactly one endFlow call on every exit path.
        if (busy.putIfAbsent(key, Boolean.TRUE) != null) {
            error(player, "Предыдущая продажа ещё выполняется.");
            return false;
        }
        return true;
    }

    /** Освободить игрока. */
    private void endFlow(String name) { busy.remove(name.toLowerCase()); }

    // ==================================================================
    // Обработка пакетов / действий
    // ==================================================================

    public void handleAction(EntityPlayerMP player, PacketWipeAction msg) {
        // Unknown action codes are ignored. When the system is disabled, REFRESH still answers,
        // with empty lists, zero balance and no GUI, while SELL and SELL_AIR only send an error.
        switch (msg.action) {
            case PacketWipeAction.REFRESH:
                if (!WipeSystemConfig.enabled) { sendSync(player, new ArrayList<WipeEntry>(), new ArrayList<WipeAir>(), 0, false); break; }
                pushSync(player, false);
                break;
            case PacketWipeAction.SELL:
                if (!WipeSystemConfig.enabled) { error(player, "Скупка сейчас недоступна."); break; }
                sell(player);
                break;
            case PacketWipeAction.SELL_AIR:
                if (!WipeSystemConfig.enabled) { error(player, "Скупка сейчас недоступна."); break; }
                // msg.index comes from the client; sellAir checks it against the house's stored
                // list before using it.
                sellAir(player, msg.index);
                break;
            default:
                break;
        }
    }

    /** Открыть GUI скупки (серверная сторона). */
    public void open(EntityPlayerMP player) {
        // The zone is checked before the cooldown, so a refused zone check does not use up the
        // cooldown stamp.
        if (!checkZone(player)) return;
        if (!checkCooldown(player)) return;
        pushSync(player, true);
    }

    /** Собрать списки + баланс и отправить клиенту; баланс читается в очереди кошелька, ответ — на главном потоке. */
    public void pushSync(EntityPlayerMP player, boolean openGui) {
        if (!WipeSystemConfig.enabled) { sendSync(player, new ArrayList<WipeEntry>(), new ArrayList<WipeAir>(), 0, false); return; }
        final String name = player.func_70005_c_();
        WipeTable table = WipeSystemConfig.table();

        // Расходники: можно принести в любом количестве.
        List<WipeEntry> entries = new ArrayList<WipeEntry>();
        for (WipeEntry e : table.all()) {
            // Entries flagged air() are vehicles and come from the house through airList; other
            // entries are kept only when e.find(player) returns true.
            if (!e.air() && e.find(player)) entries.add(e);
        }
        List<WipeAir> air = airList(player);

        // Both lists are built here on the main thread, and only the balance read goes to the
        // wallet queue. If the queue rejects the task, nothing is sent and the GUI does not open.
        runDb(new SyncTask(this, name, player, entries, air, openGui));
    }

    /** Шлёт список скупки; openGui — открыть экран. Только на главном потоке. */
    final void sendSync(EntityPlayerMP player, List<WipeEntry> entries, List<WipeAir> air, int balance, boolean openGui) {
        // The reply can arrive ticks later, after the player has left or rejoined as a new entity.
        // So it stops when field_71135_a is null or when the entity now online under that name is
        // a different object.
        if (player.field_71135_a == null) return;
        if (online(player.func_70005_c_()) != player) return;
        PacketWipeSync packet = new PacketWipeSync();
        packet.entries = entries;
        packet.air = air;
        packet.balance = balance;
        WipeSystemMod.NETWORK.sendTo(packet, player);

        // The GUI opens only after the packet has been handed to the network channel.
        if (openGui) {
            player.openGui(WipeSystemMod.instance, WipeSystemMod.GUI_WIPE, player.field_70170_p,
                    (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
        }
    }

    // ==================================================================
    // Продажа расходников
    // ==================================================================

    private void sell(EntityPlayerMP player) {
        // The sale reads from the open container's buffer, so a closed window is refused before
        // the busy flag is taken.
        if (!(player.field_71070_bA instanceof WipeContainer)) { error(player, "Окно скупки закрыто."); return; }
        WipeContainer container = (WipeContainer) player.field_71070_bA;

        if (!beginFlow(player)) return;

        final String name = player.func_70005_c_();
        WipeTable table = WipeSystemConfig.table();
        WipeInventory buffer = container.buffer;

        final List<ItemStack> sold = new ArrayList<ItemStack>();
        final Map<String, Integer> summary = new LinkedHashMap<String, Integer>();
        long total = 0;
        int returned = 0;

        for (int i = 0; i < buffer.func_70302_i_(); i++) {
            ItemStack stack = buffer.func_70301_a(i);
            if (stack == null) continue;
            int reward = table.reward(stack, name);
            // Each slot is emptied before its stack is judged, so a stack ends up either in sold
            // or back with the player, never in the buffer as well.
            buffer.func_70299_a(i, null);
            // A reward of zero or less means the table does not buy this stack for this name; the
            // stack goes straight back to the player and counts toward returned.
            if (reward <= 0) {
                // Неподходящий предмет — сразу возвращаем в инвентарь.
                giveBack(player, stack);
                returned++;
                continue;
            }
            sold.add(stack);
            total += reward;
            String key = plainName(stack);
            Integer had = summary.get(key);
            // Counts add up per plain display name; for example, stacks of 16 and 8 with the same
            // name give 24. LinkedHashMap keeps first-seen order for the message.
            summary.put(key, (had == null ? 0 : had) + stack.field_77994_a);
        }
        container.func_75142_b(); // синхронизируем пустые слоты

        // Nothing sold means no wallet task, so the busy flag must be released here.
        if (sold.isEmpty()) {
            endFlow(name); // ничего не поставили
            if (returned > 0) error(player, "Ничего из этого скупка не принимает — вернул в инвентарь.");
            else error(player, "Положи предметы в слоты скупки.");
            return;
        }

        // The total is summed as a long and clamped because deposit takes an int: a total of
        // 3000000000 becomes 2147483647.
        final int amount = (int) Math.min(Integer.MAX_VALUE, total);
        final int returnedCount = returned;
        final String details = describe(summary);

        // Выплата — в очереди кошелька; итог обрабатывается на главном потоке.
        boolean queued = runDb(new Runnable() {
            @Override
            public void run() {
                // Runs in the wallet queue. The deposit result is carried into a main-thread task
                // because finishSell touches players and inventories.
                final boolean ok = deposit(name, amount);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishSell(name, amount, sold, details, returnedCount, ok);
                    }
                });
            }
        });
        // The buffer slots are already empty, so every sold stack goes to the inventory, or is
        // dropped when the inventory is full, and the flag is freed at once.
        if (!queued) {
            // Кошелёк недоступен — не выплачиваем и не теряем предметы: возвращаем, освобождаем.
            endFlow(name);
            for (ItemStack stack : sold) giveBack(player, stack);
            container.func_75142_b();
            error(player, "Скупка временно недоступна, предметы возвращены.");
        }
    }

    /**
     * Main-thread end of a consumable sale. The player is looked up again by name, because the
     * entity from the time of sale may be gone. There are three outcomes: paid, failed with the
     * player online (stacks returned), or failed with the player offline (only logged).
     */
    private void finishSell(String name, int amount, List<ItemStack> sold, String details,
                            int returned, boolean ok) {
        // Released before branching, so every outcome frees the player for the next sale.
        endFlow(name);
        EntityPlayerMP player = online(name);
        if (ok) {
            LogsManager.wipelog(name, name, "+" + amount + " МЛК | " + details);
            if (player != null) {
                info(player, "Продано: §f" + details);
                info(player, "Начислено: §a" + MarketFormat.price(amount) + " §7МЛК");
                if (returned > 0) info(player, "Вернулось в инвентарь непродаваемого: §f" + returned + " §7поз.");
                pushSync(player, false); // обновить баланс в интерфейсе
            }
        } else if (player != null) {
            // Выплата не прошла, а игрок онлайн — возвращаем предметы в инвентарь.
            for (ItemStack stack : sold) giveBack(player, stack);
            // Items returned this way go to the inventory, or are dropped when it is full.
            error(player, "Не удалось начислить МЛК, предметы возвращены.");
        } else {
            // Выплата не прошла, игрок уже офлайн — предметы потеряны. Логируем громко.
            LogsManager.wipelog(name, name, "ОШИБКА ВЫПЛАТЫ (игрок оффлайн, предметы утеряны): "
                    + amount + " МЛК | " + details);
            // Also printed to stderr, in case the wipe log is not read.
            System.err.println("[WipeSystem] выплата не прошла и игрок " + name
                    + " оффлайн: " + details);
        }
    }

    // ==================================================================
    // Продажа транспорта
    // ==================================================================

    private void sellAir(EntityPlayerMP player, int index) {
        EntityHouse house = WipeAccess.house(player);
        if (house == null) { error(player, "Транспорт продаётся, только когда ты сидишь в доме."); return; }
        // The index comes from the client, so it is bounds-checked against storedVehicles; the
        // house comes from WipeAccess.house, not from the request.
        if (index < 0 || index >= house.storedVehicles.func_74745_c()) {
            error(player, "Такого транспорта в доме нет."); return;
        }
        NBTTagCompound tag = house.storedVehicles.func_150305_b(index);
        // airEntry is evaluated again here rather than taken from the earlier client list, so the
        // price comes from the current table.
        WipeEntry entry = airEntry(tag);
        if (entry == null) {
            error(player, "Этот транспорт скупка не принимает."); return;
        }

        // The busy flag is taken only after all checks pass, so refused requests leave it
        // untouched.
        if (!beginFlow(player)) return;

        final String name = player.func_70005_c_();
        final int amount = entry.price;
        // The label is read before removal and is used only in logs and chat.
        final String label = tag.func_74779_i("kek");
        // Removal comes before payment; removed is kept so the vehicle can be restored if the
        // deposit is rejected or fails.
        final NBTTagCompound removed = house.removeStoredVehicle(index);
        if (removed == null) {
            endFlow(name);
            error(player, "Транспорт не удалось снять с хранения."); return;
        }
        // Если выплата не прошла, транспорт возвращается в дом; обработчик проверяет, что дом ещё существует.
        final EntityHouse houseRef = house;
        // houseRef and removed are captured so the main-thread callback can put the vehicle back
        // into the same house.
        boolean queued = runDb(new Runnable() {
            @Override
            public void run() {
                final boolean ok = deposit(name, amount);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishSellAir(name, amount, label, houseRef, removed, ok);
                    }
                });
            }
        });
        if (!queued) {
            // Кошелёк недоступен — не выплачиваем и не теряем транспорт: возвращаем, освобождаем.
            houseRef.restoreStoredVehicle(removed);
            // The vehicle is restored before the flag is released, so a new request never sees the
            // house without it.
            endFlow(name);
            error(player, "Скупка временно недоступна, транспорт остался в доме.");
        }
    }

    /**
     * Main-thread end of a vehicle sale. Only a house that is null or has field_70128_L set loses
     * the vehicle. Otherwise a failed payment restores it, even when the player is offline; in
     * that case there is just no message.
     */
    private void finishSellAir(String name, int amount, String label, EntityHouse house,
                               NBTTagCompound removed, boolean ok) {
        // Released first, so every branch frees the player.
        endFlow(name);
        EntityPlayerMP player = online(name);
        if (ok) {
            LogsManager.wipelog(name, name, "+" + amount + " МЛК | Транспорт: " + label + " x1");
            if (player != null) {
                info(player, "Продан транспорт: §f" + label);
                info(player, "Начислено: §a" + MarketFormat.price(amount) + " §7МЛК");
                pushSync(player, false);
            }
        } else if (house == null || house.field_70128_L) {
            // Дом исчез — транспорт потерян, логируем явно.
            LogsManager.wipelog(name, name, "ОШИБКА ВЫПЛАТЫ (дом пропал, транспорт утерян): "
                    + amount + " МЛК | " + label);
            System.err.println("[WipeSystem] выплата за транспорт не прошла, дом недоступен: " + label);
        } else {
            // Выплата не прошла — возвращаем транспорт в дом обратно.
            house.restoreStoredVehicle(removed);
            if (player != null) error(player, "Не удалось начислить МЛК, транспорт остался в доме.");
        }
    }

    // ==================================================================
    // Обнаружение транспорта в доме
    // ==================================================================

    /** Список транспорта в доме, подходящего под таблицу. */
    public static List<WipeAir> airList(EntityPlayer player) {
        // i is the vehicle's position in storedVehicles, stored in WipeAir because unmatched
        // vehicles are skipped and list order no longer matches those positions.
        List<WipeAir> out = new ArrayList<WipeAir>();
        EntityHouse house = WipeAccess.house(player);
        if (house == null) return out;
        for (int i = 0; i < house.storedVehicles.func_74745_c(); i++) {
            NBTTagCompound tag = house.storedVehicles.func_150305_b(i);
            WipeEntry entry = airEntry(tag);
            if (entry != null) {
                String label = tag.func_74779_i("kek");
                // An empty stored label falls back to a type string, read from a different key
                // depending on McheliBridge.isMcheli.
                if (label == null || label.isEmpty())
                    label = McheliBridge.isMcheli(tag) ? tag.func_74779_i("TypeName") : tag.func_74779_i("Type");
                // A negative meta is shown as 0.
                out.add(new WipeAir(i, entry.itemId, Math.max(0, entry.meta), entry.price, label));
            }
        }
        return out;
    }

    /** По записи дома находит предмет транспорта и возвращает его запись в таблице. */
    public static WipeEntry airEntry(NBTTagCompound tag) {
        // There are two kinds of stored vehicle. McheliBridge ones get their item id from the
        // bridge; others look up DriveableType by the "Type" string and use the numeric id of its
        // item. Any step that fails returns null.
        if (tag == null) return null;
        int itemId;
        if (McheliBridge.isMcheli(tag)) {
            itemId = McheliBridge.itemIdFor(tag);
        } else {
            String type = tag.func_74779_i("Type");
            if (type == null || type.isEmpty()) return null;
            DriveableType driveable = DriveableType.getDriveable(type);
            if (driveable == null || driveable.item == null) return null;
            itemId = Item.func_150891_b(driveable.item);
        }
        // A negative id means no item could be found for the vehicle.
        if (itemId < 0) return null;
        // Запись транспорта ищется с meta=0.
        WipeEntry entry = WipeSystemConfig.table().find(itemId, 0);
        // Only entries flagged air() with a positive price are accepted, so a consumable entry
        // with the same id at meta 0 does not count as a vehicle.
        return (entry != null && entry.air() && entry.price > 0) ? entry : null;
    }

    // ==================================================================
    // Утилиты
    // ==================================================================

    /** Вернуть предмет игроку в инвентарь; если не влезло — выбросить. */
    private static void giveBack(EntityPlayer player, ItemStack stack) {
        if (player == null || stack == null) return;
        // A stack the inventory cannot take is dropped at the player instead, so it stays in the
        // world rather than disappearing.
        if (!player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
        player.field_71071_by.func_70296_d();
    }

    private static EntityPlayerMP online(String name) {
        // Null without a server instance; otherwise the result of the server's lookup by name.
        // Callers treat null as "player offline".
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) return null;
        return server.func_71203_ab().func_152612_a(name);
    }

    /** Краткая строка "Продукт xN, ..." для лога и чата. */
    private static String describe(Map<String, Integer> summary) {
        // Example: {"Bread"=24, "Apple"=3} gives "Bread x24, Apple x3"; an empty map gives "".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : summary.entrySet()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(e.getKey()).append(" x").append(e.getValue());
        }
        return sb.toString();
    }

    /** Отображаемое имя предмета без форматирующих кодов. */
    private static String plainName(ItemStack stack) {
        // A null name or any exception gives "?", so several unreadable stacks merge into one "?"
        // entry in the summary.
        try {
            String name = stack.func_82833_r();
            if (name == null) return "?";
            return EnumChatFormatting.func_110646_a(name);
        } catch (Throwable t) { return "?"; }
    }

    public static void info(EntityPlayerMP player, String text) {
        // Ignoring null lets finish callbacks pass the result of online() straight in.
        if (player == null) return;
        player.func_145747_a(new ChatComponentText(PREFIX + "\u00a77" + text));
    }

    public static void error(EntityPlayerMP player, String text) {
        // Same as info but with a different colour code after PREFIX, so errors stand out in chat.
        if (player == null) return;
        player.func_145747_a(new ChatComponentText(PREFIX + "\u00A7c" + text));
    }
}
