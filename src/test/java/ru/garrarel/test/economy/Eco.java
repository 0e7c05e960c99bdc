/*
 * Shared helpers for the economy tests. Loading the class boots the in-process server before the
 * item ids are looked up. It then offers item lookup, giving and counting, reads and writes of
 * player rows in MariaDB through sql2o, waits on console output or on a condition through Console,
 * and a launcher run in a child JVM fed through its stdin. Each database helper opens its own
 * connection and closes it before returning.
 */
package ru.garrarel.test.economy;

import cpw.mods.fml.relauncher.ServerLaunchWrapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

import ru.garrarel.test.Console;

/** Players, the MariaDB rows the mods keep, and waiting for their database threads. */
final class Eco {
    /** The database and account every mod's default settings name. */
    static final Sql2o DB = new Sql2o("jdbc:mysql://127.0.0.1:3306/minecraft?useSSL=false", "root", "");

    /**
     * Holder of static helpers only; never instantiated.
     */
    private Eco() {
    }


    /**
     * Makes the named online player an operator. MarketTest relies on this to turn a refused admin
     * delete into an accepted one, so the player must already be logged in for Console.player to
     * find them.
     */
    static void op(String name) {
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(Console.player(name).func_146103_bH());
    }

    /**
     * The README's start in a fresh JVM (working folder "started"), fed the lines as typed; a line
     * "until TEXT" types "tick 1" every 0.1 s until TEXT is printed instead. Returns all it printed.
     */
    static String start(String... lines) throws Exception {
        // Same as the two-argument form with no launcher arguments.
        return start(new String[0], lines);
    }

