/*
 * Uses the same dispatch scheme for the loot chests' channel: one static instance, ids handed out
 * in registration order, and a Handler that calls the packet's server or client method with the
 * matching player. Unlike the inventory channel, one Handler object serves both sides here, and
 * there is no broadcast send, so packets go only to the server or to a single player.
 */
package ru.garrarel.looting.common.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Канал лут-сундуков: каждый класс пакета получает свой дискриминатор и обработчики обеих сторон.
 */
public class NetworkWrapper {

    public static final NetworkWrapper instance = new NetworkWrapper();

    private final SimpleNetworkWrapper channel = NetworkRegistry.INSTANCE.newSimpleChannel("SCSLooting");
    /**
     * Incremented after each registerPacket call, so the order of those calls fixes each class's
     * id on both client and server.
     */
    private int discriminator = 0;

    public static class Handler implements IMessageHandler<AbstractPacket, IMessage> {
        @Override
        public IMessage onMessage(AbstractPacket packet, MessageContext ctx) {
            if (ctx.side == Side.SERVER) packet.serverHandler(ctx.getServerHandler().field_147369_b);
            else handleOnClient(packet);
            // Null means no reply packet is sent back.
            return null;
        }

        /** Its client player class is missing on a dedicated server, which strips this method. */
        @SideOnly(Side.CLIENT)
        private static void handleOnClient(AbstractPacket packet) {
            packet.clientHandler(Minecraft.func_71410_x().field_71439_g);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registerPacket(Class packet) {
        Handler handler = new Handler();
        channel.registerMessage(handler, packet, discriminator, Side.SERVER);
        channel.registerMessage(handler, packet, discriminator, Side.CLIENT);
        discriminator++;
    }

    public void sendToServer(AbstractPacket packet) {
        channel.sendToServer(packet);
    }

    public void sendTo(AbstractPacket packet, EntityPlayerMP player) {
        channel.sendTo(packet, player);
    }
}
