/*
 * Client screen that lists SquadsClient.lastCaptureOptions, lets the player pick one row and, on
 * Confirm, sends the chosen index to the server on the SCSSquads channel. func_73866_w_ centres a
 * fixed-size panel and places the two buttons. Drawing and click handling each recompute the same
 * list geometry, so the two must change together. scroll is the index of the first visible row,
 * and selected is an absolute option index with -1 for none. Confirm, Cancel and key code 1 all
 * return to the parent screen, and only Confirm with a valid selection sends a packet.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.client.SquadsClient;

/**
 * Окно выбора окна обороны при закреплении захвата базы.
 */
@SideOnly(Side.CLIENT)
public class GuiBaseCapture extends GuiScreen {

    private static final int PANEL_W  = 420;
    private static final int PANEL_H  = 260;
    private static final int PAD      = 8;
    private static final int HEADER_H = 22;
    private static final int ROW_H    = 17;
    private static final int BTN_H    = 18;

    private final GuiScreen parent;
    private int panelX, panelY;
    private int scroll = 0;
    /**
     * Index into lastCaptureOptions rather than into the visible rows; Confirm does nothing while
     * it is -1.
     */
    private int selected = -1;

    public GuiBaseCapture(GuiScreen parent) { this.parent = parent; }

    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing first keeps buttons from piling up each time this runs again.
        field_146292_n.clear();
        // For a screen 480 wide, panelX = (480 - 420) / 2 = 30.
        panelX = (field_146294_l - PANEL_W) / 2;
        panelY = (field_146295_m - PANEL_H) / 2;

