/*
 * Answers a shop-open request by reading the player's balance away from the packet thread. It then
 * syncs category and balance back through ShopMod.syncShopData.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.concurrent.ExecutorService;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketOpenShop;
import ru.garrarel.mods.shop.server.ServerThread;

public final class PacketOpenShopHandlerServer implements IMessageHandler<PacketOpenShop, IMessage> {
    @Override
    public IMessage onMessage(PacketOpenShop packet, MessageContext messageContext) {
        // The player is captured now; the task uses this reference later.
        EntityPlayerMP player = messageContext.getServerHandler().field_147369_b;
        // The balance is read on the database thread.
        Runnable task = new SyncShopTask(this, player, packet.getCategory());
        ExecutorService executor = ShopMod.DATABASE.getExecutor();
        // Falls back to the server thread when no database executor exists.
        if (executor != null) executor.submit(task);
        else ServerThread.later(task);
        return null;
    }

    /**
     * Carries the player and category to wherever the balance is read.
     */
    private static class SyncShopTask implements Runnable {
        final EntityPlayer player;
        final String category;
        final PacketOpenShopHandlerServer outer;
        SyncShopTask(final PacketOpenShopHandlerServer outer, final EntityPlayer player, final String category) {
            this.outer = outer;
            this.player = player;
            this.category = category;
        }

        @Override
        public void run() {
            // The balance is looked up by player name.
            int balance = ShopMod.DATABASE.getPlayerMoney(this.player.func_70005_c_());
            // The category is sent back as it arrived, together with the balance just read.
            ShopMod.syncShopData(this.player, this.category, balance);
        }
    }
}
