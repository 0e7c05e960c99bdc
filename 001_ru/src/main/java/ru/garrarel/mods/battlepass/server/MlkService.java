package ru.garrarel.mods.battlepass.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.sql2o.Connection;
import org.sql2o.Sql2o;
import org.sql2o.Sql2oException;

import ru.garrarel.mods.battlepass.config.BattlepassConfig;
import ru.garrarel.utils.DatabaseGate;

/**
 * Сервис кошелька МЛК на MySQL-таблице из конфигурации
 * (nickname / balance). Подключение через прямой {@link Sql2o} (JDBC).
 */
public class MlkService {

    private Sql2o database;
    private ExecutorService executor;

    /**
     * Concatenated directly into SQL in every query; it cannot be bound as a parameter, so it
     * comes from config as-is.
     */
    private final String table = BattlepassConfig.mlkTable;

    /** JDBC-URL для кошелька МЛК. */
    private static String jdbcUrl() {
        return "jdbc:mysql://" + BattlepassConfig.mlkHost + ":" + BattlepassConfig.mlkPort + "/"
                + BattlepassConfig.mlkName + "?useSSL=false&autoReconnect=true"
                + "&characterEncoding=UTF-8&connectTimeout=5000";
    }

    /** Открывает подключение и single-thread executor. Повторный вызов ничего не делает. */
    public void connect() {
        if (DatabaseGate.skip("Battlepass/MLK"))
            return;
        // Either field being set counts as connected, so a second call keeps the existing pool and
        // thread.
        if (database != null || executor != null) {
            return;
        }
        try {
            database = new Sql2o(jdbcUrl(), BattlepassConfig.mlkUser, BattlepassConfig.mlkPassword);
            // A single daemon thread serializes wallet queries and does not keep the JVM alive on
            // shutdown.
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Battlepass-MLK");
                t.setDaemon(true);
                return t;
            });
            try (Connection con = database.open()) {
                DatabaseGate.applySchema(con, "users");
            }
            System.out.println("[Battlepass] \u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u043a\u043e\u0448\u0435\u043b\u044c\u043a\u0443 \u041c\u041b\u041a \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e (\u0442\u0430\u0431\u043b\u0438\u0446\u0430 " + table + ").");
        } catch (Sql2oException e) {
            System.err.println("[Battlepass] \u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f \u043a \u0411\u0414 \u043a\u043e\u0448\u0435\u043b\u044c\u043a\u0430 \u041c\u041b\u041a.");
            e.printStackTrace();
        }
    }

    /** Останавливает executor и сбрасывает подключение. */
    public void disconnect() {
        if (executor != null) {
            executor.shutdown();
            try {
                // Waits at most 10 s for the queued wallet tasks, which still read the database field.
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        // isConnected turns false here, so a later connect() builds a new Sql2o and executor.
        database = null;
    }

    public boolean isConnected() {
        return database != null && executor != null;
    }

    /** Баланс запрашивается в потоке кошелька; без подключения callback сразу получает {@code -1}. */
    public void getBalanceAsync(String nickname, Consumer<Integer> callback) {
        // -1 is the same value the blocking paths use for failure or insufficient funds, so
        // callers cannot tell them apart.
        if (!isConnected()) {
            if (callback != null) {
                callback.accept(-1);
            }
            return;
        }
        executor.submit(() -> runGetBalance(nickname, callback));
    }

    /** Атомарное списание в потоке кошелька; без подключения callback сразу получает {@code -1}. */
    public void tryWithdrawAsync(String nickname, int amount, Consumer<Integer> callback) {
        if (!isConnected()) {
            if (callback != null) {
                callback.accept(-1);
            }
            return;
        }
        executor.submit(() -> runTryWithdraw(amount, nickname, callback));
    }

    /** Начисление в потоке кошелька; без подключения ничего не делает. */
    public void addBalanceAsync(String nickname, int amount) {
        if (!isConnected()) return;
        executor.submit(() -> runAddBalance(amount, nickname));
    }

    // ===== Блокирующие запросы к таблице кошелька =====

    private void runGetBalance(String nickname, Consumer<Integer> callback) {
        try (Connection con = database.open()) {
            Integer row = con.createQuery("SELECT `balance` FROM " + table + " WHERE nickname = :u")
                    .addParameter("u", nickname)
                    .executeScalar(Integer.class);
            if (callback != null) {
                // A missing wallet row reads as balance 0, not as an error.
                callback.accept(row == null ? 0 : row.intValue());
            }
        } catch (Exception e) {
            System.err.println("[Battlepass] getBalance failed for " + nickname);
            e.printStackTrace();
            if (callback != null) {
                callback.accept(-1);
            }
        }
    }

    private void runTryWithdraw(int amount, String nickname, Consumer<Integer> callback) {
        // Атомарно списать ТОЛЬКО если хватает: UPDATE проверяет balance >= :amt прямо
        // в WHERE. updated > 0 → списание прошло, перечитываем баланс; иначе денег не хватило
        // (или строка юзера отсутствует).
        try (Connection con = database.open()) {
            // The balance check and the decrement happen in one statement, so two concurrent
            // withdrawals cannot both pass on the same funds.
            int updated = con.createQuery("UPDATE " + table
                            + " SET `balance` = `balance` - :amt WHERE nickname = :u AND `balance` >= :amt")
                    .addParameter("amt", amount)
                    .addParameter("u", nickname)
                    .executeUpdate()
                    .getResult();
            // 0 rows covers both too little money and no such nickname; both report -1.
            if (updated <= 0) {
                if (callback != null) {
                    callback.accept(-1);
                }
                return;
            }
            // The re-read uses the same connection, but without a transaction another writer may
            // change the balance in between.
            // The withdrawal is already committed, so a failed re-read reads as balance 0, not -1.
            Integer row = null;
            try {
                row = con.createQuery("SELECT `balance` FROM " + table + " WHERE nickname = :u")
                        .addParameter("u", nickname)
                        .executeScalar(Integer.class);
            } catch (Exception e) {
                System.err.println("[Battlepass] tryWithdraw balance re-read failed for " + nickname);
                e.printStackTrace();
            }
            if (callback != null) {
                callback.accept(row == null ? 0 : row.intValue());
            }
        } catch (Exception e) {
            System.err.println("[Battlepass] tryWithdraw failed for " + nickname);
            e.printStackTrace();
            if (callback != null) {
                callback.accept(-1);
            }
        }
    }

    private void runAddBalance(int amount, String nickname) {
        try (Connection con = database.open()) {
            // No row is inserted for an unknown nickname; the credit is silently lost, and
            // failures are only logged.
            con.createQuery("UPDATE " + table + " SET `balance` = `balance` + :amt WHERE nickname = :u")
                    .addParameter("amt", amount)
                    .addParameter("u", nickname)
                    .executeUpdate();
        } catch (Exception e) {
            System.err.println("[Battlepass] addBalance failed for " + nickname);
            e.printStackTrace();
        }
    }
}
