/*
 * Draws a scaled crosshair settings panel with three tabs, a live preview and a colour wheel, and
 * edits the static fields of CrosshairConfig directly. Each frame, func_73863_a lays out the panel
 * in fixed 424x258 design units, registers clickable regions through SquadHits, and records the
 * row and palette geometry. The mouse handlers then convert screen coordinates back to design
 * units and use that recorded state, so a frame must be drawn before clicks mean anything. Buttons
 * carry a kind and a payload that dispatch turns into config changes, while sliders and the wheel
 * keep updating values during a drag. Changes are saved on release, on most button actions and
 * when the screen closes.
 */
package ru.garrarel.client.gui.menu;

import com.dalmeren.scs.CrosshairConfig;
import com.dalmeren.scs.CrosshairRenderer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.client.gui.utils.HelperHud;
import ru.garrarel.client.gui.utils.SettingsRows;
import ru.garrarel.config.Customization;
import ru.garrarel.squads.client.gui.SquadHits;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * ПРИЦЕЛ — вкладки Вид / Размеры / Хитмаркер, живое превью
 * справа и палитра цвета.
 *
 * {@link CrosshairConfig} остаётся единственным источником настроек,
 * ползунки и клики пересчитываются под масштаб.
 */
@SideOnly(Side.CLIENT)
public class GuiCrosshairEditor extends GuiScreen {

    /** Текстура палитры — цветовой круг радиусом {@link #PALETTE_R}. */
    public static final ResourceLocation palette =
            new ResourceLocation("garrarel", "textures/gui/palette.png");

    /**
     * Design size of the panel; all layout below is in these units, and SquadStyle scales the
     * whole panel to the screen with scale.
     */
    private static final int PANEL_W = 424;
    private static final int PANEL_H = 258;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;

    private static final int SIDEBAR_W = 96;
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 4;

    /**
     * Tab indices match the order of the sidebar labels, because each sidebar button's payload is
     * its loop index.
     */
    private static final int TAB_LOOK = 0;
    private static final int TAB_SIZE = 1;
    private static final int TAB_HIT = 2;

    /** Ключи ползунков — какой из них сейчас тащится. */
    private static final String S_LEN = "len";
    private static final String S_WID = "wid";
    private static final String S_GAP = "gap";
    private static final String S_ALPHA = "alpha";
    private static final String S_HIT = "hit";

    /**
     * Radius of the colour wheel in design units; the texture is drawn 66 units square, exactly
     * twice this, centred on paletteX/paletteY.
     */
    private static final int PALETTE_R = 33;

    /**
     * Screen shown again when the editor closes through Escape or the done button.
     */
    private final GuiScreen parent;

    /**
     * Recomputed in func_73866_w_; the draw and every mouse handler pass it to SquadStyle so
     * hit-testing matches what is drawn.
     */
    private double scale = 1.0;
    private int activeTab = TAB_LOOK;

    /**
     * Clickable regions collected during the last draw; null until the first frame, which
     * func_73864_a checks before dispatching.
     */
    private List<SquadHits.Hit> hits;

    // Лэйаут строк настроек — нужен ползункам для пересчёта мыши.
    private int rowsX;
    /**
     * rowsX and rowsW hold the settings column from the last frame; applySlider maps the mouse x
     * across this span, so sliders line up with the drawn rows.
     */
    private int rowsW;

    /**
     * Wheel centre, set while drawing and read by insidePalette, pickColor and paletteCursor.
     */
    private int paletteX;
    private int paletteY;

    /**
     * Key of the slider being dragged, one of the S_ constants taken from the button payload, or
     * null when no slider drag is active.
     */
    private String dragSlider;
    /**
     * True from a press inside the wheel until release; while it holds, drag events keep
     * recolouring.
     */
    private boolean pickingColor;
    /**
     * Reset at the start of every frame and set by drawLookTab, so the tooltip appears only while
     * the pointer is over the hide-in-scope row in the current frame.
     */
    private boolean hoverHideScope;

