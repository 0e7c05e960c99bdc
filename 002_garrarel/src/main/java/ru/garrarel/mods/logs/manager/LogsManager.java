/*
 * Buffers log rows in memory and writes them to MySQL in per-table batches from a background
 * timer. init must run first: it builds the Sql2o factory, creates eight log tables if they are
 * absent, and starts a single-thread scheduler that calls flush every 10 seconds. The public
 * per-table methods only enqueue a LogEntry, so callers never wait on the database. shutdown stops
 * the timer, waits for a running flush, and flushes once more so that rows queued since the last
 * run are written.
 */
package ru.garrarel.mods.logs.manager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.sql2o.Connection;
import org.sql2o.Query;
import org.sql2o.Sql2o;

public class LogsManager {

    /**
     * Set by init and read by createTables and flush, which each open a fresh connection from it
     * per use.
     */
    private static Sql2o database;

    /**
     * Unbounded lock-free queue and the only hand-off between the threads that add entries and the
     * timer thread that polls them.
     */
    private static final Queue<LogEntry> queue =
            new ConcurrentLinkedQueue<>();

    /**
     * A single thread, so scheduled flushes never overlap one another; it stays null if init fails
     * before it is built, and shutdown checks for that.
     */
    private static ScheduledExecutorService scheduler;

    /**
     * In seconds; it serves as both the first delay and the period, so the first write comes 10 s
     * after init.
     */
    private static final int FLUSH_INTERVAL = 10;

    public static void init(String host, String user, String password) {

        try {

            // host is appended right after the scheme, so it must supply everything the MySQL URL
            // needs after it, such as port and database name, because the table statements use
            // unqualified names.
            database = new Sql2o(
                    "jdbc:mysql://" + host,
                    user,
                    password
            );

            // Runs before scheduling so the first flush finds the tables; createTables catches its
            // own errors, so a failure there still lets the timer start.
            createTables();

            /*
             * Фоновая отправка
             */
            scheduler = Executors.newSingleThreadScheduledExecutor();

            // flush catches exceptions per table, which matters here because an exception escaping
            // a fixed-rate task cancels all its later runs.
            scheduler.scheduleAtFixedRate(
                    LogsManager::flush,
                    FLUSH_INTERVAL,
                    FLUSH_INTERVAL,
                    TimeUnit.SECONDS
            );

        } catch (Exception e) {

            // Errors are only printed, not rethrown, so the caller cannot tell that init failed.
            System.out.println("[LogsManager] init error");

            e.printStackTrace();
        }
    }

    /**
     * All eight tables get identical columns, which flush relies on when it inserts into any of
     * them; IF NOT EXISTS makes a repeated init harmless but leaves an existing table's schema as
     * it is. One try covers every statement, so the first failure skips the remaining creates.
     */
    private static void createTables() {

        try (Connection con =
                     database.open()) {

            con.createQuery(
                    "CREATE TABLE IF NOT EXISTS friends_logs ("
                            + "id INT AUTO_INCREMENT PRIMARY KEY,"
                            + "player VARCHAR(5000) DEFAULT NULL,"
                            + "player2 VARCHAR(5000) DEFAULT NULL,"
                            + "action VARCHAR(5000) DEFAULT NULL,"
                            + "timest TIMESTAMP NULL"
                            + ")"
            ).executeUpdate();

            con.createQuery(
                    "CREATE TABLE IF NOT EXISTS house_logs ("
                            + "id INT AUTO_INCREMENT PRIMARY KEY,"
                            + "player VARCHAR(5000) DEFAULT NULL,"
                            + "player2 VARCHAR(5000) DEFAULT NULL,"
                            + "action VARCHAR(5000) DEFAULT NULL,"
                            + "timest TIMESTAMP NULL"
                            + ")"
            ).executeUpdate();

            con.createQuery(
                    "CREATE TABLE IF NOT EXISTS shop_logs ("
                            + "id INT AUTO_INCREMENT PRIMARY KEY,"
                            + "player VARCHAR(5000) DEFAULT NULL,"
                            + "player2 VARCHAR(5000) DEFAULT NULL,"
                            + "action VARCHAR(5000) DEFAULT NULL,"
                            + "timest TIMESTAMP NULL"
                            + ")"
            ).executeUpdate();

            con.createQuery(
                    "CREATE TABLE IF NOT EXISTS trade_logs ("
                            + "id INT AUTO_INCREMENT PRIMARY KEY,"
                            + "player VARCHAR(5000) DEFAULT NULL,"
                            + "player2 VARCHAR(5000) DEFAULT NULL,"
                            + "action VARCHAR(5000) DEFAULT NULL,"
                            + "timest TIMESTAMP NULL"
                            + ")"
            ).executeUpdate();

            con.createQuery(
                    "CREATE TABLE IF NOT EXISTS items_logs ("
                            + "id INT AUTO_INCREMENT PRIMARY KEY,"
                            + "player VARCHAR(5000) DEFAULT NULL,"
                            + "player2 VARCHAR(5000) DEFAULT NULL,"
                            + "action VARCHAR(5000) DEFAULT NULL,"
                            + "timest TIMESTAMP NULL"
                            + ")"
            ).executeUpdate();

            for (String table : new String[]{"market_logs", "market_trade_logs", "wipe_logs"}) {
                con.createQuery(
                        "CREATE TABLE IF NOT EXISTS " + table + " ("
                                + "id INT AUTO_INCREMENT PRIMARY KEY,"
                                + "player VARCHAR(5000) DEFAULT NULL,"
                                + "player2 VARCHAR(5000) DEFAULT NULL,"
                                + "action VARCHAR(5000) DEFAULT NULL,"
                                + "timest TIMESTAMP NULL"
                                + ")"
                ).executeUpdate();
            }

            System.out.println(
                    "[LogsManager] Tables good"
            );

        } catch (Exception e) {

            System.out.println(
                    "[LogsManager] TABLE ERROR"
            );

            e.printStackTrace();
        }
    }

