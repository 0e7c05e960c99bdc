/*
 * Keeps one client-side stun effect in static fields: start time, source x/z and strength. trigger
 * restarts it. The getters work from wall-clock time and give a squared fade over 5.2 s, a linear
 * impact over the first 240 ms, a power capped at 1, and the source's angle relative to the local
 * player's yaw.
 */
package ru.garrarel.effectguns.devourer;

import net.minecraft.client.Minecraft;

public class ClientDevourer {

    private static final long DURATION_MS = 5_200L;
    private static final long IMPACT_MS = 240L;
    /**
     * Starts one full duration in the past, so every getter reads as expired until the first
     * trigger.
     */
    private static long hitAtMs = -DURATION_MS;
    private static double sourceX = 0;
    private static double sourceZ = 0;
    private static float strength = 1.0f;

    public static void trigger(double x, double z, float power) {
        float left = getIntensity();
        hitAtMs = System.currentTimeMillis();
        sourceX = x;
        sourceZ = z;
        // Adds part of a running effect, read before the reset: at half time intensity is 0.25, so
        // power 1.0 becomes 1.15; the result is capped at 1.5.
        strength = Math.min(1.5f, power + left * 0.6f);
    }

    public static boolean isStunned() {
        long passed = System.currentTimeMillis() - hitAtMs;
        return passed >= 0 && passed < DURATION_MS;
    }

    public static float getStrength() {
        return strength;
    }

    public static float getIntensity() {
        long passed = System.currentTimeMillis() - hitAtMs;
        if (passed < 0 || passed >= DURATION_MS) return 0f;
        float left = 1f - passed / (float) DURATION_MS;
        return left * left;
    }

    public static float getPower() {
        float power = getIntensity() * strength;
        return power > 1f ? 1f : power;
    }

    public static float getImpact() {
        long passed = System.currentTimeMillis() - hitAtMs;
        if (passed < 0 || passed >= IMPACT_MS) return 0f;
        return 1f - passed / (float) IMPACT_MS;
    }

    public static float getSourceAngle() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return 0f;
        double dx = sourceX - mc.field_71439_g.field_70165_t;
        double dz = sourceZ - mc.field_71439_g.field_70161_v;
        if (dx * dx + dz * dz < 1.0E-4) return 0f;
        double world = Math.atan2(-dx, dz);
        double view = mc.field_71439_g.field_70177_z * Math.PI / 180.0;
        double rel = world - view;
        while (rel > Math.PI) rel -= 2 * Math.PI;
        while (rel < -Math.PI) rel += 2 * Math.PI;
        return (float) rel;
    }
}
