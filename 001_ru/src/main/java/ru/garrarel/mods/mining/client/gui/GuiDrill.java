/*
 * Draws the drill's container screen by hand: a header, a progress bar, a 9×3 loot grid, two
 * booster slots and the player's inventory, all at fixed offsets in a 214×251 panel. The
 * background pass shifts to the panel origin and calls the draw helpers in order. The foreground
 * pass writes the title, a status line and the percentage from the drill's client data. Booster
 * slots are read from the container at indices 27 and 28. The same slot positions are used both
 * for highlighting and for the tooltip.
 */
package ru.garrarel.mods.mining.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.battlepass.client.BattlepassStyle;
import ru.garrarel.mods.mining.entity.EntityMiningDrill;
import ru.garrarel.mods.mining.gui.ContainerDrill;
import ru.garrarel.squads.client.gui.SquadStyle;

/**
 * GUI буровой: панель в стиле BattlepassStyle, ящики drawInset, рамки слотов
 * через SquadStyle.drawBorder, прогресс через BattlepassStyle.drawProgressBar.
 * Никакого vanilla-texture рендеринга.
 */
@SideOnly(Side.CLIENT)
public class GuiDrill extends GuiContainer {

    /**
     * Can be null; each read checks it first and falls back to 0% or a placeholder status.
     */
    private final EntityMiningDrill drill;
    /** Отступ от края панели */
    private static final int PAD = 8;
    /** Высота полосы-шапки */
    private static final int HEADER_H = 34;

    public GuiDrill(EntityPlayer player, IInventory drillInv, EntityMiningDrill drill) {
        super(new ContainerDrill(player, drillInv));
        this.drill = drill;
        this.field_146291_p = false;
        // Panel width and height. The background helpers lay out inside them, and the percentage
        // text aligns to the width.
        this.field_146999_f = 214;
        this.field_147000_g = 251;
    }

    @Override
    protected void func_146976_a(float pt, int mxAbs, int myAbs) {
        GL11.glPushMatrix();
        // Drawing is moved to the panel's top-left, so the helpers below use panel-relative
        // coordinates. The mouse is shifted by the same amount so hover tests line up.
        GL11.glTranslatef(field_147003_i, field_147009_r, 0);
        final int w = field_146999_f, h = field_147000_g;
        final int mx = mxAbs - field_147003_i, my = myAbs - field_147009_r;

        // панель + градиент шапки + акцентная метка и разделитель под шапкой
        BattlepassStyle.drawPanel(w, h);
        // The header gradient runs from a faint orange (alpha 0x30) at the top to fully
        // transparent at the header line.
        BattlepassStyle.gradientV(2, 3, w - 2, HEADER_H, 0x30FF6E28, 0);
        Gui.func_73734_a(PAD, 10, 11, 26, 0xFFFF6E28);
        BattlepassStyle.drawHrGlow(PAD, HEADER_H, w - PAD, 0xFFFF6E28);

        drawProgress(w);   // полоса прогресса под шапкой
        drawLootBay();     // лут-сетка в рамке
        drawBoosterBay(mx, my);  // контейнер усилителей над сеткой игрока
        drawPlayerBay();   // сетка игрока + хотбар

        GL11.glPopMatrix();
        GL11.glColor4f(1, 1, 1, 1);
    }

    /** Полоса прогресса под шапкой */
    private void drawProgress(int w) {
        int pct = drill != null ? drill.getProgressClient() : 0;
        // Progress is a percentage turned into a fill fraction, e.g. 45 → 0.45 of the bar width
        // 214 − 16 = 198.
        BattlepassStyle.drawProgressBar(PAD, 42, w - PAD * 2, 8, pct / 100f);
    }

    /** Лут-сетка буровой (9×3) в едином ящике-рамке */
    private void drawLootBay() {
        // The box is 168×60 around a grid that starts 3 px inside it: 9 columns × 18 = 162 wide
        // and 3 rows × 18 = 54 high.
        int lx = 8, ly = 63, lw = 168, lh = 60;
        BattlepassStyle.drawInset(lx, ly, lx + lw, ly + lh);
        drawSlotGrid(11, 66, 9, 3);
    }

    /** Контейнер усилителей (2 слота) над сеткой игрока. Пустой слот — с плюсиком,
     *  заполненный — с подсветкой. */
    private void drawBoosterBay(int mx, int my) {
        // The box spans the panel width minus both pads, 214 − 16 = 198.
        int lx = 8, ly = 127, lw = field_146999_f - PAD * 2, lh = 24;
        BattlepassStyle.drawInset(lx, ly, lx + lw, ly + lh);
        Gui.func_73734_a(lx, ly, lx + 2, ly + lh, 0xFFFF6E28);  // левый акцент контейнера

        for (int i = 0; i < 2; i++) {
            // The slot x values are 152 and 176. func_73863_a repeats these offsets in absolute
            // coordinates for the tooltip, so both must change together.
            int sx = 152 + i * 24, sy = 131;
            // слоты усилителей идут в контейнере сразу после 27 слотов лута
            boolean filled = field_147002_h.func_75139_a(27 + i).func_75216_d();
            // The hover area is the 16×16 cell; the drawn frame reaches one pixel beyond it on
            // every side.
            boolean hover = mx >= sx && mx < sx + 16 && my >= sy && my < sy + 16;
            // заполненный слот — мягкое свечение
            if (filled) BattlepassStyle.drawGlow(sx - 1, sy - 1, sx + 17, sy + 17, 0x40FF6E28, 2);
            Gui.func_73734_a(sx - 1, sy - 1, sx + 17, sy + 17, filled ? 0xFF241A12 : 0xFF0A0808);
            SquadStyle.drawBorder(sx - 1, sy - 1, sx + 17, sy + 17,
                    filled ? 0xFF8C3C16 : (hover ? 0xFF2A2421 : 0xFF181412));
            if (!filled) {
                // плюсик в пустом слоте, ярче при наведении
                int plus = hover ? 0xFF9A8F87 : 0xFF5A4F47;
                Gui.func_73734_a(sx + 7, sy + 4, sx + 9, sy + 12, plus);
                Gui.func_73734_a(sx + 4, sy + 7, sx + 12, sy + 9, plus);
            }
        }
    }

