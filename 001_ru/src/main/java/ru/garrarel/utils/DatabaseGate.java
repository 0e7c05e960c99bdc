package ru.garrarel.utils;

/**
 * ЗАГЛУШКА БАЗЫ ДАННЫХ (DatabaseGate)
 * Подключения к базе данных делаются на выделенном сервере и пропускаются в локальном мире.
 */
public final class DatabaseGate {

    private static Boolean loggedSkip;

    private DatabaseGate() {
    }

    // Подключения к MySQL делаются только на выделенном сервере, в локальном мире — пропускаются.
    public static boolean enabled() {
        net.minecraft.server.MinecraftServer server = net.minecraft.server.MinecraftServer.func_71276_C();
        return server != null && server.func_71262_S();
    }

    /**
     * Applies a schema shipped with the main code (resource /schema/NAME.sql: statements ended by
     * ';') on the given connection; the statements create only what is missing.
     */
    public static void applySchema(org.sql2o.Connection connection, String name) {
        java.io.InputStream in = DatabaseGate.class.getResourceAsStream("/schema/" + name + ".sql");
        if (in == null) return;
        try (java.util.Scanner sc = new java.util.Scanner(in, "UTF-8").useDelimiter(";")) {
            while (sc.hasNext()) {
                String sql = sc.next().trim();
                if (!sql.isEmpty()) connection.createQuery(sql).executeUpdate();
            }
        }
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
        return true;
    }
}
