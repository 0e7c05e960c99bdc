package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.common.SquadBase;
import ru.garrarel.squads.server.ContainerBaseStorage;
import ru.garrarel.squads.server.SquadsServer;
import ru.garrarel.test.Console;

/**
 * The base screens in client mode: the base card of the clan window, then the base's own screen
 * (teleport, garage, storage banks) and the garage screen, all pressed with the mouse where the
 * frames laid them out.
 */
class BaseScreensTest {

    /** The client NAME leads a clan holding the only base of the server, at x x (an admin removed the others). */
    private static SquadBase onlyBase(String leader, int x) {
        // Client mode first, so the screens exist for this name.
        Console.client(leader);
        Squad s = Sq.clan(leader);
        // Iterates over a copy, because each removal changes SquadsServer.bases during the loop.
        for (SquadBase old : new ArrayList<SquadBase>(SquadsServer.bases.values())) Console.run("sa base remove " + old.id);
        SquadBase b = Sq.heldBase(s, x, 70, x);
        // Twenty ticks pass before the caller opens any window.
        Console.run("tick 20");
        return b;
    }

    /** The clan window's "Базы сервера" tab, then the first base card's button (design 383 92 at scale 0.768). */
    private static String openBaseCard() {
        return Console.run("key Кланы", "mouse 82 96", "mouse 331 75", "screen");
    }

    @Test
    void baseCardTeleportsWithCooldownAndCombatDelay() {
        onlyBase("BsTpLead", 4600);
        String out = openBaseCard();
        assertTrue(out.contains("[Screen] GuiBaseDetails"), out);
        // "Телепорт сюда", under the leader's "Гараж базы" (design 86 177 of 520x340 at scale 0.678)
        out = Console.run("mouse 96 125");
        assertTrue(out.contains("Выполнена телепортация"), out);
        // The teleport lands on the middle of the base block, 4600.5.
        assertEquals(4600.5, Console.player("BsTpLead").field_70165_t, 0.01);
        // A second press within the cooldown is refused.
        assertTrue(Console.run("mouse 96 125").contains("Перезарядка телепортации"));

        // a member who has just fought waits: his "Телепорт сюда" is the first button (no garage for him)
        Console.client("BsTpMate");
        Sq.join("BsTpLead", "BsTpMate");
        // The member attacks the leader, which counts as having just fought.
        Sq.player("BsTpMate").func_71059_n(Sq.player("BsTpLead"));
        out = openBaseCard();
        assertTrue(out.contains("[Screen] GuiBaseDetails"), out);
        // Without the garage button his teleport sits higher: 108 instead of the leader's 125.
        out = Console.run("mouse 96 108");
        assertTrue(out.contains("Телепортация заблокирована"), out);
    }

    @Test
    void garageStoresAndTakesOutAndBankOpens() {
        SquadBase b = onlyBase("BsGrLead", 4700);
        EntityPlayerMP p = Console.player("BsGrLead");
        // The player stands in the base zone, so the vehicle summoned two blocks away is inside it
        // too.
        p.func_70634_a(4700.5, 70, 4700.5);
        assertTrue(Console.run("summon vehicles.Vehicle 4702 70 4702").contains("Object successfully summoned"));
        openBaseCard();
        // "Гараж базы" (design 86 153): the server sends the garage and the client shows it
        String out = Console.run("mouse 96 108", "screen");
        assertTrue(out.contains("[Screen] GuiBaseGarage"), out);
        // the first vehicle of the base zone, right column (design 328 51 of 440x260 at scale 0.886)
        out = Console.run("mouse 309 50");
        assertTrue(out.contains("сохранён в гараже базы"), out);
        assertEquals(Collections.singletonList("vehicles.Vehicle"), SquadsServer.listBaseVehicles(b));
        // the first stored vehicle, left column
        SquadsServer.baseVehCooldown.clear();
        out = Console.run("mouse 118 50");
        assertTrue(out.contains("выведен из гаража"), out);
        assertTrue(SquadsServer.listBaseVehicles(b).isEmpty());

        // back on the base's screen, bank #2 of the small base's three (design 142 213)
        out = Console.run("key ESCAPE", "screen", "mouse 134 149", "screen");
        assertTrue(out.contains("[Screen] GuiBaseDetails") && out.contains("[Screen] GuiBaseStorage"), out);
        assertEquals(1, ((ContainerBaseStorage) p.field_71070_bA).getStorage().getBankIdx());
    }
}
