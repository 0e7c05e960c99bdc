// Stand-in for Minecraft 1.7.10: RendererLivingEntity, only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

// Rendering a living entity draws nothing in the stand-in.
public abstract class RendererLivingEntity extends Render {
    protected ModelBase field_77045_g;
    protected ModelBase field_77046_h;

    public RendererLivingEntity(ModelBase model, float shadowSize) {
        this.field_77045_g = model;
        this.field_76989_e = shadowSize;
    }

    public void func_77042_a(ModelBase model) {
        this.field_77046_h = model;
    }

    public void func_76986_a(EntityLivingBase entity, double x, double y, double z, float yaw, float partialTicks) {}

    /**
     * Draws no model, unlike the game's.
     */
    protected void func_77036_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                float netHeadYaw, float headPitch, float scale) {}

    protected void func_77041_b(EntityLivingBase entity, float partialTicks) {}

    /**
     * Applies no body rotation, unlike the game's.
     */
    protected void func_77043_a(EntityLivingBase entity, float ageInTicks, float rotationYaw, float partialTicks) {}

    /**
     * Applies no translation to x, y, z, unlike the game's.
     */
    protected void func_77033_b(EntityLivingBase entity, double x, double y, double z) {}

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        this.func_76986_a((EntityLivingBase) entity, x, y, z, yaw, partialTicks);
    }
}
