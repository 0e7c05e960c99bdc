/*
 * Defines four worn armor items, one for each armor slot, all built the same way. Each holds an
 * ArmorModule and, on the client only, a texture location and an ArmorModel; per-tick work and
 * tooltip lines are handed to ModularArmorUtils. On the client, render(ModelBiped) binds the
 * stored texture, calls func_78794_c on one or two parts of the passed biped model, and draws the
 * matching ArmorRender.ModelPart after each call. Only Helmet also implements ISpecialArmor, which
 * sends damage absorption, armor display and durability loss through ModularArmorUtils as well.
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
 * Holds no members of its own. Each piece is a static nested class, so it can be constructed
 * without an enclosing LeviathanArmor instance.
 */
public class LeviathanArmor {

    /**
     * Head piece, and the only one of the four that implements ISpecialArmor, so damage handling
     * and the armor bar value come from ModularArmorUtils for this piece alone.
     */
    public static class Helmet extends ItemArmor implements IArmorModel,IModularArmor,ISpecialArmor {

        /**
         * Assigned only when the constructor runs on the client side, so it stays null anywhere
         * else; render and getTexture return or bind it as is.
         */
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;

        @SideOnly(Side.CLIENT)
        private ArmorModel model;

        private final int descType;

        /**
         * Returned by getModule; it is the same instance that was passed to the constructor, and
         * it is shared with any other item built from that instance.
         */
        private final ArmorModule module;

        @Override
        public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
            // All five arguments are passed through unchanged, including slot, so
            // ModularArmorUtils decides the absorption ratio and the damage cap for each hit.
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        @Override
        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            // The value shown on the armor bar for this piece comes entirely from
            // ModularArmorUtils, not from the material passed to the constructor.
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        @Override
        public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
            // Durability loss is left to ModularArmorUtils; this method does not touch the stack
            // itself.
            ModularArmorUtils.damageArmor(entity,stack,source,damage,slot);
        }

        public Helmet(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // The last argument is ItemArmor's armor type: 0 is the head slot, and Body, Pants and
            // Boots pass 1, 2 and 3.
            super(material, 0, 0);
            this.func_77637_a(Tabs.SCSArmor);

            // unlocalName is used twice, once bare and once with the garrarel: domain prefix.
            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);

            // Set on all four pieces, so none of them can be repaired by combining two stacks.
            this.setNoRepair();

            this.descType = descType;
            this.module = module;

            // The fields marked SideOnly(CLIENT) are removed from the class on a dedicated server,
            // so they may only be written behind this side check; the model argument is ignored on
            // the server.
            if (FMLCommonHandler.instance().getSide().isClient()) {
                // texturePng is passed without its extension; for example "leviathan" resolves to
                // garrarel:obj/leviathan.png.
                loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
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
            GL11.glPushMatrix();

            // Saving the enable and current bits lets glPopAttrib undo the colour, rescale and
            // culling changes below, so later rendering does not inherit them.
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);

            // Sets the colour to opaque white so that a colour left over from earlier drawing does
            // not tint the bound texture.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            // With culling off, both faces of each polygon in the model are drawn.
            GL11.glDisable(GL11.GL_CULL_FACE);

            // The texture must be bound before model.render runs, because the model draws with
            // whatever texture is current.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            // An inner push and pop around each part keeps the limb transform from func_78794_c
            // out of the next part and out of the outer matrix.
            GL11.glPushMatrix();
            renderModel.field_78116_c.func_78794_c(0.0625f);  //Render start
            model.render(ArmorRender.ModelPart.HEAD);
            GL11.glPopMatrix();

