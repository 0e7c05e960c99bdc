// Stand-in for Bukkit: Server; commands go to the host's (Minecraft's) command manager, no plugin is installed.
package org.bukkit;

import net.minecraft.server.MinecraftServer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs the line as the server console; false when no command of that name is known. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        MinecraftServer mc = MinecraftServer.func_71276_C();
        String name = commandLine.trim().split(" ")[0];
        if (mc == null || !mc.func_71187_D().func_71555_a().containsKey(name)) return false;
        // The sender is ignored here, while Bukkit runs the command as that sender.
        mc.func_71187_D().func_71556_a(mc, commandLine);
        return true;
    }
}
