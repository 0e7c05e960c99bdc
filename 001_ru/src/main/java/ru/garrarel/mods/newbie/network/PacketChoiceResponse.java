package ru.garrarel.mods.newbie.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import ru.garrarel.mods.newbie.NewbieMod;
import ru.garrarel.mods.newbie.manager.NewbieManager;

/**
 * Клиент -> сервер: ответ на модалку выбора.
 * newbie=true — хочу обучение; newbie=false — я PRO.
 */
public class PacketChoiceResponse implements IMessage {

    boolean newbie;

    /**
     * The no-argument constructor is needed because the network layer creates the instance before
     * calling fromBytes.
     */
    public PacketChoiceResponse() {}

    public PacketChoiceResponse(boolean newbie) {
        this.newbie = newbie;
    }

    /**
     * Reads exactly the one boolean that toBytes writes, so the two sides must change together.
     */
    @Override
    public void fromBytes(ByteBuf buf)   { newbie = buf.readBoolean(); }

    @Override
    public void toBytes(ByteBuf buf)     { buf.writeBoolean(newbie); }

    public static class Handler implements IMessageHandler<PacketChoiceResponse, IMessage> {

        @Override
        public IMessage onMessage(PacketChoiceResponse message, MessageContext ctx) {
            // The reply is null, so nothing is sent back to the client; the choice is applied on the
            // main thread.
            NewbieManager manager = NewbieMod.instance.getManager();
            if (manager != null)
                manager.runOnMainThread(new ChoiceApplyTask(this, manager, ctx.getServerHandler().field_147369_b, message));
            return null;
        }
    }
}
