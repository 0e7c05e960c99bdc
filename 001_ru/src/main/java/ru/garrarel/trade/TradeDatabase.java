/*
 * Holds an Sql2o handle built from a link, user and password, and creates a single-thread executor
 * only after a test connection opens; both are handed out through getters, and connect must
 * succeed before the executor exists.
 */
package ru.garrarel.trade;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sql2o.Sql2o;

public class TradeDatabase {
    private Sql2o database;
    private ExecutorService executor;

    public TradeDatabase(String databaseLink, String dbUser, String dbPassword) {
        this.database = new Sql2o(ru.garrarel.utils.DatabaseGate.withTimeouts(
                databaseLink
        ), dbUser, dbPassword);
    }

    public void setPlayerMoney(String login, int money) {

    }

    public int getPlayerMoney(String login) {
        return 0;
    }

    public void connect() {
        if (ru.garrarel.utils.DatabaseGate.skip("TradeMod")) {
            return;
        }
        // Repeat calls after success return here, so only one executor is ever created.
        if (this.executor != null) return;

        // Opening a connection checks that the database is reachable before the executor is created
        try (org.sql2o.Connection con = this.database.open()) {
            // A single thread runs submitted tasks one at a time, in submission order.
            this.executor = Executors.newSingleThreadExecutor();
        } catch (Exception e) {
            System.out.println("[TradeDatabase] Failed to connect to database.");
            e.printStackTrace();
        }
    }

    public void disconnect() {

    }

    /**
     * Returns null until connect has succeeded or if skip returned true.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public Sql2o getDatabase() {
        return database;
    }
}
