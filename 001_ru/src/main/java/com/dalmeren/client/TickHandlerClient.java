package com.dalmeren.client;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;

import com.dalmeren.common.guns.EntityBullet;
import com.dalmeren.scs.Util;

import ru.garrarel.client.ClientEventHandler;

/** Client side of shooting: replays shots fired by other players as visual, harmless bullets. */
public class TickHandlerClient
{
	/**
	 * Replays a shot: the same seed gives the same spread as on the server, so the bullet flies
	 * where the server's did. Its damage is 0: hits are dealt by the server only.
	 */
	public static void clientShoot(EntityPlayer shooter, long seed, float spread, boolean singleBullet, boolean aiming)
	{
		EntityBullet bullet = new EntityBullet(shooter.field_70170_p);
		bullet.owner = shooter;
		bullet.damage = 0;
		bullet.seed = seed;
		bullet.spread = spread;
		// The draws below must keep this order and count for a given seed to give the same spread.
		EntityBullet.bulletRng.setSeed(seed);
		float half = spread * 0.5F;
		double p = (EntityBullet.bulletRng.nextDouble() - 0.5D) * 2D;
		// Squaring while keeping the sign pulls shots toward the centre: 0.5 becomes 0.25.
		p *= Math.abs(p);
		float pitch = (float) (shooter.field_70125_A + p * half);
		double y = (EntityBullet.bulletRng.nextDouble() - 0.5D) * 2D;
		// Scaling by sqrt(1 - p²) narrows sideways spread as the vertical offset grows, keeping
		// the pattern round: p = 0.6 gives a factor of 0.8.
		y *= Math.abs(y) * Math.sqrt(1D - p * p);
		// Degrees to radians. A half spread of 2° with y = 1 gives about 0.035 rad.
		y = y * half / 180D * Math.PI;
		float yaw = shooter.field_70177_z;
		double mx = -MathHelper.func_76126_a(yaw / 180F * (float) Math.PI) * MathHelper.func_76134_b(pitch / 180F * (float) Math.PI);
		double mz = MathHelper.func_76134_b(yaw / 180F * (float) Math.PI) * MathHelper.func_76134_b(pitch / 180F * (float) Math.PI);
		double my = -MathHelper.func_76126_a(pitch / 180F * (float) Math.PI);
		// The sideways offset runs along yaw + 90°, with tan(y) as the offset per unit of forward
		// travel.
		mx -= MathHelper.func_76126_a((yaw + 90F) / 180F * (float) Math.PI) * Math.tan(y);
		mz += MathHelper.func_76134_b((yaw + 90F) / 180F * (float) Math.PI) * Math.tan(y);
		// Normalised so every bullet flies at EntityBullet.speed() whatever its spread.
		double d = Math.sqrt(mx * mx + my * my + mz * mz);
		bullet.field_70159_w = mx / d * EntityBullet.speed();
		bullet.field_70181_x = my / d * EntityBullet.speed();
		bullet.field_70179_y = mz / d * EntityBullet.speed();
		bullet.func_70012_b(shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e(), shooter.field_70161_v, yaw, pitch);
		// The first update runs with the flag set. The flag's previous value is restored
		// afterwards, so an enclosing update keeps its own state.
		boolean was = Util.areClientBulletsBeingUpdated;
		Util.areClientBulletsBeingUpdated = true;
		bullet.func_70071_h_();
		Util.areClientBulletsBeingUpdated = was;
		// A bullet that already ended in its first tick is never kept.
		if (!bullet.field_70128_L) ClientEventHandler.clientBullets.add(bullet);
	}
}
