package com.briralin.gui;

import com.briralin.gui.client.GuiCraftMenu;
import com.briralin.gui.server.ContainerCraftMenu;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * GUI 0 is the craft menu: x carries the tab index, y the NPC type (0 crafter, 1 mechanic).
 */
public class GuiHandler implements IGuiHandler {

    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // x and y are the tab index and NPC type given to openGui. Any other ID gives no
        // container.
        return ID == 0 ? new ContainerCraftMenu(player.field_71071_by, x, y) : null;
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // Must match the server side's ID and arguments, or the screen and its container would
        // disagree.
        return ID == 0 ? new GuiCraftMenu(player.field_71071_by, x, y) : null;
    }
}
