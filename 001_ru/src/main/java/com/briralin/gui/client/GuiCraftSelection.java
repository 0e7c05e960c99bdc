/*
 * Shows a scaled, centered panel with a repair row, one row per entry from CraftRegistry.getTabs()
 * and a close button, and turns clicks into server packets. func_73866_w_ computes the row
 * positions and the panel height from the current tab count, and the scale through CraftStyle.
 * func_73863_a and func_73864_a both convert the raw mouse into design coordinates and test the
 * same rectangles, so drawing and hit-testing must use identical geometry. A repair-row click
 * sends PacketOpenRepairGui through CustomRepair.network, and a tab-row click sends
 * PacketOpenCraftGui with that tab's id and 0. The close button passes null to func_147108_a.
 */
package com.briralin.gui.client;

import com.briralin.core.CustomCraftMod;
import com.briralin.data.CraftRegistry;
import com.briralin.network.PacketOpenCraftGui;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.customrepair.CustomRepair;
import ru.garrarel.mods.customrepair.network.PacketOpenRepairGui;

/**
 * Селектор NPC-Мастера с центрированной панелью.
 * <ul>
 *   <li>центрированная панель + масштаб (общая палитра экранов)</li>
 *   <li>заголовок «Мастер на все руки»</li>
 *   <li>список вкладок крафта из {@link CraftRegistry#getTabs()}</li>
 *   <li>отдельная строка для «Ремкомплект и материалы»
 *       (открывает {@link PacketOpenRepairGui})</li>
 *   <li>кнопка «Закрыть» внизу панели</li>
 *   <li>hover-подсветка строк</li>
 * </ul>
 *
 *  Все цвета берутся из {@link CraftStyle}.
 */
public class GuiCraftSelection extends GuiScreen {

    private static final int PANEL_W      = 240;    // дизайн-единицы
    private static final int PAD          = 8;
    private static final int HEADER_H     = 22;
    private static final int REPAIR_H     = 22;
    private static final int ENTRY_H      = 20;
    private static final int ENTRY_GAP    = 3;
    private static final int CLOSE_H      = 16;
    /**
     * Negative id, checked only in func_146284_a.
     */
    private static final int BTN_CLOSE    = -1;

    private final EntityPlayer player;

    /**
     * Placeholders until func_73866_w_ replaces them with the computed scale and height.
     */
    private double scale = 1.0;
    private int panelH = 200;

    /**
     * Design-space tops of the repair row and the first tab row. They are set in func_73866_w_ and
     * shared by drawing and click handling.
     */
    private int repairY;
    private int listY;

    public GuiCraftSelection(EntityPlayer player) {
        this.player = player;
    }

