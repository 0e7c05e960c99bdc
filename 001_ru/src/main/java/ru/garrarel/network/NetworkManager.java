/*
 * Connects one IPacketHandler to an FML event-driven channel named by that handler, dispatches
 * incoming packets to it, and builds and sends outgoing packets on the same channel. Each packet
 * is expected to begin with one type byte: createPacket writes it, and both receive paths read it
 * before calling the handler. Instances come only from registerPacketHandler.
 */
package ru.garrarel.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

public class NetworkManager {

    private final FMLEventChannel channel;
    private final IPacketHandler packetHandler;

    private NetworkManager(IPacketHandler packetHandler) {
        this.packetHandler = packetHandler;
        this.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(packetHandler.getChannel());
        // Registering this object with the channel is what makes the two @SubscribeEvent methods
        // receive that channel's events.
        channel.register(this);
    }

    public static NetworkManager registerPacketHandler(IPacketHandler handler) {
        return new NetworkManager(handler);
    }

    @SubscribeEvent
    public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent e) {
        // Events whose channel name differs from the handler's are ignored.
        if (e.packet.channel().equals(packetHandler.getChannel())) {
            ByteBuf payload = e.packet.payload();
            NetHandlerPlayServer handler = (NetHandlerPlayServer) e.handler;
            EntityPlayerMP player = handler.field_147369_b;
            // Arguments evaluate left to right and the PacketBuffer wraps the same payload, so
            // readByte consumes the type byte before the call, and the handler's buffer starts at
            // the data after it.
            packetHandler.handleServerSide(new PacketBuffer(payload), payload.readByte(),
                    (WorldServer) player.field_70170_p, player);
        }
    }

    @SubscribeEvent
    @SideOnly(Side.CLIENT)
    public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent e) {
        if (e.packet.channel().equals(packetHandler.getChannel())) {
            ByteBuf payload = e.packet.payload();
            Minecraft mc = Minecraft.func_71410_x();
            EntityClientPlayerMP player = mc.field_71439_g;
            packetHandler.handleClientSide(new PacketBuffer(payload), payload.readByte(),
                    mc, (WorldClient) player.field_70170_p, player);
        }
    }

    public void sendToAll(FMLProxyPacket packet) {
        channel.sendToAll(packet);
    }

    public void sendTo(FMLProxyPacket packet, EntityPlayerMP player) {
        channel.sendTo(packet, player);
    }

    public void sendToServer(FMLProxyPacket packet) {
        channel.sendToServer(packet);
    }

    /**
     * Sends the given bytes unchanged, so the caller must already have written the type byte that
     * receivers read first.
     */
    public FMLProxyPacket createPacket(ByteBuf data, byte packetType) {
        return new FMLProxyPacket(data, packetHandler.getChannel());
    }

    public FMLProxyPacket createPacket(int packetType) {
        // Produces a packet holding only the type byte.
        return createPacket(packetType, new Object[0]);
    }

    /**
     * Writes the type byte, then each value in order: Integer as int, Boolean as boolean, Double as double, String
     * as a length-prefixed UTF-8 string, NBTTagCompound as a compound.
     */
    public FMLProxyPacket createPacket(int packetType, Object[] data) {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        // Only the low 8 bits are kept, so a type of 256 arrives as 0.
        buf.writeByte(packetType);
        try {
            for (Object o : data) {
                // Values of any other class, and null since it fails every instanceof, are skipped
                // and add no bytes to the packet.
                if (o instanceof Integer) buf.writeInt((Integer) o);
                else if (o instanceof Boolean) buf.writeBoolean((Boolean) o);
                else if (o instanceof Double) buf.writeDouble((Double) o);
                else if (o instanceof String) buf.func_150785_a((String) o);
                else if (o instanceof NBTTagCompound) buf.func_150786_a((NBTTagCompound) o);
            }
        } catch (IOException e) {
            // Any IOException from the writes is rethrown wrapped in a RuntimeException, so
            // callers need no checked handling.
            throw new RuntimeException(e);
        }
        return new FMLProxyPacket(buf, packetHandler.getChannel());
    }
}
