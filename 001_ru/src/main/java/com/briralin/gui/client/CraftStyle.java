/*
 * Holds the shared dark palette and the drawing helpers that the CustomCraft screens build on. A
 * screen computes a scale with computeScale and maps raw mouse positions into panel-local design
 * coordinates with designMouseX and designMouseY. It then wraps its drawing in pushPanel and
 * popPanel and draws in design units inside that transform. Most helpers reduce to filled
 * rectangles from Gui.func_73734_a over half-open ranges [x, x2) by [y, y2), with drawBorder
 * supplying 1 px frames. The two button classes repaint themselves with these colors and center
 * their labels through drawLabel, so the mouse they receive must be in the same coordinate space
 * as their positions.
 */
package com.briralin.gui.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.EnumChatFormatting;

import org.lwjgl.opengl.GL11;

/**
 * Дизайн-токены и методы отрисовки.
 * <p>
 * Единая тёмная цветовая палитра для GUI-экранов CustomCraft.
 * Все экраны рисуют внешний фон затемнения + дизайн-масштаб
 * ({@link #computeScale}) + центрированную панель.
 */
@SideOnly(Side.CLIENT)
public final class CraftStyle {

    // ── Backgrounds ────────────────────────────────────────────────────
    public static final int COLOR_DIM = 0xCC050303; // полупрозрачный чёрный
    /**
     * Shares its low three bytes with COLOR_CARD and COLOR_BTN_BG; only the top byte differs.
     */
    public static final int COLOR_PANEL = 0xF014100F; // основная панель
    public static final int COLOR_PANEL_INNER = 0xFF0A0808; // инсет-зона
    public static final int COLOR_CARD = 0xFF14100F; // карточки (почти чёрные)
    public static final int COLOR_CARD_HOVER = 0xFF1B1614;

    // ── Borders ────────────────────────────────────────────────────────
    public static final int COLOR_BORDER = 0xFF1F1B19;
    public static final int COLOR_BORDER_SOFT = 0xFF181412;
    /**
     * Same value as COLOR_BORDER, so the line under a section label matches the panel frames.
     */
    public static final int COLOR_DIVIDER = 0xFF1F1B19;

    // ── Buttons ────────────────────────────────────────────────────────
    public static final int COLOR_BTN_BG = 0xFF14100F;
    public static final int COLOR_BTN_HOVER = 0xFF1F1916;
    public static final int COLOR_BTN_BORDER = 0xFF2A2421;
    public static final int COLOR_BTN_OFF = 0xFF0C0A09;

    // ── Accent ─────────────────────────────────────────────────────────
    public static final int COLOR_ACCENT = 0xFFFF6E28; // основной акцент
    public static final int COLOR_ACCENT_BG = 0xFFC85220; // чуть темнее
    public static final int COLOR_ACCENT_HOVER = 0xFFE86A28; // светлее фона
    public static final int COLOR_ACCENT_BORDER = 0xFF8C3C16; // граница активной вкладки

    // ── Text ───────────────────────────────────────────────────────────
    public static final int COLOR_TEXT = 0xFFF5F0EB; // тёплый белый
    public static final int COLOR_TEXT_DIM = 0xFF9A8F87; // бледно-серый
    public static final int COLOR_TEXT_HINT = 0xFF5A4F47; // приглушённый

    // ── Status ─────────────────────────────────────────────────────────
    public static final int COLOR_OK = 0xFF4ADE80;
    public static final int COLOR_FAIL = 0xFFE63946;

    // ── Scrollbar ──────────────────────────────────────────────────────
    public static final int COLOR_SCROLL_TRK = 0x20FFFFFF;
    /**
     * Same value as COLOR_ACCENT.
     */
    public static final int COLOR_SCROLL_THM = 0xFFFF6E28;

    /**
     * Private constructor: the class only holds static members and the nested button classes.
     */
    private CraftStyle() {
    }

    // ── Scale ──────────────────────────────────────────────────────────

