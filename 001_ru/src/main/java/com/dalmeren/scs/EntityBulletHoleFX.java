/*
 * A particle that marks a bullet hole on a block face. Each new hole joins a shared queue capped
 * at 512 entries, with the oldest evicted first. A hole dies after its lifetime runs out or once
 * the block at its position changes, and dying always takes it out of the queue.
 */
package com.dalmeren.scs;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.block.Block;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;

/** A bullet-hole decal on a block face; it fades after a while and is removed with its block. */
public class EntityBulletHoleFX extends EntityFX
{
	/**
	 * Insertion order is kept, so the head is always the oldest hole still alive.
	 */
	public static Collection<EntityBulletHoleFX> bulletHoles = new ConcurrentLinkedQueue<EntityBulletHoleFX>();
	private static final int MAX_HOLES = 512;
	private static final int LIFETIME = 20 * 60;

	public final int blockX, blockY, blockZ;
	public final Block block;
	public final EnumFacing facing;
	public final int materialId;
	public final float size;

	public EntityBulletHoleFX(World world, double x, double y, double z, int blockX, int blockY, int blockZ, Block block, EnumFacing facing, int materialId, float size)
	{
		super(world, x, y, z, 0D, 0D, 0D);
		this.blockX = blockX;
		this.blockY = blockY;
		this.blockZ = blockZ;
		this.block = block;
		this.facing = facing;
		this.materialId = materialId;
		this.size = size;
		// Velocity is zeroed so the decal stays where it was placed.
		field_70159_w = field_70181_x = field_70179_y = 0D;
		bulletHoles.add(this);
		// Eviction works because func_70106_y removes the hole from the queue; without that the
		// loop would never end.
		while (bulletHoles.size() > MAX_HOLES)
		{
			EntityBulletHoleFX oldest = bulletHoles.iterator().next();
			oldest.func_70106_y();
		}
	}

	@Override
	public void func_70071_h_()
	{
		// Lifetime is 1200 ticks, which is one minute at 20 ticks per second. The hole also dies
		// if the block at its position is no longer the same block.
		if (field_70173_aa++ >= LIFETIME || field_70170_p.func_147439_a(blockX, blockY, blockZ) != block) func_70106_y();
	}

	@Override
	public void func_70106_y()
	{
		super.func_70106_y();
		bulletHoles.remove(this);
	}
}
