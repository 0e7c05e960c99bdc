/*
 * Persists each player's battlepass record in one MySQL table through a single Sql2o connection
 * and one daemon worker thread. connect() opens both and prepares the table, and disconnect()
 * drains the queue and closes them. Each public *Async method queues its work on that thread, so
 * every query runs in submission order on the shared connection. Callbacks run on the worker
 * thread, or at once on the caller's thread with a fallback value when not connected. A key whose
 * last load failed is kept in failedLoads, and its saves are dropped until a later load succeeds.
 */
package ru.garrarel.mods.battlepass.server;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.sql2o.Connection;
import org.sql2o.Sql2o;
import org.sql2o.Sql2oException;

import ru.garrarel.mods.battlepass.config.BattlepassConfig;
import ru.garrarel.utils.DatabaseGate;

public class BattlepassDatabase {

    private Sql2o database;
    private Connection connection;
    private ExecutorService executor;
    /**
     * Read from config once per instance and concatenated into every statement; only row values
     * are bound as parameters.
     */
    private final String table = BattlepassConfig.dbTable;
    /** Keys whose last load failed; touched only on the DB thread. */
    private final Set<String> failedLoads = new HashSet<>();

    /**
     * Host, port and database name come from BattlepassConfig; the 5000 ms connect timeout bounds
     * how long connect() can block.
     */
    private static String jdbcUrl() {
        return "jdbc:mysql://" + BattlepassConfig.dbHost + ":" + BattlepassConfig.dbPort + "/" + BattlepassConfig.dbName +
                "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8&connectTimeout=5000";
    }

    public void connect() {
        // Returns before anything is opened when DatabaseGate.skip reports true for this module,
        // so isConnected() stays false and every async call takes its fallback path.
        if (DatabaseGate.skip("Battlepass")) return;
        // Makes a second connect() a no-op instead of leaking a second connection and executor.
        if (connection != null || executor != null) return;
        try {       
            database = new Sql2o(jdbcUrl(), BattlepassConfig.dbUser, BattlepassConfig.dbPassword);
            connection = database.open();
            // One thread keeps queries serialized on the single Connection; as a daemon it does
            // not keep the JVM alive.
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Battlepass-DB");
                t.setDaemon(true); 
                return t;
            });

            // The full schema is created for a new table; the addColumnIfMissing calls below bring
            // an existing table that lacks the quest columns up to it.
            connection.createQuery(
                "CREATE TABLE IF NOT EXISTS " + table + " (" +
                " username VARCHAR(64) NOT NULL PRIMARY KEY," +
                " exp INT NOT NULL DEFAULT 0," +
                " prime TINYINT NOT NULL DEFAULT 0," +
                " claimed_main TEXT," +
                " claimed_donate TEXT," +
                " online_seconds INT NOT NULL DEFAULT 0," +
                " online_day INT NOT NULL DEFAULT 0," +
                " online_rewarded TINYINT NOT NULL DEFAULT 0," +
                " quest_day INT NOT NULL DEFAULT 0," +
                " quests TEXT," +
                " reroll_day INT NOT NULL DEFAULT 0" +
                ") DEFAULT CHARSET=utf8mb4"
            ).executeUpdate();
            // Добавляем колонки квестов, если их нет
            // (если колонка уже существует, ошибка проглатывается).
            addColumnIfMissing("quest_day", "INT NOT NULL DEFAULT 0");
            addColumnIfMissing("quests", "TEXT");
            addColumnIfMissing("reroll_day", "INT NOT NULL DEFAULT 0");

