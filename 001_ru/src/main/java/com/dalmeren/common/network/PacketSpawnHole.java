/*
 * Carries a hit point, the hit block's coordinates and a face index from server to client; the
 * server handler does nothing. The client handler checks the face index, looks up the block's
 * material id in Util.materials, and when particles are enabled adds a digging particle and a
 * bullet-hole effect whose size depends on how close the point is to whole-number coordinates and
 * on nearby holes. It then plays a random sound from the material's sound list whether or not
 * particles were shown.
 */
package com.dalmeren.common.network;

import com.dalmeren.scs.EntityBulletHoleFX;
import com.dalmeren.scs.Util;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EntityDiggingFX;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

public class PacketSpawnHole extends PacketBase
{
	public double x;
	public double y;
	public double z;
	public int blockX;
	public int blockY;
	public int blockZ;
	public int side;

	public PacketSpawnHole() {}

	public PacketSpawnHole(double x, double y, double z, int blockX, int blockY, int blockZ, int side)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.blockX = blockX;
		this.blockY = blockY;
		this.blockZ = blockZ;
		this.side = side;
	}

	@Override
	public void encodeInto(ChannelHandlerContext ctx, ByteBuf data)
	{
		data.writeDouble(x);
		data.writeDouble(y);
		data.writeDouble(z);
		data.writeInt(blockX);
		data.writeInt(blockY);
		data.writeInt(blockZ);
		data.writeInt(side);
	}

	@Override
	public void decodeInto(ChannelHandlerContext ctx, ByteBuf data)
	{
		x = data.readDouble();
		y = data.readDouble();
		z = data.readDouble();
		blockX = data.readInt();
		blockY = data.readInt();
		blockZ = data.readInt();
		side = data.readInt();
	}

	@Override
	public void handleServerSide(EntityPlayerMP playerEntity)
	{
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void handleClientSide(EntityPlayer clientPlayer)
	{
		World world = clientPlayer.field_70170_p;
		if (world == null) return;

		// An out-of-range face index skips everything, including the sound.
		if (side >= 0 && side < EnumFacing.values().length)
		{
			Block block = world.func_147439_a(blockX, blockY, blockZ);
			if (block == null) return;

			Integer materialId = Util.materials.get(block.func_149688_o());
			if (materialId == null) return;

			EnumFacing facing = EnumFacing.values()[side];
			{
				if (Util.displayParticles())
				{
					double size = (Util.rand.nextDouble() * 0.5D + 0.5D) * 0.00025D; //Default is a value between 0.000125 and 0.00025

					// Distance from the coordinate to floor(c ± 0.5); for x = 10.98 that is |10.98
					// - 11| = 0.02, which caps size at 0.0001.
					double dw = Math.abs(x - MathHelper.func_76128_c(x > 0d ? x + 0.5d : x - 0.5d));
					double dh = Math.abs(y - MathHelper.func_76128_c(y > 0d ? y + 0.5d : y - 0.5d));
					double dl = Math.abs(z - MathHelper.func_76128_c(z > 0d ? z + 0.5d : z - 0.5d));
					// An axis with zero distance is ignored instead of forcing the size to zero.
					if(dw != 0) size = Math.min(dw * 0.005, size);
					if(dh != 0) size = Math.min(dh * 0.005, size);
					if(dl != 0) size = Math.min(dl * 0.005, size);
					// Anything under 0.000125 is dropped, so the 0.0001 from the example above
					// spawns no hole.
					if(size < 0.0001d * 1.25d) size = 0;

					if(size > 0)
					{
						// The threshold grows with the hole: size 0.0002 gives 0.004, compared
						// directly with the result of func_70092_e.
						double minDist = size * 20.0D;

						for(EntityBulletHoleFX starHole : EntityBulletHoleFX.bulletHoles)
						{
							//Never spawn a hole too close to another one.
							if(starHole.func_70092_e(x, y, z) < minDist)
							{
								size = 0;
								break;
							}
						}

						if(size > 0)
						{
							Minecraft.func_71410_x().field_71452_i.func_78873_a(new EntityDiggingFX(world, x, y, z, 0.0D, 0.0D, 0.0D, block, 0));
							Minecraft.func_71410_x().field_71452_i.func_78873_a(new EntityBulletHoleFX(world, x, y, z, blockX, blockY, blockZ, block, facing, materialId, (float) size));
						}
					}
				}
			}

			// Only the part of the chosen entry before its first underscore is used as the sound
			// name; an empty list plays nothing.
			String[] sounds = Util.material_sounds[materialId];
			if (sounds.length > 0) world.func_72980_b(blockX, blockY, blockZ, sounds[Util.rng.nextInt(sounds.length)].split("_")[0], 1, 1, true);
		}
	}
}
