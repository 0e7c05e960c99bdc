/*
 * Wraps a wallet table reached through sql2o with one open connection, one single-thread executor
 * for callers to submit work to, and two balance operations. connect must succeed before the
 * balance methods touch the table; until then, after a failed open or after disconnect, reads
 * return 0 and withdrawals return -1. DatabaseGate supplies the URL with timeouts, can skip
 * connecting entirely, and applies the schema once the connection is open.
 */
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
        this.database = new org.sql2o.Sql2o(ru.garrarel.utils.DatabaseGate.withTimeouts(host), username, password);

        table = tableUsers;
    }

    public void connect() {
        if (ru.garrarel.utils.DatabaseGate.skip("Shop")) return;

        // Guards against a second connect; disconnect clears both fields, so a later connect opens
        // them again.
        if (connection != null || executor != null) return;

        try {
            connection = database.open();
            // The executor is created only after the open succeeds, so a failed open leaves both
            // fields null and getExecutor returns null.
            executor = Executors.newSingleThreadExecutor();
            ru.garrarel.utils.DatabaseGate.applySchema(connection, "users");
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
     * Returns null while not connected; the buy handler then falls back to the server-thread
     * queue.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The balance of the wallet row; 0 when there is no row or no connection.
     */
    public int getPlayerMoney(String username) {
        if (connection == null) return 0;
        try {
            Integer row = connection.createQuery("SELECT `balance` FROM " + table + " WHERE nickname = :u")
                    .addParameter("u", username)
                    .executeScalar(Integer.class);
            // A query error also yields 0, so callers cannot tell a failed read from an empty
            // wallet.
            return row == null ? 0 : row.intValue();
        } catch (org.sql2o.Sql2oException e) {
            System.out.println("Failed to read balance of " + username);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Withdraws amount only if the balance covers it and returns the new balance; -1 when it was
     * refused (too little money, no row, no connection).
     */
    public int tryWithdraw(String username, int amount) {
        if (connection == null) return -1;
        try {
            // The balance check and the subtraction run in one UPDATE, so the row changes only
            // when it covers the amount: balance 100 and amount 30 updates one row and the re-read
            // returns 70, while balance 20 updates none and gives -1.
            int updated = connection.createQuery("UPDATE " + table
                            + " SET `balance` = `balance` - :amt WHERE nickname = :u AND `balance` >= :amt")
                    .addParameter("amt", amount)
                    .addParameter("u", username)
                    .executeUpdate()
                    .getResult();
            if (updated <= 0) return -1;
            return getPlayerMoney(username);
        } catch (org.sql2o.Sql2oException e) {
            System.out.println("Failed to withdraw from " + username);
            e.printStackTrace();
            return -1;
        }
    }
}
