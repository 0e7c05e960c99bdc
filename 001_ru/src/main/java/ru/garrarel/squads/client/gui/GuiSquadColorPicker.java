/*
 * Shows a panel where the head of a verified squad picks the colour code for the squad tag and
 * sends the choice to the server. Drawing and clicking both map the screen mouse position into
 * panel design coordinates through SquadStyle. Both then lay out the same fourteen-swatch grid
 * from the same constants, so the two methods must stay in step. Access is checked against
 * SquadsClient on every frame and every click, so a role change takes effect at once. The
 * highlighted colour always comes from the client's copy of the squad.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Role;
import ru.garrarel.squads.common.Squad;

/** Picker for the leader's tag colour. */
@SideOnly(Side.CLIENT)
public class GuiSquadColorPicker extends GuiScreen {

    /**
     * Sizes are in design units, and the whole panel is scaled by scale, so these values do not
     * change with window size.
     */
    private static final int PANEL_W = 320, PANEL_H = 200, PAD = 10, HEADER_H = 22;
    /**
     * With five columns the 14 palette entries fill rows of 5, 5 and 4. The grid is 5*52 + 4*6 =
     * 284 wide, so it is centred at x = (320-284)/2 = 18.
     */
    private static final int SWATCH_W = 52, SWATCH_H = 26, SWATCH_GAP = 6, COLS = 5;

    private final GuiScreen parent;
    private double scale = 1.0;

    public GuiSquadColorPicker(GuiScreen parent) { this.parent = parent; }

    /**
     * Returning false keeps the game running behind this screen.
     */
    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        // Recomputed whenever the screen is initialised, so the panel fits the current width and
        // height.
        scale = SquadStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, PANEL_H);
        field_146292_n.clear();
        int btnW = 90, btnY = PAD + 3;
        // Close button id 0 sits at the right end of the header: x = 320-10-90 = 220, y = 13,
        // height 16.
        field_146292_n.add(new SquadStyle.FlatButton(0, PANEL_W - PAD - btnW, btnY, btnW, HEADER_H - 6, "Закрыть"));
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        // Returns to the screen that opened the picker instead of closing the GUI.
        if (b.field_146127_k == 0) field_146297_k.func_147108_a(parent);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        // Mouse is mapped into panel design space, so the hover tests below compare against the
        // same unscaled coordinates as the layout.
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);

        SquadStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer fr = field_146289_q;
        Squad s = SquadsClient.mySquad();

        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -16119800);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, -14738663);
        fr.func_78261_a("\u00a76Цвет тега клана", PAD + 8, PAD + 7, -659221);

        // A missing squad, an unverified squad or a non-head role gets only a notice. The super
        // call and popPanel still run, so the Close button draws and the pushed transform is
        // undone.
        if (s == null || !s.verified || SquadsClient.myRole != Role.HEAD) {
            fr.func_78276_b("\u00a77Доступно только лидеру верифицированного клана.", PAD + 8, PAD + HEADER_H + 10, -6647929);
            super.func_73863_a(dmx, dmy, partialTicks);
            SquadStyle.popPanel();
            return;
        }

        int previewY = PAD + HEADER_H + 10;
        int previewH = 22;
        Gui.func_73734_a(PAD, previewY, PANEL_W - PAD, previewY + previewH, -15462385);
        SquadStyle.drawBorder(PAD, previewY, PANEL_W - PAD, previewY + previewH, -14738663);
        // The stored colour code follows the section sign, so the preview tag appears in its
        // current colour.
        String preview = "\u00a77Текущий: \u00a7" + s.tagColor + "[" + s.tag + "] \u00a7f" + s.name;
        fr.func_78261_a(preview, PAD + 8, previewY + (previewH - 8) / 2, -659221);

        // gridY = 42 + 22 + 10 = 74, and the click handler hard-codes this same sum.
        int gridY = previewY + previewH + 10;
        String palette = "012356789abdef";
        int totalW = COLS * SWATCH_W + (COLS - 1) * SWATCH_GAP;
        int gridX = (PANEL_W - totalW) / 2;
        for (int i = 0; i < palette.length(); i++) {
            char c = palette.charAt(i);
            int col = i % COLS, row = i / COLS;
            int x = gridX + col * (SWATCH_W + SWATCH_GAP);
            int y = gridY + row * (SWATCH_H + SWATCH_GAP);
            boolean hover = dmx >= x && dmx < x + SWATCH_W && dmy >= y && dmy < y + SWATCH_H;
            // The active swatch gets a double border, while hover only changes the fill, so a
            // hovered active swatch shows both.
            boolean active = (c == s.tagColor);
            int bg = hover ? -15002092 : -15462385;
            Gui.func_73734_a(x, y, x + SWATCH_W, y + SWATCH_H, bg);
            if (active) {
                SquadStyle.drawBorder(x, y, x + SWATCH_W, y + SWATCH_H, -7586794);
                SquadStyle.drawBorder(x + 1, y + 1, x + SWATCH_W - 1, y + SWATCH_H - 1, -3648992);
            } else SquadStyle.drawBorder(x, y, x + SWATCH_W, y + SWATCH_H, -14015455);
            String label = "\u00a7" + c + "[" + s.tag + "]";
            // Width is measured with formatting codes stripped, so centring uses only the visible
            // characters.
            int lw = fr.func_78256_a(SquadStyle.stripFmt(label));
            fr.func_78261_a(label, x + (SWATCH_W - lw) / 2, y + 9, -659221);
        }
        // Design-space mouse is passed on, so the Close button's hover matches its scaled
        // position.
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, field_146294_l, scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, field_146295_m, scale, PANEL_H);
        if (mouseButton == 0) {
            Squad s = SquadsClient.mySquad();
            // Same gate as in drawing; any other click falls through to the buttons.
            if (s != null && s.verified && SquadsClient.myRole == Role.HEAD) {
                // Must equal the draw-time gridY: 10+22+10+22+10 = 74. Example: design (80, 110)
                // lies in column 1 (x 76..127) and row 1 (y 106..131), giving index 6 and code
                // '7'.
                int gridY = PAD + HEADER_H + 10 + 22 + 10;
                String palette = "012356789abdef";
                int totalW = COLS * SWATCH_W + (COLS - 1) * SWATCH_GAP;
                int gridX = (PANEL_W - totalW) / 2;
                for (int i = 0; i < palette.length(); i++) {
                    char c = palette.charAt(i);
                    int col = i % COLS, row = i / COLS;
                    int x = gridX + col * (SWATCH_W + SWATCH_GAP);
                    int y = gridY + row * (SWATCH_H + SWATCH_GAP);
                    if (dmx >= x && dmx < x + SWATCH_W && dmy >= y && dmy < y + SWATCH_H) {
                        // Nothing is changed locally; the swatch border and preview follow
                        // s.tagColor as held by SquadsClient.
                        sendSetTagColor(c);
                        return;
                    }
                }
            }
        }
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1 is Escape in LWJGL, and every other key is ignored.
        if (keyCode == 1) field_146297_k.func_147108_a(parent);
    }

    /**
     * Writes one opcode byte 18, then the colour char cast to a single byte, on channel SCSSquads.
     * The cast keeps the palette's ASCII characters intact. Being public and static, it can be
     * called without an open picker.
     */
    public static void sendSetTagColor(char color) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(18);
        buf.writeByte((byte) color);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }
}
