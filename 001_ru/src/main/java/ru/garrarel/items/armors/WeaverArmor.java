/*
 * Four armor item classes (helmet, body, pants, boots) that are alike except for their armor slot
 * and the parts of the player model they draw. Each keeps an ArmorModule and passes ticking,
 * tooltips and (for the helmet) damage handling to ModularArmorUtils, so the shared module logic
 * lives there. On the client each piece also keeps a texture location and an ArmorModel, and its
 * render method draws chosen model parts attached to the matching parts of the ModelBiped it is
 * given.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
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

import ru.garrarel.client.models.ArmorModel;
import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.IArmorModel;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

/**
 * Holder only: it has no state of its own, and each nested class is built on its own with its own
 * material, name, texture, model and module.
 */
public class WeaverArmor {

	/**
	 * Helmet is the only piece here that also implements ISpecialArmor, so only it sends
	 * absorption, armor display and durability loss through ModularArmorUtils; the other three use
	 * the plain ItemArmor handling for their material.
	 */
	public static class Helmet extends ItemArmor implements IArmorModel,
			IModularArmor, ISpecialArmor {

		/**
		 * Exists only on the client; on a server this field is stripped, which is why the
		 * constructor writes it only behind the isClient check.
		 */
		@SideOnly(Side.CLIENT)
		private ResourceLocation loc;

		@SideOnly(Side.CLIENT)
		private ArmorModel model;

		/**
		 * Set once in the constructor and returned by getModule; a null module is stored as given,
		 * since nothing here checks it.
		 */
		private final ArmorModule module;

		public Helmet(ItemArmor.ArmorMaterial armorMaterial, String unlocalName,
				String texturePng, ArmorModel model, ArmorModule module) {
			// The last argument is the armor slot index: 0 here for the head, and 1, 2 and 3 in
			// Body, Pants and Boots.
			super(armorMaterial, 0, 0);
			// The tab Tabs.SCSArmor, the bare name and the name with the "garrarel:" prefix are
			// passed in that order; the same three calls open every constructor in this file.
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.func_111206_d("garrarel:" + unlocalName);
			setNoRepair();

			this.module = module;

			// Guards the writes to the client-only fields, which do not exist on a dedicated
			// server.
			if (FMLCommonHandler.instance().getSide().isClient()) {
				// Example: texturePng "weaver" gives the location "garrarel:obj/weaver.png", so
				// the caller passes the file name without its extension.
				this.loc = new ResourceLocation("garrarel:obj/" + texturePng
						+ ".png");
				this.model = model;
			}

		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorModel getRenderer() {
			return this.model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return this.loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(final ModelBiped renderModel) {
			// The outer push and the attribute push are undone in reverse order at the end, so the
			// color, rescale and cull settings below do not leak into whatever is drawn after this
			// armor.
			GL11.glPushMatrix();
			// GL_ENABLE_BIT saves the cull-face and rescale-normal flags and GL_CURRENT_BIT saves
			// the current color, which are exactly the states changed next.
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			// With culling off, faces seen from behind are still drawn.
			GL11.glDisable(GL11.GL_CULL_FACE);

			// Every part drawn below uses this one texture, so a piece's texture file has to cover
			// all of its parts.
			Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

			// Each part gets its own push and pop, so the transform taken from one biped part does
			// not carry over to the next.
			GL11.glPushMatrix();
			// 0.0625F is 1/16, and it is applied to the biped head part so the helmet model moves
			// with the head.
			renderModel.field_78116_c.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.HEAD);
			GL11.glPopMatrix();

			GL11.glPopAttrib();
			GL11.glPopMatrix();
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player,
				ItemStack itemStack) {
			// Runs every tick while worn; all per-tick behaviour comes from ModularArmorUtils, not
			// from this class.
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer player,
				List lines, boolean advanced) {
			// The tooltip lines are filled in by ModularArmorUtils, so every piece shows whatever
			// its stack and module lead that helper to add.
			ModularArmorUtils.addTooltipDispatch(stack, player, lines, advanced);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack par1ItemStack, Entity entity,
				int slot, String par3) {
			// Returns the same path whatever the stack, entity or slot, so the vanilla armor layer
			// always uses this one texture while the shaped model is drawn by render.
			return "garrarel:textures/items/null.png";
		}
		
		@Override
		public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
			// All three ISpecialArmor callbacks pass their arguments on unchanged, so armor values
			// for the helmet depend only on ModularArmorUtils and the stack.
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

	};

	/**
	 * Same structure as Helmet, without ISpecialArmor, drawing the torso and both arms.
	 */
	public static class Body extends ItemArmor implements IArmorModel,
			IModularArmor {

		@SideOnly(Side.CLIENT)
		private ResourceLocation loc;

		@SideOnly(Side.CLIENT)
		private ArmorModel model;

		private final ArmorModule module;

		public Body(ItemArmor.ArmorMaterial armorMaterial, String unlocalName,
				String texturePng, ArmorModel model, ArmorModule module) {
			// Slot 1, the chest.
			super(armorMaterial, 1, 1);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.func_111206_d("garrarel:" + unlocalName);
			setNoRepair();

			this.module = module;

			if (FMLCommonHandler.instance().getSide().isClient()) {
				this.loc = new ResourceLocation("garrarel:obj/" + texturePng
						+ ".png");
				this.model = model;
			}
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorModel getRenderer() {
			return this.model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return this.loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(final ModelBiped renderModel) {
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			GL11.glDisable(GL11.GL_CULL_FACE);

			Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

			GL11.glPushMatrix();
			// The torso, right arm and left arm are each tied to their own biped part, so the
			// sleeves follow the arm swing apart from the body.
			renderModel.field_78115_e.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.BODY);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78112_f.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.RARM);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78113_g.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.LARM);
			GL11.glPopMatrix();

			GL11.glPopAttrib();
			GL11.glPopMatrix();
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player,
				ItemStack itemStack) {
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer player,
				List lines, boolean advanced) {
			ModularArmorUtils.addTooltipDispatch(stack, player, lines, advanced);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack par1ItemStack, Entity entity,
				int slot, String par3) {
			return "garrarel:textures/items/null.png";
		}

	};

