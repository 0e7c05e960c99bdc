/*
 * Client trade screen, 176 by 222, that lists a trader's active slots eight per page. rebuild()
 * recreates every button from the current data and page, encoding the row in the button id,
 * whenever the screen opens, the page changes or a SYNC arrives. Button presses only send buy,
 * sell or bulk requests through TradeClientHandler. Results come back through updateData() and
 * showMessage(), and the text drawing reads the same shown list the buttons were built from.
 */
package ru.garrarel.mods.npcmod.trader.client.gui.trader;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.client.handler.TradeClientHandler;
import ru.garrarel.mods.npcmod.trader.common.container.trader.ContainerTrade;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

/**
 * The trade window: the trader's goods page by page, each with a buy and a sell button, and the
 * way to bulk selling. Trades are requests to the server; its SYNC and MESSAGE come back here.
 */
@SideOnly(Side.CLIENT)
public class GuiTrade extends GuiContainer {

    private static final int ROWS = 8;
    /**
     * Row buttons get ids BTN_BUY + row (100..107) and BTN_SELL + row (200..207). Both ranges lie
     * above the control ids 0..2.
     */
    private static final int BTN_BULK = 0, BTN_PREV = 1, BTN_NEXT = 2, BTN_BUY = 100, BTN_SELL = 200;
    private static final long MESSAGE_MS = 3000L;

    private final EntityTrader trader;
    private TraderData data;
    private int page;
    private List<TraderData.TradeSlot> shown = new ArrayList<TraderData.TradeSlot>();
    private String message;
    private long messageUntil;

    public GuiTrade(EntityPlayer player, EntityTrader trader) {
        super(new ContainerTrade(player, trader));
        this.trader = trader;
        // Starts from the entity's copy of the data until a server SYNC replaces it.
        this.data = trader.getTraderData();
        this.field_146999_f = 176;
        this.field_147000_g = 222;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        rebuild();
    }

    private void rebuild() {
        // All buttons are dropped and rebuilt, so ids always line up with the current shown rows.
        field_146292_n.clear();
        List<TraderData.TradeSlot> active = data != null ? data.getActiveSlots() : new ArrayList<TraderData.TradeSlot>();
        // Page count is rounded up with a minimum of 1. 17 slots give 3 pages, and 0 slots give 1.
        int pages = Math.max(1, (active.size() + ROWS - 1) / ROWS);
        // Clamps a page that is now past the end, for example after the list shrinks or Next on
        // the last page. With 17 slots, page 3 becomes page 2.
        if (page >= pages) page = pages - 1;
        // A view into the active list. Page 2 of 17 slots covers indices 16..16, which is one row.
        shown = active.subList(page * ROWS, Math.min(active.size(), (page + 1) * ROWS));
        for (int i = 0; i < shown.size(); i++) {
            TraderData.TradeSlot slot = shown.get(i);
            // Rows are 15 px apart, starting 16 px below the top of the panel.
            int y = field_147009_r + 16 + i * 15;
            GuiButton buy = new GuiButton(BTN_BUY + i, field_147003_i + 110, y, 30, 14, "Купить");
            // field_146124_l is set from the price, so a slot with buy price 0 or less gets an
            // inactive Buy button. The same holds for Sell on the next lines.
            buy.field_146124_l = slot.buyPrice > 0;
            GuiButton sell = new GuiButton(BTN_SELL + i, field_147003_i + 142, y, 30, 14, "Продать");
            sell.field_146124_l = slot.sellPrice > 0;
            field_146292_n.add(buy);
            field_146292_n.add(sell);
        }
        // The Prev, Next and bulk buttons share the row at top + 122.
        field_146292_n.add(new GuiButton(BTN_PREV, field_147003_i + 4, field_147009_r + 138 - 16, 20, 14, "<"));
        field_146292_n.add(new GuiButton(BTN_NEXT, field_147003_i + 26, field_147009_r + 138 - 16, 20, 14, ">"));
        field_146292_n.add(new GuiButton(BTN_BULK, field_147003_i + 104, field_147009_r + 138 - 16, 68, 14, "Скупка"));
    }

    /** New data from the server (SYNC). */
    public void updateData(TraderData data) {
        this.data = data;
        rebuild();
    }

    /** A server message (trade result or refusal), shown for a few seconds. */
    public void showMessage(String message) {
        this.message = message;
        this.messageUntil = System.currentTimeMillis() + MESSAGE_MS;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        int id = button.field_146127_k;
        if (id == BTN_BULK) {
            TradeClientHandler.sendOpenBulkRequest(trader.getTraderUUID(), trader.func_145782_y());
        } else if (id == BTN_PREV) {
            if (page > 0) page--;
            rebuild();
        } else if (id == BTN_NEXT) {
            // No upper bound is checked here; rebuild() pulls the page back to the last one.
            page++;
            rebuild();
        } else if (id >= BTN_SELL && id - BTN_SELL < shown.size()) {
            TradeClientHandler.sendSellRequest(trader.getTraderUUID(), shown.get(id - BTN_SELL).slotIndex);
        } else if (id >= BTN_BUY && id - BTN_BUY < shown.size()) {
            TradeClientHandler.sendBuyRequest(trader.getTraderUUID(), shown.get(id - BTN_BUY).slotIndex);
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // Only a translucent dark rectangle is drawn as the background.
        func_73734_a(field_147003_i, field_147009_r, field_147003_i + field_146999_f, field_147009_r + field_147000_g, 0xE0101010);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        field_146289_q.func_78276_b(trader.getTraderName(), 8, 4, 0xFFFFFF);
        for (int i = 0; i < shown.size(); i++) {
            TraderData.TradeSlot slot = shown.get(i);
            // Local y 19 + 15·i lines the text up 3 px below that row's buttons at 16 + 15·i.
            int y = 19 + i * 15;
            field_146289_q.func_78276_b(slot.product.field_77994_a + "x " + slot.product.func_82833_r(), 8, y, 0xFFFFFF);
            // Shown as "buy / sell", with "-" wherever a price is not positive or its currency
            // stack is missing.
            field_146289_q.func_78276_b(price(slot.buyPrice, slot.buyCurrencySlot) + " / "
                    + price(slot.sellPrice, slot.sellCurrencySlot), 60, y, 0xAAAAAA);
        }
        // The message stays in the field but is drawn only until its deadline passes.
        if (message != null && System.currentTimeMillis() < messageUntil) {
            field_146289_q.func_78276_b(message, 8, 124, 0xFFFF55);
        }
    }

    private String price(int price, int currencySlot) {
        // Reached only for rows of shown, which stays empty while data is null.
        ItemStack currency = data.getCurrency(currencySlot);
        return price <= 0 || currency == null ? "-" : price + " " + currency.func_82833_r();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
