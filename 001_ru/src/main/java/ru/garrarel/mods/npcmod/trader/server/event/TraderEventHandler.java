/*
 * Turns a right click on a trader into opening a screen. With the admin wand in hand it opens the
 * setup screen, otherwise the trade screen. The trader's data follows right after so the screen
 * has something to show.
 */
package ru.garrarel.mods.npcmod.trader.server.event;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

import ru.garrarel.mods.npcmod.trader.TradeSystem;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.common.item.ItemAdminWand;
import ru.garrarel.mods.npcmod.trader.server.handler.TradeServerHandler;

/**
 * A right click on a trader opens its trade window, or its setup screen when the player holds the
 * admin wand.
 */
public class TraderEventHandler {

    @SubscribeEvent
    public void onInteract(EntityInteractEvent event) {
        if (!(event.target instanceof EntityTrader)) return;
        // Cancelled before the side check, so both client and server drop the default interaction.
        event.setCanceled(true);
        if (!(event.entityPlayer instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityPlayer;
        EntityTrader trader = (EntityTrader) event.target;
        ItemStack held = player.func_70694_bm();
        int gui = held != null && held.func_77973_b() instanceof ItemAdminWand ? TradeSystem.GUI_SETUP : TradeSystem.GUI_TRADE;
        // The trader's entity id travels in the x argument; y and z are unused zeros.
        player.openGui(TradeSystem.instance, gui, trader.field_70170_p, trader.func_145782_y(), 0, 0);
        // Sent after the screen is opened, so the open container's screen receives it.
        TradeServerHandler.sendTraderData(player, trader.getTraderData());
    }
}
