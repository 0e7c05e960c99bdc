/*
 * Drives the newbie routing end to end through the shared console and the database. Each test
 * clears the player's newbie_status row with forget. It then rewrites the routing settings file
 * and reloads it with settings, logs a player in (a real client when the choice screen is needed),
 * and reads chat output and the status column. settings keeps the file's first-read text in the
 * static original, so every rewrite starts from that text, and restore writes it back after each
 * test. Status rows are written by the mod on its own threads, so they are polled with Wait.until
 * rather than read at once.
 */
package ru.garrarel.test.realism;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.garrarel.mods.newbie.client.GuiNewbieChoice;
import ru.garrarel.test.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Newbie routing: the choice on the main server, the newbie server's /start and expiry, the admin commands. */
class NewbieTest {

    /**
     * Boots the console before touching the database, then deletes each name's row. Names are
     * lowercased here and in status alike, because rows are keyed by the lowercase name; a name
     * without a row just deletes nothing.
     */
    private static void forget(String... names) {
        Console.boot();
        for (String n : names) Wait.sql("DELETE FROM newbie_status WHERE username = :p", n.toLowerCase());
    }

    /** Turns the routing on (the newbie server's role if asked) through the settings file and /newbiereload; null restores. */
    private static void settings(Boolean newbieServer) {
        try {
            // If the file cannot be read or written, the IOException is rethrown unchecked and the
            // test fails here.
            File cfg = MinecraftServer.func_71276_C().func_71209_f("config/shadownewbie.cfg");
            // Only the first call reads the file. Later calls, including the null restore, reuse
            // this text, so a rewrite never builds on an earlier test's edits.
            if (original == null) original = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
            // With null the first-read text is written back unchanged. Otherwise the routing is
            // switched on and the role is set: settings(true) turns B:isNewbieServer=false into
            // B:isNewbieServer=true, and settings(false) leaves it false.
            String text = newbieServer == null ? original : original.replace("B:enabled=false", "B:enabled=true")
                    .replace("B:isNewbieServer=false", "B:isNewbieServer=" + newbieServer);
            Files.write(cfg.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The reload makes the server pick up the file, and requiring its confirmation line stops
        // the test here if the reload did not happen.
        assertTrue(Console.run("newbiereload").contains("[Server] §a[ShadowNewbie] Конфиг перечитан."));
    }

    /**
     * Static, because JUnit by default creates a new instance for each test method and the
     * first-read text must outlive them.
     */
    private static String original;

    /**
     * Runs after every test, even a failed one, so the next test starts from the original
     * settings.
     */
    @AfterEach
    void restore() {
        settings(null);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Callers compare with "X".equals(status(...)) so that a missing value does not throw while
     * polling.
     */
    private static String status(String name) {
        return Wait.scalar("SELECT status FROM newbie_status WHERE username = :p", name.toLowerCase());
    }

    @Test
    void newPlayerChoosesNewbieAndIsSentToTheNewbieServer() {
        forget("NewbieA");
        settings(false);
        Console.client("NewbieA");
        // The choice screen must be up before the mouse is pressed, since the press only counts on
        // that screen.
        Wait.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiNewbieChoice);
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiNewbieChoice);
        // The left card (НОВИЧОК, -2..198 x 85..175 of 427x240) held 4 s: the frame drawn after that sends the choice.
        Console.run("mouse down 100 130");
        // 4100 ms is the 4 s hold plus a margin. The mouse stays down, and ticking until a
        // Disconnected line appears lets the frame that sends the choice run.
        sleep(4100);
        String out = Wait.until("Disconnected", "tick 1");
        assertTrue(out.contains("[NewbieA] §eВы выбрали обучение. Переносим на обучающий сервер..."), out);
        // 25566 is the redirect target for the newbie server throughout these tests, against 25565
        // for the trip back.
        assertTrue(out.contains("[NewbieA] Disconnected: [REDIRECT] 127.0.0.1:25566"), out);
        Wait.until(() -> "NEWBIE".equals(status("NewbieA")));
        assertEquals("NEWBIE", status("NewbieA"));
    }

    @Test
    void choosingProStays() {
        forget("NewbieB");
        settings(false);
        Console.client("NewbieB");
        Wait.until(() -> Minecraft.func_71410_x().field_71462_r instanceof GuiNewbieChoice);
        // Waiting for UNCHOSEN first shows that the later PRO value comes from the choice and not
        // from an empty row.
        Wait.until(() -> "UNCHOSEN".equals(status("NewbieB")));
        // The right card (ПРОФИ, 228..428 x 85..175): released before 4 s nothing is chosen; held 4 s it is.
        Console.run("mouse down 320 130", "tick 1", "mouse up 320 130");
        // Waiting past the threshold after an early release checks that a released press chooses
        // nothing; the screen must still be open after it.
        sleep(4100);
        // A second press, kept down through the following 4.1 s, makes the choice this time.
        Console.run("tick 1", "mouse down 320 130");
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiNewbieChoice);
        sleep(4100);
        String out = Wait.until("ПРОФИ", "tick 1");
        assertTrue(out.contains("[NewbieB] §aВы выбрали режим ПРОФИ."), out);
        Wait.until(() -> "PRO".equals(status("NewbieB")));
        assertEquals("PRO", status("NewbieB"));
        // Sixty more ticks without a Disconnected line show that choosing PRO keeps the player on
        // this server.
        assertFalse(Console.run("tick 60").contains("[NewbieB] Disconnected"));
    }

