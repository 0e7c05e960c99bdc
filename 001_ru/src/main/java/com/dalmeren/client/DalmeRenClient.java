package com.dalmeren.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.world.World;

/** Client effects of the gun mod. */
public class DalmeRenClient
{
	/** Spawns a named particle at a point and returns it (null where the client shows no particles). */
	public static EntityFX getParticle(String s, World w, double x, double y, double z)
	{
		Minecraft mc = Minecraft.func_71410_x();
		// Returns null before the client's particle renderer exists or for a null name.
		if (mc == null || mc.field_71452_i == null || s == null) return null;
		// Spawned with zero velocity. The caller moves it through the returned object.
		EntityFX fx = new EntityFX(w, x, y, z, 0D, 0D, 0D);
		mc.field_71452_i.func_78873_a(fx);
		return fx;
	}
}
