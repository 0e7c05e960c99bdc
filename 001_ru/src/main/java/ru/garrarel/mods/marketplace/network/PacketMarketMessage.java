/*
 * Carries a short notice from server to client: a kind byte (INFO, SUCCESS or ERROR) and a text.
 * On the client the handler passes both straight to MarketClient.notice and sends no reply.
 */
package ru.garrarel.mods.marketplace.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.marketplace.client.MarketClient;

/** Сообщение пользователю: информация / успех / ошибка. */
public class PacketMarketMessage implements IMessage {

    public static final byte INFO = 0;
    public static final byte SUCCESS = 1;
    public static final byte ERROR = 2;

    public byte kind;
    public String text = "";

    public PacketMarketMessage() {
    }

    public PacketMarketMessage(byte kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads in the same order as toBytes: the kind byte first, then the UTF-8 text.
        kind = buf.readByte();
        text = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(kind);
        // A null text is sent as an empty string, so the reader always gets a string.
        ByteBufUtils.writeUTF8String(buf, text == null ? "" : text);
    }

    public static class Handler implements IMessageHandler<PacketMarketMessage, IMessage> {
        @Override
        @SideOnly(Side.CLIENT)
        public IMessage onMessage(PacketMarketMessage message, MessageContext ctx) {
            MarketClient.notice(message.kind, message.text);
            return null;
        }
    }
}
