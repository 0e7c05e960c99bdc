/*
 * Builds the base storage container for GUI id 1 on both sides. The server removes the base id
 * recorded for the player's name in SquadsServer.pendingStorageBase, so each recorded request
 * opens at most once, and it uses x as the bank index. The client builds a 54-slot placeholder
 * inventory for display. It loads the screen class by name through reflection, so this class has
 * no compile-time link to the client GUI.
 */
package ru.garrarel.squads;

import cpw.mods.fml.common.network.IGuiHandler;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.squads.server.BaseStorageInventory;
import ru.garrarel.squads.server.ContainerBaseStorage;
import ru.garrarel.squads.server.SquadsServer;

public class SquadsGuiHandler implements IGuiHandler {

    public static final int GUI_BASE_STORAGE = 1;

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == GUI_BASE_STORAGE) {
            // The base was recorded by the storage request; the bank index arrives as x.
            UUID baseId = SquadsServer.pendingStorageBase.remove(player.func_70005_c_());
            // With no pending entry for this player, no container opens.
            if (baseId == null) return null;
            BaseStorageInventory inv = SquadsServer.createStorageInventory(baseId, x);
            // A null inventory from SquadsServer also opens nothing.
            return inv == null ? null : new ContainerBaseStorage(player.field_71071_by, inv);
        }
        return null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == GUI_BASE_STORAGE) {
            try {
                Class<?> guiClass = Class.forName("ru.garrarel.squads.client.gui.GuiBaseStorage");
                // Fake inventory for display
                BaseStorageInventory inv = new BaseStorageInventory(new UUID(0, 0), x, new ItemStack[54], "Склад базы " + (x+1));
                ContainerBaseStorage container = new ContainerBaseStorage(player.field_71071_by, inv);
                // The screen class needs a public constructor taking exactly (InventoryPlayer,
                // ContainerBaseStorage); any reflection failure is printed and yields no screen.
                return guiClass.getConstructor(InventoryPlayer.class, ContainerBaseStorage.class)
                        .newInstance(player.field_71071_by, container);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