    /** As above, with the launcher's arguments ("--client", NAME: the client start). */
    static String start(String[] args, String... lines) throws Exception {
        // The folder is relative to the test's working directory. Redirecting output to a file
        // truncates it, so out.txt holds only this run's output.
        File dir = new File("started");
        File log = new File(dir, "out.txt");
        dir.mkdirs();
        // The child reuses this JVM's java binary, native library path and classpath, so it loads
        // the same classes with ServerLaunchWrapper as its main class; launcher arguments are
        // appended after it.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp",
                System.getProperty("java.class.path"), "cpw.mods.fml.relauncher.ServerLaunchWrapper"));
        command.addAll(Arrays.asList(args));
        // Stderr is merged into out.txt, so the returned text holds both streams in the order they
        // were written.
        Process p = new ProcessBuilder(command)
                .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        // Leaving this block closes the child's stdin once every line has been sent.
        try (Writer in = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                // For "until TEXT", substring(6) strips the six characters "until ". The loop
                // polls at most 300 times with 100 ms sleeps (about 30 s), rereading the whole log
                // each time. If TEXT never shows, it ends silently and goes on to the next line.
                boolean wait = line.startsWith("until ");
                for (int i = 0; i < 300 && wait && !read(log).contains(line.substring(6)); i++) {
                    in.write("tick 1\n");
                    in.flush();
                    Thread.sleep(100);
                }
                // The "until" line itself is never typed; only its "tick 1" lines are.
                if (!wait) in.write(line + "\n");
                in.flush();
            }
        }
        // The result of waitFor is ignored. A child still running after 60 s is destroyed, and the
        // log up to that point is returned.
        p.waitFor(60, TimeUnit.SECONDS);
        p.destroy();
        return read(log);
    }

    private static String read(File log) throws IOException {
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Thin pass-through so tests can wait through Eco as well as Console.
     */
    static String until(String expected, Runnable action) {
        return Console.until(expected, action);
    }

    /**
     * Every line is handed to ServerLaunchWrapper.handle, as if typed at the console, inside one
     * action given to Console.until.
     */
    static String until(String expected, String... lines) {
        return until(expected, () -> {
            for (String line : lines) ServerLaunchWrapper.handle(line);
        });
    }

    static void until(BooleanSupplier condition) {
        Console.until(condition);
    }

    /** Forgets what earlier runs against the same database stored for these players. */
    static void forget(String... names) {
        // One connection serves all deletes for all names.
        try (Connection c = DB.open()) {
            for (String name : names) {
                // These six tables are cleared by player column, but the users row is kept, so a
                // balance survives forget; setBalance is what resets it.
                for (String sql : new String[]{"DELETE FROM battlepass_progress WHERE username = :p",
                        "DELETE FROM market_lots WHERE seller = :p", "DELETE FROM market_storage WHERE owner = :p",
                        "DELETE FROM market_trade_logs WHERE player = :p", "DELETE FROM market_logs WHERE player = :p",
                        "DELETE FROM wipe_logs WHERE player = :p"}) {
                    c.createQuery(sql).addParameter("p", name).executeUpdate();
                }
            }
        }
    }

    static void setBalance(String name, int balance) {
        try (Connection c = DB.open()) {
            // Upsert: the row is inserted for a new nickname, and only the balance is overwritten
            // when the insert collides on a unique key.
            c.createQuery("INSERT INTO users (nickname, balance) VALUES (:n, :b) ON DUPLICATE KEY UPDATE balance = :b")
                    .addParameter("n", name).addParameter("b", balance).executeUpdate();
        }
    }

    static int balance(String name) {
        try (Connection c = DB.open()) {
            Integer b = c.createQuery("SELECT balance FROM users WHERE nickname = :n")
                    .addParameter("n", name).executeScalar(Integer.class);
            // A player with no users row reads as 0 rather than null.
            return b == null ? 0 : b;
        }
    }

    /**
     * The query must bind its single parameter as :p. A null scalar, such as MAX over no rows,
     * fails on unboxing to int with a NullPointerException.
     */
    static int countRows(String sql, String param) {
        try (Connection c = DB.open()) {
            return c.createQuery(sql).addParameter("p", param).executeScalar(Integer.class);
        }
    }

    static void exec(String sql, String param) {
        try (Connection c = DB.open()) {
            c.createQuery(sql).addParameter("p", param).executeUpdate();
        }
    }

    /** The logs mod's background flush (every 10 s), run now. */
    static void flushLogs() {
        // The flush method is looked up as a no-argument declared method. setAccessible lets the
        // call through whatever its access modifier, and invoke(null) works because the method is
        // static.
        try {
            java.lang.reflect.Method flush = ru.garrarel.mods.logs.manager.LogsManager.class.getDeclaredMethod("flush");
            flush.setAccessible(true);
            flush.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numeric id of a vanilla item (the ids follow the registry, not fixed numbers). */
    static int id(String name) {
        return Item.func_150891_b(item(name));
    }

    static Item item(String name) {
        // The lookup tries "minecraft:NAME" first and falls back to NAME as given. If both miss,
        // null is returned and id then receives null.
        Object item = Item.field_150901_e.func_82594_a("minecraft:" + name);
        return (Item) (item != null ? item : Item.field_150901_e.func_82594_a(name));
    }

    static {
        // Mods register their items at boot; the ids are read after it.
        Console.boot();
    }

    /**
     * The static block above runs first because static initializers run in textual order, so these
     * ids are read from the registry after the mods have booted.
     */
    static final int FLINT = id("flint_and_steel");
    static final int IRON = id("iron_ingot");

    /**
     * The stack goes through the inventory's add method, so it can merge into stacks that are
     * already present.
     */
    static void give(EntityPlayerMP p, int itemId, int count) {
        p.field_71071_by.func_70441_a(new ItemStack(Item.func_150899_d(itemId), count));
    }

    /**
     * Sums stack sizes over the inventory's stack array, skipping empty (null) slots. For example,
     * two slots holding one flint and steel each give 2, as LogsTest checks.
     */
    static int count(EntityPlayerMP p, int itemId) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a) {
            if (s != null && Item.func_150891_b(s.func_77973_b()) == itemId) n += s.field_77994_a;
        }
        return n;
    }
}
