/*
 * Carries a list of entity ids as an int count followed by that many ints.
 */
package ru.garrarel.desyncfix.entityfix.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

public class EntityTrackMessage implements IMessage {

    public int[] data;

    public EntityTrackMessage() {
    }

    public EntityTrackMessage(int[] values) {
        this.data = values;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int len = buf.readInt();
        // A count below zero or above 4096 is read as 0, which gives an empty list and leaves the
        // following ints unread, so 5000 ids yield none.
        if (len < 0 || len > 4096) {
            len = 0;
        }
        this.data = new int[len];
        for (int i = 0; i < len; i++) {
            this.data[i] = buf.readInt();
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // data must be non-null before sending, since its length is written directly.
        buf.writeInt(this.data.length);
        for (int v : this.data) {
            buf.writeInt(v);
        }
    }
}