    @Test
    void onTheNewbieServerStartAndExpiryPromoteAndSendHome() {
        forget("NewbieC", "NewbieD");
        // From here this server plays the newbie server's role.
        settings(true);
        // assigned_at 0 and newbie_expires_at 1 put the expiry far in the past, so logging in
        // alone finishes NewbieC's training and redirects it to 25565.
        Wait.sql("INSERT INTO newbie_status (username, status, assigned_at, newbie_expires_at)"
                + " VALUES (:p, 'NEWBIE', 0, 1)", "newbiec");
        String out = Wait.until("Disconnected", "login NewbieC");
        assertTrue(out.contains("[NewbieC] §aОбучение завершено!"), out);
        assertTrue(out.contains("[NewbieC] Disconnected: [REDIRECT] 127.0.0.1:25565"), out);

        // Without an expiry, NewbieD stays a newbie on login and is greeted with the /start hint;
        // only the start command sends it home and marks it PRO.
        Wait.sql("INSERT INTO newbie_status (username, status, assigned_at) VALUES (:p, 'NEWBIE', 0)", "newbied");
        out = Wait.until("/start", "login NewbieD");
        assertTrue(out.contains("[NewbieD] §b▶ §nДобро пожаловать на обучающий сервер!"), out);
        out = Wait.until("Disconnected", "as NewbieD start");
        assertTrue(out.contains("[NewbieD] Disconnected: [REDIRECT] 127.0.0.1:25565"), out);
        Wait.until(() -> "PRO".equals(status("NewbieD")));
        assertEquals("PRO", status("NewbieD"));

        // Back in the main server's role, start is refused with the message that it works only on
        // the newbie server.
        settings(false);
        assertTrue(Console.run("login NewbieF", "as NewbieF start").contains("только на обучающем сервере"));
    }

    @Test
    void toNewbieAndMigrate() {
        forget("NewbieE", "MigratedOne");
        settings(false);
        Console.run("login NewbieE");
        // tonewbie redirects a logged-in player straight away and announces the target address on
        // the server console.
        String out = Wait.until("Disconnected", "tonewbie NewbieE");
        assertTrue(out.contains("[Server] §e[ShadowNewbie] Переношу §fNewbieE §eна §f127.0.0.1:25566"), out);
        assertTrue(out.contains("[NewbieE] Disconnected: [REDIRECT] 127.0.0.1:25566"), out);

        // The migration reads launcher_users, so the table is created if this database lacks it;
        // INSERT IGNORE keeps a rerun from failing on the primary key.
        try (org.sql2o.Connection c = Wait.DB.open()) {
            c.createQuery("CREATE TABLE IF NOT EXISTS launcher_users (nickname VARCHAR(64) PRIMARY KEY)").executeUpdate();
        }
        Wait.sql("INSERT IGNORE INTO launcher_users (nickname) VALUES (:p)", "MigratedOne");
        out = Wait.until("Миграция завершена", "newbiemigrate");
        assertTrue(out.contains("[Server] §a[ShadowNewbie] Миграция завершена. Помечено как PRO: §f"), out);
        // MigratedOne, cleared by forget and listed in launcher_users, must come out of the
        // migration marked PRO.
        assertEquals("PRO", status("MigratedOne"));
    }
}
