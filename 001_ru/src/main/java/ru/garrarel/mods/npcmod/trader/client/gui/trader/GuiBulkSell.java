/*
 * Client screen for selling a batch of items to one trader. Before each draw it rebuilds from the
 * container's 27-slot buffer the number of stacks, the number of sellable items and the reward
 * summed per currency. It then draws slot backgrounds, green or red tints over the player's
 * inventory slots, and a preview of up to three currency icons with their sums. Selling is allowed
 * only while the buffer holds at least one stack and a 600 ms local lock has expired; a click
 * sends a bulk-sell request with the trader UUID. Back asks the server to reopen the trade window.
 * The screen does not pause the game.
 */
package ru.garrarel.mods.npcmod.trader.client.gui.trader;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

import ru.garrarel.mods.npcmod.trader.client.handler.TradeClientHandler;
import ru.garrarel.mods.npcmod.trader.common.bulk.BulkSell;
import ru.garrarel.mods.npcmod.trader.common.container.bulksell.ContainerBulkSell;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

/**
 * Экран массовой продажи фиксированного размера (230×324): буфер продажи,
 * превью выплаты по валютам и кнопки «Продать» / «Назад».
 * Центр по X = {@code 230/2 = 115}.
 */
public class GuiBulkSell extends GuiContainer {

    // ===== Палитра =====
    private static final int COLOR_PANEL    = 0xCC070707;
    private static final int COLOR_SLOT     = 0xFA2D2F31;
    /**
     * Translucent tint colours (ARGB) laid over player inventory slots that can or cannot be sold.
     */
    private static final int COLOR_SELLABLE = 0x6000FF00;
    private static final int COLOR_LOCKED   = 0x50FF0000;

    // ===== Анти-дабл-сэйл лок =====
    private static final long SELL_LOCK_MS = 600L;

    // ===== Кнопки: размеры =====
    private static final int BTN_SELL_W = 100,  BTN_SELL_H = 14;
    /**
     * Both buttons are centred on x 115: Sell spans 65..165 and Back spans 80..150.
     */
    private static final int BTN_BACK_W  = 70,  BTN_BACK_H  = 12;

    // Positional X для payout-иконок: индексировано по числу валют.
    private static final int[][] PAYOUT_X = {
        {}, {115}, {88, 143}, {60, 115, 170}
    };

    // ===== Данные =====
    private final EntityPlayer   player;
    private final EntityTrader   trader;
    /**
     * This is the same object the superclass holds as its container; the constructor casts it
     * instead of making a second one.
     */
    private final ContainerBulkSell container;

    /**
     * Wall-clock time in ms before which Sell stays disabled; 0 means it has never been locked.
     */
    private long sellLockedUntil = 0L;

    // ===== Кадровые данные для отрисовки =====
    private TraderData frameData;
    /**
     * The frame fields are rebuilt by refreshFrame before every draw and read by both draw passes
     * and by sellReady.
     */
    private List<TraderData.TradeSlot> frameSlots;
    private List<Payout> framePayouts = new ArrayList<>();
    private int frameStacks;
    private int frameItems;

    /**
     * Running total for one trader currency slot; the currency stack is used only to draw the
     * icon.
     */
    private static class Payout {
        final int currencySlot;
        final ItemStack currency;
        /**
         * Starts at 0 and grows by each matching stack's reward.
         */
        int amount;
        Payout(int currencySlot, ItemStack currency) {
            this.currencySlot = currencySlot;
            this.currency = currency;
        }
    }

    /**
     * Builds its own ContainerBulkSell for the superclass and sets the window size to 230×324.
     */
    public GuiBulkSell(EntityPlayer player, EntityTrader trader) {
        super(new ContainerBulkSell(player, trader));
        this.player = player;
        this.trader = trader;
        this.container = (ContainerBulkSell) this.field_147002_h;
        this.field_146999_f = 230;
        this.field_147000_g = 324;
    }

    // ==================== Helpers координат ====================

