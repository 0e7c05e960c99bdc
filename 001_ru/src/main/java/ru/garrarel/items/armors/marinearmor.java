/*
 * Creates the marine armor set: one nested ItemArmor subclass per slot, all set up in the
 * constructor with no later state. The material, t and ID reach ItemArmor as given. The item is
 * then filed under Tabs.SCSArmor, keyed by ulname, labelled with name through LanguageRegistry,
 * given a Marine icon key and made unrepairable. On the client each piece reports a fixed worn
 * texture via getArmorTexture.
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
 * Has no members beyond the four static nested classes, which can be instantiated without an outer
 * instance.
 */
public class marinearmor
{
	public static class Helmet extends ItemArmor
	{
		public Helmet(ArmorMaterial Material, int t, int ID, String name, String ulname)
		    {
		    // Any of the four pieces accepts any t value; matching t to the intended slot is left
		    // to the caller.
		    super(Material, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    // Registers name for this item at construction time, so each instance created adds its
		    // own entry.
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "MarineHelmet");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
	  @SideOnly(Side.CLIENT)
	  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
	  {
	     // Helmet, Body and Boots return Marine_1.png; which sheet is used depends only on the
	     // class, never on the arguments.
	     return "garrarel:textures/model/armor/" + "Marine_1.png";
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
		    this.func_111206_d("garrarel:" + "MarineChest");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "Marine_1.png" ;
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
		    this.func_111206_d("garrarel:" + "MarineLegs");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     // Pants are the one piece pointing at Marine_2.png.
		     return "garrarel:textures/model/armor/" + "Marine_2.png" ;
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
		    this.func_111206_d("garrarel:" + "MarineBoots");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
	   @SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "Marine_1.png" ;
		  }	
	}
}
