/*
 * Contract for one channel's handler: NetworkManager registers the channel named by getChannel,
 * reads the leading type byte, and passes it with the remaining buffer to handleClientSide or
 * handleServerSide, depending on the receiving side.
 */
package ru.garrarel.network;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

public interface IPacketHandler {

    @SideOnly(Side.CLIENT)
    void handleClientSide(PacketBuffer payload, byte packetID, Minecraft mc, WorldClient world, EntityClientPlayerMP player);

    void handleServerSide(PacketBuffer payload, byte packetID, WorldServer worldServer, EntityPlayerMP player);

    String getChannel();
}
