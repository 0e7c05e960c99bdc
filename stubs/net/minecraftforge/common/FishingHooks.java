// Stand-in for Minecraft Forge 1.7.10: FishingHooks, only the members this project calls.
package net.minecraftforge.common;

import java.util.Random;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Forge's catch roll: a chance below the junk share gives junk, then the treasure share gives
 * treasure, else a fish by weight (cod 60, salmon 25, clownfish 2, pufferfish 13 as damage 0-3).
 * The stand-in has no junk or treasure tables: those rolls give a cod. Null if "minecraft:fish"
 * is not registered.
 */
public class FishingHooks {
    private static final int[] FISH_WEIGHTS = {60, 25, 2, 13};

    public static ItemStack getRandomFishable(Random rand, float chance) {
        return getRandomFishable(rand, chance, 0, 0);
    }

    public static ItemStack getRandomFishable(Random rand, float chance, int luck, int speed) {
        float junkChance = clamp(0.1F - luck * 0.025F - speed * 0.01F);
        float treasureChance = clamp(0.05F + luck * 0.01F - speed * 0.01F);
        if (chance < junkChance) return fish(0);
        chance -= junkChance;
        if (chance < treasureChance) return fish(0);
        int total = 0;
        for (int w : FISH_WEIGHTS) total += w;
        int roll = rand.nextInt(total);
        int meta = 0;
        for (int i = 0; i < FISH_WEIGHTS.length; i++) {
            roll -= FISH_WEIGHTS[i];
            if (roll < 0) {
                meta = i;
                break;
            }
        }
        return fish(meta);
    }

    private static ItemStack fish(int meta) {
        Item fish = (Item) Item.field_150901_e.func_82594_a("fish");
        return fish == null ? null : new ItemStack(fish, 1, meta);
    }

    private static float clamp(float f) {
        return f < 0 ? 0 : (f > 1 ? 1 : f);
    }
}
