/*
 * Keeps one row per lowercased nickname in the MySQL table newbie_status, holding a status
 * (UNCHOSEN, NEWBIE or PRO), when it was assigned and when newbie time ends as Unix seconds.
 * init() must run first: it builds the Sql2o handle and a two-thread daemon executor and creates
 * the table. If DatabaseGate.skip returns true or setup throws before the executor exists,
 * executor stays null and every public method returns without doing anything or calling its
 * callback. Otherwise each public method submits a private worker to the executor, so callbacks
 * run on a pool thread, not the caller's.
 */
package ru.garrarel.mods.newbie.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.mods.newbie.NewbieMod;
import ru.garrarel.mods.newbie.config.NewbieConfig;
import ru.garrarel.utils.DatabaseGate;

/**
 * MySQL access layer for ShadowNewbie.
 */
public class NewbieDatabase {

    /**
     * These strings must match the ENUM values in the CREATE TABLE statement below; writeStatus
     * compares against STATUS_PRO to choose its query.
     */
    public static final String STATUS_UNCHOSEN = "UNCHOSEN";
    public static final String STATUS_NEWBIE = "NEWBIE";
    public static final String STATUS_PRO = "PRO";

    private final NewbieConfig config;
    private Sql2o database;
    private ExecutorService executor;

    public NewbieDatabase(NewbieConfig config) {
        this.config = config;
    }

