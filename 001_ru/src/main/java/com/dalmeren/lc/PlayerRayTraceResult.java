package com.dalmeren.lc;

import net.minecraft.util.MovingObjectPosition;

/** A bullet's hit on a player as stored in a lag-compensation snapshot. */
public class PlayerRayTraceResult
{
	/**
	 * Built from the hit entity and the intersection point on its widened box.
	 */
	public MovingObjectPosition hit;

	public PlayerRayTraceResult(MovingObjectPosition hit)
	{
		this.hit = hit;
	}
}
