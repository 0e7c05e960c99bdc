/*
 * Checks the survival inventory container. Rows 9-35 sit at y 999 while locked and come on screen
 * as the backpack in slot 46 raises the level, and shift-clicks skip locked rows. Gear slots 45-48
 * accept only their own items, and the backpack array outlives death and relog. Slots are
 * addressed by container index: 36 and 37 hold hotbar slots 0 and 1, 45 is the NVD slot, 46 the
 * backpack slot and 48 the boost container slot. open() opens the container on the server as the
 * client's request would, while the client tests press E and click through click().
 */
package ru.garrarel.test.guns;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;

import org.junit.jupiter.api.Test;

import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.inventory.common.network.packet.PackageOpenGui;
import ru.garrarel.inventory.common.player.PlayerInventoryProperty;
import ru.garrarel.items.Items;
import ru.garrarel.items.NVD;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The survival inventory: its container, slot rules (also clicked from the client), ground pick-up and saved data. */
class CustomInventoryTest {

    /** The custom inventory opened as the client's inventory screen asks for it (PackageOpenGui(0)). */
    private static CustomPlayerContainer open(EntityPlayerMP p) {
        new PackageOpenGui(0).serverHandler(p);
        // The server handler leaves the new container as the player's open one; the cast fails if
        // anything else was opened.
        return (CustomPlayerContainer) p.field_71070_bA;
    }

    @Test
    void rowsUnlockWithTheBackpackLevelAndShiftClickSkipsLockedRows() {
        EntityPlayerMP p = Console.login("Packer");
        CustomPlayerContainer c = open(p);
        // y 999 puts slot 9 off the screen, because with no backpack its row is locked.
        assertEquals(999, c.func_75139_a(9).field_75221_f);
        p.field_71071_by.func_70299_a(0, new ItemStack(Blocks.field_150346_d, 5));
        // Shift-clicking slot 36 (hotbar slot 0) returns null when nothing can move.
        assertNull(c.func_82846_b(p, 36), "no row is unlocked, the dirt stays in the hotbar");
        c.func_75139_a(1).func_75215_d(new ItemStack(Blocks.field_150348_b));
        // A stack taken out of crafting slot 1 goes into the hotbar, and the loop after it shows
        // that no row slot received it.
        assertNotNull(c.func_82846_b(p, 1), "from the crafting grid into the hotbar, not into a locked row");
        for (int i = 9; i < 36; i++) assertNull(c.func_75139_a(i).func_75211_c());

        // Level 1 unlocks slots 9-26, with y 83 for the first row and 101 for the second, while
        // slot 27 stays at 999; the 5 dirt in hotbar slot 0 can then move into slot 9.
        c.func_75139_a(46).func_75215_d(new ItemStack(Items.survival)); // level 1: two rows
        assertEquals(83, c.func_75139_a(9).field_75221_f);
        assertEquals(101, c.func_75139_a(26).field_75221_f);
        assertEquals(999, c.func_75139_a(27).field_75221_f);
        assertNotNull(c.func_82846_b(p, 36));
        assertEquals(5, c.func_75139_a(9).func_75211_c().field_77994_a);
    }

    @Test
    void theEquippedBackpackShiftClickedWithAFullHotbarStaysInItsSlot() {
        EntityPlayerMP p = Console.login("MdE_Packer");
        CustomPlayerContainer c = open(p);
        c.func_75139_a(46).func_75215_d(new ItemStack(Items.survival)); // level 1: two rows
        // Nine stacks of 64 dirt fill every hotbar slot, so the only free places left for the
        // backpack are the rows it unlocks itself.
        for (int i = 0; i < 9; i++) p.field_71071_by.func_70299_a(i, new ItemStack(Blocks.field_150346_d, 64));
        assertNull(c.func_82846_b(p, 46), "no row stays unlocked without the backpack");
        assertSame(Items.survival, c.func_75139_a(46).func_75211_c().func_77973_b());
        // Slot 9 stays empty because the backpack did not move into its own first row.
        assertNull(c.func_75139_a(9).func_75211_c());
    }

    @Test
    void gearSlotsTakeOnlyTheirItems() {
        EntityPlayerMP p = Console.login("Gearer");
        CustomPlayerContainer c = open(p);
        ItemStack dirt = new ItemStack(Blocks.field_150346_d);
        // Slot 45 takes an NVD made here under a test name and refuses dirt; 46 takes the czech
        // backpack but not the boost container; 47 refuses dirt; 48 takes the boost container but
        // not the backpack.
        assertTrue(c.func_75139_a(45).func_75214_a(new ItemStack(new NVD("testnvd"))));
        assertFalse(c.func_75139_a(45).func_75214_a(dirt));
        assertTrue(c.func_75139_a(46).func_75214_a(new ItemStack(Items.czech)));
        assertFalse(c.func_75139_a(46).func_75214_a(new ItemStack(Items.boostContainer)));
        assertFalse(c.func_75139_a(47).func_75214_a(dirt));
        assertTrue(c.func_75139_a(48).func_75214_a(new ItemStack(Items.boostContainer)));
        assertFalse(c.func_75139_a(48).func_75214_a(new ItemStack(Items.czech)));
    }