    /** Сетка игрока + хотбар (3 ряда по 9 + 1 ряд хотбара) */
    private void drawPlayerBay() {
        // Player rows start at y 167 and end at 167 + 3·18 = 221, so the hotbar at 225 sits 4 px
        // lower.
        drawSlotGrid(11, 167, 9, 3);
        drawSlotGrid(11, 225, 9, 1);
    }

    /** Решётка пустых слотов-гнёзд (тёмное дно + рамка) */
    private static void drawSlotGrid(int sx0, int sy0, int cols, int rows) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Cells sit on an 18 px pitch. Each gets an 18×18 frame starting one pixel before
                // its 16 px cell.
                int sx = sx0 + c * 18, sy = sy0 + r * 18;
                Gui.func_73734_a(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF0A0808);
                SquadStyle.drawBorder(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF181412);
            }
        }
    }

    @Override
    protected void func_146979_b(int mx, int my) {
        // заголовок + статус в шапке, процент у правого края шапки
        field_146289_q.func_78261_a("§6БУРОВАЯ УСТАНОВКА", 16, 10, 0xFFF5F0EB);
        field_146289_q.func_78276_b(statusLine(), 16, 21, 0xFF9A8F87);
        int pct = drill != null ? drill.getProgressClient() : 0;
        String pctStr = pct + "%";
        // The percentage is right-aligned at the panel's right pad. Only the plain string is
        // measured, so the colour prefix doesn't shift it.
        field_146289_q.func_78261_a("§6" + pctStr, field_146999_f - PAD - field_146289_q.func_78256_a(pctStr), 10, 0xFFF5F0EB);
        field_146289_q.func_78276_b("§7ДОБЫЧА", 10, 52, 0xFF9A8F87);
        field_146289_q.func_78276_b("§7ИНВЕНТАРЬ", 10, 155, 0xFF9A8F87);
        field_146289_q.func_78261_a("§6УСИЛИТЕЛИ", 16, 135, 0xFFF5F0EB);
        field_146289_q.func_78276_b("§8в один конец", 16, 145, 0xFF5A4F47);
    }

    /** Статус из clientInfo: строки «Владелец: X» и «Осталось: …» сводятся в одну. */
    private String statusLine() {
        if (drill == null) return "§8нет связи с установкой";
        String info = drill.getInfoClient();
        if (info == null || info.isEmpty()) return "§8…";
        String owner = null, remaining = null;
        // Each line has its formatting stripped before matching, so coloured prefixes still match.
        // A later matching line overwrites an earlier one. Owner and remaining are joined by a dot
        // only when both are found. With neither found, the placeholder is returned.
        for (String raw : info.split("\n")) {
            String s = SquadStyle.stripFmt(raw).trim();
            if (s.startsWith("Владелец:")) owner = s.substring("Владелец:".length()).trim();
            if (s.startsWith("Осталось:")) remaining = s.substring("Осталось:".length()).trim();
        }
        StringBuilder sb = new StringBuilder();
        if (owner != null) sb.append("§7").append(owner);
        if (remaining != null) {
            if (sb.length() > 0) sb.append(" §8•§7 ");
            sb.append("осталось §f").append(remaining);
        }
        return sb.length() == 0 ? "§8…" : sb.toString();
    }

    /** Тултип над пустыми слотами усилителей */
    @Override
    @SuppressWarnings("unchecked")
    public void func_73863_a(int mx, int my, float pt) {
        // The base screen is drawn first so that the tooltip lands on top of the slots and items.
        super.func_73863_a(mx, my, pt);
        for (int i = 0; i < 2; i++) {
            // Mouse coordinates here are absolute, so the panel origin is added to the same
            // 152/176 and 131 slot offsets used when drawing.
            int sx = field_147003_i + 152 + i * 24, sy = field_147009_r + 131;
            if (mx < sx || mx >= sx + 16 || my < sy || my >= sy + 16) continue;
            // Filled booster slots get no tooltip.
            if (field_147002_h.func_75139_a(27 + i).func_75216_d()) continue;
            List<String> tip = new ArrayList<>();
            tip.add("§6Слот усилителя");
            tip.add("§7Удача §8(x к железу) §7или скорость §8(интервал)");
            tip.add("§8Два одинаковых поставить нельзя");
            tip.add("§cСтавится в один конец — назад не достать");
            drawHoveringText(tip, mx, my, field_146289_q);
            // Colour is reset after the tooltip so later drawing isn't tinted.
            GL11.glColor4f(1, 1, 1, 1);
        }
    }

}
