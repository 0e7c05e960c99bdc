/*
 * Moves a thrown grenade by hand each tick. It ray traces the step against blocks; on a hit it
 * snaps to the hit point and zeroes its motion, otherwise it moves and applies drag then gravity.
 * The fuse is compared with ticksExisted, and detonate runs at most once thanks to the exploded
 * flag. On the server, detonate uses DalmeRenExplosion when a player threw the grenade and a
 * vanilla explosion otherwise, then runs the flash hook; it removes the entity on both sides.
 */
package com.dalmeren.common.guns;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

import com.dalmeren.common.teams.TeamsManager;

import ru.garrarel.effectguns.m84flash.M84Flash;

/** A thrown hand grenade: falls, stops on blocks, and detonates when its fuse runs out. */
public class EntityGrenade extends EntityShootable
{
	public GrenadeType type;
	public EntityLivingBase thrower;
	public boolean exploded = false;

	/**
	 * Used when the entity is created without a type; the tick then removes it because type is
	 * null.
	 */
	public EntityGrenade(World world)
	{
		super(world);
		func_70105_a(0.35F, 0.35F);
	}

	public EntityGrenade(World world, GrenadeType type, EntityLivingBase thrower)
	{
		this(world);
		this.type = type;
		this.thrower = thrower;
		// Starts at the thrower's eye height.
		func_70012_b(thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e(), thrower.field_70161_v, thrower.field_70177_z, thrower.field_70125_A);
		float yaw = thrower.field_70177_z / 180F * (float) Math.PI;
		float pitch = thrower.field_70125_A / 180F * (float) Math.PI;
		// Unit look vector times throwSpeed: yaw 0, pitch 0 gives motion (0, 0, throwSpeed); pitch
		// 90 gives (0, -throwSpeed, 0).
		field_70159_w = -MathHelper.func_76126_a(yaw) * MathHelper.func_76134_b(pitch) * type.throwSpeed;
		field_70179_y = MathHelper.func_76134_b(yaw) * MathHelper.func_76134_b(pitch) * type.throwSpeed;
		field_70181_x = -MathHelper.func_76126_a(pitch) * type.throwSpeed;
	}

	@Override
	public void func_70071_h_()
	{
		super.func_70071_h_();
		if (type == null)
		{
			func_70106_y();
			return;
		}
		if (field_70173_aa >= type.fuse)
		{
			detonate();
			return;
		}
		Vec3 from = Vec3.func_72443_a(field_70165_t, field_70163_u, field_70161_v);
		Vec3 to = Vec3.func_72443_a(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
		// Only blocks stop the grenade; entities are passed through.
		MovingObjectPosition hit = DalmeRenExplosion.rayTraceBlocks(field_70170_p, from, to, this);
		if (hit != null)
		{
			func_70107_b(hit.field_72307_f.field_72450_a, hit.field_72307_f.field_72448_b, hit.field_72307_f.field_72449_c);
			// Motion is zeroed only for this tick; next tick gravity adds downward speed again, so
			// the grenade settles onto the surface.
			field_70159_w = field_70181_x = field_70179_y = 0;
			if (type.explodeOnImpact) detonate();
			return;
		}
		func_70107_b(to.field_72450_a, to.field_72448_b, to.field_72449_c);
		// Drag applies before gravity; with drag 0.99 and fallSpeed 1, a resting grenade gains
		// -0.04 vertical speed per tick.
		field_70159_w *= type.dragInAir;
		field_70181_x *= type.dragInAir;
		field_70179_y *= type.dragInAir;
		field_70181_x -= 0.04F * type.fallSpeed;
	}

	public void detonate()
	{
		if (exploded) return;
		exploded = true;
		if (!field_70170_p.field_72995_K)
		{
			// A radius of 0.1 or below makes no explosion, though the flash hook still runs.
			if (type.explosionRadius > 0.1F)
			{
				// Breaking blocks needs both the global TeamsManager switch and the type's flag.
				boolean breaks = TeamsManager.explosions && type.explosionBreaksBlocks;
				if (thrower instanceof EntityPlayer)
					new DalmeRenExplosion(field_70170_p, this, (EntityPlayer) thrower, type, field_70165_t, field_70163_u, field_70161_v, type.explosionRadius,
							breaks, type.explosionDamageVsLiving, type.explosionDamageVsPlayer, type.explosionDamageVsPlane, type.explosionDamageVsVehicle);
				else
					field_70170_p.func_72876_a(this, field_70165_t, field_70163_u, field_70161_v, type.explosionRadius, breaks);
			}
			M84Flash.onDetonate(this);
		}
		func_70106_y();
	}
}
