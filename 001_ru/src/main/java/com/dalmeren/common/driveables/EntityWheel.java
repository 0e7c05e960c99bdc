/*
 * A wheel entity that refers to its vehicle; it registers no watched data and reads and writes no
 * NBT.
 */
package com.dalmeren.common.driveables;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A wheel of a vehicle. */
public class EntityWheel extends Entity
{
	public EntityVehicle vehicle;

	public EntityWheel(World world)
	{
		super(world);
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
