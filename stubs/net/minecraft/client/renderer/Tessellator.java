// Stand-in for Minecraft 1.7.10: Tessellator, only the members this project calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * Collects the vertices between startDrawing and draw, each with the colour, texture coordinates and
 * normal set before it (and the translation), and draw() sends them to GL in the drawing mode, as the
 * game's draw does. Brightness (the light map) is not applied.
 */
public class Tessellator {
    public static Tessellator field_78398_a = new Tessellator();

    /** A vertex: position, then its colour, texture coordinates and normal (each null if unset). */
    private final List<double[][]> vertices = new ArrayList<double[][]>();
    private boolean drawing, colorDisabled;
    private int mode;
    private double[] color, uv, normal;
    private double xOffset, yOffset, zOffset;

    /** draw */
    public int func_78381_a() {
        // Gives 0 when not drawing, where the game throws IllegalStateException.
        if (!drawing) return 0;
        drawing = false;
        int n = vertices.size();
        GL11.glBegin(mode);
        for (double[][] v : vertices) {
            if (v[1] != null) GL11.glColor4d(v[1][0], v[1][1], v[1][2], v[1][3]);
            if (v[2] != null) GL11.glTexCoord2d(v[2][0], v[2][1]);
            if (v[3] != null) GL11.glNormal3d(v[3][0], v[3][1], v[3][2]);
            GL11.glVertex3d(v[0][0], v[0][1], v[0][2]);
        }
        GL11.glEnd();
        vertices.clear();
        return n * 32;
    }

    /** startDrawingQuads */
    public void func_78382_b() { func_78371_b(GL11.GL_QUADS); }

    /** startDrawing */
    public void func_78371_b(int mode) {
        // Restarting mid-draw silently drops the pending vertices, where the game throws
        // IllegalStateException.
        drawing = true;
        this.mode = mode;
        vertices.clear();
        color = uv = normal = null;
        colorDisabled = false;
    }

    /** addVertexWithUV */
    public void func_78374_a(double x, double y, double z, double u, double v) {
        func_78385_a(u, v);
        func_78377_a(x, y, z);
    }

    /** addVertex */
    public void func_78377_a(double x, double y, double z) {
        vertices.add(new double[][] { { x + xOffset, y + yOffset, z + zOffset }, color, uv, normal });
    }

    /** setTextureUV */
    public void func_78385_a(double u, double v) { uv = new double[] { u, v }; }
    /** setBrightness */
    public void func_78380_c(int brightness) {}
    /** setColorOpaque_F */
    public void func_78386_a(float r, float g, float b) { func_78369_a(r, g, b, 1.0F); }
    /** setColorRGBA_F */
    public void func_78369_a(float r, float g, float b, float a) {
        if (!colorDisabled) color = new double[] { r, g, b, a };
    }
    /** setColorOpaque */
    public void func_78376_a(int r, int g, int b) { func_78370_a(r, g, b, 255); }
    /** setColorRGBA: 0..255 each */
    public void func_78370_a(int r, int g, int b, int a) {
        func_78369_a(clamp(r) / 255.0F, clamp(g) / 255.0F, clamp(b) / 255.0F, clamp(a) / 255.0F);
    }
    /** setColorOpaque_I */
    public void func_78378_d(int color) { func_78384_a(color, 255); }
    /** setColorRGBA_I */
    public void func_78384_a(int color, int alpha) { func_78370_a(color >> 16 & 255, color >> 8 & 255, color & 255, alpha); }
    /** disableColor */
    public void func_78383_c() { colorDisabled = true; }
    /** setNormal */
    public void func_78375_b(float x, float y, float z) { normal = new double[] { x, y, z }; }
    /** setTranslation */
    public void func_78373_b(double x, double y, double z) {
        xOffset = x;
        yOffset = y;
        zOffset = z;
    }
    /** addTranslation */
    public void func_78372_c(float x, float y, float z) {
        xOffset += x;
        yOffset += y;
        zOffset += z;
    }

    private static int clamp(int c) {
        return c > 255 ? 255 : c < 0 ? 0 : c;
    }
}
