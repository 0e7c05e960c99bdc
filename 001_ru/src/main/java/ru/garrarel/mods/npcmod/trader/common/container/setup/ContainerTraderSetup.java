/*
 * Edits one trader's setup. 160 product slots, 6 currency slots, 4 armor slots and one held-item
 * slot are all backed by an inner TraderInventory, and 36 player-inventory slots follow them.
 * TraderInventory copies stacks out of TraderData and the entity when it is built, and the edits
 * stay in its arrays until the container closes. On close, saveToData writes currencies and
 * products back and removes slots that have nothing left. The five equipment stacks then go onto
 * the trader and TraderDataManager.saveNow runs. Product slots at or beyond pageCount * 16 neither
 * accept nor give up items.
 */
package ru.garrarel.mods.npcmod.trader.common.container.setup;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

import ru.garrarel.mods.npcmod.trader.common.data.TraderData;
import ru.garrarel.mods.npcmod.trader.common.entity.EntityTrader;
import ru.garrarel.mods.npcmod.trader.server.manager.TraderDataManager;

public class ContainerTraderSetup extends Container {

    public final EntityPlayer player;
    public final EntityTrader trader;
    public final TraderData data;
    public final TraderInventory traderInventory;

    /**
     * Products take trader-inventory indexes 0..159, currencies 160..165 and equipment 166..170.
     * func_70301_a, func_70299_a and func_82846_b all depend on this order.
     */
    public static final int MAX_PRODUCT_SLOTS = 160;
    public static final int CURRENCY_SLOTS = 6;
    public static final int ARMOR_SLOTS = 5;
    public static final int PRODUCT_COLS = 4;

