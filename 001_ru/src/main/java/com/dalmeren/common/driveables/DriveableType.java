package com.dalmeren.common.driveables;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;

/** A kind of driveable: its item and how many cargo slots it has. */
public class DriveableType
{
	public static Map<String, DriveableType> types = new HashMap<String, DriveableType>();

	public String shortName;
	public int numCargoSlots;
	public Item item;

	public static DriveableType getDriveable(String find)
	{
		// Null for a name that has no registered type.
		return types.get(find);
	}
}
