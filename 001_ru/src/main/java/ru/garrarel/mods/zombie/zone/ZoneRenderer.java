/*
 * After the world is drawn, and only while the local player holds the zone wand, this draws each
 * zone in the player's dimension as a box of twelve lines. The camera position is interpolated
 * between the last and the current tick and the matrix is shifted by it, so zone world coordinates
 * are used as they are and the boxes do not jitter. Texturing and lighting are off for the lines.
 * They are restored afterwards, together with the line width and the matrix.
 */
package ru.garrarel.mods.zombie.zone;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.zombie.ZombiesMod;

/**
 * Рамки зон зомби для игрока с жезлом зон в руке: зелёные — включённые, красные — выключенные.
 */
@SideOnly(Side.CLIENT)
public class ZoneRenderer {

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent ev) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) return;
        if (player.func_70694_bm() == null || player.func_70694_bm().func_77973_b() != ZombiesMod.zoneWand) return;

        // With a previous x of 10, a current x of 11 and partialTicks 0.25, px is 10.25.
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * ev.partialTicks;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * ev.partialTicks;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * ev.partialTicks;

        GL11.glPushMatrix();
        GL11.glTranslated(-px, -py, -pz);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glLineWidth(2.0F);

        Tessellator t = Tessellator.field_78398_a;
        for (ZoneManager.ZombieZone z : ZoneManager.getZones()) {
            if (z.dimension != player.field_71093_bK) continue;
            t.func_78371_b(GL11.GL_LINES);
            // Green for enabled and red for disabled, both at 0.8 alpha.
            if (z.enabled) t.func_78369_a(0.2F, 1.0F, 0.2F, 0.8F);
            else t.func_78369_a(1.0F, 0.2F, 0.2F, 0.8F);
            // The +1 on the second corner makes the box cover the whole last block, so x1 0 and x2
            // 2 draw from 0 to 3.
            double[][] c = {
                    {z.x1, z.y1, z.z1}, {z.x2 + 1, z.y1, z.z1}, {z.x2 + 1, z.y1, z.z2 + 1}, {z.x1, z.y1, z.z2 + 1},
                    {z.x1, z.y2 + 1, z.z1}, {z.x2 + 1, z.y2 + 1, z.z1}, {z.x2 + 1, z.y2 + 1, z.z2 + 1}, {z.x1, z.y2 + 1, z.z2 + 1}};
            // Four bottom edges, four top edges and four verticals; each index pair becomes one
            // GL_LINES segment.
            int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
            for (int[] e : edges) {
                t.func_78377_a(c[e[0]][0], c[e[0]][1], c[e[0]][2]);
                t.func_78377_a(c[e[1]][0], c[e[1]][1], c[e[1]][2]);
            }
            // Each zone is drawn in its own batch, so each can carry its own colour.
            t.func_78381_a();
        }

        GL11.glLineWidth(1.0F);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glPopMatrix();
    }
}
