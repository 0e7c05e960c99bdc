package ru.garrarel.mods.zombie.render;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/**
 * Invisible renderer for entities that should have no model in the world.
 */
public class RenderNull extends Render {

    /**
     * Overrides rendering with nothing, so entities using this renderer are invisible.
     */
    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        // Do not render anything
    }

    @Override
    public ResourceLocation func_110775_a(Entity entity) {
        // No texture, since nothing is ever bound or drawn.
        return null;
    }
}
