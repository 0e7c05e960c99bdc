/*
 * Keeps up to BulkSell.SELL_SLOTS (27) stacks that a player has set aside to sell to one trader,
 * who is identified only by a UUID string. The trader's data is not cached: each validity check
 * looks it up again through BulkSell.data. func_94041_b accepts a stack only when BulkSell.canSell
 * finds an active trade slot with a positive sell price that matches it.
 */
package ru.garrarel.mods.npcmod.trader.common.container.bulksell;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.bulk.BulkSell;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;

/**
 * Инвентарь буфера массовой продажи - хранит 27 слотов для стаков,
 * которые игрок собирается продать.
 */
public class BulkSellInventory implements IInventory {

    private final ItemStack[] items = new ItemStack[BulkSell.SELL_SLOTS];
    /**
     * May be null or empty. BulkSell.data then yields null, so func_94041_b rejects every stack
     * put to it.
     */
    private final String traderUUID;

    public BulkSellInventory(String traderUUID) {
        this.traderUUID = traderUUID;
    }

    public String getTraderUUID() {
        return traderUUID;
    }

    public TraderData getTraderData() {
        return BulkSell.data(traderUUID);
    }

    @Override
    public int func_70302_i_() {
        return items.length;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        // An out-of-range index reads as null instead of throwing, and func_70298_a and
        // func_70304_b rely on that.
        return (slot < 0 || slot >= items.length) ? null : items[slot];
    }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        ItemStack stack = func_70301_a(slot);
        if (stack == null) return null;
        // When the request covers the whole stack, the same instance is handed back and the slot
        // is emptied; for example, 10 items asked for with amount 64 returns all 10.
        if (stack.field_77994_a <= amount) {
            items[slot] = null;
            func_70296_d();
            return stack;
        }
        ItemStack split = stack.func_77979_a(amount);
        if (stack.field_77994_a <= 0) items[slot] = null;
        func_70296_d();
        return split;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        ItemStack stack = func_70301_a(slot);
        if (slot >= 0 && slot < items.length) items[slot] = null;
        return stack;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.length) return;
        items[slot] = stack;
        // A count above the 64 that func_70297_j_ returns is clamped on the stored instance
        // itself, so a 70-item stack is kept as 64.
        if (stack != null && stack.field_77994_a > func_70297_j_()) stack.field_77994_a = func_70297_j_();
        func_70296_d();
    }

    @Override
    public String func_145825_b() {
        return "Массовая продажа";
    }

    @Override
    public boolean func_145818_k_() {
        return true;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_70295_k_() {
    }

    @Override
    public void func_70305_f() {
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        return BulkSell.canSell(getTraderData(), stack);
    }
}
