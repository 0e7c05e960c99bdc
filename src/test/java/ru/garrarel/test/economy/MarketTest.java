/*
 * Calls the marketplace's packet handler directly, as if each message came from a player's client,
 * and checks chat replies, inventory counts and MariaDB rows. Iron ingots are set as the coin item
 * and the action cooldown is off. trader resets a player and gives them a flint and coins, list
 * posts the flint and parses the lot number from the reply, and act waits for a key phrase in the
 * output. Each test uses its own player names, so tests that run in any order share no rows.
 */
package ru.garrarel.test.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.mods.marketplace.network.PacketMarketAction;
import ru.garrarel.test.Console;

/** The marketplace against MariaDB: listing, buyout, bids, cancel, storage, admin delete, sweep. */
class MarketTest {
    /**
     * Prefix of every market chat line; the § pairs are Minecraft formatting codes.
     */
    private static final String TAG = "§8[§6Маркет§8] ";
    private static final int FLINT = Eco.FLINT;
    private static final int COIN = Eco.IRON;

    @BeforeAll
    static void settings() {
        Console.boot();
        // Iron ingots stand for Diamond Coins here; no anti-spam pause between a test's actions.
        MarketplaceConfig.dmItemId = COIN;
        MarketplaceConfig.actionCooldownMs = 0;
    }

    /** NAME (logged in at spawn, the safezone) with a flint and steel and 10 coins. */
    private static EntityPlayerMP trader(String name, int mlk) {
        // Clearing rows before login keeps old lots and storage from earlier runs from counting.
        // The balance is set afterwards because forget leaves the users row alone.
        Eco.forget(name);
        Console.run("login " + name);
        Eco.setBalance(name, mlk);
        EntityPlayerMP p = Console.player(name);
        Eco.give(p, FLINT, 1);
        // Ten coins cover listing fees: one 24 h listing at 500 takes 2, leaving 8.
        Eco.give(p, COIN, 10);
        // The logs mod's scan gives the flint its passport first (it changes the stack's tag).
        Console.run("tick 20");
        return p;
    }

    private static int slotOf(EntityPlayerMP p, int itemId) {
        // Only the first 36 slots are checked, and the first match wins. -1 means the player holds
        // no such item, which listingTakesItem asserts after a listing.
        for (int i = 0; i < 36; i++) {
            if (p.field_71071_by.func_70301_a(i) != null
                    && net.minecraft.item.Item.func_150891_b(p.field_71071_by.func_70301_a(i).func_77973_b()) == itemId) return i;
        }
        return -1;
    }

    /** The packet the market screen sends, handled as it arrives from NAME's client. */
    private static String act(String name, PacketMarketAction msg, String expected) {
        EntityPlayerMP p = Console.player(name);
        // A server-side MessageContext is built from the player's connection, so the handler sees
        // the request as coming from that player.
        return Eco.until(expected, () -> new PacketMarketAction.Handler().onMessage(msg,
                new MessageContext(NetworkRegistry.serverHandler(p), Side.SERVER)));
    }

    private static long list(String name, int type, int price) {
        // Type 0 is a buyout lot and type 1 an auction that takes bids. 24 is the duration in
        // hours, echoed as "на 24 ч.".
        String out = act(name, PacketMarketAction.create(slotOf(Console.player(name), FLINT), type, 0, 24, price), "выставлен");
        assertTrue(out.contains("[" + name + "] " + TAG + "§aЛот #"), out);
        // "§aЛот #" is 7 characters, so the id runs from there to the next space. For example,
        // "§aЛот #42 выставлен" parses to 42.
        int i = out.indexOf("§aЛот #") + 7;
        return Long.parseLong(out.substring(i, out.indexOf(' ', i)));
    }

    private static long storageId(String owner) {
        // The newest storage row of the owner. There must be at least one, or the unboxing in
        // countRows fails.
        return Eco.countRows("SELECT MAX(id) FROM market_storage WHERE owner = :p", owner);
    }

