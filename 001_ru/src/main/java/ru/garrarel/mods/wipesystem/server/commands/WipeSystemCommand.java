package ru.garrarel.mods.wipesystem.server.commands;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/**
 * Only name, usage, tab completion and permission level are defined; executing the command does
 * nothing.
 */
public class WipeSystemCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "wipesystem";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/wipesystem [reload|status|hand]";
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) {
            // Completes only the first argument; deeper positions get no suggestions.
            return func_71530_a(args, new String[]{"reload", "status", "hand"});
        }
        return null;
    }

    @Override
    public int func_82362_a() {
        // Level 2 means only operators may use it.
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    private static String orDash(String value) {
        // Null and empty both show as a dash.
        return (value == null || value.isEmpty()) ? "—" : value;
    }

    private static void reply(ICommandSender sender, String text) {
        sender.func_145747_a(new ChatComponentText(
                "\u00a78[\u00a76\u0412\u0430\u0439\u043f\u00a78] " + text));
    }
}
