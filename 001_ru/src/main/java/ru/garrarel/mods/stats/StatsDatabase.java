/*
 * A data layer for player stats. It reads the account registration date through sql2o, keeps
 * trophies in its own stats_trophies table, and gets group, prefix and mute state from the Pex and
 * LiteBans helpers. Each synchronous database method opens and closes its own connection, and
 * those that catch errors log them and return null, false or an empty list. The Async variants run
 * the synchronous ones on a single-thread executor that only connect creates. Only
 * getPlayerStatsDataAsync checks for a missing executor, so the other async calls must be made
 * after a successful connect.
 */
package ru.garrarel.mods.stats;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.utils.DatabaseGate;
import ru.garrarel.utils.LiteBans;
import ru.garrarel.utils.Pex;

public class StatsDatabase {

    /**
     * The bundle built by getPlayerStatsData. Its playtime field is left at 0 there.
     */
    public static class PlayerStatsData {
        public Timestamp timeStamp;
        public double playtime;
        public String prefix;
        public List<TrophyData> trophies = new ArrayList<>();
        public boolean muted;
    }

    private Sql2o database;
    private ExecutorService executor;

    public StatsDatabase(String host, String username, String password) {
        // Only configures sql2o with the URL returned by DatabaseGate.withTimeouts; connections
        // are opened per call later.
        this.database = new Sql2o(DatabaseGate.withTimeouts(host), username, password);
    }

    /** Дата регистрации аккаунта из таблицы аккаунтов; null, если записи нет или запрос упал. */
    public Timestamp getRegDate(String login) {
        try (Connection con = database.open()) {
            // The table name comes from config and is concatenated into the SQL, while the login
            // is bound as a parameter.
            return con.createQuery("SELECT reg_date FROM " + StatMod.CONFIG.usersTable + " WHERE nickname = :u")
                    .addParameter("u", login)
                    .executeScalar(Timestamp.class);
        } catch (Exception e) {
            StatMod.LOGGER.error("getRegDate failed for " + login, e);
            return null;
        }
    }

    public CompletableFuture<Timestamp> getRegDateAsync(String login) {
        return CompletableFuture.supplyAsync(() -> {
            Timestamp result = getRegDate(login);
            return result != null ? result : null;
        }, executor);
    }

    public String getPrimaryGroup(UUID uuid) {
        return Pex.getGroup(uuid);
    }

    public String getPlayerPrefix(UUID uuid) {
        return Pex.getPrefix(uuid);
    }

