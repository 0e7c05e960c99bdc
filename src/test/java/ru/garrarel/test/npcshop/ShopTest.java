/*
 * Tests the donation shop and its cases from a logged-in game client, with balances kept in the
 * users table of the database that shop.cfg names. The one-time setup boots the server and reads
 * the database settings already in shop.cfg. It then rewrites shop.cfg, units.cfg and cases.cfg
 * with a fixed assortment and reloads both. Each database test skips itself when the mod has no
 * executor, seeds a balance with an upsert, and drives the client by keys, mouse presses, ticks or
 * packets sent straight to the server. It then calls settle before checking the table, the
 * inventory and the client's money. The crystal-case and reload tests need no database.
 */
package ru.garrarel.test.npcshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.common.packets.PacketBuyItem;
import ru.garrarel.mods.shop.common.packets.PacketCaseSync;
import ru.garrarel.mods.shop.common.packets.PacketOpenCase;
import ru.garrarel.test.Console;

/** The donation shop and the cases, from the game client against the wallet table in MariaDB. */
class ShopTest {

    /** The wallet settings of shop.cfg as the first start wrote them. */
    private static ShopConfig.MySqlSettings db;

    @BeforeAll
    static void assortment() throws Exception {
        // The server must be up before func_71276_C can resolve its folder, so boot comes first.
        Console.boot();
        File cfg = MinecraftServer.func_71276_C().func_71209_f("config/shop.cfg");
        // The settings are kept because the write below replaces the whole file and must carry
        // them over unchanged.
        db = new Gson().fromJson(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8),
                ShopConfig.class).getMySqlSettings();
        // Item 0 is 2 iron ingots for 30 and item 1 is 16 stone for 5, so buying item 0 from 100
        // leaves 70, and getItems() has length 2.
        Game.config("shop.cfg", "{\"categories\":[\"Resources\",\"Blocks\"],\"paymentUrl\":\"http://localhost/pay\","
                + "\"items\":[{\"category\":\"Resources\",\"price\":30,\"item\":\"minecraft:iron_ingot\",\"count\":2},"
                + "{\"category\":\"Blocks\",\"price\":5,\"item\":\"minecraft:stone\",\"count\":16}],"
                + "\"mySqlSettings\":{\"databaseUrl\":\"" + db.getDatabaseUrl() + "\",\"databaseUser\":\""
                + db.getDatabaseUser() + "\",\"databasePassword\":\"" + db.getDatabasePassword()
                + "\",\"databaseTable\":\"" + db.getDatabaseTable() + "\"}}");
        // Unit logs yields 3 logs and unit dirt yields 10 dirt; each block closes with end.
        Game.config("shop/units.cfg", "unit logs\nminecraft:log 3\nend\nunit dirt\nminecraft:dirt 10\nend\n");
        // Only wood is visible, because hidden is set true. At 50 a coin, two openings take 100,
        // and each of its logs units brings 3 logs.
        Game.config("shop/cases.cfg", "case wood\ncost 50\ntitle Деревянный кейс\ndescription Брёвна\n"
                + "buyItem 265\nbuyPrice 2\nunit logs 1 §6Брёвна\nend\n"
                + "case hidden\nhidden true\nunit dirt 1\nend\n");
        // Both reloads make the running mod use the files just written instead of what it loaded
        // at boot.
        Console.run("shop reloadshop", "shop reloadcase");
    }

    private static void needDatabase() {
        // A null executor means the mod has no database; assumeTrue then marks the test skipped
        // instead of failed.
        assumeTrue(ShopMod.DATABASE.getExecutor() != null, "no MariaDB on 127.0.0.1:3306");
    }

    private static Connection db() {
        // Each call opens a new connection from the saved settings, and callers close it with
        // try-with-resources.
        return new Sql2o(db.getDatabaseUrl(), db.getDatabaseUser(), db.getDatabasePassword()).open();
    }

    private static void setBalance(String name, int balance) {
        try (Connection c = db()) {
            // The upsert overwrites an existing row on a key clash, so a rerun starts from the
            // same balance.
            c.createQuery("INSERT INTO users (nickname, balance) VALUES (:n, :b) ON DUPLICATE KEY UPDATE balance = :b")
                    .addParameter("n", name).addParameter("b", balance).executeUpdate();
        }
    }

    private static int balance(String name) {
        try (Connection c = db()) {
            // executeScalar yields an Integer; when no row matches, unboxing it to int throws
            // NullPointerException.
            return c.createQuery("SELECT balance FROM users WHERE nickname = :n").addParameter("n", name)
                    .executeScalar(Integer.class);
        }
    }

    /** Lets the database thread finish, then one tick runs what it queued for the server thread. */
    private static String settle() throws Exception {
        if (ShopMod.DATABASE.getExecutor() != null) {
            // Waiting on an empty task submitted after the earlier work returns once the executor
            // reaches it; get throws TimeoutException after 5 seconds.
            ShopMod.DATABASE.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        }
        // The output of the tick is returned so callers can search it for chat lines, as the
        // coin-case test does.
        return Console.run("tick 1");
    }

    private static int clientMoney() {
        // func_74762_e reads 0 for a missing key, so money that never reached the client shows as
        // 0.
        return Minecraft.func_71410_x().field_71439_g.getEntityData().func_74762_e("shopMoney");
    }

    @Test
    void shopKeyOpensShopWithBalanceFromDatabase() throws Exception {
        needDatabase();
        setBalance("ShopViewer", 250);
        Console.client("ShopViewer");
        // F5 opens the shop; settle lets the balance lookup and its reply run before the screen
        // and money are checked.
        Console.run("key F5");
        settle();
        assertTrue(Console.run("screen").contains("[Screen] GuiShopPreview"));
        assertEquals(2, ShopMod.CONFIG.getItems().length);
        assertEquals(250, clientMoney());
    }

    @Test
    void buyingWithdrawsPriceAndGivesItem() throws Exception {
        needDatabase();
        setBalance("ShopBuyer", 100);
        EntityPlayerMP p = Game.clientOp("ShopBuyer");
        Console.run("key F5");
        settle();
        // Press on the first cell and hold: the screen's tick (updateScreen, each client tick) buys
        // once the press has lasted 1.5 s.
        GuiScreen shop = Game.screen();
        // scalaJohnson is the screen's scale factor for its design-space panel.
        double scale = (Double) Game.field("scalaJohnson");
        // 230 and 150 take the place of guiWidth/2 and guiHeight/2 in at(). With gridStartX 40,
        // scale 1.5 and a width of 854, the cell x is (40+10−230)·1.5+427 = 157.
        String cell = Math.round(((Integer) Game.field("gridStartX") + 10 - 230) * scale + shop.field_146294_l / 2.0) + " "
                + Math.round(((Integer) Game.field("gridStartY") + 10 - 150) * scale + shop.field_146295_m / 2.0);
        Console.run("mouse down " + cell);
        // The hold is timed on the wall clock, so the loop keeps ticking for 1600 ms, past the 1.5
        // s mark, with the sleep in the update clause.
        for (long end = System.currentTimeMillis() + 1600; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Console.run("tick 1");
        }
        Console.run("mouse up " + cell);
        settle();
        assertEquals(70, balance("ShopBuyer"));
        assertEquals(2, Game.count(p, "minecraft:iron_ingot"));
        assertEquals(70, clientMoney());
    }

    @Test
    void balanceTooLowRefusesPurchase() throws Exception {
        needDatabase();
        setBalance("ShopPoor", 10);
        EntityPlayerMP p = Game.clientOp("ShopPoor");
        // The packet goes to the server with no screen open; item 0 costs 30, more than the 10
        // held.
        ShopMod.packetSender.sendToServer(new PacketBuyItem(0));
        settle();
        assertEquals(10, balance("ShopPoor"));
        assertEquals(0, Game.count(p, "minecraft:iron_ingot"));
        assertEquals(10, clientMoney());
    }

    @Test
    void casesButtonOpensVisibleCases() throws Exception {
        needDatabase();
        setBalance("CaseLooker", 5);
        Console.client("CaseLooker");
        // A sync request alone opens the casino screen on the client, with the balance of 5
        // carried along.
        ShopMod.packetSender.sendToServer(new PacketCaseSync());
        settle();
        assertTrue(Console.run("screen").contains("[Screen] GuiShopCasino"));
        assertEquals(5, clientMoney());
    }

    /** The screen point of design point DX DY of the open screen's scaled panel. */
    private static String at(String scaleField, int dx, int dy) {
        GuiScreen s = Game.screen();
        double k = (Double) Game.field(scaleField);
        // The design point is made relative to the panel centre, scaled by k, then moved to the
        // screen centre; guiWidth 460 and k 2 put dx 240 at 20 + width/2.
        return Math.round((dx - (Integer) Game.field("guiWidth") / 2.0) * k + s.field_146294_l / 2.0) + " "
                + Math.round((dy - (Integer) Game.field("guiHeight") / 2.0) * k + s.field_146295_m / 2.0);
    }

    private static int field(String name) {
        // A field that is not an Integer throws ClassCastException here.
        return (Integer) Game.field(name);
    }

    /** Ticks (each client tick draws a frame) for MS of wall-clock time; returns what they printed. */
    private static String ticksFor(long ms) throws InterruptedException {
        StringBuilder out = new StringBuilder();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // The output of each tick is kept, because the chat line may come out during any
            // frame.
            out.append(Console.run("tick 1"));
        }
        return out.toString();
    }

    @Test
    void caseForCoinsSpinsAndClaimGivesPrizeAnnouncedToAll() throws Exception {
        needDatabase();
        setBalance("CaseOpener", 120);
        // A second player logs in so the broadcast can be seen reaching someone other than the
        // opener.
        Console.run("login CaseWitness");
        EntityPlayerMP p = Game.clientOp("CaseOpener");
        Console.run("key F5");
        settle();
        // Pressing 4 units inside the corner of the cases button lands within it at any scale.
        Console.run("mouse " + at("scalaJohnson", field("btnCasesX") + 4, field("btnCasesY") + 4));
        settle();
        assertTrue(Console.run("screen").contains("[Screen] GuiShopCasino"));
        // Coins, x2, then the first case held 1.5 s.
        Console.run("mouse " + at("scalaJohnson", field("curRowX") + 4, field("curRowY") + 4),
                "mouse " + at("scalaJohnson", field("multRowX") + 25 + 4, field("multRowY") + 4));
        String cell = at("scalaJohnson", field("gridStartX") + 10, field("gridStartY") + 10);
        Console.run("mouse down " + cell);
        ticksFor(1600);
        Console.run("mouse up " + cell);
        settle();
        // Two wood cases at 50 each take 100 from 120, leaving 20.
        assertEquals(20, balance("CaseOpener"));
        assertTrue(Console.run("screen").contains("[Screen] GuiCaseRoulette"));
        assertEquals(0, Game.count(p, "minecraft:log"));
        // Two reels stop after 4.65 s and the result shows 0.42 s later: the frame that shows it claims the prize.
        String out = ticksFor(5300) + settle();
        assertTrue(Console.run("screen").contains("[Screen] GuiCaseRoulette"));
        // At x2 the logs unit's 3 logs arrive twice: 6.
        assertEquals(6, Game.count(p, "minecraft:log"));
        assertTrue(out.contains("[CaseWitness] §6[Кейс] §7Игрок §cCaseOpener§7 получил §6Брёвна §7x2§7 из кейса Деревянный кейс"), out);
        Console.run("logout CaseWitness");
    }

    @Test
    void caseForCrystalsTakesCrystalsAndUnclaimedPrizeArrivesAfterTimeout() throws Exception {
        EntityPlayerMP p = Game.clientOp("CrystalOpener");
        Game.give(p, "minecraft:iron_ingot", 3);
        // The sync comes first so the client holds the case list before the open request.
        ShopMod.packetSender.sendToServer(new PacketCaseSync());
        settle();
        ShopMod.packetSender.sendToServer(new PacketOpenCase("wood", 1, PacketOpenCase.CURRENCY_CRYSTALS));
        settle();
        // Three ingots drop to 1, so one opening for crystals took 2 of them.
        assertEquals(1, Game.count(p, "minecraft:iron_ingot"));
        assertTrue(Console.run("screen").contains("[Screen] GuiCaseRoulette"));
        // Nothing claims the spin, so after 590 ticks the prize is still withheld.
        Console.run("tick 590");
        assertEquals(0, Game.count(p, "minecraft:log"));
        Console.run("tick 15");
        // Between tick 590 and tick 605 the prize arrives unclaimed: one logs unit, 3 logs.
        assertEquals(3, Game.count(p, "minecraft:log"));
    }

    @Test
    void reloadCommandsReportCounts() {
        String out = Console.run("shop reloadcase", "shop reloadshop");
        // Two cases count the hidden one, two units are logs and dirt, and only wood is open for
        // crystals.
        assertTrue(out.contains("Перезагружено: §f2 §7кейсов, §f2 §7наборов, за кристаллы доступно §f1§7."), out);
        assertTrue(out.contains("Перезагружено: §f2 §7товаров в §f2 §7категориях"), out);
    }
}
