/*
 * Server-bound message with no payload that asks BattlepassManager.requestData to run for the
 * sending player, so fromBytes and toBytes do nothing.
 */
package ru.garrarel.mods.battlepass.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

public class PacketRequestData implements IMessage {
    public PacketRequestData() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketRequestData, IMessage> {
        @Override
        public IMessage onMessage(PacketRequestData message, MessageContext ctx) {
            // The player is taken from the server handler and captured by the lambda given to
            // runOnMainThread; returning null sends no reply message.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            BattlepassManager.getInstance().runOnMainThread(() -> BattlepassManager.getInstance().requestData(player));
            return null;
        }
    }
}