    public ContainerTraderSetup(EntityPlayer player, EntityTrader trader) {
        this.player = player;
        this.trader = trader;
        this.data = trader.getTraderData();
        this.traderInventory = new TraderInventory(data, trader);

        // Products form 4 columns 46 pixels apart, with rows 22 pixels apart; product 9 is column
        // 1, row 2, at x = 18 + 46 = 64, y = 8 + 44 = 52.
        for (int i = 0; i < MAX_PRODUCT_SLOTS; i++) {
            int col = i % PRODUCT_COLS;
            int row = i / PRODUCT_COLS;
            int x = 18 + col * 46;
            int y = 8 + row * 22;
            this.func_75146_a(new ProductSlot(traderInventory, i, x, y));
        }

        for (int i = 0; i < CURRENCY_SLOTS; i++) {
            this.func_75146_a(new CurrencySlot(traderInventory, MAX_PRODUCT_SLOTS + i,
                    222 + i * 22, 18));
        }

        // слоты брони и предмета в руке размещены за пределами экрана
        int armorStartIndex = MAX_PRODUCT_SLOTS + CURRENCY_SLOTS;
        // The slot with type k accepts only stacks whose field_77881_a equals k (0 to 3). The
        // fifth slot, index 170, accepts any item.
        this.func_75146_a(new ArmorSlot(traderInventory, armorStartIndex, -9999, -9999, 0));
        this.func_75146_a(new ArmorSlot(traderInventory, armorStartIndex + 1, -9999, -9999, 1));
        this.func_75146_a(new ArmorSlot(traderInventory, armorStartIndex + 2, -9999, -9999, 2));
        this.func_75146_a(new ArmorSlot(traderInventory, armorStartIndex + 3, -9999, -9999, 3));
        this.func_75146_a(new HeldItemSlot(traderInventory, armorStartIndex + 4, -9999, -9999));

        // Player slots start at container index 171: main inventory indexes 9..35 take 171..197,
        // and the hotbar 0..8 takes 198..206.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int index = col + row * 9 + 9;
                this.func_75146_a(new Slot(player.field_71071_by, index, 8 + col * 18, 160 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(player.field_71071_by, col, 8 + col * 18, 218));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return trader != null && trader.func_70089_S();
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        ItemStack itemstack = null;
        Slot slot = (Slot) this.field_75151_b.get(index);

        if (slot != null && slot.func_75216_d()) {
            ItemStack itemstack1 = slot.func_75211_c();
            itemstack = itemstack1.func_77946_l();

            // 171 is the boundary: every index below it is trader-side, and every index from it to
            // the end belongs to the player.
            int traderSlotsEnd = MAX_PRODUCT_SLOTS + CURRENCY_SLOTS + ARMOR_SLOTS;

            if (index < traderSlotsEnd) {
                if (!this.func_75135_a(itemstack1, traderSlotsEnd, this.field_75151_b.size(), true)) {
                    return null;
                }
            } else {
                // An armor piece first tries the one equipment slot for its field_77881_a; a value
                // of 2 targets index 160 + 6 + 2 = 168. If that fails, it falls back to the
                // unlocked product slots.
                if (itemstack1.func_77973_b() instanceof ItemArmor) {
                    ItemArmor armor = (ItemArmor) itemstack1.func_77973_b();
                    int armorSlot = MAX_PRODUCT_SLOTS + CURRENCY_SLOTS + armor.field_77881_a;
                    if (!this.func_75135_a(itemstack1, armorSlot, armorSlot + 1, false)) {
                        // Only the first pageCount * 16 product slots are targets, capped at 160;
                        // with pageCount 3 that is slots 0..47.
                        if (!this.func_75135_a(itemstack1, 0, Math.min(MAX_PRODUCT_SLOTS, data.pageCount * 16), false)) {
                            return null;
                        }
                    }
                } else {
                    if (!this.func_75135_a(itemstack1, 0, Math.min(MAX_PRODUCT_SLOTS, data.pageCount * 16), false)) {
                        return null;
                    }
                }
            }

            // An emptied source slot is set to null; otherwise func_75218_e is called on it.
            if (itemstack1.field_77994_a == 0) {
                slot.func_75215_d(null);
            } else {
                slot.func_75218_e();
            }
        }
        return itemstack;
    }

    public void applyArmorToEntity() {
        for (int i = 0; i < ARMOR_SLOTS; i++) {
            // Index 4 is the held-item slot, so the loop covers the four armor pieces and the held
            // item; an empty slot passes null for the matching equipment.
            ItemStack armor = traderInventory.getArmor(i);
            trader.setEquipment(i, armor != null ? armor.func_77946_l() : null);
        }
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // The arrays must be written into data before TraderDataManager.saveNow, or the save would
        // miss this session's edits.
        traderInventory.saveToData();
        applyArmorToEntity();
        TraderDataManager.saveNow();
        if (!player.field_70170_p.field_72995_K) {
            // Name and skin are pushed from data to the entity only when field_72995_K is false on
            // the player's world.
            trader.setTraderName(data.getName());
            trader.setSkinName(data.getSkinName());
        }
    }

    public class TraderInventory implements IInventory {

        /**
         * Uses the same data and trader as the outer container. Edits exist only in the three
         * arrays below until saveToData copies them into data.
         */
        private final TraderData data;
        private final EntityTrader trader;
        private ItemStack[] products;
        private ItemStack[] currencies;
        private ItemStack[] armor;

        public TraderInventory(TraderData data, EntityTrader trader) {
            this.data = data;
            this.trader = trader;
            this.products = new ItemStack[MAX_PRODUCT_SLOTS];
            this.currencies = new ItemStack[CURRENCY_SLOTS];
            this.armor = new ItemStack[ARMOR_SLOTS];
            loadFromData();
        }

        public void loadFromData() {
            // Products and currencies are cleared first so a reload keeps no stack whose trade
            // slot is gone from data. Armor needs no clearing because every element is overwritten
            // below.
            for (int i = 0; i < products.length; i++) products[i] = null;
            for (int i = 0; i < CURRENCY_SLOTS; i++) currencies[i] = null;

            for (TraderData.TradeSlot slot : data.slots.values()) {
                // A trade slot with slotIndex of 160 or more, or with no product, does not appear
                // in the grid.
                if (slot.slotIndex < products.length && slot.product != null) {
                    products[slot.slotIndex] = slot.product.func_77946_l();
                }
            }

            for (int i = 0; i < CURRENCY_SLOTS; i++) {
                currencies[i] = data.getCurrency(i) != null ? data.getCurrency(i).func_77946_l() : null;
            }

            for (int i = 0; i < ARMOR_SLOTS; i++) {
                ItemStack entityArmor = trader.getEquipment(i);
                armor[i] = entityArmor != null ? entityArmor.func_77946_l() : null;
            }
        }

        public void saveToData() {
            // Runs before the set calls below, which need data.currencies to have at least six
            // positions.
            data.ensureMinCurrencies(CURRENCY_SLOTS);
            for (int i = 0; i < CURRENCY_SLOTS; i++) {
                data.currencies.set(i, currencies[i] != null ? currencies[i].func_77946_l() : null);
            }

            for (int i = 0; i < products.length; i++) {
                if (products[i] != null) {
                    TraderData.TradeSlot slot = data.getOrCreateSlot(i);
                    slot.product = products[i].func_77946_l();
                } else {
                    // An emptied grid cell only clears the product of an existing trade slot,
                    // keeping its prices and currency choices; no slot is created for it.
                    TraderData.TradeSlot existing = data.slots.get(i);
                    if (existing != null) {
                        existing.product = null;
                    }
                }
            }

            // удаляем слоты, в которых не осталось ни товара, ни настроек
            Iterator<Map.Entry<Integer, TraderData.TradeSlot>> it = data.slots.entrySet().iterator();
            while (it.hasNext()) {
                TraderData.TradeSlot s = it.next().getValue();
                // A slot is kept while it has a product, a positive price, a non-zero currency
                // slot or a currentItems other than 10000. A slot with currentItems of 10000 and
                // zeros elsewhere is removed.
                boolean hasData = s.product != null ||
                        s.buyPrice > 0 || s.sellPrice > 0 ||
                        s.buyCurrencySlot != 0 || s.sellCurrencySlot != 0 ||
                        s.currentItems != 10000;
                if (!hasData) {
                    it.remove();
                }
            }
        }

        @Override
        public int func_70302_i_() {
            return MAX_PRODUCT_SLOTS + CURRENCY_SLOTS + ARMOR_SLOTS;
        }

        @Override
        public ItemStack func_70301_a(int index) {
            // Below 160 means products; 160..165 are currencies at index - 160; 166..170 are
            // equipment at index - 166. Any higher index reads as null.
            if (index < MAX_PRODUCT_SLOTS) {
                return products[index];
            } else if (index < MAX_PRODUCT_SLOTS + CURRENCY_SLOTS) {
                return currencies[index - MAX_PRODUCT_SLOTS];
            } else if (index < MAX_PRODUCT_SLOTS + CURRENCY_SLOTS + ARMOR_SLOTS) {
                return armor[index - MAX_PRODUCT_SLOTS - CURRENCY_SLOTS];
            }
            return null;
        }

        @Override
        public ItemStack func_70298_a(int index, int count) {
            ItemStack stack = func_70301_a(index);
            if (stack != null) {
                ItemStack result;
                // A request that covers the whole stack returns that instance and empties the slot
                // through func_70299_a. A smaller request keeps the rest in place and still marks
                // data dirty.
                if (stack.field_77994_a <= count) {
                    result = stack;
                    func_70299_a(index, null);
                } else {
                    result = stack.func_77979_a(count);
                    func_70296_d();
                }
                return result;
            }
            return null;
        }

        @Override
        public ItemStack func_70304_b(int index) {
            return null;
        }

        @Override
        public void func_70299_a(int index, ItemStack stack) {
            if (index < MAX_PRODUCT_SLOTS) {
                products[index] = stack;
            } else if (index < MAX_PRODUCT_SLOTS + CURRENCY_SLOTS) {
                currencies[index - MAX_PRODUCT_SLOTS] = stack;
            } else if (index < MAX_PRODUCT_SLOTS + CURRENCY_SLOTS + ARMOR_SLOTS) {
                armor[index - MAX_PRODUCT_SLOTS - CURRENCY_SLOTS] = stack;
            }
            func_70296_d();
        }

        @Override
        public String func_145825_b() {
            return "TraderSetup";
        }

        @Override
        public boolean func_145818_k_() {
            return false;
        }

        @Override
        public int func_70297_j_() {
            return 64;
        }

        @Override
        public void func_70296_d() {
            // Only flags the data manager; TraderData itself changes only when saveToData runs.
            TraderDataManager.markDirty();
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
            // Always true here; ProductSlot and ArmorSlot apply their own limits.
            return true;
        }

        public ItemStack getProduct(int index) {
            return index < products.length ? products[index] : null;
        }

        public ItemStack getCurrency(int index) {
            return index < CURRENCY_SLOTS ? currencies[index] : null;
        }

        public ItemStack getArmor(int index) {
            return index < ARMOR_SLOTS ? armor[index] : null;
        }

        public void setArmor(int index, ItemStack stack) {
            if (index < ARMOR_SLOTS) {
                armor[index] = stack;
                func_70296_d();
            }
        }
    }

    public class ProductSlot extends Slot {
        /**
         * Equals the inventory index, which for product slots is also the grid position checked
         * against pageCount * 16.
         */
        private final int slotIndex;

        public ProductSlot(IInventory inv, int index, int x, int y) {
            super(inv, index, x, y);
            this.slotIndex = index;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            // With pageCount 2, slots 0..31 accept items and allow removal, while slots 32 and
            // above do neither.
            return slotIndex < data.pageCount * 16;
        }

        @Override
        public boolean func_82869_a(EntityPlayer player) {
            return slotIndex < data.pageCount * 16;
        }

        public boolean isVisible() {
            return slotIndex < data.pageCount * 16;
        }
    }

    public class CurrencySlot extends Slot {
        public CurrencySlot(IInventory inv, int index, int x, int y) {
            super(inv, index, x, y);
        }
    }

    public class ArmorSlot extends Slot {
        private final int armorType;

        public ArmorSlot(IInventory inv, int index, int x, int y, int armorType) {
            super(inv, index, x, y);
            this.armorType = armorType;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            if (stack == null) return false;
            if (!(stack.func_77973_b() instanceof ItemArmor)) return false;
            ItemArmor armor = (ItemArmor) stack.func_77973_b();
            // Compares the piece's field_77881_a with the type fixed at construction, which is
            // 0..3 in this container.
            return armor.field_77881_a == armorType;
        }

        @Override
        public int func_75219_a() {
            // Each equipment slot holds one item at most.
            return 1;
        }
    }

    public class HeldItemSlot extends Slot {
        public HeldItemSlot(IInventory inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            return true;
        }

        @Override
        public int func_75219_a() {
            return 1;
        }
    }

    public boolean isSlotVisible(int slotIndex) {
        // Gives the same answer as ProductSlot.isVisible for product indexes; currency, equipment
        // and player slots always count as visible.
        if (slotIndex < MAX_PRODUCT_SLOTS) {
            return slotIndex < data.pageCount * 16;
        }
        return true;
    }
}
