/*
 * Shakes the camera at the end of setupCameraTransform by an amount proportional to the client
 * quake intensity, using sine waves of wall-clock time, so the motion does not depend on
 * partialTicks or frame rate.
 */
package ru.garrarel.hooks;

import gloomyfolken.hooklib.asm.Hook;

import java.nio.FloatBuffer;

import net.minecraft.client.renderer.EntityRenderer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import ru.garrarel.quake.ClientQuake;

/** Camera shake driven by the client-side quake intensity. */
public class QuakeCameraHook {

    /**
     * Reused each frame to hold the model-view matrix; clear() resets its position so glGetFloat
     * writes from index 0.
     */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    @Hook(injectOnExit = true, targetMethod = "setupCameraTransform")
    public static void onSetupCameraTransform(EntityRenderer renderer, float partialTicks, int pass) {
        float intensity = ClientQuake.getIntensity();
        if (intensity <= 0.001f) return;

        double t = (double) System.currentTimeMillis() * 0.001D;
        float pitch = (float)(Math.sin(t * 21.0D) * 0.55D + Math.sin(t * 7.3D) * 0.30D) * intensity;
        float yaw   = (float)(Math.cos(t * 17.0D) * 0.50D + Math.sin(t * 6.1D) * 0.28D) * intensity;
        float roll  = (float)(Math.sin(t * 13.0D) * 0.70D) * intensity;
        float shiftX = (float)(Math.sin(t * 29.0D) * 0.012D) * intensity;
        float shiftY = (float)(Math.cos(t * 23.0D) * 0.012D) * intensity;

        MATRIX.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MATRIX);
        // Loading identity, applying the shake and multiplying the saved matrix back makes the
        // shake act in eye space around the viewer.
        GL11.glLoadIdentity();
        GL11.glTranslatef(shiftX, shiftY, 0.0F);
        GL11.glRotatef(pitch, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(yaw,   0.0F, 1.0F, 0.0F);
        GL11.glRotatef(roll,  0.0F, 0.0F, 1.0F);
        GL11.glMultMatrix(MATRIX);
    }
}
