// Stand-in for Minecraft 1.7.10: Timer, only the members this project calls.
package net.minecraft.util;

/** The client's tick timer; frames are drawn right after the ticks, so the partial tick stays 0. */
public class Timer {
    /** renderPartialTicks */
    public float field_74281_c;

    /**
     * ticksPerSecond is ignored here, unlike the game's Timer.
     */
    public Timer(float ticksPerSecond) {
    }
}
