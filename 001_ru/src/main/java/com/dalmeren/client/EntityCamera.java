/*
 * An entity of zero size that copies the position and angles of the entity it follows on each
 * tick, and that removes itself once that entity is null or dead. It registers no watched data and
 * saves nothing.
 */
package com.dalmeren.client;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A client-only viewpoint entity (the view from a driveable or a scope). */
public class EntityCamera extends Entity
{
	public Entity followed;

	public EntityCamera(World world)
	{
		super(world);
		// A width and height of 0 give it an empty bounding box.
		func_70105_a(0F, 0F);
	}

	public EntityCamera(World world, Entity followed)
	{
		this(world);
		this.followed = followed;
		func_70012_b(followed.field_70165_t, followed.field_70163_u, followed.field_70161_v, followed.field_70177_z, followed.field_70125_A);
	}

	@Override
	public void func_70071_h_()
	{
		super.func_70071_h_();
		// Checked after the base tick, so a camera built without a followed entity dies on its
		// first tick.
		if (followed == null || followed.field_70128_L)
		{
			func_70106_y();
			return;
		}
		func_70012_b(followed.field_70165_t, followed.field_70163_u, followed.field_70161_v, followed.field_70177_z, followed.field_70125_A);
	}

	@Override
	protected void func_70088_a()
	{
	}

	@Override
	protected void func_70037_a(NBTTagCompound tag)
	{
	}

	@Override
	protected void func_70014_b(NBTTagCompound tag)
	{
	}
}
