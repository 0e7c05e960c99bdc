/*
 * Handles a chat command. With no arguments it asks BattlepassManager to send the sender's own
 * pass data, or shows the usage text to a sender that is not a player. With arguments, checkAdmin
 * gates every subcommand. The lower-cased first argument is then matched against reload, giveexp,
 * setexp, resettask and prime, each of which needs a fixed argument count, and any mismatch falls
 * back to the usage text. Player data changes are handed to the manager singleton, while tab
 * completion offers subcommand names, online player names or the 0/1 flag, depending on the
 * argument position.
 */
package ru.garrarel.mods.battlepass.server.commands;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import ru.garrarel.DayZ;
import ru.garrarel.mods.battlepass.config.BattlepassConfig;
import ru.garrarel.mods.battlepass.server.BattlepassManager;

public class BattlepassCommand extends CommandBase {

    @Override public String func_71517_b() { return "bp"; }
    @Override public List func_71514_a() { return Arrays.asList("battlepass"); }
    @Override public int func_82362_a() { return 0; }
    @Override public boolean func_71519_b(ICommandSender sender) { return true; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/bp [reload|giveexp <ник> <кол-во>|setexp <ник> <кол-во>|resettask <ник>|prime <ник> <0|1>]";
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        BattlepassManager manager = BattlepassManager.getInstance();
        if (args.length == 0) {
            // Игрок без аргументов открывает свой пропуск.
            if (sender instanceof EntityPlayerMP) manager.requestData((EntityPlayerMP) sender);
            else msg(sender, func_71518_a(sender));
            return;
        }
        // Every subcommand, reload included, passes through this check; only the bare command with
        // args.length == 0 skips it.
        if (!checkAdmin(sender)) return;
        // Subcommand matching ignores case, so "/bp GiveExp <name> 10" reaches giveexp, the same
        // way the completion code compares with equalsIgnoreCase.
        String sub = args[0].toLowerCase();
        if (sub.equals("reload")) {
            BattlepassConfig.load();
            msg(sender, "\u00a76[\u0411\u043e\u0435\u0432\u043e\u0439\u041f\u0440\u043e\u043f\u0443\u0441\u043a] \u00a7a\u041a\u043e\u043d\u0444\u0438\u0433 \u043f\u0435\u0440\u0435\u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d.");
        } else if ((sub.equals("giveexp") || sub.equals("setexp")) && args.length == 3) {
            // args[2] goes through the inherited func_71526_a before either exp call, while the
            // player name in args[1] is passed to the manager unchanged.
            int n = func_71526_a(sender, args[2]);
            if (sub.equals("giveexp")) manager.adminGiveExp(sender, args[1], n);
            else manager.adminSetExp(sender, args[1], n);
        } else if (sub.equals("resettask") && args.length == 2) {
            manager.adminResetQuests(sender, args[1]);
        } else if (sub.equals("prime") && args.length == 3) {
            // Only the exact string "1" counts as true, so "0", "yes" or "true" all pass false.
            manager.adminSetPrime(sender, args[1], args[2].equals("1"));
        } else {
            msg(sender, func_71518_a(sender));
        }
    }

    /**
     * Non-player senders such as the console always pass. A player passes only if DayZ.isOP
     * returns true; otherwise a refusal message is sent and false stops the command.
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
        // Returns null for positions not handled above, e.g. a fourth argument, or a third
        // argument after giveexp.
        return null;
    }

    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText(text));
    }
}
