package ru.garrarel.mods.npcmod.trader.server.handler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

import ru.garrarel.boost.BoostContainerInventory;
import ru.garrarel.boost.ItemBoostContainer;
import ru.garrarel.mods.npcmod.trader.TradeSystem;
import ru.garrarel.mods.npcmod.trader.common.bulk.BulkSell;
import ru.garrarel.mods.npcmod.trader.common.container.bulksell.BulkSellInventory;
import ru.garrarel.mods.npcmod.trader.common.container.bulksell.ContainerBulkSell;
import ru.garrarel.mods.npcmod.trader.common.container.setup.ContainerTraderSetup;
import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.common.network.PacketTrade;
import ru.garrarel.mods.npcmod.trader.server.manager.CurrencyConfigManager;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderConfigManager;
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

    /**
     * Sends the trader's data (with the balances of the global currency pool) to the player's
     * screen.
     */
    public static void sendTraderData(EntityPlayerMP player, TraderData data) {
        CurrencyConfigManager.applyToTrader(data);
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "SYNC");
        nbt.func_74782_a("Data", data.writeToNBT());
        TradeSystem.network.sendTo(new PacketTrade(nbt), player);
    }

    public static void sendMessage(EntityPlayerMP player, String translationKey) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Action", "MESSAGE");
        nbt.func_74778_a("Message", translationKey);
        TradeSystem.network.sendTo(new PacketTrade(nbt), player);
    }

    public static void handle(NBTTagCompound nbt, EntityPlayerMP player) {
        String action = nbt.func_74779_i("Action");
        String uuid = nbt.func_74779_i("TraderUUID");
        if (uuid.isEmpty()) return;
        TraderData data = TraderDataManager.getData(uuid);

        if ("REQUEST_DATA".equals(action)) {
            sendTraderData(player, data);
        } else if ("BUY".equals(action)) {
            executeBuy(player, data, nbt.func_74762_e("SlotIndex"));
        } else if ("SELL".equals(action)) {
            executeSell(player, data, nbt.func_74762_e("SlotIndex"));
        } else if ("BULK_SELL".equals(action)) {
            executeBulkSell(player, data);
        } else if ("OPEN_TRADE".equals(action) || "OPEN_BULK".equals(action)) {
            EntityTrader trader = findServerEntity(player, nbt.func_74762_e("EntityId"), uuid);
            if (trader == null) return;
            int gui = "OPEN_TRADE".equals(action) ? TradeSystem.GUI_TRADE : TradeSystem.GUI_BULK_SELL;
            player.openGui(TradeSystem.instance, gui, trader.field_70170_p, trader.func_145782_y(), 0, 0);
            sendTraderData(player, data);
        } else if ("SAVE_SETUP".equals(action)) {
            // Only the setup screen opened with the admin wand saves a trader.
            if (!(player.field_71070_bA instanceof ContainerTraderSetup)) return;
            TraderData incoming = TraderData.readFromNBT(nbt.func_74775_l("Data"));
            data.copyFrom(incoming);
            CurrencyConfigManager.syncFromTrader(data);
            EntityTrader trader = findServerEntity(player, nbt.func_74762_e("EntityId"), uuid);
            if (trader != null) {
                trader.setTraderName(data.getName());
                trader.setSkinName(data.getSkinName());
            }
            TraderConfigManager.saveConfig(data);
            TraderDataManager.saveNow();
            sendTraderData(player, data);
        }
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

    /**
     * The player pays buyPrice of the slot's buy currency and gets one product stack; the stock
     * goes down by the stack size and the currency pool up by the price.
     */
    private static void executeBuy(EntityPlayerMP player, TraderData data, int slotIndex) {
        TraderData.TradeSlot slot = data.slots.get(slotIndex);
        if (slot == null || slot.product == null || slot.buyPrice <= 0) {
            sendMessage(player, "Этот товар не продаётся");
            return;
        }
        ItemStack currency = data.getCurrency(slot.buyCurrencySlot);
        if (currency == null) {
            sendMessage(player, "У товара не задана валюта");
            return;
        }
        if (slot.currentItems < slot.product.field_77994_a) {
            sendMessage(player, "Товар закончился");
            return;
        }
        int price = slot.getDynamicBuyPrice();
        if (!hasItems(player, currency, price, data.ignoreDamage, data.ignoreNBT)) {
            sendMessage(player, "Недостаточно валюты");
            return;
        }
        removeItems(player, currency, price, data.ignoreDamage, data.ignoreNBT);
        ItemStack bought = slot.product.func_77946_l();
        if (!player.field_71071_by.func_70441_a(bought)) player.func_71019_a(bought, false);
        slot.currentItems -= slot.product.field_77994_a;
        syncCurrentItemsForSameName(data, slot);
        CurrencyConfigManager.addBalance(currency, price);
        syncGlobalCurrencyToAllTraders(currency);
        TraderDataManager.markDirty();
        onInventoryModified(player);
        sendTraderData(player, data);
        sendMessage(player, "Покупка совершена");
    }

    /**
     * The player hands over one product stack and gets sellPrice of the slot's sell currency,
     * paid from the currency pool; the stock goes up by the stack size.
     */
    private static void executeSell(EntityPlayerMP player, TraderData data, int slotIndex) {
        TraderData.TradeSlot slot = data.slots.get(slotIndex);
        if (slot == null || slot.product == null || slot.sellPrice <= 0) {
            sendMessage(player, "Этот товар не скупается");
            return;
        }
        ItemStack currency = data.getCurrency(slot.sellCurrencySlot);
        if (currency == null) {
            sendMessage(player, "У товара не задана валюта");
            return;
        }
        int amount = slot.product.field_77994_a;
        if (!hasItems(player, slot.product, amount, data.ignoreDamage, data.ignoreNBT)) {
            sendMessage(player, "У вас нет этого товара");
            return;
        }
        if (!CurrencyConfigManager.subtractBalance(currency, slot.sellPrice)) {
            sendMessage(player, "У торговца закончилась валюта");
            return;
        }
        removeItems(player, slot.product, amount, data.ignoreDamage, data.ignoreNBT);
        giveCurrency(player, currency, slot.sellPrice);
        slot.currentItems += amount;
        syncCurrentItemsForSameName(data, slot);
        syncGlobalCurrencyToAllTraders(currency);
        TraderDataManager.markDirty();
        onInventoryModified(player);
        sendTraderData(player, data);
        sendMessage(player, "Продажа совершена");
    }

    /**
     * Pays for every stack in the open bulk-sell buffer that the trader buys (BulkSell.reward,
     * from the currency pool) and gives the rest back; boosters inside a sold booster container go
     * back to the player.
     */
    private static void executeBulkSell(EntityPlayerMP player, TraderData data) {
        if (!(player.field_71070_bA instanceof ContainerBulkSell)) return;
        BulkSellInventory buffer = ((ContainerBulkSell) player.field_71070_bA).buffer;
        if (!data.getUUID().equals(buffer.getTraderUUID())) return;
        int sold = 0;
        int paid = 0;
        for (int i = 0; i < buffer.func_70302_i_(); i++) {
            ItemStack stack = buffer.func_70301_a(i);
            TraderData.TradeSlot slot = BulkSell.findSellSlot(data, stack);
            if (slot == null) continue;
            ItemStack currency = data.getCurrency(slot.sellCurrencySlot);
            if (currency == null) continue;
            int reward = BulkSell.reward(slot, stack);
            if (!CurrencyConfigManager.subtractBalance(currency, reward)) continue;
            buffer.func_70299_a(i, null);
            if (stack.func_77973_b() instanceof ItemBoostContainer) extractBoostersToInventory(player, stack);
            giveCurrency(player, currency, reward);
            slot.currentItems += stack.field_77994_a;
            syncCurrentItemsForSameName(data, slot);
            syncGlobalCurrencyToAllTraders(currency);
            sold++;
            paid += reward;
        }
        ContainerBulkSell.returnItems(player, buffer);
        TraderDataManager.markDirty();
        onInventoryModified(player);
        sendTraderData(player, data);
        sendMessage(player, sold > 0 ? "Продано стаков: " + sold + ", выручка: " + paid : "Нечего продать");
    }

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
    
    /** The trade window closed: trades made in it are written to disk. */
    public static void onContainerClosed(EntityPlayerMP player) { 
        TraderDataManager.saveNow();
        CurrencyConfigManager.flush();
    }
    
    /** Sends the changed inventory to the player's client. */
    public static void onInventoryModified(EntityPlayerMP player) { 
        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        if (player.field_71070_bA != player.field_71069_bz) player.field_71070_bA.func_75142_b();
    }
    
    private static boolean itemMatches(ItemStack a, ItemStack b, boolean ignoreDamage, boolean ignoreNBT) {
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
            // Item, damage and, unless ignoreNBT, NBT; the stack sizes differ between a template and
            // a held stack.
            return a.func_77969_a(b) && (ignoreNBT || ItemStack.func_77970_a(a, b));
        }
    }
    
    private static boolean hasItems(EntityPlayerMP player, ItemStack item, int requiredCount, boolean ignoreDamage, boolean ignoreNBT) {
        // Stops counting as soon as the total is enough, so the whole inventory is scanned only
        // when the player falls short.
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
     * Takes items from the lowest slot indices first and clears slots that become empty. When the
     * player holds fewer than count, it removes what is there and gives no signal, so callers
     * should check hasItems first.
     */
    private static void removeItems(EntityPlayerMP player, ItemStack item, int count, boolean ignoreDamage, boolean ignoreNBT) {
        int remaining = count;
        for (int i = 0; i < player.field_71071_by.func_70302_i_() && remaining > 0; i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack == null || !itemMatches(stack, item, ignoreDamage, ignoreNBT)) continue;
            int take = Math.min(remaining, stack.field_77994_a);
            stack.field_77994_a -= take;
            remaining -= take;
            if (stack.field_77994_a <= 0) player.field_71071_by.func_70299_a(i, null);
        }
        // Marks the inventory dirty so the changed slots are sent to the client.
        player.field_71071_by.func_70296_d();
    }
}