        // Buttons sit on the panel's bottom edge: panelY + 260 - 8 - 18 = panelY + 234.
        int bottomY = panelY + PANEL_H - PAD - BTN_H;
        int btnW = 110;
        field_146292_n.add(new SquadStyle.AccentButton(1, panelX + PAD, bottomY, btnW, BTN_H, "Подтвердить"));
        field_146292_n.add(new SquadStyle.FlatButton(2, panelX + PANEL_W - PAD - btnW, bottomY, btnW, BTN_H, "Отмена"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        Gui.func_73734_a(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xF014100F);
        SquadStyle.drawBorder(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xFF1F1B19);
        SquadStyle.drawBorder(panelX + 1, panelY + 1, panelX + PANEL_W - 1, panelY + PANEL_H - 1, 0xFF181412);

        FontRenderer fr = this.field_146289_q;
        int hdrX = panelX + 4, hdrX2 = panelX + PANEL_W - 4, hdrY = panelY + 4;
        Gui.func_73734_a(hdrX, hdrY, hdrX2, hdrY + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(hdrX, hdrY, hdrX2, hdrY + HEADER_H, 0xFF1F1B19);
        String title = "§6Закрепить захват";
        // Width is measured on SquadStyle.stripFmt of the title rather than the raw string, which
        // is what the centring uses.
        int tw = fr.func_78256_a(SquadStyle.stripFmt(title));
        fr.func_78261_a(title, panelX + (PANEL_W - tw) / 2, hdrY + 7, 0xFFF5F0EB);

        int hintY = panelY + HEADER_H + PAD;
        // Подсказка зависит от режима начисления очков
        String hint = SquadsClient.lastCaptureMultiply ?
            "§7Чем позднее окно обороны, тем больше очков получит клан."
            : "§7Выберите окно начала обороны базы.";
        fr.func_78276_b(hint, panelX + PAD + 2, hintY, 0xFF9A8F87);

        int listX = panelX + PAD;
        int listY = hintY + 12;
        int listW = PANEL_W - PAD * 2;
        // The list runs from below the hint to one PAD above the buttons: 226 - 42 = 184 pixels
        // tall, so (184 - 4) / 17 = 10 rows are visible.
        int listH = (panelY + PANEL_H - PAD - BTN_H - PAD) - listY;
        Gui.func_73734_a(listX, listY, listX + listW, listY + listH, 0xFF0A0808);
        SquadStyle.drawBorder(listX, listY, listX + listW, listY + listH, 0xFF1F1B19);

        List<SquadsClient.CaptureOption> opts = SquadsClient.lastCaptureOptions;
        int visible = (listH - 4) / ROW_H;
        // scroll is clamped here because the wheel handler only stops it at 0; for example, 14
        // options with 10 visible give a max of 4.
        int max = Math.max(0, opts.size() - visible);
        if (scroll > max) scroll = max;
        if (scroll < 0) scroll = 0;
        int from = scroll;
        int idx = 0;
        for (int i = from; i < opts.size() && idx < visible; i++, idx++) {
            SquadsClient.CaptureOption o = opts.get(i);
            int ry = listY + 2 + idx * ROW_H;
            boolean hover = mouseX >= listX + 2 && mouseX < listX + listW - 2 && mouseY >= ry && mouseY < ry + ROW_H;
            boolean sel   = i == selected;
            // Selection colour wins over hover, and hover wins over the alternating stripe, which
            // is keyed on the visible row index.
            int bg = sel ? 0xFFC85220 : (hover ? 0xFF1B1614 : (idx % 2 == 0 ? 0xFF14100F : 0xFF110E0D));
            Gui.func_73734_a(listX + 2, ry, listX + listW - 2, ry + ROW_H, bg);
            if (sel) SquadStyle.drawBorder(listX + 2, ry, listX + listW - 2, ry + ROW_H, 0xFF8C3C16);

            fr.func_78261_a(o.description, listX + 8, ry + 5, 0xFFF5F0EB);
            String cost;
            // A price shows only when both cost and item id are positive, otherwise the row reads
            // as free; an unresolved item id falls back to "id=" plus the number.
            if (o.cost > 0 && o.item > 0) {
                Item it = Item.func_150899_d(o.item);
                String n = it != null ? it.func_77653_i(new ItemStack(it)) : ("id=" + o.item);
                cost = "§f" + o.cost + "x §7" + n;
            } else {
                cost = "§aбесплатно";
            }
            int cw = fr.func_78256_a(SquadStyle.stripFmt(cost));
            fr.func_78276_b(cost, listX + listW - 8 - cw, ry + 5, 0xFF9A8F87);
        }
        // Content height and offset are passed in pixels: 14 options at scroll 4 give 238 and 68.
        SquadStyle.drawScrollbar(listX + listW + 2, listY, listH, opts.size() * ROW_H, scroll * ROW_H);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int w = Mouse.getEventDWheel();
        // Each wheel event moves one row whatever its magnitude; the upper bound is applied on the
        // next draw or click.
        if (w != 0) scroll = Math.max(0, scroll + (w > 0 ? -1 : 1));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Repeats the geometry and scroll clamping from func_73863_a so that hit-testing matches
        // the drawn rows.
        int hintY = panelY + HEADER_H + PAD;
        int listX = panelX + PAD;
        int listY = hintY + 12;
        int listW = PANEL_W - PAD * 2;
        int listH = (panelY + PANEL_H - PAD - BTN_H - PAD) - listY;
        List<SquadsClient.CaptureOption> opts = SquadsClient.lastCaptureOptions;
        int visible = (listH - 4) / ROW_H;
        int max = Math.max(0, opts.size() - visible);
        if (scroll > max) scroll = max;
        if (scroll < 0) scroll = 0;
        int from = scroll;
        int idx = 0;
        for (int i = from; i < opts.size() && idx < visible; i++, idx++) {
            int ry = listY + 2 + idx * ROW_H;
            if (mouseX >= listX + 2 && mouseX < listX + listW - 2 && mouseY >= ry && mouseY < ry + ROW_H) {
                // A row hit returns before super, so button handling never sees this click.
                selected = i; return;
            }
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Only key code 1 is handled, and super is not called, so every other key is ignored.
        if (keyCode == 1) field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 1) {
            // Guards against a selection left stale when the option list has shrunk since the row
            // was clicked.
            if (selected < 0 || selected >= SquadsClient.lastCaptureOptions.size()) return;
            sendFinish((short) selected);
            field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 2) {
            field_146297_k.func_147108_a(parent);
        }
    }

    /**
     * Packet layout: byte 11, the base UUID as two longs with the most significant first, then the
     * option index as a short; nothing is sent while lastCaptureBaseId is null.
     */
    public static void sendFinish(short idx) {
        UUID id = SquadsClient.lastCaptureBaseId;
        if (id == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(11);
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        buf.writeShort(idx);
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }

    /**
     * Same layout as sendFinish, but with byte 10 and no index; a null id sends nothing.
     */
    public static void sendInfoRequest(UUID baseId) {
        if (baseId == null) return;
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(10);
        buf.writeLong(baseId.getMostSignificantBits());
        buf.writeLong(baseId.getLeastSignificantBits());
        SquadsMod.network.sendToServer(new FMLProxyPacket(buf, "SCSSquads"));
    }
}
