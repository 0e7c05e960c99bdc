package ru.garrarel.mods.wipesystem.common;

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

    @Override
    public String toString() {
        // Example: itemId 5, meta -1, price 10, flags 3 gives "5:*;10;onlystack,onlyowner".
        return itemId + ":" + (meta < 0 ? "*" : meta) + ";" + price
                + (flags == 0 ? "" : ";" + WipeFlags.format(flags));
    }
}
