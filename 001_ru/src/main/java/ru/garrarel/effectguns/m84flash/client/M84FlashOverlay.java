package ru.garrarel.effectguns.m84flash.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.effectguns.m84flash.ClientM84Flash;

/**
 * Клиентский рендер вспышки поверх HUD: белое поле ослепления, аддитивный радиальный блик
 * у источника (или равномерный отсвет всего экрана, если источник сзади), горизонтальные
 * полосы послесвечения и надпись.
 */
@SideOnly(Side.CLIENT)
public class M84FlashOverlay {

    // Число сегментов круга для радиального свечения.
    private static final int BLOOM_SEGMENTS = 32;

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL pass is handled, so the effect is drawn once per frame rather than once per
        // HUD element.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;

        float white = ClientM84Flash.getIntensity();   // белое поле: пик в момент вспышки → 0
        float afterimage = ClientM84Flash.getAfterimage(); // послесвечение
        // Near-zero values skip all GL work once both curves have faded.
        if (white <= 0.002f && afterimage <= 0.002f) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        ScaledResolution res = event.resolution;
        double width = res.func_78327_c();
        double height = res.func_78324_d();
        double cx = width / 2.0;
        double cy = height / 2.0;

        // Фокусное расстояние в пикселях — для перевода тангенса угла в экранные пиксели (vFOV → высота).
        double fov = mc.field_71474_y.field_74334_X; // вертикальный FOV в градусах
        // Example: FOV 70 and a height of 240 give about 171 pixels per unit of tangent.
        double pixPerRad = (height / 2.0) / Math.tan(Math.toRadians(fov) / 2.0);

        // Экранный сдвиг источника; pos[2] <= 0 — источник вне поля зрения.
        double[] pos = ClientM84Flash.getScreenOffset();
        boolean inWedge = pos[2] > 0;
        double coreX = cx + pos[0] * pixPerRad;
        // The screen y axis points down, so the upward offset is subtracted.
        double coreY = cy - pos[1] * pixPerRad; // +y мир = вверх, на экране вниз

        // Culling is restored below only if it was enabled, so other renderers keep their own
        // state.
        boolean cullWasOn = GL11.glGetBoolean(GL11.GL_CULL_FACE);

        GL11.glPushMatrix();
        // Clearing depth means nothing drawn earlier can hide the quads below.
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT); // свечение поверх всего, не режется миром

        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // The near and far planes 1000..3000 contain the -2000 translation, so z=0 vertices stay
        // inside the volume.
        GL11.glOrtho(0.0, width, height, 0.0, 1000.0, 3000.0);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0F, 0.0F, -2000.0F);

        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        // Textures are off because the quads and fan carry colour only; they are re-enabled before
        // the text is drawn.
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        // --- белое поле ослепления (обычное смешивание по альфе) ---
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 0.98F, white);
        drawRect(0, 0, width, height);

        // --- блик у источника, аддитивно ---
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        // The glare grows with the afterimage: on a 427-pixel-wide screen, 0.22 gives about 94 px
        // at zero and 0.62 gives about 265 px at full.
        double bloomR = Math.max(width, height) * (0.22 + 0.4 * afterimage);
        if (inWedge) {
            drawBloom(coreX, coreY, bloomR, afterimage * 0.85F);
        } else {
            // источник вне поля зрения: только равномерный отсвет всего экрана
            GL11.glColor4f(1.0F, 1.0F, 1.0F, afterimage * 0.18F);
            drawRect(0, 0, width, height);
        }

        // --- белые полосы послесвечения, пока белое поле уже не слишком плотное ---
        if (afterimage > 0.02f && white < 0.55f) {
            float half = afterimage * 0.1f;
            for (int i = -2; i <= 2; i++) {
                double by = coreY + i * bloomR * 0.16;
                double bh = bloomR * 0.05;
                // Alpha falls off from the centre band: weights 1, 0.7 and 0.4 for offsets 0, ±1
                // and ±2.
                float a = half * (1f - Math.abs(i) * 0.3f);
                GL11.glColor4f(1.0F, 1.0F, 0.96F, a);
                drawRect(0, by - bh / 2.0, width, bh);
            }
        }

        // The blend function is reset to standard alpha blending before blending is disabled, so
        // later HUD drawing starts from the usual state.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        if (cullWasOn) GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        // --- надпись: тёмная без тени во время ослепления, светлая с тенью после ---
        FontRenderer fr = mc.field_71466_p;
        String label = "ВСПЫШКА";
        int tw = fr.func_78256_a(label);
        int tx = (int) cx - tw / 2;
        // Dark text stays readable on the bright field; when it thins, light text with a shadow is
        // used.
        if (white > 0.45f) {
            fr.func_78276_b(label, tx, 40, 0xFF2A2A33); // тёмно-серый #2A2A33
        } else {
            fr.func_78261_a(label, tx, 40, 0xFFFFFFCC); // бежевый #FFFFCC
        }

        GL11.glPopMatrix();
    }

    /**
     * Радиальное свечение (TRIANGLE_FAN): белый центр с альфой maxAlpha → прозрачный край.
     * Вызывать с активным аддитивным блендом.
     */
    private static void drawBloom(double cx, double cy, double radius, float maxAlpha) {
        Tessellator t = Tessellator.field_78398_a;
        GL11.glShadeModel(GL11.GL_SMOOTH);
        t.func_78371_b(GL11.GL_TRIANGLE_FAN);
        t.func_78369_a(1.0F, 1.0F, 1.0F, maxAlpha); // центр: белый
        t.func_78377_a(cx, cy, 0.0);
        // The loop runs to BLOOM_SEGMENTS inclusive so the last vertex repeats the first and
        // closes the circle.
        for (int i = 0; i <= BLOOM_SEGMENTS; i++) {
            double ang = (i / (double) BLOOM_SEGMENTS) * Math.PI * 2.0;
            // тёплый почти белый край с нулевой альфой
            t.func_78369_a(1.0F, 0.98F, 0.90F, 0.0F);
            t.func_78377_a(cx + Math.cos(ang) * radius, cy + Math.sin(ang) * radius, 0.0);
        }
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
    }

    private static void drawRect(double x, double y, double w, double h) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // The vertex order is fixed, but cull face is turned off before drawing, so the winding
        // does not matter.
        t.func_78377_a(x, y + h, 0.0);
        t.func_78377_a(x + w, y + h, 0.0);
        t.func_78377_a(x + w, y, 0.0);
        t.func_78377_a(x, y, 0.0);
        t.func_78381_a();
    }
}
