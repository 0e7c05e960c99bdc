package ru.garrarel.mods.npcmod.trader.common.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.mods.npcmod.trader.client.handler.TradeClientHandler;
import ru.garrarel.mods.npcmod.trader.server.handler.TradeServerHandler;

/**
 * The one trade packet: an NBT body whose "Action" names the request (to the server) or the
 * update (to the client).
 */
public class PacketTrade implements IMessage {

    /**
     * Null until fromBytes fills it on the receiving side, or when the sender passes none.
     */
    private NBTTagCompound nbt;

    /**
     * The network layer builds the message with this constructor, then calls fromBytes.
     */
    public PacketTrade() {
    }

    public PacketTrade(NBTTagCompound nbt) {
        this.nbt = nbt;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        nbt = ByteBufUtils.readTag(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, nbt);
    }

    /**
     * Registered for both sides; the side of the context tells which end handles the body.
     */
    public static class Handler implements IMessageHandler<PacketTrade, IMessage> {
        @Override
        public IMessage onMessage(PacketTrade message, MessageContext ctx) {
            // A packet whose body reads back as null is dropped on both sides.
            if (message.nbt == null) return null;
            if (ctx.side == Side.CLIENT) {
                TradeClientHandler.handle(message.nbt);
            } else {
                // On the server, the sender is the player of this connection's handler.
                TradeServerHandler.handle(message.nbt, ctx.getServerHandler().field_147369_b);
            }
            return null;
        }
    }
}
