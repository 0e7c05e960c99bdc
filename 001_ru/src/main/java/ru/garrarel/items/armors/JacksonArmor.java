/*
 * Defines the four pieces of one modular armor set as nested ItemArmor subclasses, each carrying
 * its own ArmorModule and handing tooltip and per-tick behaviour to ModularArmorUtils. Each piece
 * draws itself with the single static ModelJackson and texture held by Helmet: the render hook
 * binds that texture, then pins each model part to the matching limb of the wearer's ModelBiped.
 * The vanilla armor texture path is a fixed placeholder image. Only Helmet also implements
 * ISpecialArmor, so damage absorption, the armor bar value and armor wear are routed through
 * ModularArmorUtils for the head slot alone.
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
import ru.garrarel.client.models.ModelJackson;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

public class JacksonArmor {
    /**
     * The ISpecialArmor methods below pass every argument to ModularArmorUtils unchanged, so how
     * much damage is absorbed and how the piece wears is decided there rather than here.
     */
    public static class Helmet extends ItemArmor implements IModularArmor, ISpecialArmor {
        public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }
        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }
        public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
            ModularArmorUtils.damageArmor(entity, stack, source, damage, slot);
        }

        /**
         * Body, Pants and Boots bind this same texture, so all four pieces share one image;
         * changing it changes the whole set.
         */
        public static ResourceLocation loc = new ResourceLocation("garrarel:obj/vertex.png");
        /**
         * One model instance serves every piece and every wearer. It is static and stateless per
         * call, so the other classes read it as Helmet.jugger, which also forces Helmet's static
         * initialisation before their first render.
         */
        static ModelJackson jugger = new ModelJackson();

        /**
         * Set once in the constructor. It is exposed through getModule so shared code can read
         * which module this piece carries.
         */
        private final ArmorModule module;

        public ArmorModule getModule() { return module; }

        /**
         * The armor material and the two int arguments go straight to ItemArmor. The name and icon
         * strings here must match the set's resources; setNoRepair keeps the item out of the
         * normal repair handling.
         */
        public Helmet(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("jacksonHelmet");
            this.func_111206_d("garrarel:jack0");
            setNoRepair();
            this.module = module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // The outer push pairs with the final pop at the end of the method. Pushing the enable
            // and current attribute bits means the colour reset, rescale-normal and cull-face
            // changes below are undone by glPopAttrib instead of leaking into later rendering.
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            // Face culling is turned off for the duration of this draw, so faces are rendered from
            // both sides.
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
            // The inner push isolates the limb transform. Without it, a second part drawn in the
            // same method would inherit the first limb's position and rotation.
            GL11.glPushMatrix();
            {
                // Applies the biped head part's placement at 0.0625 before drawing, so the HEAD
                // part of the model moves with the wearer's head.
                renderModel.field_78116_c.func_78794_c(0.0625F);
                jugger.render(ArmorRender.ModelPart.HEAD);
            }
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            // The same fixed path is returned for every stack, slot and layer type, because the
            // visible armor is drawn by the render method, not by the standard armor layer.
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Runs every tick while the piece is worn, so any per-tick module effect lives in
            // ModularArmorUtils.tick.
            ModularArmorUtils.tick(world, player, itemStack);
        }
    }

    /**
     * Chest piece. Unlike Helmet it has no ISpecialArmor methods, so its protection comes from the
     * plain ItemArmor path.
     */
    public static class Body extends ItemArmor implements IModularArmor {

        private final ArmorModule module;

        public ArmorModule getModule() { return module; }

        /**
         * Built the same way as Helmet, differing only in name and icon strings.
         */
        public Body(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("jacksonBody");
            this.func_111206_d("garrarel:jack1");
            setNoRepair();
            this.module = module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Binds the texture Helmet owns; the draw below expects that image.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);
            // Three limb transforms are applied in turn, each inside its own push/pop, so the
            // body, right arm and left arm parts each start from the same outer matrix.
            GL11.glPushMatrix();
            {
                renderModel.field_78115_e.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.BODY);
            }
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            {
                renderModel.field_78112_f.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.RARM);
            }
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            {
                renderModel.field_78113_g.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.LARM);
            }
            GL11.glPopMatrix();
            // Attribute state is restored before the outer matrix, the reverse of the order in
            // which they were pushed.
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }
    }

    /**
     * Leg piece. It has no ISpecialArmor methods, so its damage handling is the default ItemArmor
     * path.
     */
    public static class Pants extends ItemArmor implements IModularArmor {

        private final ArmorModule module;

        public ArmorModule getModule() { return module; }

        /**
         * Differs from the other constructors only in its name and icon strings.
         */
        public Pants(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("jacksonPants");
            this.func_111206_d("garrarel:jack2");
            setNoRepair();
            this.module = module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);
            // The left and right leg parts follow the two leg fields of the biped in separate
            // push/pop blocks, so moving one leg never shifts the other.
            GL11.glPushMatrix();
            {
                renderModel.field_78124_i.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.LLEG);
            }
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            {
                renderModel.field_78123_h.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.RLEG);
            }
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }
    }

    /**
     * Foot piece. It has no ISpecialArmor methods and follows the same layout as Pants.
     */
    public static class Boots extends ItemArmor implements IModularArmor {

        private final ArmorModule module;

        public ArmorModule getModule() { return module; }

        /**
         * Same construction as the other pieces, apart from name and icon.
         */
        public Boots(ArmorMaterial armorMaterial, int par3, int par4, ArmorModule module) {
            super(armorMaterial, par3, par4);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b("jacksonBoots");
            this.func_111206_d("garrarel:jack3");
            setNoRepair();
            this.module = module;

        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(Helmet.loc);
            // Boots attach to the same two biped leg fields as Pants, drawing the LBOOT and RBOOT
            // parts instead, so both pieces follow the legs in the same way.
            GL11.glPushMatrix();
            {
                renderModel.field_78124_i.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.LBOOT);
            }
            GL11.glPopMatrix();
            GL11.glPushMatrix();
            {
                renderModel.field_78123_h.func_78794_c(0.0625F);
                Helmet.jugger.render(ArmorRender.ModelPart.RBOOT);
            }
            GL11.glPopMatrix();
            // Each glPush above has a matching glPop; adding a part without its own pair would
            // leave the matrix stack unbalanced.
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer playerIn, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack, playerIn, lines, advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Like the other pieces, per-tick behaviour is handed straight to the shared utility.
            ModularArmorUtils.tick(world, player, itemStack);
        }
    }
}
