/*
 * Holds one trader's editable state and converts it to and from an NBT compound: name and skin, a
 * page count that sets how many trade slots exist, a currency table kept as two parallel lists of
 * items and amounts, trade slots keyed by slot index, and a movement route with its progress.
 * readFromNBT rebuilds an instance from what writeToNBT wrote, padding missing currency entries
 * with a default amount and guaranteeing at least three. copyFrom and copyMovementFrom copy the
 * trading part and the route part separately, duplicating item stacks and point arrays.
 */
package ru.garrarel.mods.npcmod.trader.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class TraderData {
   /**
    * Set only by the constructor; copyFrom leaves it alone, so a copy keeps its own identity.
    */
   private String uuid;
   private String name = "Торговец";
   private String skinName = "Steve";
   /**
    * Each page holds 16 slots, so this bounds which slot indices count as active.
    */
   public int pageCount = 1;
   public boolean ignoreDamage = false;
   public boolean ignoreNBT = true;
   /**
    * Parallel to currencyAmounts: entry i of each list describes the same currency, and a null
    * item marks an unset currency.
    */
   public List<ItemStack> currencies = new ArrayList();
   public List<Integer> currencyAmounts = new ArrayList();
   /**
    * Keyed by slot index; an entry may exist with a null product, and such slots are skipped by
    * getActiveSlots and by writeToNBT.
    */
   public Map<Integer, TraderData.TradeSlot> slots = new HashMap();
   public boolean movement = false;
   public int movementTime = 0;
   public List<double[]> movementPositions = new ArrayList();
   /**
    * Route progress, saved and restored with the rest of the data.
    */
   public int movementIndex = 0;
   public long movementNextAtMs = 0L;
   private static final int DEFAULT_CURRENCY_AMOUNT = 3211233;

   public boolean movementActive() {
      // A route needs at least two points and a positive time to count as running.
      return this.movement && this.movementTime > 0 && this.movementPositions.size() > 1;
   }

   /**
    * Copies only the route; the index and timer reset to zero, so the copy starts its route from
    * the first point.
    */
   public void copyMovementFrom(TraderData other) {
      if(other != null) {
         this.movement = other.movement;
         this.movementTime = other.movementTime;
         this.movementPositions = new ArrayList();

         for(double[] p : other.movementPositions) {
            // Copies the first three coordinates into a new array, so later edits to either route
            // do not affect the other.
            this.movementPositions.add(new double[]{p[0], p[1], p[2]});
         }

         this.movementIndex = 0;
         this.movementNextAtMs = 0L;
      }
   }

   public double[] movementPoint(int index) {
      if(this.movementPositions.isEmpty()) {
         return null;
      } else {
         // Wrap the index into the list range, negative values included
         int i = index % this.movementPositions.size();
         // Java's remainder keeps the sign of the index, so with three points index -1 gives -1
         // and becomes 2, the last point.
         if(i < 0) {
            i += this.movementPositions.size();
         }

         return (double[])this.movementPositions.get(i);
      }
   }

   public TraderData(String uuid) {
      this.uuid = uuid;
   }

   /**
    * Copies the trading setup but not the UUID or the route; each currency stack and slot product
    * is duplicated with ItemStack.copy, and the old lists and map are cleared first.
    */
   public void copyFrom(TraderData other) {
      if(other != null) {
         this.name = other.name;
         this.skinName = other.skinName;
         this.pageCount = other.pageCount;
         this.ignoreDamage = other.ignoreDamage;
         this.ignoreNBT = other.ignoreNBT;
         this.currencies.clear();

         for(ItemStack cur : other.currencies) {
            this.currencies.add(cur != null?cur.func_77946_l():null);
         }

         this.currencyAmounts.clear();
         this.currencyAmounts.addAll(other.currencyAmounts);
         this.slots.clear();

         for(Map.Entry<Integer, TraderData.TradeSlot> e : other.slots.entrySet()) {
            TraderData.TradeSlot src = (TraderData.TradeSlot)e.getValue();
            TraderData.TradeSlot dst = new TraderData.TradeSlot(src.slotIndex);
            dst.product = src.product != null?src.product.func_77946_l():null;
            dst.buyCurrencySlot = src.buyCurrencySlot;
            dst.buyPrice = src.buyPrice;
            dst.sellCurrencySlot = src.sellCurrencySlot;
            dst.sellPrice = src.sellPrice;
            // The remaining slot fields are plain ints, so assignment is enough.
            dst.currentItems = src.currentItems;
            this.slots.put((Integer)e.getKey(), dst);
         }

      }
   }

   public String getUUID() {
      return this.uuid;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getSkinName() {
      return this.skinName;
   }

   public void setSkinName(String skin) {
      this.skinName = skin;
   }

   public int getTotalSlots() {
      // For example, two pages give 32 slot indices, 0 to 31.
      return this.pageCount * 16;
   }

   public int getCurrencyCount() {
      return this.currencies.size();
   }

   public ItemStack getCurrency(int index) {
      // An out-of-range index gives null, the same as an unset currency.
      return index >= 0 && index < this.currencies.size()?(ItemStack)this.currencies.get(index):null;
   }

   public int getCurrencyAmount(int index) {
      return index >= 0 && index < this.currencyAmounts.size()?((Integer)this.currencyAmounts.get(index)).intValue():0;
   }

   public void setCurrencyAmount(int index, int amount) {
      // Pads with the default amount up to the index. For example, with one amount and index 3,
      // entries 1 to 3 are added before entry 3 is set. A negative index skips the loop and makes
      // ArrayList.set throw.
      while(this.currencyAmounts.size() <= index) {
         this.currencyAmounts.add(Integer.valueOf(3211233));
      }

      this.currencyAmounts.set(index, Integer.valueOf(amount));
   }

   public int addCurrency(ItemStack stack, int amount) {
      // Appends to both lists and returns the shared new index; this assumes the two lists have
      // the same length beforehand.
      this.currencies.add(stack);
      this.currencyAmounts.add(Integer.valueOf(amount));
      return this.currencies.size() - 1;
   }

   public void ensureMinCurrencies(int count) {
      // Each list is padded on its own, so lists of unequal length both end up with at least count
      // entries.
      while(this.currencies.size() < count) {
         this.currencies.add((ItemStack)null);
      }

      while(this.currencyAmounts.size() < count) {
         this.currencyAmounts.add(Integer.valueOf(3211233));
      }

   }

   public List<TraderData.TradeSlot> getActiveSlots() {
      List<TraderData.TradeSlot> result = new ArrayList();

      // Scans indices in order within the page range only, so slots stored past pageCount * 16
      // stay in the map but are not returned.
      for(int i = 0; i < this.pageCount * 16; ++i) {
         TraderData.TradeSlot slot = (TraderData.TradeSlot)this.slots.get(Integer.valueOf(i));
         if(slot != null && slot.product != null) {
            result.add(slot);
         }
      }

      return result;
   }

   public TraderData.TradeSlot getOrCreateSlot(int index) {
      // A new slot has no product, so it stays inactive until a product is set.
      if(!this.slots.containsKey(Integer.valueOf(index))) {
         this.slots.put(Integer.valueOf(index), new TraderData.TradeSlot(index));
      }

      return (TraderData.TradeSlot)this.slots.get(Integer.valueOf(index));
   }

   public NBTTagCompound writeToNBT() {
      NBTTagCompound nbt = new NBTTagCompound();
      nbt.func_74778_a("UUID", this.uuid);
      nbt.func_74778_a("Name", this.name);
      nbt.func_74778_a("Skin", this.skinName);
      nbt.func_74768_a("PageCount", this.pageCount);
      nbt.func_74757_a("IgnoreDamage", this.ignoreDamage);
      nbt.func_74757_a("IgnoreNBT", this.ignoreNBT);
      // Each currency tag carries its list position as SlotIndex, and the item's own fields are
      // written into that same compound.
      nbt.func_74768_a("CurrencyCount", this.currencies.size());
      NBTTagList currList = new NBTTagList();

      for(int i = 0; i < this.currencies.size(); ++i) {
         NBTTagCompound tag = new NBTTagCompound();
         tag.func_74768_a("SlotIndex", i);
         if(this.currencies.get(i) != null) {
            ((ItemStack)this.currencies.get(i)).func_77955_b(tag);
            tag.func_74757_a("HasItem", true);
         } else {
            tag.func_74757_a("HasItem", false);
         }

         // If the amount list is shorter than the currency list, the missing amount is written as
         // the same value as DEFAULT_CURRENCY_AMOUNT.
         int amount = i < this.currencyAmounts.size()?((Integer)this.currencyAmounts.get(i)).intValue():3211233;
         tag.func_74768_a("CurrencyAmount", amount);
         currList.func_74742_a(tag);
      }

      nbt.func_74782_a("Currencies", currList);

      // Also writes up to the first three amounts as separate top-level keys; readFromNBT lets
      // these override the list values.
      for(int i = 0; i < Math.min(3, this.currencyAmounts.size()); ++i) {
         nbt.func_74768_a("CurrAmount_" + i, ((Integer)this.currencyAmounts.get(i)).intValue());
      }

      NBTTagList slotList = new NBTTagList();

      // HashMap order is not fixed, but each slot tag stores its own Index, so reading does not
      // depend on order.
      for(TraderData.TradeSlot slot : this.slots.values()) {
         if(slot != null && slot.product != null) {
            slotList.func_74742_a(slot.writeToNBT());
         }
      }

      nbt.func_74782_a("Slots", slotList);
      nbt.func_74757_a("Movement", this.movement);
      nbt.func_74768_a("MovementTime", this.movementTime);
      nbt.func_74768_a("MovementIndex", this.movementIndex);
      nbt.func_74772_a("MovementNextAt", this.movementNextAtMs);
      NBTTagList posList = new NBTTagList();

      for(double[] p : this.movementPositions) {
         NBTTagCompound tag = new NBTTagCompound();
         tag.func_74780_a("X", p[0]);
         tag.func_74780_a("Y", p[1]);
         tag.func_74780_a("Z", p[2]);
         posList.func_74742_a(tag);
      }

      nbt.func_74782_a("MovementPositions", posList);
      return nbt;
   }

   public static TraderData readFromNBT(NBTTagCompound nbt) {
      TraderData data = new TraderData(nbt.func_74779_i("UUID"));
      data.name = nbt.func_74779_i("Name");
      data.skinName = nbt.func_74779_i("Skin");
      // A missing PageCount reads as 0, so the page count is raised to at least 1.
      data.pageCount = Math.max(1, nbt.func_74762_e("PageCount"));
      data.ignoreDamage = nbt.func_74767_n("IgnoreDamage");
      data.ignoreNBT = nbt.func_74767_n("IgnoreNBT");
      data.currencies.clear();
      data.currencyAmounts.clear();
      // Reads only compound entries; a missing key gives an empty list and skips this block.
      NBTTagList currList = nbt.func_150295_c("Currencies", 10);
      if(currList.func_74745_c() > 0) {
         // Finds the highest SlotIndex so both lists can be sized before filling. For example,
         // tags with indices 0 and 4 give five entries, where 1 to 3 stay null with the default
         // amount.
         int maxIdx = 0;

         for(int i = 0; i < currList.func_74745_c(); ++i) {
            int idx = currList.func_150305_b(i).func_74762_e("SlotIndex");
            if(idx > maxIdx) {
               maxIdx = idx;
            }
         }

         for(int i = 0; i <= maxIdx; ++i) {
            data.currencies.add((ItemStack)null);
            data.currencyAmounts.add(Integer.valueOf(3211233));
         }

         for(int i = 0; i < currList.func_74745_c(); ++i) {
            NBTTagCompound tag = currList.func_150305_b(i);
            int idx = tag.func_74762_e("SlotIndex");
            // Negative indices fail this check and are dropped.
            if(idx >= 0 && idx < data.currencies.size()) {
               if(tag.func_74764_b("HasItem")) {
                  // A HasItem of false leaves the null placeholder in place.
                  if(tag.func_74767_n("HasItem")) {
                     data.currencies.set(idx, ItemStack.func_77949_a(tag));
                  }
               } else {
                  // No HasItem flag: keep the item only if the tag yields one
                  ItemStack loaded = ItemStack.func_77949_a(tag);
                  if(loaded != null) {
                     data.currencies.set(idx, loaded);
                  }
               }

               // Without a stored amount, the default from the padding step stays.
               if(tag.func_74764_b("CurrencyAmount")) {
                  data.currencyAmounts.set(idx, Integer.valueOf(tag.func_74762_e("CurrencyAmount")));
               }
            }
         }
      }

      // Runs after the list so these keys win for indices 0 to 2, padding the amount list when it
      // is shorter.
      for(int i = 0; i < 3; ++i) {
         if(nbt.func_74764_b("CurrAmount_" + i)) {
            while(data.currencyAmounts.size() <= i) {
               data.currencyAmounts.add(Integer.valueOf(3211233));
            }

            data.currencyAmounts.set(i, Integer.valueOf(nbt.func_74762_e("CurrAmount_" + i)));
         }
      }

      // Guarantees at least three currency entries, even when nothing was stored.
      data.ensureMinCurrencies(3);
      data.slots.clear();
      NBTTagList slotList = nbt.func_150295_c("Slots", 10);

      for(int i = 0; i < slotList.func_74745_c(); ++i) {
         TraderData.TradeSlot slot = TraderData.TradeSlot.readFromNBT(slotList.func_150305_b(i));
         if(slot != null) {
            // Slots go into the map under their stored index, so if two tags share an index the
            // later one replaces the earlier.
            data.slots.put(Integer.valueOf(slot.slotIndex), slot);
         }
      }

      // Each movement key is read only when present, so older data keeps the constructor defaults.
      if(nbt.func_74764_b("Movement")) {
         data.movement = nbt.func_74767_n("Movement");
      }

      if(nbt.func_74764_b("MovementTime")) {
         data.movementTime = nbt.func_74762_e("MovementTime");
      }

      if(nbt.func_74764_b("MovementIndex")) {
         data.movementIndex = nbt.func_74762_e("MovementIndex");
      }

      if(nbt.func_74764_b("MovementNextAt")) {
         data.movementNextAtMs = nbt.func_74763_f("MovementNextAt");
      }

      NBTTagList posList = nbt.func_150295_c("MovementPositions", 10);

      for(int i = 0; i < posList.func_74745_c(); ++i) {
         NBTTagCompound tag = posList.func_150305_b(i);
         data.movementPositions.add(new double[]{tag.func_74769_h("X"), tag.func_74769_h("Y"), tag.func_74769_h("Z")});
      }

      return data;
   }

   public static class TradeSlot {
      public int slotIndex;
      public ItemStack product;
      public int buyCurrencySlot = 0;
      public int buyPrice = 0;
      public int sellCurrencySlot = 0;
      public int sellPrice = 0;
      /**
       * Defaults to 10000, and readFromNBT uses the same value when the key is absent.
       */
      public int currentItems = 10000;

      public TradeSlot(int index) {
         this.slotIndex = index;
      }

      public int getDynamicBuyPrice() {
         // Returns the fixed buy price unchanged.
         return this.buyPrice;
      }

      public NBTTagCompound writeToNBT() {
         NBTTagCompound nbt = new NBTTagCompound();
         nbt.func_74768_a("Index", this.slotIndex);
         nbt.func_74768_a("BuyCurrency", this.buyCurrencySlot);
         nbt.func_74768_a("BuyPrice", this.buyPrice);
         nbt.func_74768_a("SellCurrency", this.sellCurrencySlot);
         nbt.func_74768_a("SellPrice", this.sellPrice);
         nbt.func_74768_a("CurrentItems", this.currentItems);
         if(this.product != null) {
            // Unlike currency tags, the product is nested under its own Product compound.
            NBTTagCompound prodTag = new NBTTagCompound();
            this.product.func_77955_b(prodTag);
            nbt.func_74782_a("Product", prodTag);
         }

         return nbt;
      }

      public static TraderData.TradeSlot readFromNBT(NBTTagCompound nbt) {
         TraderData.TradeSlot slot = new TraderData.TradeSlot(nbt.func_74762_e("Index"));
         slot.buyCurrencySlot = nbt.func_74762_e("BuyCurrency");
         slot.buyPrice = nbt.func_74762_e("BuyPrice");
         slot.sellCurrencySlot = nbt.func_74762_e("SellCurrency");
         slot.sellPrice = nbt.func_74762_e("SellPrice");
         slot.currentItems = nbt.func_74764_b("CurrentItems")?nbt.func_74762_e("CurrentItems"):10000;
         if(nbt.func_74764_b("Product")) {
            // Without a Product key the product stays null, which makes the slot inactive.
            slot.product = ItemStack.func_77949_a(nbt.func_74775_l("Product"));
         }

         return slot;
      }
   }
}
