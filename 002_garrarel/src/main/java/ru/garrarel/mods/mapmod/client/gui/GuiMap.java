/*
 * Client screen that draws a zoomable, draggable square map with overlays for no-fly zones, the
 * local player, the last death point, the GPS target and server-sent markers. Zoom and offset are
 * static, so they persist when the screen is reopened. Each overlay sits at windowX/windowY plus
 * its map coordinate times zoomLevel, the window corner being the centred map position plus the
 * offset; clicks invert this transform. Packet 0 is sent on construction and at most once a second
 * while drawing. Right click sets or clears the GPS target; in no-fly order mode a left click
 * orders a zone and closes the screen.
 */
package ru.garrarel.mods.mapmod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.DayZ;
import ru.garrarel.client.ClientProxy;
import ru.garrarel.mods.mapmod.ModMap;
import ru.garrarel.mods.mapmod.client.utils.MapMarker;
import ru.garrarel.mods.mapmod.config.MapConfig;
import ru.garrarel.mods.mapmod.network.PacketHandler;

@SideOnly(Side.CLIENT)
public class GuiMap extends GuiScreen {

    private static final ResourceLocation MAP_TEXTURE = new ResourceLocation("garrarel:textures/gui/map/map.png");
    private static final ResourceLocation PLAYER_MARKER_TEXTURE = new ResourceLocation("garrarel:textures/gui/map/markers/map_point.png");
    private static final ResourceLocation GPS_MARKER_TEXTURE = new ResourceLocation("garrarel:textures/gui/map/markers/map_gps.png");

    /**
     * Static and shared with whatever fills it; markers are drawn in list order, so later ones lie
     * on top, and the right-click hit test walks from the end so the topmost one takes the click.
     */
    public static List<MapMarker> markers = new ArrayList<>();

    // Переменные для масштабирования и смещения
    public static float zoomLevel = 1.0F;
    /**
     * zoomLevel is a plain multiplier with no limits; the offsets are in GUI pixels and are added
     * to the centred window corner after truncation to int.
     */
    public static float offsetX = 0.0F;
    public static float offsetY = 0.0F;

    /**
     * Starts at 0, so the first frame already passes the one-second check and sends another packet
     * 0.
     */
    private long lastSyncTime = 0;
    /**
     * Set while the left button is held during a drag; right clicks are ignored for GPS and
     * markers while it is true.
     */
    private boolean isDragging = false;
    /**
     * The drag start position and offset are kept so each frame sets the offset to the start
     * offset plus the total mouse movement since the press.
     */
    public static int dragStartX = 0;
    public static int dragStartY = 0;
    public static float dragStartOffsetX = 0;
    public static float dragStartOffsetY = 0;

    /**
     * The map quad is this many pixels square at zoom 1, and map coordinates run from 0 to this
     * value, which handleMapClick checks.
     */
    private static final int BASE_MAP_SIZE = 275; // Базовый размер карты
    /**
     * Half the side of every icon quad, since drawIconQuad spans -iconSize to iconSize; the
     * integer division in scaleFactor makes it 10 when the divisor is 2 and 0 once the divisor
     * exceeds 20.
     */
    public int iconSize = scaleFactor(20); // Базовый размер иконок

    /** Зоны запрета полётов с сервера (SyncMap). */
    public static List<NoFlyZoneData> noFlyZones = new ArrayList<>();

    /** Точка последней смерти (пакет DeathMarker). */
    public static boolean deathMarkerSet = false;
    /**
     * World x and z of the death point, read only after deathMarkerSet is true; nothing in this
     * class clears that flag.
     */
    public static int deathX, deathZ;

    /** Режим заказа бесполётной зоны. */
    private boolean noFlyOrderMode = false;

    /**
     * Two opposite corners of a zone in world x/z, plus a dimension id that drawNoFlyZones
     * compares with the player's field_71093_bK.
     */
    public static class NoFlyZoneData {
        public final int dim, x1, z1, x2, z2;

        public NoFlyZoneData(int dim, int x1, int z1, int x2, int z2) {
            this.dim = dim;
            this.x1 = x1;
            this.z1 = z1;
            this.x2 = x2;
            this.z2 = z2;
        }
    }

