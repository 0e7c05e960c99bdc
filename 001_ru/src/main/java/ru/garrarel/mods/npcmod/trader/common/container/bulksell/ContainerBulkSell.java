/*
 * Container for the bulk-sell screen: first the 27 slots of a BulkSellInventory laid out 3 by 9,
 * then 36 slots of the player's inventory. A shift-click moves a stack from the buffer to the
 * player, and from the player into the buffer only when BulkSell.canSell accepts it for this
 * trader. On close, when field_72995_K is false on the player's world, each stack still in the
 * buffer is given back to the player or dropped. The container stays usable only while trader is
 * non-null and func_70089_S holds for it.
 */
package ru.garrarel.mods.npcmod.trader.common.container.bulksell;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.bulk.BulkSell;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;

public class ContainerBulkSell extends Container {

    public static final int XSIZE = 230;
    public static final int YSIZE = 324;

    // слоты массовой продажи (3 ряда по 9)
    public static final int SELL_X = 35;
    public static final int SELL_ROW1 = 68;
    public static final int SELL_ROWS = 3;
    public static final int SELL_COLS = 9;

    public static final int PANEL_BOTTOM = 184;
    public static final int INV_PANEL_X1 = 27;
    public static final int INV_PANEL_X2 = 203;
    public static final int INV_PANEL_BOTTOM = 272;

    // вертикальные позиции подписей и кнопок GUI
    public static final int TITLE_Y = 2;
    public static final int SUBTITLE_Y = 12;
    public static final int PAYOUT_CAPTION_Y = 24;
    public static final int PAYOUT_ICON_Y = 34;
    public static final int PAYOUT_TEXT_Y = 52;
    public static final int HINT_Y = 126;
    public static final int BTN_SELL_Y = 140;
    public static final int BTN_BACK_Y = 158;

    public final BulkSellInventory buffer;
    public final EntityTrader trader;

    public ContainerBulkSell(EntityPlayer player, EntityTrader trader) {
        // With no trader the buffer gets an empty UUID, so its data lookup returns null and no
        // item is accepted into the sell slots; func_75145_c also fails for a null trader.
        this(player, trader, new BulkSellInventory(trader != null ? trader.getTraderUUID() : ""));
    }

    public ContainerBulkSell(EntityPlayer player, EntityTrader trader, BulkSellInventory buffer) {
        this.trader = trader;
        this.buffer = buffer;

        int ox = 0;
        // oy moves every slot 25 pixels down; for example, the buffer slot in row 1, column 2 ends
        // up at x = 35 + 2*18 = 71, y = 25 + 68 + 18 = 111.
        int oy = 25;

        for (int row = 0; row < SELL_ROWS; row++) {
            for (int col = 0; col < SELL_COLS; col++) {
                // Buffer slots are added first, so container indexes 0..26 equal buffer indexes,
                // and func_82846_b uses BulkSell.SELL_SLOTS as the boundary between buffer and
                // player.
                func_75146_a(new SellSlot(buffer, col + row * SELL_COLS,
                        ox + SELL_X + col * 18, oy + SELL_ROW1 + row * 18));
            }
        }

        int xPos = ox + 35;
        // три ряда инвентаря игрока и хотбар
        addPlayerRow(player, 9, xPos, oy + 194);
        addPlayerRow(player, 18, xPos, oy + 212);
        addPlayerRow(player, 27, xPos, oy + 230);
        addPlayerRow(player, 0, xPos, oy + 248);
    }

    private void addPlayerRow(EntityPlayer player, int firstIndex, int x, int y) {
        for (int col = 0; col < 9; col++) {
            func_75146_a(new Slot(player.field_71071_by, firstIndex + col, x + col * 18, y));
        }
    }

    public TraderData getTraderData() {
        return buffer.getTraderData();
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return trader != null && trader.func_70089_S();
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Items are given back only when field_72995_K is false on the player's world.
        if (player.field_70170_p.field_72995_K) return;
        returnItems(player, buffer);
    }

    public static void returnItems(EntityPlayer player, BulkSellInventory buffer) {
        if (buffer == null) return;
        for (int i = 0; i < buffer.func_70302_i_(); i++) {
            ItemStack stack = buffer.func_70301_a(i);
            if (stack == null) continue;
            // The slot is cleared before the stack is passed on, so the stack never sits in the
            // buffer and with the player at once; whatever func_70441_a reports as not taken goes
            // to func_71019_a.
            buffer.func_70299_a(i, null);
            if (!player.field_71071_by.func_70441_a(stack)) {
                player.func_71019_a(stack, false);
            }
        }
        player.field_71071_by.func_70296_d();
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;
        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        int bufferEnd = BulkSell.SELL_SLOTS;
        int playerEnd = this.field_75151_b.size();

        // A buffer stack goes into the player range with the last argument true. A player stack
        // goes into the buffer only if the trader would buy it; otherwise nothing moves and null
        // is returned.
        if (index < bufferEnd) {
            if (!this.func_75135_a(stack, bufferEnd, playerEnd, true)) return null;
        } else if (BulkSell.canSell(getTraderData(), stack)) {
            if (!this.func_75135_a(stack, 0, bufferEnd, false)) return null;
        } else {
            return null;
        }

        if (stack.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();
        // When the count did not change, for example because the target range is full, null is
        // returned; otherwise the copy taken before the move is returned.
        if (stack.field_77994_a == original.field_77994_a) return null;
        slot.func_82870_a(player, stack);
        return original;
    }

    /** Слот, проверка допустимости предмета которого делегируется на BulkSellInventory. */
    public static class SellSlot extends Slot {
        private final BulkSellInventory buffer;

        public SellSlot(BulkSellInventory buffer, int index, int x, int y) {
            super(buffer, index, x, y);
            this.buffer = buffer;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            // Asks the buffer, so each buffer slot takes only stacks this trader buys.
            return buffer.func_94041_b(getSlotIndex(), stack);
        }
    }
}
