package ru.garrarel.mods.npcmod.trader.common.bulk;

import java.util.List;

import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

/**
 * Массовая продажа - бизнес-логика без зависимостей от контейнера:
 * поиск слота трейдера для продажи стека и расчёт выплаты.
 */
public final class BulkSell {

    /** Слотов в буфере массовой продажи (3 ряда по 9). */
    public static final int SELL_SLOTS = 27;

    private BulkSell() {}

    /**
     * A null or empty UUID gives null without asking the manager. Every helper below accepts null
     * data and then finds no slot and pays nothing.
     */
    public static TraderData data(String traderUUID) {
        return (traderUUID == null || traderUUID.isEmpty()) ? null : TraderDataManager.getData(traderUUID);
    }

    /**
     * Совпадают ли два стека с учётом настроек ignoreDamage/ignoreNBT трейдера.
     * Для повреждаемых предметов достаточно совпадения самого предмета.
     */
    public static boolean matches(ItemStack template, ItemStack check, boolean ignoreDamage, boolean ignoreNBT) {
        if (template == null || check == null) return false;
        if (template.func_77973_b() != check.func_77973_b()) return false;
        // When func_77984_f is true for the template, only the item is compared. Damage value and
        // NBT are then ignored whatever the trader's flags say.
        if (template.func_77984_f()) return true;
        if (!ignoreDamage && template.func_77960_j() != check.func_77960_j()) return false;
        if (!ignoreNBT) {
            if (template.func_77942_o() != check.func_77942_o()) return false;
            // This runs only when both stacks report a tag, because the line above already made
            // the two answers equal.
            if (template.func_77942_o() && !template.func_77978_p().equals(check.func_77978_p())) return false;
        }
        return true;
    }

    /** Найти активный слот трейдера, у которого разрешена продажа этого стака. */
    public static TraderData.TradeSlot findSellSlot(TraderData data, ItemStack stack) {
        if (data == null) return null;
        return findSellSlot(data, data.getActiveSlots(), stack);
    }

    /**
     * Slots without a product or with sellPrice of zero or less are skipped. The first match in
     * list order wins, so when slots overlap, the order of active decides the price.
     */
    public static TraderData.TradeSlot findSellSlot(TraderData data, List<TraderData.TradeSlot> active, ItemStack stack) {
        if (data == null || active == null || stack == null) return null;
        for (TraderData.TradeSlot slot : active) {
            if (slot.product == null || slot.sellPrice <= 0) continue;
            if (matches(slot.product, stack, data.ignoreDamage, data.ignoreNBT)) return slot;
        }
        return null;
    }

    public static boolean canSell(TraderData data, ItemStack stack) {
        return findSellSlot(data, stack) != null;
    }

    public static boolean canSell(TraderData data, List<TraderData.TradeSlot> active, ItemStack stack) {
        return findSellSlot(data, active, stack) != null;
    }

    /**
     * Итоговая выплата за один стек. Учитывает количество (пропорция
     * от sellPrice за product.stackSize) и остаток прочности
     * (<25% -> *0.25, <50% -> *0.5, <75% -> *0.75).
     */
    public static int reward(TraderData.TradeSlot slot, ItemStack stack) {
        if (slot == null || stack == null || slot.product == null) return 0;
        // A product size of zero or less returns 0 instead of dividing by zero below.
        if (slot.product.field_77994_a <= 0) return 0;
        // пропорционально количеству
        double rawPayment = slot.sellPrice * (stack.field_77994_a / (double) slot.product.field_77994_a);
        // Example: sellPrice 100, product size 16, stack of 8 gives 50.0. With perc 0.4 that
        // becomes 25.0, so 25 is paid.
        if (stack.func_77984_f()) {
            double maxDmg = stack.func_77958_k();
            double dmg = stack.func_77960_j();
            double perc = (maxDmg - dmg) / maxDmg;
            // The bands are half-open: perc of exactly 0.25 falls into the 0.5 band, and 0.75 or
            // more keeps the full price.
            if (perc < 0.25) rawPayment *= 0.25;
            else if (perc < 0.5) rawPayment *= 0.5;
            else if (perc < 0.75) rawPayment *= 0.75;
        }
        // выплата не меньше 1, дробная часть отбрасывается
        return (int) Math.max(1, rawPayment);
    }
}
