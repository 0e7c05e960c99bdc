/*
 * Client handler for PacketCaseClaim that ignores the packet's contents and returns null, so no
 * reply message is sent back.
 */
package ru.garrarel.mods.shop.client.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketCaseClaim;

public final class PacketCaseClaimHandlerClient implements IMessageHandler<PacketCaseClaim, IMessage> {
    public PacketCaseClaimHandlerClient() {
    }

    public IMessage onMessage(PacketCaseClaim packet, MessageContext messageContext) {
        return null;
    }
}
