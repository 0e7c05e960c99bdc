/*
 * Lot kinds, each with a display label; byId maps an ordinal back to a constant.
 */
package ru.garrarel.mods.marketplace.common;

public enum LotType {
    BUYOUT("Выкуп"),
    AUCTION("Аукцион");

    private final String display;

    LotType(String display) {
        this.display = display;
    }

    public String displayName() {
        return display;
    }

    public static LotType byId(int id) {
        LotType[] v = values();
        // Ids out of range, such as -1 or 2, give BUYOUT instead of throwing.
        if (id < 0 || id >= v.length) return BUYOUT;
        return v[id];
    }
}
