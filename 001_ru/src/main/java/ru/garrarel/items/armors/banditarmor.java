/*
 * Builds the four bandit armor pieces as nested ItemArmor subclasses, each fully configured in its
 * constructor. The material and the t and ID values go to ItemArmor unchanged. The constructor
 * then puts the item in Tabs.SCSArmor, sets the unlocalized name from ulname, registers the
 * display name, gives it a garrarel icon key and marks it unrepairable. On the client,
 * getArmorTexture supplies a fixed worn-model sheet per piece.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

/**
 * Holds no state and no logic of its own; it only namespaces the pieces, so callers construct
 * banditarmor.Helmet, banditarmor.Body and so on directly.
 */
public class banditarmor
{
	public static class Helmet extends ItemArmor
	{
		public Helmet(ArmorMaterial Material, int t, int ID, String name, String ulname)
		    {
		    // The super call has to come first in a Java constructor; t and ID are not
		    // range-checked here, so bad values surface only inside ItemArmor.
		    super(Material, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    // name is the visible label, while ulname above is only the lookup key; passing them
		    // swapped still compiles but shows the key as the label.
		    LanguageRegistry.addName(this, name);
		    // Item icon key under the garrarel domain. It differs per piece, while the worn
		    // texture below is shared.
		    this.func_111206_d("garrarel:" + "BanditHelmet");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
	  @SideOnly(Side.CLIENT)
	  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
	  {
	     // All four arguments are ignored, so the helmet looks the same in any slot and on any
	     // entity.
	     return "garrarel:textures/model/armor/" + "Bandit_1.png";
	  }
	}
	public static class Body extends ItemArmor
	{
		public Body(ArmorMaterial Material, int t, int ID, String name, String ulname)
		    {
		    super(Material, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "BanditChest");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "Bandit_1.png" ;
		  }	
	}
	public static class Pants extends ItemArmor
	{
		public Pants(ArmorMaterial Material, int t, int ID, String name, String ulname)
		    {
		    super(Material, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "BanditLegs");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     // Only the pants use the second sheet, Bandit_2.png; Helmet, Body and Boots all share
		     // Bandit_1.png.
		     return "garrarel:textures/model/armor/" + "Bandit_2.png" ;
		  }	
	}
	public static class Boots extends ItemArmor
	{
		public Boots(ArmorMaterial Material, int t, int ID, String name, String ulname)
		    {
		    super(Material, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "BanditBoots");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
	   @SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "Bandit_1.png" ;
		  }	
	}
}
