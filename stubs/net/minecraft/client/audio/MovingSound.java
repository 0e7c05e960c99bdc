// Stand-in for Minecraft 1.7.10: MovingSound, only the members this project calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/**
 * No isDonePlaying here, unlike Minecraft.
 */
public abstract class MovingSound extends PositionedSound implements ITickableSound {
    /** donePlaying */
    protected boolean field_147668_j;

    protected MovingSound(ResourceLocation location) {
        super(location);
    }
}
