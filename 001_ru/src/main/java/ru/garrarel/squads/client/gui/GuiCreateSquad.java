/*
 * Dialog that confirms creating a clan: a centred fixed-size panel lists the name built from the
 * local player's name, the tag, the slot count from SquadsClient.defaultSlots and the capture
 * rules, with Create and Cancel buttons. Create, button id 1 or key code 28, calls
 * GuiSquadsMain.sendCreate and returns to the parent screen; Cancel, button id 2 or key code 1,
 * only returns. panelX and panelY are set in func_73866_w_ and every draw is offset from them, so
 * the layout follows the screen size whenever that method runs.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/**
 * GUI создания клана.
 *
 * <p>Показывает статический текст о параметрах нового клана. При создании
 * отправляется тег {@code "UNV"} и пустая строка как имя.
 */
@SideOnly(Side.CLIENT)
public class GuiCreateSquad extends GuiScreen {

    private final GuiScreen parent;

    private static final int PANEL_W = 320;
    private static final int PANEL_H = 200;
    private static final int PAD = 12;
    private static final int HEADER_H = 22;

    /**
     * Top-left corner of the centred panel; for a 480 by 270 screen that is (80, 35).
     */
    private int panelX, panelY;

    public GuiCreateSquad(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146292_n.clear();
        panelX = (this.field_146294_l - PANEL_W) / 2;
        panelY = (this.field_146295_m - PANEL_H) / 2;

        // Both buttons sit on one row at panelY + 200 - 12 - 18 = panelY + 170; two 145-wide
        // buttons inside 12-unit padding leave a 6-unit gap between them.
        int bottomY = panelY + PANEL_H - PAD - 18;
        int btnW = 145;
        this.field_146292_n.add(new SquadStyle.AccentButton(
                1, panelX + PAD, bottomY, btnW, 18, "Создать"));
        this.field_146292_n.add(new SquadStyle.FlatButton(
                2, panelX + PANEL_W - PAD - btnW, bottomY, btnW, 18, "Отмена"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(field_146294_l, field_146295_m);
        // Unlike GuiBaseGarage, the panel is not scaled, so all positions here are raw screen
        // coordinates.
        Gui.func_73734_a(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, -267120625);
        SquadStyle.drawBorder(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, -14738663);
        SquadStyle.drawBorder(panelX + 1, panelY + 1, panelX + PANEL_W - 1, panelY + PANEL_H - 1, -15199214);

        FontRenderer fr = this.field_146289_q;

        // Header
        int hdrX = panelX + 6, hdrX2 = panelX + PANEL_W - 6, hdrY = panelY + 6;
        Gui.func_73734_a(hdrX, hdrY, hdrX2, hdrY + HEADER_H, -16119800);
        SquadStyle.drawBorder(hdrX, hdrY, hdrX2, hdrY + HEADER_H, -14738663);
        String title = "\u00a76Создать клан";
        // The width is measured on the title without its formatting codes so the colour prefix
        // does not shift the centring.
        int tw = fr.func_78256_a(SquadStyle.stripFmt(title));
        fr.func_78261_a(title, panelX + (PANEL_W - tw) / 2, hdrY + 7, -659221);

        // Body text starts 24 units below the header height; lines advance 12 units, with 14 or 18
        // to separate groups.
        int y = panelY + HEADER_H + 24;
        // With no local player the name is shown as "?".
        String nick = Minecraft.func_71410_x().field_71439_g != null
                ? Minecraft.func_71410_x().field_71439_g.func_70005_c_() : "?";
        fr.func_78276_b("\u00a77Клан будет создан со следующими параметрами:", panelX + PAD, y, -6647929);
        y += 14;
        fr.func_78276_b("\u00a77Название: \u00a7f\"Клан " + nick + "\"", panelX + PAD + 4, y, -659221);
        y += 12;
        fr.func_78276_b("\u00a77Тег:      \u00a7fUNV \u00a78(не верифицирован)", panelX + PAD + 4, y, -659221);
        y += 12;
        fr.func_78276_b("\u00a77Слоты:    \u00a7f" + ru.garrarel.squads.client.SquadsClient.defaultSlots, panelX + PAD + 4, y, -659221);
        y += 12;
        fr.func_78276_b("\u00a77Захват:   \u00a7fмалые базы \u00a78(большие — после верификации)", panelX + PAD + 4, y, -659221);
        y += 18;
        fr.func_78276_b("\u00a77Тег и название можно сменить один раз после верификации.",
                panelX + PAD, y, -6647929);
        y += 10;
        fr.func_78276_b("\u00a77Для верификации требуется монета верификации клана.",
                panelX + PAD, y, -6647929);

        // The parent draw comes last so the buttons are drawn on top of the panel.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Key code 1 only closes; key code 28 does the same as button 1, sending the request
        // before returning.
        if (keyCode == 1) {
            this.field_146297_k.func_147108_a(parent);
        } else if (keyCode == 28) {
            GuiSquadsMain.sendCreate("UNV", "");
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 1) {
            GuiSquadsMain.sendCreate("UNV", "");
            field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 2) {
            field_146297_k.func_147108_a(parent);
        }
    }
}
