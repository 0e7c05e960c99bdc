// Stand-in for Bukkit: Plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
