/*
 * Adds a time-based shake to the camera at the end of setupCameraTransform, scaled by the Devourer
 * power and pushed toward the impact source by the punch value and source angle.
 */
package ru.garrarel.hooks;

import gloomyfolken.hooklib.asm.Hook;

import java.nio.FloatBuffer;

import net.minecraft.client.renderer.EntityRenderer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import ru.garrarel.effectguns.devourer.ClientDevourer;

/** Camera shake driven by the client-side Devourer state. */
public class DevourerCameraHook {

    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    @Hook(injectOnExit = true, targetMethod = "setupCameraTransform")
    public static void onSetupCameraTransform(EntityRenderer renderer, float partialTicks, int pass) {
        float power = ClientDevourer.getPower();
        // Below this power the frame keeps the unmodified camera.
        if (power <= 0.001f) return;

        // Angle 0 gives side 0 and front 1, so the punch only adds 1.7 times punch to pitch; at
        // angle pi/2 it goes into yaw and roll instead.
        float punch = ClientDevourer.getImpact();
        float angle = ClientDevourer.getSourceAngle();
        float side = (float) Math.sin((double) angle);
        float front = (float) Math.cos((double) angle);

        double t = (double) System.currentTimeMillis() * 0.001D;
        float pitch = (float) (Math.sin(t * 31.0D) * 0.45D + Math.sin(t * 9.7D) * 0.22D) * power
            + (punch * 1.7F * front);
        float yaw   = (float) (Math.cos(t * 26.0D) * 0.38D) * power - (punch * 2.3F * side);
        float roll  = (float) (Math.sin(t * 17.0D) * 0.80D) * power - (punch * 1.5F * side);
        float shiftX = (float) (Math.sin(t * 43.0D) * 0.010D) * power;
        float shiftY = (float) (Math.cos(t * 37.0D) * 0.010D) * power;

        // Loading identity, applying the shake and multiplying the saved matrix back makes the
        // shake act in eye space, around the viewer rather than the world origin.
        MATRIX.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MATRIX);
        GL11.glLoadIdentity();
        GL11.glTranslatef(shiftX, shiftY, 0.0F);
        GL11.glRotatef(pitch, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(yaw,   0.0F, 1.0F, 0.0F);
        GL11.glRotatef(roll,  0.0F, 0.0F, 1.0F);
        GL11.glMultMatrix(MATRIX);
    }
}
