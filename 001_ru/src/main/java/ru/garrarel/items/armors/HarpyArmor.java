/*
 * Defines the four pieces of a second armor set that carry no modules: they share one static
 * ModelHarpy and one texture, and each piece's render calls a shared renderPiece that picks model
 * parts by armor type. Every tick while worn, each piece forwards to
 * ModularArmorUtils.enforceStandaloneOwnership, and the helmet also applies a potion effect first.
 * Tooltips for all pieces come from one helper that adds fixed lines and, when the stack carries
 * an "owner" value, a formatted owner line. Each constructor registers a display name through
 * LanguageRegistry and uses a fixed icon name per piece.
 */
package ru.garrarel.items.armors;

import cpw.mods.fml.common.registry.LanguageRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import ru.garrarel.client.models.ArmorModel;
import ru.garrarel.client.models.ArmorRender;
import ru.garrarel.client.models.IArmorModel;
import ru.garrarel.client.models.ModelHarpy;
import ru.garrarel.juggernaut.ModularArmorUtils;
import ru.garrarel.tabs.Tabs;

public class HarpyArmor {

    /**
     * One texture shared by all four pieces; each getTexture returns it and renderPiece passes it
     * to func_110577_a.
     */
    public static ResourceLocation loc = new ResourceLocation("garrarel:obj/harpy.png");
    /**
     * One model instance serves every piece, so all pieces draw through the same object.
     */
    static ModelHarpy modelInstance = new ModelHarpy();