    @Test
    void listingTakesItemAndFeeAndRefusesBadPriceAndFullSlots() {
        EntityPlayerMP p = trader("MkSeller", 0);
        // A price of 0 is refused; the allowed range is 1 to 100 000 000.
        String out = act("MkSeller", PacketMarketAction.create(slotOf(p, FLINT), 0, 0, 24, 0), "Цена должна");
        assertTrue(out.contains("[MkSeller] " + TAG + "§cЦена должна быть от 1 до 100 000 000."), out);
        out = act("MkSeller", PacketMarketAction.create(slotOf(p, FLINT), 0, 0, 24, 500), "выставлен");
        assertTrue(out.contains("выставлен на 24 ч. за 500 ЛК."), out);
        assertEquals(-1, slotOf(p, FLINT));
        assertEquals(8, Eco.count(p, COIN));
        Eco.give(p, FLINT, 1);
        // A second listing is refused because the single slot is taken. The coin count stays 8, so
        // the refusal charges no fee.
        out = act("MkSeller", PacketMarketAction.create(slotOf(p, FLINT), 1, 0, 48, 500), "слоты");
        assertTrue(out.contains("[MkSeller] " + TAG + "§cЗакончились слоты: занято 1 из 1."), out);
        assertEquals(8, Eco.count(p, COIN));
    }

    @Test
    void buyoutPaysSellerAndStoresItemForBuyer() {
        trader("MkShop", 0);
        long lot = list("MkShop", 0, 1000);
        trader("MkBuyer", 2000);
        String out = act("MkBuyer", new PacketMarketAction(PacketMarketAction.BUY, lot), "продан за");
        // The buyer pays 1000 plus a 15% commission of 150, so 2000 − 1150 = 850. The seller gets
        // the full 1000, and the item goes to the buyer's storage rather than the inventory.
        assertTrue(out.contains("[MkBuyer] " + TAG + "§aКуплено за 1 000 ЛК + комиссия 150."), out);
        assertTrue(out.contains("[MkShop] " + TAG + "§eВаш лот #" + lot + " продан за 1 000 ЛК."), out);
        assertEquals(850, Eco.balance("MkBuyer"));
        assertEquals(1000, Eco.balance("MkShop"));
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_storage WHERE owner = :p", "MkBuyer"));
        // Log rows are written by the logs mod's background flush, so they are forced out before
        // the counts are read.
        Eco.flushLogs();
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_trade_logs WHERE player = 'MkShop' AND player2 = :p", "MkBuyer"));
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_logs WHERE player = :p AND action LIKE 'Выставил лот%'", "MkShop"));
    }

    @Test
    void higherBidRefundsThePreviousLeader() {
        trader("MkAuction", 0);
        long lot = list("MkAuction", 1, 100);
        trader("MkBidOne", 1000);
        trader("MkBidTwo", 1000);
        String out = act("MkBidOne", PacketMarketAction.bid(lot, 100), "принята");
        // A bid of 100 holds 100 plus 15%, that is 115, leaving 1000 − 115 = 885.
        assertTrue(out.contains("[MkBidOne] " + TAG + "§aСтавка 100 ЛК принята. Удержано 115"), out);
        assertEquals(885, Eco.balance("MkBidOne"));
        // With 100 leading, 101 is refused and the minimum next bid is 105.
        out = act("MkBidTwo", PacketMarketAction.bid(lot, 101), "Минимальная");
        assertTrue(out.contains("§cМинимальная ставка: 105 ЛК."), out);
        out = act("MkBidTwo", PacketMarketAction.bid(lot, 105), "перебили");
        assertTrue(out.contains("[MkBidOne] " + TAG + "§eВашу ставку на лоте #" + lot + " перебили. Возвращено 115 ЛК на счёт."), out);
        assertEquals(1000, Eco.balance("MkBidOne"));
        // The outbid leader gets the whole 115 back. The new leader holds 105 plus 15.75 rounded
        // up to 16, so 1000 − 121 = 879.
        assertEquals(1000 - 105 - 16, Eco.balance("MkBidTwo"));
    }

    @Test
    void cancelledLotGoesToStorageAndStorageIsTakenOneAndAll() {
        EntityPlayerMP p = trader("MkCancel", 0);
        long lot = list("MkCancel", 0, 300);
        // A cancelled lot goes to the seller's storage and is claimed back by its storage id.
        String out = act("MkCancel", new PacketMarketAction(PacketMarketAction.CANCEL, lot), "снят");
        assertTrue(out.contains("[MkCancel] " + TAG + "§aЛот #" + lot + " снят."), out);
        out = act("MkCancel", new PacketMarketAction(PacketMarketAction.CLAIM_STORAGE, storageId("MkCancel")), "получен");
        assertTrue(out.contains("[MkCancel] " + TAG + "§aПредмет получен."), out);
        assertEquals(1, Eco.count(p, FLINT));

        // Lists a new lot and cancels it at once. A new flint is then given and ticked so it gets
        // its passport before the second listing, leaving two items in storage for claim-all.
        act("MkCancel", new PacketMarketAction(PacketMarketAction.CANCEL, list("MkCancel", 0, 300)), "снят");
        Eco.give(p, FLINT, 1);
        Console.run("tick 20");
        act("MkCancel", new PacketMarketAction(PacketMarketAction.CANCEL, list("MkCancel", 0, 300)), "снят");
        out = act("MkCancel", new PacketMarketAction(PacketMarketAction.CLAIM_STORAGE_ALL), "Забрано");
        assertTrue(out.contains("[MkCancel] " + TAG + "§aЗабрано предметов: 2."), out);
        assertEquals(2, Eco.count(p, FLINT));
        out = act("MkCancel", new PacketMarketAction(PacketMarketAction.CLAIM_STORAGE_ALL), "пуст");
        assertTrue(out.contains(TAG + "§cСклад пуст."), out);
    }

