/*
 * Server-to-client snapshot of the price table, the player's air items and the balance. toBytes
 * writes an entry count, then itemId, meta, price and flags for each entry. Next come an air count
 * and, for each air item, its index, itemId, meta, price and name, and last the balance. fromBytes
 * reads the same sequence into fresh lists. On the client the handler passes the lists and the
 * balance to WipeSession.accept.
 */
package ru.garrarel.mods.wipesystem.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import ru.garrarel.mods.wipesystem.common.WipeAir;
import ru.garrarel.mods.wipesystem.common.WipeEntry;
import ru.garrarel.mods.wipesystem.common.WipeSession;

// S->C: таблица продажи + аирки + баланс.
//
// Порядок полей задан порядком toBytes/fromBytes: fromBytes обязан
// зеркалить toBytes поле-в-поле.
public class PacketWipeSync implements IMessage {
    public List<WipeEntry> entries = new ArrayList<WipeEntry>();
    public List<WipeAir> air = new ArrayList<WipeAir>();
    /**
     * Stays -1 unless the sender sets a balance, and -1 is then sent as is.
     */
    public int balance = -1;

    @Override
    public void fromBytes(ByteBuf buf) {
        int count = buf.readInt();
        // Math.max keeps the list capacity non-negative. A negative count also skips the loop, so
        // the result is an empty list.
        entries = new ArrayList<WipeEntry>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            int itemId = buf.readInt();
            // meta travels as 16 bits. Values from -32768 to 32767, including the -1 used for "no
            // meta", arrive unchanged.
            int meta = buf.readShort();
            int price = buf.readInt();
            // flags travels as a single byte, so only its low 8 bits are sent.
            int flags = buf.readByte();
            entries.add(new WipeEntry(itemId, meta, price, flags));
        }
        int airCount = buf.readInt();
        air = new ArrayList<WipeAir>(Math.max(0, airCount));
        for (int i = 0; i < airCount; i++) {
            int index = buf.readInt();
            int itemId = buf.readInt();
            int meta = buf.readShort();
            int price = buf.readInt();
            // The name is read as a length-prefixed UTF-8 string, matching writeUTF8String in
            // toBytes.
            String name = ByteBufUtils.readUTF8String(buf);
            air.add(new WipeAir(index, itemId, meta, price, name));
        }
        balance = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entries.size());
        for (WipeEntry e : entries) {
            buf.writeInt(e.itemId);
            buf.writeShort(e.meta);
            buf.writeInt(e.price);
            buf.writeByte(e.flags);
        }
        buf.writeInt(air.size());
        for (WipeAir a : air) {
            buf.writeInt(a.index);
            buf.writeInt(a.itemId);
            buf.writeShort(a.meta);
            buf.writeInt(a.price);
            ByteBufUtils.writeUTF8String(buf, a.name);
        }
        buf.writeInt(balance);
    }

    public static class Handler implements IMessageHandler<PacketWipeSync, IMessage> {
        @Override
        public IMessage onMessage(PacketWipeSync message, MessageContext ctx) {
            // The handler returns null, so the client sends no reply.
            WipeSession.accept(message.entries, message.air, message.balance);
            return null;
        }
    }
}
