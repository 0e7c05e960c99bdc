/*
 * Shared drawing helpers for the squad screens: colour constants, a fixed-size design canvas that
 * is centred and scaled into the window, flat rectangle primitives, a scrollbar, a pager and two
 * flat GuiButton subclasses. A screen typically gets a scale from computeScale and passes it to
 * pushPanel. It then draws with the primitives in design pixels and closes with popPanel.
 * designMouseX/designMouseY apply the inverse of that transform to the mouse, so hover tests line
 * up with what was drawn. The class keeps no state of its own beyond constants; the pager writes
 * clickable areas into SquadHits while it draws, and the GL matrix stack must stay balanced by
 * pairing every pushPanel with popPanel.
 */
package ru.garrarel.squads.client.gui;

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
 * Общие константы стиля и утилиты рисования для экранов отряда:
 * тёмный фон, плоские панели, масштабирование дизайн-холста под окно.
 */
@SideOnly(Side.CLIENT)
public class SquadStyle {

    // ------------------------------------------------------------------
    // Цвета.
    // ------------------------------------------------------------------

    public static final int COLOR_DIM              = 0xCC050303;
    public static final int COLOR_PANEL            = 0xF014100F;
    public static final int COLOR_PANEL_INNER      = 0xFF0A0808;
    public static final int COLOR_CARD             = 0xFF14100F;
    public static final int COLOR_CARD_HOVER       = 0xFF1B1614;

    // Фон verified-карточки остаётся нейтральным; маркером служит
    // зелёная полоса слева (см. {@link #drawCardVerified}).
    public static final int COLOR_CARD_VERIFIED       = 0xFF1B1614;
    public static final int COLOR_CARD_VERIFIED_HOVER = 0xFF231C18;

    public static final int COLOR_FRAME            = 0xFF0A0807;
    public static final int COLOR_BORDER           = 0xFF1F1B19;
    public static final int COLOR_BORDER_SOFT      = 0xFF181412;
    public static final int COLOR_DIVIDER          = 0xFF1F1B19;
    public static final int COLOR_BTN_BG           = 0xFF14100F;
    public static final int COLOR_BTN_HOVER        = 0xFF1F1916;
    public static final int COLOR_BTN_BORDER       = 0xFF2A2421;
    public static final int COLOR_ACCENT_BG        = 0xFFC85220;
    public static final int COLOR_ACCENT_HOVER     = 0xFFE86A28;
    public static final int COLOR_ACCENT_BORDER    = 0xFF8C3C16;
    public static final int COLOR_INPUT_BG         = 0xFF0A0808;
    public static final int COLOR_LIST_BG          = 0xFF0A0808;
    public static final int COLOR_ROW_BG           = 0xFF14100F;
    public static final int COLOR_ROW_HOVER        = 0xFF1B1614;
    public static final int COLOR_ROW_ALT          = 0xFF110E0D;
    public static final int COLOR_SCROLL_TRK       = 0x20FFFFFF;
    public static final int COLOR_SCROLL_THM       = 0xFFFF6E28;
    public static final int COLOR_TEXT             = 0xFFF5F0EB;
    public static final int COLOR_TEXT_DIM         = 0xFF9A8F87;
    public static final int COLOR_TEXT_HINT        = 0xFF5A4F47;
    public static final int COLOR_ACCENT_GREEN     = 0xFF4ADE80;
    public static final int COLOR_ACCENT_RED       = 0xFFE63946;
    public static final int COLOR_ACCENT_YEL       = 0xFFFFC629;
    public static final int COLOR_ACCENT_BLUE      = 0xFF3B82F6;
    public static final int COLOR_ACCENT_ORANGE    = 0xFFFF6E28;

    // ------------------------------------------------------------------
    // Дизайн-холст: масштабируется и центрируется в {@link #pushPanel}.
    // ------------------------------------------------------------------

