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
import ru.garrarel.utils.Pex;

public class StatsDatabase {

    /**
     * Mutable result bundle. trophies starts empty.
     */
    public static class PlayerStatsData {
        public Timestamp timeStamp;
        public double playtime;
        public String prefix;
        public List<TrophyData> trophies = new ArrayList<>();
        public boolean muted;
    }

    private Sql2o database;
    /**
     * Null until connect() succeeds. It stays null if DatabaseGate.skip returns true or the test
     * open throws.
     */
    private ExecutorService executor;

    /**
     * The host string passes through DatabaseGate.withTimeouts before Sql2o receives it. No
     * connection is opened here.
     */
    public StatsDatabase(String host, String username, String password) {
        this.database = new Sql2o(DatabaseGate.withTimeouts(host), username, password);
    }

    public Timestamp getRegDate(String login) {
        return null;
    }

    /**
     * These async methods pass executor straight to supplyAsync, which rejects a null executor.
     * Call them only after connect() has created it.
     */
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
        return false;
    }

    public double getPlaytime(String login) {
        return 0;
    }

    public void createTrophyTable() {
    }

    public boolean addTrophy(String playerName, String itemId, String uniqueName) {
        return false;
    }

    public CompletableFuture<Boolean> addTrophyAsync(String playerName, String itemId, String uniqueName) {
        return CompletableFuture.supplyAsync(() -> addTrophy(playerName, itemId, uniqueName), executor);
    }

    public boolean removeTrophy(String playerName, String uniqueName) {
        return false;
    }

    public CompletableFuture<Boolean> removeTrophyAsync(String playerName, String uniqueName) {
        return CompletableFuture.supplyAsync(() -> removeTrophy(playerName, uniqueName), executor);
    }

    public List<TrophyData> getPlayerTrophies(String playerName) {
        return Collections.emptyList();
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

    public PlayerStatsData getPlayerStatsData(String playerName, UUID uuid) {
        return null;
    }

    /**
     * With no executor this completes with null at once instead of submitting work. Callers
     * therefore see null both when there is no connection and when no data is found.
     */
    public CompletableFuture<PlayerStatsData> getPlayerStatsDataAsync(String playerName, UUID uuid) {
        if (executor == null) {
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.supplyAsync(() -> getPlayerStatsData(playerName, uuid), executor);
    }

    /**
     * Runs only once: it returns early when an executor already exists. The executor is created
     * only after a connection opens, so a failed open leaves it null and a later call can try
     * again.
     */
    public void connect() {
        if (DatabaseGate.skip("Stats")) return;
        if (executor != null) return;
        // This connection only checks that the database is reachable. try-with-resources closes it
        // right away.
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
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Sql2o getDatabase() {
        return database;
    }
}
