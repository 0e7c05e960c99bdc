/*
 * Implements a client-side admin editor for house-ban zones. It draws a zoomable, pannable map
 * image with up to four overlay layers (ban zones, rooms, clan bases and house points) next to a
 * side panel with layer toggles, the selected corners, a name field, buttons and a zone list.
 * Static lists filled by readSync hold the server data shared by every instance, and map zoom,
 * offset and layer visibility are static too, so they survive reopening the screen. Corners picked
 * with the mouse become a zone only through sendSave, and removal goes through sendDelete, which
 * sends a list index to the server.
 */
package ru.garrarel.mods.mapmod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.Unpooled;

import java.io.IOException;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.squads.client.gui.SquadStyle;

/* ---------- Зоны запрета ----------
* Левая панель — слои карты, углы выделения, форма добавления, список
* зон. ЛКМ на карте — первый угол зоны, ПКМ — второй. */
@SideOnly(Side.CLIENT)
public class GuiHouseBlockAdmin extends GuiScreen {

    /** Текстура карты. */
    private static final ResourceLocation MAP_TEXTURE =
            new ResourceLocation("garrarel:textures/gui/map/map.png");
    /** Размер карты в единицах зума. */
    private static final int MAP_COORD_RANGE = 275;

    /** Дизайн-размеры. */
    private static final int SIDE_PANEL_W = 150; // панель слоёв слева
    private static final int TOP_BAR_H = 20;     // строка подсказок сверху

    /** Зона запрета для домов, полученная от сервера. */
    public static class Zone {
        /**
         * Bounds are kept exactly as read; readSync does not reorder them, while zones sent by
         * sendSave always carry min values no larger than max values.
         */
        public final int minX, minZ, maxX, maxZ;
        public final String name;
        public Zone(int minX, int minZ, int maxX, int maxZ, String name) {
            this.minX = minX; this.minZ = minZ; this.maxX = maxX; this.maxZ = maxZ;
            this.name = name;
        }
    }

    /** Прямоугольник комнаты, полученный от сервера. */
    public static class Room {
        /** Измерение комнаты. */
        public final int dimension;
        /**
         * Coordinates are drawn on the same map as zones; the dimension is stored but not checked
         * by any drawing code here.
         */
        public final int minX, minZ, maxX, maxZ;
        public final String name;
        public Room(int dimension, int minX, int minZ, int maxX, int maxZ, String name) {
            this.dimension = dimension;
            this.minX = minX; this.minZ = minZ; this.maxX = maxX; this.maxZ = maxZ;
            this.name = name;
        }
    }

    /** Точка дома игрока, полученная от сервера. */
    public static class Point {
        /**
         * A single world X/Z position; drawHouses renders it as a 3×3 square.
         */
        public final int x, z;
        public final String name;
        public Point(int x, int z, String name) {
            this.x = x; this.z = z; this.name = name;
        }
    }

    /** Зоны, синхронизированные с сервером. */
    public static java.util.List<Zone> zones = new java.util.ArrayList<Zone>();
    /** Комнаты, синхронизированные с сервером. */
    public static java.util.List<Room> rooms = new java.util.ArrayList<Room>();
    /** Базы кланов, синхронизированные с сервером. */
    public static java.util.List<Zone> bases = new java.util.ArrayList<Zone>();
    /** Дома игроков (только для просмотра). */
    public static java.util.List<Point> houses = new java.util.ArrayList<Point>();

    /** Применяет пакет синхронизации (клиентский поток). */
    public static void readSync(PacketBuffer buf) {
        // Every section is read into a fresh list before any static field is replaced, so an
        // exception part-way through leaves all four previous lists untouched. The read order
        // (zones, rooms, bases, houses, each prefixed by an int count) must match the order the
        // server writes.
        try {
            java.util.List<Zone> newZones = new java.util.ArrayList<Zone>();
            // The local count variables zones and rooms shadow the static fields, which is why the
            // assignments below use the class-qualified names.
            int zones = buf.readInt();
            for (int i = 0; i < zones; i++) {
                int minX = buf.readInt();
                int minZ = buf.readInt();
                int maxX = buf.readInt();
                int maxZ = buf.readInt();
                // The name string follows the four bounds of each record.
                newZones.add(new Zone(minX, minZ, maxX, maxZ, buf.func_150789_c(128)));
            }
            java.util.List<Room> newRooms = new java.util.ArrayList<Room>();
            int rooms = buf.readInt();
            for (int i = 0; i < rooms; i++) {
                int dim = buf.readInt();
                int minX = buf.readInt();
                int minZ = buf.readInt();
                int maxX = buf.readInt();
                int maxZ = buf.readInt();
                newRooms.add(new Room(dim, minX, minZ, maxX, maxZ, buf.func_150789_c(128)));
            }
            java.util.List<Zone> newBases = new java.util.ArrayList<Zone>();
            int baseCount = buf.readInt();
            for (int i = 0; i < baseCount; i++) {
                int minX = buf.readInt();
                int minZ = buf.readInt();
                int maxX = buf.readInt();
                int maxZ = buf.readInt();
                newBases.add(new Zone(minX, minZ, maxX, maxZ, buf.func_150789_c(128)));
            }
            java.util.List<Point> newHouses = new java.util.ArrayList<Point>();
            int homes = buf.readInt();
            for (int i = 0; i < homes; i++) {
                int x = buf.readInt();
                int z = buf.readInt();
                newHouses.add(new Point(x, z, buf.func_150789_c(128)));
            }
            // The four lists are swapped only after all reads have succeeded, and each is replaced
            // whole rather than edited in place.
            GuiHouseBlockAdmin.zones = newZones;
            GuiHouseBlockAdmin.rooms = newRooms;
            GuiHouseBlockAdmin.bases = newBases;
            GuiHouseBlockAdmin.houses = newHouses;
            // If the screen held in field_71462_r is an open editor, it re-validates its selection
            // and scroll against the new list sizes.
            net.minecraft.client.gui.GuiScreen screen = net.minecraft.client.Minecraft.func_71410_x().field_71462_r;
            if (screen instanceof GuiHouseBlockAdmin) {
                ((GuiHouseBlockAdmin) screen).onSynced();
            }
        } catch (Throwable t) {
            // Any failure is only printed; the screen keeps showing the previous data.
            t.printStackTrace();
        }
    }

