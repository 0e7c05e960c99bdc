/*
 * Ties shop state to player sessions. A login pushes the assortment to that player. A logout,
 * keyed by player name, hands over pending cases first and then drops the case-open guard.
 */
package ru.garrarel.mods.shop.server.handlers;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.server.handlers.packets.PacketOpenCaseHandlerServer;
import ru.garrarel.mods.shop.server.utils.PendingCases;

/**
 * Sends the assortment on login; on logout hands over the player's unclaimed cases and clears the
 * case-open guard.
 */
public class ShopPlayerTracker {

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are synced.
        if (event.player instanceof EntityPlayerMP) {
            ShopMod.syncConfigToPlayer((EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // All per-player case state is keyed by this name.
        String name = event.player.func_70005_c_();
        PendingCases.deliverAllOf(name);
        PacketOpenCaseHandlerServer.forget(name);
    }
}