    /** Масштаб панели: 3 / масштаб GUI, но не больше 96% экрана
     *  по каждой из осей. */
    public static double computeScale(int screenW, int screenH, int panelW, int panelH) {
        // The ScaledResolution is built from the Minecraft instance's own fields, not from screenW
        // and screenH; those two parameters only feed the fit limits.
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x(), Minecraft.func_71410_x().field_71443_c, Minecraft.func_71410_x().field_71440_d);
        double base = 3.0 / sr.func_78325_e();
        double maxFitW = screenW * 0.96 / panelW;
        double maxFitH = screenH * 0.96 / panelH;
        // Example: with sr.func_78325_e() returning 2, a 427x240 screen and a 240x200 panel, base
        // is 1.5, maxFitW is 1.708 and maxFitH is 1.152. So 1.152 is returned and the panel fills
        // 96% of the height. A panelW or panelH of 0 makes that limit Infinity, which min then
        // passes over.
        return Math.min(base, Math.min(maxFitW, maxFitH));
    }

    public static int designMouseX(int rawMouseX, int screenW, double scale, int panelW) {
        // Inverse of pushPanel: subtract the screen center, undo the scale, then add half the
        // panel size. Example: with screenW 400, scale 1.5 and panelW 240, raw 200 maps to 120 and
        // raw 380 maps to 240. The int cast truncates toward zero, so a raw position less than one
        // design unit left of the panel also gives 0.
        return (int) ((rawMouseX - screenW / 2.0) / scale + panelW / 2.0);
    }

    public static int designMouseY(int rawMouseY, int screenH, double scale, int panelH) {
        // Same mapping on the vertical axis, using screenH and panelH.
        return (int) ((rawMouseY - screenH / 2.0) / scale + panelH / 2.0);
    }

    /** Применяет GL-трансформацию: центр экрана → центр панели. */
    public static void pushPanel(int screenW, int screenH, double scale, int panelW, int panelH) {
        // Pushes a matrix that popPanel must pop. Every pushPanel needs exactly one popPanel, or
        // the GL matrix stack is left unbalanced.
        GL11.glPushMatrix();
        // GL applies these three steps to vertices in reverse order. The design point (panelW/2,
        // panelH/2) is moved to the origin, then scaled, then moved to the screen center, so the
        // panel stays centered at any scale.
        GL11.glTranslated(screenW / 2.0, screenH / 2.0, 0);
        GL11.glScaled(scale, scale, scale);
        GL11.glTranslated(-panelW / 2.0, -panelH / 2.0, 0);
    }

    public static void popPanel() {
        GL11.glPopMatrix();
    }

    // ── Frame ──────────────────────────────────────────────────────────

    /** Заливает чёрное затемнение по всему экрану. */
    public static void drawDim(int screenW, int screenH) {
        Gui.func_73734_a(0, 0, screenW, screenH, COLOR_DIM);
    }

    /** Прямоугольная панель с двойной рамкой. */
    public static void drawPanel(int panelW, int panelH) {
        Gui.func_73734_a(0, 0, panelW, panelH, COLOR_PANEL);
        drawBorder(0, 0, panelW, panelH, COLOR_BORDER);
        // Вторая рамка — внутри внешней.
        drawBorder(1, 1, panelW - 1, panelH - 1, COLOR_BORDER_SOFT);
    }

    /** 1px квадратный бордюр. */
    public static void drawBorder(int x, int y, int x2, int y2, int color) {
        // Each strip is 1 px wide and lies inside the rectangle, so x2 and y2 are exclusive and
        // the corners are painted twice. A rectangle 2 px or less across is filled entirely by its
        // border.
        Gui.func_73734_a(x, y, x2, y + 1, color);
        Gui.func_73734_a(x, y2 - 1, x2, y2, color);
        Gui.func_73734_a(x, y, x + 1, y2, color);
        Gui.func_73734_a(x2 - 1, y, x2, y2, color);
    }

    /** Однопиксельная горизонтальная черта. */
    public static void drawHr(int x, int y, int x2, int color) {
        Gui.func_73734_a(x, y, x2, y + 1, color);
    }

    /** Тёмная вложенная зона с рамкой. */
    public static void drawInset(int x, int y, int x2, int y2) {
        Gui.func_73734_a(x, y, x2, y2, COLOR_PANEL_INNER);
        drawBorder(x, y, x2, y2, COLOR_BORDER);
    }

    /** Карточка с бордером и hover-подсветкой. */
    public static void drawCard(int x, int y, int x2, int y2, boolean hovered) {
        // The border is drawn after the fill so it sits on top; hovered changes only the fill
        // color.
        Gui.func_73734_a(x, y, x2, y2, hovered ? COLOR_CARD_HOVER : COLOR_CARD);
        drawBorder(x, y, x2, y2, COLOR_BORDER);
    }

    /** Малый заголовок секции с линией под ним. */
    public static void drawSectionLabel(FontRenderer fr, String label, int x, int y, int x2) {
        fr.func_78276_b(label, x, y, COLOR_TEXT_DIM);
        // The line runs 10 px below the label's y, just under one text row.
        drawHr(x, y + 10, x2, COLOR_DIVIDER);
    }

    // ── Slots / availability ───────────────────────────────────────────

    /** Слот с рамкой; подсветка при наведении и выборе. */
    public static void drawSlot(int x, int y, int sz, boolean hovered, boolean active) {
        // active takes precedence over hovered for the border color. The second fill is inset by 1
        // px, so the first fill shows only as a 1 px frame.
        int border = active ? COLOR_ACCENT : hovered ? COLOR_BTN_BORDER : COLOR_BORDER;
        Gui.func_73734_a(x, y, x + sz, y + sz, border);
        Gui.func_73734_a(x + 1, y + 1, x + sz - 1, y + sz - 1, active || hovered ? COLOR_CARD_HOVER : COLOR_PANEL_INNER);
    }

    /** Точка наличности справа сверху слота. */
    public static void drawAvailabilityDot(int x, int y, int sz, boolean canCraft) {
        int dotX = x + sz - 4;
        int dotY = y + 2;
        // Example: sz 18 puts the 2x2 dot at columns x+14 and x+15 and rows y+2 and y+3.
        Gui.func_73734_a(dotX, dotY, dotX + 2, dotY + 2, canCraft ? COLOR_OK : COLOR_FAIL);
    }

    // ── Scrollbar ──────────────────────────────────────────────────────

    /**
     * Рисует вертикальный скроллбар. Если контент помещается в видимую
     * область (contentH ≤ trackH), дорожку не рисуем.
     */
    public static void drawScrollbar(int x, int y, int trackH, int contentH, int offset) {
        // This early return also guarantees that maxScroll is positive below, so the division
        // there is never by zero.
        if (contentH <= trackH) return;
        int tw = 2;
        Gui.func_73734_a(x, y, x + tw, y + trackH, COLOR_SCROLL_TRK);
        // The thumb length is the visible fraction of the track, with a minimum of 12 px. Example:
        // trackH 100 and contentH 250 give a thumb of 40. With offset 75, maxScroll is 150 and the
        // thumb starts (100 - 40) * 75 / 150 = 30 px down. Offsets below 0 or above maxScroll are
        // clamped before use.
        int thumbH = Math.max(12, trackH * trackH / contentH);
        int maxScroll = contentH - trackH;
        int clamped = offset < 0 ? 0 : (offset > maxScroll ? maxScroll : offset);
        int thumbY = y + (trackH - thumbH) * clamped / maxScroll;
        Gui.func_73734_a(x, thumbY, x + tw, thumbY + thumbH, COLOR_SCROLL_THM);
    }

    // ── Tab entries ────────────────────────────────────────────────────

    /**
     * Строка вкладки: фон, рамка и подпись; у активной — акцентная
     * полоса слева.
     *
     * @param active выделена ли вкладка.
     */
    public static void drawTabEntry(FontRenderer fr, int x, int y, int w, int h,
                     String label, boolean active, boolean hovered) {
        // Active and hovered rows share the same fill. They differ in the accent border, the 2 px
        // accent strip and the brighter label color.
        int bg = active ? COLOR_CARD_HOVER : hovered ? COLOR_CARD_HOVER : COLOR_CARD;
        int border = active ? COLOR_ACCENT_BORDER : COLOR_BORDER;
        Gui.func_73734_a(x, y, x + w, y + h, bg);
        drawBorder(x, y, x + w, y + h, border);

        if (active) {
            Gui.func_73734_a(x, y, x + 2, y + h, COLOR_ACCENT);
        }
        // 12 px is reserved: 8 for the left indent where the text starts and 4 as a right margin.
        // The y offset (h - 8) / 2 centers an 8 px text row; for example, it is 6 for h 20.
        String text = trim(fr, label, w - 12);
        int col = active ? COLOR_TEXT : COLOR_TEXT_DIM;
        fr.func_78261_a(text, x + 8, y + (h - 8) / 2, col);
    }

    // ── Text helpers ───────────────────────────────────────────────────

    public static String stripFmt(String s) {
        // Never returns null: null input gives an empty string, so drawCentered and drawLabel can
        // measure any label.
        return s == null ? "" : EnumChatFormatting.func_110646_a(s);
    }

    public static String trim(FontRenderer fr, String s, int maxPx) {
        if (s == null) return "";
        // Text that fits is returned unchanged. Otherwise a prefix limited to maxPx minus the
        // width of "..." gets the ellipsis appended. The floor of 4 px applies when maxPx is very
        // small, so the result can then be wider than maxPx.
        if (fr.func_78256_a(s) <= maxPx) return s;
        String ell = "...";
        return fr.func_78269_a(s, Math.max(4, maxPx - fr.func_78256_a(ell))) + ell;
    }

    public static void drawCentered(FontRenderer fr, String text, int cx, int y, int color) {
        // The width is measured on stripFmt(text) but the original text is drawn, so characters
        // removed by stripFmt do not shift the centering.
        fr.func_78261_a(text, cx - fr.func_78256_a(stripFmt(text)) / 2, y, color);
    }

    // ── Buttons ────────────────────────────────────────────────────────

    /**
     * Стандартная плоская вторичная кнопка: тёмный фон, бордюр и
     * подсветка при наведении — без ванильных текстур кнопок.
     */
    public static class FlatButton extends GuiButton {

        public FlatButton(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            // While field_146125_m is false nothing is drawn, and field_146123_n keeps its
            // previous value.
            if (!this.field_146125_m) return;
            // Hover uses half-open bounds against the button's own position, so mx and my must be
            // in the same space as field_146128_h and field_146129_i. GuiCraftSelection passes
            // design coordinates, which matches its design-space buttons.
            this.field_146123_n = mx >= field_146128_h && my >= field_146129_i && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
            // When field_146124_l is false, the background is COLOR_BTN_OFF regardless of hover
            // and the label uses COLOR_TEXT_HINT.
            int bg = !field_146124_l ? COLOR_BTN_OFF : field_146123_n ? COLOR_BTN_HOVER : COLOR_BTN_BG;
            int bdr = COLOR_BTN_BORDER;
            Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, bg);
            drawBorder(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, bdr);
            drawLabel(mc.field_71466_p, this, field_146124_l ? COLOR_TEXT : COLOR_TEXT_HINT);
        }
    }

    /** Основная (акцентная) кнопка. */
    public static class AccentButton extends GuiButton {

        public AccentButton(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            if (!this.field_146125_m) return;
            this.field_146123_n = mx >= field_146128_h && my >= field_146129_i && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
            int bg = field_146123_n ? COLOR_ACCENT_HOVER : COLOR_ACCENT_BG;
            int bdr = COLOR_ACCENT_BORDER;
            // A false field_146124_l overrides both the accent fill and the accent border, so this
            // button then looks the same as a FlatButton in that state.
            if (!field_146124_l) {
                bg = COLOR_BTN_OFF;
                bdr = COLOR_BTN_BORDER;
            }
            Gui.func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, bg);
            drawBorder(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, bdr);
            drawLabel(mc.field_71466_p, this, field_146124_l ? COLOR_TEXT : COLOR_TEXT_HINT);
        }
    }

    private static void drawLabel(FontRenderer fr, GuiButton b, int col) {
        String l = b.field_146126_j;
        int tw = fr.func_78256_a(stripFmt(l));
        // Centers horizontally on the stripped width, as drawCentered does, and vertically on an 8
        // px text row; for example, a 16 px-high button puts the text 4 px below its top.
        fr.func_78261_a(l, b.field_146128_h + (b.field_146120_f - tw) / 2, b.field_146129_i + (b.field_146121_g - 8) / 2, col);
    }
}
