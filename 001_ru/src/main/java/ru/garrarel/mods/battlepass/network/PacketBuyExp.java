/*
 * Server-bound message carrying one int, the index passed on to BattlepassManager.handleBuyExp;
 * toBytes and fromBytes write and read just that int.
 */
package ru.garrarel.mods.battlepass.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.battlepass.server.BattlepassManager;

public class PacketBuyExp implements IMessage {
    int index;

    /**
     * No-argument form used when decoding; fromBytes fills index afterwards.
     */
    public PacketBuyExp() {
    }

    public PacketBuyExp(int index) {
        this.index = index;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        index = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(index);
    }

    public static class Handler implements IMessageHandler<PacketBuyExp, IMessage> {
        @Override
        public IMessage onMessage(PacketBuyExp message, MessageContext ctx) {
            // The buyer is the player from the connection's server handler, not anything in the
            // message; the work is wrapped in a BuyExpTask for runOnMainThread.
            BattlepassManager.getInstance().runOnMainThread(new BuyExpTask(this, ctx.getServerHandler().field_147369_b, message));
            return null;
        }
    }
}
