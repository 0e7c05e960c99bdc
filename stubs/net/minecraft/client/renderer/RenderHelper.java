// Stand-in for Minecraft 1.7.10: RenderHelper, only the members this project calls.
package net.minecraft.client.renderer;

// Lighting switches; no-ops in the stand-in.
public class RenderHelper {
    public static void func_74518_a() {}
    public static void func_74519_b() {}
    public static void func_74520_c() {}
}
