package com.dalmeren.common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** A packet on the DalmeRen channel: written and read by the packet itself, handled on the receiving side. */
public abstract class PacketBase
{
	/**
	 * PacketHandler passes null for ctx. decodeInto must read fields in the order encodeInto wrote
	 * them.
	 */
	public abstract void encodeInto(ChannelHandlerContext ctx, ByteBuf data);

	public abstract void decodeInto(ChannelHandlerContext ctx, ByteBuf data);

	public abstract void handleServerSide(EntityPlayerMP playerEntity);

	public abstract void handleClientSide(EntityPlayer clientPlayer);
}
