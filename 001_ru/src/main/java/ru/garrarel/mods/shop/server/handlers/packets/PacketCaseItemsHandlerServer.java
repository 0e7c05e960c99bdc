/*
 * Server-side no-op handler for the case-items message.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketCaseItems;

/**
 * PacketCaseItems only travels to the client; the server ignores it.
 */
public final class PacketCaseItemsHandlerServer implements IMessageHandler<PacketCaseItems, IMessage> {
    @Override
    public IMessage onMessage(PacketCaseItems packet, MessageContext messageContext) {
        // Null means no reply message.
        return null;
    }
}
