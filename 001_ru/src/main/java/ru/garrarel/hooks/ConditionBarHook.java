package ru.garrarel.hooks;

import gloomyfolken.hooklib.asm.Hook;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.customrepair.condition.ItemCondition;
import ru.garrarel.mods.customrepair.item.RepairRegistry;

public class ConditionBarHook {

    private static final int BAR_WIDTH = 13;

    /**
     * Draws our condition bar on top of vanilla item GUI rendering.
     *
     * @param render the RenderItem instance
     * @param font   font renderer
     * @param tm     texture manager
     * @param stack  the ItemStack being rendered
     * @param x      screen X position
     * @param y      screen Y position
     * @param text   custom text overlay (may be null)
     */
    @Hook(injectOnExit = true)
    public static void renderItemOverlayIntoGUI(RenderItem render,
                                                  FontRenderer font,
                                                  TextureManager tm,
                                                  ItemStack stack,
                                                  int x, int y,
                                                  String text) {
        if (stack == null) return;
        if (stack.func_77958_k() <= 0) return;
        if (!stack.func_77973_b().showDurabilityBar(stack)) return;

        int cond = ItemCondition.get(stack);
        if (cond >= 1000) return;

        // Only show condition bar on items that wear
        if (!RepairRegistry.hasWear(stack.func_77973_b())) return;

        // Fill shrinks as condition drops from 1000: with cond 500, 13 * 500 / 1000 = 6.5, which
        // rounds to 7 pixels.
        int filled = (int) Math.round((double) BAR_WIDTH * cond / 1000.0);
        // A worn item keeps at least one visible pixel, so an item at condition 0 still shows a
        // bar.
        if (filled <= 0) filled = 1;
        if (filled > BAR_WIDTH) filled = BAR_WIDTH;

        // The bar is right-aligned within the 13-pixel track, so it shrinks toward the right edge.
        int barX = x + 2 + (BAR_WIDTH - filled);

        // Texturing, lighting, depth and alpha tests are switched off so the flat quads draw over
        // the item icon.
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_BLEND);

        // Shadow (2 px height) + main bar (1 px on y+13)
        quad(barX, y + 13, filled, 2, 0x140000);
        // Drawn second so the 1-pixel main colour sits over the top row of the 2-pixel shadow.
        quad(barX, y + 13, filled, 1, 0xB00000);

        // Blend stays disabled on exit, while the other states are switched back on.
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // Resets the colour so the solid bar colour does not tint later rendering.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    /**
     * Draws one solid-colour axis-aligned rectangle with the shared Tessellator, one begin/draw
     * per call.
     */
    private static void quad(int x, int y, int w, int h, int rgb) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78378_d(rgb);
        t.func_78377_a(x, y, 0.0);
        t.func_78377_a(x, y + h, 0.0);
        t.func_78377_a(x + w, y + h, 0.0);
        t.func_78377_a(x + w, y, 0.0);
        t.func_78381_a();
    }
}
