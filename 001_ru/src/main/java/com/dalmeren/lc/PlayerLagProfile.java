package com.dalmeren.lc;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * PlayerLagProfile - adaptive lag-compensation profile per player.
 *
 * Holds smoothed ping and jitter estimates (in ticks) and derives from them:
 *
 *  - plausibilityTolerance: how many ticks of deviation are still accepted
 *    by the plausibility check.
 *  - adaptiveInterpExtra: how many extra ticks are added to the
 *    interpolation buffer.
 *  - jitterWindow: the width of the search window around a predicted tick.
 */
public class PlayerLagProfile
{
    /** EWMA smoothing coefficient. */
    private static final float SMOOTHING = 0.2f;

    /** Milliseconds per tick (20 tps -> 50 ms/tick). */
    private static final float MS_PER_TICK = 50f;

    /** Smoothed ping in ticks. */
    public float pingTicks = 0f;
    /** Smoothed jitter in ticks. */
    public float jitterTicks = 0f;

    private boolean initialized = false;

    public PlayerLagProfile() {}

    /** Records a latency sample for the player: its ping, smoothed, and how much it varies. */
    public void recordSample(EntityPlayerMP player)
    {
        float sample = player.field_71138_i / MS_PER_TICK;
        if(!initialized)
        {
            pingTicks = sample;
            jitterTicks = 0f;
            initialized = true;
            return;
        }
        jitterTicks += SMOOTHING * (Math.abs(sample - pingTicks) - jitterTicks);
        pingTicks += SMOOTHING * (sample - pingTicks);
    }

    /** Ping in ticks, rounded to an integer. */
    public int pingTicksRounded()
    {
        return Math.round(pingTicks);
    }

    /**
     * Width of the search window around the predicted tick, derived from
     * jitterTicks. Minimum 1, maximum 3.
     */
    public int jitterWindow()
    {
        // Example: jitterTicks 0.6 gives ceil(1.2) = 2; zero or negative jitter still yields the
        // floor of 1.
        int w = (int)Math.ceil(jitterTicks * 2f);
        if(w < 1) w = 1;
        if(w > 3) w = 3;
        return w;
    }

    /** Tolerance in ticks for the plausibility check: jitterWindow plus 4. */
    public int plausibilityTolerance()
    {
        // Always lands in 5..7 because jitterWindow is clamped to 1..3.
        return jitterWindow() + 4;
    }

    /**
     * Adaptive extension to the interpolation buffer.
     * Rounded jitter, clamped to the range [0, 4].
     */
    public int adaptiveInterpExtra()
    {
        // Math.round rounds half up, so 0.5 ticks of jitter already adds one tick and 4.5 or more
        // is capped at 4.
        int extra = Math.round(jitterTicks);
        if(extra < 0) extra = 0;
        if(extra > 4) extra = 4;
        return extra;
    }

    /** Non-negative modulo; returns 0 when n <= 0. */
    public static int mod(int a, int n)
    {
        if(n <= 0) return 0;
        // Java's % keeps the sign of a, so -3 % 8 is -3; adding n maps it to 5.
        int r = a % n;
        return r < 0 ? r + n : r;
    }

    /** Signed cyclic distance a - b on a ring of length len (-len/2..+len/2). */
    public static int circularDelta(int a, int b, int len)
    {
        int d = mod(a - b, len);
        // Example with len 8: a=1, b=7 gives mod 2, so +2; a=7, b=1 gives 6, folded to -2. Exactly
        // len/2 stays positive.
        if(d > len / 2) d -= len;
        return d;
    }
}
