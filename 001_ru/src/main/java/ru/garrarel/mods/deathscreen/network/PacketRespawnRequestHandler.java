package ru.garrarel.mods.deathscreen.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

public class PacketRespawnRequestHandler
        implements IMessageHandler<PacketRespawnRequest, IMessage> {

    @Override
    public IMessage onMessage(PacketRespawnRequest message, MessageContext ctx) {
        // The player is respawned on the next server tick; no reply.
        RespawnQueue.addPlayer(ctx.getServerHandler().field_147369_b);
        return null;
    }
}
