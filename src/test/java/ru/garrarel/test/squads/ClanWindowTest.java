package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.client.gui.GuiSquadsMain;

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

    @Test
    void searchesClans() throws Exception {
        Sq.clan("CsAlpha");
        Sq.clan("CsBeta");
        Console.client("CsUser");
        Console.run("key Кланы", "type 0 csalph");
        GuiSquadsMain screen = (GuiSquadsMain) Minecraft.func_71410_x().field_71462_r;
        assertEquals("csalph", read(screen, "searchQuery"));
        assertEquals(java.util.Collections.singletonList("Клан CsAlpha"), shown(screen));

        // the first Escape clears the search and the whole list is back
        Console.run("key ESCAPE");
        assertEquals("", read(screen, "searchQuery"));
        assertTrue(shown(screen).containsAll(java.util.Arrays.asList("Клан CsAlpha", "Клан CsBeta")));
    }

    private static Object read(GuiSquadsMain screen, String name) throws Exception {
        Field f = GuiSquadsMain.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    /** The names of the clans the list tab draws, filtered by the screen's own search. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(GuiSquadsMain screen) throws Exception {
        Method m = GuiSquadsMain.class.getDeclaredMethod("filtered", Collection.class, String.class);
        m.setAccessible(true);
        List<String> names = new ArrayList<String>();
        for (Squad s : (List<Squad>) m.invoke(null, SquadsClient.squads.values(), read(screen, "searchQuery"))) names.add(s.name);
        return names;
    }
}