    private int screenX(int texCoord) { return field_147003_i + 0 + texCoord; }
    /**
     * Content is shifted 25 px down from the window top, so screenY(140) lands at guiTop + 165,
     * while X has no offset.
     */
    private int screenY(int texCoord) { return field_147009_r + 25 + texCoord; }

    // ==================== Кнопки ====================

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // The list is cleared so that running init again, for example on resize, does not stack
        // duplicate buttons.
        field_146292_n.clear();
        // Кнопка «Продать» — единственная доминирующая, центрированная.
        field_146292_n.add(new SellButton(0, screenX(65), screenY(140), BTN_SELL_W, BTN_SELL_H, "Продать"));
        // Кнопка «Назад» — вторичная.
        field_146292_n.add(new FlatButton(1, screenX(80), screenY(158), BTN_BACK_W, BTN_BACK_H, "Назад"));
    }

    /** Обновляет данные для отрисовки кадра по текущему состоянию контейнера. */
    private void refreshFrame() {
        frameData = container.getTraderData();
        // With no trader data everything resets to empty or zero, and sellReady then stays false.
        frameSlots = frameData != null ? frameData.getActiveSlots() : null;
        framePayouts = new ArrayList<Payout>();
        frameStacks = 0;
        frameItems  = 0;
        if (frameData == null) return;
        // The buffer is read as exactly 27 slots, indexes 0..26.
        for (int i = 0; i < 27; i++) {
            ItemStack stack = container.buffer.func_70301_a(i);
            if (stack == null) continue;
            // Every non-empty stack is counted, sellable or not, so Sell can be enabled while the
            // payout preview is empty.
            frameStacks++;
            TraderData.TradeSlot slot = BulkSell.findSellSlot(frameData, frameSlots, stack);
            // Stacks with no matching sell slot or no positive reward add to frameStacks but not
            // to frameItems.
            if (slot == null) continue;
            int reward = BulkSell.reward(slot, stack);
            if (reward <= 0) continue;
            Payout p = null;
            // Payouts are grouped by the trader's sell currency slot with a linear search.
            for (Payout existing : framePayouts) {
                if (existing.currencySlot == slot.sellCurrencySlot) { p = existing; break; }
            }
            if (p == null) {
                ItemStack currency = frameData.getCurrency(slot.sellCurrencySlot);
                // If the trader has no currency in that slot, the reward is dropped and the items
                // are not counted.
                if (currency == null) continue;
                p = new Payout(slot.sellCurrencySlot, currency);
                framePayouts.add(p);
            }
            // For example, rewards 5 and 7 from two stacks paid in currency slot 2 merge into one
            // Payout of 12, and both stack sizes add to frameItems.
            p.amount += reward;
            frameItems += stack.field_77994_a;
        }
    }

    /** {@code true} — кнопка «Продать» доступна прямо сейчас. */
    private boolean sellReady() {
        // Both conditions must hold: a non-empty buffer and an expired click lock.
        return frameStacks > 0 && System.currentTimeMillis() >= sellLockedUntil;
    }

    // ==================== Рендер ====================

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Refreshing before super draws means the background and foreground passes use the same
        // frame data.
        refreshFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GL11.glColor4f(1f, 1f, 1f, 1f);

        // ── Фон окна ──
        func_73734_a(screenX(0), screenY(0), screenX(230), screenY(184), COLOR_PANEL); // основное поле
        // зона инвентаря игрока
        func_73734_a(screenX(27), screenY(184), screenX(203), screenY(272), COLOR_PANEL);

        // ── Фон всех слотов ──
        for (Object o : field_147002_h.field_75151_b) {
            Slot slot = (Slot) o;
            int x = field_147003_i + slot.field_75223_e;
            // Each slot gets a 16×16 backdrop at its container position offset by the window
            // origin.
            int y = field_147009_r + slot.field_75221_f;
            func_73734_a(x, y, x + 16, y + 16, COLOR_SLOT);
        }

        // ── Подсветка слотов инвентаря игрока: зелёная — можно продать, красная — нельзя ──
        if (frameData == null) return;
        // Without trader data the tints are skipped entirely; with data they are drawn unlit and
        // without depth testing so they sit over the slot backdrops.
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        for (Object o : field_147002_h.field_75151_b) {
            Slot slot = (Slot) o;
            // Only occupied slots that belong to the player's own inventory are tinted; buffer
            // slots are left plain.
            if (!slot.func_75216_d() || slot.field_75224_c != player.field_71071_by) continue;
            int x = field_147003_i + slot.field_75223_e;
            int y = field_147009_r + slot.field_75221_f;
            int color = BulkSell.canSell(
                    frameData, frameSlots, slot.func_75211_c()) ? COLOR_SELLABLE : COLOR_LOCKED;
            // Passing the same colour for top and bottom gives a flat fill.
            func_73733_a(x, y, x + 16, y + 16, color, color);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    // ==================== Рендер поверх инвентаря (надписи + превью) ====================

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Foreground coordinates are window-relative: cx is 115, and Y = 25 matches the screenY
        // offset.
        int cx = field_146999_f / 2; // центр окна по X
        int Y  = 25;

        // ── Шапка ──
        String title = frameData != null ? frameData.getName() : "Загрузка...";
        func_73732_a(field_146289_q, title, cx, Y + 2, 0xFFFFFF);
        func_73732_a(field_146289_q, "§8Массовая продажа", cx, Y + 12, 0xFFFFFF);

        // ── Состояние загрузки ──
        if (frameData == null) {
            // Without data only the title and the loading text are drawn.
            func_73732_a(field_146289_q, "§eЗагрузка данных...", cx, Y + 52, 0xFFFF55);
            return;
        }

        // ── Подсказка по Shift+ЛКМ ──
        func_73732_a(field_146289_q, "§8Shift+ЛКМ — переложить пачкой",
                cx, Y + 126, 0xFFFFFF);

        // ── Пустое превью: подсказка ──
        if (framePayouts.isEmpty()) {
            // Shown when no stack yields a payout, which includes a buffer holding only unsellable
            // items.
            func_73732_a(field_146289_q, "§7Положи в слоты предметы,",
                    cx, Y + 24 + 4, 0xFFFFFF);
            func_73732_a(field_146289_q, "§7подсвеченные §aзелёным",
                    cx, Y + 24 + 16, 0xFFFFFF);
            return;
        }

        // ── Итог выплаты: не больше трёх валют, остальные — числом ──
        int shown = Math.min(framePayouts.size(), 3);
        // The icon layout is picked by how many currencies are shown. For example, two currencies
        // sit at x 88 and 143. With five currencies, three are drawn at 60, 115 and 170 and the
        // suffix reads "(+2)".
        int[] iconGlobalX = PAYOUT_X[shown]; // X иконок относительно окна
        String plusSuffix = "";
        if (framePayouts.size() > shown) {
            plusSuffix = " §8(+" + (framePayouts.size() - shown) + ")";
        }
        func_73732_a(field_146289_q, "§7Получишь за §f" + frameItems + "§7 шт.:" + plusSuffix,
                cx, Y + 24, 0xFFFFFF);

        // Item lighting is on only while the currency icons are rendered.
        RenderHelper.func_74520_c();
        for (int i = 0; i < shown; i++) {
            // Subtracting 8 centres each 16 px icon on its column x.
            int gx = 0 + iconGlobalX[i] - 8;
            int gy = Y + 34;
            // The copy is drawn with count 1 so no stack-size number appears and the trader data's
            // stack is left untouched.
            ItemStack currency = framePayouts.get(i).currency.func_77946_l();
            currency.field_77994_a = 1;
            field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(),
                    currency, gx, gy);
        }
        RenderHelper.func_74518_a();

        // ── Текст суммы под иконками ──
        for (int i = 0; i < shown; i++) {
            Payout p = framePayouts.get(i);
            // Each sum is centred under its icon in the same column order as framePayouts.
            func_73732_a(field_146289_q, "§a" + p.amount,
                    0 + iconGlobalX[i], Y + 52, 0xFFFFFF);
        }

        // ── «+» между иконками ──
        for (int i = 1; i < shown; i++) {
            // A plus sign goes at the midpoint between neighbouring icons, for example (88 + 143)
            // / 2 = 115.
            int mx = (iconGlobalX[i - 1] + iconGlobalX[i]) / 2;
            func_73732_a(field_146289_q, "§8+", 0 + mx, Y + 34 + 4, 0xFFFFFF);
        }
    }

    // ==================== Клики ====================

    @Override
    protected void func_146284_a(GuiButton button) {
        if (trader == null) return;

        if (button.field_146127_k == 1) { // Назад → окно торговли
            field_146297_k.field_71439_g.func_85030_a("random.click", 0.4F, 1.6F);
            // Back sends the trader UUID and entity ID so the server can reopen the trade screen.
            TradeClientHandler.sendOpenTradeRequest(trader.getTraderUUID(), trader.func_145782_y());
            return;
        }
        // sellReady is checked again here. The lock is set before sending, so further clicks
        // within 600 ms are ignored on this client, and only the UUID is sent, with no item list.
        if (button.field_146127_k == 0 && sellReady()) {
            sellLockedUntil = System.currentTimeMillis() + SELL_LOCK_MS;
            field_146297_k.field_71439_g.func_85030_a("random.click", 0.5F, 1.4F);
            TradeClientHandler.sendBulkSellRequest(trader.getTraderUUID());
        }
    }

    @Override
    public boolean func_73868_f() { return false; }

    // ==================== Вспомогательные классы кнопок ====================

    /** Плоская кнопка без vanilla-чёрной рамки. */
    private static class FlatButton extends GuiButton {
        FlatButton(int id, int x, int y, int w, int h, String text) {
            super(id, x, y, w, h, text);
        }
        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!this.field_146125_m) return;
            // Hover uses a half-open rectangle: the left and top edges count, the right and bottom
            // edges do not.
            boolean h = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                    && mouseX < this.field_146128_h + this.field_146120_f
                    && mouseY < this.field_146129_i + this.field_146121_g;
            // Голая заливка
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g,
                    h ? 0x80FFFFFF : 0x71FFFFFF);
            // Text is centred in the button; the -4 lifts it by about half a line height.
            func_73732_a(mc.field_71466_p, this.field_146126_j,
                    this.field_146128_h + this.field_146120_f / 2, this.field_146129_i + this.field_146121_g / 2 - 4,
                    h ? 0xFFFF60 : 0xFFFFFF);
        }
    }

    /** Зелёная кнопка «Продать», которая ничего не делает, пока {@link #sellReady()} = {@code false}. */
    private class SellButton extends GuiButton {
        SellButton(int id, int x, int y, int w, int h, String text) {
            super(id, x, y, w, h, text);
        }
        @Override
        public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
            if (!this.field_146125_m) return;
            boolean ready = sellReady();
            // The hover highlight shows only when selling is possible.
            boolean h = ready && mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                    && mouseX < this.field_146128_h + this.field_146120_f
                    && mouseY < this.field_146129_i + this.field_146121_g;
            // Grey fill and grey text mark the disabled state.
            int fill = ready ? (h ? 0x8020FF40 : 0x7100CC30) : 0x40FFFFFF;
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f, this.field_146129_i + this.field_146121_g, fill);
            String txt = this.field_146126_j;
            int tColor = ready ? (h ? 0xFFFF60 : 0xFFFFFF) : 0x888888;
            func_73732_a(mc.field_71466_p, txt,
                    this.field_146128_h + this.field_146120_f / 2,
                    this.field_146129_i + this.field_146121_g / 2 - 4, tColor);
        }
        @Override
        public boolean func_146116_c(Minecraft mc, int mx, int my) {
            // Returning false while locked or empty means a press never reaches the click handler,
            // so a disabled button does nothing.
            return sellReady() && super.func_146116_c(mc, mx, my);
        }
    }
}
