/*
 * Holds one entry of the air purchase showcase as final fields assigned once in the constructor:
 * its position index, the item id with its meta subtype, the price and the display name.
 */
package ru.garrarel.mods.wipesystem.common;

/**
 * Запись витрины покупки воздуха.
 */
public class WipeAir {

    public final int index;
    public final int itemId;
    public final int meta;
    public final int price;
    public final String name;   // null заменяется пустой строкой

    public WipeAir(int index, int itemId, int meta, int price, String name) {
        this.index = index;
        this.itemId = itemId;
        this.meta = meta;
        this.price = price;
        this.name = (name == null) ? "" : name;
    }
}
