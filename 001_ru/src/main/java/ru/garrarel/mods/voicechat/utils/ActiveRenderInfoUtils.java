/*
 * Static helpers for client-side vector math around the shared Minecraft instance.
 */
package ru.garrarel.mods.voicechat.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;

import ru.garrarel.mods.voicechat.voice.client.PositionalAudioUtils;

public final class ActiveRenderInfoUtils {
	public static final Vec3 ZERO_VEC3 = Vec3.func_72443_a(0, 0, 0);

    /**
     * Read once when the class is initialized and reused by every method here.
     */
    private static Minecraft mc = Minecraft.func_71410_x();

	/**
	 * Requires mc.field_71439_g to be non-null, or it throws NullPointerException. It returns the
	 * product of a cosine term built from field_70177_z and a sine term built from field_70125_A.
	 */
	public static float getRotationXZ() {
        float yaw = mc.field_71439_g.field_70177_z;
		float pitch = mc.field_71439_g.field_70125_A;
		float cosYaw = MathHelper.func_76134_b(-yaw * 0.017453292F - 3.1415927F);
		float sinPitch = MathHelper.func_76126_a(-pitch * 0.017453292F);
		return cosYaw * sinPitch;
	}

	public static Vec3 getCameraPosition()
	{
		Minecraft.func_71410_x();
		// Builds a new vector from the three ActiveRenderInfo fields at the moment of the call.
		return Vec3.func_72443_a(ActiveRenderInfo.field_74592_a, ActiveRenderInfo.field_74590_b, ActiveRenderInfo.field_74591_c);
	}

	public static Vec3 add(Vec3 vec3, Vec3 vecAdded)
	{
		return vec3.func_72441_c(vecAdded.field_72450_a, vecAdded.field_72448_b, vecAdded.field_72449_c);
	}

    /**
     * Falls back to ZERO_VEC3 when mc.field_71439_g is null. Otherwise it uses
     * PositionalAudioUtils.getCameraPosition, not the getCameraPosition defined in this class.
     */
    public static Vec3 getReferencePoint()
    {
        if (mc.field_71439_g == null)
        {
            return ZERO_VEC3;
        }

		return PositionalAudioUtils.getCameraPosition();
    }

    /**
     * Measures from getReferencePoint, so it uses the origin when mc.field_71439_g is null.
     */
    public static float getDistanceVolume(float range, Vec3 point)
    {
        return PositionalAudioUtils.getDistanceVolume(range, getReferencePoint(), point);
    }

    public static double getDistanceTo(Vec3 vec3)
    {
        return getReferencePoint().func_72438_d(vec3);
    }

	private ActiveRenderInfoUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
