/*
 * Draws a settings panel scaled from a fixed design space, with a header, a three-entry sidebar
 * and one content pane for the active tab. Mouse input changes static values in Customization and
 * RealismConfig. While a frame draws, each control registers a clickable rectangle in the list
 * opened by SquadHits.begin. A later left click searches that list and either starts a slider drag
 * or passes the button's kind to dispatch. Toggles and buttons save at once, while sliders and the
 * colour wheel only save on mouse release. Layout fields such as contentX and paletteX are written
 * while drawing and read by the input handlers, so input depends on at least one frame having been
 * drawn.
 */
package ru.garrarel.client.gui.menu;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.io.File;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.SCS;
import ru.garrarel.client.gui.utils.HelperHud;
import ru.garrarel.client.gui.utils.SettingsRows;
import ru.garrarel.client.realism.WindShader;
import ru.garrarel.config.Customization;
import ru.garrarel.config.RealismConfig;
import ru.garrarel.squads.client.gui.SquadHits;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * SHADOWSCS client settings, one panel with three tabs:
 *
 *   UI          HUD style, radar map opacity and size, colour palette + hex
 *   SCOPE       FOV and aim-hold toggles, crosshair editor
 *   REALISM     realism toggle, wind and weather volume, reset
 *
 * Coordinates live in 424x258 design space, scaled to the window.
 */
@SideOnly(Side.CLIENT)
public class GuiSCSSettings extends GuiScreen {

    /**
     * The texture is drawn as the colour wheel; pickColor and paletteCursor read its positions as
     * hue by angle around the centre and saturation by distance from it.
     */
    public static final ResourceLocation palette = new ResourceLocation("garrarel", "textures/gui/palette.png");

    /**
     * Every layout coordinate in this class is in this 424x258 design space, and these two sizes
     * are passed to each scaling and mouse-conversion call.
     */
    private static final int PANEL_W = 424;
    private static final int PANEL_H = 258;
    private static final int PAD = 8;
    private static final int HEADER_H = 22;
    private static final int SIDEBAR_W = 96;
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 4;

    private static final int TAB_UI = 0;
    private static final int TAB_SCOPE = 1;
    private static final int TAB_REALISM = 2;

    private static final String S_MAP = "map";
    private static final String S_RADAR = "radar";
    private static final String S_WIND = "wind";
    private static final String S_WEATHER = "weathervol";

    private final GuiScreen parentScreen;

    /**
     * Recomputed from the window size on every init; it is 1 only until the first init runs.
     */
    private double scale = 1;
    private int activeTab = TAB_UI;
    /**
     * Rebuilt by each frame's draw, so a click is tested against the rectangles of the last frame
     * drawn; it stays null until the first frame.
     */
    private List<SquadHits.Hit> hits;

    //Content area bounds in design space + palette center.
    private int contentX, contentW;
    /**
     * Centre of the colour wheel, set by drawUiTab. It is current only while the UI tab is drawn,
     * which is why clicks test the wheel only on that tab.
     */
    private int paletteX, paletteY;

    /**
     * Id of the slider being dragged (one of the S_ constants), or null. It is set on click and
     * cleared on release after its value is saved.
     */
    private String dragSlider;
    /**
     * True from a click inside the wheel until the button is released; while true the wheel is
     * drawn fully opaque and drag events keep recolouring.
     */
    private boolean pickingColor;

