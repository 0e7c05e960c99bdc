package com.dalmeren.lc;

import net.minecraft.entity.Entity;

/** One entity's hitbox as it was at a snapshot tick. */
public class LagEntry
{
	public Entity entity;
	/**
	 * Box bounds as recorded; the ray trace widens them by HITBOX_EXTEND.
	 */
	public double minX, minY, minZ, maxX, maxY, maxZ;
}
