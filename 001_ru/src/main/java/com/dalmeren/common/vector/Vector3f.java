/*
 * Extends the LWJGL vector with double constructors, a static add and conversion to Minecraft's
 * Vec3.
 */
package com.dalmeren.common.vector;

import net.minecraft.util.Vec3;

/** LWJGL's vector with the conversion to Minecraft's Vec3. */
public class Vector3f extends org.lwjgl.util.vector.Vector3f
{
	public Vector3f()
	{
	}

	public Vector3f(float x, float y, float z)
	{
		super(x, y, z);
	}

	public Vector3f(double x, double y, double z)
	{
		super((float) x, (float) y, (float) z);
	}

	public static Vector3f add(Vector3f a, Vector3f b, Vector3f dest)
	{
		// With a null dest a new vector is returned; otherwise dest is overwritten and returned.
		if (dest == null) dest = new Vector3f();
		dest.set(a.x + b.x, a.y + b.y, a.z + b.z);
		return dest;
	}

	public Vec3 toVec3()
	{
		return Vec3.func_72443_a(x, y, z);
	}
}
