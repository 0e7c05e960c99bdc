/*
 * Checks corpses and the personal stash on the server. The corpse tests kill a player with a
 * 1000-point hit, find the corpse by the victim's name or nearness and open it for another player.
 * The stash tests feed the stash packet straight into the mod's network handler through open, then
 * read the PersonalStorageContainer left as the player's open container. Stash size follows the
 * player's permission group, changed with lp commands, and contents are checked across closing and
 * reopening, also while the group is lost and regained.
 */
package ru.garrarel.test.core;

import io.netty.buffer.Unpooled;

import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.DayZ;
import ru.garrarel.entity.EntityCorpse;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A death leaves a corpse another player can open; the stash opens through packet 59 with its group's size. */
class CorpseStashTest {

    @Test
    void deathLeavesACorpseWithTheItemsThatAnotherPlayerOpens() {
        EntityPlayerMP victim = Console.login("CorpseVictim");
        EntityPlayerMP looter = Console.login("CorpseLooter");
        victim.func_70634_a(-300, 64, -300);
        looter.func_70634_a(-301, 64, -300);
        ItemStack stone = new ItemStack(Blocks.field_150348_b, 7);
        // Slot 2 of the main inventory holds the stack; after death the same stack object must sit
        // in slot 0 of the corpse and slot 2 must be empty.
        victim.field_71071_by.field_70462_a[2] = stone;

        // A hit of 1000, far over a player's 20 health, kills at once.
        victim.func_70097_a(DamageSource.field_76377_j, 1000f);

        EntityCorpse corpse = null;
        // Every loaded entity of the world is scanned and the corpse whose killed-user name
        // matches is kept, so corpses of other players are skipped.
        for (Object o : victim.field_70170_p.field_72996_f) {
            if (o instanceof EntityCorpse && "CorpseVictim".equals(((EntityCorpse) o).getUsernameKilled())) corpse = (EntityCorpse) o;
        }
        assertNotNull(corpse);
        assertSame(stone, corpse.func_70301_a(0));
        assertEquals(45, corpse.func_70302_i_());
        assertNull(victim.field_71071_by.field_70462_a[2]);

        // The looter's interaction opens the corpse as a chest container whose inventory is the
        // corpse itself.
        looter.func_70998_m(corpse);
        assertTrue(looter.field_71070_bA instanceof ContainerChest);
        assertSame(corpse, ((ContainerChest) looter.field_71070_bA).func_85151_d());
    }

    @Test
    void theCorpsesWindowClosesOnTheClientWhenTheCorpseIsGone() {
        Console.client("CorpseWatcher");
        EntityPlayerMP watcher = Console.player("CorpseWatcher");
        EntityPlayerMP victim = Console.login("CorpseFaller");
        watcher.func_70634_a(-1700, 4, -1700);
        victim.func_70634_a(-1701, 4, -1700);
        victim.field_71071_by.field_70462_a[0] = new ItemStack(Blocks.field_150348_b, 3);
        victim.func_70097_a(DamageSource.field_76377_j, 1000f);
        // The corpse is taken as the first EntityCorpse within 3 blocks of the watcher; the victim
        // died one block away from him.
        EntityCorpse corpse = (EntityCorpse) watcher.field_70170_p.func_72872_a(EntityCorpse.class, watcher.field_70121_D.func_72314_b(3, 3, 3)).get(0);
        watcher.func_70998_m(corpse);
        assertTrue(Console.run("screen").contains("[Screen] GuiChest"));

        // The corpse entity is set dead on the server; after one tick the client has no screen and
        // the watcher's open container is back to his inventory container.
        corpse.func_70106_y();
        String out = Console.run("tick 1", "screen");
        assertTrue(out.contains("[Screen] none"), out);
        assertSame(watcher.field_71069_bz, watcher.field_71070_bA);
    }

    @Test
    void stashOpensThroughPacket59WithTheSizeOfItsGroup() {
        EntityPlayerMP plain = Console.login("StashPlain");
        EntityPlayerMP god = Console.login("StashGod");
        // Only StashGod joins the god group; StashPlain stays without it, so the two stash sizes
        // can be compared.
        Console.run("lp user StashGod parent add god");

        open(plain);
        // Without an added group the stash has 27 slots; with god it has 54.
        assertEquals(27, ((PersonalStorageContainer) plain.field_71070_bA).getStorage().func_70302_i_());
        open(god);
        assertEquals(54, ((PersonalStorageContainer) god.field_71070_bA).getStorage().func_70302_i_());

        // What is put in stays there when the stash is closed and opened again.
        ((PersonalStorageContainer) god.field_71070_bA).getStorage().func_70299_a(50, new ItemStack(Blocks.field_150348_b, 3));
        // The container is closed on the server before reopening, so the check covers a full close
        // and open; slot 50 exists only in the 54-slot stash.
        god.field_71070_bA.func_75134_a(god);
        open(god);
        assertEquals(3, ((PersonalStorageContainer) god.field_71070_bA).getStorage().func_70301_a(50).field_77994_a);
    }

    @Test
    void itemsBeyondASmallerGroupsStashComeBackWithTheGroup() {
        EntityPlayerMP p = Console.login("StashElite");
        Console.run("lp user StashElite parent add elite");
        // The elite stash takes an item in slot 62, so it has at least 63 slots, more than the god
        // stash's 54.
        open(p);
        ((PersonalStorageContainer) p.field_71070_bA).getStorage().func_70299_a(62, new ItemStack(Blocks.field_150348_b, 5));
        p.field_71070_bA.func_75134_a(p);
        // Without elite the stash shrinks to 27 slots while the slot-62 item lies out of its
        // range; closing that small stash must not lose it.
        Console.run("lp user StashElite parent remove elite");
        open(p);
        assertEquals(27, ((PersonalStorageContainer) p.field_71070_bA).getStorage().func_70302_i_());
        p.field_71070_bA.func_75134_a(p);
        Console.run("lp user StashElite parent add elite");
        open(p);
        // Back in elite, the five stones are found again in slot 62.
        assertEquals(5, ((PersonalStorageContainer) p.field_71070_bA).getStorage().func_70301_a(62).field_77994_a);
    }

    /** Packet 59 as the game menu's stash button sends it. */
    private static void open(EntityPlayerMP p) {
        // Packet 59 carries one Integer 0 and is handed to onServerPacket with the player's server
        // handler as its source, so the server treats it as sent by that player; the event's
        // second argument is null.
        DayZ.network.onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(
                NetworkRegistry.serverHandler(p), null, DayZ.network.createPacket(59, new Integer[]{0})));
    }
}
