/*
 * Represents one row of the sale table: an item id, a meta value or a negative wildcard, a price
 * and a flag mask that is read through WipeFlags. WipeTable indexes these rows by id and meta, and
 * reads their price and flags to decide whether a stack sells and for how much.
 */
package ru.garrarel.mods.wipesystem.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Одна запись таблицы скупки: "id:meta;цена[;флаги]".
 * meta < 0 означает "любой подтип этого предмета" (в toString — "*").
 */
public class WipeEntry {

    public final int itemId;
    public final int meta;
    public final int price;
    /** Битовая маска WipeFlags (onlystack/onlyowner/air). */
    public final int flags;

    public WipeEntry(int itemId, int meta, int price, int flags) {
        this.itemId = itemId;
        this.meta = meta;
        this.price = price;
        this.flags = flags;
    }

    public boolean onlyStack() { return WipeFlags.has(flags, WipeFlags.ONLYSTACK); }

    public boolean onlyOwner() { return WipeFlags.has(flags, WipeFlags.ONLYOWNER); }

    public boolean air() { return WipeFlags.has(flags, WipeFlags.AIR); }

    /** Есть ли у игрока в инвентаре предмет этой записи. */
    public boolean find(EntityPlayer player) {
        // Scans only the main inventory array. A negative meta matches any damage value, so meta
        // -1 matches both 5:0 and 5:3.
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null && Item.func_150891_b(stack.func_77973_b()) == itemId
                    && (meta < 0 || stack.func_77960_j() == meta)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Produces the config row format, so id 5, meta -1, price 10 and flags 3 give
        // "5:*;10;onlystack,onlyowner".
        return itemId + ":" + (meta < 0 ? "*" : meta) + ";" + price
                + (flags == 0 ? "" : ";" + WipeFlags.format(flags));
    }
}
