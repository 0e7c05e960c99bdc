/*
 * Full-screen client dialog where the player picks one of two panels by pressing and holding the
 * left mouse button on it. A press records which panel and when. Dragging off the panel or
 * releasing the button resets holdingChoice to -1. Each frame draws both panels and, during a live
 * hold, a progress bar. Once HOLD_MS has passed it sends a PacketChoiceResponse to the server
 * (true for the left panel), sets fired and closes the screen. Keyboard input is ignored and the
 * game is not paused.
 */
package ru.garrarel.mods.newbie.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.newbie.NewbieMod;
import ru.garrarel.mods.newbie.network.PacketChoiceResponse;

/**
 * Clean choice screen. Hold a button for {@link #HOLD_MS} ms to commit;
 * releasing or moving the cursor off cancels the hold.
 */
@SideOnly(Side.CLIENT)
public class GuiNewbieChoice extends GuiScreen {

    /** 4 seconds in milliseconds — required hold time before choice commits. */
    private static final long HOLD_MS = 4_000L;

    /* ===== layout ===== */
    private static final int BTN_W = 200;
    /**
     * btnY hard-codes 45, half of BTN_H, so changing this height also needs that offset changed to
     * keep the panels centred.
     */
    private static final int BTN_H = 90;
    private static final int BTN_GAP = 30;

    /* ===== palette ===== */
    private static final int COLOR_BG               = 0xF0070605;
    /**
     * Colours are ARGB ints; the panel colours are fully opaque, while the backdrop's alpha is F0.
     */
    private static final int COLOR_PANEL           = 0xFF14100F;
    private static final int COLOR_PANEL_BORDER    = 0xFF2A2421;
    private static final int COLOR_TEXT            = 0xFFF5F0EB;
    private static final int COLOR_TEXT_DIM        = 0xFF9A8F87;

    /* Newbie button = blue */
    private static final int COLOR_NEWBIE          = 0xFF3B82F6;
    private static final int COLOR_NEWBIE_BG       = 0xFF1A2F4F;
    private static final int COLOR_NEWBIE_HOVER    = 0xFF24426E;

    /* Pro button = green */
    private static final int COLOR_PRO             = 0xFF4ADE80;
    private static final int COLOR_PRO_BG          = 0xFF1F3D24;
    private static final int COLOR_PRO_HOVER       = 0xFF2A5530;

    /* Hold progress bar */
    private static final int COLOR_PROGRESS_BG     = 0xFF0A0808;
    private static final int COLOR_PROGRESS_BORDER = 0xFF2A2421;

    /* ===== state ===== */
    /** Currently held button (0 / 1 / -1) and when hold started (ms). */
    private int holdingChoice = -1;
    /**
     * Wall-clock milliseconds taken at the press; render compares against it every frame.
     */
    private long holdStartMs;

