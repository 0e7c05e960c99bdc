package ru.garrarel.test.realism;

import cpw.mods.fml.relauncher.ServerLaunchWrapper;

import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayerMP;

import org.sql2o.Sql2o;

import ru.garrarel.test.Console;

/** Waits for the mods' database threads: ticks the server until a line is printed or a condition holds. */
final class Wait {
    /** The database the newbie and verify settings name by default. */
    static final Sql2o DB = new Sql2o("jdbc:mysql://127.0.0.1:3306/minecraft?useSSL=false", "username", "password");

    private Wait() {
    }

    static String until(String expected, Runnable action) {
        return Console.until(expected, action);
    }

    /**
     * The lines go to the server console in the given order, inside the action Console.until runs
     * while it ticks and collects output.
     */
    static String until(String expected, String... lines) {
        return until(expected, () -> {
            for (String line : lines) ServerLaunchWrapper.handle(line);
        });
    }

    static void until(BooleanSupplier condition) {
        Console.until(condition);
    }


    /**
     * Each statement binds the one :p parameter; the connection is closed after every call.
     */
    static void sql(String sql, String name) {
        try (org.sql2o.Connection c = DB.open()) {
            c.createQuery(sql).addParameter("p", name).executeUpdate();
        }
    }

    /**
     * The first column of the first row, read as a String.
     */
    static String scalar(String sql, String name) {
        try (org.sql2o.Connection c = DB.open()) {
            return c.createQuery(sql).addParameter("p", name).executeScalar(String.class);
        }
    }
}