    @Test
    void claimAllDuringAServerLagLeavesTheItemInStorageOnly() throws InterruptedException {
        EntityPlayerMP p = trader("MkLagger", 0);
        act("MkLagger", new PacketMarketAction(PacketMarketAction.CANCEL, list("MkLagger", 0, 300)), "снят");
        // The claim is sent without waiting for a reply, and a single tick follows.
        new PacketMarketAction.Handler().onMessage(new PacketMarketAction(PacketMarketAction.CLAIM_STORAGE_ALL),
                new MessageContext(NetworkRegistry.serverHandler(p), Side.SERVER));
        Console.run("tick 1");
        // No tick for 6 s: the database thread's 5 s wait for the server thread runs out.
        Thread.sleep(6000);
        String out = Eco.until("Не хватает места", () -> { });
        assertTrue(out.contains("[MkLagger] " + TAG + "§cНе хватает места в инвентаре."), out);
        assertEquals(0, Eco.count(p, FLINT));
        // The refused claim leaves the flint in storage only, never in both places.
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_storage WHERE owner = :p", "MkLagger"));
    }

    @Test
    void adminDeletesALotBackToTheSellersStorage() {
        trader("MkOwner", 0);
        long lot = list("MkOwner", 0, 700);
        trader("MkAdmin", 0);
        // A non-operator is refused. After op, the same lot is deleted and its item goes back to
        // the seller's storage.
        String out = act("MkAdmin", new PacketMarketAction(PacketMarketAction.ADMIN_DELETE, lot), "прав");
        assertTrue(out.contains("[MkAdmin] " + TAG + "§cНедостаточно прав."), out);
        Eco.op("MkAdmin");
        out = act("MkAdmin", new PacketMarketAction(PacketMarketAction.ADMIN_DELETE, lot), "удалён");
        assertTrue(out.contains("[MkAdmin] " + TAG + "§aЛот #" + lot + " удалён, предмет возвращён MkOwner на склад."), out);
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_storage WHERE owner = :p", "MkOwner"));
    }

    @Test
    void sweepSettlesExpiredAuctionsAndReturnsUnsoldLots() {
        trader("MkExpire", 0);
        long unsold = list("MkExpire", 0, 100);
        trader("MkAuctioneer", 0);
        long auction = list("MkAuctioneer", 1, 100);
        trader("MkWinner", 1000);
        act("MkWinner", PacketMarketAction.bid(auction, 200), "принята");
        // expiresAt = 1 puts both lots' expiry long in the past, so the next sweep settles them.
        // MkExpire is bound through :p and MkAuctioneer is a literal.
        Eco.exec("UPDATE market_lots SET expiresAt = 1 WHERE seller IN (:p, 'MkAuctioneer')", "MkExpire");
        // The ticks drive the sweep. The winner's message is awaited separately because it can
        // come later than the unsold notice.
        String out = Eco.until("не продан", "tick 100");
        out += Eco.until("Куплено за 200", () -> { });
        assertTrue(out.contains("[MkExpire] " + TAG + "§eЛот #" + unsold + " не продан."), out);
        assertTrue(out.contains("[MkWinner] " + TAG + "§aКуплено за 200 ЛК + комиссия 30."), out);
        assertEquals(200, Eco.balance("MkAuctioneer"));
        // The winner holds 200 plus 30 commission (15%), so 1000 − 230 = 770. The auctioneer
        // receives 200, and each item ends in storage.
        assertEquals(770, Eco.balance("MkWinner"));
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_storage WHERE owner = :p", "MkExpire"));
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM market_storage WHERE owner = :p", "MkWinner"));
    }
}
