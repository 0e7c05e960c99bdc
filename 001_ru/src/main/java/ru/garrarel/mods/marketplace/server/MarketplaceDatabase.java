/*
 * Keeps market lots, per-player item storage and trade counters in three MySQL tables, whose names
 * come from MarketplaceConfig. connect() opens the Sql2o handle, starts one daemon worker thread
 * and creates the tables if they are absent. Callers pass work through submit(), and the query
 * methods run on that thread. Every query method opens its own connection, logs failures itself
 * and returns a sentinel instead of throwing: -1, 0, false, null or an empty list. Lot status 0
 * means on sale and 2 means being processed.
 */
package ru.garrarel.mods.marketplace.server;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.sql2o.Connection;
import org.sql2o.Query;
import org.sql2o.Sql2o;
import org.sql2o.Sql2oException;

import ru.garrarel.mods.marketplace.common.MarketLot;
import ru.garrarel.mods.marketplace.common.MarketStats;
import ru.garrarel.mods.marketplace.common.MarketStorageItem;
import ru.garrarel.mods.marketplace.config.MarketplaceConfig;
import ru.garrarel.utils.DatabaseGate;

/**
 * Лоты, хранилище и статистика маркета в MySQL. Все запросы выполняются в одном потоке БД
 * ({@link #submit}); методы сами блокирующие и зовутся из этого потока.
 */
public class MarketplaceDatabase {

    /**
     * Sql2o fills MarketLot fields by column name, so these names must match the field names of
     * that class.
     */
    private static final String LOT_COLUMNS =
            "id, seller, itemBlob, type, currency, price, currentBid, topBidder, bidCount, createdAt, expiresAt, status";
    private static final String STORAGE_COLUMNS = "id, owner, itemBlob, reason, createdAt, expiresAt";

    private Sql2o database;
    private ExecutorService executor;

    /**
     * Table names are read once, when the instance is built. Config changes made later do not
     * reach an existing instance.
     */
    private final String lots = MarketplaceConfig.lotsTable;
    private final String storage = MarketplaceConfig.storageTable;
    private final String stats = MarketplaceConfig.statsTable;

    /**
     * Built from MarketplaceConfig on each call, with a 5000 ms connect timeout and UTF-8
     * characters.
     */
    private static String jdbcUrl() {
        return "jdbc:mysql://" + MarketplaceConfig.dbHost + ":" + MarketplaceConfig.dbPort + "/" + MarketplaceConfig.dbName
                + "?useSSL=false&autoReconnect=true&characterEncoding=UTF-8&connectTimeout=5000";
    }

