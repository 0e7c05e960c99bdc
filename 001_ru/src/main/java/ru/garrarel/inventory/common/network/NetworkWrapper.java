/*
 * Gives the inventory mod one shared network channel and routes each packet it carries to that
 * packet's own side handler. Packets get their ids from registerPacket in call order, so client
 * and server must register the same classes in the same order for the ids to match. A received
 * packet goes through Handler, which hands the packet the sending server-side player or the local
 * client player and sends no reply.
 */
package ru.garrarel.inventory.common.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

/** The inventory mod's channel: each registered packet class gets the next id on both sides. */
public class NetworkWrapper {

    public static final NetworkWrapper instance = new NetworkWrapper("scsinventory");

    private final SimpleNetworkWrapper channel;
    /**
     * The discriminator for the next registerPacket call: the first class registered gets 0, the
     * second 1, and so on.
     */
    private int nextId = 0;

    private NetworkWrapper(String name) {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(name);
    }

    @SuppressWarnings("unchecked")
    public void registerPacket(Class<? extends AbstractPacket> packet) {
        Class<AbstractPacket> cl = (Class<AbstractPacket>) packet;
        // Both sides register the class under the same id, so it is decoded the same way whichever
        // direction it travels.
        channel.registerMessage(new Handler(), cl, nextId, Side.CLIENT);
        channel.registerMessage(new Handler(), cl, nextId, Side.SERVER);
        nextId++;
    }

    public void sendToServer(AbstractPacket packet) {
        channel.sendToServer(packet);
    }

    public void sendTo(AbstractPacket packet, EntityPlayerMP player) {
        channel.sendTo(packet, player);
    }

    public void sendToAll(AbstractPacket packet) {
        channel.sendToAll(packet);
    }

    public static class Handler implements IMessageHandler<AbstractPacket, IMessage> {
        @Override
        public IMessage onMessage(AbstractPacket message, MessageContext ctx) {
            // On the server the sender is the player of the connection the packet came in on.
            if (ctx.side == Side.SERVER) message.serverHandler(ctx.getServerHandler().field_147369_b);
            else handleOnClient(message);
            return null;
        }

        /** Its client player class is missing on a dedicated server, which strips this method. */
        @SideOnly(Side.CLIENT)
        private static void handleOnClient(AbstractPacket message) {
            message.clientHandler(Minecraft.func_71410_x().field_71439_g);
        }
    }
}
