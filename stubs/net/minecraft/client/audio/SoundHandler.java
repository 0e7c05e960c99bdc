// Stand-in for Minecraft 1.7.10: SoundHandler, only the members this project calls.
package net.minecraft.client.audio;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;

/** No sound is played in the stand-in. */
public class SoundHandler {
    public SoundHandler(IResourceManager resourceManager, GameSettings settings) {
    }

    /** playSound: does nothing. */
    public void func_147682_a(ISound sound) {
    }
}
