/*
 * Client-side respawn screen that draws a square map texture, scaled to fit between two side
 * panels, and places every entry of `warps` on it by scaling its 275-unit display coordinates.
 * House entries are also listed as numbered rows in the left panel, then the right panel. Clicking
 * a row or a marker sends packet 3 with the warp name, unless its cooldown is still running. Each
 * render first computes the hovered row and marker, then draws. The panel, marker and tooltip code
 * all read those two fields, so they highlight the same warp. The click handler rebuilds the same
 * layout from `mapWindowSize`, so hit areas match what was drawn. `updateWarps` and the two result
 * handlers change the shared warp list or close the screen.
 */
package ru.garrarel.mods.mapmod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.garrarel.house.HouseLabels;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Layout is never cached; every geometry helper derives positions from the current screen size and
 * `BASE_MAP_SIZE` on each call.
 */
@SideOnly(Side.CLIENT)
public class GuiRespawnMap extends GuiScreen {

    /**
     * Drawn as one quad over the full 0..1 UV range, so the whole image stretches to the square
     * window.
     */
    private static final ResourceLocation MAP_TEXTURE     = new ResourceLocation("garrarel:textures/gui/map/map.png");
    /**
     * Marker textures are chosen per warp by `isHouse`; houses get `HOUSE_TEXTURE`, all others
     * this one.
     */
    private static final ResourceLocation WARP_TEXTURE    = new ResourceLocation("garrarel:textures/gui/map/markers/spawn.png");
    private static final ResourceLocation HOUSE_TEXTURE   = new ResourceLocation("garrarel:textures/gui/map/markers/house.png");

    /**
     * Matched against the pressed button's id in `func_146284_a`; each id sends its own packet.
     */
    private static final int BTN_RANDOM_RESPAWN = 1001;
    private static final int BTN_BACK_RESPAWN   = 1002;

    /**
     * One teleport point as the client holds it. Display coordinates are in 275-unit map space and
     * are converted back to world coordinates only for text. `cooldownRemainingMs` is the only
     * mutable field: above zero, the icon is greyed and clicks send nothing.
     */
    public static class ClientWarp {
        public final String  name;
        public final double  displayX;
        public final double  displayZ;
        public final boolean isHouse;
        public final String  label;       // текст таблички (пусто = без таблички)
        public final int     labelColor;  // цвет таблички (код для HouseLabels.codeFor)
        public long          cooldownRemainingMs;

        /**
         * Short form with an empty label and colour code 0.
         */
        public ClientWarp(String name, double displayX, double displayZ, long cooldownRemainingMs, boolean isHouse) {
            this(name, displayX, displayZ, cooldownRemainingMs, isHouse, "", 0);
        }

        /** Форма пакета SyncWarps: табличка дома и её цвет идут в полях freeTimer/gradientColor. */
        public ClientWarp(String name, double displayX, double displayZ, long cooldownRemainingMs, boolean isHouse,
                          String freeTimer, int gradientColor, long growthEndAtMs) {
            this(name, displayX, displayZ, cooldownRemainingMs, isHouse, freeTimer, gradientColor);
        }

        public ClientWarp(String name, double displayX, double displayZ, long cooldownRemainingMs,
                          boolean isHouse, String label, int labelColor) {
            this.name                = name;
            this.displayX            = displayX;
            this.displayZ            = displayZ;
            this.cooldownRemainingMs = cooldownRemainingMs;
            this.isHouse             = isHouse;
            // Null becomes "", so the drawing code's `isEmpty` check covers both cases.
            this.label               = label != null ? label : "";
            this.labelColor          = labelColor;
        }
    }

    /**
     * Order matters: later entries are drawn on top and win hit tests, and house numbers follow
     * the order of house entries in this list.
     */
    public List<ClientWarp> warps = new ArrayList<>();

    /**
     * Starts at 0, so the first render always re-sends packet 2, because `currentTime - 0` exceeds
     * 1000.
     */
    private long lastSyncTime = 0;

    // Базовая сторона квадратной карты (текстура).
    private static final int BASE_MAP_SIZE = 275;

    // Разметка окна.
    private static final int PADDING           = 8;
    /**
     * The map window's top edge; the title and buttons sit above it, starting at `PADDING`.
     */
    private static final int TOP_UI_HEIGHT     = 36;
    /**
     * Only the minimum reserved per side when sizing the map; actual panel width is whatever is
     * left beside the centered map.
     */
    private static final int SIDE_PANEL_MIN_W  = 96;   // боковая панель под список домов
    private static final int MAP_GAP           = 8;    // отступ карты от панелей
    private static final int PANEL_HEADER_H    = 21;   // шапка панели
    /**
     * `ROW_H + ROW_GAP` is the vertical pitch of a row (21 px); `houseRowsPerColumn` divides the
     * panel height by it.
     */
    private static final int ROW_H             = 19;   // высота строки дома
    private static final int ROW_GAP           = 2;

