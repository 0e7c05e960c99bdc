/*
 * Runs on the server when a PacketScrollGUI arrives and scrolls the sender's open container to the
 * scroll value the packet carries, but only if that container is a ContainerScrollable.
 */
package ru.garrarel.mods.shop.server.handlers.packets;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.garrarel.mods.shop.common.containers.ContainerScrollable;
import ru.garrarel.mods.shop.common.packets.PacketScrollGUI;

public final class PacketScrollGUIHandlerServer implements IMessageHandler<PacketScrollGUI, IMessage> {
    @Override
    public IMessage onMessage(PacketScrollGUI packet, MessageContext messageContext) {
        // The server container follows the scroll bar of the player's open scrollable screen.
        EntityPlayerMP player = messageContext.getServerHandler().field_147369_b;
        // If the player has any other container open, the packet has no effect.
        if (player.field_71070_bA instanceof ContainerScrollable) {
            ((ContainerScrollable) player.field_71070_bA).scrollTo(packet.getScroll());
        }
        // Returning null sends no reply to the client.
        return null;
    }
}
