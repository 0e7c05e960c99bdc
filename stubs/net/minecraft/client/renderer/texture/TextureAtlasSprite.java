// Stand-in for Minecraft 1.7.10: TextureAtlasSprite, the icon TextureMap hands out.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

// A named blank icon covering the whole (absent) atlas.
public class TextureAtlasSprite implements IIcon {
    private final String field_110984_i;

    protected TextureAtlasSprite(String name) {
        this.field_110984_i = name;
    }

    /**
     * Always 16; the game reports the sprite's width.
     */
    public int func_94211_a() { return 16; }
    public int func_94216_b() { return 16; }
    public float func_94209_e() { return 0.0F; }
    public float func_94212_f() { return 1.0F; }
    public float func_94214_a(double u) { return (float) u / 16.0F; }
    public float func_94206_g() { return 0.0F; }
    public float func_94210_h() { return 1.0F; }
    public float func_94207_b(double v) { return (float) v / 16.0F; }
    public String func_94215_i() { return this.field_110984_i; }
}
