/*
 * Draws a translucent green box over a TileEntityCollider's stored bounds, but only while
 * Minecraft.func_71410_x().field_71439_g.field_71075_bZ.field_75098_d is true. The public hook
 * casts the tile and passes it to the private render method, which sets GL state, draws through
 * Util.drawWorldBounds and then restores that state.
 */
package ru.garrarel.collider;

import com.dalmeren.scs.Util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

public class TileEntityColliderRender extends TileEntitySpecialRenderer {

    /**
     * The cast throws ClassCastException if this renderer is bound to any tile entity type other
     * than TileEntityCollider.
     */
    public void func_147500_a(TileEntity tile, double x, double y, double z, float dunno) {
        this.render((TileEntityCollider)tile, x, y, z, dunno);
    }

    private void render(TileEntityCollider tile, double x, double y, double z, float dunno) {
        if(Minecraft.func_71410_x().field_71439_g.field_71075_bZ.field_75098_d) {
            GL11.glPushMatrix();
            GL11.glTranslated(x, y, z);
            GL11.glEnable(3042);
            GL11.glBlendFunc(770, 771);
            GL11.glDisable(2884);
            GL11.glDisable(3008);
            GL11.glColor4f(0.0F, 1.0F, 0.0F, 0.4F);
            GL11.glDisable('\u0de1');
            Vec3 min = Vec3.func_72443_a((double)tile.minX, (double)tile.minY, (double)tile.minZ);
            // The max corner is passed one unit below the tile's max fields, while min is passed
            // unchanged, so minX 2 and maxX 5 give Util.drawWorldBounds the range 2.0 to 4.0.
            Vec3 max = Vec3.func_72443_a(tile.maxX - 1.0, tile.maxY - 1.0, tile.maxZ - 1.0);
            Util.drawWorldBounds(Tessellator.field_78398_a, min, max, false);
            // Each capability changed above is switched back and the colour is reset to opaque
            // white, so later rendering is not left blended or tinted green.
            GL11.glEnable(3008);
            GL11.glEnable(2884);
            GL11.glDisable(3042);
            GL11.glEnable('\u0de1');
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
        }

    }
}
