/*
 * Declares the fermer armor set: Helmet, Body, Pants and Boots, each a nested ItemArmor subclass
 * whose constructor does all of its setup. The material and the t and ID values pass straight to
 * ItemArmor, after which the item joins Tabs.SCSArmor, takes ulname as its unlocalized name and
 * name as its registered label, and gets a Fermer icon key. It is also made unrepairable.
 * Rendering on the client asks getArmorTexture, which returns a constant Hero sheet path.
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
 * Acts purely as a container for the four piece classes; it has no fields or methods.
 */
public class fermerarmor
{
	public static class Helmet extends ItemArmor
	{
		public Helmet(ArmorMaterial Material, int t, int ID, String name, String ulname)
		    {
		    super(Material, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    // ulname and name are separate on purpose: the first is the internal key, the second
		    // the display text given to LanguageRegistry.
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    // Only the icon key differs between pieces here; the worn texture comes from
		    // getArmorTexture instead.
		    this.func_111206_d("garrarel:" + "FermerHelmet");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
	  @SideOnly(Side.CLIENT)
	  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
	  {
	     // The worn texture is Hero_1.png rather than a Fermer file, and it is returned regardless
	     // of stack, entity, slot or type.
	     return "garrarel:textures/model/armor/" + "Hero_1.png";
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
		    this.func_111206_d("garrarel:" + "FermerChest");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "Hero_1.png" ;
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
		    this.func_111206_d("garrarel:" + "FermerLegs");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     // Pants switch to Hero_2.png, the only piece in this set that uses the second sheet.
		     return "garrarel:textures/model/armor/" + "Hero_2.png" ;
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
		    this.func_111206_d("garrarel:" + "FermerBoots");
		    this.setNoRepair();
		    this.func_77656_e(0);
		    }
	   @SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "Hero_1.png" ;
		  }	
	}
}
