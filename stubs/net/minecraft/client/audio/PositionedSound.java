// Stand-in for Minecraft 1.7.10: PositionedSound, only the members this project calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/**
 * Lacks Minecraft's getters and attenuation type.
 */
public abstract class PositionedSound implements ISound {
    /** positionedSoundLocation */
    protected final ResourceLocation field_147664_a;
    /** volume */
    protected float field_147662_b = 1.0F;
    /** pitch */
    protected float field_147663_c = 1.0F;
    /** xPosF */
    protected float field_147660_d;
    /** yPosF */
    protected float field_147661_e;
    /** zPosF */
    protected float field_147658_f;
    /** repeat */
    protected boolean field_147659_g;
    /** repeatDelay */
    protected int field_147665_h;

    protected PositionedSound(ResourceLocation location) {
        this.field_147664_a = location;
    }
}
