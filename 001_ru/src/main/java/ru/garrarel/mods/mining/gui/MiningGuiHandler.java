package ru.garrarel.mods.mining.gui;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.world.World;

import ru.garrarel.mods.mining.client.gui.GuiDrill;
import ru.garrarel.mods.mining.entity.EntityMiningDrill;

public class MiningGuiHandler implements IGuiHandler {
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id != 0) return null;
        Entity e = world.func_73045_a(x);
        if (!(e instanceof EntityMiningDrill)) return null;
        return new ContainerDrill(player, (EntityMiningDrill) e);
    }

    /**
     * The client GUI takes the entity id in x and the inventory size in y; size never drops below
     * the drill's 29 slots, which ContainerDrill always adds.
     */
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id != 0) return null;
        int size = Math.max(ru.garrarel.mods.mining.server.MiningState.TOTAL_SLOTS, y);
        // This local inventory only backs the client view; the server keeps the real contents.
        InventoryBasic dummy = new InventoryBasic("Буровая установка", true, size);
        Entity e = world.func_73045_a(x);
        EntityMiningDrill drill = (e instanceof EntityMiningDrill) ? (EntityMiningDrill) e : null;
        return new GuiDrill(player, dummy, drill);
    }
}
