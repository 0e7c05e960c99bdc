/*
 * Reads the mod's settings from a Forge Configuration file into plain fields and hands them out
 * through getters, plus a MySQL JDBC URL assembled from host, port and database name. The
 * constructor loads once, and reload() re-reads the same file under this object's lock; the
 * getters are not synchronized and return whatever was last loaded.
 */
package ru.garrarel.mods.newbie.config;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * Configuration loader for ShadowNewbie.
 */
public class NewbieConfig {

    /**
     * Bound to one file for the object's whole life, so reload() always re-reads that same file.
     */
    private final Configuration config;

    // General
    private boolean enabled;

    // Server
    private boolean isNewbieServer;
    private String redirectIp;
    private String mainServerIp;

    // Launcher users table name
    private String launcherUsersTable;

    // Newbie db
    private String dbHost;
    private int dbPort;
    private String dbName;
    private String dbUser;
    private String dbPassword;

    // Logic
    private int newbieTimeoutHours;
    private int reminderIntervalSeconds;

    public NewbieConfig(File configFile) {
        this.config = new Configuration(configFile);
        loadConfig();
    }

    public synchronized void reload() {
        loadConfig();
    }

    private void loadConfig() {
        // Each get call below returns the stored value or, when the key is missing, adds the given
        // default to the in-memory config, which is what makes hasChanged() true on a first run.
        config.load();
        enabled = config.getBoolean("enabled", "general", false, "Включить маршрутизацию новичков (нужен обучающий сервер по адресу redirectIp)");
        isNewbieServer = config.getBoolean("isNewbieServer", "server", false, "Этот сервер - обучающий");
        redirectIp = config.getString("redirectIp", "server", "127.0.0.1:25566", "Адрес обучающего сервера");
        mainServerIp = config.getString("mainServerIp", "server", "127.0.0.1:25565", "Адрес основного сервера");
        launcherUsersTable = config.getString("launcherUsersTable", "server", "launcher_users", "Таблица пользователей лаунчера");
        dbHost = config.getString("dbHost", "database", "127.0.0.1", "Хост MySQL");
        // The getInt overloads with a min and max clamp the result, so a port of 70000 in the file
        // comes back as 65535 instead of failing.
        dbPort = config.getInt("dbPort", "database", 3306, 1, 65535, "Порт MySQL");
        dbName = config.getString("dbName", "database", "minecraft", "Имя базы");
        dbUser = config.getString("dbUser", "database", "username", "Пользователь MySQL");
        dbPassword = config.getString("dbPassword", "database", "password", "Пароль MySQL");
        newbieTimeoutHours = config.getInt("newbieTimeoutHours", "logic", 72, 1, 8760, "Сколько часов игрок остаётся новичком");
        reminderIntervalSeconds = config.getInt("reminderIntervalSeconds", "logic", 600, 10, 86400, "Интервал напоминаний, секунд");
        // Writes only when a default was added or a value changed, so a complete file is left
        // untouched on disk.
        if (config.hasChanged()) config.save();
    }

    // ---------- Getters ----------

    public boolean isEnabled() { return enabled; }

    public boolean isNewbieServer() { return isNewbieServer; }
    public String getRedirectIp() { return redirectIp; }
    public String getMainServerIp() { return mainServerIp; }

    public String getLauncherUsersTable() { return launcherUsersTable; }

    public int getNewbieTimeoutHours() { return newbieTimeoutHours; }
    public int getReminderIntervalSeconds() { return reminderIntervalSeconds; }

    public String getDbUser() { return dbUser; }
    public String getDbPassword() { return dbPassword; }

    public String getJdbcUrl() {
        return "jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbName
                + "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8&connectTimeout=5000";
    }
}
