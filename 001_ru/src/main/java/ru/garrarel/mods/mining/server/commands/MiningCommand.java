package ru.garrarel.mods.mining.server.commands;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/**
 * Admin command {@code /mining}; offers tab completion for its subcommands.
 */
public class MiningCommand extends CommandBase {

    @Override
    public String func_71517_b() { return "mining"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // Lists every subcommand; keep in step with the completion list below.
        return "/mining <add|remove|list|start|stop|next|reload|give>";
    }

    @Override
    public int func_82362_a() { return 2; } // операторы

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) {
            // Completes only the first argument; later arguments get no suggestions.
            return CommandBase.func_71530_a(args, new String[]{"add","remove","list","start","stop","next","reload","give"});
        }
        return null;
    }

    private static void msg(ICommandSender to, String text) {
        to.func_145747_a(new ChatComponentText(text));
    }
}
