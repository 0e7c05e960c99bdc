/*
 * Draws a scaled FAQ panel with a sidebar of section titles and a word-wrapped body for the
 * selected section, reading entries and a load state from FaqApiClient on every frame. All layout
 * uses fixed design coordinates (420×260), and mouse positions are converted into that space with
 * SquadStyle before hit tests, so drawing, clicking and wheel handling share the same area
 * arithmetic. selectedIndex, the two scroll offsets and the cached body height are the shared
 * state: clicks and the reload button change them, and drawing clamps the scrolls and remeasures
 * when the cache index no longer matches. State 1 shows loading text, 3 an error and 2 the loaded
 * list.
 */
package ru.garrarel.mods.faqpanel;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Панель FAQ: список разделов слева и развёрнутое содержимое выбранного
 * раздела справа. Тянет данные из {@link FaqApiClient}.
 *
 * <p>Flat-тёмный стиль через {@link SquadStyle}. Колёсико прокручивает тот
 * список, над которым курсор.</p>
 */
@SideOnly(Side.CLIENT)
public class GuiFaqPanel extends GuiScreen {

    /** Дизайн-размеры панели. */
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 260;

    /**
     * Layout constants are in design pixels; with them the body area starts at y 38 (8+22+8) and
     * is 198 high (260-38-8-16), shared by sidebar and content.
     */
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int FOOTER_H = 16;
    /**
     * The content column starts at x 156 (8+140+8) and is 256 wide (420-156-8).
     */
    private static final int SIDEBAR_W = 140;
    private static final int SIDEBAR_ROW_H = 14;
    private static final int CONTENT_TITLE_H = 18;
    private static final int LINE_H = 11;
    private static final int PARA_GAP = 3;

    private final GuiScreen parent;

    /**
     * Factor from design pixels to GUI units, set in func_73866_w_ from SquadStyle.computeScale
     * and reused by the mouse conversion and the scissor math.
     */
    private double scale = 1.0;

    /** Скролл сайдбара и контента (в дизайн-пикселях). */
    private int sidebarScroll = 0;
    private int contentScroll = 0;

    /** Индекс выбранного раздела в entries. -1 = ничего не выбрано. */
    private int selectedIndex = -1;

    /** Кэш высоты контента для текущего selectedIndex. */
    private int cachedContentHeight = 0;
    /**
     * -2 is a sentinel that never equals selectedIndex, which is -1 or a list index, so assigning
     * it forces drawContent to remeasure and reset contentScroll on the next frame.
     */
    private int cachedContentForIndex = -2;

    public GuiFaqPanel() {
        // Delegates with a null parent, which is then what the close button passes to
        // func_147108_a.
        this(null);
    }

