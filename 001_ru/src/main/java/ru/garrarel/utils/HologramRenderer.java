/*
 * Draws floating text labels in world space. Each call saves the matrix and GL attributes, can
 * draw a line from a base point up to the label, and turns the label toward the player. It then
 * draws a translucent black box sized to the widest line and the line count, with the white lines
 * centred on top, and restores the saved state. renderHologram places and scales the label by the
 * player's distance and skips it beyond a horizontal limit. renderHologramFixed keeps the given
 * height and a fixed scale. Both draw nothing when there is no player or the text is null or
 * empty.
 */
package ru.garrarel.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.opengl.GL11;

/** Renders text holograms in the world that always face the player. */
public class HologramRenderer {

    public static void renderHologram(double x, double y, double z, String text, double maxDistance) {
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        FontRenderer fontRenderer = minecraft.field_71466_p;
        Tessellator tessellator = Tessellator.field_78398_a;

        if (player == null || text == null || text.isEmpty()) {
            return;
        }

        // The full 3D distance drives height and scale, while the cut-off below uses only
        // horizontal distance, so a height difference alone never hides the label.
        double distance = player.func_70011_f(x, y, z);
        // At 3 units or closer the label sits at eye height, and maxDistance is where the height
        // blend ends.
        double minDistance = 3.0D;

        double horizontalDistance = getHorizontalDistance(player, x, z);
        if (horizontalDistance > maxDistance) {
            return;
        }

        // Calculate text height and scale
        double textHeight = calculateTextHeight(distance, player, minDistance, maxDistance, y);
        // Scale is one hundredth of the distance, held between 0.02 and 0.2: distance 10 gives
        // 0.1, and the limits are reached at 2 and 20.
        double textScale = calculateTextScale(distance, minDistance, maxDistance);

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Draw the yellow line from the base point up to the text
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        drawYellowLine(tessellator, x, y, z, textHeight);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        // Translate to the position of the text
        GL11.glTranslated(x, textHeight, z);
        GL11.glRotatef(-player.field_70177_z, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(player.field_70125_A, 1.0F, 0.0F, 0.0F);
        // The negative x and y factors flip the axes so the text appears upright and unmirrored
        // from the player's side.
        GL11.glScaled(-textScale, -textScale, textScale);

        // Calculate text dimensions
        String[] lines = text.split("\n");
        int maxTextWidth = 0;
        for (String line : lines) {
            int width = fontRenderer.func_78256_a(line);
            if (width > maxTextWidth) {
                maxTextWidth = width;
            }
        }
        // Each line takes 8 units of height: three lines give 24, and drawing starts at -12 so the
        // block is centred.
        int totalTextHeight = lines.length * 8;

        drawBackground(tessellator, maxTextWidth, totalTextHeight);

        // Text Rendering
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int lineWidth = fontRenderer.func_78256_a(line);
            // Integer division truncates toward zero: a width of 21 starts at -10 and ends at 11.
            int drawX = -lineWidth / 2;
            int drawY = -totalTextHeight / 2 + i * 8;
            fontRenderer.func_78276_b(line, drawX, drawY, 0xFFFFFF);
        }

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_LIGHTING);

