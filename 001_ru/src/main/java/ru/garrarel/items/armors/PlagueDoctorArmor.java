/*
 * Defines four wearable armor pieces (helmet, body, pants and boots) that share one static
 * ModelPlagueDoctor and one texture, loc. Each constructor fixes the slot through its super call,
 * stores the unlocalized name as icon and keeps the ArmorModule it is given. Module lookup,
 * tooltips and armor ticks are then handed to ModularArmorUtils. On the client, render(ModelBiped)
 * binds loc, calls func_78794_c on the matching parts of the passed ModelBiped and draws the
 * matching model parts, all inside matrix and attribute pushes so GL state is restored afterwards.
 * Only Helmet implements ISpecialArmor, so it alone routes damage reduction, armor display and
 * durability loss through ModularArmorUtils.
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
import org.lwjgl.opengl.GL12;

import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.ArmorRenderer;
import ru.garrarel.client.models.IArmorModel;
import ru.garrarel.client.models.ModelPlagueDoctor;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

public class PlagueDoctorArmor {
	/**
	 * Shared by every instance of all four pieces: getRenderer returns this same object and every
	 * render() draws its parts, so any state it holds is shared by all wearers.
	 */
	static ModelPlagueDoctor model = new ModelPlagueDoctor();
	/**
	 * Texture bound by every render() below and returned by getTexture; the path is inside the
	 * garrarel resource domain.
	 */
	static ResourceLocation loc = new ResourceLocation("garrarel:obj/PlagueDoctor.png");

	/**
	 * Because Helmet implements ISpecialArmor, Forge consults getProperties, getArmorDisplay and
	 * damageArmor for it. All three pass their arguments unchanged to ModularArmorUtils, which
	 * decides the damage reduction, the displayed armor points and the durability loss.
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
		 * Holds the unlocalized name given to the constructor and is read in this class only when
		 * the icon is registered, so changing it later does not alter an icon already stored.
		 */
		public String icon;
		/**
		 * The ArmorModule handed to the constructor; it is never reassigned, and getModule returns
		 * it.
		 */
		private final ArmorModule module;

		public Helmet(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// ItemArmor takes the render index, then the armor type; 0 and 0 put this piece in the
			// head slot, while Body, Pants and Boots pass 1, 2 and 3.
			super(material, 0, 0);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.icon = unlocalName;
			this.module = module;
			// Registers the name argument as this item's display name with LanguageRegistry.
			LanguageRegistry.addName(this, name);
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public ArmorRenderer getRenderer() {
			return model;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public ResourceLocation getTexture() {
			return loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(ModelBiped renderModel) {
			// The outer matrix push and the attribute push are popped in reverse order at the end,
			// so the transforms, the rescale-normal and cull-face flags, and the current colour
			// all return to what the caller had.
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			// Opaque white, so the bound texture is drawn without any tint left over from earlier
			// draws.
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			// Culling is off so that faces seen from behind are still drawn; GL_ENABLE_BIT in the
			// attribute push restores culling afterwards.
			GL11.glDisable(GL11.GL_CULL_FACE);
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			// The inner push/pop undoes whatever func_78794_c does to the matrix once the part has
			// been drawn.
			GL11.glPushMatrix();
			// 0.0625F is 1/16, and the same factor is passed for every part in this file.
			renderModel.field_78116_c.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.HEAD);
			GL11.glPopMatrix();
			GL11.glPopAttrib();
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

		@Override
		@SideOnly(Side.CLIENT)
		public void func_94581_a(IIconRegister reg) {
			// With an unlocalized name of "hood", this registers "garrarel:hood".
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}

	/**
	 * Body, like Pants and Boots, does not implement ISpecialArmor, so Forge handles its damage as
	 * a plain ItemArmor built from the material.
	 */
	public static class Body extends ItemArmor implements IArmorModel, IModularArmor {
		public String icon;
		private final ArmorModule module;

		public Body(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Render index 1 and armor type 1, the chest slot.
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

		@Override
		@SideOnly(Side.CLIENT)
		public ArmorRenderer getRenderer() {
			return model;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public ResourceLocation getTexture() {
			return loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(ModelBiped renderModel) {
			// Same state handling as Helmet.render: outer matrix and attribute pushes, white
			// colour, rescale-normal on and culling off, then loc bound once for all three parts.
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			GL11.glDisable(GL11.GL_CULL_FACE);
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			// Body, right arm and left arm each get their own push/pop pair, so whatever
			// func_78794_c does to the matrix for one part is undone before the next part.
			GL11.glPushMatrix();
			renderModel.field_78115_e.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.BODY);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78112_f.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.RARM);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78113_g.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.LARM);
			GL11.glPopMatrix();
			GL11.glPopAttrib();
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

		@Override
		@SideOnly(Side.CLIENT)
		public void func_94581_a(IIconRegister reg) {
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}

	public static class Pants extends ItemArmor implements IArmorModel, IModularArmor {
		public String icon;
		private final ArmorModule module;

		public Pants(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Render index 2 and armor type 2, the legs slot.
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

		@Override
		@SideOnly(Side.CLIENT)
		public ArmorRenderer getRenderer() {
			return model;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public ResourceLocation getTexture() {
			return loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(ModelBiped renderModel) {
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			GL11.glDisable(GL11.GL_CULL_FACE);
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			GL11.glPushMatrix();
			// field_78124_i goes with LLEG and field_78123_h with RLEG; Boots uses the same pair
			// for LBOOT and RBOOT.
			renderModel.field_78124_i.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.LLEG);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78123_h.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.RLEG);
			GL11.glPopMatrix();
			GL11.glPopAttrib();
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

		@Override
		@SideOnly(Side.CLIENT)
		public void func_94581_a(IIconRegister reg) {
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}

	public static class Boots extends ItemArmor implements IArmorModel, IModularArmor {

		public String icon;
		private final ArmorModule module;

		public Boots(int id, ArmorMaterial material, String name, String unlocalName, String texture, ArmorModule module) {
			// Render index 3 and armor type 3, the feet slot.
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

		@Override
		@SideOnly(Side.CLIENT)
		public ArmorRenderer getRenderer() {
			return model;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public ResourceLocation getTexture() {
			return loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(ModelBiped renderModel) {
			// Same GL setup and teardown as the other pieces; only the model parts drawn differ.
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			GL11.glDisable(GL11.GL_CULL_FACE);
			Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
			GL11.glPushMatrix();
			// Uses the same renderModel parts as Pants, so the boots follow those two parts while
			// LBOOT and RBOOT are drawn.
			renderModel.field_78124_i.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.LBOOT);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78123_h.func_78794_c(0.0625F);
			model.render(ArmorRender.ModelPart.RBOOT);
			GL11.glPopMatrix();
			GL11.glPopAttrib();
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

		@Override
		@SideOnly(Side.CLIENT)
		public void func_94581_a(IIconRegister reg) {
			// The icon key is built as in the other pieces: "garrarel:" followed by the
			// unlocalized name.
			this.field_77791_bV = reg.func_94245_a("garrarel:" + icon);
		}

		@Override
		@SideOnly(Side.CLIENT)
		public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
			return "garrarel:textures/items/null.png";
		}
	}
}
