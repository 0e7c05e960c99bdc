/*
 * Maps a drop chance to one of five rarity tiers and turns a tier into an accent color, a backdrop
 * color, a chat formatting prefix and a Russian label. Each tier lookup falls back to the common
 * tier's value for unknown numbers, so out-of-range bytes still render.
 */
package ru.garrarel.mods.shop.common;

public final class CaseRarity {

    public static final byte COMMON = 0;
    public static final byte UNCOMMON = 1;
    public static final byte RARE = 2;
    public static final byte EPIC = 3;
    public static final byte LEGENDARY = 4;

    private CaseRarity() {}

    /**
     * Thresholds are checked from the highest down, and each one is inclusive: 20 gives COMMON, 10
     * gives UNCOMMON, 2.5 gives RARE, 1 gives EPIC, and 0.3 or any negative value gives LEGENDARY.
     */
    public static byte fromChance(float chancePercent) {
        if (chancePercent >= 20f) return COMMON;
        if (chancePercent >= 8f)  return UNCOMMON;
        if (chancePercent >= 2.5f) return RARE;
        if (chancePercent >= 0.5f) return EPIC;
        return LEGENDARY;
    }

    /**
     * Returns an opaque ARGB color, with FF as the alpha byte, for the tier accent; the byte
     * constants widen to int for the case labels.
     */
    public static int color(int rarity) {
        switch (rarity) {
            case UNCOMMON:  return 0xFF5BD97A;
            case RARE:      return 0xFF3B82F6;
            case EPIC:      return 0xFFA855F7;
            case LEGENDARY: return 0xFFFFC629;
            case COMMON:
            default:        return 0xFF7A716A;
        }
    }

    public static int backdrop(int rarity) {
        switch (rarity) {
            case UNCOMMON:  return 0xFF14261A;
            case RARE:      return 0xFF11203A;
            case EPIC:      return 0xFF221436;
            case LEGENDARY: return 0xFF33260A;
            case COMMON:
            default:        return 0xFF1A1614;
        }
    }

    /**
     * Returns a section-sign formatting prefix to place before chat text.
     */
    public static String chatColor(int rarity) {
        switch (rarity) {
            case UNCOMMON:  return "\u00a7a";
            case RARE:      return "\u00a79";
            case EPIC:      return "\u00a7d";
            case LEGENDARY: return "\u00a76";
            case COMMON:
            default:        return "\u00a77";
        }
    }

    /**
     * Returns the opaque ARGB color for the first section sign that is followed by a recognized
     * color character; any other code is skipped. For example, in "§l§cX" the 'l' falls to
     * default, the scan moves on to 'c', and the result is 0xFFFF5555. Null text, or text with no
     * match, yields 0, which is fully transparent.
     */
    public static int colorFromCodes(String text) {
        if (text == null) return 0x00000000;
        // The loop stops one character short of the end, so a trailing section sign with no code
        // after it is ignored instead of being read past the string.
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) != '\u00a7') continue;
            char code = Character.toLowerCase(text.charAt(i + 1));
            switch (code) {
                case '1': return 0xFF3C3CDC;
                case '2': return 0xFF00AA00;
                case '3': return 0xFF00AAAA;
                case '4': return 0xFFCC2222;
                case '5': return 0xFFAA00AA;
                case '6': return 0xFFFFAA00;
                case '7': return 0xFFAAAAAA;
                case '8': return 0xFF6E6E6E;
                case '9': return 0xFF5555FF;
                case 'a': return 0xFF55FF55;
                case 'b': return 0xFF55FFFF;
                case 'c': return 0xFFFF5555;
                case 'd': return 0xFFFF55FF;
                case 'e': return 0xFFFFFF55;
                case 'f': return 0xFFFFFFFF;
                default:   break;
            }
        }
        return 0x00000000;
    }

    /**
     * Unknown values get the common label.
     */
    public static String label(int rarity) {

        switch (rarity) {

            case UNCOMMON:
                return "Необычный";
            case RARE:
                return "Редкий";
            case EPIC:
                return "Эпический";
            case LEGENDARY:
                return "Легендарный";
            case COMMON:
            default:
                return "Обычный";
        }
    }
}