    /**
     * Масштаб холста panelW×panelH: базовое значение 3.0, делённое на
     * {@link ScaledResolution#func_78325_e()}, но не больше, чем нужно,
     * чтобы холст занимал не более 96% окна по каждой оси.
     */
    public static double computeScale(int width, int height, int panelW, int panelH) {
        // A new ScaledResolution is built on every call from the game instance's current display
        // size, so a window resize is picked up on the next frame without caching.
        ScaledResolution res = new ScaledResolution(Minecraft.func_71410_x(),
            Minecraft.func_71410_x().field_71443_c, Minecraft.func_71410_x().field_71440_d);
        // Dividing by the GUI scale factor keeps the canvas at roughly the same physical size
        // whatever GUI scale the player chose.
        double base = 3.0 / res.func_78325_e();
        double maxFitW = width * 0.96 / panelW;
        double maxFitH = height * 0.96 / panelH;
        // Example with GUI scale 2, width 854, height 480 and a 400×250 canvas: base = 1.5,
        // maxFitW = 854·0.96/400 ≈ 2.05, maxFitH = 480·0.96/250 ≈ 1.84, so 1.5 is returned; on a
        // smaller window the fit limits win instead.
        return Math.min(base, Math.min(maxFitW, maxFitH));
    }

    /**
     * Конвертация экранной координаты мыши в дизайн-пиксель холста,
     * отцентрированного через {@link #pushPanel}.
     */
    public static int designMouseX(int mouseX, int width, double scale, int panelW) {
        // Exact inverse of pushPanel's transform. With width 400, scale 1.5 and panelW 300, mouseX
        // 200 gives 150 (canvas centre) and mouseX 50 gives 50; the int cast truncates toward
        // zero, so results between -1 and 0 become 0.
        return (int) ((mouseX - (width / 2.0)) / scale + (panelW / 2.0));
    }

    public static int designMouseY(int mouseY, int height, double scale, int panelH) {
        return (int) ((mouseY - (height / 2.0)) / scale + (panelH / 2.0));
    }

    /**
     * Открывает матрицу панели: центрирует холст на экране и масштабирует
     * его, так что последующие вызовы рисования идут в дизайн-пикселях
     * с началом в левом-верхнем углу панели.
     */
    public static void pushPanel(int width, int height, double scale, int panelW, int panelH) {
        // The order matters: move the origin to the screen centre, scale, then shift back by half
        // the canvas; scaling after the last translate would also scale the centring offset and
        // push the canvas off-centre.
        GL11.glPushMatrix();
        GL11.glTranslated(width / 2.0, height / 2.0, 0);
        GL11.glScaled(scale, scale, scale);
        GL11.glTranslated(-panelW / 2.0, -panelH / 2.0, 0);
    }

    public static void popPanel() {
        GL11.glPopMatrix();
    }

    // ------------------------------------------------------------------
    // Примитивы в дизайн-пикселях.
    // ------------------------------------------------------------------

    public static void drawDim(int width, int height) {
        // Uses the width and height passed in, so it covers whatever coordinate space is current
        // when it is called.
        Gui.func_73734_a(0, 0, width, height, COLOR_DIM);
    }

    public static void drawPanel(int panelW, int panelH) {
        Gui.func_73734_a(0, 0, panelW, panelH, COLOR_PANEL);
        drawBorder(0, 0, panelW, panelH, COLOR_BORDER);
        // The second, softer outline sits one pixel inside the first, giving a two-pixel frame.
        drawBorder(1, 1, panelW - 1, panelH - 1, COLOR_BORDER_SOFT);
    }

    public static void drawCard(int x, int y, int x2, int y2, boolean hover) {
        Gui.func_73734_a(x, y, x2, y2, hover ? COLOR_CARD_HOVER : COLOR_CARD);
        drawBorder(x, y, x2, y2, COLOR_BORDER);
    }

    /**
     * Карточка verified-отряда: как {@link #drawCard}, но на своём фоне
     * и с 2-пиксельной зелёной полосой по левому краю.
     */
    public static void drawCardVerified(int x, int y, int x2, int y2, boolean hover) {
        Gui.func_73734_a(x, y, x2, y2, hover ? COLOR_CARD_VERIFIED_HOVER : COLOR_CARD_VERIFIED);
        drawBorder(x, y, x2, y2, COLOR_BORDER);
        // The stripe is drawn after the border, so it paints over the left border strip.
        Gui.func_73734_a(x, y, x + 2, y2, COLOR_ACCENT_GREEN);
    }

