/*
 * Wraps a Sql2o handle to a MySQL database whose host, port, name, credentials and table all come
 * from WipeSystemConfig, plus one daemon worker thread for queued jobs. connect must run first: it
 * builds the handle and the executor, then applies a schema through DatabaseGate, and a second
 * call is ignored while the executor exists. getBalance and deposit open their own connection per
 * call and run on whichever thread calls them, while submit lets callers run work on the worker
 * thread instead. disconnect drains the worker for up to ten seconds and clears both handles,
 * after which available reports false and the data methods return their failure values.
 */
package ru.garrarel.mods.wipesystem.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.mods.wipesystem.config.WipeSystemConfig;
import ru.garrarel.utils.DatabaseGate;

/**
 * Sql2o-доступ к кошельку ЛК. Задачи выполняются в едином ExecutorService (один поток).
 *
 * {@link #getBalance} читает баланс, {@link #deposit} пополняет баланс.
 * Таблица берётся из конфига.
 */
public class WipeWallet {

    /**
     * Null before connect, after disconnect, or when DatabaseGate.skip returned true; getBalance
     * and deposit check it before opening a connection.
     */
    private Sql2o database;
    /**
     * Also serves as the guard against a second connect: while it is non-null, connect returns
     * early.
     */
    private ExecutorService executor;
    /**
     * Copied from config once in connect, so a config reload does not change it until disconnect
     * and connect run again.
     */
    private String table;

    /**
     * Built from the current config on each call; the connect and socket timeouts are 5 and 15
     * seconds, so a stalled database makes a call fail instead of blocking indefinitely.
     */
    private static String jdbcUrl() {
        return "jdbc:mysql://" + WipeSystemConfig.mlkHost + ":" + WipeSystemConfig.mlkPort + "/"
               + WipeSystemConfig.mlkName
               + "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8"
               + "&connectTimeout=5000&socketTimeout=15000";
    }

    public void connect() {
        // When DatabaseGate.skip returns true for this key, nothing is set up and the fields keep
        // their previous values.
        if (DatabaseGate.skip("WipeSystem/MLK")) return;
        if (executor != null) return;
        this.table = WipeSystemConfig.mlkTable;
        this.database = new Sql2o(jdbcUrl(), WipeSystemConfig.mlkUser, WipeSystemConfig.mlkPassword);
        // A single thread runs submitted tasks one at a time in submission order; as a daemon
        // thread it does not keep the JVM alive at shutdown.
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "WipeSystem-DB");
                t.setDaemon(true);
                return t;
            }
        });
        // A failure while applying the schema is only printed; the executor and handle stay in
        // place, so available still reports true.
        try (Connection con = database.open()) {
            DatabaseGate.applySchema(con, "users");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("[WipeSystem] Кошелёк ЛК настроен (таблица " + table + ").");
    }

    public void disconnect() {
        if (executor != null) {
            // shutdown lets already queued tasks finish but accepts no new ones; awaitTermination
            // waits at most 10 seconds, and the fields are cleared afterwards whether or not the
            // tasks finished.
            executor.shutdown();
            try {
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag so the calling thread still sees the interruption.
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        database = null;
    }

    public boolean available() {
        return executor != null && database != null;
    }

    /**
     * Поставить задачу в очередь БД. Возвращает false, если очереди нет
     * или она отвергла задачу.
     */
    public boolean submit(Runnable task) {
        // Exceptions thrown by the task itself do not reach this catch: executor.submit captures
        // them in the returned Future, which is discarded here.
        if (executor == null) return false;
        try {
            executor.submit(task);
            return true;
        } catch (Throwable t) {
            System.err.println("[WipeSystem] очередь БД отвергла задачу");
            t.printStackTrace();
            return false;
        }
    }

    /** Баланс игрока; 0 — записи нет, -1 — БД недоступна или сбой. */
    public int getBalance(String name) {
        if (database == null) return -1;
        try (Connection con = database.open()) {
            // A missing row and a stored balance of 0 both come back as 0; only -1 signals that
            // the query itself failed.
            Integer bal = con.createQuery("SELECT `balance` FROM " + table + " WHERE nickname = :u")
                    .addParameter("u", name).executeScalar(Integer.class);
            return bal == null ? 0 : bal;
        } catch (Exception ex) {
            System.err.println("[WipeSystem] getBalance failed для " + name);
            ex.printStackTrace();
            return -1;
        }
    }

    /** Пополнение — `balance = balance + amount`. amount ≤ 0 — no-op. */
    public boolean deposit(String name, int amount) {
        if (database == null) return false;
        if (amount <= 0) return false;
        try (Connection con = database.open()) {
            // The addition happens inside one UPDATE, so the database does the read and write
            // together; n is the affected row count, so a nickname with no row returns false and
            // no row is created. Example: balance 50 and amount 20 become 70 and the call returns
            // true.
            int n = con.createQuery("UPDATE " + table + " SET `balance` = `balance` + :amt WHERE nickname = :u")
                    .addParameter("amt", amount)
                    .addParameter("u", name)
                    .executeUpdate()
                    .getResult();
            return n > 0;
        } catch (Exception ex) {
            System.err.println("[WipeSystem] deposit failed для " + name);
            ex.printStackTrace();
            return false;
        }
    }
}
