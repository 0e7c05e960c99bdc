/*
 * Defines a consumable built on ItemFood with zero food values. When a use completes, func_77654_b
 * removes the Potion.field_76421_d effect if the player has it, then takes one item from the
 * stack. Other overrides set a drink action, a fixed use duration of 32 and a tooltip.
 */
package ru.garrarel.items;

import cpw.mods.fml.common.registry.LanguageRegistry;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

public class Morphine extends ItemFood
{
	public Morphine()
	{
		super(0, 0, false);
		func_77848_i();
		func_77655_b("Morphine");
		LanguageRegistry.addName(this, "Морфин");
		func_77637_a(Tabs.SCSItems);
		func_111206_d("garrarel:morphine");
		func_77625_d(4);
	}

    public ItemStack func_77654_b(ItemStack par1ItemStack, World par2World, EntityPlayer par3EntityPlayer)
    {
    	// The check keys on that potion's numeric id, so only that one effect is removed; a player
    	// without it still loses the item.
    	if (par3EntityPlayer.func_82165_m(Potion.field_76421_d.field_76415_H))
		{
			par3EntityPlayer.func_82170_o(Potion.field_76421_d.field_76415_H);
		}
        --par1ItemStack.field_77994_a;
        return par1ItemStack;
    }

	@Override
	public int func_77626_a(ItemStack par1ItemStack){return 32;}
	
	public void func_77624_a(ItemStack par1ItemStack, EntityPlayer par2EntityPlayer, List list, boolean advancedTooltips){
		list.add("§7Лечит сломанные ноги");
	}
	
	@Override
	public EnumAction func_77661_b(ItemStack par1ItemStack){return EnumAction.drink;}
}
