/*
 * Shows a fixed-size confirmation dialog that asks the player to leave or disband their squad.
 * func_73866_w_ centres a 300×160 panel and places the confirm and cancel buttons, and
 * func_73863_a draws the panel, the squad line and the warning text around them. The disband flag
 * only picks the labels and body text, because confirming calls GuiSquadsMain.sendQuit in both
 * modes. After a confirm, a cancel or Escape, the dialog passes parent to
 * field_146297_k.func_147108_a.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Squad;

/**
 * Подтверждение выхода из клана или его роспуска.
 */
@SideOnly(Side.CLIENT)
public class GuiQuitConfirm extends GuiScreen {

    private static final int PANEL_W = 300;
    private static final int PANEL_H = 160;
    private static final int PAD = 12;
    private static final int HEADER_H = 22;

    private final GuiScreen parent;
    /** {@code true} — режим «Распустить клан», {@code false} — «Покинуть клан». */
    private final boolean disband;
    /**
     * Panel origin in screen pixels, set by func_73866_w_ and read by func_73863_a, so the layout
     * must run before the first draw.
     */
    private int panelX, panelY;

    public GuiQuitConfirm(GuiScreen parent, boolean disband) {
        this.parent = parent;
        this.disband = disband;
    }

    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing first stops a repeated call of this method from stacking a second pair of
        // buttons.
        field_146292_n.clear();
        // Integer centring, e.g. a screen 427 wide gives panelX = (427 - 300) / 2 = 63.
        panelX = (field_146294_l  - PANEL_W) / 2;
        panelY = (field_146295_m - PANEL_H) / 2;

        // Leaves PAD plus the 18-pixel button height above the bottom edge, so the buttons sit at
        // panelY + 130.
        int bottomY = panelY + PANEL_H - PAD - 18;
        int btnW = 135;
        String confirmLabel = disband ? "\u00a7cРаспустить" : "\u00a7cПокинуть";
        field_146292_n.add(new SquadStyle.FlatButton(1, panelX + PAD, bottomY, btnW, 18, confirmLabel));
        // The right button starts at panelX + 153 and the left one ends at panelX + 147, which
        // leaves a 6-pixel gap between them.
        field_146292_n.add(new SquadStyle.AccentButton(2, panelX + PANEL_W - PAD - btnW, bottomY, btnW, 18, "Отмена"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        Gui.func_73734_a(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xF014100F);
        SquadStyle.drawBorder(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xFF1F1B19);

        FontRenderer fr = field_146289_q;
        int hdrX = panelX + 6, hdrX2 = panelX + PANEL_W - 6, hdrY = panelY + 6;
        Gui.func_73734_a(hdrX, hdrY, hdrX2, hdrY + HEADER_H, 0xFF0A0808);
        SquadStyle.drawBorder(hdrX, hdrY, hdrX2, hdrY + HEADER_H, 0xFF1F1B19);
        String title = disband ? "\u00a7c\u0420\u0430\u0441\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u043a\u043b\u0430\u043d?" : "\u00a7c\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u043a\u043b\u0430\u043d?";
        // Width is measured on the text with its formatting codes stripped, so the codes do not
        // shift the centring; a width of 100 puts the title at panelX + 100.
        int tw = fr.func_78256_a(SquadStyle.stripFmt(title));
        fr.func_78261_a(title, panelX + (PANEL_W - tw) / 2, hdrY + 7, 0xFFF5F0EB);

        // mySquad may return null, and then a fallback line is shown instead of tag and name.
        Squad s = SquadsClient.mySquad();
        String squadLine = (s != null)
            ? "\u00a77Клан: \u00a76[" + s.tag + "] \u00a7f" + s.name
            : "\u00a77Клан: \u00a78неизвестен";
        int sw = fr.func_78256_a(SquadStyle.stripFmt(squadLine));
        fr.func_78276_b(squadLine, panelX + (PANEL_W - sw) / 2, panelY + HEADER_H + PAD + 4, 0xFF9A8F87);

        // Body
        int bodyY = panelY + HEADER_H + PAD + 22;
        java.util.List<String> lines = disband
            ? Arrays.asList(
                "\u00a7fКлан будет распущен безвозвратно.",
                "\u00a77Все участники потеряют клан, базы клана",
                "\u00a77перестанут принадлежать ему. Действие",
                "\u00a7cнельзя отменить."
            )
            : Arrays.asList(
                "\u00a7fВы покинете клан.",
                "\u00a77Чтобы вернуться, потребуется новая",
                "\u00a77заявка и подтверждение офицером."
            );
        // Rows are 11 pixels apart from panelY + 56, so even the four disband lines stay well
        // above the buttons at panelY + 130.
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int lw = fr.func_78256_a(SquadStyle.stripFmt(line));
            fr.func_78276_b(line, panelX + (PANEL_W - lw) / 2, bodyY + i * 11, 0xFF9A8F87);
        }

        // Called last so the buttons are drawn over the panel.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Only Escape is handled; other keys are dropped because super is not called.
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids 1 and 2 match the buttons created in func_73866_w_.
        if (button.field_146127_k == 1) {
            GuiSquadsMain.sendQuit();
            field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 2) {
            field_146297_k.func_147108_a(parent);
        }
    }
}
