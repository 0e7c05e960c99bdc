package ru.garrarel.test.items;

import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.Unpooled;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;

import org.junit.jupiter.api.Test;

import ru.garrarel.DayZ;
import ru.garrarel.test.Console;
import ru.garrarel.tablet.ItemTablet;
import ru.garrarel.tablet.ItemTabletBattery;
import ru.garrarel.tablet.ItemTabletPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tablet scan request (DayZ packet 92, sent by the interact key) and the battery recipe. */
class TabletTest {

    private static void requestScan(EntityPlayerMP p) {
        FMLProxyPacket packet = new FMLProxyPacket(Unpooled.buffer().writeByte(92), "DayZ");
        DayZ.network.onServerPacket(new FMLNetworkEvent.ServerCustomPacketEvent(NetworkRegistry.serverHandler(p), null, packet));
    }

    @Test
    void scanSpendsAChargeAnEmptyTabletRefusesAndABatteryRecharges() {
        EntityPlayerMP p = Players.login("Scanner");
        ItemStack tablet = new ItemStack(Players.item(ItemTabletPlayer.class));
        ItemTablet.setCharge(tablet, 1);
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, tablet);
        requestScan(p);
        assertEquals(0, ItemTablet.getCharge(tablet));
        String out = Console.during(() -> requestScan(p));
        assertTrue(out.contains("[Scanner] §cУстройство разряжено"), out);
        assertEquals(0, ItemTablet.getCharge(tablet));

        InventoryCrafting grid = Players.grid();
        grid.func_70299_a(0, tablet);
        grid.func_70299_a(1, new ItemStack(Players.item(ItemTabletBattery.class)));
        ItemStack charged = CraftingManager.func_77594_a().func_82787_a(grid, null);
        assertEquals(5, ItemTablet.getCharge(charged));
    }
}