    public GuiFaqPanel(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Loading is started before the scale and buttons are set up; entries may still be empty
        // here, so the draw method repeats the auto-select.
        FaqApiClient.ensureLoaded();
        this.scale = SquadStyle.computeScale(this.field_146294_l, this.field_146295_m,
                PANEL_W, PANEL_H);
        this.field_146292_n.clear();

        // Buttons are placed in design coordinates: Close sits at x 348 (420-8-64), y 12
        // (8+(22-14)/2), and Reload 68 pixels further left at x 280.
        int btnW = 64, btnH = 14;
        int btnY = PAD + (HEADER_H - btnH) / 2;
        int btnX = PANEL_W - PAD - btnW;

        // Close справа, Reload - слева от Close
        this.field_146292_n.add(new SquadStyle.FlatButton(0,
                /*x*/ btnX, btnY, btnW, btnH, "Закрыть"));
        int rbtnW = 64;
        int rbtnX = btnX - rbtnW - 4;
        this.field_146292_n.add(new SquadStyle.FlatButton(1,
                /*x*/ rbtnX, btnY, rbtnW, btnH, "Обновить"));

        // Авто-выбор первого раздела
        List<FaqEntry> entries = FaqApiClient.getEntries();
        // Index 0 is picked only if nothing was chosen yet, so running this setup again keeps the
        // current section.
        if (this.selectedIndex < 0 && entries != null && !entries.isEmpty()) {
            this.selectedIndex = 0;
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Button id 0 is Close and id 1 is Reload, matching the ids given in func_73866_w_.
        if (button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 1) {
            FaqApiClient.forceReload();
            // Reload resets the body scroll and invalidates the height cache but keeps
            // selectedIndex; drawContent shows a hint instead if that index is out of range for
            // the new list.
            this.contentScroll = 0;
            this.cachedContentForIndex = -2;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(this.field_146294_l, this.field_146295_m);

        // Converted mouse coordinates feed every hover test below and the super call, since
        // everything between pushPanel and popPanel is drawn in design space.
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);

        SquadStyle.pushPanel(this.field_146294_l, this.field_146295_m, this.scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = this.field_146289_q;

        // Header
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, 0xFF1F1B19);
        fr.func_78261_a("\u00a76Frequently Asked Questions \u00a7fSCS",
                PAD + 8, PAD + (HEADER_H - 10) / 2 + 1, 0xFFF5F0EB);

        // Same geometry as in the click and wheel handlers; a change to one of these offsets needs
        // the same change there.
        int areaY = PAD + HEADER_H + 8;
        int areaH = PANEL_H - areaY - PAD - FOOTER_H;

        int sidebarX = PAD;
        int sidebarY = areaY;
        int sidebarH = areaH;
        int contentX = PAD + SIDEBAR_W + 8;
        int contentY = areaY;
        int contentW = PANEL_W - contentX - PAD;
        int contentH = areaH;

        List<FaqEntry> entries = FaqApiClient.getEntries();
        int state = FaqApiClient.getState();

        // авто-выбор
        if (this.selectedIndex < 0 && entries != null && !entries.isEmpty()) {
            this.selectedIndex = 0;
            this.contentScroll = 0;
            this.cachedContentForIndex = -2;
        }

        // Sidebar
        drawSidebar(fr, sidebarX, sidebarY, SIDEBAR_W, sidebarH, entries, dmx, dmy);

        // Content
        drawContent(fr, contentX, contentY, contentW, contentH, entries, state, dmx, dmy);

        // Footer hint
        int footerY = PANEL_H - PAD - FOOTER_H + 4;
        String hint;
        // State codes: 1 loading, 2 loaded, 3 failed, anything else not started yet.
        if (state == 2) {
            hint = "\u00a77Разделов: \u00a7f" + entries.size()
                    + "  \u00a78\u00b7  \u00a77Колесо мыши — прокрутка";
        } else if (state == 1) {
            hint = "\u00a77Загрузка...";
        } else if (state == 3) {
            hint = "\u00a7cОшибка: \u00a77" + safeError();
        } else {
            hint = "\u00a77Готов к загрузке";
        }
        fr.func_78276_b(hint, PAD + 2, footerY, 0xFF9A8F87);

        // Buttons get design-space mouse coordinates so their hover matches the transformed
        // drawing; popPanel must follow to undo pushPanel.
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
    }

    /* ---------------------------- sidebar ---------------------------- */

    private void drawSidebar(FontRenderer fr, int x, int y, int w, int h,
                             List<FaqEntry> entries, int dmx, int dmy) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF0A0808);
        SquadStyle.drawBorder(x, y, x + w, y + h, 0xFF1F1B19);

        // With no entries the sidebar shows a status label instead of rows and leaves
        // sidebarScroll untouched.
        if (entries == null || entries.isEmpty()) {
            int state = FaqApiClient.getState();
            String label;
            if (state == 1) label = "\u00a77Загрузка...";
            else if (state == 3) label = "\u00a7cНе загружено";
            else label = "\u00a77Пусто";
            fr.func_78276_b(label, x + 8, y + 8, 0xFF9A8F87);
            return;
        }

        int rowsVisible = (h - 8) / SIDEBAR_ROW_H;
        int totalContentH = entries.size() * SIDEBAR_ROW_H;
        // Scroll range is total row height minus the inner height (h-8); with 20 entries and h 198
        // that is 280-190 = 90. Clamping here also bounds the wheel handler, which only clamps at
        // zero.
        int maxScroll = Math.max(0, totalContentH - (h - 8));
        if (this.sidebarScroll > maxScroll) this.sidebarScroll = maxScroll;
        if (this.sidebarScroll < 0) this.sidebarScroll = 0;

