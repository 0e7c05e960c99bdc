/*
 * Defines the four pieces of one armor set as nested ItemArmor subclasses that differ only in icon
 * name and worn texture. Each constructor passes material, render index and slot type to
 * ItemArmor, places the item in the Tabs.SCSArmor tab, sets its unlocalized name and registers its
 * display name. Each texture override returns a fixed path.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

public class spetsnazarmor {

	public static class Helmet extends ItemArmor {

		/**
		 * The slot comes from type and is not checked here, so a wrong value would still give this
		 * helmet's icon and texture.
		 */
		public Helmet(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			// ArmorName is the name players see, while name on the line above is the unlocalized
			// key; the caller supplies both.
			LanguageRegistry.addName(this, ArmorName);
			this.func_111206_d("garrarel:SpetsnazHelmet");

			// setNoRepair turns off repairing the piece by combining two damaged copies in a
			// crafting grid.
			this.setNoRepair();
			func_77656_e(0);
		}

		/**
		 * The stack, entity, slot and type arguments are ignored, so every wearer gets the same
		 * sheet. The method is client-only because a dedicated server never loads textures.
		 */
		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			return "garrarel:textures/model/armor/Spetsnaz_1.png";
		}
	}

	public static class Body extends ItemArmor {

		public Body(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			this.func_111206_d("garrarel:SpetsnazChest");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			return "garrarel:textures/model/armor/Spetsnaz_1.png";
		}
	}

	public static class Pants extends ItemArmor {

		public Pants(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			this.func_111206_d("garrarel:SpetsnazLegs");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			// Leggings read the second sheet while helmet, body and boots share the first,
			// following the two-layer layout of vanilla armor models.
			return "garrarel:textures/model/armor/Spetsnaz_2.png";
		}
	}

	public static class Boots extends ItemArmor {

		public Boots(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			this.func_111206_d("garrarel:SpetsnazBoots");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			// This is the same first sheet as the helmet and body, so renaming that file means
			// changing all three returns together.
			return "garrarel:textures/model/armor/Spetsnaz_1.png";
		}
	}

}
