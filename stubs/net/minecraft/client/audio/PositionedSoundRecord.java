// Stand-in for Minecraft 1.7.10: PositionedSoundRecord, only the members this project calls.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord extends PositionedSound {
    public PositionedSoundRecord(ResourceLocation location, float volume, float pitch, float x, float y, float z) {
        super(location);
        this.field_147662_b = volume;
        this.field_147663_c = pitch;
        this.field_147660_d = x;
        this.field_147661_e = y;
        this.field_147658_f = z;
    }

    /** func_147674_a: a user-interface sound at the listener. */
    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        // Minecraft also sets no attenuation; this stub has none.
        return new PositionedSoundRecord(location, 0.25F, pitch, 0.0F, 0.0F, 0.0F);
    }
}
