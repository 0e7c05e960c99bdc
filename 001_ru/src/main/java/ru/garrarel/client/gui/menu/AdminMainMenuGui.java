/*
 * Draws a centred admin panel with three buttons: the chest loot configurator, a hand-position
 * editor for the gun currently held, and the house-placement block zone editor. Setup builds the
 * buttons from the screen size. Each frame redraws, in order, the dimmed backdrop, the panel, a
 * hue-cycling border, the texts and divider lines, then the buttons, and finally the tooltip of
 * the hovered button. rgbCounter and lastUpdateTime are the only state carried across frames, and
 * they drive the border colour.
 */
package ru.garrarel.client.gui.menu;

import com.dalmeren.common.guns.ItemGun;
import com.dalmeren.scs.client.gui.hand.GuiHandPreview3D;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.looting.client.gui.ChestConfigGui;
import ru.garrarel.mods.mapmod.client.gui.GuiHouseBlockAdmin;

@SideOnly(Side.CLIENT)
public class AdminMainMenuGui extends GuiScreen {
    private static final int PANEL_WIDTH = 350;
    private static final int PANEL_HEIGHT = 185;

    private GuiButton systemsButton;
    private GuiButton flansEditorButton;
    private GuiButton houseBlockButton;

    private int rgbCounter = 0;
    private long lastUpdateTime = 0;

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();

        // Centres the 350×185 panel. For example, on an 854×480 screen panelX = 252 and panelY =
        // 147.
        int panelX = (field_146294_l - PANEL_WIDTH) / 2;
        int panelY = (field_146295_m - PANEL_HEIGHT) / 2;
        
        int buttonWidth = 250;
        int buttonHeight = 20;
        int spacing = 10;
        
        // Buttons are 250 wide, so startX = panelX + 50. Each row sits 30 pixels below the
        // previous one, at panelY+70, +100 and +130, all between the divider lines at +65 and
        // +160.
        int startX = panelX + (PANEL_WIDTH - buttonWidth) / 2;
        int startY = panelY + 70;

        systemsButton = new GuiButton(0, startX, startY, buttonWidth, buttonHeight,
                "§eКонфигуратор Сундуков");

        flansEditorButton = new GuiButton(1, startX, startY + buttonHeight + spacing, buttonWidth, buttonHeight,
                "§eFlans редактор");
        
        houseBlockButton = new GuiButton(2, startX, startY + (buttonHeight + spacing) * 2, buttonWidth, buttonHeight,
                "§eБлокировка установки домов");

        field_146292_n.add(systemsButton);
        field_146292_n.add(flansEditorButton);
        field_146292_n.add(houseBlockButton);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // The ids 0, 1 and 2 assigned during setup select which screen opens.
        switch (button.field_146127_k) {
            case 0:
                Minecraft.func_71410_x().func_147108_a(new ChestConfigGui());
                break;
            case 1:
                EntityClientPlayerMP player = Minecraft.func_71410_x().field_71439_g;
                ItemStack heldItem = player.func_70694_bm();
                
                // The editor opens only when the held stack's item is an ItemGun, and its type's
                // shortName picks the gun to preview. Otherwise a red chat hint is sent and the
                // menu stays open.
                if (heldItem != null && heldItem.func_77973_b() instanceof ItemGun) {
                    ItemGun gun = (ItemGun) heldItem.func_77973_b();
                    Minecraft.func_71410_x().func_147108_a(GuiHandPreview3D.openFor(gun.type.shortName));
                } else {
                    player.func_145747_a(new net.minecraft.util.ChatComponentText(
                        "§cВозьмите оружие в руку для редактирования позиций"));
                }
                break;
            case 2:
                Minecraft.func_71410_x().func_147108_a(new GuiHouseBlockAdmin());
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        long currentTime = System.currentTimeMillis();
        // The hue advances one step only when more than 20 ms have passed, and at most once per
        // frame. A full 360-step cycle therefore takes at least 360 × 21 ms ≈ 7.6 s.
        if (currentTime - lastUpdateTime > 20) {
            rgbCounter = (rgbCounter + 1) % 360;
            lastUpdateTime = currentTime;
        }

        // Identical top and bottom colours make the gradient a flat translucent black over the
        // whole screen.
        this.func_73733_a(0, 0, field_146294_l, field_146295_m, 0xCC000000, 0xCC000000);

        int panelX = (field_146294_l - PANEL_WIDTH) / 2;
        int panelY = (field_146295_m - PANEL_HEIGHT) / 2;

        func_73734_a(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xDD2D2D2D);

        drawAnimatedBorder(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 3);

        drawHeader(panelX, panelY);

        drawSubtitle(panelX, panelY);

        drawDecorations(panelX, panelY);

        // The superclass draws the buttons after the panel so they sit on top. Tooltips come last
        // so they overlay the buttons.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        drawTooltips(mouseX, mouseY, panelX, panelY);
    }

