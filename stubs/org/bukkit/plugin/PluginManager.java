// Stand-in for Bukkit: PluginManager; no plugin is installed in the stand-in host.
package org.bukkit.plugin;

public class PluginManager {
    public Plugin getPlugin(String name) {
        return null;
    }
}
