/*
 * An empty request asking the server to resend raffle data, so both encode methods do nothing. The
 * handler queues a RefreshRunnable through ZeemusManager.runOnMainThread for the sending player
 * and sends no reply.
 */
package ru.garrarel.mods.zeemus.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.zeemus.server.ZeemusManager;

public class PacketZeemusRefresh implements IMessage {

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketZeemusRefresh, IMessage> {

        @Override
        public IMessage onMessage(PacketZeemusRefresh message, MessageContext ctx) {
            ZeemusManager.getInstance().runOnMainThread(new RefreshRunnable(this, ctx.getServerHandler().field_147369_b));
            return null;
        }
    }
}
