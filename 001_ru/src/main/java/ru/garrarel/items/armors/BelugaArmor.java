/*
 * Defines the four pieces of a modular armor set: helmet, body, pants and boots, each an ItemArmor
 * that also implements IModularArmor. Every piece keeps the ArmorModule handed to its constructor
 * and sends tooltips and per-tick updates to ModularArmorUtils. Each piece draws its own parts of
 * one shared ModelBeluga with one shared texture location, both held as statics on Helmet. Only
 * Helmet implements ISpecialArmor, so only the helmet sends damage and armor-display calls to
 * ModularArmorUtils.
 */
package ru.garrarel.items.armors;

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

import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.ModelBeluga;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

/**
 * Holds no state of its own; it only groups the nested piece classes, which reach the shared
 * texture and model through Helmet.
 */
public class BelugaArmor {

    /**
     * Adds ISpecialArmor on top of the other pieces' behaviour, so Forge asks this item, not the
     * vanilla armor value, for absorption, the displayed armor points and durability loss.
     */
    public static class Helmet extends ItemArmor implements IModularArmor, ISpecialArmor {

        /**
         * Passes every argument through unchanged, so the absorption result comes wholly from
         * ModularArmorUtils.getArmorProperties.
         */
        public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source,
                                             double damage, int slot) {
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
            ModularArmorUtils.damageArmor(entity, stack, source, damage, slot);
        }

        /**
         * Texture location used by all four pieces; Body, Pants and Boots read Helmet.loc, so
         * loading any of them also initialises Helmet.
         */
        public static ResourceLocation loc = new ResourceLocation("garrarel:obj/beluga.png");
        /**
         * Single model instance created when Helmet is initialised and drawn part by part by every
         * piece; it is never rebuilt per item or per stack.
         */
        static ModelBeluga jugger = new ModelBeluga();
        /**
         * Set once in the constructor and returned as-is by getModule; the constructor does not
         * check it for null.
         */
        private final ArmorModule module;

        /**
         * The material, render index and armor type go straight to ItemArmor; only the module is
         * stored here.
         */
        public Helmet(ArmorMaterial armorMaterial, int renderIndex, int armorType, ArmorModule module) {
            super(armorMaterial, renderIndex, armorType);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("belugaHelmet");
            this.func_111206_d("garrarel:belugaHelmet");
            // setNoRepair keeps Forge from repairing this piece by combining items.
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            // Saving the current colour and enable flags lets glPopAttrib undo the colour,
            // GL_RESCALE_NORMAL and GL_CULL_FACE changes below, so later rendering is not left
            // with culling off.
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            // Culling is off while the parts draw, so both sides of their faces render.
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
            // The inner matrix keeps the transform applied from the biped part to this one
            // ModelBeluga part only.
            GL11.glPushMatrix();
            // The biped part passed in sets the transform before HEAD is drawn, so the helmet
            // follows that part's pose.
            renderModel.field_78116_c.func_78794_c(0.0625f);
            jugger.render(ArmorRender.ModelPart.HEAD);
            GL11.glPopMatrix();
            // Pops run in reverse order of the pushes: attributes first, then the outer matrix,
            // keeping the GL stacks balanced.
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        /**
         * Tooltip lines are filled by ModularArmorUtils.addTooltipDispatch; this method adds
         * nothing itself.
         */
        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        /**
         * Returns the same fixed path for every stack, entity, slot and type, ignoring all
         * arguments.
         */
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        /**
         * Runs ModularArmorUtils.tick for this stack on each armor tick; every piece does the
         * same, so a full set makes four calls per tick.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }

    }

    /**
     * Same as Helmet except it does not implement ISpecialArmor and draws three model parts.
     */
    public static class Body extends ItemArmor implements IModularArmor {

        private final ArmorModule module;

        public Body(ArmorMaterial armorMaterial, int renderIndex, int armorType, ArmorModule module) {
            super(armorMaterial, renderIndex, armorType);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("belugaBody");
            this.func_111206_d("garrarel:belugaBody");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Uses the helmet's texture location and model, so all pieces draw from one texture.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);
            GL11.glPushMatrix();
            // BODY, RARM and LARM each follow a different biped field, each inside its own
            // push/pop pair so one part's transform does not carry into the next.
            renderModel.field_78115_e.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.BODY);
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            renderModel.field_78112_f.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.RARM);
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            renderModel.field_78113_g.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.LARM);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        /**
         * Same tooltip dispatch as the other pieces.
         */
        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Same per-tick call as Helmet.
            ModularArmorUtils.tick(world, player, itemStack);
        }

    }

    /**
     * Legs piece; structure matches Body, with LLEG and RLEG drawn.
     */
    public static class Pants extends ItemArmor implements IModularArmor {

        private final ArmorModule module;

        public Pants(ArmorMaterial armorMaterial, int renderIndex, int armorType, ArmorModule module) {
            super(armorMaterial, renderIndex, armorType);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("belugaPants");
            this.func_111206_d("garrarel:belugaPants");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);
            GL11.glPushMatrix();
            // Pants and Boots position their left and right parts from the same two biped fields,
            // field_78124_i and field_78123_h, and differ only in the ModelPart drawn.
            renderModel.field_78124_i.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.LLEG);
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            renderModel.field_78123_h.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.RLEG);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }

    }

    /**
     * Feet piece; same as Pants but draws LBOOT and RBOOT.
     */
    public static class Boots extends ItemArmor implements IModularArmor {

        private final ArmorModule module;

        public Boots(ArmorMaterial armorMaterial, int renderIndex, int armorType, ArmorModule module) {
            super(armorMaterial, renderIndex, armorType);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("belugaBoots");
            this.func_111206_d("garrarel:belugaBoots");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Same shared texture location as the other pieces.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);
            GL11.glPushMatrix();
            // LBOOT follows the same biped field as LLEG in Pants, so boots and leggings share a
            // transform on each side.
            renderModel.field_78124_i.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.LBOOT);
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            renderModel.field_78123_h.func_78794_c(0.0625f);
            Helmet.jugger.render(ArmorRender.ModelPart.RBOOT);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            // Fixed path shared with every other piece.
            return "garrarel:textures/items/null.png";
        }

        /**
         * Last of the four identical tick hooks.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }

    }
}
