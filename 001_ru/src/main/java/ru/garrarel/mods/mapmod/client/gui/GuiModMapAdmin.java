/*
 * Client-side admin screen that gathers marker and warp input in text fields and turns each button
 * press into a packet sent to the server through ModMap.network. func_73866_w_ computes a centred
 * panel and rebuilds the three fixed buttons, then createTabControls adds the buttons for the
 * active tab while layoutMarkers or layoutWarps move the matching text fields into place. Every
 * packet starts with the byte 21 and an int opcode, followed by fields specific to that opcode,
 * and each send only updates the status line. Server replies arrive through onServerResult, which
 * refills the shared list that the nested ScrollableTextBox draws. Switching tabs re-runs
 * func_73866_w_, so all layout fields are recomputed before the next draw.
 */
package ru.garrarel.mods.mapmod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.network.PacketBuffer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.mapmod.ModMap;

@SideOnly(Side.CLIENT)
public class GuiModMapAdmin extends GuiScreen {

    /**
     * Values of tab. Panel height, and which fields receive keys, clicks and drawing, all branch
     * on it.
     */
    private static final int TAB_MARKERS = 0;
    private static final int TAB_WARPS   = 1;

    private int tab = TAB_MARKERS;

    /**
     * Marker fields. createTextFields builds new instances on every layout pass, so typed text
     * lasts only until func_73866_w_ runs again, for example on a tab switch.
     */
    private GuiTextField tfMarkerTexture;
    private GuiTextField tfMarkerType;
    private GuiTextField tfMarkerName;
    private GuiTextField tfMarkerDesc;

    private GuiTextField tfRemoveMarkerIndex;

    private GuiTextField tfWarpName;

    private GuiTextField tfRemoveWarpIndex;

    /**
     * Single-line message drawn at the bottom of the panel. It is set by each send action, by
     * onServerResult and by the error handler in func_146284_a.
     */
    private String status = "";
    /**
     * Lines shown in outBox. outBox holds this same list object rather than a copy, so
     * onServerResult changes it in place.
     */
    private final List<String> list = new ArrayList<String>();

    /**
     * Panel geometry, recomputed on every layout pass from the screen size in field_146294_l and
     * field_146295_m.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    /**
     * leftX is the column for the fields and action buttons, rightX is the column for the output
     * box, and contentTopY is the first label row.
     */
    private int leftX;
    private int rightX;
    private int contentTopY;

