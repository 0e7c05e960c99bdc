// Stand-in for Minecraft 1.7.10: AbstractTexture, only the members this project calls.
package net.minecraft.client.renderer.texture;

// No GL texture is ever made: the id stays -1.
public abstract class AbstractTexture implements ITextureObject {
    protected int field_110553_a = -1;

    public int func_110552_b() {
        return this.field_110553_a;
    }
}
