/*
 * Carries PacketBase subclasses over one FML event channel named "dalmeren". Sending finds the
 * packet's class in the registration list, writes that index as one byte and lets the packet
 * encode its own fields. Receiving reads the byte, creates that class through its no-argument
 * constructor, decodes it and calls the server or client handler. Only the index travels, so both
 * sides must register the same classes in the same order.
 */
package com.dalmeren.common.network;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

import com.dalmeren.common.DalmeRen;

/** The DalmeRen channel: each packet goes as its registration index byte followed by its own fields. */
public class PacketHandler
{
	private final FMLEventChannel channel;
	/**
	 * The position in this list is the wire id; it is written as one byte and read back signed, so
	 * only the first 128 registrations round-trip.
	 */
	private final List<Class<? extends PacketBase>> packets = new ArrayList<Class<? extends PacketBase>>();

	public PacketHandler()
	{
		channel = NetworkRegistry.INSTANCE.newEventDrivenChannel("dalmeren");
		channel.register(this);
	}

	public boolean registerPacket(Class<? extends PacketBase> cl)
	{
		// Registering the same class twice changes nothing and returns false.
		if (packets.contains(cl)) return false;
		packets.add(cl);
		return true;
	}

	private FMLProxyPacket toProxy(PacketBase packet)
	{
		ByteBuf buf = Unpooled.buffer();
		int id = packets.indexOf(packet.getClass());
		// Sending an unregistered packet throws before anything goes out.
		if (id < 0) throw new IllegalArgumentException("Unregistered packet " + packet.getClass().getName());
		buf.writeByte(id);
		// The context is passed as null, so encodeInto and decodeInto implementations must not use
		// it.
		packet.encodeInto(null, buf);
		return new FMLProxyPacket(buf, "dalmeren");
	}

	private PacketBase fromPayload(ByteBuf buf) throws Exception
	{
		// An index with no registration, or a class with no public no-argument constructor,
		// throws; the event handlers catch and log it.
		PacketBase packet = packets.get(buf.readByte()).newInstance();
		packet.decodeInto(null, buf);
		return packet;
	}

	@SubscribeEvent
	public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent e)
	{
		// Custom packets on other channels are ignored.
		if (!"dalmeren".equals(e.packet.channel())) return;
		try
		{
			EntityPlayerMP player = ((NetHandlerPlayServer) e.handler).field_147369_b;
			fromPayload(e.packet.payload()).handleServerSide(player);
		}
		catch (Exception ex)
		{
			// A packet that fails to decode or to be handled is logged and dropped.
			DalmeRen.log("Error reading packet: " + ex);
		}
	}

	@SubscribeEvent
	@SideOnly(Side.CLIENT)
	public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent e)
	{
		if (!"dalmeren".equals(e.packet.channel())) return;
		try
		{
			// Client handlers receive the local player.
			fromPayload(e.packet.payload()).handleClientSide(Minecraft.func_71410_x().field_71439_g);
		}
		catch (Exception ex)
		{
			DalmeRen.log("Error reading packet: " + ex);
		}
	}

	public void sendToServer(PacketBase packet)
	{
		channel.sendToServer(toProxy(packet));
	}

	public void sendTo(PacketBase packet, EntityPlayerMP player)
	{
		channel.sendTo(toProxy(packet), player);
	}

	public void sendToAll(PacketBase packet)
	{
		channel.sendToAll(toProxy(packet));
	}

	public void sendToAllAround(PacketBase packet, NetworkRegistry.TargetPoint point)
	{
		channel.sendToAllAround(toProxy(packet), point);
	}

	/**
	 * For example, ItemGun sends each shot to players within 128 blocks in the shooter's
	 * dimension.
	 */
	public void sendToAllAround(PacketBase packet, double x, double y, double z, float range, int dimension)
	{
		sendToAllAround(packet, new NetworkRegistry.TargetPoint(dimension, x, y, z, range));
	}
}
