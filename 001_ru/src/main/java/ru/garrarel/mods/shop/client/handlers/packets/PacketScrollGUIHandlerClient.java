/*
 * Client-side no-op handler for the scroll message.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketScrollGUI;

/**
 * PacketScrollGUI only travels to the server; the client ignores it.
 */
public final class PacketScrollGUIHandlerClient implements IMessageHandler<PacketScrollGUI, IMessage> {
    public PacketScrollGUIHandlerClient() {
    }

    public IMessage onMessage(PacketScrollGUI packet, MessageContext messageContext) {
        // Null means no reply message.
        return null;
    }
}
