/*
 * Drives the game client with console verbs (use, attack, hold and release of a key or binding,
 * key, mouse, screen, close, tick) and checks their effects on the server and the client. Each
 * test joins its own player at its own far coordinates, from x 7000 to 7400, so blocks, drops and
 * players from one test do not reach another on the shared server. Tests that switch creative mode
 * on switch it back off at their end.
 */
package ru.garrarel.test.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import ru.garrarel.entity.EntityCorpse;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.squads.SquadsMod;
import ru.garrarel.test.Console;

/** The client's right click in the air, left click on blocks, drop key, window closing and chest windows. */
class ClicksTest {

    /** NAME joins from the client, standing at (x, 4, z) looking along +z with the pitch, the hand holding the stack. */
    private static EntityPlayerMP join(String name, double x, double z, float pitch, ItemStack held) {
        Console.client(name);
        EntityPlayerMP p = Console.player(name);
        // Yaw 0 faces +z. With a downward pitch, the block the tests place two ahead at y 3 lies
        // in the line of sight.
        p.func_70012_b(x, 4, z, 0F, pitch);
        // The stack goes straight into the current hotbar slot on the server. The tick after it
        // runs before any verb, as the tests repeat with tick 1 after each later swap.
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = held;
        Console.run("tick 1");
        return p;
    }

    private static Item item(String name) {
        // Booting first ensures the mods have registered their items before the registry is
        // searched by name.
        Console.boot();
        return (Item) Item.field_150901_e.func_82594_a(name);
    }

    private static List<?> itemsAround(EntityPlayerMP p) {
        // Counts dropped item entities within 5 blocks of the player's box in every direction.
        return p.field_70170_p.func_72872_a(EntityItem.class, p.field_70121_D.func_72314_b(5, 5, 5));
    }

