/*
 * Runs the server side of a player marketplace: client packets enter handleAction, which applies a
 * per-player cooldown and sends each action to a flow for listing, buying, bidding, cancelling,
 * claiming from storage or admin work. Each flow moves between two queues. runDb carries lot,
 * storage and wallet work to the database queue, and runOnMainThread carries inventory changes and
 * messages to a queue drained on every server tick. A per-name busy flag (beginFlow, then endFlow
 * or finishWithError) allows one flow per player at a time, and claimLot/releaseLot keep any lot
 * from being settled twice at once. Every 100 ticks sweep settles or returns expired lots and
 * deletes expired storage, and buildSync sends each player a snapshot built from a two-second lot
 * cache.
 */
package ru.garrarel.mods.marketplace.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.house.EntityHouse;
import ru.garrarel.mods.logs.manager.LogsManager;
import ru.garrarel.mods.marketplace.MarketplaceMod;
import ru.garrarel.mods.marketplace.common.Currency;
import ru.garrarel.mods.marketplace.common.ItemSerializer;
import ru.garrarel.mods.marketplace.common.LotType;
import ru.garrarel.mods.marketplace.common.MarketFormat;
import ru.garrarel.mods.marketplace.common.MarketLot;
import ru.garrarel.mods.marketplace.common.MarketStats;
import ru.garrarel.mods.marketplace.common.MarketStorageItem;
import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.mods.marketplace.network.PacketMarketAction;
import ru.garrarel.mods.marketplace.network.PacketMarketMessage;
import ru.garrarel.mods.marketplace.network.PacketMarketSync;
import ru.garrarel.utils.Utils;

public class MarketplaceManager {

    /**
     * The single instance is built at class load; the constructor is private, so every caller
     * shares these queues, maps and the tick counter.
     */
    private static final MarketplaceManager INSTANCE = new MarketplaceManager();

    public static MarketplaceManager instance() {
        return INSTANCE;
    }

    /**
     * onServerTick counts END-phase ticks and queues a sweep when the count reaches this value,
     * then resets it; at the usual 20 ticks per second that is about every five seconds.
     */
    private static final int SWEEP_INTERVAL_TICKS = 100;
    /**
     * Caps one sweep at 40 expired lots plus 40 expired storage entries, so a large backlog is
     * worked off over several sweeps.
     */
    private static final int SWEEP_BATCH = 40;

    /**
     * The DB thread and packet handlers add tasks here, and only drainMainThreadQueue removes and
     * runs them, so inventory and chat work ends up on the server tick thread.
     */
    private final Queue<Runnable> mainThreadQueue = new ConcurrentLinkedQueue<>();

    /**
     * Maps a lower-cased player name to the time in milliseconds of that player's last accepted
     * non-SYNC action.
     */
    private final Map<String, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * A key is present while that lower-cased player has a flow running; the Boolean value only
     * marks presence, and only removal clears it.
     */
    private final Map<String, Boolean> busy = new ConcurrentHashMap<>();

    /**
     * Changed only inside onServerTick, so no other thread touches it.
     */
    private int tickCounter;

    private MarketplaceManager() {}

    /**
     * restoreStuckLots goes onto the DB queue rather than running inline; the boolean from submit
     * is ignored here.
     */
    public void onServerStart() {
        db().submit(MarketplaceManager::restoreStuckLots);
    }

    /**
     * Runs any tasks still queued so pending refunds, messages and inventory changes are applied
     * at stop; tasks the DB thread queues after this call do not run here.
     */
    public void onServerStop() {
        drainMainThreadQueue();
    }

    /**
     * Any thread may call this; the task runs on the next END-phase tick or at stop, in the order
     * it was added.
     */
    public void runOnMainThread(Runnable r) {
        mainThreadQueue.add(r);
    }

    private void runDb(Runnable r) {
        // When submit returns false the task never runs, and this stderr line is the only trace;
        // no callback or message reaches the player.
        if (!db().submit(r)) {
            System.err.println("[Marketplace] очередь БД недоступна, задача отброшена");
        }
    }

    private static MarketplaceDatabase db() {
        // Read on every call, so flows see whatever MarketplaceMod holds when they run.
        return MarketplaceMod.db;
    }

    private static MarketWallet wallet() {
        return MarketplaceMod.wallet;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase continues, so the queue is drained and the counter advanced once per
        // tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        drainMainThreadQueue();
        tickCounter++;
        // With SWEEP_INTERVAL_TICKS at 100, ticks 1 to 99 only drain the queue, and tick 100
        // queues sweep and sets the counter back to 0.
        if (tickCounter >= SWEEP_INTERVAL_TICKS) {
            tickCounter = 0;
            runDb(this::sweep);
        }
    }

    private void drainMainThreadQueue() {
        Runnable r;
        // poll drains tasks added while this loop runs as well, so a task that queues another on
        // the main thread has it run in the same drain.
        while ((r = mainThreadQueue.poll()) != null) {
            try {
                // Each task is wrapped so one failing task cannot stop the rest of the queue or
                // break the tick handler.
                r.run();
            } catch (Throwable t) {
                System.err.println("[Marketplace] ошибка в задаче главного потока");
                t.printStackTrace();
            }
        }
    }

    /**
     * The cooldown is stamped before the switch, so an action that later fails validation still
     * uses up the player's window.
     */
    public void handleAction(EntityPlayerMP player, PacketMarketAction msg) {
        int action = msg.action;
        // SYNC skips the cooldown so plain refreshes never block trades, while OPEN and every
        // other action is dropped silently if it arrives too soon.
        if (action != PacketMarketAction.SYNC && !checkCooldown(player)) {
            return;
        }
        switch (action) {
            case PacketMarketAction.SYNC:
                pushSync(player, false);
                break;
            case PacketMarketAction.OPEN:
                pushSync(player, true);
                break;
            case PacketMarketAction.CREATE:
                // create(): a = slot, b = type, c = currency, d = hours, lotId = price.
                createLot(player, msg.a, msg.b, msg.c, msg.d, (int) msg.lotId);
                break;
            case PacketMarketAction.BUY:
                buyLot(player, msg.lotId);
                break;
            case PacketMarketAction.BID:
                placeBid(player, msg.lotId, msg.a);
                break;
            case PacketMarketAction.CANCEL:
                cancelLot(player, msg.lotId);
                break;
            case PacketMarketAction.CLAIM_STORAGE:
                // The storage entry id travels in lotId.
                claimStorage(player, msg.lotId);
                break;
            case PacketMarketAction.CLAIM_STORAGE_ALL:
                claimStorageAll(player);
                break;
            case PacketMarketAction.ADMIN_DELETE:
                adminDelete(player, msg.lotId);
                break;
            case PacketMarketAction.ADMIN_LOT_INFO:
                adminInfo(player, msg.lotId);
                break;
            default:
                break;
        }
    }

