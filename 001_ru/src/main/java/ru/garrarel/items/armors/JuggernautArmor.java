/*
 * Defines four modular armor items, one per equipment piece, each keeping the ArmorModule given at
 * construction and passing tooltip and per-tick work to ModularArmorUtils. On the client, each
 * piece binds the one texture in Helmet.loc and draws its own parts of the single ModelJugger held
 * in Helmet.jugger, placing each part on the matching part of the ModelBiped it is given. Only
 * Helmet implements ISpecialArmor, so only it sends damage reduction, armor display and armor
 * damage through ModularArmorUtils; the other three inherit ItemArmor's handling. Body, Pants and
 * Boots read Helmet's statics, so the first render of any piece loads Helmet's class and builds
 * the model.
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

import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.ModelJugger;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

/**
 * Has no members of its own; only the four nested classes are used.
 */
public class JuggernautArmor {
    /**
     * The one piece that also implements ISpecialArmor, and the owner of the texture and model
     * statics the other three pieces read.
     */
    public static class Helmet extends ItemArmor implements IModularArmor, ISpecialArmor {
        /**
         * Public and not final; every piece reads this field at draw time, so reassigning it
         * changes the texture bound by all four.
         */
        public static ResourceLocation loc = new ResourceLocation("garrarel:obj/enigma.png");
        /**
         * One model instance is shared by every piece and every wearer; each render call only
         * picks which part of it to draw.
         */
        static ModelJugger jugger = new ModelJugger();

        /**
         * Set once in the constructor and never replaced; there is no null check, so getModule
         * hands back whatever was passed, null included.
         */
        private final ArmorModule module;

        /**
         * par3 and par4 go to ItemArmor unchanged; the calls after super get the armor tab and the
         * strings juggernautHelmet and garrarel:j0, and setNoRepair makes the item unrepairable.
         */
        public Helmet(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("juggernautHelmet");
            this.func_111206_d("garrarel:j0");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // The outer matrix push and the attribute push are undone in reverse order at the end,
            // so both stacks are left as they were found; dropping either pop leaves them
            // unbalanced for whatever draws next.
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            // Resets the color to opaque white so a tint left by earlier drawing does not color
            // the texture.
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(32826);
            // With culling off, faces of the model are drawn from both sides.
            GL11.glDisable(GL11.GL_CULL_FACE);
            // The texture has to be bound before any part is drawn, since the part below draws
            // with it.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            GL11.glPushMatrix();
            // The head part of renderModel gets the 1/16 scale (0.0625) before the matching HEAD
            // part is drawn, inside its own push/pop so the transform does not carry past it.
            renderModel.field_78116_c.func_78794_c(0.0625F);
            jugger.render(ArmorRender.ModelPart.HEAD);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List tooltip, boolean advanced) {
            // Every tooltip line comes from ModularArmorUtils; stack, player, list and the
            // advanced flag are passed on untouched.
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, tooltip, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            // Ignores all four arguments and gives the same path for any stack, wearer, slot or
            // type.
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
            // The piece adds no per-tick behaviour of its own; it all lives in
            // ModularArmorUtils.tick.
            ModularArmorUtils.tick(world, player, stack);
        }

        public ISpecialArmor.ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
            // Damage reduction for this piece is decided wholly by ModularArmorUtils with the
            // arguments passed through as given.
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            // The armor value shown for this slot also comes from ModularArmorUtils.
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        public void damageArmor(EntityLivingBase entity, ItemStack armor, DamageSource source, int damage, int slot) {
            // How much the stack is worn down by a hit is left to ModularArmorUtils as well.
            ModularArmorUtils.damageArmor(entity, armor, source, damage, slot);
        }
    }

    /**
     * Holds its own module but reads the texture and model from Helmet's statics; it has no
     * ISpecialArmor methods.
     */
    public static class Body extends ItemArmor implements IModularArmor {
        private final ArmorModule module;

        /**
         * Same setup as Helmet, with the strings juggernautBody and garrarel:j1.
         */
        public Body(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("juggernautBody");
            this.func_111206_d("garrarel:j1");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // Draws three parts, BODY, RARM and LARM, each in its own push/pop inside the outer
            // pair.
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Reads Helmet.loc rather than a field of its own, so it binds the same texture as the
            // helmet.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);

            GL11.glPushMatrix();
            // Each part gets its own push/pop, so the transform set up for the body does not shift
            // the arms drawn after it.
            renderModel.field_78115_e.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.BODY);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78112_f.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.RARM);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78113_g.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.LARM);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List tooltip, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, tooltip, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
            ModularArmorUtils.tick(world, player, stack);
        }
    }

    /**
     * Draws the LLEG and RLEG parts of the shared model on the two ModelBiped parts used below.
     */
    public static class Pants extends ItemArmor implements IModularArmor {
        private final ArmorModule module;

        /**
         * Same setup as the other pieces, with the strings juggernautPants and garrarel:j2.
         */
        public Pants(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("juggernautPants");
            this.func_111206_d("garrarel:j2");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);

            GL11.glPushMatrix();
            // field_78124_i carries LLEG and field_78123_h carries RLEG; swapping the fields would
            // put each part on the other limb.
            renderModel.field_78124_i.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.LLEG);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78123_h.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.RLEG);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List tooltip, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, tooltip, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
            ModularArmorUtils.tick(world, player, stack);
        }
    }

    /**
     * Uses the same two ModelBiped parts as Pants but draws LBOOT and RBOOT on them.
     */
    public static class Boots extends ItemArmor implements IModularArmor {
        private final ArmorModule module;

        /**
         * Same setup as the other pieces, with the strings juggernautBoots and garrarel:j3.
         */
        public Boots(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("juggernautBoots");
            this.func_111206_d("garrarel:j3");
            this.setNoRepair();
            this.module = module;
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);

            GL11.glPushMatrix();
            // field_78124_i carries LBOOT and field_78123_h carries RBOOT, matching the Pants
            // pairing.
            renderModel.field_78124_i.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.LBOOT);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78123_h.func_78794_c(0.0625F);
            Helmet.jugger.render(ArmorRender.ModelPart.RBOOT);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List tooltip, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, tooltip, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
            // Every worn piece calls this, so with a full set ModularArmorUtils.tick runs four
            // times per tick, once per stack.
            ModularArmorUtils.tick(world, player, stack);
        }
    }
}
