/*
 * Defines the four pieces of one armor set (head, body, legs, boots), each holding an ArmorModule
 * plus a texture and model that exist only on the client. Game behaviour goes through
 * ModularArmorUtils: per-tick logic while worn, tooltip text, and, for the helmet only, the
 * ISpecialArmor hooks for damage absorption, armor bar display and durability loss. Drawing
 * happens in each piece's IArmorModel render, which attaches its model parts to the matching parts
 * of the wearer's biped inside one balanced set of GL matrix and attribute pushes. The vanilla
 * armor-layer texture is one fixed path for every piece, so the piece's look comes from its own
 * texture bound in render.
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
 * A holder only: the four pieces are static nested classes with no shared fields, so each is
 * constructed and registered on its own.
 */
public class CerberusArmor {

    /**
     * Helmet is the only piece that also implements ISpecialArmor, so it alone routes absorption,
     * armor display and durability loss through ModularArmorUtils.
     */
    public static class Helmet extends ItemArmor implements IArmorModel, IModularArmor, ISpecialArmor {

        /**
         * loc and model are client-only; FML strips them on a dedicated server, which is why the
         * constructor assigns them only behind a side check.
         */
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        /**
         * Set on both sides and returned unchanged by getModule.
         */
        private final ArmorModule module;

        @Override
        public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
            // All five arguments pass straight through, so the helmet's absorption is whatever
            // ModularArmorUtils computes for this stack, source, damage and slot; nothing here
            // caps or scales it.
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        @Override
        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            // The armor points shown for this slot come from ModularArmorUtils rather than being
            // fixed by the material here.
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        @Override
        public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
            // Durability loss is left entirely to ModularArmorUtils.damageArmor with the same
            // damage and slot values.
            ModularArmorUtils.damageArmor(entity, stack, source, damage, slot);
        }

        public Helmet(ArmorMaterial material, String name, String texture, ArmorModel model, int descIndex, ArmorModule module) {
            // The same value is passed as render index and armor type; in Minecraft's ItemArmor
            // type 0 is the head slot, and Body, Pants and Boots use 1, 2 and 3 the same way.
            super(material, 0, 0);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(name);
            // The icon name is the "garrarel:" domain plus the same name given to func_77655_b, so
            // name "abc" gives icon "garrarel:abc".
            this.func_111206_d("garrarel:" + name);
            this.setNoRepair();
            this.descType = descIndex;
            this.module = module;
            // On a server the texture and model arguments are ignored, because the fields they
            // would fill do not exist there.
            if (FMLCommonHandler.instance().getSide().isClient()) {
                // Example: texture "abc" yields garrarel:obj/abc.png.
                this.loc = new ResourceLocation("garrarel:obj/" + texture + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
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
            // One outer matrix push and one attribute push open here and close in reverse order at
            // the end, so the caller's matrix and the state covered by the 8193 mask are restored;
            // any added part must keep pushes and pops balanced.
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            // Colour is reset to opaque white so a tint left by earlier drawing does not colour
            // this texture.
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(2884);
            // loc is handed to func_110577_a before any part is drawn, so the model parts use this
            // piece's texture.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
            GL11.glPushMatrix();
            // The biped head part gets 0.0625F before HEAD is drawn, inside its own push/pop so
            // that whatever it applies to the matrix is undone afterwards.
            renderModel.field_78116_c.func_78794_c(0.0625F);
            model.render(ArmorRender.ModelPart.HEAD);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Called every tick while worn; all four pieces forward to the same
            // ModularArmorUtils.tick path.
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean moorInfo) {
            // moorInfo is passed through unchanged.
            ModularArmorUtils.addTooltipDispatch(stack, player, lore, moorInfo);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            // Every stack, entity, slot and type gets this one path; the real look comes from loc
            // in render.
            return "garrarel:textures/items/null.png";
        }
    }

    /**
     * Same fields, constructor and forwarding as Helmet except the armor type and the biped parts
     * drawn, and without the ISpecialArmor hooks; a change to shared behaviour has to be repeated
     * in all four pieces.
     */
    public static class Body extends ItemArmor implements IArmorModel, IModularArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Body(ArmorMaterial material, String name, String texture, ArmorModel model, int descIndex, ArmorModule module) {
            // Armor type 1 is the chest slot.
            super(material, 1, 1);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(name);
            this.func_111206_d("garrarel:" + name);
            this.setNoRepair();
            this.descType = descIndex;
            this.module = module;
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texture + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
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
            // Three parts are drawn, each in its own push/pop, so each arm is placed from the
            // shared outer matrix rather than on top of the body's transform.
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(2884);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
            GL11.glPushMatrix();
            renderModel.field_78115_e.func_78794_c(0.0625F);
            model.render(ArmorRender.ModelPart.BODY);
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            // RARM goes on field_78112_f and LARM on field_78113_g; swapping them swaps the
            // model's arms.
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
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Same per-tick path as the helmet.
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean moorInfo) {
            ModularArmorUtils.addTooltipDispatch(stack, player, lore, moorInfo);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            // Same fixed path as every other piece.
            return "garrarel:textures/items/null.png";
        }
    }

    public static class Pants extends ItemArmor implements IArmorModel, IModularArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Pants(ArmorMaterial material, String name, String texture, ArmorModel model, int descIndex, ArmorModule module) {
            // Armor type 2 is the legs slot.
            super(material, 2, 2);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(name);
            this.func_111206_d("garrarel:" + name);
            this.setNoRepair();
            this.descType = descIndex;
            this.module = module;
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texture + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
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
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(2884);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
            GL11.glPushMatrix();
            // LLEG goes on field_78124_i and RLEG on field_78123_h; Boots places its parts on
            // these same two biped fields.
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
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Same per-tick path as the other pieces.
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean moorInfo) {
            ModularArmorUtils.addTooltipDispatch(stack, player, lore, moorInfo);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }

    public static class Boots extends ItemArmor implements IArmorModel, IModularArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Boots(ArmorMaterial material, String name, String texture, ArmorModel model, int descIndex, ArmorModule module) {
            // Armor type 3 is the feet slot.
            super(material, 3, 3);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(name);
            this.func_111206_d("garrarel:" + name);
            this.setNoRepair();
            this.descType = descIndex;
            this.module = module;
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texture + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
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
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(2884);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
            GL11.glPushMatrix();
            // Boots and Pants are positioned from the same biped parts; only the model parts drawn
            // (LBOOT, RBOOT) differ.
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
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean moorInfo) {
            // Tooltip text comes from the same dispatch as the other pieces.
            ModularArmorUtils.addTooltipDispatch(stack, player, lore, moorInfo);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }
}
