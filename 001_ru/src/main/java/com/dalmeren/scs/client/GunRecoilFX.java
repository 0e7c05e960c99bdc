package com.dalmeren.scs.client;

import com.dalmeren.common.guns.ItemGun;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.ItemStack;

/**
 * Pure helper math for SCS gun recoil. No GL calls, no globals — the
 * caller applies the GL transforms and tracks the decaying recoil energy.
 */
@SideOnly(Side.CLIENT)
public final class GunRecoilFX {

    private GunRecoilFX() {}

    // ---- Tunables -------------------------------------------------
    public static final boolean enabled = true;

    /** Per-pull backward push at full energy (block units). */
    public static final float back = 0.150f;
    /** Per-pull downward dip at full energy. */
    public static final float down = 0.027f;
    /** Per-pull pitch up at full energy (vertical kick), degrees. */
    public static final float pitch = 3.3f;
    /** Per-pull random yaw at full energy, degrees. */
    public static final float yaw   = 0.7f;
    /** Per-tick decay multiplier. */
    public static final float decay = 0.72f;
    /** ADS damps recoil to (1 - adsDamp*zoom). */
    public static final float adsDamp = 0.55f;
    /** Per-gun scale clamps. */
    public static final float scaleMin = 0.5f;
    public static final float scaleMax = 1.5f;

    /** Third-person scale multiplier (1.0 = full effect). */
    public static final float thirdPerson = 0.6f;

    /**
     * Derive a per-gun recoil scale in [{@link #scaleMin}, {@link #scaleMax}]
     * from {@link ItemGun#getClientRecoil}, falling back to 1.0 if that throws.
     */
    public static float scaleFor(ItemGun gun, ItemStack gunStack) {
        // Any failure in the per-gun lookup falls back to a neutral 1.0 rather than breaking
        // rendering.
        float s;
        try {
            s = gun.getClientRecoil(gunStack);
        } catch (Throwable t) {
            s = 1.0f;
        }
        // Clamp so no gun kicks below half or above one and a half times the base values, e.g. 2.0
        // becomes 1.5 and 0.2 becomes 0.5.
        if (s < scaleMin) s = scaleMin;
        if (s > scaleMax) s = scaleMax;
        return s;
    }

    /**
     * Recoil damp factor for the current ADS zoom: 1.0 hip-fire,
     * (1 - adsDamp) at full scope, linear in between.
     */
    public static float adsFactor(float zoom) {
        // Zoom is clamped to [0, 1] first. With adsDamp 0.55, zoom 0.5 gives 0.725 and full zoom
        // gives 0.45.
        float f = 1.0f - adsDamp * Math.max(0.0f, Math.min(1.0f, zoom));
        // Only reachable if adsDamp exceeds 1; keeps the factor from flipping recoil direction.
        return f < 0 ? 0 : f;
    }
}
