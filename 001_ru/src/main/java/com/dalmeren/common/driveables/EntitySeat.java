/*
 * A seat entity tied to a driveable. updatePosition moves it to the driveable's position with no
 * offset, and it saves nothing.
 */
package com.dalmeren.common.driveables;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A seat of a driveable, kept at the driveable's position. */
public class EntitySeat extends Entity
{
	public EntityDriveable driveable;

	public EntitySeat(World world)
	{
		super(world);
	}

	public void updatePosition()
	{
		// Does nothing until the driveable is set.
		if (driveable != null) func_70107_b(driveable.field_70165_t, driveable.field_70163_u, driveable.field_70161_v);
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
