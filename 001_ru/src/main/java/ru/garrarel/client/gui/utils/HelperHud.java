package ru.garrarel.client.gui.utils;

import net.minecraft.client.renderer.Tessellator;

/**
 * HUD drawing helpers.
 */
public class HelperHud {

    /** Draws the whole bound texture stretched over the rectangle. */
    public static void drawTexturedRect(double x, double y, double w, double h) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // The corners go bottom-left, bottom-right, top-right, top-left, with v = 0 on the top
        // edge, so the image is upright.
        t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
        t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
        t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
        t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
        t.func_78381_a();
    }
}
