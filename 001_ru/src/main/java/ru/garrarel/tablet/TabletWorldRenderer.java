/*
 * On the client, at the end of each world render, this records the camera position interpolated
 * between the previous and current tick. It also copies the current OpenGL modelview, projection
 * and viewport into shared static buffers for GUI code. viewMatrixValid becomes true after the
 * first complete copy and stays true.
 */
package ru.garrarel.tablet;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Клиентский обработчик конца рендера мира: запоминает интерполированную
 * позицию камеры и кэширует матрицы в статические поля для GUI.
 */
@SideOnly(Side.CLIENT)
public class TabletWorldRenderer {

    // Кэш матриц для GUI.
    public static final FloatBuffer VIEW_MATRIX = BufferUtils.createFloatBuffer(16);
    public static final FloatBuffer PROJ_MATRIX = BufferUtils.createFloatBuffer(16);
    /**
     * GL_VIEWPORT writes only the first four entries: x, y, width and height.
     */
    public static final IntBuffer VIEWPORT = BufferUtils.createIntBuffer(16);
    public static volatile boolean viewMatrixValid = false;

    // Интерполированная позиция камеры на текущем кадре.
    public static volatile double cameraX, cameraY, cameraZ;

    /**
     * Runs on the render thread, so the volatile fields and flag let readers see the latest
     * values.
     */
    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        // Without a player, nothing is updated and the previous cache stays as it was.
        if (p == null) return;

        float pt = event.partialTicks;
        // Linear interpolation by partial tick: a previous X of 10, a current X of 12 and pt 0.5
        // give 11.
        cameraX = p.field_70142_S + (p.field_70165_t - p.field_70142_S) * pt;
        cameraY = p.field_70137_T + (p.field_70163_u - p.field_70137_T) * pt;
        cameraZ = p.field_70136_U + (p.field_70161_v - p.field_70136_U) * pt;

        // Кэш матриц для GUI
        VIEW_MATRIX.clear();
        // clear() resets position and limit so the query writes from index 0.
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, VIEW_MATRIX);
        // Rewinds so that readers start at the first element.
        VIEW_MATRIX.position(0);

        PROJ_MATRIX.clear();
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, PROJ_MATRIX);
        PROJ_MATRIX.position(0);

        VIEWPORT.clear();
        GL11.glGetInteger(GL11.GL_VIEWPORT, VIEWPORT);
        VIEWPORT.position(0);

        // Set only after all three buffers are filled.
        viewMatrixValid = true;
    }
}
