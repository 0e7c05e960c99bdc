/*
 * Defines the X407 prototype armor set, with four nested ItemArmor subclasses plus a static helper
 * for reading a stack's tag compound. Each constructor forwards material, t and ID to ItemArmor,
 * joins Tabs.SCSArmor, applies ulname and the registered name, sets an X407 icon key and disables
 * repair. Every piece shows the same six-line tooltip. Of the per-tick hooks, only the helmet's
 * onArmorTick does anything: it applies a potion effect on each call while worn. getTagCompound is
 * static on the outer class and so is shared by all pieces.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import ru.garrarel.tabs.Tabs;

public class prototypearmor
{
	/**
	 * Static, so the ResourceLocation is built once when prototypearmor is first loaded and is
	 * shared by every piece.
	 */
	public static ResourceLocation loc = new ResourceLocation("garrarel:obj/Prota_tex.png");
	public static class Helmet extends ItemArmor
	{

		public Helmet(ArmorMaterial ArmorMaterial, int t, int ID, String name, String ulname)
		    {
		    super(ArmorMaterial, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "X407Helmet");
		    this.setNoRepair();
		    }

		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) 
		  {
		     // Helmet, Body and Boots use X407proto_1.png, while Pants use X407proto_2.png.
		     return "garrarel:textures/model/armor/" + "X407proto_1.png";
		  }

		public void onArmorTick(World world, final EntityPlayer player, ItemStack itemStack)
		{

			// potion id 16: night vision while the helmet is worn
			player.func_70690_d(new PotionEffect(16,220,0,true));

		}

		/**
		 * The body is empty, so this update hook does nothing for the helmet.
		 */
		public void func_77663_a(ItemStack stack, World world, Entity player, int itemSlot, boolean isSelected) 
		{

		}
		
		/**
		 * The suppression is needed because lines is a raw List, and adding Strings to it is an
		 * unchecked call.
		 */
		@SuppressWarnings("unchecked")
		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) 
		{
		    // The section sign followed by c colours the header red; the indented lines use f for
		    // white, and a turns the +10% green.
		    lines.add("\u00A7c" + "Комбинация активна в полном сете");
		    lines.add("   \u00A7f" + "PNV");
		    lines.add("   \u00A7f" + "Отсутствие кровотечения");
		    lines.add("   \u00A7f" + "Нет урона от падения");
		    lines.add("   \u00A7f" + "Невидимость на радаре");
		    lines.add("   \u00A7f" + "Увеличенная скорость \u00A7a+10%");
		}
	}



	public static class Pants extends ItemArmor
	{
		public void func_77663_a(ItemStack stack, World world, Entity player, int itemSlot, boolean isSelected) 
		{

		}

		/**
		 * Empty, so wearing the pants alone applies nothing per tick; the night vision comes only
		 * from the helmet.
		 */
		public void onArmorTick(World world, final EntityPlayer player, ItemStack itemStack)
		{

		}

		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) 
		{
		    lines.add("\u00A7c" + "Комбинация активна в полном сете");
		    lines.add("   \u00A7f" + "PNV");
		    lines.add("   \u00A7f" + "Отсутствие кровотечения");
		    lines.add("   \u00A7f" + "Нет урона от падения");
		    lines.add("   \u00A7f" + "Невидимость на радаре");
		    lines.add("   \u00A7f" + "Увеличенная скорость \u00A7a+10%");
		}

		public Pants(ArmorMaterial armorMaterial, int t, int ID, String name, String ulname)
		    {
		    super(armorMaterial, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "X407Legs");
		    this.setNoRepair();
		    }
	  @SideOnly(Side.CLIENT)
	  public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) 
	  {
	     return "garrarel:textures/model/armor/" + "X407proto_2.png";
	  }
	}




	public static class Body extends ItemArmor
	{
		public void func_77663_a(ItemStack stack, World world, Entity player, int itemSlot, boolean isSelected) 
		{

		}

		/**
		 * Like the pants, the body piece does no work while worn.
		 */
		public void onArmorTick(World world, final EntityPlayer player, ItemStack itemStack)
		{

		}

		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) 
		{
		    lines.add("\u00A7c" + "Комбинация активна в полном сете");
		    lines.add("   \u00A7f" + "PNV");
		    lines.add("   \u00A7f" + "Отсутствие кровотечения");
		    lines.add("   \u00A7f" + "Нет урона от падения");
		    lines.add("   \u00A7f" + "Невидимость на радаре");
		    lines.add("   \u00A7f" + "Увеличенная скорость \u00A7a+10%");
		}

		public Body(ArmorMaterial armorMaterial, int t, int ID, String name, String ulname)
		    {
		    super(armorMaterial, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "X407Chest");
		    this.setNoRepair();
		    }
		@SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "X407proto_1.png" ;
		  }
		
	}


	public static class Boots extends ItemArmor
	{
		/**
		 * A public mutable instance field that starts as the literal "owner"; nothing in the shown
		 * methods reads or writes it.
		 */
		public String owner = "owner";

		public void func_77663_a(ItemStack stack, World world, Entity player, int itemSlot, boolean isSelected) 
		{

		}

		/**
		 * Empty per-tick hook; the boots add no effect when worn.
		 */
		public void onArmorTick(World world, final EntityPlayer player, ItemStack itemStack)
		{

		}

		@SuppressWarnings("unchecked")
		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) 
		{
		    lines.add("\u00A7c" + "Комбинация активна в полном сете");
		    lines.add("   \u00A7f" + "PNV");
		    lines.add("   \u00A7f" + "Отсутствие кровотечения");
		    lines.add("   \u00A7f" + "Нет урона от падения");
		    lines.add("   \u00A7f" + "Невидимость на радаре");
		    lines.add("   \u00A7f" + "Увеличенная скорость \u00A7a+10%");
		}

		public Boots(ArmorMaterial ArmorMaterial, int t, int ID, String name, String ulname)
		    {
		    super(ArmorMaterial, t, ID);
		    this.func_77637_a(Tabs.SCSArmor);
		    this.func_77655_b(ulname);
		    LanguageRegistry.addName(this, name);
		    this.func_111206_d("garrarel:" + "X407Boots");
		    this.setNoRepair();
		    }
	   @SideOnly(Side.CLIENT)
		  public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) 
		  {
		     return "garrarel:textures/model/armor/" + "X407proto_1.png";
		  }
	}
	/**
	 * Returns null only for a null stack. For any other stack the result is never null: a missing
	 * compound is created and attached first.
	 */
	public static NBTTagCompound getTagCompound(ItemStack itemStack)
	{
		if (itemStack == null)
			return null;



		// Read before the check; if the stack has no compound yet, this value is replaced in the
		// branch below.
		NBTTagCompound nbt = itemStack.func_77978_p();


		if (!itemStack.func_77942_o())
			itemStack.func_77982_d(nbt = new NBTTagCompound());

		return nbt;
	}
}
