// Stand-in for Minecraft 1.7.10: OpenGlHelper, only the members this project calls.
package net.minecraft.client.renderer;

// Texture units keep their usual GL_TEXTURE0/1 values; the calls are no-ops.
public class OpenGlHelper {
    public static int field_77478_a = 33984;
    public static int field_77476_b = 33985;

    public static void func_77473_a(int texture) {}
    public static void func_77472_b(int texture) {}
    public static void func_77475_a(int target, float s, float t) {}
    public static void func_148821_a(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {}
}
