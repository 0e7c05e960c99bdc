/*
 * Loads database connection settings from a Forge config file in the constructor. It exposes the
 * user, the password and a MySQL JDBC URL assembled from the host, port and database name.
 */
package ru.garrarel.mods.verify.config;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * Настройки ShadowVerify: подключение к MySQL.
 */
public class VerifyConfig {

    private final Configuration config;

    private String dbHost;
    private int dbPort;
    private String dbName;
    private String dbUser;
    private String dbPassword;

    public VerifyConfig(File configFile) {
        this.config = new Configuration(configFile);
        config.load();
        dbHost = config.getString("dbHost", "database", "127.0.0.1", "Хост MySQL");
        // The port is read within the range 1 to 65535.
        dbPort = config.getInt("dbPort", "database", 3306, 1, 65535, "Порт MySQL");
        dbName = config.getString("dbName", "database", "minecraft", "Имя базы");
        dbUser = config.getString("dbUser", "database", "username", "Пользователь MySQL");
        dbPassword = config.getString("dbPassword", "database", "password", "Пароль MySQL");
        // The file is written only when a key had to be added with its default.
        if (config.hasChanged()) config.save();
    }

    public String getDbUser() { return dbUser; }
    public String getDbPassword() { return dbPassword; }

    public String getJdbcUrl() {
        return "jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbName
                + "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8&connectTimeout=5000";
    }
}
