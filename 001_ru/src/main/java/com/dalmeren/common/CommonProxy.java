/*
 * Server-side proxy and GUI handler of the gun mod. Init and block break sounds do nothing here,
 * the gun mod table id opens its container, and no client screen is returned. ClientProxy
 * overrides the client parts.
 */
package com.dalmeren.common;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import com.dalmeren.common.guns.ContainerGunModTable;

/** Server side of the gun mod: containers for its GUIs; client effects do nothing here. */
public class CommonProxy implements IGuiHandler
{
	public void init()
	{
	}

	public void playBlockBreakSound(int x, int y, int z, Block block)
	{
	}

	@Override
	public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z)
	{
		// Any other id returns null, so no container opens.
		if (ID == DalmeRen.GUI_GUN_MOD_TABLE) return new ContainerGunModTable(player.field_71071_by, world);
		return null;
	}

	@Override
	public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z)
	{
		return null;
	}
}
