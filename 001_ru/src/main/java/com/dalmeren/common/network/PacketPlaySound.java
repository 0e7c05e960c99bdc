/*
 * Sends a sound request from the server to clients. sendSoundPacket builds a packet and hands it
 * to DalmeRen.packetHandler for every client within range of the point in the given dimension.
 * encodeInto and decodeInto write and read the same five fields in the same order, and
 * handleClientSide plays the sound in the receiving player's world.
 */
package com.dalmeren.common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import com.dalmeren.common.DalmeRen;

/** Plays a DalmeRen sound at a point for every client within range. */
public class PacketPlaySound extends PacketBase
{
	public float posX, posY, posZ;
	public String sound;
	public boolean distort;

	public PacketPlaySound() {}

	public PacketPlaySound(double x, double y, double z, String s, boolean distort)
	{
		// Coordinates travel as floats, so they are narrowed here, before encoding.
		posX = (float) x; posY = (float) y; posZ = (float) z;
		sound = s;
		this.distort = distort;
	}

	public static void sendSoundPacket(double x, double y, double z, double range, int dimension, String s, boolean distort)
	{
		// A null or empty sound name sends nothing.
		if (s == null || s.isEmpty()) return;
		DalmeRen.packetHandler.sendToAllAround(new PacketPlaySound(x, y, z, s, distort), x, y, z, (float) range, dimension);
	}

	@Override
	public void encodeInto(ChannelHandlerContext ctx, ByteBuf data)
	{
		// This write order must match the read order in decodeInto field for field, or every later
		// value is read from the wrong bytes.
		data.writeFloat(posX);
		data.writeFloat(posY);
		data.writeFloat(posZ);
		ByteBufUtils.writeUTF8String(data, sound);
		data.writeBoolean(distort);
	}

	@Override
	public void decodeInto(ChannelHandlerContext ctx, ByteBuf data)
	{
		posX = data.readFloat();
		posY = data.readFloat();
		posZ = data.readFloat();
		sound = ByteBufUtils.readUTF8String(data);
		distort = data.readBoolean();
	}

	@Override
	public void handleServerSide(EntityPlayerMP playerEntity)
	{
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void handleClientSide(EntityPlayer clientPlayer)
	{
		// The name gets the "dalmeren:" prefix and volume is 1. With distort on, pitch is
		// 1/(r*0.4+0.8) for r in [0,1), so it falls between about 0.83 and 1.25; r = 0.5 gives
		// exactly 1.0.
		clientPlayer.field_70170_p.func_72980_b(posX, posY, posZ, "dalmeren:" + sound, 1F, distort ? 1.0F / (DalmeRen.rand.nextFloat() * 0.4F + 0.8F) : 1.0F, false);
	}
}