    /**
     * Активная (выбранная) карточка — залита акцентным цветом.
     */
    public static void drawCardActive(int x, int y, int x2, int y2) {
        Gui.func_73734_a(x, y, x2, y2, COLOR_ACCENT_BG);
        drawBorder(x, y, x2, y2, COLOR_ACCENT_BORDER);
    }

    /**
     * Draws four one-pixel strips lying inside the rectangle x..x2, y..y2, so the outline never
     * grows it; corners are painted twice.
     */
    public static void drawBorder(int x, int y, int x2, int y2, int color) {
        Gui.func_73734_a(x,           y,           x2, y + 1,        color);
        Gui.func_73734_a(x,           y2 - 1,      x2, y2,           color);
        Gui.func_73734_a(x,           y,           x + 1, y2,        color);
        Gui.func_73734_a(x2 - 1,      y,           x2, y2,           color);
    }

    public static void drawHr(int x, int y, int x2, int color) {
        Gui.func_73734_a(x, y, x2, y + 1, color);
    }

    /**
     * Крупный заголовок через {@code glScale}.
     */
    public static void drawTitle(FontRenderer fr, String title, int x, int y, float scale) {
        // Translating before scaling keeps (x, y) in unscaled coordinates while only the glyphs
        // grow; the push/pop pair leaves the caller's matrix unchanged.
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        GL11.glScalef(scale, scale, scale);
        fr.func_78261_a(title, 0, 0, COLOR_TEXT);
        GL11.glPopMatrix();
    }

    /** Заголовок секции по центру x-координаты. */
    public static void drawCenteredHeader(FontRenderer fr, String text, int centerX, int y, int color) {
        // The width is measured on stripped text so formatting codes do not count toward centring;
        // the string is still drawn with its codes.
        int w = fr.func_78256_a(stripFmt(text));
        fr.func_78261_a(text, centerX - w / 2, y, color);
    }

    /** Снять с строки § коды форматирования для точного измерения. */
    public static String stripFmt(String s) {
        return EnumChatFormatting.func_110646_a(s);
    }

    /**
     * Полоса прокрутки шириной 2 пикселя; не рисуется, если контент
     * помещается в видимую высоту.
     */
    public static void drawScrollbar(int x, int y, int h, int total, int scroll) {
        // The early return also keeps scrollMax above zero for the division below.
        if (total <= h) return;
        Gui.func_73734_a(x, y, x + 2, y + h, COLOR_SCROLL_TRK);
        // Thumb length is proportional to the visible share, with a 12-pixel floor. Example: h =
        // 100 and total = 400 give thumbH = max(12, 25) = 25.
        int thumbH = Math.max(12, (h * h) / total);
        int scrollMax = total - h;
        if (scroll < 0) scroll = 0;
        if (scroll > scrollMax) scroll = scrollMax;
        // Multiplying before dividing keeps precision. Continuing the example with scrollMax = 300
        // and scroll = 150: thumbY = y + 75·150/300 = y + 37; clamping scroll above keeps the
        // thumb inside the track.
        int thumbY = y + (h - thumbH) * scroll / scrollMax;
        Gui.func_73734_a(x, thumbY, x + 2, thumbY + thumbH, COLOR_SCROLL_THM);
    }

