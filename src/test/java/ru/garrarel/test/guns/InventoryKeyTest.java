package ru.garrarel.test.guns;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import ru.garrarel.inventory.client.gui.GuiPersonalStorage;
import ru.garrarel.inventory.common.container.CustomPlayerContainer;
import ru.garrarel.inventory.common.container.PersonalStorageContainer;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    @Test
    void stashKeyOpensThePersonalStorageScreenWithItsGroupSize() {
        Console.client("StashKeyUser");
        String out = Console.run("key B", "screen");
        assertTrue(out.contains("[Screen] GuiPersonalStorage"), out);
        EntityPlayerMP sp = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a("StashKeyUser");
        assertEquals(27, ((PersonalStorageContainer) sp.field_71070_bA).getStorage().func_70302_i_());
        GuiPersonalStorage gui = (GuiPersonalStorage) Minecraft.func_71410_x().field_71462_r;
        assertEquals(27, ((PersonalStorageContainer) gui.field_147002_h).getStorage().func_70302_i_());
    }
}
