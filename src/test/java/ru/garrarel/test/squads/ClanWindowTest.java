package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadPlayer;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/** The clan window in client mode: the clan list it shows and creating a clan from it. */
class ClanWindowTest {

    @Test
    void listsClansAndCreatesOne() {
        Squad other = Sq.clan("CwOther");
        Sq.join("CwOther", "CwMate");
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

        out = Console.run("click 100", "screen");
        assertTrue(out.contains("[Screen] GuiCreateSquad"), out);
        out = Console.run("click 1");
        assertTrue(out.contains("[CwUser]") && out.contains("успешно создан"), out);
        assertEquals(SquadsServer.getPlayerSquad("CwUser").id, SquadsClient.myParkSquadId);
        assertEquals("Клан CwUser", SquadsClient.mySquad().name);

        // the leader's footer opens the blacklist screen, which asks the server for the list
        Sq.send("CwUser", 23, "CwBad");
        out = Console.run("close", "key Кланы", "screen", "click 105", "screen");
        assertTrue(out.contains("button 105: Чёрный список") && out.contains("[Screen] GuiSquadBlacklist"), out);
        assertEquals(java.util.Collections.singletonList("CwBad"), SquadsClient.blacklistBySquad.get(SquadsClient.myParkSquadId));
    }
}
