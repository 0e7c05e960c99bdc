/*
 * Handles a purchase request in which the client sends only an item index; price, category and
 * item come from the server's config. The client's balance is first shown as -1, then a
 * PurchaseTask does the withdrawal on the database executor, or on the server-thread queue when
 * there is no executor.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import java.util.concurrent.ExecutorService;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.config.ShopConfig;
import ru.garrarel.mods.shop.common.packets.PacketBuyItem;
import ru.garrarel.mods.shop.server.ServerThread;

public final class PacketBuyItemHandlerServer implements IMessageHandler<PacketBuyItem, IMessage> {
    @Override
    public IMessage onMessage(PacketBuyItem packet, MessageContext messageContext) {
        EntityPlayerMP player = messageContext.getServerHandler().field_147369_b;
        ShopConfig.Item[] items = ShopMod.CONFIG.getItems();
        int index = packet.getItemIndex();
        // Out-of-range indexes are dropped without any reply; with 5 items, index 5 or -1 is
        // ignored.
        if (index < 0 || index >= items.length) return null;
        ShopConfig.Item item = items[index];
        // The balance shows as a transaction in flight until the purchase task syncs it back.
        ShopMod.syncShopData(player, item.getCategory(), -1);
        PurchaseTask task = new PurchaseTask(this, player, item.getPrice(), item.getCategory(), item);
        ExecutorService executor = ShopMod.DATABASE.getExecutor();
        // A null executor means the database is not connected, so the queued task's withdrawal is
        // refused and the client is sent balance 0.
        if (executor != null) executor.submit(task);
        else ServerThread.later(task);
        return null;
    }
}