    /**
     * Overwrites any earlier point, so only one death point is kept.
     */
    public static void setDeathMarker(int x, int z) {
        deathX = x;
        deathZ = z;
        deathMarkerSet = true;
    }

    /**
     * Chains to the plain constructor first so the sync packet and icon sizing still happen.
     */
    public GuiMap(boolean noFlyOrderMode) {
        this();
        this.noFlyOrderMode = noFlyOrderMode;
    }

    public GuiMap() {
        // Sends packet 0 as soon as the screen object is built, before its first frame.
        ModMap.network.sendToServer(ModMap.network.createPacket(0));
        // Обновляем размер иконок с учетом масштаба экрана
        this.iconSize = scaleFactor(20);
    }

    /**
     * Divides num by the ScaledResolution value func_78325_e using integer division, rebuilding
     * the resolution from the current display size on each call; for 20 and a value of 3 it
     * returns 6.
     */
    public int scaleFactor(int num) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ScaledResolution reso = new ScaledResolution(minecraft, minecraft.field_71443_c, minecraft.field_71440_d);
        num = (num / reso.func_78325_e());
        return num;
    }

    /**
     * Input is handled before the layout is computed so this frame already uses the new zoom and
     * offset, and overlays are drawn after the map so they lie over it. The map quad is drawn
     * under a translate and scale in local coordinates, while the overlays compute their screen
     * positions themselves, so icon sizes do not grow with zoom.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        ScaledResolution scaledResolution = new ScaledResolution(field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);

        long currentTime = System.currentTimeMillis();
        // Throttles the request to one packet per 1000 ms, however high the frame rate.
        if (currentTime - lastSyncTime > 1000) {
            ModMap.network.sendToServer(ModMap.network.createPacket(0));
            lastSyncTime = currentTime;
        }

        this.func_146276_q_();

        // Обработка взаимодействия с картой
        handleZoom();
        handlePanning(mouseX, mouseY);

        // Вычисляем базовую позицию окна карты (центр экрана)
        int baseWindowX = (this.field_146294_l - BASE_MAP_SIZE) / 2;
        // Example: a screen 427 wide gives (427 - 275) / 2 = 76 for the left edge at zero offset.
        int baseWindowY = (this.field_146295_m - BASE_MAP_SIZE) / 2;

        // Применяем смещение
        int windowX = baseWindowX + (int) offsetX;
        int windowY = baseWindowY + (int) offsetY;

        // Размеры карты с учетом масштаба
        int scaledWidth = (int) (BASE_MAP_SIZE * zoomLevel);
        // Used only by the visibility checks of the player, GPS and map markers.
        int scaledHeight = (int) (BASE_MAP_SIZE * zoomLevel);

        // Отрисовка карты
        Minecraft.func_71410_x().func_110434_K().func_110577_a(MAP_TEXTURE);

        // Сохраняем текущее состояние матрицы
        GL11.glPushMatrix();

        // Переносим начало координат
        GL11.glTranslatef(windowX, windowY, 0);

        // Масштабируем
        GL11.glScalef(zoomLevel, zoomLevel, 1.0f);

        // Отрисовываем карту (теперь в локальных координатах)
        Tessellator tessellator = Tessellator.field_78398_a;
        // Texture coordinates 0..1 stretch the whole map image over the 275-unit square, which the
        // scale above turns into 275 * zoomLevel screen pixels.
        tessellator.func_78382_b();
        tessellator.func_78374_a(0, BASE_MAP_SIZE, this.field_73735_i, 0, 1);
        tessellator.func_78374_a(BASE_MAP_SIZE, BASE_MAP_SIZE, this.field_73735_i, 1, 1);
        tessellator.func_78374_a(BASE_MAP_SIZE, 0, this.field_73735_i, 1, 0);
        tessellator.func_78374_a(0, 0, this.field_73735_i, 0, 0);
        tessellator.func_78381_a();

        // Восстанавливаем матрицу
        GL11.glPopMatrix();

        // Отрисовываем маркеры (в абсолютных координатах)
        drawNoFlyZones(windowX, windowY);
        // Zones go first so the icons cover them; map markers go last because their tooltip must
        // sit over everything else.
        drawPlayerMarker(windowX, windowY, scaledWidth, scaledHeight);
        drawDeathMarker(windowX, windowY);
        drawGPSMarker(windowX, windowY, scaledWidth, scaledHeight);
        drawMapMarkers(windowX, windowY, scaledWidth, scaledHeight, mouseX, mouseY);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** Зоны запрета полётов (SyncMap) своего измерения — красная заливка. */
    private void drawNoFlyZones(int windowX, int windowY) {
        // Texturing is turned off so the quads take the vertex colour, and blending lets the alpha
        // of 90 out of 255 show the map through the red; both states are restored after the loop.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        for (NoFlyZoneData z : noFlyZones) {
            // Zones of other dimensions are skipped; this dereferences the player, so a player
            // must exist while the screen is open.
            if (z.dim != Minecraft.func_71410_x().field_71439_g.field_71093_bK) continue;
            double[] a = MapConfig.worldToMapCoordinates(z.x1, z.z1);
            double[] b = MapConfig.worldToMapCoordinates(z.x2, z.z2);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78370_a(255, 0, 0, 90);
            // The four vertices pair the x of one corner with the z of the other, giving the
            // axis-aligned rectangle spanned by the two corners.
            t.func_78377_a(windowX + a[0] * zoomLevel, windowY + b[1] * zoomLevel, this.field_73735_i);
            t.func_78377_a(windowX + b[0] * zoomLevel, windowY + b[1] * zoomLevel, this.field_73735_i);
            t.func_78377_a(windowX + b[0] * zoomLevel, windowY + a[1] * zoomLevel, this.field_73735_i);
            t.func_78377_a(windowX + a[0] * zoomLevel, windowY + a[1] * zoomLevel, this.field_73735_i);
            t.func_78381_a();
        }
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /** Точка последней смерти (DeathMarker) — метка игрока, тёмная. */
    private void drawDeathMarker(int windowX, int windowY) {
        // Unlike the player and GPS markers, this one gets no visibility check, so it is drawn
        // even far outside the map rectangle.
        if (!deathMarkerSet) return;
        double[] mapCoords = MapConfig.worldToMapCoordinates(deathX, deathZ);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(PLAYER_MARKER_TEXTURE);
        // The dark tint multiplies the player marker texture; the colour is reset to white
        // afterwards so later textured draws are not tinted.
        GL11.glColor4f(0.2F, 0.2F, 0.2F, 1.0F);
        GL11.glPushMatrix();
        GL11.glTranslatef((float) (windowX + mapCoords[0] * zoomLevel), (float) (windowY + mapCoords[1] * zoomLevel), 0.0f);
        drawIconQuad();
        GL11.glPopMatrix();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Квадрат иконки (текстура уже привязана) вокруг текущего начала координат. */
    private void drawIconQuad() {
        // Centred on the current origin, so callers translate to the marker position first and can
        // scale or rotate around its centre; the caller must already have bound the texture.
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        tessellator.func_78374_a(-iconSize, iconSize, this.field_73735_i, 0, 1);
        tessellator.func_78374_a(iconSize, iconSize, this.field_73735_i, 1, 1);
        tessellator.func_78374_a(iconSize, -iconSize, this.field_73735_i, 1, 0);
        tessellator.func_78374_a(-iconSize, -iconSize, this.field_73735_i, 0, 0);
        tessellator.func_78381_a();
    }

    private void drawGPSMarker(int windowX, int windowY, int scaledWidth, int scaledHeight) {
        if (!DayZ.gpsEnabled) return;

        double[] mapCoords = MapConfig.worldToMapCoordinates(DayZ.gpsX, DayZ.gpsZ);
        double mapX = mapCoords[0];
        double mapZ = mapCoords[1];

        // Преобразуем в экранные координаты с учетом зума
        double gpsX = windowX + mapX * zoomLevel;
        // The check below accepts positions up to iconSize outside the map rectangle; with the
        // window at x 76, scaledWidth 275 and iconSize 10, any gpsX from 66 to 361 is drawn, so a
        // half-hidden icon still shows.
        double gpsZ = windowY + mapZ * zoomLevel;

        // Проверяем, находится ли маркер в пределах видимости
        if (gpsX >= windowX - iconSize && gpsX <= windowX + scaledWidth + iconSize &&
                gpsZ >= windowY - iconSize && gpsZ <= windowY + scaledHeight + iconSize) {

            Minecraft.func_71410_x().func_110434_K().func_110577_a(GPS_MARKER_TEXTURE);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

            GL11.glPushMatrix();
            GL11.glTranslatef((float) gpsX, (float) gpsZ, 0.0f);

            drawIconQuad();

            GL11.glPopMatrix();
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private void handleZoom() {
        // getDWheel reports wheel movement since its previous read, so each frame's scroll is
        // consumed here; any upward movement multiplies zoom by 1.1 and any downward by 0.9,
        // whatever the amount.
        int wheel = Mouse.getDWheel();
        if (wheel != 0) {
            float zoomFactor = wheel > 0 ? 1.1f : 0.9f;
            float oldZoom = zoomLevel;
            zoomLevel *= zoomFactor;

            // Корректируем смещение для зума к курсору
            int mouseX = Mouse.getX() * this.field_146294_l / Minecraft.func_71410_x().field_71443_c;
            // LWJGL gives the raw mouse position in display pixels with y growing upward, so it is
            // scaled to GUI size and y is flipped.
            int mouseY = this.field_146295_m - Mouse.getY() * this.field_146295_m / Minecraft.func_71410_x().field_71440_d - 1;

            // Позиция курсора относительно текущего окна
            int baseWindowX = (this.field_146294_l - BASE_MAP_SIZE) / 2;
            int baseWindowY = (this.field_146295_m - BASE_MAP_SIZE) / 2;

            // Преобразуем позицию мыши в координаты карты
            float mouseRelX = (mouseX - baseWindowX - offsetX) / oldZoom;
            // Map coordinate under the cursor before zooming. Example: base 76, offset 0, mouse x
            // 176 and old zoom 1 give 100; at the new zoom of 1.1 the offset becomes 176 - 76 -
            // 110 = -10, and 76 - 10 + 100 * 1.1 = 176 puts that map point back under the cursor.
            float mouseRelY = (mouseY - baseWindowY - offsetY) / oldZoom;

            // Корректируем смещение, чтобы позиция курсора осталась неизменной
            offsetX = mouseX - baseWindowX - mouseRelX * zoomLevel;
            offsetY = mouseY - baseWindowY - mouseRelY * zoomLevel;
        }
    }

    /**
     * The first frame with the left button down records the start; later frames set the offset
     * from the start plus total mouse movement, then clamp each axis to plus or minus the zoomed
     * map size, for example ±550 at zoom 2. The clamp runs only while dragging, so zooming can
     * leave the offset beyond it.
     */
    private void handlePanning(int mouseX, int mouseY) {
        if (Mouse.isButtonDown(0)) { // Левая кнопка мыши
            if (!isDragging) {
                isDragging = true;
                dragStartX = mouseX;
                dragStartY = mouseY;
                dragStartOffsetX = offsetX;
                dragStartOffsetY = offsetY;
            } else {
                int deltaX = mouseX - dragStartX;
                int deltaY = mouseY - dragStartY;
                offsetX = dragStartOffsetX + deltaX;
                offsetY = dragStartOffsetY + deltaY;

                // Ограничиваем смещение, чтобы карта не ушла за пределы экрана
                int maxOffset = (int) (BASE_MAP_SIZE * zoomLevel);
                offsetX = Math.max(-maxOffset, Math.min(maxOffset, offsetX));
                offsetY = Math.max(-maxOffset, Math.min(maxOffset, offsetY));
            }
        } else {
            isDragging = false;
        }
    }

    /**
     * Sizes the box from the widest line plus 5 and 10 pixels per line plus 6, then places it 5
     * pixels right of and below the cursor, flipping left or up when it would pass the right or
     * bottom edge, and finally keeps it at least padding from the top-left. It then fills a
     * semi-transparent black background and draws four one-pixel white border strips.
     */
    private void drawTooltip(List<String> lines, int mouseX, int mouseY) {
        FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;

        int maxWidth = 0;
        for (String line : lines) {
            int width = fontRenderer.func_78256_a(line) + 5;
            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        // Example: two lines give 2 * 10 + 6 = 26 pixels.
        int height = lines.size() * 10 + 6;

        // Позиционируем подсказку так, чтобы она была видна на экране
        int x = mouseX;
        int y = mouseY;

        int padding = 3;

        // Проверяем, поместится ли справа
        if (x + maxWidth + padding + 10 > this.field_146294_l) {
            // The extra 10 pixels in the test above make the box flip before it actually reaches
            // the edge.
            x = mouseX - maxWidth - padding - 5;
        } else {
            x = mouseX + 5;
        }

        // Проверяем, поместится ли снизу
        if (y + height + 5 > this.field_146295_m) {
            y = mouseY - height - 5;
        } else {
            y = mouseY + 5;
        }

        // Убеждаемся, что подсказка не выходит за левый и верхний край
        if (x < padding) x = padding;
        if (y < padding) y = padding;

        // Фон подсказки
        func_73734_a(x - padding, y - padding, x + maxWidth + padding, y + height - padding, 0xC0000000);

        // Рамка
        func_73734_a(x - padding, y - padding, x + maxWidth + padding, y - padding + 1, 0xFFFFFFFF);
        func_73734_a(x - padding, y + height - padding - 1, x + maxWidth + padding, y + height - padding, 0xFFFFFFFF);
        func_73734_a(x - padding, y - padding, x - padding + 1, y + height - padding, 0xFFFFFFFF);
        func_73734_a(x + maxWidth + padding - 1, y - padding, x + maxWidth + padding, y + height - padding, 0xFFFFFFFF);

        // Текст подсказки
        for (int i = 0; i < lines.size(); i++) {
            // Each line sits 10 pixels below the previous one, matching the height computed above.
            fontRenderer.func_78261_a(lines.get(i), x, y + i * 10, 0xFFFFFF);
        }
    }

    /**
     * Uses the same visibility margin as the GPS marker; the red tint colours the player texture
     * and is reset to white afterwards.
     */
    private void drawPlayerMarker(int windowX, int windowY, int scaledWidth, int scaledHeight) {
        EntityClientPlayerMP player = Minecraft.func_71410_x().field_71439_g;
        double[] mapCoords = MapConfig.worldToMapCoordinates(player.field_70165_t, player.field_70161_v);
        double mapX = mapCoords[0];
        double mapZ = mapCoords[1];

        // Преобразуем в экранные координаты с учетом зума
        double playerX = windowX + mapX * zoomLevel;
        double playerZ = windowY + mapZ * zoomLevel;

        // Проверяем, находится ли маркер в пределах видимости
        if (playerX >= windowX - iconSize && playerX <= windowX + scaledWidth + iconSize &&
                playerZ >= windowY - iconSize && playerZ <= windowY + scaledHeight + iconSize) {

            Minecraft.func_71410_x().func_110434_K().func_110577_a(PLAYER_MARKER_TEXTURE);
            GL11.glColor4f(1.0F, 0.0F, 0.0F, 1.0F);

            GL11.glPushMatrix();
            // Translating before rotating makes the icon turn around its own centre, by
            // field_70177_z plus 180 degrees.
            GL11.glTranslatef((float) playerX, (float) playerZ, 0.0f);
            GL11.glRotatef(player.field_70177_z + 180, 0, 0, 1);

            drawIconQuad();

            GL11.glPopMatrix();
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Works in two passes. The first finds the hovered marker among the visible ones; the last
     * match in list order wins because later matches overwrite earlier ones. The second draws
     * every visible marker with its own texture and enlarges the hovered one by 1.2. The tooltip
     * comes after both passes so it lies over every icon.
     */
    private void drawMapMarkers(int windowX, int windowY, int scaledWidth, int scaledHeight, int mouseX, int mouseY) {
        MapMarker hoveredMarker = null;
        int hoveredMarkerIndex = -1;

        // Сначала находим наведенный маркер
        for (int i = 0; i < markers.size(); i++) {
            MapMarker marker = markers.get(i);

            // Преобразуем координаты маркера в экранные с учетом зума
            double markerX = windowX + marker.getDisplayX() * zoomLevel;
            double markerZ = windowY + marker.getDisplayZ() * zoomLevel;

            // Проверяем, находится ли маркер в пределах видимости
            if (markerX < windowX - iconSize || markerX > windowX + scaledWidth + iconSize ||
                    markerZ < windowY - iconSize || markerZ > windowY + scaledHeight + iconSize) {
                continue;
            }

            // The hover box uses the unscaled iconSize, even though the hovered icon is drawn 1.2
            // times larger.
            boolean isHovered = mouseX >= markerX - iconSize && mouseX <= markerX + iconSize &&
                    mouseY >= markerZ - iconSize && mouseY <= markerZ + iconSize;

            if (isHovered) {
                hoveredMarker = marker;
                hoveredMarkerIndex = i;
            }
        }

        // Затем отрисовываем все маркеры
        for (MapMarker marker : markers) {
            // Преобразуем координаты маркера в экранные с учетом зума
            double markerX = windowX + marker.getDisplayX() * zoomLevel;
            double markerZ = windowY + marker.getDisplayZ() * zoomLevel;

            // Проверяем, находится ли маркер в пределах видимости
            if (markerX < windowX - iconSize || markerX > windowX + scaledWidth + iconSize ||
                    markerZ < windowY - iconSize || markerZ > windowY + scaledHeight + iconSize) {
                continue;
            }

            // Each marker binds its own texture, so markers can carry different icons.
            Minecraft.func_71410_x().func_110434_K().func_110577_a(marker.getTexture());

            // Identity comparison with the object found in the first pass.
            boolean isHovered = hoveredMarker == marker;
            float scale = isHovered ? 1.2f : 1.0f;

            GL11.glPushMatrix();
            GL11.glTranslatef((float) markerX, (float) markerZ, 0);
            GL11.glScalef(scale, scale, 1.0f);

            drawIconQuad();

            GL11.glPopMatrix();
        }

        // Отрисовываем описание наведенного маркера
        if (hoveredMarker != null) {
            List<String> description = hoveredMarker.getDescription();
            // Markers with an empty description show no tooltip.
            if (!description.isEmpty()) {
                drawTooltip(description, mouseX, mouseY);
            }
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // The key in ClientProxy.openMenuKey closes the screen; super still runs afterwards.
        if (keyCode == ClientProxy.openMenuKey.func_151463_i()) {
            Minecraft.func_71410_x().func_147108_a(null);
        }
        // Сброс масштаба по нажатию пробела
        if (keyCode == 57) { // пробел
            // Restores the values the static fields start with.
            zoomLevel = 1.0f;
            offsetX = 0;
            offsetY = 0;
        }

        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Inverts the render transform: map coordinate = (mouse - centred corner - truncated
        // offset) / zoomLevel, which mapToWorldCoordinates turns into world x and z, sent as ints.
        // Unlike handleMapClick there is no bounds check, and the early return skips both super
        // and the right-click logic.
        if (mouseButton == 0 && noFlyOrderMode) { // ЛКМ: заказ бесполётной зоны в точке клика
            double[] worldCoords = MapConfig.mapToWorldCoordinates((mouseX - (this.field_146294_l - BASE_MAP_SIZE) / 2 - (int) offsetX) / zoomLevel,
                    (mouseY - (this.field_146295_m - BASE_MAP_SIZE) / 2 - (int) offsetY) / zoomLevel);
            ModMap.network.sendToServer(ModMap.network.createPacket(PacketHandler.OrderNoFly, new Integer[]{(int) worldCoords[0], (int) worldCoords[1]}));
            Minecraft.func_71410_x().func_147108_a(null);
            return;
        }
        // Priority runs GPS marker first, which the click clears, then map markers from the
        // topmost, then an empty map point, which sets a new GPS target; the first two return
        // before super.
        if (mouseButton == 1) { // ПКМ
            // Вычисляем базовую позицию окна карты с учетом смещения
            int baseWindowX = (this.field_146294_l - BASE_MAP_SIZE) / 2;
            int baseWindowY = (this.field_146295_m - BASE_MAP_SIZE) / 2;
            int windowX = baseWindowX + (int) offsetX;
            int windowY = baseWindowY + (int) offsetY;

            // Проверяем клик по GPS маркеру
            if (!isDragging) {
                // Clicking within iconSize of the current GPS marker turns it off.
                if (DayZ.gpsEnabled) {
                    double[] mapCoords = MapConfig.worldToMapCoordinates(DayZ.gpsX, DayZ.gpsZ);
                    double mapX = mapCoords[0];
                    double mapZ = mapCoords[1];

                    // Преобразуем в экранные координаты с учетом зума
                    double gpsX = windowX + mapX * zoomLevel;
                    double gpsZ = windowY + mapZ * zoomLevel;

                    if (mouseX >= gpsX - iconSize && mouseX <= gpsX + iconSize &&
                            mouseY >= gpsZ - iconSize && mouseY <= gpsZ + iconSize) {

                        DayZ.gpsEnabled = false;
                        Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 0.5F, 1.0F);
                        return;
                    }
                }
                // Проверяем клик по маркерам
                for (int i = markers.size() - 1; i >= 0; i--) {
                    // Unlike drawing, this test has no visibility filter, so any marker whose box
                    // contains the cursor counts.
                    MapMarker marker = markers.get(i);

                    // Преобразуем координаты маркера в экранные с учетом зума
                    double markerX = windowX + marker.getDisplayX() * zoomLevel;
                    double markerZ = windowY + marker.getDisplayZ() * zoomLevel;

                    if (mouseX >= markerX - iconSize && mouseX <= markerX + iconSize &&
                            mouseY >= markerZ - iconSize && mouseY <= markerZ + iconSize) {
                        handleMarkerClick(marker);
                        return;
                    }
                }

                // Клик на карту (создание GPS)
                handleMapClick(mouseX, mouseY, windowX, windowY);
            }
        }
        // Also reached after handleMapClick, which does not return early.
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Mirrors handlePanning, which also clears the flag on the first frame without the button.
        if (state == 0) { // Отпускание левой кнопки мыши
            isDragging = false;
        }
        super.func_146286_b(mouseX, mouseY, state);
    }

    /**
     * The marker's map coordinates are turned back into world coordinates, so the GPS target lands
     * on the marker position truncated to whole numbers.
     */
    private void handleMarkerClick(MapMarker marker) {
        // Преобразуем координаты маркера в мировые координаты
        double[] worldCoords = MapConfig.mapToWorldCoordinates(marker.getDisplayX(), marker.getDisplayZ());
        setGPSPosition(worldCoords[0], worldCoords[1]);
        Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 1.0F, 1.0F);
    }

    /**
     * Example: windowX 76, zoom 2 and mouse x 276 give map x 100; points outside 0..275 on either
     * axis are ignored.
     */
    private void handleMapClick(int mouseX, int mouseY, int windowX, int windowY) {
        // Преобразуем координаты мыши в координаты карты с учетом зума и смещения
        float mapX = (mouseX - windowX) / zoomLevel;
        float mapZ = (mouseY - windowY) / zoomLevel;

        // Проверяем, находится ли точка в пределах карты
        if (mapX >= 0 && mapX <= BASE_MAP_SIZE && mapZ >= 0 && mapZ <= BASE_MAP_SIZE) {
            // Преобразуем в мировые координаты
            double[] worldCoords = MapConfig.mapToWorldCoordinates(mapX, mapZ);
            setGPSPosition(worldCoords[0], worldCoords[1]);
            Minecraft.func_71410_x().field_71439_g.func_85030_a("random.click", 1.0F, 1.0F);
        }
    }

    /**
     * Stores the target truncated to int for local display; packet 1, carrying the untruncated
     * doubles, is sent only when field_71075_bZ.field_75098_d is true.
     */
    private void setGPSPosition(double x, double z) {
        DayZ.gpsEnabled = true;
        DayZ.gpsX = (int) x;
        DayZ.gpsZ = (int) z;

        if (Minecraft.func_71410_x().field_71439_g.field_71075_bZ.field_75098_d) {
            ModMap.network.sendToServer(ModMap.network.createPacket(1, new Double[]{x, z}));
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * Clears and refills the same static list instead of replacing it, so any held reference to
     * markers stays valid; newMarkers must not be that same list, since clear runs first.
     */
    public void updateMarkers(List<MapMarker> newMarkers) {
        markers.clear();
        markers.addAll(newMarkers);
    }
}