    /** Слои карты: запрет-зоны, комнаты, базы кланов и дома игроков. */
    private static final int LAYER_ZONES = 0;
    private static final int LAYER_ROOMS = 1;
    private static final int LAYER_BASES = 2;
    private static final int LAYER_HOUSES = 3;

    /**
     * LAYER_NAMES, LAYER_COLORS and layerVisible are all indexed by the LAYER_ constants, so their
     * orders must stay in step. The houses layer starts hidden.
     */
    private static final String[] LAYER_NAMES = {"Запреты домов", "Ключ-карты", "Базы кланов", "Дома игроков"};
    /** Цвета слоёв (ARGB). */
    private static final int[] LAYER_COLORS = {0xFFE86A28, 0xFF3B82F6, 0xFFCC66FF, 0xFF4ADE80};
    /** Видимость слоёв — сохраняется между открытиями GUI. */
    private static final boolean[] layerVisible = {true, true, true, false};

    /** Состояние карты (зум/сдвиг), сохраняется между открытиями GUI. */
    private static float zoomLevel = 1.0F;
    /**
     * Offsets are in design pixels relative to the map area's top-left corner; the init method
     * clamps them again, so stale values from a previous opening cannot leave the map off-screen.
     */
    private static float offsetX = 0.0F;
    private static float offsetY = 0.0F;

    /** Масштабная единица дизайна: реальные пиксели = дизайн × johnson. */
    private double scalaJohnson = 1.0;
    /** Дизайн-размеры GUI (центрированы на экране). */
    private int guiW, guiH;

    /** Область карты (дизайн). */
    private int mapAreaX, mapAreaY, mapAreaW, mapAreaH;
    /** Базовое окно карты (дизайн) — пересчитывается в initGui, сдвиг — offset. */
    private int baseWindowX, baseWindowY;

    /**
     * Drag tracking is polled every frame in handlePanning, separately from the press and release
     * handlers.
     */
    private boolean isDragging = false;
    /** Панорамируем только если зажатие началось внутри области карты. */
    private boolean dragStartedOnMap = false;
    private int dragStartX, dragStartY;
    private float dragStartOffsetX, dragStartOffsetY;

    /** ЛКМ зажата внутри области карты — выделяем угол зоны по отпусканию. */
    private boolean lmbPressedOnMap = false;
    /** Точка нажатия ЛКМ (дизайн-координаты). */
    private int pressX, pressY;

    /* ---------- Состояние редактора зоны ---------- */
    private boolean cornerASet = false, cornerBSet = false;
    /**
     * Corner values are world coordinates produced by mapToWorld, not screen positions.
     */
    private int cornerAX, cornerAZ, cornerBX, cornerBZ;
    /** Выбранная зона для удаления (индекс в zones или -1). */
    private int selectedZone = -1;
    /** Смещение прокрутки списка зон (в дизайн-пикселях). */
    private int listScroll = 0;
    private GuiTextField nameField;

    /* ---------- Геометрия панели (дизайн) ---------- */
    private int layersX, layersY, layerRowH = 12;
    /**
     * The heights are fixed here; the X/Y positions and widths are computed in the init method
     * from the design size.
     */
    private int nameFieldX, nameFieldY, nameFieldW, nameFieldH = 14;
    private int btnAddX, btnAddY, btnAddW, btnAddH = 16;
    private int btnResetX, btnResetY, btnResetW, btnResetH = 16;
    private int btnDelX, btnDelY, btnDelW, btnDelH = 16;
    private int listX, listY, listW, listH;
    private int listRowH = 11;

    /**
     * Each construction sends a payload-less packet 40, so opening the screen again requests data
     * again.
     */
    public GuiHouseBlockAdmin() {
        /* Запрашиваем актуальные данные у сервера. */
        ModMap.network.sendToServer(ModMap.network.createPacket(40));
    }

    /**
     * The zone list may have shrunk: a selection beyond the new end is cleared and the scroll is
     * re-clamped to the new list height.
     */
    private void onSynced() {
        if (selectedZone >= zones.size()) selectedZone = -1;
        clampListScroll();
    }

