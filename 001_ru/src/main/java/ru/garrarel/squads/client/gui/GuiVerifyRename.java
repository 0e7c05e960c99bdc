/*
 * Collects a three-character tag and a name for the player's clan, sends them as a rename request,
 * then returns to the parent screen. Unlike the upgrades screen, it is laid out directly in screen
 * pixels and centred in func_73866_w_, so mouse coordinates are used unconverted. The hint line
 * reflects whether the clan is known or already verified, while the fields and the Verify button
 * stay active in every case. Both the Verify button and the Enter key go through submit(), which
 * sends via GuiSquadUpgrades.sendRename.
 */
package ru.garrarel.squads.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

import ru.garrarel.squads.client.SquadsClient;
import ru.garrarel.squads.common.Squad;

/**
 * Окно задания тега и названия клана при верификации, в тёмной тематике {@link SquadStyle}.
 *
 * <p>После верификации тег/имя менять нельзя.</p>
 */
@SideOnly(Side.CLIENT)
public class GuiVerifyRename extends GuiScreen {

    private static final int PANEL_W = 280;
    private static final int PANEL_H = 170;
    private static final int PAD = 12;
    private static final int FIELD_W = 160;
    private static final int FIELD_H = 14;
    private static final int LABEL_W = 70;
    private static final int HEADER_H = 22;

    private final GuiScreen parent;
    /**
     * Top-left corner of the centred panel, recomputed on each init so it follows resizes.
     */
    private int panelX, panelY;

    private GuiTextField tagField, nameField;

    public GuiVerifyRename(GuiScreen parent) { this.parent = parent; }

    /**
     * Keeps the game running while the screen is open.
     */
    @Override public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        this.field_146292_n.clear();
        this.panelX = (this.field_146294_l - PANEL_W) / 2;
        this.panelY = (this.field_146295_m - PANEL_H) / 2;

        int fieldX = this.panelX + PAD + LABEL_W;
        // The tag row sits below the header and the hint line: panelY + 22 + 12 + 14 = panelY +
        // 48, and the name row is 24 pixels lower. func_73863_a repeats these formulas for the
        // labels, so both must change together.
        int tagY = this.panelY + HEADER_H + PAD + FIELD_H;
        int nameY = tagY + FIELD_H + 10;
        this.tagField = new GuiTextField(this.field_146289_q, fieldX, tagY, FIELD_W, FIELD_H);
        // The tag is limited to 3 characters and focused first, so typing goes there immediately.
        this.tagField.func_146203_f(3);
        this.tagField.func_146185_a(true);
        this.tagField.func_146195_b(true);
        this.nameField = new GuiTextField(this.field_146289_q, fieldX, nameY, FIELD_W, FIELD_H);
        this.nameField.func_146203_f(32);
        this.nameField.func_146185_a(true);

        // Both 125-wide buttons share the bottom row, 18 pixels tall, one at each side.
        int bottomY = this.panelY + PANEL_H - PAD - 18;
        this.field_146292_n.add(new SquadStyle.AccentButton(1, this.panelX + PAD, bottomY,
                125, 18, "Верифицировать"));
        this.field_146292_n.add(new SquadStyle.FlatButton(2, this.panelX + PANEL_W - PAD - 125,
                bottomY, 125, 18, "Отмена"));
    }

    @Override
    public void func_146281_b() { super.func_146281_b(); Keyboard.enableRepeatEvents(false); }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        SquadStyle.drawDim(this.field_146294_l, this.field_146295_m);
        // The panel background has alpha F0, so it is slightly see-through over the dim layer.
        Gui.func_73734_a(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xF014100F);
        SquadStyle.drawBorder(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xFF1F1B19);

        FontRenderer fr = this.field_146289_q;
        Squad s = SquadsClient.mySquad();

        int hx = panelX + PAD / 2, hy = panelY + PAD / 2, hw = PANEL_W - PAD, hh = HEADER_H;
        Gui.func_73734_a(hx, hy, hx + hw, hy + hh, 0xFF0A0808);
        SquadStyle.drawBorder(hx, hy, hx + hw, hy + hh, 0xFF1F1B19);
        String title = "\u00a76Верификация клана";
        // Width is measured on the stripFmt form of the title, then centred: x = panelX + (280 -
        // tw) / 2.
        int tw = fr.func_78256_a(SquadStyle.stripFmt(title));
        fr.func_78261_a(title, panelX + (PANEL_W - tw) / 2, hy + 7, 0xFFF5F0EB);

        String hint;
        if (s == null) hint = "\u00a77Данные о клане недоступны.";
        else if (s.verified) hint = "\u00a77Клан уже верифицирован.";
        else hint = "\u00a77Укажите тег и название клана. Изменить их позже будет нельзя.";
        fr.func_78276_b(hint, panelX + PAD, panelY + HEADER_H + PAD, 0xFF9A8F87);

        int tagY = panelY + HEADER_H + PAD + FIELD_H;
        int nameY = tagY + FIELD_H + 10;
        fr.func_78276_b("\u00a77Тег \u00a78(A-Z, 0-9)", panelX + PAD, tagY, 0xFF9A8F87);
        fr.func_78276_b("\u00a77Название", panelX + PAD, nameY, 0xFF9A8F87);
        this.tagField.func_146194_f();
        this.nameField.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Both fields receive every click, and each updates its own focus from where the click
        // lands.
        this.tagField.func_146192_a(mouseX, mouseY, mouseButton);
        this.nameField.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape goes back to the parent without sending anything.
        if (keyCode == 1) { this.field_146297_k.func_147108_a(parent); return; }
        if (keyCode == 15) {
            // Tab (key code 15) flips the tag field and gives the name field the opposite state,
            // so exactly one field is focused afterwards.
            this.tagField.func_146195_b(!this.tagField.func_146206_l());
            this.nameField.func_146195_b(!this.tagField.func_146206_l());
            return;
        }
        // Enter (key code 28) submits like the Verify button.
        if (keyCode == 28) { submit(); return; }
        // Keys go to both fields; only the focused one accepts the input.
        this.tagField.func_146201_a(typedChar, keyCode);
        this.nameField.func_146201_a(typedChar, keyCode);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Button 1 is Verify, 2 is Cancel.
        if (button.field_146127_k == 1) submit();
        else if (button.field_146127_k == 2) this.field_146297_k.func_147108_a(parent);
    }

    private void submit() {
        String tag = this.tagField.func_146179_b().trim().toUpperCase();
        String name = this.nameField.func_146179_b().trim();
        // Only lengths are checked here. The trimmed, upper-cased tag must be exactly 3 characters
        // and the trimmed name at least 3. " abc " becomes "ABC" and passes; failing input just
        // returns and leaves the screen open.
        if (tag.length() != 3 || name.length() < 3) return;
        GuiSquadUpgrades.sendRename(tag, name);
        // The screen closes right after sending, without waiting for the server's answer.
        this.field_146297_k.func_147108_a(parent);
    }
}
