/*
 * Exercises the battle pass end to end against its database, through the game client's pass screen
 * and through packets sent from the client. Eco sets and reads balances, forgets players, counts
 * rows and waits with until, either for a condition or for a text after running a command. record
 * reads the server's online record for a name, and client waits until it is non-null. Screen
 * clicks are sent as "mouse X Y" at points worked out from the screen's layout, and refusals are
 * also checked by sending the packet straight to the server, past the screen.
 */
package ru.garrarel.test.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import ru.garrarel.mods.battlepass.Battlepass;
import ru.garrarel.mods.battlepass.BattlepassMod;
import ru.garrarel.mods.battlepass.client.ClientBattlepassData;
import ru.garrarel.mods.battlepass.client.GuiBattlepass;
import ru.garrarel.mods.battlepass.network.PacketBuyExp;
import ru.garrarel.mods.battlepass.network.PacketBuyPrime;
import ru.garrarel.mods.battlepass.network.PacketClaim;
import ru.garrarel.mods.battlepass.network.PacketRerollQuests;
import ru.garrarel.mods.battlepass.server.BattlepassManager;
import ru.garrarel.mods.battlepass.server.BattlepassQuests;
import ru.garrarel.mods.battlepass.server.BattlepassRecord;
import ru.garrarel.test.Console;
import ru.garrarel.test.client.PauseMenuTest;

/** The battle pass against MariaDB: login, the pass screen, quests, claims, purchases, /bp. */
class BattlepassTest {
    /**
     * The prefix the tests expect before each pass message in chat.
     */
    private static final String TAG = "§6[БоевойПропуск] ";

    /**
     * client below waits until this returns non-null before a test goes on.
     */
    private static BattlepassRecord record(String name) {
        return BattlepassManager.getInstance().onlineRecord(name);
    }

    /** NAME joins from the game client; returns once the pass record is loaded. */
    private static void client(String name) {
        Eco.forget(name);
        Console.client(name);
        Eco.until(() -> record(name) != null);
    }

    @Test
    void loginGreetsWithThePass() {
        Eco.forget("BpWelcome");
        String out = Eco.until("Боевой пропуск активен", "login BpWelcome");
        assertTrue(out.contains("[BpWelcome] " + TAG + "§7Боевой пропуск активен! Открыть: §fESC → БОЕВОЙ ПРОПУСК§7."), out);
    }

    /*
     * Where the pass screen lays out its hit areas on the client start's 427x240 screen: the
     * 440x270 design panel is centred at scale 240 * 0.96 / 270 = 0.853, so design (x, y) is at
     * (213.5 + (x - 220) * 0.853, 120 + (y - 135) * 0.853).
     */
    private static final String[] TAB = {"66 42", "137 42", "208 42", "278 42"};
    /**
     * FREE_COL1 at 103 151 is design point (220 + (103 - 213.5) / 0.853, 135 + (151 - 120) /
     * 0.853), about (90.5, 171.3); FREE_COL2 is 40 screen pixels to its right and PRIME_COL1 the
     * same column on a row higher up.
     */
    private static final String FREE_COL1 = "103 151", FREE_COL2 = "143 151", PRIME_COL1 = "103 94";
    private static final String BUY_PRIME = "330 218", NEXT_PAGE = "266 183", REROLL = "356 63";
    private static final String PACK1 = "96 134", PACK2 = "213 134";

