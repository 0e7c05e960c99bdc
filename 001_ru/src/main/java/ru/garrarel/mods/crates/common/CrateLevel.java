/*
 * Defines the three fixed crate tiers. Each tier carries a string id, a chat colour code, Russian
 * display words in several grammatical forms, a numeric rank and a loot description, and tiers can
 * be looked up by id.
 */
package ru.garrarel.mods.crates.common;

/** Уровни ящиков. */
public enum CrateLevel {
    GREEN ("green", "§a", "Зелёный", 1, "Зелёная", "зелёной", "Средний"),
    BLUE  ("blue",  "§9", "Синий",   2, "Синяя",   "синей",   "Высокий"),
    RED   ("red",   "§c", "Красный", 3, "Красная", "красной", "Очень высокий");

    public final String id;
    public final String color;
    public final String ru;
    public final int tier;
    public final String markNom;
    public final String markIns;
    public final String loot;

    CrateLevel(String id, String color, String ru, int tier, String markNom, String markIns, String loot) {
        this.id = id; this.color = color; this.ru = ru; this.tier = tier;
        this.markNom = markNom; this.markIns = markIns; this.loot = loot;
    }

    /**
     * Matches case-insensitively after trimming, so " Blue " finds BLUE. A null or unknown id
     * falls back to GREEN instead of returning null, so callers always get a level.
     */
    public static CrateLevel byId(String id) {
        if (id != null) {
            for (CrateLevel l : values()) if (l.id.equalsIgnoreCase(id.trim())) return l;
        }
        return GREEN;
    }
}
