package ru.garrarel.mods.battlepass.server.commands;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;

/**
 * Command /bp (alias battlepass); usable by anyone at the command level, admin-only actions are
 * meant to be gated through checkAdmin.
 */
public class BattlepassCommand extends CommandBase {

    @Override public String func_71517_b() { return "bp"; }
    @Override public List func_71514_a() { return Arrays.asList("battlepass"); }
    /**
     * Permission level 0 plus canCommandSenderUse returning true lets every sender reach
     * execution.
     */
    @Override public int func_82362_a() { return 0; }
    @Override public boolean func_71519_b(ICommandSender sender) { return true; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/bp [reload|giveexp <ник> <кол-во>|setexp <ник> <кол-во>|resettask <ник>|prime <ник> <0|1>]";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
    }

    /**
     * Only players need OP; console and other non-player senders always pass.
     */
    private boolean checkAdmin(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP && !DayZ.isOP((EntityPlayerMP) sender)) {
            msg(sender, "\u00a76[\u0411\u043e\u0435\u0432\u043e\u0439\u041f\u0440\u043e\u043f\u0443\u0441\u043a] \u00a7c\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043f\u0440\u0430\u0432.");
            return false;
        }
        return true;
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args.length == 1) return func_71530_a(args,
                new String[]{"reload", "giveexp", "setexp", "resettask", "prime"});
        if (args.length == 2 && (args[0].equalsIgnoreCase("giveexp")
                || args[0].equalsIgnoreCase("setexp")
                || args[0].equalsIgnoreCase("resettask")
                || args[0].equalsIgnoreCase("prime"))) {
            return func_71530_a(args,
                    MinecraftServer.func_71276_C().func_71213_z());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("prime")) {
            return func_71530_a(args, new String[]{"0", "1"});
        }
        // No suggestions for reload arguments or the amount fields.
        return null;
    }

    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText(text));
    }
}