    /** Все вкладки крафта из реестра. */
    private List<CraftRegistry.CraftTab> tabs() {
        return CraftRegistry.getTabs();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        this.field_146292_n.clear();
        int tabCount = tabs().size();
        // Example with 3 tabs: repairY is 38, listY is 38 + 22 + 16 = 76, and panelH is 76 + 3 *
        // 23 + 6 + 16 + 8 = 175. With no tabs, panelH is 106. The 16 px between the repair row and
        // the list leaves room for the section label drawn at listY - 14.
        repairY = 8 + HEADER_H + 8;
        listY   = repairY + REPAIR_H + 16;
        // Each row reserves ENTRY_H + ENTRY_GAP, so the last row's trailing 3 px gap plus the 6 px
        // spacer separate it from the close button: 142 to 151 in the 3-tab example.
        panelH  = listY + tabCount * (ENTRY_H + ENTRY_GAP) + 6 + CLOSE_H + 8;
        scale   = CraftStyle.computeScale(field_146294_l, field_146295_m, PANEL_W, panelH);

        // The position and size are in design units: with panelH 175, the button spans y 151 to
        // 167 and x 8 to 232, 8 px inside the panel edges.
        this.field_146292_n.add(new CraftStyle.FlatButton(
                BTN_CLOSE,
                PAD,
                panelH - PAD - CLOSE_H,
                PANEL_W - PAD * 2,
                CLOSE_H,
                "\u00a7c\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
    }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        // The dim is drawn before pushPanel, in raw screen coordinates, so it covers the whole
        // screen rather than just the panel.
        CraftStyle.drawDim(field_146294_l, field_146295_m);

        // The mouse is converted once per frame and reused for every hover test and for the
        // buttons below.
        int dmx = CraftStyle.designMouseX(mx, field_146294_l, scale, PANEL_W);
        int dmy = CraftStyle.designMouseY(my, field_146295_m, scale, panelH);

        CraftStyle.pushPanel(field_146294_l, field_146295_m, scale, PANEL_W, panelH);
        CraftStyle.drawPanel(PANEL_W, panelH);

        FontRenderer fr = this.field_146289_q;

        // Заголовок
        Gui.func_73734_a(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, CraftStyle.COLOR_PANEL_INNER);
        CraftStyle.drawBorder(PAD, PAD, PANEL_W - PAD, PAD + HEADER_H, CraftStyle.COLOR_BORDER);
        Gui.func_73734_a(PAD, PAD, PAD + 3, PAD + HEADER_H, CraftStyle.COLOR_ACCENT);
        fr.func_78261_a("\u00a76\u041c\u0430\u0441\u0442\u0435\u0440 \u00a7f\u043d\u0430 \u0432\u0441\u0435 \u0440\u0443\u043a\u0438", PAD + 10, PAD + 7, CraftStyle.COLOR_TEXT);

        // Кнопка ремонт (отдельная строка)
        boolean hovRepair = inRect(dmx, dmy, PAD, repairY, PANEL_W - PAD * 2, REPAIR_H);
        Gui.func_73734_a(PAD, repairY,
                PAD + (PANEL_W - PAD * 2), repairY + REPAIR_H,
                hovRepair ? CraftStyle.COLOR_CARD_HOVER : CraftStyle.COLOR_CARD);
        CraftStyle.drawBorder(PAD, repairY,
                PAD + (PANEL_W - PAD * 2), repairY + REPAIR_H,
                hovRepair ? CraftStyle.COLOR_ACCENT_BORDER : CraftStyle.COLOR_BORDER);
        Gui.func_73734_a(PAD, repairY, PAD + 2, repairY + REPAIR_H, CraftStyle.COLOR_ACCENT);
        fr.func_78261_a("\u00a7e\u041f\u043e\u0447\u0438\u043d\u043a\u0430 \u0441\u043d\u0430\u0440\u044f\u0436\u0435\u043d\u0438\u044f",
                PAD + 10, repairY + 4, CraftStyle.COLOR_TEXT);
        fr.func_78276_b("\u00a78\u0420\u0435\u043c\u043a\u043e\u043c\u043f\u043b\u0435\u043a\u0442 \u0438 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b",
                PAD + 10, repairY + 13, CraftStyle.COLOR_TEXT_HINT);

        // Подпись списка крафтов
        CraftStyle.drawSectionLabel(fr,
                "\u00a77\u041a\u0440\u0430\u0444\u0442\u044b",
                PAD + 2, listY - 14, PANEL_W - PAD);

        // The list is read again each frame, so the rows follow the registry's current contents,
        // while panelH keeps the count from func_73866_w_.
        List<CraftRegistry.CraftTab> allTabs = tabs();
        for (int i = 0; i < allTabs.size(); i++) {
            // Same row formula as in func_73864_a; changing one without the other makes clicks
            // miss the drawn rows.
            int ty = listY + i * (ENTRY_H + ENTRY_GAP);
            boolean hov = inRect(dmx, dmy, PAD, ty, PANEL_W - PAD * 2, ENTRY_H);
            CraftStyle.drawTabEntry(fr, PAD, ty, PANEL_W - PAD * 2, ENTRY_H,
                    allTabs.get(i).title, false, hov);

            if (hov) {
                fr.func_78276_b("\u00a78>", PANEL_W - PAD - 12, ty + 6, CraftStyle.COLOR_ACCENT);
            }
        }

        // Кнопки (Закрыть) — рисуются в дизайн-координатах панели
        GL11.glDisable(GL11.GL_LIGHTING);
        // Buttons are drawn inside the panel transform and given design-space mouse values,
        // matching their design-space positions.
        for (int i = 0; i < this.field_146292_n.size(); i++) {
            ((GuiButton) this.field_146292_n.get(i)).func_146112_a(this.field_146297_k, dmx, dmy);
        }

        // Balances the pushPanel call made earlier in this method.
        CraftStyle.popPanel();
    }

    @Override
    protected void func_73864_a(int mx, int my, int btn) {
        int dmx = CraftStyle.designMouseX(mx, field_146294_l, scale, PANEL_W);
        int dmy = CraftStyle.designMouseY(my, field_146295_m, scale, panelH);

        // Only button 0 is tested against the custom rows. The repair row is checked first, and
        // each match returns right after sending its packet.
        if (btn == 0) {
            // Кнопка ремонта
            if (inRect(dmx, dmy, PAD, repairY, PANEL_W - PAD * 2, REPAIR_H)) {
                click();
                CustomRepair.network.sendToServer(new PacketOpenRepairGui());
                return;
            }

            // Список крафтов
            List<CraftRegistry.CraftTab> allTabs = tabs();
            for (int i = 0; i < allTabs.size(); i++) {
                int ty = listY + i * (ENTRY_H + ENTRY_GAP);
                if (inRect(dmx, dmy, PAD, ty, PANEL_W - PAD * 2, ENTRY_H)) {
                    click();
                    CustomCraftMod.network.sendToServer(
                            new PacketOpenCraftGui(allTabs.get(i).id, 0));
                    return;
                }
            }
        }
        // The superclass receives design coordinates rather than raw ones, so its handling of
        // field_146292_n tests them against the design-space close button.
        super.func_73864_a(dmx, dmy, btn);
    }

    private void click() {
        this.field_146297_k.field_71439_g.func_85030_a("random.click", 0.4F, 1.0F);
    }

    private boolean inRect(int x, int y, int rx, int ry, int rw, int rh) {
        // Half-open test: with rx 8 and rw 224, x values from 8 through 231 are inside.
        return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        if (btn.field_146127_k == BTN_CLOSE) {
            // Passes null to the same func_147108_a call that EntityCraftNPC.openSelection uses to
            // show this screen.
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public void func_146276_q_() {
        // Фон рисует CraftStyle.drawDim
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
