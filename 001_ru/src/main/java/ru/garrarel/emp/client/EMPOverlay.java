/*
 * Draws a full-screen distortion effect over the HUD whenever ClientEMP reports an intensity above
 * 0.001. Each pass sets up a screen-space orthographic projection and then draws, in order, a
 * tinted pulsing vignette, drifting scanlines, randomly placed glitch bands, an occasional pale
 * flash and a jittering label, with the layers faded by the intensity. The random generator is
 * reseeded from the clock, so the glitch pattern stays the same for each 110 ms step.
 */
package ru.garrarel.emp.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.emp.ClientEMP;

@SideOnly(Side.CLIENT)
public class EMPOverlay {
    private static final ResourceLocation VIGNETTE = new ResourceLocation("garrarel", "textures/gui/blood_hud.png");
    private static final long GLITCH_STEP_MS = 110L;
    private static final double SCANLINE_GAP = 4.0;

    /**
     * Reseeded from the clock on every frame, so the band layout and the label's visibility depend
     * only on the current 110 ms step.
     */
    private final Random rand = new Random();

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Runs once per frame, after the ALL element, so the effect sits on top of the finished
        // HUD.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;

        float intensity = ClientEMP.getIntensity();
        // Near-zero intensity skips all GL work, since the layer alphas all scale with intensity
        // and would be invisible.
        if (intensity <= 0.001f) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        ScaledResolution res = event.resolution;
        double width = (double)res.func_78327_c();
        double height = (double)res.func_78324_d();
        long now = System.currentTimeMillis();

        // Sine mapped from -1..1 to 0..1, with a period of about 1.5 s (2π/0.0042 ≈ 1496 ms).
        float pulse = 0.5f + (MathHelper.func_76126_a((float)now * 0.0042f) * 0.5f);
        float discharge = MathHelper.func_76126_a((float)now * 0.0011f);
        // Only the top of a slower sine (period ≈ 5.7 s) counts. Values above 0.965 are rescaled
        // to 0..1, so 0.9825 gives 0.5, and the flash is a short spike once per cycle.
        discharge = discharge > 0.965f ? (discharge - 0.965f) / 0.035f : 0.0f;

        GL11.glPushMatrix();
        // Clearing the depth buffer (bit 256) keeps earlier HUD depth values from hiding the
        // overlay.
        GL11.glClear(256);

        GL11.glMatrixMode(5889);
        GL11.glLoadIdentity();
        // Screen coordinates with y growing downward. The 1000..3000 depth range, together with
        // the -2000 translation, places quads at z = 0 in the middle of that range.
        GL11.glOrtho(0.0d, width, height, 0.0d, 1000.0d, 3000.0d);
        GL11.glMatrixMode(5888);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0f, 0.0f, -2000.0f);

        GL11.glEnable(3042);
        GL11.glDisable(3008);
        // Source-alpha blending with the alpha test off, so faint low-alpha layers still show.
        GL11.glBlendFunc(770, 771);

        mc.field_71446_o.func_110577_a(VIGNETTE);
        // Blue tint whose alpha swings between 0.35 and 0.65 of the intensity with the pulse.
        GL11.glColor4f(0.1f, 0.45f, 0.7f, intensity * (0.35f + (pulse * 0.3f)));
        drawTexturedRect(0.0d, 0.0d, width, height);

        // Texturing is turned off so the following quads are flat colour.
        GL11.glDisable(3553);

        // Shifts 1 pixel every 20 ms and wraps every 80 ms. Starting one gap above the top keeps
        // the first line covered as the pattern slides down.
        double drift = ((double)now * 0.05d) % 4.0d;
        setColor(0.0f, 0.05f, 0.08f, intensity * 0.2f);
        for (double y = -4.0d + drift; y < height; y += 4.0d) {
            drawRect(0.0d, y, width, 1.0d);
        }

        rand.setSeed(now / 110L);
        // Two to five bands per step.
        int bands = 2 + rand.nextInt(4);
        for (int i = 0; i < bands; i++) {
            double bandY = rand.nextDouble() * height;
            double bandH = 1.0d + (double)rand.nextInt(9);
            // Horizontal offset within ±12.5% of the width. The band is drawn one full width long
            // starting from that offset.
            double shift = (rand.nextDouble() - 0.5d) * width * 0.25d;
            float alpha = (0.06f + rand.nextFloat() * 0.16f) * intensity;

            setColor(0.35f, 0.85f, 1.0f, alpha);
            drawRect(shift, bandY, width, bandH);
            setColor(1.0f, 1.0f, 1.0f, alpha * 0.5f);
            // A thin white line at half the band's alpha runs along the lower edge of each band.
            drawRect(shift, bandY + bandH, width, 1.0d);
        }

        if (discharge > 0.0f) {
            setColor(0.75f, 0.92f, 1.0f, discharge * 0.22f * intensity);
            // Full-screen pale flash, reaching 0.22 of the intensity at the peak of the discharge
            // spike.
            drawRect(0.0d, 0.0d, width, height);
        }

        GL11.glEnable(3553);
        GL11.glDisable(3042);
        GL11.glEnable(3008);
        // Restores the state the rest of the HUD expects: texturing on, blending off, alpha test
        // on and white colour.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        // Continues the seeded sequence, so the label shows in about four of every five steps and
        // does not flicker within a step.
        if (rand.nextInt(5) != 0) {
            FontRenderer fr = mc.field_71466_p;
            String label = "\u00a7bЭМИ-УДАР";
            int labelW = fr.func_78256_a(label);
            // Offset of -1, 0 or +1 pixels.
            int jitter = rand.nextInt(3) - 1;
            // Centred horizontally at y = 40. The string begins with its own formatting colour
            // code.
            fr.func_78261_a(label, (int)(width / 2.0d) - (labelW / 2) + jitter, 40, 0xFF66DDFF);
        }

        GL11.glPopMatrix();
    }

    private static void setColor(float r, float g, float b, float a) {
        GL11.glColor4f(r, g, b, a);
    }

    /**
     * Untextured quad with vertices at bottom-left, bottom-right, top-right and top-left, in the
     * downward-y projection.
     */
    private static void drawRect(double x, double y, double width, double height) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78377_a(x, y + height, 0.0d);
        t.func_78377_a(x + width, y + height, 0.0d);
        t.func_78377_a(x + width, y, 0.0d);
        t.func_78377_a(x, y, 0.0d);
        t.func_78381_a();
    }

    /**
     * The same quad with texture coordinates from 0 to 1, so the whole texture stretches over the
     * rectangle.
     */
    private static void drawTexturedRect(double x, double y, double width, double height) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + height, 0.0d, 0.0d, 1.0d);
        t.func_78374_a(x + width, y + height, 0.0d, 1.0d, 1.0d);
        t.func_78374_a(x + width, y, 0.0d, 1.0d, 0.0d);
        t.func_78374_a(x, y, 0.0d, 0.0d, 0.0d);
        t.func_78381_a();
    }
}
