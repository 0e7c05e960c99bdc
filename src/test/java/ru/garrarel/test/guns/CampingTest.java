/*
 * Checks the camping entities end to end: place() puts an item in the selected hotbar slot of a
 * player who joined from the client and faces a spot, lets the client right-click, and returns the
 * single entity that results. Each test then drives that entity through interaction, attacks or
 * elapsed time. skip() jumps the world's total time forward and runs one tick, so lifetimes can be
 * crossed without ticking through them. Each test uses its own player name and its own x, z, so an
 * entity left by one test stays outside another test's 5-block search box.
 */
package ru.garrarel.test.guns;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.core.dayz.camping.Core;
import ru.garrarel.core.dayz.camping.entity.EntityCampfire;
import ru.garrarel.core.dayz.camping.entity.EntityTent;
import ru.garrarel.core.dayz.camping.items.ItemCampfire;
import ru.garrarel.core.dayz.camping.items.ItemTent;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Tents and campfires placed from their items on a stone floor, from the game client. */
class CampingTest {

    /** NAME joins from the game client; his server-side player. */
    private static EntityPlayerMP client(String name) {
        Console.client(name);
        return Console.player(name);
    }

    /**
     * The client's player stands on the ground (grass at y=3) three blocks south of the point,
     * looking down at it, holds the item and right-clicks (the client's `use`).
     */
    private static <T> T place(EntityPlayerMP p, ItemStack item, int x, int z, Class<T> type) {
        WorldServer w = G.world();
        // With x+0.5 and z+3.5, yaw 180 faces toward -z and pitch 30 tilts the view down; for
        // (2000, 2000) the player stands at (2000.5, 4, 2003.5) looking back at block (2000,
        // 2000).
        G.put(p, x + 0.5, 4, z + 3.5, 180F, 30F);
        // The stack goes into the currently selected hotbar slot, the same slot G.arm fills and
        // the one the client's use acts on.
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, item);
        // The tick runs before the use so the moved player and the new held stack are in place
        // when the click happens.
        Console.run("tick 1", "use");
        // The box is the player's box grown by 5 on every side, so it covers the spot 3 blocks
        // away; two matches, for example a duplicate placement, fail the next assertion.
        List<?> found = w.func_72872_a(type, p.field_70121_D.func_72314_b(5, 5, 5));
        assertEquals(1, found.size(), "one " + type.getSimpleName() + " is placed");
        assertNull(p.func_71045_bC(), "the placed item leaves the hand");
        return type.cast(found.get(0));
    }

    private static void skip(long ticks) {
        // Sets the total world time to now plus ticks, and the single tick after it runs the
        // entities against the new time; LIFE_TIME + 1, for example, takes a tent just past its
        // lifetime.
        G.world().func_72912_H().func_82572_b(G.world().func_82737_E() + ticks);
        Console.run("tick 1");
    }

    @Test
    void tentOpensWithShiftHoldsItemsRenewsWhileFullAndExpiresEmpty() {
        EntityPlayerMP p = client("Camper");
        EntityTent tent = place(p, new ItemStack(Core.itemTent), 2000, 2000, EntityTent.class);
        assertEquals("Camper", tent.getplacedBy());

        // The interaction below runs while the player sneaks, and that is what opens the storage
        // container checked next.
        p.func_70095_a(true); // SHIFT + interact
        assertTrue(tent.func_130002_c(p));
        assertTrue(p.field_71070_bA instanceof PersonalStorageContainer);
        // Slot 0 of the opened container is backed by slot 0 of the tent's inventory, as the 3
        // dirt read back from the tent show.
        p.field_71070_bA.func_75139_a(0).func_75215_d(new ItemStack(Blocks.field_150346_d, 3));
        assertEquals(3, tent.getInventory().func_70301_a(0).field_77994_a);

        // Past its lifetime, a tent that still holds items stays alive, and its remaining time is
        // reset to within 10 ticks of LIFE_TIME.
        skip(ItemTent.LIFE_TIME + 1);
        assertFalse(tent.field_70128_L, "a tent holding items is kept");
        assertTrue(tent.getTimeLeft() > ItemTent.LIFE_TIME - 10);

        // Once the only filled slot is emptied, the next lifetime that runs out removes the tent.
        tent.getInventory().func_70299_a(0, null);
        skip(ItemTent.LIFE_TIME + 1);
        assertTrue(tent.field_70128_L, "an empty tent expires");
    }

    @Test
    void tentBreaksAfterTenHitsAndDropsItsItem() {
        EntityTent tent = place(client("Breaker"), new ItemStack(Core.itemTent), 2100, 2000, EntityTent.class);
        // Each round sends two attacks in one run and then waits 5 ticks, and only the first
        // attack counts. Ten rounds give ten hits, and the tent must still stand at the start of
        // each round, so it breaks on the tenth hit and not before.
        for (int i = 0; i < 10; i++) {
            assertFalse(tent.field_70128_L);
            Console.run("attack", "attack", "tick 5"); // the second hit is too soon: not counted
        }
        assertTrue(tent.field_70128_L);
        boolean dropped = false;
        // Any item entity within 3 blocks of the tent whose stack holds the tent item counts as
        // the dropped tent.
        for (Object o : G.world().func_72872_a(EntityItem.class, tent.field_70121_D.func_72314_b(3, 3, 3)))
            dropped |= ((EntityItem) o).func_92059_d().func_77973_b() == Core.itemTent;
        assertTrue(dropped);
    }

    @Test
    void tentBrokenByTenHitsDropsTheItemsItHolds() {
        EntityTent tent = place(client("MdC_Breaker"), new ItemStack(Core.itemTent), 4700, -4700, EntityTent.class);
        tent.getInventory().func_70299_a(0, new ItemStack(Blocks.field_150346_d, 3));
        // This time there is one attack per round, each 5 ticks apart, so all ten count.
        for (int i = 0; i < 10; i++) Console.run("attack", "tick 5");
        assertTrue(tent.field_70128_L);
        int dirt = 0;
        // Dirt is summed over every item entity nearby, so the check holds whether the 3 dirt drop
        // as one stack or several.
        for (Object o : G.world().func_72872_a(EntityItem.class, tent.field_70121_D.func_72314_b(3, 3, 3))) {
            ItemStack s = ((EntityItem) o).func_92059_d();
            if (s.func_77973_b() == Item.func_150898_a(Blocks.field_150346_d)) dirt += s.field_77994_a;
        }
        assertEquals(3, dirt, "the tent's contents drop with it");
    }

    @Test
    void campfireIsLitBurnsAndGoesOut() {
        EntityPlayerMP p = client("Stoker");
        EntityCampfire fire = place(p, new ItemStack(Core.itemCampfire), 2200, 2000, EntityCampfire.class);
        // A freshly placed campfire is unlit; lighting it takes a separate use.
        assertFalse(fire.isCampfireBurning());
        // Flint and steel goes into the selected slot that placing the campfire left empty; the
        // player still faces the campfire from place().
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, new ItemStack(Items.field_151033_d));
        Console.run("tick 1", "use"); // flint and steel on the campfire in sight
        assertTrue(fire.isCampfireBurning());
        // Skipping LIFE_TIME - 100 leaves the fire burning; the further 101 ticks (LIFE_TIME + 1
        // in all) put it out and remove the entity.
        skip(ItemCampfire.LIFE_TIME - 100);
        assertTrue(fire.isCampfireBurning());
        skip(101);
        assertFalse(fire.isCampfireBurning());
        assertTrue(fire.field_70128_L);
    }
}
