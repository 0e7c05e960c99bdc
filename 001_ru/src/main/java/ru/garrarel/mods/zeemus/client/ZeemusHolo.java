/*
 * Each frame after the world is drawn, renders a hologram text above every EntityZeemusMachine
 * within 30 blocks of the client player that is not flagged by field_70128_L. The player's
 * position is interpolated for the partial tick and the matrix is translated by its negative, so
 * HologramRenderer.renderHologramFixed receives world coordinates. The text comes from each
 * machine's getInfoClient, and a null or empty text skips that machine.
 */
package ru.garrarel.mods.zeemus.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.zeemus.entity.EntityZeemusMachine;
import ru.garrarel.utils.HologramRenderer;

@SideOnly(Side.CLIENT)
public class ZeemusHolo {

    /**
     * Both heights are added to the machine's field_70163_u: 4.2 gives the text height and 3.0 the
     * fourth argument of renderHologramFixed.
     */
    private static final double HOLO_Y_OFFSET = 4.2;
    private static final double POLE_BASE_Y = 3.0;

    @SubscribeEvent
    public void onRender3d(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) return;

        double maxDist = 30.0;
        // Interpolates between the previous and current tick positions with partialTicks, matching
        // where the world was drawn this frame, so the text does not jitter against the world
        // between ticks.
        double partialX = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * event.partialTicks;
        double partialY = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * event.partialTicks;
        double partialZ = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * event.partialTicks;

        List<?> entities = mc.field_71441_e.field_72996_f;

        GL11.glPushMatrix();
        GL11.glTranslated(-partialX, -partialY, -partialZ);

        for (Object o : entities) {
            if (!(o instanceof EntityZeemusMachine)) continue;
            EntityZeemusMachine machine = (EntityZeemusMachine) o;
            if (machine.field_70128_L) continue;

            // The distance check uses the current, not interpolated, positions and compares
            // squared values, so no square root is needed; 30 blocks means a squared limit of 900.
            double dx = machine.field_70165_t - player.field_70165_t;
            double dy = machine.field_70163_u - player.field_70163_u;
            double dz = machine.field_70161_v - player.field_70161_v;
            if (dx * dx + dy * dy + dz * dz > maxDist * maxDist) continue;

            String text = machine.getInfoClient();
            if (text == null || text.isEmpty()) continue;

            HologramRenderer.renderHologramFixed(machine.field_70165_t, machine.field_70163_u + HOLO_Y_OFFSET,
                    machine.field_70161_v, machine.field_70163_u + POLE_BASE_Y, text);
        }

        // Pops the translation and resets the color to opaque white, so later rendering does not
        // inherit a tint left by the hologram.
        GL11.glPopMatrix();
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }
}
