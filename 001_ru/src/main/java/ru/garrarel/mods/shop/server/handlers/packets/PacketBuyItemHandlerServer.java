package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketBuyItem;

public final class PacketBuyItemHandlerServer implements IMessageHandler<PacketBuyItem, IMessage> {
    @Override
    public IMessage onMessage(PacketBuyItem packet, MessageContext messageContext) {
        // Returns no reply and has no effect on the packet.
        return null;
    }
}
