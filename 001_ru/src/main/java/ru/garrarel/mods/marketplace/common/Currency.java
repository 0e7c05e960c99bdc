/*
 * Lot currencies, each with a display label; byId maps an ordinal back to a constant.
 */
package ru.garrarel.mods.marketplace.common;

/**
 * Валюта лота.
 */
public enum Currency {
    MLK("ЛК"),
    DM("ДМ");

    private final String display;

    Currency(String display) {
        this.display = display;
    }

    public String displayName() {
        return display;
    }

    public static Currency byId(int id) {
        Currency[] v = values();
        // Ids out of range, such as -1 or 2, give MLK instead of throwing.
        if (id < 0 || id >= v.length) return MLK;
        return v[id];
    }
}
