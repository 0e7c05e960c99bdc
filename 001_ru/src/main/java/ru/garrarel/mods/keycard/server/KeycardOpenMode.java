package ru.garrarel.mods.keycard.server;

/**
 * Режим метода открытия двери, определённый {@link KeycardEventHandler#resolveMode}.
 */
enum KeycardOpenMode {
    INSIDE("Открытие изнутри"),
    ALARM("Сигнализация: вход свободен"),
    HACKER("Взлом двери"),

    CARD("Открытие ключ-картой");

    /**
     * Human-readable label of the mode, shown to the player.
     */
    final String label;

    /**
     * Each constant carries a fixed label set once here.
     */
    KeycardOpenMode(String label) { this.label = label; }
}