    public CompletableFuture<String> getPlayerPrefixAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getPlayerPrefix(uuid), executor);
    }

    public boolean isPlayerMuted(String uuid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string, and this method
        // does not catch it.
        return LiteBans.isMuted(UUID.fromString(uuid));
    }

    public double getPlaytime(String login) {
        return 0;
    }

    public void createTrophyTable() {
        try (Connection con = database.open()) {
            // The composite primary key allows one row per player and trophy name; addTrophy
            // relies on this.
            con.createQuery("CREATE TABLE IF NOT EXISTS stats_trophies ("
                    + " player VARCHAR(64) NOT NULL,"
                    + " unique_name VARCHAR(128) NOT NULL,"
                    + " item_id VARCHAR(128) NOT NULL,"
                    + " PRIMARY KEY (player, unique_name)"
                    + ") DEFAULT CHARSET=utf8mb4").executeUpdate();
        }
    }

    public boolean addTrophy(String playerName, String itemId, String uniqueName) {
        try (Connection con = database.open()) {
            // INSERT IGNORE skips a duplicate key with 0 affected rows, so adding a trophy the
            // player already has returns false rather than failing.
            return con.createQuery("INSERT IGNORE INTO stats_trophies (player, unique_name, item_id) VALUES (:p, :n, :i)")
                    .addParameter("p", playerName)
                    .addParameter("n", uniqueName)
                    .addParameter("i", itemId)
                    .executeUpdate().getResult() > 0;
        } catch (Exception e) {
            StatMod.LOGGER.error("addTrophy failed for " + playerName, e);
            return false;
        }
    }

    public CompletableFuture<Boolean> addTrophyAsync(String playerName, String itemId, String uniqueName) {
        return CompletableFuture.supplyAsync(() -> addTrophy(playerName, itemId, uniqueName), executor);
    }

    public boolean removeTrophy(String playerName, String uniqueName) {
        try (Connection con = database.open()) {
            // True only when a matching row was actually deleted.
            return con.createQuery("DELETE FROM stats_trophies WHERE player = :p AND unique_name = :n")
                    .addParameter("p", playerName)
                    .addParameter("n", uniqueName)
                    .executeUpdate().getResult() > 0;
        } catch (Exception e) {
            StatMod.LOGGER.error("removeTrophy failed for " + playerName, e);
            return false;
        }
    }

    public CompletableFuture<Boolean> removeTrophyAsync(String playerName, String uniqueName) {
        return CompletableFuture.supplyAsync(() -> removeTrophy(playerName, uniqueName), executor);
    }

    public List<TrophyData> getPlayerTrophies(String playerName) {
        try (Connection con = database.open()) {
            List<TrophyData> out = new ArrayList<>();
            // executeAndFetchTable loads every matching row into memory before the loop maps each
            // one to a TrophyData.
            for (org.sql2o.data.Row row : con.createQuery("SELECT unique_name, item_id FROM stats_trophies WHERE player = :p")
                    .addParameter("p", playerName)
                    .executeAndFetchTable().rows()) {
                out.add(new TrophyData(row.getString("unique_name"), row.getString("item_id")));
            }
            return out;
        } catch (Exception e) {
            StatMod.LOGGER.error("getPlayerTrophies failed for " + playerName, e);
            // Collections.emptyList is immutable, so callers that add to the result after a
            // failure get UnsupportedOperationException.
            return Collections.emptyList();
        }
    }

    public CompletableFuture<List<TrophyData>> getPlayerTrophiesAsync(String playerName) {
        return CompletableFuture.supplyAsync(() -> getPlayerTrophies(playerName), executor);
    }

    public List<String[]> getPlayersWithPlaytime() {
        return Collections.emptyList();
    }

    public CompletableFuture<List<String[]>> getPlayersWithPlaytimeAsync() {
        return CompletableFuture.supplyAsync(this::getPlayersWithPlaytime, executor);
    }

    /**
     * Runs four lookups one after another on the calling thread. uuid must be non-null because it
     * is also converted to a string for the mute check.
     */
    public PlayerStatsData getPlayerStatsData(String playerName, UUID uuid) {
        PlayerStatsData data = new PlayerStatsData();
        data.timeStamp = getRegDate(playerName);
        data.prefix = getPlayerPrefix(uuid);
        data.trophies = getPlayerTrophies(playerName);
        data.muted = isPlayerMuted(uuid.toString());
        return data;
    }

    public CompletableFuture<PlayerStatsData> getPlayerStatsDataAsync(String playerName, UUID uuid) {
        // Returns an already-completed null result instead of passing a null executor to
        // supplyAsync, so callers must handle a null PlayerStatsData.
        if (executor == null) {
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.supplyAsync(() -> getPlayerStatsData(playerName, uuid), executor);
    }

    public void connect() {
        // When the gate says to skip, no executor is created and the async methods behave as if
        // not connected.
        if (DatabaseGate.skip("Stats")) return;
        // A repeated call does nothing while the executor exists.
        if (executor != null) return;
        // A test connection is opened first, so a failed open leaves executor null. A failure in
        // createTrophyTable is caught here too, but only after the executor already exists.
        try (Connection con = database.open()) {
            executor = Executors.newSingleThreadExecutor();
            StatMod.LOGGER.info("Database connection established.");
            createTrophyTable();
            StatMod.LOGGER.info("Trophy table verified.");
        } catch (Exception e) {
            StatMod.LOGGER.error("Failed to connect to database.", e);
        }
    }

    public void disconnect() {
        if (executor != null) {
            // shutdown lets queued tasks finish but accepts no new ones. Clearing the field allows
            // a later connect to create a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Sql2o getDatabase() {
        return database;
    }
}