    private void drawHeader(int x, int y) {
        String title = "§6§lSCS Панель Управления";
        String version = "§7v1.1";

        int titleWidth = field_146289_q.func_78256_a(title);
        // The title is centred at panel y+20, and the version is right-aligned with a 15-pixel
        // margin on the same row.
        field_146289_q.func_78261_a(title, x + (PANEL_WIDTH - titleWidth) / 2, y + 20, 0xFFFFFFFF);
        
        int versionWidth = field_146289_q.func_78256_a(version);
        field_146289_q.func_78261_a(version, x + PANEL_WIDTH - versionWidth - 15, y + 20, 0xFFAAAAAA);
    }

    private void drawSubtitle(int x, int y) {
        String subtitle = "§7Выберите систему для настройки";
        int subtitleWidth = field_146289_q.func_78256_a(subtitle);
        field_146289_q.func_78261_a(subtitle, x + (PANEL_WIDTH - subtitleWidth) / 2, y + 45, 0xFFAAAAAA);
    }

    private void drawDecorations(int x, int y) {
        int topLineY = y + 65;
        // The lines run from x+20 to x+330. One sits at y+65, just above the first button, and one
        // at y+160, below the last button, which ends at y+150.
        int bottomLineY = y + PANEL_HEIGHT - 25;
        int lineWidth = PANEL_WIDTH - 40;

        int lineX = x + 20;
        func_73730_a(lineX, lineX + lineWidth, topLineY, 0xFF555555);
        func_73730_a(lineX, lineX + lineWidth, bottomLineY, 0xFF555555);
    }

    private void drawCornerDecoration(int x, int y) {
        func_73730_a(x, x + 8, y, getRainbowColor());
        func_73728_b(x, y, y + 8, getRainbowColor());
    }

    private void drawAnimatedBorder(int x, int y, int width, int height, int thickness) {
        // The hue is rgbCounter/360, so a counter of 90 gives hue 0.25, with saturation 0.8 and
        // full brightness.
        int color = Color.HSBtoRGB(rgbCounter / 360.0f, 0.8f, 1.0f);

        // Four filled bars of the given thickness. The side bars span the full height, so each
        // corner is covered by two bars.
        func_73734_a(x, y, x + width, y + thickness, color); // Верх
        func_73734_a(x + width - thickness, y, x + width, y + height, color); // Право
        func_73734_a(x, y + height - thickness, x + width, y + height, color); // Низ
        func_73734_a(x, y, x + thickness, y + height, color); // Лево
    }
    
    private void drawTooltips(int mouseX, int mouseY, int panelX, int panelY) {
        // The else-if chain draws at most one tooltip, checking the buttons in order.
        if (isMouseOverButton(systemsButton, mouseX, mouseY)) {
            drawHoveringText(Arrays.asList(
                "§6Конфигуратор Сундуков",
                "§7Полная настройка лута в сундуках:",
                "§7• Установка предметов и шансов",
                "§7• Настройка времени респавна",
                "§7• Поиск предметов по названию",
                "§7• Поддержка одиночных и парных предметов",
                "",
                "§eНажмите для открытия"
            ), mouseX, mouseY, field_146289_q);
        }
        else if (isMouseOverButton(flansEditorButton, mouseX, mouseY)) {
            drawHoveringText(Arrays.asList(
                "§6Flans Редактор",
                "§7Полная настройка анимации и рендера левой руки:",
                "§7• Анимация Reload",
                "§7• Позиция руки на обвесах",
                "§7• Дефолт позиция руки",
                "",
                "§eВозьмите оружие в руку и нажмите"
            ), mouseX, mouseY, field_146289_q);
        }
        else if (isMouseOverButton(houseBlockButton, mouseX, mouseY)) {
            drawHoveringText(Arrays.asList(
                "§6Блокировка установки домов",
                "§7Редактор зон запрета прямо на карте:",
                "§7• Выделение прямоугольников ЛКМ и ПКМ",
                "§7• Добавление и удаление зон",
                "§7• Показ зон ключ-карт",
                "§7• Показ уже установленных домов",
                "",
                "§eНажмите для открытия"
            ), mouseX, mouseY, field_146289_q);
        }
    }
    
    private boolean isMouseOverButton(GuiButton button, int mouseX, int mouseY) {
        // The bounds are half-open, so the pixel at x + width or y + height counts as outside.
        return mouseX >= button.field_146128_h && mouseY >= button.field_146129_i &&
               mouseX < button.field_146128_h + button.field_146120_f && 
               mouseY < button.field_146129_i + button.field_146121_g;
    }

    private int getRainbowColor() {
        float hue = (rgbCounter % 360) / 360.0f;
        return Color.HSBtoRGB(hue, 0.8f, 1.0f);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running instead of pausing while this menu is open.
        return false;
    }
}
