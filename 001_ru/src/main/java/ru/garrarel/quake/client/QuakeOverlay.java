/*
 * Draws the client-side quake effect once per frame after the game overlay.
 * ClientQuake.getIntensity controls the effect, so it fades in and out over 2500 ms around each
 * state switch. The effect is a full-screen texture tinted with a pulsing alpha, plus a centred
 * title that jitters sideways.
 */
package ru.garrarel.quake.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

import ru.garrarel.quake.ClientQuake;

/**
 * Визуальный оверлей землетрясения: тёмный пульсирующий виньетный “blood_hud” поверх всего + дрожащий
 * заголовок. Рисуется, пока идёт активная фаза (и в течение короткого затухания после).
 */
@SideOnly(Side.CLIENT)
public class QuakeOverlay {

    private static final ResourceLocation VIGNETTE = new ResourceLocation("garrarel", "textures/gui/blood_hud.png");

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL element is handled, so the effect is drawn once per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }

        float intensity = ClientQuake.getIntensity();
        // Once a quake stops, intensity falls as 1 − elapsed/2500; at 2000 ms it is 0.2, and from
        // 2500 ms on it is 0, which skips drawing.
        if (intensity <= 0.001f) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        ScaledResolution scaled = event.resolution;
        double width = scaled.func_78327_c();
        double height = scaled.func_78324_d();

        // Пульсирующая сила потемнения
        float s = 0.55f + MathHelper.func_76126_a(System.currentTimeMillis() * 0.006f) * 0.20f;

        GL11.glPushMatrix();
        // Clearing depth keeps earlier geometry from hiding the quad. The ortho projection then
        // maps scaled pixels with the origin at the top left.
        GL11.glClear(256); // GL_DEPTH_BUFFER_BIT
        GL11.glMatrixMode(5889); // GL_PROJECTION
        GL11.glLoadIdentity();
        GL11.glOrtho(0.0, width, height, 0.0, 1000.0, 3000.0);
        GL11.glMatrixMode(5888); // GL_MODELVIEW
        GL11.glLoadIdentity();
        // Moving back by 2000 puts the z = 0 quad between the near plane at 1000 and the far plane
        // at 3000.
        GL11.glTranslatef(0.0f, 0.0f, -2000.0f);

        // Виньетка: текстура на весь экран с альфа-смешиванием
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        mc.field_71446_o.func_110577_a(VIGNETTE);
        // The brown colour multiplies the texture, and the alpha peaks at 1 × 0.75 × 0.75 =
        // 0.5625.
        GL11.glColor4f(0.32f, 0.19f, 0.08f, intensity * s * 0.75f);
        drawRect(0, 0, width, height);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        // The colour is reset so the title and later drawing are not tinted.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        // Заголовок по центру
        FontRenderer fr = mc.field_71466_p;
        String title = "\u00a74ЗЕМЛЕТРЯСЕНИЕ";
        int tw = fr.func_78256_a(title);
        // The offset runs from −2 to 2 pixels at full intensity and shrinks to 0 as the effect
        // fades; the int cast truncates it toward zero.
        int shake = (int)(MathHelper.func_76126_a(System.currentTimeMillis() * 0.05f) * 2 * intensity);
        fr.func_78261_a(title, (int)(width / 2) - tw / 2 + shake, 28, 0xFFFF5555);

        GL11.glPopMatrix();
    }

    /** Рисует текстурированный прямоугольник размером width*height. */
    private static void drawRect(double x, double y, double width, double height) {
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // The texture coordinates span 0..1 on both axes, so the whole texture is stretched over
        // the rectangle.
        tessellator.func_78374_a(x, y + height, 0.0, 0.0, 1);
        tessellator.func_78374_a(x + width, y + height, 0.0, 1, 1);
        tessellator.func_78374_a(x + width, y, 0.0, 1, 0);
        tessellator.func_78374_a(x, y, 0.0, 0.0, 0);
        tessellator.func_78381_a();
    }
}
