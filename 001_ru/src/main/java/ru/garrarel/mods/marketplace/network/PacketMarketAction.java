/*
 * Encodes one client request to the market as an action code, a lot id, four int arguments and a
 * text field, always in that fixed order. The client builds it through the constructors or the
 * create and bid factories. On the server the Handler does not act inside the network callback.
 * Instead it queues a HandleActionTask, so MarketplaceManager processes the action on the main
 * thread.
 */
package ru.garrarel.mods.marketplace.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.marketplace.server.MarketplaceManager;

/** Действие клиента с маркетом. */
public class PacketMarketAction implements IMessage {

    /**
     * Action codes travel as one byte and the receiver compares action against these values, so
     * each code must stay unique and identical on both sides.
     */
    public static final byte SYNC = 0;
    public static final byte CREATE = 1;
    public static final byte BUY = 2;
    public static final byte BID = 3;
    public static final byte CANCEL = 4;
    public static final byte CLAIM_STORAGE = 5;
    public static final byte CLAIM_STORAGE_ALL = 6;
    public static final byte ADMIN_DELETE = 7;
    public static final byte OPEN = 8;
    /** Админ: информация о лоте в чат (клиентской кнопки нет). */
    public static final byte ADMIN_LOT_INFO = 9;

    public byte action;
    public long lotId;
    /**
     * These are generic argument slots whose meaning depends on action: slot, type, currency and
     * hours for CREATE, or the bid amount in a for BID.
     */
    public int a;
    public int b;
    public int c;
    public int d;
    public String text = "";

    public PacketMarketAction() {
    }

    public PacketMarketAction(byte action) {
        this.action = action;
    }

    public PacketMarketAction(byte action, long lotId) {
        this.action = action;
        this.lotId = lotId;
    }

    /** Выставление лота; цена передаётся в поле lotId. */
    public static PacketMarketAction create(int slot, int type, int currency, int hours, int price) {
        PacketMarketAction p = new PacketMarketAction(CREATE);
        p.a = slot;
        p.b = type;
        p.c = currency;
        p.d = hours;
        // The int price is widened into the long field; for example, price 1500 arrives as lotId
        // 1500.
        p.lotId = price;
        return p;
    }

    public static PacketMarketAction bid(long lotId, int amount) {
        PacketMarketAction p = new PacketMarketAction(BID, lotId);
        p.a = amount;
        return p;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads must mirror toBytes field for field, since any reordering shifts every later
        // value.
        action = buf.readByte();
        lotId = buf.readLong();
        a = buf.readInt();
        b = buf.readInt();
        c = buf.readInt();
        d = buf.readInt();
        text = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        buf.writeLong(lotId);
        buf.writeInt(a);
        buf.writeInt(b);
        buf.writeInt(c);
        buf.writeInt(d);
        ByteBufUtils.writeUTF8String(buf, text == null ? "" : text);
    }

    public static class Handler implements IMessageHandler<PacketMarketAction, IMessage> {
        @Override
        public IMessage onMessage(final PacketMarketAction message, MessageContext ctx) {
            // The action runs on the server thread; no reply is sent.
            MarketplaceManager.instance().runOnMainThread(new HandleActionTask(this, ctx.getServerHandler().field_147369_b, message));
            return null;
        }
    }
}
