/*
 * Draws the client's stun effect over the HUD, scaled by ClientDevourer.getPower and skipped when
 * that is near zero. Under its own orthographic projection it lays down, in order, a
 * multiplicative purple tint, a ring of dark wedges that pulse toward the centre, an expanding
 * ring with a dark flash while the impact lasts, a vignette texture shifted toward the source
 * side, and a flickering, partly garbled label. At the end blending and smooth shading are turned
 * off, alpha test and texturing are turned on, and face culling comes back only if it was on
 * before.
 */
package ru.garrarel.effectguns.devourer.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.effectguns.devourer.ClientDevourer;

@SideOnly(Side.CLIENT)
public class DevourerOverlay {

    private static final ResourceLocation VIGNETTE = new ResourceLocation("garrarel", "textures/gui/blood_hud.png");
    private static final char[] CORRUPT = { '#', '%', '/', '\\', '*', '=', '&' };

    private static final int TEETH = 16;
    private static final int RING_SEGMENTS = 48;
    /**
     * The label's Random is reseeded for each 90 ms window, so its visibility, jitter and garbled
     * letters hold still within a window.
     */
    private static final long CORRUPT_STEP_MS = 90L;
    private final Random rand = new Random();

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        float power = ClientDevourer.getPower();
        if (power <= 0.001f) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        ScaledResolution res = event.resolution;
        double width = res.func_78327_c();
        double height = res.func_78324_d();
        double cx = width / 2.0;
        double cy = height / 2.0;
        long now = System.currentTimeMillis();

        float impact = ClientDevourer.getImpact();
        float rel = ClientDevourer.getSourceAngle();
        // Only the sign of rel picks the favoured side: screen right (angle 0) when positive, left
        // (π) when negative. dirWeight is 1 for a source straight to the side and 0 straight ahead
        // or behind.
        double srcTheta = rel >= 0f ? 0.0 : Math.PI;
        double dirWeight = Math.abs(Math.sin(rel));

