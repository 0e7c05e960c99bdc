/*
 * Client-to-server request from the wipe tab, carrying an action code (SELL, SELL_AIR or REFRESH)
 * and an index. The two fields travel as one byte and one int, and fromBytes reads them in the
 * same order toBytes writes them. The handler does no work on the network thread: it wraps the
 * sending player and the packet in a WipeActionTask that WipeManager runs on the server main
 * thread.
 */
package ru.garrarel.mods.wipesystem.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.wipesystem.server.WipeManager;

// C->S: игрок нажал кнопку на вкладке Обнал.
public class PacketWipeAction implements IMessage {
    /** Продать предмет из прайса. */
    public static final byte SELL = 0;
    /** Продать предмет из списка аирок. */
    public static final byte SELL_AIR = 1;
    /** Запросить обновлённые данные. */
    public static final byte REFRESH = 2;

    public byte action;
    /**
     * Position the action refers to. The one-argument constructor leaves it 0, and it is sent
     * either way.
     */
    public int index;

    public PacketWipeAction() {
    }

    public PacketWipeAction(byte action) {
        this.action = action;
    }

    public PacketWipeAction(byte action, int index) {
        this.action = action;
        this.index = index;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        action = buf.readByte();
        index = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        buf.writeInt(index);
    }

    public static class Handler implements IMessageHandler<PacketWipeAction, IMessage> {
        @Override
        public IMessage onMessage(final PacketWipeAction message, final MessageContext ctx) {
            WipeManager.instance().runOnMainThread(
                    new WipeActionTask(this, ctx.getServerHandler().field_147369_b, message));
            // null means no reply packet here; any answer comes from WipeManager.
            return null;
        }
    }
}
