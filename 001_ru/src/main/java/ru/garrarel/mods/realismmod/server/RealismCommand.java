package ru.garrarel.mods.realismmod.server;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/**
 * Команда /realism — диагностика и управление часами и погодой SCS.
 *
 *   /realism info
 *   /realism sync
 *   /realism reload
 *   /realism weather info|rain|snow|clear
 */
public class RealismCommand extends CommandBase {

    @Override public String func_71517_b() { return "realism"; }
    @Override public String func_71518_a(ICommandSender sender) {
        return "/realism <info|sync|reload|weather>";
    }
    /**
     * Permission level 2 is required to run the command.
     */
    @Override public int func_82362_a() { return 2; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        // Completes the subcommand in the first argument, and the weather mode only after
        // "weather".
        if (args.length == 1)
            return func_71530_a(args, "info", "sync", "reload", "weather");
        if (args.length == 2 && args[0].equalsIgnoreCase("weather"))
            return func_71530_a(args, "info", "rain", "snow", "clear");
        return null;
    }

    // --- утилиты ---

    private static void msg(ICommandSender to, String text) {
        to.func_145747_a(new ChatComponentText(text));
    }

    /**
     * Formats the remaining time as "Xм Yс" from 60 seconds up, else "Yс"; a past deadline shows
     * 0с. Example: 125000 ms ahead gives "2м 5с".
     */
    private static String left(long untilMs) {
        long s = Math.max(0, (untilMs - System.currentTimeMillis()) / 1000);
        return s >= 60 ? (s / 60) + "м " + (s % 60) + "с" : s + "с";
    }
}