        // The scissor clips rows to the inner area; if it could not be set up, rows are still
        // drawn unclipped and the disable call is skipped.
        boolean enableScissor = enableScissor(x, y + 4, w, h - 8);
        for (int i = 0; i < entries.size(); i++) {
            int rowY = y + 4 + i * SIDEBAR_ROW_H - this.sidebarScroll;
            // Rows wholly outside the inner band are skipped; partly visible ones are drawn and
            // cut by the scissor.
            if (rowY + SIDEBAR_ROW_H < y + 4 || rowY > y + h - 4) continue;

            FaqEntry e = entries.get(i);
            boolean hover = dmx >= x + 4 && dmx < x + w - 4 && dmy >= rowY && dmy < rowY + SIDEBAR_ROW_H;
            boolean active = (i == this.selectedIndex);

            int rowFill, rowBorder;
            if (active) {
                rowFill = 0xFFC85220;
                rowBorder = 0xFF8C3C16;
            } else if (hover) {
                rowFill = 0xFF1B1614;
                rowBorder = 0xFF1F1B19;
            } else {
                rowFill = 0xFF14100F;
                rowBorder = 0xFF1F1B19;
            }
            Gui.func_73734_a(x + 4, rowY, x + w - 4, rowY + SIDEBAR_ROW_H, rowFill);
            SquadStyle.drawBorder(x + 4, rowY, x + w - 4, rowY + SIDEBAR_ROW_H, rowBorder);

            String title = e.getTitle();
            // Titles are trimmed to the row's text width, 124 for the default sidebar (140-16).
            String trimmed = trimToWidth(fr, title, w - 16);
            int color = active ? 0xFFF5F0EB : (hover ? 0xFFF5F0EB : 0xFF9A8F87);
            fr.func_78276_b(trimmed, x + 8, rowY + 3, color);
        }
        if (enableScissor) disableScissor();