    public static void shutdown() {

        // If the scheduler was never built, shutdown does nothing, not even a final flush.
        if (scheduler != null) {

            scheduler.shutdown();

            try {
                // A flush running now holds the rows it drained: it ends before the last one.
                scheduler.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag that catching cleared, then still falls through to
                // the final flush.
                Thread.currentThread().interrupt();
            }

            // Runs on the caller's thread and writes whatever the timer left in the queue.
            flush();
        }
    }

    /**
     * The timestamp is fixed here, at enqueue time, by the LogEntry constructor, not when flush
     * writes the row.
     */
    private static void add(
            String table,
            String player,
            String player2,
            String action
    ) {

        queue.add(
                new LogEntry(
                        table,
                        player,
                        player2,
                        action
                )
        );
    }

    /**
     * Each wrapper fixes one table name; it must match a table made in createTables, because flush
     * places the name straight into the INSERT.
     */
    public static void friendslog(String player, String player2, String action) {

        add("friends_logs", player, player2, action);
    }

    public static void houselog(String player, String player2, String action) {

        add("house_logs", player, player2, action);
    }

    public static void shoplog(String player, String player2, String action) {

        add("shop_logs", player, player2, action);
    }

    public static void tradelog(String player, String player2, String action) {

        add("trade_logs", player, player2, action);
    }

    public static void itemslog(String player, String player2, String action) {

        add("items_logs", player, player2, action);
    }

    public static void marketactionlog(String player, String player2, String action) {

        add("market_logs", player, player2, action);
    }

    public static void markettradelog(String player, String player2, String action) {

        add("market_trade_logs", player, player2, action);
    }

    public static void wipelog(String player, String player2, String action) {

        add("wipe_logs", player, player2, action);
    }

    /**
     * Drains the queue until poll returns null, grouping entries by table, then opens one
     * connection per table and sends that table's rows as one batch. For example, a queue holding
     * three trade_logs entries and one shop_logs entry yields two groups, two connections and two
     * executeBatch calls. An exception for one table is printed and the loop goes on to the
     * others.
     */
    private static void flush() {

        // Группируем накопленные записи по таблицам
        Map<String, List<LogEntry>> batches =
                new HashMap<>();

        LogEntry entry;

        while ((entry =
                queue.poll()) != null) {

            batches.computeIfAbsent(
                    entry.table,
                    k -> new ArrayList<>()
            ).add(entry);
        }

        for (Map.Entry<String, List<LogEntry>> me :
                batches.entrySet()) {

            try (Connection con =
                         database.open()) {

                // The table name is concatenated because SQL identifiers cannot be bound as
                // parameters; only row values go through named parameters.
                Query query = con.createQuery(
                        "INSERT INTO " + me.getKey()
                                + " (player, player2, action, timest) "
                                + "VALUES (:player, :player2, :action, :timest)"
                );

                for (LogEntry log : me.getValue()) {

                    // Each addToBatch records the current parameter values as one row, so a single
                    // Query serves every entry of the group.
                    query.addParameter("player", log.player)
                            .addParameter("player2", log.player2)
                            .addParameter("action", log.action)
                            .addParameter("timest", new Timestamp(log.time))
                            .addToBatch();
                }

                // Sends all rows added above as one JDBC batch.
                query.executeBatch();

            } catch (Exception e) {

                System.out.println(
                        "[LogsManager] Flush error"
                );

                e.printStackTrace();
            }
        }
    }
}
