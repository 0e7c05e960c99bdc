package ru.garrarel.test.guns;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.inventory.common.network.packet.PackageOpenGui;
import ru.garrarel.inventory.common.network.packet.TakePacket;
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

/** The survival inventory's server side: its container, slot rules, ground pick-up and saved data. */
class CustomInventoryTest {

    /** The custom inventory opened as the client's inventory screen asks for it (PackageOpenGui(0)). */
    private static CustomPlayerContainer open(EntityPlayerMP p) {
        new PackageOpenGui(0).serverHandler(p);
        return (CustomPlayerContainer) p.field_71070_bA;
    }

    @Test
    void rowsUnlockWithTheBackpackLevelAndShiftClickSkipsLockedRows() {
        EntityPlayerMP p = G.login("Packer");
        CustomPlayerContainer c = open(p);
        assertEquals(999, c.func_75139_a(9).field_75221_f);
        p.field_71071_by.func_70299_a(0, new ItemStack(Blocks.field_150346_d, 5));
        assertNull(c.func_82846_b(p, 36), "no row is unlocked, the dirt stays in the hotbar");
        c.func_75139_a(1).func_75215_d(new ItemStack(Blocks.field_150348_b));
        assertNotNull(c.func_82846_b(p, 1), "from the crafting grid into the hotbar, not into a locked row");
        for (int i = 9; i < 36; i++) assertNull(c.func_75139_a(i).func_75211_c());

        c.func_75139_a(46).func_75215_d(new ItemStack(Items.survival)); // level 1: two rows
        assertEquals(83, c.func_75139_a(9).field_75221_f);
        assertEquals(101, c.func_75139_a(26).field_75221_f);
        assertEquals(999, c.func_75139_a(27).field_75221_f);
        assertNotNull(c.func_82846_b(p, 36));
        assertEquals(5, c.func_75139_a(9).func_75211_c().field_77994_a);
    }

    @Test
    void gearSlotsTakeOnlyTheirItems() {
        EntityPlayerMP p = G.login("Gearer");
        CustomPlayerContainer c = open(p);
        ItemStack dirt = new ItemStack(Blocks.field_150346_d);
        assertTrue(c.func_75139_a(45).func_75214_a(new ItemStack(new NVD("testnvd"))));
        assertFalse(c.func_75139_a(45).func_75214_a(dirt));
        assertTrue(c.func_75139_a(46).func_75214_a(new ItemStack(Items.czech)));
        assertFalse(c.func_75139_a(46).func_75214_a(new ItemStack(Items.boostContainer)));
        assertFalse(c.func_75139_a(47).func_75214_a(dirt));
        assertTrue(c.func_75139_a(48).func_75214_a(new ItemStack(Items.boostContainer)));
        assertFalse(c.func_75139_a(48).func_75214_a(new ItemStack(Items.czech)));
    }

    @Test
    void aCarriedGroundItemIsPutIntoTheClickedSlot() {
        EntityPlayerMP p = G.login("Picker");
        CustomPlayerContainer c = open(p);
        EntityItem ground = new EntityItem(p.field_70170_p, p.field_70165_t + 1, p.field_70163_u, p.field_70161_v, new ItemStack(Items.czech));
        p.field_70170_p.func_72838_d(ground);
        new TakePacket(ground.func_145782_y(), 46, false).serverHandler(p);
        assertSame(Items.czech, PlayerInventoryProperty.get(p).inventory.backpackInventory[1].func_77973_b());
        assertTrue(ground.field_70128_L);
        assertTrue(c.flag, "the click the client sends with it is skipped");
    }

    @Test
    void theInventorySurvivesDeathWithoutTheBoostContainerAndSurvivesRelog() {
        EntityPlayerMP p = G.login("Keeper");
        ItemStack[] inv = PlayerInventoryProperty.get(p).inventory.backpackInventory;
        inv[1] = new ItemStack(Items.czech);
        inv[6] = new ItemStack(Items.boostContainer);

        EntityPlayerMP respawned = new EntityPlayerMP(MinecraftServer.func_71276_C(), G.world(), p.func_146103_bH(), new ItemInWorldManager(G.world()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, p, true));
        ItemStack[] after = PlayerInventoryProperty.get(respawned).inventory.backpackInventory;
        assertSame(Items.czech, after[1].func_77973_b());
        assertNull(after[6]);

        Console.run("logout Keeper");
        EntityPlayerMP back = G.login("Keeper");
        assertSame(Items.czech, PlayerInventoryProperty.get(back).inventory.backpackInventory[1].func_77973_b());
    }
}
