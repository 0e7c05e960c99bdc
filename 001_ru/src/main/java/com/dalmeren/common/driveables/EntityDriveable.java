/*
 * Base of driveable entities. It holds seats, an owner id, cargo and fuel data and a type name,
 * and saves only the type name, under the NBT key Type. Subclasses report whether they are planes.
 */
package com.dalmeren.common.driveables;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A vehicle or plane: seats (seat 0 is the driver's), an owner and its cargo/fuel inventory. */
public abstract class EntityDriveable extends Entity
{
	public EntitySeat[] seats = new EntitySeat[0];
	public Object ownerID;
	public DriveableData driveableData;
	public String driveableType = "";

	public EntityDriveable(World world)
	{
		super(world);
	}

	public boolean isOwner(EntityPlayer player)
	{
		if (ownerID == null || player == null) return false;
		// The owner id may hold either the player's UUID or the player's name, and a match on
		// either counts. A null id or a null player is never an owner.
		return ownerID.equals(player.func_110124_au()) || ownerID.equals(player.func_70005_c_());
	}

	public DriveableData getDriveableData()
	{
		return driveableData;
	}

	public boolean isPlane()
	{
		return false;
	}

	@Override
	protected void func_70088_a()
	{
	}

	@Override
	protected void func_70037_a(NBTTagCompound tag)
	{
		driveableType = tag.func_74779_i("Type");
	}

	@Override
	protected void func_70014_b(NBTTagCompound tag)
	{
		tag.func_74778_a("Type", driveableType);
	}
}
