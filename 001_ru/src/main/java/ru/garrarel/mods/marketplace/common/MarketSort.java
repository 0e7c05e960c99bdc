/*
 * Sort orders for the lot list, each with a display label; next cycles through them in declaration
 * order.
 */
package ru.garrarel.mods.marketplace.common;

public enum MarketSort {
    PRICE_ASC("Цена ↑"),
    PRICE_DESC("Цена ↓"),
    TIME_ASC("Скоро истекут"),
    TIME_DESC("Новые");

    private final String display;

    MarketSort(String display) {
        this.display = display;
    }

    public String displayName() {
        return display;
    }

    public MarketSort next() {
        MarketSort[] v = values();
        // The modulo wraps the last order around, so TIME_DESC.next() is PRICE_ASC.
        return v[(ordinal() + 1) % v.length];
    }

    public static MarketSort byId(int id) {
        MarketSort[] v = values();
        // Ids out of range give TIME_DESC.
        return (id < 0 || id >= v.length) ? TIME_DESC : v[id];
    }
}
