// Stand-in for Minecraft 1.7.10: RenderPlayer, only the members this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class RenderPlayer extends RendererLivingEntity {
    private static final ResourceLocation field_110826_a = new ResourceLocation("textures/entity/steve.png");

    public ModelBiped field_77109_a;
    public ModelBiped field_77108_b;
    public ModelBiped field_77111_i;

    public RenderPlayer() {
        super(new ModelBiped(0.0F), 0.5F);
        this.field_77109_a = (ModelBiped) this.field_77045_g;
        this.field_77108_b = new ModelBiped(1.0F);
        this.field_77111_i = new ModelBiped(0.5F);
    }

    /**
     * Always the default skin, where the game's gives the player's own skin.
     */
    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return field_110826_a;
    }
}
