package ru.garrarel.mods.realismmod.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.MovingSound;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;

/**
 * Looping weather ambience that follows the player. Volume and pitch are
 * nudged each tick from whether the player is under open sky; indoors the
 * sound is muffled.
 */
@SideOnly(Side.CLIENT)
public class WeatherSound extends MovingSound {

    /** Volume to approach; 0 fades the sound out until it stops. */
    private float targetVolume;
    /** Smoothed 0 (open) .. 1 (indoors) coverage estimate. */
    private float indoor;

    public WeatherSound(ResourceLocation sound, float initialVolume) {
        super(sound);
        this.field_147659_g = true;
        this.field_147665_h = 0;
        this.targetVolume = initialVolume;
        // Starts quiet, at most 30% of the target and at least 0.05, so the first ticks fade in
        // rather than pop.
        this.field_147662_b = Math.max(0.05F, initialVolume * 0.3F);
        this.field_147663_c = 1.0F;
    }

    public void setTargetVolume(float v) {
        this.targetVolume = v;
    }

    public boolean isDone() {
        return field_147668_j;
    }

    @Override
    public void func_73660_a() {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        if (p == null || mc.field_71441_e == null) {
            // Ending here lets the sound handler drop the loop when the world or player is gone.
            field_147668_j = true; // no world left to listen in
            return;
        }
        // Track the player's position.
        field_147660_d = (float) p.field_70165_t;
        field_147661_e = (float) p.field_70163_u;
        field_147658_f = (float) p.field_70161_v;

        int x = MathHelper.func_76128_c(p.field_70165_t);
        int y = MathHelper.func_76128_c(p.field_70163_u + p.func_70047_e());
        int z = MathHelper.func_76128_c(p.field_70161_v);
        // 0 when the block at eye height sees the sky, 1 otherwise.
        float wantIndoor = mc.field_71441_e.func_72937_j(x, y, z) ? 0.0F : 1.0F;
        // Moves 8% of the gap per tick, so stepping indoors takes a few seconds to fully muffle
        // instead of cutting abruptly.
        indoor += (wantIndoor - indoor) * 0.08F;

        // Muffled indoors, but never silent while the target is above zero.
        float want = targetVolume * (1.0F - 0.7F * indoor);
        field_147662_b += (want - field_147662_b) * 0.05F;
        field_147663_c = 1.0F - 0.12F * indoor;

        // Only ends once a zero target has faded below audibility; a positive target keeps the
        // loop alive indefinitely.
        if (targetVolume <= 0.0F && field_147662_b < 0.005F) {
            field_147668_j = true; // faded out
        }
    }
}
