// Stand-in for Minecraft 1.7.10: IconFlipped, only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.util.IIcon;

public class IconFlipped implements IIcon {
    private final IIcon field_147632_a;
    private final boolean field_147630_b;
    private final boolean field_147631_c;

    public IconFlipped(IIcon base, boolean flipU, boolean flipV) {
        this.field_147632_a = base;
        this.field_147630_b = flipU;
        this.field_147631_c = flipV;
    }

    /**
     * Fixed at 16, whereas the game's gives the base icon's width and height.
     */
    public int func_94211_a() { return 16; }
    public int func_94216_b() { return 16; }
    public float func_94209_e() { return field_147632_a == null ? 0.0F : field_147630_b ? field_147632_a.func_94212_f() : field_147632_a.func_94209_e(); }
    public float func_94212_f() { return field_147632_a == null ? 0.0F : field_147630_b ? field_147632_a.func_94209_e() : field_147632_a.func_94212_f(); }
    public float func_94214_a(double u) {
        float min = func_94209_e();
        return min + (func_94212_f() - min) * (float) u / 16.0F;
    }
    public float func_94206_g() { return field_147632_a == null ? 0.0F : field_147631_c ? field_147632_a.func_94210_h() : field_147632_a.func_94206_g(); }
    public float func_94210_h() { return field_147632_a == null ? 0.0F : field_147631_c ? field_147632_a.func_94206_g() : field_147632_a.func_94210_h(); }
    public float func_94207_b(double v) {
        float min = func_94206_g();
        return min + (func_94210_h() - min) * (float) v / 16.0F;
    }
    /**
     * Always empty here; the game's gives the base icon's name.
     */
    public String func_94215_i() { return ""; }
}
