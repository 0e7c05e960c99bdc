package ru.garrarel.utils;

import com.dalmeren.common.guns.DamageMultiplier;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.Vec3;

/**
 * Shared checks and formatting used on both sides.
 */
public class Utils {

    /** Half side of the square around the world spawn that counts as the safezone. */
    public static final int SAFEZONE_RADIUS = 16;

    /** True inside the square around the world spawn; the same answer on client and server. */
    public static boolean inSafezone(EntityPlayer player) {
        // Only dimension 0 has a safezone. A null player or a null world counts as outside.
        if (player == null || player.field_70170_p == null || player.field_71093_bK != 0) return false;
        ChunkCoordinates spawn = player.field_70170_p.func_72861_E();
        // The area is a square with its bounds included: with spawn X at 100, X 116.0 is inside
        // and 116.5 is outside.
        return Math.abs(player.field_70165_t - spawn.field_71574_a) <= SAFEZONE_RADIUS
                && Math.abs(player.field_70161_v - spawn.field_71573_c) <= SAFEZONE_RADIUS;
    }

    /** A hit in the top quarter of the entity's box is a head hit. */
    public static DamageMultiplier getModifier(Entity entity, Vec3 hit) {
        // Example: a box bottom at 64 and a height of 1.8 put the line at 65.35. A hit exactly at
        // the line counts as the head.
        double headY = entity.field_70121_D.field_72338_b + entity.field_70131_O * 0.75D;
        return hit.field_72448_b >= headY ? DamageMultiplier.HEAD : DamageMultiplier.BODY;
    }

    /** One decimal place, without a trailing ".0": 12.5 gives "12.5", 10 gives "10". */
    public static String formatPercent(float value) {
        // 12.34 becomes 123 tenths, giving 12.3. 9.96 becomes 100 tenths, giving 10.0, which is
        // shown as "10".
        float rounded = Math.round(value * 10F) / 10F;
        if (rounded == (int) rounded) return String.valueOf((int) rounded);
        return String.valueOf(rounded);
    }
}
