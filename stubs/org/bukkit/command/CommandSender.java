// Stand-in for Bukkit: CommandSender.
package org.bukkit.command;

public interface CommandSender {
    String getName();
}
