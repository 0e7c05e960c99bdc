/*
 * Defines a repair item with a fixed texture path, func_77625_d(1) and the SCSItems tab. Its
 * tooltip only describes repair, and nothing in this class changes a weapon.
 */
package ru.garrarel.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

public class ItemRem extends Item
{
	public ItemRem()
	{
		super();
		func_111206_d("garrarel:gunrepair1");
		func_77625_d(1);
		func_77637_a(Tabs.SCSItems);
	}
	
	@Override
    public void func_77624_a(ItemStack par1ItemStack, EntityPlayer par2EntityPlayer, List list, boolean advanced)
    {
		list.add("Чинит практически любое оружие на 50%");
		list.add("Уникальные и быстроломающиеся починить нельзя.");
    }
}