    @Test
    void rightClickInTheAirUsesTheHeldItemAndMorphineFinishesAfterItsUseTime() {
        EntityPlayerMP p = join("AirMedic", 7000.5, 7000.5, 0F, new ItemStack(item("SCS:Morphine"), 2));
        // Slowness is applied first, so the later check can show that finishing the morphine
        // removed it.
        p.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, 2000, 0));

        // a click starts using it, the released button stops it before it finishes
        Console.run("use", "tick 40");
        // A single click releases the button at once, so neither of the two doses is used up.
        assertEquals(2, p.func_71045_bC().field_77994_a);

        Console.run("hold key.use", "tick 30");
        assertEquals(2, p.func_71045_bC().field_77994_a, "32 ticks of use");
        // Two more ticks reach the use time. The count is read after release and has dropped from
        // 2 to 1.
        Console.run("tick 2");
        Console.run("release key.use");
        assertEquals(1, p.func_71045_bC().field_77994_a);
        assertFalse(p.func_70644_a(Potion.field_76421_d), "morphine took the slowness");
        // The client player's held stack must show the same count, so the change has been sent to
        // the client.
        assertEquals(1, Minecraft.func_71410_x().field_71439_g.func_71045_bC().field_77994_a, "the client's hand follows");

        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(item("SCS:repair_tool"));
        // Tick 1 lets the new held tool take effect before use opens its screen; screen prints the
        // open screen's name.
        String out = Console.run("tick 1", "use", "screen", "close");
        assertTrue(out.contains("[Screen] GuiCustomRepair"), out);

        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        // With an empty hand and nothing in sight or reach, use reports that nothing happened.
        assertTrue(Console.run("tick 1", "use").contains("no entity in sight, no block in reach, nothing in hand"));
    }

    @Test
    void leftClickBreaksABlockAtOnceInCreativeAndAfterItsDigTimeInSurvival() {
        EntityPlayerMP p = join("BlockDigger", 7100.5, 7100.5, 40F, null);
        World w = p.field_70170_p;
        w.func_147465_d(7100, 3, 7102, Blocks.field_150346_d, 0, 3); // dirt: hardness 0.5, 15 ticks by hand

        Console.run("attack", "tick 20"); // a click: letting go aborts the digging
        assertSame(Blocks.field_150346_d, w.func_147439_a(7100, 3, 7102));
        // After 13 held ticks the dirt still stands; the next tick completes its dig time.
        Console.run("hold key.attack", "tick 13");
        assertSame(Blocks.field_150346_d, w.func_147439_a(7100, 3, 7102));
        Console.run("tick 1", "release key.attack");
        assertSame(Blocks.field_150350_a, w.func_147439_a(7100, 3, 7102));
        // Exactly one item entity is the dirt's drop.
        assertEquals(1, itemsAround(p).size(), "the dirt drops in survival");

        w.func_147465_d(7100, 3, 7102, Blocks.field_150348_b, 0, 3);
        p.field_71075_bZ.field_75098_d = true;
        Console.run("tick 1", "attack");
        assertSame(Blocks.field_150350_a, w.func_147439_a(7100, 3, 7102));
        // The count is still 1, the dirt from before, so the stone broken in creative dropped
        // nothing.
        assertEquals(1, itemsAround(p).size(), "no drop in creative");

        // the squad wand's corners: its onBlockStartBreak marks the first and keeps the block
        w.func_147465_d(7100, 3, 7102, Blocks.field_150348_b, 0, 3);
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(SquadsMod.squadWand);
        String out = Console.run("tick 1", "attack", "use");
        // Attack marks the first corner and use the second on the same block, so both messages
        // carry the same coordinates and the stone stays.
        assertTrue(out.contains("Первый угол зоны: §f7100, 3, 7102") && out.contains("Второй угол зоны: §f7100, 3, 7102"), out);
        assertSame(Blocks.field_150348_b, w.func_147439_a(7100, 3, 7102));
        p.field_71075_bZ.field_75098_d = false;
    }

    @Test
    void aKeycardDoorPlacedWithTheRightClickGoesWholeWhenACreativePlayerBreaksItsTop() {
        // The door is placed on stone at y 3. Its lower half goes to y 4 and its upper half to y
        // 5, which the check below reads.
        EntityPlayerMP p = join("DoorFitter", 7150.5, 7150.5, 40F, new ItemStack(item("SCS:keycard_door_green_item")));
        World w = p.field_70170_p;
        w.func_147465_d(7150, 3, 7152, Blocks.field_150348_b, 0, 3);
        p.field_71075_bZ.field_75098_d = true;
        Console.run("use");
        assertSame(item("SCS:keycard_door_green"), Item.func_150898_a(w.func_147439_a(7150, 5, 7152)));
        p.func_70012_b(7150.5, 4, 7150.5, 0F, 10F); // looking at the upper half
        // Breaking only the upper half in creative must also remove the lower half at y 4.
        Console.run("tick 1", "attack");
        assertSame(Blocks.field_150350_a, w.func_147439_a(7150, 4, 7152));
        assertSame(Blocks.field_150350_a, w.func_147439_a(7150, 5, 7152));
        p.field_71075_bZ.field_75098_d = false;
    }

    @Test
    void dropKeyDropsTheHeldItemAndTheLogsModGivesItAPassport() {
        EntityPlayerMP p = join("Dropper", 7200.5, 7200.5, 0F, new ItemStack(net.minecraft.init.Items.field_151033_d));
        // Q is the drop key. Pressing it empties the hand and spawns exactly one item entity
        // nearby.
        Console.run("key Q");
        assertNull(p.func_71045_bC());
        List<?> dropped = itemsAround(p);
        assertEquals(1, dropped.size());
        ItemStack stack = ((EntityItem) dropped.get(0)).func_92059_d();
        // The mk_uid tag on the dropped stack shows that the toss event reached the logs mod.
        assertTrue(stack.func_77978_p() != null && stack.func_77978_p().func_74764_b("mk_uid"), "ItemTossEvent reached the logs mod");
    }

    @Test
    void ctrlWithTheDropKeyDropsTheWholeStack() {
        EntityPlayerMP p = join("StackDropper", 7250.5, 7250.5, 0F, new ItemStack(Blocks.field_150364_r, 7));
        // Control is held around the drop key, so all 7 items leave in one entity instead of one
        // item.
        Console.run("hold LCONTROL", "key Q", "release LCONTROL");
        assertNull(p.func_71045_bC());
        assertEquals(7, ((EntityItem) itemsAround(p).get(0)).func_92059_d().field_77994_a);
    }

    @Test
    void escapeOnTheStashClosesTheServersWindowSoThePutItemStays() {
        EntityPlayerMP p = join("Stasher", 7300.5, 7300.5, 0F, null);
        p.field_71071_by.field_70462_a[0] = new ItemStack(Blocks.field_150348_b, 5);
        Console.run("tick 1", "key B"); // 3 rows: guiLeft 125, guiTop 36
        Console.run("mouse 133 179", "mouse 133 54", "key ESCAPE"); // hotbar slot 0 into stash slot 0
        // The server player's open window is back to his own inventory container, so Escape closed
        // the server side as well.
        assertSame(p.field_71069_bz, p.field_71070_bA, "the server's window closed too");
        Console.run("key B");
        // Reopening the stash shows the 5 stone items still in storage slot 0 after the close.
        assertEquals(5, ((PersonalStorageContainer) p.field_71070_bA).getStorage().func_70301_a(0).field_77994_a);
        Console.run("close");
        assertSame(p.field_71069_bz, p.field_71070_bA);
    }

    @Test
    void rightClickOnACorpseOpensTheChestScreenWhoseClicksReachTheServer() {
        EntityPlayerMP p = join("CorpseOpener", 7400.5, 7400.5, 0F, null);
        EntityPlayerMP dead = Console.login("CorpseOwner");
        // A 3 by 4 stone floor at y 3 gives the dead player and the corpse ground to rest on.
        for (int x = 7399; x <= 7401; x++) for (int z = 7400; z <= 7403; z++) p.field_70170_p.func_147465_d(x, 3, z, Blocks.field_150348_b, 0, 3);
        dead.func_70012_b(7400.5, 4, 7402.5, 0F, 0F);
        dead.field_71071_by.field_70462_a[0] = new ItemStack(Blocks.field_150346_d, 7);
        // 1000 damage of this source kills the player and leaves the corpse holding his 7 dirt.
        dead.func_70097_a(DamageSource.field_76377_j, 1000F);
        p.func_70012_b(7400.5, 4, 7400.5, 0F, 30F); // looking down at the corpse
        Console.run("tick 25"); // the dead player's body leaves

        String out = Console.run("use", "screen");
        assertTrue(out.contains("[Screen] GuiChest"), out);
        // Matching window ids on server and client mean the client's clicks address the server's
        // open container.
        assertEquals(p.field_71070_bA.field_75152_c, Minecraft.func_71410_x().field_71439_g.field_71070_bA.field_75152_c);
        EntityCorpse corpse = (EntityCorpse) ((net.minecraft.inventory.ContainerChest) p.field_71070_bA).func_85151_d();
        // 5 rows: guiLeft 125, guiTop 18; corpse slot 0 at 133 36, hotbar slot 1 at 151 197
        Console.run("mouse 133 36", "mouse 151 197", "close");
        // The two clicks moved the 7 dirt from corpse slot 0 to hotbar slot 1 on the server.
        assertNull(corpse.func_70301_a(0));
        assertEquals(7, p.field_71071_by.field_70462_a[1].field_77994_a);
        assertSame(p.field_71069_bz, p.field_71070_bA);
    }
}
