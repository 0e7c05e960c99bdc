/*
 * Registers the grenade item for a GrenadeType and links it back through type.grenadeItem. On the
 * server, a right-click spawns an EntityGrenade at the player's eyes and uses up one grenade
 * unless the player is in creative mode.
 */
package com.dalmeren.common.guns;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import com.dalmeren.common.DalmeRen;
import com.dalmeren.common.types.IFlanItem;
import com.dalmeren.common.types.InfoType;

/** A hand grenade: using it throws an EntityGrenade. */
public class ItemGrenade extends Item implements IFlanItem
{
	public GrenadeType type;

	public ItemGrenade(GrenadeType type1)
	{
		type = type1;
		type.grenadeItem = this;
		func_77625_d(type.maxStackSize);
		func_77637_a(DalmeRen.tabFlanGuns);
		func_77655_b(type.shortName);
		GameRegistry.registerItem(this, type.shortName, "dalmeren");
	}

	@Override
	public InfoType getInfoType()
	{
		return type;
	}

	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		// Only the server spawns the grenade entity or changes the stack.
		if (!world.field_72995_K)
		{
			world.func_72838_d(new EntityGrenade(world, type, player));
			// Creative players keep the grenade.
			if (!player.field_71075_bZ.field_75098_d) stack.field_77994_a--;
		}
		return stack;
	}
}
