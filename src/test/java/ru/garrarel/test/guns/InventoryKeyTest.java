package ru.garrarel.test.guns;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The inventory screen, from the client start. */
class InventoryKeyTest {

    @Test
    void inventoryScreenOpensTheCustomInventoryOnBothSides() {
        Console.client("InvKeyUser");
        // What the game does on the inventory key (the stand-in's key verb has no vanilla key handling).
        FMLCommonHandler.instance().runOnSide(Side.CLIENT, new Runnable() {
            @Override
            public void run() {
                Minecraft mc = Minecraft.func_71410_x();
                mc.func_147108_a(new GuiInventory(mc.field_71439_g));
            }
        });
        String out = Console.run("screen");
        assertTrue(out.contains("CustomPlayerGui"), out);
        EntityPlayerMP sp = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a("InvKeyUser");
        assertTrue(sp.field_71070_bA instanceof CustomPlayerContainer);
    }
}
