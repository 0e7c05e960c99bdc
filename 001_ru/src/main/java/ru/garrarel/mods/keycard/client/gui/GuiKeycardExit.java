/*
 * Shows a client-side exit dialog for a room and sends the player's choice to the server. Setup
 * builds the buttons in fixed panel coordinates and stores a scale factor. Drawing and clicks both
 * convert mouse positions into that panel space, so hover and hit-tests match the layout. A plain
 * exit is always offered, and a paid exit is added only when it is allowed. Choosing either exit
 * sends the room name with a mode byte and then closes the screen.
 */
package ru.garrarel.mods.keycard.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

import ru.garrarel.mods.keycard.network.KeycardNetworkManager;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * Экран выхода из комнаты.
 *
 * Кнопки:
 *   - "Выйти с комнаты" — обычный выход.
 *   - "Платный выход на сейфзону" — только если dmprice > 0 и есть сейфзона.
 *   - "Отмена" — закрыть экран.
 */
@SideOnly(Side.CLIENT)
public class GuiKeycardExit extends GuiScreen {

    /**
     * Design size of the panel; every position below is panel-local and gets scaled by scale when
     * drawn.
     */
    private static final int PANEL_W = 320;
    private static final int PANEL_H = 180;
    private static final int PAD     = 12;
    private static final int HEADER_H = 22;
    private static final int BTN_H   = 22;

    private final String  roomName;
    private final int     dmprice;
    private final boolean hasSafezone;

    /**
     * Recomputed in setup; drawing and click handling both need it to map screen mouse coordinates
     * into panel space.
     */
    private double scale = 1.0;

    public GuiKeycardExit(String roomName, int dmprice, boolean hasSafezone) {
        this.roomName    = roomName;
        this.dmprice     = dmprice;
        this.hasSafezone = hasSafezone;
    }

    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        scale = SquadStyle.computeScale(this.field_146294_l, this.field_146295_m, PANEL_W, PANEL_H);

        // Cleared first so that running setup again does not stack duplicate buttons.
        field_146292_n.clear();
        // A price of zero or less, or no safezone, leaves only the plain exit button.
        boolean canPaid = dmprice > 0 && hasSafezone;
        int btnW = PANEL_W - PAD * 2;
        // cY = 22 + 24 + 40 = 86, which places the buttons just below the info block that ends at
        // y 78.
        int cY   = HEADER_H + PAD * 2 + 40;
        int gap  = 8;
        if (canPaid) {
            field_146292_n.add(new SquadStyle.FlatButton(1, PAD, cY, btnW, BTN_H, "Выйти с комнаты"));
            // The paid button sits at 86 + 22 + 8 = 116 and ends at 138.
            field_146292_n.add(new SquadStyle.AccentButton(2, PAD, cY + BTN_H + gap, btnW, BTN_H,
                    "Платный выход на сейфзону\n§eDiamond Coin x §f" + dmprice));
        } else {
            field_146292_n.add(new SquadStyle.FlatButton(1, PAD, cY, btnW, BTN_H, "Выйти с комнаты"));
        }
        // Cancel lands at x = 320 - 80 - 12 = 228, y = 180 - 22 - 12 = 146, clear of the paid
        // button above it.
        int bw = 80, bh = 22, yBot = PANEL_H - bh - PAD;
        field_146292_n.add(new SquadStyle.FlatButton(0, PANEL_W - bw - PAD, yBot, bw, bh, "Отмена"));
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(this.field_146294_l, this.field_146295_m);
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l,  scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, scale, PANEL_H);

        SquadStyle.pushPanel(this.field_146294_l, this.field_146295_m, scale, PANEL_W, PANEL_H);
        SquadStyle.drawPanel(PANEL_W, PANEL_H);

        FontRenderer f = this.field_146289_q;

        // ── Заголовок ──────────────────────────────────────────────────────────
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, 0xFF1F1B19);

        // Vertically centers an 8-pixel line in the header: 12 + (22 - 8) / 2 = 19.
        f.func_78261_a("§6Покинуть комнату", PAD + 8, PAD + (HEADER_H - 8) / 2, 0xFFF5F0EB);

        // ── Информационный блок ───────────────────────────────────────────────
        int infoY = PAD + HEADER_H + 12;
        int infoH = 32;
        Gui.func_73734_a(PAD, infoY, PANEL_W - PAD, infoY + infoH, 0xFF14100F);
        SquadStyle.drawBorder(PAD, infoY, PANEL_W - PAD, infoY + infoH, 0xFF1F1B19);
        f.func_78261_a("§7Информация:", PAD + 8, infoY + 6, 0xFFF5F0EB);
        f.func_78276_b("§7Соклановцы рядом (§f2 блока§7) выйдут вместе с вами.",
                PAD + 8, infoY + 18, 0xFF9A8F87);

        // Buttons are drawn while the panel transform is pushed and with the converted mouse
        // position, so hover highlighting lines up; this must come before popPanel.
        super.func_73863_a(dmx, dmy, partialTicks);
        SquadStyle.popPanel();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        int dmx = SquadStyle.designMouseX(mouseX, this.field_146294_l,  scale, PANEL_W);
        int dmy = SquadStyle.designMouseY(mouseY, this.field_146295_m, scale, PANEL_H);
        // Clicks are converted the same way as in drawing, so button hit-tests use the same
        // coordinates as the layout.
        super.func_73864_a(dmx, dmy, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Only Escape is handled; because super is not called, every other key is ignored.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // The ids match setup: 0 is cancel, 1 sends mode 0 (plain exit), and 2 sends mode 1 (paid
        // exit). Each exit sends its request before closing the screen.
        if (button.field_146127_k == 0) {
            // Отмена — закрываем экран.
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        } else if (button.field_146127_k == 1) {
            // Обычный выход: отправляем запрос и закрываем экран.
            KeycardNetworkManager.sendExitRequest(roomName, (byte) 0);
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        } else if (button.field_146127_k == 2) {
            // Платный выход на сейфзону: отправляем запрос и закрываем экран.
            KeycardNetworkManager.sendExitRequest(roomName, (byte) 1);
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        }
    }
}
