package ru.garrarel.boost;

import net.minecraft.util.EnumChatFormatting;

/**
 * Редкость усилителя. Порядок объявления — это ordinal, который хранится в метаданных предмета
 * и проверяется маской BoostType.allowedRarities (бит i = ordinal i).
 */
public enum BoostRarity {

    /**
     * The declaration order is the stored ordinal and bit i of BoostType masks. Append new
     * rarities at the end, because reordering changes items already stored. The multiplier is
     * ordinal + 1.
     */
    COMMON("Обычный", EnumChatFormatting.WHITE, 1.0f),
    UNCOMMON("Необычный", EnumChatFormatting.GREEN, 2.0f),
    RARE("Редкий", EnumChatFormatting.BLUE, 3.0f),
    EPIC("Эпический", EnumChatFormatting.DARK_PURPLE, 4.0f),
    LEGENDARY("Легендарный", EnumChatFormatting.GOLD, 5.0f),
    MYTHIC("Мифический", EnumChatFormatting.RED, 6.0f),
    EXOTIC("Экзотический", EnumChatFormatting.LIGHT_PURPLE, 7.0f);

    private final String displayName;
    private final EnumChatFormatting color;
    private final float multiplier;

    BoostRarity(String displayName, EnumChatFormatting color, float multiplier) {
        this.displayName = displayName;
        this.color = color;
        this.multiplier = multiplier;
    }

    public String getDisplayName() { return displayName; }
    public EnumChatFormatting getColor() { return color; }
    public float getMultiplier() { return multiplier; }

    /** Входит ли эта редкость в битовую маску (бит ordinal). */
    public boolean isIn(int mask) {
        // RARE is ordinal 2, so it passes mask 4 (0b100). Mask 3 allows only COMMON and UNCOMMON.
        return (mask & (1 << ordinal())) != 0;
    }

    /** Редкость по ordinal; значение вне диапазона даёт COMMON. */
    public static BoostRarity byOrdinal(int ordinal) {
        BoostRarity[] values = values();
        // Bad metadata such as -1 or 7 falls back to COMMON and never throws.
        if (ordinal < 0 || ordinal >= values.length) return COMMON;
        return values[ordinal];
    }
}
