/*
 * Shows a trade window that holds only the player's 36 inventory slots, and keeps it open only
 * while its trader is alive. When it closes on the server, it hands the player to
 * TradeServerHandler.
 */
package ru.garrarel.mods.npcmod.trader.common.container.trader;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.server.handler.TradeServerHandler;

/**
 * The trade window: only the player's inventory (the goods are shown by the screen, trades go by
 * packets); closing it saves the trades.
 */
public class ContainerTrade extends Container {

    /**
     * The window stays open only while this is non-null and the entity is alive.
     */
    public final EntityTrader trader;

    public ContainerTrade(EntityPlayer player, EntityTrader trader) {
        this.trader = trader;
        // Three rows of main inventory (indices 9 to 35) at y 140, 158 and 176. For example, row
        // 1, col 2 is index 20 at x 44.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(player.field_71071_by, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        // Hotbar indices 0 to 8 in a separate row at y 198.
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(player.field_71071_by, col, 8 + col * 18, 198));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return trader != null && trader.func_70089_S();
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // Returning null makes shift-click move nothing.
        return null;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Only the server side reaches the handler.
        if (player instanceof EntityPlayerMP) {
            TradeServerHandler.onContainerClosed((EntityPlayerMP) player);
        }
    }
}
