/*
 * Draws translucent, pulsing barrier walls for nearby zones of types 1 and 2 after the world has
 * rendered each frame. onRenderWorld reads the shared ClientDynamicZones.zones list, sets GL state
 * once, and hands each matching zone to renderBarrierWalls. That method uses nearWallZ or
 * nearWallX to decide, wall by wall, whether the player is close enough to draw it. GL state
 * changed before the loop is set back after it.
 */
package ru.garrarel.zones.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.zones.ClientDynamicZones;

/**
 * Renders pulsing translucent barrier walls around zones of type 1 and 2
 * that are close to the player. Type 2 walls are purple, type 1 walls orange.
 */
@SideOnly(Side.CLIENT)
public class UnstableZoneRenderer {

    private static final float BARRIER_HEIGHT = 256f;
    /**
     * Horizontal reach in blocks; the player's squared distance to a wall segment is compared
     * against its square, 2500.
     */
    private static final int RENDER_DISTANCE = 50;

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent ev) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) return;

        // Interpolates between the two position fields by partialTicks so the walls move smoothly
        // between ticks, e.g. 10 and 11 with partialTicks 0.25 gives 10.25.
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * ev.partialTicks;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * ev.partialTicks;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * ev.partialTicks;

        GL11.glPushMatrix();
        // Moves the origin to the player so the raw world coordinates given to the vertices end up
        // relative to the camera.
        GL11.glTranslated(-px, -py, -pz);

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // With culling off the walls show from both sides; with depth writes off a translucent
        // wall cannot hide geometry drawn after it.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDepthMask(false);

        for (ClientDynamicZones.Zone z : ClientDynamicZones.zones) {
            if (z.type != 1 && z.type != 2) continue;
            if (z.dimension != player.field_71093_bK) continue;
            renderBarrierWalls(z, px, pz);
        }

        // Undoes the setup above in reverse order; this pop must pair with the push at the start.
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glPopMatrix();
    }

    private void renderBarrierWalls(ClientDynamicZones.Zone z, double px, double pz) {
        Tessellator t = Tessellator.field_78398_a;

        float cr, cg, cb;
        if (z.type == 2) { // purple
            cr = 0.7f; cg = 0.2f; cb = 0.9f;
        } else { // orange
            cr = 1.0f; cg = 0.6f; cb = 0.1f;
        }
        // Alpha swings between 0.08 and 0.32, and the sine repeats about every 2094 ms (2π /
        // 0.003).
        float ca = (float)(0.2 + 0.12 * Math.sin(System.currentTimeMillis() * 0.003));

        // Every wall spans y 0 to 256, whatever the zone.
        double y0 = 0, y1 = BARRIER_HEIGHT;

        // Each wall is tested and drawn as its own quad, so only sides near the player appear;
        // vertices run along the bottom edge, then back along the top, to form one rectangle.
        if (nearWallZ(px, pz, z.minZ, z.minX, z.maxX)) {
            t.func_78382_b();
            t.func_78369_a(cr, cg, cb, ca);
            t.func_78377_a(z.minX, y0, z.minZ);
            t.func_78377_a(z.maxX, y0, z.minZ);
            t.func_78377_a(z.maxX, y1, z.minZ);
            t.func_78377_a(z.minX, y1, z.minZ);
            t.func_78381_a();
        }

        if (nearWallZ(px, pz, z.maxZ, z.minX, z.maxX)) {
            t.func_78382_b();
            t.func_78369_a(cr, cg, cb, ca);
            t.func_78377_a(z.minX, y0, z.maxZ);
            t.func_78377_a(z.maxX, y0, z.maxZ);
            t.func_78377_a(z.maxX, y1, z.maxZ);
            t.func_78377_a(z.minX, y1, z.maxZ);
            t.func_78381_a();
        }

        if (nearWallX(px, pz, z.minX, z.minZ, z.maxZ)) {
            t.func_78382_b();
            t.func_78369_a(cr, cg, cb, ca);
            t.func_78377_a(z.minX, y0, z.minZ);
            t.func_78377_a(z.minX, y0, z.maxZ);
            t.func_78377_a(z.minX, y1, z.maxZ);
            t.func_78377_a(z.minX, y1, z.minZ);
            t.func_78381_a();
        }

        if (nearWallX(px, pz, z.maxX, z.minZ, z.maxZ)) {
            t.func_78382_b();
            t.func_78369_a(cr, cg, cb, ca);
            t.func_78377_a(z.maxX, y0, z.minZ);
            t.func_78377_a(z.maxX, y0, z.maxZ);
            t.func_78377_a(z.maxX, y1, z.maxZ);
            t.func_78377_a(z.maxX, y1, z.minZ);
            t.func_78381_a();
        }
    }

    /**
     * Clamps px onto the wall's x range to find the nearest point of its footprint, ignoring
     * height; e.g. a wall at z 0 spanning x 0 to 100, with the player at (120, 30): closest x is
     * 100, 20²+30² = 1300 < 2500, so it is drawn. A wall exactly 50 blocks away is not drawn.
     */
    private static boolean nearWallZ(double px, double pz, int wallZ, int minX, int maxX) {
        double closestX = Math.max(minX, Math.min(px, maxX));
        double dx = px - closestX;
        double dz = pz - wallZ;
        return (dx * dx + dz * dz) < (RENDER_DISTANCE * RENDER_DISTANCE);
    }

    /**
     * Same test for a wall at constant x, clamping pz onto its z range instead.
     */
    private static boolean nearWallX(double px, double pz, int wallX, int minZ, int maxZ) {
        double closestZ = Math.max(minZ, Math.min(pz, maxZ));
        double dx = px - wallX;
        double dz = pz - closestZ;
        return (dx * dx + dz * dz) < (RENDER_DISTANCE * RENDER_DISTANCE);
    }
}
