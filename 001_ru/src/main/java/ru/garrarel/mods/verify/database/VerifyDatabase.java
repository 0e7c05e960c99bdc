/*
 * Runs the verification reads and writes against MySQL through Sql2o, off the caller's thread.
 * init builds the Sql2o handle from the config's URL and credentials, starts a two-thread daemon
 * pool and applies the "verify" schema. isVerified and saveCode only queue work on that pool and
 * return at once. Results reach the caller through a callback on a pool thread. If init returns
 * early, or fails before the pool exists, the executor stays null and both public methods silently
 * do nothing.
 */
package ru.garrarel.mods.verify.database;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.mods.verify.config.VerifyConfig;
import ru.garrarel.utils.DatabaseGate;

/**
 * Подключение Sql2o к MySQL и методы работы с таблицами верификации.
 */
public class VerifyDatabase {

    private final VerifyConfig config;
    private Sql2o database;
    /**
     * The executor is null until init gets past pool creation, and the public methods use it as
     * their readiness flag.
     */
    private ExecutorService executor;

    public VerifyDatabase(VerifyConfig config) {
        this.config = config;
    }

    // ─── Инициализация ──────────────────────────────────────────────────────────

    public void init() {
        // When the gate skips, the method returns with both database and executor still null.
        if (DatabaseGate.skip("ShadowVerify")) {
            return;
        }

        try {
            this.database = new Sql2o(
                    config.getJdbcUrl(),
                    config.getDbUser(),
                    config.getDbPassword()
            );

            // Two threads let a code save and a status check run at once. Daemon threads do not
            // hold the JVM open on exit.
            this.executor = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "ShadowVerify-DB");
                t.setDaemon(true);
                return t;
            });

            // try-with-resources closes this connection once the schema step ends, even if it
            // throws.
            try (Connection con = database.open()) {
                DatabaseGate.applySchema(con, "verify");
            }

            System.out.println("[ShadowVerify] MySQL подключение установлено.");
        } catch (Exception e) {
            System.err.println("[ShadowVerify] Ошибка инициализации MySQL:");
            e.printStackTrace();
        }
    }

    // ─── Методы БД ──────────────────────────────────────────────────────────────

    public void isVerified(String nickname, Consumer<Boolean> callback) {
        // With no executor, the callback is never called, so the caller gets no answer at all
        // rather than false.
        if (executor == null) return;
        // The callback later runs on a ShadowVerify-DB thread, not on the thread that called this
        // method.
        executor.submit(() -> queryVerified(nickname, callback));
    }

    public void saveCode(String nickname, String code) {
        if (executor == null) return;
        executor.submit(() -> writeCode(nickname, code));
    }

    /**
     * Закрывает пул потоков.
     */
    public void shutdown() {
        if (executor != null) {
            // After shutdown, tasks already queued still run, but a later submit throws
            // RejectedExecutionException.
            executor.shutdown();
        }
    }

    // ─── Private методы ─────────────────────────────────────────────────────────

    /**
     * Синхронная запись кода в БД.
     * Сначала удаляет старый код, затем вставляет новый.
     */
    private void writeCode(String nickname, String code) {
        // Delete and insert share one transaction, so each lowercased nickname ends up with one
        // current code. commit is reached only if both statements succeed.
        try (Connection con = database.beginTransaction()) {
            // удалить старый код (если есть)
            con.createQuery("DELETE FROM verifymod_codes WHERE username = :nick")
                    .addParameter("nick", nickname.toLowerCase())
                    .executeUpdate();

            // вставить новый код
            con.createQuery("INSERT INTO verifymod_codes (username, vcode) VALUES (:nick, :code)")
                    .addParameter("nick", nickname.toLowerCase())
                    .addParameter("code", code)
                    .executeUpdate();

            con.commit();
        } catch (Exception e) {
            // логировать ошибку, но не падать
            System.err.println("[ShadowVerify] Ошибка сохранения кода для " + nickname + ":");
            // The failure stays inside the pool thread. VerifyManager.createCode has already
            // returned the code, so the player may hold a code that was never stored.
            e.printStackTrace();
        }
    }

    /**
     * Синхронный запрос на проверку.
     * Передаёт результат в callback.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	private void queryVerified(String nickname, Consumer callback) {
        // Both the nickname here and the one in writeCode are lowercased, so "Steve" and "steve"
        // refer to the same row.
        try (Connection con = database.open()) {
            List<String> result = con.createQuery(
                    "SELECT username FROM verifymod_users WHERE username = :nick LIMIT 1")
                    .addParameter("nick", nickname.toLowerCase())
                    .executeScalarList(String.class);
            // With LIMIT 1 the list holds zero or one name, and a non-empty list means verified.
            callback.accept(!result.isEmpty());
        } catch (Exception e) {
            // при ошибке БД считаем, что игрок НЕ верифицирован (консервативно)
            System.err.println("[ShadowVerify] Ошибка проверки верификации " + nickname + ":");
            e.printStackTrace();
            // The callback still fires on error, so the caller always hears back once the task has
            // run.
            callback.accept(false);
        }
    }
}