    public void connect() {
        // When the gate skips the database, both fields stay null and every submit() returns
        // false.
        if (DatabaseGate.skip("Marketplace")) return;
        // A second call while connected does nothing, so there is never more than one pool or
        // worker.
        if (database != null || executor != null) return;
        try {
            database = new Sql2o(jdbcUrl(), MarketplaceConfig.dbUser, MarketplaceConfig.dbPassword);
            // With a single thread, tasks run one at a time in submission order. The daemon flag
            // keeps the worker from holding the JVM open.
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Marketplace-DB");
                t.setDaemon(true);
                return t;
            });
            // IF NOT EXISTS leaves existing tables as they are, so a changed schema here is not
            // applied to a table that already exists.
            try (Connection con = database.open()) {
                con.createQuery("CREATE TABLE IF NOT EXISTS " + lots + " ("
                        + " id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                        + " seller VARCHAR(64) NOT NULL,"
                        + " itemBlob TEXT NOT NULL,"
                        + " type TINYINT NOT NULL DEFAULT 0,"
                        + " currency TINYINT NOT NULL DEFAULT 0,"
                        + " price INT NOT NULL DEFAULT 0,"
                        + " currentBid INT NOT NULL DEFAULT 0,"
                        + " topBidder VARCHAR(64) NOT NULL DEFAULT '',"
                        + " bidCount INT NOT NULL DEFAULT 0,"
                        + " createdAt BIGINT NOT NULL DEFAULT 0,"
                        + " expiresAt BIGINT NOT NULL DEFAULT 0,"
                        + " status TINYINT NOT NULL DEFAULT 0"
                        + ") DEFAULT CHARSET=utf8mb4").executeUpdate();
                con.createQuery("CREATE TABLE IF NOT EXISTS " + storage + " ("
                        + " id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,"
                        + " owner VARCHAR(64) NOT NULL,"
                        + " itemBlob TEXT NOT NULL,"
                        + " reason VARCHAR(255) NOT NULL DEFAULT '',"
                        + " createdAt BIGINT NOT NULL DEFAULT 0,"
                        + " expiresAt BIGINT NOT NULL DEFAULT 0"
                        + ") DEFAULT CHARSET=utf8mb4").executeUpdate();
                con.createQuery("CREATE TABLE IF NOT EXISTS " + stats + " ("
                        + " username VARCHAR(64) NOT NULL PRIMARY KEY,"
                        + " sold INT NOT NULL DEFAULT 0,"
                        + " bought INT NOT NULL DEFAULT 0,"
                        + " auctions_won INT NOT NULL DEFAULT 0"
                        + ") DEFAULT CHARSET=utf8mb4").executeUpdate();
            }
            System.out.println("[Marketplace] Подключение к БД установлено.");
        } catch (Sql2oException e) {
            System.err.println("[Marketplace] Не удалось подключиться к БД.");
            e.printStackTrace();
        }
    }

    /**
     * Stops the worker from taking new tasks, lets queued tasks finish within the wait, then
     * clears both fields so connect() can start again.
     */
    public void disconnect() {
        if (executor != null) {
            executor.shutdown();
            try {
                // Waits at most 10 s for the queued tasks, which still read the database field.
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag that awaitTermination cleared when it threw.
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        database = null;
    }

    /** Ставит задачу в поток БД; false, если БД не подключена. */
    public boolean submit(Runnable r) {
        // The field is read once, so the null check and execute() use the same executor even if
        // disconnect() clears the field meanwhile.
        ExecutorService ex = executor;
        if (ex == null || database == null) return false;
        // Any Throwable from a task is logged here and goes no further into the worker.
        ex.execute(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                System.err.println("[Marketplace] ошибка в задаче БД");
                t.printStackTrace();
            }
        });
        return true;
    }

    // ---------- Лоты ----------

    /** Активные лоты продавца; -1 при ошибке БД. */
    public int countActiveLots(String seller, long now) {
        try (Connection con = database.open()) {
            Integer n = con.createQuery("SELECT COUNT(*) FROM " + lots
                    + " WHERE seller = :s AND status = 0 AND expiresAt > :now")
                    .addParameter("s", seller)
                    .addParameter("now", now)
                    .executeScalar(Integer.class);
            // A null scalar is treated as 0.
            return n == null ? 0 : n;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** id нового лота; -1 при ошибке. */
    public long insertLot(MarketLot lot) {
        try (Connection con = database.open()) {
            Object key = con.createQuery("INSERT INTO " + lots
                    + " (seller, itemBlob, type, currency, price, currentBid, topBidder, bidCount, createdAt, expiresAt, status)"
                    + " VALUES (:seller, :blob, :type, :currency, :price, 0, '', 0, :created, :expires, 0)", true)
                    .addParameter("seller", lot.seller)
                    .addParameter("blob", lot.itemBlob)
                    .addParameter("type", lot.type.ordinal())
                    .addParameter("currency", lot.currency.ordinal())
                    .addParameter("price", lot.price)
                    .addParameter("created", lot.createdAt)
                    .addParameter("expires", lot.expiresAt)
                    .executeUpdate().getKey();
            return key == null ? -1 : ((Number) key).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public MarketLot getLot(long id) {
        try (Connection con = database.open()) {
            return con.createQuery("SELECT " + LOT_COLUMNS + " FROM " + lots + " WHERE id = :id")
                    .addParameter("id", id)
                    .executeAndFetchFirst(MarketLot.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Newest first, with no row limit. The -1 means the :lim parameter is never bound.
     */
    public List<MarketLot> loadActiveLots(long now) {
        return fetchLots("SELECT " + LOT_COLUMNS + " FROM " + lots
                + " WHERE status = 0 AND expiresAt > :now ORDER BY createdAt DESC", now, -1);
    }

    /**
     * Lots still on sale whose time has passed, earliest expiry first, at most limit rows.
     */
    public List<MarketLot> loadExpiredLots(long now, int limit) {
        return fetchLots("SELECT " + LOT_COLUMNS + " FROM " + lots
                + " WHERE status = 0 AND expiresAt <= :now ORDER BY expiresAt LIMIT :lim", now, limit);
    }

    private List<MarketLot> fetchLots(String sql, long now, int limit) {
        try (Connection con = database.open()) {
            Query q = con.createQuery(sql).addParameter("now", now);
            // Only the expired-lots query contains :lim. A negative limit skips binding so the
            // other query does not get an unknown parameter.
            if (limit >= 0) q.addParameter("lim", limit);
            return q.executeAndFetch(MarketLot.class);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /** Активный лот → «в обработке» (0 → 2); true только у того, кто перевёл. */
    public boolean claimLot(long id) {
        return update("UPDATE " + lots + " SET status = 2 WHERE id = :id AND status = 0", id) > 0;
    }

    /** Вернуть лот из обработки в продажу (2 → 0). */
    public void releaseLot(long id) {
        // Does nothing unless the lot is still in status 2.
        update("UPDATE " + lots + " SET status = 0 WHERE id = :id AND status = 2", id);
    }

    /**
     * Sets the status with no condition on the current one, unlike claimLot and releaseLot.
     */
    public void setLotStatus(long id, int status) {
        try (Connection con = database.open()) {
            con.createQuery("UPDATE " + lots + " SET status = :st WHERE id = :id")
                    .addParameter("st", status)
                    .addParameter("id", id)
                    .executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ставка проходит, только если с момента чтения лота никто не ставил. */
    public boolean casBid(long id, int prevBid, String prevBidder, int bid, String bidder, long now) {
        try (Connection con = database.open()) {
            return con.createQuery("UPDATE " + lots
                    + " SET currentBid = :bid, topBidder = :bidder, bidCount = bidCount + 1"
                    + " WHERE id = :id AND status = 0 AND expiresAt > :now"
                    + " AND currentBid = :pb AND topBidder = :pbr")
                    .addParameter("bid", bid)
                    .addParameter("bidder", bidder)
                    .addParameter("id", id)
                    .addParameter("now", now)
                    .addParameter("pb", prevBid)
                    .addParameter("pbr", prevBidder == null ? "" : prevBidder)
                    .executeUpdate().getResult() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Лоты, зависшие «в обработке» после падения сервера, возвращаются в продажу. */
    public int releaseStuckLots() {
        try (Connection con = database.open()) {
            return con.createQuery("UPDATE " + lots + " SET status = 0 WHERE status = 2").executeUpdate().getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // ---------- Хранилище ----------

    /** id записи; -1 при ошибке. */
    public long addStorage(String owner, String blob, String reason, long createdAt, long expiresAt) {
        try (Connection con = database.open()) {
            Object key = con.createQuery("INSERT INTO " + storage + " (owner, itemBlob, reason, createdAt, expiresAt)"
                    + " VALUES (:owner, :blob, :reason, :created, :expires)", true)
                    .addParameter("owner", owner)
                    .addParameter("blob", blob)
                    .addParameter("reason", reason)
                    .addParameter("created", createdAt)
                    .addParameter("expires", expiresAt)
                    .executeUpdate().getKey();
            return key == null ? -1 : ((Number) key).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Only the owner's unexpired entries, in id order. On error the empty list looks the same as
     * having no entries.
     */
    public List<MarketStorageItem> loadStorage(String owner, long now) {
        try (Connection con = database.open()) {
            return con.createQuery("SELECT " + STORAGE_COLUMNS + " FROM " + storage
                    + " WHERE owner = :owner AND expiresAt > :now ORDER BY id")
                    .addParameter("owner", owner)
                    .addParameter("now", now)
                    .executeAndFetch(MarketStorageItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Expired entries of all owners, lowest id first, at most limit rows.
     */
    public List<MarketStorageItem> loadExpiredStorage(long now, int limit) {
        try (Connection con = database.open()) {
            return con.createQuery("SELECT " + STORAGE_COLUMNS + " FROM " + storage
                    + " WHERE expiresAt <= :now ORDER BY id LIMIT :lim")
                    .addParameter("now", now)
                    .addParameter("lim", limit)
                    .executeAndFetch(MarketStorageItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /** Забирает запись владельца из хранилища (удаляя её); null, если её уже нет или срок истёк. */
    public MarketStorageItem takeStorage(long id, String owner, long now) {
        try (Connection con = database.open()) {
            MarketStorageItem item = con.createQuery("SELECT " + STORAGE_COLUMNS + " FROM " + storage
                    + " WHERE id = :id AND owner = :owner AND expiresAt > :now")
                    .addParameter("id", id)
                    .addParameter("owner", owner)
                    .addParameter("now", now)
                    .executeAndFetchFirst(MarketStorageItem.class);
            if (item == null) return null;
            int n = con.createQuery("DELETE FROM " + storage + " WHERE id = :id")
                    .addParameter("id", id)
                    .executeUpdate().getResult();
            return n > 0 ? item : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Возвращает забранную запись (с тем же id) обратно в хранилище. */
    public void restoreStorage(MarketStorageItem item) {
        try (Connection con = database.open()) {
            con.createQuery("INSERT INTO " + storage + " (id, owner, itemBlob, reason, createdAt, expiresAt)"
                    + " VALUES (:id, :owner, :blob, :reason, :created, :expires)")
                    .addParameter("id", item.id)
                    .addParameter("owner", item.owner)
                    .addParameter("blob", item.itemBlob)
                    .addParameter("reason", item.reason)
                    .addParameter("created", item.createdAt)
                    .addParameter("expires", item.expiresAt)
                    .executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true only if a row with this id was removed.
     */
    public boolean deleteStorage(long id) {
        return update("DELETE FROM " + storage + " WHERE id = :id", id) > 0;
    }

    // ---------- Статистика ----------

    /** column — одно из sold, bought, auctions_won. */
    public void bumpStat(String name, String column, int delta) {
        try (Connection con = database.open()) {
            con.createQuery("INSERT INTO " + stats + " (username, " + column + ") VALUES (:u, :d)"
                    + " ON DUPLICATE KEY UPDATE " + column + " = " + column + " + :d")
                    .addParameter("u", name)
                    .addParameter("d", delta)
                    .executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Статистика игрока; нули, если строки нет или запрос упал. */
    public MarketStats getStats(String name) {
        try (Connection con = database.open()) {
            MarketStats s = con.createQuery("SELECT username, sold, bought, auctions_won FROM " + stats
                    + " WHERE username = :u")
                    .addParameter("u", name)
                    .executeAndFetchFirst(MarketStats.class);
            // A user with no row gets a fresh MarketStats for that name instead of null.
            return s == null ? new MarketStats(name) : s;
        } catch (Exception e) {
            e.printStackTrace();
            return new MarketStats(name);
        }
    }

    /**
     * Returns the affected row count, and 0 on error. Callers that compare with > 0 therefore
     * treat a failure as "no row matched".
     */
    private int update(String sql, long id) {
        try (Connection con = database.open()) {
            return con.createQuery(sql).addParameter("id", id).executeUpdate().getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
