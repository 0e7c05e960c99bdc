/*
 * Server-to-client signal with no payload that makes the client show GuiNewbieChoice. The handler
 * does no work on the network thread. It queues a Runnable through
 * ClientTickHandler.runOnClientThread, and that Runnable hands a fresh GuiNewbieChoice to the
 * Minecraft client instance.
 */
package ru.garrarel.mods.newbie.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

import ru.garrarel.mods.newbie.client.ClientTickHandler;
import ru.garrarel.mods.newbie.client.GuiNewbieChoice;

/**
 * Сервер -> клиент: показать модальный GUI «хочу обучение / я PRO».
 */
public class PacketOpenChoiceGui implements IMessage {

    /**
     * Both serializers are empty, so the arrival of the packet is the whole message.
     */
    @Override
    public void fromBytes(ByteBuf buf) { /* нет данных */ }

    @Override
    public void toBytes(ByteBuf buf)   { /* нет данных */ }

    public static class Handler implements IMessageHandler<PacketOpenChoiceGui, IMessage> {

        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(PacketOpenChoiceGui message, MessageContext ctx) {
            ClientTickHandler.runOnClientThread(new Runnable() {
                @Override
                public void run() {
                    Minecraft.func_71410_x().func_147108_a(new GuiNewbieChoice());
                }
            });
            // Returning null sends no reply to the server.
            return null;
        }
    }
}