    /**
     * Пейджер: [<] «Стр. N из M» [>] по центру заданного ряда.
     * Для активных стрелок регистрирует {@link SquadHits.TextBtn}
     * с действием "page" и данными "prev"/"next". Если страница одна,
     * ничего не рисуется.
     */
    public static void drawPager(FontRenderer fr, int x, int y, int w,
                                 int scrollRows, int totalRows, int visibleRows,
                                 int dmx, int dmy) {
        int pageSize = Math.max(1, visibleRows);
        // Ceiling division. With visibleRows 5 and totalRows 12 there are (12 + 4)/5 = 3 pages;
        // the max(1, …) on pageSize prevents division by zero when visibleRows is 0 or negative.
        int totalPages = Math.max(1, (totalRows + pageSize - 1) / pageSize);
        if (totalPages <= 1) return;
        // scrollRows 5 gives page 2 and scrollRows 10 gives page 3; the min keeps the label from
        // exceeding totalPages.
        int currentPage = Math.min(totalPages, (scrollRows / pageSize) + 1);
        boolean canPrev = scrollRows > 0;
        // Example: scrollRows 10, visibleRows 5 and totalRows 12 give 15 < 12, which is false, so
        // ">" is disabled on the last page.
        boolean canNext = scrollRows + visibleRows < totalRows;

        int bw = 18;
        int bh = 12;
        // Offsets the 8-pixel text line so it sits vertically centred in the 12-pixel button row.
        int cy = y + (bh - 8) / 2;

        // Стрелка "<" слева от «Стр. N из M», и ">" справа. Текст
        // статуса по центру. Между ними зазоры по 8 пикселей.
        String page = "Стр. " + currentPage + " из " + totalPages;
        int pageW = fr.func_78256_a(page);
        int totalW = bw + 8 + pageW + 8 + bw;
        // The whole arrow–text–arrow group is centred within w; if the group is wider than w,
        // startX falls left of x.
        int startX = x + (w - totalW) / 2;

        int prevX = startX;
        int textX = startX + bw + 8;
        int nextX = startX + bw + 8 + pageW + 8;

        drawPagerBtn(fr, prevX, y, bw, bh, "<", canPrev, dmx, dmy, "prev");
        // The formatting-code prefix sets the text colour from the start of the string.
        fr.func_78276_b(canPrev || canNext ? "\u00a77" + page : "\u00a78" + page,
            textX, cy, COLOR_TEXT_DIM);
        drawPagerBtn(fr, nextX, y, bw, bh, ">", canNext, dmx, dmy, "next");
    }

    private static void drawPagerBtn(FontRenderer fr, int x, int y, int w, int h,
                                     String glyph, boolean enabled, int dmx, int dmy,
                                     String payload) {
        // Hover counts only for enabled arrows; the test uses half-open bounds matching the drawn
        // rectangle.
        boolean hover = enabled && dmx >= x && dmx < x + w && dmy >= y && dmy < y + h;
        int bg = !enabled  ? COLOR_BTN_BG
               :  hover      ? COLOR_BTN_HOVER
               :               COLOR_BTN_BG;
        Gui.func_73734_a(x, y, x + w, y + h, bg);
        drawBorder(x, y, x + w, y + h, COLOR_BTN_BORDER);
        int gw = fr.func_78256_a(glyph);
        fr.func_78261_a(glyph, x + (w - gw) / 2, y + (h - 8) / 2,
            enabled ? COLOR_TEXT : COLOR_TEXT_HINT);
        if (enabled) {
            // Only enabled arrows are registered, so a disabled arrow cannot be clicked;
            // coordinates are in the same design pixels the arrow was drawn in.
            SquadHits.add(x, y, w, h, new SquadHits.TextBtn(glyph, "page", payload, (byte) 0));
        }
    }

    // ------------------------------------------------------------------
    // GuiButton-обёртки — стандартная обработка клика MC,
    // но плоская отрисовка в стиле панели отряда.
    // ------------------------------------------------------------------