    /**
     * Draws the parts of one piece (by armor type) of the shared model on the wearer's biped,
     * the same way the modular sets do.
     */
    @SideOnly(Side.CLIENT)
    private static void renderPiece(ModelBiped renderModel, int armorType) {
        // Same GL bracket as the modular sets: pushes here, matching pops in reverse order at the
        // end, so the caller's matrix and the state covered by the 8193 mask are restored.
        GL11.glPushMatrix();
        GL11.glPushAttrib(8193);
        GL11.glColor4f(1, 1, 1, 1);
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        GL11.glDisable(2884);
        Minecraft.func_71410_x().field_71446_o.func_110577_a(loc);
        // beginRender and endRender sit inside the GL pushes and wrap every part drawn for one
        // piece, so each renderPiece call opens and closes the model exactly once.
        modelInstance.beginRender();
        // Worked cases: 0 draws HEAD, 1 draws BODY, RARM and LARM, 2 draws LLEG and RLEG.
        switch (armorType) {
            case 0:
                renderPart(renderModel.field_78116_c, ArmorRender.ModelPart.HEAD);
                break;
            case 1:
                renderPart(renderModel.field_78115_e, ArmorRender.ModelPart.BODY);
                renderPart(renderModel.field_78112_f, ArmorRender.ModelPart.RARM);
                renderPart(renderModel.field_78113_g, ArmorRender.ModelPart.LARM);
                break;
            case 2:
                renderPart(renderModel.field_78124_i, ArmorRender.ModelPart.LLEG);
                renderPart(renderModel.field_78123_h, ArmorRender.ModelPart.RLEG);
                break;
            // The default branch takes every value other than 0 to 2, including 3, so any other
            // armor type draws the boots.
            default:
                renderPart(renderModel.field_78124_i, ArmorRender.ModelPart.LBOOT);
                renderPart(renderModel.field_78123_h, ArmorRender.ModelPart.RBOOT);
                break;
        }
        modelInstance.endRender();
        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    @SideOnly(Side.CLIENT)
    private static void renderPart(ModelRenderer bone, ArmorRender.ModelPart part) {
        // Each bone gets 0.0625F inside its own push/pop, so one part's transform is undone before
        // the next part is placed.
        GL11.glPushMatrix();
        bone.func_78794_c(0.0625F);
        modelInstance.render(part);
        GL11.glPopMatrix();
    }

    // ── Tooltip helper ────────────────────────────────────────────────────────
    private static void addProtoTooltip(ItemStack stack, List lore) {
        // These lines are the same for every piece and stack; the § codes at their start are
        // Minecraft formatting codes.
        lore.add("§cКомбинация активна в полном сете");
        lore.add("   §fPNV");
        lore.add("   §fВзрывная волна после смерти");
        lore.add("   §fОтсутствие кровотечения");
        lore.add("   §fНет урона от падения");
        lore.add("   §fСупер-невидимость на радаре");
        lore.add("   §fУвеличенная скорость §a+15%");
        lore.add("   §fИменной элемент брони");
        // The null checks on the stack and on func_77978_p come before the key lookup, so a stack
        // without that data or without an "owner" key gets no owner line.
        if (stack != null && stack.func_77978_p() != null && stack.func_77978_p().func_74764_b("owner")) {
            // The stored owner string is formatted into the "item.tooltip.personal" key.
            lore.add(StatCollector.func_74837_a("item.tooltip.personal", stack.func_77978_p().func_74779_i("owner")));
        }
    }

    public static class Pants extends ItemArmor implements IArmorModel {

        /**
         * Unlike CerberusArmor, render index and armor type are separate arguments; name becomes
         * the registered display name, while unlocalName goes to func_77655_b.
         */
        public Pants(ArmorMaterial armorMaterial, int renderIndex, int armorType, String name, String unlocalName) {
            super(armorMaterial, renderIndex, armorType);
            func_77637_a(Tabs.SCSArmor);
            func_77655_b(unlocalName);
            LanguageRegistry.addName(this, name);
            // The icon name is fixed for the class and does not depend on name or unlocalName.
            func_111206_d("garrarel:harpyPants");
            setNoRepair();
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return modelInstance;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // field_77881_a selects the branch in renderPiece; for example 2 draws LLEG and RLEG.
            renderPiece(renderModel, this.field_77881_a);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return loc;
        }

        @Override
        public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean inHand) {}

        // onArmorTick fires only while worn.
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            ModularArmorUtils.enforceStandaloneOwnership(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean ad) {
            // player and ad are ignored; the tooltip is identical for all four pieces.
            addProtoTooltip(stack, lore);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }

    public static class Boots extends ItemArmor implements IArmorModel {

        public Boots(ArmorMaterial armorMaterial, int renderIndex, int armorType, String name, String unlocalName) {
            // Same construction order as Pants, differing only in the fixed icon name.
            super(armorMaterial, renderIndex, armorType);
            func_77637_a(Tabs.SCSArmor);
            func_77655_b(unlocalName);
            LanguageRegistry.addName(this, name);
            func_111206_d("garrarel:harpyBoots");
            setNoRepair();
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return modelInstance;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // Any armor type value other than 0, 1 or 2 here draws LBOOT and RBOOT.
            renderPiece(renderModel, this.field_77881_a);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return loc;
        }

        @Override
        public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean inHand) {}

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Forwarded every worn tick, the same as the other pieces.
            ModularArmorUtils.enforceStandaloneOwnership(world, player, itemStack);
        }

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean ad) {
            // Same tooltip as every other piece.
            addProtoTooltip(stack, lore);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }

    public static class Helmet extends ItemArmor implements IArmorModel {

        public Helmet(ArmorMaterial armorMaterial, int renderIndex, int armorType, String name, String unlocalName) {
            super(armorMaterial, renderIndex, armorType);
            func_77637_a(Tabs.SCSArmor);
            func_77655_b(unlocalName);
            LanguageRegistry.addName(this, name);
            // Same construction as the other pieces, differing only in the fixed icon name.
            func_111206_d("garrarel:harpyHelmet");
            setNoRepair();
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return modelInstance;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // A value of 0 here draws only HEAD.
            renderPiece(renderModel, this.field_77881_a);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return loc;
        }

        /**
         * Only the helmet adds an effect: its 220-tick duration is reset every worn tick, so it
         * stays near full while worn and ends within 220 ticks (11 s at 20 ticks per second) after
         * removal; amplifier 0 is the base level, true marks it ambient, and it is applied before
         * the ownership call.
         */
        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Night vision (potion id 16), refreshed every tick while worn
            player.func_70690_d(new PotionEffect(16, 220, 0, true));
            ModularArmorUtils.enforceStandaloneOwnership(world, player, itemStack);
        }

        @Override
        public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean inHand) {}

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean ad) {
            addProtoTooltip(stack, lore);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            return "garrarel:textures/items/null.png";
        }
    }

    public static class Body extends ItemArmor implements IArmorModel {

        public Body(ArmorMaterial armorMaterial, int renderIndex, int armorType, String name, String unlocalName) {
            // Same construction as the other pieces, differing only in the fixed icon name.
            super(armorMaterial, renderIndex, armorType);
            func_77637_a(Tabs.SCSArmor);
            func_77655_b(unlocalName);
            LanguageRegistry.addName(this, name);
            func_111206_d("garrarel:harpyBody");
            setNoRepair();
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ArmorModel getRenderer() {
            return modelInstance;
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void render(ModelBiped renderModel) {
            // A value of 1 here draws BODY, RARM and LARM, each on its own biped part.
            renderPiece(renderModel, this.field_77881_a);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public ResourceLocation getTexture() {
            return loc;
        }

        @Override
        public void onArmorTick(World world, EntityPlayer player, ItemStack itemStack) {
            // Same per-tick ownership call as Pants and Boots, without the helmet's potion effect.
            ModularArmorUtils.enforceStandaloneOwnership(world, player, itemStack);
        }

        @Override
        public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean inHand) {}

        @Override
        public void func_77624_a(ItemStack stack, EntityPlayer player, List lore, boolean ad) {
            addProtoTooltip(stack, lore);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public String getArmorTexture(ItemStack itemStack, Entity entity, int slot, String type) {
            // Same fixed path as the other pieces; the look comes from loc via render.
            return "garrarel:textures/items/null.png";
        }
    }
}
