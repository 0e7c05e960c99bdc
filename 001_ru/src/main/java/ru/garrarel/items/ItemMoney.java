/*
 * Defines a coin item whose constructor registers its unlocalized name, its display name and a
 * garrarel texture path built from the same name, and puts it in the SCSItems tab. Using it hands
 * back the same stack, and its client-only tooltip adds two lines about exchanging coins.
 */
package ru.garrarel.items;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

public class ItemMoney extends Item{
	public ItemMoney(final String name, final String Engname){
		super();
		func_77655_b(name);
		LanguageRegistry.addName(this, Engname);
		func_111206_d("garrarel:"+name);
		func_77637_a(Tabs.SCSItems);
	}
	@Override
	public ItemStack func_77659_a(ItemStack is, World world, EntityPlayer player){
		// Returning the same stack untouched means using the item changes nothing.
		return is;
	}
	@SideOnly(Side.CLIENT)
	public void func_77624_a(ItemStack par1ItemStack, EntityPlayer par2EntityPlayer, List list, boolean advancedTooltips)
	{
		list.add("§fМожно обменять на другие монеты");
		list.add("§fу любого §dТорговца §fна §aсейфзоне");
	}
}