            // The attribute and matrix stacks are separate, but popping in reverse push order
            // keeps the nesting easy to check; every push in this method has exactly one pop.
            GL11.glPopAttrib();

            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Forwards every armor tick to ModularArmorUtils.tick with the same world, player and
            // stack; the item keeps no state of its own between ticks.
            ModularArmorUtils.tick(world,player,itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
            // The caller's lines list is passed by reference, so any lines that addTooltipDispatch
            // adds show up in the tooltip.
            ModularArmorUtils.addTooltipDispatch(stack,player,lines,advanced);
        }


        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            // Returns the same path for every stack, entity, slot and type. The texture drawn in
            // render is loc, not this path.
            return "garrarel:textures/items/null.png";
        }
    }

    /**
     * Chest piece. It does not implement ISpecialArmor, so unlike Helmet it does not take part in
     * the custom damage path.
     */
    public static class Body extends ItemArmor implements IArmorModel,IModularArmor {
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;

        @SideOnly(Side.CLIENT)
        private ArmorModel model;

        private final int descType;

        private final ArmorModule module;

        public Body(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // Armor type 1 places this item in the chest slot; construction otherwise follows
            // Helmet's constructor step for step.
            super(material, 1, 1);
            this.func_77637_a(Tabs.SCSArmor);

            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);

            this.setNoRepair();

            this.descType = descType;

            this.module = module;

            if (FMLCommonHandler.instance().getSide().isClient()) {
                loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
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
            GL11.glPushMatrix();

            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);

            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);

            // Same binding as in Helmet; one bind covers the torso and both arms, because all
            // three parts use the same texture.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            GL11.glPushMatrix();
            // The torso is drawn first, then the right arm, then the left arm, each under its own
            // biped part and its own matrix push.
            renderModel.field_78115_e.func_78794_c(0.0625f);//Render start
            model.render(ArmorRender.ModelPart.BODY);
            GL11.glPopMatrix();

            //Right arm
            GL11.glPushMatrix();
            // field_78112_f is called with the same 0.0625 factor as the torso part, so all three
            // parts of this piece use the same scale.
            renderModel.field_78112_f.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.RARM);
            GL11.glPopMatrix();

            //Left arm
            GL11.glPushMatrix();
            renderModel.field_78113_g.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.LARM);
            GL11.glPopMatrix();

            // Restores the enable and colour state that was saved at the start, after all three
            // parts have been drawn.
            GL11.glPopAttrib();

            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world,player,itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack,player,lines,advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }

    /**
     * Leg piece; it draws two model parts, one for each leg.
     */
    public static class Pants extends ItemArmor implements IArmorModel,IModularArmor {
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;

        @SideOnly(Side.CLIENT)
        private ArmorModel model;

        private final int descType;

        private final ArmorModule module;

        public Pants(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // Armor type 2 places this item in the legs slot.
            super(material, 2, 2);
            this.func_77637_a(Tabs.SCSArmor);

            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);

            this.setNoRepair();

            this.descType = descType;
            this.module = module;

            if (FMLCommonHandler.instance().getSide().isClient()) {
                loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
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
            GL11.glPushMatrix();

            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);

            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);

            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            GL11.glPushMatrix();
            // The left leg part (LLEG) is drawn under field_78124_i; the same field is used for
            // Boots' left boot.
            renderModel.field_78124_i.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.LLEG);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            // The right leg part (RLEG) is drawn under field_78123_h, again inside its own matrix
            // push, so the left leg's transform does not carry over.
            renderModel.field_78123_h.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.RLEG);
            GL11.glPopMatrix();

            GL11.glPopAttrib();

            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world,player,itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack,player,lines,advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }

    /**
     * Foot piece; it follows the same pattern as Pants but draws the boot parts.
     */
    public static class Boots extends ItemArmor implements IArmorModel,IModularArmor {
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;

        @SideOnly(Side.CLIENT)
        private ArmorModel model;

        private final int descType;

        private final ArmorModule module;

        public Boots(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // Armor type 3 places this item in the feet slot.
            super(material, 3, 3);
            this.func_77637_a(Tabs.SCSArmor);

            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);

            this.setNoRepair();

            this.descType = descType;
            this.module = module;

            if (FMLCommonHandler.instance().getSide().isClient()) {
                loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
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
            GL11.glPushMatrix();

            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);

            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1F);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);

            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            GL11.glPushMatrix();
            // Boots use the same two biped leg fields as Pants, so LBOOT and RBOOT are placed
            // under the same limb transforms as LLEG and RLEG.
            renderModel.field_78124_i.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.LBOOT);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            // field_78123_h carries the right boot, matching how Pants draws its right leg.
            renderModel.field_78123_h.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.RBOOT);
            GL11.glPopMatrix();

            GL11.glPopAttrib();

            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world,player,itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
            ModularArmorUtils.addTooltipDispatch(stack,player,lines,advanced);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String type) {
            // All four pieces return this same fixed path for every stack, entity, slot and type.
            return "garrarel:textures/items/null.png";
        }
    }
}
