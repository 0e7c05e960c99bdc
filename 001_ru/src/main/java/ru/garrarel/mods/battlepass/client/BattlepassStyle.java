/*
 * Client-only drawing toolkit for the battlepass screens: a fixed palette of packed 0xAARRGGBB
 * colours plus primitives built on the four-corner gradient and rectangle fills. Layout works as a
 * set: computeScale picks a factor, pushPanel applies it so that drawing uses panel coordinates
 * from (0,0), and designMouseX/Y invert the same mapping for mouse input. Every pushPanel must be
 * matched by a popPanel. The pulse and shimmer animations take their phase from the wall clock, so
 * they keep no state between frames.
 */
package ru.garrarel.mods.battlepass.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class BattlepassStyle {

    /**
     * Translucent overlay used by drawDim; like every constant here the alpha is in the top byte.
     */
    public static final int COLOR_DIM           = 0xDC050302;
    // Main panel
    public static final int COLOR_PANEL_TOP     = 0xFF1C140F;
    public static final int COLOR_PANEL_BOT     = 0xFF0C0907;
    public static final int COLOR_PANEL         = 0xFF14100D; // flat panel bg
    public static final int COLOR_PANEL_INNER   = 0xFF0A0706; // inset panels
    public static final int COLOR_CARD          = 0xFF161110;
    public static final int COLOR_CARD_HOVER    = 0xFF221A15; // card hover
    public static final int COLOR_LIST_BG       = 0xFF080605;
    public static final int COLOR_ROW_BG        = 0xFF161110;
    public static final int COLOR_ROW_ALT       = 0xFF120D0C;

    public static final int COLOR_BORDER        = 0xFF2C221C; // primary frame
    public static final int COLOR_BORDER_SOFT   = 0xFF1A1410; // inner / soft line
    public static final int COLOR_DIVIDER       = 0xFF2C221C;

    public static final int COLOR_BTN_BG        = 0xFF181210;
    public static final int COLOR_BTN_HOVER     = 0xFF241B16;
    public static final int COLOR_BTN_BORDER    = 0xFF36291F;

    // Orange accent
    public static final int COLOR_ACCENT_DEEP   = 0xFFB83C10;
    public static final int COLOR_ACCENT_BG     = 0xFFE85A1C;
    public static final int COLOR_ACCENT_HOVER  = 0xFFFF7A2E;
    public static final int COLOR_ACCENT_HOT    = 0xFFFF9A3D;
    public static final int COLOR_ACCENT_BORDER = 0xFFFF8A3D;
    public static final int COLOR_ACCENT_ORANGE = 0xFFFF7A2E;
    /**
     * These two glow colours carry partial alpha, and drawGlow scales that alpha per ring.
     */
    public static final int COLOR_GLOW          = 0x55FF6E24;
    public static final int COLOR_GLOW_SOFT     = 0x2EFF6E24;

    public static final int COLOR_GOLD          = 0xFFFFD24A;
    public static final int COLOR_AMBER         = 0xFFFFB23D;
    public static final int COLOR_ACCENT_YEL    = 0xFFFFC629;
    public static final int COLOR_ACCENT_GREEN  = 0xFF4ADE80;
    public static final int COLOR_GREEN_DEEP    = 0xFF2C9E5A;
    public static final int COLOR_ACCENT_RED    = 0xFFFF5A4A;
    public static final int COLOR_ACCENT_BLUE   = 0xFF54A8FF;
    public static final int COLOR_ACCENT_CYAN   = 0xFF49E0E6;

    public static final int COLOR_TEXT          = 0xFFFFF6EE;
    public static final int COLOR_TEXT_DIM      = 0xFFB3A398;
    public static final int COLOR_TEXT_HINT     = 0xFF6B5A4E;

    public static final int COLOR_TRACK         = 0xFF0A0705;

    private BattlepassStyle() {}

    /**
     * Uniform GUI scale factor.
     *  base = 3 / screenScale; never larger than base, shrunk if the window can't fit the panel
     *  (panel may take up to 96% of the screen).
     */
    public static double computeScale(int width, int height, int panelW, int panelH) {
        ScaledResolution res = new ScaledResolution(Minecraft.func_71410_x(),
                Minecraft.func_71410_x().field_71443_c,
                Minecraft.func_71410_x().field_71440_d);
        // Example: a screen scale of 2 gives base 1.5; width 800 with panelW 600 gives maxFitW
        // 800*0.96/600 = 1.28, so the result is 1.28 unless the height fit is smaller still.
        double base = 3.0 / res.func_78325_e();
        double maxFitW = width * 0.96 / panelW;
        double maxFitH = height * 0.96 / panelH;
        return Math.min(base, Math.min(maxFitW, maxFitH));
    }

    /** Map raw mouse (px) -> logical coords (matches the anchor-based matrix used by pushPanel). */
    public static int designMouseX(int mouseX, int width, double scale, int panelW) {
        // Subtracts the screen centre, divides by scale and adds half the panel. Example: width
        // 800, scale 2, panelW 300, mouseX 400 gives 0/2 + 150 = 150, the panel centre. The int
        // cast truncates toward zero, so points up to one unit outside the left or top edge also
        // map to 0.
        return (int) ((mouseX - width / 2.0) / scale + panelW / 2.0);
    }
    public static int designMouseY(int mouseY, int height, double scale, int panelH) {
        return (int) ((mouseY - height / 2.0) / scale + panelH / 2.0);
    }

    /** GL matrix: centre canvas, scale, translate so panel top-left maps to (0,0). */
    public static void pushPanel(int width, int height, double scale, int panelW, int panelH) {
        // The transforms act on vertices in reverse order: a point is shifted by half the panel,
        // then scaled, then moved to the screen centre, which is exactly what designMouseX/Y undo.
        GL11.glPushMatrix();
        GL11.glTranslated(width / 2.0, height / 2.0, 0);
        GL11.glScaled(scale, scale, scale);
        GL11.glTranslated(-panelW / 2.0, -panelH / 2.0, 0);
    }

    public static void popPanel() {
        GL11.glPopMatrix();
    }

    /** 0..1 sine pulse over ms period. */
    public static float pulse(long ms) {
        // ms must be positive, because a zero period throws ArithmeticException in the modulo.
        // Example: with ms 2000, t 500 gives phase π/2 and returns 1.0, and t 1500 returns 0.
        long t = System.currentTimeMillis() % ms;
        double phase = (double) t / ms * Math.PI * 2;
        return (float) ((Math.sin(phase) + 1) * 0.5);
    }

    public static String stripFmt(String s) { return EnumChatFormatting.func_110646_a(s); }

    public static void drawDim(int width, int height) {
        Gui.func_73734_a(0, 0, width, height, COLOR_DIM);
    }

    /** Vertical gradient. Colors packed 0xAARRGGBB. */
    public static void gradientV(int left, int top, int right, int bottom, int ct, int cb) {
        gradient(left, top, right, bottom, ct, ct, cb, cb);
    }
    public static void gradientH(int left, int top, int right, int bottom, int cl, int cr) {
        // The left colour goes to the top-left and bottom-left corners and the right colour to the
        // other two.
        gradient(left, top, right, bottom, cl, cr, cr, cl);
    }

    /** 4-corner gradient. Corner colours in order: tl, tr, br, bl. */
    public static void gradient(int left, int top, int right, int bottom, int tl, int tr, int br, int bl) {
        // Texturing and alpha test are switched off and blending with smooth shading is switched
        // on, so corner colours blend across the quad. Afterwards it sets flat shading, no blend,
        // alpha test and texturing back on, whatever state the caller had.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(770, 771);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // Each vertex is preceded by the colour of its own corner, emitted in the order top-right,
        // top-left, bottom-left, bottom-right.
        color(t, tr);
        t.func_78377_a(right, top, 0);
        color(t, tl);
        t.func_78377_a(left, top, 0);
        color(t, bl);
        t.func_78377_a(left, bottom, 0);
        color(t, br);
        t.func_78377_a(right, bottom, 0);
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    private static void color(Tessellator t, int c) {
        // The mask keeps 8 bits after the arithmetic shift, so colours with alpha 0x80 or more
        // still give 0..255. Example: 0x55FF6E24 gives alpha 0x55/255, about 0.33.
        float a = (c >> 24 & 0xFF) / 255f;
        float r = (c >> 16 & 0xFF) / 255f;
        float g = (c >> 8 & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        t.func_78369_a(r, g, b, a);
    }

    public static void drawHr(int x, int y, int x2, int color) {
        Gui.func_73734_a(x, y, x2, y + 1, color);
    }

    /** Horizontal glow line — bright mid-line fading to transparent at ends. */
    public static void drawHrGlow(int x, int y, int x2, int color) {
        int mid = (x + x2) / 2;
        // Clearing the alpha byte gives the same colour fully transparent at both ends; an
        // odd-length span splits at the truncated midpoint.
        int faded = color & 0x00FFFFFF;
        gradientH(x, y, mid, y + 1, faded, color);
        gradientH(mid, y, x2, y + 1, color, faded);
    }

    /** 1-px outline drawn as 4 thin fills. */
    public static void drawBorder(int x, int y, int x2, int y2, int color) {
        // Right and bottom are exclusive, so all four lines lie inside the rectangle. Corner
        // pixels are filled twice, which makes translucent colours denser there.
        Gui.func_73734_a(x, y, x2, y + 1, color);
        Gui.func_73734_a(x, y2 - 1, x2, y2, color);
        Gui.func_73734_a(x, y, x + 1, y2, color);
        Gui.func_73734_a(x2 - 1, y, x2, y2, color);
    }

    /** Outer glow — concentric translucent rings, fading outwards. */
    public static void drawGlow(int x, int y, int x2, int y2, int glowColor, int steps) {
        int a = (glowColor >> 24) & 0xFF;
        int rgb = glowColor & 0x00FFFFFF;
        for (int i = steps; i >= 1; i--) {
            // The ring i pixels outside the rectangle uses alpha a*i/(steps+1), which always stays
            // below the source alpha. A steps value of 0 or less draws nothing.
            int aa = (a * i) / (steps + 1);
            int col = (aa << 24) | rgb;
            int o = i;
            Gui.func_73734_a(x - o, y - o, x2 + o, y - o + 1, col);
            Gui.func_73734_a(x - o, y2 + o - 1, x2 + o, y2 + o, col);
            Gui.func_73734_a(x - o, y - o, x - o + 1, y2 + o, col);
            Gui.func_73734_a(x2 + o - 1, y - o, x2 + o, y2 + o, col);
        }
    }

    public static void drawFrame(int x, int y, int x2, int y2, int outer, int inner) {
        drawBorder(x, y, x2, y2, outer);
        // The inner border sits one pixel inside the outer one, so the pair forms a 2-px frame.
        drawBorder(x + 1, y + 1, x2 - 1, y2 - 1, inner);
    }

    /** Main panel — gradient background + inner highlight/shadow + double border + top accent line. */
    public static void drawPanel(int panelW, int panelH) {
        // background gradient
        gradientV(0, 0, panelW, panelH, COLOR_PANEL_TOP, COLOR_PANEL_BOT);
        // top inner highlight
        gradientV(0, 0, panelW, 40, COLOR_GLOW_SOFT, 0x00000000);
        // bottom inner shadow
        gradientV(0, panelH - 28, panelW, panelH, 0x00000000, 0x40000000);
        // borders
        drawFrame(0, 0, panelW, panelH, COLOR_DIVIDER, COLOR_BORDER_SOFT);
        // top orange accent bar
        gradientH(2, 2, panelW - 2, 3, COLOR_ACCENT_DEEP, COLOR_ACCENT_HOT);
    }

    /** Inset panel — darkening gradient, border and a faint top edge line. */
    public static void drawInset(int x, int y, int x2, int y2) {
        gradientV(x, y, x2, y2, COLOR_PANEL_INNER, 0xFF060403);
        drawBorder(x, y, x2, y2, COLOR_DIVIDER);
        // faint top edge line
        Gui.func_73734_a(x + 1, y + 1, x2 - 1, y + 2, 0x14FFFFFF);
    }

    /** Accent bar with glow. */
    public static void drawAccentBar(int x, int y, int x2, int y2) {
        // The glow is drawn before the bar so that the bar covers the glow's inner edge.
        drawGlow(x, y, x2, y2, COLOR_GLOW_SOFT, 2);
        gradientH(x, y, x2, y2, COLOR_ACCENT_DEEP, COLOR_ACCENT_BG);
        // brighter upper half
        gradientV(x, y, x2, (y + y2) / 2, 0x33FFFFFF, 0x00000000);
        drawBorder(x, y, x2, y2, COLOR_ACCENT_BORDER);
    }

    /** Progress bar — gradient fill + inner highlight + animated shimmer sweep. */
    public static void drawProgressBar(int x, int y, int w, int h, float frac) {
        // Out-of-range fractions are clamped, so callers may pass raw exp ratios.
        if (frac < 0) frac = 0;
        if (frac > 1) frac = 1;
        gradientV(x, y, x + w, y + h, COLOR_TRACK, 0xFF120D0B);
        drawBorder(x, y, x + w, y + h, COLOR_DIVIDER);
        // The fill is truncated. Example: w 200 and frac 0.5 give 100. A fill of 0 or 1 draws no
        // fill at all, since the inner area x+1..x+fill-1 would be empty.
        int fill = (int) (w * frac);
        if (fill > 1) {
            // base fill with orange gradient
            gradientH(x + 1, y + 1, x + fill - 1, y + h - 1, COLOR_ACCENT_DEEP, COLOR_ACCENT_HOT);
            // inner top shine
            gradientV(x + 1, y + 1, x + fill - 1, y + h / 2, 0x44FFFFFF, 0x00000000);
            // moving shimmer sweep — narrow bright band wandering along fill (slow)
            int sweepW = Math.max(8, w / 8);
            long span = 2600L;
            long tnow = System.currentTimeMillis() % span;
            // The band's centre moves across fill-2 pixels once per 2600 ms and is then clipped to
            // the filled area. Example: fill 100, w 200 (sweepW 25) and tnow 1300 give sx =
            // x+1+49-12 = x+38.
            int sx = x + 1 + (int) ((fill - 2) * ((double) tnow / span)) - sweepW / 2;
            int s0 = Math.max(x + 1, sx);
            int s1 = Math.min(x + fill - 1, sx + sweepW);
            if (s1 > s0) {
                int mid = (s0 + s1) / 2;
                gradientH(s0, y + 1, mid, y + h - 1, 0x00FFFFFF, 0x3CFFFFFF);
                gradientH(mid, y + 1, s1, y + h - 1, 0x3CFFFFFF, 0x00FFFFFF);
            }
            // hard edge highlight at fill edge
            Gui.func_73734_a(x + fill - 2, y, x + fill, y + h, COLOR_ACCENT_HOT);
        }
    }

    public static void drawCenteredHeader(FontRenderer fr, String text, int centerX, int y, int color) {
        // Width is measured on the stripped text while the drawn string keeps its formatting
        // codes, so centring is based on the stripped string's measured width.
        fr.func_78261_a(text, centerX - fr.func_78256_a(stripFmt(text)) / 2, y, color);
    }

    /**
     * Replaces the inherited drawing with the flat palette style; the hover state is recomputed on
     * every draw call.
     */
    public static class FlatButton extends GuiButton {
        public FlatButton(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            // The hit test is half-open: the left and top edges count as inside, the right and
            // bottom edges do not.
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f
                    && mouseY < field_146129_i + field_146121_g;
            int x = field_146128_h, y = field_146129_i;
            int x2 = x + field_146120_f, y2 = y + field_146121_g;
            // vertical gradient for button face + orange border on hover
            if (field_146123_n) {
                gradientV(x, y, x2, y2, COLOR_BTN_HOVER, COLOR_BTN_BG);
                drawBorder(x, y, x2, y2, COLOR_ACCENT_BORDER);
            } else {
                gradientV(x, y, x2, y2, COLOR_BTN_BG, 0xFF120D0B);
                drawBorder(x, y, x2, y2, COLOR_BTN_BORDER);
            }
            // The label is centred horizontally by its stripped width and vertically on an assumed
            // 8-px line. Example: a height of 20 draws the text at y+6.
            int tw = mc.field_71466_p.func_78256_a(stripFmt(field_146126_j));
            mc.field_71466_p.func_78261_a(field_146126_j,
                    x + (field_146120_f - tw) / 2,
                    y + (field_146121_g - 8) / 2,
                    field_146123_n ? COLOR_TEXT : COLOR_TEXT_DIM);
        }
    }
}
