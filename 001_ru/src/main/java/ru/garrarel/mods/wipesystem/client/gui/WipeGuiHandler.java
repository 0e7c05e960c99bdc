/*
 * Forge asks this handler for the element of a GUI id. Only WipeSystemMod.GUI_WIPE yields
 * anything: a WipeContainer on the server and a GuiWipe on the client, both built for the player.
 * Any other id gives null, and the world and position arguments are ignored.
 */
package ru.garrarel.mods.wipesystem.client.gui;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import ru.garrarel.mods.wipesystem.WipeSystemMod;
import ru.garrarel.mods.wipesystem.common.WipeContainer;

/** GUI скупки: на сервере — контейнер с буфером, на клиенте — экран GuiWipe. */
public class WipeGuiHandler implements IGuiHandler {

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        return id == WipeSystemMod.GUI_WIPE ? new WipeContainer(player) : null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        return id == WipeSystemMod.GUI_WIPE ? new GuiWipe(player) : null;
    }
}
