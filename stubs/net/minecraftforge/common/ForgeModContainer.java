// Stand-in for Minecraft Forge 1.7.10: ForgeModContainer, only the members this project calls.
package net.minecraftforge.common;

public class ForgeModContainer {
    public static double zombieSummonBaseChance = 0.1;
    public static int[] blendRanges = {20, 15, 10, 5};
    public static float zombieBabyChance = 0.05f;
}