	/**
	 * Same structure as Body, drawing one leg piece on each biped leg.
	 */
	public static class Pants extends ItemArmor implements IArmorModel,
			IModularArmor {

		@SideOnly(Side.CLIENT)
		private ResourceLocation loc;

		@SideOnly(Side.CLIENT)
		private ArmorModel model;

		private final ArmorModule module;

		public Pants(ItemArmor.ArmorMaterial armorMaterial, String unlocalName,
				String texturePng, ArmorModel model, ArmorModule module) {
			// Slot 2, the legs.
			super(armorMaterial, 2, 2);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.func_111206_d("garrarel:" + unlocalName);
			setNoRepair();

			this.module = module;

			if (FMLCommonHandler.instance().getSide().isClient()) {
				this.loc = new ResourceLocation("garrarel:obj/" + texturePng
						+ ".png");
				this.model = model;
			}
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorModel getRenderer() {
			return this.model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return this.loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(final ModelBiped renderModel) {
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			GL11.glDisable(GL11.GL_CULL_FACE);

			Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

			GL11.glPushMatrix();
			// field_78124_i carries the left-leg piece and field_78123_h the right, the same
			// pairing Boots uses.
			renderModel.field_78124_i.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.LLEG);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78123_h.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.RLEG);
			GL11.glPopMatrix();

			GL11.glPopAttrib();
			GL11.glPopMatrix();
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player,
				ItemStack itemStack) {
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer player,
				List lines, boolean advanced) {
			ModularArmorUtils.addTooltipDispatch(stack, player, lines, advanced);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack par1ItemStack, Entity entity,
				int slot, String par3) {
			return "garrarel:textures/items/null.png";
		}

	};

	/**
	 * Same structure as Pants, but in slot 3 and drawing boot parts instead of leg parts.
	 */
	public static class Boots extends ItemArmor implements IArmorModel, IModularArmor {

		@SideOnly(Side.CLIENT)
		private ResourceLocation loc;

		@SideOnly(Side.CLIENT)
		private ArmorModel model;

		private final ArmorModule module;

		public Boots(ItemArmor.ArmorMaterial armorMaterial, String unlocalName,
				String texturePng, ArmorModel model, ArmorModule module) {
			// Slot 3, the feet.
			super(armorMaterial, 3, 3);
			this.func_77637_a(Tabs.SCSArmor);
			this.func_77655_b(unlocalName);
			this.func_111206_d("garrarel:" + unlocalName);
			setNoRepair();

			this.module = module;

			if (FMLCommonHandler.instance().getSide().isClient()) {
				this.loc = new ResourceLocation("garrarel:obj/" + texturePng
						+ ".png");
				this.model = model;
			}
		}

		@Override
		public ArmorModule getModule() {
			return module;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ArmorModel getRenderer() {
			return this.model;
		}

		@SideOnly(Side.CLIENT)
		@Override
		public ResourceLocation getTexture() {
			return this.loc;
		}

		@Override
		@SideOnly(Side.CLIENT)
		public void render(final ModelBiped renderModel) {
			GL11.glPushMatrix();
			GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glEnable(GL12.GL_RESCALE_NORMAL);
			GL11.glDisable(GL11.GL_CULL_FACE);

			Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

			GL11.glPushMatrix();
			// Boots attach to the same two biped leg parts as Pants, so each boot swings with its
			// leg.
			renderModel.field_78124_i.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.LBOOT);
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			renderModel.field_78123_h.func_78794_c(0.0625F);
			this.model.render(ArmorRender.ModelPart.RBOOT);
			GL11.glPopMatrix();

			GL11.glPopAttrib();
			GL11.glPopMatrix();
		}

		@Override
		public void onArmorTick(World world, EntityPlayer player,
				ItemStack itemStack) {
			// Each of the four pieces calls the same helper here, so with a full set worn it runs
			// once per piece every tick.
			ModularArmorUtils.tick(world, player, itemStack);
		}

		@Override
		public void func_77624_a(ItemStack stack, EntityPlayer player,
				List lines, boolean advanced) {
			ModularArmorUtils.addTooltipDispatch(stack, player, lines, advanced);
		}

		@SideOnly(Side.CLIENT)
		@Override
		public String getArmorTexture(ItemStack par1ItemStack, Entity entity,
				int slot, String par3) {
			// Same fixed path as the other three pieces, so the full set shares one vanilla armor
			// texture.
			return "garrarel:textures/items/null.png";
		}

	};
}
