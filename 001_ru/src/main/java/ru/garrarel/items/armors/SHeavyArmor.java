/*
 * Defines the four heavy armor pieces (helmet, body, pants and boots), which all draw the static
 * ModelHeavy with the texture loc. Construction, module lookup, tooltips, armor ticks and icon
 * registration work as in PlagueDoctorArmor: the unlocalized name becomes icon, and the
 * ArmorModule passed in is kept and returned by getModule. ModularArmorUtils handles tooltips and
 * ticks. Only Helmet implements ISpecialArmor and so routes damage through ModularArmorUtils. The
 * render methods bind loc and wrap each part in a matrix push/pop, but set no colour, culling or
 * other enable flags themselves.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.ISpecialArmor;

import org.lwjgl.opengl.GL11;

import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.ArmorRenderer;
import ru.garrarel.client.models.IArmorModel;
import ru.garrarel.client.models.ModelHeavy;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

public class SHeavyArmor {
	/**
	 * One ModelHeavy is shared by all four piece classes and every item instance; getRenderer
	 * hands out this object.
	 */
	static ModelHeavy model = new ModelHeavy();
	/**
	 * Texture bound before each model part is drawn, and returned by getTexture.
	 */
	static ResourceLocation loc = new ResourceLocation(
			"garrarel:obj/bku0992.png");

	/**
	 * The only class in this file that implements ISpecialArmor; getProperties, getArmorDisplay
	 * and damageArmor forward every argument unchanged to ModularArmorUtils.
	 */
	public static class Helmet extends ItemArmor implements IArmorModel, IModularArmor, ISpecialArmor {

		@Override
		public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor,
				DamageSource source, double damage, int slot) {
			return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
		}

		@Override
		public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
			return ModularArmorUtils.getArmorDisplay(player, armor, slot);
		}

		@Override
		public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
			ModularArmorUtils.damageArmor(entity, stack, source, damage, slot);
		}

		/**
		 * Set from unlocalName in the constructor and read when the icon is registered.
		 */
		public String icon;
		private final ArmorModule module;

		public Helmet(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Head slot: render index 0, armor type 0.
			super(material, 0, 0);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.icon = unlocalName;
			this.module = module;
			LanguageRegistry.addName(this, name);
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorRenderer getRenderer() {
			return model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return loc;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void render(ModelBiped renderModel) {
			// Unlike PlagueDoctorArmor, there is no attribute push here, so only the matrix is
			// saved and restored around the part; colour and enable flags stay as the caller left
			// them.
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			// 0.0625F (1/16) is passed for every part, as in PlagueDoctorArmor.
			renderModel.field_78116_c.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.HEAD);
			GL11.glPopMatrix();
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
			ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
			// Forge calls this every tick while the piece is worn; all per-tick work belongs to
			// ModularArmorUtils.tick.
			ModularArmorUtils.tick(world, player, itemStack);
		}

		/**
		 * The icon path is "garrarel:" plus the unlocalized name given to the constructor.
		 */
		@SideOnly(Side.CLIENT)
		@Override
		public void func_94581_a(IIconRegister reg) {
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}

	/**
	 * Like Pants and Boots, Body lacks ISpecialArmor, so Forge treats it as a plain ItemArmor for
	 * damage.
	 */
	public static class Body extends ItemArmor implements IArmorModel, IModularArmor {
		public String icon;
		private final ArmorModule module;

		public Body(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Chest slot: render index 1, armor type 1.
			super(material, 1, 1);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.icon = unlocalName;
			this.module = module;
			LanguageRegistry.addName(this, name);
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorRenderer getRenderer() {
			return model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return loc;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void render(ModelBiped renderModel) {
			// Each of the three parts gets its own push/pop and binds loc again, so the matrix
			// change made by func_78794_c for one part is discarded before the next part is
			// positioned.
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78115_e.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.BODY);
			GL11.glPopMatrix();
			//rarm
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78112_f.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.RARM);
			GL11.glPopMatrix();
			//larm
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78113_g.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.LARM);
			GL11.glPopMatrix();
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
			ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void func_94581_a(IIconRegister reg) {
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}

	public static class Pants extends ItemArmor implements IArmorModel, IModularArmor {
		public String icon;
		private final ArmorModule module;

		public Pants(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Legs slot: render index 2, armor type 2.
			super(material, 2, 2);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.icon = unlocalName;
			this.module = module;
			LanguageRegistry.addName(this, name);
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorRenderer getRenderer() {
			return model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return loc;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void render(ModelBiped renderModel) {
			// Left leg on field_78124_i, then right leg on field_78123_h, each in its own matrix
			// push/pop.
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78124_i.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.LLEG);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78123_h.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.RLEG);
			GL11.glPopMatrix();
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
			ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void func_94581_a(IIconRegister reg) {
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}

	public static class Boots extends ItemArmor implements IArmorModel, IModularArmor {

		public String icon;
		private final ArmorModule module;

		public Boots(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Feet slot: render index 3, armor type 3.
			super(material, 3, 3);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.icon = unlocalName;
			this.module = module;
			LanguageRegistry.addName(this, name);
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorRenderer getRenderer() {
			return model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return loc;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void render(ModelBiped renderModel) {
			// Boots use the same two renderModel parts as Pants, but draw LBOOT and RBOOT instead
			// of LLEG and RLEG.
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78124_i.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.LBOOT);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			renderModel.field_78123_h.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.RBOOT);
			GL11.glPopMatrix();
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
			// Tooltip lines come from ModularArmorUtils for every piece in both files, so a change
			// there affects all eight pieces.
			ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public void func_94581_a(IIconRegister reg) {
			// The icon key is "garrarel:" plus the unlocalized name, as described on Helmet.
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}
}