    private boolean checkCooldown(EntityPlayerMP player) {
        // Lower-casing makes names that differ only in case share one cooldown entry, matching the
        // keys beginFlow and endFlow use.
        String key = player.func_70005_c_().toLowerCase();
        long now = System.currentTimeMillis();
        Long last = cooldowns.get(key);
        // Example: with actionCooldownMs 500 and a stored time of 1000, a call at 1300 sees 300 <
        // 500 and returns false without updating; a call at 1600 passes and stores 1600.
        if (last != null && now - last < MarketplaceConfig.actionCooldownMs) {
            return false;
        }
        cooldowns.put(key, now);
        return true;
    }

    private boolean beginFlow(EntityPlayerMP player) {
        String key = player.func_70005_c_().toLowerCase();
        // putIfAbsent checks and sets in one step, so two packets handled close together cannot
        // both start a flow; the second gets the error.
        if (busy.putIfAbsent(key, Boolean.TRUE) != null) {
            error(player, "Предыдущая операция ещё выполняется.");
            return false;
        }
        // After true the caller owns the flag, and every later path must reach endFlow or
        // finishWithError or this player stays blocked.
        return true;
    }

    private void endFlow(String name) {
        // Takes the plain name and lower-cases it, so the key matches the one beginFlow stored.
        busy.remove(name.toLowerCase());
    }

    public static boolean inTradeZone(EntityPlayer player) {
        if (player == null) return false;
        // Besides a safezone, an EntityHouse held in field_70154_o also counts as a trade zone.
        return Utils.inSafezone(player) || player.field_70154_o instanceof EntityHouse;
    }

    private boolean checkSafezone(EntityPlayerMP player) {
        // With requireSafezone off, every location passes.
        if (!MarketplaceConfig.requireSafezone) return true;
        if (inTradeZone(player)) return true;
        error(player, "Торговать и забирать со склада можно только на сейфзоне или в домике.");
        return false;
    }

