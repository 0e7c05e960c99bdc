package ru.garrarel.mods.shop.server.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.garrarel.mods.shop.common.config.ShopConfig;

public class ShopDatabase {

    private org.sql2o.Sql2o database;
    private org.sql2o.Connection connection;
    private ExecutorService executor;

    private String table;

    public ShopDatabase(ShopConfig.MySqlSettings settings) {
        this(
                settings.getDatabaseUrl(),
                settings.getDatabaseUser(),
                settings.getDatabasePassword(),
                settings.getDatabaseTable()
        );
    }

    public ShopDatabase(String host, String username, String password, String tableUsers) {
        // The URL is passed through DatabaseGate.withTimeouts before use; the connection itself is
        // not opened until connect().
        this.database = new org.sql2o.Sql2o(ru.garrarel.utils.DatabaseGate.withTimeouts(host), username, password);

        table = tableUsers;
    }

    public void connect() {
        // When the gate skips this module, no connection or executor is created and getExecutor()
        // keeps returning null.
        if (ru.garrarel.utils.DatabaseGate.skip("Shop")) return;

        // Repeat calls are no-ops once either field is set, so connect() opens at most one
        // connection.
        if (connection != null || executor != null) return;

        try {
            // If open() throws, the executor is never created, leaving both fields null so a later
            // connect() can retry.
            connection = database.open();
            executor = Executors.newSingleThreadExecutor();
        } catch (org.sql2o.Sql2oException e) {
            System.out.println("Failed connection to database.");
            e.printStackTrace();
        }
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Returns null before a successful connect() and after disconnect().
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public int getPlayerMoney(String username) { return 0; }

    /**
     * Always returns -1, so every purchase goes down the insufficient-balance path in
     * PurchaseTask.
     */
    public int tryWithdraw(String username, int amount) { return -1; }
}
