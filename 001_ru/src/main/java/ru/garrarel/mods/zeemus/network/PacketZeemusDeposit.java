/*
 * A client request to deposit an amount into the raffle, encoded as one int. The handler does no
 * work itself. It queues a DepositRunnable through ZeemusManager.runOnMainThread with the player
 * taken from ctx.getServerHandler(), and sends no reply.
 */
package ru.garrarel.mods.zeemus.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.zeemus.server.ZeemusManager;

public class PacketZeemusDeposit implements IMessage {

    public int amount;

    public PacketZeemusDeposit() {
    }

    public PacketZeemusDeposit(int amount) {
        this.amount = amount;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Any int the client wrote arrives here, including zero or negative values, and no bound
        // is applied.
        this.amount = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.amount);
    }

    public static class Handler implements IMessageHandler<PacketZeemusDeposit, IMessage> {

        @Override
        public IMessage onMessage(PacketZeemusDeposit message, MessageContext ctx) {
            ZeemusManager.getInstance().runOnMainThread(new DepositRunnable(this, ctx.getServerHandler().field_147369_b, message));
            return null;
        }
    }
}
