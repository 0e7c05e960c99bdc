/*
 * Runs the squad admin and chat commands through the console, either directly or as a named player
 * with "as", and checks both the printed replies and the state held in SquadsServer. Clans are
 * built with the Sq helpers, which send the clan window's packets. All tests share one running
 * server and its static squad maps, so each test uses its own player names so that clans and bases
 * from one test never meet another's.
 */
package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.common.BaseLevel;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** /p squad chat and the /sa admin subcommands. */
class SquadCommandsTest {

    /**
     * Scans all known bases for the first one with this exact name and returns null when there is
     * none, which the removal check below relies on.
     */
    private static SquadBase base(String name) {
        for (SquadBase b : SquadsServer.bases.values()) if (b.name.equals(name)) return b;
        return null;
    }

    @Test
    void squadChatReachesOnlyMembers() {
        // A clan of two, a leader and a member who joined through apply and accept, plus a
        // logged-in player who belongs to no clan.
        Sq.clan("PcLead");
        Sq.join("PcLead", "PcMember");
        Sq.player("PcStranger");
        // Run as the member, so the chat goes out from his clan; each recipient's copy appears in
        // the output prefixed with his name in brackets.
        String out = Console.run("as PcMember p hello clan");
        assertTrue(out.contains("[PcLead] §6[Клан] ") && out.contains("PcMember§7: §fhello clan"), out);
        assertTrue(out.contains("[PcMember] §6[Клан] "), out);
        assertFalse(out.contains("[PcStranger] §6[Клан]"), out); // his own login messages may arrive meanwhile
        // Without a clan the command is refused instead of being sent to nobody.
        assertTrue(Console.run("as PcStranger p hi").contains("не состоите в клане"));
    }

    @Test
    void eventStartStopAndReload() {
        String out = Console.run("sa event start");
        assertTrue(out.contains("ЗАХВАТ БОЛЬШИХ БАЗ"), out);
        // The capture window is checked against the current time in epoch seconds; start opens it
        // at once and stop closes it.
        assertTrue(SquadsServer.isWindowOpen(System.currentTimeMillis() / 1000L));
        out = Console.run("sa event stop");
        assertTrue(out.contains("Окно захвата") && out.contains("завершено"), out);
        assertFalse(SquadsServer.isWindowOpen(System.currentTimeMillis() / 1000L));
        assertTrue(Console.run("sa reload").contains("Конфиг кланов перезагружен"));
        assertNotNull(SquadsServer.config);
    }

    @Test
    void baseCreateAndRegionsWithTheWand() {
        // The admin is made operator first so that the player-run base commands are accepted.
        Sq.op("SaAdmin");
        EntityPlayerMP admin = Sq.player("SaAdmin");
        admin.func_70634_a(5000.5, 64, 5000.5);
        String out = Console.run("as SaAdmin sa base create sabase big");
        assertTrue(out.contains("создана"), out);
        SquadBase b = base("sabase");
        // With the admin standing at x 5000.5, the new base's posX is 5000, so the fractional part
        // is dropped.
        assertEquals(5000, b.posX);
        assertEquals(BaseLevel.BIG, b.level);

        // Before any wand corners are selected, setting the region is refused.
        assertTrue(Console.run("as SaAdmin sa base setbaseregion sabase").contains("Выделите оба угла"));
        ItemStack wand = new ItemStack(SquadsMod.squadWand);
        admin.field_71071_by.func_70299_a(8, wand);
        // The first corner comes from breaking a block with the wand at 4990, 60, 4990, and the
        // second from using it on 5010, 70, 5010.
        SquadsMod.squadWand.onBlockStartBreak(wand, 4990, 60, 4990, admin);
        SquadsMod.squadWand.func_77648_a(wand, admin, admin.field_70170_p, 5010, 70, 5010, 1, 0f, 0f, 0f);
        out = Console.run("as SaAdmin sa base setbaseregion sabase", "as SaAdmin sa base setprotection sabase");
        assertTrue(out.contains("задана"), out);
        assertEquals(4990, b.baseRegion.field_72340_a, 0.001);
        // The far corner block at 5010 gives a maximum x of 5011, so the region reaches the far
        // side of that block.
        assertEquals(5011, b.baseRegion.field_72336_d, 0.001);
        assertNotNull(b.protectionRegion);
        assertTrue(Console.run("sa base list").contains("sabase"));

        Squad s = Sq.clan("SaBaseLead");
        Console.run("sa base assign sabase SaBaseLead");
        // Assigning the base to a clan by its leader's name records that clan's id as the captor.
        assertEquals(s.id, b.capturedBy);
        Console.run("sa base remove sabase");
        assertNull(base("sabase"));
        // Removing the base also clears it as the clan's held base.
        assertNull(SquadsServer.heldBaseOf(s.id));
    }

    @Test
    void warnUnwarnGivemoneySetupgradeTransferleaderDisband() {
        Squad s = Sq.clan("SwLead");
        Sq.join("SwLead", "SwMember");
        assertTrue(Console.run("sa warn SwLead").contains("(1/3)"));
        assertEquals(1, s.warnings);
        Console.run("sa unwarn SwLead");
        assertEquals(0, s.warnings);

        // A negative amount is accepted and subtracts: 30 and then -10 leave 20.
        Console.run("sa givemoney SwLead 30", "sa givemoney SwLead -10");
        assertEquals(20L, s.activityBalance);
        Console.run("sa setupgrade SwLead slots 3");
        assertEquals(3, s.upgrade("slots"));
        assertTrue(Console.run("sa setupgrade SwLead nosuch 1").contains("Неизвестный модуль"));
        assertTrue(Console.run("sa upgrades").contains("slots"));

        Console.run("sa transferleader SwLead SwMember");
        assertEquals(Role.HEAD, SquadsServer.getSquadPlayer("SwMember").role);
        assertEquals(Role.DEPUTY, SquadsServer.getSquadPlayer("SwLead").role);

        // After the transfer the named player is no longer head, so the disband finds nothing by
        // his name, while the new head's name finds the clan and removes both it and its members'
        // records.
        assertTrue(Console.run("sa disband SwLead").contains("не найден"));
        Console.run("sa disband SwMember");
        assertFalse(SquadsServer.squads.containsKey(s.id));
        assertNull(SquadsServer.getSquadPlayer("SwLead"));
    }

    @Test
    void thirdWarningDisbands() {
        Squad s = Sq.clan("SwThree");
        // All three warnings go out in one run; the third disbands the clan, and its id leaves the
        // squad map.
        String out = Console.run("sa warn SwThree", "sa warn SwThree", "sa warn SwThree");
        assertTrue(out.contains("3 выговора"), out);
        assertFalse(SquadsServer.squads.containsKey(s.id));
    }
}
