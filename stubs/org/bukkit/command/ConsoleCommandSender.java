// Stand-in for Bukkit: ConsoleCommandSender, the server console.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() {
        return "CONSOLE";
    }
}