            System.out.println("[Battlepass] Подключение к БД установлено, таблица " + table + " готова.");
        } catch (Sql2oException e) {
            System.err.println("[Battlepass] Не удалось подключиться к БД.");
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread during connect(), before any task is queued.
     */
    private void addColumnIfMissing(String column, String definition) {
        try {
            connection.createQuery("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition)
                    .executeUpdate();
            System.out.println("[Battlepass] Колонка " + column + " добавлена в " + table + ".");
        } catch (Exception ignored) {
        }
    }

    public void disconnect() {
        if (executor != null) {
            // shutdown() stops new submissions but still runs tasks already queued.
            executor.shutdown();
            try {
                // Waits at most 10 s for the queued saves (those of the stop among them) before
                // the connection is closed.
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            // Cleared before the connection is closed, so isConnected() is false and later async
            // calls fall back instead of submitting.
            executor = null;
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (Throwable ignored) {
            }
            connection = null;
        }
    }

    /**
     * Both must be set; a connect() that failed after opening the connection but before the
     * executor existed counts as not connected.
     */
    public boolean isConnected() {
        return connection != null && executor != null;
    }

    /**
     * Loads the record on the DB thread; the callback gets a fresh record (key = lowercased name)
     * when there is no row, the query fails or the DB is not connected.
     */
    public void loadAsync(String name, Consumer<BattlepassRecord> cb) {
        // The lowercased key is the row id, e.g. "Steve" and "steve" share one row; the original
        // name is kept only for log messages.
        final String key = name.toLowerCase();
        if (!isConnected()) {
            if (cb != null) cb.accept(new BattlepassRecord(key));
            return;
        }
        // The record arrives later on the DB thread, so the caller must not assume it is available
        // when this returns.
        executor.submit(() -> loadRecord(key, name, cb));
    }

    public void saveAsync(BattlepassRecord rec) {
        if (!isConnected()) return;
        // Saves are silently dropped while not connected; the record is captured as is and read
        // when the task runs.
        executor.submit(() -> saveRecord(rec));
    }

    /**
     * Reports -1 (the failure value) at once when the DB is not connected.
     */
    public void adminAddExpAsync(String name, int delta, Consumer<Integer> cb) {
        if (!isConnected()) {
            if (cb != null) cb.accept(-1);
            return;
        }
        // Like load, the row key is lowercased and the raw name is used only in the failure log.
        executor.submit(() -> addExpInDb(name.toLowerCase(), delta, cb, name));
    }

    public void adminSetExpAsync(String name, int value, Consumer<Integer> cb) {
        if (!isConnected()) {
            if (cb != null) cb.accept(-1);
            return;
        }
        executor.submit(() -> setExpInDb(name.toLowerCase(), value, cb, name));
    }

    /**
     * Hands the callback an empty list when the DB is not connected.
     */
    public void topAsync(int limit, Consumer<List<TopEntry>> cb) {
        if (!isConnected()) {
            if (cb != null) cb.accept(Collections.emptyList());
            return;
        }
        executor.submit(() -> queryTop(limit, cb));
    }

    private void queryTop(int limit, Consumer cb) {
        try {
            // Ties on exp are broken alphabetically by username; the limit is bound as a
            // parameter.
            List<TopEntry> rows = connection
                    .createQuery("SELECT username, exp, prime FROM " + table + " ORDER BY exp DESC, username ASC LIMIT :lim")
                    .addParameter("lim", limit)
                    .executeAndFetch(TopEntry.class);
            if (cb != null) cb.accept(rows);
        } catch (Exception e) {
            System.err.println("[Battlepass] topAsync failed");
            e.printStackTrace();
            if (cb != null) cb.accept(Collections.emptyList());
        }
    }

    private void setExpInDb(String key, int v, Consumer cb, String name) {
        try {
            connection.createQuery(
                "INSERT INTO " + table + " (username, exp) VALUES (:u, :e) " +
                "ON DUPLICATE KEY UPDATE exp = :e"
            )
            .addParameter("u", key)
            .addParameter("e", v)
            .executeUpdate();
            // Reports the requested value without re-reading the row; on failure -1 is reported
            // instead.
            if (cb != null) cb.accept(v);
        } catch (Exception e) {
            System.err.println("[Battlepass] adminSetExpAsync failed for " + name);
            e.printStackTrace();
            if (cb != null) cb.accept(-1);
        }
    }

    private void addExpInDb(String key, int delta, Consumer cb, String name) {
        try {
            // Creates the row if absent and clamps at zero either way, e.g. stored 30 with delta
            // -50 gives 0, and a new row with delta -5 starts at 0.
            connection.createQuery(
                "INSERT INTO " + table + " (username, exp) VALUES (:u, GREATEST(0, :d)) " +
                "ON DUPLICATE KEY UPDATE exp = GREATEST(0, exp + :d)"
            )
            .addParameter("u", key)
            .addParameter("d", delta)
            .executeUpdate();
            // Re-reads the row after the upsert, so the callback gets the clamped total rather
            // than the delta.
            Integer ex = connection.createQuery("SELECT exp FROM " + table + " WHERE username = :u")
                    .addParameter("u", key)
                    .executeScalar(Integer.class);
            // A null scalar is reported as 0; -1 is left for failures.
            if (cb != null) cb.accept(ex == null ? 0 : ex);
        } catch (Exception e) {
            System.err.println("[Battlepass] adminAddExpAsync failed for " + name);
            e.printStackTrace();
            if (cb != null) cb.accept(-1);
        }
    }

    private void saveRecord(BattlepassRecord rec) {
        // Skips keys whose last load failed, so the fresh default record handed out after that
        // failure cannot overwrite the stored row.
        if (failedLoads.contains(rec.getUsername())) return;
        try {
            connection.createQuery(
                "INSERT INTO " + table +
                " (username, exp, prime, claimed_main, claimed_donate, online_seconds, online_day, online_rewarded, " +
                "quest_day, quests, reroll_day) " +
                "VALUES (:u, :e, :p, :cm, :cd, :os, :od, :orw, :qd, :q, :rd) " +
                "ON DUPLICATE KEY UPDATE " +
                "exp=:e, prime=:p, claimed_main=:cm, claimed_donate=:cd, " +
                "online_seconds=:os, online_day=:od, online_rewarded=:orw, " +
                "quest_day=:qd, quests=:q, reroll_day=:rd"
            )
            .addParameter("u", rec.getUsername())
            .addParameter("e", rec.getExp())
            .addParameter("p", rec.getPrime())
            .addParameter("cm", rec.getClaimed_main())
            .addParameter("cd", rec.getClaimed_donate())
            .addParameter("os", rec.getOnline_seconds())
            .addParameter("od", rec.getOnline_day())
            .addParameter("orw", rec.getOnline_rewarded())
            .addParameter("qd", rec.getQuest_day())
            .addParameter("q", rec.getQuests())
            .addParameter("rd", rec.getReroll_day())
            .executeUpdate();
        } catch (Exception e) {
            System.err.println("[Battlepass] saveAsync failed for " + rec.getUsername());
            e.printStackTrace();
        }
    }

    private void loadRecord(String key, String name, Consumer cb) {
        BattlepassRecord rec;
        try {
            rec = connection.createQuery(
                "SELECT username, exp, prime, claimed_main, claimed_donate, " +
                "online_seconds, online_day, online_rewarded, " +
                "quest_day, quests, reroll_day FROM " + table + " WHERE username = :u LIMIT 1"
            )
            .addParameter("u", key)
            .executeAndFetchFirst(BattlepassRecord.class);
            // A successful load, with or without a row, clears the failed mark so saves for this
            // key resume.
            failedLoads.remove(key);
        } catch (Exception e) {
            System.err.println("[Battlepass] loadAsync failed for " + name);
            e.printStackTrace();
            // Touched only here and in saveRecord, both on the DB thread, so the plain HashSet is
            // not shared across threads.
            failedLoads.add(key);
            rec = null;
        }
        // A missing row (executeAndFetchFirst returns null) and a failed query both yield a fresh
        // record under the lowercased key.
        if (rec == null) rec = new BattlepassRecord(key);
        if (cb != null) cb.accept(rec);
    }

}