    public void init() {
        if (DatabaseGate.skip("ShadowNewbie"))
            return;
        try {
            database = new Sql2o(config.getJdbcUrl(), config.getDbUser(), config.getDbPassword());
            // Daemon threads do not keep the JVM alive on exit; both pool threads share the name
            // ShadowNewbie-DB.
            executor = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "ShadowNewbie-DB");
                t.setDaemon(true);
                return t;
            });
            // A short-lived connection only for schema setup; try-with-resources closes it even if
            // a statement throws.
            try (Connection con = database.open()) {
                con.createQuery(
                        "CREATE TABLE IF NOT EXISTS newbie_status (" +
                                " username VARCHAR(64) NOT NULL PRIMARY KEY," +
                                " status ENUM('UNCHOSEN','NEWBIE','PRO') NOT NULL DEFAULT 'UNCHOSEN'," +
                                " assigned_at BIGINT NOT NULL DEFAULT 0," +
                                " newbie_expires_at BIGINT NOT NULL DEFAULT 0" +
                                ") DEFAULT CHARSET=utf8mb4")
                        .executeUpdate();
                // Add newbie_expires_at column if missing
                tryAddColumn(con, "newbie_expires_at", "BIGINT NOT NULL DEFAULT 0");
            }
            NewbieMod.LOGGER.info("[ShadowNewbie] MySQL connection established and table verified.");
        } catch (Exception e) {
            NewbieMod.LOGGER.error("[ShadowNewbie] Failed to init MySQL", e);
        }
    }

    /**
     * Any exception from the ALTER is swallowed, so on a table that already has the column init
     * simply carries on.
     */
    private void tryAddColumn(Connection con, String column, String spec) {
        try {
            con.createQuery("ALTER TABLE newbie_status ADD COLUMN " + column + " " + spec).executeUpdate();
            NewbieMod.LOGGER.info("[ShadowNewbie] Added missing column " + column);
        } catch (Exception ignored) {
            // Column already exists - fine.
        }
    }

    /**
     * The callback receives the number of rows inserted, or -1 if the migration threw.
     */
    public void runMigrationAsync(Consumer<Integer> callback) {
        if (executor == null) return;
        executor.submit(() -> runMigration(callback));
    }

    /**
     * The callback receives the record or null; on a query failure it is not called at all.
     */
    public void getStatus(String nickname, Consumer<NewbieRecord> callback) {
        if (executor == null) return;
        executor.submit(() -> queryStatus(nickname, callback));
    }

    public void upsertUnchosen(String nickname) {
        upsertStatus(nickname, STATUS_UNCHOSEN);
    }

    /**
     * No callback and no result: the write happens later on a pool thread, and a failure is only
     * logged.
     */
    public void upsertStatus(String nickname, String status) {
        if (executor == null) return;
        executor.submit(() -> writeStatus(status, nickname));
    }

    /**
     * If newbie_expires_at = 0 (e.g. record created by migration), sets it to
     * now + newbieTimeoutHours and calls callback(expiresAtUnix).
     * If already set, calls callback with existing value.
     */
    public void setExpiresAtIfAbsent(String nickname, int timeoutHours, Consumer<Long> callback) {
        // If no row exists for the nickname, nothing is updated and the callback receives 0; a
        // failure also delivers 0.
        if (executor == null) return;
        executor.submit(() -> updateExpiresAtIfAbsent(nickname, timeoutHours, callback));
    }

    /**
     * Returns all NEWBIE nicknames whose expiry time has passed.
     */
    public void getExpiredNewbies(Collection<String> nicknames, Consumer<List<String>> callback) {
        // Only nicknames from the given collection are checked, and any failure delivers an empty
        // list rather than nothing.
        if (executor == null) return;
        executor.submit(() -> queryExpiredNewbies(nicknames, callback));
    }

    /**
     * ExecutorService.shutdown lets already submitted tasks finish but stops new ones being
     * accepted.
     */
    public void shutdown() {
        if (executor != null)
            executor.shutdown();
    }

    /**
     * Nulls are dropped and names lowercased to match how rows are keyed; with nothing left, the
     * callback gets an empty list without any query.
     */
    private void queryExpiredNewbies(Collection nicknames, Consumer callback) {
        try (Connection con = database.open()) {
            List<String> lower = new ArrayList<>(nicknames.size());
            for (String n : (Collection<String>) nicknames)
                if (n != null)
                    lower.add(n.toLowerCase());
            if (lower.isEmpty()) {
                callback.accept(Collections.emptyList());
                return;
            }
            // newbie_expires_at > 0 excludes rows whose expiry was never set, and the time is
            // compared with the database clock, so a row with expiry 1000 is returned once the
            // server's UNIX_TIMESTAMP() reaches 1000. The lowercased list is bound to :nicks for
            // the IN clause.
            List<String> expired = con.createQuery(
                    "SELECT username FROM newbie_status" +
                            " WHERE status = 'NEWBIE' AND newbie_expires_at > 0" +
                            " AND newbie_expires_at <= UNIX_TIMESTAMP()" +
                            " AND username IN (:nicks)")
                    .addParameter("nicks", lower)
                    .executeScalarList(String.class);
            callback.accept(expired);
        } catch (Exception e) {
            NewbieMod.LOGGER.error("[ShadowNewbie] getExpiredNewbies failed", e);
            callback.accept(Collections.emptyList());
        }
    }

    /**
     * The WHERE newbie_expires_at = 0 makes this set-once: repeated calls never push an expiry
     * further out. The follow-up SELECT reads whatever is stored, new or old.
     */
    private void updateExpiresAtIfAbsent(String nickname, int timeoutHours, Consumer callback) {
        try (Connection con = database.open()) {
            // With timeoutHours 72, secs is 72 * 3600 = 259200, so expiry becomes database time
            // now plus three days.
            con.createQuery(
                    "UPDATE newbie_status SET newbie_expires_at = UNIX_TIMESTAMP() + :secs" +
                            " WHERE username = :nick AND newbie_expires_at = 0")
                    .addParameter("nick", nickname.toLowerCase())
                    .addParameter("secs", (long) timeoutHours * 3600)
                    .executeUpdate();
            Long expires = con.createQuery(
                    "SELECT newbie_expires_at FROM newbie_status WHERE username = :nick LIMIT 1")
                    .addParameter("nick", nickname.toLowerCase())
                    .executeScalar(Long.class);
            // A null callback is allowed here; a missing row makes executeScalar yield null, which
            // is passed on as 0.
            if (callback != null)
                callback.accept(expires == null ? 0L : expires);
        } catch (Exception e) {
            NewbieMod.LOGGER.error("[ShadowNewbie] setExpiresAtIfAbsent failed for " + nickname, e);
            if (callback != null)
                callback.accept(0L);
        }
    }

    /**
     * The argument order is (status, nickname), the reverse of upsertStatus. Both branches insert
     * a new row or overwrite status and assigned_at on an existing one.
     */
    private void writeStatus(String status, String nickname) {
        try (Connection con = database.open()) {
            // Going PRO also resets newbie_expires_at to 0; the other branch leaves an existing
            // expiry untouched and a fresh row gets the column default of 0.
            if (STATUS_PRO.equals(status)) {
                con.createQuery(
                        "INSERT INTO newbie_status (username, status, assigned_at, newbie_expires_at)" +
                                " VALUES (:nick, :status, UNIX_TIMESTAMP(), 0)" +
                                " ON DUPLICATE KEY UPDATE status = :status," +
                                " assigned_at = UNIX_TIMESTAMP(), newbie_expires_at = 0")
                        .addParameter("nick", nickname.toLowerCase())
                        .addParameter("status", status)
                        .executeUpdate();
            } else {
                con.createQuery(
                        "INSERT INTO newbie_status (username, status, assigned_at)" +
                                " VALUES (:nick, :status, UNIX_TIMESTAMP())" +
                                " ON DUPLICATE KEY UPDATE status = :status, assigned_at = UNIX_TIMESTAMP()")
                        .addParameter("nick", nickname.toLowerCase())
                        .addParameter("status", status)
                        .executeUpdate();
            }
        } catch (Exception e) {
            NewbieMod.LOGGER.error("[ShadowNewbie] upsertStatus failed for " + nickname, e);
        }
    }

    /**
     * Passes null when no row exists. A failed query passes nothing, so a stored status is never
     * taken for a new player's.
     */
    private void queryStatus(String nickname, Consumer callback) {
        try (Connection con = database.open()) {
            // The selected column names are what executeAndFetchFirst maps onto NewbieRecord; no
            // row gives null.
            NewbieRecord rec = con.createQuery(
                    "SELECT username, status, assigned_at, newbie_expires_at FROM newbie_status WHERE username = :nick LIMIT 1")
                    .addParameter("nick", nickname.toLowerCase())
                    .executeAndFetchFirst(NewbieRecord.class);
            callback.accept(rec);
        } catch (Exception e) {
            NewbieMod.LOGGER.error("[ShadowNewbie] getStatus failed for " + nickname, e);
        }
    }

    /**
     * Copies every nickname from the launcher users table, whose name comes from config and is
     * joined straight into the SQL, as PRO. INSERT IGNORE skips nicknames already present, so
     * existing rows, NEWBIE ones included, keep their status, and a second run reports 0 for names
     * already migrated.
     */
    private void runMigration(Consumer callback) {
        try (Connection con = database.open()) {
            int inserted = con.createQuery(
                    "INSERT IGNORE INTO newbie_status (username, status, assigned_at)" +
                            " SELECT LOWER(nickname), 'PRO', UNIX_TIMESTAMP() FROM " + config.getLauncherUsersTable())
                    .executeUpdate()
                    .getResult();
            NewbieMod.LOGGER.info("[ShadowNewbie] Migration: marked " + inserted + " existing launcher_users as PRO.");
            if (callback != null)
                callback.accept(inserted);
        } catch (Exception e) {
            NewbieMod.LOGGER.error("[ShadowNewbie] Migration failed", e);
            if (callback != null)
                callback.accept(-1);
        }
    }
}