    public static boolean isAdmin(EntityPlayerMP player) {
        if (player == null) return false;
        // The creative check applies only when adminCreative is set; otherwise only the permission
        // check below decides.
        if (MarketplaceConfig.adminCreative && player.field_71075_bZ.field_75098_d) return true;
        try {
            // Any Throwable from the permission check counts as no rights rather than reaching the
            // packet handler.
            return player.func_70003_b(MarketplaceConfig.adminPermissionLevel, "market.admin");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Reads the zone, admin rights and coin count on the calling thread, where the inventory is
     * available, and builds the packet on the DB queue; dm is a snapshot taken before the queue
     * runs.
     */
    public void pushSync(EntityPlayerMP player, boolean openGui) {
        String name = player.func_70005_c_();
        boolean safe = !MarketplaceConfig.requireSafezone || inTradeZone(player);
        boolean admin = isAdmin(player);
        int dm = countCoins(player);
        runDb(() -> buildSync(name, openGui, dm, safe, admin));
    }

    /**
     * Checks are split: cheap checks run here, the lot quota is checked on the DB thread, and the
     * item and fee are taken on the main thread, then the lot is inserted on the DB thread.
     */
    private void createLot(EntityPlayerMP player, int slot, int typeId, int currencyId, int hours, int price) {
        if (!checkSafezone(player)) return;
        // Slots 0 to 35 are accepted, the same range countCoins and removeCoins scan.
        if (slot < 0 || slot >= 36) {
            error(player, "Неверный слот инвентаря.");
            return;
        }
        if (!MarketplaceConfig.isValidDuration(hours)) {
            error(player, "Недопустимый срок размещения.");
            return;
        }
        // The range check runs on the raw price taken from lotId in handleAction.
        if (price < MarketplaceConfig.minPrice || price > MarketplaceConfig.maxPrice) {
            error(player, "Цена должна быть от " + MarketFormat.price(MarketplaceConfig.minPrice)
                    + " до " + MarketFormat.price(MarketplaceConfig.maxPrice) + ".");
            return;
        }
        final LotType type = LotType.byId(typeId);
        final Currency currency = Currency.byId(currencyId);

        ItemStack inSlot = player.field_71071_by.func_70301_a(slot);
        if (inSlot == null || inSlot.field_77994_a <= 0) {
            error(player, "В выбранном слоте нет предмета.");
            return;
        }
        // A copy is kept because the live slot can change while the quota check waits in the DB
        // queue; it is compared again on the main thread.
        final ItemStack expected = inSlot.func_77946_l();

        final int fee = MarketplaceConfig.getDurationFee(hours);
        // A negative fee means getDurationFee has no fee for these hours, even though
        // isValidDuration passed.
        if (fee < 0) {
            error(player, "Недопустимый срок размещения.");
            return;
        }
        // Only an early check so the player sees the error before a DB round trip; the coins are
        // actually taken later by removeCoins.
        if (countCoins(player) < fee) {
            error(player, "Нужно " + fee + " Diamond Coin за размещение на " + hours + " ч.");
            return;
        }

        // The busy flag is taken after every early return, so those returns need no endFlow.
        if (!beginFlow(player)) return;
        final String name = player.func_70005_c_();
        final int finalSlot = slot;

        runDb(() -> {
            long now = System.currentTimeMillis();
            int max = MarketPrivileges.maxLots(name);
            int used = db().countActiveLots(name, now);
            // A negative count signals a failed query, so the flow stops rather than treating it
            // as zero lots.
            if (used < 0) {
                finishWithError(name, "База недоступна, лот не выставлен.");
                return;
            }
            // Example: with maxLots 5 and 5 active lots counted, 5 >= 5 rejects the listing.
            if (used >= max) {
                finishWithError(name, "Закончились слоты: занято " + used + " из " + max
                        + ". Слоты зависят от привилегии.");
                return;
            }
            // Inventory changes must happen on the main thread, so the flow hops back there after
            // the quota check.
            runOnMainThread(() -> {
                EntityPlayerMP p = onlinePlayer(name);
                if (p == null) {
                    // An offline player has nothing taken, so only the flag is released.
                    endFlow(name);
                    return;
                }
                // The slot must still hold exactly the item the player selected
                ItemStack actual = p.field_71071_by.func_70301_a(finalSlot);
                if (!ItemStack.func_77989_b(actual, expected)) {
                    finishWithError(name, "Предмет в слоте изменился, лот не выставлен.");
                    return;
                }
                // Rechecked because the player may have left the zone while the quota query
                // waited.
                if (!checkSafezone(p)) {
                    endFlow(name);
                    return;
                }
                ItemStack taken = actual.func_77946_l();
                // The slot is emptied before coins are removed, so a failed removeCoins can put
                // the same copy back in that slot.
                p.field_71071_by.func_70299_a(finalSlot, null);

                if (!removeCoins(p, fee)) {
                    p.field_71071_by.func_70299_a(finalSlot, taken);
                    p.field_71069_bz.func_75142_b();
                    finishWithError(name, "Не хватает " + fee + " Diamond Coin за размещение.");
                    return;
                }
                p.field_71069_bz.func_75142_b();

                String blob = ItemSerializer.encode(taken);
                // If encoding fails, both the item and the fee go back through giveOrStore, so
                // anything that no longer fits the inventory lands in storage.
                if (blob == null) {
                    giveOrStore(p, taken, "Возврат: не удалось выставить лот");
                    giveOrStore(p, coinStack(fee), "Возврат платы за размещение");
                    finishWithError(name, "Не удалось подготовить предмет, всё возвращено.");
                    return;
                }

                MarketLot lot = new MarketLot();
                lot.seller = name;
                lot.itemBlob = blob;
                lot.setStack(taken);
                lot.type = type;
                lot.currency = currency;
                lot.price = price;
                lot.createdAt = System.currentTimeMillis();
                // The long literal keeps the product in long; for 48 hours that adds 172,800,000
                // ms to createdAt.
                lot.expiresAt = lot.createdAt + hours * 3600000L;

                // The insert returns to the DB queue, and the main thread does not touch lot after
                // this point.
                runDb(() -> {
                    long id = db().insertLot(lot);
                    // An id of 0 or less means the insert failed; the refund runs on the main
                    // thread to use the inventory, falling back to storage when the player is
                    // offline.
                    if (id <= 0) {
                        runOnMainThread(() -> {
                            EntityPlayerMP back = onlinePlayer(name);
                            if (back != null) {
                                giveOrStore(back, taken, "Возврат: лот не сохранился");
                                giveOrStore(back, coinStack(fee), "Возврат платы за размещение");
                            } else {
                                storeItem(name, taken, "Возврат: лот не сохранился");
                                storeItem(name, coinStack(fee), "Возврат платы за размещение");
                            }
                            finishWithError(name, "Не удалось сохранить лот, предмет возвращён.");
                        });
                        return;
                    }
                    lot.id = id;
                    // Cleared so the next sync reloads instead of serving a cache that lacks the
                    // new lot.
                    invalidateLots();
                    String what = ItemSerializer.displayName(taken) + " x" + taken.field_77994_a;
                    LogsManager.marketactionlog(name, name, "Выставил лот #" + id
                            + " (" + type.displayName() + ", " + MarketFormat.price(price)
                            + " " + currency.displayName() + ", " + hours + "ч, плата "
                            + fee + " ДМ): " + what);
                    endFlow(name);
                    success(name, "Лот #" + id + " выставлен на " + hours + " ч. за "
                            + MarketFormat.price(price) + " " + currency.displayName()
                            + (type == LotType.AUCTION ? " (стартовая ставка)" : "") + ".");
                    refreshIfOnline(name);
                });
            });
        });
    }

    /**
     * The lot is read, checked, then claimed through claimLot so no other flow can settle it while
     * the buyer is charged; a failed charge releases the claim.
     */
    private void buyLot(EntityPlayerMP player, final long lotId) {
        if (!checkSafezone(player)) return;
        if (!beginFlow(player)) return;
        final String buyer = player.func_70005_c_();

        runDb(() -> {
            long now = System.currentTimeMillis();
            MarketLot lot = db().getLot(lotId);
            if (lot == null || !lot.isActive(now)) {
                finishWithError(buyer, "Лот уже недоступен.");
                return;
            }
            if (lot.type != LotType.BUYOUT) {
                finishWithError(buyer, "Это аукцион — здесь делают ставки, а не выкупают.");
                return;
            }
            if (lot.isMine(buyer)) {
                finishWithError(buyer, "Нельзя купить собственный лот.");
                return;
            }
            final int price = lot.price;
            // Example: if commissionFor(1000) returned 50, the buyer would be charged 1050 while
            // settleSale pays the seller 1000.
            final int commission = MarketplaceConfig.commissionFor(price);
            final int total = price + commission;

            // Claiming before charging means a second buyer of the same lot gets false here and is
            // never charged.
            if (!db().claimLot(lot.id)) {
                finishWithError(buyer, "Лот только что купили.");
                return;
            }
            invalidateLots();

            // For DM the callback runs after a main-thread round trip but is queued back to the DB
            // thread; for MLK it runs at once on this thread.
            chargeThen(buyer, lot.currency, total, lot.id, success -> {
                if (success) {
                    settleSale(lot, buyer, price, commission, false);
                    endFlow(buyer);
                } else {
                    // Releasing returns the lot to sale so another buyer can take it after a
                    // failed charge.
                    db().releaseLot(lot.id);
                    finishWithError(buyer, lot.currency == Currency.MLK
                            ? "Не хватает ЛК: нужно " + MarketFormat.price(total)
                                + " (цена " + MarketFormat.price(price)
                                + " + комиссия " + MarketFormat.price(commission) + ")."
                            : "Не хватает Diamond Coin: нужно " + MarketFormat.price(total)
                                + " (цена " + MarketFormat.price(price)
                                + " + комиссия " + MarketFormat.price(commission) + ").");
                }
            });
        });
    }

    /**
     * Called on the DB thread from buyLot and from sweep; the buyer has already been charged, so
     * this only pays the seller, stores the item, marks the lot and reports.
     */
    private void settleSale(MarketLot lot, String buyer, int price, int commission, boolean auction) {
        // The seller receives the price without the commission; the commission charged to the
        // buyer goes to no one in this code.
        payOut(lot.seller, lot.currency, price,
                "Продажа лота #" + lot.id);

        // The item stored for the buyer is the lot's saved blob, so it is not encoded again.
        String blob = lot.itemBlob;
        long now = System.currentTimeMillis();
        long expires = now + MarketplaceConfig.storageHoldHours * 3600000L;
        long storedId = db().addStorage(buyer, blob,
                (auction ? "Победа в аукционе #" : "Покупка лота #") + lot.id, now, expires);
        if (storedId <= 0) {
            System.err.println("[Marketplace] КРИТИЧНО: не удалось выдать предмет лота #"
                    + lot.id + " покупателю " + buyer);
            LogsManager.marketactionlog(buyer, lot.seller,
                    "ОШИБКА: предмет лота #" + lot.id + " не попал на склад покупателю");
        }
        // The lot is marked status 1 here; a failed storage insert above is only logged.
        db().setLotStatus(lot.id, 1);
        invalidateLots();

        db().bumpStat(lot.seller, "sold", 1);
        db().bumpStat(buyer, "bought", 1);
        if (auction) {
            // Only the auction path calls this with auction true, so auctions_won rises only for
            // sweep settlements.
            db().bumpStat(buyer, "auctions_won", 1);
        }

        ItemStack stack = lot.getStack();
        String what = ItemSerializer.displayName(stack) + " x" + (stack != null ? stack.field_77994_a : 0);
        LogsManager.markettradelog(lot.seller, buyer,
                (auction ? "Аукцион #" : "Выкуп #") + lot.id + ": " + buyer
                        + " купил у " + lot.seller + " предмет " + what
                        + " за " + MarketFormat.price(price) + " " + lot.currency.displayName()
                        + " (комиссия " + MarketFormat.price(commission) + " " + lot.currency.displayName()
                        + ", продавец получил " + MarketFormat.price(price) + ")");
        success(buyer, "Куплено за " + MarketFormat.price(price) + " " + lot.currency.displayName()
                + " + комиссия " + MarketFormat.price(commission)
                + ". Предмет ждёт на складе (" + MarketplaceConfig.storageHoldHours + " ч).");
        info(lot.seller, "Ваш лот #" + lot.id + " продан за "
                + MarketFormat.price(price) + " " + lot.currency.displayName() + ".");
        // Both sides are refreshed; each refresh passes through the main thread and sends only if
        // that player is online.
        refreshIfOnline(buyer);
        refreshIfOnline(lot.seller);
    }

    /**
     * Unlike buyLot, no claimLot is taken; the escrow is charged first and casBid then accepts the
     * bid only if the lot still holds the leader and amount read earlier.
     */
    private void placeBid(EntityPlayerMP player, final long lotId, final int amount) {
        if (!checkSafezone(player)) return;
        // Only checks the raw range; the lot-specific minimum is checked after the lot is read.
        if (amount < MarketplaceConfig.minPrice || amount > MarketplaceConfig.maxPrice) {
            error(player, "Недопустимый размер ставки.");
            return;
        }
        if (!beginFlow(player)) return;
        final String bidder = player.func_70005_c_();

        runDb(() -> {
            long now = System.currentTimeMillis();
            MarketLot lot = db().getLot(lotId);
            if (lot == null || !lot.isActive(now)) {
                finishWithError(bidder, "Аукцион уже завершён.");
                return;
            }
            if (lot.type != LotType.AUCTION) {
                finishWithError(bidder, "На этом лоте ставки не принимаются.");
                return;
            }
            if (lot.isMine(bidder)) {
                finishWithError(bidder, "Нельзя делать ставки на свой лот.");
                return;
            }
            // The current leader cannot raise their own bid.
            if (lot.isTopBidder(bidder)) {
                finishWithError(bidder, "Вы и так лидируете.");
                return;
            }
            int minimum = lot.minimumBid();
            if (amount < minimum) {
                finishWithError(bidder, "Минимальная ставка: " + MarketFormat.price(minimum)
                        + " " + lot.currency.displayName() + ".");
                return;
            }
            int commission = MarketplaceConfig.commissionFor(amount);
            // The bidder pays amount plus commission up front; example: a bid of 1000 with a
            // commission of 50 holds 1050 in escrow.
            int escrow = amount + commission;
            // Captured before charging, because the DM charge waits on the main thread and another
            // bid can land in that gap; casBid compares against these values.
            final int prevBid = lot.currentBid;
            final String prevBidder = lot.topBidder;

            chargeThen(bidder, lot.currency, escrow, lot.id, charged -> {
                if (!charged) {
                    finishWithError(bidder, lot.currency == Currency.MLK
                            ? "Не хватает ЛК: ставка " + MarketFormat.price(amount)
                                + " + комиссия " + MarketFormat.price(commission)
                                + " = " + MarketFormat.price(escrow) + "."
                            : "Не хватает Diamond Coin: ставка " + MarketFormat.price(amount)
                                + " + комиссия " + MarketFormat.price(commission)
                                + " = " + MarketFormat.price(escrow) + ".");
                    return;
                }
                // Only succeeds if nobody else bid since the lot was read
                boolean ok = db().casBid(lot.id, prevBid, prevBidder, amount, bidder,
                        System.currentTimeMillis());
                if (!ok) {
                    // The full escrow, commission included, is returned when the bid loses the
                    // race.
                    int refund = escrow;
                    payOut(bidder, lot.currency, refund,
                            "Возврат ставки: лот #" + lot.id);
                    finishWithError(bidder, "Вашу ставку опередили, попробуйте ещё раз.");
                    refreshIfOnline(bidder);
                    return;
                }
                invalidateLots();

                // The first bid on a lot has no previous leader to refund, so it skips this block.
                if (prevBidder != null && !prevBidder.isEmpty() && prevBid > 0) {
                    // The outbid leader gets back what they paid: with a previous bid of 1000 and
                    // a commission of 50, 1050 is paid out.
                    int previousEscrow = prevBid + MarketplaceConfig.commissionFor(prevBid);
                    payOut(prevBidder, lot.currency, previousEscrow,
                            "Возврат ставки: лот #" + lot.id);
                    LogsManager.marketactionlog(prevBidder, bidder, "Ставка перебита на лоте #"
                            + lot.id + ": возврат " + MarketFormat.price(previousEscrow)
                            + " " + lot.currency.displayName() + " (комиссия не удержана)");
                    info(prevBidder, "Вашу ставку на лоте #" + lot.id
                            + " перебили. Возвращено "
                            + MarketFormat.price(previousEscrow) + " " + lot.currency.displayName()
                            + (lot.currency == Currency.DM ? " на склад." : " на счёт."));
                    refreshIfOnline(prevBidder);
                }
                LogsManager.marketactionlog(bidder, lot.seller, "Ставка на лоте #"
                        + lot.id + ": " + MarketFormat.price(amount) + " "
                        + lot.currency.displayName() + " (удержано с комиссией "
                        + MarketFormat.price(escrow) + ")");
                endFlow(bidder);
                success(bidder, "Ставка " + MarketFormat.price(amount) + " "
                        + lot.currency.displayName() + " принята. Удержано "
                        + MarketFormat.price(escrow) + " (с комиссией "
                        + MarketFormat.price(commission) + "), при перебитии вернётся полностью.");
                info(lot.seller, "На вашем лоте #" + lot.id + " новая ставка: "
                        + MarketFormat.price(amount) + " " + lot.currency.displayName() + ".");
                refreshIfOnline(bidder);
                refreshIfOnline(lot.seller);
            });
        });
    }

    /**
     * Only the seller may cancel, and an auction that already has a bid is refused; the item goes
     * to the seller's storage before the status changes.
     */
    private void cancelLot(EntityPlayerMP player, final long lotId) {
        if (!checkSafezone(player)) return;
        if (!beginFlow(player)) return;
        final String name = player.func_70005_c_();

        runDb(() -> {
            long now = System.currentTimeMillis();
            MarketLot lot = db().getLot(lotId);
            if (lot == null || !lot.isActive(now)) {
                finishWithError(name, "Лот уже недоступен.");
                return;
            }
            if (!lot.isMine(name)) {
                finishWithError(name, "Это не ваш лот.");
                return;
            }
            // Blocked here because removing a bid-holding auction would strand the leader's
            // escrow.
            if (lot.type == LotType.AUCTION && lot.currentBid > 0) {
                finishWithError(name, "Аукцион со ставками снять нельзя — дождитесь завершения.");
                return;
            }

            // The claim prevents a buyer or the sweep from settling this lot while it is being
            // withdrawn.
            if (!db().claimLot(lot.id)) {
                finishWithError(name, "Лот уже обрабатывается.");
                return;
            }
            long expires = now + MarketplaceConfig.storageHoldHours * 3600000L;
            long stored = db().addStorage(name, lot.itemBlob,
                    "Снят с продажи лот #" + lot.id, now, expires);
            if (stored <= 0) {
                // If the storage insert fails, the claim is released so the lot stays on sale with
                // its item.
                db().releaseLot(lot.id);
                finishWithError(name, "Не удалось положить предмет на склад, лот остался в продаже.");
                return;
            }
            // Cancelled lots take status 3, the same status adminDelete uses; no fee is refunded.
            db().setLotStatus(lot.id, 3);
            invalidateLots();

            ItemStack stack = lot.getStack();
            LogsManager.marketactionlog(name, name, "Снял лот #" + lot.id + " ("
                    + ItemSerializer.displayName(stack) + " x" + (stack != null ? stack.field_77994_a : 0)
                    + "), предмет отправлен на склад, плата за размещение не возвращается");
            endFlow(name);
            success(name, "Лот #" + lot.id + " снят. Предмет на складе ("
                    + MarketplaceConfig.storageHoldHours
                    + " ч). Плата за размещение не возвращается.");
            refreshIfOnline(name);
        });
    }

    /**
     * Checks rights directly, then claims the lot, returns the item to the seller's storage,
     * refunds any auction leader and marks the lot with status 3.
     */
    public void adminDelete(EntityPlayerMP player, final long lotId) {
        if (!isAdmin(player)) {
            error(player, "Недостаточно прав.");
            return;
        }
        if (!beginFlow(player)) return;
        final String admin = player.func_70005_c_();

        runDb(() -> {
            MarketLot lot = db().getLot(lotId);
            if (lot == null) {
                finishWithError(admin, "Лот #" + lotId + " не найден.");
                return;
            }
            // Only lots with status 0 go on; any other status is refused before a claim is tried.
            if (lot.status != 0) {
                finishWithError(admin, "Лот #" + lotId + " уже неактивен.");
                return;
            }
            if (!db().claimLot(lot.id)) {
                finishWithError(admin, "Лот уже обрабатывается.");
                return;
            }
            long now = System.currentTimeMillis();
            long expires = now + MarketplaceConfig.storageHoldHours * 3600000L;
            long stored = db().addStorage(lot.seller, lot.itemBlob,
                    "Лот #" + lot.id + " удалён администрацией", now, expires);
            if (stored <= 0) {
                db().releaseLot(lot.id);
                finishWithError(admin, "Не удалось положить предмет на склад, лот остался в продаже.");
                return;
            }

            // The item goes back to the seller first, then the leader is refunded the full
            // escrow, so neither side loses on an admin delete.
            if (lot.type == LotType.AUCTION && lot.currentBid > 0 && !lot.topBidder.isEmpty()) {
                // The refund equals what the leader paid at bidding, the bid plus its commission,
                // the same rule placeBid uses for an outbid leader.
                int refund = lot.currentBid + MarketplaceConfig.commissionFor(lot.currentBid);
                payOut(lot.topBidder, lot.currency, refund,
                        "Возврат ставки: лот #" + lot.id + " удалён админом");
                info(lot.topBidder, "Лот #" + lot.id + " удалён администрацией. Возвращено "
                        + MarketFormat.price(refund) + " " + lot.currency.displayName() + ".");
                refreshIfOnline(lot.topBidder);
            }
            db().setLotStatus(lot.id, 3);
            invalidateLots();

            LogsManager.marketactionlog(admin, lot.seller, "АДМИН удалил лот #" + lot.id
                    + " игрока " + lot.seller + ", предмет возвращён на склад владельцу");
            endFlow(admin);
            success(admin, "Лот #" + lot.id + " удалён, предмет возвращён "
                    + lot.seller + " на склад.");
            info(lot.seller, "Ваш лот #" + lot.id
                    + " удалён администрацией, предмет на складе.");
            refreshIfOnline(admin);
            refreshIfOnline(lot.seller);
        });
    }

    /**
     * Loads the player's market stats on the DB thread; without a database the callback gets
     * zeros at once.
     */
    public static void statsAsync(String name, Consumer<MarketStats> cb) {
        if (cb == null) return;
        // The callback can therefore run on the caller's thread (no database, or a refused submit)
        // or on the DB thread, so callers cannot rely on one thread.
        if (db() == null || !db().submit(() -> fetchStats(cb, name))) cb.accept(new MarketStats(name));
    }

    public void adminInfo(EntityPlayerMP admin, final long lotId) {
        // Everything runs on the DB queue, and the chat lines are sent on the main thread; an
        // offline caller receives nothing.
        final String name = admin.func_70005_c_();
        runDb(() -> {
            MarketLot lot = db().getLot(lotId);
            if (lot == null) {
                error(name, "Лот #" + lotId + " не найден.");
                return;
            }
            ItemStack stack = lot.getStack();
            long now = System.currentTimeMillis();
            List<String> lines = new ArrayList<>();
            // The § sequences are Minecraft chat formatting codes setting colours for each line.
            lines.add("§8━━━ §6Лот #" + lot.id + " §8━━━");
            lines.add("§7Предмет: §f" + ItemSerializer.displayName(stack)
                    + " §7x§f" + (stack != null ? stack.field_77994_a : 0));
            lines.add("§7Продавец: §f" + lot.seller);
            lines.add("§7Тип: §f" + lot.type.displayName() + " §7· Валюта: §f" + lot.currency.displayName());
            // The bid, its leader and the bid count are added only for auctions; an empty
            // topBidder shows as no bids.
            lines.add("§7Цена: §f" + MarketFormat.price(lot.price)
                    + (lot.type == LotType.AUCTION
                    ? " §7· Ставка: §f" + MarketFormat.price(lot.currentBid)
                    + " §7(" + (lot.topBidder.isEmpty() ? "нет ставок" : lot.topBidder)
                    + ", всего " + lot.bidCount + ")" : ""));
            lines.add("§7Статус: §f" + lot.status + " §7· Осталось: §f"
                    + MarketFormat.remaining(lot.remainingMs(now)));
            // The list is built fully on the DB thread and only read by the main-thread task.
            runOnMainThread(() -> {
                EntityPlayerMP p = onlinePlayer(name);
                if (p == null) return;
                for (String line : lines) {
                    p.func_145747_a(new ChatComponentText(line));
                }
            });
        });
    }

    /**
     * takeStorage removes the entry for this owner in the same step as reading it, so two claims
     * of one entry cannot both succeed.
     */
    private void claimStorage(EntityPlayerMP player, final long storageId) {
        if (!checkSafezone(player)) return;
        if (!beginFlow(player)) return;
        final String name = player.func_70005_c_();

        runDb(() -> {
            long now = System.currentTimeMillis();
            MarketStorageItem item = db().takeStorage(storageId, name, now);
            if (item == null) {
                finishWithError(name, "Предмет уже забрали или срок хранения истёк.");
                return;
            }
            runOnMainThread(() -> {
                EntityPlayerMP p = onlinePlayer(name);
                // A false giveClaimed means only part fit; the player keeps that part and item now
                // holds only the remainder.
                if (p != null && giveClaimed(p, item)) {
                    ItemStack stack = item.getStack();
                    LogsManager.marketactionlog(name, name, "Забрал со склада: "
                            + ItemSerializer.displayName(stack) + " x"
                            + (stack != null ? stack.field_77994_a : 0) + " (" + item.reason + ")");
                    endFlow(name);
                    success(name, "Предмет получен.");
                    pushSync(p, false);
                    return;
                }
                // The remainder is written back on the DB queue, so the entry is not lost when the
                // inventory is full or the player is offline.
                runDb(() -> db().restoreStorage(item));
                finishWithError(name, "Не хватает места в инвентаре — предмет остался на складе.");
            });
        });
    }

    /**
     * Runs on the DB thread and hands each entry to the main thread one at a time, waiting for
     * each, and stops at the first entry that does not fully fit.
     */
    private void claimStorageAll(EntityPlayerMP player) {
        if (!checkSafezone(player)) return;
        if (!beginFlow(player)) return;
        final String name = player.func_70005_c_();

        runDb(() -> {
            long now = System.currentTimeMillis();
            // The list is only a set of candidates; each entry is taken again by id below, so ones
            // claimed elsewhere meanwhile are skipped.
            List<MarketStorageItem> all = db().loadStorage(name, now);
            if (all.isEmpty()) {
                finishWithError(name, "Склад пуст.");
                return;
            }

            int taken = 0;
            int left = 0;
            for (MarketStorageItem candidate : all) {
                MarketStorageItem item = db().takeStorage(candidate.id, name, System.currentTimeMillis());
                if (item == null) continue;
                // One-element arrays let the lambda write results back; given also serves as the
                // lock shared by the task and the timeout path.
                boolean[] given = new boolean[1];
                boolean[] cancelled = new boolean[1];
                // On a timeout the task is cancelled under the same lock, so a late run gives
                // nothing and the item is restored below only if it was not given.
                if (!runOnMainThreadBlocking(() -> {
                    synchronized (given) {
                        if (cancelled[0]) return;
                        EntityPlayerMP p = onlinePlayer(name);
                        given[0] = p != null && giveClaimed(p, item);
                    }
                })) {
                    synchronized (given) {
                        cancelled[0] = true;
                    }
                }
                // Reached both when the item did not fit and after a timeout; the entry is
                // restored with whatever remains and the loop ends, so left is at most 1.
                if (!given[0]) {
                    db().restoreStorage(item);
                    left++;
                    // Example: with three entries where the second only partly fits, the first is
                    // taken, the second is restored with its remainder, and the third is never
                    // touched.
                    break;
                }
                taken++;
                ItemStack stack = item.getStack();
                LogsManager.marketactionlog(name, name, "Забрал со склада: "
                        + ItemSerializer.displayName(stack) + " x"
                        + (stack != null ? stack.field_77994_a : 0) + " (" + item.reason + ")");
            }
            endFlow(name);
            // taken 0 is reported as lack of space, even when the first entry failed because of a
            // timeout.
            if (taken == 0) {
                error(name, "Не хватает места в инвентаре.");
            } else if (left > 0) {
                success(name, "Забрано предметов: " + taken + ". Остальное не влезло в инвентарь.");
            } else {
                success(name, "Забрано предметов: " + taken + ".");
            }
            refreshIfOnline(name);
        });
    }

    // Returns false when the inventory could not take everything; the item then keeps the remainder
    private boolean giveClaimed(EntityPlayerMP player, MarketStorageItem item) {
        ItemStack stack = item.getStack();
        // A stack that decodes to null counts as delivered, so its entry is consumed.
        if (stack == null) return true;
        ItemStack copy = stack.func_77946_l();
        // func_70441_a lowers copy's stack size by what it placed, so the size left over is what
        // did not fit.
        player.field_71071_by.func_70441_a(copy);
        player.field_71069_bz.func_75142_b();
        if (copy.field_77994_a <= 0) return true;
        // The remainder is written into the item and its blob, so restoreStorage stores only what
        // is still owed.
        item.setStack(copy);
        item.itemBlob = ItemSerializer.encode(copy);
        return false;
    }

    /**
     * Runs on the DB thread; each expired lot is claimed first, so lots a player flow is already
     * handling are skipped this pass.
     */
    private void sweep() {
        long now = System.currentTimeMillis();

        for (MarketLot lot : db().loadExpiredLots(now, SWEEP_BATCH)) {
            if (!db().claimLot(lot.id)) continue;
            invalidateLots();
            try {
                // The leader's escrow was taken when the bid was placed, so settling charges
                // nothing more and pays the seller the current bid.
                if (lot.type == LotType.AUCTION && lot.currentBid > 0 && !lot.topBidder.isEmpty()) {
                    int price = lot.currentBid;
                    int commission = MarketplaceConfig.commissionFor(price);
                    settleSale(lot, lot.topBidder, price, commission, true);
                } else {
                    long expires = now + MarketplaceConfig.storageHoldHours * 3600000L;
                    // An unsold lot or an auction with no bids sends the item back to the seller's
                    // storage.
                    long stored = db().addStorage(lot.seller, lot.itemBlob,
                            "Лот #" + lot.id + " не продан", now, expires);
                    if (stored <= 0) {
                        // On a failed storage insert the claim is released, so the next sweep
                        // finds the lot again and retries.
                        db().releaseLot(lot.id);
                        continue;
                    }
                    db().setLotStatus(lot.id, 1);
                    ItemStack stack = lot.getStack();
                    LogsManager.marketactionlog(lot.seller, lot.seller,
                            "Лот #" + lot.id + " истёк непроданным ("
                            + ItemSerializer.displayName(stack) + " x"
                            + (stack != null ? stack.field_77994_a : 0)
                            + "), предмет отправлен на склад");
                    info(lot.seller, "Лот #" + lot.id + " не продан. Предмет на складе,"
                            + " забрать можно " + MarketplaceConfig.storageHoldHours + " ч.");
                    refreshIfOnline(lot.seller);
                }
            } catch (Throwable t) {
                // Any failure while settling releases the claim so a later sweep can retry this
                // lot.
                db().releaseLot(lot.id);
                System.err.println("[Marketplace] ошибка завершения лота #" + lot.id);
                t.printStackTrace();
            }
        }

        for (MarketStorageItem item : db().loadExpiredStorage(now, SWEEP_BATCH)) {
            // deleteStorage must report a removal, so an entry claimed between loading and
            // deleting is skipped.
            if (!db().deleteStorage(item.id)) continue;
            ItemStack stack = item.getStack();
            LogsManager.marketactionlog(item.owner, item.owner,
                    "Со склада сгорел предмет " + ItemSerializer.displayName(stack)
                            + " x" + (stack != null ? stack.field_77994_a : 0)
                            + " (" + item.reason + "), срок " + MarketplaceConfig.storageHoldHours + " ч истёк");
            // The deleted item is gone for good; the owner is only told about it.
            info(item.owner, "Со склада сгорел невостребованный предмет: "
                    + ItemSerializer.displayName(stack) + ".");
        }
    }

    private void chargeThen(String name, Currency currency, final int amount, final long lotId,
                            Consumer<Boolean> cb) {
        // A zero or negative amount counts as paid without touching the wallet or the inventory.
        if (amount <= 0) {
            cb.accept(true);
            return;
        }
        if (currency == Currency.MLK) {
            // MLK is withdrawn at once on the calling thread, which in the shown callers is the DB
            // thread.
            cb.accept(wallet().withdraw(name, amount));
            return;
        }

        // Coins live in the inventory, so they are taken on the main thread and the callback returns to the DB thread
        runOnMainThread(() -> {
            EntityPlayerMP p = onlinePlayer(name);
            // An offline buyer fails the charge because the coins live in their inventory.
            boolean ok = (p != null && removeCoins(p, amount));
            runDb(() -> cb.accept(ok));
        });
    }

    private void payOut(String name, Currency currency, int amount, String reason) {
        // Zero or negative amounts pay nothing.
        if (amount <= 0) return;
        if (currency == Currency.MLK) {
            // A failed MLK deposit is only logged to stderr and the market log; the amount is not
            // stored anywhere.
            if (!wallet().deposit(name, amount)) {
                System.err.println("[Marketplace] не удалось начислить " + amount
                        + " ЛК игроку " + name + " (" + reason + ")");
                LogsManager.marketactionlog(name, name,
                        "ОШИБКА начисления " + amount + " ЛК: " + reason);
            }
            return;
        }
        // DM goes to storage rather than the inventory, so offline players are paid too and
        // collect it from storage.
        storeCoins(name, amount, reason);
    }

    /**
     * Inserts each coin stack straight into the database, so it has to be called on the DB thread,
     * as payOut is from the shown callers.
     */
    private void storeCoins(String owner, int amount, String reason) {
        Item coin = coinItem();
        if (coin == null) {
            System.err.println("[Marketplace] предмет Diamond Coin (id "
                    + MarketplaceConfig.dmItemId + ") не найден, начисление " + amount
                    + " для " + owner + " потеряно");
            return;
        }
        long now = System.currentTimeMillis();
        long expires = now + MarketplaceConfig.storageHoldHours * 3600000L;
        int maxEntries = 64;
        // Grow the stack size so large payouts don't produce too many storage entries
        int chunk = 64;
        // Example: for 10,000 coins, 10,000/64 = 156 > 64 so chunk doubles to 128 (78 > 64), then
        // 256 (39), giving 39 stacks of 256 plus one of 16, 40 entries.
        while (amount / chunk > maxEntries) {
            chunk *= 2;
        }
        int left = amount;
        while (left > 0) {
            // The last entry takes whatever is left; with 100 coins and a chunk of 64 that is one
            // stack of 64 and one of 36.
            int size = Math.min(chunk, left);
            ItemStack stack = new ItemStack(coin, size, 0);
            String blob = ItemSerializer.encode(stack);
            // The loop ends if a stack cannot be encoded.
            if (blob == null) break;
            db().addStorage(owner, blob, reason, now, expires);
            left -= size;
        }
    }

    private void storeItem(String owner, ItemStack stack, String reason) {
        if (stack == null) return;
        // Encoding happens on the calling thread so the blob reflects the stack as it is now; only
        // the insert is queued.
        String blob = ItemSerializer.encode(stack);
        if (blob == null) return;
        runDb(() -> {
            long now = System.currentTimeMillis();
            db().addStorage(owner, blob, reason, now,
                    now + MarketplaceConfig.storageHoldHours * 3600000L);
        });
    }

    /**
     * Gives a copy on the main thread; whatever the inventory cannot hold goes to storage through
     * storeItem.
     */
    private void giveOrStore(EntityPlayerMP player, ItemStack stack, String reason) {
        if (stack == null) return;
        ItemStack copy = stack.func_77946_l();
        player.field_71071_by.func_70441_a(copy);
        player.field_71069_bz.func_75142_b();
        if (copy.field_77994_a > 0) {
            storeItem(player.func_70005_c_(), copy, reason);
        }
    }

    private static net.minecraft.item.Item coinItem() {
        // The coin item is looked up by dmItemId on each call; a null result means no item has
        // that id.
        return net.minecraft.item.Item.func_150899_d(MarketplaceConfig.dmItemId);
    }

    private static ItemStack coinStack(int count) {
        net.minecraft.item.Item coin = coinItem();
        return (coin == null || count <= 0) ? null : new ItemStack(coin, count, 0);
    }

    /**
     * A coin must be the configured item with func_77960_j() equal to 0; other stacks of the same
     * item are not counted.
     */
    private static boolean isCoin(ItemStack stack) {
        net.minecraft.item.Item coin = coinItem();
        return stack != null && coin != null && stack.func_77973_b() == coin
                && stack.func_77960_j() == 0;
    }

    public static int countCoins(EntityPlayerMP player) {
        int total = 0;
        // Scans only slots 0 to 35, the same range createLot accepts.
        for (int i = 0; i < 36; i++) {
            ItemStack s = player.field_71071_by.func_70301_a(i);
            if (isCoin(s)) total += s.field_77994_a;
        }
        return total;
    }

    private static boolean removeCoins(EntityPlayerMP player, int amount) {
        if (amount <= 0) return true;
        // Counting first means a shortfall takes nothing, so coins are never removed in part.
        if (countCoins(player) < amount) return false;
        int left = amount;
        for (int i = 0; i < 36 && left > 0; i++) {
            ItemStack s = player.field_71071_by.func_70301_a(i);
            if (isCoin(s)) {
                int take = Math.min(left, s.field_77994_a);
                // Example: 40 coins in slot 3 and 30 in slot 10, amount 50: slot 3 gives 40 and is
                // cleared, slot 10 gives 10 and keeps 20.
                s.field_77994_a -= take;
                left -= take;
                if (s.field_77994_a <= 0) {
                    player.field_71071_by.func_70299_a(i, null);
                }
            }
        }
        // func_75142_b is called after the inventory changes, the same step giveClaimed and
        // giveOrStore take after adding items.
        player.field_71069_bz.func_75142_b();
        return left == 0;
    }

    private static EntityPlayerMP onlinePlayer(String name) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // With no server instance every lookup returns null, and callers treat that as offline.
        if (server == null) return null;
        return server.func_71203_ab().func_152612_a(name);
    }

    // Waits up to 5 seconds for the main thread to run the task; false on timeout or interrupt
    private boolean runOnMainThreadBlocking(Runnable r) {
        // Each call uses its own lock and flag, so concurrent waits do not wake each other.
        Object lock = new Object();
        boolean[] done = new boolean[1];
        // done is set in a finally block, so a task that throws still wakes the waiting thread.
        runOnMainThread(() -> {
            try {
                r.run();
            } finally {
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            // Called from the main thread this would wait the full five seconds, since only the
            // main thread runs the task, and then return false.
            long deadline = System.currentTimeMillis() + 5_000L;
            while (!done[0]) {
                // wait is recomputed on each loop, so an early wake-up does not stretch the total
                // wait past the deadline.
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    return false;
                }
                try {
                    lock.wait(wait);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the caller's thread still sees the
                    // interrupt.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    private void finishWithError(String name, String text) {
        // The flag is released before the message is queued, so the player can retry as soon as
        // the error arrives.
        endFlow(name);
        error(name, text);
    }

    /**
     * Sends at once on the calling thread; used on main-thread paths where the player object is
     * already known.
     */
    private void error(EntityPlayerMP player, String text) {
        send(player, (byte) 2, text);
    }

    private void error(String name, String text) {
        // Goes through the main-thread queue so DB-thread code can report; an offline player gets
        // a null from onlinePlayer and send ignores it.
        runOnMainThread(() -> send(onlinePlayer(name), (byte) 2, text));
    }

    private void success(String name, String text) {
        runOnMainThread(() -> send(onlinePlayer(name), (byte) 1, text));
    }

    private void info(String name, String text) {
        runOnMainThread(() -> send(onlinePlayer(name), (byte) 0, text));
    }

    /**
     * Kind 2 is used for errors, 1 for success and 0 for info; the kind sets both the packet and
     * the chat colour.
     */
    private void send(EntityPlayerMP player, byte kind, String text) {
        if (player == null) return;

        // The message goes out twice: as a packet for the market screen and as a chat line below.
        MarketplaceMod.NETWORK.sendTo(new PacketMarketMessage(kind, text), player);
        String prefix = kind == 2 ? "§c"
                : (kind == 1 ? "§a" : "§e");
        player.func_145747_a(new ChatComponentText("§8[§6Маркет§8] " + prefix + text));
    }

    /**
     * The cached lot list is reused for two seconds from the time it was loaded.
     */
    private static final long LOT_CACHE_MS = 2000L;
    /**
     * Read and replaced by activeLots and set to null by invalidateLots, all on the DB thread in
     * the shown callers.
     */
    private java.util.List<ru.garrarel.mods.marketplace.common.MarketLot> lotCache;
    private long lotCacheAt;

    /**
     * Consumer is used without a type parameter, so any callback is accepted unchecked. Any
     * failure is replaced with empty stats. Runs on the DB thread for statsAsync.
     */
    private static void fetchStats(Consumer cb, String name) {
        try {
            cb.accept(db().getStats(name));
        } catch (Throwable t) {
            // Any failure, from getStats or from the callback itself, ends with the callback
            // called once more with empty stats.
            cb.accept(new MarketStats(name));
        }
    }

    /**
     * Runs on the DB thread with values pushSync captured on the main thread; only sending the
     * finished packet goes back to the main thread.
     */
    private void buildSync(String name, boolean openGui, int dm, boolean safe, boolean admin) {
        final long now = System.currentTimeMillis();
        List<MarketLot> lots = activeLots(now);
        List<MarketStorageItem> storage = db().loadStorage(name, now);
        MarketStats stats = db().getStats(name);
        int balance = wallet().getBalance(name);
        int maxLots = MarketPrivileges.maxLots(name);
        // used counts the player's lots in the current list, which can be up to two seconds old.
        int used = 0;
        for (MarketLot l : lots) {
            if (l.isMine(name)) used++;
        }

        PacketMarketSync packet = new PacketMarketSync();
        packet.openGui = openGui;
        packet.serverTime = now;
        packet.maxLots = maxLots;
        packet.usedLots = used;
        packet.mlkBalance = balance;
        packet.dmCount = dm;
        packet.canTrade = safe;
        packet.admin = admin;
        packet.commissionPercent = MarketplaceConfig.commissionPercent;
        packet.dmItemId = MarketplaceConfig.dmItemId;
        packet.mlkItemId = MarketplaceConfig.mlkItemId;
        packet.minBidStepPercent = MarketplaceConfig.minBidStepPercent;
        packet.minBidStepFlat = MarketplaceConfig.minBidStepFlat;
        packet.storageHoldHours = MarketplaceConfig.storageHoldHours;
        packet.minPrice = MarketplaceConfig.minPrice;
        packet.maxPrice = MarketplaceConfig.maxPrice;
        packet.durations = MarketplaceConfig.getDurations();
        // One fee per configured duration in the same order, so the client can match durations[i]
        // to durationFees[i].
        packet.durationFees = new int[packet.durations.length];
        for (int i = 0; i < packet.durations.length; i++) {
            packet.durationFees[i] = MarketplaceConfig.getDurationFee(packet.durations[i]);
        }
        packet.statSold = stats.sold;
        packet.statBought = stats.bought;
        packet.statAuctionsWon = stats.auctions_won;
        // totalLots counts every active lot, including those left out of the packet by the limit
        // below.
        packet.totalLots = lots.size();

        // The player's own lots always go first, the rest fill up to the per-sync limit
        List<MarketLot> mine = new ArrayList<>();
        List<MarketLot> others = new ArrayList<>();
        for (MarketLot lot : lots) {
            if (lot.isMine(name)) {
                mine.add(lot);
            } else {
                others.add(lot);
            }
        }
        packet.lots.addAll(mine);
        // Example: with maxLotsPerSync 100 and 5 own lots, room is 95; a player with more own lots
        // than the limit gets a negative room, so no other lots are sent.
        int room = MarketplaceConfig.maxLotsPerSync - packet.lots.size();
        for (int i = 0; i < others.size() && i < room; i++) {
            packet.lots.add(others.get(i));
        }
        packet.storage = storage;

        runOnMainThread(() -> {
            EntityPlayerMP online = onlinePlayer(name);
            if (online != null) {
                // A player who left while the packet was built is skipped.
                MarketplaceMod.NETWORK.sendTo(packet, online);
            }
        });
    }

    private void invalidateLots() {
        // Setting null makes the next activeLots call reload whatever its cache age.
        lotCache = null;
    }

    private List<MarketLot> activeLots(long now) {
        List<MarketLot> cache = lotCache;
        // Example: loaded at 10,000 ms, a call at 11,500 returns the cache and a call at 12,000
        // reloads.
        if (cache != null && now - lotCacheAt < LOT_CACHE_MS) {
            return cache;
        }
        List<MarketLot> fresh = db().loadActiveLots(now);
        // Warm up the decoded stack and search name off the main thread
        for (MarketLot lot : fresh) {
            // The return values are discarded; the calls are made so that decoding and the search
            // name are done here on the DB thread rather than later on the main thread.
            lot.getStack();
            lot.searchName();
        }
        lotCache = fresh;
        lotCacheAt = now;
        return fresh;
    }

    private void refreshIfOnline(String name) {
        // pushSync reads the inventory and rights on its calling thread, so the refresh is first
        // queued to the main thread.
        runOnMainThread(() -> {
            EntityPlayerMP p = onlinePlayer(name);
            if (p != null) {
                pushSync(p, false);
            }
        });
    }

    /**
     * Counts lots released by db().releaseStuckLots and logs only when that count is positive.
     * Runs on the DB thread at server start.
     */
    private static void restoreStuckLots() {
        int restored = db().releaseStuckLots();
        if (restored > 0) {
            System.out.println("[Marketplace] Восстановлено зависших лотов: " + restored);
        }
    }
}
