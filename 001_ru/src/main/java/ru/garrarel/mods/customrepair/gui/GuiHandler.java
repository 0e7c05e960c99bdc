/*
 * Maps GUI ids 0 and 1 to the repair container on the server and to the repair screen on the
 * client; any id above 1 yields null on both sides.
 */
package ru.garrarel.mods.customrepair.gui;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * GUI 0 — окно ремонта с ремкомплектом; GUI 1 — из меню крафта, без ремкомплекта.
 */
public class GuiHandler implements IGuiHandler {

    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        if (ID > 1) return null;
        // Only id 0 passes true as the last argument; the client screen receives no such flag.
        return new ContainerCustomRepair(player.field_71071_by, world, x, y, z, ID == 0);
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        return ID <= 1 ? new GuiCustomRepair(player.field_71071_by, world, x, y, z) : null;
    }
}
