package ru.garrarel.server.commands;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public class CommandFeed extends CommandBase {

    /**
     * Keyed by a string, holding a long timestamp; entries are never added or removed in this
     * class.
     */
    public static final HashMap<String, Long> cooldownsfeed = new HashMap<>();
    public static final long COOLDOWN_TIME = 600_000L; // 10 minutes in ms

    @Override
    public String func_71517_b() {
        return "feed";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/feed [player]";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("eat");
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) {
            // Only the first argument completes, against online player names; further arguments
            // get no suggestions.
            return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
        }
        return null;
    }
}
