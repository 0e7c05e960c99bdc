// Stand-in for Minecraft 1.7.10: ITickableSound, only the members this project calls.
package net.minecraft.client.audio;

/**
 * Minecraft's also declares isDonePlaying; this stub does not.
 */
public interface ITickableSound extends ISound {
    /** update */
    void func_73660_a();
}
