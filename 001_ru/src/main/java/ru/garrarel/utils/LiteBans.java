package ru.garrarel.utils;

import java.util.UUID;

/**
 * ЗАГЛУШКА LiteBans
 * Всегда возвращает false (не мут, не бан).
 */
public class LiteBans {
    public static boolean isMuted(UUID uuid) {
        // Always false for any UUID, including null.
        return false;
    }

    public static boolean isBanned(UUID uuid) {
        // Always false, so no player is treated as banned.
        return false;
    }
}