    public GuiSCSSettings(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Fits the design panel into the current window; init runs again when the window size
        // changes, so scale follows it.
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        RealismConfig.load();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        // Mouse positions are converted to design space once here, so hover tests in the draw
        // methods compare against unscaled layout numbers.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;
        hits = SquadHits.begin();
        try {
            drawHeader(fr, dmx, dmy);
            // bodyY = 8 + 22 + 8 = 38 and bodyH = 258 - 38 - 8 = 212, which leaves an 8-unit
            // margin under the header and at the bottom.
            int bodyY = PAD + HEADER_H + 8;
            int bodyH = PANEL_H - bodyY - PAD;

            Gui.func_73734_a(PAD, bodyY, PAD + SIDEBAR_W, bodyY + bodyH, -16119800);
            SquadStyle.drawBorder(PAD, bodyY, PAD + SIDEBAR_W, bodyY + bodyH, -14738663);
            drawSidebar(fr, PAD + 8, bodyY + 8, SIDEBAR_W - 16, dmx, dmy);

            // contentX = 8 + 96 + 8 = 112 and contentW = 424 - 112 - 8 = 304, so rows span x 120
            // with width 288, the same track applySlider uses.
            contentX = PAD + SIDEBAR_W + 8;
            contentW = PANEL_W - contentX - PAD;
            Gui.func_73734_a(contentX, bodyY, contentX + contentW, bodyY + bodyH, -16119800);
            SquadStyle.drawBorder(contentX, bodyY, contentX + contentW, bodyY + bodyH, -14738663);
            int innerX = contentX + 8;
            int innerY = bodyY + 8;
            int innerW = contentW - 16;

            switch (activeTab) {
                case TAB_UI: drawUiTab(fr, innerX, innerY, innerW, dmx, dmy); break;
                case TAB_SCOPE: drawScopeTab(fr, innerX, innerY, innerW, dmx, dmy); break;
                // The default branch draws the realism tab for TAB_REALISM and for any other value
                // of activeTab.
                default: drawRealismTab(fr, innerX, innerY, innerW, dmx, dmy); break;
            }
        } finally {
            // end runs in finally so the hit collection is always closed, even if a draw method
            // throws.
            SquadHits.end();
        }

        // The panel transform is popped before super draws, so anything super renders uses plain
        // window coordinates.
        SquadStyle.popPanel();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawHeader(FontRenderer fr, int dmx, int dmy) {
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -15462385);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -14738663);
        Gui.func_73734_a(PAD, PAD, PAD + 2, PAD + HEADER_H, -37336);

        // (22 - 7) / 2 = 7 puts the 7-unit-high text at y 15, vertically centred in the header.
        fr.func_78261_a("КАСТОМИЗАЦИЯ", PAD + 10, PAD + (HEADER_H - 7) / 2, -659221);
        String hint = "\u00A77клиент ShadowSCS";
        fr.func_78276_b(hint, PAD + 10 + fr.func_78256_a("КАСТОМИЗАЦИЯ") + 8, PAD + (HEADER_H - 7) / 2, -10858681);

