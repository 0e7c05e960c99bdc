package ru.garrarel.test.realism;

import cpw.mods.fml.relauncher.ServerLaunchWrapper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.sql2o.Sql2o;

import ru.garrarel.test.Console;

/** Waits for the mods' database threads: ticks the server until a line is printed or a condition holds. */
final class Wait {
    /** The database the newbie and verify settings name by default. */
    static final Sql2o DB = new Sql2o("jdbc:mysql://127.0.0.1:3306/minecraft?useSSL=false", "username", "password");

    private Wait() {
    }

    /** Runs the action, then ticks until EXPECTED is printed (up to ~5 s); returns everything printed. */
    static String until(String expected, Runnable action) {
        Console.boot();
        final ByteArrayOutputStream mine = new ByteArrayOutputStream();
        final PrintStream old = System.out;
        try {
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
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
            for (int i = 0; i < 100 && !text(mine).contains(expected); i++) {
                sleep();
                ServerLaunchWrapper.handle("tick 1");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(old);
        }
        return text(mine);
    }

    static String until(String expected, String... lines) {
        return until(expected, () -> {
            for (String line : lines) ServerLaunchWrapper.handle(line);
        });
    }

    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            sleep();
            Console.run("tick 1");
        }
    }

    static EntityPlayerMP player(String name) {
        return MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
    }

    static void sql(String sql, String name) {
        try (org.sql2o.Connection c = DB.open()) {
            c.createQuery(sql).addParameter("p", name).executeUpdate();
        }
    }

    static String scalar(String sql, String name) {
        try (org.sql2o.Connection c = DB.open()) {
            return c.createQuery(sql).addParameter("p", name).executeScalar(String.class);
        }
    }

    private static String text(ByteArrayOutputStream out) {
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