    /** Строка состояния после копирования, вставки или сброса. */
    private String status = "";
    /**
     * Time the status was set, in milliseconds; drawFooter shows the status for 2500 ms after it.
     */
    private long statusTimer;

    public GuiCrosshairEditor(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Scale comes from field_146294_l and field_146295_m against the 424x258 design size, so
        // it is refreshed whenever this init runs.
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
    }

    @Override
    public void func_146281_b() {
        // Saves before closing so edits not yet saved by a release or a button action are kept.
        CrosshairConfig.save();
        super.func_146281_b();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);

        // Mouse converted to design units once per frame and used for every hover test inside the
        // panel.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        hoverHideScope = false;

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;
        // begin returns the list that SquadHits.add and the button helpers fill during drawing; it
        // is kept in hits for the next click, and end in the finally block runs even if a draw
        // call throws.
        hits = SquadHits.begin();
        try {
            drawHeader(fr, dmx, dmy);

            // With PAD 8 and HEADER_H 22 the body starts at y 38 and is 258 - 38 - 8 = 212 tall.
            int bodyY = PAD + HEADER_H + 8;
            int bodyH = PANEL_H - bodyY - PAD;

            // Левая колонка — кнопки вкладок.
            Gui.func_73734_a(PAD, bodyY, PAD + SIDEBAR_W, bodyY + bodyH, -16119800);
            SquadStyle.drawBorder(PAD, bodyY, PAD + SIDEBAR_W, bodyY + bodyH, -14738663);
            drawSidebar(fr, PAD + 8, bodyY + 8, SIDEBAR_W - 16, dmx, dmy);

            // Центр — настройки активной вкладки.
            int contentX = PAD + SIDEBAR_W + 8;
            // Content column starts at 8 + 96 + 8 = 112 and is 424 - 112 - 8 = 304 wide.
            int contentW = PANEL_W - contentX - PAD;
            Gui.func_73734_a(contentX, bodyY, contentX + contentW, bodyY + bodyH, -16119800);
            SquadStyle.drawBorder(contentX, bodyY, contentX + contentW, bodyY + bodyH, -14738663);

            int innerX = contentX + 8;
            int innerY = bodyY + 8;
            int innerW = contentW - 16;
            int sideW = 110;
            rowsX = innerX;
            // Rows take the inner width minus the 110-wide preview column and a 10-unit gap: 288 -
            // 110 - 10 = 168.
            rowsW = innerW - sideW - 10;

            switch (activeTab) {
                case TAB_LOOK: drawLookTab(fr, rowsX, innerY, rowsW, dmx, dmy); break;
                case TAB_SIZE: drawSizeTab(fr, rowsX, innerY, rowsW, dmx, dmy); break;
                // Any tab value other than 0 or 1 falls through to the hitmarker tab.
                case TAB_HIT:
                default: drawHitTab(fr, rowsX, innerY, rowsW, dmx, dmy); break;
            }

            // Footer uses the same column as the tab rows and sits at the bottom of the body,
            // beneath them.
            drawFooter(fr, rowsX, rowsW, bodyY + bodyH, dmx, dmy);

            // Живое превью.
            drawSide(fr, innerX + innerW - sideW, innerY, sideW, dmx, dmy);
        } finally {
            SquadHits.end();
        }

        // Ends the panel transform before the superclass draw and the tooltip, which must use real
        // screen coordinates.
        SquadStyle.popPanel();

