/*
 * Groups four wearable armor pieces (head, chest, legs, feet) that share one construction pattern
 * and pass their gameplay logic to ModularArmorUtils, namely per-tick behaviour and tooltips, plus
 * damage handling for the helmet only. Each piece keeps an ArmorModule, exposed through getModule
 * for every stack of that item. On the client, each piece also holds a texture location and an
 * ArmorModel. Its render method binds that texture and draws the model parts for its slot, each
 * one anchored to a part of the ModelBiped passed in. The client-only fields are filled only when
 * FMLCommonHandler reports the client side, so on a server they stay null.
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

import ru.garrarel.client.models.ArmorModel;
import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.IArmorModel;
import ru.garrarel.juggernaut.ArmorModule;
import ru.garrarel.juggernaut.IModularArmor;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

public class Armor2023_3
{
    /**
     * Builds set-bonus text for descType 1 to 3. All three add the same header and force-shield
     * line. Type 1 also lists the radar and dizziness lines. Type 3 gives 60 s charge and 2 s
     * protection instead of 30 s and 1 s. Other values add nothing.
     */
    private static void addDesc(List tooltip, int descType) {
        switch (descType) {
            case 1:
                tooltip.add("§cКомбинация активна в полном сете");
                tooltip.add("   §fОтображение невидимых на радаре");
                tooltip.add("   §fЗащита от головокружения");
                tooltip.add("   §fСиловой щит ");
                tooltip.add("   §fВремя зарядки §a30§7с.");
                tooltip.add("   §fВремя защиты §a1§7с.");
                break;
            case 2:
                tooltip.add("§cКомбинация активна в полном сете");
                tooltip.add("   §fСиловой щит ");
                tooltip.add("   §fВремя зарядки §a30§7с.");
                tooltip.add("   §fВремя защиты §a1§7с.");
                break;
            case 3:
                tooltip.add("§cКомбинация активна в полном сете");
                tooltip.add("   §fСиловой щит ");
                tooltip.add("   §fВремя зарядки §a60§7с.");
                tooltip.add("   §fВремя защиты §a2§7с.");
                break;
        }
    }

    /**
     * Head piece. Unlike the other three, it also implements ISpecialArmor, and its three
     * overrides below hand protection, the displayed armor value and durability loss to
     * ModularArmorUtils.
     */
    public static class Helmet extends ItemArmor implements IArmorModel, IModularArmor, ISpecialArmor {
        /**
         * Texture bound by render and returned by getTexture. It is assigned only on the client,
         * so it stays null on a server.
         */
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        /**
         * Model whose HEAD part render draws. It is the constructor's armmodel argument, kept only
         * on the client.
         */
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        /**
         * Set on every side, unlike loc and model, because getModule is not client-only.
         */
        private final ArmorModule module;
        /**
         * Passes every argument through unchanged. The ArmorProperties returned decide how much of
         * the incoming damage this piece absorbs.
         */
        public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot)
        {
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        /**
         * The armor-bar value for this piece comes entirely from the utility, given the player,
         * stack and slot.
         */
        @Override
        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot)
        {
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        /**
         * Runs when this piece has absorbed damage. How the stack is worn down is decided by
         * ModularArmorUtils, not here.
         */
        @Override
        public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot)
        {
            ModularArmorUtils.damageArmor(entity, stack, source, damage, slot);
        }

        /**
         * The two zeros passed to super are the render index and armor type, and armor type 0 puts
         * this piece in the head slot. Body, Pants and Boots pass 1, 2 and 3 the same way.
         */
        public Helmet(ArmorMaterial material, String itemName, String legTexture, ArmorModel armmodel,  int descType, ArmorModule module)
        {
            super(material, 0, 0);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(itemName);
            this.func_111206_d("garrarel:" + itemName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;

            // loc and model carry @SideOnly(Side.CLIENT), so they are written only after this side
            // check. A dedicated server never touches them.
            if (FMLCommonHandler.instance().getSide().isClient())
            {
                // Resolves to garrarel:obj/<legTexture>.png; e.g. legTexture "a" gives
                // garrarel:obj/a.png. Every piece uses this parameter, not only the pants.
                this.loc = new ResourceLocation("garrarel:obj/" + legTexture +".png");
                this.model = armmodel;
            }
        }

        /**
         * Returns the final module given at construction, the same instance for every stack of
         * this item.
         */
        @Override
        public ArmorModule getModule() {
            return module;
        }

        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer()
        {
            return model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture()
        {
            return this.loc;
        }

        /**
         * Saves the GL matrix and attribute state, sets full white colour, disables face culling
         * and binds loc before drawing. It then pops both stacks in reverse order so the caller's
         * state comes back intact. The HEAD part sits in its own push/pop after func_78794_c is
         * called with smt on the biped's field_78116_c, so that transform stays local to the part.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel)
        {
            float smt = 0.0625F;

            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

                GL11.glPushMatrix();
                renderModel.field_78116_c.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.HEAD);
                GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }





        /**
         * Returns one fixed path whatever the stack, entity, slot or subtype are.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String subType)
        {
            return "garrarel:textures/items/null.png";
        }

        /**
         * Runs for each tick the piece is worn, and all per-tick behaviour lives in
         * ModularArmorUtils.tick.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack)
        {
            ModularArmorUtils.tick(world, player, itemStack);
        }

        /**
         * The tooltip comes entirely from ModularArmorUtils.addTooltipDispatch. Nothing is added
         * here from descType.
         */
        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List tooltip, boolean advanced)
        {

            ModularArmorUtils.addTooltipDispatch(itemStack, player, tooltip, advanced);
        }

    }

    /**
     * Chest piece, armor type 1. It has the helmet's rendering and delegation, but not its
     * ISpecialArmor overrides.
     */
    public static class Body extends ItemArmor implements IArmorModel, IModularArmor {
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        /**
         * Same setup as Helmet. The client branch also builds loc as
         * garrarel:obj/<legTexture>.png.
         */
        public Body(ArmorMaterial material, String itemName, String legTexture, ArmorModel armmodel, int descType, ArmorModule module)
        {
            super(material, 1, 1);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(itemName);
            this.func_111206_d("garrarel:" + itemName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;

            if (FMLCommonHandler.instance().getSide().isClient())
            {
                this.loc = new ResourceLocation("garrarel:obj/" + legTexture +".png");
                this.model = armmodel;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer()
        {
            return model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture()
        {
            return this.loc;
        }

        /**
         * Uses the same GL state handling as the helmet, but draws three parts in order: BODY on
         * field_78115_e, RARM on field_78112_f and LARM on field_78113_g. Each part is in its own
         * matrix push/pop so one part's transform does not carry into the next.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel)
        {
            float smt = 0.0625F;

            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

                GL11.glPushMatrix();
                renderModel.field_78115_e.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.BODY);
                GL11.glPopMatrix();
                GL11.glPushMatrix();
                renderModel.field_78112_f.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.RARM);
                GL11.glPopMatrix();
                GL11.glPushMatrix();
                renderModel.field_78113_g.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.LARM);
                GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }


        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String subType)
        {
            return "garrarel:textures/items/null.png";
        }

        /**
         * Uses the same delegation as the helmet. Each worn piece calls tick separately, so with
         * all four pieces worn, ModularArmorUtils.tick runs four times per game tick for that
         * player.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack)
        {
            ModularArmorUtils.tick(world, player, itemStack);

        }

        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List tooltip, boolean advanced)
        {
            ModularArmorUtils.addTooltipDispatch(itemStack, player, tooltip, advanced);
        }

    }

    /**
     * Legs piece, armor type 2. Its structure matches Body except for the parts it draws.
     */
    public static class Pants extends ItemArmor implements IArmorModel, IModularArmor {
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Pants(ArmorMaterial material, String itemName, String legTexture, ArmorModel armmodel, int descType, ArmorModule module)
        {
            super(material, 2, 2);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(itemName);
            this.func_111206_d("garrarel:" + itemName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;

            if (FMLCommonHandler.instance().getSide().isClient())
            {
                this.loc = new ResourceLocation("garrarel:obj/" + legTexture +".png");
                this.model = armmodel;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer()
        {
            return model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture()
        {
            return this.loc;
        }

        /**
         * Draws LLEG anchored to field_78124_i and RLEG anchored to field_78123_h. Boots use the
         * same two biped fields, so the legs and boots models share their anchor points.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel)
        {
            float smt = 0.0625F;

            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

                GL11.glPushMatrix();
                renderModel.field_78124_i.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.LLEG);
                GL11.glPopMatrix();
                GL11.glPushMatrix();
                renderModel.field_78123_h.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.RLEG);
                GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }



        /**
         * Same fixed path as the other pieces, independent of every argument.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String subType)
        {
            return "garrarel:textures/items/null.png";
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack)
        {
            ModularArmorUtils.tick(world, player, itemStack);

        }

        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List tooltip, boolean advanced)
        {
            ModularArmorUtils.addTooltipDispatch(itemStack, player, tooltip, advanced);
        }

    }

    /**
     * Feet piece, armor type 3. It differs from Pants only in the slot and the model parts drawn.
     */
    public static class Boots extends ItemArmor implements IArmorModel, IModularArmor {
        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Boots(ArmorMaterial material, String itemName, String legTexture, ArmorModel armmodel, int descType, ArmorModule module)
        {
            super(material, 3, 3);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(itemName);
            this.func_111206_d("garrarel:" + itemName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;

            if (FMLCommonHandler.instance().getSide().isClient())
            {
                this.loc = new ResourceLocation("garrarel:obj/" + legTexture +".png");
                this.model = armmodel;
            }
        }

        @Override
        public ArmorModule getModule() {
            return module;
        }

        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer()
        {
            return model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture()
        {
            return this.loc;
        }

        /**
         * Draws LBOOT and RBOOT, anchored to the same field_78124_i and field_78123_h that Pants
         * use for its legs. Each part is wrapped in its own matrix push/pop.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel)
        {
            float smt = 0.0625F;

            GL11.glPushMatrix();
            GL11.glPushAttrib(8193);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(32826);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(this.loc);

                GL11.glPushMatrix();
                renderModel.field_78124_i.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.LBOOT);
                GL11.glPopMatrix();
                GL11.glPushMatrix();
                renderModel.field_78123_h.func_78794_c(smt);
                this.model.render(ArmorRender.ModelPart.RBOOT);
                GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }



        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack armor, Entity entity, int slot, String subType)
        {
            return "garrarel:textures/items/null.png";
        }

        /**
         * Same per-tick delegation as the other three pieces.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack)
        {
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List tooltip, boolean advanced)
        {
            ModularArmorUtils.addTooltipDispatch(itemStack, player, tooltip, advanced);
        }
    }
}
