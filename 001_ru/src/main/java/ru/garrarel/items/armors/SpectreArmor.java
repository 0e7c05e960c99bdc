/*
 * Defines the four pieces of one armor set as nested ItemArmor subclasses that differ in slot and
 * in which model parts they draw. Each constructor files the item under Tabs.SCSArmor, sets its
 * names, marks it unrepairable and keeps an ArmorModule. On the client it also builds a texture
 * location and keeps the model, which render later binds and draws on the biped's parts. Ticks and
 * tooltip lines go to ModularArmorUtils with the stack, and the helmet also sends damage and armor
 * values there, so that shared helper holds the set's behaviour.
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
 * Acts as a container: the nested classes are static, so each can be built and registered without
 * an outer instance.
 */
public class SpectreArmor {

    /**
     * Helmet is the only piece implementing ISpecialArmor, so Forge asks it for damage absorption,
     * the armor bar value and durability loss; ModularArmorUtils answers all three with the
     * arguments unchanged.
     */
    public static class Helmet extends ItemArmor implements IArmorModel, IModularArmor, ISpecialArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        /**
         * Set once in the constructor and returned by getModule, so ModularArmorUtils can reach
         * the module through the IModularArmor interface.
         */
        private final ArmorModule module;

        /**
         * The returned ArmorProperties decides how much of the incoming damage this piece absorbs
         * for the given slot.
         */
        public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot) {
            return ModularArmorUtils.getArmorProperties(player, armor, source, damage, slot);
        }

        public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
            return ModularArmorUtils.getArmorDisplay(player, armor, slot);
        }

        /**
         * Durability loss is left entirely to the helper; nothing here touches the stack directly.
         */
        public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {
            ModularArmorUtils.damageArmor(entity, stack, source, damage, slot);
        }

        /**
         * texturePng is a bare name without folder or extension. For example, "spectre" becomes
         * garrarel:obj/spectre.png. The model argument is dropped on the server.
         */
        public Helmet(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // The two zeros are the render index and armor type; type 0 puts this item in the head
            // slot, and Body, Pants and Boots pass 1, 2 and 3.
            super(material, 0, 0);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(unlocalName);
            // Prefixes the unlocalized name with the garrarel domain, so "spectre_helmet" gives
            // "garrarel:spectre_helmet".
            this.func_111206_d("garrarel:" + unlocalName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;
            // On a dedicated server the client-only fields do not exist, so writing them there
            // would fail; there loc and model are never assigned.
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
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

        @SideOnly(Side.CLIENT)
        @Override
        public void render(ModelBiped renderModel) {
            // The outer push saves the caller's matrix, and glPushAttrib saves enable flags and
            // the current colour, so the white colour, rescaled normals and disabled culling set
            // below are undone before returning.
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            // Opaque white keeps a tint left by earlier drawing from colouring the texture.
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            // With culling off, faces of the model are drawn from both sides.
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Binds loc once for every part drawn below; it must come before the model calls or
            // they would use whatever texture was bound last.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            // The inner push keeps the transform from func_78794_c(0.0625f) on the biped field to
            // this one model part; without the pop it would carry into later drawing.
            GL11.glPushMatrix();
            renderModel.field_78116_c.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.HEAD);
            GL11.glPopMatrix();

            // Pops run in reverse order of the pushes: attributes first, then the outer matrix.
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        /**
         * Called each tick while the piece is worn; all per-tick logic lives in
         * ModularArmorUtils.tick.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.tick(world, player, itemStack);
        }

        /**
         * Forwards the mutable lines list, so any text the helper adds appears in that list for
         * the caller.
         */
        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean adv) {
            ModularArmorUtils.addTooltipDispatch(itemStack, player, lines, adv);
        }

        /**
         * Returns the same null.png path for every slot, entity and type, so the vanilla armor
         * layer uses that image rather than a per-material one.
         */
        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

    }

    /**
     * Chest piece; it does not implement ISpecialArmor, so Forge falls back to ItemArmor's
     * handling based on the material.
     */
    public static class Body extends ItemArmor implements IArmorModel, IModularArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Body(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // Armor type 1 is the chest slot.
            super(material, 1, 1);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;
            // Same side guard as Helmet: client-only fields are only written when running on the
            // client.
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return this.model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return this.loc;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // One bound texture and one attribute push serve all three parts drawn below.
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            // Body, right arm and left arm are each placed by their own biped field inside their
            // own matrix push, so one part's offset never shifts another.
            GL11.glPushMatrix();
            renderModel.field_78115_e.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.BODY);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78112_f.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.RARM);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78113_g.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.LARM);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Same tick delegation as the other pieces, so a set effect can inspect any worn piece
            // each tick.
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean adv) {
            ModularArmorUtils.addTooltipDispatch(itemStack, player, lines, adv);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            // Same blank vanilla texture path as the other pieces.
            return "garrarel:textures/items/null.png";
        }

    }

    /**
     * Leg piece; like Body it relies on ItemArmor's material-based armor handling.
     */
    public static class Pants extends ItemArmor implements IArmorModel, IModularArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Pants(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // Armor type 2 is the legs slot.
            super(material, 2, 2);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;
            // Client-only fields are filled only when this constructor runs on the client side.
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return this.model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return this.loc;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            // Left leg is drawn first, then right, each against the biped field of the same side;
            // Boots reuse these same two fields for LBOOT and RBOOT.
            GL11.glPushMatrix();
            renderModel.field_78124_i.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.LLEG);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78123_h.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.RLEG);
            GL11.glPopMatrix();

            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Tick handling is shared with the other pieces through ModularArmorUtils.
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean adv) {
            ModularArmorUtils.addTooltipDispatch(itemStack, player, lines, adv);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

    }

    /**
     * Boots piece; same structure as Pants but drawing the boot parts of the model.
     */
    public static class Boots extends ItemArmor implements IArmorModel, IModularArmor {

        @SideOnly(Side.CLIENT)
        private ResourceLocation loc;
        @SideOnly(Side.CLIENT)
        private ArmorModel model;
        private final int descType;
        private final ArmorModule module;

        public Boots(ArmorMaterial material, String unlocalName, String texturePng, ArmorModel model, int descType, ArmorModule module) {
            // Armor type 3 is the feet slot.
            super(material, 3, 3);
            this.func_77637_a(Tabs.SCSArmor);
            this.func_77655_b(unlocalName);
            this.func_111206_d("garrarel:" + unlocalName);
            this.setNoRepair();
            this.descType = descType;
            this.module = module;
            // Without this guard the server would try to write fields it does not have.
            if (FMLCommonHandler.instance().getSide().isClient()) {
                this.loc = new ResourceLocation("garrarel:obj/" + texturePng + ".png");
                this.model = model;
            }
        }

        @Override
        public ArmorModule getModule() {
            return this.module;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return this.model;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return this.loc;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            GL11.glPushMatrix();
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            GL11.glDisable(GL11.GL_CULL_FACE);
            Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);

            // The boots follow the leg fields, so they move with the legs; each side keeps its own
            // matrix push.
            GL11.glPushMatrix();
            renderModel.field_78124_i.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.LBOOT);
            GL11.glPopMatrix();

            GL11.glPushMatrix();
            renderModel.field_78123_h.func_78794_c(0.0625f);
            model.render(ArmorRender.ModelPart.RBOOT);
            GL11.glPopMatrix();

            // Restores attributes and then the outer matrix, leaving GL state as the caller had
            // it.
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Per-tick behaviour comes from the shared helper, keeping all four pieces in step.
            ModularArmorUtils.tick(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack itemStack, EntityPlayer player, List lines, boolean adv) {
            // Tooltip lines are built by the helper from the stack, not from fields of this class.
            ModularArmorUtils.addTooltipDispatch(itemStack, player, lines, adv);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }

    }

    private static void addDesc(List lines, int type) {
        switch (type) {
            case 1:
                lines.add("§cКомбинация активна в полном сете");
                lines.add("   §fЗащита взрывоустойчивости");
                lines.add("   §fОтображение невидимых на радаре");
                lines.add("   §fЗащита от головокружения");
                lines.add("   §fСиловой щит ");
                lines.add("   §fВремя зарядки §a30§7с.");
                lines.add("   §fВремя защиты §a1§7с.");
                break;
            case 2:
                lines.add("§cКомбинация активна в полном сете");
                lines.add("   §fСиловой щит ");
                lines.add("   §fВремя зарядки §a30§7с.");
                lines.add("   §fВремя защиты §a1§7с.");
                break;
            case 3:
                lines.add("§cКомбинация активна в полном сете");
                lines.add("   §fСиловой щит ");
                lines.add("   §fВремя зарядки §a60§7с.");
                lines.add("   §fВремя защиты §a2§7с.");
                break;
        }
    }

}
