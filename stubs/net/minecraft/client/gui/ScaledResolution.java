// Stand-in for Minecraft 1.7.10: ScaledResolution, only the members this project calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The GUI size for a display size, with the automatic GUI scale (854x480 gives 427x240 at scale 2). */
public class ScaledResolution {
    private final double scaledWidthD;
    private final double scaledHeightD;
    private int scaledWidth;
    private int scaledHeight;
    private int scaleFactor;

    public ScaledResolution(Minecraft mc, int width, int height) {
        this.scaledWidth = width;
        this.scaledHeight = height;
        this.scaleFactor = 1;
        // Always automatic; the game also caps it at the GUI scale option, ignored here.
        while (this.scaledWidth / (this.scaleFactor + 1) >= 320 && this.scaledHeight / (this.scaleFactor + 1) >= 240) {
            ++this.scaleFactor;
        }
        this.scaledWidthD = (double) this.scaledWidth / (double) this.scaleFactor;
        this.scaledHeightD = (double) this.scaledHeight / (double) this.scaleFactor;
        this.scaledWidth = (int) Math.ceil(this.scaledWidthD);
        this.scaledHeight = (int) Math.ceil(this.scaledHeightD);
    }

    /** getScaledWidth */
    public int func_78326_a() {
        return this.scaledWidth;
    }

    /** getScaledHeight */
    public int func_78328_b() {
        return this.scaledHeight;
    }

    /** getScaledWidth_double */
    public double func_78327_c() {
        return this.scaledWidthD;
    }

    /** getScaledHeight_double */
    public double func_78324_d() {
        return this.scaledHeightD;
    }

    /** getScaleFactor */
    public int func_78325_e() {
        return this.scaleFactor;
    }
}