    // Состояние для хит-теста (наведение обновляется в render).
    private int   iconSizePx      = 8;    // размер иконки точки телепорта на карте
    /**
     * Both hover fields are overwritten on every render and may both be set at once; the click
     * handler does not read them and does its own hit test.
     */
    private ClientWarp hoveredPanelWarp = null; // дом под курсором в панели
    private ClientWarp hoveredMapWarp   = null; // точка под курсором на карте

    /**
     * Packet 2 goes out at construction, and the render loop repeats it about once a second.
     */
    public GuiRespawnMap() {
        ModMap.network.sendToServer(ModMap.network.createPacket(2));
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Cleared before adding, so a repeated init does not stack duplicate buttons.
        this.field_146292_n.clear();

        // The same 112 px width and 6 px gap are hard-coded again in render for `buttonsLeft`;
        // both places must change together.
        int btnWidth = 112;
        int btnHeight = 18;
        int y = PADDING;
        // The back button sits left of the random-respawn button: x = right edge − 8 − 224 − 6.
        this.field_146292_n.add(new SquadStyle.FlatButton(BTN_BACK_RESPAWN,
                this.field_146294_l - PADDING - btnWidth * 2 - 6, y, btnWidth, btnHeight,
                "\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u043d\u0430\u0437\u0430\u0434"));
        this.field_146292_n.add(new SquadStyle.AccentButton(BTN_RANDOM_RESPAWN,
                this.field_146294_l - PADDING - btnWidth, y, btnWidth, btnHeight,
                "\u0421\u043b\u0443\u0447\u0430\u0439\u043d\u044b\u0439 \u0440\u0435\u0441\u043f\u0430\u0432\u043d"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // The ids are distinct, so at most one branch runs per press.
        if (button.field_146127_k == BTN_BACK_RESPAWN) {
            ModMap.network.sendToServer(ModMap.network.createPacket(6));
            Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 1.0F, 1.0F);
        }

        if (button.field_146127_k == BTN_RANDOM_RESPAWN) {
            ModMap.network.sendToServer(ModMap.network.createPacket(5));
            Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 1.0F, 1.0F);
        }

        super.func_146284_a(button);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        long currentTime = System.currentTimeMillis();

        // Throttles packet 2 to at most one per second of wall-clock time while the screen is
        // open.
        if (currentTime - lastSyncTime > 1000) {
            ModMap.network.sendToServer(ModMap.network.createPacket(2));
            lastSyncTime = currentTime;
        }

        this.func_146276_q_();

        // Тёмный градиентный фон
        this.func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, 0xFF14100F, 0xFF070504);

        // Центрируем квадратное окно карты под доступную область,
        // оставляя место под боковые панели со списком домов.
        int windowSize = mapWindowSize();
        // Example with an 854×480 screen: `windowSize` = 436 and `windowX` = (854 − 436) / 2 =
        // 209.
        int windowX    = (this.field_146294_l - windowSize) / 2;
        int windowY    = TOP_UI_HEIGHT;

        // Заголовок
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        // Left x of the back button, mirroring its placement in `func_73866_w_`.
        int buttonsLeft = this.field_146294_l - PADDING - 112 * 2 - 6;
        SquadStyle.drawTitle(fr, "\u00a76\u0412\u041e\u0417\u0420\u041e\u0416\u0414\u0415\u041d\u0418\u0415", PADDING, PADDING, 1.3f);
        String subtitle = "Выберите точку для телепортации";
        // The subtitle is drawn only if its right end stays at least `PADDING` left of the
        // buttons; on narrow screens it is skipped.
        if (PADDING + fr.func_78256_a(subtitle) < buttonsLeft - PADDING) {
            fr.func_78276_b(subtitle, PADDING, PADDING + 13, 0xFF5A4F47);
        }

        // ==========================================
        // РИСУЕМ КАРТУ (ЕДИНЫЙ БЕЗ РАЗРЫВОВ)
        // ==========================================
        // Подложка + рамка карты
        this.func_73734_a(windowX - 3, windowY - 3, windowX + windowSize + 3, windowY + windowSize + 3, 0xFF0A0807);
        // The frame extends 3 px past the map; side panels use the same vertical span (−3, +6) so
        // their edges line up.
        SquadStyle.drawBorder(windowX - 3, windowY - 3, windowX + windowSize + 3, windowY + windowSize + 3, 0xFF1F1B19);

