/*
 * Drives each clan action through Sq.send, which sends a packet id and arguments for a named
 * player and returns the chat it produced. Each test then checks the reply text and the state kept
 * in SquadsServer. The tests cover creating a clan, the path from applicant to member, role
 * changes, kicking, leaving, disbanding, leadership transfer and the blacklist, each with a clan
 * of its own.
 */
package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.server.SquadsServer;

/** The clan window's packets: create, apply, accept, roles, kick, leave, disband, blacklist. */
class ClanLifecycleTest {

    @Test
    void createClan() {
        // A player without a clan who sends id 0 gets a new clan named after him, with the tag UNV
        // and himself as HEAD.
        String out = Sq.send("LcCreator", 0);
        assertTrue(out.contains("[LcCreator]") && out.contains("Клан LcCreator") && out.contains("успешно создан"), out);
        Squad s = SquadsServer.getPlayerSquad("LcCreator");
        assertNotNull(s);
        assertEquals("UNV", s.tag);
        assertEquals(Role.HEAD, SquadsServer.getSquadPlayer("LcCreator").role);
        // a second attempt right away is refused by the create wait
        assertTrue(Sq.send("LcCreator", 0).contains("Подождите"));
    }

    @Test
    void applyAcceptPromoteDemoteKickLeaveDisband() {
        Squad s = Sq.clan("LcLead");
        String out = Sq.send("LcApp", 4, s.id);
        assertTrue(out.contains("[LcApp]") && out.contains("Заявка на вступление"), out);
        assertTrue(out.contains("[LcLead]") && out.contains("Получена заявка"), out);
        // An application alone already attaches the player to the clan with the GUEST role.
        assertEquals(Role.GUEST, SquadsServer.getSquadPlayer("LcApp").role);

        out = Sq.send("LcLead", 6, "LcApp");
        assertTrue(out.contains("принят в клан"), out);
        assertEquals(Role.MEMBER, SquadsServer.getSquadPlayer("LcApp").role);

        // The role travels as its ordinal in one byte; the same id raises the member to OFFICER
        // and lowers him back to MEMBER.
        assertTrue(Sq.send("LcLead", 12, "LcApp", (byte) Role.OFFICER.ordinal()).contains("повышен до"));
        assertEquals(Role.OFFICER, SquadsServer.getSquadPlayer("LcApp").role);
        assertTrue(Sq.send("LcLead", 12, "LcApp", (byte) Role.MEMBER.ordinal()).contains("понижен до"));
        // a member may not promote
        assertTrue(Sq.send("LcApp", 12, "LcLead", (byte) Role.OFFICER.ordinal()).contains("Недостаточно прав"));

        assertTrue(Sq.send("LcLead", 8, "LcApp").contains("исключён из клана"));
        assertNull(SquadsServer.getSquadPlayer("LcApp"));

        Sq.join("LcLead", "LcLeaver");
        assertTrue(Sq.send("LcLeaver", 9).contains("Вы покинули клан"));
        assertNull(SquadsServer.getSquadPlayer("LcLeaver"));

        // The same id 9 that let LcLeaver leave disbands the whole clan when its leader sends it.
        out = Sq.send("LcLead", 9);
        assertTrue(out.contains("Клан распущен"), out);
        assertFalse(SquadsServer.squads.containsKey(s.id));
    }

    @Test
    void leaderTransfersLeadership() {
        Sq.clan("LtLead");
        Sq.join("LtLead", "LtNext");
        assertTrue(Sq.send("LtLead", 12, "LtNext", (byte) Role.HEAD.ordinal()).contains("Лидерство клана передано"));
        assertEquals(Role.HEAD, SquadsServer.getSquadPlayer("LtNext").role);
        // Handing HEAD to another member turns the old leader into a DEPUTY rather than removing
        // him.
        assertEquals(Role.DEPUTY, SquadsServer.getSquadPlayer("LtLead").role);
    }

    @Test
    void leaderHoldingBaseCannotDisband() {
        Squad s = Sq.clan("LcHolder");
        Sq.heldBase(s, 3000, 64, 3000);
        // While Sq.heldBase gives the clan a base, the leader's disband is refused and the clan
        // stays.
        assertTrue(Sq.send("LcHolder", 9).contains("пока удерживается база"));
        assertTrue(SquadsServer.squads.containsKey(s.id));
    }

    @Test
    void blacklistAddRemoveAndRefusedApplicant() {
        Squad s = Sq.clan("BlLead");
        String out = Sq.send("BlLead", 23, "BlBad");
        assertTrue(out.contains("добавлен в чёрный список"), out);
        // The check uses the lowercase name, so the list is expected to match names regardless of
        // case.
        assertTrue(s.isBlacklisted("blbad"));

        out = Sq.send("BlBad", 4, s.id);
        assertTrue(out.contains("чёрном списке"), out);
        // A refused applicant is left with no clan record at all.
        assertNull(SquadsServer.getSquadPlayer("BlBad"));

        // a plain member may not manage the list
        Sq.join("BlLead", "BlMember");
        assertTrue(Sq.send("BlMember", 24, "BlBad").contains("Недостаточно прав"));

        assertTrue(Sq.send("BlLead", 24, "BlBad").contains("удалён из чёрного списка"));
        Sq.send("BlBad", 4, s.id);
        // Once removed from the list, the same applicant is accepted as a GUEST again.
        assertEquals(Role.GUEST, SquadsServer.getSquadPlayer("BlBad").role);

        // listing an applicant removes the application
        Sq.send("BlLead", 23, "BlBad");
        assertNull(SquadsServer.getSquadPlayer("BlBad"));
    }
}
