package ru.garrarel.test;

import cpw.mods.fml.relauncher.ClientSide;
import cpw.mods.fml.relauncher.ServerLaunchWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/** Boots the server once per test JVM, as the README's start command does, and feeds it console lines. */
public final class Console {
    /**
     * Holds everything printed since the last take(). The Tee fills it while holding its monitor.
     */
    private static final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private static String bootOutput;

    private Console() {
    }

    /** The output of the boot (mods loading and starting). */
    public static synchronized String boot() {
        // Boots only once per JVM. The lock keeps two tests from booting at the same time.
        if (bootOutput == null) {
            // The working directory (Surefire's target/test-run) is the server's directory, as in
            // the README's start from run/; what a previous run left there goes first.
            File runDir = new File(".");
            // Files from an earlier run are removed before the boot, so no run sees another run's
            // files.
            for (String left : new String[] {"config", "world", "ops.json", "usercache.json", "squads", "DalmeRen", "FlanHands", "SCSData"}) {
                deleteTree(new File(left).toPath());
            }
            PrintStream original = System.out;
            try {
                // From here on, output goes both to the real stdout and into captured.
                System.setOut(new PrintStream(new Tee(original), true, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            // The client side is loaded too (client proxies, the game instance), so that client
            // tests can log a client in beside the same server; the server runs as in server mode.
            ServerLaunchWrapper.boot(runDir, true);
            // Taken now so that the first run() does not return boot messages.
            bootOutput = take();
        }
        return bootOutput;
    }

    /** Runs console lines and returns what was printed while they ran. */
    public static synchronized String run(String... lines) {
        boot();
        // Discards whatever was printed between calls, so the result covers only these lines.
        take();
        for (String line : lines) ServerLaunchWrapper.handle(line);
        return take();
    }

    /** Runs an action (a packet sent as the client's screen sends it) and returns what was printed meanwhile. */
    public static synchronized String during(Runnable action) {
        boot();
        take();
        action.run();
        return take();
    }

    /** The server-side player NAME, or null if he is not logged in. */
    public static EntityPlayerMP player(String name) {
        return MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
    }

    /** Logs NAME in through the console and returns his server-side player. */
    public static EntityPlayerMP login(String name) {
        run("login " + name);
        return player(name);
    }

    /** As login, and makes him an operator. */
    public static EntityPlayerMP op(String name) {
        EntityPlayerMP p = login(name);
        MinecraftServer.func_71276_C().func_71203_ab().func_152605_a(p.func_146103_bH());
        return p;
    }

    /**
     * Logs NAME in from the game client (client mode, as "--client NAME" starts it) and returns
     * what was printed; a client logged in before leaves first. Then run() takes the client's verbs.
     */
    public static synchronized String client(String name) {
        boot();
        take();
        ClientSide.connect(name);
        return take();
    }

    /**
     * Runs the action, then server ticks (the database threads answer through the tick) until the
     * output holds {@code expected}, about 7 s at most; returns all that was printed meanwhile, from any thread.
     */
    public static String until(String expected, Runnable action) {
        boot();
        final ByteArrayOutputStream mine = new ByteArrayOutputStream();
        final PrintStream old = System.out;
        try {
            // A private capture for this call. It writes through the previous stream, so captured
            // fills too, and the next take() discards that part.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    // Routed through the array form so the locking happens in one place.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    old.write(b, off, len);
                    synchronized (mine) {
                        mine.write(b, off, len);
                    }
                }
            }, true, "UTF-8"));
            action.run();
            // The action runs once. Ticks follow only while the text is missing, for at most 150
            // rounds of a 50 ms pause plus one tick. The output is returned even if the text never
            // appears, so the caller must check it.
            for (int i = 0; i < 150 && !text(mine).contains(expected); i++) {
                pause();
                ServerLaunchWrapper.handle("tick 1");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally so a failing action does not leave the temporary stream
            // installed.
            System.out.flush();
            System.setOut(old);
        }
        return text(mine);
    }

    /** Runs server ticks until the condition holds, about 7 s at most. */
    public static void until(BooleanSupplier condition) {
        // The condition is checked before every tick. On timeout the method returns without
        // failing.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            pause();
            run("tick 1");
        }
    }

    private static String text(ByteArrayOutputStream out) {
        // Uses the same monitor as the writer, so no write is half-read.
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // The interrupt flag is restored. Later sleeps then end at once, so the loops run out
            // without waiting.
            Thread.currentThread().interrupt();
        }
    }

    private static String take() {
        // Read and reset under one lock, so no byte written between the two is lost.
        synchronized (captured) {
            String s;
            try {
                s = captured.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            captured.reset();
            return s;
        }
    }

    private static void deleteTree(Path root) {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            // Deepest paths first, so files are deleted before the directories that hold them.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Tee extends OutputStream {
        private final OutputStream out;

        Tee(OutputStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) throws IOException {
            // Writes to the real stream first, then to the copy.
            out.write(b);
            synchronized (captured) {
                captured.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            synchronized (captured) {
                captured.write(b, off, len);
            }
        }
    }
}