    private ScrollableTextBox outBox;

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);

        // Example for a 960x540 screen on the marker tab: panelX = (960-460)/2 = 250 and panelY =
        // (540-340)/2 = 100, so leftX = 262, rightX = 485 and contentTopY = 148. The warp tab uses
        // a panel 290 high because its controls end higher.
        panelW = 460;
        panelH = (tab == TAB_WARPS ? 290 : 340);
        panelX = (this.field_146294_l - panelW) / 2;
        panelY = (this.field_146295_m - panelH) / 2;

        leftX = panelX + 12;
        rightX = panelX + 235;
        contentTopY = panelY + 48;

        // Clearing first keeps repeated calls, one per tab switch, from stacking duplicate
        // buttons.
        field_146292_n.clear();

        field_146292_n.add(new GuiButton(10, panelX + 12,  panelY + 18, 105, 20, "Markers"));
        field_146292_n.add(new GuiButton(11, panelX + 122, panelY + 18, 105, 20, "Warps"));

        field_146292_n.add(new GuiButton(12, panelX + panelW - 82, panelY + panelH - 28, 70, 20, "Закрыть"));

        // The fields must exist before createTabControls runs, since the layout methods assign
        // their positions.
        createTextFields();
        createTabControls();

        // The output box spans from rightX to 12 px inside the right edge and stops 58 px above
        // the bottom. With the example above it is 213 wide and (440-58)-144 = 238 high. Attaching
        // list again keeps the last server result visible across tab switches.
        int rx = rightX;
        int ry = contentTopY - 4;
        int rw = (panelX + panelW - 12) - rightX;
        int rh = (panelY + panelH - 58) - ry;
        outBox = new ScrollableTextBox(rx, ry, rw, rh);
        outBox.setLines(list);
    }

    /**
     * New fields start at the origin and the layout methods move them. The length caps below limit
     * how many characters each field accepts, eight for the two index fields.
     */
    private void createTextFields() {
        tfMarkerTexture = new GuiTextField(field_146289_q, 0, 0, 205, 18);
        tfMarkerType    = new GuiTextField(field_146289_q, 0, 0, 205, 18);
        tfMarkerName    = new GuiTextField(field_146289_q, 0, 0, 205, 18);
        tfMarkerDesc    = new GuiTextField(field_146289_q, 0, 0, 205, 18);

        tfRemoveMarkerIndex = new GuiTextField(field_146289_q, 0, 0, 70, 18);

        tfWarpName = new GuiTextField(field_146289_q, 0, 0, 205, 18);

        tfRemoveWarpIndex = new GuiTextField(field_146289_q, 0, 0, 70, 18);

        tfMarkerTexture.func_146203_f(128);
        tfMarkerType.func_146203_f(64);
        tfMarkerName.func_146203_f(64);
        tfMarkerDesc.func_146203_f(256);

        tfWarpName.func_146203_f(64);

        tfRemoveMarkerIndex.func_146203_f(8);
        tfRemoveWarpIndex.func_146203_f(8);
    }

    private void createTabControls() {
        // Keeps only the tab and close buttons (ids 10, 11 and 12) and drops any tab-specific
        // ones, so no buttons from the other tab are left behind.
        List<GuiButton> base = new ArrayList<GuiButton>();
        for (Object o : field_146292_n) {
            GuiButton gb = (GuiButton)o;
            if(gb.field_146127_k == 10 || gb.field_146127_k == 11 || gb.field_146127_k == 12) {
                base.add(gb);
            }
        }
        field_146292_n.clear();
        field_146292_n.addAll(base);

        if (tab == TAB_MARKERS) {
            layoutMarkers();
        } else {
            layoutWarps();
        }
    }

    private void layoutMarkers() {
        // Fields step down by 32 px, matching the labels drawn at contentTopY, +32, +64 and +96 in
        // func_73863_a. Each field sits 12 px below its label.
        int y = contentTopY;

        tfMarkerTexture.field_146209_f = leftX;
        tfMarkerTexture.field_146210_g = y + 12;

        tfMarkerType.field_146209_f = leftX;
        tfMarkerType.field_146210_g = y + 12 + 32;

        tfMarkerName.field_146209_f = leftX;
        tfMarkerName.field_146210_g = y + 12 + 64;

        tfMarkerDesc.field_146209_f = leftX;
        tfMarkerDesc.field_146210_g = y + 12 + 96;

        field_146292_n.add(new GuiButton(20, leftX,     y + 132, 205, 20, "Добавить маркер"));
        tfRemoveMarkerIndex.field_146209_f = leftX;
        tfRemoveMarkerIndex.field_146210_g = y + 168;
        field_146292_n.add(new GuiButton(21, leftX,     y + 190, 205, 20, "Удалить маркер"));
        field_146292_n.add(new GuiButton(22, leftX,     y + 212, 205, 20, "Список маркеров"));
        field_146292_n.add(new GuiButton(23, leftX,     y + 234, 205, 20, "Перезагрузить конфиг"));
    }

    /**
     * Positions add up from contentTopY: the field at +12, buttons 30, 32, 34 and 35 at +36, +60,
     * +84 and +108, the index field at +134, then button 31 at +148 and button 33 at +172.
     */
    private void layoutWarps() {
        int y = contentTopY;
        int btnW = 205;
        int gap = 6;

        tfWarpName.field_146209_f = leftX;
        tfWarpName.field_146210_g = y + 12;
        y += 12 + 18 + gap;

        field_146292_n.add(new GuiButton(30, leftX, y, btnW, 20, "Создать варп"));
        y += 20 + 4;

        field_146292_n.add(new GuiButton(32, leftX, y, btnW, 20, "Создать телепорт для варпа"));
        y += 20 + 4;

        field_146292_n.add(new GuiButton(34, leftX, y, btnW, 20, "Получить список варпов"));
        y += 20 + 4;

        field_146292_n.add(new GuiButton(35, leftX, y, btnW, 20, "Получить список телепортов по названию"));

        tfRemoveWarpIndex.field_146209_f = leftX;
        tfRemoveWarpIndex.field_146210_g = y + 16 + 10;
        y += 16 + 10 + gap + 12;

        field_146292_n.add(new GuiButton(31, leftX, y, btnW, 20, "Удалить варп по индексу"));
        y += 18 + gap;

        field_146292_n.add(new GuiButton(33, leftX, y, btnW, 20, "Удалить телепорт по индексу"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids 10 to 12 are handled before the tab check so they work on either tab. The action ids
        // are matched only for the tab whose buttons are present.
        try {
            if (button.field_146127_k == 10) {
                tab = TAB_MARKERS;
                // Running the layout again swaps the button set and the panel height for the new
                // tab.
                func_73866_w_();
                return;
            }
            if (button.field_146127_k == 11) {
                tab = TAB_WARPS;
                func_73866_w_();
                return;
            }
            if (button.field_146127_k == 12) {
                // Passing null to func_147108_a leaves this screen. Escape makes the same call.
                this.field_146297_k.func_147108_a(null);
                return;
            }

            if (tab == TAB_MARKERS) {
                if (button.field_146127_k == 20) sendActionAddMarker();
                else if (button.field_146127_k == 21) sendActionRemoveMarker();
                else if (button.field_146127_k == 22) sendActionGetMarkers();
                else if (button.field_146127_k == 23) sendActionReload();
            } else {
                if (button.field_146127_k == 30) sendActionCreateWarp();
                else if (button.field_146127_k == 31) sendActionRemoveWarp();
                else if (button.field_146127_k == 32) sendActionAddTeleport();
                else if (button.field_146127_k == 34) sendActionGetWarps();
                else if (button.field_146127_k == 35) sendActionGetTeleports();
                else if (button.field_146127_k == 33) sendActionRemoveTeleport();
            }
        } catch (Throwable t) {
            // An exception from building or sending a packet is reduced to its class name in the
            // status line, for example "ERR: NullPointerException", instead of leaving the click
            // handler.
            status = "ERR: " + t.getClass().getSimpleName();
        }
    }

    // ---------- ACTIONS ----------

    private void sendActionAddMarker() throws IOException {
        // Opcode 1 carries the four trimmed marker strings in the order texture, type, name,
        // description, so the receiver must read them in that order. The leading byte 21 matches
        // the id passed to createPacket.
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(1);
        buf.func_150785_a(tfMarkerTexture.func_146179_b().trim());
        buf.func_150785_a(tfMarkerType.func_146179_b().trim());
        buf.func_150785_a(tfMarkerName.func_146179_b().trim());
        buf.func_150785_a(tfMarkerDesc.func_146179_b().trim());
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Создаем маркер";
    }

    /**
     * Opcodes 10, 2 and 6 carry no fields after the opcode.
     */
    private void sendActionReload() {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(10);
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Перезагружаем конфиг";
    }

    private void sendActionGetMarkers() {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(2);
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Получаем маркеры";
    }

    /**
     * Opcode 3 sends the marker index. Text that is not a whole number becomes -1, so a packet is
     * still sent, with -1 as the index.
     */
    private void sendActionRemoveMarker() {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(3);
        buf.writeInt(parseIntSafe(tfRemoveMarkerIndex.func_146179_b(), -1));
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Удаляем маркер";
    }

    /**
     * Opcodes 4, 5 and 8 each send the warp name field as their only string, so one typed name
     * serves the create, add-teleport and list-teleports actions.
     */
    private void sendActionCreateWarp() throws IOException {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(4);
        buf.func_150785_a(tfWarpName.func_146179_b().trim());
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Создаем варп";
    }

    private void sendActionRemoveWarp() {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(7);
        buf.writeInt(parseIntSafe(tfRemoveWarpIndex.func_146179_b(), -1));
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Удаляем варп";
    }

    private void sendActionAddTeleport() throws IOException {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(5);
        buf.func_150785_a(tfWarpName.func_146179_b().trim());
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Добавляем телепорт";
    }

    private void sendActionGetWarps() {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(6);
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Получаем варпы";
    }

    private void sendActionGetTeleports() throws IOException {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(8);
        buf.func_150785_a(tfWarpName.func_146179_b().trim());
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Получаем телепорты";
    }

    /**
     * Opcode 9 sends the warp name followed by an index read from the same field used to remove
     * warps.
     */
    private void sendActionRemoveTeleport() throws IOException {
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(21);
        buf.writeInt(9);
        buf.func_150785_a(tfWarpName.func_146179_b().trim());
        buf.writeInt(parseIntSafe(tfRemoveWarpIndex.func_146179_b(), -1));
        ModMap.network.sendToServer(ModMap.network.createPacket(buf, (byte) 21));
        status = "Удаляем телепорт";
    }

    /**
     * Returns def on any failure, including null input (trim throws) and out-of-range numbers. For
     * example, " 7 " yields 7 and "7a" yields def.
     */
    private int parseIntSafe(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    // ---------- Ввод ----------

    @Override
    protected void func_73869_a(char c, int key) {
        // Escape leaves before any field sees the key. Other keys go to every field of the active
        // tab, and each field decides from its own state whether to take the key.
        if (key == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a((GuiScreen)null);
            return;
        }
        if (tab == TAB_MARKERS) {
            tfMarkerTexture.func_146201_a(c, key);
            tfMarkerType.func_146201_a(c, key);
            tfMarkerName.func_146201_a(c, key);
            tfMarkerDesc.func_146201_a(c, key);
            tfRemoveMarkerIndex.func_146201_a(c, key);
        } else {
            tfWarpName.func_146201_a(c, key);
            tfRemoveWarpIndex.func_146201_a(c, key);
        }
        super.func_73869_a(c, key);
    }

    @Override
    protected void func_73864_a(int x, int y, int mouseButton) {
        // Each click is offered to every field of the active tab, so each field can update its own
        // state from whether the click hit it.
        super.func_73864_a(x, y, mouseButton);
        if (tab == TAB_MARKERS) {
            tfMarkerTexture.func_146192_a(x, y, mouseButton);
            tfMarkerType.func_146192_a(x, y, mouseButton);
            tfMarkerName.func_146192_a(x, y, mouseButton);
            tfMarkerDesc.func_146192_a(x, y, mouseButton);
            tfRemoveMarkerIndex.func_146192_a(x, y, mouseButton);
        } else {
            tfWarpName.func_146192_a(x, y, mouseButton);
            tfRemoveWarpIndex.func_146192_a(x, y, mouseButton);
        }
        if (outBox != null) outBox.mouseClicked(x, y, mouseButton);
    }

    @Override
    public void func_73876_c() {
        // All seven fields are ticked, including those on the hidden tab.
        super.func_73876_c();
        tfMarkerTexture.func_146178_a();
        tfMarkerType.func_146178_a();
        tfMarkerName.func_146178_a();
        tfMarkerDesc.func_146178_a();
        tfRemoveMarkerIndex.func_146178_a();
        tfWarpName.func_146178_a();
        tfRemoveWarpIndex.func_146178_a();

        // Mouse.getDWheel returns the change since its last call, so reading it here uses it up.
        // Raw window coordinates are scaled to screen units and Y is flipped because LWJGL counts
        // from the bottom. With a 1920x1080 window and a 960x540 screen, raw Y 0 maps to my = 539.
        int wheel = Mouse.getDWheel();
        if (wheel != 0 && outBox != null) {
            int mx = Mouse.getX() * this.field_146294_l / Minecraft.func_71410_x().field_71443_c;
            int my = this.field_146295_m - Mouse.getY() * this.field_146295_m / Minecraft.func_71410_x().field_71440_d - 1;
            outBox.mouseWheel(mx, my, wheel);
        }
    }

    // ---------- Рендер ----------

    @Override
    public void func_73863_a(int mouseX, int mouseY, float pt) {
        this.func_146276_q_();

        // Translucent panel fill, then four 1 px white lines for the border.
        func_73734_a(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC101010);
        func_73734_a(panelX, panelY, panelX + panelW, panelY + 1, 0xFFFFFFFF);
        func_73734_a(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFFFFFFFF);
        func_73734_a(panelX, panelY, panelX + 1, panelY + panelH, 0xFFFFFFFF);
        func_73734_a(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFFFFFFFF);

        this.func_73732_a(this.field_146289_q, "ModMap Admin", this.field_146294_l / 2, panelY + 6, 0xFFFFFF);

        // Labels and placeholders are drawn here and not in the layout methods, so their offsets
        // must be kept in step with the positions set in layoutMarkers and layoutWarps.
        if (tab == TAB_MARKERS) {
            this.func_73731_b(this.field_146289_q, "Путь до текстуры", leftX, contentTopY, 0xFFFFFF);
            tfMarkerTexture.func_146194_f();
            placeholder(tfMarkerTexture, "пример safezone.png или же /dynmap/bank.png");

            this.func_73731_b(this.field_146289_q, "Тип", leftX, contentTopY + 32, 0xFFFFFF);
            tfMarkerType.func_146194_f();
            placeholder(tfMarkerType, "пример Сейфзона / Военка");

            this.func_73731_b(this.field_146289_q, "Название", leftX, contentTopY + 64, 0xFFFFFF);
            tfMarkerName.func_146194_f();

            this.func_73731_b(this.field_146289_q, "Описание", leftX, contentTopY + 96, 0xFFFFFF);
            tfMarkerDesc.func_146194_f();

            this.func_73731_b(this.field_146289_q, "Индекс для удаления", leftX, contentTopY + 156, 0xFFFFFF);
            tfRemoveMarkerIndex.func_146194_f();
            placeholder(tfRemoveMarkerIndex, "0");
        } else {
            this.func_73731_b(this.field_146289_q, "Название варпа", leftX, contentTopY, 0xFFFFFF);
            tfWarpName.func_146194_f();
            placeholder(tfWarpName, "Название варпа");

            this.func_73731_b(this.field_146289_q, "Индекс для удаление варпа", leftX, contentTopY + 60, 0xFFFFFF);
            tfRemoveWarpIndex.func_146194_f();
            placeholder(tfRemoveWarpIndex, "0");
        }

        if (outBox != null) outBox.draw(this);

        this.func_73731_b(this.field_146289_q, status, panelX + 12, panelY + panelH - 22, 0xFFFFFF);

        // The super call comes last, so the buttons it draws appear above the panel and the output
        // box.
        super.func_73863_a(mouseX, mouseY, pt);
    }

    private void placeholder(GuiTextField tf, String s) {
        // Grey hint text is drawn only when func_146206_l reports false and the field is empty. It
        // is offset 4 px right and 5 px down to line up with the field's own text.
        if (tf.func_146206_l()) return;
        if (tf.func_146179_b() != null && tf.func_146179_b().length() > 0) return;
        this.field_146289_q.func_78276_b(s, tf.field_146209_f + 4, tf.field_146210_g + 5, 0x777777);
    }

    // ---------- Ответ сервера ----------

    public void onServerResult(boolean ok, String msg, List<String> payload) {
        // payload is copied into list, which outBox already references. Calling setLines again
        // re-clamps the scroll so that a shorter result cannot leave the view past its end.
        this.status = msg;
        list.clear();
        list.addAll(payload);
        if (outBox != null) outBox.setLines(list);
    }

    // ---------- Общее ----------

    @Override
    public void func_146281_b() {
        // Turns off the key repeat that func_73866_w_ turned on.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    // ---------- Встроенное поле списка ----------

    private static class ScrollableTextBox {
        /**
         * Box bounds in screen units, the lines being shown, the index of the first visible line
         * and the horizontal offset in pixels.
         */
        private int x, y, w, h;
        private List<String> lines = new ArrayList<String>();
        private int vScroll = 0;
        private int hScrollPx = 0;

        ScrollableTextBox(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h;
        }

        void setLines(List<String> l) {
            // Keeps the given list object itself. A null list is replaced with an empty one so
            // drawing never meets null.
            lines = (l == null) ? new ArrayList<String>() : l;
            clamp();
        }

        void mouseWheel(int mx, int my, int wheel) {
            // Wheel up moves one line toward the top. Holding either Shift key moves 20 px
            // sideways instead. clamp then limits both offsets.
            if (!inside(mx, my)) return;
            if (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) {
                hScrollPx += (wheel > 0 ? -20 : 20);
            } else {
                vScroll += (wheel > 0 ? -1 : 1);
            }
            clamp();
        }

        void mouseClicked(int mx, int my, int mb) {
        }

        void draw(GuiScreen gui) {
            FontRenderer fr = Minecraft.func_71410_x().field_71466_p;

            GuiScreen.func_73734_a(x, y, x + w, y + h, 0xAA000000);
            GuiScreen.func_73734_a(x, y, x + w, y + 1, 0xFFFFFFFF);
            GuiScreen.func_73734_a(x, y + h - 1, x + w, y + h, 0xFFFFFFFF);
            GuiScreen.func_73734_a(x, y, x + 1, y + h, 0xFFFFFFFF);
            GuiScreen.func_73734_a(x + w - 1, y, x + w, y + h, 0xFFFFFFFF);

            // The content area is 10 px smaller than the box in each direction and the scissor
            // region is 4 px smaller again, so long lines are cut off inside the border.
            int contentW = w - 10;
            int contentH = h - 10;
            enableScissor(x + 2, y + 2, contentW - 4, contentH - 4);

            int lh = 10;
            // Lines are 10 px apart. For a box 238 high, (228-8)/10 = 22 lines are drawn starting
            // at vScroll, and the loop stops early when the list runs out.
            int visible = Math.max(1, (contentH - 8) / lh);
            for (int i = 0; i < visible; i++) {
                int idx = vScroll + i;
                if (idx >= lines.size()) break;
                String s = lines.get(idx);
                int sx = x + 4 - hScrollPx;
                int sy = y + 4 + i * lh;
                fr.func_78276_b(s, sx, sy, 0xAAAAAA);
            }

            disableScissor();
            // Clamping after each draw brings the offsets back in range if the shared list shrank
            // since the last wheel event.
            clamp();
        }

        /**
         * Width of the widest line in font pixels, or 0 for an empty list. It sets the horizontal
         * scroll limit.
         */
        private int getMaxLineWidthPx() {
            FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
            int max = 0;
            for (String s : lines) {
                max = Math.max(max, fr.func_78256_a(s));
            }
            return max;
        }

        private boolean inside(int mx, int my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }

        /**
         * Uses the same line count as draw. For 30 lines with 22 visible, vScroll is held in 0..8,
         * and with fewer lines than fit, maxV is 0. Horizontally, a widest line of 300 px in a 203
         * px content area gives a limit of 300-203+6 = 103 px.
         */
        private void clamp() {
            int contentW = w - 10;
            int contentH = h - 10;
            int lh = 10;
            int visible = Math.max(1, (contentH - 8) / lh);
            int maxV = Math.max(0, lines.size() - visible);
            if (vScroll < 0) vScroll = 0;
            if (vScroll > maxV) vScroll = maxV;

            int maxHPx = Math.max(0, getMaxLineWidthPx() - contentW + 6);
            if (hScrollPx < 0) hScrollPx = 0;
            if (hScrollPx > maxHPx) hScrollPx = maxHPx;
        }

        // Scissor takes window pixels with the origin at the bottom left
        private void enableScissor(int sx, int sy, int sw, int sh) {
            // Positions and sizes are multiplied by the GUI scale to get window pixels. At scale 2
            // with a window 1080 high, a region at y 146 that is 224 high gives scY = 1080 -
            // (146+224)*2 = 340.
            Minecraft mc = Minecraft.func_71410_x();
            ScaledResolution sr = new ScaledResolution(mc,
                    mc.field_71443_c,
                    mc.field_71440_d);

            int scale = sr.func_78325_e();
            int scX = sx * scale;
            int scY = mc.field_71440_d - ((sy + sh) * scale);
            int scW = sw * scale;
            int scH = sh * scale;

            GL11.glEnable(3089);
            GL11.glScissor(scX, scY, scW, scH);
        }

        private void disableScissor() {
            GL11.glDisable(3089);
        }
    }
}
