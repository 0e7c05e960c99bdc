// Stand-in for Minecraft 1.7.10: ISound, only the members this project calls.
package net.minecraft.client.audio;

/**
 * Minecraft's ISound declares the sound's getters; this stub declares none.
 */
public interface ISound {
}
