/*
 * Performs the whole explosion inside the constructor, on the server only. It damages and pushes
 * nearby players, other living entities and vehicles, then optionally clears the blocks within the
 * radius. The static rayTraceBlocks helper is what EntityGrenade uses for block collision.
 */
package com.dalmeren.common.guns;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.EntityDamageSourceIndirect;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;

import com.dalmeren.common.driveables.EntityDriveable;

/**
 * An explosion caused by a player's shot or grenade: damage falls with distance and is scaled per
 * kind of target (player, other living, vehicle); blocks break only when asked.
 */
public class DalmeRenExplosion extends Explosion
{
	public EntityPlayer player;
	public BulletType type;

	public DalmeRenExplosion(World world, Entity entity, EntityPlayer player, BulletType type, double x, double y, double z,
			float r, boolean breakBlocks, float damageVsLiving, float damageVsPlayer, float damageVsPlane, float damageVsVehicle)
	{
		super(world, entity, x, y, z, r);
		this.player = player;
		this.type = type;
		this.field_82755_b = breakBlocks;
		// On a client, only the base fields are set.
		if (world.field_72995_K) return;

		// Damage reaches twice the radius; the search box adds one more block each way.
		float size = r * 2F;
		List list = world.func_72839_b(entity, AxisAlignedBB.func_72330_a(x - size - 1, y - size - 1, z - size - 1, x + size + 1, y + size + 1, z + size + 1));
		for (Object o : list)
		{
			Entity target = (Entity) o;
			// dist runs from 0 at the centre to 1 at the edge; for example r=2 gives size 4, and a
			// target 2 blocks away has dist 0.5.
			double dist = target.func_70011_f(x, y, z) / size;
			if (dist > 1.0D) continue;
			double dx = target.field_70165_t - x;
			double dy = target.field_70163_u + target.func_70047_e() - y;
			double dz = target.field_70161_v - z;
			double len = MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
			// A target exactly at the centre is skipped, so the knockback never divides by zero.
			if (len == 0.0D) continue;
			double impact = 1.0D - dist;
			// For size 4 and impact 0.5: (0.25+0.5)/2*8*4+1 = 13 before the per-kind multiplier;
			// at the centre it is 33.
			float damage = (float) ((int) ((impact * impact + impact) / 2.0D * 8.0D * size + 1.0D));
			if (target instanceof EntityPlayer) damage *= damageVsPlayer;
			else if (target instanceof EntityLivingBase) damage *= damageVsLiving;
			else if (target instanceof EntityDriveable) damage *= ((EntityDriveable) target).isPlane() ? damageVsPlane : damageVsVehicle;
			else continue;
			// A zero multiplier also skips the knockback.
			if (damage <= 0F) continue;
			target.func_70097_a(new EntityDamageSourceIndirect("explosion.player", entity, player).func_94540_d(), damage);
			// Knockback points away from the centre with a strength equal to impact.
			target.field_70159_w += dx / len * impact;
			target.field_70181_x += dy / len * impact;
			target.field_70179_y += dz / len * impact;
		}
		if (breakBlocks)
		{
			// Scans the cube of side 2*ceil(r)+1 and keeps the cells inside the sphere; for r=2.5,
			// ir is 3 and offsets with i²+j²+k² ≤ 6.25 qualify.
			int ir = MathHelper.func_76123_f(r);
			for (int i = -ir; i <= ir; i++)
				for (int j = -ir; j <= ir; j++)
					for (int k = -ir; k <= ir; k++)
					{
						if (i * i + j * j + k * k > r * r) continue;
						int bx = MathHelper.func_76128_c(x) + i, by = MathHelper.func_76128_c(y) + j, bz = MathHelper.func_76128_c(z) + k;
						// Negative hardness marks an unbreakable block, which stays; broken blocks
						// are set to air without drops.
						if (world.func_147439_a(bx, by, bz).func_149712_f(world, bx, by, bz) >= 0F)
							world.func_147468_f(bx, by, bz);
					}
		}
	}

	/** The first block with a collision box between the two points, or null when the way is clear. */
	public static MovingObjectPosition rayTraceBlocks(World world, Vec3 from, Vec3 to, Entity ignore)
	{
		// Passes fresh copies because the world ray trace moves its start vector while stepping,
		// and skips blocks that have no collision box.
		return world.func_147447_a(Vec3.func_72443_a(from.field_72450_a, from.field_72448_b, from.field_72449_c),
				Vec3.func_72443_a(to.field_72450_a, to.field_72448_b, to.field_72449_c), false, true, false);
	}
}