    /**
     * Recomputes the scale and the whole design layout on every call and recreates the name field
     * while keeping its text. Key repeat is turned on here and turned off again in func_146281_b.
     */
    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);

        ScaledResolution res = new ScaledResolution(
                field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);
        // The base scale shrinks as the ScaledResolution factor grows; for example a factor of 2
        // gives 1.5 and a factor of 3 gives 1.0.
        double base = 3.0 / res.func_78325_e();

        int pad = 2;
        // The design size is 150 + 1 + 275 + 4 = 430 wide and 20 + 1 + 275 + 4 = 300 high.
        guiW = SIDE_PANEL_W + 1 + MAP_COORD_RANGE + 2 * pad;
        guiH = TOP_BAR_H + 1 + MAP_COORD_RANGE + 2 * pad;
        double cap = 0.96 * field_146294_l / guiW;
        double capH = 0.96 * field_146295_m / guiH;
        // The smallest of the three limits wins: on a 640×360 screen with factor 2, base is 1.5,
        // width cap is 0.96·640/430 ≈ 1.43 and height cap is 0.96·360/300 = 1.152, so 1.152 is
        // used and the GUI fills 96% of the height.
        scalaJohnson = Math.min(base, Math.min(cap, capH));

        /* Координаты в дизайн-системе (центрированы через translate в drawScreen). */
        mapAreaX = SIDE_PANEL_W + 1 + pad;
        mapAreaY = TOP_BAR_H + 1 + pad;
        mapAreaW = MAP_COORD_RANGE;
        mapAreaH = MAP_COORD_RANGE;
        baseWindowX = mapAreaX;
        baseWindowY = mapAreaY;

        /* Левая колонка — 138px. */
        layersX = 6;
        layersY = TOP_BAR_H;
        nameFieldX = 6;
        // With four layer rows this gives nameFieldY = 20 + 48 + 26 = 94, then add at 112, reset
        // at 131 and the list at 163. The delete button sits at 300 − 16 − 6 = 278, so the list is
        // 278 − 4 − 163 = 111 high.
        nameFieldY = layersY + LAYER_NAMES.length * layerRowH + 26;
        nameFieldW = 138;
        btnAddX = 6;
        btnAddY = nameFieldY + nameFieldH + 4;
        btnAddW = 138;
        btnResetX = 6;
        btnResetY = btnAddY + btnAddH + 3;
        btnResetW = 138;
        btnDelX = 6;
        btnDelH = 16;
        btnDelY = guiH - btnDelH - 6;
        btnDelW = 138;
        listX = 6;
        listY = btnResetY + btnResetH + 16;
        listW = 138;
        listH = btnDelY - 4 - listY;

        // The name typed so far survives a re-layout because the old field's text is copied into
        // the new one.
        String oldName = nameField != null ? nameField.func_146179_b() : "";
        nameField = new GuiTextField(field_146289_q, nameFieldX, nameFieldY, nameFieldW, nameFieldH);
        nameField.func_146203_f(48);
        nameField.func_146180_a(oldName);

        // The map area may have moved, so the static offsets are re-clamped against it.
        clampOffsets();
    }

    /* ---------- Перевод экранных координат в дизайн-систему ---------- */

    private double designMouseX(int mouseX) {
        // Inverts the draw transform (move screen centre to origin, divide by scale, shift by half
        // the GUI size); the screen centre maps to design X 215 for the 430-wide GUI.
        return (mouseX - field_146294_l / 2.0) / scalaJohnson + guiW / 2.0;
    }

    private double designMouseY(int mouseY) {
        return (mouseY - field_146295_m / 2.0) / scalaJohnson + guiH / 2.0;
    }

    /**
     * Right and bottom edges are exclusive, so the map area covers exactly mapAreaW × mapAreaH
     * design pixels.
     */
    private boolean isInsideMap(int mx, int my) {
        return mx >= mapAreaX && mx < mapAreaX + mapAreaW
            && my >= mapAreaY && my < mapAreaY + mapAreaH;
    }

    private boolean isInside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Runs once per frame: it handles the wheel and panning in design coordinates first, so
     * drawing uses the updated zoom and offset, then draws everything inside one centred, scaled
     * matrix.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int dmx = (int) designMouseX(mouseX);
        int dmy = (int) designMouseY(mouseY);

        // The wheel delta is read here rather than in an event handler; over the list it scrolls
        // one row per notch, over the map it zooms, and elsewhere it is ignored.
        int wheel = Mouse.getDWheel();
        if (wheel != 0) {
            if (isInside(dmx, dmy, listX, listY, listW, listH)) {
                listScroll -= wheel > 0 ? listRowH : -listRowH;
                clampListScroll();
            } else if (isInsideMap(dmx, dmy)) {
                applyZoom(wheel, dmx, dmy);
            }
        }

        // Panning may push the offset out of range, so it is clamped before the window position is
        // derived from it.
        handlePanning(dmx, dmy);
        clampOffsets();

        // The map image's top-left corner in design pixels; every overlay converts world
        // coordinates relative to this point.
        int windowX = baseWindowX + (int) offsetX;
        int windowY = baseWindowY + (int) offsetY;

        /* Вся отрисовка — в дизайн-системе: центр экрана ↔ центр GUI. */
        GL11.glPushMatrix();
        // Moves the origin to the screen centre, scales by scalaJohnson, then moves back by half
        // the GUI size, so all drawing below uses design coordinates centred on screen.
        GL11.glTranslated(field_146294_l / 2.0, field_146295_m / 2.0, 0.0);
        GL11.glScaled(scalaJohnson, scalaJohnson, scalaJohnson);
        GL11.glTranslated(-guiW / 2.0, -guiH / 2.0, 0.0);

        /* Фон и рамки. */
        func_73734_a(0, 0, guiW, guiH, 0xF014100F);
        SquadStyle.drawBorder(0, 0, guiW, guiH, 0xFF1F1B19);
        func_73734_a(SIDE_PANEL_W, 0, SIDE_PANEL_W + 1, guiH, 0xFF1F1B19);
        func_73734_a(mapAreaX, mapAreaY, mapAreaX + mapAreaW, mapAreaY + mapAreaH, 0xFF0A0808);
        SquadStyle.drawBorder(mapAreaX - 1, mapAreaY - 1,
                mapAreaX + mapAreaW + 1, mapAreaY + mapAreaH + 1, 0xFF1F1B19);

        /* Карта, обрезанная по области просмотра. */
        enableScissorDesign(mapAreaX, mapAreaY, mapAreaW, mapAreaH);
        // Layers are drawn in this fixed order, so zones cover rooms and bases, houses cover
        // zones, and the corner selection is drawn on top of all of them; the scissor keeps
        // everything inside the map area.
        drawMapTexture(windowX, windowY);
        if (layerVisible[LAYER_ROOMS]) drawRooms(windowX, windowY);
        if (layerVisible[LAYER_BASES]) drawBases(windowX, windowY);
        if (layerVisible[LAYER_ZONES]) drawZones(windowX, windowY);
        if (layerVisible[LAYER_HOUSES]) drawHouses(windowX, windowY);
        drawSelection(windowX, windowY);
        disableScissor();

        /* Подсказки управления и координаты курсора сверху. */
        drawTopBar(dmx, dmy, windowX, windowY);

        /* Левая панель: слои, инструмент, список. */
        drawSidePanel(dmx, dmy);

        // The matrix is popped before the superclass draw, so that call runs in plain screen
        // coordinates.
        GL11.glPopMatrix();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** Текстуру просто тянем по области 275×275 с учётом зума. */
    private void drawMapTexture(int windowX, int windowY) {
        // Linear filtering is switched on only for this quad so the zoomed image is smoothed.
        field_146297_k.func_110434_K().func_110577_a(MAP_TEXTURE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPushMatrix();
        GL11.glTranslatef(windowX, windowY, 0.0F);
        GL11.glScalef(zoomLevel, zoomLevel, 1.0F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // One quad from 0 to 275 in both axes with the full texture; the preceding translate and
        // zoom scale place and size it, e.g. at zoom 2 it covers 550 design pixels.
        t.func_78374_a(0.0, MAP_COORD_RANGE, field_73735_i, 0.0, 1.0);
        t.func_78374_a(MAP_COORD_RANGE, MAP_COORD_RANGE, field_73735_i, 1.0, 1.0);
        t.func_78374_a(MAP_COORD_RANGE, 0.0, field_73735_i, 1.0, 0.0);
        t.func_78374_a(0.0, 0.0, field_73735_i, 0.0, 0.0);
        t.func_78381_a();
        GL11.glPopMatrix();
        // The texture's filters are set back to nearest after drawing, not to whatever they were
        // before.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
    }

    /* ---------- Зоны ---------- */

    private int screenX(double worldX, int windowX) {
        // Each axis is converted in its own MapConfig call with 0.0 for the other coordinate,
        // keeping only the matching element, then scaled by zoom and shifted to the window.
        return windowX + (int) (MapConfig.worldToMapCoordinates(worldX, 0.0)[0] * zoomLevel);
    }

    private int screenY(double worldZ, int windowY) {
        return windowY + (int) (MapConfig.worldToMapCoordinates(0.0, worldZ)[1] * zoomLevel);
    }

    /** Рисует мировой прямоугольник: рамка и (если fillAlpha > 0) заливка цветом слоя. */
    private void drawWorldRect(int minX, int minZ, int maxX, int maxZ,
                               int windowX, int windowY, int color, int fillAlpha) {
        // Corners are converted independently, so the rectangle is only upright if minX/minZ
        // really are the smaller values.
        int x1 = screenX(minX, windowX);
        int y1 = screenY(minZ, windowY);
        int x2 = screenX(maxX, windowX);
        int y2 = screenY(maxZ, windowY);
        // Ensures at least one design pixel in each direction, so a tiny or inverted rectangle
        // still shows up.
        if (x2 - x1 < 1) x2 = x1 + 1;
        if (y2 - y1 < 1) y2 = y1 + 1;

        // The colour's alpha byte is ignored; for 0xFFE86A28 this gives r = 232/255, g = 106/255,
        // b = 40/255, and transparency comes from fillAlpha and the fixed 0.9 outline alpha.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // A fillAlpha of 0 skips the fill, leaving only the outline.
        if (fillAlpha > 0) {
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78370_a((int) (r * 255), (int) (g * 255), (int) (b * 255), fillAlpha);
            t.func_78377_a(x1, y2, 0.0);
            t.func_78377_a(x2, y2, 0.0);
            t.func_78377_a(x2, y1, 0.0);
            t.func_78377_a(x1, y1, 0.0);
            t.func_78381_a();
        }
        // The outline uses immediate-mode GL with texturing disabled, so it is a plain coloured
        // line loop 1.5 units wide.
        GL11.glColor4f(r, g, b, 0.9F);
        GL11.glLineWidth(1.5F);
        GL11.glBegin(GL11.GL_LINE_LOOP);
        GL11.glVertex2f(x1, y1);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x1, y2);
        GL11.glEnd();
        // Colour, blending and texturing are restored so later text and texture drawing is
        // unaffected.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }


    private void drawZones(int windowX, int windowY) {
        // The selected zone is drawn white with a stronger fill (90 instead of 55), so it is
        // visible on the map as well as in the list.
        for (int i = 0; i < zones.size(); i++) {
            Zone z = zones.get(i);
            boolean selected = i == selectedZone;
            int color = selected ? 0xFFFFFFFF : LAYER_COLORS[LAYER_ZONES];
            drawWorldRect(z.minX, z.minZ, z.maxX, z.maxZ,
                    windowX, windowY, color, selected ? 90 : 55);
        }
    }

    /** Комнаты: внешняя рамка с отступом и точный прямоугольник. */
    private void drawRooms(int windowX, int windowY) {
        int color = LAYER_COLORS[LAYER_ROOMS];
        // Each room gets a faint filled frame extended 200 world units on every side, plus an
        // unfilled outline of the exact bounds.
        final int outset = 200;
        for (Room r : rooms) {
            drawWorldRect(r.minX - outset, r.minZ - outset, r.maxX + outset, r.maxZ + outset,
                    windowX, windowY, color, 35);
            drawWorldRect(r.minX, r.minZ, r.maxX, r.maxZ,
                    windowX, windowY, color, 0);
        }
    }

    /** Базы кланов: внешняя рамка с отступом и точная площадка. */
    private void drawBases(int windowX, int windowY) {
        int color = LAYER_COLORS[LAYER_BASES];
        // Same pattern as rooms, but with a 250-unit outset.
        final int outset = 250;
        for (Zone b : bases) {
            drawWorldRect(b.minX - outset, b.minZ - outset, b.maxX + outset, b.maxZ + outset,
                    windowX, windowY, color, 35);
            drawWorldRect(b.minX, b.minZ, b.maxX, b.maxZ, windowX, windowY, color, 0);
        }
    }

    /** Дома игроков — точки. */
    private void drawHouses(int windowX, int windowY) {
        int color = LAYER_COLORS[LAYER_HOUSES];
        for (Point hs : houses) {
            int x = screenX(hs.x, windowX);
            int y = screenY(hs.z, windowY);
            // A 3×3 design-pixel square whose top-left is one pixel up-left of the converted
            // point.
            func_73734_a(x - 1, y - 1, x + 2, y + 2, color);
        }
    }

    /** Виджеты выделения углов / превью зоны. */
    private void drawSelection(int windowX, int windowY) {
        /* Превью выделяемой зоны. */
        if (cornerASet && cornerBSet) {
            // The preview normalises the two corners with min/max, so the order in which they were
            // picked does not matter.
            drawWorldRect(Math.min(cornerAX, cornerBX), Math.min(cornerAZ, cornerBZ),
                    Math.max(cornerAX, cornerBX), Math.max(cornerAZ, cornerBZ),
                    windowX, windowY, 0xFF4ADE80, 70);
        }
        if (cornerASet) drawCorner(cornerAX, cornerAZ, windowX, windowY, 0xFF4ADE80);
        if (cornerBSet) drawCorner(cornerBX, cornerBZ, windowX, windowY, 0xFFFFC629);
    }

    /** Крестик на точке выбора угла зоны. */
    private void drawCorner(int worldX, int worldZ, int windowX, int windowY, int color) {
        int x = screenX(worldX, windowX);
        int y = screenY(worldZ, windowY);
        // Two bars, 7 wide by 1 high and 1 wide by 7 high, crossing at the converted point.
        func_73734_a(x - 3, y, x + 4, y + 1, color);
        func_73734_a(x, y - 3, x + 1, y + 4, color);
    }

    /* ---------- Панели GUI ---------- */

    private void drawTopBar(int dmx, int dmy, int windowX, int windowY) {
        FontRenderer fr = field_146289_q;
        String hint = "\u00A77ЛКМ — угол 1  \u00A77ПКМ — угол 2"
                + "  \u00A77Драг — сдвиг  \u00A77Колесо — зум";
        // The hint text starts 6 pixels right of the side panel divider.
        fr.func_78261_a(hint, SIDE_PANEL_W + 6, 6, 0xFF9A8F87);

        if (isInsideMap(dmx, dmy)) {
            int[] world = mapToWorld(dmx, dmy, windowX, windowY);
            if (world != null) {
                String xz = "\u00A7fX: " + world[0] + "  Z: " + world[1];
                // The width is measured on the stripped string so the colour codes do not count,
                // placing the text's right edge 6 pixels inside guiW.
                int w = fr.func_78256_a(SquadStyle.stripFmt(xz));
                fr.func_78261_a(xz, guiW - w - 6, 6, 0xFFF5F0EB);
            }
        }
    }

    private void drawSidePanel(int dmx, int dmy) {
        FontRenderer fr = field_146289_q;
        SquadStyle.drawTitle(fr, "\u00A76Зоны запрета", 6, 6, 1.0F);

        /* Чекбоксы видимости слоёв. */
        for (int i = 0; i < LAYER_NAMES.length; i++) {
            // Row geometry (layersY + i·12, 138 wide) must match the hit test in the mouse press
            // handler for the same rows.
            int ty = layersY + i * layerRowH;
            boolean hover = isInside(dmx, dmy, layersX, ty, 138, layerRowH);
            int box = layerVisible[i] ? LAYER_COLORS[i] : 0xFF14100F;
            func_73734_a(layersX, ty + 1, layersX + 8, ty + 9, box);
            SquadStyle.drawBorder(layersX, ty + 1, layersX + 8, ty + 9, 0xFF2A2421);
            // Visible layers get bright text; hidden ones brighten only while hovered.
            int color = layerVisible[i] ? 0xFFF5F0EB : (hover ? 0xFF9A8F87 : 0xFF5A4F47);
            fr.func_78276_b(LAYER_NAMES[i] + " (" + layerCount(i) + ")",
                    layersX + 12, ty + 2, color);
        }

        /* Углы. */
        int iy = layersY + LAYER_NAMES.length * layerRowH + 4;
        // Corner readouts are placed 4 pixels below the last layer row, in the gap left above the
        // name field.
        fr.func_78276_b(cornerASet
                        ? "\u00A7a1: " + cornerAX + " " + cornerAZ
                        : "\u00A781: не задан", 6, iy, 0xFFFFFF);
        fr.func_78276_b(cornerBSet
                        ? "\u00A7e2: " + cornerBX + " " + cornerBZ
                        : "\u00A782: не задан", 6, iy + 9, 0xFFFFFF);

        /* Поле названия. */
        nameField.func_146194_f();

        /* Кнопки. */
        boolean canAdd = cornerASet && cornerBSet;
        // The enabled conditions of all three buttons are the same ones the mouse press handler
        // checks before acting, so a greyed-out button does nothing when clicked.
        drawButton("Добавить зону", btnAddX, btnAddY, btnAddW, btnAddH, dmx, dmy, canAdd, true);
        drawButton("Сбросить углы", btnResetX, btnResetY, btnResetW, btnResetH, dmx, dmy,
                cornerASet || cornerBSet, false);

        /* Список зон. */
        fr.func_78276_b("\u00A77Зоны (" + zones.size() + ")", 6, listY - 10, 0xFF9A8F87);
        // The list box is drawn first, then its rows inside a scissor inset by one pixel so rows
        // that are partly scrolled out are cut off at the border.
        func_73734_a(listX, listY, listX + listW, listY + listH, 0xFF0A0808);
        SquadStyle.drawBorder(listX, listY, listX + listW, listY + listH, 0xFF1F1B19);
        enableScissorDesign(listX + 1, listY + 1, listW - 2, listH - 2);
        for (int i = 0; i < zones.size(); i++) {
            // Rows start 2 pixels below the list top and move up by listScroll; with 11-pixel
            // rows, row 3 at scroll 0 sits at 163 + 2 + 33 = 198.
            int ry = listY + 2 + i * listRowH - listScroll;
            // Rows wholly above or below the box are skipped instead of being drawn and clipped.
            if (ry + listRowH < listY || ry > listY + listH) continue;
            Zone z = zones.get(i);
            // The extra bounds check stops a clipped row that extends past the box from showing
            // hover while the cursor is outside the list.
            boolean hover = isInside(dmx, dmy, listX, ry, listW, listRowH)
                    && dmy >= listY && dmy <= listY + listH;
            boolean selected = i == selectedZone;
            if (selected) {
                func_73734_a(listX + 1, ry, listX + listW - 1, ry + listRowH, 0xFFC85220);
            } else if (hover) {
                func_73734_a(listX + 1, ry, listX + listW - 1, ry + listRowH, 0xFF1B1614);
            }
            // Unnamed zones are labelled with their integer centre; bounds 0..100 and −40..20 give
            // "50 -10".
            String label = (z.name != null && !z.name.isEmpty())
                    ? z.name
                    : ((z.minX + z.maxX) / 2) + " " + ((z.minZ + z.maxZ) / 2);
            label = fr.func_78269_a(label, listW - 8);
            fr.func_78276_b(label, listX + 4, ry + 2, selected ? 0xFFF5F0EB : 0xFF9A8F87);
        }
        disableScissor();

        // Delete is enabled only while a list row is selected.
        drawButton("Удалить выбранную", btnDelX, btnDelY, btnDelW, btnDelH, dmx, dmy,
                selectedZone >= 0, false);
    }

    /**
     * Counts shown beside each layer name; an unknown index yields 0.
     */
    private int layerCount(int layer) {
        switch (layer) {
            case LAYER_ZONES: return zones.size();
            case LAYER_ROOMS: return rooms.size();
            case LAYER_BASES: return bases.size();
            case LAYER_HOUSES: return houses.size();
            default: return 0;
        }
    }

    private void drawButton(String text, int bx, int by, int bw, int bh,
                            int dmx, int dmy, boolean enabled, boolean accent) {
        // Hover highlighting applies only to enabled buttons; disabled ones use one fixed muted
        // style.
        boolean hover = enabled && isInside(dmx, dmy, bx, by, bw, bh);
        int bg, border, textColor;
        if (!enabled) {
            bg = 0xFF14100F;
            border = 0xFF2A2421;
            textColor = 0xFF5A4F47;
        } else if (accent) {
            bg = hover ? 0xFFE86A28 : 0xFFC85220;
            border = 0xFF8C3C16;
            textColor = 0xFFF5F0EB;
        } else {
            bg = hover ? 0xFF1F1916 : 0xFF14100F;
            border = 0xFF2A2421;
            textColor = 0xFFF5F0EB;
        }
        func_73734_a(bx, by, bx + bw, by + bh, bg);
        SquadStyle.drawBorder(bx, by, bx + bw, by + bh, enabled && accent ? 0xFF8C3C16 : border);
        int tw = field_146289_q.func_78256_a(text);
        // Text is centred horizontally by measured width and vertically by assuming 8 design
        // pixels of text height, e.g. (16 − 8) / 2 = 4.
        field_146289_q.func_78261_a(text, bx + (bw - tw) / 2, by + (bh - 8) / 2, textColor);
    }

    /** Экранная (дизайн) точка → мировые координаты или null (вне карты). */
    private int[] mapToWorld(int dmx, int dmy, int windowX, int windowY) {
        // Undoes the window shift and zoom to get map-image coordinates in the 0..275 range, e.g.
        // 60 pixels right of the window at zoom 2 gives 30.
        float mapX = (dmx - windowX) / zoomLevel;
        float mapZ = (dmy - windowY) / zoomLevel;
        // Unlike isInsideMap, both ends are inclusive here, and positions beyond the image edge
        // return null even though they are inside the map area when zoomed out.
        if (mapX < 0 || mapX > MAP_COORD_RANGE || mapZ < 0 || mapZ > MAP_COORD_RANGE) return null;
        double[] world = MapConfig.mapToWorldCoordinates(mapX, mapZ);
        // The world values are truncated toward zero by the int cast.
        return new int[]{(int) world[0], (int) world[1]};
    }

    /**
     * Press handling in design coordinates: the map area takes any button and nothing else is
     * checked; outside it only the left button acts, and only the first matching control is
     * triggered.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        int dmx = (int) designMouseX(mouseX);
        int dmy = (int) designMouseY(mouseY);
        // The name field gets every press first, so clicking elsewhere can change its focus even
        // when another control also reacts.
        nameField.func_146192_a(dmx, dmy, button);

        int windowX = baseWindowX + (int) offsetX;
        int windowY = baseWindowY + (int) offsetY;

        // On the map, the left button only records the press; corner A is set on release, while
        // the right button sets corner B immediately.
        if (isInsideMap(dmx, dmy)) {
            if (button == 0) {
                /* ЛКМ по карте → первый угол зоны, только по отпусканию
                    без драга (иначе сдвиг карты ставил бы угол). */
                lmbPressedOnMap = true;
                pressX = dmx;
                pressY = dmy;
            } else if (button == 1) {
                /* ПКМ по карте → второй угол зоны. */
                int[] world = mapToWorld(dmx, dmy, windowX, windowY);
                // A click on empty map area outside the image leaves the corner unchanged.
                if (world != null) {
                    cornerBX = world[0];
                    cornerBZ = world[1];
                    cornerBSet = true;
                }
            }
            return;
        }

        if (button != 0) return;

        /* Чекбоксы слоёв. */
        for (int i = 0; i < LAYER_NAMES.length; i++) {
            // Clicking a layer row toggles its visibility; the static array keeps the choice for
            // later openings.
            int ty = layersY + i * layerRowH;
            if (isInside(dmx, dmy, layersX, ty, 138, layerRowH)) {
                layerVisible[i] = !layerVisible[i];
                return;
            }
        }

        // Saving needs both corners; the button area alone is not enough.
        if (cornerASet && cornerBSet
                && isInside(dmx, dmy, btnAddX, btnAddY, btnAddW, btnAddH)) {
            sendSave();
            return;
        }
        if ((cornerASet || cornerBSet)
                && isInside(dmx, dmy, btnResetX, btnResetY, btnResetW, btnResetH)) {
            cornerASet = false;
            cornerBSet = false;
            return;
        }
        // The selection is cleared right away rather than waiting for the next sync.
        if (selectedZone >= 0 && isInside(dmx, dmy, btnDelX, btnDelY, btnDelW, btnDelH)) {
            sendDelete(selectedZone);
            selectedZone = -1;
            return;
        }
        if (isInside(dmx, dmy, listX, listY, listW, listH)) {
            // Inverse of the row layout in drawSidePanel: at scroll 0, a click at Y 180 gives (180
            // − 163 − 2) / 11 = 1. A click below the last row clears the selection.
            int row = (dmy - listY - 2 + listScroll) / listRowH;
            selectedZone = (row >= 0 && row < zones.size()) ? row : -1;
        }
    }

    /**
     * Completes a left press that began on the map; releases of other buttons, or presses that
     * started elsewhere, are ignored.
     */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (state == 0 && lmbPressedOnMap) {
            lmbPressedOnMap = false;
            int dmx = (int) designMouseX(mouseX);
            int dmy = (int) designMouseY(mouseY);
            // A move of at most 2 design pixels in each axis counts as a click; anything larger
            // was a pan, so no corner is set.
            if (Math.abs(dmx - pressX) <= 2 && Math.abs(dmy - pressY) <= 2) {
                /* Короткий клик без драга → первый угол зоны. */
                int windowX = baseWindowX + (int) offsetX;
                int windowY = baseWindowY + (int) offsetY;
                int[] world = mapToWorld(dmx, dmy, windowX, windowY);
                if (world != null) {
                    cornerAX = world[0];
                    cornerAZ = world[1];
                    cornerASet = true;
                }
            }
            /* Драг — просто сдвиг карты, углы сохранены. */
        }
    }

    /**
     * Payload: id byte 41, an int −1, the normalised bounds and the trimmed name. For corners
     * (100, −50) and (20, 30) the bounds sent are 20, −50, 100, 30.
     */
    private void sendSave() {
        try {
            PacketBuffer data = new PacketBuffer(Unpooled.buffer());
            data.writeByte(41);
            data.writeInt(-1);
            data.writeInt(Math.min(cornerAX, cornerBX));
            data.writeInt(Math.min(cornerAZ, cornerBZ));
            data.writeInt(Math.max(cornerAX, cornerBX));
            data.writeInt(Math.max(cornerAZ, cornerBZ));
            data.func_150785_a(nameField.func_146179_b().trim());
            ModMap.network.sendToServer(ModMap.network.createPacket(data, (byte) 41));
        } catch (IOException e) {
            // On a write failure the method returns early, so the corners and name stay filled in.
            e.printStackTrace();
            return;
        }
        /* Сброс формы после отправки. */
        cornerASet = false;
        cornerBSet = false;
        nameField.func_146180_a("");
    }

    /**
     * Sends only the position in the local zones list, not the zone's bounds or name, under id
     * byte 42.
     */
    private void sendDelete(int index) {
        PacketBuffer data = new PacketBuffer(Unpooled.buffer());
        data.writeByte(42);
        data.writeInt(index);
        ModMap.network.sendToServer(ModMap.network.createPacket(data, (byte) 42));
    }

    @Override
    protected void func_73869_a(char c, int key) {
        // While the name field is focused it takes all keys except Escape, which still reaches the
        // superclass.
        if (nameField.func_146206_l() && key != Keyboard.KEY_ESCAPE) {
            nameField.func_146201_a(c, key);
            return;
        }
        super.func_73869_a(c, key);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        nameField.func_146178_a();
    }

    @Override
    public void func_146281_b() {
        // Pairs with the enableRepeatEvents(true) call in the init method.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /* ---------- Локальное состояние карты ---------- */

    private void applyZoom(int wheel, int mouseX, int mouseY) {
        // Each wheel step multiplies zoom by 1.1 or 0.9, clamped to 0.5..8; at a limit the step
        // changes nothing and returns early.
        float oldZoom = zoomLevel;
        float newZoom = zoomLevel * (wheel > 0 ? 1.1F : 0.9F);
        if (newZoom < 0.5F) newZoom = 0.5F;
        if (newZoom > 8.0F) newZoom = 8.0F;
        if (newZoom == oldZoom) return;
        zoomLevel = newZoom;

        // Keeps the map point under the cursor fixed: at zoom 1 → 1.1 with the cursor 100 pixels
        // into the map and offset 0, relX = 100 and the new offset is 100 − 110 = −10.
        float relX = (mouseX - baseWindowX - offsetX) / oldZoom;
        float relY = (mouseY - baseWindowY - offsetY) / oldZoom;
        offsetX = mouseX - baseWindowX - relX * zoomLevel;
        offsetY = mouseY - baseWindowY - relY * zoomLevel;
        clampOffsets();
    }

    private void handlePanning(int mouseX, int mouseY) {
        // Drag state comes from polling the left button each frame, independently of the press and
        // release events.
        if (Mouse.isButtonDown(0)) {
            if (!isDragging) {
                isDragging = true;
                // Whether this drag pans is decided once at its first frame, so starting on the
                // panel and moving onto the map does not pan.
                dragStartedOnMap = isInsideMap(mouseX, mouseY);
                dragStartX = mouseX;
                dragStartY = mouseY;
                dragStartOffsetX = offsetX;
                dragStartOffsetY = offsetY;
            } else if (dragStartedOnMap) {
                // The offset follows the total mouse movement since the drag began, not the change
                // per frame.
                offsetX = dragStartOffsetX + (mouseX - dragStartX);
                offsetY = dragStartOffsetY + (mouseY - dragStartY);
            }
        } else {
            // Releasing the button ends the drag; the next press starts a new one from the current
            // offset.
            isDragging = false;
            dragStartedOnMap = false;
        }
    }

    /**
     * Since baseWindowX equals mapAreaX, the bounds are 0 and 275 − scaled size. Zoomed in at 2×
     * the offset stays in −275..0 so the image covers the area; zoomed out at 0.5× the 137-pixel
     * image stays in 0..138, wholly inside.
     */
    private void clampOffsets() {
        int scaledW = (int) (MAP_COORD_RANGE * zoomLevel);
        int scaledH = (int) (MAP_COORD_RANGE * zoomLevel);
        int lb = mapAreaX - baseWindowX;
        int rb = mapAreaX + mapAreaW - baseWindowX - scaledW;
        // Taking min and max lets the same code handle images larger or smaller than the area.
        float minX = Math.min(lb, rb), maxX = Math.max(lb, rb);
        offsetX = Math.max(minX, Math.min(maxX, offsetX));

        int tb = mapAreaY - baseWindowY;
        int bb = mapAreaY + mapAreaH - baseWindowY - scaledH;
        float minY = Math.min(tb, bb), maxY = Math.max(tb, bb);
        offsetY = Math.max(minY, Math.min(maxY, offsetY));
    }

    /**
     * The largest scroll shows the last row with 4 pixels of padding; 15 zones in a 111-high list
     * give 165 − 111 + 4 = 58, and a short list gives 0.
     */
    private void clampListScroll() {
        int total = zones.size() * listRowH;
        int max = Math.max(0, total - listH + 4);
        if (listScroll < 0) listScroll = 0;
        if (listScroll > max) listScroll = max;
    }

    /** scissor в дизайн-координатах (учёт translate/scale из drawScreen). */
    private void enableScissorDesign(int dx, int dy, int dw, int dh) {
        // Converts a design rectangle through the same centre-and-scale transform as drawing, then
        // multiplies by the ScaledResolution factor to get the raw pixels that glScissor expects.
        ScaledResolution res = new ScaledResolution(
                field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);
        int factor = res.func_78325_e();
        double sx = (dx - guiW / 2.0) * scalaJohnson + field_146294_l / 2.0;
        double sy = (dy - guiH / 2.0) * scalaJohnson + field_146295_m / 2.0;
        double sw = dw * scalaJohnson;
        double sh = dh * scalaJohnson;

        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // Scissor rectangles are measured from the bottom edge in OpenGL, so Y is flipped against
        // field_71440_d using the rectangle's bottom edge (sy + sh).
        GL11.glScissor(
                (int) Math.round(sx * factor),
                (int) Math.round(field_146297_k.field_71440_d - (sy + sh) * factor),
                (int) Math.round(sw * factor),
                (int) Math.round(sh * factor));
    }

    private void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
