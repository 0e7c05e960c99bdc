// Stand-in for Minecraft 1.7.10: EntityRenderer, only the members this project calls.
package net.minecraft.client.renderer;

public class EntityRenderer {
    public static boolean field_78517_a;
}