    /** "mouse X Y" on slot N of the client's open inventory screen (236x166, centred in 427x240). */
    private static String click(int n) {
        Slot slot = (Slot) ((GuiContainer) Minecraft.func_71410_x().field_71462_r).field_147002_h.field_75151_b.get(n);
        // The screen is 427x240 with the 236x166 inventory centred in it, so the offsets are 95
        // and 37, the integer halves of 191 and 74; a slot drawn at (8, 142) gives mouse 103 179.
        return "mouse " + ((427 - 236) / 2 + slot.field_75223_e) + " " + ((240 - 166) / 2 + slot.field_75221_f);
    }

    @Test
    void fromTheClientTheNvdSlotRefusesDirtAndTheBackpackSlotTakesABackpack() {
        Console.client("SlotClicker");
        EntityPlayerMP p = Console.player("SlotClicker");
        p.field_71071_by.func_70299_a(0, new ItemStack(Blocks.field_150346_d));
        p.field_71071_by.func_70299_a(1, new ItemStack(Items.czech));
        // The tick lets the client have both stacks before E opens its inventory screen.
        Console.run("tick 1", "key E");
        Console.run(click(36), click(45)); // the dirt from hotbar slot 0 onto the NVD slot
        CustomPlayerContainer c = (CustomPlayerContainer) p.field_71070_bA;
        assertNull(c.func_75139_a(45).func_75211_c(), "the NVD slot takes no dirt");
        // The carried stack is read from the player's inventory, and its item maps back to the
        // dirt block.
        assertSame(Blocks.field_150346_d, Block.func_149634_a(p.field_71071_by.func_70445_o().func_77973_b()), "the dirt stays carried");

        Console.run(click(36), click(37), click(46)); // the dirt back, the backpack onto its slot
        // backpackInventory[1] backs slot 46, and the move leaves hotbar slot 1 empty.
        assertSame(Items.czech, PlayerInventoryProperty.get(p).inventory.backpackInventory[1].func_77973_b());
        assertNull(p.field_71071_by.func_70301_a(1));

        Console.run("hold LSHIFT", click(36), "release LSHIFT"); // shift-click: the dirt into the row the backpack unlocks
        // Slot 9 is the first slot of the row the backpack unlocked.
        assertSame(Blocks.field_150346_d, Block.func_149634_a(c.func_75139_a(9).func_75211_c().func_77973_b()));
    }

    @Test
    void aGroundItemTakenInTheInventoryGoesIntoTheClickedSlot() {
        Console.client("Picker");
        EntityPlayerMP p = Console.player("Picker");
        EntityItem ground = new EntityItem(p.field_70170_p, p.field_70165_t + 1, p.field_70163_u, p.field_70161_v, new ItemStack(Items.czech));
        p.field_70170_p.func_72838_d(ground);
        // The screen dump lists the ground item as button 100, labelled with its display name.
        String out = Console.run("tick 1", "key E", "screen");
        assertTrue(out.contains("button 100: " + ground.func_92059_d().func_82833_r()), out);
        Console.run("click 100", click(46)); // the ground item in hand, then onto the backpack slot: TakePacket
        assertSame(Items.czech, PlayerInventoryProperty.get(p).inventory.backpackInventory[1].func_77973_b());
        // Taking the ground item removes its entity from the world.
        assertTrue(ground.field_70128_L);
        assertFalse(((CustomPlayerContainer) p.field_71070_bA).flag, "the click sent with it was skipped");
    }

    @Test
    void theInventorySurvivesDeathWithoutTheBoostContainerAndSurvivesRelog() {
        EntityPlayerMP p = Console.login("Keeper");
        ItemStack[] inv = PlayerInventoryProperty.get(p).inventory.backpackInventory;
        inv[1] = new ItemStack(Items.czech);
        // The backpack goes in index 1 and the boost container in index 6.
        inv[6] = new ItemStack(Items.boostContainer);

        // 1000 damage is far above the 20 health, so the player dies before the server respawns
        // him.
        p.func_70097_a(DamageSource.field_76380_i, 1000F);
        MinecraftServer.func_71276_C().func_71203_ab().func_72368_a(p, 0, false); // the server's respawn
        ItemStack[] after = PlayerInventoryProperty.get(p).inventory.backpackInventory;
        // After the respawn the backpack entry is kept, while index 6 is cleared.
        assertSame(Items.czech, after[1].func_77973_b());
        assertNull(after[6]);

        // Logging out and in again gives a new player object, so the backpack has to come back
        // from saved data.
        Console.run("logout Keeper");
        EntityPlayerMP back = Console.login("Keeper");
        assertSame(Items.czech, PlayerInventoryProperty.get(back).inventory.backpackInventory[1].func_77973_b());
    }
}