        if (maxScroll > 0) {
            SquadStyle.drawScrollbar(x + w - 4, y + 4, h - 8,
                    totalContentH, this.sidebarScroll);
        }
    }

    /* ---------------------------- content ---------------------------- */

    private void drawContent(FontRenderer fr, int x, int y, int w, int h,
                             List<FaqEntry> entries, int state, int dmx, int dmy) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xFF0A0808);
        SquadStyle.drawBorder(x, y, x + w, y + h, 0xFF1F1B19);

        // Load state takes priority over selection, so loading or error text covers any previously
        // shown section.
        if (state == 1) {
            drawCenteredHint(fr, x, y, w, h, "\u00a77Загружаем FAQ...",
                    "\u00a78Подожди пару секунд");
            return;
        }
        if (state == 3) {
            drawCenteredHint(fr, x, y, w, h, "\u00a7cНе удалось загрузить FAQ",
                    "\u00a77" + safeError());
            return;
        }
        // An out-of-range selection can occur after a reload that returns fewer entries.
        if (entries == null || entries.isEmpty() ||
                selectedIndex < 0 || selectedIndex >= entries.size()) {
            drawCenteredHint(fr, x, y, w, h, "\u00a77Выбери раздел слева", "");
            return;
        }

        FaqEntry entry = entries.get(selectedIndex);
        // Title
        int titleY = y + 5;
        fr.func_78261_a("\u00a76" + entry.getTitle(), x + 8, titleY, 0xFFF5F0EB);
        SquadStyle.drawHr(x + 8, titleY + LINE_H, x + w - 8, 0xFF1F1B19);

        // Body
        int bodyY = y + CONTENT_TITLE_H + 4;
        int bodyH = h - CONTENT_TITLE_H - 8;
        int bodyW = w - 16 - 4;

        // Ленивый пересчёт layout'а при смене раздела.
        if (this.cachedContentForIndex != this.selectedIndex) {
            this.cachedContentHeight = measureContent(fr, entry, bodyW);
            this.cachedContentForIndex = this.selectedIndex;
            this.contentScroll = 0;
        }

        // A 400-pixel-high section in a 172-pixel body can scroll 228; the clamp also pulls back
        // values the wheel pushed past the end.
        int maxScroll = Math.max(0, this.cachedContentHeight - bodyH);
        if (this.contentScroll > maxScroll) this.contentScroll = maxScroll;
        if (this.contentScroll < 0) this.contentScroll = 0;

        boolean clip = enableScissor(x + 4, bodyY, w - 8, bodyH);
        // The whole section is laid out each frame, shifted up by contentScroll; the scissor hides
        // what falls outside the body.
        renderContent(fr, entry, x + 8, bodyY - this.contentScroll, bodyW);
        if (clip) disableScissor();

        if (maxScroll > 0) {
            SquadStyle.drawScrollbar(x + w - 4, bodyY, bodyH,
                    this.cachedContentHeight, this.contentScroll);
        }
    }

    /**
     * Раскладка раздела вертикально с word-wrap. Возвращает суммарную
     * высоту контента в пикселях. Один код прогоняется дважды (сначала
     * {@code draw=false} для измерения, потом {@code draw=true} для
     * рендера) - layout гарантированно совпадает.
     */
    private static int measureContent(FontRenderer fr, FaqEntry entry, int width) {
        // Same layout with drawing off and origin 0,0, so the returned curY is the total height.
        return layoutTokens(fr, entry, 0, 0, width, false);
    }

    private static void renderContent(FontRenderer fr, FaqEntry entry, int x, int y, int width) {
        layoutTokens(fr, entry, x, y, width, true);
    }

    /**
     * Positions stay relative until drawing adds originX and originY, so measuring and drawing
     * produce identical line breaks for the same width.
     */
    private static int layoutTokens(FontRenderer fr, FaqEntry entry, int originX,
                                    int originY, int width, boolean draw) {
        int curX = 0;
        int curY = 0;
        boolean paragraphHasContent = false;
        List<List<FaqToken>> lines = entry.getParsedLines();
        for (int p = 0; p < lines.size(); p++) {
            List<FaqToken> paragraph = lines.get(p);
            // Новый абзац всегда начинается с начала строки.
            curX = 0;
            paragraphHasContent = false;
            for (int i = 0; i < paragraph.size(); i++) {
                FaqToken tok = paragraph.get(i);
                // пустые токены в начале строки пропускаем (висячие пробелы
                // после wrap'a)
                if (tok.isSpace() && curX == 0) continue;
                String text = tok.getFormattedText();
                int tw = fr.func_78256_a(text);
                // A token wraps only if the line already holds something, so a single token wider
                // than the width is drawn on its own line and overflows instead of wrapping
                // forever.
                if (curX + tw > width && curX > 0) {
                    curX = 0;
                    curY += LINE_H;
                    // отбрасываем пробел на переносе
                    if (tok.isSpace()) continue;
                }
                if (draw) {
                    fr.func_78261_a(text, originX + curX, originY + curY, tok.getColor());
                }
                curX += tw;
                if (!tok.isSpace()) paragraphHasContent = true;
            }
            // A paragraph with text adds its last line plus the 3-pixel gap, so one line of text
            // gives 14, while an empty or space-only paragraph gives 11.
            if (paragraphHasContent) curY += LINE_H + PARA_GAP;
            else curY += LINE_H; // пустой абзац = одна пустая строка
        }
        return curY;
    }

    private static void drawCenteredHint(FontRenderer fr, int x, int y, int w, int h,
                                         String main, String sub) {
        // Main text sits 8 above the centre and sub text 4 below; widths are measured after
        // SquadStyle.stripFmt so formatting codes do not shift the centring.
        int cy = y + h / 2;
        int mw = fr.func_78256_a(SquadStyle.stripFmt(main));
        fr.func_78261_a(main, x + (w - mw) / 2, cy - 8, 0xFF9A8F87);
        if (sub != null && !sub.isEmpty()) {
            int sw = fr.func_78256_a(SquadStyle.stripFmt(sub));
            fr.func_78276_b(sub, x + (w - sw) / 2, cy + 4, 0xFF5A4F47);
        }
    }

    /** Возвращает обрезанную строку под ширину maxW с "...". */
    private static String trimToWidth(FontRenderer fr, String s, int maxW) {
        // Strings that already fit are returned unchanged, without dots.
        if (fr.func_78256_a(s) <= maxW) return s;
        String dots = "...";
        int dotsW = fr.func_78256_a(dots);
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            int cw = fr.func_78263_a(s.charAt(i));
            // Characters are added while they and the dots still fit; if even the first does not,
            // the result is just "...".
            if (w + cw + dotsW > maxW) break;
            sb.append(s.charAt(i));
            w += cw;
        }
        sb.append(dots);
        return sb.toString();
    }

    /* ---------------------------- input ---------------------------- */

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);
        if (mouseButton == 0) {
            // sidebar click?
            List<FaqEntry> entries = FaqApiClient.getEntries();
            // Same bounds as drawSidebar's inner rows; changes to the layout constants must be
            // mirrored here.
            int areaY = PAD + HEADER_H + 8;
            int sidebarX = PAD;
            int sidebarH = PANEL_H - areaY - PAD - FOOTER_H;
            if (entries != null && !entries.isEmpty()
                    && dmx >= sidebarX + 4 && dmx < sidebarX + SIDEBAR_W - 4
                    && dmy >= areaY + 4 && dmy < areaY + sidebarH - 4) {
                // Row index comes from the offset into the scrolled list: at scroll 0 a click at
                // design y 60 gives relY 18 and index 1.
                int relY = (dmy - (areaY + 4)) + this.sidebarScroll;
                int idx = relY / SIDEBAR_ROW_H;
                // Clicking the already selected row does nothing, so its body scroll is kept.
                if (idx >= 0 && idx < entries.size() && this.selectedIndex != idx) {
                    this.selectedIndex = idx;
                    this.contentScroll = 0;
                    this.cachedContentForIndex = -2;
                }
            }
        }
        // Passes design coordinates on so buttons are hit-tested in the same space they were
        // placed in.
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        if (wheel == 0) return;
        // The raw event position has its origin at the bottom, so it is scaled to field_146294_l
        // by field_146295_m with Y flipped, then converted into design space.
        int mouseX = org.lwjgl.input.Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int mouseY = this.field_146295_m - org.lwjgl.input.Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l, this.scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, this.scale, PANEL_H);
        int areaY = PAD + HEADER_H + 8;
        int areaH = PANEL_H - areaY - PAD - FOOTER_H;
        int contentX = PAD + SIDEBAR_W + 8;
        int contentW = PANEL_W - contentX - PAD;
        // One wheel notch moves 22 design pixels; positive wheel values scroll toward the top.
        int step = wheel > 0 ? -22 : 22;
        // Колесо двигает именно то, над чем курсор. Sidebar vs Content.
        if (dmx >= PAD && dmx < PAD + SIDEBAR_W && dmy >= areaY && dmy < areaY + areaH) {
            this.sidebarScroll += step;
            if (this.sidebarScroll < 0) this.sidebarScroll = 0;
        } else if (dmx >= contentX && dmx < contentX + contentW
                && dmy >= areaY && dmy < areaY + areaH) {
            this.contentScroll += step;
            if (this.contentScroll < 0) this.contentScroll = 0;
        }
    }

    private static String safeError() {
        String e = FaqApiClient.getLastError();
        // A null error text is replaced by a generic message so the footer and the content hint
        // show readable text.
        return e == null ? "неизвестная ошибка" : e;
    }

    /** Включает GL-scissor в виртуальных координатах согласно {@code scale}. */
    private boolean enableScissor(int dx, int dy, int dw, int dh) {
        try {
            Minecraft m = Minecraft.func_71410_x();
            net.minecraft.client.gui.ScaledResolution sr = new net.minecraft.client.gui.ScaledResolution(
                    m, m.field_71443_c, m.field_71440_d);
            int sf = sr.func_78325_e();
            // Scissor works in window pixels: design coordinates are scaled around the panel
            // centre into GUI units, then multiplied by the ScaledResolution factor.
            double unit = sf * this.scale;
            double scaledX = this.field_146294_l / 2.0 + (dx - PANEL_W / 2.0) * this.scale;
            double scaledY = this.field_146295_m / 2.0 + (dy - PANEL_H / 2.0) * this.scale;
            double pixelX = scaledX * sf;
            double pixelY = scaledY * sf;
            double pixelW = dw * unit;
            double pixelH = dh * unit;
            // The scissor origin is at the bottom-left, so the top-down rectangle is flipped
            // against m.field_71440_d. For example, with factor 2, scale 1 and field_146294_l 480,
            // dx 156 gives GUI x 186 and pixel x 372.
            int rawY = (int) Math.floor(m.field_71440_d - (pixelY + pixelH));
            org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_SCISSOR_TEST);
            org.lwjgl.opengl.GL11.glScissor(
                    (int) Math.floor(pixelX),
                    rawY,
                    (int) Math.ceil(pixelW),
                    (int) Math.ceil(pixelH));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private void disableScissor() {
        org.lwjgl.opengl.GL11.glDisable(org.lwjgl.opengl.GL11.GL_SCISSOR_TEST);
    }
}
