/*
 * Server-bound message with no payload; its Handler gives a RerollQuestsTask for the sender to
 * runOnMainThread, which leads to BattlepassManager.handleRerollQuests.
 */
package ru.garrarel.mods.battlepass.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

public class PacketRerollQuests implements IMessage {
    public PacketRerollQuests() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketRerollQuests, IMessage> {
        @Override
        public IMessage onMessage(PacketRerollQuests message, MessageContext ctx) {
            // The player is taken from the connection's server handler; the null return means no
            // reply.
            BattlepassManager.getInstance().runOnMainThread(new RerollQuestsTask(this, ctx.getServerHandler().field_147369_b));
            return null;
        }
    }
}
