package ru.garrarel.mods.crates.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

/**
 * One instance per handler: it opens an event-driven channel under the handler's channel name and
 * sends this side's custom packets to it.
 */
public class CratesNetworkManager {

    private final FMLEventChannel channel;
    private final ICratesPacketHandler packetHandler;

    /**
     * Private; instances are made only through registerPacketHandler, which also registers them on
     * the channel.
     */
    private CratesNetworkManager(ICratesPacketHandler packetHandler) {
        this.packetHandler = packetHandler;
        this.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(packetHandler.getChannel());
        channel.register(this);
    }

    public static CratesNetworkManager registerPacketHandler(ICratesPacketHandler handler) {
        return new CratesNetworkManager(handler);
    }

    @SubscribeEvent
    public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent e) {
        // Events from other mods' channels reach this subscriber too, so only packets on this
        // handler's channel are passed on.
        if (e.packet.channel().equals(packetHandler.getChannel())) {
            ByteBuf payload = e.packet.payload();
            NetHandlerPlayServer handler = (NetHandlerPlayServer) e.handler;
            EntityPlayerMP player = handler.field_147369_b;
            // The first payload byte is read as the packet id before the handler reads the rest,
            // so every packet on this channel must start with its type byte.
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
            // The client world and player are read from the Minecraft singleton at arrival time,
            // not from the event.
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

    /**
     * packetType is not written into the packet; callers must already have put the type byte first
     * in data, or the receiver will misread the stream.
     */
    public FMLProxyPacket createPacket(ByteBuf data, byte packetType) {
        return new FMLProxyPacket(data, packetHandler.getChannel());
    }
}
