// Stand-in for Minecraft 1.7.10: Profiler, only the members this project calls.
package net.minecraft.profiler;

public class Profiler {
    public boolean field_76327_a;

}
