// Stand-in for Minecraft 1.7.10: RandomPositionGenerator, only the members this project calls.
package net.minecraft.entity.ai;

import java.util.Random;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;

// A random point around the entity; no block or path checks.
public class RandomPositionGenerator {
    /**
     * Never null here, unlike the real method.
     */
    public static Vec3 func_75463_a(EntityCreature entity, int horizontal, int vertical) {
        Random rand = entity.func_70681_au();
        int dx = rand.nextInt(2 * horizontal) - horizontal;
        int dy = rand.nextInt(2 * vertical) - vertical;
        int dz = rand.nextInt(2 * horizontal) - horizontal;
        return Vec3.func_72443_a((double) (MathHelper.func_76128_c(entity.field_70165_t) + dx), (double) (MathHelper.func_76128_c(entity.field_70163_u) + dy),
                (double) (MathHelper.func_76128_c(entity.field_70161_v) + dz));
    }
}
