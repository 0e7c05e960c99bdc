/*
 * Server-side trade helpers. itemMatches compares an inventory stack with a trade item, optionally
 * ignoring damage or NBT. hasItems counts matching items across the player's inventory slots, and
 * removeItems takes them out. syncCurrentItemsForSameName copies a slot's remaining stock to every
 * other trader with the same name that sells the same item and damage. hasItems and removeItems
 * share itemMatches, so a check followed by a removal with the same flags counts the same stacks.
 */
package ru.garrarel.mods.npcmod.trader.server.handler;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class TradeServerHandler {

    // ─── СИНХРОНИЗАЦИЯ ОДИНАКОВЫХ ТОВАРОВ ─────────────────────────────────

    private static void syncCurrentItemsForSameName(TraderData sourceData, TraderData.TradeSlot sourceSlot) {
        // Traders are grouped only by exact, case-sensitive name. A null or empty name stops the
        // sync at once.
        String traderName = sourceData.getName();
        if (traderName == null || traderName.isEmpty()) return;
        for (TraderData other : TraderDataManager.getAllTraders()) {
            // Compared by reference, so only the source object itself is skipped.
            if (other == sourceData) continue;
            if (!traderName.equals(other.getName())) continue;
            // Products are compared by item and damage only, not NBT. Every matching slot takes
            // the source's stock: if the source slot now has 40 iron, each iron slot of the same
            // damage in other traders with that name becomes 40.
            for (TraderData.TradeSlot slot : other.slots.values()) {
                if (slot.product != null && sourceSlot.product != null
                    && slot.product.func_77973_b() == sourceSlot.product.func_77973_b()
                    && slot.product.func_77960_j() == sourceSlot.product.func_77960_j()) {
                    slot.currentItems = sourceSlot.currentItems;
                }
            }
        }
    }

    // ─── ОТПРАВКА ДАННЫХ ───────────────────────────────────────────────────

    public static void sendTraderData(EntityPlayerMP player, TraderData data) {}

    // ─── service ─────────────────────────────────────────────────────────────

    public static void sendMessage(EntityPlayerMP player, String message) {}

    public static void handle(NBTTagCompound body, final EntityPlayerMP player) {}

    // ─── BUY / SELL ──────────────────────────────────────────────────────────

    private static void executeBuy(EntityPlayerMP player, TraderData data, int index) {}

    private static void executeSell(EntityPlayerMP player, TraderData data, int index) {}

    // ─── TRADE PROGRESS НА ЗАКРЫТИИ ────────────────────────────────────────

    public static void onContainerClosed(EntityPlayerMP player) {}

    public static void onInventoryModified(EntityPlayerMP player) {}

    // ─── Хелпер ────────────────────────────────────────────────────────────

    private static boolean itemMatches(ItemStack a, ItemStack b, boolean ignoreDamage, boolean ignoreNBT) {
        // Damage is ignored: the item must match, and unless NBT is ignored, both stacks must
        // either lack a tag or carry equal tags.
        if (ignoreDamage) {
            if (a.func_77973_b() != b.func_77973_b()) return false;
            if (!ignoreNBT) {
                if (a.func_77942_o() && !b.func_77942_o()) return false;
                if (!a.func_77942_o() && b.func_77942_o()) return false;
                if (a.func_77942_o() && b.func_77942_o()) {
                    if (!a.func_77978_p().equals(b.func_77978_p())) return false;
                }
            }
            return true;
        } else {
            // Item and damage must both match. The NBT check is then left to the static ItemStack
            // comparison unless ignoreNBT is set.
            if (a.func_77973_b() != b.func_77973_b() || a.func_77960_j() != b.func_77960_j()) return false;
            return ignoreNBT || ItemStack.func_77970_a(a, b);
        }
    }

    // ─── Проверка наличия предметов ──────────────────────────────────────

    private static boolean hasItems(EntityPlayerMP player, ItemStack item, int requiredCount, boolean ignoreDamage, boolean ignoreNBT) {
        // Adds up the sizes of matching stacks slot by slot and returns as soon as the total
        // reaches requiredCount. A required count of zero still needs at least one matching stack.
        int count = 0;
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack != null && stack.field_77994_a > 0 && itemMatches(stack, item, ignoreDamage, ignoreNBT)) {
                count += stack.field_77994_a;
                if (count >= requiredCount) return true;
            }
        }
        return false;
    }

    /**
     * Takes from slots in index order until the count is met, nulling any slot that reaches zero.
     * It does not check the total first, so a hasItems call with the same flags is what guarantees
     * the full amount is there.
     */
    private static void removeItems(EntityPlayerMP player, ItemStack item, int count, boolean ignoreDamage, boolean ignoreNBT) {
        int remaining = count;
        for (int i = 0; i < player.field_71071_by.func_70302_i_() && remaining > 0; i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack == null || !itemMatches(stack, item, ignoreDamage, ignoreNBT)) continue;
            // For example, a count of 20 over stacks of 16 and 10 takes 16, clearing the first
            // slot, and then 4, leaving 6.
            int take = Math.min(remaining, stack.field_77994_a);
            stack.field_77994_a -= take;
            remaining -= take;
            if (stack.field_77994_a <= 0) player.field_71071_by.func_70299_a(i, null);
        }
        player.field_71071_by.func_70296_d();
    }
}
