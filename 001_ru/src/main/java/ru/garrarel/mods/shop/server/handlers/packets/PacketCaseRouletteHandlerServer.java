/*
 * Accepts the roulette packet on the server and returns null, so no reply message is sent to the
 * client.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import ru.garrarel.mods.shop.common.packets.PacketCaseRoulette;

public final class PacketCaseRouletteHandlerServer implements IMessageHandler<PacketCaseRoulette, IMessage> {
    @Override
    public IMessage onMessage(PacketCaseRoulette packet, MessageContext messageContext) {
        return null;
    }
}
