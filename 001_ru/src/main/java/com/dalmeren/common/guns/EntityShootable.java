package com.dalmeren.common.guns;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Base of the projectiles a gun or a hand throws. */
public abstract class EntityShootable extends Entity
{
	public EntityShootable(World world)
	{
		super(world);
	}

	/**
	 * Left empty: these projectiles keep no synced or saved fields of their own.
	 */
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
