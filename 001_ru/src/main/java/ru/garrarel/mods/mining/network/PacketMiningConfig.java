/*
 * Carries the luck multiplier and speed bonus arrays from server to client and installs them into
 * the static MiningConfig fields. Each array goes on the wire as an int length followed by its
 * elements, luck first and then speed, and fromBytes reads them back in that same order.
 */
package ru.garrarel.mods.mining.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.mining.config.MiningConfig;

public class PacketMiningConfig implements IMessage {

    public int[] luck;
    public int[] speed;

    public PacketMiningConfig() {}
    public PacketMiningConfig(int[] luck, int[] speed) {
        this.luck  = luck;
        this.speed = speed;
    }

    @Override public void fromBytes(ByteBuf buf) {
        luck  = readArray(buf);
        speed = readArray(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        writeArray(buf, luck);
        writeArray(buf, speed);
    }

    private static int[] readArray(ByteBuf buf) {
        int n = buf.readInt();
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = buf.readInt();
        return a;
    }

    private static void writeArray(ByteBuf buf, int[] a) {
        // A null array is sent as length 0, which the handler below treats as absent, so the
        // client keeps its current values for that array.
        int n = (a == null) ? 0 : a.length;
        buf.writeInt(n);
        for (int i = 0; i < n; i++) buf.writeInt(a[i]);
    }

    public static class Handler implements IMessageHandler<PacketMiningConfig, IMessage> {
        @Override
        public IMessage onMessage(PacketMiningConfig msg, MessageContext ctx) {
            // Applied only on the client side, and the received arrays replace the config arrays
            // by reference.
            if (ctx.side.isClient()) {
                if (msg.luck  != null && msg.luck.length  > 0) MiningConfig.luckMultipliers  = msg.luck;
                if (msg.speed != null && msg.speed.length > 0) MiningConfig.speedBonusSeconds = msg.speed;
            }
            return null;
        }
    }
}
