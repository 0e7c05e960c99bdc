// Stand-in for Minecraft 1.7.10: ActiveRenderInfo, only the members this project calls.
package net.minecraft.client.renderer;

public class ActiveRenderInfo {
    public static float field_74592_a;
    public static float field_74590_b;
    public static float field_74591_c;
    public static float field_74588_d;
    public static float field_74589_e;
    public static float field_74586_f;
    public static float field_74587_g;
    public static float field_74596_h;
}