        // Тултипы рисуем после popPanel — в реальных экранных координатах.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (hoverHideScope) {
            List<String> tip = Arrays.asList(
                    "\u00a7e\u041f\u0440\u0438\u0446\u0435\u043b \u0441\u043a\u0440\u044b\u0432\u0430\u0435\u0442\u0441\u044f, \u043a\u043e\u0433\u0434\u0430 \u043d\u0430 \u043e\u0440\u0443\u0436\u0438\u0438 \u0441\u0442\u043e\u0438\u0442",
                    "\u00a7e\u043c\u043e\u0434\u0443\u043b\u044c \u043f\u0440\u0438\u0446\u0435\u043b\u0430 \u0438 \u0443 \u043e\u0440\u0443\u0436\u0438\u044f \u043d\u0435\u0442 \u0440\u0430\u0437\u0431\u0440\u043e\u0441\u0430");
            // Tooltip uses raw mouseX/mouseY, not design coordinates, because the panel transform
            // was already popped.
            drawHoveringText(tip, mouseX, mouseY, field_146289_q);
        }
    }

    // ───────────────────────────── заголовок ─────────────────────────────

    private void drawHeader(FontRenderer fr, int dmx, int dmy) {
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -15462385);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -14738663);
        // Narrow 2-unit accent stripe along the left edge of the header.
        Gui.func_73734_a(PAD, PAD, PAD + 2, PAD + HEADER_H, -37336);

        fr.func_78261_a("\u041f\u0420\u0418\u0426\u0415\u041b", PAD + 10, PAD + 7, -659221);
        fr.func_78276_b("\u00a77\u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043f\u0435\u0440\u0435\u043a\u0440\u0435\u0441\u0442\u0438\u044f",
                PAD + 10 + fr.func_78256_a("\u041f\u0420\u0418\u0426\u0415\u041b") + 8, PAD + 7,
                -10858681);

        int bw = 62;
        // Done button right-aligned in the header: 424 - 8 - 6 - 62 = 348.
        int bx = PANEL_W - PAD - 6 - bw;
        // Its kind "done" makes dispatch save and return to the parent.
        SquadHits.accentTextButton(fr, bx, PAD + 4, bw, HEADER_H - 8, "\u0413\u043e\u0442\u043e\u0432\u043e",
                new SquadHits.TextBtn("\u0413\u043e\u0442\u043e\u0432\u043e", "done", "", (byte) 0), dmx, dmy);
    }

    // ───────────────────────────── боковая панель ─────────────────────────────

    private void drawSidebar(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        String[] labels = {"\u0412\u0438\u0434", "\u0420\u0430\u0437\u043c\u0435\u0440\u044b", "\u0425\u0438\u0442\u043c\u0430\u0440\u043a\u0435\u0440"};
        for (int i = 0; i < labels.length; i++) {
            // Entries are ROW_H high with ROW_GAP between them, 24 units per step.
            int ty = y + i * (ROW_H + ROW_GAP);
            boolean hover = dmx >= x && dmx < x + w && dmy >= ty && dmy < ty + ROW_H;
            SquadStyle.drawSidebarEntry(fr, x, ty, w, ROW_H, labels[i],
                    activeTab == i, hover, 0x00);
            // Payload is the index as text, which dispatch parses back into activeTab.
            SquadHits.add(x, ty, w, ROW_H,
                    new SquadHits.TextBtn(labels[i], "tab", String.valueOf(i), (byte) 0));
        }

        // Подсказка внизу сайдбара.
        int footY = y + labels.length * (ROW_H + ROW_GAP) + 6;
        fr.func_78276_b("\u00a78\u041a\u0430\u0441\u0442\u043e\u043c\u043d\u044b\u0439", x, footY, -10858681);
        fr.func_78276_b("\u00a78\u043f\u0440\u0438\u0446\u0435\u043b \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442", x, footY + 10, -10858681);
        fr.func_78276_b("\u00a78\u0442\u043e\u043b\u044c\u043a\u043e \u0441", x, footY + 20, -10858681);
        fr.func_78276_b("\u00a78\u0442\u0438\u043f\u043e\u043c \u00ab\u043a\u0430\u0441\u0442\u043e\u043c\u00bb", x, footY + 30, -10858681);
    }

    // ───────────────────────────── вкладка «Вид» ─────────────────────────────

    private void drawLookTab(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        // on gates the shape, dot, outline and dynamic rows, so those are usable only with the
        // custom type; the type and hide-in-scope rows pass true and stay usable.
        boolean on = CrosshairConfig.isCustom;
        int ty = y;
        // The returned value becomes the y of the next row, so rows stack in call order.
        ty = SettingsRows.toggle(fr, x, ty, w, "\u0422\u0438\u043f", CrosshairConfig.isCustom,
                "\u043a\u0430\u0441\u0442\u043e\u043c", "\u0441\u0442\u0430\u0440\u044b\u0439", "custom", "", true, dmx, dmy);
        ty = SettingsRows.value(fr, x, ty, w, "\u0424\u043e\u0440\u043c\u0430", shapeName(),
                "shape", "", on, dmx, dmy);
        ty = SettingsRows.toggle(fr, x, ty, w, "\u0422\u043e\u0447\u043a\u0430 \u0432 \u0446\u0435\u043d\u0442\u0440\u0435",
                CrosshairConfig.dot, "\u0435\u0441\u0442\u044c", "\u043d\u0435\u0442", "dot", "", on, dmx, dmy);
        ty = SettingsRows.toggle(fr, x, ty, w, "\u041e\u0431\u0432\u043e\u0434\u043a\u0430",
                CrosshairConfig.outline, "\u0432\u043a\u043b", "\u0432\u044b\u043a\u043b", "outline", "", on, dmx, dmy);
        ty = SettingsRows.toggle(fr, x, ty, w, "\u0414\u0438\u043d\u0430\u043c\u0438\u043a\u0430",
                CrosshairConfig.dynamic, "\u0432\u043a\u043b", "\u0432\u044b\u043a\u043b", "dynamic", "", on, dmx, dmy);

        // При наведении на строку скрытия в прицеле показывается тултип.
        if (dmx >= x && dmx < x + w && dmy >= ty && dmy < ty + ROW_H) {
            hoverHideScope = true;
        }
        // The hover test above uses the same ty where this row is drawn, with ROW_H as its height;
        // this last row's return value is not needed.
        SettingsRows.toggle(fr, x, ty, w, "\u0421\u043a\u0440\u044b\u0432\u0430\u0442\u044c \u0432 \u043f\u0440\u0438\u0446\u0435\u043b\u0435",
                CrosshairConfig.hideWhenScoped, "\u0432\u043a\u043b", "\u0432\u044b\u043a\u043b", "hidescope", "", true, dmx, dmy);
    }

    // ───────────────────────────── вкладка «Размеры» ─────────────────────────────

    private void drawSizeTab(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        boolean on = CrosshairConfig.isCustom;
        int ty = y;
        // Slider position is the value mapped into 0..1, the inverse of applySlider: length 6.0
        // gives 6 / 50 = 0.12.
        ty = SettingsRows.slider(fr, x, ty, w, "\u0414\u043b\u0438\u043d\u0430", (float) (CrosshairConfig.length / 50.0),
                decimal(CrosshairConfig.length), "slider", S_LEN, on, dmx, dmy);
        // Width spans 0.5..10, so 2.0 sits at (2.0 - 0.5) / 9.5 ≈ 0.16.
        ty = SettingsRows.slider(fr, x, ty, w, "\u0422\u043e\u043b\u0449\u0438\u043d\u0430", (float) ((CrosshairConfig.width - 0.5) / 9.5),
                decimal(CrosshairConfig.width), "slider", S_WID, on, dmx, dmy);
        ty = SettingsRows.slider(fr, x, ty, w, "\u041e\u0442\u0441\u0442\u0443\u043f", (float) (CrosshairConfig.gap / 50.0),
                decimal(CrosshairConfig.gap), "slider", S_GAP, on, dmx, dmy);
        // Opacity spans 0.1..1.0 and is shown as a percentage; 1.0 sits at the right end.
        ty = SettingsRows.slider(fr, x, ty, w, "\u041d\u0435\u043f\u0440\u043e\u0437\u0440\u0430\u0447\u043d\u043e\u0441\u0442\u044c",
                (float) ((CrosshairConfig.alpha - 0.1) / 0.9),
                SettingsRows.percent((float) CrosshairConfig.alpha), "slider", S_ALPHA, on, dmx, dmy);

        ty += 6;
        fr.func_78276_b("\u00a78\u041e\u0442\u0441\u0442\u0443\u043f \u0440\u0430\u0441\u0442\u0451\u0442 \u043e\u0442 \u0440\u0430\u0437\u0431\u0440\u043e\u0441\u0430,", x, ty, -10858681);
        fr.func_78276_b("\u00a78\u0435\u0441\u043b\u0438 \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u0430 \u0434\u0438\u043d\u0430\u043c\u0438\u043a\u0430", x, ty + 10, -10858681);
    }

    // ───────────────────────────── вкладка «Хитмаркер» ─────────────────────────────

    private void drawHitTab(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        int ty = y;
        ty = SettingsRows.toggle(fr, x, ty, w, "\u0425\u0438\u0442\u043c\u0430\u0440\u043a\u0435\u0440",
                CrosshairConfig.newHitmarker, "\u043d\u043e\u0432\u044b\u0439", "\u0441\u0442\u0430\u0440\u044b\u0439",
                "hitstyle", "", true, dmx, dmy);
        // Marker size spans 0.5..2.5, so 1.0 sits at (1.0 - 0.5) / 2 = 0.25; unlike the size tab,
        // this row is always enabled.
        ty = SettingsRows.slider(fr, x, ty, w, "\u0420\u0430\u0437\u043c\u0435\u0440 \u043c\u0430\u0440\u043a\u0435\u0440\u0430",
                (CrosshairConfig.hitmarkerSize - 0.5F) / 2.0F,
                decimal(CrosshairConfig.hitmarkerSize), "slider", S_HIT, true, dmx, dmy);

        ty += 6;
        fr.func_78276_b("\u00a78\u041d\u043e\u0432\u044b\u0439 \u2014 \u00ab\u043a\u0440\u0435\u0441\u0442\u0438\u043a\u00bb \u0441 \u043e\u0442\u0434\u0430\u0447\u0435\u0439,", x, ty, -10858681);
        fr.func_78276_b("\u00a78\u043a\u0440\u0430\u0441\u043d\u044b\u0439 \u043d\u0430 \u0434\u043e\u0431\u0438\u0432\u0430\u043d\u0438\u0438", x, ty + 10, -10858681);
    }

    // ───────────────────────────── нижняя панель действий ─────────────────────────────

    private void drawFooter(FontRenderer fr, int x, int w, int bottom, int dmx, int dmy) {
        // Buttons sit 8 units above the body bottom; with bottom 250 that puts them at y 222.
        int by = bottom - 8 - 20;
        // Three buttons with 3-unit gaps: (168 - 6) / 3 = 54 each; the third takes the remaining
        // width so rounding never leaves a gap at the right.
        int bw = (w - 6) / 3;

        // Status text appears above the buttons for 2.5 seconds after setStatus, and nothing is
        // drawn once that time passes.
        if (System.currentTimeMillis() - statusTimer < 2500L) {
            fr.func_78276_b(status, x, by - 12, -6647929);
        }

        SquadHits.textButton(fr, x, by, bw, 20, "\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c",
                new SquadHits.TextBtn("\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c", "copy", "", (byte) 0), dmx, dmy);
        SquadHits.textButton(fr, x + bw + 3, by, bw, 20, "\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c",
                new SquadHits.TextBtn("\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c", "paste", "", (byte) 0), dmx, dmy);
        SquadHits.textButton(fr, x + (bw + 3) * 2, by, w - (bw + 3) * 2, 20, "\u00a7c\u0421\u0431\u0440\u043e\u0441",
                new SquadHits.TextBtn("\u0421\u0431\u0440\u043e\u0441", "reset", "", (byte) 0), dmx, dmy);
    }

    // ───────────────────────────── правая «витрина» ─────────────────────────────

    private void drawSide(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        // Превью прицела.
        int previewH = 84;
        Gui.func_73734_a(x, y, x + w, y + previewH, -16119801);
        SquadStyle.drawBorder(x, y, x + w, y + previewH, -14738663);
        fr.func_78276_b("\u00a78\u043f\u0440\u0435\u0434\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440", x + 5, y + 4, -10858681);

        int cx = x + w / 2;
        // Preview centre is the middle of the 84-high box, moved down 4 to clear the caption.
        int cy = y + previewH / 2 + 4;
        // The hitmarker tab previews the marker; the other tabs preview the custom geometry, or a
        // plain plus for the old type.
        if (activeTab == TAB_HIT) {
            GL11.glPushMatrix();
            // Translating before scaling makes the marker, rendered at the origin, grow about the
            // preview centre; push/pop keeps the scale from affecting later drawing.
            GL11.glTranslatef(cx, cy, 0f);
            GL11.glScalef(CrosshairConfig.hitmarkerSize, CrosshairConfig.hitmarkerSize, 1f);
            CrosshairRenderer.renderHitmarkerPreview(0.0, 0.0);
            GL11.glPopMatrix();
        } else if (CrosshairConfig.isCustom) {
            // With dynamic on, spread swings between 0 and 5 along a sine with a period of about
            // 2.6 seconds (2π × 420 ms), so the preview shows the gap widening and closing.
            double spread = CrosshairConfig.dynamic
                    ? (1.0 + Math.sin(System.currentTimeMillis() / 420.0)) * 2.5 : 0.0;
            CrosshairRenderer.renderCustomGeometry(cx, cy, spread);
        } else {
            func_73732_a(fr, "+", cx, cy - 4, -5592406);
        }

        // Палитра цвета.
        paletteX = x + w / 2;
        // Wheel centre sits one radius below a 6-unit gap under the preview: with y 46 that gives
        // 46 + 84 + 6 + 33 = 169.
        paletteY = y + previewH + 6 + PALETTE_R;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Wheel is drawn slightly transparent unless a pick is in progress.
        GL11.glColor4f(1f, 1f, 1f, pickingColor ? 1f : 0.85f);
        field_146297_k.field_71446_o.func_110577_a(palette);
        HelperHud.drawTexturedRect(paletteX - PALETTE_R, paletteY - PALETTE_R, 66.0, 66.0);
        // Colour is reset to opaque white and blending turned off so later drawing is not tinted.
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glDisable(GL11.GL_BLEND);

        // Метка выбранного цвета на колесе.
        int[] cursor = paletteCursor();
        // A 6x6 black square frames a 4x4 square in the chosen colour, made opaque with 0xff000000
        // because the config colour is kept without alpha.
        Gui.func_73734_a(cursor[0] - 3, cursor[1] - 3, cursor[0] + 3, cursor[1] + 3, 0xff000000);
        Gui.func_73734_a(cursor[0] - 2, cursor[1] - 2, cursor[0] + 2, cursor[1] + 2, 0xff000000 | CrosshairConfig.color);

        // Текущий hex + кнопка сброса к цвету худа.
        String hex = "\u00a77#" + String.format("%06X", CrosshairConfig.color & 0xFFFFFF);
        func_73732_a(fr, hex, paletteX, paletteY + PALETTE_R + 4, -6647929);

        // Button of kind "uicolor" copies Customization.UI_COLOR into the crosshair colour.
        SquadHits.textButton(fr, x, paletteY + PALETTE_R + 16, w, 20, "\u0426\u0432\u0435\u0442 \u0445\u0443\u0434\u0430",
                new SquadHits.TextBtn("\u0426\u0432\u0435\u0442 \u0445\u0443\u0434\u0430", "uicolor", "", (byte) 0), dmx, dmy);
    }

    // ───────────────────────────── ввод ─────────────────────────────

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Only button 0 is handled.
        if (mouseButton != 0) return;

        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        // The wheel is tested before the buttons, so a press on it never reaches the hit list.
        if (insidePalette(dmx, dmy)) {
            pickingColor = true;
            pickColor(dmx, dmy);
            return;
        }

        // SquadHits.dispatch returns the button under the point, or null, in which case the click
        // is ignored.
        SquadHits.TextBtn btn = hits == null ? null : SquadHits.dispatch(hits, dmx, dmy);
        if (btn == null) return;

        if ("slider".equals(btn.kind)) {
            // A slider press starts a drag keyed by the payload and applies the value at once, so
            // a single click also sets it.
            dragSlider = btn.payload;
            applySlider(dmx);
            return;
        }
        dispatch(btn);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int lastButton, long timeSinceClick) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // A slider drag takes precedence; one press never starts both drags because the wheel
        // branch returns first.
        if (dragSlider != null) {
            applySlider(dmx);
        } else if (pickingColor) {
            pickColor(dmx, dmy);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Saving only on release writes the config once per drag instead of on every movement.
        if (dragSlider != null || pickingColor) {
            dragSlider = null;
            pickingColor = false;
            CrosshairConfig.save();
        }
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1, the LWJGL Escape key, saves and shows the parent directly, bypassing the
        // superclass key handling.
        if (keyCode == 1) {
            CrosshairConfig.save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    // ───────────────────────────── диспетчер действий ─────────────────────────────

    private void dispatch(SquadHits.TextBtn btn) {
        String kind = btn.kind;

        // Tab switches change only the view and return before the save at the end.
        if ("tab".equals(kind)) {
            activeTab = Integer.parseInt(btn.payload);
            return;
        }
        if ("done".equals(kind)) {
            CrosshairConfig.save();
            field_146297_k.func_147108_a(parent);
            return;
        }
        if ("custom".equals(kind)) {
            CrosshairConfig.isCustom = !CrosshairConfig.isCustom;
        } else if ("shape".equals(kind)) {
            // Shape steps through the enum in declaration order, and the modulo wraps from the
            // last constant back to the first.
            CrosshairConfig.CrosshairShape[] all = CrosshairConfig.CrosshairShape.values();
            CrosshairConfig.shape = all[(CrosshairConfig.shape.ordinal() + 1) % all.length];
        } else if ("dot".equals(kind)) {
            CrosshairConfig.dot = !CrosshairConfig.dot;
        } else if ("outline".equals(kind)) {
            CrosshairConfig.outline = !CrosshairConfig.outline;
        } else if ("dynamic".equals(kind)) {
            CrosshairConfig.dynamic = !CrosshairConfig.dynamic;
        } else if ("hidescope".equals(kind)) {
            CrosshairConfig.hideWhenScoped = !CrosshairConfig.hideWhenScoped;
        } else if ("hitstyle".equals(kind)) {
            CrosshairConfig.newHitmarker = !CrosshairConfig.newHitmarker;
        } else if ("uicolor".equals(kind)) {
            // The top byte of UI_COLOR is dropped, leaving only the RGB bits, as in the reset
            // value 0x00FF00.
            CrosshairConfig.color = Customization.UI_COLOR & 0xFFFFFF;
        } else if ("copy".equals(kind)) {
            // Copy and paste return early and skip the save; paste changes values only through
            // loadFromShareCode, and the status reports whether that returned true.
            GuiScreen.func_146275_d(CrosshairConfig.getShareCode());
            setStatus("\u00a7a\u041a\u043e\u0434 \u0441\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d");
            return;
        } else if ("paste".equals(kind)) {
            if (CrosshairConfig.loadFromShareCode(GuiScreen.func_146277_j())) {
                setStatus("\u00a7a\u041a\u043e\u0434 \u043f\u0440\u0438\u043c\u0435\u043d\u0451\u043d");
            } else {
                setStatus("\u00a7c\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043a\u043e\u0434");
            }
            return;
        } else if ("reset".equals(kind)) {
            // Reset restores only these fields; dot, outline, dynamic and hideWhenScoped keep
            // their current values.
            CrosshairConfig.isCustom = false;
            CrosshairConfig.shape = CrosshairConfig.CrosshairShape.CROSS;
            CrosshairConfig.color = 0x00FF00;
            CrosshairConfig.gap = 5.0;
            CrosshairConfig.length = 6.0;
            CrosshairConfig.width = 2.0;
            CrosshairConfig.alpha = 1.0;
            CrosshairConfig.hitmarkerSize = 1.0f;
            CrosshairConfig.newHitmarker = true;
            setStatus("\u00a77\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0441\u0431\u0440\u043e\u0448\u0435\u043d\u044b");
        } else {
            // Unknown kinds change nothing and skip the save.
            return;
        }

        // Reached by every toggle, shape, colour and reset action.
        CrosshairConfig.save();
    }

    private void setStatus(String text) {
        status = text;
        statusTimer = System.currentTimeMillis();
    }

    private void applySlider(int dmx) {
        // v is the mouse position across the row span from the last frame, as a fraction, and each
        // setting maps it linearly: for width, v 0.5 gives 0.5 + 0.5 × 9.5 = 5.25.
        float v = SettingsRows.sliderValue(dmx, rowsX, rowsW);
        if (S_LEN.equals(dragSlider)) {
            CrosshairConfig.length = v * 50.0;
        } else if (S_WID.equals(dragSlider)) {
            CrosshairConfig.width = 0.5 + v * 9.5;
        } else if (S_GAP.equals(dragSlider)) {
            CrosshairConfig.gap = v * 50.0;
        } else if (S_ALPHA.equals(dragSlider)) {
            CrosshairConfig.alpha = 0.1 + v * 0.9;
        } else if (S_HIT.equals(dragSlider)) {
            CrosshairConfig.hitmarkerSize = 0.5f + v * 2.0f;
        }
    }

    // ───────────────────────────── палитра ─────────────────────────────

    private boolean insidePalette(int dmx, int dmy) {
        // A point is inside when its squared distance is within 33² = 1089, which avoids a square
        // root.
        int dx = dmx - paletteX;
        int dy = dmy - paletteY;
        return dx * dx + dy * dy <= PALETTE_R * PALETTE_R;
    }

    /** Вычисляет цвет из позиции на колесе: угол = тон, расстояние = насыщенность. */
    private void pickColor(int dmx, int dmy) {
        int dx = dmx - paletteX;
        int dy = dmy - paletteY;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // atan2 gives -π..π, which divided by 2π becomes -0.5..0.5 and is then shifted into 0..1;
        // for dx 0 and dy 33 (below centre, since screen y grows downward) the hue is 0.25 and the
        // saturation 1.
        float hue = (float) (Math.atan2(dy, dx) / (Math.PI * 2.0));
        if (hue < 0) hue += 1.0f;
        // Saturation is capped at 1 because a drag can leave the wheel while pickingColor is still
        // set.
        float sat = Math.min(dist / PALETTE_R, 1.0f);
        // Brightness is always 1, so colours picked here are never darkened.
        CrosshairConfig.color = GuiSCSSettings.hsv2rgb(hue, sat, 1.0f);
    }

    /** Позиция метки-курсора выбранного цвета на колесе. */
    private int[] paletteCursor() {
        int c = CrosshairConfig.color;
        // Inverse of pickColor: hue becomes the angle and saturation the distance, while
        // brightness is ignored, so a dark colour loaded from a share code is placed by its hue
        // and saturation only.
        float[] hsb = Color.RGBtoHSB((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, null);
        double ang = hsb[0] * Math.PI * 2.0;
        double rad = hsb[1] * PALETTE_R;
        // Uses the same screen orientation as pickColor, so a picked colour's marker lands where
        // it was clicked, up to rounding.
        return new int[]{paletteX + (int) (Math.cos(ang) * rad), paletteY + (int) (Math.sin(ang) * rad)};
    }

    // ───────────────────────────── подписи форм ─────────────────────────────

    private static String shapeName() {
        // Labels for the shape row; a constant not listed here shows "?".
        switch (CrosshairConfig.shape) {
            case DOT_ONLY: return "точка";
            case CIRCLE: return "круг";
            case T_SHAPE: return "Т-образ";
            case SQUARE: return "квадрат";
            case CROSS: return "крест";
            default: return "?";
        }
    }

    private static String decimal(double v) {
        // One decimal place, e.g. 6.0 becomes "6.0", using the default locale's decimal separator.
        return String.format("%.1f", v);
    }
}
