package ru.garrarel.desyncfix.entityfix.network;

import io.netty.buffer.ByteBuf;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

/**
 * Server -> client: these entities are about to be sent again, so the client drops its stale
 * (dead or frozen) copies first and the fresh spawn takes their place.
 */
public class EntityReinitMessage implements IMessage {

    public int[] data;

    public EntityReinitMessage() {
        this.data = new int[0];
    }

    public EntityReinitMessage(int[] values) {
        this.data = values;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int len = buf.readInt();
        // A negative or oversized count is read as an empty list instead of allocating a huge
        // array. The ints after it are then left unread.
        if (len < 0 || len > 4096) len = 0;
        this.data = new int[len];
        for (int i = 0; i < len; i++) {
            this.data[i] = buf.readInt();
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Wire format: an int count, then that many ints. fromBytes reads them back in the same
        // order.
        buf.writeInt(this.data.length);
        for (int v : this.data) {
            buf.writeInt(v);
        }
    }
}
