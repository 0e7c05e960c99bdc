/*
 * Server-bound message with no payload whose arrival alone asks BattlepassManager.handleBuyPrime
 * to run for the sender, so fromBytes and toBytes do nothing.
 */
package ru.garrarel.mods.battlepass.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

public class PacketBuyPrime implements IMessage {
    public PacketBuyPrime() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketBuyPrime, IMessage> {
        @Override
        public IMessage onMessage(PacketBuyPrime message, MessageContext ctx) {
            // The player is read from the server handler here and captured by the lambda given to
            // runOnMainThread; the null return means no reply message is sent.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            BattlepassManager.getInstance().runOnMainThread(() -> BattlepassManager.getInstance().handleBuyPrime(player));
            return null;
        }
    }
}
