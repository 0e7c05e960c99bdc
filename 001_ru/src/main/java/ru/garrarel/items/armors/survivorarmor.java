/*
 * Builds a second armor set the same way as the other file: four ItemArmor subclasses, each tied
 * to its own icon and to one of two texture sheets. Their constructors take the material, render
 * index and slot type for ItemArmor, and a display name and unlocalized key. Each piece is put
 * into the Tabs.SCSArmor creative tab and cannot be repaired by combining.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;

public class survivorarmor {

	public static class Helmet extends ItemArmor {

		/**
		 * Nothing here ties the class to the helmet slot; the caller's type value decides where it
		 * can be worn.
		 */
		public Helmet(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			// The icon name uses the mod's garrarel domain, so the image is looked up among that
			// mod's item textures.
			this.func_111206_d("garrarel:SurvivorHelmet");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			// The result does not depend on any argument, so damage or the wearer never changes
			// how the helmet looks.
			return "garrarel:textures/model/armor/Survivor_1.png";
		}
	}

	public static class Body extends ItemArmor {

		public Body(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			this.func_111206_d("garrarel:SurvivorChest");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			return "garrarel:textures/model/armor/Survivor_1.png";
		}
	}

	public static class Pants extends ItemArmor {

		public Pants(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			// The icon name is set separately per piece, although the legs share their worn sheet
			// with no other piece.
			this.func_111206_d("garrarel:SurvivorLegs");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			// The second sheet holds the legging layer, which is why only Pants points away from
			// Survivor_1.png.
			return "garrarel:textures/model/armor/Survivor_2.png";
		}
	}

	public static class Boots extends ItemArmor {

		public Boots(ArmorMaterial material, int renderindex, int type, String ArmorName, String name) {
			super(material, renderindex, type);

			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(name);
			LanguageRegistry.addName(this, ArmorName);
			this.func_111206_d("garrarel:SurvivorBoots");

			this.setNoRepair();
			func_77656_e(0);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type){
			// The boots are drawn from the first sheet, with the helmet and body, and not from the
			// legging layer.
			return "garrarel:textures/model/armor/Survivor_1.png";
		}
	}

}
