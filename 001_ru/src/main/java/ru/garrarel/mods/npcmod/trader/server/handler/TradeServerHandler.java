package ru.garrarel.mods.npcmod.trader.server.handler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

import ru.garrarel.boost.BoostContainerInventory;
import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.server.manager.CurrencyConfigManager;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class TradeServerHandler {


    /**
     * Copies the global balance for this currency into every trader slot whose currency has the
     * same config key, e.g. balance 250 for key K sets slot amount 250 in all traders holding K.
     */
    private static void syncGlobalCurrencyToAllTraders(ItemStack currency) {
        if (currency == null) return;
        String key = CurrencyConfigManager.getKey(currency);
        if (key == null) return;
        int globalBalance = CurrencyConfigManager.getBalance(currency);
        for (TraderData otherData : TraderDataManager.getAllTraders()) {
            for (int i = 0; i < otherData.getCurrencyCount(); i++) {
                if (otherData.getCurrency(i) != null) {
                    String otherKey = CurrencyConfigManager.getKey(otherData.getCurrency(i));
                    if (key.equals(otherKey)) {
                        otherData.setCurrencyAmount(i, globalBalance);
                    }
                }
            }
        }
    }

    /**
     * Traders sharing a non-empty name share stock: every slot whose product has the same item and
     * damage value gets the source slot's currentItems. NBT is not compared.
     */
    private static void syncCurrentItemsForSameName(TraderData sourceData, TraderData.TradeSlot sourceSlot) {
        String sourceName = sourceData.getName();
        if (sourceName == null || sourceName.isEmpty()) return;
        for (TraderData otherData : TraderDataManager.getAllTraders()) {
            if (otherData == sourceData) continue;
            if (!sourceName.equals(otherData.getName())) continue;
            for (TraderData.TradeSlot otherSlot : otherData.slots.values()) {
                if (otherSlot.product != null && sourceSlot.product != null) {
                    if (otherSlot.product.func_77973_b() == sourceSlot.product.func_77973_b()
                            && otherSlot.product.func_77960_j() == sourceSlot.product.func_77960_j()) {
                        otherSlot.currentItems = sourceSlot.currentItems;
                    }
                }
            }
        }
    }

    public static void sendTraderData(EntityPlayerMP player, TraderData data) { }

    public static void sendMessage(EntityPlayerMP player, String translationKey) { }

    public static void handle(NBTTagCompound nbt, EntityPlayerMP player) {
    }

    /**
     * Tries the fast id lookup in the player's world first, then scans every loaded world for a
     * matching trader UUID, which covers traders in other dimensions or changed ids. uuid must be
     * non-null when the id lookup misses.
     */
    private static EntityTrader findServerEntity(EntityPlayerMP player, int entityId, String uuid) {
        if (entityId >= 0 && player.field_70170_p != null) {
            Entity e = player.field_70170_p.func_73045_a(entityId);
            if (e instanceof EntityTrader) return (EntityTrader)e;
        }
        if (player.field_71133_b == null) return null;
        for (WorldServer ws : player.field_71133_b.field_71305_c) {
            if (ws == null) continue;
            for (Object obj : ws.field_72996_f) {
                if (obj instanceof EntityTrader) {
                    EntityTrader t = (EntityTrader)obj;
                    if (uuid.equals(t.getTraderUUID())) return t;
                }
            }
        }
        return null;
    }

    private static void executeBuy(EntityPlayerMP player, TraderData data, int slotIndex) {}
    private static void executeSell(EntityPlayerMP player, TraderData data, int slotIndex) {}
    private static void executeBulkSell(EntityPlayerMP player, TraderData data) {}

    /**
     * Splits the amount into stacks of at most the item's max stack size, never below 1. For
     * example 150 with max 64 gives 64, 64, 22. Stacks that do not fit in the inventory are
     * dropped at the player. Zero or negative amounts give nothing.
     */
    private static void giveCurrency(EntityPlayerMP player, ItemStack currency, int amount) {
        int left = amount; int max = Math.max(1, currency.func_77976_d());
        while (left > 0) {
            ItemStack part = currency.func_77946_l(); part.field_77994_a = Math.min(max, left); left -= part.field_77994_a;
            if (!player.field_71071_by.func_70441_a(part)) player.func_71019_a(part, false);
        }
    }
    
    private static void extractBoostersToInventory(EntityPlayerMP player, ItemStack containerStack) {
        // Copies each non-empty booster slot to the player, dropping what does not fit. The
        // container's own contents are not cleared here.
        int slotCount = ItemBoostContainer.getSlotCount(containerStack); BoostContainerInventory inv = new BoostContainerInventory(containerStack, slotCount);
        for (int i = 0; i < slotCount; i++) { 
            ItemStack booster = inv.func_70301_a(i); 
            if (booster != null) { 
                ItemStack give = booster.func_77946_l(); 
                if (!player.field_71071_by.func_70441_a(give)) player.func_71019_a(give, false); 
            } 
        }
    }
    
    public static void onContainerClosed(EntityPlayerMP player) { 
    }
    
    public static void onInventoryModified(EntityPlayerMP player) { 
    }
    
    private static boolean itemMatches(ItemStack template, ItemStack check, boolean ignoreDamage, boolean ignoreNBT) {
        return ignoreNBT;
    }
    
    private static boolean hasItems(EntityPlayerMP player, ItemStack item, int amount, boolean ignoreDamage, boolean ignoreNBT) {
        return ignoreNBT;
    }
    
    private static void removeItems(EntityPlayerMP player, ItemStack item, int amount, boolean ignoreDamage, boolean ignoreNBT) {
    }
}
