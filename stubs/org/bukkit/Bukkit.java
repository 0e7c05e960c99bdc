// Stand-in for Bukkit: Bukkit, the static entry to the hybrid host's Bukkit server.
package org.bukkit;

public final class Bukkit {
    /**
     * Always this one server in this stub; Bukkit returns the server set at startup.
     */
    private static final Server server = new Server();

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }
}
