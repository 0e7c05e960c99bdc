// Stand-in for Minecraft 1.7.10: RenderBiped, only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.ResourceLocation;

public class RenderBiped extends RenderLiving {
    private static final ResourceLocation field_110859_k = new ResourceLocation("textures/entity/steve.png");

    protected ModelBiped field_77071_a;
    protected float field_77070_b;
    protected ModelBiped field_82423_g;
    protected ModelBiped field_82425_h;

    public RenderBiped(ModelBiped model, float shadowSize) {
        this(model, shadowSize, 1.0F);
    }

    public RenderBiped(ModelBiped model, float shadowSize, float scale) {
        super(model, shadowSize);
        this.field_77071_a = model;
        this.field_77070_b = scale;
        this.field_82423_g = new ModelBiped(1.0F);
        this.field_82425_h = new ModelBiped(0.5F);
    }

    /**
     * Only forwards; the game's first poses the models for the held item.
     */
    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z, float yaw, float partialTicks) {
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    protected ResourceLocation func_110856_a(EntityLiving entity) {
        return field_110859_k;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return this.func_110856_a((EntityLiving) entity);
    }
}
