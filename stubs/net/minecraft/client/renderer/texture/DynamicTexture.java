// Stand-in for Minecraft 1.7.10: DynamicTexture, only the members this project calls.
package net.minecraft.client.renderer.texture;

// Keeps its pixel array; uploading it is a no-op.
public class DynamicTexture extends AbstractTexture {
    private final int[] field_110566_b;
    private final int field_94233_j;
    private final int field_94234_k;

    public DynamicTexture(int width, int height) {
        this.field_94233_j = width;
        this.field_94234_k = height;
        this.field_110566_b = new int[width * height];
    }

    public void func_110564_a() {}

    public int[] func_110565_c() {
        return this.field_110566_b;
    }
}
