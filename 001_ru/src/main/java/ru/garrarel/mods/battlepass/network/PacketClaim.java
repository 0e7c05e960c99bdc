/*
 * Server-bound message carrying a level and a donate flag, encoded as an int then a boolean. Its
 * Handler pairs it with the sending player in a ClaimTask, which calls
 * BattlepassManager.handleClaim.
 */
package ru.garrarel.mods.battlepass.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

public class PacketClaim implements IMessage {
    int level;
    boolean donate;

    public PacketClaim() {
    }

    public PacketClaim(int level, boolean donate) {
        this.level = level;
        this.donate = donate;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Must match toBytes: the int level first, then the boolean.
        level = buf.readInt();
        donate = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(level);
        buf.writeBoolean(donate);
    }

    public static class Handler implements IMessageHandler<PacketClaim, IMessage> {
        @Override
        public IMessage onMessage(PacketClaim message, MessageContext ctx) {
            // The player comes from the connection, not the packet; the ClaimTask is handed to
            // runOnMainThread and null means no reply.
            BattlepassManager.getInstance().runOnMainThread(new ClaimTask(this, ctx.getServerHandler().field_147369_b, message));
            return null;
        }
    }
}
