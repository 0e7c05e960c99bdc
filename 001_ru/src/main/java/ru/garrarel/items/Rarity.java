/*
 * Lists the six trophy rarities, each with a display name, a formatting-code prefix for text and
 * an ARGB frame colour. Items passes one to every trophy it creates, and the getters only read
 * these final values.
 */
package ru.garrarel.items;

/**
 * Редкость трофея: название, цвет текста (код §) и цвет рамки слота (ARGB).
 */
public enum Rarity {

    COMMON("Обычное", "\u00A7f", 0xFFFFFFFF),
    UNCOMMON("Необычное", "\u00A7a", 0xFF55FF55),
    RARE("Редкое", "\u00A79", 0xFF5555FF),
    EPIC("Эпическое", "\u00A75", 0xFFAA00AA),
    LEGENDARY("Легендарное", "\u00A76", 0xFFFFAA00),
    UNUSUAL("Необычайное", "\u00A7d", 0xFFFF55FF);

    private final String name;
    private final String textColor;
    private final int color;

    Rarity(String name, String textColor, int color) {
        this.name = name;
        this.textColor = textColor;
        this.color = color;
    }

    public String getName() { return name; }
    public String getTextColor() { return textColor; }
    public int getColor() { return color; }
}
