/*
 * Builds a set of four modular armor items, helmet, body, pants and boots, each holding the
 * ArmorModule passed to its constructor and handing tooltips and per-tick updates to
 * ModularArmorUtils. Client drawing binds the texture stored in Helmet.loc and draws parts of the
 * one ModelOldJugger held in Helmet.jugger, each part placed on the matching part of the
 * ModelBiped given to render. Helmet is the only class implementing ISpecialArmor, so damage
 * reduction, armor display and armor damage go through ModularArmorUtils for it alone. The other
 * three read Helmet's statics, so Helmet's class is loaded and its model built by whichever piece
 * renders first.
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
import ru.garrarel.client.models.ModelOldJugger;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

/**
 * A holder with no members of its own for the four nested item classes.
 */
public class JuggernautOldArmor {
    /**
     * Carries ISpecialArmor as well as IModularArmor, and owns the static texture and model shared
     * by the whole set.
     */
    public static class Helmet extends ItemArmor implements IModularArmor, ISpecialArmor {
        /**
         * Not final and public; because every piece reads it each time it draws, changing it
         * retextures all four.
         */
        public static ResourceLocation loc = new ResourceLocation("garrarel:obj/tourist.png");
        /**
         * Shared by all pieces and all wearers; render only selects which part of this single
         * instance to draw.
         */
        static ModelOldJugger jugger = new ModelOldJugger();

        /**
         * Assigned once and final; it is returned as given, so a null passed in comes back from
         * getModule as null.
         */
        private final ArmorModule module;

        /**
         * par3 and par4 are handed to ItemArmor unchanged; afterwards the item gets the armor tab,
         * the strings oldjuggernautHelmet and garrarel:oldj0, and is made unrepairable by
         * setNoRepair.
         */
        public Helmet(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("oldjuggernautHelmet");
            this.func_111206_d("garrarel:oldj0");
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
            // Outer matrix and attribute pushes, undone in reverse order at the end of the method;
            // a missing pop would leave the stacks off by one for later drawing.
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            // Opaque white is set so no tint left from earlier drawing colors the model.
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(32826);
            // Back faces are drawn too, since culling is turned off here.
            GL11.glDisable(GL11.GL_CULL_FACE);
            // The texture is bound first so the part drawn below uses it.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            GL11.glPushMatrix();
            // The head part of renderModel is given the 1/16 scale (0.0625) before HEAD is drawn;
            // the inner push/pop keeps that transform from outliving the part.
            renderModel.field_78116_c.func_78794_c(0.0625F);
            jugger.render(ArmorRender.ModelPart.HEAD);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List tooltip, boolean advanced) {
            // Tooltip lines are built entirely by ModularArmorUtils from the unchanged arguments.
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, tooltip, advanced);
        }

        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            // The same fixed path comes back whatever stack, entity, slot or type is passed.
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
            // This piece adds nothing per tick beyond what ModularArmorUtils.tick does.
            ModularArmorUtils.tick(world, player, stack);
        }

        public ISpecialArmor.ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
            // The reduction applied to a hit on this piece is worked out by ModularArmorUtils from
            // the arguments as they arrive.
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            // The armor points shown for this slot are likewise supplied by ModularArmorUtils.
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        public void damageArmor(EntityLivingBase entity, ItemStack armor, DamageSource source, int damage, int slot) {
            // Wear on the stack from a hit is also decided in ModularArmorUtils.
            ModularArmorUtils.damageArmor(entity, armor, source, damage, slot);
        }
    }

    /**
     * Keeps its own module but draws with Helmet's texture and model; ISpecialArmor is not
     * implemented here.
     */
    public static class Body extends ItemArmor implements IModularArmor {
        private final ArmorModule module;

        /**
         * Constructed like the helmet, with the strings oldjuggernautBody and garrarel:oldj1.
         */
        public Body(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("oldjuggernautBody");
            this.func_111206_d("garrarel:oldj1");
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
            // BODY, RARM and LARM are drawn, each inside its own push/pop within the outer pair.
            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Binds Helmet.loc, so this piece always shares the helmet's texture.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);

            GL11.glPushMatrix();
            // Separate push/pop per part keeps the body's transform from moving the arms drawn
            // next.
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
     * Places the LLEG and RLEG parts of the shared model on two ModelBiped parts.
     */
    public static class Pants extends ItemArmor implements IModularArmor {
        private final ArmorModule module;

        /**
         * Constructed like the other pieces, with the strings oldjuggernautPants and
         * garrarel:oldj2.
         */
        public Pants(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("oldjuggernautPants");
            this.func_111206_d("garrarel:oldj2");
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
            // LLEG goes on field_78124_i and RLEG on field_78123_h; exchanging the fields would
            // swap which limb each part follows.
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
     * Draws LBOOT and RBOOT on the same two ModelBiped parts that Pants uses.
     */
    public static class Boots extends ItemArmor implements IModularArmor {
        private final ArmorModule module;

        /**
         * Constructed like the other pieces, with the strings oldjuggernautBoots and
         * garrarel:oldj3.
         */
        public Boots(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("oldjuggernautBoots");
            this.func_111206_d("garrarel:oldj3");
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
            // Same pairing as Pants: LBOOT on field_78124_i, RBOOT on field_78123_h.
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
            // Each worn piece makes this call, so a full set runs ModularArmorUtils.tick four
            // times per tick, once for each stack.
            ModularArmorUtils.tick(world, player, stack);
        }
    }
}
