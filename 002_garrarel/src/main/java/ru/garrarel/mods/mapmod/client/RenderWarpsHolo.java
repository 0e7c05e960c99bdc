/*
 * Draws a fixed text hologram at a set world point after the world renders each frame. Per axis,
 * the handler blends two player position fields by event.partialTicks and translates by the
 * negative of the result, so the hologram's absolute world coordinates end up relative to the
 * viewer. The glPushMatrix/glPopMatrix pair keeps that translation out of later rendering.
 */
package ru.garrarel.mods.mapmod.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.utils.HologramRenderer;

public class RenderWarpsHolo {

    @SubscribeEvent
    public void onRender3d(RenderWorldLastEvent event) {

        EntityPlayer player =
                Minecraft.func_71410_x().field_71439_g;

        // No player exists before a world is loaded.
        if (player == null) return;

        // Example: with 10.0 and 11.0 in the two fields and partialTicks 0.25, x is 10.25.
        double x =
                player.field_70142_S +
                        (player.field_70165_t - player.field_70142_S)
                                * event.partialTicks;

        double y =
                player.field_70137_T +
                        (player.field_70163_u - player.field_70137_T)
                                * event.partialTicks;

        double z =
                player.field_70136_U +
                        (player.field_70161_v - player.field_70136_U)
                                * event.partialTicks;

        GL11.glPushMatrix();

        GL11.glTranslated(-x, -y, -z);

        HologramRenderer.renderHologram(
                11.5,
                93.5,
                11.5,
                "Телепорт\n" +
                        "Беги сюда",
                32.0
        );

        GL11.glPopMatrix();
    }
}