    /** NAME types /bp in the game client; returns once the pass screen shows his data. */
    private static void open(String name) {
        Console.run("as " + name + " bp");
        // Waits for the client's current screen to be GuiBattlepass, then lets one more tick pass
        // before any click.
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiBattlepass);
        Console.run("tick 1");
    }

    /** A left click at "X Y" on the open screen; returns what was printed until {@code expected} shows. */
    private static String click(String at, String expected) {
        return Eco.until(expected, "mouse " + at);
    }

    @Test
    void bpOpensThePassAndItsRefreshButtonReloadsIt() {
        // The balance set here is read back as 777 from the client data after the refresh.
        Eco.setBalance("BpViewer", 777);
        client("BpViewer");
        // The pass is reached through the pause menu's row 2, the row that otherwise leads an
        // admin to the admin panel.
        Console.run("key ESCAPE", PauseMenuTest.row(2)); // the pause menu's "Боевой пропуск" row
        Eco.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiBattlepass);
        Console.run("tick 1");
        String out = Console.run("screen");
        assertTrue(out.contains("[Screen] GuiBattlepass") && out.contains("button 1: Обновить"), out);
        assertEquals(30, ClientBattlepassData.levelCount());
        assertEquals(0, ClientBattlepassData.currentLevel());
        // After setexp 2500 the refresh button is clicked and the client's level is awaited until
        // it reads 2.
        Console.run("bp setexp BpViewer 2500", "click 1");
        Eco.until(() -> ClientBattlepassData.currentLevel() == 2);
        assertEquals(2, ClientBattlepassData.currentLevel());
        assertEquals(777, ClientBattlepassData.mlkBalance());
        // After the refresh the client holds 10 quests, the player in the top list under his
        // lower-case name, and 6 exp packs.
        assertEquals(10, ClientBattlepassData.get().questDisplay.size());
        assertTrue(ClientBattlepassData.get().topNames.contains("bpviewer"));
        assertEquals(6, ClientBattlepassData.expPackCount());
    }

    @Test
    void reachedLevelIsClaimedOnceByAClickAndThePagerShiftsTheLevels() {
        Eco.setBalance("BpClaimer", 0);
        client("BpClaimer");
        // 1500 exp reaches level 1 but not level 2, so level 1 can be claimed and level 2, under
        // FREE_COL2, cannot.
        Console.run("bp setexp BpClaimer 1500");
        open("BpClaimer");
        String out = click(FREE_COL1, "получена");
        assertTrue(out.contains("[BpClaimer] " + TAG + "§aНаграда уровня §f1 §aполучена!"), out);
        // Level 1 of the free row is money1: 100 MLK.
        Eco.until(() -> Eco.balance("BpClaimer") == 100);
        assertEquals(100, Eco.balance("BpClaimer"));
        // Unreached, or PRIME without PRIME: the slot takes no click.
        out = Console.run("mouse " + FREE_COL2, "mouse " + PRIME_COL1, "tick 5");
        assertTrue(!out.contains(TAG), out);
        // What a client could send past the screen is refused by the server.
        out = Eco.until("уже получена", () -> BattlepassMod.NETWORK.sendToServer(new PacketClaim(1, false)));
        assertTrue(out.contains(TAG + "§cНаграда уровня 1 уже получена."), out);
        out = Eco.until("не достигнут", () -> BattlepassMod.NETWORK.sendToServer(new PacketClaim(2, false)));
        assertTrue(out.contains(TAG + "§cУровень 2 ещё не достигнут."), out);
        out = Eco.until("только с PRIME", () -> BattlepassMod.NETWORK.sendToServer(new PacketClaim(1, true)));
        assertTrue(out.contains(TAG + "§cЭта награда доступна только с PRIME."), out);

        // The pager's ">" moves the levels one column: level 2 now stands in the first column.
        Console.run("bp setexp BpClaimer 2500", "click 1");
        Eco.until(() -> ClientBattlepassData.currentLevel() == 2);
        // With level 2 reached, one shift of the pager puts level 2 under FREE_COL1, so the same
        // point now claims it.
        Console.run("mouse " + NEXT_PAGE);
        out = click(FREE_COL1, "получена");
        assertTrue(out.contains(TAG + "§aНаграда уровня §f2 §aполучена!"), out);
    }

    @Test
    void aWheelNotchDownMovesTheLevelsOneColumn() {
        client("BpWheeler");
        Console.run("bp setexp BpWheeler 2500");
        open("BpWheeler");
        // One wheel notch down (-1) at the screen centre, 213 120, does the same shift as the
        // pager's button.
        Console.run("mouse wheel 213 120 -1");
        String out = click(FREE_COL1, "получена");
        assertTrue(out.contains(TAG + "§aНаграда уровня §f2 §aполучена!"), out);
    }

    @Test
    void primeAndExpPackAreBoughtFromTheFooterAndTheShopTab() {
        Eco.setBalance("BpBuyer", 100);
        client("BpBuyer");
        open("BpBuyer");
        // At 100 MLK against a price of 5000 the purchase is refused and the balance stays 100.
        String out = click(BUY_PRIME, "Недостаточно МЛК");
        assertTrue(out.contains("[BpBuyer] " + TAG + "§cНедостаточно МЛК для покупки PRIME (нужно §f5000§c)."), out);
        assertEquals(100, Eco.balance("BpBuyer"));

        // 5100 less the 5000 price leaves 100.
        Eco.setBalance("BpBuyer", 5100);
        out = click(BUY_PRIME, "активирована");
        assertTrue(out.contains(TAG + "§aPRIME-подписка активирована!"), out);
        assertEquals(100, Eco.balance("BpBuyer"));
        assertTrue(record("BpBuyer").isPrime());

        // Shop tab, pack 1 "Искра": 100 exp for 49 MLK.
        Console.run("mouse " + TAB[3]);
        // Pack 1 takes 49 of the 100 MLK, leaving 51, and adds 100 exp to the record.
        out = click(PACK1, "Набор «");
        assertTrue(out.contains(TAG + "§aНабор «§fИскра§a»: §f+100 §aопыта за §f49 §7МЛК§a."), out);
        assertEquals(51, Eco.balance("BpBuyer"));
        assertEquals(100, record("BpBuyer").getExp());
        // Pack 2 costs 99: its card takes no click; the server refuses it too.
        Console.run("click 1");
        Eco.until(() -> ClientBattlepassData.mlkBalance() == 51);
        out = Console.run("mouse " + PACK2, "tick 5");
        assertTrue(!out.contains(TAG), out);
        out = Eco.until("Недостаточно МЛК", () -> BattlepassMod.NETWORK.sendToServer(new PacketBuyExp(1)));
        assertTrue(out.contains(TAG + "§cНедостаточно МЛК (нужно §f99§c)"), out);
    }

    @Test
    void dailyRerollFromTheQuestsTabWorksOncePerDay() {
        client("BpReroller");
        open("BpReroller");
        // The quest string is kept so the reroll can be shown to have changed it.
        String before = record("BpReroller").getQuests();
        Console.run("mouse " + TAB[2]);
        String out = click(REROLL, "заменены");
        assertTrue(out.contains("[BpReroller] " + TAG + "§aНевыполненные задания заменены новыми."), out);
        assertTrue(!before.equals(record("BpReroller").getQuests()));
        // A second reroll on the same day is refused by the server.
        out = Eco.until("уже обновлялись", () -> BattlepassMod.NETWORK.sendToServer(new PacketRerollQuests()));
        assertTrue(out.contains(TAG + "§cЗадания уже обновлялись сегодня."), out);
    }

    @Test
    void questCreditedByAnotherModRaisesItsProgress() {
        client("BpQuester");
        String quest = null;
        // A quest with a target above 1 is picked, so one credit leaves it at progress 1 instead
        // of finishing it.
        for (String id : record("BpQuester").questMap().keySet()) {
            if (BattlepassQuests.byId(id).target > 1) quest = id;
        }
        Battlepass.taskexp(Console.player("BpQuester"), quest, 1);
        // An unknown quest id is credited as well; the record must still hold exactly 10 quests.
        Battlepass.taskexp(Console.player("BpQuester"), "no_such_quest", 1);
        Console.run("tick 1");
        Map<String, Integer> quests = record("BpQuester").questMap();
        assertEquals(1, quests.get(quest).intValue());
        assertEquals(10, quests.size());
    }

    @Test
    void aDoubleClickOnPrimeChargesOnce() {
        Eco.setBalance("BpDouble", 20000);
        client("BpDouble");
        // Two buy packets are sent back to back: the second meets the purchase still running, and
        // 20000 less one 5000 charge leaves 15000.
        String out = Eco.until("активирована", () -> {
            BattlepassMod.NETWORK.sendToServer(new PacketBuyPrime());
            BattlepassMod.NETWORK.sendToServer(new PacketBuyPrime());
        });
        assertTrue(out.contains("[BpDouble] " + TAG + "§7Покупка PRIME уже выполняется."), out);
        assertEquals(15000, Eco.balance("BpDouble"));
    }

    @Test
    void onlineTimeGrantsTheDailyBonus() {
        Eco.forget("BpOnline");
        Eco.until("активен", "login BpOnline");
        BattlepassRecord rec = record("BpOnline");
        // Two hours (onlineHoursForBonus) less one second already played today.
        rec.setOnline_seconds(2 * 3600 - 2);
        String out = Eco.until("Бонус за онлайн", "tick 40");
        assertTrue(out.contains("[BpOnline] " + TAG + "§7Бонус за онлайн: §a+500 §7опыта."), out);
        assertEquals(500, rec.getExp());
        assertTrue(rec.isOnlineRewarded());
    }

    @Test
    void adminCommandsChangeExpPrimeAndQuests() {
        Eco.forget("BpTarget", "BpNeverOnline");
        Eco.until("активен", "login BpTarget");
        // setexp sets 50, then giveexp adds 300, making 350.
        String out = Console.run("bp setexp BpTarget 50", "bp giveexp BpTarget 300");
        assertTrue(out.contains("[Server] " + TAG + "§7Опыт игрока §fBpTarget §7изменён. Сейчас: §f50§7."), out);
        assertTrue(out.contains("Сейчас: §f350§7."), out);
        out = Eco.until("стало", "bp prime BpTarget 1");
        assertTrue(out.contains("[Server] " + TAG + "§7PRIME игрока §fBpTarget§7: было §cнет §7→ стало §aесть§7."), out);
        assertTrue(out.contains("[BpTarget] " + TAG + "§aPRIME-подписка активирована администрацией!"), out);
        out = Eco.until("перегенерированы", "bp resettask BpTarget");
        assertTrue(out.contains("[Server] " + TAG + "§7Задания игрока §fBpTarget"), out);
        // After reload, the same giveexp run by the player himself is refused for lack of rights.
        out = Console.run("bp reload", "as BpTarget bp giveexp BpTarget 1");
        assertTrue(out.contains("[Server] " + TAG + "§aКонфиг перезагружен."), out);
        assertTrue(out.contains("[BpTarget] " + TAG + "§cНедостаточно прав."), out);
        // An offline player's row is changed in the database.
        out = Eco.until("оффлайн", "bp setexp BpNeverOnline 70");
        assertTrue(out.contains("§fBpNeverOnline §7(оффлайн) установлен: §f70§7."), out);
        out = Eco.until("оффлайн", "bp giveexp BpNeverOnline 5");
        assertTrue(out.contains("§fBpNeverOnline §7(оффлайн) изменён. Сейчас: §f75§7."), out);
    }

    @Test
    void progressOfPlayersOnlineAtStopIsSaved() throws Exception {
        Eco.forget("BpStopper");
        // Once the pass is loaded: 5 seconds online not yet flushed, and exp given just before the stop.
        String out = Eco.start("login BpStopper", "until Боевой пропуск активен", "tick 100", "bp setexp BpStopper 4321", "stop");
        assertFalse(out.contains("saveAsync failed") || out.contains("is null"), out);
        // The row is queried by the lower-case name bound to :p; exactly one row must hold both
        // the seconds and the exp.
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM battlepass_progress WHERE username = :p AND online_seconds >= 5 AND exp = 4321", "bpstopper"));
    }

    @Test
    void progressSurvivesLeavingAndComingBack() {
        Eco.forget("BpKeeper");
        Eco.until("активен", "login BpKeeper");
        Console.run("bp setexp BpKeeper 4321", "logout BpKeeper");
        // After logout the test polls the database until the row shows exp 4321, before logging in
        // again.
        Eco.until(() -> Eco.countRows("SELECT COUNT(*) FROM battlepass_progress WHERE username = :p AND exp = 4321", "bpkeeper") == 1);
        assertEquals(1, Eco.countRows("SELECT COUNT(*) FROM battlepass_progress WHERE username = :p AND exp = 4321", "bpkeeper"));
        Eco.until("активен", "login BpKeeper");
        // On the next login the record reads 4321 back from that row.
        assertEquals(4321, record("BpKeeper").getExp());
    }
}
