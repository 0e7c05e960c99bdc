package com.dalmeren.common.driveables;

import net.minecraft.inventory.InventoryBasic;

/** A driveable's inventory: cargo slots from getCargoInventoryStart up to the fuel slot, and the fuel in its tank. */
public class DriveableData extends InventoryBasic
{
	public int numCargo;
	public float fuelInTank;

	public DriveableData(int numCargo)
	{
		// One slot beyond the cargo holds the fuel: 4 cargo slots give 5 slots, with the fuel at
		// index 4.
		super("Driveable", false, numCargo + 1);
		this.numCargo = numCargo;
	}

	public int getCargoInventoryStart()
	{
		return 0;
	}

	public int getFuelSlot()
	{
		return getCargoInventoryStart() + numCargo;
	}
}