        // The Done button is 62 wide at x = 424 - 8 - 62 - 2 = 352, keeping a 2-unit gap from the
        // header's right edge.
        int bw = 62, bx = PANEL_W - PAD - bw - 2;
        SquadHits.accentTextButton(fr, bx, PAD + 4, bw, HEADER_H - 8, "Готово",
                new SquadHits.TextBtn("Готово", "done", "", (byte) 0), dmx, dmy);
    }

    private void drawSidebar(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        String[] labels = {"Интерфейс", "Прицел", "Реализм"};
        for (int i = 0; i < labels.length; i++) {
            // Entries are 24 apart (ROW_H + 4). The index is sent as the button payload and parsed
            // back into activeTab, so the label order must match TAB_UI, TAB_SCOPE and
            // TAB_REALISM.
            int ty = y + i * (ROW_H + 4);
            boolean hover = dmx >= x && dmx < x + w && dmy >= ty && dmy < ty + ROW_H;
            SquadStyle.drawSidebarEntry(fr, x, ty, w, ROW_H, labels[i], activeTab == i, hover, 0);
            SquadHits.add(x, ty, w, ROW_H, new SquadHits.TextBtn(labels[i], "tab", String.valueOf(i), (byte) 0));
        }
        // With three entries the footer starts at y + 72 + 6, and its three lines are 10 apart.
        int footY = y + labels.length * (ROW_H + 4) + 6;
        fr.func_78276_b("\u00A78Настройки", x, footY, -10858681);
        fr.func_78276_b("\u00A78сохраняются", x, footY + 10, -10858681);
        fr.func_78276_b("\u00A78сразу", x, footY + 20, -10858681);
    }

    // --- UI tab ------------------------------------------------------------

    private void drawUiTab(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        int ty = y;
        ty = SettingsRows.toggle(fr, x, ty, w, "HUD", Customization.useNewHud,
                "новый", "старый", "hud", "", true, dmx, dmy);
        ty = SettingsRows.slider(fr, x, ty, w, "Карта на радаре", Customization.RADAR_MAP_OPACITY,
                SettingsRows.percent(Customization.RADAR_MAP_OPACITY), "slider", S_MAP, true, dmx, dmy);
        //Zoom is 0.5..2.0 on the radar; show it as a fraction of that range.
        float radar01 = (Customization.RADAR_SCALE - 0.5f) / 1.5f;
        // The slider position uses radar01, but the printed label uses RADAR_SCALE itself; for
        // example, scale 1.25 puts the knob at (1.25 - 0.5) / 1.5 = 0.5.
        ty = SettingsRows.slider(fr, x, ty, w, "Размер радара", radar01,
                SettingsRows.percent(Customization.RADAR_SCALE), "slider", S_RADAR, true, dmx, dmy);

        ty += 4;
        SquadStyle.drawHr(x, ty, x + w, -14738663);
        ty += 7;
        fr.func_78276_b("Цвет интерфейса", x, ty, -6647929);

        //The palette, its hex chip, and the two colour buttons.
        int palR = 38;
        // palR 38 is repeated as a literal in insidePalette, pickColor and paletteCursor, so the
        // wheel radius must change in all four places together.
        paletteX = x + palR + 4;
        paletteY = ty + 16 + palR;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Blending is enabled so the 0.85 alpha dims the wheel when not picking. Colour and blend
        // are reset right after so later drawing is not tinted.
        GL11.glColor4f(1, 1, 1, pickingColor ? 1.0f : 0.85f);
        field_146297_k.field_71446_o.func_110577_a(palette);
        HelperHud.drawTexturedRect(paletteX - palR, paletteY - palR, palR * 2, palR * 2);
        GL11.glColor4f(1, 1, 1, 1);
        GL11.glDisable(GL11.GL_BLEND);

        //Cursor marking the current UI_COLOR on the wheel.
        int[] cursor = paletteCursor();
        // A 6x6 black square is drawn under a 4x4 fill in the current colour. OR-ing 0xFF000000
        // makes the fill opaque, because UI_COLOR holds only RGB bits.
        Gui.func_73734_a(cursor[0] - 3, cursor[1] - 3, cursor[0] + 3, cursor[1] + 3, 0xFF000000);
        Gui.func_73734_a(cursor[0] - 2, cursor[1] - 2, cursor[0] + 2, cursor[1] + 2, 0xFF000000 | Customization.UI_COLOR);

        // The swatch starts 12 right of the wheel's edge, stretches to 8 short of the content
        // pane's right edge, and lines up 6 below the wheel's top.
        int bx = paletteX + palR + 12, bw = contentX + contentW - 8 - bx, by = paletteY - palR + 6;
        Gui.func_73734_a(bx, by, bx + bw, by + 16, 0xFF000000 | Customization.UI_COLOR);
        SquadStyle.drawBorder(bx, by, bx + bw, by + 16, -14738663);
        // Only the low 24 bits are printed as six hex digits, so 0xC0FFC0 shows as #C0FFC0.
        fr.func_78276_b("\u00A77#" + String.format("%06X", Customization.UI_COLOR & 0xFFFFFF), bx, by + 16 + 6, -6647929);

        int btnW = bw;
        SquadHits.textButton(fr, bx, by + 16 + 20, btnW, ROW_H, "Чёрный",
                new SquadHits.TextBtn("Чёрный", "black", "", (byte) 0), dmx, dmy);
        SquadHits.textButton(fr, bx, by + 16 + 20 + ROW_H + ROW_GAP, btnW, ROW_H, "\u00A7cСбросить цвет",
                new SquadHits.TextBtn("Сброс", "resetcolor", "", (byte) 0), dmx, dmy);
    }

    // --- Scope / crosshair tab ---------------------------------------------

    private void drawScopeTab(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        int ty = y;
        ty = SettingsRows.toggle(fr, x, ty, w, "FOV в прицеле", Customization.FOV,
                "вкл", "выкл", "fov", "", true, dmx, dmy);
        ty = SettingsRows.toggle(fr, x, ty, w, "Прицеливание", Customization.AIM_HOLD,
                "зажатие", "нажатие", "aim", "", true, dmx, dmy);
        ty += 4;
        SquadStyle.drawHr(x, ty, x + w, -14738663);
        ty += 8;
        SquadHits.accentTextButton(fr, x, ty, w, ROW_H, "Настройки прицела",
                new SquadHits.TextBtn("Прицел", "crosshair", "", (byte) 0), dmx, dmy);
        ty += ROW_H + 8;
        fr.func_78276_b("\u00A78Форма, цвет, динамика и хитмаркер", x, ty, -10858681);
    }

    // --- Realism tab --------------------------------------------------------

    private void drawRealismTab(FontRenderer fr, int x, int y, int w, int dmx, int dmy) {
        boolean on = RealismConfig.ENABLED;
        int ty = y;
        ty = SettingsRows.toggle(fr, x, ty, w, "Визуальный реализм", on,
                "включен", "отключен", "realism", "", true, dmx, dmy);
        // WIND runs 0..2 and the knob shows WIND / 2; for example, WIND 1.0 draws at 0.5. The
        // realism flag is passed as this row's enabled argument, unlike the other rows.
        ty = SettingsRows.slider(fr, x, ty, w, "Ветер (трава)", RealismConfig.WIND / 2.0f,
                SettingsRows.percent(RealismConfig.WIND), "slider", S_WIND, on, dmx, dmy);
        ty = SettingsRows.slider(fr, x, ty, w, "Звуки погоды", RealismConfig.WEATHER_VOLUME,
                SettingsRows.percent(RealismConfig.WEATHER_VOLUME), "slider", S_WEATHER, true, dmx, dmy);
        ty += 4;
        SquadStyle.drawHr(x, ty, x + w, -14738663);
        ty += 7;
        // The text below the divider is chosen by whether WindShader reports itself broken; the
        // reset button sits 14 below either line.
        if (WindShader.isBroken()) {
            fr.func_78276_b("\u00A7cВидеокарта не тянет шейдер — качание отключено", x, ty, -1689274);
        } else {
            fr.func_78276_b("\u00A78Качание травы считает видеокарта, на FPS почти не влияет", x, ty, -10858681);
        }
        SquadHits.textButton(fr, x + w - 108, ty + 14, 108, ROW_H, "\u00A7cСбросить реализм",
                new SquadHits.TextBtn("Сброс", "resetrealism", "", (byte) 0), dmx, dmy);
    }

    // --- Input --------------------------------------------------------------

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Only the left button is handled; other buttons neither hit controls nor start drags.
        if (mouseButton != 0) return;
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        // The wheel is tested before the hit list, so it takes any click inside its circle even if
        // a registered rectangle overlaps it.
        if (activeTab == TAB_UI && insidePalette(dmx, dmy)) {
            pickingColor = true;
            pickColor(dmx, dmy);
            return;
        }

        // A click before the first frame has no hit list and is ignored.
        SquadHits.TextBtn btn = hits == null ? null : SquadHits.dispatch(hits, dmx, dmy);
        if (btn == null) return;
        if ("slider".equals(btn.kind)) {
            dragSlider = btn.payload;
            // The value is applied at once so a click jumps the knob under the cursor, not only on
            // drag.
            applySlider(dmx);
            return;
        }
        dispatch(btn);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int lastButton, long timeSinceClick) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        // A slider drag takes precedence, and the colour is re-picked only when no slider is
        // active.
        if (dragSlider != null) applySlider(dmx);
        else if (pickingColor) pickColor(dmx, dmy);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Values are saved once on release instead of on every drag event.
        if (dragSlider != null) {
            saveSlider(dragSlider);
            dragSlider = null;
        }
        if (pickingColor) {
            pickingColor = false;
            Customization.saveUiColor();
        }
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        //1 is the Escape key code.
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a(parentScreen);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    // --- Actions ------------------------------------------------------------

    private void dispatch(SquadHits.TextBtn btn) {
        String kind = btn.kind;
        if ("tab".equals(kind)) {
            // The payload is the sidebar index 0..2 written with String.valueOf, so parseInt gets
            // a valid number.
            activeTab = Integer.parseInt(btn.payload);
            return;
        }
        if ("done".equals(kind)) {
            this.field_146297_k.func_147108_a(parentScreen);
            return;
        }
        if ("crosshair".equals(kind)) {
            this.field_146297_k.func_147108_a(new GuiCrosshairEditor(this));
            return;
        }

        if ("hud".equals(kind)) {
            Customization.useNewHud = !Customization.useNewHud;
            Customization.saveUseNewHud();
            return;
        }
        // FOV is stored as the presence of a file named FOV in SCS.directory: created when turned
        // on, deleted when off. A failure is logged, but the in-memory toggle keeps its new value.
        if ("fov".equals(kind)) {
            Customization.FOV = !Customization.FOV;
            try {
                File f = new File(SCS.directory, "FOV");
                if (Customization.FOV) f.createNewFile();
                else f.delete();
            } catch (Exception e) {
                SCS.logger.warn("FOV error", e);
            }
            return;
        }
        if ("aim".equals(kind)) {
            Customization.AIM_HOLD = !Customization.AIM_HOLD;
            Customization.saveAimHold();
            return;
        }

        if ("black".equals(kind)) {
            // Color.BLACK.getRGB() is opaque black, and the mask strips alpha to leave 0x000000,
            // matching the RGB-only storage.
            Customization.UI_COLOR = Color.BLACK.getRGB() & 0x00ffffff;
            Customization.saveUiColor();
            return;
        }
        if ("resetcolor".equals(kind)) {
            Customization.UI_COLOR = 0xC0FFC0;
            Customization.saveUiColor();
            return;
        }

        if ("realism".equals(kind)) {
            RealismConfig.ENABLED = !RealismConfig.ENABLED;
            RealismConfig.save();
            return;
        }
        if ("resetrealism".equals(kind)) {
            // Reset is delegated to RealismConfig.reset, and no save call follows here.
            RealismConfig.reset();
        }
    }

    // --- Sliders ------------------------------------------------------------

    private void applySlider(int dmx) {
        // The value depends only on x along the 288-wide track at x 120, so a drag keeps working
        // wherever the cursor is vertically.
        float v = SettingsRows.sliderValue(dmx, contentX + 8, contentW - 16);
        switch (dragSlider) {
            case S_MAP:
                Customization.RADAR_MAP_OPACITY = v;
                break;
            case S_RADAR:
                // Maps 0..1 onto 0.5..2.0; for example, v 0.5 gives 1.25. This is the inverse of
                // radar01 in drawUiTab.
                Customization.RADAR_SCALE = 0.5f + v * 1.5f;
                break;
            case S_WIND:
                // Maps 0..1 onto 0..2, so a full-right knob gives WIND 2.0.
                RealismConfig.WIND = v * 2.0f;
                break;
            case S_WEATHER:
                RealismConfig.WEATHER_VOLUME = v;
                break;
            default:
                break;
        }
    }

    /**
     * Any id other than map or radar, including wind and weather, saves RealismConfig.
     */
    private void saveSlider(String id) {
        if (S_MAP.equals(id)) Customization.saveRadarMapOpacity();
        else if (S_RADAR.equals(id)) Customization.saveRadarScale();
        else RealismConfig.save();
    }

    // --- Palette ------------------------------------------------------------

    private boolean insidePalette(int dmx, int dmy) {
        int dx = dmx - paletteX, dy = dmy - paletteY;
        // Compares squared distance with 38 squared, which avoids a square root.
        return dx * dx + dy * dy <= 38 * 38;
    }

    private void pickColor(int dmx, int dmy) {
        int dx = dmx - paletteX, dy = dmy - paletteY;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // atan2 returns -π..π, so dividing by 2π gives -0.5..0.5 and negatives wrap up by 1.
        // Screen y grows downward, so a point straight below the centre gives hue 0.25.
        float hue = (float) (Math.atan2(dy, dx) / (Math.PI * 2));
        if (hue < 0) hue += 1f;
        // Saturation grows with radius and is clamped at 1, so dragging outside the circle keeps
        // picking at the rim; value is fixed at 1.
        float sat = Math.min(dist / 38f, 1f);
        Customization.UI_COLOR = hsv2rgb(hue, sat, 1f);
    }

    private int[] paletteCursor() {
        int c = Customization.UI_COLOR;
        // Converts the stored colour back to hue and saturation to place the cursor. Brightness is
        // dropped, so black (saturation 0) sits at the centre.
        float[] hsb = java.awt.Color.RGBtoHSB((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, null);
        double ang = hsb[0] * Math.PI * 2, r = hsb[1] * 38;
        // The int casts truncate toward zero, which can place the cursor up to one unit nearer the
        // centre than the exact point.
        return new int[]{paletteX + (int) (Math.cos(ang) * r), paletteY + (int) (Math.sin(ang) * r)};
    }

    public static int hsv2rgb(float h, float s, float v) {
        // For h in 0..1, i is the sextant and f the fraction within it. h = 1.0 gives i = 6, and i
        // % 6 wraps it to case 0. For example, h 0.25 with s 1 and v 1 gives i 1 and f 0.5, so
        // rgb2int(0.5, 1, 0) = 0x7FFF00.
        int i = (int) (h * 6);
        float f = h * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        switch (i % 6) {
            case 0: return rgb2int(v, t, p);
            case 1: return rgb2int(q, v, p);
            case 2: return rgb2int(p, v, t);
            case 3: return rgb2int(p, q, v);
            case 4: return rgb2int(t, p, v);
            default: return rgb2int(v, p, q);
        }
    }

    public static int rgb2int(float r, float g, float b) {
        // Each channel is truncated to 0..255 (0.5 becomes 127) and nothing is clamped, so inputs
        // must stay within 0..1 for each channel to fit its 8 bits.
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | ((int) (b * 255));
    }
}
