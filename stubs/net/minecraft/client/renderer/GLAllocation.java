// Stand-in for Minecraft 1.7.10: GLAllocation, only the members this project calls.
package net.minecraft.client.renderer;

public class GLAllocation {
    // No GL here: 0 means no display list was made.
    public static int func_74526_a(int range) { return 0; }
}
