package ru.garrarel.mods.voicechat.voice.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;

import ru.garrarel.mods.voicechat.utils.ActiveRenderInfoUtils;

public final class PositionalAudioUtils {

    public static Vec3 getCameraPosition() {
        return ActiveRenderInfoUtils.getCameraPosition();
    }

    /**
     * Falls off linearly from 1 at the listener to 0 at maxDistance.
     */
    public static float getDistanceVolume(float maxDistance, Vec3 listener, Vec3 position) {
        double distance = listener.func_72438_d(position);
        // A maxDistance of zero or less silences the source rather than dividing by it.
        if (maxDistance <= 0f || distance >= maxDistance) return 0f;
        // Example: maxDistance 16 and distance 4 give 1 - 4/16 = 0.75.
        return (float) (1.0 - distance / maxDistance);
    }

    public static float getDistanceVolume(float maxDistance, Vec3 position) {
        return ActiveRenderInfoUtils.getDistanceVolume(maxDistance, position);
    }

    /**
     * Mono to interleaved stereo (left, right). Without a position, or without a player to hear
     * it, both sides get the sample unchanged; otherwise the far side is lowered by how much the
     * source lies to the listener's left or right.
     */
    public static short[] convertToStereo(short[] mono, Vec3 position) {
        float left = 1f;
        float right = 1f;
        Minecraft mc = Minecraft.func_71410_x();
        if (position != null && mc.field_71439_g != null) {
            Vec3 camera = ActiveRenderInfoUtils.getReferencePoint();
            double dx = position.field_72450_a - camera.field_72450_a;
            double dz = position.field_72449_c - camera.field_72449_c;
            double length = Math.sqrt(dx * dx + dz * dz);
            // A source almost straight above or below has no horizontal direction, so it stays
            // centred instead of dividing by a near-zero length.
            if (length > 0.0001) {
                // Degrees to radians (pi/180).
                float yaw = mc.field_71439_g.field_70177_z * 0.017453292F;
                // The listener's right hand points at (-cos yaw, -sin yaw).
                float pan = (float) ((dx * -MathHelper.func_76134_b(yaw) + dz * -MathHelper.func_76126_a(yaw)) / length);
                // pan runs from -1 to 1 and only the far side is lowered; example: pan 0.5 gives
                // left 0.5, right 1.
                left = Math.min(1f, 1f - pan);
                right = Math.min(1f, 1f + pan);
            }
        }
        // Two output samples per input sample, left first.
        short[] stereo = new short[mono.length * 2];
        for (int i = 0; i < mono.length; i++) {
            stereo[i * 2] = (short) (mono[i] * left);
            stereo[i * 2 + 1] = (short) (mono[i] * right);
        }
        return stereo;
    }

    private PositionalAudioUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
