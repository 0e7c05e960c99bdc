package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** The clan window in client mode: the list, search, details, member rows, upgrades, blacklist. */
class ClanWindowTest {

    @Test
    void listsClansAndCreatesOne() {
        Squad other = Sq.clan("CwOther");
        Sq.join("CwOther", "CwMate");
        // The clan's power of 3 expected below matches this one member's combat points.
        SquadsServer.getSquadPlayer("CwMate").combatPoints = 3;
        Console.client("CwUser");

        String out = Console.run("key Кланы", "screen");
        assertTrue(out.contains("[Screen] GuiSquadsMain") && out.contains("Создать клан"), out);
        // the list tab draws the clans as the server sent them: name, tag, power, member rows
        Squad seen = SquadsClient.squads.get(other.id);
        assertEquals("Клан CwOther", seen.name);
        assertEquals(3, seen.powerPoints);
        int combat = -1;
        for (SquadPlayer sp : SquadsClient.membersBySquad.get(other.id)) if (sp.name.equals("CwMate")) combat = sp.combatPoints;
        assertEquals(3, combat);

        // Button 100 opens the create screen, and its button 1 confirms the creation.
        out = Console.run("click 100", "screen");
        assertTrue(out.contains("[Screen] GuiCreateSquad"), out);
        out = Console.run("click 1");
        assertTrue(out.contains("[CwUser]") && out.contains("успешно создан"), out);
        // The client's own-clan id follows the clan the server has just created.
        assertEquals(SquadsServer.getPlayerSquad("CwUser").id, SquadsClient.myParkSquadId);
        assertEquals("Клан CwUser", SquadsClient.mySquad().name);

        // the leader's footer opens the blacklist screen, which asks the server for the list
        Sq.send("CwUser", 23, "CwBad");
        out = Console.run("close", "key Кланы", "screen", "click 105", "screen");
        assertTrue(out.contains("button 105: Чёрный список") && out.contains("[Screen] GuiSquadBlacklist"), out);
        assertEquals(java.util.Collections.singletonList("CwBad"), SquadsClient.blacklistBySquad.get(SquadsClient.myParkSquadId));
        // "Убрать" in the first row (design 352 89 of 400x280 at scale 0.823)
        out = Console.run("mouse 339 78");
        assertTrue(out.contains("удалён из чёрного списка"), out);
        assertFalse(SquadsServer.getPlayerSquad("CwUser").isBlacklisted("cwbad"));
    }

    @Test
    void searchOpensAClanWhoseDetailsTakeTheApplication() {
        Squad alpha = Sq.clan("CsAlpha");
        Sq.clan("CsBeta");
        Console.client("CsUser");
        // a search with no match, cleared by the first Escape; then the search the card is picked from
        Console.run("key Кланы", "type 0 zzzz", "key ESCAPE", "type 0 csalph");
        // the first card's "Подробнее" (design 403 85 of the 460x300 panel drawn at scale 0.768)
        String out = Console.run("mouse 346 70", "screen");
        assertTrue(out.contains("[Screen] GuiSquadDetails") && out.contains("button 1: Подать заявку"), out);
        out = Console.run("click 1", "screen");
        assertTrue(out.contains("[CsUser]") && out.contains("Заявка на вступление"), out);
        assertTrue(out.contains("[Screen] GuiSquadsMain"), out);
        assertEquals(alpha.id, SquadsServer.getSquadPlayer("CsUser").squad);
        assertEquals(Role.GUEST, SquadsServer.getSquadPlayer("CsUser").role);
    }

    @Test
    void leaderAcceptsPromotesAndKicksFromTheMemberRows() {
        Console.client("MrLead");
        Squad s = Sq.clan("MrLead");
        Sq.send("MrApp", 4, s.id);
        Console.run("key Кланы");
        // the second row of "Мой клан" is the applicant's; hovering it shows its actions
        // (right to left from design x 438: ЧС 22 px, Кикнуть 52, then Принять or Повысить)
        String out = Console.run("mouse up 290 103", "mouse 290 103");
        assertTrue(out.contains("принят в клан"), out);
        assertEquals(Role.MEMBER, SquadsServer.getSquadPlayer("MrApp").role);
        out = Console.run("tick 1", "mouse up 288 103", "mouse 288 103");
        assertTrue(out.contains("повышен до"), out);
        // One promotion from MEMBER gives SERGEANT.
        assertEquals(Role.SERGEANT, SquadsServer.getSquadPlayer("MrApp").role);
        // x 333 is design (333 - 37) / 0.768 ≈ 385, inside Кикнуть's span of 364 to 416.
        out = Console.run("tick 1", "mouse up 333 103", "mouse 333 103");
        assertTrue(out.contains("исключён из клана"), out);
        assertNull(SquadsServer.getSquadPlayer("MrApp"));
    }

    @Test
    void upgradesScreenBuysWithCoinsAndWithdrawsTheBalance() {
        Console.client("UsLead");
        Squad s = VerifyUpgradeTest.verifiedClan("UsLead", "USG");
        // 60 activity coins in the inventory plus a clan balance of 25: the purchase below leaves
        // 10 coins, so the first slots level costs 50 here.
        Sq.player("UsLead").field_71071_by.func_70441_a(new ItemStack(SquadsMod.squadActivityCoin, 60));
        Console.run("sa givemoney UsLead 25", "tick 1");
        // the coin's use left the rename screen open
        String out = Console.run("close", "key Кланы", "click 104", "screen");
        assertTrue(out.contains("[Screen] GuiSquadUpgrades"), out);
        // "Купить" of the first module (design 435 90 of 480x320 at scale 0.72)
        out = Console.run("mouse 354 70");
        assertTrue(out.contains("приобретено за"), out);
        assertEquals(1, s.upgrade("slots"));
        // One slots level gives 6 slots.
        assertEquals(6, SquadsServer.slotsFor(s));
        assertEquals(10, SquadsServer.countActivityCoins(Sq.player("UsLead")));
        // "OK" beside the withdraw field (64 by default; the balance is 25)
        out = Console.run("mouse 354 39");
        assertTrue(out.contains("Выведено §f25"), out);
        assertEquals(0L, s.activityBalance);
        // Withdrawing the whole balance of 25 turns it into coins: 10 + 25 = 35.
        assertEquals(35, SquadsServer.countActivityCoins(Sq.player("UsLead")));
    }
}