        Minecraft.func_71410_x().func_110434_K().func_110577_a(MAP_TEXTURE);
        // Resets the colour so the map is not tinted by an earlier `glColor4f`.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

        GL11.glPushMatrix();

        GL11.glTranslatef(windowX, windowY, 0);

        // The quad is built in 275-unit space and scaled; for `windowSize` 436 the scale is about
        // 1.585.
        float scale = windowSize / (float) BASE_MAP_SIZE;
        GL11.glScalef(scale, scale, 1.0F);

        Tessellator tessellator = Tessellator.field_78398_a;
        // Vertices go counter-clockwise from bottom-left, and each corner gets the matching
        // texture corner.
        tessellator.func_78382_b();

        // Нижний левый угол (0, 275)
        tessellator.func_78374_a(0.0, BASE_MAP_SIZE, this.field_73735_i, 0.0, 1.0);
        // Нижний правый угол (275, 275)
        tessellator.func_78374_a(BASE_MAP_SIZE, BASE_MAP_SIZE, this.field_73735_i, 1.0, 1.0);
        // Верхний правый угол (275, 0)
        tessellator.func_78374_a(BASE_MAP_SIZE, 0.0, this.field_73735_i, 1.0, 0.0);
        // Верхний левый угол (0, 0)
        tessellator.func_78374_a(0.0, 0.0, this.field_73735_i, 0.0, 0.0);

        tessellator.func_78381_a();

        // Restores the matrix so later drawing uses plain screen coordinates.
        GL11.glPopMatrix();

        // ==========================================
        // РИСУЕМ ТОЧКИ ТЕЛЕПОРТАЦИИ
        // ==========================================
        // Акцентные уголки обрамляют карту.
        drawMapCorners(windowX, windowY, windowSize);

        // Хит-тест в координатах курсора (для подсветки + тултипа).
        hoveredPanelWarp = findHoveredHouseButton(mouseX, mouseY, windowX, windowY, windowSize);
        // If a house marker is under the cursor, its panel row highlights too, because
        // `drawHouseRow` checks both fields.
        hoveredMapWarp   = findHoveredMapWarp(mouseX, mouseY, windowX, windowY, windowSize);

        // Боковые панели со списком «Мои дома» — кликабельные строки
        // с табличками и статусом кулдауна.
        drawHousePanels(windowX, windowY, windowSize);

        // Markers are drawn after the panels.
        drawWarps(windowX, windowY, windowSize);