        // Popping restores the flags, colour and line width saved at entry, so the caller's GL
        // state is left as it was.
        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    private static double getHorizontalDistance(EntityPlayer player, double x, double z) {
        double dx = player.field_70165_t - x;
        double dz = player.field_70161_v - z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static void drawYellowLine(Tessellator tessellator, double x, double y, double z, double textHeight) {
        // Width 2 holds only until the caller pops the saved line state.
        GL11.glLineWidth(2.0F);

        tessellator.func_78371_b(GL11.GL_LINES);
        tessellator.func_78369_a(1.0F, 1.0F, 0.0F, 0.8F);
        tessellator.func_78377_a(x, y, z);
        tessellator.func_78377_a(x, textHeight, z);
        tessellator.func_78381_a();
    }

    private static double calculateTextHeight(double distance, EntityPlayer player, double minDist, double maxDist, double baseY) {
        double playerEyeHeight = player.field_70163_u + player.func_70047_e();

        // Clamped to 0..1: at or below minDist the label sits at eye height, at or above maxDist
        // it sits at baseY + 40.
        double normalizedDistance = (distance - minDist) / (maxDist - minDist);
        normalizedDistance = Math.max(0, Math.min(1, normalizedDistance));

        double nearHeight = playerEyeHeight;
        double farHeight = baseY + 40.0;
        double interpolation = 1.0 - normalizedDistance;

        // Linear blend: an interpolation of 1 returns nearHeight and 0 returns farHeight.
        return farHeight + (nearHeight - farHeight) * interpolation;
    }

    private static double calculateTextScale(double distance, double minDist, double maxDist) {
        double scale = distance * 0.01;
        return Math.max(0.02, Math.min(0.2, scale));
    }

    /**
     * Render a small hologram sign that always faces the player.
     *
     * @param x      X coordinate
     * @param y      Y coordinate of the text center
     * @param z      Z coordinate
     * @param text   hologram text (может быть пустым)
     */
    public static void renderHologramFixed(double x, double y, double z, String text) {
        // Начало линии совпадает с текстом, поэтому линия не рисуется
        renderHologramFixed(x, y, z, y, text);
    }

    /**
     * Расширенная версия с управляемой точкой старта линии.
     *
     * @param lineBaseY вертикальная координата, с которой начинается линия
     */
    public static void renderHologramFixed(double x, double y, double z, double lineBaseY, String text) {
        // Unlike renderHologram, there is no distance cut-off and the label stays at the given y.
        Minecraft minecraft = Minecraft.func_71410_x();
        EntityPlayer player = minecraft.field_71439_g;
        FontRenderer fontRenderer = minecraft.field_71466_p;
        Tessellator tessellator = Tessellator.field_78398_a;

        if (player == null || text == null || text.isEmpty()) {
            return;
        }

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Draw connecting line only when its start lies below the text
        if (lineBaseY < y) {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glLineWidth(2.0F);
            tessellator.func_78371_b(GL11.GL_LINES);
            // White at 0.6 alpha, where renderHologram draws yellow.
            tessellator.func_78369_a(1.0f, 1.0f, 1.0f, 0.6f);
            tessellator.func_78377_a(x, lineBaseY, z);
            tessellator.func_78377_a(x, y, z);
            tessellator.func_78381_a();
        }

        // Draw Text (Always Face Player)
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glTranslated(x, y, z);
        GL11.glRotatef(-player.field_70177_z, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(player.field_70125_A, 1.0F, 0.0F, 0.0F);
        // The scale is fixed, so a text 40 units wide is 1.2 blocks wide at any distance.
        double scale = 0.03D;
        GL11.glScaled(-scale, -scale, scale);

        String[] lines = text.split("\n");
        int maxTextWidth = 0;
        for (String line : lines) {
            int w = fontRenderer.func_78256_a(line);
            if (w > maxTextWidth) maxTextWidth = w;
        }
        int totalTextHeight = lines.length * 8;

        drawBackground(tessellator, maxTextWidth, totalTextHeight);

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        for (int i = 0; i < lines.length; i++) {
            int lineWidth = fontRenderer.func_78256_a(lines[i]);
            fontRenderer.func_78276_b(lines[i], -lineWidth / 2, -totalTextHeight / 2 + i * 8, 16777215);
        }

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }

    private static void drawBackground(Tessellator tessellator, int textWidth, int textHeight) {
        int padding = 2;
        GL11.glDisable(GL11.GL_TEXTURE_2D); // Ensure no texture for background
        tessellator.func_78371_b(GL11.GL_QUADS);
        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.6F); // Black background with transparency
        // The quad covers half the text size plus 2 units of padding, using integer halves: a
        // width of 41 spans -22 to 22.
        tessellator.func_78377_a(-textWidth / 2 - padding, -textHeight / 2 - padding, 0.0D);
        tessellator.func_78377_a(-textWidth / 2 - padding, textHeight / 2 + padding, 0.0D);
        tessellator.func_78377_a(textWidth / 2 + padding, textHeight / 2 + padding, 0.0D);
        tessellator.func_78377_a(textWidth / 2 + padding, -textHeight / 2 - padding, 0.0D);
        tessellator.func_78381_a();
    }
}
