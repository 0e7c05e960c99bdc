/*
 * Paints the rows of a settings panel and makes them clickable through SquadHits. Each row method
 * fills a 20-pixel background and outlines it; the fill is lighter under the mouse only when the
 * row is enabled. It then draws the label, registers the whole row as a TextBtn carrying hitKind
 * and payload when enabled, and returns the Y where the next row starts, so callers can chain
 * rows. Toggle and value rows share the private pill helper for a right-aligned badge. sliderValue
 * maps a mouse X back onto the slider's 0..1 scale, and percent formats such a value.
 */
package ru.garrarel.client.gui.utils;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

import ru.garrarel.squads.client.gui.SquadHits;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Shared toggle / value / slider rows.
 */
@SideOnly(Side.CLIENT)
public final class SettingsRows {
    /**
     * Each row method advances Y by ROW_H + ROW_GAP = 24, so rows started at y=40 continue at 64
     * and then 88.
     */
    public static final int ROW_H = 20;
    public static final int ROW_GAP = 4;

    private SettingsRows() {}

    /**
     * Draw an ON/OFF pill row and register a click payload.
     * @return next row Y
     */
    public static int toggle(FontRenderer fr, int x, int y, int width,
                             String label, boolean on, String onText, String offText,
                             String hitKind, String payload, boolean enabled,
                             int mx, int my) {
        // Hover needs an enabled row and a mouse inside the half-open box [x, x+width) by [y,
        // y+20).
        boolean hover = enabled && mx >= x && mx < x + width && my >= y && my < y + ROW_H;
        Gui.func_73734_a(x, y, x + width, y + ROW_H, hover ? 0xFF1B1614 : 0xFF14100F);
        SquadStyle.drawBorder(x, y, x + width, y + ROW_H, 0xFF1F1B19);

        // The offset (20 - 8) / 2 = 6 centres 8-pixel-tall text vertically; disabled rows use the
        // dim colour.
        fr.func_78276_b(label, x + 7, y + (ROW_H - 8) / 2, enabled ? 0xFFF5F0EB : 0xFF5A4F47);
        pill(fr, x, y, width, on ? onText : offText, enabled, on);
        // Disabled rows register no hit region, so SquadHits gets nothing to click for them.
        if (enabled) {
            SquadHits.add(x, y, width, ROW_H,
                    new SquadHits.TextBtn(label, hitKind, payload, (byte) 0));
        }
        return y + ROW_H + ROW_GAP;
    }

    /** Value row with a chevron pill; clickable when enabled. */
    public static int value(FontRenderer fr, int x, int y, int width,
                            String label, String value, String hitKind, String payload,
                            boolean enabled, int mx, int my) {
        boolean hover = enabled && mx >= x && mx < x + width && my >= y && my < y + ROW_H;
        Gui.func_73734_a(x, y, x + width, y + ROW_H, hover ? 0xFF1B1614 : 0xFF14100F);
        SquadStyle.drawBorder(x, y, x + width, y + ROW_H, 0xFF1F1B19);

        fr.func_78276_b(label, x + 7, y + (ROW_H - 8) / 2, enabled ? 0xFFF5F0EB : 0xFF5A4F47);
        // active is always false here, so value pills keep the idle colours even when enabled.
        pill(fr, x, y, width, value + " \u203a", enabled, false);
        if (enabled) {
            SquadHits.add(x, y, width, ROW_H,
                    new SquadHits.TextBtn(label, hitKind, payload, (byte) 0));
        }
        return y + ROW_H + ROW_GAP;
    }

    /** Slider row (value01 is clamped to 0..1). */
    public static int slider(FontRenderer fr, int x, int y, int width,
                             String label, float value01, String valueText,
                             String hitKind, String payload, boolean enabled,
                             int mx, int my) {
        boolean hover = enabled && mx >= x && mx < x + width && my >= y && my < y + ROW_H;
        Gui.func_73734_a(x, y, x + width, y + ROW_H, hover ? 0xFF1B1614 : 0xFF14100F);
        SquadStyle.drawBorder(x, y, x + width, y + ROW_H, 0xFF1F1B19);

        if (value01 < 0f) {
            value01 = 0f;
        }
        if (value01 > 1f) {
            value01 = 1f;
        }
        // The fill spans the inner width between the 1-pixel borders: width 200 at 0.5 gives 198 *
        // 0.5 = 99 pixels, drawn as a strip from y+17 to y+19. A value of 0 skips the draw.
        int fill = (int) ((width - 2) * value01);
        if (fill > 0) {
            Gui.func_73734_a(x + 1, y + ROW_H - 3, x + 1 + fill, y + ROW_H - 1, enabled ? 0xFFFF6E28 : 0xFF2A2421);
        }
        // The label and value text sit 1 pixel higher than in toggle and value rows, above the
        // strip.
        fr.func_78276_b(label, x + 7, y + (ROW_H - 8) / 2 - 1, enabled ? 0xFFF5F0EB : 0xFF5A4F47);
        int vw = fr.func_78256_a(valueText);
        // Right-aligns the value text 7 pixels in from the right edge, using its measured width.
        fr.func_78276_b(valueText, x + width - 7 - vw, y + (ROW_H - 8) / 2 - 1, enabled ? 0xFF9A8F87 : 0xFF5A4F47);
        if (enabled) {
            SquadHits.add(x, y, width, ROW_H,
                    new SquadHits.TextBtn(label, hitKind, payload, (byte) 0));
        }
        return y + ROW_H + ROW_GAP;
    }

    public static float sliderValue(int mx, int x, int width) {
        // This inverts the slider fill. With x=10, width=202 and mx=111, it gives (111 - 11) / 200
        // = 0.5; a mouse left or right of the bar clamps to 0 or 1.
        float v = (float) (mx - (x + 1)) / (width - 2);
        if (v < 0f) {
            v = 0f;
        }
        if (v > 1f) {
            v = 1f;
        }
        return v;
    }

    public static String percent(float v01) {
        // Math.round on a float yields an int, so 0.375 prints as "38%" and 1 prints as "100%".
        return Math.round(v01 * 100) + "%";
    }

    private static void pill(FontRenderer fr, int x, int y, int width, String text, boolean enabled, boolean active) {
        // The pill is as wide as the stripFmt result plus 14 (7 padding per side). It sits 4
        // pixels inside the row's right edge and is centred vertically at (20 - 14) / 2 = 3.
        int pw = fr.func_78256_a(SquadStyle.stripFmt(text)) + 14;
        int px = x + width - 4 - pw;
        int py = y + (ROW_H - 14) / 2;
        // The highlight colours need both enabled and active, so a disabled toggle that is on
        // looks the same as one that is off.
        int bg = enabled && active ? 0xFFC85220 : 0xFF14100F;
        int border = enabled && active ? 0xFF8C3C16 : 0xFF2A2421;
        Gui.func_73734_a(px, py, px + pw, py + 14, bg);
        SquadStyle.drawBorder(px, py, px + pw, py + 14, border);
        fr.func_78261_a(text, px + 7, py + (14 - 8) / 2, enabled ? 0xFFF5F0EB : 0xFF5A4F47);
    }
}
