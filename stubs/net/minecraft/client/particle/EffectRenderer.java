// Stand-in for Minecraft 1.7.10: EffectRenderer, only the members this project calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.World;

// Particles are dropped: nothing is drawn in the stand-in.
public class EffectRenderer {
    protected World field_78878_a;
    private final TextureManager field_78877_c;

    public EffectRenderer(World world, TextureManager textureManager) {
        this.field_78878_a = world;
        this.field_78877_c = textureManager;
    }

    public void func_78873_a(EntityFX effect) {}
}