    /** True once we've already committed a choice — block repeated calls. */
    private boolean fired;

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running behind this screen.
        return false;
    }

    @Override
    public void func_146281_b() {
        // Releases any mouse grab when the screen closes, including the close triggered after a
        // commit.
        Mouse.setGrabbed(false);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // The button list is cleared, so the panels are drawn and hit-tested by hand rather than
        // as vanilla buttons.
        this.field_146292_n.clear();
        Mouse.setGrabbed(false);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // ESC disabled — player must choose.
    }

    /* ========== geometry ========== */

    private int newbieX() { return this.field_146294_l / 2 - BTN_W - BTN_GAP / 2; }
    /**
     * The panels sit symmetrically around the horizontal centre. With width 480, newbieX = 240 -
     * 200 - 15 = 25 and proX = 240 + 15 = 255, leaving a 30 px gap between x 225 and 255.
     */
    private int proX()   { return this.field_146294_l / 2 + BTN_GAP / 2; }
    /**
     * Equals height / 2 - 35; with height 270 the panels span y 100..190.
     */
    private int btnY()   { return this.field_146295_m / 2 - 45 + 10; }

    private boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open test: the right and bottom edges fall outside the panel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /* ========== rendering ========== */

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Solid dark backdrop instead of drawDefaultBackground().
        Gui.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, COLOR_BG);

        FontRenderer fr = this.field_146289_q;
        // Title block starts 60 px above the nominal panel top of height / 2 - 45.
        int titleY = this.field_146295_m / 2 - 45 - 60;
        // The title is drawn at 2x scale, centred on the screen's middle column.
        drawCentered(fr, "\u00a76\u0414\u041e\u0411\u0420\u041e \u041f\u041e\u0416\u0410\u041b\u041e\u0412\u0410\u0422\u042c",
                this.field_146294_l / 2, titleY, 2.0f, COLOR_TEXT);
        drawCenteredText(fr, "\u00a77\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0432\u0430\u0448 \u0441\u0442\u0438\u043b\u044c \u0432\u0445\u043e\u0434\u0430 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440",
                this.field_146294_l / 2, titleY + 30, COLOR_TEXT_DIM);
        drawCenteredText(fr, "\u00a78(\u0443\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 4 \u0441\u0435\u043a\u0443\u043d\u0434\u044b)",
                this.field_146294_l / 2, titleY + 42, COLOR_TEXT_DIM);

        int nx = newbieX(), px = proX(), by = btnY();
        boolean nHover = inside(mouseX, mouseY, nx, by, BTN_W, BTN_H);
        boolean pHover = inside(mouseX, mouseY, px, by, BTN_W, BTN_H);

        drawChoice(fr, nx, by, nHover, holdingChoice == 0,
                "\u00a7b\u041d\u041e\u0412\u0418\u0427\u041e\u041a",
                "\u00a77\u042f \u043f\u0435\u0440\u0432\u044b\u0439 \u0440\u0430\u0437 \u043d\u0430 \u044d\u0442\u043e\u043c \u043f\u0440\u043e\u0435\u043a\u0442\u0435,",
                "\u00a77\u0445\u043e\u0447\u0443 \u043f\u0440\u043e\u0439\u0442\u0438 \u043e\u0431\u0443\u0447\u0435\u043d\u0438\u0435",
                COLOR_NEWBIE, COLOR_NEWBIE_BG, COLOR_NEWBIE_HOVER);
        drawChoice(fr, px, by, pHover, holdingChoice == 1,
                "\u00a7a\u041f\u0420\u041e\u0424\u0418",
                "\u00a77\u042f \u043e\u043f\u044b\u0442\u043d\u044b\u0439 \u0438\u0433\u0440\u043e\u043a,",
                "\u00a77\u0445\u043e\u0447\u0443 \u0438\u0433\u0440\u0430\u0442\u044c \u043a\u0430\u043a \u043e\u0431\u044b\u0447\u043d\u043e",
                COLOR_PRO, COLOR_PRO_BG, COLOR_PRO_HOVER);

        // The commit check lives in render, so the 4 s is measured at frame granularity; fired
        // stops a second packet from being sent in any frame drawn before the close takes effect.
        if (holdingChoice >= 0 && !fired) {
            long now = System.currentTimeMillis();
            long elapsed = now - holdStartMs;
            if (elapsed >= HOLD_MS) {
                fired = true;
                // holdingChoice 0, the left panel, sends true; 1 sends false.
                NewbieMod.NETWORK.sendToServer(new PacketChoiceResponse(holdingChoice == 0));
                // Closing the screen sets off the close callback above; the early return skips the
                // remaining drawing for this frame.
                this.field_146297_k.func_147108_a(null);
                return;
            }
            // The bar is inset 14 px on each side and starts 16 px above the panel bottom.
            // Example: at 1000 ms elapsed progress is 0.25, barW is 172, and the fill is (172 - 2)
            // * 0.25 = 42 px.
            int bx = holdingChoice == 0 ? nx : px;
            int barX = bx + 14;
            int barY = by + BTN_H - 16;
            int barW = BTN_W - 28;
            int barH = 6;
            int color = holdingChoice == 0 ? COLOR_NEWBIE : COLOR_PRO;
            drawProgressBar(barX, barY, barW, barH, elapsed / (float) HOLD_MS, color);
        }

        // Superclass render draws the now-empty button list.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Draws one selection panel: filled bg + colored 1px border + colored top
     * bar, centered title, two description lines, optional hold-hint.
     */
    private void drawChoice(FontRenderer fr, int x, int y, boolean hover, boolean active,
                            String title, String line1, String line2,
                            int accent, int bg, int hoverBg) {
        // Holding and hovering both use the lighter hover fill.
        int fill = active ? hoverBg : (hover ? hoverBg : bg);
        // Fill
        Gui.func_73734_a(x, y, x + BTN_W, y + BTN_H, fill);
        // Border
        drawBorder(x, y, x + BTN_W, y + BTN_H, accent);
        // Top highlight line — single bar at top
        Gui.func_73734_a(x, y, x + BTN_W, y + 2, accent);

        // Title (centered, scaled 1.5x).
        int titleW = fr.func_78256_a(stripFormatting(title));
        // The push/pop pair confines the translate and scale to the title. Example: a stripped
        // width of 40 scales to 60, so tx = x + (200 - 60) / 2 = x + 70.
        GL11.glPushMatrix();
        float ts = 1.5f;
        float tx = x + (BTN_W - titleW * ts) / 2f;
        float ty = y + 12;
        GL11.glTranslatef(tx, ty, 0f);
        GL11.glScalef(ts, ts, 1f);
        // Drawn at 0,0 because its position and size come from the current matrix.
        fr.func_78261_a(title, 0, 0, accent);
        GL11.glPopMatrix();

        // Description lines (gray, two lines).
        int l1w = fr.func_78256_a(line1);
        int l2w = fr.func_78256_a(line2);
        // The description lines sit 38 and 50 px below the panel top.
        fr.func_78276_b(line1, x + (BTN_W - l1w) / 2, y + 38, COLOR_TEXT_DIM);
        fr.func_78276_b(line2, x + (BTN_W - l2w) / 2, y + 50, COLOR_TEXT_DIM);

        // Hint (only when hovering or holding)
        if (active) {
            // While holding, the hint sits 28 px above the bottom so it clears the progress bar at
            // BTN_H - 16; the hover hint uses -16 because no bar is drawn then.
            String hint = "\u00a77\u0423\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435...";
            int hw = fr.func_78256_a(stripFormatting(hint));
            fr.func_78276_b(hint, x + (BTN_W - hw) / 2, y + BTN_H - 28, COLOR_TEXT_DIM);
        } else if (hover) {
            String hint = "\u00a77\u041b\u041a\u041c \u0438 \u0443\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435 4 \u0441\u0435\u043a";
            int hw = fr.func_78256_a(stripFormatting(hint));
            fr.func_78276_b(hint, x + (BTN_W - hw) / 2, y + BTN_H - 16, COLOR_TEXT_DIM);
        }
    }

    /**
     * Draws a horizontal progress bar: dark trough, 1px border,
     * and a fill rectangle whose width = progress (0..1) * (bar width - 2).
     */
    private void drawProgressBar(int x, int y, int w, int h, float progress, int color) {
        // Clamping to 0..1 keeps the fill inside the trough and never negative.
        if (progress > 1f) progress = 1f;
        if (progress < 0f) progress = 0f;
        // Trough
        Gui.func_73734_a(x, y, x + w, y + h, COLOR_PROGRESS_BG);
        // Border
        drawBorder(x, y, x + w, y + h, COLOR_PROGRESS_BORDER);
        // Fill
        int fillW = (int) ((w - 2) * progress);
        // The fill sits 1 px inside the border on every side, reaching w - 2 at full progress.
        Gui.func_73734_a(x + 1, y + 1, x + 1 + fillW, y + h - 1, color);
    }

    /* ========== drawing primitives ========== */

    private static void drawBorder(int x, int y, int x2, int y2, int color) {
        // Four 1-px strips (top, bottom, left, right), all inside the rectangle from x,y to x2,y2.
        Gui.func_73734_a(x,       y,        x2,      y + 1,  color);
        Gui.func_73734_a(x,       y2 - 1,   x2,      y2,     color);
        Gui.func_73734_a(x,       y,        x + 1,   y2,     color);
        Gui.func_73734_a(x2 - 1,  y,        x2,      y2,     color);
    }

    private static void drawCenteredText(FontRenderer fr, String s, int cx, int y, int color) {
        // Width is measured without § codes so they do not shift the centring; half the width is
        // then subtracted from cx.
        int w = fr.func_78256_a(stripFormatting(s));
        fr.func_78261_a(s, cx - w / 2, y, color);
    }

    private static void drawCentered(FontRenderer fr, String s, int cx, int y, float scale, int color) {
        int w = fr.func_78256_a(stripFormatting(s));
        GL11.glPushMatrix();
        // Shifting left by half the scaled width centres the scaled text on cx.
        GL11.glTranslatef(cx - w * scale / 2f, y, 0f);
        GL11.glScalef(scale, scale, 1f);
        fr.func_78261_a(s, 0, 0, color);
        GL11.glPopMatrix();
    }

    private static String stripFormatting(String s) {
        if (s == null) return "";
        // Removes § followed by a hex digit, a k-o style letter or r, in any case; null yields an
        // empty string.
        return s.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }

    /* ========== input ========== */

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Only the left button starts a hold; a new press restarts the timer from zero.
        if (mouseButton != 0) return;
        int nx = newbieX(), px = proX(), by = btnY();
        if (inside(mouseX, mouseY, nx, by, BTN_W, BTN_H)) {
            holdingChoice = 0;
            holdStartMs = System.currentTimeMillis();
        } else if (inside(mouseX, mouseY, px, by, BTN_W, BTN_H)) {
            holdingChoice = 1;
            holdStartMs = System.currentTimeMillis();
        }
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int mouseButton, long timeSinceLastClick) {
        // Holding a button — cancel hold if cursor moves off the button.
        if (holdingChoice < 0) return;
        int by = btnY();
        int bx = holdingChoice == 0 ? newbieX() : proX();
        if (!inside(mouseX, mouseY, bx, by, BTN_W, BTN_H)) {
            holdingChoice = -1;
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Only a left-button release (0) cancels the hold; other values leave it in place.
        if (state == 0) {
            // Left mouse button released — cancel the hold.
            holdingChoice = -1;
        }
        super.func_146286_b(mouseX, mouseY, state);
    }
}
