/*
 * Replaces the client's shop configuration with the one the server sent.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.ShopMod;
import ru.garrarel.mods.shop.common.packets.PacketSyncConfig;

public final class PacketSyncConfigHandlerClient implements IMessageHandler<PacketSyncConfig, IMessage> {
    public PacketSyncConfigHandlerClient() {
    }

    /**
     * The shop screens read the assortment from ShopMod.CONFIG on the client.
     */
    public IMessage onMessage(PacketSyncConfig packet, MessageContext messageContext) {
        // The whole object is swapped; its database settings arrive null because PacketSyncConfig
        // leaves them out.
        ShopMod.CONFIG = packet.getConfig();
        return null;
    }
}
