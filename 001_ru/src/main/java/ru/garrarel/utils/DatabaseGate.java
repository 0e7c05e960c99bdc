package ru.garrarel.utils;

/**
 * ЗАГЛУШКА БАЗЫ ДАННЫХ (DatabaseGate)
 * Всегда блокирует подключения к базе данных.
 */
public final class DatabaseGate {

    private static Boolean loggedSkip;

    private DatabaseGate() {
    }

    // ВАЖНО: enabled() всегда возвращает false
    public static boolean enabled() {
        return false;
    }

    public static String withTimeouts(String url)
    {
        // Null passes through; a URL that already has a connect timeout is returned unchanged so
        // its own settings are not overridden.
        if (url == null || url.contains("connectTimeout=")) return url;
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "connectTimeout=5000&socketTimeout=15000";
    }

    public static boolean skip(String system) {
        if (enabled()) return false;
        // Prints the general notice only on the first skip; after that only the per-system line is
        // printed. The unsynchronized check can print twice under concurrent calls.
        if (loggedSkip == null) {
            loggedSkip = Boolean.TRUE;
            System.out.println("[SCS] Локальный мир: подключения к MySQL отключены.");
        }
        System.out.println("[SCS] " + system + ": подключение к БД пропущено.");
        // Always true because enabled() is false, so every caller skips its connection.
        return true;
    }
}