        // Кнопки поверх
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Drawn last so the tooltip covers markers, panels and buttons.
        drawMapTooltip(mouseX, mouseY);
    }

    // ==========================================
    // РАЗМЕТКА: КАРТА + БОКОВЫЕ ПАНЕЛИ ДОМОВ
    // ==========================================

    /** Квадратное окно карты, чтобы и ширина, и высота экрана использовались максимально. */
    private int mapWindowSize() {
        // Room left after two minimum panels, outer padding and gaps. Example with an 854×480
        // screen: 854 − 192 − 16 − 16 = 630, while the height gives 480 − 36 − 8 = 436.
        int availableW = this.field_146294_l - SIDE_PANEL_MIN_W * 2 - PADDING * 2 - MAP_GAP * 2;
        int availableH = this.field_146295_m - TOP_UI_HEIGHT - PADDING;
        // The smaller side wins, and the map is never under 50 px even if the panels then get no
        // room.
        return Math.max(50, Math.min(availableW, availableH));
    }

    /** Прямоугольник боковой панели: {x, y, w, h}. left = панель слева от карты. */
    private int[] panelRect(boolean left, int windowX, int windowY, int windowSize) {
        // Panels cover the framed map vertically: 3 px above, 3 px below.
        int y = windowY - 3;
        int h = windowSize + 6;
        if (left) {
            int x = PADDING;
            // The left panel fills from `PADDING` to `MAP_GAP` before the frame; with `windowX`
            // 209 its width is 209 − 8 − 8 = 193.
            return new int[]{ x, y, windowX - MAP_GAP - x, h };
        }
        int x = windowX + windowSize + MAP_GAP;
        // With `windowSize` 436: x = 209 + 436 + 8 = 653 and width = 854 − 8 − 653 = 193, matching
        // the left panel because the map is centered.
        return new int[]{ x, y, this.field_146294_l - PADDING - x, h };
    }

    private List<ClientWarp> houseWarps() {
        // A fresh filtered copy on each call, in `warps` order; index + 1 is the house number
        // shown in rows, marker badges and tooltips.
        List<ClientWarp> houses = new ArrayList<ClientWarp>();
        for (ClientWarp w : warps) {
            if (w.isHouse) houses.add(w);
        }
        return houses;
    }

    /** Сколько строк домов влезает в колонку панели. */
    private int houseRowsPerColumn(int windowSize) {
        // Panel height minus header and 3 px bottom margin. For `windowSize` 436: 442 − 21 − 3 =
        // 418, so rows = (418 + 2) / 21 = 20. Adding one `ROW_GAP` lets the last row skip its
        // trailing gap.
        int usable = (windowSize + 6) - PANEL_HEADER_H - 3;
        return Math.max(1, (usable + ROW_GAP) / (ROW_H + ROW_GAP));
    }

    /** Прямоугольник строки i-го дома панели: {x, y, w, h} или null. */
    private int[] houseButtonRect(int i, int windowX, int windowY, int windowSize) {
        // Indices fill the left column first, then the right; with 20 rows per column, index 25 is
        // right row 5, and index 40 or higher returns null.
        int rowsPerCol = houseRowsPerColumn(windowSize);
        if (i >= rowsPerCol * 2) return null;
        boolean leftSide = i < rowsPerCol;
        int row = leftSide ? i : i - rowsPerCol;
        int[] p = panelRect(leftSide, windowX, windowY, windowSize);
        // A panel narrower than 40 px has no rows; callers stop at the first null, so later houses
        // are not shown either.
        if (p[2] < 40) return null;
        int x = p[0] + 3;
        int w = p[2] - 6;
        // Row 0 starts just under the header; each next row is 21 px lower.
        int y = p[1] + PANEL_HEADER_H + row * (ROW_H + ROW_GAP);
        return new int[]{ x, y, w, ROW_H };
    }

    /** Строка панели под курсором или null. */
    private ClientWarp findHoveredHouseButton(int mouseX, int mouseY, int windowX, int windowY, int windowSize) {
        List<ClientWarp> houses = houseWarps();
        for (int i = 0; i < houses.size(); i++) {
            int[] r = houseButtonRect(i, windowX, windowY, windowSize);
            if (r == null) break;
            // Bounds are inclusive; the 2 px gap keeps neighbouring rows from both matching one
            // point.
            if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                return houses.get(i);
            }
        }
        return null;
    }

    /** Телепорт-точка на карте под курсором или null. */
    private ClientWarp findHoveredMapWarp(int mouseX, int mouseY, int windowX, int windowY, int windowSize) {
        float mapScale = windowSize / (float) BASE_MAP_SIZE;
        ClientWarp hovered = null;
        for (ClientWarp w : warps) {
            double warpX = windowX + w.displayX * mapScale;
            double warpZ = windowY + w.displayZ * mapScale;
            if (mouseX >= warpX - iconSizePx && mouseX <= warpX + iconSizePx
                    && mouseY >= warpZ - iconSizePx && mouseY <= warpZ + iconSizePx) {
                // Scanning keeps the last match, the same winner as the click handler's reverse
                // scan.
                hovered = w; // поздний в списке рисуется поверх — берём его
            }
        }
        return hovered;
    }

    /** Мировые X/Z точки. */
    private int[] worldCoords(ClientWarp w) {
        // Rounded to the nearest integer for display.
        double[] world = MapConfig.mapToWorldCoordinates(w.displayX, w.displayZ);
        return new int[]{ (int) Math.round(world[0]), (int) Math.round(world[1]) };
    }

    /** Пульсирующая амплитуда масштаба наведённой точки на карте/строке. */
    private float pulseScale() {
        // Oscillates between 1.23 and 1.47, with a period of about 754 ms (2π × 120).
        return 1.35f + 0.12f * (float) Math.sin(System.currentTimeMillis() / 120.0);
    }

    /** Акцентные L-уголки по углам квадратного окна карты. */
    private void drawMapCorners(int windowX, int windowY, int windowSize) {
        // Eight 1 px strips, each 9 px long, form an L at each outer corner of the 3 px frame.
        int c = 0xFFFF6E28;
        int len = 9;
        int x1 = windowX - 3, y1 = windowY - 3;
        int x2 = windowX + windowSize + 3, y2 = windowY + windowSize + 3;

        // Верхний левый
        func_73734_a(x1, y1, x1 + len, y1 + 1, c);
        func_73734_a(x1, y1, x1 + 1, y1 + len, c);
        // Верхний правый
        func_73734_a(x2 - len, y1, x2, y1 + 1, c);
        func_73734_a(x2 - 1, y1, x2, y1 + len, c);
        // Нижний левый
        func_73734_a(x1, y2 - 1, x1 + len, y2, c);
        func_73734_a(x1, y2 - len, x1 + 1, y2, c);
        // Нижний правый
        func_73734_a(x2 - len, y2 - 1, x2, y2, c);
        func_73734_a(x2 - 1, y2 - len, x2, y2, c);
    }

    // ==========================================
    // РИСУЕМ ПАНЕЛИ ДОМОВ (по бокам от карты)
    // ==========================================
    private void drawHousePanels(int windowX, int windowY, int windowSize) {
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        List<ClientWarp> houses = houseWarps();

        for (int side = 0; side < 2; side++) {
            int[] p = panelRect(side == 0, windowX, windowY, windowSize);
            // Same 40 px threshold as `houseButtonRect`, so rows are never placed in a panel that
            // was skipped.
            if (p[2] < 40) continue;

            this.func_73734_a(p[0], p[1], p[0] + p[2], p[1] + p[3], 0xFF0A0808);
            SquadStyle.drawBorder(p[0], p[1], p[0] + p[2], p[1] + p[3], 0xFF1F1B19);

            String header = "\u00a76\u2302 \u041c\u041e\u0418 \u0414\u041e\u041c\u0410";
            // Width is measured on the stripped text so the centering ignores formatting codes.
            int hw = fr.func_78256_a(SquadStyle.stripFmt(header));
            fr.func_78261_a(header, p[0] + (p[2] - hw) / 2, p[1] + 5, 0xFFF5F0EB);
            // Разделитель под шапкой — тёплый оранжевый
            func_73734_a(p[0] + 4, p[1] + PANEL_HEADER_H - 4, p[0] + p[2] - 4, p[1] + PANEL_HEADER_H - 3, 0xFFC85220);

            // With no houses, the hint appears in every panel that is drawn.
            if (houses.isEmpty()) {
                String hint = "Нет домов";
                fr.func_78276_b(hint, p[0] + (p[2] - fr.func_78256_a(hint)) / 2, p[1] + p[3] / 2 - 4, 0xFF5A4F47);
            }
        }

        // Кнопки по строкам в обеих колонках
        int shown = 0;
        for (int i = 0; i < houses.size(); i++) {
            int[] r = houseButtonRect(i, windowX, windowY, windowSize);
            if (r == null) break;
            shown++;
            drawHouseRow(fr, houses.get(i), i, r);
        }

        // The "+N" line goes at the bottom of the right panel only when some, but not all, houses
        // fit; if none fit, nothing is shown.
        if (shown > 0 && shown < houses.size()) {
            int[] p = panelRect(false, windowX, windowY, windowSize);
            String more = "\u00a77+ \u0435\u0449\u0451 " + (houses.size() - shown);
            fr.func_78276_b(more, p[0] + (p[2] - fr.func_78256_a(SquadStyle.stripFmt(more))) / 2,
                    p[1] + p[3] - 11, 0xFF9A8F87);
        }
    }

    /** Строка дома в панели: иконка + номер/табличка + второй ряд (координаты или кулдаун). */
    private void drawHouseRow(FontRenderer fr, ClientWarp w, int index, int[] r) {
        // The row highlights when hovered in the panel or when its marker is hovered on the map.
        boolean hover = (w == hoveredPanelWarp) || (w == hoveredMapWarp);
        boolean isCD = w.cooldownRemainingMs > 0;

        // Unhovered rows alternate background by index parity.
        int bg = hover ? 0xFF1B1614 : (index % 2 == 0 ? 0xFF14100F : 0xFF110E0D);
        this.func_73734_a(r[0], r[1], r[0] + r[2], r[1] + r[3], bg);
        SquadStyle.drawBorder(r[0], r[1], r[0] + r[2], r[1] + r[3], hover ? 0xFF8C3C16 : 0xFF1F1B19);

        // Оранжевая маркировочная полоса для наведённого дома
        if (hover) {
            func_73734_a(r[0], r[1], r[0] + 2, r[1] + r[3], 0xFFFF6E28);
        }

        // Иконка дома
        drawIcon(HOUSE_TEXTURE, r[0] + 5, r[1] + 3, 12, isCD == false);

        // Text starts right of the 12 px icon drawn at +5, with 2 px spare on the right.
        int textX = r[0] + 20;
        int textW = r[2] - 22;

        // Ряд 1: номер дома и табличка (цветная), если есть
        String title = (hover ? "\u00a76" : "\u00a7f") + "Дом " + (index + 1);
        if (w.label != null && !w.label.isEmpty()) {
            // `HouseLabels.codeFor` supplies the formatting code character placed after the
            // section sign, so the label takes its colour.
            title += " \u00a78- \u00a7" + HouseLabels.codeFor(w.labelColor) + w.label;
        }
        // Cut to `textW` so long labels do not spill out of the row.
        fr.func_78261_a(fr.func_78269_a(title, textW), textX, r[1] + 2, 0xFFF5F0EB);

        // Ряд 2: статус — кулдаун или координаты
        int[] wc = worldCoords(w);
        // The second line shows the cooldown while it runs, otherwise the world X, Z.
        String coords = isCD
                ? "\u00a7c" + formatCooldown(w.cooldownRemainingMs)
                : ("\u00a77" + wc[0] + ", " + wc[1]);
        fr.func_78276_b(fr.func_78269_a(coords, textW), textX, r[1] + 10, 0xFF9A8F87);
    }

    /** Рисует иконку квадратом с UV, ярко или приглушённо. */
    private void drawIcon(ResourceLocation texture, int x, int y, int size, boolean bright) {
        // Binds the given texture each call and resets the colour at the end, so later rects and
        // text are not tinted.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        if (bright) {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
            GL11.glColor4f(0.5F, 0.5F, 0.5F, 1.0F); // Серый цвет
        }
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        tessellator.func_78374_a(x, y + size, this.field_73735_i, 0.0, 1.0);
        tessellator.func_78374_a(x + size, y + size, this.field_73735_i, 1.0, 1.0);
        tessellator.func_78374_a(x + size, y, this.field_73735_i, 1.0, 0.0);
        tessellator.func_78374_a(x, y, this.field_73735_i, 0.0, 0.0);
        tessellator.func_78381_a();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F); // Сброс цвета
    }

    /** Форматирует миллисекунды в "Mm Ss" или "Ss" */
    private String formatCooldown(long ms) {
        // Rounded up, so 1 ms shows "1s", 59 000 ms shows "59s", and 59 001 ms becomes 60 s, shown
        // as "1m 0s".
        long totalSeconds = (ms + 999) / 1000; // Округляем вверх
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        if (minutes > 0) {
            return minutes + "m " + seconds + "s";
        } else {
            // Under a minute, `totalSeconds` equals `seconds`.
            return totalSeconds + "s";
        }
    }

    /**
     * Рисует телепорт-точки на карте. Дома — без подписи имени, с
     * порядковым номером (совпадает с номером строки панели);
     * обычные точки — с названием над маркером.
     */
    private void drawWarps(int windowX, int windowY, int windowSize) {
        Tessellator tessellator = Tessellator.field_78398_a;
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;

        // Same scale as the map quad, so markers land on the matching texture spot.
        float mapScale = windowSize / (float) BASE_MAP_SIZE;

        // Нумерация домов согласно текущему порядку (тот же, что в панелях)
        List<ClientWarp> houses = houseWarps();

        for (ClientWarp w : warps) {
            double warpX = windowX + (w.displayX * mapScale);
            double warpZ = windowY + (w.displayZ * mapScale);

            boolean isPanelHovered = (hoveredPanelWarp == w);
            boolean isHovered      = (hoveredMapWarp == w) || isPanelHovered;

            // Анимация маркера: пульсация при наведении на строку панели,
            // при наведении на карте — увеличение 1.25x
            float hoverScale = 1.0F;
            // A panel hover gets the pulsing scale; it overrides the fixed 1.25× used for a map
            // hover.
            if (isPanelHovered) {
                hoverScale = pulseScale();
            } else if (isHovered) {
                hoverScale = 1.25F;
            }

            boolean isCD = w.cooldownRemainingMs > 0;

            // 1. Иконка точки
            Minecraft.func_71410_x().func_110434_K().func_110577_a(w.isHouse ? HOUSE_TEXTURE : WARP_TEXTURE);
            // Markers on cooldown are drawn at half brightness.
            if (!isCD) {
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                GL11.glColor4f(0.5F, 0.5F, 0.5F, 1.0F);
            }

            GL11.glPushMatrix();
            // Translating first, then scaling, grows the icon around its center point.
            GL11.glTranslatef((float) warpX, (float) warpZ, 0.0F);
            GL11.glScalef(hoverScale, hoverScale, 1.0F);

            tessellator.func_78382_b();
            tessellator.func_78374_a(-iconSizePx, iconSizePx, this.field_73735_i, 0.0, 1.0);
            tessellator.func_78374_a(iconSizePx, iconSizePx, this.field_73735_i, 1.0, 1.0);
            tessellator.func_78374_a(iconSizePx, -iconSizePx, this.field_73735_i, 1.0, 0.0);
            tessellator.func_78374_a(-iconSizePx, -iconSizePx, this.field_73735_i, 0.0, 0.0);
            tessellator.func_78381_a();

            GL11.glPopMatrix();
            // Resets the colour so the label text that follows is not dimmed.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

            // Scaled half-size, rounded up: 8 × 1.25 = 10. Badges, borders and labels are offset
            // by this.
            int iconHalf = (int) Math.ceil(iconSizePx * hoverScale);
            int cx = (int) warpX;
            int cz = (int) warpZ;

            // Оранжевая рамка вокруг точки, наведённой в панели
            if (isPanelHovered) {
                // A ring 3 px outside the scaled icon, shown only for panel hovers.
                SquadStyle.drawBorder(cx - iconHalf - 3, cz - iconHalf - 3, cx + iconHalf + 3, cz + iconHalf + 3, 0xFFFF6E28);
            }

            // 2. Дома — номер над маркером, без подписи имени
            if (w.isHouse) {
                int n = houses.indexOf(w) + 1;
                if (n > 0) {
                    String num = String.valueOf(n);
                    int nw = fr.func_78256_a(num);
                    // The number badge sits at the icon's top-right corner.
                    int bx = cx + iconHalf - 1;
                    int by = cz - iconHalf - 5;
                    // A semi-transparent dark box behind the number keeps it readable over the
                    // map.
                    this.func_73734_a(bx - 2, by - 1, bx + nw + 1, by + 9, 0xD8050303);

                    fr.func_78261_a((isHovered ? "\u00a76" : "\u00a7e") + num, bx, by, 0xFFFFC629);
                }
            } else {
                // 3. Остальные — название над маркером
                String name = w.name == null ? "" : w.name;
                int nameW = fr.func_78256_a(name);
                // Centered above the icon, 10 px over its scaled top edge.
                int nameX = cx - nameW / 2 + 1;
                int nameY = cz - iconHalf - 10;
                fr.func_78261_a(name, nameX, nameY, 0xFFF5F0EB);
            }

            // 4. Если кулдаун не готов — обратный отсчёт под маркером
            if (isCD) {
                // Centered below the icon in red, as long as the cooldown is still running.
                String cd = formatCooldown(w.cooldownRemainingMs);
                int cdW = fr.func_78256_a(cd);
                fr.func_78261_a(cd, cx - cdW / 2 + 1, cz + iconHalf + 2, 0xFFE63946);
            }
        }
    }

    /** Тултип точки телепорта на карте под курсором — в духе SquadStyle. */
    private void drawMapTooltip(int mouseX, int mouseY) {
        ClientWarp w = hoveredMapWarp;
        // Only map hovers get a tooltip; a panel row hover does not.
        if (w == null) return;

        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        List<String> lines = new ArrayList<String>();
        if (w.isHouse) {
            int n = houseWarps().indexOf(w) + 1;
            // The number is left out if the warp is not found among the houses.
            String head = "\u00a76\u2302 \u0414\u043e\u043c" + (n > 0 ? (" " + n) : "");
            if (w.label != null && !w.label.isEmpty()) {
                head += " \u00a78- \u00a7" + HouseLabels.codeFor(w.labelColor) + w.label;
            }
            lines.add(head);
        } else {
            // Formatting is stripped so the gold code applies to the whole name.
            lines.add("\u00a76" + SquadStyle.stripFmt(w.name == null ? "" : w.name));
        }
        int[] wc = worldCoords(w);
        lines.add("\u00a77Координаты: \u00a7f" + wc[0] + ", " + wc[1]);
        if (w.cooldownRemainingMs > 0) {
            lines.add("\u00a7cКулдаун: " + formatCooldown(w.cooldownRemainingMs));
        } else {
            lines.add("\u00a7a▸ Нажмите для телепортации");
        }

        int tw = 0;
        for (String line : lines) tw = Math.max(tw, fr.func_78256_a(line));
        // Width is the widest line plus 4 px each side; height is 10 px per line plus 6.
        int boxW = tw + 8;
        int boxH = lines.size() * 10 + 6;

        int tx = mouseX + 10;
        int ty = mouseY - 4;
        // Flips to the cursor's left if the box would pass the right edge, then clamps to the
        // bottom edge and finally to the top edge, so it stays at y ≥ 2.
        if (tx + boxW > this.field_146294_l - 2) tx = mouseX - boxW - 6;
        if (ty + boxH > this.field_146295_m - 2) ty = this.field_146295_m - 2 - boxH;
        if (ty < 2) ty = 2;

        this.func_73734_a(tx, ty, tx + boxW, ty + boxH, 0xF014100F);
        SquadStyle.drawBorder(tx, ty, tx + boxW, ty + boxH, 0xFF2A2421);
        // Оранжевый акцент-бар слева
        func_73734_a(tx, ty, tx + 1, ty + boxH, 0xFFFF6E28);

        for (int i = 0; i < lines.size(); i++) {
            fr.func_78261_a(lines.get(i), tx + 4, ty + 4 + i * 10, 0xFFF5F0EB);
        }
    }

    // ==========================================
    // МЫШЬ И СЕТЬ
    // ==========================================

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (mouseButton == 0) { // Левый клик
            // Recomputes exactly the layout render used, so hit areas match the drawn positions.
            int windowSize = mapWindowSize();
            int windowX    = (this.field_146294_l - windowSize) / 2;
            int windowY    = TOP_UI_HEIGHT;

            // 1. Клик по строке «Мои дома» — приоритет над картой.
            List<ClientWarp> houses = houseWarps();
            // Panel rows are checked first and return at once, so a click on a row never also
            // triggers a marker underneath.
            for (int i = 0; i < houses.size(); i++) {
                int[] r = houseButtonRect(i, windowX, windowY, windowSize);
                if (r == null) break;
                if (mouseX >= r[0] && mouseX <= r[0] + r[2]
                        && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    clickWarp(houses.get(i));
                    return;
                }
            }

            // 2. Клик по точке телепортации
            float mapScale = windowSize / (float) BASE_MAP_SIZE;

            // Перебираем в обратном порядке (поздние маркеры рисуются
            // поверх и должны выигрывать при совпадении)
            for (int i = warps.size() - 1; i >= 0; i--) {
                ClientWarp w = warps.get(i);
                double warpX = windowX + (w.displayX * mapScale);
                double warpZ = windowY + (w.displayZ * mapScale);

                if (mouseX >= warpX - iconSizePx && mouseX <= warpX + iconSizePx &&
                        mouseY >= warpZ - iconSizePx && mouseY <= warpZ + iconSizePx) {

                    clickWarp(w);
                    return; // Выходим из метода, клик обработан
                }
            }
        }
        // Reached only for non-left clicks or left clicks that hit no row or marker.
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /** Общая логика клика по точке/строке (карта или панель). */
    private void clickWarp(ClientWarp w) {
        // A warp on cooldown just plays a quieter, lower click; nothing is sent.
        if (w.cooldownRemainingMs > 0) {
            Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 0.5F, 0.8F);
        } else {
            // Отправляем пакет на сервер
            ModMap.network.sendToServer(ModMap.network.createPacket(3, new String[]{ w.name }));
            Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 1.0F, 1.0F);
        }
    }

    /**
     * Contents are replaced in place, keeping the same list object; hover fields pointing at old
     * entries stop matching once the next render recomputes them.
     */
    public void updateWarps(List<ClientWarp> newWarps) {
        warps.clear();
        warps.addAll(newWarps);
    }

    /**
     * On failure, the first warp whose name matches ignoring case takes the reported remaining
     * cooldown, and the message goes to chat. On success, the screen is closed by passing null.
     */
    public void handleTeleportResult(boolean ok, String msg, String warpName, long remainingMs) {
        if (!ok) {
            // Ищем нужный варп в нашем списке и обновляем его кулдаун локально!
            for (ClientWarp w : warps) {
                if (w.name.equalsIgnoreCase(warpName)) {
                    w.cooldownRemainingMs = remainingMs;
                    break;
                }
            }
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new ChatComponentText(msg));
        } else {
            // Если всё успешно, закрываем экран с картой
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }

    /**
     * Same pattern as `handleTeleportResult`, but no cooldown is updated on failure.
     */
    public void handleRandomRespawnResult(boolean ok, String msg) {
        if (!ok) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new ChatComponentText(msg));
        } else {
            // Если всё успешно, закрываем экран с картой
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }
}
