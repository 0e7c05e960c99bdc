/*
 * Draws the craft NPC as a biped player model with the default player skin, standing still and
 * facing its stored body yaw. The render override swaps the interpolated yaw for that body yaw.
 * The rotation step turns the model by that yaw alone, and the model step is given zero limb swing
 * so arms and legs stay in the rest pose.
 */
package com.briralin.entity.render;

import com.briralin.entity.EntityCraftNPC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * The craft NPC: a player model with the Steve skin, turned to its fixed yaw, without walking
 * animation.
 */
@SideOnly(Side.CLIENT)
public class RenderCraftNPC extends RenderBiped {

    private static final ResourceLocation STEVE_SKIN = new ResourceLocation("textures/entity/steve.png");

    public RenderCraftNPC() {
        // Model scale 0 gives the plain player model; 0.5 is the shadow radius.
        super(new ModelBiped(0.0F), 0.5F);
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return STEVE_SKIN;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (entity instanceof EntityCraftNPC) {
            // The body yaw is used as it is, without interpolation by partialTicks, so the NPC
            // does not visibly turn between ticks.
            yaw = ((EntityCraftNPC) entity).field_70761_aq;
        }
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    protected void func_77043_a(EntityLivingBase entity, float ageInTicks, float rotationYaw, float partialTicks) {
        // Replaces the base rotation with one turn about the vertical axis; 180 minus yaw makes
        // yaw 0 face the way ordinary mobs do.
        GL11.glRotatef(180.0F - rotationYaw, 0.0F, 1.0F, 0.0F);
    }

    @Override
    protected void func_77036_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        // Head yaw and pitch still pass through, so only the limbs are frozen.
        super.func_77036_a(entity, 0.0F, 0.0F, ageInTicks, rotationYaw, rotationPitch, scale);
    }
}
