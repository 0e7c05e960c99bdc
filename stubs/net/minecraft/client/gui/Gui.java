// Stand-in for Minecraft 1.7.10: Gui, only the members this project calls.
package net.minecraft.client.gui;

/** Drawing helpers; nothing is drawn in the stand-in, so every draw method does nothing. */
public class Gui {
    /** zLevel */
    protected float field_73735_i;

    /** drawHorizontalLine */
    protected void func_73730_a(int startX, int endX, int y, int color) {
    }

    /** drawVerticalLine */
    protected void func_73728_b(int x, int startY, int endY, int color) {
    }

    /** drawRect */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    /** drawGradientRect */
    protected void func_73733_a(int left, int top, int right, int bottom, int startColor, int endColor) {
    }

    /** drawCenteredString */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
    }

    /** drawString */
    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
    }

    /** drawTexturedModalRect */
    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {
    }

    /** drawModalRectWithCustomSizedTexture */
    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }

    /** drawScaledCustomSizeModalRect */
    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height, float tileWidth, float tileHeight) {
    }
}
