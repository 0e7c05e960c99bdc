/*
 * Drives right clicks on entities through the game client's "use" console command and checks which
 * screen, if any, opens. Each test has join place an op client player on his own x (5000, 5100,
 * 5200), puts an entity in front of him and aims his look at it with func_70012_b, then runs "use"
 * and "screen" and reads the printed lines. Craft NPCs need F held, tents need shift held, and
 * traders open on a plain click. "no entity in sight" in the output would mean the aim missed, not
 * that the entity refused the click.
 */
package ru.garrarel.test.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.mods.npcmod.trader.common.container.trader.ContainerTrade;
import ru.garrarel.test.Console;

/** The right mouse button on an entity from the game client: craft NPCs, tents and traders. */
class UseEntityTest {

    /** NAME joins from the client as an op, standing alone at (x, 100, z). */
    private static EntityPlayerMP join(String name, double x, double z) {
        // Console.client runs first, so the player is already on the server's list when he is
        // looked up by name below.
        Console.client(name);
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP p = server.func_71203_ab().func_152612_a(name);
        // The player is given op status before any command is run as him.
        server.func_71203_ab().func_152605_a(p.func_146103_bH());
        // He starts at y 100 with yaw and pitch zero; each test then moves him again to aim at
        // what it spawned.
        p.func_70012_b(x, 100, z, 0F, 0F);
        return p;
    }

    @Test
    void interactKeyAndRightClickOnCraftNpcOpensCraftSelection() {
        EntityPlayerMP p = join("UseCrafter", 5000.5, 5000.5);
        Console.run("as UseCrafter craftmod spawn crafts");
        p.func_70012_b(5000.5, 100, 5002.5, 180F, 0F); // two blocks south, looking at it

        // A tick runs first, so the moved player and the new entity have been processed before the
        // client aims.
        String out = Console.run("tick 1", "use", "screen");
        // Ruling out a miss makes the next check mean the NPC itself ignored the plain click.
        assertFalse(out.contains("no entity in sight"), out);
        assertTrue(out.contains("[Screen] none"), "without the interact key nothing opens: " + out);

        // F is held only around this one use and released at the end, so the key state does not
        // carry into later steps.
        out = Console.run("hold F", "use", "screen", "release F");
        assertTrue(out.contains("[Screen] GuiCraftSelection"), out);
    }

    @Test
    void sneakingRightClickOpensTheTent() {
        EntityPlayerMP p = join("UseCamper", 5100.5, 5000.5);
        WorldServer w = (WorldServer) p.field_70170_p;
        // A 3x3 stone floor at y 99, x 5099 to 5101 and z 4999 to 5001, gives the tent item a
        // block to be placed on.
        for (int i = -1; i <= 1; i++)
            for (int k = -1; k <= 1; k++) w.func_147465_d(5100 + i, 99, 5000 + k, Blocks.field_150348_b, 0, 3);
        p.func_70012_b(5100.5, 100, 5003.5, 180F, 0F);
        ItemStack item = new ItemStack(Core.itemTent);
        // The tent item is used on the top face (side 1) of the centre stone at 5100, 99, 5000,
        // with a hit point in the middle of that face.
        item.func_77973_b().func_77648_a(item, p, w, 5100, 99, 5000, 1, 0.5F, 1F, 0.5F);
        // Tents are searched in the player's box grown 5 blocks each way; exactly one must be
        // there.
        List<?> tents = w.func_72872_a(EntityTent.class, p.field_70121_D.func_72314_b(5, 5, 5));
        assertEquals(1, tents.size());
        EntityTent tent = (EntityTent) tents.get(0);
        p.func_70012_b(tent.field_70165_t, 100, tent.field_70161_v + 3, 180F, 30F); // looking down at it

        String out = Console.run("tick 1", "use", "screen");
        assertFalse(out.contains("no entity in sight"), out);
        assertTrue(out.contains("[Screen] none"), out);
        // With nothing opened, the open container is still the player's own inventory container.
        assertSame(p.field_71069_bz, p.field_71070_bA, "a standing player's click opens nothing");

        // Shift is held the same way as F above; the server then holds a PersonalStorageContainer,
        // so the tent opens a personal storage.
        out = Console.run("hold LSHIFT", "use", "screen", "release LSHIFT");
        assertTrue(p.field_71070_bA instanceof PersonalStorageContainer);
        assertTrue(out.contains("[Screen] GuiPersonalStorage"), out);
    }

    @Test
    void rightClickOnTraderOpensTheTradeWindow() {
        EntityPlayerMP p = join("UseShopper", 5200.5, 5000.5);
        // The trader is created by a command run as the player, then the player steps two blocks
        // off on z with yaw 180 to face it.
        Console.run("as UseShopper trader create UseTrader");
        p.func_70012_b(5200.5, 100, 5002.5, 180F, 0F);

        // No key is held here: the plain click must open the trade container on the server and
        // GuiTrade on the client.
        String out = Console.run("tick 1", "use", "screen");
        assertTrue(p.field_71070_bA instanceof ContainerTrade);
        assertTrue(out.contains("[Screen] GuiTrade"), out);
    }
}
