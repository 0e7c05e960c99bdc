/*
 * Client-side no-op handler for the shop-open request.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketOpenShop;

/**
 * PacketOpenShop only travels to the server; the client ignores it.
 */
public final class PacketOpenShopHandlerClient implements IMessageHandler<PacketOpenShop, IMessage> {
    public PacketOpenShopHandlerClient() {
    }

    public IMessage onMessage(PacketOpenShop packet, MessageContext messageContext) {
        // Null means no reply message.
        return null;
    }
}
