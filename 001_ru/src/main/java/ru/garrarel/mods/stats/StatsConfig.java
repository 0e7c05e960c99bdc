/*
 * Reads the MySQL settings for stats once, in the constructor, from a Forge config file into final
 * fields. Any key missing from the file is written with its default.
 */
package ru.garrarel.mods.stats;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/** Настройки подключения статистики к MySQL. */
public class StatsConfig {

    public final String host;
    public final String user;
    public final String password;
    /** Таблица аккаунтов (nickname, reg_date). */
    public final String usersTable;

    public StatsConfig(File file) {
        Configuration config = new Configuration(file);
        config.load();
        // This key holds a full JDBC URL, not a bare host name.
        host = config.get("mysql", "host", "jdbc:mysql://127.0.0.1:3306/minecraft", "JDBC-адрес базы.").getString();
        user = config.get("mysql", "user", "root", "Пользователь.").getString();
        password = config.get("mysql", "password", "", "Пароль.").getString();
        usersTable = config.get("mysql", "usersTable", "users", "Таблица аккаунтов (nickname, reg_date).").getString();
        // The file is written only when a key had to be added.
        if (config.hasChanged()) config.save();
    }
}
