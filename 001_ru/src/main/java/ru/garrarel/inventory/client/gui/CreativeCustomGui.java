package ru.garrarel.inventory.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.entity.player.EntityPlayer;

/** The creative inventory shown in place of the vanilla one. */
@SideOnly(Side.CLIENT)
public class CreativeCustomGui extends GuiContainerCreative
{
	/**
	 * Hands the player straight to the vanilla creative screen with nothing changed.
	 */
	public CreativeCustomGui(EntityPlayer player)
	{
		super(player);
	}
}
