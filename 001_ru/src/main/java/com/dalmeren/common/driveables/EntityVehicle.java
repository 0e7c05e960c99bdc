package com.dalmeren.common.driveables;

import net.minecraft.world.World;

/** A land vehicle: a driveable on wheels. */
public class EntityVehicle extends EntityDriveable
{
	/**
	 * Empty until wheels are assigned.
	 */
	public EntityWheel[] wheels = new EntityWheel[0];

	public EntityVehicle(World world)
	{
		super(world);
	}
}
