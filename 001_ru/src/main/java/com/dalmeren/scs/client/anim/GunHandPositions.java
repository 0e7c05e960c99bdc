/*
 * Stores where the on-screen arm sits for two poses, base and reload, as translation, rotation and
 * scale on each axis, with the field initializers as defaults. writeToNBT saves all eighteen
 * values under flat keys. readFromNBT reads them back into this instance, returning early for tags
 * without hand data and copying any older single scale into both poses before per-pose scale keys
 * override it. copy returns a separate instance with equal values.
 */
package com.dalmeren.scs.client.anim;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Per-gun hand placement: position, rotation and scale of the on-screen
 * arm for the base pose and the reload pose.
 */
public class GunHandPositions
{
    /** Hand position used while reloading. */
    public float reloadHandX = 2f, reloadHandY = -4f, reloadHandZ = 1f;
    public float reloadRotX = -10f, reloadRotY = 0f, reloadRotZ = 20f;
    public float reloadScaleX = 1f, reloadScaleY = 1f, reloadScaleZ = 1f;

    /** Hand position used otherwise. */
    public float baseHandX = 0.7f, baseHandY = -4f, baseHandZ = 0f;
    public float baseRotX = 0f, baseRotY = -4f, baseRotZ = 0f;
    public float baseScaleX = 0.5f, baseScaleY = 1.1f, baseScaleZ = 0.5f;

    /** Save as NBT. */
    public void writeToNBT(NBTTagCompound tag)
    {
        // Position keys drop the "Hand" part of the field name ("reloadX" for reloadHandX), and
        // readFromNBT must use these same keys for saved values to load back.
        tag.func_74776_a("reloadX", reloadHandX);
        tag.func_74776_a("reloadY", reloadHandY);
        tag.func_74776_a("reloadZ", reloadHandZ);
        tag.func_74776_a("reloadRotX", reloadRotX);
        tag.func_74776_a("reloadRotY", reloadRotY);
        tag.func_74776_a("reloadRotZ", reloadRotZ);
        tag.func_74776_a("reloadScaleX", reloadScaleX);
        tag.func_74776_a("reloadScaleY", reloadScaleY);
        tag.func_74776_a("reloadScaleZ", reloadScaleZ);
        tag.func_74776_a("baseX", baseHandX);
        tag.func_74776_a("baseY", baseHandY);
        tag.func_74776_a("baseZ", baseHandZ);
        tag.func_74776_a("baseRotX", baseRotX);
        tag.func_74776_a("baseRotY", baseRotY);
        tag.func_74776_a("baseRotZ", baseRotZ);
        tag.func_74776_a("baseScaleX", baseScaleX);
        tag.func_74776_a("baseScaleY", baseScaleY);
        tag.func_74776_a("baseScaleZ", baseScaleZ);
    }

    public void readFromNBT(NBTTagCompound tag)
    {
        // Only apply when the tag actually holds hand position data.
        if (!tag.func_74764_b("baseX") && !tag.func_74764_b("gripX"))
            return;

        // Past the guard, these keys are read without checks, so any of them absent from the tag
        // reads as 0 and replaces the current value.
        reloadHandX = tag.func_74760_g("reloadX");
        reloadHandY = tag.func_74760_g("reloadY");
        reloadHandZ = tag.func_74760_g("reloadZ");
        reloadRotX = tag.func_74760_g("reloadRotX");
        // Only this rotation is checked first, so a tag without "reloadRotY" leaves the current
        // value in place (0 by default).
        if (tag.func_74764_b("reloadRotY")) reloadRotY = tag.func_74760_g("reloadRotY");
        reloadRotZ = tag.func_74760_g("reloadRotZ");
        baseHandX = tag.func_74760_g("baseX");
        baseHandY = tag.func_74760_g("baseY");
        baseHandZ = tag.func_74760_g("baseZ");
        baseRotX = tag.func_74760_g("baseRotX");
        baseRotY = tag.func_74760_g("baseRotY");
        baseRotZ = tag.func_74760_g("baseRotZ");
        // Migrate legacy single scaleX/Y/Z to per-mode; per-mode keys override it.
        if (tag.func_74764_b("scaleX")) {
            // The legacy scale is applied first so that the per-pose blocks below win. For
            // example, scaleX=2 with baseScaleX=1 gives baseScaleX 1 and reloadScaleX 2.
            float sx = tag.func_74760_g("scaleX"), sy = tag.func_74760_g("scaleY"), sz = tag.func_74760_g("scaleZ");
            baseScaleX = sx;  baseScaleY = sy;  baseScaleZ = sz;
            reloadScaleX = sx; reloadScaleY = sy; reloadScaleZ = sz;
        }
        if (tag.func_74764_b("baseScaleX")) {
            baseScaleX = tag.func_74760_g("baseScaleX");
            baseScaleY = tag.func_74760_g("baseScaleY");
            baseScaleZ = tag.func_74760_g("baseScaleZ");
        }
        if (tag.func_74764_b("reloadScaleX")) {
            reloadScaleX = tag.func_74760_g("reloadScaleX");
            reloadScaleY = tag.func_74760_g("reloadScaleY");
            reloadScaleZ = tag.func_74760_g("reloadScaleZ");
        }
    }

    /**
     * Every field is a primitive float, so changing the returned object never changes this one.
     */
    public GunHandPositions copy()
    {
        GunHandPositions out = new GunHandPositions();
        out.reloadHandX = reloadHandX; out.reloadHandY = reloadHandY; out.reloadHandZ = reloadHandZ;
        out.reloadRotX = reloadRotX;   out.reloadRotY = reloadRotY;   out.reloadRotZ = reloadRotZ;
        out.reloadScaleX = reloadScaleX; out.reloadScaleY = reloadScaleY; out.reloadScaleZ = reloadScaleZ;
        out.baseHandX = baseHandX; out.baseHandY = baseHandY; out.baseHandZ = baseHandZ;
        out.baseRotX = baseRotX;   out.baseRotY = baseRotY;   out.baseRotZ = baseRotZ;
        out.baseScaleX = baseScaleX; out.baseScaleY = baseScaleY; out.baseScaleZ = baseScaleZ;
        return out;
    }
}
