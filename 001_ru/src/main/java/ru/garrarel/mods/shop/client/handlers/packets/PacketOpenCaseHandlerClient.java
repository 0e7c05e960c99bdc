/*
 * Client-side no-op handler for the case-open message.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketOpenCase;

/**
 * PacketOpenCase only travels to the server; the client ignores it.
 */
public final class PacketOpenCaseHandlerClient implements IMessageHandler<PacketOpenCase, IMessage> {
    public PacketOpenCaseHandlerClient() {
    }

    public IMessage onMessage(PacketOpenCase packet, MessageContext messageContext) {
        // Null means no reply message.
        return null;
    }
}