    /** Плоская обычная кнопка (не акцент). */
    public static class FlatButton extends net.minecraft.client.gui.GuiButton {
        public FlatButton(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }
        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            // Invisible buttons draw nothing and keep their previous hover value.
            if (!field_146125_m) return;
            // The hover flag is recomputed on every draw from the mouse position, in the same
            // coordinate space as the button's own position and size.
            field_146123_n = (mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f
                && mouseY < field_146129_i + field_146121_g);
            int bg = field_146123_n ? COLOR_BTN_HOVER : COLOR_BTN_BG;
            // A disabled button gets a fixed background regardless of hover.
            if (!field_146124_l) bg = 0xFF0A0B0E;
            Gui.func_73734_a(field_146128_h, field_146129_i,
                field_146128_h + field_146120_f, field_146129_i + field_146121_g, bg);
            drawBorder(field_146128_h, field_146129_i,
                field_146128_h + field_146120_f, field_146129_i + field_146121_g, COLOR_BTN_BORDER);
            drawButtonLabel(mc.field_71466_p, this);
        }
    }

    /** Акцент-кнопка (главное действие). */
    public static class AccentButton extends net.minecraft.client.gui.GuiButton {
        public AccentButton(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }
        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!field_146125_m) return;
            field_146123_n = (mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f
                && mouseY < field_146129_i + field_146121_g);
            int bg = field_146123_n ? COLOR_ACCENT_HOVER : COLOR_ACCENT_BG;
            int border = COLOR_ACCENT_BORDER;
            // A disabled accent button falls back to the flat button's background and border, so
            // it loses its accent look entirely.
            if (!field_146124_l) { bg = COLOR_BTN_BG; border = COLOR_BTN_BORDER; }
            Gui.func_73734_a(field_146128_h, field_146129_i,
                field_146128_h + field_146120_f, field_146129_i + field_146121_g, bg);
            drawBorder(field_146128_h, field_146129_i,
                field_146128_h + field_146120_f, field_146129_i + field_146121_g, border);
            drawButtonLabel(mc.field_71466_p, this);
        }
    }

    /**
     * Поддержка двух строк через "\n": первая — заголовок с тенью,
     * вторая — тусклая подпись под ним.
     */
    private static void drawButtonLabel(FontRenderer fr, net.minecraft.client.gui.GuiButton btn) {
        // The limit of 2 keeps any further "\n" inside the second part instead of adding lines.
        String[] parts = btn.field_146126_j.split("\n", 2);
        if (parts.length == 2) {
            int tw = fr.func_78256_a(stripFmt(parts[0]));
            // The title and caption sit at fixed offsets of 3 and 12 from the top, independent of
            // the button height, so a two-line label needs a button tall enough for both lines.
            fr.func_78261_a(parts[0], btn.field_146128_h + (btn.field_146120_f - tw) / 2,
                btn.field_146129_i + 3, btn.field_146124_l ? COLOR_TEXT : COLOR_TEXT_DIM);
            int sw = fr.func_78256_a(stripFmt(parts[1]));
            fr.func_78276_b(parts[1], btn.field_146128_h + (btn.field_146120_f - sw) / 2,
                btn.field_146129_i + 12, COLOR_TEXT_DIM);
        } else {
            int tw = fr.func_78256_a(stripFmt(parts[0]));
            // A single line is centred vertically as (height − 8)/2, treating text as 8 pixels
            // tall.
            fr.func_78261_a(parts[0], btn.field_146128_h + (btn.field_146120_f - tw) / 2,
                btn.field_146129_i + (btn.field_146121_g - 8) / 2,
                btn.field_146124_l ? COLOR_TEXT : COLOR_TEXT_DIM);
        }
    }

    /**
     * Запись сайдбара в дизайн-пикселях; ненулевой accentColor заменяет
     * фон выбранной записи.
     */
    public static void drawSidebarEntry(FontRenderer fr, int x, int y, int w, int h,
                                        String label, boolean selected, boolean hover, int accentColor) {
        if (selected) {
            // Zero acts as "no override", so a colour value of exactly 0 can never be used as a
            // selected background.
            int bg = accentColor != 0 ? accentColor : COLOR_ACCENT_BG;
            Gui.func_73734_a(x, y, x + w, y + h, bg);
            drawBorder(x, y, x + w, y + h, COLOR_ACCENT_BORDER);
            int textW = fr.func_78256_a(stripFmt(label));
            fr.func_78261_a(label, x + (w - textW) / 2, y + (h - 8) / 2, COLOR_TEXT);
        } else {
            // Unselected entries use the card colours, and only hover brightens the text.
            int bg = hover ? COLOR_CARD_HOVER : COLOR_CARD;
            Gui.func_73734_a(x, y, x + w, y + h, bg);
            drawBorder(x, y, x + w, y + h, COLOR_BORDER);
            int textW = fr.func_78256_a(stripFmt(label));
            fr.func_78261_a(label, x + (w - textW) / 2, y + (h - 8) / 2,
                hover ? COLOR_TEXT : COLOR_TEXT_DIM);
        }
    }
}
