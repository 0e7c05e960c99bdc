package com.briralin.gui.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

/**
 * The craft menu's container: it holds no slots (the menu draws recipes itself and crafts by
 * PacketCraftRequest); tab and NPC type only choose what the screen shows, and the server crafts
 * only the recipes of the NPC type of the menu that is open.
 */
public class ContainerCraftMenu extends Container {

    public final int npcType;

    public ContainerCraftMenu(InventoryPlayer inventory, int tabIndex, int npcType) {
        this.npcType = npcType;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        return null;
    }
}
