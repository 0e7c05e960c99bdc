/*
 * Decodes this channel's packets on the client by their type byte, and builds the two packets the
 * server sends on it. LCTick stores an int in LC.instance.lcTick, BallisticsCfg updates the shared
 * Ballistics settings, AddBlood spawns particles at a point, and LCDebug queues a line for
 * DebugRenderer. Each reader takes its fields in the same order as its sender writes them, so the
 * write and read sides must change together. Server-side packets are accepted but do nothing.
 */
package com.dalmeren.lc.network;

import com.dalmeren.lc.LC;
import com.dalmeren.lc.client.DebugRenderer;
import com.dalmeren.lc.common.Line;
import com.dalmeren.scs.Ballistics;
import ru.garrarel.network.IPacketHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.particle.EntityDiggingFX;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.WorldServer;

import ru.garrarel.items.Blocks;

public class PacketHandler implements IPacketHandler
{
	public static final byte LCTick = 0;

	public static final byte AddBlood = 1;

	public static final byte LCDebug = 2;

    public static final byte BallisticsCfg = 3;

	public PacketHandler()
	{
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void handleClientSide(PacketBuffer buf, byte packetType, Minecraft mc, WorldClient client, EntityClientPlayerMP player)
	{
		// Any throwable from reading or spawning ends handling without propagating. Fields already
		// read and applied stay applied, so a truncated BallisticsCfg buffer can change the speed
		// but not the range.
		try
		{
			if(packetType == LCTick)
			{
				LC.instance.lcTick = buf.readInt();
			}

            if(packetType == BallisticsCfg)
            {
                // This goes through setBulletSpeed, so the client clamps the received speed to [1,
                // 200]. The float must be read before the double, in the order sendBallistics
                // writes them.
                Ballistics.setBulletSpeed(buf.readFloat());
                Ballistics.maxRange = buf.readDouble();
            }

			if(packetType == AddBlood)
			{
				boolean isLivingDamage = buf.readBoolean();
				double x = buf.readDouble(); 
				double y = buf.readDouble();
				double z = buf.readDouble();

				Random random = new Random();

				for(int i = 0; i < 5; i++)
				{
					// Each velocity component is (nextDouble - 0.5) * 0.02, which falls in [-0.01,
					// 0.01). The block is Blocks.bloodBlock for living damage and
					// net.minecraft.init.Blocks.field_150467_bQ otherwise.
					EntityDiggingFX fx = new EntityDiggingFX(Minecraft.func_71410_x().field_71441_e, x, y, z, (random.nextDouble() - 0.5) * 0.02, (random.nextDouble() - 0.5) * 0.02, (random.nextDouble() - 0.5) * 0.02, (isLivingDamage ? Blocks.bloodBlock : net.minecraft.init.Blocks.field_150467_bQ), 0);
					fx.field_70155_l = 256D;
					Minecraft.func_71410_x().field_71452_i.func_78873_a(fx);
				}
	        }

			if(packetType == LCDebug)
			{
				int color = buf.readInt();
				double x = buf.readDouble(); 
				double y = buf.readDouble();
				double z = buf.readDouble();
				double x2 = buf.readDouble();
				double y2 = buf.readDouble();
				double z2 = buf.readDouble();

				DebugRenderer.debugLines.add(new Line(color, x, y, z, x2, y2, z2));
			}
        }
		catch(Throwable e)
		{
        }
	}

	/** Sends the server's bullet speed and range to every client, which fly their bullets with them. */
	public static void sendBallistics()
	{
		// Returns without sending while LC.network is null.
		if(LC.network == null) return;
		ByteBuf buf = Unpooled.buffer();
		buf.writeByte(BallisticsCfg);
		buf.writeFloat(Ballistics.bulletSpeed);
		buf.writeDouble(Ballistics.maxRange);
		LC.network.sendToAll(LC.network.createPacket(buf, BallisticsCfg));
	}

	/** Sends a coloured debug line to one player. */
	public static void sendDebugLine(EntityPlayerMP player, int color, double x1, double y1, double z1, double x2, double y2, double z2)
	{
		if(LC.network == null) return;
		ByteBuf buf = Unpooled.buffer();
		buf.writeByte(LCDebug);
		buf.writeInt(color);
		buf.writeDouble(x1);
		buf.writeDouble(y1);
		buf.writeDouble(z1);
		buf.writeDouble(x2);
		buf.writeDouble(y2);
		buf.writeDouble(z2);
		LC.network.sendTo(LC.network.createPacket(buf, LCDebug), player);
	}

	@Override
	public void handleServerSide(PacketBuffer buf, byte packetType, WorldServer world, EntityPlayerMP player)
	{

	}

	@Override
	public String getChannel()
	{
		return "lcchannel";
	}
}
