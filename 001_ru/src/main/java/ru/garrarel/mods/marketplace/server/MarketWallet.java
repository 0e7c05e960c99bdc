/*
 * Reads and changes a player's currency balance in a separate MySQL database, keyed by nickname.
 * connect must run first: it builds the Sql2o handle from config and applies the users schema, and
 * each later call opens and closes its own connection. While no handle exists, getBalance reports
 * -1, and withdraw and deposit report false without touching the database.
 */
package ru.garrarel.mods.marketplace.server;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.utils.DatabaseGate;

/**
 * Ру: Кошелёк МЛК − своё подключение к БД.
 *
 * <p>Поиск по <strong>нику</strong> (nickname). Значения передаются параметрами запроса.
 */
public class MarketWallet {

    private Sql2o database;
    private String table;

    private static String jdbcUrl() {
        // The connector options set no SSL, auto-reconnect, UTF-8, a 5000 ms connect timeout and a
        // 15000 ms socket timeout.
        return "jdbc:mysql://" + MarketplaceConfig.mlkHost + ":" + MarketplaceConfig.mlkPort + "/"
                + MarketplaceConfig.mlkName
                + "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8"
                + "&connectTimeout=5000&socketTimeout=15000";
    }

    public void connect() {
        // When the gate says to skip, database stays null, so every later call returns its
        // no-connection result.
        if (DatabaseGate.skip("Marketplace/MLK")) return;
        this.table = MarketplaceConfig.mlkTable;
        this.database = new Sql2o(jdbcUrl(), MarketplaceConfig.mlkUser, MarketplaceConfig.mlkPassword);
        // A schema error is printed but does not undo the handle, and the configured message still
        // prints.
        try (Connection con = database.open()) {
            DatabaseGate.applySchema(con, "users");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("[Marketplace] Кошелёк ЛК настроен (таблица " + table + ").");
    }

    public void disconnect() {
        this.database = null;
    }

    /**
     * Ру: Баланс МЛК игрока; 0, если игрока нет в таблице; -1 без подключения или при ошибке.
     */
    public int getBalance(String name) {
        if (database == null) return -1;
        try (Connection con = database.open()) {
            Integer bal = con.createQuery("SELECT `balance` FROM " + table + " WHERE nickname = :u")
                    .addParameter("u", name)
                    .executeScalar(Integer.class);
            // A missing row gives a null scalar, which is reported as 0 and so differs from the -1
            // error value.
            return bal == null ? 0 : bal;
        } catch (Exception e) {
            System.err.println("[Marketplace] getBalance failed для " + name);
            e.printStackTrace();
            return -1;
        }
    }

    /** Ру: Списать МЛК. true − списание прошло (денег хватало). */
    public boolean withdraw(String name, int amount) {
        if (database == null || amount <= 0) return false;
        try (Connection con = database.open()) {
            // The balance check sits in the WHERE clause, so check and debit happen in one
            // statement; a balance of 50 with an amount of 80 updates zero rows and returns false.
            int n = con.createQuery("UPDATE " + table + " SET `balance` = `balance` - :amt"
                    + " WHERE nickname = :u AND `balance` >= :amt")
                    .addParameter("amt", amount)
                    .addParameter("u", name)
                    .executeUpdate().getResult();
            return n > 0;
        } catch (Exception e) {
            System.err.println("[Marketplace] withdraw failed для " + name);
            e.printStackTrace();
            return false;
        }
    }

    /** Ру: Зачислить МЛК. true − строка игрока обновлена. */
    public boolean deposit(String name, int amount) {
        // Zero or negative amounts are refused, and a nickname with no row updates nothing and
        // returns false.
        if (database == null || amount <= 0) return false;
        try (Connection con = database.open()) {
            int n = con.createQuery("UPDATE " + table + " SET `balance` = `balance` + :amt WHERE nickname = :u")
                    .addParameter("amt", amount)
                    .addParameter("u", name)
                    .executeUpdate().getResult();
            return n > 0;
        } catch (Exception e) {
            System.err.println("[Marketplace] deposit failed для " + name);
            e.printStackTrace();
            return false;
        }
    }
}