        boolean cull = GL11.glGetBoolean(GL11.GL_CULL_FACE);
        GL11.glPushMatrix();
        // Clearing depth keeps earlier geometry from hiding the overlay. The ortho uses GUI units
        // with y down and a depth range of 1000 to 3000, and the translate puts z in the middle of
        // it.
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, width, height, 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);

        // сбрасываем весь стейт, чтобы работать с чистым ортогональным 2D
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // Multiplies the screen by the colour: at power 1 the channels scale by 0.68, 0.32 and
        // 0.84.
        GL11.glBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_COLOR);
        GL11.glColor4f(1.0f - 0.32f * power, 1.0f - 0.68f * power, 1.0f - 0.16f * power, 1.0f);
        drawRect(0, 0, width, height);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Smooth shading lets each tooth fade from the outer vertex alpha to 0 at its inner edge.
        GL11.glShadeModel(GL11.GL_SMOOTH);

        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        for (int k = 0; k < TEETH; k++) {
            // Each tooth spans half a step either side of its centre, so k = 0 covers -11.25° to
            // 11.25°.
            double a0 = ((k - 0.5D) / TEETH) * Math.PI * 2.0D;
            double a1 = ((k + 0.5D) / TEETH) * Math.PI * 2.0D;
            double aMid = (k / (double) TEETH) * Math.PI * 2.0D;
            // chomp runs from 0.1 to 1. The 0.55 rad phase per tooth makes the bite travel round
            // the ring, with a period of about 838 ms.
            double chomp = 0.55D + 0.45D * Math.sin(now * 0.0075D - k * 0.55D);
            double bias = 1.0D + dirWeight * Math.cos(aMid - srcTheta) * 0.8D;
            // For example, power 1, chomp 1 and bias 1.8 (its maximum; the minimum is 0.2) give
            // 0.66 × 1.8 = 1.188. That is clamped to 0.86, leaving the inner edge at 0.14 of the
            // outer radius.
            double bite = power * (0.28D + 0.38D * chomp) * bias;
            if (bite > 0.86D) bite = 0.86D;
            double inner = 1.0D - bite;
            addToothVertex(t, cx, cy, width, height, a0, 1.0D, 0.95f * power);
            addToothVertex(t, cx, cy, width, height, a1, 1.0D, 0.95f * power);
            addToothVertex(t, cx, cy, width, height, a1, inner, 0f);
            addToothVertex(t, cx, cy, width, height, a0, inner, 0f);
        }
        t.func_78381_a();

        if (impact > 0f) {
            // Impact falls from 1 to 0 over 240 ms, so the ring grows from the centre to 0.8 of
            // the larger screen side while its band thins from 33 to 5.
            double outer = (1.0D - impact) * Math.max(width, height) * 0.8D;
            double band = 5.0D + 28.0D * impact;
            double inner = outer - band;
            if (inner < 0D) inner = 0D;
            t.func_78371_b(GL11.GL_TRIANGLE_STRIP);
            // 49 vertex pairs: the last repeats angle 0 to close the strip.
            for (int k = 0; k <= RING_SEGMENTS; k++) {
                double a = (k / (double) RING_SEGMENTS) * Math.PI * 2.0D;
                double ca = Math.cos(a);
                double sa = Math.sin(a);
                t.func_78369_a(0.72f, 0.24f, 0.92f, impact * 0.55f);
                t.func_78377_a(cx + ca * outer, cy + sa * outer, 0D);
                t.func_78369_a(0.95f, 0.70f, 1.0f, impact * 0.30f);
                t.func_78377_a(cx + ca * inner, cy + sa * inner, 0D);
            }
            t.func_78381_a();
            // короткий всплеск тьмы
            GL11.glColor4f(0.14f, 0.0f, 0.18f, impact * 0.5f);
            // drawRect sets no vertex colour, so the current GL colour fills it.
            drawRect(0, 0, width, height);
        }

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        double offX = Math.sin(rel) * width * 0.05D * power;
        double pulse = 0.55D + 0.25D * Math.sin(now * 0.009D);
        mc.field_71446_o.func_110577_a(VIGNETTE);
        GL11.glColor4f(0.34f, 0.03f, 0.42f, (float) (power * pulse));
        // Drawn 10% oversized starting at -5%, so the sideways shift of up to 5% toward the source
        // never uncovers a screen edge.
        drawTexturedRect(-width * 0.05D + offX, -height * 0.05D, width * 1.1D, height * 1.1D);

        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glShadeModel(GL11.GL_FLAT);
        if (cull) GL11.glEnable(GL11.GL_CULL_FACE);

        GL11.glColor4f(1f, 1f, 1f, 1f);
        // For example, now = 1000 and now = 1079 both give seed 11.
        rand.setSeed(now / CORRUPT_STEP_MS);
        // About one window in six hides the label, which makes it flicker.
        if (rand.nextInt(6) != 0) {
            FontRenderer fr = mc.field_71466_p;
            String label = corrupt("ОГЛУШЕНИЕ", power);
            int labelW = fr.func_78256_a(label);
            int jitter = rand.nextInt(5) - 2;
            fr.func_78261_a(label, (int) cx - labelW / 2 + jitter, 52, 0xFFCC55FF);
        }

        GL11.glPopMatrix();
    }

    private String corrupt(String text, float power) {
        char[] chars = text.toCharArray();
        // At power 1 the 9 letters give 3 replacements; indices may repeat, so fewer letters may
        // change.
        int broken = (int) (chars.length * 0.35f * power);
        for (int i = 0; i < broken; i++) {
            int idx = rand.nextInt(chars.length);
            chars[idx] = CORRUPT[rand.nextInt(CORRUPT.length)];
        }
        // Prefixes a formatting code, which sets the label's colour ahead of the colour passed to
        // the font renderer.
        return "\u00A75" + new String(chars);
    }

    private static void addToothVertex(Tessellator t, double cx, double cy, double width,
                                       double height, double angle, double radius, float alpha) {
        // Outer vertices (radius 1) lie on an ellipse 0.62 of width and height from the centre, so
        // along the axes they fall past the screen edge.
        double x = cx + Math.cos(angle) * width * 0.62D * radius;
        double y = cy + Math.sin(angle) * height * 0.62D * radius;
        t.func_78369_a(0.06f, 0.0f, 0.10f, alpha);
        t.func_78377_a(x, y, 0.0D);
    }

    private static void drawRect(double x, double y, double width, double height) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78377_a(x, y + height, 0.0D);
        t.func_78377_a(x + width, y + height, 0.0D);
        t.func_78377_a(x + width, y, 0.0D);
        t.func_78377_a(x, y, 0.0D);
        t.func_78381_a();
    }

    /**
     * UVs map the whole texture once, with v = 0 at the top.
     */
    private static void drawTexturedRect(double x, double y, double width, double height) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + height, 0.0D, 0.0D, 1.0D);
        t.func_78374_a(x + width, y + height, 0.0D, 1.0D, 1.0D);
        t.func_78374_a(x + width, y, 0.0D, 1.0D, 0.0D);
        t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
        t.func_78381_a();
    }
}
